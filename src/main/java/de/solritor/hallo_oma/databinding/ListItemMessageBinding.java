package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.solritor.hallo_oma.R;

/**
 * Binding for list_item_message: the subject and creation time of one message under a
 * LinearLayout root.
 */
public final class ListItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView creationTimeTextView;

  /**
   * Never null: bind only constructs once both text views are found.
   */
  @NonNull
  public final AppCompatTextView titleTextView;

  private ListItemMessageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView creationTimeTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.creationTimeTextView = creationTimeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes from the XML are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessageBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    missingId: {
      // Creation time is looked up first, so when both views are missing the message names
      // creation_time_text_view.
      id = R.id.creation_time_text_view;
      AppCompatTextView creationTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (creationTimeTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      // Reached only after the creation time view was found.
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a LinearLayout.
      return new ListItemMessageBinding((LinearLayout) rootView, creationTimeTextView,
          titleTextView);
    }
    // getResourceName turns the id into "package:id/name", for example
    // "de.solritor.hallo_oma:id/title_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

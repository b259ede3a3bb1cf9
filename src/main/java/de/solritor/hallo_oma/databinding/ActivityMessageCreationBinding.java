package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.solritor.hallo_oma.R;

/**
 * Binding for activity_message_creation: the title and close button above the creation nav host,
 * under a ConstraintLayout root.
 */
public final class ActivityMessageCreationBinding implements ViewBinding {
  /**
   * The root is kept private; callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final AppCompatTextView titleTextView;

  private ActivityMessageCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton closeButton, @NonNull AppCompatTextView titleTextView) {
    // Reached only from bind once both views were found.
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent drops the root layout params of the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_message_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if close_button or title_text_view cannot be found.
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCreationBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      // close_button is checked first, so it is the one named when both are missing.
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a ConstraintLayout.
      return new ActivityMessageCreationBinding((ConstraintLayout) rootView, closeButton,
          titleTextView);
    }
    // The message names the entry, e.g. de.solritor.hallo_oma:id/title_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

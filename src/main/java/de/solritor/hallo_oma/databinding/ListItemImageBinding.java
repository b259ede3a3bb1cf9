package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.solritor.hallo_oma.R;

/**
 * Binding for list_item_image: a selected photo and its delete button under a FrameLayout root.
 */
public final class ListItemImageBinding implements ViewBinding {
  /**
   * The FrameLayout that getRoot returns unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final AppCompatImageView imageView;

  private ListItemImageBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton deleteButton,
      @NonNull AppCompatImageView imageView) {
    // Private; instances exist only after bind found both views.
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the layout_width and layout_height of the item are dropped; use the
    // three-argument form to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if delete_button or image_view is missing.
    return bind(root);
  }

  @NonNull
  public static ListItemImageBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    missingId: {
      id = R.id.delete_button;
      // delete_button is checked first, so it is named when both are missing.
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a FrameLayout.
      return new ListItemImageBinding((FrameLayout) rootView, deleteButton, imageView);
    }
    // For example, de.solritor.hallo_oma:id/image_view when only the image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

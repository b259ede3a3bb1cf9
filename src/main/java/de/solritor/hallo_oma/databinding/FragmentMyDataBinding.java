/*
 * Binds the seven required views of the fragment_my_data layout under a ConstraintLayout root: two
 * text inputs with their layouts, a residence input layout with an auto-complete picker, and a
 * save button. inflate builds the tree and hands it to bind. bind looks up each view by its own id
 * and throws at the first one absent, so a returned binding has every field set.
 */
package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.solritor.hallo_oma.R;

public final class FragmentMyDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by its own id, separately from myNameLayout, so both ids must exist in the layout.
   */
  @NonNull
  public final TextInputEditText myNameEditText;

  @NonNull
  public final TextInputLayout myNameLayout;

  @NonNull
  public final TextInputEditText relativeNameEditText;

  @NonNull
  public final TextInputLayout relativeNameInputLayout;

  @NonNull
  public final TextInputLayout residenceInputLayout;

  /**
   * Looked up independently of residenceInputLayout, which is checked just before it.
   */
  @NonNull
  public final MaterialAutoCompleteTextView residencePicker;

  @NonNull
  public final MaterialButton saveButton;

  private FragmentMyDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText myNameEditText, @NonNull TextInputLayout myNameLayout,
      @NonNull TextInputEditText relativeNameEditText,
      @NonNull TextInputLayout relativeNameInputLayout,
      @NonNull TextInputLayout residenceInputLayout,
      @NonNull MaterialAutoCompleteTextView residencePicker,
      @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.myNameEditText = myNameEditText;
    this.myNameLayout = myNameLayout;
    this.relativeNameEditText = relativeNameEditText;
    this.relativeNameInputLayout = relativeNameInputLayout;
    this.residenceInputLayout = residenceInputLayout;
    this.residencePicker = residencePicker;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, leaving the root unattached and without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters. With attachToRoot false the call returns
    // the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_my_data, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyDataBinding bind(@NonNull View rootView) {
    // Kept outside the block so the failing id is still available when the lookup is abandoned.
    int id;
    // Views are checked in field order. For example, if both relative_name_edit_text and
    // save_button are missing, only relative_name_edit_text is reported.
    missingId: {
      id = R.id.my_name_edit_text;
      TextInputEditText myNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (myNameEditText == null) {
        break missingId;
      }

      id = R.id.my_name_layout;
      TextInputLayout myNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (myNameLayout == null) {
        break missingId;
      }

      id = R.id.relative_name_edit_text;
      TextInputEditText relativeNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (relativeNameEditText == null) {
        break missingId;
      }

      id = R.id.relative_name_input_layout;
      TextInputLayout relativeNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeNameInputLayout == null) {
        break missingId;
      }

      id = R.id.residence_input_layout;
      TextInputLayout residenceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (residenceInputLayout == null) {
        break missingId;
      }

      id = R.id.residence_picker;
      MaterialAutoCompleteTextView residencePicker = ViewBindings.findChildViewById(rootView, id);
      if (residencePicker == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new FragmentMyDataBinding((ConstraintLayout) rootView, myNameEditText, myNameLayout,
          relativeNameEditText, relativeNameInputLayout, residenceInputLayout, residencePicker,
          saveButton);
    }
    // Reports the missing view by resource name inside a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.solritor.hallo_oma.R;

/**
 * Binding for activity_lost_password, with a ScrollView root. All four views must be found, or
 * bind throws.
 */
public final class ActivityLostPasswordBinding implements ViewBinding {
  /**
   * All fields are set once in the private constructor and never change.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final MaterialButton privacyButton;

  @NonNull
  public final MaterialButton sendButton;

  private ActivityLostPasswordBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton cancelButton, @NonNull TextInputEditText emailEditText,
      @NonNull MaterialButton privacyButton, @NonNull MaterialButton sendButton) {
    // Only bind calls this, after all four lookups succeeded.
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.emailEditText = emailEditText;
    this.privacyButton = privacyButton;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLostPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means layout params from the root tag are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLostPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_lost_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if cancel_button, email_edit_text, privacy_button or send_button is absent.
    return bind(root);
  }

  @NonNull
  public static ActivityLostPasswordBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // Lookups run in field order, so with several views missing the message names the first,
      // cancel_button.
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The same id name as in the login layout, yet it is looked up in this layout only.
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.privacy_button;
      MaterialButton privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a ScrollView.
      return new ActivityLostPasswordBinding((ScrollView) rootView, cancelButton, emailEditText,
          privacyButton, sendButton);
    }
    // For example, a missing send view gives de.solritor.hallo_oma:id/send_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

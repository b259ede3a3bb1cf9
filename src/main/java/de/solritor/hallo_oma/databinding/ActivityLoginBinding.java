/*
 * Gives typed access to the views of the activity_login layout. inflate builds the view tree and
 * passes its root to bind, which looks up each view by id and stores it in a final field. The
 * binding holds only these references, and getRoot returns the root.
 */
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
 * Binding for activity_login, with a ScrollView root. All five views must be found, or bind
 * throws.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final MaterialButton forgotPasswordButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final MaterialButton registerButton;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText emailEditText, @NonNull MaterialButton forgotPasswordButton,
      @NonNull MaterialButton loginButton, @NonNull TextInputEditText passwordEditText,
      @NonNull MaterialButton registerButton) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is still handed to inflate, so the root gets layout params for that container even
   * though it is attached separately.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    // The labelled block lets each failed lookup break to the single throw below, while full
    // success returns from inside it.
    missingId: {
      // Views are looked up in field order, so if both login_button and password_edit_text are
      // missing, the block stops at login_button and the message names it.
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.forgot_password_button;
      MaterialButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, emailEditText, forgotPasswordButton,
          loginButton, passwordEditText, registerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name in the form package:id/entry, e.g. ending in
    // id/login_button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

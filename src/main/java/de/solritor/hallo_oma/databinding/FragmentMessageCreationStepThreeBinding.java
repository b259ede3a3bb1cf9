/*
 * Wraps the views of the fragment_message_creation_step_three layout in one object, with a typed,
 * non-null field for each view. A caller gets an instance from inflate, which builds the layout
 * and passes the new root to bind, or calls bind directly on a view tree that already exists. bind
 * looks up ten child views in a fixed order and stops at the first one it cannot find, so any
 * binding it returns has every field set. The root must be a ScrollView, because bind casts it to
 * that type.
 */
package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.solritor.hallo_oma.R;

public final class FragmentMessageCreationStepThreeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final AppCompatTextView messageSectionTextView;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView recipientNameTextView;

  @NonNull
  public final AppCompatTextView recipientSectionTextView;

  /**
   * The id recycler_view is also used by other layouts, but bind resolves it only beneath this
   * binding's own root.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView residenceTextView;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final AppCompatTextView subjectSectionTextView;

  @NonNull
  public final AppCompatTextView subjectTextView;

  private FragmentMessageCreationStepThreeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton backButton, @NonNull AppCompatTextView messageSectionTextView,
      @NonNull AppCompatTextView messageTextView,
      @NonNull AppCompatTextView recipientNameTextView,
      @NonNull AppCompatTextView recipientSectionTextView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView residenceTextView, @NonNull MaterialButton sendButton,
      @NonNull AppCompatTextView subjectSectionTextView,
      @NonNull AppCompatTextView subjectTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.messageSectionTextView = messageSectionTextView;
    this.messageTextView = messageTextView;
    this.recipientNameTextView = recipientNameTextView;
    this.recipientSectionTextView = recipientSectionTextView;
    this.recyclerView = recyclerView;
    this.residenceTextView = residenceTextView;
    this.sendButton = sendButton;
    this.subjectSectionTextView = subjectSectionTextView;
    this.subjectTextView = subjectTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageCreationStepThreeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no container and no attaching, so the root is not attached anywhere and the caller
    // must add it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageCreationStepThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent is passed only so the root's layout parameters are built for it.
    // Attaching is then done by hand below, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_message_creation_step_three, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageCreationStepThreeBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup fails, this value names the missing
    // view in the error after the block.
    int id;
    // Each lookup either succeeds or breaks out of this block. If several views are absent, only
    // the first in this order is reported: for example, back_button is reported before
    // send_button.
    missingId: {
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.message_section_text_view;
      AppCompatTextView messageSectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageSectionTextView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.recipient_name_text_view;
      AppCompatTextView recipientNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameTextView == null) {
        break missingId;
      }

      id = R.id.recipient_section_text_view;
      AppCompatTextView recipientSectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientSectionTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.residence_text_view;
      AppCompatTextView residenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (residenceTextView == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.subject_section_text_view;
      AppCompatTextView subjectSectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (subjectSectionTextView == null) {
        break missingId;
      }

      id = R.id.subject_text_view;
      AppCompatTextView subjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (subjectTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The cast throws ClassCastException if the
      // given root is not a ScrollView.
      return new FragmentMessageCreationStepThreeBinding((ScrollView) rootView, backButton,
          messageSectionTextView, messageTextView, recipientNameTextView, recipientSectionTextView,
          recyclerView, residenceTextView, sendButton, subjectSectionTextView, subjectTextView);
    }
    // Converts the numeric id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

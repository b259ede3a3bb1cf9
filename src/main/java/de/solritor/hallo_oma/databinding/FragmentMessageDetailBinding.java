/*
 * Binds the nine required views of the fragment_message_detail layout, under a ScrollView root, to
 * public final fields. inflate creates the view tree from the layout and delegates to bind. bind
 * finds each view by id beneath the root and either returns a complete binding or throws, naming
 * the first id it could not find. Many of its ids also appear in the step-three creation layout,
 * and each binding searches only its own tree.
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

public final class FragmentMessageDetailBinding implements ViewBinding {
  /**
   * Accessible through getRoot, which keeps the ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView messageSectionTextView;

  @NonNull
  public final AppCompatTextView messageTextView;

  /**
   * The only button this binding holds.
   */
  @NonNull
  public final MaterialButton pdfDownloadButton;

  @NonNull
  public final AppCompatTextView recipientNameTextView;

  @NonNull
  public final AppCompatTextView recipientSectionTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView residenceTextView;

  @NonNull
  public final AppCompatTextView subjectSectionTextView;

  @NonNull
  public final AppCompatTextView subjectTextView;

  private FragmentMessageDetailBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView messageSectionTextView,
      @NonNull AppCompatTextView messageTextView, @NonNull MaterialButton pdfDownloadButton,
      @NonNull AppCompatTextView recipientNameTextView,
      @NonNull AppCompatTextView recipientSectionTextView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView residenceTextView,
      @NonNull AppCompatTextView subjectSectionTextView,
      @NonNull AppCompatTextView subjectTextView) {
    this.rootView = rootView;
    this.messageSectionTextView = messageSectionTextView;
    this.messageTextView = messageTextView;
    this.pdfDownloadButton = pdfDownloadButton;
    this.recipientNameTextView = recipientNameTextView;
    this.recipientSectionTextView = recipientSectionTextView;
    this.recyclerView = recyclerView;
    this.residenceTextView = residenceTextView;
    this.subjectSectionTextView = subjectSectionTextView;
    this.subjectTextView = subjectTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root is returned unattached and the caller decides where it
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout parameters suited to that
    // parent. It also makes inflate return the root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_message_detail, parent, false);
    // Attaching is done manually, and only on request. A null parent combined with attachToParent
    // true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that after a failed lookup it still holds the id that was
    // missing.
    int id;
    // Leaving this labelled block early skips construction and goes straight to the error. For
    // example, a missing pdf_download_button stops the search before recipient_name_text_view is
    // looked up.
    missingId: {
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

      id = R.id.pdf_download_button;
      MaterialButton pdfDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (pdfDownloadButton == null) {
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

      // Reached only if all nine lookups succeeded. A root that is not a ScrollView makes this
      // cast throw ClassCastException.
      return new FragmentMessageDetailBinding((ScrollView) rootView, messageSectionTextView,
          messageTextView, pdfDownloadButton, recipientNameTextView, recipientSectionTextView,
          recyclerView, residenceTextView, subjectSectionTextView, subjectTextView);
    }
    // The resource name of the missing id is looked up so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

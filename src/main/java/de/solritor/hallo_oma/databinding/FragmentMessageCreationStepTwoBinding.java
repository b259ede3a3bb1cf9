/*
 * Gives typed access to the six required views of the fragment_message_creation_step_two layout,
 * three of them buttons, under a ScrollView root. inflate builds the layout and hands its root to
 * bind, and bind can also be called on a tree that is already inflated. An instance is created
 * only after every view has been found, so its public fields are never null.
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

public final class FragmentMessageCreationStepTwoBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ScrollView, which narrows the View type that ViewBinding declares.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton photoSelectionButton;

  @NonNull
  public final AppCompatTextView photoSelectionHeadlineTextView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMessageCreationStepTwoBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton backButton, @NonNull AppCompatTextView descriptionTextView,
      @NonNull MaterialButton nextButton, @NonNull MaterialButton photoSelectionButton,
      @NonNull AppCompatTextView photoSelectionHeadlineTextView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.descriptionTextView = descriptionTextView;
    this.nextButton = nextButton;
    this.photoSelectionButton = photoSelectionButton;
    this.photoSelectionHeadlineTextView = photoSelectionHeadlineTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageCreationStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a container. The resulting root is neither attached nor given
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageCreationStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself. When
    // attachToParent is set, the root is added afterwards, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_message_creation_step_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageCreationStepTwoBinding bind(@NonNull View rootView) {
    // Remembers which id is being searched, so the exception after the block can name it.
    int id;
    // Lookups run in field order and end at the first miss. If both next_button and recycler_view
    // were absent, only next_button would be reported.
    missingId: {
      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.photo_selection_button;
      MaterialButton photoSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (photoSelectionButton == null) {
        break missingId;
      }

      id = R.id.photo_selection_headline_text_view;
      AppCompatTextView photoSelectionHeadlineTextView = ViewBindings.findChildViewById(rootView, id);
      if (photoSelectionHeadlineTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // All six views were found. Casting the root to ScrollView fails with ClassCastException for
      // any other root type.
      return new FragmentMessageCreationStepTwoBinding((ScrollView) rootView, backButton,
          descriptionTextView, nextButton, photoSelectionButton, photoSelectionHeadlineTextView,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException that carries the view's resource name
    // rather than its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

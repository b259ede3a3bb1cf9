/*
 * Holds the two text views of the fragment_message_sent layout beneath a ConstraintLayout root.
 * inflate builds the layout and passes the root to bind, which finds both views or throws. A
 * binding therefore always has both text views set.
 */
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

import de.solritor.hallo_oma.R;

public final class FragmentMessageSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView headlineTextView;

  @NonNull
  public final AppCompatTextView messageTextView;

  private FragmentMessageSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView headlineTextView, @NonNull AppCompatTextView messageTextView) {
    this.rootView = rootView;
    this.headlineTextView = headlineTextView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root, because attaching is never left to the inflater. When
    // attachToParent is true, parent.addView below does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageSentBinding bind(@NonNull View rootView) {
    int id;
    // The headline view is looked up first, so it is the one named if both views are absent.
    missingId: {
      id = R.id.headline_text_view;
      AppCompatTextView headlineTextView = ViewBindings.findChildViewById(rootView, id);
      if (headlineTextView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // Both views were found. The root must be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new FragmentMessageSentBinding((ConstraintLayout) rootView, headlineTextView,
          messageTextView);
    }
    // The failing id is still in id, and its resource name goes into the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

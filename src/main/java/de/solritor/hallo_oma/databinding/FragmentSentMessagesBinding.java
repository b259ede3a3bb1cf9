package de.solritor.hallo_oma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.solritor.hallo_oma.R;

/**
 * Binding for fragment_sent_messages, with a ConstraintLayout root. Both recyclerView and
 * refreshLayout must be found under it, or bind throws.
 */
public final class FragmentSentMessagesBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot as the same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentSentMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    // Only bind calls this, with both views already found.
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root layout params of the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sent_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if recycler_view or refresh_layout is missing.
    return bind(root);
  }

  @NonNull
  public static FragmentSentMessagesBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the exception after the block names the first missing view.
    int id;
    missingId: {
      // recycler_view is checked before refresh_layout, so when both are missing the message names
      // recycler_view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // Found anywhere below the root, even if it wraps the recycler view.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast fails if the layout root is not a ConstraintLayout.
      return new FragmentSentMessagesBinding((ConstraintLayout) rootView, recyclerView,
          refreshLayout);
    }
    // For example, de.solritor.hallo_oma:id/refresh_layout when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

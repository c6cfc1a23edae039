/*
 * Gives typed access to the action list fragment layout. Its FrameLayout root holds a scroll bar,
 * a RecyclerView, an error view, a progress bar, a ConstraintLayout and a contact search bar.
 * inflate builds the view tree and passes its root to bind. bind looks up the six views in a fixed
 * order and builds the binding only when every one of them is found. If any is missing it throws a
 * NullPointerException naming the first absent id, so callers can rely on all public fields being
 * non-null.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.library.components.scrollbar.BriledorScrollBar;
import com.briledor.android.library.ui.ContactSearchBarView;
import com.briledor.android.library.ui.views.ErrorView;
import com.briledor.android.modules.launcher.R;

@SuppressWarnings("unchecked")
public final class LauncherModFragmentActionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BriledorScrollBar appsMainBriledorScrollBar;

  @NonNull
  public final RecyclerView appsMainRecyclerView;

  @NonNull
  public final ErrorView errorAppsMainErrorView;

  @NonNull
  public final ProgressBar progressAppsMainProgressBar;

  /**
   * Unlike the new-design binding, this ConstraintLayout is a child found by id, not the root view
   * itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ContactSearchBarView searchMainAppsContactSearchBarView;

  private LauncherModFragmentActionListBinding(@NonNull FrameLayout rootView,
                                               @NonNull BriledorScrollBar appsMainBriledorScrollBar,
                                               @NonNull RecyclerView appsMainRecyclerView,
                                               @NonNull ErrorView errorAppsMainErrorView,
                                               @NonNull ProgressBar progressAppsMainProgressBar,
                                               @NonNull ConstraintLayout rootLayout,
                                               @NonNull ContactSearchBarView searchMainAppsContactSearchBarView) {
    this.rootView = rootView;
    this.appsMainBriledorScrollBar = appsMainBriledorScrollBar;
    this.appsMainRecyclerView = appsMainRecyclerView;
    this.errorAppsMainErrorView = errorAppsMainErrorView;
    this.progressAppsMainProgressBar = progressAppsMainProgressBar;
    this.rootLayout = rootLayout;
    this.searchMainAppsContactSearchBarView = searchMainAppsContactSearchBarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModFragmentActionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherModFragmentActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.launcher_mod_fragment_action_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherModFragmentActionListBinding bind(@NonNull View rootView) {
    int id;
    // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. The
    // lookup order decides which id is reported when several views are missing: if both the scroll
    // bar and the search bar are absent, the scroll bar's id is named.
    missingId: {
      id = R.id.appsMainBriledorScrollBar;
      BriledorScrollBar appsMainBriledorScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (appsMainBriledorScrollBar == null) {
        break missingId;
      }

      id = R.id.appsMainRecyclerView;
      RecyclerView appsMainRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appsMainRecyclerView == null) {
        break missingId;
      }

      id = R.id.errorAppsMainErrorView;
      ErrorView errorAppsMainErrorView = ViewBindings.findChildViewById(rootView, id);
      if (errorAppsMainErrorView == null) {
        break missingId;
      }

      id = R.id.progressAppsMainProgressBar;
      ProgressBar progressAppsMainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressAppsMainProgressBar == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      // rootLayout must be a descendant with this id; the FrameLayout root itself cannot match it.
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.searchMainAppsContactSearchBarView;
      ContactSearchBarView searchMainAppsContactSearchBarView = ViewBindings.findChildViewById(rootView, id);
      if (searchMainAppsContactSearchBarView == null) {
        break missingId;
      }

      // The cast to FrameLayout assumes the layout's root type; any other root throws
      // ClassCastException before construction.
      return new LauncherModFragmentActionListBinding((FrameLayout) rootView,
          appsMainBriledorScrollBar, appsMainRecyclerView, errorAppsMainErrorView,
          progressAppsMainProgressBar, rootLayout, searchMainAppsContactSearchBarView);
    }
    // Reached only through a break, with id set to the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

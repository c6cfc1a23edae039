/*
 * Gives typed access to the redesigned action list layout. Its ConstraintLayout root holds a
 * styled scroll bar, a RecyclerView, an error view and a progress bar, and it has no search bar.
 * inflate produces the view tree and passes its root to bind. bind finds the four child views by
 * id and reuses the root as rootLayout. Any missing child stops binding with a
 * NullPointerException that names its id.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.library.components.scrollbar.BriledorScrollBarNewStyle;
import com.briledor.android.library.ui.views.ErrorView;
import com.briledor.android.modules.launcher.R;

@SuppressWarnings("unchecked")
public final class LauncherModFragmentActionListNewDesignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BriledorScrollBarNewStyle appsMainBriledorScrollBar;

  @NonNull
  public final RecyclerView appsMainRecyclerView;

  @NonNull
  public final ErrorView errorAppsMainErrorView;

  @NonNull
  public final ProgressBar progressAppsMainProgressBar;

  /**
   * Refers to the same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private LauncherModFragmentActionListNewDesignBinding(@NonNull ConstraintLayout rootView,
                                                        @NonNull BriledorScrollBarNewStyle appsMainBriledorScrollBar,
                                                        @NonNull RecyclerView appsMainRecyclerView,
                                                        @NonNull ErrorView errorAppsMainErrorView,
                                                        @NonNull ProgressBar progressAppsMainProgressBar,
                                                        @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.appsMainBriledorScrollBar = appsMainBriledorScrollBar;
    this.appsMainRecyclerView = appsMainRecyclerView;
    this.errorAppsMainErrorView = errorAppsMainErrorView;
    this.progressAppsMainProgressBar = progressAppsMainProgressBar;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModFragmentActionListNewDesignBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherModFragmentActionListNewDesignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's XML layout params are resolved; addView below
    // attaches it when requested.
    View root = inflater.inflate(R.layout.launcher_mod_fragment_action_list_new_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherModFragmentActionListNewDesignBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null breaks out with id set to that view's id, and
    // later views are not searched.
    missingId: {
      id = R.id.appsMainBriledorScrollBar;
      // The found view must be a BriledorScrollBarNewStyle; this binding does not accept the older
      // scroll bar class.
      BriledorScrollBarNewStyle appsMainBriledorScrollBar = ViewBindings.findChildViewById(rootView, id);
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

      // findChildViewById only searches children, so a view that is the root cannot be found by
      // id. The root is therefore cast and used directly as rootLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new LauncherModFragmentActionListNewDesignBinding((ConstraintLayout) rootView,
          appsMainBriledorScrollBar, appsMainRecyclerView, errorAppsMainErrorView,
          progressAppsMainProgressBar, rootLayout);
    }
    // getResourceName converts the failed id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the main home fragment layout: a ConstraintLayout root that holds a RecyclerView and a
 * DateWeatherMainHomeView. bind finds both among the root's descendants, in that order, and throws
 * a NullPointerException naming the first id it cannot find. Only after both are found is the root
 * cast and the binding built.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.tablet.launcher.R;
import com.briledor.android.tablet.launcher.home.main.DateWeatherMainHomeView;

public final class LauncherTabFragmentMainHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id among the root's descendants; bind fails rather than leave this null.
   */
  @NonNull
  public final RecyclerView actionsMainHomeRecyclerView;

  @NonNull
  public final DateWeatherMainHomeView mainHomeDateWeatherMainHomeView;

  @NonNull
  public final ConstraintLayout rootMainHomeConstraintLayout;

  private LauncherTabFragmentMainHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView actionsMainHomeRecyclerView,
      @NonNull DateWeatherMainHomeView mainHomeDateWeatherMainHomeView,
      @NonNull ConstraintLayout rootMainHomeConstraintLayout) {
    this.rootView = rootView;
    this.actionsMainHomeRecyclerView = actionsMainHomeRecyclerView;
    this.mainHomeDateWeatherMainHomeView = mainHomeDateWeatherMainHomeView;
    this.rootMainHomeConstraintLayout = rootMainHomeConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabFragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabFragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned root equal to the layout's top view, which bind then
    // casts. The parent is consulted only for layout params and, when attachToParent is true, must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.launcher_tab_fragment_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabFragmentMainHomeBinding bind(@NonNull View rootView) {
    int id;
    // Any break out of this block jumps to the error path after it, where id still holds the id
    // being looked up. For example, if the RecyclerView was found but the date-weather view was
    // not, the message names mainHomeDateWeatherMainHomeView.
    missingId: {
      id = R.id.actionsMainHomeRecyclerView;
      RecyclerView actionsMainHomeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actionsMainHomeRecyclerView == null) {
        break missingId;
      }

      id = R.id.mainHomeDateWeatherMainHomeView;
      DateWeatherMainHomeView mainHomeDateWeatherMainHomeView = ViewBindings.findChildViewById(rootView, id);
      if (mainHomeDateWeatherMainHomeView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded, so a root of the wrong type throws
      // ClassCastException here instead of the missing-view message.
      ConstraintLayout rootMainHomeConstraintLayout = (ConstraintLayout) rootView;

      return new LauncherTabFragmentMainHomeBinding((ConstraintLayout) rootView,
          actionsMainHomeRecyclerView, mainHomeDateWeatherMainHomeView,
          rootMainHomeConstraintLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

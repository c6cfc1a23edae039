/*
 * Inflates or wraps the apps-order activity layout, whose root view is itself a
 * FragmentContainerView, so no child lookups are needed. Both inflate overloads end in bind, which
 * only checks for null and casts the root.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.briledor.android.tablet.launcher.R;

public final class LauncherTabActivityAppsOrderBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same object as rootView: bind casts the root view once and stores it under both names.
   */
  @NonNull
  public final FragmentContainerView appsOrderHostFragment;

  private LauncherTabActivityAppsOrderBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView appsOrderHostFragment) {
    this.rootView = rootView;
    this.appsOrderHostFragment = appsOrderHostFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabActivityAppsOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabActivityAppsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the new root gets layout params from it, and attaching is left
    // to the next step. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.launcher_tab_activity_apps_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabActivityAppsOrderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException here rather than the NullPointerException
    // used for a null root.
    FragmentContainerView appsOrderHostFragment = (FragmentContainerView) rootView;

    return new LauncherTabActivityAppsOrderBinding((FragmentContainerView) rootView,
        appsOrderHostFragment);
  }
}

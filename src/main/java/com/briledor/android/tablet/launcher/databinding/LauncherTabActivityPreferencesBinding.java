/*
 * Binds the preferences activity layout, whose root is itself a FragmentContainerView, so bind
 * needs no child lookups and only null-checks and casts the view it is given.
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

public final class LauncherTabActivityPreferencesBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Holds the same object as rootView; both fields come from the single cast in bind.
   */
  @NonNull
  public final FragmentContainerView preferencesFragment;

  private LauncherTabActivityPreferencesBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView preferencesFragment) {
    this.rootView = rootView;
    this.preferencesFragment = preferencesFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true the root is added
    // through addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.launcher_tab_activity_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabActivityPreferencesBinding bind(@NonNull View rootView) {
    // bind can be called directly on an existing view, so a null root is rejected here with the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView preferencesFragment = (FragmentContainerView) rootView;

    return new LauncherTabActivityPreferencesBinding((FragmentContainerView) rootView,
        preferencesFragment);
  }
}

/*
 * Binds the apps-order fragment layout, a single FragmentContainerView that is both the root and
 * the only exposed view, so no descendant search is done.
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

public final class LauncherTabFragmentAppsOrderBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same instance as rootView, produced by the cast in bind.
   */
  @NonNull
  public final FragmentContainerView appsOrderFragment;

  private LauncherTabFragmentAppsOrderBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView appsOrderFragment) {
    this.rootView = rootView;
    this.appsOrderFragment = appsOrderFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabFragmentAppsOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabFragmentAppsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always receives the layout's own root rather than the parent.
    // A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.launcher_tab_fragment_apps_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabFragmentAppsOrderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException; only a null root gets the
    // named NullPointerException above.
    FragmentContainerView appsOrderFragment = (FragmentContainerView) rootView;

    return new LauncherTabFragmentAppsOrderBinding((FragmentContainerView) rootView,
        appsOrderFragment);
  }
}

/*
 * Binds the home contacts fragment layout, a lone FragmentContainerView root exposed as
 * contactsHomeFragment as well as through getRoot(). Neither the inflate overloads nor bind do any
 * lookups; bind only checks for null and casts.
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

public final class LauncherTabFragmentHomeContactsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Holds the same view as rootView; there is no separate lookup for it.
   */
  @NonNull
  public final FragmentContainerView contactsHomeFragment;

  private LauncherTabFragmentHomeContactsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView contactsHomeFragment) {
    this.rootView = rootView;
    this.contactsHomeFragment = contactsHomeFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabFragmentHomeContactsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabFragmentHomeContactsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.launcher_tab_fragment_home_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabFragmentHomeContactsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole root is cast, so any layout whose top view is another type throws
    // ClassCastException here.
    FragmentContainerView contactsHomeFragment = (FragmentContainerView) rootView;

    return new LauncherTabFragmentHomeContactsBinding((FragmentContainerView) rootView,
        contactsHomeFragment);
  }
}

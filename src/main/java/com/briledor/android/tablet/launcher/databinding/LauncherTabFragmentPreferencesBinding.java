/*
 * Binds the preferences fragment layout, a FrameLayout root containing a nested
 * FragmentContainerView. bind looks that container up among the root's descendants and throws a
 * NullPointerException naming its id when it is absent. The root is cast to FrameLayout only after
 * the lookup succeeds.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.tablet.launcher.R;

public final class LauncherTabFragmentPreferencesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A descendant of rootView, unlike the single-container layouts where the container is the root
   * itself.
   */
  @NonNull
  public final FragmentContainerView internalPreferencesFragment;

  private LauncherTabFragmentPreferencesBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView internalPreferencesFragment) {
    this.rootView = rootView;
    this.internalPreferencesFragment = internalPreferencesFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabFragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabFragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached so that bind receives the FrameLayout root, not the parent. addView then
    // attaches it when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.launcher_tab_fragment_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabFragmentPreferencesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.internalPreferencesFragment;
      FragmentContainerView internalPreferencesFragment = ViewBindings.findChildViewById(rootView, id);
      if (internalPreferencesFragment == null) {
        break missingId;
      }

      // The cast follows the lookup, so a missing container is reported before a wrong root type.
      return new LauncherTabFragmentPreferencesBinding((FrameLayout) rootView,
          internalPreferencesFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the home activity layout: a FrameLayout root holding a ViewPager with id homeViewPager.
 * bind looks the pager up among the root's descendants and throws, naming the id, if it is absent.
 * The root is exposed both through getRoot() and as rootHomeFrameLayout.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briledor.android.tablet.launcher.R;

public final class LauncherTabActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager homeViewPager;

  @NonNull
  public final FrameLayout rootHomeFrameLayout;

  private LauncherTabActivityHomeBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager homeViewPager, @NonNull FrameLayout rootHomeFrameLayout) {
    this.rootView = rootView;
    this.homeViewPager = homeViewPager;
    this.rootHomeFrameLayout = rootHomeFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the new root can be handed to bind. When attachToParent is
    // true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.launcher_tab_activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break out to the shared error path below, with id
    // still holding the resource id that was being searched.
    missingId: {
      id = R.id.homeViewPager;
      ViewPager homeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (homeViewPager == null) {
        break missingId;
      }

      FrameLayout rootHomeFrameLayout = (FrameLayout) rootView;

      return new LauncherTabActivityHomeBinding((FrameLayout) rootView, homeViewPager,
          rootHomeFrameLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

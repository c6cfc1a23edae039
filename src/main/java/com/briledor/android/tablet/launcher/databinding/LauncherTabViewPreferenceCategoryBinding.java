/*
 * Binds the preference category layout: a ConstraintLayout root with a top line, a bottom line and
 * a title text view. bind looks up the bottom line, then the top line, then the title among the
 * root's descendants. It throws a NullPointerException naming the first one missing, and casts the
 * root only after all three are found.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.tablet.launcher.R;

public final class LauncherTabViewPreferenceCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View preferenceCategoryBottomLineView;

  @NonNull
  public final View preferenceCategoryTopLineView;

  /**
   * Looked up by the platform id android.R.id.title rather than an app id, so the layout must give
   * the text view that platform id.
   */
  @NonNull
  public final TextView title;

  private LauncherTabViewPreferenceCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull View preferenceCategoryBottomLineView, @NonNull View preferenceCategoryTopLineView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.preferenceCategoryBottomLineView = preferenceCategoryBottomLineView;
    this.preferenceCategoryTopLineView = preferenceCategoryTopLineView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabViewPreferenceCategoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabViewPreferenceCategoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done afterwards by addView when
    // attachToParent is true, so a null parent works only with false.
    View root = inflater.inflate(R.layout.launcher_tab_view_preference_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabViewPreferenceCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preferenceCategoryBottomLineView;
      View preferenceCategoryBottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCategoryBottomLineView == null) {
        break missingId;
      }

      id = R.id.preferenceCategoryTopLineView;
      View preferenceCategoryTopLineView = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCategoryTopLineView == null) {
        break missingId;
      }

      // Because this id belongs to the android package, getResourceName below would report it as
      // android:id/title.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, and only after all
      // three children were found.
      return new LauncherTabViewPreferenceCategoryBinding((ConstraintLayout) rootView,
          preferenceCategoryBottomLineView, preferenceCategoryTopLineView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

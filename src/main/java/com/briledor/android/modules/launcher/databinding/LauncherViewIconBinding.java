/*
 * Binds the views of the launcher_view_icon layout. inflate builds the view tree, adds it to the
 * parent only when asked, and hands the root to bind. bind looks up the contact icon and the image
 * by id and wraps them, together with the root, in a holder whose fields are fixed once it is
 * built. The root is exposed both through getRoot and as rootLayout.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.contacts.ui.ContactIconView;
import com.briledor.android.modules.launcher.R;

public final class LauncherViewIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContactIconView iconContactIconView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final FrameLayout rootLayout;

  private LauncherViewIconBinding(@NonNull FrameLayout rootView,
      @NonNull ContactIconView iconContactIconView, @NonNull ImageView iconImageView,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.iconContactIconView = iconContactIconView;
    this.iconImageView = iconImageView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherViewIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is built without layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherViewIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the view is added in a separate step below; when
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.launcher_view_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherViewIconBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of the labelled block leaves id naming the
    // first child not found, and that id is turned into its resource name for the exception
    // message.
    missingId: {
      id = R.id.iconContactIconView;
      ContactIconView iconContactIconView = ViewBindings.findChildViewById(rootView, id);
      if (iconContactIconView == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other type throws ClassCastException rather
      // than the missing-view exception, and rootView and rootLayout end up as the same object.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new LauncherViewIconBinding((FrameLayout) rootView, iconContactIconView, iconImageView,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the start widget layout: a LinearLayout root with a label view and a logo ImageView.
 * inflate creates the tree detached, attaches it only when asked, and passes the root to bind.
 * bind finds the two children by id and reuses the root itself as rootStartWidgetFrameLayout. It
 * throws if either child is missing.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.R;

@SuppressWarnings("unchecked")
public final class LauncherModWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelStartWidgetImageView;

  @NonNull
  public final ImageView logoStartWidgetImageView;

  /**
   * The same object as rootView; bind assigns both from the root.
   */
  @NonNull
  public final LinearLayout rootStartWidgetFrameLayout;

  private LauncherModWidgetLayoutBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView labelStartWidgetImageView,
                                         @NonNull ImageView logoStartWidgetImageView,
                                         @NonNull LinearLayout rootStartWidgetFrameLayout) {
    this.rootView = rootView;
    this.labelStartWidgetImageView = labelStartWidgetImageView;
    this.logoStartWidgetImageView = logoStartWidgetImageView;
    this.rootStartWidgetFrameLayout = rootStartWidgetFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved and the caller
    // must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherModWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params; attaching is left to the addView call
    // below.
    View root = inflater.inflate(R.layout.launcher_mod_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherModWidgetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches only the root's children, so the two child views are looked up
    // while the root is taken by cast.
    missingId: {
      // The view under this id must be a TextView, whatever the field name suggests.
      id = R.id.labelStartWidgetImageView;
      TextView labelStartWidgetImageView = ViewBindings.findChildViewById(rootView, id);
      if (labelStartWidgetImageView == null) {
        break missingId;
      }

      id = R.id.logoStartWidgetImageView;
      ImageView logoStartWidgetImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoStartWidgetImageView == null) {
        break missingId;
      }

      // The root cannot be found by its own id through findChildViewById, so it is cast directly.
      // A root that is not a LinearLayout throws ClassCastException.
      LinearLayout rootStartWidgetFrameLayout = (LinearLayout) rootView;

      return new LauncherModWidgetLayoutBinding((LinearLayout) rootView, labelStartWidgetImageView,
          logoStartWidgetImageView, rootStartWidgetFrameLayout);
    }
    // Reached only when the label or logo lookup failed; id holds the first of them that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

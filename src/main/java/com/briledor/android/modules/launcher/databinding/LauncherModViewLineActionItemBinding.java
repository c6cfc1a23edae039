/*
 * Binds the line action item views: a heart ImageView, an IconView and a label TextView. The
 * layout can only be inflated into a required parent. Its content is added there, and the same
 * parent is bound and returned as the root. bind looks up the three views in order, and a missing
 * one ends binding with a NullPointerException carrying its resource name.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.R;
import com.briledor.android.modules.launcher.icon.IconView;

@SuppressWarnings("unchecked")
public final class LauncherModViewLineActionItemBinding implements ViewBinding {
  /**
   * Holds the view passed to bind; after inflate this is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView heartLineActionItemImageView;

  @NonNull
  public final IconView iconLineActionIconView;

  @NonNull
  public final TextView labelLineActionItemView;

  private LauncherModViewLineActionItemBinding(@NonNull View rootView,
                                               @NonNull ImageView heartLineActionItemImageView,
                                               @NonNull IconView iconLineActionIconView,
                                               @NonNull TextView labelLineActionItemView) {
    this.rootView = rootView;
    this.heartLineActionItemImageView = heartLineActionItemImageView;
    this.iconLineActionIconView = iconLineActionIconView;
    this.labelLineActionItemView = labelLineActionItemView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModViewLineActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at run time, so a null parent is rejected explicitly with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing a non-null root makes the inflater attach the content to parent, which is why the
    // inflated view itself is not kept.
    inflater.inflate(R.layout.launcher_mod_view_line_action_item, parent);
    // Lookups search all children of parent, so views already there with the same ids can be
    // matched before the newly added ones.
    return bind(parent);
  }

  @NonNull
  public static LauncherModViewLineActionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The heart image is checked first; if it and later views are all missing, only its id is
      // reported.
      id = R.id.heartLineActionItemImageView;
      ImageView heartLineActionItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (heartLineActionItemImageView == null) {
        break missingId;
      }

      id = R.id.iconLineActionIconView;
      IconView iconLineActionIconView = ViewBindings.findChildViewById(rootView, id);
      if (iconLineActionIconView == null) {
        break missingId;
      }

      id = R.id.labelLineActionItemView;
      TextView labelLineActionItemView = ViewBindings.findChildViewById(rootView, id);
      if (labelLineActionItemView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new LauncherModViewLineActionItemBinding(rootView, heartLineActionItemImageView,
          iconLineActionIconView, labelLineActionItemView);
    }
    // Turns the first missing id into a package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the action item layout by inflating it straight into a caller-supplied parent, then
 * treating that parent as the binding's root. bind finds the badge text, the icon and the label
 * text among the root's descendants, in that order. It throws a NullPointerException naming the
 * first id not found. Unlike the other bindings here, there is no overload without a parent, and
 * getRoot() returns a plain View.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.icon.IconView;
import com.briledor.android.tablet.launcher.R;

public final class LauncherTabViewActionItemBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind was given, with no cast applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView badgeActionItemTextView;

  @NonNull
  public final IconView iconActionItemIconView;

  @NonNull
  public final TextView labelActionItemTextView;

  private LauncherTabViewActionItemBinding(@NonNull View rootView,
      @NonNull TextView badgeActionItemTextView, @NonNull IconView iconActionItemIconView,
      @NonNull TextView labelActionItemTextView) {
    this.rootView = rootView;
    this.badgeActionItemTextView = badgeActionItemTextView;
    this.iconActionItemIconView = iconActionItemIconView;
    this.labelActionItemTextView = labelActionItemTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabViewActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the parent, not a new
    // root, is bound next and becomes getRoot().
    inflater.inflate(R.layout.launcher_tab_view_action_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LauncherTabViewActionItemBinding bind(@NonNull View rootView) {
    // Lookups search the whole root, so if the parent already holds views with these ids, the
    // first match in the tree is the one bound.
    int id;
    missingId: {
      id = R.id.badgeActionItemTextView;
      TextView badgeActionItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (badgeActionItemTextView == null) {
        break missingId;
      }

      id = R.id.iconActionItemIconView;
      IconView iconActionItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (iconActionItemIconView == null) {
        break missingId;
      }

      id = R.id.labelActionItemTextView;
      TextView labelActionItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelActionItemTextView == null) {
        break missingId;
      }

      return new LauncherTabViewActionItemBinding(rootView, badgeActionItemTextView,
          iconActionItemIconView, labelActionItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

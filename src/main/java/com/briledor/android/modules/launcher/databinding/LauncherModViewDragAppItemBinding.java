/*
 * Binds the drag app item views: an IconView, a name TextView and a draggable ImageView. This
 * layout can only be inflated into an existing parent. Its views are added directly to that
 * parent, and the parent becomes the binding's root, so getRoot() returns the caller's own
 * container. bind then looks up the three views beneath that root and throws if any is absent.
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
public final class LauncherModViewDragAppItemBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate this is the caller's parent, not a newly
   * created view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final IconView appItemImageView;

  @NonNull
  public final TextView appItemNameTextView;

  @NonNull
  public final ImageView draggableImageView;

  private LauncherModViewDragAppItemBinding(@NonNull View rootView,
                                            @NonNull IconView appItemImageView,
                                            @NonNull TextView appItemNameTextView,
                                            @NonNull ImageView draggableImageView) {
    this.rootView = rootView;
    this.appItemImageView = appItemImageView;
    this.appItemNameTextView = appItemNameTextView;
    this.draggableImageView = draggableImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No detached inflate overload exists, because the inflated views need a parent to be added to.
   */
  @NonNull
  public static LauncherModViewDragAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent. The
    // returned view is ignored because bind works from parent.
    inflater.inflate(R.layout.launcher_mod_view_drag_app_item, parent);
    // If parent already holds views with these ids, each lookup returns the first match in child
    // order, which may not be the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static LauncherModViewDragAppItemBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in order; the first one missing stops the search and sets id for the
    // message.
    missingId: {
      id = R.id.appItemImageView;
      IconView appItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (appItemImageView == null) {
        break missingId;
      }

      id = R.id.appItemNameTextView;
      TextView appItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (appItemNameTextView == null) {
        break missingId;
      }

      id = R.id.draggableImageView;
      ImageView draggableImageView = ViewBindings.findChildViewById(rootView, id);
      if (draggableImageView == null) {
        break missingId;
      }

      return new LauncherModViewDragAppItemBinding(rootView, appItemImageView, appItemNameTextView,
          draggableImageView);
    }
    // Builds the exception message from the resource name of the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

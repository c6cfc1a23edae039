/*
 * Binds the folder action item views, an IconView and a TextView, to a caller-supplied parent.
 * inflate adds the layout's content directly into the parent and then calls bind on that parent.
 * The parent therefore becomes the root that getRoot() returns. bind needs both views to be
 * present under the root and otherwise throws with the missing id's name.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.R;
import com.briledor.android.modules.launcher.icon.IconView;

@SuppressWarnings("unchecked")
public final class LauncherModViewFolderActionItemBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent rather than a separate view created for the item.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final IconView folderItemActionIconView;

  @NonNull
  public final TextView folderItemActionTextView;

  private LauncherModViewFolderActionItemBinding(@NonNull View rootView,
                                                 @NonNull IconView folderItemActionIconView,
                                                 @NonNull TextView folderItemActionTextView) {
    this.rootView = rootView;
    this.folderItemActionIconView = folderItemActionIconView;
    this.folderItemActionTextView = folderItemActionTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModViewFolderActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at run time, since the annotation alone does not stop it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root and no attach flag adds the content to parent; the return
    // value, which is parent, is not needed.
    inflater.inflate(R.layout.launcher_mod_view_folder_action_item, parent);
    // Lookups start from parent, so views with the same ids that were already under it can be
    // matched first.
    return bind(parent);
  }

  @NonNull
  public static LauncherModViewFolderActionItemBinding bind(@NonNull View rootView) {
    int id;
    // The icon is looked up first, so it is the id reported if both views are missing.
    missingId: {
      id = R.id.folderItemActionIconView;
      IconView folderItemActionIconView = ViewBindings.findChildViewById(rootView, id);
      if (folderItemActionIconView == null) {
        break missingId;
      }

      id = R.id.folderItemActionTextView;
      TextView folderItemActionTextView = ViewBindings.findChildViewById(rootView, id);
      if (folderItemActionTextView == null) {
        break missingId;
      }

      return new LauncherModViewFolderActionItemBinding(rootView, folderItemActionIconView,
          folderItemActionTextView);
    }
    // Only the first missing view's name appears in the message; the remaining lookups were
    // skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

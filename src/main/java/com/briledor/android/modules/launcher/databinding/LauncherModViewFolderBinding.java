/*
 * Binds the folder panel views: the actions RecyclerView, a return Button and a title TextView.
 * The only inflate path adds the layout's content into a required parent and then binds that
 * parent. The caller's container therefore serves as the root. bind finds the three views in order
 * and throws on the first one that is absent, so every field of a constructed binding is non-null.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.R;

@SuppressWarnings("unchecked")
public final class LauncherModViewFolderBinding implements ViewBinding {
  /**
   * Set from the view handed to bind; after inflate it is the parent the content was added to.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView folderActionsRecyclerView;

  @NonNull
  public final Button folderReturnButton;

  @NonNull
  public final TextView folderTitleTextView;

  private LauncherModViewFolderBinding(@NonNull View rootView,
                                       @NonNull RecyclerView folderActionsRecyclerView,
                                       @NonNull Button folderReturnButton,
                                       @NonNull TextView folderTitleTextView) {
    this.rootView = rootView;
    this.folderActionsRecyclerView = folderActionsRecyclerView;
    this.folderReturnButton = folderReturnButton;
    this.folderTitleTextView = folderTitleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModViewFolderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against a null parent at run time with a NullPointerException whose message is
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the content to parent before bind
    // searches it.
    inflater.inflate(R.layout.launcher_mod_view_folder, parent);
    // Searching from parent means any earlier child of parent with a matching id can be returned
    // instead of the new view.
    return bind(parent);
  }

  @NonNull
  public static LauncherModViewFolderBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups fixes which id is reported: the RecyclerView first, then the
    // button, then the title.
    missingId: {
      id = R.id.folderActionsRecyclerView;
      RecyclerView folderActionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (folderActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.folderReturnButton;
      Button folderReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (folderReturnButton == null) {
        break missingId;
      }

      id = R.id.folderTitleTextView;
      TextView folderTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (folderTitleTextView == null) {
        break missingId;
      }

      // The root is kept as a plain View, so no cast is needed and any view type can be bound.
      return new LauncherModViewFolderBinding(rootView, folderActionsRecyclerView,
          folderReturnButton, folderTitleTextView);
    }
    // The message uses the resource name of the first id that had no match.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

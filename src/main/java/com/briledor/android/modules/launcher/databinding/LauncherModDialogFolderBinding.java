/*
 * Gives typed access to the folder dialog layout: a FrameLayout root that contains a FolderView.
 * Both inflate overloads inflate the layout detached, optionally attach it, and then hand the root
 * to bind. bind either finds the FolderView or throws, so a binding object never holds a null
 * view.
 */
package com.briledor.android.modules.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.R;
import com.briledor.android.modules.launcher.folder.FolderView;

@SuppressWarnings("unchecked")
public final class LauncherModDialogFolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FolderView folderDialogFolderView;

  private LauncherModDialogFolderBinding(@NonNull FrameLayout rootView,
                                         @NonNull FolderView folderDialogFolderView) {
    this.rootView = rootView;
    this.folderDialogFolderView = folderDialogFolderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherModDialogFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's XML layout params against,
    // and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherModDialogFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that it only supplies layout params.
    // Attaching is done by the explicit addView below, and only when asked.
    View root = inflater.inflate(R.layout.launcher_mod_dialog_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherModDialogFolderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing
    // resource id, so the single throw site below can name it.
    missingId: {
      id = R.id.folderDialogFolderView;
      FolderView folderDialogFolderView = ViewBindings.findChildViewById(rootView, id);
      if (folderDialogFolderView == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new LauncherModDialogFolderBinding((FrameLayout) rootView, folderDialogFolderView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the five child views of the common_view_text_label layout, found by id. inflate inflates
 * the layout into the given parent and then binds on that parent. bind looks each required id up
 * in turn under the root. It returns a binding only when all five are found, and otherwise throws,
 * naming the first id that is missing.
 */
package com.briledor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.library.R;

/**
 * When made through inflate, rootView is the parent the layout was inflated into, so getRoot
 * returns that parent.
 */
public final class CommonViewTextLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView endIconEditTextLabelImageView;

  @NonNull
  public final TextView labelEditTextLabelTextView;

  @NonNull
  public final ImageView startIconEditTextLabelImageView;

  @NonNull
  public final EditText textEditTextLabelEditText;

  @NonNull
  public final TextView textEditTextLabelTextView;

  /**
   * Private, so a binding exists only after bind has found all five views.
   */
  private CommonViewTextLabelBinding(@NonNull View rootView,
      @NonNull ImageView endIconEditTextLabelImageView, @NonNull TextView labelEditTextLabelTextView,
      @NonNull ImageView startIconEditTextLabelImageView,
      @NonNull EditText textEditTextLabelEditText, @NonNull TextView textEditTextLabelTextView) {
    this.rootView = rootView;
    this.endIconEditTextLabelImageView = endIconEditTextLabelImageView;
    this.labelEditTextLabelTextView = labelEditTextLabelTextView;
    this.startIconEditTextLabelImageView = startIconEditTextLabelImageView;
    this.textEditTextLabelEditText = textEditTextLabelEditText;
    this.textEditTextLabelTextView = textEditTextLabelTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewTextLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a Java caller passing null gets this exception
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attachToRoot argument, the inflated views are added to parent;
    // that is why the lookup runs on parent.
    inflater.inflate(R.layout.common_view_text_label, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonViewTextLabelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it names the view that was not found.
    int id;
    // The labelled block lets any failed lookup break past the return and fall through to the
    // throw.
    missingId: {
      id = R.id.endIconEditTextLabelImageView;
      // Looks among rootView's descendants; a rootView that is not a ViewGroup finds nothing, and
      // the first lookup fails.
      ImageView endIconEditTextLabelImageView = ViewBindings.findChildViewById(rootView, id);
      if (endIconEditTextLabelImageView == null) {
        break missingId;
      }

      id = R.id.labelEditTextLabelTextView;
      TextView labelEditTextLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelEditTextLabelTextView == null) {
        break missingId;
      }

      id = R.id.startIconEditTextLabelImageView;
      ImageView startIconEditTextLabelImageView = ViewBindings.findChildViewById(rootView, id);
      if (startIconEditTextLabelImageView == null) {
        break missingId;
      }

      id = R.id.textEditTextLabelEditText;
      EditText textEditTextLabelEditText = ViewBindings.findChildViewById(rootView, id);
      if (textEditTextLabelEditText == null) {
        break missingId;
      }

      id = R.id.textEditTextLabelTextView;
      TextView textEditTextLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (textEditTextLabelTextView == null) {
        break missingId;
      }

      return new CommonViewTextLabelBinding(rootView, endIconEditTextLabelImageView,
          labelEditTextLabelTextView, startIconEditTextLabelImageView, textEditTextLabelEditText,
          textEditTextLabelTextView);
    }
    // getResourceName gives the package:type/entry form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

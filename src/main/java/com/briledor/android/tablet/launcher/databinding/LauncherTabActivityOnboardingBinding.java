/*
 * Binds the onboarding activity layout: a ConstraintLayout root with a title, a description, an
 * image, a header frame and a next button, plus two header views that bind accepts as null. bind
 * searches the root's descendants for each view in a fixed order. It stops at the first required
 * view that is missing and reports its resource name in a NullPointerException. The root appears
 * twice, as getRoot() and as rootOnBoardingConstraintLayout.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.tablet.launcher.R;

public final class LauncherTabActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionOnBoardingTextView;

  @Nullable
  public final ImageView headerImageView;

  @NonNull
  public final FrameLayout headerOnBoardingFrameLayout;

  /**
   * Nullable for the same reason as headerImageView: bind stores whatever the lookup returns,
   * including null.
   */
  @Nullable
  public final TextView headerTextView;

  @NonNull
  public final ImageView imageOnBoardingImageView;

  @NonNull
  public final Button nextOnBoardingButton;

  /**
   * Same object as rootView, taken from the cast in bind rather than from a lookup.
   */
  @NonNull
  public final ConstraintLayout rootOnBoardingConstraintLayout;

  @NonNull
  public final TextView titleOnBoardingTextView;

  private LauncherTabActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionOnBoardingTextView, @Nullable ImageView headerImageView,
      @NonNull FrameLayout headerOnBoardingFrameLayout, @Nullable TextView headerTextView,
      @NonNull ImageView imageOnBoardingImageView, @NonNull Button nextOnBoardingButton,
      @NonNull ConstraintLayout rootOnBoardingConstraintLayout,
      @NonNull TextView titleOnBoardingTextView) {
    this.rootView = rootView;
    this.descriptionOnBoardingTextView = descriptionOnBoardingTextView;
    this.headerImageView = headerImageView;
    this.headerOnBoardingFrameLayout = headerOnBoardingFrameLayout;
    this.headerTextView = headerTextView;
    this.imageOnBoardingImageView = imageOnBoardingImageView;
    this.nextOnBoardingButton = nextOnBoardingButton;
    this.rootOnBoardingConstraintLayout = rootOnBoardingConstraintLayout;
    this.titleOnBoardingTextView = titleOnBoardingTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherTabActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherTabActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses the parent for layout params. Attachment, if
    // asked for, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.launcher_tab_activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherTabActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Required views are checked in this order: description, header frame, image, next button,
    // title. The first missing one ends the search, so if both the image and the title are absent
    // the message names only imageOnBoardingImageView.
    missingId: {
      id = R.id.descriptionOnBoardingTextView;
      TextView descriptionOnBoardingTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionOnBoardingTextView == null) {
        break missingId;
      }

      // Optional view, may be absent from the layout
      id = R.id.headerImageView;
      // No null check follows, so a missing header image falls through to the next lookup, which
      // overwrites id. The error path therefore never reports this id.
      ImageView headerImageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.headerOnBoardingFrameLayout;
      FrameLayout headerOnBoardingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerOnBoardingFrameLayout == null) {
        break missingId;
      }

      // Optional view, may be absent from the layout
      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageOnBoardingImageView;
      ImageView imageOnBoardingImageView = ViewBindings.findChildViewById(rootView, id);
      if (imageOnBoardingImageView == null) {
        break missingId;
      }

      id = R.id.nextOnBoardingButton;
      Button nextOnBoardingButton = ViewBindings.findChildViewById(rootView, id);
      if (nextOnBoardingButton == null) {
        break missingId;
      }

      // This cast runs before the title lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when the title is also missing.
      ConstraintLayout rootOnBoardingConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.titleOnBoardingTextView;
      TextView titleOnBoardingTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleOnBoardingTextView == null) {
        break missingId;
      }

      return new LauncherTabActivityOnboardingBinding((ConstraintLayout) rootView,
          descriptionOnBoardingTextView, headerImageView, headerOnBoardingFrameLayout, headerTextView,
          imageOnBoardingImageView, nextOnBoardingButton, rootOnBoardingConstraintLayout,
          titleOnBoardingTextView);
    }
    // id holds the last value assigned before the break, which is the id of the missing required
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the weather layout to typed view fields. bind looks up ten required child views under a
 * root view by resource id, in a fixed order, and wraps them with the root in a holder whose
 * fields are final. inflate first inflates the weather layout into a parent and then binds against
 * that same parent. The first lookup that finds nothing ends the search with a
 * NullPointerException naming that id's resource name.
 */
package com.briledor.android.modules.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.weather.R;

public final class ViewWeatherBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView cityWeatherTextView;

  @NonNull
  public final TextView currentTempWeatherTextView;

  @NonNull
  public final View dateSeparatorView;

  @NonNull
  public final TextView dateWeatherTextView;

  /**
   * Holds an ImageView even though its name ends in TextView.
   */
  @NonNull
  public final ImageView iconWeatherTextView;

  @NonNull
  public final ProgressBar loadingWeatherProgressBar;

  @NonNull
  public final TextView maxTempWeatherTextView;

  @NonNull
  public final TextView minTempWeatherTextView;

  @NonNull
  public final TextView placeHolderWeatherTextView;

  @NonNull
  public final TextView titleWeatherTextView;

  /**
   * Private, so bind is the only way to build one, and it passes only views that it found.
   */
  private ViewWeatherBinding(@NonNull View rootView, @NonNull TextView cityWeatherTextView,
      @NonNull TextView currentTempWeatherTextView, @NonNull View dateSeparatorView,
      @NonNull TextView dateWeatherTextView, @NonNull ImageView iconWeatherTextView,
      @NonNull ProgressBar loadingWeatherProgressBar, @NonNull TextView maxTempWeatherTextView,
      @NonNull TextView minTempWeatherTextView, @NonNull TextView placeHolderWeatherTextView,
      @NonNull TextView titleWeatherTextView) {
    this.rootView = rootView;
    this.cityWeatherTextView = cityWeatherTextView;
    this.currentTempWeatherTextView = currentTempWeatherTextView;
    this.dateSeparatorView = dateSeparatorView;
    this.dateWeatherTextView = dateWeatherTextView;
    this.iconWeatherTextView = iconWeatherTextView;
    this.loadingWeatherProgressBar = loadingWeatherProgressBar;
    this.maxTempWeatherTextView = maxTempWeatherTextView;
    this.minTempWeatherTextView = minTempWeatherTextView;
    this.placeHolderWeatherTextView = placeHolderWeatherTextView;
    this.titleWeatherTextView = titleWeatherTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so a null parent is rejected here with a
    // message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and the view it returns is
    // discarded. The lookups below then search from parent, so parent becomes the binding's root.
    inflater.inflate(R.layout.view_weather, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A labelled block lets each failed lookup jump straight to the error code. Reaching the
    // return at the end means all ten views were found.
    missingId: {
      // The id is stored before each lookup so that after a break it still holds the id that
      // failed.
      id = R.id.cityWeatherTextView;
      TextView cityWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityWeatherTextView == null) {
        break missingId;
      }

      id = R.id.currentTempWeatherTextView;
      TextView currentTempWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentTempWeatherTextView == null) {
        break missingId;
      }

      id = R.id.dateSeparatorView;
      View dateSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSeparatorView == null) {
        break missingId;
      }

      id = R.id.dateWeatherTextView;
      TextView dateWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateWeatherTextView == null) {
        break missingId;
      }

      id = R.id.iconWeatherTextView;
      ImageView iconWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (iconWeatherTextView == null) {
        break missingId;
      }

      id = R.id.loadingWeatherProgressBar;
      ProgressBar loadingWeatherProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingWeatherProgressBar == null) {
        break missingId;
      }

      id = R.id.maxTempWeatherTextView;
      TextView maxTempWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (maxTempWeatherTextView == null) {
        break missingId;
      }

      id = R.id.minTempWeatherTextView;
      TextView minTempWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (minTempWeatherTextView == null) {
        break missingId;
      }

      id = R.id.placeHolderWeatherTextView;
      TextView placeHolderWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderWeatherTextView == null) {
        break missingId;
      }

      id = R.id.titleWeatherTextView;
      TextView titleWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleWeatherTextView == null) {
        break missingId;
      }

      // Each argument here is non-null, since every null result above leaves the block first.
      return new ViewWeatherBinding(rootView, cityWeatherTextView, currentTempWeatherTextView,
          dateSeparatorView, dateWeatherTextView, iconWeatherTextView, loadingWeatherProgressBar,
          maxTempWeatherTextView, minTempWeatherTextView, placeHolderWeatherTextView,
          titleWeatherTextView);
    }
    // Turns the numeric id into its full resource name for the message. For example, a layout
    // without the separator makes the message name dateSeparatorView's entry rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

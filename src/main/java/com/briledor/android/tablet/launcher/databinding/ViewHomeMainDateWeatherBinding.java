/*
 * Looks up three child views by id under the given root and wraps them in a binding object,
 * failing at once when any of them is absent. bind is the only way to build one, because the
 * constructor is private, and it needs those views already in the tree under rootView.
 */
package com.briledor.android.tablet.launcher.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.launcher.icon.IconView;
import com.briledor.android.modules.weather.ui.WeatherView;
import com.briledor.android.tablet.launcher.R;

/**
 * The layout is a merge: its host inflates it into itself and binds itself, so getRoot returns
 * the host.
 */
public final class ViewHomeMainDateWeatherBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WeatherView mainDateWeatherWeatherView;

  @NonNull
  public final IconView playStoreMainDateWeatherIconView;

  @NonNull
  public final TextView playStoreMainDateWeatherTextView;

  private ViewHomeMainDateWeatherBinding(@NonNull View rootView,
      @NonNull WeatherView mainDateWeatherWeatherView,
      @NonNull IconView playStoreMainDateWeatherIconView,
      @NonNull TextView playStoreMainDateWeatherTextView) {
    this.rootView = rootView;
    this.mainDateWeatherWeatherView = mainDateWeatherWeatherView;
    this.playStoreMainDateWeatherIconView = playStoreMainDateWeatherIconView;
    this.playStoreMainDateWeatherTextView = playStoreMainDateWeatherTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeMainDateWeatherBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a break leaves the labelled block, id
    // still holds the id of the view that was not found, ready to be named in the error.
    missingId: {
      id = R.id.mainDateWeatherWeatherView;
      WeatherView mainDateWeatherWeatherView = ViewBindings.findChildViewById(rootView, id);
      if (mainDateWeatherWeatherView == null) {
        break missingId;
      }

      id = R.id.playStoreMainDateWeatherIconView;
      IconView playStoreMainDateWeatherIconView = ViewBindings.findChildViewById(rootView, id);
      if (playStoreMainDateWeatherIconView == null) {
        break missingId;
      }

      id = R.id.playStoreMainDateWeatherTextView;
      TextView playStoreMainDateWeatherTextView = ViewBindings.findChildViewById(rootView, id);
      if (playStoreMainDateWeatherTextView == null) {
        break missingId;
      }

      // Reached only when all three lookups found their view.
      return new ViewHomeMainDateWeatherBinding(rootView, mainDateWeatherWeatherView,
          playStoreMainDateWeatherIconView, playStoreMainDateWeatherTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of giving null, so callers can rely on every field being
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

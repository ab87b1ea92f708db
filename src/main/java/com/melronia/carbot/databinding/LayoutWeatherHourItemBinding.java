/*
 * Binds one hourly weather item: a RelativeLayout root with an icon, an inner LinearLayout and
 * text views for temperature and time. inflate builds the tree and delegates to bind. bind
 * resolves the four children in sequence, returning the binding or throwing with the resource name
 * of the first missing id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutWeatherHourItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgWeather;

  @NonNull
  public final LinearLayout lin;

  @NonNull
  public final TextView textTemp;

  @NonNull
  public final TextView textTime;

  private LayoutWeatherHourItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgWeather, @NonNull LinearLayout lin, @NonNull TextView textTemp,
      @NonNull TextView textTime) {
    this.rootView = rootView;
    this.imgWeather = imgWeather;
    this.lin = lin;
    this.textTemp = textTemp;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeatherHourItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherHourItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lends its layout params while returning the item's own root; parent
    // must be non-null if attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.layout_weather_hour_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherHourItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_weather;
      ImageView imgWeather = rootView.findViewById(id);
      if (imgWeather == null) {
        break missingId;
      }

      id = R.id.lin;
      // The found view is assigned to a LinearLayout, so a view with this id of a different class
      // fails with ClassCastException rather than the missing-view error.
      LinearLayout lin = rootView.findViewById(id);
      if (lin == null) {
        break missingId;
      }

      id = R.id.text_temp;
      TextView textTemp = rootView.findViewById(id);
      if (textTemp == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = rootView.findViewById(id);
      if (textTime == null) {
        break missingId;
      }

      // All four children have been found by this point; only a root that is not a RelativeLayout
      // can still fail, at this cast.
      return new LayoutWeatherHourItemBinding((RelativeLayout) rootView, imgWeather, lin, textTemp,
          textTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

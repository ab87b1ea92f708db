/*
 * Binds one daily weather row: a RelativeLayout root with an icon, a divider view and text views
 * for temperature, conditions and weekday. inflate builds the row and passes it to bind. bind
 * checks the five children in order and returns the binding, or throws with the name of the first
 * absent id.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class LayoutWeatherDayItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgWeather;

  @NonNull
  public final View line;

  @NonNull
  public final TextView textTemp;

  @NonNull
  public final TextView textWeather;

  @NonNull
  public final TextView textWeek;

  private LayoutWeatherDayItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgWeather, @NonNull View line, @NonNull TextView textTemp,
      @NonNull TextView textWeather, @NonNull TextView textWeek) {
    this.rootView = rootView;
    this.imgWeather = imgWeather;
    this.line = line;
    this.textTemp = textTemp;
    this.textWeather = textWeather;
    this.textWeek = textWeek;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeatherDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the row's root as the value handed to
    // bind. An explicit addView follows only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_weather_day_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherDayItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five lookups run in a fixed order. If both line and text_week are absent, the error
    // names line, because the search stops at the first miss.
    missingId: {
      id = R.id.img_weather;
      ImageView imgWeather = rootView.findViewById(id);
      if (imgWeather == null) {
        break missingId;
      }

      id = R.id.line;
      // Typed as plain View, so any widget carrying the line id is accepted; only its absence
      // fails.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.text_temp;
      TextView textTemp = rootView.findViewById(id);
      if (textTemp == null) {
        break missingId;
      }

      id = R.id.text_weather;
      TextView textWeather = rootView.findViewById(id);
      if (textWeather == null) {
        break missingId;
      }

      id = R.id.text_week;
      TextView textWeek = rootView.findViewById(id);
      if (textWeek == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and runs after all children are confirmed.
      return new LayoutWeatherDayItemBinding((RelativeLayout) rootView, imgWeather, line, textTemp,
          textWeather, textWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

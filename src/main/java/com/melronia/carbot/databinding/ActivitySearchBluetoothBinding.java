/*
 * Collects the activity_search_bluetooth layout's required children into final fields. These
 * include buttons, text views, image views, a ListView, several ConstraintLayout and LinearLayout
 * panels, and a plain View. It also holds a nested ActivityBindNetCardBinding for the subtree
 * under activity_bind_net_card. Both inflate overloads produce the tree and pass its root to bind,
 * which walks the ids in a fixed order, binding the nested subtree first. bind returns a complete
 * holder or throws naming the first id not found, and the constructor is private, so bind is the
 * only way in.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

/**
 * Every public field is final and non-null once constructed, so callers can use them without null
 * checks.
 */
public final class ActivitySearchBluetoothBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the other fields, this is a second holder rather than a view.
   * ActivityBindNetCardBinding.bind builds it from the view found under
   * R.id.activity_bind_net_card, and that raw view is not kept as a field.
   */
  @NonNull
  public final ActivityBindNetCardBinding activityBindNetCard;

  @NonNull
  public final ConstraintLayout autoBindLayout;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView bindCircle;

  @NonNull
  public final ConstraintLayout bindError;

  @NonNull
  public final TextView bindTipText;

  @NonNull
  public final TextView bindType;

  @NonNull
  public final ListView bluetoothList;

  @NonNull
  public final TextView buy;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button classicHelp;

  @NonNull
  public final Button classicSearch;

  @NonNull
  public final ConstraintLayout clickBindLayout;

  @NonNull
  public final Button confirm;

  @NonNull
  public final LinearLayout connectError;

  @NonNull
  public final Button connectHelp;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final ImageView loading1;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final ConstraintLayout noResultLayout;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final Button search;

  @NonNull
  public final TextView searchStatus;

  @NonNull
  public final TextView skip;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final Button textSure;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title1;

  /**
   * Private and reached only from bind after all lookups and the nested bind have succeeded. Many
   * arguments share a type, such as TextView and Button, so the order must match the call in bind
   * exactly. A swap would still compile.
   */
  private ActivitySearchBluetoothBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityBindNetCardBinding activityBindNetCard,
      @NonNull ConstraintLayout autoBindLayout, @NonNull ImageView back,
      @NonNull ImageView bindCircle, @NonNull ConstraintLayout bindError,
      @NonNull TextView bindTipText, @NonNull TextView bindType, @NonNull ListView bluetoothList,
      @NonNull TextView buy, @NonNull Button cancel, @NonNull Button classicHelp,
      @NonNull Button classicSearch, @NonNull ConstraintLayout clickBindLayout,
      @NonNull Button confirm, @NonNull LinearLayout connectError, @NonNull Button connectHelp,
      @NonNull TextView deviceName, @NonNull ImageView imageView3, @NonNull ImageView loading,
      @NonNull ImageView loading1, @NonNull View mask, @NonNull ConstraintLayout noResultLayout,
      @NonNull TextView noResultText, @NonNull Button search, @NonNull TextView searchStatus,
      @NonNull TextView skip, @NonNull TextView textContent, @NonNull Button textSure,
      @NonNull TextView textTitle, @NonNull TextView textView10, @NonNull TextView textView20,
      @NonNull TextView textView35, @NonNull TextView textView36, @NonNull TextView textView5,
      @NonNull TextView title, @NonNull TextView title1) {
    this.rootView = rootView;
    this.activityBindNetCard = activityBindNetCard;
    this.autoBindLayout = autoBindLayout;
    this.back = back;
    this.bindCircle = bindCircle;
    this.bindError = bindError;
    this.bindTipText = bindTipText;
    this.bindType = bindType;
    this.bluetoothList = bluetoothList;
    this.buy = buy;
    this.cancel = cancel;
    this.classicHelp = classicHelp;
    this.classicSearch = classicSearch;
    this.clickBindLayout = clickBindLayout;
    this.confirm = confirm;
    this.connectError = connectError;
    this.connectHelp = connectHelp;
    this.deviceName = deviceName;
    this.imageView3 = imageView3;
    this.loading = loading;
    this.loading1 = loading1;
    this.mask = mask;
    this.noResultLayout = noResultLayout;
    this.noResultText = noResultText;
    this.search = search;
    this.searchStatus = searchStatus;
    this.skip = skip;
    this.textContent = textContent;
    this.textSure = textSure;
    this.textTitle = textTitle;
    this.textView10 = textView10;
    this.textView20 = textView20;
    this.textView35 = textView35;
    this.textView36 = textView36;
    this.textView5 = textView5;
    this.title = title;
    this.title1 = title1;
  }

  /**
   * Returns the view bind received, fixed at construction, not the root of the nested subtree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching. The caller places getRoot()
   * in a hierarchy.
   */
  @NonNull
  public static ActivitySearchBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs for its cast. parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_search_bluetooth, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException. The add happens
      // before bind, so a missing child still leaves the tree attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding every required id at any nesting depth, since
   * findViewById searches all descendants.
   */
  @NonNull
  public static ActivitySearchBluetoothBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.activity_bind_net_card;
      // Looked up as a plain View because only its subtree is used here. A null result breaks out
      // with id set to R.id.activity_bind_net_card, like any other miss.
      View activityBindNetCard = rootView.findViewById(id);
      if (activityBindNetCard == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Anything it throws ends this method
      // before auto_bind_layout is checked, and that exception comes from this call rather than
      // from the missingId path below.
      ActivityBindNetCardBinding binding_activityBindNetCard = ActivityBindNetCardBinding.bind(activityBindNetCard);

      id = R.id.auto_bind_layout;
      ConstraintLayout autoBindLayout = rootView.findViewById(id);
      if (autoBindLayout == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bind_circle;
      ImageView bindCircle = rootView.findViewById(id);
      if (bindCircle == null) {
        break missingId;
      }

      id = R.id.bind_error;
      ConstraintLayout bindError = rootView.findViewById(id);
      if (bindError == null) {
        break missingId;
      }

      id = R.id.bind_tip_text;
      TextView bindTipText = rootView.findViewById(id);
      if (bindTipText == null) {
        break missingId;
      }

      id = R.id.bind_type;
      TextView bindType = rootView.findViewById(id);
      if (bindType == null) {
        break missingId;
      }

      id = R.id.bluetooth_list;
      ListView bluetoothList = rootView.findViewById(id);
      if (bluetoothList == null) {
        break missingId;
      }

      id = R.id.buy;
      TextView buy = rootView.findViewById(id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.classic_help;
      Button classicHelp = rootView.findViewById(id);
      if (classicHelp == null) {
        break missingId;
      }

      id = R.id.classic_search;
      Button classicSearch = rootView.findViewById(id);
      if (classicSearch == null) {
        break missingId;
      }

      id = R.id.click_bind_layout;
      ConstraintLayout clickBindLayout = rootView.findViewById(id);
      if (clickBindLayout == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.connect_error;
      LinearLayout connectError = rootView.findViewById(id);
      if (connectError == null) {
        break missingId;
      }

      id = R.id.connect_help;
      Button connectHelp = rootView.findViewById(id);
      if (connectHelp == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading1;
      ImageView loading1 = rootView.findViewById(id);
      if (loading1 == null) {
        break missingId;
      }

      // Besides the include, mask is the only lookup typed as plain View, so any view class under
      // this id is accepted without a ClassCastException.
      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      ConstraintLayout noResultLayout = rootView.findViewById(id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = rootView.findViewById(id);
      if (noResultText == null) {
        break missingId;
      }

      // If two ids are missing, for example both search and skip, the error names only search. It
      // is checked first, and the break skips every later lookup.
      id = R.id.search;
      Button search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_status;
      TextView searchStatus = rootView.findViewById(id);
      if (searchStatus == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_sure;
      Button textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = rootView.findViewById(id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView35;
      TextView textView35 = rootView.findViewById(id);
      if (textView35 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = rootView.findViewById(id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = rootView.findViewById(id);
      if (title1 == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw include view, in the activityBindNetCard slot.
      // rootView is cast, so a root of another class throws ClassCastException here.
      return new ActivitySearchBluetoothBinding((ConstraintLayout) rootView,
          binding_activityBindNetCard, autoBindLayout, back, bindCircle, bindError, bindTipText,
          bindType, bluetoothList, buy, cancel, classicHelp, classicSearch, clickBindLayout,
          confirm, connectError, connectHelp, deviceName, imageView3, loading, loading1, mask,
          noResultLayout, noResultText, search, searchStatus, skip, textContent, textSure,
          textTitle, textView10, textView20, textView35, textView36, textView5, title, title1);
    }
    // Reached only through a break. getResourceName turns the stored id into the resource's full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException naming the resource for any missing child, including the
    // include view itself.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the five children of the activity_rdp_wx_news layout under a
 * RelativeLayout root: an image view, two linear layouts, a RecyclerView and a text view. inflate
 * builds the tree and passes it to bind, which returns a filled holder or throws naming the first
 * missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityRdpWxNewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgRecognising;

  @NonNull
  public final LinearLayout linCenter;

  @NonNull
  public final LinearLayout linNoMore;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textVoice;

  /**
   * Only bind calls this, after every lookup has succeeded, so all fields start non-null.
   */
  private ActivityRdpWxNewsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgRecognising, @NonNull LinearLayout linCenter,
      @NonNull LinearLayout linNoMore, @NonNull RecyclerView recycler,
      @NonNull TextView textVoice) {
    this.rootView = rootView;
    this.imgRecognising = imgRecognising;
    this.linCenter = linCenter;
    this.linNoMore = linNoMore;
    this.recycler = recycler;
    this.textVoice = textVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRdpWxNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRdpWxNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the returned view is its own root, which bind casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.activity_rdp_wx_news, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRdpWxNewsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this order, and the first one that returns null decides which id the error
      // names. If lin_center and recycler are both absent, only lin_center is reported.
      id = R.id.img_recognising;
      ImageView imgRecognising = rootView.findViewById(id);
      if (imgRecognising == null) {
        break missingId;
      }

      id = R.id.lin_center;
      LinearLayout linCenter = rootView.findViewById(id);
      if (linCenter == null) {
        break missingId;
      }

      id = R.id.lin_no_more;
      LinearLayout linNoMore = rootView.findViewById(id);
      if (linNoMore == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_voice;
      TextView textVoice = rootView.findViewById(id);
      if (textVoice == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root of another class throws
      // ClassCastException here.
      return new ActivityRdpWxNewsBinding((RelativeLayout) rootView, imgRecognising, linCenter,
          linNoMore, recycler, textVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

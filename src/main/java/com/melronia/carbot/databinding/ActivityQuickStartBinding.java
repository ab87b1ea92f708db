/*
 * Wraps the view tree of the activity_quick_start layout in a holder with one final field per
 * required child. Callers reach the back and close icons, the image and text views, the scroll
 * view, and the UniversalVideoView with its UniversalMediaController without repeated lookups.
 * Both inflate overloads build the tree and hand its root to bind. bind finds each child by id and
 * either returns a fully filled holder or throws, naming the first id it could not find. The
 * constructor is private, so bind is the only way to build a holder, and the holder keeps no state
 * beyond these references.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

/**
 * Implements ViewBinding so code written against that interface can call getRoot on it. Every
 * public field is final and is set once, in the constructor.
 */
public final class ActivityQuickStartBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is the same object passed to bind, cast to ConstraintLayout, and
   * it is what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout constraintLayout7;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final ConstraintLayout constraintLayout9;

  @NonNull
  public final ImageView imageView29;

  @NonNull
  public final ImageView imageView31;

  @NonNull
  public final ImageView imageView33;

  @NonNull
  public final ImageView imageView35;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView imageView37;

  @NonNull
  public final ImageView imageView38;

  @NonNull
  public final ImageView imageView39;

  @NonNull
  public final ImageView imageView40;

  @NonNull
  public final ImageView imageView41;

  @NonNull
  public final ImageView imageView42;

  @NonNull
  public final ImageView imageView43;

  @NonNull
  public final ImageView imageView44;

  /**
   * Found under the media_controller id. The field name differs from the resource name, so search
   * for media_controller when matching this field to the layout.
   */
  @NonNull
  public final UniversalMediaController mediaController;

  @NonNull
  public final ImageView quickStartItem1;

  @NonNull
  public final ImageView quickStartItem21;

  @NonNull
  public final ImageView quickStartItem22;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView60;

  /**
   * Found under R.id.video_layout. Like mediaController, the Java name is a camel-case form of an
   * underscore id.
   */
  @NonNull
  public final ConstraintLayout videoLayout;

  /**
   * Found by R.id.videoView, which is written in camel case in the layout, unlike video_layout and
   * media_controller.
   */
  @NonNull
  public final UniversalVideoView videoView;

  /**
   * Private and called only from bind after every lookup has succeeded, so each argument is
   * non-null when it arrives. The argument order must match the call in bind exactly. Many
   * neighbouring arguments share a type, so a swap would still compile.
   */
  private ActivityQuickStartBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView close, @NonNull ConstraintLayout constraintLayout7,
      @NonNull ConstraintLayout constraintLayout8, @NonNull ConstraintLayout constraintLayout9,
      @NonNull ImageView imageView29, @NonNull ImageView imageView31,
      @NonNull ImageView imageView33, @NonNull ImageView imageView35, @NonNull ImageView imageView36,
      @NonNull ImageView imageView37, @NonNull ImageView imageView38,
      @NonNull ImageView imageView39, @NonNull ImageView imageView40,
      @NonNull ImageView imageView41, @NonNull ImageView imageView42,
      @NonNull ImageView imageView43, @NonNull ImageView imageView44,
      @NonNull UniversalMediaController mediaController, @NonNull ImageView quickStartItem1,
      @NonNull ImageView quickStartItem21, @NonNull ImageView quickStartItem22,
      @NonNull ScrollView scrollView, @NonNull TextView textView57, @NonNull TextView textView58,
      @NonNull TextView textView60, @NonNull ConstraintLayout videoLayout,
      @NonNull UniversalVideoView videoView) {
    this.rootView = rootView;
    this.back = back;
    this.close = close;
    this.constraintLayout7 = constraintLayout7;
    this.constraintLayout8 = constraintLayout8;
    this.constraintLayout9 = constraintLayout9;
    this.imageView29 = imageView29;
    this.imageView31 = imageView31;
    this.imageView33 = imageView33;
    this.imageView35 = imageView35;
    this.imageView36 = imageView36;
    this.imageView37 = imageView37;
    this.imageView38 = imageView38;
    this.imageView39 = imageView39;
    this.imageView40 = imageView40;
    this.imageView41 = imageView41;
    this.imageView42 = imageView42;
    this.imageView43 = imageView43;
    this.imageView44 = imageView44;
    this.mediaController = mediaController;
    this.quickStartItem1 = quickStartItem1;
    this.quickStartItem21 = quickStartItem21;
    this.quickStartItem22 = quickStartItem22;
    this.scrollView = scrollView;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView60 = textView60;
    this.videoLayout = videoLayout;
    this.videoView = videoView;
  }

  /**
   * Returns the root held since construction rather than doing a new lookup, so it stays the same
   * object for the life of the holder.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching. The caller must add
   * getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityQuickStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. When attachToParent is true, parent must be
   * non-null, because parent.addView is called on it directly and a null parent throws
   * NullPointerException there.
   */
  @NonNull
  public static ActivityQuickStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent, which
    // the cast in bind needs. parent is still passed so the root's layout parameters can be
    // resolved against it.
    View root = inflater.inflate(R.layout.activity_quick_start, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a required child is missing, the tree is already
      // inside the parent when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in a fixed sequence and stops at the first miss.
   * rootView must be a ConstraintLayout; otherwise the cast in the final return throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityQuickStartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so on a break id still holds the one that
      // failed. For example, if the close icon is absent, id is R.id.close and the error reads
      // "Missing required view with ID: " followed by the name getResourceName gives for
      // R.id.close.
      id = R.id.back;
      // findViewById searches rootView and its descendants and returns null when nothing matches.
      // Assigning to a typed local inserts a cast, so a match of a different view class throws
      // ClassCastException instead of breaking.
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.constraintLayout7;
      ConstraintLayout constraintLayout7 = rootView.findViewById(id);
      if (constraintLayout7 == null) {
        break missingId;
      }

      id = R.id.constraintLayout8;
      ConstraintLayout constraintLayout8 = rootView.findViewById(id);
      if (constraintLayout8 == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = rootView.findViewById(id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.imageView29;
      ImageView imageView29 = rootView.findViewById(id);
      if (imageView29 == null) {
        break missingId;
      }

      id = R.id.imageView31;
      ImageView imageView31 = rootView.findViewById(id);
      if (imageView31 == null) {
        break missingId;
      }

      id = R.id.imageView33;
      ImageView imageView33 = rootView.findViewById(id);
      if (imageView33 == null) {
        break missingId;
      }

      id = R.id.imageView35;
      ImageView imageView35 = rootView.findViewById(id);
      if (imageView35 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = rootView.findViewById(id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.imageView37;
      ImageView imageView37 = rootView.findViewById(id);
      if (imageView37 == null) {
        break missingId;
      }

      id = R.id.imageView38;
      ImageView imageView38 = rootView.findViewById(id);
      if (imageView38 == null) {
        break missingId;
      }

      id = R.id.imageView39;
      ImageView imageView39 = rootView.findViewById(id);
      if (imageView39 == null) {
        break missingId;
      }

      id = R.id.imageView40;
      ImageView imageView40 = rootView.findViewById(id);
      if (imageView40 == null) {
        break missingId;
      }

      id = R.id.imageView41;
      ImageView imageView41 = rootView.findViewById(id);
      if (imageView41 == null) {
        break missingId;
      }

      id = R.id.imageView42;
      ImageView imageView42 = rootView.findViewById(id);
      if (imageView42 == null) {
        break missingId;
      }

      id = R.id.imageView43;
      ImageView imageView43 = rootView.findViewById(id);
      if (imageView43 == null) {
        break missingId;
      }

      id = R.id.imageView44;
      ImageView imageView44 = rootView.findViewById(id);
      if (imageView44 == null) {
        break missingId;
      }

      id = R.id.media_controller;
      UniversalMediaController mediaController = rootView.findViewById(id);
      if (mediaController == null) {
        break missingId;
      }

      id = R.id.quick_start_item1;
      ImageView quickStartItem1 = rootView.findViewById(id);
      if (quickStartItem1 == null) {
        break missingId;
      }

      id = R.id.quick_start_item21;
      ImageView quickStartItem21 = rootView.findViewById(id);
      if (quickStartItem21 == null) {
        break missingId;
      }

      id = R.id.quick_start_item22;
      ImageView quickStartItem22 = rootView.findViewById(id);
      if (quickStartItem22 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textView57;
      TextView textView57 = rootView.findViewById(id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = rootView.findViewById(id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = rootView.findViewById(id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.video_layout;
      ConstraintLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.videoView;
      UniversalVideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. rootView itself is never searched by id,
      // only cast.
      return new ActivityQuickStartBinding((ConstraintLayout) rootView, back, close, constraintLayout7,
          constraintLayout8, constraintLayout9, imageView29, imageView31, imageView33, imageView35,
          imageView36, imageView37, imageView38, imageView39, imageView40, imageView41, imageView42,
          imageView43, imageView44, mediaController, quickStartItem1, quickStartItem21,
          quickStartItem22, scrollView, textView57, textView58, textView60, videoLayout, videoView);
    }
    // Runs only after a break, because the success path returns inside the block. It turns the
    // failing numeric id into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, carrying the resource name, for any missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

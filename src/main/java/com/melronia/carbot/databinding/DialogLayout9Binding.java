/*
 * Inflates or wraps the dialog_layout9 layout and keeps typed references to its LinearLayout root
 * and sixteen descendants: an ImageView, a ProgressBar, two ConstraintLayouts, five Buttons and
 * seven TextViews. The inflate overloads funnel into bind, which looks up the sixteen ids one
 * after another. Only if all are present does it pass them to the private constructor, in a fixed
 * positional order. No field is null on a constructed binding, so callers can use any of them
 * without checks; a missing id makes bind throw a NullPointerException naming it.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class DialogLayout9Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ProgressBar progressUpload;

  @NonNull
  public final ConstraintLayout stepConfirm;

  @NonNull
  public final ConstraintLayout stepProgress;

  @NonNull
  public final Button textCancel;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final Button textFailedCancel;

  @NonNull
  public final Button textFailedRepeat;

  @NonNull
  public final Button textSuccessSure;

  @NonNull
  public final Button textSure;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUploadError;

  @NonNull
  public final TextView textUploadProgress;

  @NonNull
  public final TextView textUploadSuccess;

  @NonNull
  public final TextView textUploading;

  /**
   * The seventeen parameters include runs of the same type, such as seven TextViews. Arguments
   * passed in the wrong order would compile yet bind the wrong views, so the call in bind must
   * match this order.
   */
  private DialogLayout9Binding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull ProgressBar progressUpload, @NonNull ConstraintLayout stepConfirm,
      @NonNull ConstraintLayout stepProgress, @NonNull Button textCancel,
      @NonNull TextView textContent, @NonNull Button textFailedCancel,
      @NonNull Button textFailedRepeat, @NonNull Button textSuccessSure,
      @NonNull Button textSure, @NonNull TextView textTip, @NonNull TextView textTitle,
      @NonNull TextView textUploadError, @NonNull TextView textUploadProgress,
      @NonNull TextView textUploadSuccess, @NonNull TextView textUploading) {
    this.rootView = rootView;
    this.close = close;
    this.progressUpload = progressUpload;
    this.stepConfirm = stepConfirm;
    this.stepProgress = stepProgress;
    this.textCancel = textCancel;
    this.textContent = textContent;
    this.textFailedCancel = textFailedCancel;
    this.textFailedRepeat = textFailedRepeat;
    this.textSuccessSure = textSuccessSure;
    this.textSure = textSure;
    this.textTip = textTip;
    this.textTitle = textTitle;
    this.textUploadError = textUploadError;
    this.textUploadProgress = textUploadProgress;
    this.textUploadSuccess = textUploadSuccess;
    this.textUploading = textUploading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayout9Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayout9Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_layout9, parent, false);
    // attachToParent may be true only with a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayout9Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the id names and stop at the first miss. When
      // several ids are absent, the exception names the alphabetically first one, for example
      // text_cancel ahead of text_uploading.
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.progress_upload;
      ProgressBar progressUpload = rootView.findViewById(id);
      if (progressUpload == null) {
        break missingId;
      }

      id = R.id.step_confirm;
      // The result is assigned to a ConstraintLayout. If the view with this id is some other type,
      // the implicit cast throws ClassCastException rather than reaching the missing-view path.
      ConstraintLayout stepConfirm = rootView.findViewById(id);
      if (stepConfirm == null) {
        break missingId;
      }

      id = R.id.step_progress;
      ConstraintLayout stepProgress = rootView.findViewById(id);
      if (stepProgress == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      Button textCancel = rootView.findViewById(id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_failed_cancel;
      Button textFailedCancel = rootView.findViewById(id);
      if (textFailedCancel == null) {
        break missingId;
      }

      id = R.id.text_failed_repeat;
      Button textFailedRepeat = rootView.findViewById(id);
      if (textFailedRepeat == null) {
        break missingId;
      }

      id = R.id.text_success_sure;
      Button textSuccessSure = rootView.findViewById(id);
      if (textSuccessSure == null) {
        break missingId;
      }

      id = R.id.text_sure;
      Button textSure = rootView.findViewById(id);
      if (textSure == null) {
        break missingId;
      }

      id = R.id.text_tip;
      // findViewById searches every descendant of rootView, so a view counts as found however
      // deeply it is nested, for example inside one of the step containers.
      TextView textTip = rootView.findViewById(id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_upload_error;
      TextView textUploadError = rootView.findViewById(id);
      if (textUploadError == null) {
        break missingId;
      }

      id = R.id.text_upload_progress;
      TextView textUploadProgress = rootView.findViewById(id);
      if (textUploadProgress == null) {
        break missingId;
      }

      id = R.id.text_upload_success;
      TextView textUploadSuccess = rootView.findViewById(id);
      if (textUploadSuccess == null) {
        break missingId;
      }

      id = R.id.text_uploading;
      TextView textUploading = rootView.findViewById(id);
      if (textUploading == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root is cast to
      // LinearLayout, which fails with ClassCastException if the layout's top element is another
      // type.
      return new DialogLayout9Binding((LinearLayout) rootView, close, progressUpload, stepConfirm,
          stepProgress, textCancel, textContent, textFailedCancel, textFailedRepeat, textSuccessSure,
          textSure, textTip, textTitle, textUploadError, textUploadProgress, textUploadSuccess,
          textUploading);
    }
    // Reached only by a break, with id set to the lookup that returned null; getResourceName turns
    // it into its "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

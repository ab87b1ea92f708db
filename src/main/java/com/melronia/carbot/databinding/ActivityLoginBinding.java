/*
 * Collects fourteen views of the activity_login layout into final fields. Among them are four
 * Buttons, an EditText, a CaptchaEditView from the app's view package, and three
 * ConstraintLayouts, one of which is the root itself. Both inflate overloads inflate the layout
 * detached and pass the root to bind. bind looks up thirteen ids in a fixed order and reuses the
 * root for constraintLayout, building the binding only when all thirteen lookups succeed.
 * Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.CaptchaEditView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRepeatSend;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final ConstraintLayout constraintCode;

  /**
   * Refers to the same object as the private rootView field.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintPhone;

  @NonNull
  public final TextView license;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView textArea;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textTitleCode;

  @NonNull
  public final TextView textTitlePhone;

  @NonNull
  public final CaptchaEditView verificationCode;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnLogin, @NonNull Button btnRepeatSend, @NonNull Button btnSendCode,
      @NonNull ConstraintLayout constraintCode, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout constraintPhone, @NonNull TextView license,
      @NonNull EditText phone, @NonNull TextView textArea, @NonNull TextView textPhone,
      @NonNull TextView textTitleCode, @NonNull TextView textTitlePhone,
      @NonNull CaptchaEditView verificationCode) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLogin = btnLogin;
    this.btnRepeatSend = btnRepeatSend;
    this.btnSendCode = btnSendCode;
    this.constraintCode = constraintCode;
    this.constraintLayout = constraintLayout;
    this.constraintPhone = constraintPhone;
    this.license = license;
    this.phone = phone;
    this.textArea = textArea;
    this.textPhone = textPhone;
    this.textTitleCode = textTitleCode;
    this.textTitlePhone = textTitlePhone;
    this.verificationCode = verificationCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the layout's own root. When attachToParent is
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // A break exits here with id set to the id just searched. The block's normal exit is the
    // return at its end, so the throw is reached only after a failed lookup.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_repeat_send;
      Button btnRepeatSend = rootView.findViewById(id);
      if (btnRepeatSend == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = rootView.findViewById(id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.constraint_code;
      ConstraintLayout constraintCode = rootView.findViewById(id);
      if (constraintCode == null) {
        break missingId;
      }

      // No search is made for the root, so this step cannot break out. id still holds
      // R.id.constraint_code, which the next line overwrites before it is read.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.constraint_phone;
      ConstraintLayout constraintPhone = rootView.findViewById(id);
      if (constraintPhone == null) {
        break missingId;
      }

      id = R.id.license;
      TextView license = rootView.findViewById(id);
      if (license == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.text_area;
      TextView textArea = rootView.findViewById(id);
      if (textArea == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = rootView.findViewById(id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_title_code;
      TextView textTitleCode = rootView.findViewById(id);
      if (textTitleCode == null) {
        break missingId;
      }

      id = R.id.text_title_phone;
      TextView textTitlePhone = rootView.findViewById(id);
      if (textTitlePhone == null) {
        break missingId;
      }

      // Last of the thirteen lookups. An absent verification_code is reported only if all twelve
      // before it succeeded, since the first failure ends the block.
      id = R.id.verification_code;
      // The generic findViewById result is cast to CaptchaEditView on assignment, so a view of
      // another type under this id throws a ClassCastException instead of breaking out.
      CaptchaEditView verificationCode = rootView.findViewById(id);
      if (verificationCode == null) {
        break missingId;
      }

      // The root was already cast once for constraintLayout, so this cast cannot fail here.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnBack, btnLogin, btnRepeatSend,
          btnSendCode, constraintCode, constraintLayout, constraintPhone, license, phone, textArea,
          textPhone, textTitleCode, textTitlePhone, verificationCode);
    }
    // For example, an absent text_area yields "Missing required view with ID:
    // com.melronia.carbot:id/text_area".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

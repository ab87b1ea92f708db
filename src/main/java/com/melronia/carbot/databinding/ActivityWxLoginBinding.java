/*
 * Binds the activity_wx_login layout to typed view fields. inflate builds the tree from the layout
 * resource and passes its root to bind. bind resolves agree_button, authorize_layout and the other
 * required ids in a fixed order and hands them to the private constructor. The ConstraintLayout
 * root is kept privately and returned by getRoot. A missing id stops bind at the first failure
 * with a NullPointerException, and a root of another type fails at the cast in the constructor
 * call.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

public final class ActivityWxLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot and set from the cast in bind, so the layout's top element must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final ConstraintLayout authorizeLayout;

  @NonNull
  public final TextView authorizeText;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout constraintContent;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final Button login;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView switchAccount;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind once every lookup has returned a view, which keeps each public field
   * non-null.
   */
  private ActivityWxLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button agreeButton, @NonNull ConstraintLayout authorizeLayout,
      @NonNull TextView authorizeText, @NonNull ImageView back,
      @NonNull ConstraintLayout constraintContent, @NonNull ImageView icon,
      @NonNull ImageView loading, @NonNull Button login, @NonNull TextView name,
      @NonNull TextView switchAccount, @NonNull TextView title) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.authorizeLayout = authorizeLayout;
    this.authorizeText = authorizeText;
    this.back = back;
    this.constraintContent = constraintContent;
    this.icon = icon;
    this.loading = loading;
    this.login = login;
    this.name = name;
    this.switchAccount = switchAccount;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWxLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches afterwards by hand, so parent still supplies the
   * root's layout params; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActivityWxLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wx_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxLoginBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this label skips the return and leaves id set to the first lookup that came
    // back null. For example, if back and title are both absent, the error names back, because
    // back is checked first.
    missingId: {
      id = R.id.agree_button;
      // The typed local casts the generic findViewById result, so an element with this id that is
      // not a Button fails with ClassCastException.
      Button agreeButton = rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.authorize_layout;
      ConstraintLayout authorizeLayout = rootView.findViewById(id);
      if (authorizeLayout == null) {
        break missingId;
      }

      id = R.id.authorize_text;
      TextView authorizeText = rootView.findViewById(id);
      if (authorizeText == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.constraint_content;
      ConstraintLayout constraintContent = rootView.findViewById(id);
      if (constraintContent == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading;
      ImageView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.switch_account;
      TextView switchAccount = rootView.findViewById(id);
      if (switchAccount == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // All lookups succeeded at this point; the cast still requires the root itself to be a
      // ConstraintLayout, otherwise ClassCastException is thrown instead of the missing-view
      // error.
      return new ActivityWxLoginBinding((ConstraintLayout) rootView, agreeButton, authorizeLayout,
          authorizeText, back, constraintContent, icon, loading, login, name, switchAccount, title);
    }
    // The resource name, for example "com.melronia.carbot:id/agree_button", makes the message point
    // at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind only returns after every lookup succeeds, it never hands back a binding with a
    // null field; it throws this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

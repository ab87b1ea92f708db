/*
 * Binds the activity_wechat_list layout. inflate builds the tree and hands its root to bind, which
 * looks up the message list, the top bar (wrapped in CommTopLayoutWhiteBinding) and the
 * disconnected-server text by id, failing on the first one absent. The root LinearLayout is stored
 * twice: privately for getRoot and in the public rootView field, so both give the same object.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.MyRecycleView;

public final class ActivityWechatListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final MyRecycleView recyclerMessages;

  @NonNull
  public final CommTopLayoutWhiteBinding relCommTop;

  /**
   * This field holds the same object as rootView_ and getRoot(), because bind passes the one cast
   * root into both constructor parameters.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textDisconnectedMappingServer;

  private ActivityWechatListBinding(@NonNull LinearLayout rootView_,
      @NonNull MyRecycleView recyclerMessages, @NonNull CommTopLayoutWhiteBinding relCommTop,
      @NonNull LinearLayout rootView, @NonNull TextView textDisconnectedMappingServer) {
    this.rootView_ = rootView_;
    this.recyclerMessages = recyclerMessages;
    this.relCommTop = relCommTop;
    this.rootView = rootView;
    this.textDisconnectedMappingServer = textDisconnectedMappingServer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityWechatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent shapes the root's layout params even when attachToParent is false; when it is true,
   * parent must be non-null since addView is called on it.
   */
  @NonNull
  public static ActivityWechatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wechat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_messages;
      MyRecycleView recyclerMessages = rootView.findViewById(id);
      if (recyclerMessages == null) {
        break missingId;
      }

      id = R.id.rel_comm_top;
      // The top bar is fetched as a plain View and bound before text_disconnected_mapping_server
      // is checked, so anything CommTopLayoutWhiteBinding.bind raises comes first.
      View relCommTop = rootView.findViewById(id);
      if (relCommTop == null) {
        break missingId;
      }
      CommTopLayoutWhiteBinding binding_relCommTop = CommTopLayoutWhiteBinding.bind(relCommTop);

      // The cast runs before text_disconnected_mapping_server is checked, so a root that is not a
      // LinearLayout throws ClassCastException even if that view is also missing.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.text_disconnected_mapping_server;
      TextView textDisconnectedMappingServer = rootView.findViewById(id);
      if (textDisconnectedMappingServer == null) {
        break missingId;
      }

      return new ActivityWechatListBinding((LinearLayout) rootView, recyclerMessages,
          binding_relCommTop, rootView_, textDisconnectedMappingServer);
    }
    // Reached only by breaking out of the block above, with id left at the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

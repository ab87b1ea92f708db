/*
 * Binds the views of the activity_setting_option layout to typed fields so callers can reach each
 * control without repeated lookups. Either inflate method creates the view tree and hands its root
 * to bind. bind finds every required id under that root in a fixed order, casts each view to its
 * expected class, wraps the rel_comm_top view in a CommTopLayoutBinding and passes everything to
 * the private constructor. If any id is absent, bind stops at that id and throws with its resource
 * name, so a returned binding holds non-null references in all of its fields.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.SkinSwitch;

public final class ActivitySettingOptionBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed RelativeLayout because bind casts the view it receives to that
   * class; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The declared type must match the class used under auto_power_switch in the layout, because
   * bind casts the found view to SkinSwitch; a layout using another class makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final SkinSwitch autoPowerSwitch;

  @NonNull
  public final LinearLayout beepVolume;

  @NonNull
  public final Button callChannel;

  @NonNull
  public final CheckBox cbRdpUseCustomSetting;

  @NonNull
  public final CheckBox cbUseRdp;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final FrameLayout debugLayout;

  @NonNull
  public final ConstraintLayout debugSetting;

  @NonNull
  public final Button delWxData;

  @NonNull
  public final EditText editIp;

  @NonNull
  public final EditText editPort;

  @NonNull
  public final EditText editRdpIp;

  @NonNull
  public final EditText editRdpName;

  @NonNull
  public final EditText editRdpPassword;

  @NonNull
  public final SkinSwitch enableButton;

  @NonNull
  public final SkinSwitch enableGestureWake;

  @NonNull
  public final SkinSwitch enableVoiceWake;

  @NonNull
  public final LinearLayout frameLayout;

  @NonNull
  public final EditText lightNumber;

  @NonNull
  public final Button lightSet;

  @NonNull
  public final LinearLayout linEdit;

  @NonNull
  public final LinearLayout linEdit1;

  @NonNull
  public final LinearLayout linVoiceWake;

  /**
   * Typed as plain View because bind stores the line4 lookup without a cast, so the layout may use
   * any view class under that id.
   */
  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final Button mediaChannel;

  @NonNull
  public final SkinSwitch notReconnectRdp;

  @NonNull
  public final RadioGroup radioGroupSkin;

  @NonNull
  public final RadioButton radioSkinAuto;

  @NonNull
  public final RadioButton radioSkinDay;

  @NonNull
  public final RadioButton radioSkinNight;

  @NonNull
  public final RadioButton radioSkinSystem;

  /**
   * Holds a nested binding rather than a view: bind finds the rel_comm_top view, passes it to
   * CommTopLayoutBinding.bind and keeps only the result, so the views inside it are reached
   * through this object.
   */
  @NonNull
  public final CommTopLayoutBinding relCommTop;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final SeekBar seekBar2;

  @NonNull
  public final SeekBar seekBar3;

  @NonNull
  public final SeekBar seekbarVoiceWake;

  @NonNull
  public final SeekBar seekbarVoiceWakeFm;

  @NonNull
  public final SeekBar seekbarVoiceWakeMusic;

  @NonNull
  public final TextView textSkinMode;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView52;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView85;

  @NonNull
  public final TextView textView86;

  @NonNull
  public final TextView textViewVoiceWake;

  @NonNull
  public final TextView textViewVoiceWakeFm;

  @NonNull
  public final TextView textViewVoiceWakeMusic;

  @NonNull
  public final Button updateAudio;

  @NonNull
  public final SkinSwitch useDevServer;

  /**
   * Like line4 and line5, kept as plain View, so changing the widget class under view8 in the
   * layout needs no change here.
   */
  @NonNull
  public final View view8;

  /**
   * Private so that instances come only from bind, after all lookups have succeeded. Parameters
   * follow the field order, and bind passes its arguments in that same order. Many neighbours
   * share a type (thirteen parameters are TextView), so swapping two of them still compiles but
   * wires each field to the other view.
   */
  private ActivitySettingOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull SkinSwitch autoPowerSwitch, @NonNull LinearLayout beepVolume,
      @NonNull Button callChannel, @NonNull CheckBox cbRdpUseCustomSetting,
      @NonNull CheckBox cbUseRdp, @NonNull ConstraintLayout controlLayout,
      @NonNull FrameLayout debugLayout, @NonNull ConstraintLayout debugSetting,
      @NonNull Button delWxData, @NonNull EditText editIp, @NonNull EditText editPort,
      @NonNull EditText editRdpIp, @NonNull EditText editRdpName, @NonNull EditText editRdpPassword,
      @NonNull SkinSwitch enableButton, @NonNull SkinSwitch enableGestureWake,
      @NonNull SkinSwitch enableVoiceWake, @NonNull LinearLayout frameLayout,
      @NonNull EditText lightNumber, @NonNull Button lightSet, @NonNull LinearLayout linEdit,
      @NonNull LinearLayout linEdit1, @NonNull LinearLayout linVoiceWake, @NonNull View line4,
      @NonNull View line5, @NonNull Button mediaChannel, @NonNull SkinSwitch notReconnectRdp,
      @NonNull RadioGroup radioGroupSkin, @NonNull RadioButton radioSkinAuto,
      @NonNull RadioButton radioSkinDay, @NonNull RadioButton radioSkinNight,
      @NonNull RadioButton radioSkinSystem, @NonNull CommTopLayoutBinding relCommTop,
      @NonNull ScrollView scrollView2, @NonNull SeekBar seekBar2, @NonNull SeekBar seekBar3,
      @NonNull SeekBar seekbarVoiceWake, @NonNull SeekBar seekbarVoiceWakeFm,
      @NonNull SeekBar seekbarVoiceWakeMusic, @NonNull TextView textSkinMode,
      @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13,
      @NonNull TextView textView39, @NonNull TextView textView51, @NonNull TextView textView52,
      @NonNull TextView textView6, @NonNull TextView textView85, @NonNull TextView textView86,
      @NonNull TextView textViewVoiceWake, @NonNull TextView textViewVoiceWakeFm,
      @NonNull TextView textViewVoiceWakeMusic, @NonNull Button updateAudio,
      @NonNull SkinSwitch useDevServer, @NonNull View view8) {
    // Each assignment stores a reference only; the views stay part of the tree under rootView and
    // live as long as that tree does.
    this.rootView = rootView;
    this.autoPowerSwitch = autoPowerSwitch;
    this.beepVolume = beepVolume;
    this.callChannel = callChannel;
    this.cbRdpUseCustomSetting = cbRdpUseCustomSetting;
    this.cbUseRdp = cbUseRdp;
    this.controlLayout = controlLayout;
    this.debugLayout = debugLayout;
    this.debugSetting = debugSetting;
    this.delWxData = delWxData;
    this.editIp = editIp;
    this.editPort = editPort;
    this.editRdpIp = editRdpIp;
    this.editRdpName = editRdpName;
    this.editRdpPassword = editRdpPassword;
    this.enableButton = enableButton;
    this.enableGestureWake = enableGestureWake;
    this.enableVoiceWake = enableVoiceWake;
    this.frameLayout = frameLayout;
    this.lightNumber = lightNumber;
    this.lightSet = lightSet;
    this.linEdit = linEdit;
    this.linEdit1 = linEdit1;
    this.linVoiceWake = linVoiceWake;
    this.line4 = line4;
    this.line5 = line5;
    this.mediaChannel = mediaChannel;
    this.notReconnectRdp = notReconnectRdp;
    this.radioGroupSkin = radioGroupSkin;
    this.radioSkinAuto = radioSkinAuto;
    this.radioSkinDay = radioSkinDay;
    this.radioSkinNight = radioSkinNight;
    this.radioSkinSystem = radioSkinSystem;
    this.relCommTop = relCommTop;
    this.scrollView2 = scrollView2;
    this.seekBar2 = seekBar2;
    this.seekBar3 = seekBar3;
    this.seekbarVoiceWake = seekbarVoiceWake;
    this.seekbarVoiceWakeFm = seekbarVoiceWakeFm;
    this.seekbarVoiceWakeMusic = seekbarVoiceWakeMusic;
    this.textSkinMode = textSkinMode;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView39 = textView39;
    this.textView51 = textView51;
    this.textView52 = textView52;
    this.textView6 = textView6;
    this.textView85 = textView85;
    this.textView86 = textView86;
    this.textViewVoiceWake = textViewVoiceWake;
    this.textViewVoiceWakeFm = textViewVoiceWakeFm;
    this.textViewVoiceWakeMusic = textViewVoiceWakeMusic;
    this.updateAudio = updateAudio;
    this.useDevServer = useDevServer;
    this.view8 = view8;
  }

  /**
   * Returns the view bind received, not a copy, so adding it to a window or parent shows every
   * view this binding refers to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflater has nothing to build
   * LayoutParams from, so the layout_ attributes of the layout's top element are dropped, and
   * whoever later adds the root must supply its own.
   */
  @NonNull
  public static ActivitySettingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is then used to
   * call addView. The inflater itself is always told not to attach, since attaching there would
   * make it return the parent instead of the new root; adding the view afterwards lets bind work
   * on the layout's own root.
   */
  @NonNull
  public static ActivitySettingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even without attaching, lets the inflater turn the top element's layout_
    // attributes into LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.activity_setting_option, parent, false);
    if (attachToParent) {
      // Runs before bind, so if bind throws, the view is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout, not only one just inflated. It throws
   * NullPointerException when a required id is absent, and ClassCastException when a found view or
   * the root has a different class than expected.
   */
  @NonNull
  public static ActivitySettingOptionBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the id of the lookup that
    // failed, which the code after the block turns into the message.
    int id;
    // Labeled block used as an early exit: every break jumps past the return to the throw, and the
    // return inside is the only way out that does not throw. Lookups run top to bottom, so only
    // the first absent id is reported; with both beep_volume and edit_ip absent, id stops at
    // R.id.beep_volume and the later lookups never run.
    missingId: {
      id = R.id.auto_power_switch;
      // findViewById checks rootView itself and then its descendants, and returns null when no
      // view has the id. The cast runs before the null test, but casting null succeeds, so an
      // absent view reaches the break rather than a ClassCastException.
      SkinSwitch autoPowerSwitch = (SkinSwitch) rootView.findViewById(id);
      if (autoPowerSwitch == null) {
        break missingId;
      }

      id = R.id.beep_volume;
      LinearLayout beepVolume = (LinearLayout) rootView.findViewById(id);
      if (beepVolume == null) {
        break missingId;
      }

      id = R.id.call_channel;
      Button callChannel = (Button) rootView.findViewById(id);
      if (callChannel == null) {
        break missingId;
      }

      id = R.id.cb_rdp_use_custom_setting;
      CheckBox cbRdpUseCustomSetting = (CheckBox) rootView.findViewById(id);
      if (cbRdpUseCustomSetting == null) {
        break missingId;
      }

      id = R.id.cb_use_rdp;
      CheckBox cbUseRdp = (CheckBox) rootView.findViewById(id);
      if (cbUseRdp == null) {
        break missingId;
      }

      id = R.id.control_layout;
      ConstraintLayout controlLayout = (ConstraintLayout) rootView.findViewById(id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.debug_layout;
      FrameLayout debugLayout = (FrameLayout) rootView.findViewById(id);
      if (debugLayout == null) {
        break missingId;
      }

      id = R.id.debug_setting;
      ConstraintLayout debugSetting = (ConstraintLayout) rootView.findViewById(id);
      if (debugSetting == null) {
        break missingId;
      }

      id = R.id.del_wx_data;
      Button delWxData = (Button) rootView.findViewById(id);
      if (delWxData == null) {
        break missingId;
      }

      id = R.id.edit_ip;
      EditText editIp = (EditText) rootView.findViewById(id);
      if (editIp == null) {
        break missingId;
      }

      id = R.id.edit_port;
      EditText editPort = (EditText) rootView.findViewById(id);
      if (editPort == null) {
        break missingId;
      }

      id = R.id.edit_rdp_ip;
      EditText editRdpIp = (EditText) rootView.findViewById(id);
      if (editRdpIp == null) {
        break missingId;
      }

      id = R.id.edit_rdp_name;
      EditText editRdpName = (EditText) rootView.findViewById(id);
      if (editRdpName == null) {
        break missingId;
      }

      id = R.id.edit_rdp_password;
      EditText editRdpPassword = (EditText) rootView.findViewById(id);
      if (editRdpPassword == null) {
        break missingId;
      }

      id = R.id.enable_button;
      SkinSwitch enableButton = (SkinSwitch) rootView.findViewById(id);
      if (enableButton == null) {
        break missingId;
      }

      id = R.id.enable_gesture_wake;
      SkinSwitch enableGestureWake = (SkinSwitch) rootView.findViewById(id);
      if (enableGestureWake == null) {
        break missingId;
      }

      id = R.id.enable_voice_wake;
      SkinSwitch enableVoiceWake = (SkinSwitch) rootView.findViewById(id);
      if (enableVoiceWake == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      LinearLayout frameLayout = (LinearLayout) rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.light_number;
      EditText lightNumber = (EditText) rootView.findViewById(id);
      if (lightNumber == null) {
        break missingId;
      }

      id = R.id.light_set;
      Button lightSet = (Button) rootView.findViewById(id);
      if (lightSet == null) {
        break missingId;
      }

      id = R.id.lin_edit;
      LinearLayout linEdit = (LinearLayout) rootView.findViewById(id);
      if (linEdit == null) {
        break missingId;
      }

      id = R.id.lin_edit1;
      LinearLayout linEdit1 = (LinearLayout) rootView.findViewById(id);
      if (linEdit1 == null) {
        break missingId;
      }

      id = R.id.lin_voice_wake;
      LinearLayout linVoiceWake = (LinearLayout) rootView.findViewById(id);
      if (linVoiceWake == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.media_channel;
      Button mediaChannel = (Button) rootView.findViewById(id);
      if (mediaChannel == null) {
        break missingId;
      }

      id = R.id.not_reconnect_rdp;
      SkinSwitch notReconnectRdp = (SkinSwitch) rootView.findViewById(id);
      if (notReconnectRdp == null) {
        break missingId;
      }

      id = R.id.radio_group_skin;
      // The group and its four radio buttons are each looked up from rootView rather than from the
      // group, so each button only needs to be somewhere under the root.
      RadioGroup radioGroupSkin = (RadioGroup) rootView.findViewById(id);
      if (radioGroupSkin == null) {
        break missingId;
      }

      id = R.id.radio_skin_auto;
      RadioButton radioSkinAuto = (RadioButton) rootView.findViewById(id);
      if (radioSkinAuto == null) {
        break missingId;
      }

      id = R.id.radio_skin_day;
      RadioButton radioSkinDay = (RadioButton) rootView.findViewById(id);
      if (radioSkinDay == null) {
        break missingId;
      }

      id = R.id.radio_skin_night;
      RadioButton radioSkinNight = (RadioButton) rootView.findViewById(id);
      if (radioSkinNight == null) {
        break missingId;
      }

      id = R.id.radio_skin_system;
      RadioButton radioSkinSystem = (RadioButton) rootView.findViewById(id);
      if (radioSkinSystem == null) {
        break missingId;
      }

      id = R.id.rel_comm_top;
      // Found as a plain View and checked for null before wrapping, so an absent rel_comm_top is
      // reported under its own id rather than failing inside the nested bind.
      View relCommTop = rootView.findViewById(id);
      if (relCommTop == null) {
        break missingId;
      }
      // Anything CommTopLayoutBinding.bind throws for its inner views is not caught here and
      // leaves this bind directly; id then still holds R.id.rel_comm_top, but the message below is
      // not built for that case.
      CommTopLayoutBinding binding_relCommTop = CommTopLayoutBinding.bind(relCommTop);

      id = R.id.scrollView2;
      ScrollView scrollView2 = (ScrollView) rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.seekBar2;
      SeekBar seekBar2 = (SeekBar) rootView.findViewById(id);
      if (seekBar2 == null) {
        break missingId;
      }

      id = R.id.seekBar3;
      SeekBar seekBar3 = (SeekBar) rootView.findViewById(id);
      if (seekBar3 == null) {
        break missingId;
      }

      id = R.id.seekbar_voice_wake;
      SeekBar seekbarVoiceWake = (SeekBar) rootView.findViewById(id);
      if (seekbarVoiceWake == null) {
        break missingId;
      }

      id = R.id.seekbar_voice_wake_fm;
      SeekBar seekbarVoiceWakeFm = (SeekBar) rootView.findViewById(id);
      if (seekbarVoiceWakeFm == null) {
        break missingId;
      }

      id = R.id.seekbar_voice_wake_music;
      SeekBar seekbarVoiceWakeMusic = (SeekBar) rootView.findViewById(id);
      if (seekbarVoiceWakeMusic == null) {
        break missingId;
      }

      id = R.id.text_skin_mode;
      TextView textSkinMode = (TextView) rootView.findViewById(id);
      if (textSkinMode == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = (TextView) rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = (TextView) rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = (TextView) rootView.findViewById(id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView39;
      TextView textView39 = (TextView) rootView.findViewById(id);
      if (textView39 == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = (TextView) rootView.findViewById(id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.textView52;
      TextView textView52 = (TextView) rootView.findViewById(id);
      if (textView52 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = (TextView) rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView85;
      TextView textView85 = (TextView) rootView.findViewById(id);
      if (textView85 == null) {
        break missingId;
      }

      id = R.id.textView86;
      TextView textView86 = (TextView) rootView.findViewById(id);
      if (textView86 == null) {
        break missingId;
      }

      id = R.id.textView_voice_wake;
      TextView textViewVoiceWake = (TextView) rootView.findViewById(id);
      if (textViewVoiceWake == null) {
        break missingId;
      }

      id = R.id.textView_voice_wake_fm;
      TextView textViewVoiceWakeFm = (TextView) rootView.findViewById(id);
      if (textViewVoiceWakeFm == null) {
        break missingId;
      }

      id = R.id.textView_voice_wake_music;
      TextView textViewVoiceWakeMusic = (TextView) rootView.findViewById(id);
      if (textViewVoiceWakeMusic == null) {
        break missingId;
      }

      id = R.id.update_audio;
      Button updateAudio = (Button) rootView.findViewById(id);
      if (updateAudio == null) {
        break missingId;
      }

      id = R.id.use_dev_server;
      SkinSwitch useDevServer = (SkinSwitch) rootView.findViewById(id);
      if (useDevServer == null) {
        break missingId;
      }

      id = R.id.view8;
      View view8 = rootView.findViewById(id);
      if (view8 == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a root that is not a RelativeLayout
      // passes every lookup and then fails with ClassCastException. The stored relCommTop is
      // binding_relCommTop, not the raw view.
      return new ActivitySettingOptionBinding((RelativeLayout) rootView, autoPowerSwitch,
          beepVolume, callChannel, cbRdpUseCustomSetting, cbUseRdp, controlLayout, debugLayout,
          debugSetting, delWxData, editIp, editPort, editRdpIp, editRdpName, editRdpPassword,
          enableButton, enableGestureWake, enableVoiceWake, frameLayout, lightNumber, lightSet,
          linEdit, linEdit1, linVoiceWake, line4, line5, mediaChannel, notReconnectRdp,
          radioGroupSkin, radioSkinAuto, radioSkinDay, radioSkinNight, radioSkinSystem,
          binding_relCommTop, scrollView2, seekBar2, seekBar3, seekbarVoiceWake, seekbarVoiceWakeFm,
          seekbarVoiceWakeMusic, textSkinMode, textView11, textView12, textView13, textView39,
          textView51, textView52, textView6, textView85, textView86, textViewVoiceWake,
          textViewVoiceWakeFm, textViewVoiceWakeMusic, updateAudio, useDevServer, view8);
    }
    // Turns the id into its full resource name, for example "com.melronia.carbot:id/edit_ip" when
    // edit_ip was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the full resource name. The exception is unchecked,
    // so it also passes out of both inflate methods to their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

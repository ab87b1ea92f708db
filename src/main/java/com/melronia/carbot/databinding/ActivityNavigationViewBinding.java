/*
 * Turns the activity_navigation_view layout into one object that holds a final reference to each
 * required view. Calls run from inflate(inflater) to inflate(inflater, parent, attach), then to
 * bind(root), then to the private constructor: inflation builds the view tree, bind resolves each
 * ID against that tree, and the constructor stores the results. bind checks the IDs one at a time
 * and stops at the first lookup that returns null, throwing a NullPointerException that names that
 * ID, so an instance exists only when every view was found. The object keeps no other state; once
 * built it hands out the same references.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;

// 视图绑定类，负责将布局文件与 Java 代码绑定，简化视图访问。
public final class ActivityNavigationViewBinding implements ViewBinding {  // public final 类：该类被定义为 public（对外开放），final（不能被继承）。 ViewBinding：这是一个 AndroidX 提供的接口，实现视图绑定。
    // 类的主要职责是与 activity_navigation_view.xml 布局文件绑定，提供用于访问布局中视图的字段。通过这个类，你可以轻松引用布局中的视图，如按钮、文本框等，
    // 以便在 Activity 和 Fragment 中操作它们。
    @NonNull
    private final ConstraintLayout rootView; // @NonNull：这是一个注解，表示该变量是非空的。
    // 声明了一个 ConstraintLayout 类型的变量 rootView，表示整个布局的根视图。
    // final：该变量一旦赋值后就不能再更改，确保它始终指向同一 ConstraintLayout 实例。

    @NonNull
    public final RadioButton autoMode; // 这些字段代表布局中的不同视图元素，分别对应 XML 文件中的特定视图。

    /**
     * Each field's declared type is the type bind casts its lookup result to. Changing a type here
     * requires the layout element with that ID to be that type or a subclass.
     */
    @NonNull
    public final ToggleButton avoidHighSpeed;

    @NonNull
    public final ImageView backHome;

    @NonNull
    public final RelativeLayout backHomeLayout;

    @NonNull
    public final RadioButton callChannel;

    @NonNull
    public final RadioButton closeBroadcast;

    @NonNull
    public final ToggleButton congestion;

    @NonNull
    public final ToggleButton cost;

    @NonNull
    public final RadioButton darkMode;

    @NonNull
    public final RadioButton detailedBroadcast;

    @NonNull
    public final Button exit;

    @NonNull
    public final ConstraintLayout exitLayout;

    @NonNull
    public final TextView exitText;

    @NonNull
    public final ToggleButton highSpeed;

    @NonNull
    public final RadioButton lightMode;

    @NonNull
    public final TextView limitLength;

    @NonNull
    public final TextView limitSpeed;

    @NonNull
    public final LinearLayout linearLayout2;

    /**
     * Declared as a RadioGroup even though its ID reads linearLayout3. bind casts the found view
     * to this type, so the element with this ID must be a RadioGroup or a subclass, or binding
     * fails with a ClassCastException.
     */
    @NonNull
    public final RadioGroup linearLayout3;

    @NonNull
    public final LinearLayout linearLayout4;

    /**
     * Also a RadioGroup, under the same cast rule as linearLayout3.
     */
    @NonNull
    public final RadioGroup linearLayout5;

    @NonNull
    public final LinearLayout linearLayout7;

    @NonNull
    public final LinearLayout linearLayout8;

    /**
     * Also a RadioGroup, under the same cast rule as linearLayout3.
     */
    @NonNull
    public final RadioGroup linearLayout9;

    /**
     * Held as a plain View, so bind accepts any view type for this ID. Callers get only the View
     * API unless they cast it themselves.
     */
    @NonNull
    public final View maskView;

    @NonNull
    public final RadioButton mediaChannel;

    @NonNull
    public final ImageView naviExit;

    @NonNull
    public final LinearLayout naviInfoLayout;

    @NonNull
    public final TextView naviInfoText;

    @NonNull
    public final ConstraintLayout naviLimitLayout;

    @NonNull
    public final ImageView naviSetting;

    @NonNull
    public final Button naviSettingConfirm;

    @NonNull
    public final RelativeLayout naviSettingLayout;

    @NonNull
    public final LinearLayout naviViewWrapper;

    @NonNull
    public final Button notExit;

    @NonNull
    public final ConstraintLayout serviceArea;

    @NonNull
    public final ConstraintLayout serviceAreaNext;

    @NonNull
    public final TextView serviceDis;

    @NonNull
    public final TextView serviceName;

    @NonNull
    public final TextView serviceNextDis;

    @NonNull
    public final ConstraintLayout settingLayout;

    @NonNull
    public final RadioButton simpleBroadcast;

    @NonNull
    public final TextView textView17;

    @NonNull
    public final TextView textView18;

    @NonNull
    public final TextView textView39;

    @NonNull
    public final TextView textView50;

    @NonNull
    public final TextView textView54;

    @NonNull
    public final TextView textView55;

    @NonNull
    public final TextView textView62;

    @NonNull
    public final TextView textView85;

    @NonNull
    public final TextView textView86;

    @NonNull
    public final TextView textView87;

    /**
     * Like maskView, this and the other viewN fields are plain View references, so only the
     * presence of the ID is checked.
     */
    @NonNull
    public final View view18;

    @NonNull
    public final View view19;

    @NonNull
    public final View view6;

    @NonNull
    public final View view7;

    @NonNull
    public final View view9;

    private ActivityNavigationViewBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull RadioButton autoMode, @NonNull ToggleButton avoidHighSpeed,
                                          @NonNull ImageView backHome, @NonNull RelativeLayout backHomeLayout,
                                          @NonNull RadioButton callChannel, @NonNull RadioButton closeBroadcast,
                                          @NonNull ToggleButton congestion, @NonNull ToggleButton cost,
                                          @NonNull RadioButton darkMode,
                                          @NonNull RadioButton detailedBroadcast, @NonNull Button exit,
                                          @NonNull ConstraintLayout exitLayout, @NonNull TextView exitText,
                                          @NonNull ToggleButton highSpeed,
                                          @NonNull RadioButton lightMode, @NonNull TextView limitLength,
                                          @NonNull TextView limitSpeed, @NonNull LinearLayout linearLayout2,
                                          @NonNull RadioGroup linearLayout3, @NonNull LinearLayout linearLayout4,
                                          @NonNull RadioGroup linearLayout5, @NonNull LinearLayout linearLayout7,
                                          @NonNull LinearLayout linearLayout8,
                                          @NonNull RadioGroup linearLayout9, @NonNull View maskView,
                                          @NonNull RadioButton mediaChannel, @NonNull ImageView naviExit,
                                          @NonNull LinearLayout naviInfoLayout, @NonNull TextView naviInfoText,
                                          @NonNull ConstraintLayout naviLimitLayout,
                                          @NonNull ImageView naviSetting, @NonNull Button naviSettingConfirm,
                                          @NonNull RelativeLayout naviSettingLayout,
                                          @NonNull LinearLayout naviViewWrapper, @NonNull Button notExit,
                                          @NonNull ConstraintLayout serviceArea,
                                          @NonNull ConstraintLayout serviceAreaNext,
                                          @NonNull TextView serviceDis, @NonNull TextView serviceName,
                                          @NonNull TextView serviceNextDis,
                                          @NonNull ConstraintLayout settingLayout, @NonNull RadioButton simpleBroadcast,
                                          @NonNull TextView textView17, @NonNull TextView textView18,
                                          @NonNull TextView textView39,
                                          @NonNull TextView textView50, @NonNull TextView textView54,
                                          @NonNull TextView textView55, @NonNull TextView textView62,
                                          @NonNull TextView textView85,
                                          @NonNull TextView textView86, @NonNull TextView textView87,
                                          @NonNull View view18, @NonNull View view19, @NonNull View view6,
                                          @NonNull View view7,
                                          @NonNull View view9) {
        // Plain assignments only, with no listeners or view state set up here. The binding
        // reflects whatever state the views had when bind ran.
        this.rootView = rootView;
        this.autoMode = autoMode;
        this.avoidHighSpeed = avoidHighSpeed;
        this.backHome = backHome;
        this.backHomeLayout = backHomeLayout;
        this.callChannel = callChannel;
        this.closeBroadcast = closeBroadcast;
        this.congestion = congestion;
        this.cost = cost;
        this.darkMode = darkMode;
        this.detailedBroadcast = detailedBroadcast;
        this.exit = exit;
        this.exitLayout = exitLayout;
        this.exitText = exitText;
        this.highSpeed = highSpeed;
        this.lightMode = lightMode;
        this.limitLength = limitLength;
        this.limitSpeed = limitSpeed;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout4 = linearLayout4;
        this.linearLayout5 = linearLayout5;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.linearLayout9 = linearLayout9;
        this.maskView = maskView;
        this.mediaChannel = mediaChannel;
        this.naviExit = naviExit;
        this.naviInfoLayout = naviInfoLayout;
        this.naviInfoText = naviInfoText;
        this.naviLimitLayout = naviLimitLayout;
        this.naviSetting = naviSetting;
        this.naviSettingConfirm = naviSettingConfirm;
        this.naviSettingLayout = naviSettingLayout;
        this.naviViewWrapper = naviViewWrapper;
        this.notExit = notExit;
        this.serviceArea = serviceArea;
        this.serviceAreaNext = serviceAreaNext;
        this.serviceDis = serviceDis;
        this.serviceName = serviceName;
        this.serviceNextDis = serviceNextDis;
        this.settingLayout = settingLayout;
        this.simpleBroadcast = simpleBroadcast;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView39 = textView39;
        this.textView50 = textView50;
        this.textView54 = textView54;
        this.textView55 = textView55;
        this.textView62 = textView62;
        this.textView85 = textView85;
        this.textView86 = textView86;
        this.textView87 = textView87;
        this.view18 = view18;
        this.view19 = view19;
        this.view6 = view6;
        this.view7 = view7;
        this.view9 = view9;
    }

    /**
     * Implements ViewBinding with the return type narrowed to ConstraintLayout. This matches the
     * cast bind applies to the root, so callers get ConstraintLayout methods without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Always the exact instance passed to bind; this call never re-inflates or re-looks-up
        // anything.
        return rootView;
    }

    /**
     * Overload for a root that is not yet placed in any container. The caller must attach the
     * returned getRoot() wherever it is to be shown.
     */
    @NonNull
    public static ActivityNavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no container to build the root's layout parameters
        // from. The root's own layout_ attributes are therefore not applied until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Main inflate path. parent may be null only when attachToParent is false, because the attach
     * step calls parent.addView directly.
     */
    @NonNull
    public static ActivityNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false even when attaching is requested. The parent still
        // supplies layout params for the root, but inflate returns the layout's own root instead
        // of the parent, and bind needs that root to cast it to ConstraintLayout and search it.
        View root = inflater.inflate(R.layout.activity_navigation_view, parent, false);
        // Attaching is done by hand after inflation, which adds the root as the last child of
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach. If a view is missing, the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    /**
     * Resolves each required ID with findViewById on rootView, which searches rootView and all its
     * descendants. This also works on a view inflated elsewhere, as long as its tree holds every
     * ID and its root is a ConstraintLayout.
     */
    @NonNull
    public static ActivityNavigationViewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed, which is all the error path needs.
        int id;
        // A labeled block used as a forward jump. Any break missingId skips the remaining lookups
        // and the return, and lands on the error path below. The block ends in a return, so the
        // success path never falls through to that error path.
        missingId: {
            // Each step stores the ID in id before looking it up, which is what lets the error
            // message name the right view. findViewById is generic, so assigning its result to
            // RadioButton inserts a runtime cast. A view of another type under this ID throws
            // ClassCastException instead of yielding null.
            id = R.id.auto_mode;
            RadioButton autoMode = rootView.findViewById(id);
            // Null means the ID is absent from this tree. That aborts the whole bind instead of
            // leaving a null field behind.
            if (autoMode == null) {
                break missingId;
            }

            id = R.id.avoid_high_speed;
            ToggleButton avoidHighSpeed = rootView.findViewById(id);
            if (avoidHighSpeed == null) {
                break missingId;
            }

            id = R.id.back_home;
            ImageView backHome = rootView.findViewById(id);
            if (backHome == null) {
                break missingId;
            }

            // Container views follow the same abort rule as leaf widgets. A layout that lacks
            // back_home_layout fails here even if the views inside it are present.
            id = R.id.back_home_layout;
            RelativeLayout backHomeLayout = rootView.findViewById(id);
            if (backHomeLayout == null) {
                break missingId;
            }

            id = R.id.call_channel;
            RadioButton callChannel = rootView.findViewById(id);
            if (callChannel == null) {
                break missingId;
            }

            id = R.id.close_broadcast;
            RadioButton closeBroadcast = rootView.findViewById(id);
            if (closeBroadcast == null) {
                break missingId;
            }

            id = R.id.congestion;
            ToggleButton congestion = rootView.findViewById(id);
            if (congestion == null) {
                break missingId;
            }

            id = R.id.cost;
            ToggleButton cost = rootView.findViewById(id);
            if (cost == null) {
                break missingId;
            }

            id = R.id.dark_mode;
            RadioButton darkMode = rootView.findViewById(id);
            if (darkMode == null) {
                break missingId;
            }

            id = R.id.detailed_broadcast;
            RadioButton detailedBroadcast = rootView.findViewById(id);
            if (detailedBroadcast == null) {
                break missingId;
            }

            // IDs are checked in the same order as the fields are declared. When several are
            // missing, only the first in this order is reported; for example, exit is reported
            // ahead of exit_layout.
            id = R.id.exit;
            Button exit = rootView.findViewById(id);
            if (exit == null) {
                break missingId;
            }

            id = R.id.exit_layout;
            ConstraintLayout exitLayout = rootView.findViewById(id);
            if (exitLayout == null) {
                break missingId;
            }

            id = R.id.exit_text;
            TextView exitText = rootView.findViewById(id);
            if (exitText == null) {
                break missingId;
            }

            id = R.id.high_speed;
            ToggleButton highSpeed = rootView.findViewById(id);
            if (highSpeed == null) {
                break missingId;
            }

            id = R.id.light_mode;
            RadioButton lightMode = rootView.findViewById(id);
            if (lightMode == null) {
                break missingId;
            }

            id = R.id.limit_length;
            TextView limitLength = rootView.findViewById(id);
            if (limitLength == null) {
                break missingId;
            }

            id = R.id.limit_speed;
            TextView limitSpeed = rootView.findViewById(id);
            if (limitSpeed == null) {
                break missingId;
            }

            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = rootView.findViewById(id);
            if (linearLayout2 == null) {
                break missingId;
            }

            // Cast to RadioGroup. If this ID sat on a plain LinearLayout, the cast would throw
            // ClassCastException, which leaves bind directly without the missing-ID message.
            id = R.id.linearLayout3;
            RadioGroup linearLayout3 = rootView.findViewById(id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.linearLayout4;
            LinearLayout linearLayout4 = rootView.findViewById(id);
            if (linearLayout4 == null) {
                break missingId;
            }

            id = R.id.linearLayout5;
            RadioGroup linearLayout5 = rootView.findViewById(id);
            if (linearLayout5 == null) {
                break missingId;
            }

            id = R.id.linearLayout7;
            LinearLayout linearLayout7 = rootView.findViewById(id);
            if (linearLayout7 == null) {
                break missingId;
            }

            id = R.id.linearLayout8;
            LinearLayout linearLayout8 = rootView.findViewById(id);
            if (linearLayout8 == null) {
                break missingId;
            }

            id = R.id.linearLayout9;
            RadioGroup linearLayout9 = rootView.findViewById(id);
            if (linearLayout9 == null) {
                break missingId;
            }

            // Plain View type, so any widget under mask_view is accepted; only its absence makes
            // bind fail.
            id = R.id.mask_view;
            View maskView = rootView.findViewById(id);
            if (maskView == null) {
                break missingId;
            }

            id = R.id.media_channel;
            RadioButton mediaChannel = rootView.findViewById(id);
            if (mediaChannel == null) {
                break missingId;
            }

            id = R.id.navi_exit;
            ImageView naviExit = rootView.findViewById(id);
            if (naviExit == null) {
                break missingId;
            }

            id = R.id.navi_info_layout;
            LinearLayout naviInfoLayout = rootView.findViewById(id);
            if (naviInfoLayout == null) {
                break missingId;
            }

            id = R.id.navi_info_text;
            TextView naviInfoText = rootView.findViewById(id);
            if (naviInfoText == null) {
                break missingId;
            }

            id = R.id.navi_limit_layout;
            ConstraintLayout naviLimitLayout = rootView.findViewById(id);
            if (naviLimitLayout == null) {
                break missingId;
            }

            id = R.id.navi_setting;
            ImageView naviSetting = rootView.findViewById(id);
            if (naviSetting == null) {
                break missingId;
            }

            id = R.id.navi_setting_confirm;
            Button naviSettingConfirm = rootView.findViewById(id);
            if (naviSettingConfirm == null) {
                break missingId;
            }

            id = R.id.navi_setting_layout;
            RelativeLayout naviSettingLayout = rootView.findViewById(id);
            if (naviSettingLayout == null) {
                break missingId;
            }

            id = R.id.navi_view_wrapper;
            LinearLayout naviViewWrapper = rootView.findViewById(id);
            if (naviViewWrapper == null) {
                break missingId;
            }

            id = R.id.not_exit;
            Button notExit = rootView.findViewById(id);
            if (notExit == null) {
                break missingId;
            }

            id = R.id.service_area;
            ConstraintLayout serviceArea = rootView.findViewById(id);
            if (serviceArea == null) {
                break missingId;
            }

            id = R.id.service_area_next;
            ConstraintLayout serviceAreaNext = rootView.findViewById(id);
            if (serviceAreaNext == null) {
                break missingId;
            }

            id = R.id.service_dis;
            TextView serviceDis = rootView.findViewById(id);
            if (serviceDis == null) {
                break missingId;
            }

            id = R.id.service_name;
            TextView serviceName = rootView.findViewById(id);
            if (serviceName == null) {
                break missingId;
            }

            id = R.id.service_next_dis;
            TextView serviceNextDis = rootView.findViewById(id);
            if (serviceNextDis == null) {
                break missingId;
            }

            id = R.id.setting_layout;
            ConstraintLayout settingLayout = rootView.findViewById(id);
            if (settingLayout == null) {
                break missingId;
            }

            id = R.id.simple_broadcast;
            RadioButton simpleBroadcast = rootView.findViewById(id);
            if (simpleBroadcast == null) {
                break missingId;
            }

            // The TextView lookups all cast the same way. Each ID still needs its own null check,
            // because any one of them missing must abort bind.
            id = R.id.textView17;
            TextView textView17 = rootView.findViewById(id);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.textView18;
            TextView textView18 = rootView.findViewById(id);
            if (textView18 == null) {
                break missingId;
            }

            id = R.id.textView39;
            TextView textView39 = rootView.findViewById(id);
            if (textView39 == null) {
                break missingId;
            }

            id = R.id.textView50;
            TextView textView50 = rootView.findViewById(id);
            if (textView50 == null) {
                break missingId;
            }

            id = R.id.textView54;
            TextView textView54 = rootView.findViewById(id);
            if (textView54 == null) {
                break missingId;
            }

            id = R.id.textView55;
            TextView textView55 = rootView.findViewById(id);
            if (textView55 == null) {
                break missingId;
            }

            id = R.id.textView62;
            TextView textView62 = rootView.findViewById(id);
            if (textView62 == null) {
                break missingId;
            }

            id = R.id.textView85;
            TextView textView85 = rootView.findViewById(id);
            if (textView85 == null) {
                break missingId;
            }

            id = R.id.textView86;
            TextView textView86 = rootView.findViewById(id);
            if (textView86 == null) {
                break missingId;
            }

            id = R.id.textView87;
            TextView textView87 = rootView.findViewById(id);
            if (textView87 == null) {
                break missingId;
            }

            id = R.id.view18;
            View view18 = rootView.findViewById(id);
            if (view18 == null) {
                break missingId;
            }

            id = R.id.view19;
            View view19 = rootView.findViewById(id);
            if (view19 == null) {
                break missingId;
            }

            id = R.id.view6;
            View view6 = rootView.findViewById(id);
            if (view6 == null) {
                break missingId;
            }

            id = R.id.view7;
            View view7 = rootView.findViewById(id);
            if (view7 == null) {
                break missingId;
            }

            // Last lookup. If view9 is the only absent view, every earlier lookup has already run,
            // and id holds R.id.view9 when the block is left.
            id = R.id.view9;
            View view9 = rootView.findViewById(id);
            if (view9 == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null. The root cast assumes the
            // layout's root element is a ConstraintLayout; with another root type it throws
            // ClassCastException even though all child views were found.
            return new ActivityNavigationViewBinding((ConstraintLayout) rootView, autoMode, avoidHighSpeed,
                    backHome, backHomeLayout, callChannel, closeBroadcast, congestion, cost, darkMode,
                    detailedBroadcast, exit, exitLayout, exitText, highSpeed, lightMode, limitLength, limitSpeed,
                    linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout7, linearLayout8,
                    linearLayout9, maskView, mediaChannel, naviExit, naviInfoLayout, naviInfoText, naviLimitLayout,
                    naviSetting, naviSettingConfirm, naviSettingLayout, naviViewWrapper, notExit, serviceArea,
                    serviceAreaNext, serviceDis, serviceName, serviceNextDis, settingLayout, simpleBroadcast,
                    textView17, textView18, textView39, textView50, textView54, textView55, textView62, textView85,
                    textView86, textView87, view18, view19, view6, view7, view9);
        }
        // Turns the numeric ID into its resource name in package:type/entry form, for example one
        // ending in id/back_home. The message then names the view instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object.
        // For a missing back_home, the message is "Missing required view with ID: " followed by
        // that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

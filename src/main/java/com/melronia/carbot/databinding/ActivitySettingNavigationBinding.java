/*
 * Binds the widgets of the activity_setting_navigation layout into typed final fields so callers
 * reach each one without repeating lookups. An instance comes from inflate, which inflates the
 * layout and then calls bind, or from bind directly with a root that is already inflated. bind
 * looks up each required ID under the root in a fixed order and builds the object only when every
 * lookup succeeds; otherwise it throws, naming the first missing ID. The rel_comm_top view is
 * wrapped in its own CommTopLayoutBinding, and all fields are set once in the private constructor,
 * so an instance reflects the one view tree it was built from.
 */
package com.melronia.carbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melronia.carbot.R;
import com.melronia.carbot.view.CustomToggleButton;
import com.melronia.carbot.view.SkinSwitch;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; the root is typed as
 * LinearLayout because bind casts the view it receives to that type.
 */
public final class ActivitySettingNavigationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button autoMode;
    @NonNull
    public final CustomToggleButton avoidHighSpeed;
    @NonNull
    public final SkinSwitch avoidLimit;
    @NonNull
    public final Button btnBdNav;
    @NonNull
    public final Button btnGdNav;
    @NonNull
    public final Button closeBroadcast;
    @NonNull
    public final CustomToggleButton congestion;
    @NonNull
    public final CustomToggleButton cost;
    @NonNull
    public final Button darkMode;
    @NonNull
    public final Button detailedBroadcast;
    @NonNull
    public final SkinSwitch emulator;
    @NonNull
    public final LinearLayout frameLayout;
    @NonNull
    public final LinearLayout frameLayout1;
    @NonNull
    public final LinearLayout frameLayoutNav;
    @NonNull
    public final CustomToggleButton highSpeed;
    @NonNull
    public final Button lightMode;
    @NonNull
    public final LinearLayout linearLayout6;
    @NonNull
    public final CommTopLayoutBinding relCommTop;
    @NonNull
    public final ScrollView scrollView2;
    @NonNull
    public final Button simpleBroadcast;
    @NonNull
    public final SkinSwitch smartSetOut;
    @NonNull
    public final LinearLayout switchLayout;
    @NonNull
    public final TextView textView17;
    @NonNull
    public final TextView textView39;
    @NonNull
    public final TextView textView48;
    @NonNull
    public final TextView textView85;
    @NonNull
    public final TextView textView89;
    @NonNull
    public final View view10;
    @NonNull
    public final View view3;
    @NonNull
    public final View view4;
    @NonNull
    public final View view5;
    @NonNull
    public final View view6;
    @NonNull
    public final View view7;
    @NonNull
    public final View view8;
    @NonNull
    public final View view9;

    /**
     * Private, so the only way to get an instance is through bind; adding a view means adding a
     * field, a parameter here and a lookup in bind, with the argument order at the end of bind
     * kept in step with this parameter list.
     */
    private ActivitySettingNavigationBinding(@NonNull LinearLayout rootView, @NonNull Button autoMode,
                                             @NonNull CustomToggleButton avoidHighSpeed, @NonNull SkinSwitch avoidLimit, @NonNull Button btnBdNav,
                                             @NonNull Button btnGdNav, @NonNull Button closeBroadcast, @NonNull CustomToggleButton congestion,
                                             @NonNull CustomToggleButton cost, @NonNull Button darkMode, @NonNull Button detailedBroadcast,
                                             @NonNull SkinSwitch emulator, @NonNull LinearLayout frameLayout, @NonNull LinearLayout frameLayout1,
                                             @NonNull LinearLayout frameLayoutNav, @NonNull CustomToggleButton highSpeed,
                                             @NonNull Button lightMode, @NonNull LinearLayout linearLayout6,
                                             @NonNull CommTopLayoutBinding relCommTop, @NonNull ScrollView scrollView2,
                                             @NonNull Button simpleBroadcast, @NonNull SkinSwitch smartSetOut, @NonNull LinearLayout switchLayout,
                                             @NonNull TextView textView17, @NonNull TextView textView39, @NonNull TextView textView48,
                                             @NonNull TextView textView85, @NonNull TextView textView89, @NonNull View view10,
                                             @NonNull View view3, @NonNull View view4, @NonNull View view5, @NonNull View view6, @NonNull View view7,
                                             @NonNull View view8, @NonNull View view9) {
        this.rootView = rootView;
        this.autoMode = autoMode;
        this.avoidHighSpeed = avoidHighSpeed;
        this.avoidLimit = avoidLimit;
        this.btnBdNav = btnBdNav;
        this.btnGdNav = btnGdNav;
        this.closeBroadcast = closeBroadcast;
        this.congestion = congestion;
        this.cost = cost;
        this.darkMode = darkMode;
        this.detailedBroadcast = detailedBroadcast;
        this.emulator = emulator;
        this.frameLayout = frameLayout;
        this.frameLayout1 = frameLayout1;
        this.frameLayoutNav = frameLayoutNav;
        this.highSpeed = highSpeed;
        this.lightMode = lightMode;
        this.linearLayout6 = linearLayout6;
        this.relCommTop = relCommTop;
        this.scrollView2 = scrollView2;
        this.simpleBroadcast = simpleBroadcast;
        this.smartSetOut = smartSetOut;
        this.switchLayout = switchLayout;
        this.textView17 = textView17;
        this.textView39 = textView39;
        this.textView48 = textView48;
        this.textView85 = textView85;
        this.textView89 = textView89;
        this.view10 = view10;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that was passed to bind, already cast to LinearLayout.
        return rootView;
    }

    @NonNull
    public static ActivitySettingNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root is not added anywhere and the caller
        // places it, for example by passing getRoot to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout's own root and not
        // parent; with true it would return parent, and bind would then search and cast the wrong
        // view. Passing parent still lets the inflater build layout params for the root from it.
        View root = inflater.inflate(R.layout.activity_setting_navigation, parent, false);
        // Attachment is done by hand here, so attachToParent set to true needs a non-null parent,
        // because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of this layout's tree: every ID is searched beneath it, and it is
     * itself cast to LinearLayout at the end.
     */
    @NonNull
    public static ActivitySettingNavigationBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A failed lookup breaks out of this labeled block, skipping the constructor call and
        // falling through to the throw below; leaving the block any other way happens only through
        // the return at its end.
        missingId:
        {
            // id is set before each lookup, so if auto_mode is absent, id still holds
            // R.id.auto_mode when control reaches the throw and the message names that view.
            id = R.id.auto_mode;
            Button autoMode = rootView.findViewById(R.id.auto_mode);
            if (autoMode == null) {
                break missingId;
            }

            id = R.id.avoid_high_speed;
            CustomToggleButton avoidHighSpeed = rootView.findViewById(R.id.avoid_high_speed);
            if (avoidHighSpeed == null) {
                break missingId;
            }

            id = R.id.avoid_limit;
            SkinSwitch avoidLimit = rootView.findViewById(R.id.avoid_limit);
            if (avoidLimit == null) {
                break missingId;
            }

            id = R.id.btn_bd_nav;
            Button btnBdNav = rootView.findViewById(R.id.btn_bd_nav);
            if (btnBdNav == null) {
                break missingId;
            }

            id = R.id.btn_gd_nav;
            Button btnGdNav = rootView.findViewById(R.id.btn_gd_nav);
            if (btnGdNav == null) {
                break missingId;
            }

            id = R.id.close_broadcast;
            Button closeBroadcast = rootView.findViewById(R.id.close_broadcast);
            if (closeBroadcast == null) {
                break missingId;
            }

            id = R.id.congestion;
            CustomToggleButton congestion = rootView.findViewById(R.id.congestion);
            if (congestion == null) {
                break missingId;
            }

            id = R.id.cost;
            CustomToggleButton cost = rootView.findViewById(R.id.cost);
            if (cost == null) {
                break missingId;
            }

            id = R.id.dark_mode;
            Button darkMode = rootView.findViewById(R.id.dark_mode);
            if (darkMode == null) {
                break missingId;
            }

            id = R.id.detailed_broadcast;
            Button detailedBroadcast = rootView.findViewById(R.id.detailed_broadcast);
            if (detailedBroadcast == null) {
                break missingId;
            }

            id = R.id.emulator;
            SkinSwitch emulator = rootView.findViewById(R.id.emulator);
            if (emulator == null) {
                break missingId;
            }

            id = R.id.frame_layout;
            LinearLayout frameLayout = rootView.findViewById(R.id.frame_layout);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.frame_layout1;
            LinearLayout frameLayout1 = rootView.findViewById(R.id.frame_layout1);
            if (frameLayout1 == null) {
                break missingId;
            }

            id = R.id.frame_layout_nav;
            LinearLayout frameLayoutNav = rootView.findViewById(R.id.frame_layout_nav);
            if (frameLayoutNav == null) {
                break missingId;
            }

            id = R.id.high_speed;
            CustomToggleButton highSpeed = rootView.findViewById(R.id.high_speed);
            if (highSpeed == null) {
                break missingId;
            }

            id = R.id.light_mode;
            Button lightMode = rootView.findViewById(R.id.light_mode);
            if (lightMode == null) {
                break missingId;
            }

            id = R.id.linearLayout6;
            LinearLayout linearLayout6 = rootView.findViewById(R.id.linearLayout6);
            if (linearLayout6 == null) {
                break missingId;
            }

            id = R.id.rel_comm_top;
            // Looked up as a plain View because it is the root of an included layout; it has to
            // pass the null check before it is handed to CommTopLayoutBinding.bind.
            View relCommTop = rootView.findViewById(R.id.rel_comm_top);
            if (relCommTop == null) {
                break missingId;
            }
            // This nested bind runs right after its own lookup and before the remaining IDs are
            // checked, so it runs even if a later lookup in this method fails.
            CommTopLayoutBinding binding_relCommTop = CommTopLayoutBinding.bind(relCommTop);

            id = R.id.scrollView2;
            ScrollView scrollView2 = rootView.findViewById(R.id.scrollView2);
            if (scrollView2 == null) {
                break missingId;
            }

            id = R.id.simple_broadcast;
            Button simpleBroadcast = rootView.findViewById(R.id.simple_broadcast);
            if (simpleBroadcast == null) {
                break missingId;
            }

            id = R.id.smart_set_out;
            SkinSwitch smartSetOut = rootView.findViewById(R.id.smart_set_out);
            if (smartSetOut == null) {
                break missingId;
            }

            id = R.id.switch_layout;
            LinearLayout switchLayout = rootView.findViewById(R.id.switch_layout);
            if (switchLayout == null) {
                break missingId;
            }

            id = R.id.textView17;
            TextView textView17 = rootView.findViewById(R.id.textView17);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.textView39;
            TextView textView39 = rootView.findViewById(R.id.textView39);
            if (textView39 == null) {
                break missingId;
            }

            id = R.id.textView48;
            TextView textView48 = rootView.findViewById(R.id.textView48);
            if (textView48 == null) {
                break missingId;
            }

            id = R.id.textView85;
            TextView textView85 = rootView.findViewById(R.id.textView85);
            if (textView85 == null) {
                break missingId;
            }

            id = R.id.textView89;
            TextView textView89 = rootView.findViewById(R.id.textView89);
            if (textView89 == null) {
                break missingId;
            }

            // The lookups follow the field order, where view10 sorts before view3 as text; if both
            // are absent, the error names view10.
            id = R.id.view10;
            View view10 = rootView.findViewById(R.id.view10);
            if (view10 == null) {
                break missingId;
            }

            id = R.id.view3;
            View view3 = rootView.findViewById(R.id.view3);
            if (view3 == null) {
                break missingId;
            }

            id = R.id.view4;
            View view4 = rootView.findViewById(R.id.view4);
            if (view4 == null) {
                break missingId;
            }

            id = R.id.view5;
            View view5 = rootView.findViewById(R.id.view5);
            if (view5 == null) {
                break missingId;
            }

            id = R.id.view6;
            View view6 = rootView.findViewById(R.id.view6);
            if (view6 == null) {
                break missingId;
            }

            id = R.id.view7;
            View view7 = rootView.findViewById(R.id.view7);
            if (view7 == null) {
                break missingId;
            }

            id = R.id.view8;
            View view8 = rootView.findViewById(R.id.view8);
            if (view8 == null) {
                break missingId;
            }

            id = R.id.view9;
            View view9 = rootView.findViewById(R.id.view9);
            if (view9 == null) {
                break missingId;
            }

            // The argument order must match the constructor because several parameters share a
            // type; for example, swapping darkMode and lightMode would still compile but bind each
            // field to the other button.
            return new ActivitySettingNavigationBinding((LinearLayout) rootView, autoMode, avoidHighSpeed,
                    avoidLimit, btnBdNav, btnGdNav, closeBroadcast, congestion, cost, darkMode,
                    detailedBroadcast, emulator, frameLayout, frameLayout1, frameLayoutNav, highSpeed,
                    lightMode, linearLayout6, binding_relCommTop, scrollView2, simpleBroadcast, smartSetOut,
                    switchLayout, textView17, textView39, textView48, textView85, textView89, view10, view3,
                    view4, view5, view6, view7, view8, view9);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // shows the missing view by a readable name and not as an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so no caller ever receives a binding with a required
        // view absent; if the layout lacked view9, for example, every call to bind would end here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

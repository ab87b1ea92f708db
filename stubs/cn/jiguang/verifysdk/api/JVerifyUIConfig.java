// Stand-in for JVerification's JVerifyUIConfig (cn.jiguang.verifysdk.api): the look of the authorization page, kept as set.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private JVerifyUIConfig(Builder b) {
        values = Collections.unmodifiableMap(new HashMap<>(b.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
    }

    /** A setting by its setter's name without "set", e.g. "LogBtnText". */
    public Object get(String name) {
        return values.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return put("SloganTextColor", color);
        }

        public Builder setLogoOffsetY(int y) {
            return put("LogoOffsetY", y);
        }

        public Builder setNumFieldOffsetY(int y) {
            return put("NumFieldOffsetY", y);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("PrivacyState", checked);
        }

        public Builder setLogoImgPath(String name) {
            return put("LogoImgPath", name);
        }

        public Builder setNavTransparent(boolean transparent) {
            return put("NavTransparent", transparent);
        }

        public Builder setNavReturnImgPath(String name) {
            return put("NavReturnImgPath", name);
        }

        public Builder setCheckedImgPath(String name) {
            return put("CheckedImgPath", name);
        }

        public Builder setNumberColor(int color) {
            return put("NumberColor", color);
        }

        public Builder setLogBtnImgPath(String name) {
            return put("LogBtnImgPath", name);
        }

        public Builder setLogBtnTextColor(int color) {
            return put("LogBtnTextColor", color);
        }

        public Builder setLogBtnText(String text) {
            return put("LogBtnText", text);
        }

        public Builder setLogBtnOffsetY(int y) {
            return put("LogBtnOffsetY", y);
        }

        public Builder setLogBtnWidth(int width) {
            return put("LogBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return put("LogBtnHeight", height);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[]{name, url});
        }

        public Builder setPrivacyText(String begin, String middle1, String middle2, String end) {
            return put("PrivacyText", new String[]{begin, middle1, middle2, end});
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return put("PrivacyCheckboxHidden", hidden);
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return put("PrivacyTextCenterGravity", center);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("PrivacyTextSize", size);
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            view.setOnClickListener(v -> callback.onClicked(v.getContext(), v));
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}

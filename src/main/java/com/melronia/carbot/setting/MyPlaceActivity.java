/*
 * Shows the saved home and work addresses from the user's user_addrs JSON and opens an address
 * search screen to set either one. NavConfig.isGd() picks which of two search screens opens, and
 * the extras setAddress and from_set tell it which slot to fill and that it was opened from
 * settings. onStart re-reads user_addrs each time, so an address set on the search screen shows up
 * on return.
 */
package com.melronia.carbot.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.ActivitySettingMyPlaceBinding;
import com.melronia.carbot.navigation.AmapNavigationInputTipsActivity;
import com.melronia.carbot.navigation.NavigationInputTipsActivity;
import com.melronia.carbot.util.lbs.NavConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlaceActivity extends SettingAct {
    private ActivitySettingMyPlaceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingMyPlaceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ImageView imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> finish());

        binding.setHomeLayout.setOnClickListener(v -> {
            goNavInputTips(0);
        });

        binding.setComLayout.setOnClickListener(v -> {
            goNavInputTips(1);
        });
    }

    /**
     * addressType uses the same codes onStart reads back: 0 for home, 1 for work.
     */
    private void goNavInputTips(int addressType) {
        Intent intent;
        if (NavConfig.isGd()) {
            intent = new Intent(this, AmapNavigationInputTipsActivity.class);
        } else {
            intent = new Intent(this, NavigationInputTipsActivity.class);
        }
        intent.putExtra("setAddress", addressType);
        intent.putExtra("from_set", true);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        String user_addrs = MainApp.getUserInfo().getUser_addrs();
        // A null or empty string leaves both labels at their layout text.
        if (!TextUtils.isEmpty(user_addrs)) {
            try {
                JSONArray jsonArray = new JSONArray(user_addrs);
                // Entries are expected to look like {"type":0,"adrs":{"name":"..."}}; type 0 fills
                // the home label and 1 the work label, entries without these keys or with other
                // types are skipped, and a later entry of the same type overwrites an earlier one.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.has("type") && jsonObject.has("adrs")) {
                        int type = jsonObject.optInt("type");
                        JSONObject adrsObj = jsonObject.optJSONObject("adrs");
                        if (adrsObj != null && adrsObj.has("name")) {
                            String nameAdrs = adrsObj.optString("name");
                            if (type == 0) {
                                //家
                                binding.homeText.setText(nameAdrs);
                            } else if (type == 1) {
                                //公司
                                binding.comText.setText(nameAdrs);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse error keeps whatever labels earlier entries already set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }
}

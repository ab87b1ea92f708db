/*
 * Shows a bottom-anchored weather popup for one city and day, either as a weather card or as a
 * traffic-restriction card, speaks a summary, and closes itself a few seconds after the speech.
 * onCreate sizes the window, wires the adapters and the drag handle, then initData reads the
 * intent extras and gets a forecast from WeatherUtil, or searches for one asynchronously when none
 * is returned. dealWeatherForecast routes type 11 to setLimitView and every other type to
 * setWeather; both fill the views and return the text to speak. When speech completes or is
 * stopped, playerListener starts a five-second CountTime whose onFinish calls out(), which plays
 * the exit animation and then finishes. The lists weathers and hourWeathers are shared with the
 * two adapters, and position tells DayAdapter which day its placeholder cells count from.
 */
package com.melronia.carbot.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.DayWeather;
import com.melronia.carbot.dao.HourWeather;
import com.melronia.carbot.dao.Info;
import com.melronia.carbot.dao.NewWeatherForecast;
import com.melronia.carbot.dao.NowWeather;
import com.melronia.carbot.databinding.ActivityWeatherTodayBinding;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日天气界面
 */
public class WeatherTodayActivity extends BaseActivity {

    private ActivityWeatherTodayBinding binding;
    /**
     * Raw screen Y of the finger at ACTION_DOWN; each ACTION_MOVE measures its offset from this
     * point.
     */
    private float touchStartY;
    private CountTime countTime;

    private DayAdapter dayAdapter;
    private HourAdapter hourAdapter;
    /**
     * Same list instance the DayAdapter reads. setWeather clears it and refills it with at most
     * the two days after the shown day.
     */
    private List<DayWeather> weathers = new ArrayList<>();
    /**
     * Hourly entries for the HourAdapter; only filled when the shown day is position 0.
     */
    private List<HourWeather> hourWeathers = new ArrayList<>();

    /**
     * Static, so it outlives any single activity instance; onCreate creates it only once.
     */
    private static Map<String, Info> caches;

    private String city;
    /**
     * Index of the day shown by setWeather; DayAdapter adds it to the cell index when computing
     * placeholder dates.
     */
    private int position = 0;

    /**
     * Full wrapper height, captured at the first touch down and then kept. It caps the drag and is
     * the height restored on release.
     */
    private int height;
    /**
     * Wrapper height measured at the start of the current drag; the new height is computed
     * relative to it.
     */
    private int mHeight;

    /**
     * Positive while the finger is below its start point, so a downward drag shrinks the wrapper.
     */
    private float touchOffsetY;

    @Override
    public boolean isPop() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityWeatherTodayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Full width and 260dp tall with bottom gravity, so the content appears as a strip along
        // the bottom of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(260));
        getWindow().setGravity(Gravity.BOTTOM);

        if (caches == null) {
            caches = new HashMap<>();
        }

        // The adapters receive the same list objects that setWeather clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        hourAdapter = new HourAdapter(this, hourWeathers);
        dayAdapter = new DayAdapter(this, weathers);
        binding.gridDays.setAdapter(dayAdapter);
        binding.gridHours.setAdapter(hourAdapter);

        // The drag handle resizes relWrapper directly. Returning true consumes every event so the
        // handle keeps receiving the whole gesture.
        binding.imgHandle.setOnTouchListener((v, event) -> {
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;

                    mHeight = binding.relWrapper.getMeasuredHeight();
                    // Only the first touch records the full height. Later drags may start from a
                    // measured height, but ACTION_UP always restores or dismisses, so this stays
                    // the reference size.
                    if (height == 0) {
                        height = mHeight;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    touchOffsetY = y - touchStartY;
                    // Example: mHeight 600 and the finger 150px below its start gives nh 450; 50px
                    // above its start gives 650, which is clamped to 600.
                    int nh = (int) (mHeight - touchOffsetY);

                    if (nh > height) {
                        nh = height;
                    }

                    if (nh < 0) {
                        nh = 0;
                    }

                    Log.d("touch", "dy:" + touchStartY + " y:" + y + " my:" + touchOffsetY + " nh:" + nh + " height:" + height);
                    // A height of zero is never applied; reaching it dismisses the popup instead.
                    if (nh > 0) {
                        ViewGroup.LayoutParams layoutParams = binding.relWrapper.getLayoutParams();
                        layoutParams.height = nh;
                        binding.relWrapper.requestLayout();
                    } else {
                        out();
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    // Release below a third of the full height dismisses. With height 600 the
                    // threshold is 200 (integer division): a wrapper at 180 closes, one at 250
                    // snaps back to 600.
                    if (binding.relWrapper.getMeasuredHeight() < height / 3) {
                        out();
                    } else {
                        ViewGroup.LayoutParams layoutParams = binding.relWrapper.getLayoutParams();
                        layoutParams.height = height;
                        binding.relWrapper.requestLayout();
                    }

                    break;
            }

            return true;
        });

        // Content is loaded first, then the slide-in animation starts.
        initData();

        enter();
    }

    private void enter() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter_bottom);
        binding.relWrapper.startAnimation(animation);
    }

    private void out() {
        // Any running enter animation is cancelled first, so the exit animation starts from the
        // wrapper's current state.
        binding.relWrapper.clearAnimation();

        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_bottom);
        binding.relWrapper.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd");
                // The activity finishes only after the slide-out has played.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents carrying "from_background" are ignored, so the current content and countdown
        // stay untouched. Any other intent replaces the stored one and reloads the content.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            initData();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // The old timer is cancelled and both countdown labels are hidden, so a countdown started
        // for earlier content cannot close the new content.
        clearCountTime();

        binding.textCountdown.setVisibility(View.GONE);
        binding.popupInfo.textCountdown.setVisibility(View.GONE);

        city = intent.getStringExtra("city");
        // A missing or empty city extra falls back to MainApp.mCity.
        if (TextUtils.isEmpty(city)) {
            city = MainApp.mCity;
        }
        // type defaults to 9, which is not 11, so the weather card is shown. flag is the day index
        // used as position (0 is the day that gets live data), and time is put as-is into the
        // displayed and spoken text.
        int type = getIntent().getIntExtra("type", 9);
        int flag = getIntent().getIntExtra("flag", 0);
        String dateHour = getIntent().getStringExtra("time");

        // After a forecast is found, city is replaced with the forecast's own city name, which is
        // then used in the spoken limit text.
        NewWeatherForecast weather = WeatherUtil.getWeather(city);
        if (weather != null) {
            city = weather.getCity();
            dealWeatherForecast(type, flag, dateHour, weather);
            hourAdapter.notifyDataSetChanged();
            dayAdapter.notifyDataSetChanged();
        } else {
            // A failed search speaks an apology and finishes the activity. In both outcomes the
            // adapter refresh is posted to the UI thread.
            WeatherUtil.getInstance().searchWeather(city, searched -> {
                if (searched != null) {
                    city = searched.getCity();
                    dealWeatherForecast(type, flag, dateHour, searched);
                } else {
                    SpeechControl.playText("哎呀，查询失败啦");
                    runOnUiThread(this::finish);
                }

                runOnUiThread(() -> {
                    hourAdapter.notifyDataSetChanged();
                    dayAdapter.notifyDataSetChanged();
                });
            });
        }

    }

    /**
     * The flag argument becomes the day position for both card builders. Whichever card is built,
     * its text is spoken, and playerListener is then registered so the countdown begins when the
     * speech ends.
     */
    private void dealWeatherForecast(int type, int flag, String dateHour, NewWeatherForecast forecast) {
        String text;
        // type 11: traffic restriction view
        if (type == 11) {
            text = setLimitView(forecast, flag, dateHour);

            binding.linImgBg.setVisibility(View.GONE);
            binding.popupInfo.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.linImgBg.setVisibility(View.VISIBLE);
            binding.popupInfo.getRoot().setVisibility(View.GONE);
            text = setWeather(forecast, flag, dateHour);
        }

        SpeechControl.playText(text);

        // Registered after playText is called; onDestroy removes this same listener.
        BDSpeechSynthesizeUtil.getInstance(this).setPlayerListener(playerListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The listener is removed so the shared synthesizer instance no longer calls back into
        // this activity once it is destroyed.
        BDSpeechSynthesizeUtil.getInstance(this).removePlayerListener(playerListener);
    }

    /**
     * Both normal completion and a stop start the same five-second countdown, so the popup closes
     * on its own either way.
     */
    private final BDSpeechSynthesizeUtil.PlayerListener playerListener = new CompleteListener() {
        @Override
        public void onCompleted(int feature, int type, String speech) {
            startCountTime(5000);
        }

        @Override
        public void onStop(int feature) {
            super.onStop(feature);
            startCountTime(5000);
        }
    };

    /**
     * When the day and night condition codes match, only the day text is returned; otherwise it is
     * "<day>转<night>". A null day gives an empty string.
     */
    private String getWeatherStr(DayWeather weather) {
        String str = "";
        if (weather != null) {
            if (weather.getCond_code_d().equals(weather.getCond_code_n())) {
                str = weather.getCond_txt_d();
            } else {
                str = weather.getCond_txt_d() + "转" + weather.getCond_txt_n();
            }
        }
        return str;
    }

    /**
     * Builds the restriction card. An out-of-range position leaves dayWeather null, so the
     * weather, temperature and wash texts stay empty. Wash advice is taken only for position 0 and
     * only when lifestyle data exists. Returns the spoken sentence.
     */
    private String setLimitView(NewWeatherForecast forecast, int position, String dateHour) {
        List<DayWeather> weathers = forecast.getDaily_forecast();
        String[] limits = forecast.getLimits();
        DayWeather dayWeather = null;
        if (position >= 0 && position < weathers.size()) {
            dayWeather = weathers.get(position);
        }
        String weatherStr = getWeatherStr(dayWeather);
        String wash = "";
        String temp = "";
        if (dayWeather != null) {
            if (forecast.getLifeStyle() != null && position == 0) {
                wash = forecast.getLifeStyle().getCw();
            }
            // Temperature range as "min~max", e.g. "3~12", shown as "3~12℃" and spoken as
            // "3~12摄氏度".
            temp = dayWeather.getTmp_min() + "~" + dayWeather.getTmp_max();
        }

        binding.popupInfo.textCity.setText(TextUtils.isEmpty(forecast.getCity()) ? "" : forecast.getCity());
        binding.popupInfo.textWeather.setText(weatherStr);
        binding.popupInfo.textWash.setText(TextUtils.isEmpty(wash) ? "" : wash + "洗车");
        binding.popupInfo.textTemp.setText(TextUtils.isEmpty(temp) ? "" : temp + "℃");
        String limit = null;
        if (position >= 0 && position < limits.length) {
            limit = limits[position];
        }
        // A missing entry, or a limits array too short for this position, is treated as no
        // restriction.
        if (limit == null) {
            limit = "不限行";
        }

        // Example: "3和8" splits into ["3", "8"], and each number is bolded separately around 和.
        // Any other shape, such as a single number, is bolded as one string.
        String[] ls = limit.split("和");
        String limitw = "";
        // With no restriction the date label is hidden and limitw stays empty, so the spoken text
        // reads city, dateHour, then 不限行.
        if ("不限行".equals(limit)) {
            binding.popupInfo.textLimit.setVisibility(View.GONE);
            binding.popupInfo.textLimitNumber.setTextColor(getResources().getColor(R.color.guide_orange));
            binding.popupInfo.textLimitNumber.setText(limit);
        } else {
            binding.popupInfo.textLimit.setVisibility(View.VISIBLE);
            binding.popupInfo.textLimitNumber.setTextColor(getResources().getColor(R.color.colorPrimary));
            binding.popupInfo.textLimit.setText(dateHour + "限行");
            if (ls.length == 2) {
                binding.popupInfo.textLimitNumber.setText(Html.fromHtml("<b><font color='#E99B21'>" + ls[0] + "</font></b>和<b><font color='#E99B21'>" + ls[1] + "</font></b>"));
                limitw = "限行尾号";
            } else {
                binding.popupInfo.textLimitNumber.setText(Html.fromHtml("<b><font color='#E99B21'>" + limit + "</font></b>"));
                limitw = "限行尾号";
            }
        }

        // Runs after the views are set, so only the spoken text changes: "2和7" is displayed as
        // "2和7" but spoken as "二和7".
        limit = limit.replace("2", "二");

        StringBuilder strBuilder = new StringBuilder();
        // Spoken order: city, dateHour, the prefix and limit, then weather, temperature and wash,
        // each only when non-empty.
        strBuilder.append(city).append("，")
                .append(dateHour).append(limitw).append(limit);
        if (!TextUtils.isEmpty(weatherStr)) {
            strBuilder.append(",").append(weatherStr);
        }
        if (!TextUtils.isEmpty(temp)) {
            strBuilder.append(",").append(temp).append("摄氏度,");
        }
        if (!TextUtils.isEmpty(wash)) {
            strBuilder.append(wash).append("洗车");
        }
        return strBuilder.toString();
    }

    /**
     * Builds the weather card and returns the spoken sentence. Live "now" data and hourly entries
     * are used only when position is 0. When position is not below the number of daily entries,
     * the fields show "--" and an empty string is returned.
     */
    private String setWeather(NewWeatherForecast forecast, int position, String dateHour) {
        binding.location.setText(forecast.getCity());

        List<HourWeather> hours = forecast.getHourly();
        List<DayWeather> weathers = forecast.getDaily_forecast();
        String[] limits = forecast.getLimits();
        this.weathers.clear();
        hourWeathers.clear();
        // The day cells count their placeholder dates from the shown day.
        this.position = position;

        String realTemp = null;
        String realWeather = null;
        String wash = null;
        String limit = "";
        String air = null;

        if (weathers != null && position < weathers.size()) {
            NowWeather now = null;
            if (position == 0) {
                now = forecast.getNow();
                // For any other day the hourly list stays empty, and HourAdapter shows "--" in all
                // four cells.
                hourWeathers.addAll(hours);
            }

            if (position >= 0 && position < limits.length) {
                limit = limits[position];
            }
            DayWeather dayWeather = weathers.get(position);
            // Example: with five daily entries, position 0 adds entries 1 and 2, while position 4
            // adds none, so both day cells fall back to placeholder dates.
            if (position + 1 < weathers.size()) {
                this.weathers.add(weathers.get(position + 1));
            }
            if (position + 2 < weathers.size()) {
                this.weathers.add(weathers.get(position + 2));
            }
            String temp = "--";
            String weatherStr = "--";
            String img = null;

            if (dayWeather != null) {
                // "min/max" format; for speech the slash is replaced with 至, so "5/12" is spoken
                // as "5至12摄氏度".
                temp = dayWeather.getTmp_min() + "/" + dayWeather.getTmp_max();
                if (dayWeather.getCond_code_d().equals(dayWeather.getCond_code_n())) {
                    weatherStr = dayWeather.getCond_txt_d();
                } else {
                    weatherStr = dayWeather.getCond_txt_d() + "转" + dayWeather.getCond_txt_n();
                }
                // The background image starts from the day condition code; the live branch below
                // replaces it with the current condition code.
                img = dayWeather.getCond_code_d();
            }

            // Live branch: shows the current temperature and condition, and takes wash advice
            // (with 洗车 appended) and air quality from lifestyle data when present.
            if (now != null) {
                binding.realTmp.setText(now.getTmp());
                binding.textWeather.setText(now.getCond_txt());
                realTemp = now.getTmp();
                if (forecast.getLifeStyle() != null) {
                    wash = forecast.getLifeStyle().getCw();
                    wash = wash + "洗车";
                    air = forecast.getLifeStyle().getAir();
                }
                realWeather = now.getCond_txt();
                img = now.getCond_code();
                binding.textFWash.setText(wash);
                binding.textFWash.setVisibility(View.VISIBLE);
            } else {
                binding.realTmp.setText(temp);
                binding.textWeather.setText(weatherStr);
                realWeather = weatherStr;
                realTemp = temp;
                binding.textFWash.setVisibility(View.GONE);
            }

            // Example: "3和8" becomes "限行3和8", "不限行" is shown unchanged, and an empty limit shows
            // nothing.
            String limitText = ("不限行".equals(limit) ? "" : "限行") + limit;
            binding.textLimit.setText(limitText);

            // The background uses the "wh" prefix rules in getImgRes; no matching drawable clears
            // the background.
            Integer imgRes = getImgRes(img, "wh");
            if (imgRes == null) {
                binding.linImgBg.setBackground(null);
            } else {
                binding.linImgBg.setBackgroundResource(imgRes);
            }

            // These are the same lists the adapters already hold; the caller refreshes them with
            // notifyDataSetChanged.
            dayAdapter.setList(this.weathers);
            hourAdapter.setList(hourWeathers);

            // A "--" weather or temperature becomes empty here, leaving only the separators.
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(dateHour)
                    .append("，");
            if (!TextUtils.isEmpty(forecast.getCity())) {
                strBuilder.append(forecast.getCity())
                        .append("，");
            }
            strBuilder.append(("--".equals(realWeather) ? "" : realWeather)).append("，")
                    .append(("--".equals(realTemp) ? "" : realTemp.replace("/", "至") + "摄氏度")).append("，");
            if (!TextUtils.isEmpty(air)) {
                strBuilder.append("空气质量").append(air)
                        .append("，");
            }
            if (!TextUtils.isEmpty(wash)) {
                strBuilder.append("，").append(wash);
            }
            // A restriction is spoken after 限行尾号, with every 2 replaced by 二; 不限行 is spoken
            // without that prefix.
            if (!TextUtils.isEmpty(limit)) {
                limit = limit.replace("2", "二");
                strBuilder.append(("不限行".equals(limit) ? "，" : "，限行尾号")).append(limit);
            }
            return strBuilder.toString();
        } else {
            binding.realTmp.setText("--");
            binding.textWeather.setText("--");
            binding.textFWash.setText("--");
        }

        return "";
    }

    /**
     * Condition code aliases applied before the prefix rules: 102 and 103 map to 101, and 303 maps
     * to 302.
     */
    private static Map<String, String> map = new HashMap<>();
    private static Map<String, String> map1 = new HashMap<>();
    /**
     * For the "w" prefix, a code outside this list is replaced by a default for its first digit
     * before the drawable lookup.
     */
    private final String[] iconCodes = new String[]{
            "100",
            "101",
            "104",
            "200",
            "302",
            "304",
            "305",
            "306",
            "307",
            "310",
            "400",
            "401",
            "402",
            "404",
            "501",
            "502",
            "507",
    };

    /**
     * List view of iconCodes, used for the contains check in getImgRes.
     */
    private List<String> iconCodeList = Arrays.asList(iconCodes);

    static {
        map.put("102", "101");
        map.put("103", "101");
        map.put("303", "302");
    }

    /**
     * Daily dates in "yyyy-MM-dd" form are turned into weekday text by DateUtil; the Date overload
     * serves the placeholder cells.
     */
    private String parseDateToWeek(String date) {
        return DateUtil.getWeekDay("yyyy-MM-dd", date);
    }

    private String parseDateToWeek(Date date) {
        return DateUtil.getWeekDay(date);
    }

    /**
     * Hourly times are parsed as "yyyy-MM-dd HH:mm" and passed to DateUtil for the hour label.
     */
    private String parseDateToHour(String date) {
        return DateUtil.getDateHour("yyyy-MM-dd HH:mm", date);
    }

    /**
     * Maps "no drawable" to -1, which both adapters check before setting an image.
     */
    public int getImgIcon(String cond) {
        Integer res = getImgRes(cond, "w");
        return res == null ? -1 : res;
    }

    /**
     * Pipeline: strip "n", apply aliases, apply the rules for the prefix, then look up the
     * R.drawable field named pre_cond. Example with "wh": "305n" becomes "305", then "300", giving
     * "wh_300". With "w": "403" is not listed and starts with 4, so it becomes "402", giving
     * "w_402". Returns null for an empty code or a missing field.
     */
    public Integer getImgRes(String cond, String pre) {
        if (TextUtils.isEmpty(cond)) return null;
        Log.d(TAG, "getImgRes cond=" + cond + " pre=" + pre);
        // The letter "n" is stripped from every code but 100 and 101, so "305n" becomes "305"
        // before the lookups below.
        if (!cond.startsWith("100") && !cond.startsWith("101")) {
            cond = cond.replace("n", "");
        }

        String s = map.get(cond);
        if (s != null) {
            cond = s;
        }

        // "wh" rules: 3xx other than 300 and 302 becomes 300, 4xx other than 400 becomes 400, and
        // every 5xx becomes 104.
        if ("wh".equals(pre)) {
            if (cond.startsWith("3") && !cond.startsWith("300") && !cond.startsWith("302")) {
                cond = "300";
            }
            if (cond.startsWith("4") && !cond.startsWith("400")) {
                cond = "400";
            }
            if (cond.startsWith("5")) {
                cond = "104";
            }
        } else {
            // Only unlisted codes are changed: 2xx becomes 200, 3xx becomes 310, 4xx becomes 402.
            // Other families, such as an unlisted 5xx, keep their code, and the lookup may then
            // return null.
            if (!iconCodeList.contains(cond)) {
                if (cond.startsWith("2")) {
                    cond = "200";
                }
                if (cond.startsWith("3")) {
                    cond = "310";
                }
                if (cond.startsWith("4")) {
                    cond = "402";
                }
            }
        }

        Log.d(TAG, "getImgRes after cond=" + cond);
        int resId = getResId(pre + "_" + cond, R.drawable.class);
        if (resId != -1)
            return resId;

        return null;
    }

    /**
     * Reads a static int field by name through reflection. For a static field the object passed to
     * getInt is ignored. Any exception, such as a missing field, prints a stack trace and returns
     * -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Everything runs on the UI thread. The label shown is the one on the visible card: the
     * weather card when linImgBg is shown, otherwise the restriction card. Any running timer is
     * cancelled so only one counts down, and a countdown of 0 shows the label without starting a
     * timer.
     */
    private void startCountTime(long countdown) {
        runOnUiThread(() -> {
            if (binding.linImgBg.isShown()) {
                binding.textCountdown.setVisibility(View.VISIBLE);
            } else {
                binding.popupInfo.textCountdown.setVisibility(View.VISIBLE);
            }

            if (countTime != null) {
                countTime.cancel();
            }

            if (countdown != 0) {
                countTime = new CountTime(countdown, 1000);
                countTime.start();
            }
        });
    }

    /**
     * Cancels and drops the timer so a later startCountTime begins from a clean state.
     */
    private void clearCountTime() {
        if (countTime != null) {
            countTime.cancel();
        }

        countTime = null;
    }

    /**
     * Ticks once per second, updating the label with "N秒后收起"; when the time runs out, onFinish
     * dismisses the popup through out().
     */
    class CountTime extends CountDownTimer {

        long time = 0;

        CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates before rounding: 4987 ms left gives 4. Below 1000 ms the
            // result is 0, and both labels are hidden instead.
            time = Math.round(millisUntilFinished / 1000);
            if (time == 0) {
                binding.textCountdown.setVisibility(View.GONE);
                binding.popupInfo.textCountdown.setVisibility(View.GONE);
                return;
            }

            String text = time + "秒后收起";
            if (binding.linImgBg.isShown()) {
                binding.textCountdown.setText(text);
            } else {
                binding.popupInfo.textCountdown.setText(text);
            }
        }

        @Override
        public void onFinish() {
            Log.d("dialog", "onFinish");
            out();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations stops a window transition from playing on top of the
        // slide-out already shown.
        overridePendingTransition(0, 0);
    }

    /**
     * Always shows two cells. getItem returns null past the end of the list, and such cells become
     * placeholders showing a date and "--".
     */
    class DayAdapter extends MyBaseAdapter<DayWeather> {

        DayAdapter(Context context, List<DayWeather> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_weather_day_item, null);
                Holder holder = new Holder();
                holder.text_week = convertView.findViewById(R.id.text_week);
                holder.img_weather = convertView.findViewById(R.id.img_weather);
                holder.text_temp = convertView.findViewById(R.id.text_temp);
                holder.text_weather = convertView.findViewById(R.id.text_weather);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }

            Holder holder = (Holder) convertView.getTag();
            DayWeather weather = getItem(i);

            // Clearing the image first stops a recycled view from keeping the previous icon when
            // no drawable is found.
            holder.img_weather.setImageBitmap(null);
            if (weather != null) {
                holder.text_week.setText(parseDateToWeek(weather.getDate()));
                String temp = weather.getTmp_min() + "/" + weather.getTmp_max() + "℃";
                holder.text_temp.setText(temp);
                String weatherStr = "";
                if (weather.getCond_code_d().equals(weather.getCond_code_n())) {
                    weatherStr = weather.getCond_txt_d();
                } else {
                    weatherStr = weather.getCond_txt_d() + "转" + weather.getCond_txt_n();
                }

                holder.text_weather.setText(weatherStr);
                // The day icon uses the night condition code with the "w" prefix.
                int res = getImgIcon(weather.getCond_code_n());
                if (res != -1) {
                    holder.img_weather.setImageResource(res);
                }
            } else {
                // Placeholder date offset is position + i + 1; for example position 0 and cell 1
                // pass 2 to DateUtil.getDate with the current date.
                Date date = DateUtil.getDate(new Date(), position + i + 1);
                holder.text_week.setText(parseDateToWeek(date));
                holder.text_weather.setText("--");
                holder.text_temp.setText("--");
            }

            // Divider shown only on even indexes, so of the two cells only the first has it.
            holder.line.setVisibility(i % 2 == 0 ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class Holder {

            TextView text_week;
            TextView text_temp;
            TextView text_weather;
            ImageView img_weather;
            View line;
        }
    }

    /**
     * Always shows four cells; hours past the end of the list show "--" with no icon.
     */
    class HourAdapter extends MyBaseAdapter<HourWeather> {

        HourAdapter(Context context, List<HourWeather> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_weather_hour_item, null);
                Holder holder = new Holder();
                holder.text_time = convertView.findViewById(R.id.text_time);
                holder.img_weather = convertView.findViewById(R.id.img_weather);
                holder.text_temp = convertView.findViewById(R.id.text_temp);
                convertView.setTag(holder);
            }

            Holder holder = (Holder) convertView.getTag();

            holder.img_weather.setImageBitmap(null);

            HourWeather weather = getItem(i);
            if (weather == null) {
                holder.text_time.setText("--");
                holder.text_temp.setText("--");
            } else {
                holder.text_time.setText(parseDateToHour(weather.getTime()));
                holder.text_temp.setText(weather.getTmp() + "℃");
                int res = getImgIcon(weather.getCond_code());
                if (res != -1) {
                    holder.img_weather.setImageResource(res);
                }
            }

            return convertView;
        }

        class Holder {

            TextView text_time;
            TextView text_temp;
            ImageView img_weather;
        }
    }

    /**
     * Holds its list by reference. getItem is bounds-checked and returns null outside the list,
     * which both subclasses rely on for their placeholder cells, since their fixed getCount may be
     * larger than the list.
     */
    abstract class MyBaseAdapter<T> extends BaseAdapter {

        Context mContext;
        List<T> mList;

        MyBaseAdapter(Context mContext, List<T> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged for the views to
         * update.
         */
        public void setList(List<T> mList) {
            this.mList = mList;
        }

        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public T getItem(int i) {
            if (i < 0 || i >= (mList == null ? 0 : mList.size()))
                return null;
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are always 0; no shown code uses them.
            return 0;
        }
    }
}

/*
 * Shows a bottom popup that presents either one day's weather or one day's driving-restriction
 * summary for a city, reads a summary aloud, and closes itself a few seconds after speech ends.
 * showInfo stores the request Intent. initData then reads city, type, flag and time from its
 * extras and gets a forecast from WeatherUtil, either directly or through a search callback.
 * dealWeatherForecast fills one of two panels, builds the spoken text and registers
 * playerListener, whose callbacks start a five-second CountTime that dismisses the popup. Dragging
 * the content down shrinks it or closes it, and two adapters with fixed cell counts fill the day
 * and hour grids from lists that setWeather rebuilds.
 */
package com.melronia.carbot.weather;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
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

public class WeatherInfoPop extends PopupWindow {
    private static final String TAG="WeatherInfoPop";
    private ActivityWeatherTodayBinding binding;
    private Context mContext;
    private CountTime countTime;
    private HourAdapter hourAdapter;
    private DayAdapter dayAdapter;
    /**
     * Stays 0 until the first touch, which sets it from the measured height; drags are capped at
     * it and showInfo restores it.
     */
    private int height;//弹框总高
    /**
     * Height of the content at the start of the current drag; each move subtracts the finger's
     * travel from this value.
     */
    private int mHeight;//弹框上次高度

    /**
     * Backing list of the day grid, refilled by setWeather with at most the two days after the
     * selected one.
     */
    private List<DayWeather> weathers = new ArrayList<>();
    /**
     * Backing list of the hour grid, filled only when today (flag 0) is shown.
     */
    private List<HourWeather> hourWeathers = new ArrayList<>();
    private float touchStartY;
    private float touchOffsetY;
    private Intent intent;
    private static final Map<String, String> map = new HashMap<>();
    /**
     * Fixed popup height in pixels (260dp); the touch interceptor treats it as the bottom edge of
     * the touchable area.
     */
    private int wHeight;
    private String city;
    private static Map<String, Info> caches;
    private  int position = 0;//从今天开始id

    public WeatherInfoPop(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        wHeight = SizeUtils.dp2px(260);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(wHeight);
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_weather_today, null);
        binding = ActivityWeatherTodayBinding.bind(view);

        setContentView(view);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setTouchable(true);
        // Runs before the content sees the event: returning true consumes a down press outside the
        // vertical range 0 to wHeight and any outside touch, so the popup's own handling does not
        // act on them, while every other event passes through.
        setTouchInterceptor((v, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Log.d(TAG, "x=" + x +"y="+y);
            //点击区域不在视图内外点开
            if (event.getAction() == MotionEvent.ACTION_DOWN && (y < 0 || y >= wHeight)) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                Log.e(TAG, "out side ...");
                return true;
            }
            return false;
        });
        if (null==caches) {

            caches=new HashMap<>();
        }
        hourAdapter = new HourAdapter(mContext, hourWeathers);
        dayAdapter = new DayAdapter(mContext, weathers);

        binding.gridDays.setAdapter(dayAdapter);
        binding.gridHours.setAdapter(hourAdapter);

        binding.imgHandle.setClickable(true);
        // Implements pull-down-to-close on the content wrapper, using raw screen Y so the values
        // stay comparable while the view itself resizes.
        binding.getRoot().setOnTouchListener((v, event) -> {

            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                    // Each press records the start height of this drag; the full height is
                    // recorded from the first press only.
                    mHeight = binding.relWrapper.getMeasuredHeight();
                    if (height==0) {
                        height = mHeight;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = y - touchStartY;
                    touchOffsetY = dy;
                    // Dragging down gives a positive dy and a shorter wrapper: with mHeight 600
                    // and dy 100 the new height is 500, then clamped into the range 0 to height.
                    int h = (int) (mHeight - dy);
                    if (h > height) {
                        h = height;
                    }
                    if (h < 0) {
                        h = 0;
                    }
                    Log.d("touch","dy:"+touchStartY+" y:"+y+" my:"+touchOffsetY+" nh:"+h+" height:"+height);
                    // Reaching height 0 closes the popup instead of laying out an empty wrapper.
                    if (h > 0) {
                        ViewGroup.LayoutParams layoutParams = binding.relWrapper.getLayoutParams();
                        layoutParams.height = h;
                        binding.relWrapper.requestLayout();
                    } else {
                        out();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, less than a third of the full height left closes the popup;
                    // otherwise it snaps back to full height, e.g. with height 600 a wrapper under
                    // 200 closes.
                    if (binding.relWrapper.getMeasuredHeight() < height/3) {
                        out();
                    } else {
                        ViewGroup.LayoutParams layoutParams = binding.relWrapper.getLayoutParams();
                        layoutParams.height = height;
                        binding.relWrapper.requestLayout();
                    }
                    break;
            }
            // Returning true keeps the move and up events of the gesture coming to this listener.
            return true;
        });
        // Dismissal detaches the speech listener, so this popup no longer receives speech
        // callbacks.
        setOnDismissListener(this::onDismiss);
    }

    private void out() {
        dismiss();
    }

    /**
     * Lazily creates an empty Intent so initData can read extras even when showInfo was given
     * null.
     */
    private Intent getIntent() {
        if (null==intent) {

            intent=new Intent();
        }
        return intent;
    }

    /**
     * Anchors on the window's decor view, so the Context passed to the constructor must be an
     * Activity or the cast fails.
     */
    public void showInfo(Intent intent) {
        showInfo(((Activity)mContext).getWindow().getDecorView(),intent);
    }

    public void showInfo(View rootView, Intent intent) {
        // Restores the full height a previous drag may have shrunk; before any touch height is 0
        // and the layout's own height is kept.
        if (height != 0) {//内容高度
            ViewGroup.LayoutParams layoutParams = binding.relWrapper.getLayoutParams();
            layoutParams.height = height;
        }

        this.intent = intent;
        // Data is loaded before showing, so the panels and speech are set up as the popup appears.
        initData();
        Log.d(TAG, "showInfo:" + binding.getRoot().getHeight());
        setAnimationStyle(R.style.pop_anim_style);
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        enter();

    }

    private void initData() {
        // Missing extras fall back to an empty Bundle, so every key below takes its default.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A countdown left from a previous display is cancelled, and both countdown labels stay
        // hidden until speech finishes again.
        clearCountTime();
        binding.textCountdown.setVisibility(View.GONE);
        binding.popupInfo.textCountdown.setVisibility(View.GONE);
        city = bundle.getString("city");
        // A missing or empty city falls back to MainApp.mCity.
        if (TextUtils.isEmpty(city)) {
            city = MainApp.mCity;
        }
        // type 11 selects the restriction panel and any other value, including the default 9, the
        // weather panel; flag is the forecast day index starting at 0, and time is the day label
        // used in the shown and spoken text.
        int type = bundle.getInt("type", 9);
        int flag = bundle.getInt("flag", 0);
        String day = bundle.getString("time");
        NewWeatherForecast weather = WeatherUtil.getWeather(city);
        // A forecast returned by WeatherUtil.getWeather is used at once; otherwise searchWeather
        // delivers one to a callback, where a null result speaks a failure message and closes the
        // popup on the UI thread.
        if (weather != null) {
            // The forecast's own city name replaces the requested one for the spoken text.
            city = weather.getCity();
            dealWeatherForecast(type, flag,day, weather);
            hourAdapter.notifyDataSetChanged();
            dayAdapter.notifyDataSetChanged();
        } else {
            WeatherUtil.getInstance().searchWeather(city, weatherForecast -> {
                if (weatherForecast != null) {
                    city = weatherForecast.getCity();
                    dealWeatherForecast(type, flag,day, weatherForecast);
                } else {
                    SpeechControl.playText("哎呀，查询失败啦");
                    ThreadUtils.runOnUiThread(this::finish);

                }
                // Adapter refreshes are posted through ThreadUtils.runOnUiThread, whichever thread
                // runs the callback.
                ThreadUtils.runOnUiThread(() -> {
                    hourAdapter.notifyDataSetChanged();
                    dayAdapter.notifyDataSetChanged();
                });
            });
        }


    }

    /**
     * Shows exactly one of the two panels by type, builds the matching spoken text, queues it with
     * SpeechControl.playText and then registers playerListener, which starts the auto-close
     * countdown.
     */
    private void dealWeatherForecast(int type, int flag, String day, NewWeatherForecast weather) {
        String arg;
        if (type == 11) {

            //限行
            arg=setLimitView(weather, flag,day);
            binding.linImgBg.setVisibility(View.GONE);
            binding.popupInfo.getRoot().setVisibility(View.VISIBLE);
        } else {
            //天气
            binding.linImgBg.setVisibility(View.VISIBLE);
            binding.popupInfo.getRoot().setVisibility(View.GONE);
            arg=setWeather(weather, flag,day);
        }
        SpeechControl.playText(arg, -1);
        BDSpeechSynthesizeUtil.getInstance(mContext).setPlayerListener(playerListener);
    }

    /**
     * A normal completion and a stop both start the same five-second countdown, so the popup
     * closes after speech either way.
     */
    private final BDSpeechSynthesizeUtil.PlayerListener playerListener = new CompleteListener() {

        @Override
        public void onCompleted(int completedCode, int completedHalfWayQueueSize,
                                String completedHalfWayInfo) {
            startCountTime(5000);
        }

        @Override
        public void onStop(int flag) {
            super.onStop(flag);
            startCountTime(5000);
        }
    };

    protected void onDismiss() {
        BDSpeechSynthesizeUtil.getInstance(mContext).removePlayerListener(playerListener);
    }

    /**
     * 获取天气详细信息
     */
    private String getWeatherStr(DayWeather date) {
        // Returns the day text alone when the day and night codes match, else the day and night
        // texts joined by 转; a null day gives an empty string.
        if (date!=null) {
            String weatherStr;
            //判断白天跟夜晚是否一致
            if (date.getCond_code_d().equals(date.getCond_code_n())) {
                weatherStr=date.getCond_txt_d();
            } else {
               weatherStr=date.getCond_txt_d()+"转"+date.getCond_txt_n();
            }
            return weatherStr;
        }
        return "";
    }

    /**
     * 设置限行
     *
     * @param limitForecast
     * @param flag          0:当天 1:明天 2:后天
     */
    private String setLimitView(NewWeatherForecast limitForecast, int flag,String day) {
        // A flag outside the forecast list leaves day1 null, which blanks the weather, temperature
        // and wash text.
        List<DayWeather> date = limitForecast.getDaily_forecast();
        String[] limit = limitForecast.getLimits();
        DayWeather day1 = null;
        if (flag >= 0 && flag < date.size()) {
            day1 = date.get(flag);
        }

        String weatherStr = getWeatherStr(day1);

        String tmp =null;
        String dayWeather=null;
        if (day1 != null) {
            // The wash advice comes from the lifestyle data only for today (flag 0); other days
            // get an empty string.
            dayWeather=limitForecast.getLifeStyle()!=null&&flag==0?(limitForecast.getLifeStyle().getCw()):"";
            tmp = day1.getTmp_min()+"~" + day1.getTmp_max();
        }

        binding.popupInfo.textCity.setText(TextUtils.isEmpty(limitForecast.getCity()) ? "" : limitForecast.getCity());
        binding.popupInfo.textWeather.setText(weatherStr);
        binding.popupInfo.textWash.setText(TextUtils.isEmpty(dayWeather) ? "" : (dayWeather + "洗车"));
        binding.popupInfo.textTemp.setText(TextUtils.isEmpty(tmp)?"":(tmp + "℃"));

        String lim = null;
        // A day with no restriction entry is treated as 不限行 (no restriction).
        if (flag >= 0 && flag < limit.length) {
            lim=limit[flag];
        }
        if (lim == null) {
            lim = "不限行";
        }

        // Two numbers joined by 和 are split so each can be styled separately; a single value
        // yields one element.
        String[] lims = lim.split("和");

        boolean limited = true;
        // The no-restriction case hides the day label and shows the plain text in the orange
        // color.
        if ("不限行".equals(lim)) {
//            不限行
            limited = false;
            binding.popupInfo.textLimit.setVisibility(View.GONE);
            binding.popupInfo.textLimitNumber.setTextColor(mContext.getResources().getColor(R.color.guide_orange));
            binding.popupInfo.textLimitNumber.setText(lim);
        } else {
            binding.popupInfo.textLimit.setVisibility(View.VISIBLE);
            binding.popupInfo.textLimitNumber.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            binding.popupInfo.textLimit.setText(day + "限行");
            // For example 1和6 becomes two bold colored numbers with a plain 和 between them; any
            // other count of parts is styled as one block.
            if (lims.length==2) {
//                双限行
                String lim1 = "<b><font color='#E99B21'>";
                String lim2 = "<b><font color='#E99B21'>";
                lim1 += lims[0] + "</font></b>";
                lim2 += lims[1] + "</font></b>";
                binding.popupInfo.textLimitNumber.setText(Html.fromHtml(lim1 + "和" + lim2));
            } else {
                binding.popupInfo.textLimitNumber.setText(Html.fromHtml("<b><font color='#E99B21'>" + lim + "</font></b>"));
            }

        }
        // Spoken text: city, day label, the 限行尾号 prefix only when limited, the restriction, then
        // weather, temperature range and wash advice when each is present.
        StringBuilder sb=new StringBuilder();
        sb.append(city + "，" );
        sb.append(day+(limited?"限行尾号":""));
        // The digit 2 becomes 二 in the spoken text only; the displayed text keeps the digit.
        lim=lim.replace("2","二");
        sb.append(lim);
        if (!TextUtils.isEmpty(weatherStr)) {
            sb.append(",");
            sb.append(weatherStr);
        }
        if (!TextUtils.isEmpty(tmp)) {
            sb.append(",");
            sb.append(tmp );
            sb.append("摄氏度,");
        }
        if (!TextUtils.isEmpty(dayWeather)) {
            sb.append(dayWeather);
            sb.append("洗车");
        }

        return sb.toString();

    }

    /**
     * 设置天气
     *
     * @param nowVo
     * @param flag  0:当天 1:明天 2:后天
     */
    private String setWeather(NewWeatherForecast nowVo, int flag,String day) {
        binding.location.setText(nowVo.getCity());
        binding.location1.setText(nowVo.getCity());
        String air= null;
        String wash=null;
        List<HourWeather> hours = nowVo.getHourly();
        List<DayWeather> date = nowVo.getDaily_forecast();
        String[] limit = nowVo.getLimits();
        // Both adapter lists are cleared on each call, so days and hours from a previous display
        // do not remain.
        weathers .clear();
        hourWeathers.clear();
        // The day cells count their placeholder dates from the shown day.
        position = flag;
        String weatherStr="--";
        // A flag past the last forecast day shows placeholders and returns empty speech text.
        if (date == null || flag >=date.size()) {
            binding.realTmp.setText("--");
            binding.realTmp1.setText("--");
            binding.textWeather.setText("--");
            binding.textWeather1.setText("--");
            binding.textFWash.setText("--");
            binding.textFWash1.setText("--");
            return "";
        }

        NowWeather now=null;
        // Only today (flag 0) gets real-time conditions and hourly rows; other days show the
        // day-range panel instead.
        if(flag==0){
            now=nowVo.getNow();
            hourWeathers.addAll( hours);
        }
        binding.gridHours.setVisibility(flag==0?View.VISIBLE:View.GONE);
        binding.lineW.setVisibility(flag==0?View.VISIBLE:View.GONE);
        binding.constraintWeather.setVisibility(flag==0?View.GONE:View.VISIBLE);
        binding.constraintWeatherToday.setVisibility(flag==0?View.VISIBLE:View.GONE);
        String lim = "";
        if (flag >= 0 && flag < limit.length) {
            lim=limit[flag];
        }
        // The day grid gets the two days after the selected one when the forecast has them; fewer
        // leave placeholder cells.
        DayWeather day1= date.get(flag);
        if (flag + 1 < date.size()) {
            weathers.add(date.get(flag+1));
        }
        if (flag + 2 < date.size()) {
            weathers.add(date.get(flag + 2));
        }
        String degree="--";
        String icon=null;
        if (day1 != null) {
            // Temperature is shown as min/max, e.g. 12/20, and spoken later with / replaced by 至.
            degree = day1.getTmp_min() + "/" + day1.getTmp_max();
            //判断白天跟夜晚是否一致
            if (day1.getCond_code_d().equals(day1.getCond_code_n())) {
                weatherStr = day1.getCond_txt_d();
            } else {
                weatherStr = day1.getCond_txt_d() + "转" + day1.getCond_txt_n();
            }
            icon=day1.getCond_code_d();
        }
        //实时天气
        if(now!=null){
            if (nowVo.getLifeStyle() != null) {
                air=nowVo.getLifeStyle().getAir();
                wash=nowVo.getLifeStyle().getCw()+"洗车";
            }
            binding.realTmp.setText(now.getTmp());
            binding.textWeather.setText(now.getCond_txt());
            binding.textFWash.setText(wash);
            binding.textFWash.setVisibility(View.VISIBLE);
            icon=now.getCond_code();
            degree = now.getTmp();
            weatherStr=now.getCond_txt();

        }else {
            binding.realTmp.setText(degree);
            binding.realTmp1.setText(degree);
            binding.textWeather.setText(weatherStr);
            binding.textWeather1.setText(weatherStr);
            binding.textFWash.setVisibility(View.GONE);
            binding.textFWash1.setVisibility(View.GONE);
        }



        // 不限行或无数据时只显示原文
        String limitText = (!"不限行".equals(lim) && !TextUtils.isEmpty(lim) ? "限行" : "") + lim;
        binding.textLimit.setText(limitText);
        binding.textLimit1.setText(limitText);
        // The background uses the wh image set; a code with no matching drawable clears the
        // background.
        Integer resId = getImgRes(icon, "wh");
        if (resId == null) {
            binding.linImgBg.setBackground(null);
        } else {
            binding.linImgBg.setBackgroundResource(resId);
        }

        dayAdapter.setList(weathers);
        hourAdapter.setList(hourWeathers);

        // The refresh is posted to the UI thread because this method also runs inside the search
        // callback.
        ThreadUtils.runOnUiThread(()->{
            hourAdapter.notifyDataSetChanged();
            dayAdapter.notifyDataSetChanged();
        });

        // Spoken order: day label, city, weather, temperature, air quality, wash advice,
        // restriction; a -- placeholder contributes an empty part.
        StringBuilder sb = new StringBuilder();
        sb.append(day+"，");
        if (!TextUtils.isEmpty(nowVo.getCity())) {
            sb.append(nowVo.getCity()+"，");
        }

        sb.append( ("--".equals(weatherStr)?"":weatherStr)+"，");
         sb.append (("--".equals(degree)?"": (degree.replace("/","至")+"摄氏度"))+"，");
        if (!TextUtils.isEmpty(air)) {
            sb.append("空气质量"+air+"，");
        }
        if (!TextUtils.isEmpty(wash)) {
            sb.append("，"+wash);
        }

        // An empty restriction adds nothing; 不限行 is appended as it is, and other values follow
        // 限行尾号 with 2 spoken as 二.
        if (!TextUtils.isEmpty(lim)) {
            lim=lim.replace("2","二");
            sb.append( new StringBuilder().append(!"不限行".equals(lim)? "，限行尾号":"，").append(lim).toString());
        }

        return sb.toString();
    }

    private String parseDateToWeek(String day) {
        return DateUtil.getWeekDay("yyyy-MM-dd", day);
    }

    private String parseDateToWeek(Date date) {
        return DateUtil.getWeekDay(date);
    }

    private String parseDateToHour(String hourly) {

        return DateUtil.getDateHour("yyyy-MM-dd HH:mm", hourly);
    }

    /**
     * Maps a condition code to a drawable of the w set, returning -1 when none exists.
     */
    public int getImgIcon(String icon) {

        Integer resId = getImgRes(icon,"w");
        return resId == null ? -1 : resId;
    }
    /**
     * Normalizes a condition code and looks up the drawable named pre_code. Codes not starting
     * with 100 or 101 lose their n letters, then the static map merges some codes. The wh set
     * folds other 3-codes except 300 and 302 into 300, other 4-codes into 400 and every 5-code
     * into 104; the w set keeps the listed codes and folds other 2, 3 and 4 codes into 200, 310
     * and 402. Example: 103n with w becomes 103, maps to 101 and gives w_101. An empty code or a
     * missing drawable returns null.
     */
    public Integer getImgRes(String icon,String pre) {
       if (!TextUtils.isEmpty(icon)) {
           Log.d(TAG, "getImgRes cond="+icon+" pre="+pre);
           if (!icon.startsWith("100")&&!icon.startsWith("101")) {
               icon=icon.replace("n","");
           }
           String s = map.get(icon);
           if (s != null) {
               icon = s;
           }
           if ("wh".equals(pre)) {
               if (icon.startsWith("3") && !icon.startsWith("300") && !icon.startsWith("302")) {
                   icon = "300";
               }

               if (icon.startsWith("4") && !icon.startsWith("400")) {
                   icon = "400";
               }
               if (icon.startsWith("5")) {
                   icon = "104";
               }
           } else {
               List<String> asList = Arrays.asList("100", "101", "104", "200", "302", "304", "305", "306", "307", "310", "400", "401", "402", "404", "501", "502", "507");
               if (!asList.contains(icon)) {
                   if (icon.startsWith("2")) {
                       icon = "200";
                   }
                   if (icon.startsWith("3")) {
                       icon = "310";
                   }
                   if (icon.startsWith("4")) {
                       icon = "402";
                   }
               }
           }

           Log.d(TAG, "getImgRes after cond="+icon );
           icon = pre+"_" + icon;
           int resId = getResId(icon, R.drawable.class);
           if (resId!=-1) {
               return resId;
           }
       }
        return null;
    }

    /**
     * Reads a static int field by name through reflection, such as an R.drawable entry; any
     * failure, including an unknown name, prints the stack trace and returns -1.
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
     * Base for both grid adapters: the list is held by reference, and getItem returns null for
     * indexes past the list so getView can draw a placeholder cell.
     */
    abstract class MyBaseAdapter<T> extends BaseAdapter {
        List<T> mList;
        Context mContext;

        MyBaseAdapter(Context context, List<T> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Replaces the reference only; callers still call notifyDataSetChanged to redraw.
         */
        public void setList(List<T> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public T getItem(int i) {
            return (i < 0) || (i >= (mList == null ? 0 : mList.size())) ? null : mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Items have no stable ids; every item reports 0.
            return 0;
        }
    }

    class DayAdapter extends MyBaseAdapter<DayWeather> {
        DayAdapter(Context context, List<DayWeather> weathers) {
            super(context, weathers);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_weather_day_item, null);
                Holder holder = new Holder();
                holder.text_week = view.findViewById(R.id.text_week);
                holder.img_weather = view.findViewById(R.id.img_weather);
                holder.text_temp = view.findViewById(R.id.text_temp);
                holder.text_weather = view.findViewById(R.id.text_weather);
                holder.line = view.findViewById(R.id.line);
                view.setTag(holder);
            }
            Holder holder = (Holder) view.getTag();
            DayWeather weather = getItem(position);
            holder.img_weather.setImageBitmap(null);
            if (weather != null) {
                holder.text_week.setText(parseDateToWeek(weather.getDate()));
                String degree = weather.getTmp_min() + "/" + weather.getTmp_max()+"℃" ;
                holder.text_temp.setText(degree);
                String weatherStr;
                if (weather.getCond_code_d().equals(weather.getCond_code_n())) {
                    weatherStr=weather.getCond_txt_d();
                } else {
                    weatherStr=weather.getCond_txt_d()+"转"+weather.getCond_txt_n();
                }
                holder.text_weather.setText(weatherStr);
                // The icon comes from the night condition code.
                int icon = getImgIcon(weather.getCond_code_n());
                if (icon!=-1) {
                    holder.img_weather.setImageResource(icon);
                }
            } else {
                // A missing day still shows a weekday, from DateUtil.getDate with today and the
                // offset cell index plus selected day plus 1, so flag 1 and cell 0 pass 2.
                holder.text_week.setText(parseDateToWeek(DateUtil.getDate(new Date(), position+WeatherInfoPop.this.position +1)));
                holder.text_weather.setText("--");
                holder.text_temp.setText("--");
            }
            // The divider shows only on even cells, so of the two cells only the first has it.
            holder.line.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);

            return view;
        }

        @Override
        public int getCount() {
            // Always draws two cells whatever the list size; missing days become placeholders.
            return 2;
        }

        class Holder {
            TextView text_week;
            TextView text_weather;
            TextView text_temp;
            ImageView img_weather;
            View line;
        }
    }

    class HourAdapter extends MyBaseAdapter<HourWeather> {

        HourAdapter(Context context, List<HourWeather> weathers) {
            super(context, weathers);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_weather_hour_item, null);
                Holder holder = new Holder();
                holder.text_time = view.findViewById(R.id.text_time);
                holder.img_weather = view.findViewById(R.id.img_weather);
                holder.text_temp = view.findViewById(R.id.text_temp);
                view.setTag(holder);
            }
            Holder holder = (Holder) view.getTag();
            HourWeather weather = getItem(position);
            holder.img_weather.setImageBitmap(null);
            if (weather == null) {

                holder.text_time.setText("--");
                holder.text_temp.setText("--");
            } else {
                holder.text_time.setText(parseDateToHour(weather.getTime()));
                holder.text_temp.setText(weather.getTmp() + "℃");
                int icon = getImgIcon(weather.getCond_code());
                if (icon !=-1 ) {
                    holder.img_weather.setImageResource(icon);
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            // Always draws four cells; for days other than today the list is empty and the grid is
            // hidden.
            return 4;
        }

        class Holder {
            TextView text_time;
            TextView text_temp;
            ImageView img_weather;
        }
    }

    /**
     * On the UI thread, shows the countdown label of whichever panel is visible, cancels any
     * running timer and, for a nonzero time, starts a new one ticking each second.
     */
    private void startCountTime(long time) {
        ThreadUtils.runOnUiThread(() -> {
            if (binding.linImgBg.isShown()) {
                binding.textCountdown.setVisibility(View.VISIBLE);
            } else {
                binding.popupInfo.textCountdown.setVisibility(View.VISIBLE);
            }
            if (countTime != null) {
                countTime.cancel();
            }
            if (time != 0) {
                countTime = new CountTime(time, 1000);
                countTime.start();
            }

        });
    }

    /**
     * Cancels and drops the timer, so a new display starts without a pending dismissal.
     */
    private void clearCountTime() {
        if (countTime != null) {
            countTime.cancel();
        }
        countTime = null;
    }

    class CountTime extends CountDownTimer {
        long time = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long l) {
            String str;
            // Whole seconds left are shown plus one so the label starts at the full count: with
            // 4300 ms left it shows 5秒后收起.
            time = Math.round((int) (l / 1000));
            str = (time + 1) + "秒后收起";
            if (binding.linImgBg.isShown()) {

                binding.textCountdown.setText(str);
            } else {

                binding.popupInfo.textCountdown.setText(str);
            }
        }

        @Override
        public void onFinish() {
            Log.d("dialog", "onFinish");
            // The timeout closes the popup.
            out();
        }
    }

    /**
     * Called when the weather search fails, to close the popup.
     */
    public void finish() {
        dismiss();
    }

    private void enter() {
    }

    static {

        // Codes 102 and 103 are merged onto 101, and 303 onto 302, before the drawable lookup.
        map.put("102", "101");
        map.put("103", "101");
        map.put("303", "302");

    }
}

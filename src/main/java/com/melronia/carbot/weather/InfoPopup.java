/*
 * Shows a full-screen bottom popup with one day's weather and driving-restriction info for a city,
 * and reads a summary aloud. showInfo takes an Info from the per-instance cache or fetches the
 * forecast through WeatherUtil; setView then fills the bound views and starts the audio broadcast,
 * and showPopup displays the window and waits for speech to end. When speech completes, a
 * five-second CountTime shows its countdown and then dismisses the popup; if speech is stopped,
 * the popup closes at once. The user can also drag the content area down to shrink it, and a
 * release or a drag to zero height dismisses it.
 */
package com.melronia.carbot.weather;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.DayWeather;
import com.melronia.carbot.dao.Info;
import com.melronia.carbot.databinding.PopupInfoBinding;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class InfoPopup extends PopupWindow {
    private BaseActivity mAct;
    private final static String[] WH_TIME = {"today", "tomorrow", "aftertomorrow"};
    /**
     * Day labels shown and spoken, indexed by day offset: 0 today, 1 tomorrow, 2 the day after.
     */
    public final static String[] WH_TIME_CH = {"今天", "明天", "后天"};
    private CountTime countTime;
    private PopupInfoBinding binding;

    /**
     * Content height captured at ACTION_DOWN; each MOVE sizes the content from this value, not
     * from the previous move.
     */
    private int mHeight;
    private float touchStartY;
    private float touchOffsetY;
    /**
     * Full content height in pixels (260dp), restored after every drag and on each showPopup.
     */
    private int height;

    //缓存的天气数据
    private Map<String, Info> caches;

    /**
     * Called from the constructor before initView; keys are the city name plus the day index, so
     * city "X" with day 1 is stored as "X1".
     */
    protected void init() {
        caches = new HashMap<>();
    }

    public InfoPopup(BaseActivity act) {
        super(act);
        mAct = act;
        init();
        initView();
    }

    private void initView() {
        height = SizeUtils.dp2px(260);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        View v = LayoutInflater.from(mAct).inflate(R.layout.popup_info, null);
        binding = PopupInfoBinding.bind(v);
        binding.contentView.getLayoutParams().height = height;

        binding.contentView.setOnTouchListener((view, event) -> {
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                    mHeight = binding.contentView.getMeasuredHeight();
                    break;
                case MotionEvent.ACTION_UP:
                    // Integer threshold: with height 780 a release below 260px dismisses; the
                    // height is reset first so the next showing opens at full size.
                    if (binding.contentView.getMeasuredHeight() < height / 3) {
                        //取消
                        binding.contentView.getLayoutParams().height = height;
                        dismiss();
                    } else {
                        //恢复原高度
                        binding.contentView.getLayoutParams().height = height;
                        binding.contentView.requestLayout();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging down makes touchOffsetY positive, so nh shrinks. With mHeight 780
                    // and a 300px downward drag, nh is 480. nh is clamped to the range 0..height.
                    touchOffsetY = y - touchStartY;
                    int nh = (int) (mHeight - touchOffsetY);
                    if (nh > height) {
                        nh = height;
                    }
                    if (nh < 0) {
                        nh = 0;
                    }
                    Log.d("touch", "dy:" + touchStartY + " y:" + y + " my:" + touchOffsetY + " nh:" + nh + " height:" + height);
                    // A drag that pulls the height down to 0 dismisses immediately without waiting
                    // for ACTION_UP.
                    if (nh > 0) {
                        binding.contentView.getLayoutParams().height = nh;
                        binding.contentView.requestLayout();
                    } else {
                        binding.contentView.getLayoutParams().height = height;
                        dismiss();
                    }
                    break;
            }
            // Consuming every event, ACTION_DOWN included, is what keeps MOVE and UP events coming
            // to this view.
            return true;
        });

        this.setContentView(v);
    }

    public void showInfo(String city, int i) {
        // A cache hit skips the fetch and shows the stored Info directly.
        Info info = caches.get(city + i);
        if (info == null) {
            WeatherUtil.getInstance().searchWeather(city, (weather) -> {
                if (weather != null && weather.getDaily_forecast() != null) {
                    // A day outside the forecast list falls back to the first forecast; with a
                    // one-day list and i = 2, index becomes 0.
                    int index = i >= 0 && i < weather.getDaily_forecast().size() ? i : 0;
                    DayWeather w = weather.getDaily_forecast().get(index);

                    Info fetched = new Info();
                    fetched.setIndex(index);
                    fetched.setCity(weather.getCity());
                    // Car-wash advice comes from the life-style data and is attached only to
                    // today's forecast.
                    if (weather.getLifeStyle() != null && index == 0) {
                        fetched.setWash(weather.getLifeStyle().getCw());
                    }
                    fetched.setTemp(w.getTmp_min() + "~" + w.getTmp_max());
                    // Equal day and night codes give just the day text; otherwise day "晴" and
                    // night "多云" become "晴转多云".
                    fetched.setWeather(
                            w.getCond_code_d().equals(w.getCond_code_n()) ?
                                    w.getCond_txt_d() : w.getCond_txt_d() + "转" + w.getCond_txt_n()
                    );
                    fetched.setDate(WH_TIME_CH[i]);
                    String[] limitArray = weather.getLimits();
                    if (null != limitArray && limitArray.length > 0) {
                        // Restriction text is picked by day index, falling back to the first entry
                        // when the array is shorter than the index.
                        if(index>=limitArray.length){
                            fetched.setLimit(limitArray[0]);
                        }else {
                            fetched.setLimit(limitArray[index]);
                        }
                    }
                    caches.put(city + index, fetched);
                    setView(fetched);
                    showPopup(mAct.getWindow().getDecorView());
                }else {
                    // On a failed or empty fetch nothing is cached and no popup is shown.
                    Log.d("InfoPopup", "showInfo get weather err");
                }
            });
        } else {
            setView(info);
            showPopup(mAct.getWindow().getDecorView());
        }
    }

    private void setView(Info data) {
        // Empty fields blank their views; non-empty wash and temperature get their suffixes, so
        // temp "3~10" shows "3~10℃".
        binding.textCity.setText(TextUtils.isEmpty(data.getCity()) ? "" : data.getCity());
        binding.textWeather.setText(TextUtils.isEmpty(data.getWeather()) ? "" : data.getWeather());
        binding.textWash.setText(TextUtils.isEmpty(data.getWash()) ? "" : data.getWash() + "洗车");
        binding.textTemp.setText(TextUtils.isEmpty(data.getTemp()) ? "" : data.getTemp() + "℃");
        boolean flag =true;
        // A null limit is treated as no restriction, and flag records that so the spoken text
        // drops the 限行尾号 prefix.
        String limit =  data.getLimit() == null?"不限行":data.getLimit();
        String[] split =limit.split("和");
        if ("不限行".equals(limit)) {
            binding.textLimit.setVisibility(View.GONE);
            binding.textLimitNumber.setTextColor(mAct.getResources().getColor(R.color.guide_orange));
            binding.textLimitNumber.setText(limit);
            flag =false;
        } else {
            binding.textLimit.setVisibility(View.VISIBLE);
            binding.textLimitNumber.setTextColor(mAct.getResources().getColor(R.color.colorPrimary));
            binding.textLimit.setText(data.getDate()+"限行");
            // A limit such as "1和6" splits into two parts, each bolded in orange around the 和; any
            // other form is bolded whole.
            if (split.length == 2) {
                binding.textLimitNumber.setText(Html.fromHtml("<b><font color='#E99B21'>" + split[0] + "</font></b>和<b><font color='#E99B21'>" + split[1] + "</font></b>"));
            } else {
                binding.textLimitNumber.setText(Html.fromHtml("<b><font color='#E99B21'>" + limit + "</font></b>"));
            }
        }
        String spk = getSpeakContent(data,flag);
        if (mAct.getAudioService() != null) {
            // Stops any current broadcast before playing the new one; without an audio service
            // nothing is spoken.
            mAct.getAudioService().stop(0);
            mAct.getAudioService().play(new AudioBroadcast(0, spk,-1));
        }
    }

    private String getSpeakContent(Info data,boolean flag) {
        StringBuilder speek = new StringBuilder();
        String rule = TextUtils.isEmpty(data.getLimit())?"不限行":data.getLimit();
        // Every "2" is read as 二, so "2和7" is spoken as "二和7"; an empty or null limit is spoken as
        // 不限行.
        String temSp = rule.replace("2","二");
        // Pieces are appended as city, date, optional prefix and rule, then weather, temperature
        // and wash only when present.
        speek.append(data.getCity());
        speek.append("，");
        speek.append(data.getDate());
        speek.append(flag?"限行尾号" :"");
        speek.append(temSp);
        if (!TextUtils.isEmpty(data.getWeather())) {
            speek.append(",");
            speek.append(data.getWeather());
        }
        if (!TextUtils.isEmpty(data.getTemp())) {
            speek.append(",");
            speek.append(data.getTemp());
            speek.append("摄氏度,");
        }
        if (!TextUtils.isEmpty(data.getWash())) {
            speek.append(data.getWash());
            speek.append("洗车");
        }
        return speek.toString();
    }

    public void showPopup(View pWindow) {
        // Resets the height left by any earlier drag, hides the countdown and cancels a timer left
        // from a previous showing.
        height = SizeUtils.dp2px(260);
        binding.contentView.getLayoutParams().height = height;
        binding.textCountdown.setVisibility(View.GONE);
        clearCountTime();
        this.setAnimationStyle(R.style.pop_anim_style);
        showAtLocation(pWindow, Gravity.BOTTOM, 0, 0);
        // The listener removes itself after either completion or stop, so each showing reacts to
        // one playback end only.
        BDSpeechSynthesizeUtil.getInstance(mAct).setPlayerListener(new CompleteListener(){
            @Override
            public void onCompleted(int code, int failed, String msg) { //播放完成后启动倒计时
               binding.textCountdown.setVisibility(View.VISIBLE);
               startCountTime(5000);
               BDSpeechSynthesizeUtil.getInstance(mAct).removePlayerListener(this);
            }

            @Override
            public void onStop(int code) {
                super.onStop(code);
                dismiss();  //播放的过程中被停止了，就直接取消
                BDSpeechSynthesizeUtil.getInstance(mAct).removePlayerListener(this);
            }
        });
    }

    /**
     * @param countDownTime 倒计时总共的时间,毫秒
     */
    public void startCountTime(final long countDownTime) {
        // Runs on the UI thread, where the timer's callbacks then update views; an existing timer
        // is cancelled first so only one counts down, and 0 just cancels.
        ThreadUtils.runOnUiThread(() -> {
            if (countTime != null) {
                countTime.cancel();
            }
            if (countDownTime != 0) {
                countTime = new CountTime(countDownTime, 1000);
                countTime.start();
            }
        });
    }

    private void clearCountTime() {
        if (countTime != null) {
            countTime.cancel();
        }
        countTime = null;
    }

    class CountTime extends CountDownTimer {

        long time = 0;

        CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计算出剩余多少s
            long s = Math.round(millisUntilFinished / 1000);
            // s was truncated by integer division before rounding, so 4987 ms left shows 4.
            time = s;
            binding.textCountdown.setText(s + "秒后收起");

        }

        @Override
        public void onFinish() {
            Log.d("dialog", "onFinish");
            dismiss();
        }
    }

    /**
     * Shows restriction info only: the Info is built here and never cached, and it has no weather,
     * temperature or wash, so those views are blank and the speech omits them.
     */
    public void showLimit(String city,String limit,String date) {
        Info data = new Info();
        data.setLimit(limit);
        data.setCity(city);
        data.setDate(date);
        setView(data);
        showPopup(mAct.getWindow().getDecorView());
    }
}

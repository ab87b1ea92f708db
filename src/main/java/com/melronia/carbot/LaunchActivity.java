/*
 * Launch screen that decides where the app goes next. onCreate checks the runtime permissions
 * without asking and builds a two-page carousel that explains the overlay permission. onResume
 * waits until at least two seconds have passed since creation, then sets animEnd. On a first run
 * with missing permissions it shows a popup whose button triggers the real request; otherwise it
 * goes to the overlay check. Once overlays are allowed, next() calls start(), which loads the
 * saved devices, starts the app's services and opens the login, search, main page or guide screen
 * before finishing. The flags animEnd and isPause gate each exit, so start() waits for the delay
 * and for the activity to be resumed.
 */
package com.melronia.carbot;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.guide.Guide3Activity;
import com.melronia.carbot.guide.Guide4Activity;
import com.melronia.carbot.guide.Guide5Activity;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.pop.PermissionPopupWindow;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.view.CustomDialog;
import com.lzf.easyfloat.permission.PermissionUtils;

import org.litepal.LitePal;

public class LaunchActivity extends AppCompatActivity {
    private RecyclerView recycler_img_icon;
    private ProgressBar progress;
    private ImageView img_bg;

    /**
     * Set by requestPermissions: true when every listed permission is granted, or below Android M
     * where the loop is skipped; onResume uses it to choose between the popup and the overlay
     * check.
     */
    private boolean hasPermissions = false;

    private RelativeLayout rel_auth;
    /**
     * Stays false until the onResume timer fires, and next() ignores calls until then, so start()
     * cannot run before the minimum splash time.
     */
    private boolean animEnd = false;
    private static final String TAG = "LaunchActivity";
    private PermissionPopupWindow permissionPopupWindow;
    private long createTime;
    /**
     * Copy of the stored preference; it becomes false once the popup's button is tapped, so later
     * launches skip the popup and go straight to the overlay check.
     */
    private boolean is_first_show_permission = true;
    private SharedPreferences sp;
    /**
     * Current carousel page, 1 or 2; the handler flips it on each switch.
     */
    private int index = 1;
    private final int SWITCH_CODE = 4369;
    /**
     * Every 2.5 s the carousel alternates: a smooth scroll to position 1, then a jump back to 0.
     * It reschedules itself only while rel_auth is shown and the activity is alive, so hiding the
     * panel or finishing ends the loop. permissionChecker is also posted on this handler.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == SWITCH_CODE) {
                if (index == 1) {
                    index = 2;
                    RecyclerViewScrollHelper.scrollToPosition(recycler_img_icon, 1);
                } else {
                    recycler_img_icon.scrollToPosition(0);
                    index = 1;
                }
                if (rel_auth.isShown() && !isFinishing() && !isDestroyed()) {
                    handler.sendEmptyMessageDelayed(SWITCH_CODE, 2500);
                }
            }
            return true;
        }
    });
    private static final int REQUEST_DIALOG_PERMISSION = 0x1000;

    private void showLoading() {
        if (customDialog == null) {
            customDialog = new CustomDialog(LaunchActivity.this, "3");
        }
        customDialog.showLoading("");
    }

    private void dismissLoading() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance finish at once,
        // before any layout or permission work.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Start point for the two-second minimum splash computed in onResume.
        createTime = System.currentTimeMillis();
        long t1 = System.currentTimeMillis();
        Log.d(TAG, "启动时间：" + (t1 - MainApp.launchTime));

        setContentView(R.layout.activity_launch);

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, false);
        // Check-only call: it just records hasPermissions, and this path never reaches sp, which
        // is assigned on the next line.
        requestPermissions(false);
        sp = getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        // The button is disabled against a second tap and the shown state is saved before the real
        // permission request starts.
        permissionPopupWindow = new PermissionPopupWindow(this, v -> {
            v.setClickable(false);
            sp.edit().putBoolean("is_first_show_permission", false).apply();
            is_first_show_permission = false;
            requestPermissions(true);
        });
        is_first_show_permission = sp.getBoolean("is_first_show_permission", true);
        rel_auth = findViewById(R.id.rel_auth);
        rel_auth.setVisibility(View.GONE);
        img_bg = findViewById(R.id.img_bg);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        recycler_img_icon = findViewById(R.id.recycler_img_icon);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recycler_img_icon.setLayoutManager(manager);
        recycler_img_icon.setAdapter(new MyAdapter());
        // Every touch is consumed so the user cannot swipe the carousel; only the handler moves
        // it.
        recycler_img_icon.setOnTouchListener((v, event) -> true);
        TextView text_open = findViewById(R.id.text_open);
        if (text_open != null) {
            // When the system overlay screen returns without a grant, count is reset to 0 so
            // permissionChecker gets a full run of polls behind the loading dialog; a grant
            // proceeds straight away.
            text_open.setOnClickListener(v -> {
                if (!CommUtil.checkFloatPermission(this)) {
                    PermissionUtils.requestPermission(LaunchActivity.this, aBoolean -> {
                        Log.d(TAG, "PermissionUtils requestPermission result");
                        boolean has = CommUtil.checkFloatPermission(LaunchActivity.this);
                        count = 0;
                        if (!has) {
                            showLoading();
                            handler.postDelayed(permissionChecker, 500);
                        } else {
                            CommUtil.overlays_stat = 1;
                            next();
                        }
                    });
                } else {
                    next();
                }
            });
        }

        MultipleTalk.getInstance().getCorpus();
        long t2 = System.currentTimeMillis();
        Log.d(TAG, "启动时间2：" + (t2 - t1));

        MainApp.initTheme();
    }

    /**
     * With request false it only records whether all seven are granted. With request true, the
     * first missing one triggers a single system request for the whole array and returns, and the
     * answer arrives in onRequestPermissionsResult. If none is missing, the popup closes and the
     * overlay step runs directly.
     */
    private void requestPermissions(boolean request) {
        Log.d(TAG, "requestPermissions request:" + request);
        try {
            boolean flag = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        if (request) {
                            ActivityCompat.requestPermissions(this, permissions, 1);
                            return;
                        } else {
                            flag = false;
                        }
                    }
                }
            }
            hasPermissions = flag;

            //已有所有权限
            if (hasPermissions && request) {
                if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                    permissionPopupWindow.dismiss();
                }
                requestOverlayPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "部分权限未授权:" + result);
            }
        }

        if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
            permissionPopupWindow.dismiss();
        }

        requestOverlayPermission();
    }

    /**
     * A userid of 0 counts as not logged in.
     */
    private boolean isLogged() {
        return Config.userid != 0;
    }

    /**
     * Routing order: not logged in opens LoginActivity; no saved device opens
     * SearchBluetoothActivity; a finished guide or no connected device opens MainPageActivity;
     * otherwise the guide resumes. The five services are started before any routing, whatever the
     * branch.
     */
    private void start() {
        BluetoothService.bindBluetooth.clear();
        // The list is rebuilt from LitePal ordered by lastUseTime, so the empty check below sees
        // the stored devices.
        BluetoothService.bindBluetooth.addAll(LitePal.order("lastUseTime").find(Bluetooth.class));
        NetCardTool.checkHasCard();
        startService(new Intent(this, CloudService.class));
        startService(new Intent(this, NavigationService.class));
        startService(new Intent(this, BluetoothService.class));
        startService(new Intent(this, AudioService.class));
        startService(new Intent(this, IatService.class));
        if (isLogged()) {
            if (BluetoothService.bindBluetooth.isEmpty()) {
                Intent intent = new Intent(this, SearchBluetoothActivity.class);
                startActivity(intent);
            } else if (Global.finishGuide || !BluetoothService.hasDevice) {
                startActivity(new Intent(this, MainPageActivity.class));
            } else {
                //获取是否完成引导的状态
                SharedPreferences sp = getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
                long guideTime = sp.getLong("guide_time", 0);
                int guideStep = sp.getInt("guide_step", 0);
                //快速切换页面
                if (System.currentTimeMillis() - guideTime < 300000) {
                    switch (guideStep) {
                        case 3:
                            startActivity(new Intent(this, Guide3Activity.class));
                            break;
                        case 4:
                            startActivity(new Intent(this, Guide4Activity.class));
                            break;
                        case 5:
                            startActivity(new Intent(this, Guide5Activity.class));
                            break;
                        default:
                            startActivity(new Intent(this, Guide1Activity.class));
                            break;
                    }
                } else {
                    startActivity(new Intent(this, Guide1Activity.class));
                }
                E.onEvent(EventType.guide_enter);
                Global.enterGuideTime = System.currentTimeMillis();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        dismissLoading();
        finish();
    }

    @Override
    public void finish() {
        // Applied on every finish, including the early one in onCreate, so the splash fades out
        // instead of using the default exit animation.
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * 申请窗口权限
     */
    private void requestOverlayPermission() {
        // When overlays are allowed it sets overlays_stat and continues unless paused. Otherwise
        // it saves the request time, swaps the background for the explanation panel and starts the
        // carousel loop.
        long t1 = System.currentTimeMillis();
        //判断是否能绘制透明窗体
        if (CommUtil.checkFloatPermission(this)) {
            CommUtil.overlays_stat = 1;
            if (!isPause)
                next();
        } else {
            Log.d(TAG, "canDrawOverlays: " + Build.VERSION.SDK_INT);
            sp.edit().putLong("_RequestOverlayPermission", t1).apply();
            rel_auth.setVisibility(View.VISIBLE);
            img_bg.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(SWITCH_CODE, 2500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + requestCode);
    }

    /**
     * Shared exit gate: a call made before the onResume timer has set animEnd is dropped.
     */
    private void next() {
        if (animEnd) start();
    }

    private boolean isPause;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Remaining part of the two-second minimum. Example: a resume 600 ms after creation waits
        // 1400 ms; later resumes give a negative value and post with no delay. Each resume posts a
        // new timer, so the overlay check repeats after returning from settings.
        long length = 2000 - (System.currentTimeMillis() - createTime);
        Log.d(TAG, "delayTime:" + length);
        new Handler().postDelayed(() -> {
            animEnd = true;
            // First run with missing permissions: after another 500 ms the popup appears over the
            // progress bar, unless it is already showing or the overlay panel is visible.
            if (!hasPermissions && is_first_show_permission) {
                //处理没有权限的情况
                handler.postDelayed(() -> {
                    if (!(isFinishing() || isDestroyed())) {
                        if (permissionPopupWindow != null && !permissionPopupWindow.isShowing() && !rel_auth.isShown()) {
                            progress.setVisibility(View.VISIBLE);
                            rel_auth.setVisibility(View.GONE);
                            img_bg.setVisibility(View.GONE);
                            permissionPopupWindow.showPopup(findViewById(R.id.relRoot));
                        }
                    }
                }, 500);
            } else {
                requestOverlayPermission();
            }
        }, length <= 0 ? 0 : length);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops overlay polling once the activity is no longer visible.
        handler.removeCallbacks(permissionChecker);
    }

    /**
     * Number of retries made by permissionChecker; reset to 0 before each polling run.
     */
    private int count = 0;

    /**
     * Polls the overlay permission every 500 ms. A grant seen while resumed and not finishing
     * proceeds, and a check made while paused counts as a miss. From count 0 there are at most
     * eight checks, the last about 4 s after the first post, before the loading dialog is
     * dismissed.
     */
    private Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            if (CommUtil.checkFloatPermission(LaunchActivity.this) && !isOut() && !isPause) {
                CommUtil.overlays_stat = 1;
                Log.d(TAG, "检测到浮窗权限");
                next();
            } else {
                Log.d(TAG, "未检测到浮窗权限");
                if (count < 7 && !isOut()) {
                    handler.postDelayed(permissionChecker, 500L);
                    count++;
                } else {
                    dismissLoading();
                }
            }
        }
    };

    private boolean isOut() {
        return this.isDestroyed() || this.isFinishing();
    }

    /**
     * Fixed two-item carousel: position 0 shows overlays1 and position 1 shows overlays2.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {
        @Override
        public MyAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image, parent, false);
            return new MyAdapter.VH(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.VH holder, int position) {
            if (position == 0) {
                holder.img.setImageResource(R.drawable.overlays1);
            } else {
                holder.img.setImageResource(R.drawable.overlays2);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        class VH extends RecyclerView.ViewHolder {
            ImageView img;

            public VH(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
            permissionPopupWindow.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "keyCode=" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and released along with the loading dialog so neither stays
        // attached to a destroyed window.
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
            permissionPopupWindow.dismiss();
            permissionPopupWindow = null;
        }
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Starts a smooth scroll that aligns the target item to the start edge; it does nothing unless
     * the list uses a LinearLayoutManager.
     */
    static class RecyclerViewScrollHelper {
        /**
         * 滑动recyleView到指定position
         */
        public static void scrollToPosition(RecyclerView recyclerView, int position) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                // 使item滚动到顶部
                TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
                topSmoothScroller.setTargetPosition(position);
                mLayoutManager.startSmoothScroll(topSmoothScroller);
            }
        }

        /**
         * 实现自动滚动到顶部位置
         * 重写LinearSmoothScroller的getVerticalSnapPreference()的方法为SNAP_TO_START
         */
        public static class TopSmoothScroller extends LinearSmoothScroller {
            TopSmoothScroller(Context context) {
                super(context);
            }

            //SNAP_TO_START 置顶效果：是item滚动到顶部，如果没有此行，最终效果会是item在屏幕一端，但不一定在顶部。
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            /**
             * The carousel scrolls horizontally, so this override is the one that aligns the
             * target page to the left edge.
             */
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }
}

package com.melronia.carbot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.service.RdpService;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import carbot.stubserver.StubServers;
import carbot.stubserver.Store;

/**
 * Plays Android's part for the app under Robolectric: starts the stand-in servers, creates the
 * app's services and hands their binders to bindService, starts the activities the app asks for
 * (pausing the one below, resuming it when the top one finishes), and runs the main looper while
 * the app's background threads talk to the servers.
 */
public class AppHost {
    private static final Class<?>[] SERVICES = {CloudService.class, NavigationService.class,
            BluetoothService.class, AudioService.class, IatService.class, RdpService.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The activities below the top, stopped when another was started over them. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final Set<ServiceController<? extends Service>> created = new LinkedHashSet<>();
    private boolean printing;
    private boolean copyingIntents;

    public AppHost() {
        this(false);
    }

    /**
     * With servicesWhenStarted, each service is created when the app first starts it (as
     * LaunchActivity starts them) rather than at once; its binder is handed out from the start.
     */
    public AppHost(boolean servicesWhenStarted) {
        StubServers.start();
        ShadowApplication shadowApp = shadowOf(app);
        // As on Android: an activity unbinding is not told the service went away.
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
        for (Class<?> cls : SERVICES) {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> controller =
                    Robolectric.buildService((Class<? extends Service>) cls, new Intent(app, cls));
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), controller.get().onBind(new Intent(app, cls)));
            services.add(controller);
        }
        if (!servicesWhenStarted) {
            for (ServiceController<? extends Service> controller : services) {
                created.add(controller);
                controller.create();
            }
        }
    }

    /**
     * Logs the phone in as the app does once the user typed the SMS code the server issued
     * (CloudService.login, type 1): the reply stores the user in the "CarBot" preferences and
     * the user's preferences, and selects the user's database. With a device address, a bound
     * device row is then kept there as pairing keeps it. Returns the user id.
     */
    public int logIn(String phone, String deviceAddress) {
        runUntil(() -> CloudService.getInstance().getManager().isConnect(), 5000);
        Config.userid = 0;
        CloudService.getInstance().login(phone, Store.get().issueSmsCode(phone), 1);
        if (!runUntil(() -> Config.userid != 0 && phone.equals(MainApp.phone), 5000)) {
            throw new IllegalStateException("login of " + phone + " got no reply");
        }
        BluetoothService.bindBluetooth.clear();
        LitePal.deleteAll(Bluetooth.class);
        if (deviceAddress != null) {
            new Bluetooth("CarBot-" + deviceAddress.substring(deviceAddress.length() - 2), deviceAddress,
                    (int) (System.currentTimeMillis() / 1000)).save();
        }
        return Config.userid;
    }

    /** The app's service of this class, as its binder hands it out. */
    public <T extends Service> T service(Class<T> cls) {
        for (ServiceController<? extends Service> controller : services) {
            if (cls.isInstance(controller.get())) {
                return cls.cast(controller.get());
            }
        }
        throw new IllegalArgumentException(cls.getName());
    }

    /** The intents the app started for other apps (dialler, browser, settings), oldest first. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** Prints each screen the app shows, with its visible texts, as the host goes. */
    public AppHost printing() {
        printing = true;
        return this;
    }

    /**
     * Hands each activity the app starts a copy of its intent made through a Parcel, as on
     * Android, where the intent goes to the system and back (its extras are copies, not the
     * objects the starter put in).
     */
    public AppHost copyingIntents() {
        copyingIntents = true;
        return this;
    }

    /** Starts an activity as the launcher or another app would, and settles. */
    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app, cls).setClass(app, cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((intent.getFlags() & clearTask) == clearTask) {
            finishAll();
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
            stopped.add(top);
        }
        Class<T> cls;
        try {
            cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (copyingIntents) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            intent.setExtrasClassLoader(cls.getClassLoader());
            parcel.recycle();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        if (printing) {
            System.out.println("[screen] " + cls.getSimpleName() + ": " + texts());
        }
        settle();
        return controller.get();
    }

    /** Finishes every activity of the task, the top one first, as a cleared task does. */
    private void finishAll() {
        boolean top = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            if (top && !stopped.contains(controller)) {
                controller.pause().stop();
            }
            top = false;
            controller.get().finish();
            controller.destroy();
        }
        stopped.clear();
    }

    /** Ends the app as its process ends: every activity finishes, every service is destroyed. */
    public void stop() {
        finishAll();
        for (ServiceController<? extends Service> controller : created) {
            controller.destroy();
        }
        created.clear();
        services.clear();
    }

    /**
     * The system's dialog for the permissions the top activity last asked for, answered "allow":
     * they are granted and the activity gets the result.
     */
    public void allowRequestedPermissions() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " asked for no permission");
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /**
     * On the system's overlay page the app opened, the user allows drawing over other apps and
     * comes back: the top activity is stopped and shown again.
     */
    public void allowOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        // The floating windows the app then shows animate for ever: frames come with the looper's clock only.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> top = top();
        top.pause().stop();
        top.restart().resume();
        settle();
    }

    /** The activity on top. */
    public Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Taps the shown view with this text (or its clickable parent). */
    public void tap(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + current().getClass().getSimpleName() + ": " + texts());
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(100);
    }

    /** Runs the app for the given time on the main looper, serving what it asks of Android. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the app until the condition holds (true) or the time is over (false). */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long step = 50;
        for (long t = 0; t <= millis; t += step) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        settle();
        return condition.getAsBoolean();
    }

    /** Runs what is due, starts what the app started, and drops what it finished. */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowApplication shadowApp = shadowOf(app);
            Intent service;
            while ((service = shadowApp.getNextStartedService()) != null) {
                for (ServiceController<? extends Service> controller : services) {
                    if (controller.get().getClass().getName().equals(service.getComponent().getClassName())) {
                        if (created.add(controller)) {
                            controller.create();
                        }
                        controller.withIntent(service).startCommand(0, 1);
                    }
                }
            }
            boolean changed = false;
            ActivityController<? extends Activity> top = top();
            if (top != null && top.get().isFinishing()) {
                stack.remove(stack.size() - 1);
                // One that finished while covered is stopped already.
                if (!stopped.remove(top)) {
                    top.pause().stop();
                }
                top.destroy();
                ActivityController<? extends Activity> below = top();
                if (below != null && !below.get().isFinishing()) {
                    below.restart().resume();
                    stopped.remove(below);
                    if (printing) {
                        System.out.println("[screen] " + below.get().getClass().getSimpleName() + ": " + texts());
                    }
                }
                changed = true;
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
                changed = true;
            } else if (next != null) {
                outside.add(next);
            }
            if (!changed) {
                return;
            }
        }
    }

    /** The texts the top screen shows. */
    public String texts() {
        Activity activity = current();
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        return String.join(" | ", out);
    }

    /** The texts a view shows (a popup's, a dialog's). */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown label (not an input field) with exactly this text under view, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText)
                && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

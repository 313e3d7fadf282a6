/*
 * Stand-in for the phone in the start run; not a test of the app and not part of the default test run:
 *     mvn -B -ntp test -Dtest=AppHost [-Dhost.script=FILE]
 * Starts the stand-in servers, launches the manifest's MAIN/LAUNCHER activity under Robolectric as a launcher
 * would, starts each activity and service that the app starts (with a back stack, results handed back to
 * the caller), then runs the script's steps (see README, "Start run"); without a script: wait 4000, show.
 */
package com.cyvoza.strongstock.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;
import org.w3c.dom.Element;

import com.alneto.server.ThinkiveServer;
import com.bairuitech.server.VideoRoomServer;
import com.cyvoza.strongstock.stub.StubServers;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import tztbroker.TztBrokerServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(AppHost.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)     // the Application is created after the servers have started
public class AppHost {
    /** One activity on the back stack. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry caller;     // the activity that started this one for a result, else null
        final int requestCode;
        boolean resumed, stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public static final String IMEI = "356938035643809";

    private final Deque<Entry> stack = new ArrayDeque<>();   // the top first
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private int toastsShown, startId;

    @Test
    public void run() throws Exception {
        if (System.getProperty("host.missingApplication") != null) {
            System.out.println("The manifest's application class " + System.getProperty("host.missingApplication") + " is not in the build yet.");
            return;
        }
        startServers();
        app = RuntimeEnvironment.getApplication();
        phone(app);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);     // a touch screen: lists keep no selection
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::speaker);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("The manifest names no MAIN/LAUNCHER activity.");
            return;
        }
        String name = launchers.get(0).activityInfo.name;
        if (loadClass(name) == null) {
            System.out.println("The manifest's launcher activity " + name + " is not in the build yet.");
            return;
        }
        launch.setPackage(null);
        launch.setClassName(app.getPackageName(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(launch, -1);
        pass(100, 20);

        String script = System.getProperty("host.script");
        List<String> steps = script == null || script.isEmpty()
                ? Arrays.asList("wait 4000", "show") : Files.readAllLines(Paths.get(script));
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable e) {
                report(e);
            }
            try {
                pass(100, 20);
            } catch (Throwable e) {
                report(e);
            }
        }
    }

    /** What the phone has: an ANDROID_ID, an IMEI (its device id, as with the phone permission given), mounted
     *  external storage (an SD card) and a back and a front camera. */
    public static void phone(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");   // a phone has one
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId(IMEI);
        telephony.setImei(IMEI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The exception and its causes, with the app's frames down to this host's. */
    private static void report(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            System.out.println((t == e ? "   the step threw " : "   caused by ") + t);
            for (StackTraceElement frame : t.getStackTrace()) {
                System.out.println("      at " + frame);
                if (frame.getClassName().equals(AppHost.class.getName())) {
                    break;
                }
            }
        }
    }

    /** The stand-in servers: the app's backends and the DZH socket, the 长江证券 servlet, the 中信证券 broker and the
     *  video server of both parts' witness. */
    private void startServers() throws Exception {
        StubServers.start();
        new VideoRoomServer().start();
        new ThinkiveServer().start();
        new TztBrokerServer().start();
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
            case "longclick": {
                View view = find(arg);
                View text = view == null ? null : find(arg);    // found again: in the row that a list scrolled to
                ClickableSpan[] links = links(text, arg);
                if (view == null && !words[0].equals("longclick") && choose(arg)) {
                    break;
                } else if (view == null) {
                    System.out.println("   nothing on screen with the id or text \"" + arg + "\"");
                } else if (links.length > 0 && words[0].equals("click")) {
                    System.out.println("   clicked the link \"" + arg + "\" in " + describe(text));
                    links[0].onClick(text);     // a tap on a link: the text's movement method hands it to the link,
                    if (text.isClickable()) {   // then the text view's own click follows
                        text.performClick();
                    }
                } else {
                    tap(view, words[0].equals("longclick"));
                }
                break;
            }
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = find(idText[0]);
                if (view instanceof ViewGroup && idText.length > 1) {
                    // the keyboard: key by key into the field of the group that has the focus (else its first field)
                    for (char c : idText[1].toCharArray()) {
                        View field = view.findFocus() instanceof EditText ? view.findFocus() : view.getFocusables(View.FOCUS_FORWARD).get(0);
                        ((EditText) field).append(String.valueOf(c));
                    }
                } else if (!(view instanceof EditText)) {
                    System.out.println("   no text field " + idText[0] + (view == null ? " on screen" : " (found a " + view.getClass().getSimpleName() + ")"));
                } else {
                    EditText edit = (EditText) view;
                    edit.requestFocus();
                    edit.setText(idText.length > 1 ? idText[1] : "");    // its TextWatchers run here
                    edit.setSelection(edit.length());
                }
                break;
            }
            case "js": {
                // the page calls the app: NAME.METHOD(ARG) on the object that the app gave the web view under NAME
                String[] call = arg.split("\\s+", 3);
                List<View> views = new ArrayList<>();
                for (View root : windows()) {
                    collect(root, views);
                }
                for (View v : views) {
                    Object target = v instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) v).getJavascriptInterface(call[0]) : null;
                    if (target != null) {
                        System.out.println("   page calls " + call[0] + "." + call[1] + "(\"" + call[2] + "\")");
                        Object answer = target.getClass().getMethod(call[1], String.class).invoke(target, call[2]);
                        if (answer != null) {
                            System.out.println("   the page gets " + shorter(String.valueOf(answer)));
                        }
                    }
                }
                break;
            }
            case "get":
                get(arg.trim());
                break;
            case "back":
                back();
                break;
            case "wait":
                pass(Long.parseLong(arg.trim()), 500);
                break;
            case "show":
                show();
                break;
            case "press":
            case "drag": {     // press ID_OR_TEXT [MS], drag ID_OR_TEXT DX DY [MS]
                String key = arg.replaceFirst(words[0].equals("press") ? "\\s+\\d+$" : "(\\s+-?\\d+){2}(\\s+\\d+)?$", "");
                String[] numbers = arg.substring(key.length()).trim().split("\\s+");
                View view = find(key);
                if (view == null) {
                    System.out.println("   nothing on screen with the id or text \"" + key + "\"");
                } else if (words[0].equals("press")) {
                    press(view, key.equals(arg) ? 100 : Long.parseLong(numbers[0]));
                } else {
                    drag(view, Float.parseFloat(numbers[0]), Float.parseFloat(numbers[1]), numbers.length > 2 ? Long.parseLong(numbers[2]) : 0);
                }
                break;
            }
            case "keys":
                keys(arg);
                break;
            case "push":
                System.out.println(PushAgent.getInstance(app).deliver(new UMessage(new JSONObject(arg)))
                        ? "   the push service hands the message to the app" : "   the app has not registered for pushes");
                break;
            case "notification":
                tapNotification();
                break;
            default:
                System.out.println("   unknown step \"" + words[0] + "\" (steps: click, longclick, type, js, get, back, wait, show, press, drag, keys, push, notification)");
        }
    }

    // ---- the phone: activities, services, time ----

    /** ms pass on Robolectric's clock and in real time alike (background threads and the app's own
     *  System.currentTimeMillis() see real time), in steps of 100 ms, each ending with the main looper's due work and
     *  the app's starts and finishes; then more real time until minRealMs, for background calls to come back. */
    private void pass(long ms, long minRealMs) throws InterruptedException {
        long passed = 0, slept = 0;
        do {
            long step = Math.min(100, ms - passed);
            Thread.sleep(Math.max(step, 20));
            slept += Math.max(step, 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            frame();
            passed += step;
            follow();
        } while (passed < ms || slept < minRealMs);
    }

    /** The screen draws a frame, as a phone does while time passes: scrolls and animations (a pager's page turn)
     *  move on in computeScroll. */
    private void frame() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Does what Android does with the activities and services the app has started, finished or stopped. */
    private void follow() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            Intent service = shadowOf(app).getNextStartedService();
            Intent stopped = shadowOf(app).getNextStoppedService();
            Entry finished = null;
            for (Entry e : stack) {
                if (e.activity.isFinishing()) {
                    finished = e;
                    break;
                }
            }
            if (turn()) {
                continue;
            }
            if (started != null) {
                startActivity(started.intent, started.requestCode);
            } else if (service != null) {
                startService(service);
            } else if (stopped != null) {
                ServiceController<? extends Service> s = services.remove(component(stopped, false));
                if (s != null) {
                    s.destroy();
                    System.out.println("<- stopped service " + s.get().getClass().getName());
                }
            } else if (finished != null) {
                finish(finished);
            } else {
                return;
            }
        }
    }

    /** The phone turns as the top activity asks (setRequestedOrientation): the activity gets the new configuration. */
    private boolean turn() {
        Entry top = stack.peek();
        if (top == null || !top.resumed) {
            return false;
        }
        int asked = top.activity.getRequestedOrientation();
        int now = top.activity.getResources().getConfiguration().orientation;
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && now != Configuration.ORIENTATION_LANDSCAPE;
        if (!land && !(asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && now != Configuration.ORIENTATION_PORTRAIT)) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        top.controller.configurationChange();
        System.out.println("   the phone turns to " + (land ? "landscape" : "portrait"));
        return true;
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName component = component(intent, true);
        Class<?> cls = component == null ? null : loadClass(component.getClassName());
        if (component == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && requestCode >= 0 && !stack.isEmpty()) {
            camera(intent, requestCode);
            return;
        } else if (component == null) {
            System.out.println("-> not started, no activity of the app takes " + intent);
            return;
        } else if (cls == null) {
            System.out.println("-> not started, " + component.getClassName() + " is not in the build");
            return;
        }
        Entry top = stack.peek();
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
        Entry entry = new Entry(controller, requestCode >= 0 ? top : null, requestCode);
        stack.push(entry);
        System.out.println("-> started " + cls.getName());
        controller.create();
        if (!entry.activity.isFinishing()) {     // an activity that finishes in onCreate is not started or resumed
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            entry.resumed = true;
            surfaces(entry.activity);
            if (top != null && !top.activity.isFinishing()) {
                top.controller.stop();
                top.stopped = true;
            }
        }
    }

    /** The surfaces of the activity's window are created as it shows (a camera's preview starts in surfaceCreated). */
    private static void surfaces(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    /** The phone's camera app: it takes a photo (a small JPEG) into the output that the intent names, and the caller
     *  gets RESULT_OK. */
    private void camera(Intent intent, int requestCode) {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = Activity.RESULT_CANCELED;
        try {
            OutputStream out = app.getContentResolver().openOutputStream(output);
            out.write(Lens.photo());
            out.flush();    // not closed: Robolectric closes the descriptor by reflection into java.io, which this JVM does not open to it
            result = Activity.RESULT_OK;
            System.out.println("-> the camera takes a photo into " + output);
        } catch (IOException | RuntimeException e) {
            System.out.println("-> the camera cannot write to " + output + ": " + e);
        }
        shadowOf(stack.peek().activity).callOnActivityResult(requestCode, result, new Intent());
    }

    /** The finished activity leaves the stack; the one below comes back and gets the result it asked for. */
    private void finish(Entry entry) {
        boolean wasTop = entry == stack.peek();
        stack.remove(entry);
        if (entry.resumed) {
            entry.controller.pause();
        }
        Entry below = stack.peek();
        if (wasTop && below != null && below.stopped) {
            below.controller.restart();
            below.stopped = false;
        }
        ShadowActivity finished = shadowOf(entry.activity);
        String result = "";
        if (entry.caller != null && stack.contains(entry.caller)) {
            shadowOf(entry.caller.activity).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
            result = " (result " + finished.getResultCode() + " to " + entry.caller.activity.getClass().getSimpleName() + ")";
        }
        if (wasTop && below != null && !below.resumed && !below.activity.isFinishing()) {
            below.controller.resume().topActivityResumed(true);
            below.resumed = true;
        }
        if (!entry.stopped) {
            entry.controller.stop();
        }
        entry.controller.destroy();
        System.out.println("<- finished " + entry.activity.getClass().getName() + result);
        if (stack.isEmpty()) {
            System.out.println("   (no activity left: the app is closed)");
        }
    }

    private void startService(Intent intent) {
        ComponentName component = component(intent, false);
        Class<?> cls = component == null ? null : loadClass(component.getClassName());
        if (cls == null) {
            System.out.println("-> service not started, nothing in the build takes " + intent);
            return;
        }
        ServiceController<? extends Service> service = services.get(component);
        if (service == null) {
            System.out.println("-> started service " + cls.getName());
            service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
            services.put(component, service);
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** The app's own component that takes the intent (its class named, or found through the manifest), or null. */
    private ComponentName component(Intent intent, boolean activity) {
        ComponentName named = intent.getComponent();
        if (named != null) {
            return named.getPackageName().equals(app.getPackageName()) ? named : null;
        }
        PackageManager pm = app.getPackageManager();
        ResolveInfo found = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
        if (found == null) {
            return null;
        }
        String pkg = activity ? found.activityInfo.packageName : found.serviceInfo.packageName;
        String name = activity ? found.activityInfo.name : found.serviceInfo.name;
        return pkg.equals(app.getPackageName()) ? new ComponentName(pkg, name) : null;
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().activity;
    }

    // ---- the user: finding, tapping, back ----

    /** The windows on screen, the topmost first: a showing popup, the showing dialogs of the current activity (or of
     *  the application), the activity's own window. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView().getRootView());
        }
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** Showing dialogs of the current activity (or of no activity), the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == current() || !(owner instanceof Activity))) {
                shown.add(0, dialog);
            }
        }
        return shown;
    }

    /** The view that the id name or text means: by id first, then a text equal to it, then a text holding it, then
     *  a list row not yet on screen, which the list is scrolled to. */
    private View find(String key) {
        return find(key, windows());
    }

    /** "ROW > ID_OR_TEXT": the view in the list row that ROW finds (a view of that row, or the row itself). */
    private View find(String key, List<View> roots) {
        int in = key.indexOf(" > ");
        if (in >= 0) {
            View row = find(key.substring(0, in), roots);
            while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView
                    || row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            return row == null ? null : find(key.substring(in + 3), Collections.singletonList(row));
        }
        List<View> views = new ArrayList<>();
        for (View root : roots) {
            collect(root, views);
        }
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (View v : views) {
            if (v.getId() == id && id != 0) {
                return v;
            }
        }
        if (key.matches(".+#\\d+")) {     // "ID_OR_TEXT#N": the N-th view with that id or text
            String k = key.substring(0, key.lastIndexOf('#'));
            int n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            int nthId = app.getResources().getIdentifier(k, "id", app.getPackageName());
            for (View v : views) {
                if ((nthId != 0 && v.getId() == nthId || text(v).equals(k)) && --n == 0) {
                    return v;
                }
            }
        }
        for (View v : views) {
            if (text(v).equals(key)) {
                return v;
            }
        }
        for (View v : views) {
            if (!key.isEmpty() && text(v).contains(key)) {
                return v;
            }
        }
        for (View v : views) {
            View row = v instanceof AdapterView && !(v instanceof AbsSpinner) ? scrollTo((AdapterView<?>) v, key)
                    : v instanceof RecyclerView ? scrollTo((RecyclerView) v, key) : null;
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** A spinner on screen that offers this choice: the user opens it and picks the choice. (Robolectric keeps the
     *  windows of the app invisible to their views, so the list that a tap on a spinner opens closes again at the next
     *  layout, before a step reaches it.) */
    private boolean choose(String key) {
        List<View> views = new ArrayList<>();
        for (View root : windows()) {
            collect(root, views);
        }
        for (View v : views) {
            Adapter adapter = v instanceof AbsSpinner ? ((AbsSpinner) v).getAdapter() : null;
            for (int pos = 0; adapter != null && pos < adapter.getCount(); pos++) {
                if (String.valueOf(adapter.getItem(pos)).equals(key)) {
                    ((AbsSpinner) v).setSelection(pos);
                    System.out.println("   chose \"" + key + "\" in " + describe(v));
                    return true;
                }
            }
        }
        return false;
    }

    /** The views a user can see, in drawing order: shown, and not beside the screen (the other pages of a pager). */
    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                boolean beside = group.getWidth() > 0 && child.getWidth() > 0
                        && (child.getRight() <= group.getScrollX() || child.getLeft() >= group.getScrollX() + group.getWidth());
                if (!beside) {
                    collect(child, out);
                }
            }
        }
    }

    private View scrollTo(AdapterView<?> list, String key) {
        Adapter adapter = list.getAdapter();
        for (int pos = 0; adapter != null && pos < adapter.getCount(); pos++) {
            if (holds(texts(adapter.getView(pos, null, list)), key)) {
                list.setSelection(pos);
                layout(list);
                return list.getChildAt(pos - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private View scrollTo(RecyclerView list, String key) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int first = list.getChildCount() > 0 ? list.getChildAdapterPosition(list.getChildAt(0)) : 0;
        for (int pos = 0; adapter != null && pos < adapter.getItemCount(); pos++) {
            list.scrollToPosition(pos);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            if (holder != null && holds(texts(holder.itemView), key)) {
                return holder.itemView;
            }
        }
        list.scrollToPosition(Math.max(first, 0));     // not there: the list goes back to where it was
        layout(list);
        return null;
    }

    /** Whether one of the texts is key or holds it. */
    private static boolean holds(List<String> texts, String key) {
        for (String text : texts) {
            if (!key.isEmpty() && text.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** A tap on the view: the nearest clickable view from it upwards takes it, or the list whose row it is. */
    private static void tap(View view, boolean longClick) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (parent instanceof TabHost && !longClick) {     // Robolectric's TabHost keeps the tab indicators beside its TabWidget
                TabHost host = (TabHost) parent;
                List<?> tabs = ReflectionHelpers.getField(Shadow.extract(host), "tabSpecs");
                int index = host.indexOfChild(v) - (host.getChildCount() - tabs.size());
                System.out.println("   clicked tab " + index + " " + describe(v));
                host.setCurrentTab(index);
                return;
            }
            if (longClick ? v.isLongClickable() : v.isClickable()) {
                System.out.println("   " + (longClick ? "long-clicked " : "clicked ") + (parent instanceof RecyclerView
                        ? "row " + ((RecyclerView) parent).getChildAdapterPosition(v) + " of " + describe((View) parent) : describe(v)));
                if (longClick) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(v);
                System.out.println("   " + (longClick ? "long-clicked" : "clicked") + " row " + pos + " of " + describe(list));
                if (!longClick) {
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        System.out.println("   " + describe(view) + " is not clickable, nor is anything around it");
    }

    /** The links (clickable spans) over key where a text view shows key within a longer text. */
    private static ClickableSpan[] links(View view, String key) {
        String text = text(view);
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned) || !text.contains(key) || text.equals(key)) {
            return new ClickableSpan[0];
        }
        int start = text.indexOf(key);
        return ((Spanned) ((TextView) view).getText()).getSpans(start, start + key.length(), ClickableSpan.class);
    }

    /** A finger on the view's centre, held ms, lifted. */
    private void press(View view, long ms) throws InterruptedException {
        float[] at = point(view);
        long down = SystemClock.uptimeMillis();
        System.out.println("   pressed " + describe(view) + " for " + ms + " ms");
        touch(view, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        pass(ms, ms);
        touch(view, down, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** A finger down on the view's centre, held ms (a long press), moved by dx, dy pixels in ten steps, lifted. */
    private void drag(View view, float dx, float dy, long ms) throws InterruptedException {
        float[] at = point(view);
        long down = SystemClock.uptimeMillis();
        System.out.println("   dragged " + describe(view) + " by " + dx + ", " + dy);
        touch(view, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        pass(ms, 0);
        for (int i = 1; i <= 10; i++) {
            pass(30, 0);
            touch(view, down, MotionEvent.ACTION_MOVE, at[0] + dx * i / 10, at[1] + dy * i / 10);
        }
        touch(view, down, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
    }

    /** The centre of the view, in its window. */
    private static float[] point(View view) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        return new float[]{origin[0] + view.getWidth() / 2f, origin[1] + view.getHeight() / 2f};
    }

    /** One touch event to the view's window, which hands it down as the screen does. */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard: each character into the field that has the focus then (a field may move the focus on). */
    private void keys(String text) {
        for (char c : text.toCharArray()) {
            View focus = null;
            for (View root : windows()) {
                focus = focus != null ? focus : root.findFocus();
            }
            if (!(focus instanceof EditText)) {
                System.out.println("   no text field has the focus");
                return;
            }
            EditText edit = (EditText) focus;
            int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
            edit.getText().replace(start, Math.max(start, Math.max(edit.getSelectionStart(), edit.getSelectionEnd())), String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The web page on screen requests path from the server that it was loaded from (a TZT page: the app's local page
     *  server), as its script does; the answer is printed. The request runs beside the main looper, which time passes for. */
    private void get(String path) throws Exception {
        String page = null;
        List<View> views = new ArrayList<>();
        for (View root : windows()) {
            collect(root, views);
        }
        for (View v : views) {
            if (page == null && v instanceof android.webkit.WebView) {
                page = ((android.webkit.WebView) v).getUrl();
            }
        }
        if (page == null) {
            System.out.println("   no web page on screen");
            return;
        }
        URL url = new URL(new URL(page), path);
        System.out.println("   page requests " + url);
        String[] answer = new String[1];
        Thread request = new Thread(() -> {
            try {
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                answer[0] = (http.getResponseCode() == 200 ? "" : "HTTP " + http.getResponseCode() + " ")
                        + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                answer[0] = "no answer: " + e;
            }
        });
        request.start();
        for (int i = 0; i < 300 && request.isAlive(); i++) {
            pass(100, 0);
        }
        System.out.println("   the page gets " + (request.isAlive() ? "no answer in 30 s" : shorter(answer[0])));
    }

    /** A long answer (a photo in Base64) cut for printing. */
    private static String shorter(String text) {
        return text.length() <= 600 ? text : text.substring(0, 600) + "... (" + text.length() + " characters)";
    }

    /** A tap on the latest notification that the app shows: its content intent is sent. */
    private void tapNotification() throws PendingIntent.CanceledException {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (shown.isEmpty()) {
            System.out.println("   no notification shown");
            return;
        }
        Notification latest = shown.get(shown.size() - 1);
        System.out.println("   tapped the notification \"" + latest.extras.getCharSequence(Notification.EXTRA_TITLE) + "\"");
        latest.contentIntent.send();
    }

    /** The back key, to the topmost dialog, popup or activity (whose onKeyDown/onKeyUp and onBackPressed take it). */
    private void back() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        List<Dialog> dialogs = dialogs();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (!dialogs.isEmpty()) {
            dialogs.get(0).dispatchKeyEvent(down);
            dialogs.get(0).dispatchKeyEvent(up);
        } else if (current() != null) {
            current().dispatchKeyEvent(down);
            current().dispatchKeyEvent(up);
        } else {
            System.out.println("   no activity");
        }
    }

    // ---- the screen as text ----

    private void show() {
        Activity activity = current();
        System.out.println("   screen: " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity != null) {
            print(activity.getWindow().getDecorView(), "     ");
        }
        for (Dialog dialog : dialogs()) {
            System.out.println("   dialog " + dialog.getClass().getName() + ":");
            print(dialog.getWindow().getDecorView(), "     ");
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            System.out.println("   popup:");
            print(popup.getContentView(), "     ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("   toast: " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
        }
    }

    /** One line for each text, text field and check box on screen, and a line for each row of a list. */
    private static void print(View view, String indent) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        List<View> inLists = new ArrayList<>();
        for (View v : views) {
            if (inLists.contains(v.getParent())) {
                inLists.add(v);
                continue;
            }
            if (v instanceof AdapterView && !(v instanceof AbsSpinner) || v instanceof RecyclerView) {
                ViewGroup list = (ViewGroup) v;
                int count = v instanceof AdapterView ? (((AdapterView<?>) v).getAdapter() == null ? 0 : ((AdapterView<?>) v).getAdapter().getCount())
                        : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
                System.out.println(indent + "list " + describe(list) + ", " + count + " rows:");
                inLists.add(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (row.getVisibility() == View.VISIBLE) {
                        int pos = v instanceof AdapterView ? ((AdapterView<?>) v).getPositionForView(row)
                                : ((RecyclerView) v).getChildAdapterPosition(row);
                        System.out.println(indent + "  row " + pos + ": " + String.join(" | ", texts(row)));
                    }
                }
            } else if (v instanceof android.webkit.WebView) {
                System.out.println(indent + "web page " + ((android.webkit.WebView) v).getUrl());
            } else if (v instanceof TextView && (v instanceof EditText || v instanceof CompoundButton || !text(v).isEmpty())) {
                System.out.println(indent + describe(v));
            }
        }
    }

    /** e.g.  tv_title "Quotes",  [x] cb_agree "I agree",  edit et_phone "" (hint: phone number),  list rv_list (RecyclerView) */
    private static String describe(View v) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId()) + " ";
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId()) + " ";
            }
        }
        if (v instanceof CompoundButton) {
            return (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + id + quote(((TextView) v).getText());
        } else if (v instanceof EditText) {
            CharSequence hint = ((EditText) v).getHint();
            return "edit " + id + quote(((EditText) v).getText()) + (hint == null || hint.length() == 0 ? "" : " (hint: " + hint + ")");
        } else if (v instanceof TextView) {
            return (v.isClickable() ? "button " : "") + id + quote(((TextView) v).getText());
        } else if (v instanceof AdapterView || v instanceof RecyclerView) {
            return id + "(" + v.getClass().getSimpleName() + ")";
        }
        List<String> texts = texts(v);
        return id + "(" + v.getClass().getSimpleName() + (texts.isEmpty() ? "" : ": " + String.join(" | ", texts)) + ")";
    }

    private static String quote(CharSequence text) {
        return "\"" + String.valueOf(text).replace('\n', ' ') + "\"";
    }

    private static String text(View v) {
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
    }

    /** The non-empty texts shown in a view and its children, in drawing order. */
    private static List<String> texts(View view) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            String text = text(v).replace('\n', ' ').trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The phone's speaker: MediaPlayer plays what it can read (a file, or a URL answering 200) for 2 s, else fails. */
    private static ShadowMediaPlayer.MediaInfo speaker(DataSource source) {
        String from = ReflectionHelpers.getField(source, "dataSource");
        long bytes = -1;
        try {
            if (from.startsWith("http")) {
                HttpURLConnection http = (HttpURLConnection) new URL(from).openConnection();
                try (InputStream in = http.getInputStream()) {
                    bytes = http.getResponseCode() == 200 ? in.readAllBytes().length : -1;
                }
            } else if (new File(from).isFile()) {
                bytes = new File(from).length();
            }
        } catch (IOException e) {
            bytes = -1;
        }
        System.out.println(bytes > 0 ? "   the phone plays " + from + " (" + bytes + " bytes)" : "   the phone cannot read " + from);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        if (bytes <= 0) {
            info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
        return info;
    }

    /** The phone's microphone: what MediaRecorder records is written to its output file (silence, AMR, 20 ms a frame). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            byte[] frames = new byte[(int) ((System.currentTimeMillis() - started) / 20)];
            Arrays.fill(frames, (byte) 0x7c);
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                out.write(frames);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The phone's cameras, back (0) and front (1): they focus, and a picture is a small JPEG. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            super.autoFocus(callback);
            invokeAutoFocusCallback(true, camera);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            byte[] picture = photo();
            System.out.println("   the camera takes a picture (" + picture.length + " bytes)");
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        }

        /** A picture: a small JPEG. */
        public static byte[] photo() {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            return picture.toByteArray();
        }
    }

    /** The phone's web view: a javascript: url calls into the page, loads nothing (its url stays the page's, no page
     *  starts or finishes) and is printed. */
    @Implements(android.webkit.WebView.class)
    public static class Browser extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url.startsWith("javascript:")) {
                System.out.println("   the app calls the page: " + shorter(url));
                return;
            }
            super.loadUrl(url, headers);
        }
    }

    /** Robolectric's runner, which also starts when the manifest's Application class is not in the build yet (with
     *  android.app.Application in its place), so that run() can say so and stop. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Runner::globalConfig).build());
        }

        private static Config globalConfig() {
            try {
                Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
                String name = ((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name");
                name = name.startsWith(".") ? manifest.getAttribute("package") + name : name;
                if (name.isEmpty() || loadClass(name) != null) {
                    return new Config.Builder().setShadows(Microphone.class, Browser.class, Lens.class).build();
                }
                System.setProperty("host.missingApplication", name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return new Config.Builder().setApplication(Application.class).build();
        }
    }
}

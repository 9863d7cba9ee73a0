package com.cysatro.android.mycontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.Backend;
import unnamed.WebServiceApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in Robolectric the way a user does, one step a line: click ID|"text" (or a content description), touch ID X Y,
 * hold ID|"text", type ID text (${SMS}: the last code the backend stand-in sent), back, wait [ms], sleep MS,
 * dump, shot NAME, broadcast ACTION [KEY=VALUE ...], push KEY=VALUE ..., notification ["title" ["action"]],
 * widget PROVIDER-CLASS ID, location LAT LNG [ACCURACY], services, grant PERMISSION ..., wifi SSID ..., join SSID, disconnect,
 * bluetooth NAME [CAMERA-JID], link "text" (of the shown web view's page), # comment. click, hold and type act only on a view a user can reach (scrolled to).
 * start() first starts the backend stand-in on 127.0.0.1 with the seed's state and points the
 * app's environment url setting (the one ConnectionDialog writes) at it.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The threads already running, the app's request dispatchers and task pool aside (the application made them before this test's first step). */
    private final java.util.Set<Thread> hostThreads = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> !(t instanceof com.android.volley.NetworkDispatcher || t instanceof com.android.volley.CacheDispatcher) && !t.getName().startsWith("AsyncTask")).collect(java.util.stream.Collectors.toSet());

    public boolean verbose;
    /** The intents the app started outside itself (another app, a store page), the last one last. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the backend stand-in and the app at the given activity (HallActivity, the launcher, when null). */
    public static AppDriver start(String activity) throws Exception {
        // the last test's windows are gone, and their surfaces (a live view's renderer stops drawing)
        for (SurfaceView s : new ArrayList<>(surfaces)) destroy(s);
        // A new test's application has new preferences: the session store must read those, not the last test's
        ReflectionHelpers.setStaticField(unnamed.SessionManager.class, "instance", null);
        // a spinner hands its listener the selected item's view, as on a device (Robolectric's legacy selection passes null)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // a bound service of the app's own is created and its binder handed to the connection, as the system does (Robolectric hands none)
        System.setProperty("robolectric.bindRealServices", "true");
        // a video view's player reads the clip it is given, as the device's media framework does
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(RealVideoView::clip);
        // the last test's camera calls and RTSP streams end: their video would reach this test's live view or player
        for (stubs.camera.Camera c : stubs.camera.Camera.all()) c.onChat("rtsp://");
        java.util.Map<String, ?> calls = ReflectionHelpers.getField(com.ixbelix.smartcam.CallManager.getSingleton(), "sessions");
        for (String call : new ArrayList<>(calls.keySet())) try {
            com.ixbelix.smartcam.CallManager.getSingleton().hangup(call);
        } catch (RuntimeException e) {
            // the last test's app, told of the hang-up, is gone
        }
        InetSocketAddress at = Backend.start(0, "stubs/backend/seed.json").getAddress();
        // the new camera server pushes its roster to an app still logged in from the last test (whose roster outlives it)
        com.ixbelix.smartcam.CallManager.getSingleton().refreshRosters();
        AppDriver d = new AppDriver();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.cysatro.android.mycontrol", 0).edit()
                .putString(WebServiceApi.ENVIRONMENT_URL_KEY, "http://127.0.0.1:" + at.getPort() + "/WebService/ws.do")
                .putString("com.cysatro.android.mycontrol.account_url", "http://127.0.0.1:" + at.getPort() + "/web/account.stw")
                .putString("com.cysatro.android.mycontrol.token_url", "http://127.0.0.1:" + at.getPort() + "/web/Auth.stw?cmd=getToken")
                .putString("com.cysatro.android.mycontrol.camera_ap_url", "http://127.0.0.1:" + at.getPort() + "/camera-ap")
                .putString("com.cysatro.android.mycontrol.camera_regist_url", "http://127.0.0.1:" + at.getPort() + "/web/scripts/ajax/ajax_regist.jsp")
                .putString("com.cysatro.android.mycontrol.ssdp_host", "127.0.0.1:" + stubs.backend.CameraSetupOps.ssdpPort)
                .putString("com.cysatro.android.mycontrol.stun_host", "127.0.0.1:" + stubs.backend.Stun.port)
                .putString("com.cysatro.android.mycontrol.kpi_url", "http://127.0.0.1:" + at.getPort())
                .putString("com.cysatro.android.mycontrol.bill_url", "https://127.0.0.1:" + stubs.backend.BillsOps.tlsPort)
                .putString("com.cysatro.android.mycontrol.psp_url", "http://127.0.0.1:" + at.getPort() + "/ncol/prod/orderstandard.asp").commit();
        // the push SDK's own setting of its device API (PushOps, over TLS), whose key this device trusts
        RuntimeEnvironment.getApplication().getSharedPreferences("com.oblazo.prefs", 0).edit()
                .putString("com.oblazo.prefs.apiURL", "https://127.0.0.1:" + stubs.backend.BillsOps.tlsPort + "/v1").commit();
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(stubs.backend.BillsOps.trusted.getSocketFactory());
        // a phone's shared storage is mounted (Robolectric's is removed)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the application's start-up task (InitTask, queued on AsyncTask's serial executor behind any request the last
        // test's demo data source left there) has made its data source and logged the last session out
        java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        started.await(30, java.util.concurrent.TimeUnit.SECONDS);
        App.getDataSource().resetConnection();
        workManager();
        d.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                activity != null ? activity : "com.cysatro.android.mycontrol.HallActivity"));
        d.settle();
        return d;
    }

    /**
     * WorkManager, which the manifest's startup provider sets up on a device, here new for each test's application
     * (androidx.work and the app's WorkManagerHolder keep theirs in statics that outlive a test), named for the app's
     * process (Robolectric leaves that name out, and WorkManager runs work only in the app's own process), its tasks run
     * as they come, when the main looper's clock reaches them.
     */
    private static void workManager() throws Exception {
        android.app.Application a = RuntimeEnvironment.getApplication();
        androidx.work.Configuration c = new androidx.work.Configuration.Builder().setDefaultProcessName(a.getPackageName())
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(a, c, new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(c.getTaskExecutor()), true));
        // the holder's field is final where Robolectric doesn't instrument the app's classes
        java.lang.reflect.Field f = unnamed.WorkManagerHolder.class.getDeclaredField("workManager");
        sun.misc.Unsafe u = ReflectionHelpers.getStaticField(sun.misc.Unsafe.class, "theUnsafe");
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), androidx.work.impl.WorkManagerImpl.getInstance(a));
    }

    /** Runs the given steps; returns the text the screen shows afterwards. */
    public String run(String... steps) throws Exception {
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || stack.isEmpty()) continue;
            if (verbose) System.out.println("== " + line);
            if (line.contains("${SMS}")) line = line.replace("${SMS}", sms());
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "click": press(find(line.substring(5).trim()), false); break;
                case "type": enabled(reach(editText(find(w[1])))).setText(w.length > 2 ? w[2] : ""); break;
                case "touch": touch(find(w[1]), w[2].split("\\s+")); break;
                case "hold": press(find(line.substring(4).trim()), true); break;
                case "back": back(); break;
                case "wait": await(w.length > 1 ? Long.parseLong(w[1]) : 0); break;
                case "dump": break;
                case "shot": shot(w[1]); break;
                case "broadcast": broadcast(w[1], w.length > 2 ? w[2] : ""); break;
                case "push": push(line.substring(4)); break;
                case "widget": widget(w[1], w[2]); break;
                case "location": location(line.substring(8).trim().split("\\s+")); break;
                case "services": services(); break;
                case "notification": notification(line.substring(12).trim()); break;
                case "wifi": wifi(line.substring(4).trim().split("\\s+")); break;
                case "join": join(w[1]); break;
                // the camera server's connection found broken (as after a change of network): the call SDK reports its login closed
                case "disconnect": com.ixbelix.smartcam.CallManager.getSingleton().stop(); break;
                case "bluetooth": bluetooth(w[1], w.length > 2 ? w[2] : null); break;
                case "link": link(line.substring(4).trim().replaceAll("^\"|\"$", "")); break;
                case "sleep": Thread.sleep(Long.parseLong(w[1])); break;
                case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(java.util.Arrays.stream(line.substring(5).trim()
                        .split("\\s+")).map(n -> "android.permission." + n).toArray(String[]::new)); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            settle();
            if (!verbose) continue;
            shade();
            if (stack.isEmpty()) System.out.println("(the app has closed)");
            else dump();
        }
        return text();
    }

    /** The view itself when it is a TextView, else the first EditText inside it (a labelled input widget). */
    private static TextView editText(View v) {
        if (v instanceof TextView) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            TextView t = c instanceof android.widget.EditText ? (TextView) c : c instanceof ViewGroup ? editText(c) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** Installs another app's activity taking the given action on data of the given scheme (the phone's dialer, its calendar). */
    public static void installOutside(String pkg, String cls, String action, String scheme) {
        ComponentName c = new ComponentName(pkg, cls);
        android.content.IntentFilter f = new android.content.IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** The top activity, or null once the app has closed. */
    public Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    /** The visible texts of every window, the top one first, one a line. */
    /** Opens the main screen's drawer menu and picks the entry with the given label, scrolled into view as a user would. */
    public String drawer(String label) throws Exception {
        ((androidx.drawerlayout.widget.DrawerLayout) activity().findViewById(com.cysatro.android.mycontrol.R.id.drawer_layout)).openDrawer(Gravity.START, false);
        android.widget.ListView menu = activity().findViewById(com.cysatro.android.mycontrol.R.id.left_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((com.cysatro.android.mycontrol.model.MainMenuItem) menu.getItemAtPosition(i)).getLabel().equals(label)) menu.performItemClick(null, i, 0);
        }
        return run("wait");
    }

    public String text() {
        StringBuilder sb = new StringBuilder();
        if (!stack.isEmpty()) for (View root : windows()) text(root, sb);
        return sb.toString();
    }

    private static void text(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), sb);
    }

    private void start(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            System.out.println("(started outside the app: " + intent + ")");
            return;
        }
        if (!stack.isEmpty()) top().pause().stop();
        for (ActivityController<? extends Activity> c : stack) // brought forward with the new intent, as the system does
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && c.get().getClass().getName().equals(cn.getClassName())) {
                stack.remove(c);
                stack.add(c.restart().newIntent(intent).resume().visible());
                return;
            }
        stack.add(Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup());
    }

    private ActivityController<? extends Activity> top() { return stack.get(stack.size() - 1); }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    private void settle() throws Exception {
        for (boolean more = true; more; ) {
            // what is due, as idle() runs it, but a bounded number of tasks: Robolectric runs a frame without time passing,
            // so an animation that waits for the clock (a list's smooth scroll) would post its next frame forever
            for (int i = 0; i < 20000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
            more = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) { start(next); more = true; }
            // an activity that finished under the one it started (its receivers go with it)
            for (int i = stack.size() - 2; i >= 0; i--) if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
            if (!stack.isEmpty() && top().get().isFinishing()) {
                Activity done = top().get();
                top().pause().stop().destroy();
                stack.remove(stack.size() - 1);
                if (!stack.isEmpty()) result(done, top().restart()).resume().visible();
                more = true;
            }
        }
        surfaces();
        if (!stack.isEmpty()) for (View w : windows()) pages(w);
        // The app's one task, as ActivityManager lists it on a device (Robolectric lists none)
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = stack.isEmpty() ? null : stack.get(0).get().getComponentName();
        task.topActivity = stack.isEmpty() ? null : top().get().getComponentName();
        task.numActivities = stack.size();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setTasks(List.of(task));
    }

    /** The SurfaceViews that have their surface from the window (start ends the last test's). */
    private static final java.util.Set<SurfaceView> surfaces = new java.util.HashSet<>();

    /**
     * A device's window gives a SurfaceView shown with a size its surface, telling its holder's callbacks (created, then
     * changed with its size), and takes it back (destroyed) once the view is hidden or gone; Robolectric's shadow never does,
     * so a renderer that starts drawing on surfaceCreated (the live view's) never drew, nor did a VideoView open its clip.
     * The surface stays Robolectric's, on which nothing is drawn.
     */
    private void surfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        if (!stack.isEmpty()) for (View w : windows()) surfaces(w, shown);
        for (SurfaceView s : new ArrayList<>(surfaces)) if (!shown.contains(s)) destroy(s);
        for (SurfaceView s : shown) if (surfaces.add(s)) for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(s.getHolder());
            c.surfaceChanged(s.getHolder(), android.graphics.PixelFormat.RGBA_8888, s.getWidth(), s.getHeight());
        }
    }

    private static void destroy(SurfaceView s) {
        surfaces.remove(s);
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(s.getHolder());
    }

    private static void surfaces(View v, List<SurfaceView> shown) {
        if (v instanceof SurfaceView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) shown.add((SurfaceView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i), shown);
    }

    /** The page each shown WebView was last given, once its client was told it loaded. */
    private final java.util.Map<android.webkit.WebView, Object> pages = new java.util.WeakHashMap<>();

    /** A device's WebView loads the page it is given and tells its client (started, finished); Robolectric's tells none. */
    private void pages(View v) {
        if (v instanceof android.webkit.WebView && v.isShown() && shadowOf((android.webkit.WebView) v).getWebViewClient() != null) {
            android.webkit.WebView web = (android.webkit.WebView) v;
            org.robolectric.shadows.ShadowWebView w = shadowOf(web);
            Object page = page(w);
            if (page != null && pages.put(web, page) != page) {
                String url = page instanceof String ? (String) page : "about:blank";
                w.getWebViewClient().onPageStarted(web, url, null);
                w.getWebViewClient().onPageFinished(web, url);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) pages(((ViewGroup) v).getChildAt(i));
    }

    /** What the web view was last given: its address (an empty one loads nothing), else its HTML (LoadDataWithBaseURL, LoadData). */
    private static Object page(org.robolectric.shadows.ShadowWebView w) {
        return w.getLastLoadedUrl() != null && !w.getLastLoadedUrl().isEmpty() ? w.getLastLoadedUrl() : w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL() : w.getLastLoadData();
    }

    /** A tap on the link of that text in the shown web view's page: the view's client may take its address, else the view loads it. */
    private void link(String text) throws Exception {
        android.webkit.WebView web = pages.keySet().stream().filter(View::isShown).findFirst().orElseThrow(() -> new IllegalArgumentException("no web page on screen"));
        Object page = page(shadowOf(web));
        String html, base = page instanceof String ? (String) page : page instanceof org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL ? ((org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL) page).baseUrl : null;
        if (!(page instanceof String)) html = ReflectionHelpers.getField(page, "data");
        else try (java.io.InputStream in = base.startsWith("file:///android_asset/") ? RuntimeEnvironment.getApplication().getAssets().open(base.substring(22)) : new java.net.URL(base).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>").matcher(html); m.find(); ) {
            if (!m.group(2).replaceAll("<[^>]*>", "").trim().equals(text)) continue;
            String url = base == null || base.isEmpty() ? m.group(1).replace("&amp;", "&") : java.net.URI.create(base).resolve(m.group(1).replace("&amp;", "&")).toString();
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
            return;
        }
        throw new IllegalArgumentException("no link \"" + text + "\" in the page " + web.getUrl());
    }

    /** Hands a finished activity's result to the one below when that one started it for a result (a request code of 0 or more). */
    private static ActivityController<? extends Activity> result(Activity done, ActivityController<? extends Activity> below) {
        java.util.Map<Intent.FilterComparison, Object> started = ReflectionHelpers.getField(
                shadowOf(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "intentRequestCodeMap");
        Object how = started.get(new Intent.FilterComparison(done.getIntent()));
        if (how != null && (int) ReflectionHelpers.getField(how, "requestCode") >= 0) shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        return below;
    }

    /**
     * Lets ms pass on the app's clock, then waits (10 s at most) until the app's own threads wait and the main looper has stayed
     * idle a while. While a surface shows (a video), the clock moves on as a device's does, in steps of 50 ms, each with a
     * moment of real time: the video's frames come and are drawn as they fall due, not all at once and late.
     */
    private void await(long ms) throws Exception {
        for (long left = ms, step; left > 0; left -= step) {
            step = surfaces.isEmpty() ? left : Math.min(50, left);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
            if (!surfaces.isEmpty()) Thread.sleep(10);
        }
        // Robolectric draws no frames: one drawing lets views that animate as they draw (a drawer, a scroller) finish
        if (ms > 0 && !stack.isEmpty())
            for (View w : windows()) w.draw(new Canvas(Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888)));
        for (int quiet = 0, i = 0; quiet < 5 && i < 200; i++) {
            Thread.sleep(50);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // a thread with no Java frame (native graphics' RenderThread) runs the system's drawing, not the app's work
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                busy |= !hostThreads.contains(t.getKey()) && t.getKey() != Thread.currentThread()
                        && t.getKey().getState() == Thread.State.RUNNABLE && t.getValue().length > 0;
            quiet = busy ? 0 : quiet + 1;
            settle();
        }
    }

    /** KEY=VALUE pairs, each value running to the next KEY= (it may hold spaces). */
    private static java.util.Map<String, String> pairs(String s) {
        java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
        for (String p : s.trim().split("\\s+(?=[\\w.]+=)")) if (p.contains("=")) m.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        return m;
    }

    /** A broadcast to the app as the system or Play services sends it; the SMS Retriever's status extra is a Status of that code. */
    private static void broadcast(String action, String extras) {
        Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        pairs(extras).forEach((k, v) -> {
            if (k.equals(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS)) i.putExtra(k, new com.google.android.gms.common.api.Status(Integer.parseInt(v)));
            else i.putExtra(k, v);
        });
        RuntimeEnvironment.getApplication().sendBroadcast(i);
    }

    /** A data message handed to the app's messaging service (the one taking MESSAGING_EVENT) as Firebase Cloud Messaging does. */
    private static void push(String data) throws Exception {
        android.app.Application a = RuntimeEnvironment.getApplication();
        String service = a.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(a.getPackageName()), 0).serviceInfo.name;
        com.google.firebase.messaging.RemoteMessage.Builder m = new com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm");
        pairs(data).forEach(m::addData);
        ((com.google.firebase.messaging.FirebaseMessagingService) Robolectric.setupService(Class.forName(service).asSubclass(android.app.Service.class))).onMessageReceived(m.build());
    }

    /** The widgets the run placed on the home screen. */
    private final List<Integer> placed = new ArrayList<>();

    /** Places the widget of the provider class (as its provider info's first layout) unless placed, and taps the view of the given id in it. */
    private void widget(String provider, String id) throws Exception {
        android.app.Application a = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(a, provider.startsWith(".") ? a.getPackageName() + provider : provider);
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(a));
        int[] ids = android.appwidget.AppWidgetManager.getInstance(a).getAppWidgetIds(cn);
        if (ids.length == 0) {
            android.content.res.XmlResourceParser info = a.getResources().getXml(a.getPackageManager().getReceiverInfo(cn,
                    android.content.pm.PackageManager.GET_META_DATA).metaData.getInt(android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (info.next() != android.content.res.XmlResourceParser.START_TAG) { }
            ids = new int[] {widgets.createWidget(Class.forName(cn.getClassName()).asSubclass(android.appwidget.AppWidgetProvider.class),
                    info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0))};
            placed.add(ids[0]);
        }
        widgets.getViewFor(ids[0]).findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
    }

    /** The phone's GPS fix (which the fused location stand-in hands on), with the location permissions granted. */
    private static void location(String[] fix) {
        android.app.Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(fix[0]));
        l.setLongitude(Double.parseDouble(fix[1]));
        l.setAccuracy(fix.length > 2 ? Float.parseFloat(fix[2]) : 10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(a.getSystemService(android.location.LocationManager.class)).simulateLocation(l);
    }

    /** The code of the last SMS the backend stand-in "sent" (AccountOps.SMS, "phone: code"), as the user reads it off the phone. */
    private static String sms() {
        List<String> sent = stubs.backend.AccountOps.SMS;
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1).substring(sent.get(sent.size() - 1).lastIndexOf(": ") + 2);
    }

    /** The notifications shown (each once, and again when it changes) and toasts printed so far. */
    private final java.util.Map<String, String> shade = new java.util.HashMap<>();
    private int toasts;

    /** Prints the notifications posted or changed and the toasts shown since the last step. */
    private void shade() {
        android.app.Application a = RuntimeEnvironment.getApplication();
        for (android.service.notification.StatusBarNotification n : a.getSystemService(android.app.NotificationManager.class).getActiveNotifications())
            if (!describe(n.getNotification()).equals(shade.put(n.getKey(), describe(n.getNotification()))))
                System.out.println("(notification: " + shade.get(n.getKey()) + ")");
        List<android.widget.Toast> shown = shadowOf(a).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            String text = ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
            StringBuilder sb = new StringBuilder();
            if (text == null && shown.get(toasts).getView() != null) text(shown.get(toasts).getView(), sb);
            System.out.println("(toast: " + (text != null ? text : sb.toString().trim().replace('\n', ' ')) + ")");
        }
    }

    /** A notification as the shade shows it: title: text [action] ..., or the texts of its own layout. */
    private static String describe(android.app.Notification n) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        if (title == null && n.contentView != null) text(n.contentView.apply(RuntimeEnvironment.getApplication(), null), sb);
        else sb.append(title).append(": ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        for (int i = 0; n.actions != null && i < n.actions.length; i++) sb.append(" [").append(n.actions[i].title).append(']');
        return sb.toString().trim().replace('\n', ' ');
    }

    /** Taps the posted notification of the given title (the last posted when none is given), or its action of the given label, as the user does in the shade. */
    private static void notification(String what) throws Exception {
        List<String> a = new ArrayList<>();
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(what); m.find(); ) a.add(m.group(1) != null ? m.group(1) : m.group(2));
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification[] posted = nm.getActiveNotifications();
        for (int i = posted.length - 1; i >= 0; i--) {
            android.app.Notification n = posted[i].getNotification();
            if (!a.isEmpty() && !a.get(0).contentEquals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) continue;
            android.app.PendingIntent tap = a.size() > 1 ? null : n.contentIntent;
            for (int j = 0; a.size() > 1 && n.actions != null && j < n.actions.length; j++) if (a.get(1).contentEquals(n.actions[j].title)) tap = n.actions[j].actionIntent;
            if (tap == null) throw new IllegalArgumentException("nothing to tap in the notification " + describe(n));
            tap.send();
            if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(posted[i].getTag(), posted[i].getId());
            return;
        }
        throw new IllegalArgumentException("no such notification: " + what);
    }

    /** The phone's Wi-Fi scan lists these access points (a scan the app starts later finds them too). */
    private static void wifi(String[] ssids) {
        List<android.net.wifi.ScanResult> aps = new ArrayList<>();
        for (String ssid : ssids) {
            android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
            r.SSID = ssid;
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -50;
            aps.add(r);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class)).setScanResults(aps);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** The phone joins the Wi-Fi network: its link is up, with an address from DHCP, and announced. */
    private static void join(String ssid) {
        android.app.Application a = RuntimeEnvironment.getApplication();
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(a.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(info);
        shadowOf(a.getSystemService(android.net.wifi.WifiManager.class)).setDhcpInfo(new android.net.DhcpInfo());
        org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf(a.getSystemService(android.net.ConnectivityManager.class));
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // the phone's data goes over the Wi-Fi network now, no longer over mobile data
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
        cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        a.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A Bluetooth LE device advertising the name nearby, the camera stand-in of the JID in set-up mode when one is given
     * (stubs/blecamera): the phone's Bluetooth is on and its LE scans find the device. */
    private static void bluetooth(String name, String jid) throws Exception {
        android.app.Application a = RuntimeEnvironment.getApplication();
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice("02:00:" + String.format("%08X", name.hashCode()).replaceAll("(..)(?!$)", "$1:"));
        shadowOf(device).setName(name);
        if (jid != null) stubs.camera.BluetoothCamera.attach(device, stubs.camera.Camera.get(jid));
        android.bluetooth.le.ScanResult advert = new android.bluetooth.le.ScanResult(device, null, -60, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advert);
        for (android.bluetooth.le.ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
    }

    /** Hands each service the app started to it, as the system does (a new instance unless it runs). */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    private void services() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            if (!services.containsKey(name) || shadowOf(services.get(name).get()).isStoppedBySelf())
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
            services.get(name).withIntent(i).startCommand(0, 1);
            System.out.println("(service " + name + " ran " + i + ")");
        }
    }

    /** A tap at view coordinates X Y (a custom-drawn view such as the dashboard's rhombuses). */
    private static void touch(View v, String[] xy) {
        float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
        long t = android.os.SystemClock.uptimeMillis();
        // as a window does, the rest of the gesture goes only to a view that took its start
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            if (!v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))) break;
    }

    private void back() {
        View root = windows().get(0);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    /** The visible windows, the top one (dialog, popup) first, the top activity's last. */
    private List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        List<View> out = new ArrayList<>();
        for (int i = views.size() - 1; i >= 0; i--)
            if (params.get(i).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && views.get(i).isShown() && !destroyed(views.get(i).getContext())) out.add(views.get(i));
        out.add(top().get().getWindow().getDecorView());
        return out;
    }

    /** The windows a finger reaches: the top ones down to the first dialog, which keeps touches outside it from those below. */
    private List<View> touchable() {
        List<View> out = new ArrayList<>();
        for (View w : windows()) {
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            out.add(w);
            // a dialog (an application window, not a popup's panel such as a spinner's open list)
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0 && ((WindowManager.LayoutParams) w.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SUB_WINDOW) break;
        }
        return out;
    }

    /** A window left open by a destroyed activity, which the system removes with it. */
    private static boolean destroyed(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }

    /** The view a step names; one not shown yet is waited for (10 s at most), as a user waits for the screen to show it. */
    private View find(String what) throws Exception {
        // real time: the app's clock (System.currentTimeMillis in the run command's instrumented driver) stands still here
        for (long end = java.time.Instant.now().toEpochMilli() + 10000; ; await(0)) {
            try {
                return findShown(what);
            } catch (IllegalArgumentException e) {
                if (java.time.Instant.now().toEpochMilli() > end) throw e;
            }
        }
    }

    private View findShown(String what) {
        boolean quoted = what.length() > 1 && what.startsWith("\"") && what.endsWith("\"");
        String s = quoted ? what.substring(1, what.length() - 1) : what;
        for (boolean described : new boolean[] {false, quoted}) { // a text before a content description
            View v = find(s, quoted, described);
            // a row below the fold of a list (a drawer's, a screen's): the list scrolled through as a user looks for it
            for (View root : v == null ? touchable() : List.<View>of())
                for (android.widget.AbsListView list : lists(root, new ArrayList<>()))
                    for (int i = 0; v == null && i < list.getCount(); i++) {
                        list.setSelection(i);
                        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                        v = find(s, quoted, described);
                    }
            if (v != null) return v;
        }
        throw new IllegalArgumentException("not on screen: " + what + " (the screen shows: " + text() + ")");
    }

    /** The first view of that id name or text on screen; "name#N" the Nth (the second row's box of a list). */
    private View find(String s, boolean quoted, boolean described) {
        String[] nth = s.matches(".+#\\d+") ? s.split("#(?=\\d+$)") : new String[] {s, "1"};
        List<View> found = new ArrayList<>();
        for (View root : touchable()) find(root, nth[0], quoted, described, found);
        return found.size() < Integer.parseInt(nth[1]) ? null : found.get(Integer.parseInt(nth[1]) - 1);
    }

    /** The lists shown in the view. */
    private static List<android.widget.AbsListView> lists(View v, List<android.widget.AbsListView> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof android.widget.AbsListView) out.add((android.widget.AbsListView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The view scrolled into its scrolling parents' view as a user brings it up; one a user can't reach fails the step. */
    private static <V extends View> V reach(V v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        v.requestRectangleOnScreen(r, true);
        String why = !v.isShown() ? "is not shown" : v.getWidth() <= 0 || v.getHeight() <= 0 ? "has no size (" + v.getWidth() + "x" + v.getHeight() + " px)"
                : !v.getGlobalVisibleRect(r) ? "is off screen" : null;
        if (why != null) throw new IllegalStateException(idName(v) + " " + v.getClass().getSimpleName() + " " + why + ": a user can't reach it");
        return v;
    }

    private static <V extends View> V enabled(V v) {
        if (!v.isEnabled()) throw new IllegalStateException(idName(v) + " " + v.getClass().getSimpleName() + " is disabled");
        return v;
    }

    private void find(View v, String s, boolean textOnly, boolean described, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (!textOnly && s.equals(idName(v)) || v instanceof TextView && s.contentEquals(((TextView) v).getText())
                || described && v.getContentDescription() != null && s.contentEquals(v.getContentDescription())) found.add(v);
        else for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            find(((ViewGroup) v).getChildAt(i), s, textOnly, described, found);
    }

    /** A tap (a long press) on the view, which a user must reach: its nearest clickable (long-clickable) ancestor takes it, a list row its list's item click. */
    private static void press(View v, boolean hold) {
        reach(v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (hold ? p.isLongClickable() : p.isClickable()) { v = p; break; }
            if (p.getParent() instanceof AdapterView) { // the row, as its list takes a touch on it
                AdapterView<?> list = enabled((AdapterView<?>) p.getParent());
                int pos = list.getPositionForView(p);
                if (!hold) list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        if (hold) enabled(v).performLongClick();
        else enabled(v).performClick();
    }

    private void dump() {
        List<View> ws = windows();
        for (View root : ws) {
            System.out.println(root == ws.get(ws.size() - 1) ? "[" + top().get().getClass().getSimpleName() + "]" : "[dialog]");
            dump(root, "  ");
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = "";
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            text = " \"" + (t.length() > 0 || ((TextView) v).getHint() == null ? t : ((TextView) v).getHint()) + "\"";
        }
        if (v instanceof android.webkit.WebView) // the page's address (a device's for a page given as data: about:blank)
            text = " " + (((android.webkit.WebView) v).getUrl() == null || ((android.webkit.WebView) v).getUrl().isEmpty() ? "about:blank" : ((android.webkit.WebView) v).getUrl());
        System.out.println(indent + idName(v) + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    /** target/screenshots/NAME.png: the activity, with any dialog drawn over it as the window manager places it; NAME-widgetID.png: each placed widget. */
    private void shot(String name) throws Exception {
        List<View> ws = windows();
        View decor = ws.get(ws.size() - 1);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (int i = ws.size() - 2; i >= 0; i--) {
            View w = ws.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect r = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, w.getWidth(), w.getHeight(),
                    new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, r);
            canvas.save();
            canvas.translate(r.left, r.top);
            w.draw(canvas);
            canvas.restore();
        }
        save(bmp, name);
        for (int id : placed) { // as the home screen lays it out, the screen's width
            View w = shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
            w.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(w.getWidth(), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
            w.draw(new Canvas(b));
            save(b, name + "-widget" + id);
        }
    }

    /**
     * A device hands an explicit broadcast (one naming its receiver's class) to that receiver alone; Robolectric's to every
     * receiver of its action as well (a widget's update reached the other widget's provider). robolectric.properties registers it.
     */
    @org.robolectric.annotation.Implements(className = org.robolectric.shadows.ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ExplicitBroadcasts extends org.robolectric.shadows.ShadowContextImpl {
        @org.robolectric.annotation.Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            List<org.robolectric.shadows.ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(
                    shadowOf(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "registeredReceivers");
            List<org.robolectric.shadows.ShadowApplication.Wrapper> all = new ArrayList<>(receivers);
            if (intent.getComponent() != null) receivers.removeIf(w -> !w.broadcastReceiver.getClass().getName().equals(intent.getComponent().getClassName()));
            try {
                super.sendBroadcast(intent);
            } finally {
                receivers.clear();
                receivers.addAll(all);
            }
        }
    }

    private static void save(Bitmap bmp, String name) throws Exception {
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("(saved " + f + ")");
    }
}

package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.beltavia.StartActivity;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;
import com.facebook.react.ReactPackage;
import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the JS side and the user (run by stubs/run): starts the backend stand-in, points the
 * app's API setting at it, starts the app at StartActivity as the launcher does, then reads console commands from the script named by -Dconsole.script, else from
 * stdin, and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent chooser;
    private Activity chooserOwner;
    private ApiServer server;
    /** Activities started for a result: their caller and the intent that started them. */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    private final java.util.Map<WebView, String> loadedPages = new java.util.WeakHashMap<>();
    private int toasts;
    private long looperRan = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        server = ApiServer.start(java.nio.file.Files.createTempDirectory("api").toFile());
        AppSettings.accessors.setApiServerDomain(server.domain());
        EndpointBuilder.apiSecure = false;
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // a device grants it at install
        System.out.println("api " + server.domain());
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class));
        idle(3000);
        String script = System.getProperty("console.script");
        BufferedReader in = new BufferedReader(script == null || script.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line.replace("{api}", server.domain()));
            } catch (Exception e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error " + cause);
            }
            idle(0);
        }
        server.stop();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "call": call(words[1], words.length > 2 ? words[2] : "[]"); break;
            case "view": view(words[1], words.length > 2 ? words[2] : "{}"); break;
            case "swipe": swipe(rest.split("\\s+")); break;
            case "click": find(words[1]).performClick(); break;
            case "tap": tap(find(words[1])); break;
            case "type": { View field = find(words[1]); field.requestFocus(); ((TextView) field).setText(words.length > 2 ? words[2] : ""); } break;
            case "back": top().onBackPressed(); break;
            case "wait": for (long end = System.currentTimeMillis() + Long.parseLong(rest), left; (left = end - System.currentTimeMillis()) > 0; ) idle(Math.min(50, left)); break;
            case "screen": screen(rest); break;
            case "drag": drag((android.widget.SeekBar) find(words[1]), Integer.parseInt(words[2])); break;
            case "dump": dump(top().getWindow().getDecorView(), ""); dumpDialog(); break;
            case "install": install(rest); break;
            case "offline": offline(); break;
            case "mic": ShadowAudioRecorder.microphone = new java.io.File(rest); break;
            case "pick": pick(rest); break;
            case "permission": permission(rest.equals("allow")); break;
            case "login": login(words[1], words[2]); break;
            case "mail": mail(rest); break;
            default: System.out.println("unknown command " + words[0]);
        }
    }

    private JsContext js() {
        return ((StandInApplication) app).js();
    }

    /** Calls a module's @ReactMethod by its JS name, turning the JSON arguments into React Native's types. */
    private void call(String target, String json) throws Exception {
        String moduleName = target.substring(0, target.indexOf('.'));
        String methodName = target.substring(target.indexOf('.') + 1);
        NativeModule module = js().getNativeModule(moduleName);
        if (module == null) throw new IllegalArgumentException("no module " + moduleName);
        JSONArray args = new JSONArray(json);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !isReactMethod(module.getClass(), method)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, arg = 0; i < types.length; i++) {
                if (types[i] == Promise.class) values[i] = promise();
                else if (types[i] == Callback.class) values[i] = (Callback) result -> System.out.println("callback " + JsContext.json(List.of(result)));
                else values[i] = convert(args.opt(arg++), types[i]);
            }
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) System.out.println("return " + JsContext.json(result));
            return;
        }
        throw new IllegalArgumentException("no method " + target);
    }

    /** Whether the method, or the spec method it implements, is a @ReactMethod. */
    private static boolean isReactMethod(Class<?> type, Method method) {
        for (; type != null; type = type.getSuperclass()) {
            try {
                if (type.getDeclaredMethod(method.getName(), method.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    private Promise promise() {
        return JsContext.proxy(Promise.class, (method, args) -> {
            List<String> printed = new ArrayList<>();
            for (Object arg : args) printed.add(arg instanceof Throwable ? arg.toString() : JsContext.json(arg));
            System.out.println(method.getName() + " " + String.join(" ", printed));
            return null;
        });
    }

    private static Object convert(Object json, Class<?> type) throws Exception {
        if (json == null || json == JSONObject.NULL) return type.isPrimitive() ? convert(0, type) : null;
        if (type == String.class) return json.toString();
        if (type == boolean.class || type == Boolean.class) return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        if (type == int.class || type == Integer.class) return ((Number) json).intValue();
        if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) json).floatValue();
        if (type == long.class || type == Long.class) return ((Number) json).longValue();
        if (ReadableMap.class.isAssignableFrom(type)) return map((JSONObject) json);
        if (ReadableArray.class.isAssignableFrom(type)) return array((JSONArray) json);
        throw new IllegalArgumentException("can't pass " + type);
    }

    private static JavaOnlyMap map(JSONObject json) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) map.putNull(key);
            else if (value instanceof JSONObject) map.putMap(key, map((JSONObject) value));
            else if (value instanceof JSONArray) map.putArray(key, array((JSONArray) value));
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else map.putString(key, value.toString());
        }
        return map;
    }

    private static JavaOnlyArray array(JSONArray json) throws Exception {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value == JSONObject.NULL) array.pushNull();
            else if (value instanceof JSONObject) array.pushMap(map((JSONObject) value));
            else if (value instanceof JSONArray) array.pushArray(array((JSONArray) value));
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else array.pushString(value.toString());
        }
        return array;
    }

    private final List<ViewManager<?, ?>> made = new ArrayList<>();

    /**
     * Makes a view through the manager React Native picks for the name (packages that make managers by
     * name first, in order, else the last one listed) and shows it in the React Native surface of the
     * top activity; with "in TAG" it becomes a child of the view made with that tag, laid out as React
     * Native's layout does at the parent's width and the given "height" in dp.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void view(String name, String rest) throws Exception {
        java.util.regex.Matcher in = java.util.regex.Pattern.compile("(.*)\\s+in\\s+(\\d+)").matcher(rest);
        ViewManager manager = null;
        for (ReactPackage reactPackage : js().packages()) {
            if (manager == null && reactPackage instanceof ViewManagerOnDemandReactPackage) manager = ((ViewManagerOnDemandReactPackage) reactPackage).createViewManager(js(), name);
        }
        for (ReactPackage reactPackage : manager == null ? js().packages() : List.<ReactPackage>of()) {
            for (ViewManager candidate : (List<ViewManager>) reactPackage.createViewManagers(js())) if (candidate.getName().equals(name)) manager = candidate;
        }
        if (manager == null) throw new IllegalArgumentException("no view manager " + name);
        JavaOnlyMap props = map(new JSONObject(in.matches() ? in.group(1) : rest));
        View view = manager.createView(made.size() + 1, new ThemedReactContext(js(), top(), null, -1), new ReactStylesDiffMap(props), null, null);
        made.add(manager);
        if (in.matches()) {
            ViewGroup parent = top().findViewById(Integer.parseInt(in.group(2)));
            ((ViewGroupManager) made.get(parent.getId() - 1)).addView(parent, view, parent.getChildCount());
            int height = (int) PixelUtil.toPixelFromDIP(props.hasKey("height") ? props.getDouble("height") : 0);
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, parent.getWidth(), height);
        } else {
            ViewGroup content = top().findViewById(android.R.id.content);
            ViewGroup surface = content.getChildAt(0) instanceof RootView ? (ViewGroup) content.getChildAt(0) : content;
            surface.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        idle(0);
        dump(view, "");
    }

    /** Moves a finger over the top activity from (x0, y0) to (x1, y1) in the given ms, in 10 steps; the same point twice is a tap. */
    private void swipe(String[] args) {
        float x0 = Float.parseFloat(args[0]), y0 = Float.parseFloat(args[1]), x1 = Float.parseFloat(args[2]), y1 = Float.parseFloat(args[3]);
        long ms = Long.parseLong(args[4]), down = android.os.SystemClock.uptimeMillis();
        View root = top().getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(ms / 10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
    }

    /** Puts a package on the device, e.g. com.google.android.gms for Google services. */
    public static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Drops the Wi-Fi and mobile connections, as the device tells the app. */
    private void offline() {
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        for (int type : new int[]{android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
        // The broadcast goes out with no extras. The system's CONNECTIVITY_ACTION broadcast
        // carries extras such as EXTRA_NO_CONNECTIVITY, so a receiver that reads them gets their
        // defaults here.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The user picks this file in the chooser that an activity opened for a result. */
    private void pick(String file) {
        shadowOf(chooserOwner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(file))));
    }

    /** The user allows or denies what the top activity last asked permission for. */
    private void permission(boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Logs in at the backend stand-in by password and keeps the token where the app's requests read
     * it (AppSettings appVersion).
     */
    public static String login(String username, String password) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(EndpointBuilder.getLoginUrl()).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("client_id=console&client_secret=console&grant_type=password&username="
                + username + "&password=" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String token = new JSONObject(new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getString("access_token");
        AppSettings.accessors.setAppVersion(token);
        System.out.println("login " + username);
        return token;
    }

    /** The dialog showing on top of the activity, if any. */
    private android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The user opens the last mail the server sent to this address and follows its link, as a browser does. */
    private void mail(String email) throws Exception {
        String text = server.lastMail(email);
        System.out.println("mail " + text);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://\\S+").matcher(String.valueOf(text));
        if (link.find()) System.out.println("link " + ((java.net.HttpURLConnection) new java.net.URL(link.group()).openConnection()).getResponseCode());
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : dialog() != null && dialog().findViewById(id) != null ? dialog().findViewById(id) : top().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + top().getClass().getSimpleName());
        return view;
    }

    /** A finger down and up on the view's middle, for views that act on touches rather than clicks. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Drags a seek bar's thumb to the given progress, as a user's finger does. */
    private void drag(android.widget.SeekBar bar, int progress) throws Exception {
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        Method setProgress = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        setProgress.setAccessible(true);
        setProgress.invoke(bar, progress, true, false);
        listener.onStopTrackingTouch(bar);
    }

    private void screen(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        clearEndedAnimations(root);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Animations that have run their course let go of their views, as the next frame on a device does. */
    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clearEndedAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? " #" + resourceName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() + " last js: " + shadowOf((WebView) view).getLastEvaluatedJavascript() : "";
        if (!view.getSystemGestureExclusionRects().isEmpty()) text += " excludes " + view.getSystemGestureExclusionRects();
        Class<?> type = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
        System.out.println(indent + type.getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private void dumpDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private String resourceName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    /**
     * Lets the given wall time pass, in steps that run the main looper by the wall time that passed since it last ran (the
     * app's own threads and clock reads go in real time), then starts the activities that were asked for and drops
     * finished ones.
     */
    private void idle(long millis) {
        for (long end = System.currentTimeMillis() + millis; ; ) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - looperRan, TimeUnit.MILLISECONDS);
            looperRan = now;
            if (now >= end) break;
            sleep(Math.min(end - now, 20));
        }
        if (!stack.isEmpty()) finishPageLoads(top().getWindow().getDecorView());
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(next);
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            startService(service);
        }
        Activity before = stack.isEmpty() ? null : top();
        stack.removeIf(controller -> controller.get().isFinishing() && result(controller.get())
                && (controller.get().isResumed() ? controller.pause() : controller).stop().destroy() != null);
        if (!stack.isEmpty() && top() != before) {
            stack.get(stack.size() - 1).restart().resume();
            System.out.println("top " + top().getClass().getSimpleName());
        }
    }

    /** A WebView here runs no page: once a page is asked for, its client hears that the page has loaded. */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            android.webkit.WebViewClient client = shadowOf((WebView) view).getWebViewClient();
            // Only onPageFinished is called, once for each new URL a WebView is asked to load. On
            // Android the client first hears onPageStarted for the page, and that callback never
            // comes here.
            if (url != null && client != null && !url.equals(loadedPages.put((WebView) view, url))) {
                client.onPageFinished((WebView) view, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishPageLoads(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            // Not an activity of the app: a chooser waits for `pick`, anything else only prints.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                chooser = intent;
                chooserOwner = top();
            }
            System.out.println("intent " + intent.getAction() + " " + Objects.toString(intent.getStringExtra(Intent.EXTRA_TITLE), ""));
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = stack.isEmpty() ? null : top();
            // The old top is paused before the next one resumes.
            if (caller != null && caller.isResumed()) stack.get(stack.size() - 1).pause();
            int at = stack.size() - 1;
            while (at >= 0 && (stack.get(at).get().getClass() != type || stack.get(at).get().isFinishing())) at--;
            if (at >= 0 && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)) {
                // Brought back as Android does: those above it finish (idle drops them and resumes it).
                for (int i = at + 1; i < stack.size(); i++) stack.get(i).get().finish();
                // Here the found instance always gets the intent through onNewIntent. On Android,
                // FLAG_ACTIVITY_CLEAR_TOP on a standard-mode activity without
                // FLAG_ACTIVITY_SINGLE_TOP finishes that instance as well and creates a new one
                // with the intent, so its onCreate runs again there but not here.
                stack.get(at).newIntent(intent);
                return;
            }
            // No launch mode other than singleTask is checked, and neither is
            // FLAG_ACTIVITY_SINGLE_TOP. A singleTop start of the activity already on top therefore
            // adds a second instance here, where Android hands the intent to the existing one
            // through onNewIntent.
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            if (caller != null && !caller.isFinishing()) stack.get(stack.size() - 1).stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(caller).getNextStartedActivityForResult();
                shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
                callers.put(controller.get(), new Object[]{caller, intent});
            }
            stack.add(controller.setup());
            System.out.println("top " + type.getSimpleName());
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("error no activity " + intent.getComponent().getClassName());
        }
    }

    /** Runs a service the app started, as Android does. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Every start is passed start ID 1, and the service is never stopped or destroyed
            // here. Android gives each start request of a running service a new, increasing start
            // ID, which stopSelf(int) compares against.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("service " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            System.out.println("error no service " + intent.getComponent().getClassName());
        }
    }

    /** Gives a finishing activity's result to the activity that started it for one, as Android does. */
    private boolean result(Activity finishing) {
        Object[] caller = callers.remove(finishing);
        if (caller != null && !((Activity) caller[0]).isDestroyed()) {
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(finishing).getResultCode(), shadowOf(finishing).getResultIntent());
        }
        return true;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }
}

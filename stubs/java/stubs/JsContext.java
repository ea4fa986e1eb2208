/*
 * Runs the app's native modules without a JavaScript runtime. Calls to JS modules and dispatched
 * view events are printed as JSON lines rather than sent to JS. Native modules are made from the
 * host's packages on first lookup, and start() makes the ones marked for eager init.
 */
package stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherProvider;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for React Native's JS side and native runtime: a bridgeless context whose JS modules
 * print every event the app emits, whose native modules come from the app's own packages as React
 * Native makes them, and whose event dispatcher prints view events.
 */
public class JsContext extends ReactApplicationContext implements EventDispatcherProvider {

    public JsContext(Context base) {
        super(base);
        Handler main = new Handler(Looper.getMainLooper());
        MessageQueueThread queue = proxy(MessageQueueThread.class, (method, args) -> {
            switch (method.getName()) {
                case "runOnQueue": return main.post((Runnable) args[0]);
                case "callOnQueue": FutureTask<?> task = new FutureTask<>((java.util.concurrent.Callable<?>) args[0]); main.post(task); return task;
                case "isOnThread": return Looper.myLooper() == Looper.getMainLooper();
                default: return null;
            }
        });
        // Unlike React Native, which gives the UI, native-modules and JS queues their own threads,
        // every queue getter here returns one queue that posts to the main looper, so all of that
        // work runs on the main thread.
        initializeMessageQueueThreads(proxy(ReactQueueConfiguration.class, (method, args) -> method.getName().startsWith("get") ? queue : null));
    }

    /** The modules made so far, each made on first use from the package that lists it, as React Native makes them. */
    private final List<NativeModule> made = new ArrayList<>();
    /** Each legacy package's modules, made once as React Native makes them. */
    private final java.util.Map<Class<?>, List<NativeModule>> legacy = new java.util.HashMap<>();

    private synchronized NativeModule module(java.util.function.Predicate<NativeModule> wanted, java.util.function.BiPredicate<String, String> listed) {
        for (NativeModule module : made) {
            if (wanted.test(module)) return module;
        }
        for (ReactPackage reactPackage : packages()) {
            List<NativeModule> candidates = new ArrayList<>();
            if (reactPackage instanceof BaseReactPackage) {
                BaseReactPackage base = (BaseReactPackage) reactPackage;
                for (ReactModuleInfo info : base.getReactModuleInfoProvider().getReactModuleInfos().values()) {
                    if (listed.test(info.name(), info.className())) candidates.add(base.getModule(info.name(), this));
                }
            } else if (!(reactPackage instanceof com.facebook.react.shell.MainReactPackage)) {
                candidates.addAll(legacy.computeIfAbsent(reactPackage.getClass(), type -> reactPackage.createNativeModules(this)));
            }
            for (NativeModule module : candidates) {
                if (module != null && wanted.test(module)) {
                    made.add(module);
                    module.initialize();
                    return module;
                }
            }
        }
        return null;
    }

    /** Makes the modules that ask to be made when React Native starts. */
    public void start() {
        for (ReactPackage reactPackage : packages()) {
            if (reactPackage instanceof BaseReactPackage) {
                for (ReactModuleInfo info : ((BaseReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().values()) {
                    if (info.needsEagerInit()) getNativeModule(info.name());
                }
            }
        }
    }

    /** The packages that the application's React Native host lists. */
    @SuppressWarnings("unchecked")
    public List<ReactPackage> packages() {
        try {
            Method getPackages = com.facebook.react.ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            return (List<ReactPackage>) getPackages.invoke(((ReactApplication) getApplicationContext()).getReactNativeHost());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String json(Object value) {
        Object wrapped = JSONObject.wrap(plain(value));
        return wrapped == null ? String.valueOf(value) : wrapped.toString();
    }

    /** The value with React Native's maps and arrays, nested ones too, as plain maps and lists. */
    private static Object plain(Object value) {
        if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
        if (value instanceof java.util.Map) {
            java.util.Map<Object, Object> map = new java.util.LinkedHashMap<>();
            ((java.util.Map<?, ?>) value).forEach((key, item) -> map.put(key, plain(item)));
            return map;
        }
        if (value instanceof List) return ((List<?>) value).stream().map(JsContext::plain).collect(java.util.stream.Collectors.toList());
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> type, ProxyHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            Object result = handler.handle(method, args == null ? new Object[0] : args);
            if (result == null && method.getReturnType() == boolean.class) return false;
            if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) return 0;
            return result;
        });
    }

    public interface ProxyHandler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return proxy(jsInterface, (method, args) -> {
            if (method.getName().equals("emit")) {
                System.out.println("event " + args[0] + " " + json(args.length > 1 ? args[1] : null));
            } else {
                List<String> printed = new ArrayList<>();
                for (Object arg : args) printed.add(json(arg));
                System.out.println("js " + jsInterface.getSimpleName() + "." + method.getName() + " " + printed);
            }
            return null;
        });
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return proxy(EventDispatcher.class, (method, args) -> {
            if (method.getName().equals("dispatchEvent")) {
                Event<?> event = (Event<?>) args[0];
                Method data = Event.class.getDeclaredMethod("getEventData");
                data.setAccessible(true);
                System.out.println("view event " + event.getEventName() + " " + json(data.invoke(event)));
            }
            return null;
        });
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return made;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return nativeModuleInterface.cast(module(nativeModuleInterface::isInstance, (name, className) -> className.equals(nativeModuleInterface.getName())));
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return module(module -> module.getName().equals(moduleName), (name, className) -> name.equals(moduleName));
    }

    @Override public CatalystInstance getCatalystInstance() { return null; }
    @Override public boolean hasActiveCatalystInstance() { return false; }
    /**
     * A React instance is reported as present and bridgeless, yet the catalyst instance, JS
     * context holder, call invoker holder and Fabric UI manager are all null, where a running
     * React Native instance would supply them.
     */
    @Override public boolean hasActiveReactInstance() { return true; }
    @Override public boolean hasCatalystInstance() { return false; }
    @Override public boolean hasReactInstance() { return true; }
    @Override public void destroy() { }
    @Override public void handleException(Exception e) { throw new RuntimeException(e); }
    @Override public boolean isBridgeless() { return true; }
    @Override public JavaScriptContextHolder getJavaScriptContextHolder() { return null; }
    @Override public CallInvokerHolder getJSCallInvokerHolder() { return null; }
    @Override public UIManager getFabricUIManager() { return null; }
    @Override public String getSourceURL() { return null; }
    @Override public void registerSegment(int segmentId, String path, Callback callback) { }
}

package stubs;

import android.os.Bundle;
import android.widget.TextView;

import com.beltavia.MainApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.interfaces.fabric.ReactSurface;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.react.internal.featureflags.ReactNativeNewArchitectureFeatureFlagsDefaults;

/**
 * Stand-in for React Native's host in the app: the application as MainApplication wires it, with
 * pure-Java feature flags instead of the native libraries, and a React host that answers with the
 * stand-in JS context and a surface that is a plain view naming the JS app it stands for.
 */
public class StandInApplication extends MainApplication {

    private JsContext js;
    private ReactHost host;

    public JsContext js() {
        return js;
    }

    @Override
    protected void startReactNative() {
        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
        ReactNativeFeatureFlags.override(new ReactNativeNewArchitectureFeatureFlagsDefaults(true) {
            // NativeAnimatedModule asks for frames only while it animates: Robolectric's choreographer moves
            // the clock on for each frame asked, so a module asking for every frame keeps the looper busy.
            @Override
            public boolean lazyAnimationCallbacks() {
                return true;
            }
        });
        js = new JsContext(this);
        // What React Native's instance sets up when it starts, for the views.
        com.facebook.react.uimanager.DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(this);
        com.facebook.react.modules.core.ReactChoreographer.initialize(com.facebook.react.internal.AndroidChoreographerProvider.getInstance());
        js.start();
        host = JsContext.proxy(ReactHost.class, (method, args) -> {
            switch (method.getName()) {
                case "getCurrentReactContext": return js;
                case "onHostResume": js.onHostResume((android.app.Activity) args[0]); return null;
                case "onHostPause": js.onHostPause(); return null;
                case "onActivityResult": js.onActivityResult((android.app.Activity) args[0], (int) args[1], (int) args[2], (android.content.Intent) args[3]); return null;
                case "createSurface": return surface((android.content.Context) args[0], (String) args[1], (Bundle) args[2]);
                default: return null;
            }
        });
    }

    private ReactSurface surface(android.content.Context context, String moduleName, Bundle props) {
        ReactRootView view = new ReactRootView(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
                    getChildAt(i).layout(0, 0, right - left, getChildAt(i).getMeasuredHeight());
                }
            }
        };
        TextView label = new TextView(context);
        label.setText("React Native app \"" + moduleName + "\" (JS side not in this project)");
        view.addView(label);
        return JsContext.proxy(ReactSurface.class, (method, args) -> {
            switch (method.getName()) {
                case "getView": return view;
                case "getModuleName": return moduleName;
                case "getContext": return context;
                default: return null;
            }
        });
    }

    @Override
    public ReactHost getReactHost() {
        return host;
    }
}

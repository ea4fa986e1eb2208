package com.beltavia;

import android.app.Activity;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.JsContext;
import stubs.StandInApplication;

/** Views made as React Native makes them, through the manager it picks for a name, with the view events they send kept in order. */
public class ReactViews {

    /**
     * Each entry is the event name, a space, and the event data as JSON, in dispatch order. The
     * list is shared by every view this instance makes.
     */
    public final List<String> events = new ArrayList<>();
    private final JsContext js = new JsContext(RuntimeEnvironment.getApplication()) {
        @Override
        public EventDispatcher getEventDispatcher() {
            // Only dispatchEvent is recorded. Every other dispatcher method returns null and
            // records nothing.
            return proxy(EventDispatcher.class, (method, args) -> {
                if (method.getName().equals("dispatchEvent")) {
                    // getEventData is read through reflection with access forced, so its
                    // visibility does not matter here.
                    Method data = Event.class.getDeclaredMethod("getEventData");
                    data.setAccessible(true);
                    events.add(((Event<?>) args[0]).getEventName() + " " + json(data.invoke(args[0])));
                }
                return null;
            });
        }
    };
    /**
     * Field initializers run in textual order, so js and this activity both exist before the
     * context below is built from them.
     */
    public final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ThemedReactContext context = new ThemedReactContext(js, activity, null, -1);

    /** The manager React Native picks: the packages that make managers by name first, in the app's order, else the last listed. */
    @SuppressWarnings("rawtypes")
    public ViewManager manager(String name) {
        // found stays null when no package knows the name, and view or update then fail on the
        // null manager.
        ViewManager found = null;
        List<ReactPackage> packages = ((StandInApplication) RuntimeEnvironment.getApplication()).js().packages();
        for (ReactPackage reactPackage : packages) {
            // On-demand packages are asked first, and the first non-null manager is returned at
            // once.
            if (reactPackage instanceof ViewManagerOnDemandReactPackage) {
                found = ((ViewManagerOnDemandReactPackage) reactPackage).createViewManager(js, name);
                if (found != null) return found;
            }
        }
        // Eager packages are scanned to the end with no early exit, so when several managers share
        // a name, the last one listed is kept.
        for (ReactPackage reactPackage : packages) {
            for (ViewManager manager : reactPackage.createViewManagers(js)) if (manager.getName().equals(name)) found = manager;
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name, JavaOnlyMap props) {
        // Every view gets tag 1. The cast to T is unchecked, so a wrong T only fails where the
        // caller uses the result.
        return (T) manager(name).createView(1, context, new ReactStylesDiffMap(props), null, null);
    }

    @SuppressWarnings("unchecked")
    public void update(String name, View view, JavaOnlyMap props) {
        // The manager is looked up again on each call, so the name should resolve to the same
        // manager that made the view.
        manager(name).updateProperties(view, new ReactStylesDiffMap(props));
    }

    /** Lays the view out at that size, as React Native's layout does. */
    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would prefer, and layout then
        // places it at the origin. For example, 300 by 200 gives right 300 and bottom 200.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}

/*
 * Registers one native module with React Native. getModule builds an AppReviewModule only for the
 * name from the codegen spec, and the info provider advertises that same name and class, so the
 * two must stay in step.
 */
package com.beltavia.inAppRate;

import com.beltavia.codegen.NativeInAppReviewModuleSpec;
import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class AppReviewPackage extends BaseReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        if(NativeInAppReviewModuleSpec.NAME.equals(name))
            return new AppReviewModule(reactContext);
        return null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> {
            Map<String, ReactModuleInfo> map = new HashMap<>();
            map.put(NativeInAppReviewModuleSpec.NAME
                    , new ReactModuleInfo(NativeInAppReviewModuleSpec.NAME, AppReviewModule.class.getName(), false, false, false, true));
            return map;
        };
    }
}

/*
 * Exposes two calls to React Native JavaScript, each settling the given promise once. show runs
 * Play Core's two-step review: it requests a flow, then launches it in the current activity.
 * showInAppCommentHMS opens the store app's comment screen with startActivityForResult. It settles
 * when a listener on the React context sees the matching result.
 */
package com.beltavia.inAppRate;

import android.app.Activity;
import android.content.Intent;

import com.beltavia.codegen.NativeInAppReviewModuleSpec;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks for a rating in the store the device has: Google Play's in-app review, or AppGallery's
 * in-app comment screen.
 */
public class AppReviewModule extends NativeInAppReviewModuleSpec {

    /**
     * Tags the comment screen's result so the listener can tell it apart from other activity
     * results.
     */
    private static final int APP_GALLERY_COMMENT_REQUEST = 1001;

    public AppReviewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** Resolves true once the review flow has ended; rejects when Play can't show it. */
    @Override
    public void show(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "There is no activity to show the review in");
            return;
        }
        // The launch step needs the ReviewInfo from a successful request, so it runs inside the
        // request's completion callback.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                // Resolves with whether the launch task succeeded.
                manager.launchReviewFlow(activity, request.getResult())
                        .addOnCompleteListener(flow -> promise.resolve(flow.isSuccessful()));
            } else {
                promise.reject("REVIEW_FLOW_ERROR", request.getException());
            }
        });
    }

    /** Resolves AppGallery's result code; rejects when AppGallery is not on the device. */
    @Override
    public void showInAppCommentHMS(Promise promise) {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent("com.huawei.appmarket.intent.action.guidecomment").setPackage("com.huawei.appmarket");
        // resolveActivity returns null when no installed app handles the intent, so the promise is
        // rejected instead of starting it.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            promise.reject("APP_GALLERY_UNAVAILABLE", "AppGallery's comment screen is not available");
            return;
        }
        // The listener is added before the activity starts, so its result cannot arrive before
        // anyone is listening.
        getReactApplicationContext().addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity resultActivity, int requestCode, int resultCode, Intent data) {
                if (requestCode == APP_GALLERY_COMMENT_REQUEST) {
                    // The listener removes itself on the first matching result so it does not stay
                    // on the context. Results with other request codes leave it in place.
                    getReactApplicationContext().removeActivityEventListener(this);
                    promise.resolve(resultCode);
                }
            }
        });
        activity.startActivityForResult(intent, APP_GALLERY_COMMENT_REQUEST);
    }
}

/*
 * Shows karaoke lyrics in a WebView page and drives the page with JavaScript. Setup starts 500 ms
 * after the view is created. It loads the page at once, or in join-duet mode once the duet
 * author's shift is known. The page-load callback then lays out the view, turns on duet mode for
 * split songs and starts the lyrics with that shift. Playback calls each build a command with
 * JSBuilder and pass it to callJS.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltavia.common.CustomWebViewClient;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.LayoutUtil;
import com.beltavia.karaoke.recording.main.DuetAuthorRecordingEntity;
import com.beltavia.state.AppSettings;
import com.beltavia.state.ObservableState;
import com.beltavia.state.RecordingSongDivision;
import com.beltavia.state.ValueChangeListener;

public class SubtitleCanvasFragment extends Fragment implements SubtitleCanvas {

    private static final String TAG = SubtitleCanvasFragment.class.toString();

    private static final int DEBOUNCE_COUNTER_INIT = 0;
    private int updateDebounceCounter = DEBOUNCE_COUNTER_INIT;
    /**
     * Lyrics time shift that the page-load callback passes to setupLyrics; it stays 0 unless a
     * known duet author's shift is read.
     */
    private int shiftValue = 0;
    private WebView webView;
    private JSInterface jsInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        int layoutId = R.layout.fragment_subtitle_canvas;

        // A positive customLayout argument replaces the default layout; Bundle.getInt gives 0 when
        // the key is absent, so the default stays. The chosen layout must contain R.id.webview for
        // onViewCreated.
        Bundle params = getArguments();
        if (params != null) {
            int customId = params.getInt("customLayout");
            if (customId > 0)
                layoutId = customId;
        }

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the WebView with the fragment. Any later callJS still reaches the destroyed
        // view because the field is not cleared. A duet's shift observer that is still waiting
        // goes too, so it sets up no destroyed view.
        DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().unregisterObserver(duetAuthorRecordingShiftObserver);
        if (webView != null)
            webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            // pauseTimers acts on every WebView in the process, not only this one; onResume undoes
            // it with resumeTimers.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webview);

        // The Handler posts to the calling thread's looper, so setup runs on the UI thread after
        // 500 ms.
        Handler h = new Handler();
        h.postDelayed(this::setupWebViewWhenReady, 500);
    }

    @Override
    public void pause() {
        callJS(JSBuilder.buildCommand("pause();"));
    }

    @Override
    public void play() {
        callJS(JSBuilder.buildCommand("play") + "();");
    }

    @Override
    public void seek(long time, boolean isPlaying) {
        // Seeks the page and resets the debounce counter, then sends play only when the caller
        // says playback is running.
        callJS(JSBuilder.buildCommand("seek(" + time + ");"));
        resetDebounce();
        if (isPlaying)
            play();
    }

    @Override
    public void stop() {
        callJS(JSBuilder.buildCommand("stop();"));
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupWebViewWhenReady() {
        // A fragment gone before the delay ends sets up nothing.
        if (!isAdded())
            return;
        try {
            // Returning true for ACTION_MOVE consumes drags so they never reach the page, while
            // other touches pass through. A RuntimeException here makes the method retry itself
            // after another 500 ms.
            webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        } catch (RuntimeException e) {
            Handler h = new Handler();
            h.postDelayed(() -> setupWebViewWhenReady(), 500);
            return;
        }

        if (AppSettings.accessors.getRecordingMode().isJoinDuoMode()) {
            // -1 marks a shift that is not known yet. A known shift is stored before setupWebView,
            // so the page-load callback passes it to setupLyrics.
            if (DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift() != null && DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().getValue() != -1) {
                shiftValue = DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().getValue();
                setupWebView();
            } else {
                // wait until the duet author's shift becomes known
                DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().registerObserver(duetAuthorRecordingShiftObserver);
            }
        } else {
            setupWebView();
        }
    }

    /**
     * Installs the client before loadUrl so its callback covers this load, and enables JavaScript
     * before the page runs. The same JSInterface object is exposed to the page under both
     * jsInterface and JSInterface.
     */
    private void setupWebView() {
        setWebViewClient();
        webView.getSettings().setSafeBrowsingEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.loadUrl(EndpointBuilder.getSubtitleCanvasUrl());
        jsInterface = new JSInterface(webView);
        webView.addJavascriptInterface(jsInterface, "jsInterface");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setTextZoom(100);
        webView.addJavascriptInterface(jsInterface, "JSInterface");
    }

    private boolean debounceValid() {
        updateDebounceCounter--;
        if (updateDebounceCounter == 0) {
            resetDebounce();
            return true;
        }
        return false;
    }

    private void resetDebounce() {
        updateDebounceCounter = DEBOUNCE_COUNTER_INIT;
    }

    /**
     * The result callback is null, so any value the script returns is dropped; calls made before
     * onViewCreated finds the view are ignored.
     */
    private void callJS(String code) {
        if (webView != null)
            webView.evaluateJavascript(code, null);
    }

    @Override
    public void updateTime(long time) {
        callJS(JSBuilder.buildCommand("updateTime") + "(" + time + ");");
    }

    private void setWebViewClient() {
        // Runs when CustomWebViewClient invokes its callback with the view and URL. When the song
        // is split (any division other than ALL), duet mode is switched on with the division's
        // value and the top margin becomes dpToPx(27). Otherwise the margin is a quarter of the
        // recording screen's top height plus 6 dp; for example, 400 px gives 100 px plus
        // dpToPx(6). The view's layout params must be ConstraintLayout params. The lyrics are then
        // set up with the shift, seeked to 0 and played.
        webView.setWebViewClient(new CustomWebViewClient(getActivity(), (view, url) -> {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);

            ObservableState<RecordingSongDivision> songDivision = AppSettings.accessors.getSongDivisionState();
            if (songDivision.getValue() != RecordingSongDivision.ALL) {
                view.evaluateJavascript("window.app.setupDuetUpdateCallback();", null);
                view.evaluateJavascript("window.app.setDuet(true, " + songDivision.getValue().getValue() + ");", null);
                ConstraintLayout.LayoutParams duetParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                duetParams.topMargin = LayoutUtil.dpToPx(27);
                view.setLayoutParams(duetParams);
            } else {
                ConstraintLayout.LayoutParams newLp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                newLp.topMargin = (LayoutUtil.getRecordingScreenTopHeight(getActivity())/4) + LayoutUtil.dpToPx(6);
                view.setLayoutParams(newLp);
            }
            view.evaluateJavascript("window.app.setOption('bouncingBall', true);", null);
            view.evaluateJavascript("window.app.setupLyrics(" + getLyrics() + "," + shiftValue + ");", null);
            view.evaluateJavascript("window.app.seek(0);", null);
            view.evaluateJavascript("window.app.play();", null);
        }));
    }

    /**
     * Inserted unquoted as the first argument of setupLyrics, so an override must return a
     * JavaScript expression.
     */
    protected String getLyrics() {
        return "";
    }

    /**
     * Runs setup when the shift changes. A known value is stored first, while null or -1 still
     * starts setup with the current shiftValue; either way the observer unregisters itself.
     */
    private final ValueChangeListener<Integer> duetAuthorRecordingShiftObserver = new ValueChangeListener<Integer>() {
        @Override
        public void onValueChanged(Integer value) {
            if (value != null && value != -1) {
                shiftValue = value;
                DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().unregisterObserver(this);
                setupWebView();
            } else {
                setupWebView();
                DuetAuthorRecordingEntity.Companion.getSharedInstance().getShift().unregisterObserver(this);
            }
        }
    };
}

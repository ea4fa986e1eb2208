package com.beltavia.common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that tells its callback when a page has finished loading.
 */
public class CustomWebViewClient extends WebViewClient {

    public interface IPageFinishedCallback {
        void pageFinished(WebView view, String url);
    }

    private final IPageFinishedCallback callback;

    public CustomWebViewClient(Context context, IPageFinishedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.pageFinished(view, url);
        }
    }
}

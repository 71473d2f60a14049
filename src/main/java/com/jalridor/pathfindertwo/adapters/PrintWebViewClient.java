/*
 * Waits for the posted card page to finish loading, then passes that WebView and the listener's
 * context to the adapter's printWebView.
 */
package com.jalridor.pathfindertwo.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrintWebViewClient extends WebViewClient {

    final CardPrintListener listener;

    PrintWebViewClient(CardPrintListener listener) {
        this.listener = listener;
    }

    /**
     * Returning false lets the WebView load redirects and links itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.adapter.printWebView(view, listener.context);
    }

}

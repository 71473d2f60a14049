/*
 * Sends the shown list rows to a remote card page and prints the result when the print dialog's
 * submit button is pressed. It closes the dialog and reads the card color and the front and back
 * icons from three spinners. It asks the adapter for the matching card JSON, URL-encodes it and
 * posts it from a new WebView. A PrintWebViewClient on that WebView hands the loaded page to the
 * adapter's printWebView, so printing starts only after the post has loaded.
 */
package com.jalridor.pathfindertwo.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.jalridor.pathfindertwo.content.LollipopFixedWebView;

import java.net.URLEncoder;

class CardPrintListener implements View.OnClickListener {

    final ItemListAdapter adapter;
    final Dialog dialog;
    final Spinner cardColorSpinner;
    final Spinner cardFrontSpinner;
    final Spinner cardBackSpinner;
    /**
     * Used to build the WebView, to resolve label strings in getCardData and, through
     * PrintWebViewClient, to reach the print service.
     */
    final Context context;

    CardPrintListener(ItemListAdapter adapter, Dialog dialog, Spinner cardColorSpinner,
                      Spinner cardFrontSpinner, Spinner cardBackSpinner, Context context) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.cardColorSpinner = cardColorSpinner;
        this.cardFrontSpinner = cardFrontSpinner;
        this.cardBackSpinner = cardBackSpinner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String cardColor = cardColorSpinner.getSelectedItem().toString();
        String cardFrontIcon = cardFrontSpinner.getSelectedItem().toString();
        String cardBackIcon = cardBackSpinner.getSelectedItem().toString();

        WebView webView = new LollipopFixedWebView(context);
        webView.setWebViewClient(new PrintWebViewClient(this));
        String cardData = adapter.getCardData(context, cardColor, cardFrontIcon, cardBackIcon);
        // If encoding fails, this empty default is sent, so the request still goes out but with an
        // empty cards field.
        String sendData = "";

        try {
            sendData = URLEncoder.encode(cardData, "utf-8");
        } catch (Exception e) {
            Log.d("ContentValues", "line 320, onClick: " + e.getMessage());
        }

        // Form body in key=value&key=value shape; encoding the card JSON keeps its quotes, braces,
        // ampersands and newlines from breaking the fields.
        String postData = "cards=" + sendData + "&secret=CARD_SERVICE_SECRET";
        // JavaScript is enabled before the post starts, so any script on the returned page runs
        // before onPageFinished triggers printing.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.postUrl("https://cardprinter.example/DDcards/cards.php", postData.getBytes());
    }
}

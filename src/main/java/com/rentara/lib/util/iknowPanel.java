/*
 * Activity that rebuilds a report from its launch intent and shows it in a WebView. The "data" map
 * and the "tarbean" object, turned into JSON with Gson under the demotype key, form the body
 * passed to CheckinUtils.buildHtmlReport.
 */
package com.rentara.lib.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The global panel that CheckinUtils.openPanel opens: shows the report of its "data" and "tarbean".
 */
public class iknowPanel extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String demoType = getIntent().getStringExtra("demotype");
        Bundle extraBundle = getIntent().getBundleExtra("extraBundle");

        HashMap<String, String> body = new HashMap<String, String>();
        if (extraBundle != null && extraBundle.getSerializable("data") != null) {
            // Without the bundle or its data map, the body starts empty.
            body.putAll((HashMap<String, String>) extraBundle.getSerializable("data"));
        }
        Serializable tarbean = extraBundle != null ? extraBundle.getSerializable("tarbean") : null;
        if (tarbean != null) {
            // A tarbean replaces any data entry that has the same demotype key.
            body.put(demoType, new Gson().toJson(tarbean));
        }

        HashMap<String, String> header = new HashMap<String, String>();
        header.put("header", demoType);
        // The demotype also becomes the header. The two empty maps and the full width and white
        // background fill the remaining report arguments.
        String html = CheckinUtils.buildHtmlReport(this, header, body, new HashMap<String, String>(), new HashMap<String, String>(), "100%", "#ffffff");

        WebView webView = new WebView(this);
        // A null base URL loads the HTML as given, and the WebView becomes the whole content view.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        setContentView(webView);
    }
}

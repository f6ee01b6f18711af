package com.rentara.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentara.lib.collect.WifiCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class iknowPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HashMap<String, String> data = new HashMap<>();
    private final WifiCollector.WifiConnectionBean tarbean = new WifiCollector.WifiConnectionBean();

    private Intent openGlobalPanel() {
        data.put("device", "F1Q");
        tarbean.ssid = "home-net";
        CheckinUtils.openPanel(app, "global", "wifi", data, tarbean);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openPanelGlobalStartsIknowPanelWithExtras() {
        Intent started = openGlobalPanel();

        assertEquals("com.rentara.lib.util.iknowPanel", started.getComponent().getClassName());
        assertEquals("wifi", started.getStringExtra("demotype"));
        Bundle bundle = started.getBundleExtra("extraBundle");
        assertEquals(data, bundle.getSerializable("data"));
        assertEquals(tarbean, bundle.getSerializable("tarbean"));
    }

    @Test
    public void panelLoadsReportOfDataAndTarbean() {
        iknowPanel panel = Robolectric.buildActivity(iknowPanel.class, openGlobalPanel()).setup().get();

        WebView webView = (WebView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(">device  <") && html.contains(">F1Q<"));
        assertTrue(html.contains(">wifi  <") && html.contains(">ssid  <") && html.contains(">home-net<"));
    }

    @Test
    public void reportLeavesOutExcludedKeysAndSaysWhenEmpty() {
        HashMap<String, String> body = new HashMap<>();
        body.put("gps", "{\"lat\":\"25.0\",\"lon\":\"121.5\",\"gpslevel\":\"3\"}");
        HashMap<String, String> none = new HashMap<>();

        String html = CheckinUtils.buildHtmlReport(app, none, body, none, none, "100%", "#fff");
        assertTrue(html.contains(">gpslevel  <"));
        assertFalse(html.contains(">lat  <") || html.contains(">lon  <"));
        assertTrue(CheckinUtils.buildHtmlReport(app, none, none, none, none, "100%", "#fff").contains("NO DATA"));

        body.put("plain", "text");
        body.put("empty", "{}");
        HashMap<String, String> labels = new HashMap<>();
        labels.put("gpslevel", "high");
        labels.put("plain", "labelled");
        labels.put("unused", "-");
        String labelled = CheckinUtils.buildHtmlReport(app, none, body, none, labels, "100%", "#fff");
        assertEquals(1, labelled.split(">gpslevel  <", -1).length - 1);
        assertEquals(1, labelled.split(">plain  <", -1).length - 1);
        assertEquals(1, labelled.split(">empty  <", -1).length - 1);
        assertTrue(labelled.contains(">high<") && labelled.contains(">labelled<"));
    }
}

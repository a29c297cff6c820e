/*
 * Drives MainActivity under Robolectric to check how its address field, buttons and WebView work
 * together. Each test starts from a freshly launched activity. It then clicks buttons, sends
 * editor actions or presses back, and compares the field text with the shadow WebView's last
 * loaded URL. The offline test also calls the WebView client's request interceptor directly with a
 * hand-built request and compares the response with the asset file on disk. No page is fetched;
 * the shadows record loads, history and goBack calls.
 */
package com.rentavel.oncesend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Portal URL expected at launch and after the cloud button; comparisons are exact, trailing
     * slash included.
     */
    private static final String CLOUD = "https://app-portal.example/app/";
    /**
     * Offline page on the asset host, which the WebView client answers locally from
     * src/main/assets/public.
     */
    private static final String OFFLINE =
            "https://appassets.androidplatform.net/assets/public/index.html";

    private MainActivity activity;
    private WebView web;
    private EditText urlInput;

    @Before
    public void launch() {
        // setupActivity runs create, start and resume, so the initial load and the launch toast
        // have already happened when each test begins.
        activity = Robolectric.setupActivity(MainActivity.class);
        web = activity.findViewById(R.id.web);
        urlInput = activity.findViewById(R.id.urlInput);
    }

    private String field() {
        return urlInput.getText().toString();
    }

    private String loaded() {
        // Only reports the URL passed to the latest loadUrl call, not what a real page would have
        // shown.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsCloudAndShowsHint() {
        assertEquals(CLOUD, field());
        assertEquals(CLOUD, loaded());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The launch toast must contain the bracketed marker text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("「离线」"));
    }

    @Test
    public void offlineIsAnsweredFromAssets() throws Exception {
        activity.findViewById(R.id.btnOffline).performClick();
        // Offline mode leaves the address field empty rather than showing the asset URL.
        assertEquals("", field());
        assertEquals(OFFLINE, loaded());

        WebResourceResponse page = shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, request(OFFLINE));
        assertEquals("text/html", page.getMimeType());
        try (InputStream in = page.getData()) {
            // The path is relative to the working directory, so the test must run from the module
            // root.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/public/index.html")),
                    in.readAllBytes());
        }
        // A null response means the interceptor leaves requests outside the asset host to the
        // normal network load.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(CLOUD)));
    }

    @Test
    public void cloudButtonReturnsToPortal() {
        urlInput.setText("localhost:8080");
        activity.findViewById(R.id.btnGo).performClick();
        activity.findViewById(R.id.btnCloud).performClick();
        assertEquals(CLOUD, field());
        assertEquals(CLOUD, loaded());
    }

    @Test
    public void typedAddressOpens() {
        urlInput.setText("  localhost:8080/page ");
        activity.findViewById(R.id.btnGo).performClick();
        assertEquals("https://localhost:8080/page", loaded());
        assertEquals("https://localhost:8080/page", field());

        urlInput.setText("http://localhost:9000/");
        // IME_ACTION_GO opens the address like the Go button, and an explicit http scheme is kept
        // as typed.
        urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://localhost:9000/", loaded());

        // A blank entry falls back to the offline page.
        urlInput.setText("   ");
        activity.findViewById(R.id.btnGo).performClick();
        assertEquals(OFFLINE, loaded());
    }

    @Test
    public void backGoesBackInWebViewThenFinishes() {
        ShadowWebView shadow = shadowOf(web);
        // Two entries leave one step to go back, so the first back press calls goBack and the
        // second, with nothing left, finishes the activity.
        shadow.pushEntryToHistory(CLOUD);
        shadow.pushEntryToHistory("https://localhost:8080/page");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal main-frame GET with no headers, enough to call the interceptor without a real
     * WebView load.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}

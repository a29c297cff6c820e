/*
 * Hosts one WebView that shows either a remote start page, pages bundled in the app's assets, or
 * an address the user types. onCreate builds the asset loader, configures the WebView, sends every
 * request through the loader, wires three buttons and the address field, and then loads the remote
 * page. openEntered turns typed input into a URL, and Back walks the WebView's history before
 * leaving the activity.
 */
package com.rentavel.oncesend;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

public class MainActivity extends AppCompatActivity {

    private static final String CLOUD = "https://app-portal.example/app/";
    /** WebViewAssetLoader 的虚拟 https 域名，请求被拦截并从 assets/public/ 读取 */
    private static final String OFFLINE =
            "https://appassets.androidplatform.net/assets/public/index.html";

    private WebView web;
    private EditText urlInput;
    /**
     * Read inside the WebViewClient callback, so it is built before the client is set and before
     * the first load.
     */
    private WebViewAssetLoader assetLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        web = findViewById(R.id.web);
        urlInput = findViewById(R.id.urlInput);
        Button btnGo = findViewById(R.id.btnGo);
        Button btnOffline = findViewById(R.id.btnOffline);
        Button btnCloud = findViewById(R.id.btnCloud);

        // /assets/ 路径映射到 APK 内的 assets 目录
        assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .build();

        WebSettings s = web.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // 媒体播放无需用户手势
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        // 禁止 https 页面加载 http 资源
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 反射调用 setOffscreenPreRaster，不支持时忽略
        try {
            WebSettings.class.getMethod("setOffscreenPreRaster", boolean.class).invoke(s, true);
        } catch (Exception ignore) {
        }

        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClientCompat() {
            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view, WebResourceRequest request) {
                // The loader answers only URLs it matches on the asset host and path; for all
                // others it returns null, so the WebView fetches them from the network as usual.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }
        });

        btnOffline.setOnClickListener(v -> {
            // Clearing the field means a later Go or keyboard action also opens the offline page,
            // through the empty-input case in openEntered.
            urlInput.setText("");
            web.loadUrl(OFFLINE);
        });

        btnCloud.setOnClickListener(v -> {
            urlInput.setText(CLOUD);
            web.loadUrl(CLOUD);
        });

        btnGo.setOnClickListener(v -> openEntered());

        urlInput.setOnEditorActionListener((v, actionId, event) -> {
            openEntered();
            // Returning true consumes every editor action, whatever the actionId, so any keyboard
            // action key opens the entered address.
            return true;
        });

        // 默认加载云端地址
        urlInput.setText(CLOUD);
        web.loadUrl(CLOUD);
        Toast.makeText(
                this,
                "默认连官网。离线扫码点「离线」；连电脑填地址后点「前往」",
                Toast.LENGTH_LONG)
                .show();
    }

    private void openEntered() {
        String u = urlInput.getText().toString().trim();
        if (u.isEmpty()) {
            web.loadUrl(OFFLINE);
            return;
        }
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            u = "https://" + u;
            urlInput.setText(u);
        }
        web.loadUrl(u);
    }

    @Override
    public void onBackPressed() {
        // Goes back through pages visited inside the WebView first; only when none remain does the
        // activity handle Back itself.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

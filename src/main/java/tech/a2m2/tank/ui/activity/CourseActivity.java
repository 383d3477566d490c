package tech.a2m2.tank.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tech.a2m2.tank.R;

public class CourseActivity extends BaseActivity {

    private WebView mWVmhtml;
    private String getUrl;

    @SuppressLint({"SetJavaScriptEnabled", "Override"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWVmhtml = findViewById(R.id.webview);
        mWVmhtml.clearCache(true);
        mWVmhtml.clearHistory();
        mWVmhtml.requestFocus();
        WebSettings ws = mWVmhtml.getSettings();
        ws.setDatabaseEnabled(true);
        // Database storage points at a webcache folder under the app's cache directory. App cache
        // gets the same path but is switched off just below.
        final String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath()+"/webcache";
        ws.setAppCachePath(cacheDirPath);
        ws.setDatabasePath(cacheDirPath);
        ws.setJavaScriptEnabled(true);
        ws.setAppCacheEnabled(false);//启用或禁用应用程序缓存api
        ws.setDomStorageEnabled(true);//启用或禁用 DOM 存储 API
        Intent intent = getIntent();

        String mURL;
        // The address is kept in getUrl as well as being used for the first load.
        mURL = getUrl = intent.getStringExtra("url");
        mWVmhtml.loadUrl(mURL);
        mWVmhtml.setWebViewClient(new MyWebViewClient());
        mWVmhtml.setWebChromeClient(new MyWebChromeClient());
        mWVmhtml.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent)); // 设置背景
        mWVmhtml.setBackgroundResource(R.color.colorBlack);
    }

    class MyWebViewClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            try {
                // Only these two app schemes leave the WebView, through an ACTION_VIEW intent. If
                // starting that intent throws, returning false lets the WebView try the URL
                // itself. Any other URL is loaded into this same view and reported as handled.
                if (url.startsWith("youku://") || url.startsWith("youtube://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
    }

    /**
     * Detaches the WebView from its parent before stopping and destroying it. After this call
     * mWVmhtml still refers to a destroyed view, so it must not be used again.
     */
    public void clearWebview() {
        if (mWVmhtml != null) {
            ViewParent parent = mWVmhtml.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWVmhtml);
            }
            mWVmhtml.stopLoading();
            mWVmhtml.getSettings().setJavaScriptEnabled(false);
            mWVmhtml.clearHistory();
            mWVmhtml.clearView();
            mWVmhtml.removeAllViews();
            mWVmhtml.destroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the pages visited inside the WebView, and falls through to the
        // normal behaviour only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWVmhtml.canGoBack()) {
            mWVmhtml.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWVmhtml != null) {
            clearWebview();
        }
        super.onDestroy();
    }


}

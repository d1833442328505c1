/*
 * Shows a web page inside the app. onCreate reads the URL, title and flags from the launching
 * intent, builds the title bar, sets up the WebView and loads the URL. Load failures reach
 * ErrorWebViewClient, which posts a message to the handler so the page is replaced by an error
 * view showing the description. ProgressWebChromeClient drives the progress bar. The back key and
 * the left title button step back through WebView history before closing, and the right title
 * button opens either a help page in a new instance of this activity or an app store listing,
 * depending on the flags.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.CloudConfig.CloudAddressHelper;
import com.mm.android.direct.cloud.storage.util.AuthUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.Locale;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private String title;
    private WebView webView;
    private View errorView;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * When true, the right title button shows the help icon and opens the help page; both
     * setupTitleBar and onClick check it before isFeedBack.
     */
    private boolean showHelp = false;
    /**
     * When true, a second left title button is shown that finishes the activity directly, without
     * stepping back through WebView history.
     */
    private boolean needClose;
    /**
     * Takes effect only when showHelp is false; the right button then shows a feedback icon and
     * opens an app store listing.
     */
    private boolean isFeedBack;
    /**
     * Bound to the looper of the thread that constructs the activity, so the views are changed
     * there rather than inside the WebViewClient callback; only message code 101 is handled, with
     * msg.obj carrying the error description string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorText.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywebview);
        // Extras must be read first, because setupTitleBar uses title, needClose, showHelp and
        // isFeedBack, and setupAndLoad loads url.
        readIntentExtras();
        setupAndLoad();
    }

    /**
     * If the WebView has history it goes back one page, so back on the third page of a session
     * shows the second. Only when no history remains does it return RESULT_OK with no data and
     * finish.
     */
    private void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK, null);
            finish();
            // Called after finish() so the slide-back animation replaces the default exit
            // transition.
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    /**
     * Builds a market details URI for packageName, limited to marketPkg when one is given. If no
     * installed activity can handle it, fallbackUrl is opened in any viewer instead. An empty
     * packageName does nothing, and any exception is only printed.
     */
    private void openMarket(String packageName, String marketPkg, String fallbackUrl) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                String url = "market://details?id=" + packageName;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (!TextUtils.isEmpty(marketPkg)) {
                    intent.setPackage(marketPkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity returns null when no installed app matches, for example when the
                // store named by marketPkg is not on the device.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(fallbackUrl));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing title_center extra falls back to R.string.fun_more, and missing boolean extras
     * default to false; a missing URL leaves url null.
     */
    private void readIntentExtras() {
        url = getIntent().getStringExtra("URL");
        LogHelper.i("info", "mURL=" + url, null);
        title = getString(getIntent().getIntExtra("title_center", R.string.fun_more));
        showHelp = getIntent().getBooleanExtra("HELP", false);
        needClose = getIntent().getBooleanExtra("needClose", false);
        isFeedBack = getIntent().getBooleanExtra("isFeedBack", false);
    }

    /**
     * The WebView gets its clients before loadUrl so that the first progress and error callbacks
     * already reach the progress bar and the handler, and the error views are looked up before any
     * error message can be handled.
     */
    private void setupAndLoad() {
        setupTitleBar();
        setupWebView();
        setupErrorViews();
        webView.loadUrl(url);
    }

    private void setupTitleBar() {
        ImageView leftBack = (ImageView) findViewById(R.id.title_left_image);
        leftBack.setBackgroundResource(R.drawable.title_btn_back);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setOnClickListener(this);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(title);
        ImageView leftUp = (ImageView) findViewById(R.id.title_left_image2);
        leftUp.setOnClickListener(this);
        // The close button is set up only when needClose is set; otherwise it is removed from the
        // layout with GONE.
        if (needClose) {
            leftUp.setVisibility(View.VISIBLE);
            leftUp.setBackgroundResource(R.drawable.common_title_close);
        } else {
            leftUp.setVisibility(View.GONE);
        }
        ImageView rightHelp = (ImageView) findViewById(R.id.title_right_image);
        // Help takes priority: when HELP and isFeedBack are both true, the help icon is shown and
        // a click opens help.
        if (showHelp) {
            rightHelp.setBackgroundResource(R.drawable.cloudstorage_nav_help_selector);
            rightHelp.setContentDescription(getString(R.string.fun_help));
            rightHelp.setVisibility(View.VISIBLE);
        } else {
            rightHelp.setVisibility(View.INVISIBLE);
            if (isFeedBack) {
                rightHelp.setVisibility(View.VISIBLE);
                rightHelp.setBackgroundResource(R.drawable.set_nav_feedback);
                rightHelp.setContentDescription("Rate the app");
                rightHelp.setOnClickListener(this);
            } else {
                rightHelp.setVisibility(View.INVISIBLE);
            }
        }
        rightHelp.setOnClickListener(this);
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.myWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new ErrorWebViewClient());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void setupErrorViews() {
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.error_text);
    }

    /**
     * Chooses the store by the country of the default locale. For CN it targets a specific store
     * app and falls back to that store's web page; otherwise it targets the Play Store app and
     * falls back to its web page. The market URI uses this app's own package name, while both
     * fallback URLs name a fixed package.
     */
    private void openAppStore() {
        String country = Locale.getDefault().getCountry();
        if (country.equals("CN")) {
            String packageName = getPackageName();
            String marketPkg = "com.tencent.android.qqdownloader";
            String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone";
            openMarket(packageName, marketPkg, url);
        } else {
            String packageName = getPackageName();
            String marketPkg = "com.android.vending";
            String url = "https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone";
            openMarket(packageName, marketPkg, url);
        }
    }

    private void openHelp() {
        String language = AuthUtils.getLanguageCode(this);
        String helpURL = "https://" + CloudAddressHelper.getInstance().getViewWeb_Addr()
                + "/Base_dmssbaseapp_viewWeb" + "/help_" + language + ".html"
                + "?lan=" + language;
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("URL", helpURL);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                goBackOrExit();
                break;
            case R.id.title_left_image2:
                // The close button finishes at once, skipping WebView history and setting no
                // result.
                finish();
                break;
            case R.id.title_right_image:
                if (showHelp) {
                    openHelp();
                } else if (isFeedBack) {
                    openAppStore();
                }
                break;
        }
    }

    /**
     * Loading is stopped and the WebView destroyed before the superclass teardown; the WebView is
     * not used after this.
     */
    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it steps through page history first instead of closing the
        // activity straight away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the four-argument onReceivedError callback: it stops loading and sends the description
     * as message 101, which hides the WebView and shows the error view. Nothing here makes the
     * WebView visible again, so the error view stays for the rest of this activity.
     */
    class ErrorWebViewClient extends WebViewClient {
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            Message msg = handler.obtainMessage(101);
            msg.obj = description;
            handler.sendMessage(msg);
        }
    }

    /**
     * Shows the bar on every progress callback and hides it once progress reaches 100, so each new
     * load shows it again.
     */
    class ProgressWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}

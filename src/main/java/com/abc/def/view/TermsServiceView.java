/*
 * Loads the given URL into a WebView inside an overlay, with a progress bar that follows page
 * loading. Page JavaScript can call into the SDK through a bridge named "mhtSDK": cancel closes
 * the overlay through the main-thread handler, and JumpMessenger opens an external view intent.
 * The back key on the web container detaches the overlay directly, while the close button and
 * onBack go through removeAllWindow.
 */
package com.abc.def.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;

import java.util.List;

public class TermsServiceView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private final String TAG = TermsServiceView.class.getSimpleName();


    /**
     * Starts empty and is always replaced by the constructor argument before loading.
     */
    String url = "";

    public TermsServiceView(Activity mActivity, String url) {
        super(mActivity);
        this.mActivity = mActivity;
        this.url = url;
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        if (baseView != null) {
            removeAllWindow();
        }
        SDKLogger.e(TAG + "------>initView");
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_user_protocol"), null);

        // Declared final so the chrome client below can update it as the page loads.
        final LineProgressBar progressBar = (LineProgressBar) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webview_lpb"));
        progressBar.setColor("#FFCC00");
        progressBar.setHeight(SDKUtil.dip2px(mActivity, 5));
        progressBar.setProgress(0);

        RelativeLayout webcontainer = (RelativeLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webcontainer"));
        // The WebView is built with the application context and added to the container in code,
        // filling it in both directions.
        WebView webView = new WebView(mActivity.getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webcontainer.addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 打开javascript权限，因为需要在网页中增加javascript。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);//设置为自适应屏幕大小
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The 0–100 page progress is scaled by 100 to fit the activity's 0–10000 progress
                // range. For example, 50 becomes 5000.
                mActivity.setProgress(newProgress * 100);
                progressBar.setProgress(newProgress);
            }
        });

        webView.loadUrl(url);
        SDKLogger.e(TAG + "------>url" + url);
        final ImageView close = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close"));
        close.setOnClickListener(this);
        // The close button is hidden, but it keeps its click listener in case it is shown again.
        close.setVisibility(View.GONE);

        // The container must be focusable and hold focus to receive key events. Back is handled on
        // key-up only and consumed, so the key-down is not acted on twice.
        webcontainer.setFocusableInTouchMode(true);
        webcontainer.requestFocus();
        webcontainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // This detaches the view directly rather than through removeAllWindow.
                    wManager.removeView(baseView);
                    return true;
                }
                return false;
            }
        });
        // Public methods marked @JavascriptInterface become callable from page script as mhtSDK.
        webView.addJavascriptInterface(new MhtPaySDKInterface(), "mhtSDK");
        wManager.addView(baseView, wmParams);
    }

    /**
     * Bound to the main looper, so messages sent from bridge calls, which run off the UI thread,
     * are handled on the UI thread. what 3 closes the overlay; 1 and 2 show error toasts.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SDKUtil.showErrToast(mActivity, 1, "Oups！暂时无法打开Facebook Messenger,请稍后再试");
                    break;
                case 2:
                    SDKUtil.showErrToast(mActivity, 1, "您未安装Facebook Messenger");
                    break;
                case 3:
                    removeAllWindow();
                    break;

            }
        }
    };

    /**
     * Scans every installed package for an exact name match. It returns false if the list is null
     * or no name matches.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (appPackageName.equals(pinfo.get(i).packageName))
                    return true;
            }
        }
        return false;
    }

    public class MhtPaySDKInterface {

        @JavascriptInterface
        public void cancel() {
            // Posts what 3 instead of closing directly, because the window cannot be changed from
            // the bridge thread.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void JumpMessenger() {
            // Starts the view intent on the UI thread. The target address is built from
            // SDKConstant.PAGE_NAME.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse("http://m.me/"+ SDKConstant.PAGE_NAME));
                    mActivity.startActivity(intent);

                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
            removeAllWindow();
        }
    }

    @Override
    public void onBack() {
        // Closes the whole overlay, the same as the close button.
        removeAllWindow();
    }
}

/*
 * A WebView from Tencent's SDK, set up for a hybrid game page and linking page JavaScript to the
 * hosting Activity in both directions. Pages call native code through the object registered as
 * mch. Its methods move to the UI thread and forward to the Activity as a JsUIListener. Native
 * code answers by evaluating global JS functions for pay, share and token-refresh results.
 * File-chooser requests from the page open the gallery picker and leave the page's callback in
 * static fields. The Activity is stored statically, so the most recently built instance sets it
 * for all.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.BitmapUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class MCWebView extends WebView {

    /**
     * Request code for the gallery picker started by chooseImage; the picker's result returns to
     * the Activity under this code.
     */
    public static final int RESULT_LOAD_IMAGE = 100;
    /**
     * Shared by every instance and overwritten by each constructor; the context must be an
     * Activity, or the cast throws ClassCastException.
     */
    private static Activity activity;

    /**
     * Set by the older openFileChooser overloads; it is public and static, so it can be reached
     * outside this view once the picker returns.
     */
    public static ValueCallback valueCallback;
    /**
     * Set by onShowFileChooser and kept apart from valueCallback, because the two entry points
     * supply different callbacks.
     */
    public static ValueCallback valueCallbackV5;
    private OnFinishListener mListener;

    public MCWebView(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        activity = (Activity) context;
        initView();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing when no listener is set. A null argument leaves its key out; for example, a
     * null type gives only token and isNew in the string.
     */
    public void onLoginSuccess(String token, String isNew, String type) {
        if (mListener != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("token", token);
                object.put("isNew", isNew);
                object.put("type", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListener.finish(object.toString());
        }
    }

    /**
     * Receives the JSON string built by onLoginSuccess.
     */
    public interface OnFinishListener {
        public void finish(String data);
    }

    private void initView() {
        setWebChromeClient(new MCWebChromeClient());
        setWebViewClient(new MCWebViewClient());
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        // setAllowContentAccess is only called on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // 调整图片至适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启Database storage API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        // File URLs stay loadable, but scripts loaded from a file URL may not read other files or
        // cross-origin content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        setFadingEdgeLength(0);
        // Page scripts reach JSBridge as window.mch; the bridge keeps the same static Activity
        // this constructor has just set.
        addJavascriptInterface(new JSBridge(activity), "mch");
    }

    /**
     * 支付成功
     */
    public void paySuccess() {
        // post runs the script on the view's UI thread, so these methods may be called from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                // Calls a global function that the page must define; nothing reports back whether
                // it exists or succeeded.
                loadUrl("javascript:__paySuccess()");
            }
        });
    }

    /**
     * 支付失败
     */
    public void payError() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:__payError()");
            }
        });
    }

    /**
     * 支付关闭
     */
    public void payClose() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:__payClose()");
            }
        });
    }

    /**
     * 分享成功
     */
    public void shareSucc() {
        post(new Runnable() {
            @Override
            public void run() {
                // Unlike the pay callbacks these function names have no leading underscores, and
                // they must match the page's names exactly.
                loadUrl("javascript:shareSucc()");
            }
        });
    }

    /**
     * 分享失败
     */
    public void shareFail() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:shareFail()");
            }
        });
    }

    /**
     * time is appended as a bare number, so a session abc and time 1700 give
     * refreshSucc("abc",1700).
     */
    public void refreshTokenSucc(final String session, final long time) {
        post(new Runnable() {
            @Override
            public void run() {
                // quote the value so it stays a JS string literal
                loadUrl("javascript:refreshSucc(" + JSONObject.quote(session) + "," + time + ")");
            }
        });
    }

    public void refreshTokenFail() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:refreshFail()");
            }
        });
    }

    private class JSBridge {
        private Activity activity;

        public JSBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void logout(final int type) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).logout(type);
                }
            });
        }

        @JavascriptInterface
        public void showLoginPage() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).logoutWithoutReq();
                }
            });
        }

        @JavascriptInterface
        public void pay(final String cpOrderId, final String userInfo, final int productCount, final String productDesc, final String productName, final String callbackUrl) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).pay(cpOrderId, userInfo, productCount, productDesc, productName, callbackUrl);
                }
            });
        }

        @JavascriptInterface
        public void report(final String roleId, final String roleName, final int roleLevel, final String serverId, final String serverName, final String chapter) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((JsUIListener) activity).report(roleId, roleName, roleLevel, serverId, serverName, chapter);
                }
            });
        }
    }

    /**
     * Must be implemented by the Activity passed to the constructor; every bridge call forwards to
     * one of these methods.
     */
    public interface JsUIListener {
        void logout(int type);

        void logoutWithoutReq();

        void pay(String cpOrderId, String userInfo, int productCount, String productDesc, String productName, String callbackUrl);

        void report(String roleId, String roleName, int roleLevel, String serverId, String serverName, String chapter);
    }

    /**
     * Both overrides only call the superclass and add no behaviour of their own.
     */
    private class MCWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class MCWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
            valueCallbackV5 = filePathCallback;
            chooseImage();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            valueCallback = uploadMsg;
            chooseImage();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            valueCallback = uploadMsg;
            chooseImage();
        }

        public void openFileChooser(ValueCallback uploadMsg) {
            valueCallback = uploadMsg;
            chooseImage();
        }

        /**
         * Requests storage permission through BitmapUtils first, then starts the gallery picker
         * from the static Activity.
         */
        private void chooseImage() {
            BitmapUtils.checkAndRequestPermissionAbove23(activity);
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(i, RESULT_LOAD_IMAGE);
        }
    }

}

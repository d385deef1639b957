/*
 * Drives startup: onCreate stores the application context, runs the three Analysis start calls in
 * order, shows SplashView and after 1000 ms moves to the login screen. showLogin starts the
 * channel sign-in; on success it builds a fresh MCWebView, registers itself for the page's finish
 * and hands over the token, new-player flag and login type. When the page reports finish, the game
 * URL is loaded into that view with the login data as one query value. Page requests for logout,
 * payment and role reports go on to ChannelSdk, and image-picker results go back to MCWebView's
 * static callbacks.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.MCWebView;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.SplashView;

import channel.ChannelSdk;

/**
 * The launcher: splash, then the login screen while the channel signs in, then the game page.
 */
public class MainActivity extends Activity implements MCWebView.JsUIListener, MCWebView.OnFinishListener {

    /**
     * Sent as the login type; the page's login data carries it back as type.
     */
    private static final String LOGIN_TYPE = "channel";

    private MCWebView webView;
    /**
     * Name from the latest successful sign-in, read when the game URL is logged; null before the
     * first one.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStaticData.getInstance().context = getApplicationContext();
        Analysis.getInstance().init();
        Analysis.getInstance().setup();
        Analysis.getInstance().initSDK();
        SplashView splashView = new SplashView(this);
        setContentView(splashView);
        // SplashView fades its logo in over 1000 ms.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogin();
            }
        }, 1000);
    }

    private void showLogin() {
        // A payment started on the old page still answers that page through its own captured
        // reference.
        webView = null;
        setContentView(new MCLoginView(this));
        Analysis.getInstance().startSDKLogin();
        ChannelSdk.login(new ChannelSdk.LoginCallback() {
            @Override
            public void onSuccess(String name, String token, boolean isNew) {
                account = name;
                Analysis.getInstance().SDKLoginSucc(name);
                webView = new MCWebView(MainActivity.this);
                webView.setOnFinishListener(MainActivity.this);
                setContentView(webView);
                // isNew true becomes "1", false "0".
                webView.onLoginSuccess(token, isNew ? "1" : "0", LOGIN_TYPE);
            }

            @Override
            public void onFailure(String reason) {
                // The login screen stays up; nothing here retries the sign-in.
                Analysis.getInstance().SDKLoginFailure();
            }
        });
    }

    @Override
    public void finish(String data) {
        Analysis.getInstance().loadGameURL(account);
        // Uri.encode keeps the whole data, quotes and ampersands included, as one query value that
        // getQueryParameter decodes back.
        webView.loadUrl(RequestBuilder.getGameURL() + "?login=" + Uri.encode(data));
    }

    @Override
    public void logout(int type) {
        ChannelSdk.logout();
        // showLogin starts a new channel sign-in, so the game page returns once it succeeds;
        // logoutWithoutReq skips the channel logout.
        showLogin();
    }

    @Override
    public void logoutWithoutReq() {
        showLogin();
    }

    @Override
    public void pay(String cpOrderId, String userInfo, int productCount, String productDesc, String productName, String callbackUrl) {
        // Captured now because showLogin may clear or replace webView before the channel answers.
        final MCWebView page = webView;
        ChannelSdk.pay(cpOrderId, productName, productCount, new ChannelSdk.PayCallback() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    page.paySuccess();
                } else {
                    page.payError();
                }
            }
        });
    }

    @Override
    public void report(String roleId, String roleName, int roleLevel, String serverId, String serverName, String chapter) {
        ChannelSdk.reportRole(roleId, roleName, roleLevel, serverId, serverName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MCWebView.RESULT_LOAD_IMAGE) {
            return;
        }
        // A cancelled pick still completes the page's callback, with null, so its file input stops waiting.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // The array callback is tried first; each is cleared after one answer so a later result
        // cannot reach an old input.
        if (MCWebView.valueCallbackV5 != null) {
            MCWebView.valueCallbackV5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            MCWebView.valueCallbackV5 = null;
        } else if (MCWebView.valueCallback != null) {
            MCWebView.valueCallback.onReceiveValue(uri);
            MCWebView.valueCallback = null;
        }
    }
}

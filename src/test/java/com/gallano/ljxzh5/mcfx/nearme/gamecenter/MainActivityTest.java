/*
 * Runs MainActivity under Robolectric against a LocalServer, with ChannelSdk's test settings
 * choosing the account and whether payments succeed. The page helpers reach the MCWebView's inner
 * WebView through Robolectric's shadow. callPage goes through the registered JavaScript bridge, so
 * the activity's listener methods are reached the way the page's script would reach them. Step
 * logs are told apart by the step_name of their first entry.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.MCWebView;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.SplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import channel.ChannelSdk;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Every test starts as player1 with payment refused, unless it sets otherwise first.
        ChannelSdk.setAccount("player1");
        ChannelSdk.setPaid(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View screen() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts the app and lets the splash's fade and the sign-in run. */
    private View start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // Right after create the splash is shown, before any delay runs.
        assertTrue(screen() instanceof SplashView);
        controller.start().resume().visible();
        // One second of looper time covers the splash's 1000 ms delay, and the sign-in completes
        // within the same idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen();
    }

    private WebView page() {
        return (WebView) ((MCWebView) screen()).getView();
    }

    private String lastUrl() {
        // Runs queued main-thread work so a load just requested is the last one recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** Calls the page's bridge "mch" as the page's script would. */
    private void callPage(String name, Object... args) throws Exception {
        Object bridge = shadowOf(page()).getJavascriptInterface("mch");
        // Matches by name only; the arguments given must fit the method or invoke throws.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
    }

    private List<String> stepNames() {
        List<String> names = new ArrayList<String>();
        for (String body : server.bodies) {
            // Only the first entry of each body's logs is read.
            names.add(JSON.parseObject(body).getJSONArray("logs").getJSONObject(0).getString("step_name"));
        }
        return names;
    }

    @Test
    public void screensFollowToTheGamePageWithTheLoginData() throws Exception {
        assertTrue(start() instanceof MCWebView);
        String url = lastUrl();
        assertTrue(url, url.startsWith(RequestBuilder.getGameURL() + "?login="));
        JSONObject login = JSON.parseObject(Uri.parse(url).getQueryParameter("login"));
        assertFalse(login.getString("token").isEmpty());
        assertTrue(login.getString("isNew").matches("[01]"));
        assertEquals("channel", login.getString("type"));
        // Six step logs from start-up through the game URL; sets are compared because the requests
        // finish in any order.
        LocalServer.await(() -> server.bodies.size() == 6);
        assertEquals(new TreeSet<String>(List.of("应用启动", "SDK初始化开始", "点击SDK登录/注册", "调用SDK登录",
                "SDK登录成功", "跳转到选服页")), new TreeSet<String>(stepNames()));
    }

    @Test
    public void emptyAccountLogsLoginFailureAndStaysOnLogin() throws Exception {
        // An empty account makes the sign-in fail.
        ChannelSdk.setAccount("");
        assertTrue(start() instanceof MCLoginView);
        LocalServer.await(() -> stepNames().contains("SDK登录/注册请求返回值错误"));
        assertFalse(stepNames().contains("SDK登录成功"));
    }

    @Test
    public void pagePayAnswersUnpaidUntilTheTestSetsPaid() throws Exception {
        start();
        callPage("pay", "order1", "user", 1, "desc", "gems", "http://127.0.0.1/cb");
        // Paid false gives payError, true gives paySuccess, each through the page captured when
        // pay was called.
        assertEquals("javascript:__payError()", lastUrl());
        ChannelSdk.setPaid(true);
        callPage("pay", "order2", "user", 1, "desc", "gems", "http://127.0.0.1/cb");
        assertEquals("javascript:__paySuccess()", lastUrl());
    }

    @Test
    public void logoutAndShowLoginPageBringBackTheLoginScreen() throws Exception {
        start();
        callPage("logout", 1);
        // logout shows the login screen at once; the next idle lets the new sign-in finish and
        // bring back the page.
        assertTrue(screen() instanceof MCLoginView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MCWebView);
        callPage("showLoginPage");
        assertTrue(screen() instanceof MCLoginView);
    }

    @Test
    public void pickedAndCancelledImagesCompleteThePageCallback() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> got = new ArrayList<Uri[]>();
        ValueCallback<Uri[]> input = got::add;
        Uri image = Uri.parse("content://media/external/images/media/7");

        // Opening the chooser asks for the storage permission and starts a picker whose result
        // comes back through onActivityResult.
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), input, null);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, got.get(0));

        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), input, null);
        // A cancel with no data still answers the input, with null, and clears the static
        // callback.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));
        assertNull(MCWebView.valueCallbackV5);
    }

    @Test
    public void eachAppToPageCallLoadsItsScript() {
        start();
        MCWebView web = (MCWebView) screen();
        web.paySuccess();
        assertEquals("javascript:__paySuccess()", lastUrl());
        web.payError();
        assertEquals("javascript:__payError()", lastUrl());
        web.payClose();
        assertEquals("javascript:__payClose()", lastUrl());
        web.shareSucc();
        assertEquals("javascript:shareSucc()", lastUrl());
        web.shareFail();
        assertEquals("javascript:shareFail()", lastUrl());
        web.refreshTokenSucc("a\"b", 60);
        // A quote inside the token is escaped, so a"b arrives as the string "a\"b", and 60 as a
        // number.
        assertEquals("javascript:refreshSucc(\"a\\\"b\",60)", lastUrl());
        web.refreshTokenFail();
        assertEquals("javascript:refreshFail()", lastUrl());
    }
}

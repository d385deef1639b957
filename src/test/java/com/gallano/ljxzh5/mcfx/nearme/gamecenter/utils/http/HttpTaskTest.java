/*
 * Checks HttpTask's three outcomes against a LocalServer: a ret of 0 calls onSuccess with data,
 * another ret calls onError, and a bad or missing answer calls onNetError. The callback turns each
 * outcome into one string the tests compare; post resets it and waits until a callback sets it.
 * Passing false as the second constructor argument shows no loading dialog.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private LocalServer server;
    private Activity activity;
    private String outcome;

    private final MCCallback callback = new MCCallback() {
        @Override
        public void onSuccess(String data, String msg) {
            outcome = "success " + data;
        }

        @Override
        public void onError(int ret, String msg) {
            outcome = "error " + ret;
        }

        @Override
        public void onNetError(String error) {
            outcome = "net " + error;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String post(HttpTask<String> task, String url) throws Exception {
        outcome = null;
        task.post(url, new HashMap<String, String>(), callback);
        LocalServer.await(() -> outcome != null);
        return outcome;
    }

    @Test
    public void formRequestGetsItsDataWhileTheLoadingDialogShows() throws Exception {
        server.answer = "{\"ret\":0,\"data\":\"d1\"}";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("role", "a b");
        // The dialog is shown during post itself, before the answer is awaited.
        new HttpTask<String>(activity).post(server.url(), params, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LocalServer.await(() -> outcome != null);
        assertEquals("success d1", outcome);
        // The space in "a b" is sent as '+'.
        assertEquals("role=a+b", server.bodies.get(0));
        // The dialog is dismissed once the answer is handled.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void retOtherThanZeroGoesToOnErrorWithNoDialogWhenNoneAsked() throws Exception {
        server.answer = "{\"ret\":3}";
        assertEquals("error 3", post(new HttpTask<String>(activity, false), server.url()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestsGoToOnNetError() throws Exception {
        HttpTask<String> task = new HttpTask<String>(activity, false);
        server.answer = "<html>";
        // A 200 body that is not JSON still ends in onNetError, here with null as the error text.
        assertEquals("net null", post(task, server.url()));
        server.status = 500;
        // The error text joins httpStatus and error from the HttpUtils answer.
        assertEquals("net http status:500, error:Internal Server Error", post(task, server.url()));
        // With the server stopped the connection is refused, so httpStatus stays -1.
        server.stop();
        assertTrue(post(task, server.url()).startsWith("net http status:-1, error:java.net.ConnectException"));
    }
}

/*
 * Checks how Analysis sends step logs and keeps refused ones: each test gets a fresh LocalServer
 * and Analysis, sets the context and calls init, whose service request startService plays only
 * when a test needs retries. Stored copies live in the error_db file under the step name, their
 * retry counts in error_count_db.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.AppStaticData;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.LocalServer;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.DBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    /**
     * The step that initSDK logs; its name is the key of the stored copy.
     */
    private static final String STEP = LogConst.INIT_STEP_NAME;

    private LocalServer server;
    private Application app;
    private Analysis analysis;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = RuntimeEnvironment.getApplication();
        AppStaticData.getInstance().context = app;
        analysis = Analysis.getInstance();
        analysis.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part: creates the service that Analysis.init() asked for and lets its first sweep run. */
    private void startService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MCService.class, intent).create().startCommand(0, 1);
        // 10 ms of looper time lets the service's first sweep run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private int count() {
        return DBUtil.getInteger(app, "error_count_db", STEP);
    }

    private void refuseOneLog() throws Exception {
        // A 500 answer makes Analysis store the log; the count starts at 0 since no retry has run.
        server.status = 500;
        analysis.initSDK();
        // Waits on the stored copy, since the answer arrives from a background request.
        LocalServer.await(() -> DBUtil.getString(app, "error_db", STEP) != null);
        assertEquals(0, count());
    }

    @Test
    public void stepLogArrivesWithItsCodeNameAndType() throws Exception {
        analysis.SDKLoginSucc("player1");
        LocalServer.await(() -> server.bodies.size() == 1);
        JSONObject log = JSON.parseObject(server.bodies.get(0));
        assertEquals("log_client_loss", log.getJSONObject("headers").getString("log_type"));
        JSONObject step = log.getJSONArray("logs").getJSONObject(0);
        assertEquals(16110, step.getIntValue("step"));
        assertEquals("SDK登录成功", step.getString("step_name"));
        assertEquals("player1", step.getString("account_name"));
        // An accepted log leaves nothing stored.
        assertEquals(0, DBUtil.getExtras(app, "error_db").size());
    }

    @Test
    public void refusedLogIsKeptUntilASweepSendsIt() throws Exception {
        refuseOneLog();
        server.status = 200;
        startService();
        LocalServer.await(() -> DBUtil.getString(app, "error_db", STEP) == null);
        // The retry sends the stored body unchanged.
        assertEquals(server.bodies.get(0), server.bodies.get(1));
        assertNull(DBUtil.getExtras(app, "error_count_db").get(STEP));
    }

    @Test
    public void eachFailedHourlyRetryCountsAndTheSeventhIsDroppedUnsent() throws Exception {
        refuseOneLog();
        startService();
        // Each hourly sweep resends and, failing, raises the count by one; after six counted
        // retries the next sweep drops the copy without sending.
        for (int retry = 1; retry <= 6; retry++) {
            final int expected = retry;
            LocalServer.await(() -> count() == expected);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        }
        assertNull(DBUtil.getString(app, "error_db", STEP));
        // One first send plus six retries.
        assertEquals(7, server.bodies.size());
    }
}

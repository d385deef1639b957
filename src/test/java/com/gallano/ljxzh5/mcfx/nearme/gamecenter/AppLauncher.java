/*
 * Output goes to standard out: the first screen after create, each later screen as it is added to
 * the content view, and new log lines tagged MC or ChannelSdk. Virtual looper time advances 100 ms
 * per round while real sleeps give the background requests time to answer.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.MCService;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.view.MCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric, its Android host here, and does the host's part and no more: builds
 * MainActivity, starts the service that the app asks for and lets the main looper run for a few seconds.
 * Prints each screen shown and the app's log lines, the step logs' answers among them. Not part of the test
 * run: the README's start command runs it, with the log server from stubs/ up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Index of the next log item to print, so each line prints once across rounds.
     */
    private int printed = 0;

    private void printLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; printed < items.size(); printed++) {
            ShadowLog.LogItem item = items.get(printed);
            if (item.tag.equals("MC") || item.tag.equals("ChannelSdk")) {
                System.out.println("app log: " + item.msg);
            }
        }
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("screen: " + content.getChildAt(0).getClass().getSimpleName());
        // Each setContentView adds a new child, so the listener sees every screen after the
        // splash.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                System.out.println("screen: " + child.getClass().getSimpleName());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The intent is the one the app's create asked for; without this step nothing would run
        // it.
        Robolectric.buildService(MCService.class, shadowOf(activity.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        controller.start().resume().visible();
        // 40 rounds of 100 ms make 4 s of looper time, well past the splash's 1000 ms delay.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            printLog();
        }
        View screen = content.getChildAt(0);
        if (screen instanceof MCWebView) {
            // The last URL the page loaded, the game URL with its login query once sign-in
            // succeeded.
            System.out.println("game page: " + shadowOf((android.webkit.WebView) ((MCWebView) screen).getView()).getLastLoadedUrl());
        }
    }
}

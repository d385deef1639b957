/*
 * The envelope of GameSdkStep with plain LogSdkStepBodyBase entries, lacking time_diff and
 * account_name.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean;

public class LogSdkStep {

    public LogHeaders headers = new LogHeaders();
    public LogSdkStepBodyBase[] logs;

    public LogSdkStep() {
    }

    public LogSdkStep(LogSdkStepBodyBase[] logs) {
        this.logs = logs;
    }
}

/*
 * A step-log envelope of headers and GameSdkStepBodyBase entries; its field names are the keys of
 * the JSON sent.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean;

public class GameSdkStep {

    public LogHeaders headers = new LogHeaders();
    public GameSdkStepBodyBase[] logs;

    public GameSdkStep() {
    }

    public GameSdkStep(GameSdkStepBodyBase[] logs) {
        this.logs = logs;
    }
}

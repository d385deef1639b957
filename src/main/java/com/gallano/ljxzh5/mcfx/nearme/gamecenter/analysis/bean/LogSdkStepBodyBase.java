/*
 * One step entry, its name and numeric code; the no-argument constructor leaves them null and 0.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean;

public class LogSdkStepBodyBase {

    public String step_name;
    public int step;

    public LogSdkStepBodyBase() {
    }

    public LogSdkStepBodyBase(String step_name, int step) {
        this.step_name = step_name;
        this.step = step;
    }
}

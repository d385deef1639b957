/*
 * A step entry with two more fields, time_diff and account_name; the account name reaches the sent
 * log.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean;

public class GameSdkStepBodyBase extends LogSdkStepBodyBase {

    public int time_diff;
    public String account_name;

    public GameSdkStepBodyBase() {
    }

    public GameSdkStepBodyBase(String step_name, int step) {
        super(step_name, step);
    }
}

/*
 * Declares a single unit of work that takes no arguments and returns nothing.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

public interface HttpJob {

    void job();

}

/*
 * Declares one callback that receives a recorded file's path.
 */
package com.cyvoza.strongstock.flash.media;

public interface MediaRecorderListener {
    void onRecorderFinish(String path);
}

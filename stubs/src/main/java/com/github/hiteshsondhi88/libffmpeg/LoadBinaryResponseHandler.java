/*
 * Part of the replacement for com.github.hiteshsondhi88.libffmpeg (see FFmpeg).
 * Its callbacks do nothing until overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}

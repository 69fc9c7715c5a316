package com.media.atkit;

import java.util.HashMap;

/**
 * Receives scenes that AtKit forwards, including "cursorInfo" data.
 */
public interface IAtKitCallback {

    /**
     * scene changed callback
     *
     * @param scene   the new scene
     * @param content scene information
     */
    void onSceneChange(String scene, String content);

    /**
     * ES report
     */
    void onESLog(HashMap<String, Object> map);
}

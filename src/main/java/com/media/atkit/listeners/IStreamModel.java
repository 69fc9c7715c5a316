package com.media.atkit.listeners;

/**
 * The stream behind a video view: setRender puts its render view into the video view, onDestroy
 * takes it out again.
 */
public interface IStreamModel {
    void setRender();

    void onDestroy();
}

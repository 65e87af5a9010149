/*
 * Lets MainViewClient ask a screen to redraw the latest camera frame.
 */
package com.cylavex.tv.main;

public interface IMainView {
    void updateCam();
}

/*
 * Runnable that AndroidAdManager.showPlusOneButton posts to the UI thread. It makes the +1 button
 * visible and moves it by setting the left and top margins of the shared launcher layout params.
 */
package com.taltavik.newgameproject.android;

import android.view.View;

import com.taltavik.utils.DeviceUtils;

/**
 * Set button positions.
 */
final class ButtonPositionTask implements Runnable {
    final AndroidAdManager owner;
    final int x;
    final int y;

    ButtonPositionTask(AndroidAdManager owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
    
    /**
     * Shows the +1 button and positions it, scaling game coordinates to screen pixels.
     */
    @Override
    public final void run() {
        try {
            AndroidLauncher.plusOneButton.setVisibility(View.VISIBLE);
            // Scales from the 480x800 reference size, flipped in landscape, to real pixels. For
            // example, x=240 in portrait on a 1080-pixel-wide screen gives 240*1080/480 = 540.
            AndroidLauncher.params.leftMargin = (int)((float)(x * DeviceUtils.getScreenWidth())/DeviceUtils.getPortraitWidth());
            AndroidLauncher.params.topMargin = (int)((float)(y * DeviceUtils.getScreenHeight())/DeviceUtils.getPortraitHeight());
            AndroidLauncher.plusOneButton.requestLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

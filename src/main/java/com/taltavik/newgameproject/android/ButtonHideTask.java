/*
 * Runnable that AndroidAdManager.hidePlusOneButton posts to the UI thread. It sets the launcher's
 * static +1 button to GONE and prints any exception, such as a null button, instead of throwing.
 */
package com.taltavik.newgameproject.android;

import android.view.View;

/**
 * Hide buttons from Android UI activity.
 */
final class ButtonHideTask implements Runnable {
    final AndroidAdManager owner;

    ButtonHideTask(AndroidAdManager owner) {
        this.owner = owner;
    }
    
    /**
     * Hides the +1 button.
     */
    @Override
    public final void run() {
        try {
        	AndroidLauncher.plusOneButton.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

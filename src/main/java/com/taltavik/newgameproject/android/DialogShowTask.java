package com.taltavik.newgameproject.android;

/**
 * Show dialogue for user interaction.
 */
final class DialogShowTask implements Runnable {
    final AndroidAdManager owner;

    DialogShowTask(AndroidAdManager androidAdManager) {
        owner = androidAdManager;
    }
    
    /**
     * Shows the dialogue.
     */
    @Override
    public final void run() {
        // Must run on the UI thread; posted by showDialog.
        owner.dialog.show();
    }
}

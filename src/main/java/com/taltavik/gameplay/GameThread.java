/*
 * Runs GameMain.switchScreen with the stored pendingState on its own thread; onAdClosed starts one
 * after an ad.
 */
package com.taltavik.gameplay;

final class GameThread extends Thread
{
    final GameMain game;

    GameThread(final GameMain game)
    {
        this.game = game;
    }

    @Override
    public final void run()
    {
        GameMain.switchScreen(GameMain.pendingState);
    }
}

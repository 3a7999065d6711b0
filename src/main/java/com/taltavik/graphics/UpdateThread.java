/*
 * Runs the core game update repeatedly on its own thread for as long as the owner's running flag
 * stays true.
 */
package com.taltavik.graphics;

final class UpdateThread extends Thread
{
    final GameManager owner;

    UpdateThread(GameManager gameManager)
    {
        super();
        owner = gameManager;
    }

    public final void run()
    {
        while(owner.running)
            com.taltavik.core.GameManager.update();
    }
}

/*
 * Keeps a wide, flat rectangle that follows the player. The constructor sizes it from the player's
 * bounds and places it at the player's top edge. Each update re-centres it on the player's x and
 * on the player's y plus 8% of screen height, then rebuilds the box. It draws nothing, ignores
 * keys and events, and its own collision test is always false.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;

final class PlayerSensor extends GameScreen
{
    float shadowWidth, shadowHeight;
    public PlayerSensor(Player player)
    {
        // Three player widths across and 20% of the player's height tall; for example, a 40-by-50
        // player gives a 120-by-10 strip.
        shadowWidth = player.bounds.width() * 3;
        shadowHeight = (player.bounds.height() * 20 ) / 100 ;
        primaryLayer = new Point3();
        primaryLayer.x = player.primaryLayer.x;
        primaryLayer.y = player.bounds.top - (shadowHeight/2);
        bounds = new Rect();
        syncHitbox();
    }
    /**
     * Centres the box on primaryLayer using the stored sizes. It must run after every move, or
     * bounds lags the anchor.
     */
    private void syncHitbox()
    {
        bounds.left = primaryLayer.x - (shadowWidth / 2);
        bounds.right = primaryLayer.x + (shadowWidth / 2);
        bounds.bottom = primaryLayer.y - (shadowHeight / 2);
        bounds.top = primaryLayer.y + (shadowHeight / 2);
    }

    @Override
    public final void update(float dt)
    {
        primaryLayer.x = GamePlayScreen.player.primaryLayer.x;
        primaryLayer.y = GamePlayScreen.player.primaryLayer.y + (GameManager.screenHeight*8) / 100;
        syncHitbox();
    }

    @Override
    public final void keyPressed(int keyCode){}

    @Override
    public final void onEvent(int eventID, String arg){}

    @Override
    public final void draw(PolygonSpriteBatch pBatch){
    }

    @Override
    public final boolean collidesWith(GameScreen other)
    {
        return false;
    }
}

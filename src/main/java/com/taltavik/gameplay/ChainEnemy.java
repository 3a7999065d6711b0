/*
 * Drives a hazard that hangs on a chain above the play area, then drops its body when the player
 * comes close. Each update scrolls the body (primaryLayer) and the chain top (chainX, chainY) with
 * the world. While falling, the body moves down by secondaryLayer.y per frame and probes world
 * tiles, then entity tiles, below it. The first hit snaps the body onto the surface and switches
 * to animation 1. After that, update only animates it. spawn must run before update or draw, since
 * it sets the position, size, chain point and fall step.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

public class ChainEnemy extends GameScreen
{
    /**
     * Screen x of the chain's anchor image, scrolled separately from the body so the chain stays
     * put while the body falls.
     */
    float chainX;

    /**
     * This property holds the Y position of chain.
     */
    float chainY;

    /**
     * Two batches are loaded; animation index 1 is the one resetAttack selects, and update treats
     * it as the landed state.
     */
    public ChainEnemy()
    {
        primaryLayer  = new Point3();
        secondaryLayer = new Point3();
        animation = new FrameAnimation(this);
        animation.applyBatches(GameAssets.chainAnim,100);
        animation.applyBatches(GameAssets.chainRingAnim, 10);
        width = 0;
        width = 0;
        bounds = new Rect(this, width, height);
        state = 38;
    }


    /**
     * Ends the fall: zeroing the vertical step stops further descent, and animation 1 makes update
     * take its landed branch from the next frame on.
     */
    private void resetAttack()
    {
        secondaryLayer.y = 0.0f;
        animation.setAnimation(1, false, 1);
        SoundManager.play(PlayerAnimations.eventKey516);
    }

    @Override
    public final void update(float delta)
    {
        // Body and chain are both shifted by the world's scroll, so they keep their place in the
        // level as the screen moves.
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        chainY -= GamePlayScreen.world.scrollDeltaY;
        chainX -= GamePlayScreen.instance.survivalScoreRate;
        // Once landed, the body no longer falls or probes tiles; it only animates and keeps its
        // bounds in sync.
        if (animation.frameIndex == 1)
        {
            animation.update();
            bounds.setFromActor(this,width,height);
        }
        else
        {
            // The drop starts only when the chain is less than 55% of the screen width ahead of
            // the player, e.g. 440 px on an 800 px screen.
            if (chainX - GamePlayScreen.player.primaryLayer.x < GameManager.screenWidth * 55 / 100)
            {
                // secondaryLayer.y is the fall step per frame, 8 px as set by spawn, or 0 after
                // landing.
                primaryLayer.y += secondaryLayer.y;
                // A single probe at the body's lower edge, y plus half the bounds height.
                Point3[] collisionProbe = new Point3[]
                {
                    new Point3(primaryLayer.x, primaryLayer.y + bounds.height() / 2.0f)
                };
                TileHit tileHit = GamePlayScreen.world.findTileInPoints(collisionProbe);
                TileCell tileCell;
                if (tileHit == null)
                {
                    // Entity tiles are checked only when no world tile is under the probe.
                    tileCell = EntityManager.findTileTouching(this, collisionProbe);
                    if (tileCell != null)
                    {
                        resetAttack();
                        // Bounds are rebuilt after the animation change so that the height used
                        // below matches the landed frame.
                        bounds.setFromActor(this, width, height);
                        // Snaps the body so its lower edge sits 17% of a tile below the occupant's
                        // bottom, e.g. 17 px when tileSize is 100.
                        primaryLayer.y = (tileCell.occupant.bounds.bottom + TileMap.tileSize * 17 / 100  - bounds.height() / 2.0f);
                    }
                }
                else if (tileHit != null || bounds.bottom > GameManager.screenHeight)
                {
                    resetAttack();
                    bounds.setFromActor(this, width, height);
                    primaryLayer.y = (tileHit.offset.y + TileMap.tileSize * 17 / 100 - bounds.height() / 2.0f);
                }
                // Each falling frame advances the animation and recomputes bounds from the new
                // position.
                animation.update();
                bounds.setFromActor(this, width, height);
            }
        }
    }

    @Override
    public final void keyPressed(int i)
    {
    }

    public final void spawn(int pixelX, int pixelY)
    {
        // The probe starts at the centre of the spawn cell and moves down one tile per pass until
        // getTileAtOffset returns a tile.
        int probeX = pixelX + TileMap.tileSize / 2;
        int probeY = pixelY + TileMap.tileSize / 2;
        TileHit tileHit = null;
        while (tileHit == null)
        {
            tileHit = GamePlayScreen.world.getTileAtOffset(probeX, probeY);
            probeY += TileMap.tileSize;
        }
        Log.info("tileID : " + tileHit.tileId);
        Log.info("pos : " + tileHit.offset);
        // Places the chain top 7.5 tiles above the found tile, e.g. tile y 900 and tileSize 64
        // give 900 - 448 - 32 = 420.
        int groundY = (int) tileHit.offset.y - TileMap.tileSize * 7 - TileMap.tileSize / 2;
        // Clamped so the chain top is never above the screen's top edge.
        if (groundY < 0)
        {
            groundY = 0;
        }
        primaryLayer.x = TileMap.tileSize / 2 + pixelX;
        primaryLayer.y = animation.getWidth() / 2 + groundY;
        animation.frameIndex = 0;
        animation.columnIndex = 0;
        width = 40;
        height = 0;
        // The chain is shifted left of the spawn x by 10% of the anchor image's width.
        chainX = pixelX - GameAssets.chainAnchor.getWidth() * 10 / 100;
        chainY = groundY;
        // Fall step of 8 px per frame, consumed by update once the player is in range.
        secondaryLayer.x = 1.0f;
        secondaryLayer.y = 8.0f;
    }

    @Override
    public final void onEvent(int id, String name)
    {
    }

    @Override
    public final void draw(final PolygonSpriteBatch spriteBatch)
    {
        // Counts the links needed to reach from chainY up past y 0, e.g. chainY 100 and link
        // height 30 give 100, 70, 40, 10, -20, so 4 links.
        float yTravel = chainY;
        int linkCount = 0;
        while(yTravel >= 0)
        {
            yTravel -= GameAssets.chainLink.getHeight();
            linkCount ++;
        }
        for(int link = 1; link <= linkCount; link ++)
        {
            Bitmap2.draw(spriteBatch, GameAssets.chainLink, (int)chainX, (int) chainY - link * GameAssets.chainLink.getHeight());
        }
        // The anchor is drawn after the links and the body last, so the body appears on top.
        Bitmap2.draw(spriteBatch, GameAssets.chainAnchor, (int)chainX, (int)chainY);
        Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], primaryLayer.x - animation.getWidth() / 2, primaryLayer.y - animation.getHeight() / 2);
    }

    @Override
    public final boolean collidesWith(GameScreen e)
    {
        // Contact with this hazard is never reported through this method.
        return false;
    }
}

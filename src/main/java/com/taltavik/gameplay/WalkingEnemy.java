/*
 * Runs a ground enemy that falls from above when the player comes within triggerX, then lands on
 * the first tile below it. spawn picks the animation set and trigger distance from the given
 * state, finds the ground under the spawn cell and places the enemy 7.5 tiles above it. update
 * scrolls it with the world and moves it down by secondaryLayer.y. It probes world tiles, then
 * entity tiles, and on a hit calls triggerDeath and snaps it onto the surface. updateBounds
 * reshapes the box after each setFromActor: state 36 gets a centred box, others an offset one.
 * spawn must run before update or draw.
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

public class WalkingEnemy extends GameScreen
{
    /**
     * Distance ahead of the player at which the fall starts: 60% of the screen width for state 36,
     * 70% otherwise.
     */
    float triggerX;

    public WalkingEnemy()
    {
        primaryLayer = new Point3();
        secondaryLayer = new Point3();
    }

    private void updateBounds()
    {
        // State 36 keeps a box centred on the position.
        if (state == 36)
        {
            bounds.left = primaryLayer.x - bounds.width() / 2.0f;
            bounds.right = primaryLayer.x + bounds.width() / 2.0f;
            bounds.bottom = primaryLayer.y - bounds.height() / 2.0f;
            bounds.top = primaryLayer.y + bounds.height() / 2.0f;
        }
        else
        {
            // Other states get an offset box, e.g. x 200, box width 60 and animation width 100
            // give left 170 and right 235; top is half the animation's height past bottom.
            bounds.left = primaryLayer.x - bounds.width() * 50.0f / 100.0f;
            bounds.right = primaryLayer.x + animation.getWidth() * 35 / 100;
            bounds.bottom = primaryLayer.y - bounds.height() / 2.0f;
            bounds.top = bounds.bottom + animation.getHeight() * 50 / 100;
        }
    }


    private void triggerDeath()
    {
        // Zeroing the fall step stops the descent, and animation 1 makes update take its landed
        // branch.
        secondaryLayer.y = 0.0f;
        animation.setAnimation(1,false,1);
        SoundManager.play(PlayerAnimations.eventKey516);
    }

    @Override
    public final void update(float delta)
    {
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        // After landing, the enemy only animates; setFromActor is always followed by updateBounds
        // so the per-state shape is restored.
        if (animation.frameIndex == 1)
        {
            animation.update();
            bounds.setFromActor(this, width, height);
            updateBounds();
        }
        else
        {
            if (primaryLayer.x - GamePlayScreen.player.primaryLayer.x < triggerX)
            {
                // secondaryLayer.y is the per-frame fall, 8 px from spawn and 0 after landing.
                primaryLayer.y += secondaryLayer.y;
                // One probe at bounds.top under the enemy's x; for state 36 that is y plus half
                // the box height.
                Point3[] collisionProbe = new Point3[]
                {
                    new Point3(primaryLayer.x, bounds.top)
                };
                TileHit tileHit = GamePlayScreen.world.findTileInPoints(collisionProbe);
                TileCell tileCell;
                if (tileHit == null)
                {
                    tileCell = EntityManager.findTileTouching(this, collisionProbe);
                    if (tileCell != null)
                    {
                        triggerDeath();
                        bounds.setFromActor(this, width, height);
                        if (state == 36)
                        {
                            updateBounds();
                            // State 36 snaps so the box's far edge sits 17% of a tile past the
                            // occupant's bottom, e.g. 17 px with tileSize 100.
                            primaryLayer.y = (tileCell.occupant.bounds.bottom + TileMap.tileSize * 17 / 100 - bounds.height() / 2.0f);
                        }
                        else
                        {
                            updateBounds();
                            // Other states place the box so its top meets the occupant's bottom,
                            // then set y from it, e.g. occupant bottom 500, box height 40,
                            // animation height 80 and tileSize 100 give bottom 460 and y 460 + 17
                            // + 40 = 517.
                            bounds.bottom = tileCell.occupant.bounds.bottom - bounds.height();
                            bounds.top = bounds.bottom + bounds.height();
                            primaryLayer.y = (bounds.bottom + TileMap.tileSize * 17 / 100 + animation.getHeight() / 2);
                        }
                    }
                }
                else if (tileHit != null || bounds.bottom > GameManager.screenHeight)
                {
                    triggerDeath();
                    bounds.setFromActor(this, width, height);
                    if (state == 36)
                    {
                        updateBounds();
                        primaryLayer.y = (tileHit.offset.y + TileMap.tileSize * 17 / 100 - bounds.height() / 2.0f);
                    }
                    else
                    {
                        updateBounds();
                        // Same placement against the world tile's offset instead of an entity.
                        bounds.bottom = tileHit.offset.y - bounds.height();
                        bounds.top = bounds.bottom + bounds.height();
                        primaryLayer.y = (bounds.bottom + TileMap.tileSize * 17 / 100 + animation.getHeight() / 2);
                    }
                }
                // Each falling frame advances the animation and rebuilds the box in the same order
                // as the landed branch.
                animation.update();
                bounds.setFromActor(this, width, height);
                updateBounds();
            }
        }
    }

    @Override
    public final void keyPressed(int i)
    {
    }

    /**
     * Walks down from the spawn cell one tile at a time until a tile is found, stopping at the
     * map's bottom; a column with no tile fails the spawn (tileHit stays null), and the spawner
     * drops the enemy.
     */
    public final void spawn(int pixelX, int pixelY, int state)
    {
        // The caller's state chooses the animation sets, trigger distance and box shape used from
        // here on.
        this.state = state;
        int probeX = pixelX + TileMap.tileSize / 2;
        int probeY = pixelY + TileMap.tileSize / 2;
        TileHit tileHit = null;
        // The search also stops once the probe reaches the map's bottom row, counting the current
        // vertical scroll.
        while (tileHit == null && GamePlayScreen.world.scrollY + probeY < TileMap.rows * TileMap.tileSize)
        {
            tileHit = GamePlayScreen.world.getTileAtOffset(probeX, probeY);
            probeY += TileMap.tileSize;
        }
        Log.info("tileID : " + tileHit.tileId);
        Log.info("pos : " + tileHit.offset);
        // Ground reference 7.5 tiles above the found tile, e.g. tile y 900 and tileSize 64 give
        // 900 - 448 - 32 = 420.
        int groundY = (int) tileHit.offset.y - TileMap.tileSize * 7 - TileMap.tileSize / 2;
        // A new animation per spawn, so a reused enemy starts with fresh frames.
        animation = new FrameAnimation(this);
        if (this.state == 36)
        {
            animation.applyBatches(GameAssets.walkAnimA, 100);
            animation.applyBatches(GameAssets.walkAnimB, 100);
            triggerX = GameManager.screenWidth * 60 / 100;
        }
        else
        {
            animation.applyBatches(GameAssets.walkAnimC, 100);
            animation.applyBatches(GameAssets.walkAnimD, 100);
            triggerX = GameManager.screenWidth * 70 / 100;
        }
        primaryLayer.x = animation.getWidth() / 2 + pixelX;
        primaryLayer.y = animation.getHeight() / 2 + groundY;
        // Fall step of 8 px per frame, used by update once the player is in range.
        secondaryLayer.y = 8.0f;
        bounds = new Rect(this, width, height);
        primaryLayer.x = TileMap.tileSize / 2 + pixelX;
        // Final placement: horizontally centred in the spawn cell, with the box half its height
        // past groundY.
        primaryLayer.y = groundY + bounds.height() / 2.0f;
    }

    @Override
    public final void onEvent(int id, String name)
    {
    }

    @Override
    public final void draw(final PolygonSpriteBatch spriteBatch)
    {
        // A landed enemy in state 40 is drawn from the box, with the frame's far edge at
        // bounds.top; every other case is centred on the position.
        if (state == 40 && animation.frameIndex == 1)
        {
            Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], bounds.left, bounds.top - animation.getHeight());
        }
        else
        {
            Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], (int) primaryLayer.x - animation.getWidth() / 2, (int) primaryLayer.y - animation.getHeight() / 2);
        }
    }

    @Override
    public final boolean collidesWith(GameScreen e)
    {
        // The enemy never reports a collision.
        return false;
    }
}

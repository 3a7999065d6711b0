/*
 * Draws and advances the beach stage. It has three tiled backdrop layers that scroll at different
 * fractions of the level speed, a list of Anchor sprites that drift across the screen and wrap
 * around, and the shared gameplay scene on top. Each update first moves the Anchor sprites, then
 * steps the player, world and entities through GamePlayScreen, and last scrolls the backdrop by
 * the level rate and the world's vertical delta. Rendering stacks the back layer, the Anchor
 * sprites and the two nearer layers under the world, the entities, the player and the HUD. Input
 * callbacks go straight to the player.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.ObjectList;

final class BeachBackground extends GameActor
{

    //
    //	Public variables
    //
    // moving sprites

    ObjectList layers;
    /**
     * Scratch reference the constructor reuses while building each Anchor, so afterwards it holds
     * only the last one added; update and render iterate the list, not this field.
     */
    Anchor layer;

    //
    //	Public constructors
    //
    public BeachBackground()
    {
        kind = 704;	// beach background kind

        Bitmap2 t1 = new Bitmap2("/images/backgrounds/beach/beachBg1.png");
        Bitmap2 t2 = new Bitmap2("/images/backgrounds/beach/beachBg2.png");
        Bitmap2 t3 = new Bitmap2("/images/backgrounds/beach/beachBg3.png");

        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(t1, 0);
        frames[1] = new TiledSprite(t2, 0);
        frames[2] = new TiledSprite(t3, 0);

        music = new MusicTrack(80, "/audio/jungle/background/jungleMusic");

        // moving sprites: start position and per-frame velocity
        layers = new ObjectList();

        // Each Anchor starts left of the screen at a percentage of the screen height, and gets a
        // per-frame step scaled from PlayerAnimations.speedScale. With speedScale 10, this first
        // one moves 0.5 in x per frame and 0 in y. The third moves 0.15 in x, and its y drops by
        // 0.07 per frame.
        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 10) / 100),
        new Point3((PlayerAnimations.speedScale * 5.0F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 15) / 100),
        new Point3((PlayerAnimations.speedScale * 3.0F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 25) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.7F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 35) / 100),
        new Point3((PlayerAnimations.speedScale * 2.0F) / 100.0F, -(PlayerAnimations.speedScale * 1.1F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 45) / 100),
        new Point3((PlayerAnimations.speedScale * 2.0F) / 100.0F, -(PlayerAnimations.speedScale * 1.0F) / 100.0F));
        layers.add(layer);

        // The last five Anchors share one horizontal step and have no vertical step; they differ
        // only in start x (0.75 to 2 tile widths left) and height, so they travel as a staggered
        // group.
        layer = new Anchor(new Point3(-(TileMap.tileSize), (GameManager.screenHeight * 20) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize * 150 / 100), (GameManager.screenHeight * 17) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize * 2), (GameManager.screenHeight * 20) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize * 150 / 100), (GameManager.screenHeight * 23) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);

        layer = new Anchor(new Point3(-(TileMap.tileSize * 75 / 100), (GameManager.screenHeight * 17) / 100),
        new Point3((PlayerAnimations.speedScale * 1.5F) / 100.0F, -(PlayerAnimations.speedScale * 0.0F) / 100.0F));
        layers.add(layer);
    }

    //
    //	Adjusts the background layers positions.
    //
    // Name         		Meaning
    // speed					underlying speed
    // y						primarily vertical speed
    //
    private void scrollLayers(float speed, float y)
    {
        // Each layer's horizontal scroll is a percentage of speed: 0 for the back layer, which
        // therefore moves only vertically, and 40 and 70 for the nearer ones. With speed 10 they
        // scroll 0, 4 and 7, and y reaches all three unchanged.
        frames[0].scroll((0 * speed) / (float) 100, y);
        frames[1].scroll((40 * speed) / (float) 100, y);
        frames[2].scroll((70 * speed) / (float) 100, y);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#update()
	 */

    @Override
    public final void update()
    {
        // Anchors move even in state 202, so they keep drifting while the level scroll is stopped.
        for (int i = 0; i < layers.items.size(); i++)
        {
            Anchor sprite = (Anchor) layers.get(i);

            // move four times as fast while the level is not scrolling
            if (GamePlayScreen.instance.survivalScoreRate == 0)
            {
                // While survivalScoreRate is 0, the step is multiplied by 4, so a step of 0.5
                // becomes 2 per frame.
                sprite.position.x += (sprite.destination.x * 4);
                sprite.position.y += (sprite.destination.y * 4);
            } else
            {
                sprite.position.x += sprite.destination.x;
                sprite.position.y += sprite.destination.y;
            }

            // wrap back to the start once off screen
            if (sprite.position.x > GameManager.screenWidth || sprite.position.y < -TileMap.tileSize)
            {
                // Going back to startPosition puts the sprite left of the screen again, so each
                // Anchor loops forever. The test catches x passing the right edge and, for sprites
                // whose y keeps falling, y dropping below minus one tile.
                sprite.position.x = sprite.startPosition.x;
                sprite.position.y = sprite.startPosition.y;
            }

            sprite.animation.update();
        }

        // update the stage
        if (GamePlayScreen.state == 202)	// scrolling stopped
        {
            // In this branch only the player and world are stepped, with a zero horizontal rate;
            // entities, collisions and adrenaline are not updated, and the backdrop gets only the
            // vertical delta.
            GamePlayScreen.player.update(0);
            GamePlayScreen.world.updateScrollX(0);
            scrollLayers(0, -GamePlayScreen.world.scrollDeltaY);
        } else
        {
            // update the player & scroll layers
            GamePlayScreen.player.update(0);
            // scrollDeltaY is read after the world update, so the backdrop follows whatever
            // vertical delta this frame's world update left.
            GamePlayScreen.world.updateScrollX(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);

            // check for chasers close behind
            GamePlayScreen.checkChasersNear();
        }
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerReleased(int)
	 */

    @Override
    public final void pointerReleased(int pid)
    {
        GamePlayScreen.player.clearTouch(pid);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerPressed(int, int, int)
	 */

    @Override
    public final void pointerPressed(int pid, int x, int y)
    {
        GamePlayScreen.player.handleTouch(x, y, pid);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#render(PolygonSpriteBatch)
	 */

    @Override
    public final void render(PolygonSpriteBatch g)
    {
        // draw the background
        frames[0].draw(g);

        for (int i = 0; i < layers.items.size(); i++)
        {
            Anchor sprite = (Anchor) layers.get(i);
            // Each Anchor is drawn centred on its position with its animation's current frame and
            // column. Because this comes before frames[1] and frames[2], the nearer layers cover
            // it.
            Bitmap2.draw(g,
            sprite.animation.frames[sprite.animation.frameIndex][sprite.animation.columnIndex],
            sprite.position.x - sprite.animation.getWidth() / 2,
            sprite.position.y - sprite.animation.getHeight() / 2);
        }

        frames[1].draw(g);
        frames[2].draw(g);

        // player then background
        if (GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        // Each flag chooses one of two places: here, before the world, or below, after the main
        // entities. The matching negated tests further down make sure each is drawn exactly once
        // per frame.
        if (GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);

        // draw the stage
        EntityManager.drawParticles(g);
        GamePlayScreen.world.render(g, GameManager.screenWidth, GameManager.screenHeight);
        EntityManager.drawMain(g);
        EntityManager.drawEffects(g);

        // then player then background
        if (!GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        if (!GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);
        EntityManager.drawFront(g);

        // draw the level stats
        GamePlayScreen.instance.renderHud(g);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerDragged()
	 */

    @Override
    public final void pointerDragged()
    {
        Player.noop();
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#handleSwipe(int)
	 */

    @Override
    public final void handleSwipe(int direction)
    {
        GamePlayScreen.player.handleKey(direction);
    }


	/*
     * (non-Javadoc)
	 * @see GameActor#restart()
	 */

    @Override
    public final void restart()
    {
        // Only the three backdrop layers go back to zero scroll; Anchor sprites keep their current
        // positions.
        frames[0].scrollX = 0;
        frames[0].y = 0;

        frames[1].scrollX = 0;
        frames[1].y = 0;

        frames[2].scrollX = 0;
        frames[2].y = 0;
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#dispose()
	 */

    @Override
    public final void dispose()
    {
        // frames is nulled after disposing, so this object must not be updated or rendered again;
        // the Anchor list is emptied but kept.
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;

        layer = null;
        layers.items.removeAllElements();
    }
}

/*
 * Runs one static map object placed on a tile, whose art, size, placement and effect on the player
 * are all chosen by its numeric state code. setup must be called first: it centres the object in
 * its tile, builds the animation for the code, spawns two ChasingBird objects for code 37, picks a
 * collision width and height, creates bounds and positions y against the tile's far edge. Each
 * update scrolls the object with the world, advances the animation and refreshes the hitbox, with
 * custom boxes for codes 15, 7 and 60. draw adds smoke or dust columns for codes 33 and 37, and
 * collidesWith applies the per-code effect on the player.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

public class TileObject extends GameScreen
{
    /**
     * Assigned only by setup for code 37; the code-37 branch of collidesWith dereferences both.
     */
    ChasingBird leftPart;
    ChasingBird rightPart;

    public TileObject()
    {
        primaryLayer = new Point3();
    }

    /**
     * Spans 30% of the sprite width on each side and runs from the anchor up to 50% of the height.
     * For a 100-by-200 sprite at (500,300) the box is left 470, right 530, bottom 300, top 400.
     */
    private void setHitboxTall()
    {
        bounds.left = primaryLayer.x - (width4 * (30 - 0) / 100);
        bounds.right = primaryLayer.x + width4 * 30 / 100;
        bounds.bottom = primaryLayer.y - height3 * 0 / 100;
        bounds.top = primaryLayer.y + (height3 * (50 - 0) / 100);
    }

    /**
     * The /200 gives a half-width of 25% of the sprite width. The bottom sits 2% of the height
     * below the anchor and the top 50% above it; a 100-by-200 sprite gives x plus or minus 25, y-4
     * to y+100.
     */
    private void setHitboxShort()
    {
        bounds.left = primaryLayer.x - (width4 * (50 - 0) / 200);
        bounds.right = primaryLayer.x + width4 * (50 - 0) / 200;
        bounds.bottom = primaryLayer.y - (height3 * (5 - 3) / 100);
        bounds.top = primaryLayer.y + (height3 * (50 - 0) / 100);
    }

    /**
     * Reads the top edge before setFromActor overwrites bounds, then switches to animation 1 and
     * sets the anchor half of the new box height below that saved edge. The order matters: reading
     * top afterwards would use the rebuilt box.
     */
    private static void snapToGround(GameScreen me)
    {
        float boxBottom = me.bounds.top;
        me.animation.setAnimation(1, false, 1);
        me.bounds.setFromActor(me, me.width, me.height);
        me.primaryLayer.y = boxBottom - me.bounds.height() / 2;
    }

    /**
     * Lopsided box: it reaches 45% of the width to the left but only 10% to the right, and 50% of
     * the height both ways.
     */
    private void setHitboxWide()
    {
        bounds.left = primaryLayer.x - (width4 * (45 - 0) / 100);
        bounds.right = primaryLayer.x + width4 *  (10 - 0)  / 100;
        bounds.bottom = primaryLayer.y - (height3 * (50 - 0) / 100);
        bounds.top = primaryLayer.y + (height3 * (50 - 0) / 100);
    }

    /**
     * Sprite size copied from the animation in setup for codes 15, 7 and 60 only. These are the
     * only codes whose hitbox methods read it.
     */
    float width4, height3;

    @Override
    public final void update(float dt)
    {
        // Moves with the world by the same per-frame amounts as the other scrolling objects, so
        // the object stays fixed relative to the map.
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;

        animation.update();
        // The box is rebuilt each frame because the anchor moved above. Codes 15, 7 and 60 keep
        // their custom shapes; every other code uses the width and height chosen in setup.
        if(state == 15)
        {
            setHitboxTall();
        }
        else if(state == 7)
        {
            setHitboxShort();
        }
        else if (state == 60)
        {
            setHitboxWide();
        }
        else
        {
            bounds.setFromActor(this, width, height);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {}

    /**
     * x and y2 are the tile's corner; adding half a tile centres the anchor. With tileSize 64, a
     * tile at (128,256) gives (160,288) before y is adjusted at the end.
     */
    public final void setup(int x, int y2, int state)
    {
        this.state = state;
        int x2 = x + (TileMap.tileSize / 2);
        int y = y2 + (TileMap.tileSize / 2);
        primaryLayer.x = x2;
        primaryLayer.y = y;
        // A new animation is created on every call, so calling setup again discards the frames of
        // the previous code.
        animation = new FrameAnimation(this);

        if (this.state == 7)
        {
            animation.applyBatches(GameAssets.sprite7,200);
        }
        else if (this.state == 8)
        {
            animation.applyBatches(GameAssets.sprite8,200);
        }
        else if (this.state == 15)
        {
            // Code 15 gets two batches. The second becomes animation 1, which snapToGround
            // switches to on contact.
            animation.applyBatches(GameAssets.sprite15a, 200);
            animation.applyBatches(GameAssets.sprite15b, 500);
        }
        else if (this.state == 37)
        {
            int tempY = y2 + (TileMap.tileSize);

            animation.applyBatches(GameAssets.sprite37,600);

            // Both birds come from the shared object pool and are added to frontObjects, so they
            // are updated and drawn separately from this tile. They sit 20% and 78% of a tile
            // across from the tile's corner.
            leftPart = (ChasingBird)GamePlayScreen.instance.objectPool.acquire(ChasingBird.class);
            leftPart.setup(x + ((TileMap.tileSize * 20/100)), tempY - TileMap.tileSize, 201, 201, GameManager.screenWidth*10/100);
            EntityManager.frontObjects.add(leftPart);
            rightPart = (ChasingBird)GamePlayScreen.instance.objectPool.acquire(ChasingBird.class);
            rightPart.setup(x + ((TileMap.tileSize * 78/100)), tempY + (TileMap.tileSize/2), 203, 202, GameManager.screenWidth*20/100);
            EntityManager.frontObjects.add(rightPart);

            Log.info("TileMap.TILE_SIZE : "+TileMap.tileSize);
        }
        else if (this.state == 12)
        {
            // Codes 12, 61 and 62 each get two single-frame batches: frame 0 is the resting look
            // and frame 1 is the look that collidesWith switches to once.
            Bitmap2[] f1 =
            {
                GameAssets.frames12[0].texture,
            };
            animation.applyBatches(f1, 500);
            Bitmap2[] f2 =
                    {
                            GameAssets.frames12[1].texture,
                    };
            animation.applyBatches(f2, 500);
        }
        else if (this.state == 61)
        {
            Bitmap2[] f1 =
                    {
                            GameAssets.frames61[0].texture,
                    };
            animation.applyBatches(f1, 500);
            Bitmap2[] f2 =
                    {
                            GameAssets.frames61[1].texture,
                    };
            animation.applyBatches(f2, 500);

        }
        else if(state == 62)
        {
            Bitmap2[] f1 =
                    {
                            GameAssets.frames62[0].texture,
                    };
            animation.applyBatches(f1, 500);
            Bitmap2[] f2 =
                    {
                            GameAssets.frames62[1].texture,
                    };
            animation.applyBatches(f2, 500);
        }
        else
        {
            // Every remaining code uses a single batch at 1000 per frame. Codes not listed here
            // pass null to applyBatches.
            Bitmap2[] assets;
            Animator anim = animation;
            int duration = 1000;

            switch (state)
            {
                case 1: assets = GameAssets.sprite1; break;
                case 2: assets = GameAssets.sprite2; break;
                case 3: assets = GameAssets.sprite3; break;
                case 4: assets = GameAssets.sprite4; break;
                case 5: assets = GameAssets.sprite5; break;
                case 6: assets = GameAssets.sprite6; break;
                case 9: assets = GameAssets.sprite9; break;
                case 10: assets = GameAssets.sprite10; break;
                case 11: assets = GameAssets.sprite11; break;
                case 13: assets = GameAssets.sprite13; break;
                case 14: assets = GameAssets.sprite14; break;
                case 33: assets = GameAssets.sprite33; break;
                case 46: assets = GameAssets.sprite46; break;
                case 47: assets = GameAssets.sprite47; break;
                case 51: assets = GameAssets.sprite51; break;
                case 52: assets = GameAssets.sprite52; break;
                case 53: assets = GameAssets.sprite53; break;
                case 55: assets = GameAssets.sprite55; break;
                case 56: assets = GameAssets.sprite56; break;
                case 57: assets = GameAssets.sprite57; break;
                case 58: assets = GameAssets.sprite58; break;
                case 59: assets = GameAssets.sprite59; break;
                case 60: assets = GameAssets.sprite60; break;
                case 63: assets = GameAssets.sprite63; break;
                case 64: assets = GameAssets.sprite64; break;
                case 65: assets = GameAssets.sprite65; break;
                default: assets = null;
            }
            anim.applyBatches(assets, duration);
        }

        // Collision size passed to Rect and setFromActor. For example, code 11 gets 50 by 10.
        // Codes with no branch, such as 1, 6, 33, 60 and 61, fall to the final 0 by 0.
        if(state == 11)
        {
            this.width = 50;
            this.height = 10;
        }
        else if(state == 2)
        {
            this.width = 20;
            this.height = 0;
        }
        else if(state == 4)
        {
            this.width = 20;
            this.height = 0;
        }
        else if(state == 5)
        {
            this.width = 20;
            this.height = 0;
        }
        else if(state == 9)
        {
            this.width = 50;
            this.height = 10;
        }
        else if (state == 12)
        {
            this.width = 30;
            this.height = 10;
        }
        else if(state == 13)
        {
            this.width = 20;
            this.height = 10;
        }
        else if(state == 8)
        {
            this.width = 80;
            this.height = 0;
        }
        else if(state == 7)
        {
            this.width = 50;
            this.height = 0;
        }
        else if(state == 15)
        {
            // size stays as it is
        }
        else if(state == 37)
        {
            this.width = 10;
            this.height = 30;
        }
        else if(state == 3)
        {
            this.width = 30;
            this.height = 30;
        }
        else if(state == 10)
        {
            this.width = 10;
            this.height = 5;
        }
        else if(state == 14)
        {
            this.width = 20;
            this.height = 15;
        }
        else if (this.state == 46)
        {
            this.width = 35;
            this.height = 18;
        }
        else if (this.state == 47)
        {
            this.width = 25;
            this.height = 15;
        }
        else if (this.state == 58)
        {
            this.width = 30;
            this.height = 40;
        }
        else if (this.state == 55)
        {
            this.width = 20;
            this.height = 10;
        }
        else if (this.state == 57)
        {
            this.width = 10;
            this.height = 0;
        }
        else if (this.state == 51)
        {
            this.width = 40;
            this.height = 30;
        }
        else if (this.state == 52)
        {
            this.width = 40;
            this.height = 30;
        }
        else if(this.state == 53)
        {
            this.width = 40;
            this.height = 30;
        }
        else if (this.state == 56)
        {
            this.width = 40;
            this.height = 30;
        }
        else if (this.state == 59)
        {
            this.width = 25;
            this.height = 20;
        }
        else if (this.state == 63)
        {
            this.width = 10;
            this.height = 0;
        }
        else if (this.state == 64)
        {
            this.width = 20;
            this.height = 8;
        }
        else if (this.state == 65)
        {
            this.width = 20;
            this.height = 0;
        }
        else if (this.state == 65)
        {
            this.width = 20;
            this.height = 30;
        }
        else if (this.state == 62)
        {
            this.width = 20;
            this.height = 20;
        }


        else
        {
            width = 0;
            height = 0;
        }

        // Bounds must exist before the placement below, because codes 33, 46 and 9 read
        // bounds.height(). Except for codes 15, 7 and 60, bounds keeps this pre-adjustment
        // position until the first update rebuilds it.
        bounds = new Rect(this, width, height);

        // Captures the sprite size before the hitbox call, since setHitboxTall, setHitboxShort and
        // setHitboxWide read only width4 and height3.
        if(state == 15)
        {
            width4 = animation.getWidth();
            height3 = animation.getHeight();

            // Places the anchor 45% of the sprite height back from the tile's far edge. With
            // tileSize 64, y2 256 and a 100-high sprite, y becomes 320 - 45 = 275.
            primaryLayer.y = (y2 + TileMap.tileSize) - ((animation.getHeight() * 45) / 100);
            setHitboxTall();
        }
        else if(state == 7)
        {
            width4 = animation.getWidth();
            height3 = animation.getHeight();

            primaryLayer.y = (y2 + TileMap.tileSize) - ((animation.getHeight() * 48) / 100);
            setHitboxShort();
        }
        else if (state == 60)
        {
            width4 = animation.getWidth();
            height3 = animation.getHeight();
            primaryLayer.y = (y2 + TileMap.tileSize) - ((animation.getHeight() * 30) / 100);
            setHitboxWide();
        }
        else if(state == 33)
        {
            // Code 33 is offset by half of its collision box height rather than by the sprite
            // height.
            primaryLayer.y = y2 + TileMap.tileSize - (bounds.height() / 2);
        }
        else if (this.state == 3)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 46)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((bounds.height() * 40) / 100);
        }
        else if (this.state == 9)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((bounds.height() * 40) / 100);
        }
        else if (this.state == 58)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 55 || this.state == 57)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 46) / 100);
        }
        else if(this.state == 51 || this.state == 52 || this.state == 53)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 43) / 100);
        }
        else if(this.state == 56 || this.state == 59)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 63)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 64)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 48) / 100);
        }
        else if (this.state == 65)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 60)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 5) / 100);
        }
        else if (this.state == 62)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 47)
        {
            primaryLayer.y = y2 + TileMap.tileSize - ((animation.getHeight() * 40) / 100);
        }
        else if (this.state == 37)
        {
            // Code 37 measures from two tiles past y2, so it sits one tile further along y than
            // the other codes.
            int tempY = y2 + (TileMap.tileSize);
            primaryLayer.y = tempY + (TileMap.tileSize) - ((animation.getHeight() * 50) / 100);

        }
        else
        {
            // Default placement: the sprite centre sits half the sprite height back from the
            // tile's far edge.
            primaryLayer.y = y2 + TileMap.tileSize - animation.getHeight() / 2;
        }
    }

    @Override
    public final void onEvent(int eventID, String arg) {}

    @Override
    public final void draw(PolygonSpriteBatch polyBatch)
    {

        // The frame is drawn from its corner at the anchor minus half the sprite size, so
        // primaryLayer is the sprite's centre.
        Bitmap2.drawFrame(
                polyBatch,
                animation.frames[animation.frameIndex][animation.columnIndex],
                (int) primaryLayer.x - (animation.getWidth() / 2),
                (int) primaryLayer.y - (animation.getHeight() / 2)
         );

        // Code 33 draws two smoke columns, at 30% of the box width on either side of the centre.
        // Each is a top piece with body segments stacked below it.
        if (this.state == 33)
        {
            // left
            float x = primaryLayer.x - (bounds.width() * 30/ 100);
            float y = primaryLayer.y - (GameAssets.smokeTop.getHeight()) + ((animation.getHeight() * 28) / 100);

            Bitmap2.draw(polyBatch, GameAssets.smokeTop, x - GameAssets.smokeTop.getWidth() / 2, y);

            // number of segments needed to reach the top of the screen
            int count = 0;
            float tempHeight = y;

            // Counts body heights until y goes negative. For y 250 and a body 100 high: 250, 150,
            // 50, then -50, so count is 3. A start below 0 gives 0 segments.
            while(tempHeight >= 0)
            {
                tempHeight -= GameAssets.smokeBody.getHeight();
                count++;
            }
            // Segment i is drawn i body heights lower in y than the top piece, reaching past y =
            // 0.
            for(int i = 1; i <= count; i++)
            {
                Bitmap2.draw(
                        polyBatch,
                        GameAssets.smokeBody,
                        x - GameAssets.smokeBody.getWidth() / 2,
                        y - (GameAssets.smokeBody.getHeight() * (i))
                );
            }

            // right
            x = primaryLayer.x + (bounds.width() * 30/ 100);
            y = primaryLayer.y - (GameAssets.smokeTop.getHeight()) + ((animation.getHeight() * 28) / 100);

            Bitmap2.draw(polyBatch, GameAssets.smokeTop, x - GameAssets.smokeTop.getWidth() / 2, y);

            // Reuses count from the left column, since both columns start at the same y.
            for(int i = 1; i <= count; i++)
            {
                Bitmap2.draw(
                        polyBatch,
                        GameAssets.smokeBody,
                        x - GameAssets.smokeBody.getWidth() / 2,
                        y - (GameAssets.smokeBody.getHeight() * (i))
                );
            }

        }
        else if (this.state == 37)
        {
            // Code 37 draws one dust column at 10% of the sprite width right of centre, starting
            // half the sprite height below the anchor.
            float dust_X = primaryLayer.x + ((animation.getWidth() * 10) / 100);
            float dust_Y;

            dust_Y = (primaryLayer.y - (animation.getHeight() * 50) / 100);

            // number of segments needed to reach the top of the screen
            int count = 0;
            float tempD_Y = dust_Y;

            while(tempD_Y >= 0)
            {
                tempD_Y -= GameAssets.dustSprite.getHeight();
                count++;
            }
            for(int i = 1; i <= count; i++)
            {
                Bitmap2.draw(
                        polyBatch,
                        GameAssets.dustSprite,
                        dust_X - GameAssets.dustSprite.getWidth() / 2,
                        dust_Y - (GameAssets.dustSprite.getHeight() * (i))
                );
            }
        }
    }

    @Override
    public final boolean collidesWith(GameScreen other)
    {
        // While the player is waiting, no code has any effect.
        if (GamePlayScreen.player.waiting)
            return false;
        // Codes 7 and 8 act only on a caller in state 0 whose jumpCounter is nonzero; other is
        // then cast to Player. Players in the fire or eagle-riding animations are skipped.
        if(state == 7 || state == 8)
        {
            if(other.state == 0 && ((Player) other).jumpCounter != 0)
            {
                if (((Player) other).animation.frameIndex != PlayerAnimations.onFireAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim)
                {
                    // When not attached, secondaryLayer.y is forced non-negative. When attached, a
                    // running player trips instead. Either way jumpCounter is reset, so the next
                    // contact does nothing until it rises again.
                    if (!Player.attached)
                    {
                        ((Player) other).secondaryLayer.y = Math.abs(((Player) other).secondaryLayer.y);
                    }
                    else
                    {
                        if (GamePlayScreen.player.isRunning())
                        {
                            ((Player) other).playTripAnim();
                        }
                    }
                    ((Player) other).jumpCounter = 0;
                }
            }
        }
        else if (state == 15)
        {
            // One-shot: snapToGround switches to animation 1, and the check against frame index 1
            // then skips later contacts. Eagle riding suppresses the effect.
            if (animation.frameIndex != 1)
            {
                if (GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim)
                {
                    SoundManager.play(PlayerAnimations.eventKey513);

                    snapToGround(this);

                    // After the switch the anchor moves half a tile along x.
                    primaryLayer.x += TileMap.tileSize/2;
                    if (Player.attached)
                    {
                        ((Player) other).playTripAnim();
                    }
                    else
                    {
                        // Only a negative secondaryLayer.y is flipped; a positive one is left
                        // alone.
                        if (((Player) other).secondaryLayer.y < 0)
                        {
                            ((Player) other).secondaryLayer.y = Math.abs(((Player) other).secondaryLayer.y);
                        }
                    }
                    ((Player) other).jumpCounter = 0;
                }
            }

        }
        else if (state == 12)
        {
            // Same one-shot switch as code 15, but the anchor shifts a full tile, there is no
            // eagle-riding check, and there is no effect on the player.
            if (animation.frameIndex != 1)
            {
                snapToGround(this);

                primaryLayer.x += TileMap.tileSize;
                SoundManager.play(PlayerAnimations.eventKey513);
            }
        }
        else if (state == 37)
        {
            // Each bird starts chasing on its own test, unless that bird is already on frame index
            // 1.
            if (leftPart.animation.frameIndex != 1)
                leftPart.isChasing = true;

            if (rightPart.animation.frameIndex != 1)
                rightPart.isChasing = true;
        }
        else if (state == 1)
        {
            // Code 1 traps the player unless they are eagle riding: a running player plays the
            // trapped animation, and trapCounter is reset on every contact.
            if (GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim)
            {
                if (((Player) other).isRunning())
                {
                    ((Player) other).playTrappedAnim();
                }

                ((Player) other).trapCounter = 0;
                SoundManager.play(PlayerAnimations.eventKey515);
                // The only branch that returns true.
                return true;
            }
        }
        else if (state == 60)
        {
            // Code 60 makes the player slip on every contact unless they are trapped or eagle
            // riding. The dust and footstep sounds are stopped before the slip animation starts.
            if (!GamePlayScreen.player.isTrapped() && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim)
            {
                SoundManager.play(PlayerAnimations.eventKey508);
                Player slipping = GamePlayScreen.player;
                Log.info("sliping ::: ");
                Player.stopDustSound();
                Player.stopFootsteps();
                slipping.setIndex(PlayerAnimations.slip3Anim,1);
            }
        }
        else if (state == 61)
        {
            // The same steps as snapToGround written out, without the x shift or sound; the saved
            // top edge must be read before bounds is rebuilt.
            if (animation.frameIndex != 1)
            {
                float boxBottom = bounds.top;
                animation.setAnimation(1, false, 1);
                bounds.setFromActor(this, width, height);
                primaryLayer.y = boxBottom - bounds.height() / 2;
            }
        }
        else if(state == 62)
        {
            // Same one-shot switch as code 61, plus a sound.
            if (animation.frameIndex != 1)
            {
                float boxBottom = bounds.top;
                animation.setAnimation(1, false, 1);
                bounds.setFromActor(this, width, height);
                primaryLayer.y = boxBottom - bounds.height() / 2;
                SoundManager.play(PlayerAnimations.eventKey513);
            }
        }

        // Every other code and condition reports no collision.
        return false;
    }
}

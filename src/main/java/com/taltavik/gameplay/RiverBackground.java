/*
 * Runs the river boat level: four parallax layers with an animated river strip, a timed spawner of
 * obstacles, a special scrolling decoration and fish, on-screen duck and jump buttons, a distance
 * readout and a fall-behind countdown. update branches on GamePlayScreen.state. In state 203
 * scrollSteps counts ticks until carLength/16 is passed, then spawning stops and the level
 * completes once EntityManager.mainObjects is empty. Touch handlers set pressed flags and pointer
 * ids that render uses to choose button images, and they change the shared Duck player directly.
 * render also runs the countdown that can open the game-over screen.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.Log;

public final class RiverBackground extends GameActor
{
    /**
     * Static lane heights are percentages of screen height, computed once when the class is
     * initialised, so they keep the screen height from that moment.
     */
    public static float topLaneY = (GameManager.screenHeight * 72) / 100;
    public static float upperLaneY = (GameManager.screenHeight * 82) / 100;
    Animator riverAnim;
    /**
     * Where the river animation frame is drawn: the left edge, at 72 percent of screen height.
     */
    Point3 sunPos;
    /**
     * Button centres; the jump button mirrors the duck button from the right edge, using the duck
     * button's width for both offsets.
     */
    Point3 duckButtonPos;
    Point3 jumpButtonPos;
    Point3 timerPos;
    /**
     * Held states shown by render; the matching pointer ids let pointerReleased clear only the
     * button that this pointer pressed.
     */
    boolean jumpPressed;
    boolean duckPressed;
    /**
     * Update ticks spent in state 203 since the last restart; each one stands for 16 units of
     * distance.
     */
    int scrollSteps;
    /**
     * Total distance from the constructor; it is never reduced, and the readout subtracts
     * scrollSteps * 16 from it instead.
     */
    double remainingDistance;
    /**
     * Ticks since the last spawn roll; a roll happens once it exceeds 312.
     */
    int spawnTimer;
    /**
     * Rows that pickObstacleY picks between for ordinary obstacles.
     */
    public static float highLaneY = (GameManager.screenHeight * 80) / 100;
    public static float lowLaneY = (GameManager.screenHeight * 89) / 100;
    /**
     * Fish rows: fishLowY goes with variant 301 and fishHighY with variant 302.
     */
    public static float fishLowY = (GameManager.screenHeight * 74) / 100;
    public static float fishHighY = (GameManager.screenHeight * 88) / 100;
    int jumpPointer;
    int duckPointer;
    /**
     * Per-frame counters for the fall-behind flash and countdown; all three reset together when
     * the player is ahead again.
     */
    int blinkTicks;
    int blinkFrames;
    int countdownTicks;

    public RiverBackground(long carLength)
    {
        blinkTicks = 0;
        blinkFrames = 0;
        countdownTicks = 0;
        kind = 705;
        Bitmap2 riverLayer1 = new Bitmap2("/images/backgrounds/river/riverBg1.png");
        Bitmap2 riverLayer2 = new Bitmap2("/images/backgrounds/river/riverBg2.png");
        Bitmap2 riverLayer3 = new Bitmap2("/images/backgrounds/river/riverBg3.png");
        Bitmap2 riverLayer4 = new Bitmap2("/images/backgrounds/river/riverBg4.png");
        riverAnim = new FrameAnimation(null);
        riverAnim.applyBatches(GameAssets.riverFrames, 400);
        frames = new TiledSprite[4];
        frames[0] = new TiledSprite(riverLayer1, 0);
        frames[1] = new TiledSprite(riverLayer2, 0);
        // The two near layers sit at 63 and 90 percent of screen height; the two far ones start at
        // the top.
        frames[2] = new TiledSprite(riverLayer3, (GameManager.screenHeight * 63) / 100);
        sunPos = new Point3(0.0F, (GameManager.screenHeight * 72) / 100);
        frames[3] = new TiledSprite(riverLayer4, (GameManager.screenHeight * 90) / 100);
        // Centre is one button width in from the left edge, with its vertical centre half a button
        // below 85 percent of screen height.
        duckButtonPos = new Point3(GameAssets.duckButton.getWidth(), (GameManager.screenHeight * 85) / 100 + GameAssets.duckButton.getHeight() / 2);
        jumpButtonPos = new Point3(GameManager.screenWidth - GameAssets.duckButton.getWidth(), (GameManager.screenHeight * 85) / 100 + GameAssets.duckButton.getHeight() / 2);
        timerPos = new Point3((GameManager.screenWidth * 60) / 100, (GameManager.screenHeight * 3) / 100);
        music = new MusicTrack(100, "/audio/river/background/riverBg");
        scrollSteps = 0;
        // Example: carLength 160000 stops spawning after 10000 steps and starts the readout at
        // 160m.
        remainingDistance = carLength;
    }

    /**
     * Horizontal parallax only: the far layers move at 30 and 50 percent of the speed and the two
     * near ones at full speed; e.g. speed 8 moves them 2.4, 4, 8 and 8.
     */
    private void scrollLayers(float scrollSpeed)
    {
        frames[0].scroll((scrollSpeed * 30F) / 100F, 0.0F);
        frames[1].scroll((scrollSpeed * 50F) / 100F, 0.0F);
        frames[2].scroll((scrollSpeed * 100F) / 100F, 0.0F);
        frames[3].scroll((scrollSpeed * 100F) / 100F, 0.0F);
    }

    /**
     * Chooses an ordinary obstacle's lane: any nonzero result of randomInt(2) gives lowLaneY, and
     * zero gives highLaneY.
     */
    private static float pickObstacleY()
    {
        return PlatformService.randomInt(2) != 0 ? lowLaneY : highLaneY;
    }

    @Override
    public final void update()
    {
        // In state 202 only the player, the river animation and the stopped layers run; entities
        // are neither updated nor checked for collisions.
        if(GamePlayScreen.state == 202)
        {
            GamePlayScreen.player.update(0.0F);
            scrollLayers(0.0F);
            riverAnim.update();
        } else
        if(GamePlayScreen.state == 203)
        {
            GamePlayScreen.player.update(0.0F);
            // Counted before the distance check, so it keeps rising through the end phase.
            scrollSteps++;
            // once the distance is covered no more obstacles spawn; the level ends when the remaining ones are gone
            if((double)scrollSteps > remainingDistance / 16D)
            {
                EntityManager.update();
                EntityManager.checkCollisions();
                scrollLayers(GamePlayScreen.instance.survivalScoreRate);
                // Checked on every tick of the end phase, so showLevelComplete runs once the last
                // main object is gone; the static boxes and the decorations count too.
                if(EntityManager.mainObjects.items.size() <= 0)
                {
                    GamePlayScreen.instance.showLevelComplete();
                }
            } else
            {
                spawnTimer++;
                // Since spawnTimer goes back to 0 after each roll, rolls come every 313 ticks;
                // restart's value of -1 delays the first roll to 314.
                if(spawnTimer > 312)
                {
                    // Value 0 spawns the special decoration, 1 to 6 one Decoration each, and 7 to
                    // 11 a fish run, which covers five of the twelve checked values.
                    int randomVal = PlatformService.randomInt(12);
                    if(randomVal == 0)
                    {
                        ScrollingDecoration decoration = (ScrollingDecoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.ScrollingDecoration.class);
                        // Spawned 1.5 screen widths from the left, beyond the right edge of a
                        // screen that spans 0 to screenWidth; e.g. x 1200 on an 800-wide screen.
                        float posX = (GameManager.screenWidth * 3) / 2;
                        float posY = (GameManager.screenHeight * 39) / 100;
                        // Adding half the animation size moves the position off the spawn point,
                        // so that with primaryLayer as the centre the top-left corner lands at
                        // (posX, posY).
                        decoration.primaryLayer.x = posX + decoration.animation.getWidth() / 2;
                        decoration.primaryLayer.y = posY + decoration.animation.getHeight() / 2;
                        // A ScrollingItem takes the decoration's position but goes into
                        // frontObjects, which render draws after the player.
                        ScrollingItem item = (ScrollingItem)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.ScrollingItem.class);
                        float itemX = decoration.primaryLayer.x;
                        float itemY = decoration.primaryLayer.y;
                        item.primaryLayer.x = itemX;
                        item.primaryLayer.y = itemY;
                        EntityManager.frontObjects.add(item);
                        // Two StaticBox objects, ids 1001 and 1002, are placed at fixed
                        // percentages of the decoration's animation size around its position and
                        // added to mainObjects.
                        StaticBox staticBox1 = new StaticBox(1001, decoration.primaryLayer.x - (decoration.animation.getWidth() * 23) / 100, decoration.primaryLayer.y - (decoration.animation.getHeight() * 17) / 100, (decoration.animation.getWidth() * 27) / 100, (decoration.animation.getHeight() * 20) / 100);
                        EntityManager.mainObjects.add(staticBox1);
                        StaticBox staticBox2 = new StaticBox(1002, decoration.primaryLayer.x + (decoration.animation.getWidth() * 10) / 100, decoration.primaryLayer.y + (decoration.animation.getHeight() * 38) / 100, (decoration.animation.getWidth() * 30) / 100, (decoration.animation.getHeight() * 16) / 100);
                        EntityManager.mainObjects.add(staticBox2);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 1)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        float laneY = pickObstacleY();
                        // The third setup argument is the obstacle variant: branches 1 to 4 pass 0
                        // to 3 and branch 6 passes 5, each in a random lane.
                        decoration.setup((GameManager.screenWidth * 3) / 2, laneY, 0, 0, 0);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 2)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        float laneY = pickObstacleY();
                        decoration.setup((GameManager.screenWidth * 3) / 2, laneY, 1, 0, 0);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 3)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        float laneY = pickObstacleY();
                        decoration.setup((GameManager.screenWidth * 3) / 2, laneY, 2, 0, 0);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 4)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        float laneY = pickObstacleY();
                        decoration.setup((GameManager.screenWidth * 3) / 2, laneY, 3, 0, 0);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 5)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        pickObstacleY();
                        // Variant 4 is placed half of riverObstacles[0]'s height above the bottom
                        // edge, not in a lane, and takes extra setup arguments 30 and 50.
                        decoration.setup((GameManager.screenWidth * 3) / 2, GameManager.screenHeight - GameAssets.riverObstacles[0].getHeight() / 2, 4, 30, 50);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 6)
                    {
                        Decoration decoration = (Decoration)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Decoration.class);
                        float laneY = pickObstacleY();
                        decoration.setup((GameManager.screenWidth * 3) / 2, laneY, 5, 0, 0);
                        if(decoration != null)
                        {
                            EntityManager.mainObjects.add(decoration);
                        }
                    } else
                    if(randomVal == 7 || randomVal == 8 || randomVal == 9 || randomVal == 10 || randomVal == 11)
                    {
                        // Fish are spaced 48 units apart from the spawn x; e.g. the fourth fish (j
                        // = 3) starts 144 beyond it.
                        int fishCount = PlatformService.randomRange(5, 9);
                        int j = 0;
                        while(j < fishCount)
                        {
                            Collectible collectible = (Collectible)GamePlayScreen.instance.objectPool.acquire(com.taltavik.gameplay.Collectible.class);
                            float fishVariantSpawnY;
                            int fishVariant;
                            // Each fish picks its own row and variant, so one run can mix both
                            // rows.
                            if(PlatformService.randomInt(2) == 0)
                            {
                                fishVariantSpawnY = fishLowY;
                                fishVariant = 301;
                            } else
                            {
                                fishVariantSpawnY = fishHighY;
                                fishVariant = 302;
                            }
                            int fishSpawnX = (GameManager.screenWidth * 3) / 2 + j * 48;
                            collectible.variant = fishVariant;
                            collectible.init(fishSpawnX, (int)fishVariantSpawnY, 31);
                            // Every spawned fish adds to the map's coin total, which restart
                            // clears.
                            GamePlayScreen.instance.mapCoinsCounter++;
                            if(collectible == null)
                            {
                                break;
                            }
                            EntityManager.mainObjects.add(collectible);
                            j++;
                        }
                    }
                    spawnTimer = 0;
                }
                // Entities update after spawning, so new objects get their first update in the
                // same tick.
                EntityManager.update();
                EntityManager.checkCollisions();
                scrollLayers(GamePlayScreen.instance.survivalScoreRate);
            }
            riverAnim.update();
        } else
        if(GamePlayScreen.state == 206)
        {
            // In state 206 only the player and the back entities update, EntityManager.releaseAll
            // runs on every tick, and the layers stop scrolling.
            GamePlayScreen.player.update(0.0F);
            EntityManager.updateBack();
            EntityManager.releaseAll();
            riverAnim.update();
        }
    }

    @Override
    public final void pointerReleased(int pointer)
    {
        // Each release clears at most one button, and duck is checked first.
        if(duckPressed && pointer == duckPointer)
        {
            duckPressed = false;
        } else
        if(jumpPressed && pointer == jumpPointer)
        {
            jumpPressed = false;
        }
    }

    @Override
    public final void pointerPressed(int pointer, int touchX, int touchY)
    {
        // The duck hit area is larger than the drawn button: with button width 100 and centre x
        // 100, x must lie strictly between 0 and 250; vertically it runs from one height above the
        // centre to 1.5 heights below. It is tested before jump, so a touch inside both goes to
        // duck.
        if(touchX > duckButtonPos.x - GameAssets.duckButton.getWidth() && touchX < duckButtonPos.x - GameAssets.duckButton.getWidth() / 2 + GameAssets.duckButton.getWidth() * 2 && touchY > duckButtonPos.y - GameAssets.duckButton.getHeight() && touchY < duckButtonPos.y - GameAssets.duckButton.getHeight() / 2 + GameAssets.duckButton.getHeight() * 2)
        {
            duckPressed = true;
            Log.info("duck ....");
            // The river level's player must be a Duck; this cast fails otherwise.
            Duck duck = (Duck)GamePlayScreen.player;
            // The switch runs only when animation.frameIndex is not already boatDuck2Anim, so
            // pressing again does not restart it.
            if(duck.animation.frameIndex != PlayerAnimations.boatDuck2Anim)
            {
                if(SoundManager.isPlaying(PlayerAnimations.eventKey520))
                {
                    SoundManager.stop(PlayerAnimations.eventKey520);
                }
                if(SoundManager.isPlaying(PlayerAnimations.eventKey519))
                {
                    SoundManager.stop(PlayerAnimations.eventKey519);
                }
                // keep the bottom of the collision box where it was while switching to the duck animation
                float posY = duck.bounds.bottom;
                duck.animation.setAnimation(PlayerAnimations.boatDuck2Anim, false, 1);
                // Bounds are computed first to get the duck animation's height and again after the
                // move to match the new y; e.g. bottom 500 and height 60 give y 470.
                duck.bounds.setFromActor(duck, duck.width, duck.height);
                duck.primaryLayer.y = posY - duck.bounds.height() / 2.0F;
                duck.bounds.setFromActor(duck, duck.width, duck.height);
                duck.duckComplete = false;
            }
            duckPointer = pointer;
        } else
        if(touchX > jumpButtonPos.x - GameAssets.jumpButton.getWidth() / 2 && touchX < jumpButtonPos.x - GameAssets.jumpButton.getWidth() / 2 + GameAssets.jumpButton.getWidth() * 2 && touchY > jumpButtonPos.y - GameAssets.jumpButton.getHeight() * 3 / 2 && touchY < jumpButtonPos.y + GameAssets.jumpButton.getHeight() * 2)
        {
            // Jump area runs from half a width left of the centre to 1.5 widths right of it, and
            // from 1.5 heights above to 2 heights below; a jump press only clears fallTimer and
            // records the hold.
            Duck duck = (Duck)GamePlayScreen.player;
            duck.fallTimer = 0;
            jumpPressed = true;
            jumpPointer = pointer;
        }
    }

    @Override
    public final void render(PolygonSpriteBatch polygonspritebatch)
    {
        // Back entities sit between the far layers and the river layer, so the scenery drawn later
        // can cover them.
        frames[0].draw(polygonspritebatch);
        frames[1].draw(polygonspritebatch);
        EntityManager.drawBack(polygonspritebatch);
        frames[2].draw(polygonspritebatch);
        Bitmap2.drawFrame(polygonspritebatch, riverAnim.frames[riverAnim.frameIndex][riverAnim.columnIndex], sunPos.x, sunPos.y);
        frames[3].draw(polygonspritebatch);
        EntityManager.drawParticles(polygonspritebatch);
        EntityManager.drawMain(polygonspritebatch);
        GamePlayScreen.player.draw(polygonspritebatch);
        EntityManager.drawFront(polygonspritebatch);
        EntityManager.drawEffects(polygonspritebatch);
        // Stretches the progress bar horizontally to 40 percent of screen width, with vertical
        // scale 1; e.g. an 800-wide screen and a 200-wide bar give scale 1.6.
        float shadowScale = (float)((GameManager.screenWidth * 40) / 100) / GameAssets.progressBar.getWidth();
        Bitmap2.drawScaled(polygonspritebatch, GameAssets.progressBar, GamePlayScreen.instance.hudOrigin.x, GamePlayScreen.instance.hudOrigin.y, 0.0F, 0.0F, 0.0F, shadowScale, 1.0F);
        ((Duck)GamePlayScreen.player).drawShadow(polygonspritebatch);
        EntityManager.drawPatrolEnemies(polygonspritebatch);
        GamePlayScreen.instance.renderCoinCounter(polygonspritebatch);
        // Readout in whole metres, truncated: (remainingDistance - scrollSteps * 16) / 1000; e.g.
        // 160000 after 5000 steps shows 80m.
        GameMain.fonts.draw(((int)((remainingDistance - (double)(scrollSteps * 16)) / 1000D)) + "m", polygonspritebatch, GamePlayScreen.instance.scoreTextPos.x, GamePlayScreen.instance.scoreTextPos.y);
        // Buttons are hidden in state 204; otherwise each one shows its pressed image while held.
        if(GamePlayScreen.state != 204)
        {
            if(duckPressed)
            {
                Bitmap2.draw(polygonspritebatch, GameAssets.duckButtonPressed, duckButtonPos.x - GameAssets.duckButtonPressed.getWidth() / 2, duckButtonPos.y - GameAssets.duckButtonPressed.getHeight() / 2);
            } else
            {
                Bitmap2.draw(polygonspritebatch, GameAssets.duckButton, duckButtonPos.x - GameAssets.duckButton.getWidth() / 2, duckButtonPos.y - GameAssets.duckButton.getHeight() / 2);
            }
            if(jumpPressed)
            {
                Bitmap2.draw(polygonspritebatch, GameAssets.jumpButtonPressed, jumpButtonPos.x - GameAssets.jumpButtonPressed.getWidth() / 2, jumpButtonPos.y - GameAssets.jumpButtonPressed.getHeight() / 2);
            } else
            {
                Bitmap2.draw(polygonspritebatch, GameAssets.jumpButton, jumpButtonPos.x - GameAssets.jumpButton.getWidth() / 2, jumpButtonPos.y - GameAssets.jumpButton.getHeight() / 2);
            }
        }
        GamePlayScreen.instance.renderParticles(polygonspritebatch);
        if(GamePlayScreen.state == 203)
        {
            // player fell behind the chaser: flash the screen and count down
            if(GamePlayScreen.player.primaryLayer.x < PatrolEnemy.furthestPos.x)
            {
                blinkTicks++;
                // The flash repeats every 11 frames: 4 without the overlay, then 7 with it, after
                // which both counters reset.
                if(blinkTicks > 4)
                {
                    Bitmap2.fillRect(polygonspritebatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 200, 70);
                    blinkFrames++;
                    if(blinkFrames > 6)
                    {
                        blinkTicks = 0;
                        blinkFrames = 0;
                    }
                }
                countdownTicks++;
                // At 60 ticks per second the shown number counts 6 down; after 376 ticks (a little
                // over 6 s) the game-over screen opens.
                int timerSec = countdownTicks / 60;
                GameMain.gameOverFont.draw((6 - timerSec) + "", polygonspritebatch, GameManager.screenWidth / 2 - GameMain.gameOverFont.measureWidth((6 - timerSec) + "") / 2, GameManager.screenHeight / 2 - GameMain.fonts.glyphHeight / 2, 255, 255, 255);
                if(countdownTicks > 375)
                {
                    GamePlayScreen.instance.showGameOverScreen();
                }
            } else
            {
                // Getting back ahead resets the flash and the countdown, so a later fall starts
                // again from 6.
                blinkTicks = 0;
                blinkFrames = 0;
                countdownTicks = 0;
            }
        }
    }

    @Override
    public final void pointerDragged()
    {
    }

    @Override
    public final void handleSwipe(int direction)
    {
        Duck duck = (Duck)GamePlayScreen.player;
        // Swipe codes 121 and 120 are matched against state4: 101 with 121 or 102 with 120 only
        // sets hitWall; from 103 the swipe also moves state4 to 101 (on 121) or 102 (on 120); any
        // other pair does nothing.
        if(duck.state4 == 101 && direction == 121 || duck.state4 == 102 && direction == 120)
        {
            duck.hitWall = true;
        } else
        if(duck.state4 == 103 && direction == 121)
        {
            duck.hitWall = true;
            duck.state4 = 101;
        } else
        if(duck.state4 == 103 && direction == 120)
        {
            duck.hitWall = true;
            duck.state4 = 102;
        }
    }

    @Override
    public final void restart()
    {
        // remainingDistance and the countdown counters keep their values here.
        spawnTimer = -1;
        scrollSteps = 0;
        GamePlayScreen.instance.mapCoinsCounter = 0;
    }

    @Override
    public final void dispose()
    {
        // Layers are disposed and references cleared; the pressed flags and every counter except
        // scrollSteps keep their values.
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames[3].dispose();
        frames = null;
        sunPos = null;
        riverAnim = null;
        jumpButtonPos = null;
        duckButtonPos = null;
        scrollSteps = 0;
    }
}

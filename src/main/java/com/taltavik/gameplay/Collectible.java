/*
 * Runs one coin or diamond pickup. init places it half a tile in from the given point and picks
 * its frames. update scrolls it with the world, and after the player is stunned while on the
 * ground it pulls the pickup toward the player. collidesWith scores the pickup and switches it to
 * its collect animation. Score, counters, the player and the mode all come from static
 * GamePlayScreen fields, so every pickup shares that state with the rest of the game. The static
 * currentIndex is shared by all pickups: it is set to 0 on any coin pickup outside mode 705, and
 * only resetIndex sets it back to -1.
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

public class Collectible extends GameScreen {

    public static int currentIndex = -1;
    public int variant;
    /**
     * Latches the pull: once set, the pickup keeps homing after the player is no longer stunned,
     * while it stays in state 31 and the player is not in the air; only init clears it.
     */
    private boolean hasTriggered;

    public Collectible() {

        primaryLayer = new Point3();
    }

    public static void resetIndex() {
        currentIndex = -1;
    }

    @Override
    public final void update(float dt) {

        if (GamePlayScreen.modeId != 705) {
            primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        }

        if ((GamePlayScreen.player.stunned || hasTriggered) && !GamePlayScreen.player.isInAirState() && state == 31) {

            hasTriggered = true;

            // pull the pickup towards the player once it is close enough
            if ((int)(primaryLayer.x - GamePlayScreen.player.primaryLayer.x) < GameManager.screenWidth * 30/100) {
                // The distance test is signed, so a pickup behind the player (negative difference)
                // always passes; e.g. screenWidth 800 allows up to 240 pixels ahead. The world
                // scroll is added to both points and cancels out in their difference.
                Vector22 B = new Vector22(GamePlayScreen.world.scrollX + primaryLayer.x, GamePlayScreen.world.scrollY + primaryLayer.y);
                Vector22 C = new Vector22(GamePlayScreen.world.scrollX + GamePlayScreen.player.primaryLayer.x, GamePlayScreen.world.scrollY + GamePlayScreen.player.primaryLayer.y);

                Vector22 BC = Vector22.subtract(C, B);

                float mag = BC.length();

                // Skipping normalisation at zero length avoids a 0/0 division when the pickup sits
                // exactly on the player.
                if (mag != 0) {
                    BC.x /= mag;
                    BC.y /= mag;
                }

                Vector22 vel = Vector22.scale(2 * PlayerAnimations.speedScale, BC);
                // The int casts truncate each step: with speedScale 0.4 the speed is 0.8, so a
                // unit direction moves 0 pixels and the pickup does not approach.
                primaryLayer.x += (int) vel.x;
                primaryLayer.y += (int) vel.y;
            }
        }

        // Bounds are rebuilt after all movement so collision tests see this frame's final
        // position.
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        animation.update();
        bounds.setFromActor(this, width, height);
    }

    @Override
    public final void keyPressed(int keyCode) {
        if (keyCode == 1) {
            EntityManager.destroyed = true;
        }
    }

    final void init(int x, int y, int state) {

        // Shifts the given point by half a tile on both axes; e.g. tileSize 64 and x 128 give 160.
        primaryLayer.x = TileMap.tileSize/2 + x;
        primaryLayer.y = TileMap.tileSize/2 + y;

        this.state = state;
        animation = new FrameAnimation(this);

        // The second batch added becomes index 1, the one collidesWith selects with
        // setAnimation(1, ...).
        if (this.state == 30) {
            animation.applyBatches(GameAssets.diamondFrames, 1000);
            animation.applyBatches(GameAssets.diamondCollectFrames, 500);
        } else {
            animation.applyBatches(GameAssets.coinFrames, 1000);
            animation.applyBatches(GameAssets.coinCollectFrames, 500);
        }

        width = 0;

        height = 0;
        bounds = new Rect(this, width, height);

        hasTriggered = false;
    }

    @Override
    public final void onEvent(int eventID, String eventText) {
    }

    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {

        Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], (int) primaryLayer.x - animation.getWidth()/2, (int) primaryLayer.y - animation.getHeight()/2);
    }

    @Override
    public final boolean collidesWith(GameScreen otherGameScreen) {

        // While frameIndex is 1 the collect animation is already playing, so this check keeps one
        // pickup from being counted twice.
        if (animation.frameIndex != 1 && otherGameScreen.state == 0) {

            // in mode 705 a pickup only counts when its variant matches the player's state
            if (GamePlayScreen.modeId == 705) {

                if (variant == 301) {

                    // The player is cast to Duck, so in mode 705 the player must be a Duck;
                    // variant 301 needs state4 101 and variant 302 needs state4 102.
                    if (((Duck) GamePlayScreen.player).state4 == 101) {

                        GamePlayScreen.instance.coinsCollected += 1;

                        if (!SoundManager.isPlaying(PlayerAnimations.eventKey531)) {
                            SoundManager.play(PlayerAnimations.eventKey531);
                        }

                        animation.setAnimation(1, false, 1);
                    }

                } else if (variant == 302 && ((Duck) GamePlayScreen.player).state4 == 102) {

                    GamePlayScreen.instance.coinsCollected += 1;

                    if (!SoundManager.isPlaying(PlayerAnimations.eventKey531)) {
                        SoundManager.play(PlayerAnimations.eventKey531);
                    }

                    animation.setAnimation(1, false, 1);
                }

            } else {

                // Diamonds add 1 to the score and play their sound every time; coins add 2 and
                // play theirs only when it is not already playing.
                if (state == 30) {
                    GamePlayScreen.instance.currentScore += 1;
                    GamePlayScreen.instance.diamondsCollected += 1;
                    SoundManager.play(PlayerAnimations.eventKey530);

                } else {
                    GamePlayScreen.instance.currentScore += 2;
                    GamePlayScreen.instance.coinsCollected += 1;

                    currentIndex = 0;

                    if (!SoundManager.isPlaying(PlayerAnimations.eventKey531)) SoundManager.play(PlayerAnimations.eventKey531);
                }
                animation.setAnimation(1, false, 1);
            }
        }

        return false;
    }
}

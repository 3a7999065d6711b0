/*
 * Runs a bird enemy that scrolls left with the level until isChasing is set and it passes
 * triggerX. It then cycles through four phases kept in state8: 101 holds its x, 102 homes in on
 * the player, 103 flies left, 104 hovers around where it struck. update first picks the phase from
 * frame counters and playerInDanger, then moves primaryLayer. collidesWith turns an attack into a
 * hover. setup must run before update or draw, since it builds both animations and the hitbox.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

public class ChasingBird extends GameScreen {
    Animator attackAnim;
    /**
     * update starts no chase while this is false, and setup leaves it false.
     */
    public boolean isChasing;
    /**
     * Per-phase frame counters: setState zeroes one on entry, and update adds one per call in that
     * phase.
     */
    int chaseFrames = 0;
    int attackFrames = 0;
    int returnFrames = 0;
    int state8;
    /**
     * Added to primaryLayer.x in 104; starting at 1 the bird first drifts right, then flips
     * between 5 and -5 at the band edges.
     */
    float verticalSpeed = 1.0f;
    Vector22 startPoint = new Vector22();
    Vector22 endPoint = new Vector22();
    /**
     * Aim point in 102: 201 is 30% of the player's bounds height past bounds.bottom, 202 is its
     * primaryLayer, and 203 is 55% of the height from bounds.top; other values keep the last
     * points.
     */
    int pathMode;
    float speed;
    /**
     * Only x is used: it is set to the player's bounds.right on a hit and used as the hover band's
     * centre.
     */
    Point3 targetPosition = new Point3();
    float triggerX;

    /**
     * Also true for six specific animation ids; it triggers the attack, holds an attack past its
     * timer, and speeds up the retreat.
     */
    private static boolean playerInDanger() {
        return GamePlayScreen.player.isInAirState() || GamePlayScreen.player.isStopped() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.climbedAnim || GamePlayScreen.player.isHanging() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.hangingClimbedAnim || GamePlayScreen.player.isCrawling() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.trappedAnim || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.vainAttachedAnim || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.vainLeaveAnim|| GamePlayScreen.player.animation.frameIndex == PlayerAnimations.onFireAnim;
    }

    /**
     * Values other than 101 to 104 are ignored; 103 resets no counter.
     */
    private void setState(int i) {
        switch (i) {
            case 101:
                this.chaseFrames = 0;
                this.state8 = i;
                return;
            case 102:
                this.attackFrames = 0;
                this.state8 = i;
                return;
            case 103:
                this.state8 = i;
                return;
            case 104:
                this.returnFrames = 0;
                this.state8 = i;
                return;
            default:
                return;
        }
    }

    @Override // com.taltavik.core.GameScreen
    public final void update(float f) {
        if (this.animation.frameIndex == 0) {
            this.primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
                // Animation 1 is the chase batch applied second in setup; the sound starts only if
                // it is not already playing.
                if (this.isChasing && this.primaryLayer.x < this.triggerX) {
                    this.animation.setAnimation(1, false, -1);
                    setState(101);
                    if (!SoundManager.isPlaying(PlayerAnimations.chasingBirdSoundKey)) {
                        Log.info("playing chasing bird sound ......");
                        SoundManager.play(PlayerAnimations.chasingBirdSoundKey);
                    }
                }
            } else {
                // Phase changes come before movement, so a new phase moves in the same update.
                if (this.state8 == 101) {
                    if (playerInDanger()) {
                        setState(102);
                    } else if (!playerInDanger() && this.chaseFrames > 218) {
                        setState(103);
                    }
                } else if (this.state8 == 102) {
                    // A danger state keeps the attack going past its timer; the 206 check below
                    // also forces 103 from any phase.
                    if ((!playerInDanger() && this.attackFrames > 218) || GamePlayScreen.state == 206) {
                        setState(103);
                    }
                } else if (this.state8 == 103) {
                    if (playerInDanger()) {
                    }
                } else if (this.state8 == 104 && this.returnFrames > 62 && GamePlayScreen.player.animCounter == -1) {
                    setState(103);
                }
                if (GamePlayScreen.state == 206) {
                    setState(103);
                }
                switch (this.state8) {
                    case 101:
                        this.chaseFrames++;
                        this.speed = 0.0f;
                        break;
                    case 102:
                        this.attackFrames++;
                        // With speedScale 8 the limit is 20 * 8 / 100 = 1.6: a rate of 1 gives
                        // speed 4, a rate of 2 gives 2.
                        if (GamePlayScreen.instance.survivalScoreRate < (20.0f * PlayerAnimations.speedScale) / 100.0f) {
                            this.speed = 4.0f;
                            break;
                        } else {
                            this.speed = 2.0f;
                            break;
                        }
                    case 103:
                        Log.info("in back out " + this.primaryLayer.x);
                        if (playerInDanger()) {
                            this.speed = -6.0f;
                            break;
                        } else {
                            this.speed = -2.0f;
                            break;
                        }
                    case 104:
                        this.returnFrames++;
                        // The band is targetPosition.x plus or minus 15% of the animation width,
                        // e.g. 12 for width 80; the sign flips only when past an edge and still
                        // heading outward, so the bird swings across the band.
                        if (this.primaryLayer.x < this.targetPosition.x - ((this.animation.getWidth() * 15) / 100) && this.verticalSpeed < 0.0f) {
                            this.verticalSpeed = 5.0f;
                        }
                        if (this.primaryLayer.x > this.targetPosition.x + ((this.animation.getWidth() * 15) / 100) && this.verticalSpeed > 0.0f) {
                            this.verticalSpeed = -5.0f;
                        }
                        this.primaryLayer.x += this.verticalSpeed;
                        break;
                }
                if (this.state8 != 104) {
                if (this.state8 == 103 || this.state8 == 101) {
                    this.primaryLayer.x += this.speed;
                } else {
                    switch (this.pathMode) {
                        case 201:
                            // Both points include the world scroll, which cancels in their
                            // difference.
                            this.startPoint.x = GamePlayScreen.player.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.startPoint.y = GamePlayScreen.player.bounds.bottom + ((GamePlayScreen.player.bounds.height() * 30.0f) / 100.0f) + GamePlayScreen.world.scrollY;
                            this.endPoint.x = this.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.endPoint.y = this.primaryLayer.y + GamePlayScreen.world.scrollY;
                            break;
                        case 202:
                            this.startPoint.x = GamePlayScreen.player.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.startPoint.y = GamePlayScreen.player.primaryLayer.y + GamePlayScreen.world.scrollY;
                            this.endPoint.x = this.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.endPoint.y = this.primaryLayer.y + GamePlayScreen.world.scrollY;
                            break;
                        case 203:
                            this.startPoint.x = GamePlayScreen.player.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.startPoint.y = (GamePlayScreen.player.bounds.top - ((55.0f * GamePlayScreen.player.bounds.height()) / 100.0f)) + GamePlayScreen.world.scrollY;
                            this.endPoint.x = this.primaryLayer.x + GamePlayScreen.world.scrollX;
                            this.endPoint.y = this.primaryLayer.y + GamePlayScreen.world.scrollY;
                            break;
                    }
                    // Scaled to unit length so speed alone sets the step; at length 0 the vector
                    // stays zero and no division happens.
                    Vector22 normalize = Vector22.subtract(this.startPoint, this.endPoint);
                    float length = normalize.length();
                    if (length != 0.0f) {
                        normalize.x /= length;
                        normalize.y /= length;
                    }
                    // Adrenaline halves the step and reverses x: direction (0.6, 0.8) at speed 4
                    // moves by (-1.2, 1.6) instead of (2.4, 3.2).
                    if (GamePlayScreen.instance.adrenalineActive) {
                        this.primaryLayer.x += ((-normalize.x) * this.speed) / 2.0f;
                        this.primaryLayer.y += (normalize.y * this.speed) / 2.0f;
                    } else {
                        this.primaryLayer.x += normalize.x * this.speed;
                        this.primaryLayer.y += normalize.y * this.speed;
                    }
                }
            }
        }
        // In 101 the bird keeps its screen y; elsewhere it follows the vertical world scroll.
        if (this.state8 != 101) {
            this.primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        }
        if (SoundManager.isPlaying(PlayerAnimations.chasingBirdSoundKey) && this.primaryLayer.x < 0.0f) {
            Log.info("stoppinng chasing bird sound ......");
            SoundManager.stop(PlayerAnimations.chasingBirdSoundKey);
        }
        // Refreshed after all movement so collisions use this update's position.
        this.animation.update();
        this.bounds.setFromActor(this, this.width, this.height);
    }

    @Override // com.taltavik.core.GameScreen
    public final void keyPressed(int i) {
    }

    public ChasingBird() {
        this.primaryLayer = new Point3();
        this.secondaryLayer = new Point3();
    }

    /**
     * animation gets the idle frames (birdIdleFrames for variant 201, else birdIdleAltFrames) and
     * then the chase frames; state8 stays at its default 0 until the chase starts.
     */
    public final void setup(int startX, int startY, int pathMode, int variant, float triggerX) {
        this.primaryLayer.x = startX;
        this.primaryLayer.y = startY;
        this.animation = new FrameAnimation(this);
        this.animation.frameIndex = 0;
        this.animation.columnIndex = 0;
        this.triggerX = triggerX;
        if (variant == 201) {
            this.animation.applyBatches(GameAssets.birdIdleFrames, 100);
        } else {
            this.animation.applyBatches(GameAssets.birdIdleAltFrames, 100);
        }
        this.animation.applyBatches(GameAssets.birdChaseFrames, 100);
        this.attackAnim = new FrameAnimation(this);
        this.attackAnim.applyBatches(GameAssets.birdAttackFrames, 100);
        this.width = 80;
        this.height = 80;
        this.bounds = new Rect(this, this.width, this.height);
        this.isChasing = false;
        this.pathMode = pathMode;
    }

    @Override // com.taltavik.core.GameScreen
    public final void onEvent(int i, String str) {
    }

    @Override // com.taltavik.core.GameScreen
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Sprites are centred on primaryLayer by subtracting half the frame size.
        if (this.state8 == 104 && !(this.verticalSpeed > 0.0f)) {
            Bitmap2.drawFrame(polygonSpriteBatch, this.attackAnim.frames[this.attackAnim.frameIndex][this.attackAnim.columnIndex], this.primaryLayer.x - (this.attackAnim.getWidth() / 2), this.primaryLayer.y - (this.attackAnim.getHeight() / 2));
        } else {
            Bitmap2.drawFrame(polygonSpriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (this.animation.getWidth() / 2), this.primaryLayer.y - (this.animation.getHeight() / 2));
        }
    }

    @Override // com.taltavik.core.GameScreen
    public final boolean collidesWith(GameScreen gameScreen) {
        // Only an attack (102) against a state-0 GameScreen counts, while the player runs or plays
        // birdAttack2Anim; a running player also stumbles. Every path returns false.
        if (gameScreen.state == 0 && this.state8 == 102 && (GamePlayScreen.player.isRunning() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.birdAttack2Anim)) {
            setState(104);
            this.targetPosition.x = GamePlayScreen.player.bounds.right;
            if (GamePlayScreen.player.isRunning()) {
                GamePlayScreen.player.startStumble();
                return false;
            }
        }
        return false;
    }
}

/*
 * Runs the player character each frame as a state machine keyed mostly on the current animation
 * index, which doubles as the movement state read by the isX predicates. update picks a branch
 * from GamePlayScreen.state, the ride, wait and slip flags, and then the animation. Probe methods
 * sample points around bounds against tiles and entity obstacles and set solid, visible and dirty
 * flags by which probe hit; handleCollision and handleTileCollision turn those flags into falls,
 * hangs, climbs or stops. Forward speed lives in GamePlayScreen.instance.survivalScoreRate and
 * vertical speed in secondaryLayer.y, positive downward, so bounds.top is the larger y, the edge
 * under the feet. Animation callbacks (onEvent with event ids, keyPressed with finished animation
 * indexes) and touch input feed back into the counters and flags that later updates read.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.core.SpineAnimator;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.SpineActor;
import com.taltavik.graphics.SpriteFrame;

import java.io.IOException;

public class Player extends GameScreen {
    /**
     * Static, so one grounded flag is shared by every Player instance and by any code reading
     * Player.attached; applyGravity, fall, jump and the climb paths all write it.
     */
    public static boolean attached;
    /**
     * Evaluated once when the class initialises, so later changes to PlayerAnimations.speedScale
     * do not change it; with a speedScale of 5 it is 15.
     */
    public static float maxSpeed = PlayerAnimations.speedScale * 3.0F;
    /**
     * waiting and slipping each select their own branch in update ahead of the per-animation
     * logic; stunned is only counted down there through stunTimer.
     */
    public boolean stunned, waiting, slipping;
    /**
     * pendingDrop is raised when the player starts crawling and cleared by dropDown or by jump;
     * grabbingLedge comes from playIdleAnim when the idle loops; landing is set by keyPressed when
     * a slide animation finishes and cleared once the slide resolves.
     */
    boolean pendingDrop, grabbingLedge, landing;
    /**
     * Set by grabObstacle; applyGravity stops early on a state 6 obstacle while it is set, and
     * resetToGround clears it and shifts the player right by half a width.
     */
    public boolean hangingOnEdge;
    /**
     * Per-update counters for the eagle ride, stun and wait; reset puts each back to -1, and
     * update compares them against 500, 375 and 500.
     */
    public int rideTimer, stunTimer, waitTimer;
    public float savedSpeed;
    /**
     * Standing height captured by initPosition; handleLedgeFall uses it for the hard-landing
     * threshold and the front probes use it to test headroom above a low pose.
     */
    public float playerHeight;
    /**
     * World-space y (screen y plus scrollY) recorded when a fall or jump starts, so the drop
     * measured on landing is unaffected by camera scrolling in between.
     */
    float lastFloorY;
    /**
     * Read as a RopeSwing while the vine swing animation runs; leaveSwing clears it.
     */
    public GameScreen attachedObject;
    /**
     * Climb target set by the collision handlers; the climb branches of update check climbingTile
     * first and fall back to climbingObject, and clearClimbing drops both.
     */
    TileCell climbingObject;
    TileHit climbingTile;
    public float lastX;
    /**
     * True while something is overhead during a slide; handleTouch allows a jump out of a slide
     * only while this is false.
     */
    private boolean slideCovered;
    final int hangOffsetX = -10;
    public final int hangOffsetY = -13;
    final int climbOffsetX = -10;
    public final int fallOffsetY = -50;
    public final int jumpOffsetY = -120;
    /**
     * Crawl, stop and speed floors as percentages of speedScale; with a speedScale of 6 these are
     * 3, 4.5, 3 and 5.4.
     */
    float crawlSpeed = 50.0F * PlayerAnimations.speedScale / 100.0F;
    float crawlSpeedFast = 75.0F * PlayerAnimations.speedScale / 100.0F;
    float stopSpeed = 50.0F * PlayerAnimations.speedScale / 100.0F;
    float stopSpeedFast = 90.0F * PlayerAnimations.speedScale / 100.0F;
    /**
     * slideDown subtracts these from y, moving the player up the screen by 2, or 4 under
     * adrenaline, per call.
     */
    float climbSlideStep = 2.0F;
    float climbSlideStepFast = 4.0F;
    float climbStep = 2.0F;
    /**
     * speedScale plus 26 percent of it, the cap on forward speed while jumping; a speedScale of 5
     * gives 6.3.
     */
    float maxClimbSpeed = PlayerAnimations.speedScale + 26.0F * PlayerAnimations.speedScale / 100.0F;
    final float wallFriction = 0.6F;
    final float maxGravity = 10.0F;
    final float floatGravity = 2.0F;
    final double maxFallTimer = 8000.0;
    final double maxClimbTimer = 6000.0;
    final double maxHangTimer = 8000.0;
    public boolean touchReleased = true;
    public int hitCounter = 0;
    /**
     * These counters rest at -1; a value of 0 marks a pending trip, trap or stumble that jump and
     * recover play instead of their normal action.
     */
    public int jumpCounter = -1;
    public int animCounter = -1;
    public int stepCounter = -1;
    public int trapCounter = -1;
    /**
     * Hold the latest event id that onEvent received for the swing, trap, rope-flip and climb
     * animations; update branches on these values.
     */
    public int tileEventState = 0;
    public int objectEventState = 0;
    public int hangEventState = 0;
    public int climbEventState = 0;
    int hangFrameCounter = 0;
    /**
     * Event id from the fall animation; -1 means no event yet, and jump and fall reset it so a
     * stale id from an earlier fall is not read.
     */
    int climbFrameCounter = -1;
    /**
     * Cap on the fall speed that applyGravity builds toward: 10 in normal play, 2 while riding the
     * eagle.
     */
    float gravityVelocity = 10.0F;
    public EntityManager entityManager;
    /**
     * Fixed screen spot where drawShadow draws the player indicator.
     */
    public Point3 drawPosition;
    /**
     * Frame animation for the eagle ride; draw and updateBounds use it instead of the skeleton
     * while riding.
     */
    public Animator playerSprite;

    /**
     * Sets up position and speed points, the skeleton animator chosen by mode, the eagle sprite
     * and bounds, then places the player through initPosition; animations must be loaded before
     * any PlayerAnimations index is read.
     */
    public Player(EntityManager entityManager) {
        primaryLayer = new Point3(); // position
        secondaryLayer = new Point3(); // speed
        // Starts already falling at the gravity cap so the first applyGravity can land the player
        // on the floor.
        secondaryLayer.y = gravityVelocity;
        this.entityManager = entityManager;

        // Integer screen percentages; a 1000 by 600 screen puts the indicator at (400, 12).
        drawPosition = new Point3((int) (GameManager.screenWidth * 40 / 100), (int) (GameManager.screenHeight * 2 / 100));

        PlayerAnimations.loadAnimations();

        // Mode 705 builds only the skeleton; it creates no eagle sprite and initPosition skips
        // spawning in this mode.
        if (GamePlayScreen.modeId == 705) {
            animation = new SpineAnimator(this, new SpineActor("playerNormal", .06f));
        } else {
            if (GamePlayScreen.modeId == 702) {
                Log.info("Loading cave ");
                // PlayerAnimations fields are static, so swapping them here makes every later read
                // of these indexes, by this class or any other, get the torch variant.
                animation = new SpineAnimator(this, new SpineActor("playerInCave", .06f));
                // the cave uses the torch variants of every animation
                PlayerAnimations.stumbleAnim = PlayerAnimations.stumbleWithTorchAnim;
                PlayerAnimations.climbTryingAnim = PlayerAnimations.climbTryingWithTorchAnim;
                PlayerAnimations.climbTryingFastAnim = PlayerAnimations.climbTryingWithTorchFastAnim;
                PlayerAnimations.climbedAnim = PlayerAnimations.climbedWithTorchAnim;
                PlayerAnimations.stopAnim = PlayerAnimations.stopWithTorchAnim;
                PlayerAnimations.stopFastAnim = PlayerAnimations.stopFastWithTorchAnim;
                PlayerAnimations.fallAnim = PlayerAnimations.fallWithTorchAnim;
                PlayerAnimations.fallLandAnim = PlayerAnimations.fallLandWithTorchAnim;
                PlayerAnimations.freeFallAnim = PlayerAnimations.freeFallWithTorchAnim;
                PlayerAnimations.jumpAnim = PlayerAnimations.jumpWithTorchAnim;
                PlayerAnimations.jumpHighAnim = PlayerAnimations.jumpHighWithTorchAnim;
                PlayerAnimations.landAnim = PlayerAnimations.landWithTorchAnim;
                PlayerAnimations.hardLandAnim = PlayerAnimations.hardLandWithTorchAnim;
                PlayerAnimations.tripAnim = PlayerAnimations.tripWithTorchAnim;
                PlayerAnimations.crawlAnim = PlayerAnimations.crawlWithTorchAnim;
                PlayerAnimations.crawlFastAnim = PlayerAnimations.crawlFastWithTorchAnim;
                PlayerAnimations.runAnim = PlayerAnimations.runWithTorchAnim;
                PlayerAnimations.runFastAnim = PlayerAnimations.runFastWithTorchAnim;
                PlayerAnimations.runAltAnim = PlayerAnimations.runAltWithTorchAnim;
                PlayerAnimations.slide1Anim = PlayerAnimations.slide1WithTorchAnim;
                PlayerAnimations.slide2Anim = PlayerAnimations.slide2WithTorchAnim;
                PlayerAnimations.slide3Anim = PlayerAnimations.slide3WithTorchAnim;
                PlayerAnimations.trappedAnim = PlayerAnimations.trappedWithTorchAnim;
            } else {
                Log.info("Loading normal ");
                animation = new SpineAnimator(this, new SpineActor("playerNormal", .06f));
            }
            // The eagle frames are loaded here for both non-705 modes.
            playerSprite = new FrameAnimation(null);
            try {
                playerSprite.applyFrames(SpriteFrame.parseSheet("/images/gameworld/sprites/player/flyingEagle"), 500);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Width and height start at zero; the bounds are rebuilt from the actor by setFromActor
        // after each animation change.
        width = 0;
        height = 0;
        bounds = new Rect(this, width, height);
        // Must run last, because it calls recover and animation.update on the animator built
        // above.
        initPosition();
    }

    /**
     * Sets the shared forward speed to jumpSpeed.
     */
    public static void setMaxSpeed() {
        GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.jumpSpeed;
    }

    /**
     * eventKey507 is the sound startSlide starts; stopping it only when it plays avoids redundant
     * stop calls.
     */
    static void stopDustSound() {
        if (SoundManager.isPlaying(PlayerAnimations.eventKey507)) {
            SoundManager.stop(PlayerAnimations.eventKey507);
        }
    }

    public static void noop() {
    }

    /**
     * Lowers forward speed by 0.16 per call and floors it at zero; from 0.3 it goes to 0.14 and
     * then to 0.
     */
    private static void decelerate() {
        float newspeed = GamePlayScreen.instance.survivalScoreRate - 0.16f;
        if (newspeed <= 0) {
            GamePlayScreen.instance.survivalScoreRate = 0;
        } else {
            GamePlayScreen.instance.survivalScoreRate = newspeed;
        }
    }

    /**
     * Skips playback when the landing sound is already running, so back-to-back landings do not
     * stack it.
     */
    private static void playLandSound() {
        if (!SoundManager.isPlaying(PlayerAnimations.eventKey514)) {
            SoundManager.play(PlayerAnimations.eventKey514);
        }
    }

    /**
     * Returns six probe points from start toward end: five evenly spaced steps truncated to int,
     * then end itself. From (0,0) to (0,-100) the points are y = -20, -40, -60, -80, -100 and the
     * end point.
     */
    public static Point3[] findInterpolatedPath(Point3 start, Point3 end) {
        Point3[] points = new Point3[6];
        float x = start.x;
        float y = start.y;
        float stepx = end.x - start.x;
        float stepy = end.y - start.y;
        for (int i = 0; i < 5; i++) {
            x += stepx / 5.0F;
            y += stepy / 5.0F;
            points[i] = new Point3((int) x, (int) y);
        }
        points[5] = end;
        return points;
    }

    /**
     * Plays the grab sound only if it is not already playing; onEvent calls it at event 1 of each
     * climb animation.
     */
    private static void playGrabSound() {
        if (!SoundManager.isPlaying(PlayerAnimations.eventKey502)) {
            SoundManager.play(PlayerAnimations.eventKey502);
        }
    }

    /**
     * Subtracts r from the forward speed and clamps at min; any result at or below min becomes
     * min, so a speed already under min is raised to it. From 2.0 with r 0.2 and min 1.5 it
     * becomes 1.8.
     */
    private static void reduceSpeed(float r, float min) {
        GamePlayScreen.instance.survivalScoreRate -= r;
        if (GamePlayScreen.instance.survivalScoreRate <= min) {
            GamePlayScreen.instance.survivalScoreRate = min;
        }
    }

    /**
     * Stops the fast footstep loop and then the slow one, leaving neither playing.
     */
    public static void stopFootsteps() {
        if (SoundManager.isPlaying(PlayerAnimations.eventKey504)) {
            SoundManager.stop(PlayerAnimations.eventKey504);
        }

        stopSlowFootsteps();
    }

    private static void stopSlowFootsteps() {
        if (SoundManager.isPlaying(PlayerAnimations.eventKey509)) {
            SoundManager.stop(PlayerAnimations.eventKey509);
        }
    }

    /**
     * The per-update tail of most branches: step the skeleton, scroll the camera if the player
     * left the vertical band, then rebuild bounds from the moved position.
     */
    private void advanceAnimation() {
        // The skeleton is stepped with the position shifted down by 17 percent of a tile and then
        // restored, so the skeleton works from an offset y while the logical position is
        // unchanged; a tile size of 100 gives 17.
        primaryLayer.y += (float) (TileMap.tileSize * 17 / 100);
        animation.update();
        primaryLayer.y -= (float) (TileMap.tileSize * 17 / 100);
        // clampCamera may move primaryLayer.y, so bounds are rebuilt only after it.
        clampCamera();
        bounds.setFromActor(this, width, height);
    }

    private void clearClimbing() {
        climbingTile = null;
        climbingObject = null;
    }

    /**
     * Object obstacles take priority: the tile probe runs only when no object is found ahead.
     */
    private void tryAttach() {
        TileCell hit = findHangCollision();
        if (hit != null) {
            handleCollision(hit);
        } else {
            TileHit tileHit = findClimbTile();
            if (tileHit != null) {
                handleTileCollision(tileHit);
            }
        }
    }

    /**
     * Besides clearing vertical speed, this sets touchReleased back to true. touchReleased is true
     * while no touch is held; a jump event that sees it false switches to the high jump.
     */
    private void resetVelocity() {
        secondaryLayer.y = 0;
        touchReleased = true;
    }

    // lands on the floor below, bounces on springy obstacles, or keeps falling
    private void applyGravity() {
        // A hanging player ignores gravity entirely, so the hang position set by the collision
        // handlers is kept.
        if (!isHanging()) {
            // Objects under the feet are looked for first; the tile floor is checked only if none
            // is found.
            TileCell hit = findGrabTile();
            if (hit == null) {
                hit = findFloorAt(0.0F);
            } else if (hangingOnEdge && hit.occupant.state == 6 || hit.occupant.state == 54) {
                return;
            }
            // Landing during the fall animation after its first event plays the fall-land
            // animation, its sound and a Marker effect at the feet.
            if (animation.frameIndex == PlayerAnimations.fallAnim && hit != null && climbFrameCounter == 1) {
                playFallLandAnim();
                SoundManager.play(PlayerAnimations.eventKey518);
                Marker fx = (Marker) GamePlayScreen.instance.objectPool.acquire(Marker.class);
                fx.reset((int) primaryLayer.x, (int) bounds.top);
                EntityManager.mainObjects.add(fx);
            } else if (isTrapped() && hit != null && objectEventState == 2) {
                climbFrameCounter = 1;
                playFallLandAnim();
                SoundManager.play(PlayerAnimations.eventKey518);
                Marker fx = (Marker) GamePlayScreen.instance.objectPool.acquire(Marker.class);
                fx.reset((int) primaryLayer.x, (int) bounds.top);
                EntityManager.mainObjects.add(fx);
                objectEventState = -1;
            }
            // With nothing underfoot while moving down and not in any air, ride or trap state, the
            // player starts a free fall; the two updates run before the bounds rebuild so the
            // bounds follow the fall pose.
            if (hit == null && !attached && secondaryLayer.y > 0.0F && !isJumping() && !isInAirState()
                    && animation.frameIndex != PlayerAnimations.eagleRiddingAnim && !isTrapped()
                    && animation.frameIndex != PlayerAnimations.freeFallAnim) {
                stopDustSound();
                stopFootsteps();
                playFallAnim();
                animation.update();
                animation.update();
                bounds.setFromActor(this, width, height);
            }
            // A state 34 obstacle at animation 0 bounces a player arriving from the air: it
            // switches to animation 1 and is moved so its bounds.top, the edge it rests on, stays
            // where it was before the resize.
            if (hit != null && hit.occupant != null && !attached && hit.occupant.state == 34
                    && hit.occupant.animation.frameIndex == 0
                    && (isJumping() || animation.frameIndex == PlayerAnimations.freeFallAnim || isInAirState())) {
                SoundManager.play(PlayerAnimations.eventKey527);
                int _bottom = (int) hit.occupant.bounds.top;
                hit.occupant.animation.setAnimation(1, false, 1);
                hit.occupant.bounds.setFromActor(hit.occupant, hit.occupant.width, hit.occupant.height);
                hit.occupant.primaryLayer.y = _bottom - hit.occupant.bounds.height() / 2.0F;
            } else {
                // While moving up (negative speed) no floor is taken, so a rising jump never snaps
                // onto a floor it passes; state 35 obstacles carry the player only while waiting.
                if (secondaryLayer.y < 0.0F || hit != null && hit.occupant != null && hit.occupant.state == 35 && !waiting) {
                    hit = null;
                }
                // Speed grows by 0.6 per update until it reaches gravityVelocity; from the jump
                // force of -10 it turns downward after 17 updates. The last step may pass the cap
                // by up to 0.6.
                if (secondaryLayer.y < gravityVelocity) {
                    secondaryLayer.y = secondaryLayer.y + 0.6F;
                }
                if (hit != null) {
                    // Ground tile ids snap the centre to the occupant's bounds.bottom, other
                    // floors to the tile's position; the eagle pose subtracts the full height
                    // instead of half.
                    if (MathUtils2.containsInt(GamePlayScreen.world.groundIds, hit.tileId)) {
                        if (animation.frameIndex == PlayerAnimations.eagleRiddingAnim) {
                            primaryLayer.y = hit.occupant.bounds.bottom - bounds.height();
                        } else {
                            primaryLayer.y = hit.occupant.bounds.bottom - bounds.height() / 2.0F;
                        }
                    } else if (animation.frameIndex == PlayerAnimations.eagleRiddingAnim) {
                        primaryLayer.y = hit.position.y - bounds.height();
                    } else {
                        primaryLayer.y = hit.position.y - bounds.height() / 2.0F;
                    }
                    // attached is the grounded flag that the ledge-fall, jump and collision logic
                    // read. Every branch here must set it.
                    attached = true;
                } else {
                    // Nothing underfoot: move by the current speed and mark the player airborne.
                    primaryLayer.y = primaryLayer.y + secondaryLayer.y;
                    attached = false;
                }
                bounds.setFromActor(this, width, height);
                // The floor hit is handed back to objectPool once its position has been read.
                if (GamePlayScreen.instance.objectPool != null && hit != null) {
                    GamePlayScreen.instance.objectPool.release(hit);
                }
            }
        }
    }

    /**
     * Acts on an obstacle found ahead, reading the probe flags set by findHangCollision: solid for
     * a hit near the upper edge, visible at the middle, dirty near the feet. State 54 obstacles
     * are skipped entirely.
     */
    private void handleCollision(TileCell obj) {
        // Obstacles in these states only trip a grounded player into a fall; an airborne player
        // passes them with no action.
        if (obj.occupant.state == 34 || obj.occupant.state == 11 || obj.occupant.state == 36 || obj.occupant.state == 40
                || obj.occupant.state == 12 || obj.occupant.state == 15 || obj.occupant.state == 38
                || obj.occupant.state == 2 || obj.occupant.state == 4 || obj.occupant.state == 5
                || obj.occupant.state == 9 || obj.occupant.state == 13 || obj.occupant.state == 14
                || obj.occupant.state == 58 || obj.occupant.state == 51 || obj.occupant.state == 52
                || obj.occupant.state == 53 || obj.occupant.state == 56 || obj.occupant.state == 59
                || obj.occupant.state == 63 || obj.occupant.state == 65 || obj.occupant.state == 61
                || obj.occupant.state == 62) {
            if (attached) {
                fall(obj.occupant.state);
            }
        } else if (obj.occupant.state != 54) {
            // Hit only at the upper probe: a grounded player stops (except under state 33), an
            // airborne one either hangs and climbs or crawls onto it.
            if (obj.flags.solid && !obj.flags.visible && !obj.flags.dirty) {
                if (attached) {
                    if (obj.occupant.state != 33) {
                        stopMoving();
                    }
                } else {
                    // Compares the player's left edge minus half its width with the obstacle's
                    // left edge; with left 100 and width 40, 80 is left of an obstacle starting at
                    // 90, so the hang-and-climb path is tried.
                    if (bounds.left - bounds.width() / 2 < obj.occupant.bounds.left) {
                        // nothing on the left of the obstacle: hang on it and climb
                        if (EntityManager.findTileAt((int) (obj.occupant.bounds.left - obj.occupant.bounds.height() * 25 / 100), (int) obj.occupant.primaryLayer.y) == null) {
                            secondaryLayer.y = 0;
                            climbingObject = obj;
                            animation.setAnimation(PlayerAnimations.hangingClimbedAnim, false, 1);
                            bounds.setFromActor(this, width, height);
                            // Hang pose: 30 percent of a width left of the obstacle, centred half
                            // a height below the obstacle's bounds.bottom, with forward speed
                            // zeroed.
                            primaryLayer.x = obj.occupant.bounds.left - (30 * bounds.width() / 100);
                            primaryLayer.y = obj.occupant.bounds.bottom + bounds.height() / 2;
                            GamePlayScreen.instance.survivalScoreRate = 0;
                        } else {
                            Log.info("left side found something ..... so attaching insted of hanging and climbing ......");
                            attachToObstacle(obj);
                        }
                    } else {
                        // When the player is not left of the obstacle, only state 33 obstacles are
                        // crawled onto; other states are ignored.
                        if (obj.occupant.state == 33) {
                            attachToObstacle(obj);
                        }
                    }
                }
            } else if (obj.flags.solid && obj.flags.visible && !obj.flags.dirty) {
                if (attached) {
                    stopMoving();
                }
            } else if (obj.flags.solid && obj.flags.visible && obj.flags.dirty) {
                if (obj.occupant.state == 6 && animation.frameIndex != PlayerAnimations.eagleRiddingAnim) {
                    grabObstacle(obj);
                } else if (isSliding() && obj.occupant.bounds.height() < bounds.height()) {
                    fall(obj.occupant.state);
                } else if (animation.frameIndex != PlayerAnimations.eagleRiddingAnim) {
                    stopDustSound();
                    GamePlayScreen.instance.survivalScoreRate = 0;
                    primaryLayer.x = obj.occupant.bounds.left - (45 * bounds.width() / 100);
                    slideDown();
                    if (!isHanging()) {
                        final float _bottom = bounds.top;
                        Log.info(" prec bottom " + _bottom);
                        startHanging();
                        primaryLayer.x = obj.occupant.bounds.left - (45 * bounds.width() / 100);
                        primaryLayer.y = _bottom - bounds.height() / 2;
                        bounds.setFromActor(this, width, height);
                        resetVelocity();
                        Log.info(" new bottom " + bounds.top);
                    }
                }
            } else if (!obj.flags.solid && !obj.flags.visible && obj.flags.dirty) {
                fall(obj.occupant.state);
            } else if (!obj.flags.solid && obj.flags.visible && obj.flags.dirty) {
                if (obj.occupant.state == 6) {
                    grabObstacle(obj);
                } else {
                    climbingObject = obj;
                    startClimbing();
                    attached = true;
                    GamePlayScreen.instance.survivalScoreRate = 0;
                    primaryLayer.x = obj.occupant.bounds.left - ((bounds.width() * 25) / 100);
                }
            }
            // Every handled obstacle goes back to objectPool after use; the skipped state 54
            // branch does not reach this line.
            GamePlayScreen.instance.objectPool.release(obj);
        }
    }

    /**
     * Tile counterpart of handleCollision, driven by the flags findClimbTile sets: solid for the
     * upper probe, visible for the middle and dirty for the lower one.
     */
    private void handleTileCollision(TileHit hit) {
        if (hit.flags.solid && !hit.flags.visible && !hit.flags.dirty) {
            if (attached) {
                stopMoving();
            }
        } else if (hit.flags.solid && hit.flags.visible && !hit.flags.dirty) {
            // Upper and middle hit: a grounded player stops; an airborne one attaches to the wall
            // and hangs.
            if (attached) {
                stopMoving();
            } else {
                attachToTile(hit);
            }
        } else if (hit.flags.solid && hit.flags.visible && hit.flags.dirty) {
            if (isSliding()) {
                fall(hit.tileId);
            } else {
                if (animation.frameIndex != PlayerAnimations.eagleRiddingAnim) {
                    attachToTile(hit);
                }
            }
        } else if (!hit.flags.solid && !hit.flags.visible && hit.flags.dirty) {
            if (attached && isRunning()) {
                fall(hit.tileId);
            } else if (!attached && !isInAirState()) {
                fall(hit.tileId);
            }
        } else if (!hit.flags.solid && hit.flags.visible && hit.flags.dirty) {
            if (isHanging()) {
                grabTile(hit);
            } else if (isJumping()) {
                GamePlayScreen.instance.survivalScoreRate = 0;
                grabTile(hit);
            } else if (isLanding()) {
                fall(-1);
            }
        } else if (!hit.flags.solid && hit.flags.visible && !hit.flags.dirty) {
            GamePlayScreen.instance.survivalScoreRate = 0;
            grabTile(hit);
        }
        GamePlayScreen.instance.objectPool.release(hit);
    }

    /**
     * Starts a climb onto a tile: speed zero, climb animation, grounded flag set, 25 percent of a
     * width left of the tile's x, vertical speed cleared.
     */
    private void grabTile(TileHit hit) {
        GamePlayScreen.instance.survivalScoreRate = 0;
        startClimbing();
        attached = true;
        climbingTile = hit;
        primaryLayer.x = hit.offset.x - ((bounds.width() * 25) / 100);
        resetVelocity();
    }

    /**
     * Pushes the player to half a width left of the tile; if not already hanging it starts the
     * hang and keeps the feet edge at the y it had before the animation change.
     */
    private void attachToTile(TileHit hit) {
        climbingTile = hit;
        slideDown();
        GamePlayScreen.instance.survivalScoreRate = 0;
        primaryLayer.x = hit.offset.x - ((bounds.width() * 50) / 100);
        if (!isHanging()) {
            final float _bottom = bounds.top;
            startHanging();
            primaryLayer.x = hit.offset.x - ((bounds.width() * 50) / 100);
            primaryLayer.y = _bottom - bounds.height() / 2;
        }
    }

    /**
     * The two landing animations, which keyPressed ends and handleLedgeFall skips.
     */
    private boolean isLanding() {
        return animation.frameIndex == PlayerAnimations.landAnim || animation.frameIndex == PlayerAnimations.hardLandAnim;
    }

    /**
     * Returns to running with the feet edge kept in place; while on an edge it also clears
     * hangingOnEdge and shifts the player right by half a width.
     */
    private void resetToGround() {
        final float _bottom = bounds.top;
        recover();
        restoreRunSpeed();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
        primaryLayer.y = _bottom - bounds.height() / 2;
        if (hangingOnEdge) {
            hangingOnEdge = false;
            primaryLayer.x = primaryLayer.x + bounds.width() / 2;
        }
    }

    /**
     * Probes 15 percent of a width past the right edge at three heights and returns the first tile
     * hit, flagging which heights hit; the lower probe reaches 40 percent into the body during the
     * fall animations and 30 percent otherwise.
     */
    private TileHit findClimbTile() {
        Point3[] testPoints = new Point3[3];
        testPoints[0] = new Point3(bounds.right + ((bounds.width() * 15) / 100), bounds.bottom + ((bounds.height() * 5) / 100));
        testPoints[1] = new Point3(bounds.right + ((bounds.width() * 15) / 100), bounds.bottom + ((bounds.height() * 30) / 100));
        if (isInAirState()) {
            testPoints[2] = new Point3(bounds.right + ((bounds.width() * 15) / 100), bounds.top - ((bounds.height() * 40) / 100));
        } else {
            testPoints[2] = new Point3(bounds.right + ((bounds.width() * 15) / 100), bounds.top - ((bounds.height() * 30) / 100));
        }

        // Priority order is upper, then middle, then lower probe; for example a miss at the upper
        // probe with hits at the middle and lower ones returns the middle tile flagged visible and
        // dirty.
        TileHit hit = GamePlayScreen.world.getTileAt(testPoints[0]);
        if (hit != null) {
            hit.flags.solid = true;
            if (GamePlayScreen.world.getTileAt(testPoints[1]) != null) {
                hit.flags.visible = true;
            }
            if (GamePlayScreen.world.getTileAt(testPoints[2]) != null) {
                hit.flags.dirty = true;
            }
        } else {
            hit = GamePlayScreen.world.getTileAt(testPoints[1]);
            if (hit != null) {
                hit.flags.visible = true;
                if (GamePlayScreen.world.getTileAt(testPoints[2]) != null) {
                    hit.flags.dirty = true;
                }
            } else {
                hit = GamePlayScreen.world.getTileAt(testPoints[2]);
                if (hit != null) {
                    hit.flags.dirty = true;
                }
            }
        }
        return hit;
    }

    /**
     * Like findClimbTile but for entity obstacles and without the 15 percent margin; each height
     * is probed at the right edge and at the right edge plus the current forward speed, covering
     * where the edge will be after this update.
     */
    private TileCell findHangCollision() {
        Point3[] testPoints = new Point3[2];
        testPoints[0] = new Point3(bounds.right, primaryLayer.y);
        // With the right edge at 200 and a speed of 5 the two probes are at x 200 and 205.
        testPoints[1] = new Point3(bounds.right + GamePlayScreen.instance.survivalScoreRate, primaryLayer.y);

        TileCell hit = EntityManager.findTileAtAny(testPoints);
        if (hit != null) {
            hit.flags.visible = true;
            testPoints[0] = new Point3(bounds.right, bounds.top - ((bounds.height() * 10) / 100));
            testPoints[1] = new Point3(bounds.right + GamePlayScreen.instance.survivalScoreRate, bounds.top - ((bounds.height() * 10) / 100));
            if (EntityManager.findTileAtAny(testPoints) != null) {
                hit.flags.dirty = true;
            }
            testPoints[0] = new Point3(bounds.right, bounds.bottom + ((bounds.height() * 5) / 100));
            testPoints[1] = new Point3(bounds.right + GamePlayScreen.instance.survivalScoreRate, bounds.bottom + ((bounds.height() * 5) / 100));
            if (EntityManager.findTileAtAny(testPoints) != null) {
                hit.flags.solid = true;
            }
        }
        // check for top
        if (hit == null) {
            testPoints[0] = new Point3(bounds.right, bounds.top - ((bounds.height() * 10) / 100));
            testPoints[1] = new Point3(bounds.right + GamePlayScreen.instance.survivalScoreRate, bounds.top - ((bounds.height() * 10) / 100));
            hit = EntityManager.findTileAtAny(testPoints);
            if (hit != null) {
                hit.flags.dirty = true;
                testPoints[0] = new Point3(bounds.right, bounds.bottom + ((bounds.height() * 5) / 100));
                testPoints[1] = new Point3(bounds.right + GamePlayScreen.instance.survivalScoreRate, bounds.bottom + ((bounds.height() * 5) / 100));
                if (EntityManager.findTileAtAny(testPoints) != null) {
                    hit.flags.solid = true;
                }
            }
        }
        // The last fallback probes only the right edge at the upper height, without the look-ahead
        // point.
        if (hit == null) {
            testPoints[0] = new Point3(bounds.right, bounds.bottom + ((bounds.height() * 5) / 100));
            hit = EntityManager.findTileAtAny(testPoints);
            if (hit != null) {
                hit.flags.solid = true;
            }
        }
        return hit;
    }

    /**
     * hangLocked is set here and cleared by onEvent at climb event 3 or when a jump breaks the
     * climb.
     */
    private void startClimbing() {
        GamePlayScreen.instance.hangLocked = true;
        animation.setAnimation(PlayerAnimations.climbedAnim, false, 1);
    }

    private void slideDown() {
        if (GamePlayScreen.instance.adrenalineActive) {
            primaryLayer.y -= climbSlideStepFast;
        } else {
            primaryLayer.y -= climbSlideStep;
        }
    }

    /**
     * Looks for an object under the feet: each column probes at bounds.top and at bounds.top plus
     * the absolute vertical speed, trying the right-inner edge, the centre and the left edge in
     * that order. With top 500 and speed 8 the probes are at y 508 and 500.
     */
    private TileCell findGrabTile() {
        float testy = bounds.top;
        testy = Math.abs(secondaryLayer.y) + testy;
        Point3[] testPoints = new Point3[2];
        testPoints[0] = new Point3(bounds.right - ((bounds.width() * 10) / 100), testy);
        testPoints[1] = new Point3(bounds.right - ((bounds.width() * 10) / 100), bounds.top);

        TileCell hit = EntityManager.findTileAtAny(testPoints);
        if (hit == null) {
            testPoints = new Point3[2];
            testPoints[0] = new Point3(primaryLayer.x, testy);
            testPoints[1] = new Point3(primaryLayer.x, bounds.top);
            hit = EntityManager.findTileAtAny(testPoints);
            if (hit == null) {
                testPoints = new Point3[2];
                testPoints[0] = new Point3(bounds.left, testy);
                testPoints[1] = new Point3(bounds.left, bounds.top);
                hit = EntityManager.findTileAtAny(testPoints);
            }
        }
        return hit;
    }

    /**
     * While moving normally a single probe at the centre x and upper edge is used; when stopped,
     * sliding or climbing it sweeps from the upper edge up to where a standing player's top would
     * be, so a low pose sees obstacles that would block standing.
     */
    private TileCell findFrontCollision() {
        Point3[] testPoints;
        TileCell hit;
        if (!isStopped() && !isSliding() && animation.frameIndex != PlayerAnimations.climbedAnim) {
            final float _y = bounds.bottom;
            testPoints = new Point3[1];
            testPoints[0] = new Point3(primaryLayer.x, _y);
        } else {
            // bounds.top minus the standing height is a standing player's upper edge; with top 500
            // and playerHeight 100 the sweep runs from bounds.bottom up to y 400.
            float bottom = bounds.top - playerHeight;
            testPoints = findInterpolatedPath(new Point3(primaryLayer.x, bounds.bottom), new Point3(primaryLayer.x, bottom));
        }
        hit = EntityManager.findTileAtAny(testPoints);
        return hit;
    }

    /**
     * Tile version of findFrontCollision; on the ground the probe is pushed by the vertical speed,
     * so during a jump it looks ahead to where the head will be.
     */
    private TileHit findFrontTile() {
        Point3[] testPoints;
        TileHit hit;
        if (!isStopped() && !isSliding() && animation.frameIndex != PlayerAnimations.climbedAnim) {
            if (isInAirState()) {
                float _y = bounds.bottom;
                testPoints = new Point3[1];
                testPoints[0] = new Point3(primaryLayer.x, _y);
                hit = GamePlayScreen.world.findTileInPoints(testPoints);
            } else {
                float _y = bounds.bottom + (int) secondaryLayer.y;
                testPoints = new Point3[1];
                testPoints[0] = new Point3(primaryLayer.x, _y);
                hit = GamePlayScreen.world.findTileInPoints(testPoints);
            }
        } else {
            float bottom = bounds.top - playerHeight;
            testPoints = findInterpolatedPath(new Point3(primaryLayer.x, bounds.bottom), new Point3(primaryLayer.x, bottom));
            hit = GamePlayScreen.world.findTileInPoints(testPoints);
        }
        return hit;
    }

    /**
     * Starts a slide: dust Marker, slide sound, slide animation with the feet edge kept, then a
     * camera clamp; updateScrollX(0) is called once after the pose changes.
     */
    private void startSlide() {
        Marker fx = (Marker) (GamePlayScreen.instance.objectPool.acquire(Marker.class));
        fx.reset((int) bounds.left, (int) bounds.top);
        EntityManager.mainObjects.add(fx);
        SoundManager.play(PlayerAnimations.eventKey507);
        stopFootsteps();
        final float _bottom = bounds.top;
        animation.setAnimation(PlayerAnimations.slide2Anim, false, 1);
        animation.update();
        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
        // Keeps the feet edge fixed while the shorter slide pose replaces the running one.
        primaryLayer.y = _bottom - bounds.height() / 2;
        bounds.setFromActor(this, width, height);
        landing = false;
        animation.update();
        animation.update();
        animation.update();
        clampCamera();
        GamePlayScreen.world.updateScrollX(0.0F);
    }

    /**
     * Switches to the idle pose only once; a player already stopped keeps its current idle
     * animation and position.
     */
    private void stopMoving() {
        if (!isStopped()) {
            stopFootsteps();
            final float _bottom = bounds.top;
            playIdleAnim(false, 1);
            animation.update();
            animation.update();
            bounds.setFromActor(this, width, height);
            primaryLayer.y = _bottom - bounds.height() / 2;
            animation.update();
            animation.update();
            bounds.setFromActor(this, width, height);
        }
    }

    private boolean isInAirOrLanding() {
        return animation.frameIndex == PlayerAnimations.landAnim || animation.frameIndex == PlayerAnimations.hardLandAnim;
    }

    private void playFallLandAnim() {
        animation.setAnimation(PlayerAnimations.fallLandAnim, false, 1);
    }

    /**
     * Recording lastFloorY here gives handleLedgeFall a take-off height for every free fall.
     */
    private void playFallAnim() {
        animation.setAnimation(PlayerAnimations.freeFallAnim, false, 1);
        lastFloorY = primaryLayer.y + GamePlayScreen.world.scrollY;
    }

    /**
     * Ends a crawl: only acts while pendingDrop is set, dropping the player 20 percent of a tile
     * into a free fall at normal speed.
     */
    private void dropDown() {
        if (pendingDrop) {
            pendingDrop = false;
            playFallAnim();
            secondaryLayer.y = 0;
            primaryLayer.y += (float) (TileMap.tileSize * 20 / 100);
            animation.update();
            animation.update();
            animation.update();
            bounds.setFromActor(this, width, height);
            GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
        }
    }

    /**
     * Picks the landing animation for a grounded player that is not running; falls and low jumps
     * compare the drop since lastFloorY with 1.5 times playerHeight, and a high jump always lands
     * hard.
     */
    private void handleLedgeFall() {
        if (!isRunning()) {
            if (attached && isJumping()) {
                GamePlayScreen.world.scrollDeltaY = 0.0F;
            }
            if (!isLanding()) {
                if (animation.frameIndex != PlayerAnimations.jumpAnim && animation.frameIndex != PlayerAnimations.freeFallAnim) {
                    if (animation.frameIndex == PlayerAnimations.jumpHighAnim) {
                        // With playerHeight 100, a take-off at world y 400 and a landing at 560,
                        // the drop of 160 exceeds 150 and gives the hard landing.
                        fallAfterLedge();
                    }
                } else if (primaryLayer.y + GamePlayScreen.world.scrollY - lastFloorY > playerHeight * 3.0F / 2.0F) {
                    // fell from high enough for the hard landing
                    fallAfterLedge();
                } else {
                    playLandSound();
                    // A pending trip (jumpCounter 0) replaces the landing animation.
                    if (jumpCounter == 0) {
                        playTripAnim();
                    } else {
                        animation.setAnimation(PlayerAnimations.landAnim, false, 1);
                    }
                    animation.update();
                    animation.update();
                    bounds.setFromActor(this, width, height);
                    animation.update();
                    animation.update();
                    animation.update();
                    bounds.setFromActor(this, width, height);
                }
            }
        }
    }

    /**
     * Hard landing, replaced by a trip when jumpCounter is 0.
     */
    private void fallAfterLedge() {
        playLandSound();
        if (jumpCounter == 0) {
            playTripAnim();
        } else {
            animation.setAnimation(PlayerAnimations.hardLandAnim, false, 1);
        }
        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
    }

    // scrolls the world vertically when the player leaves the allowed band
    private void clampCamera() {
        // The band runs from playerMinY to playerMaxY: past either side the player is pinned to it
        // and the excess becomes scrollDeltaY, but only while the map can still scroll that way.
        // With playerMaxY 400 and y 430 the world scrolls by 30.
        GamePlayScreen.world.scrollDeltaY = 0.0F;
        if (primaryLayer.y > GamePlayScreen.instance.playerMaxY
                && GamePlayScreen.world.scrollY < TileMap.rows * TileMap.tileSize - GameManager.screenHeight) {
            GamePlayScreen.world.scrollDeltaY = (int) (primaryLayer.y - GamePlayScreen.instance.playerMaxY);
            primaryLayer.y = (int) GamePlayScreen.instance.playerMaxY;
        } else if (primaryLayer.y < GamePlayScreen.instance.playerMinY && GamePlayScreen.world.scrollY > 0.0F) {
            GamePlayScreen.world.scrollDeltaY = (int) (primaryLayer.y - GamePlayScreen.instance.playerMinY);
            primaryLayer.y = (int) GamePlayScreen.instance.playerMinY;
        }
        // A tile being climbed is held in screen coordinates, so it is moved by the same scroll to
        // stay aligned with the map.
        if (climbingTile != null) {
            climbingTile.offset.y += -GamePlayScreen.world.scrollDeltaY;
        }
    }

    /**
     * The bounce animation is what this class treats as trapped; trappedAnim itself is handled by
     * its own branch in update.
     */
    public final boolean isTrapped() {
        return animation.frameIndex == PlayerAnimations.bounceAnim;
    }

    public final boolean isJumping() {
        return animation.frameIndex == PlayerAnimations.jumpAnim
                || animation.frameIndex == PlayerAnimations.jumpHighAnim;
    }

    /**
     * Also matches runWithTorchAnim; after the cave swap runAnim holds that same index.
     */
    public final boolean isRunning() {
        return animation.frameIndex == PlayerAnimations.runAnim
                || animation.frameIndex == PlayerAnimations.runFastAnim
                || animation.frameIndex == PlayerAnimations.runAltAnim
                || animation.frameIndex == PlayerAnimations.runWithTorchAnim;
    }

    public final boolean isHanging() {
        return animation.frameIndex == PlayerAnimations.climbTryingAnim
                || animation.frameIndex == PlayerAnimations.climbTryingFastAnim;
    }

    public final boolean isStopped() {
        return animation.frameIndex == PlayerAnimations.stopAnim || animation.frameIndex == PlayerAnimations.stopFastAnim;
    }

    public final boolean isInAirState() {
        return animation.frameIndex == PlayerAnimations.fallAnim
                || animation.frameIndex == PlayerAnimations.fallLandAnim;
    }

    public final boolean isSliding() {
        return animation.frameIndex == PlayerAnimations.slide1Anim
                || animation.frameIndex == PlayerAnimations.slide2Anim
                || animation.frameIndex == PlayerAnimations.slide3Anim;
    }

    public final boolean isCrawling() {
        return animation.frameIndex == PlayerAnimations.crawlAnim
                || animation.frameIndex == PlayerAnimations.crawlFastAnim;
    }

    /**
     * Probes the tile map below the centre, shifted by x, at the feet edge and 20 percent of a
     * height further down, and wraps the first tile hit in a new TileCell with its position and
     * id.
     */
    private TileCell findFloorAt(float x) {
        int fallContactOffset = (int) (bounds.top + 20 * bounds.height() / 100);
        Point3[] testPoints = new Point3[2];

        testPoints[0] = new Point3(primaryLayer.x + x, bounds.top);
        testPoints[1] = new Point3(primaryLayer.x + x, fallContactOffset);

        TileCell ret;

        for (int i = 0; i < 2; i++) {
            TileHit hit = GamePlayScreen.world.getTileAtOffset((int) testPoints[i].x, (int) testPoints[i].y);
            if (hit != null) {
                ret = new TileCell();
                ret.position = hit.offset;
                ret.tileId = hit.tileId;
                return ret;
            }
        }
        ret = null;
        return ret;
    }

    /**
     * Hangs on the top of a state 6 obstacle, its feet 65 percent of a height above the obstacle's
     * bounds.top; a rising player is turned into a 10-per-update fall.
     */
    private void grabObstacle(TileCell obj) {
        if (!isSliding()) {
            stopMoving();
        }
        hangingOnEdge = true;
        primaryLayer.y = obj.occupant.bounds.top - ((bounds.height() * 65) / 100);
        if (secondaryLayer.y < 0) {
            secondaryLayer.y = 10.0F;
        }
    }

    /**
     * Crawling sets pendingDrop, so that dropDown, or a later jump, can end it. The crawl speed
     * depends on adrenaline.
     */
    private void attachToObstacle(TileCell obj) {
        pendingDrop = true;
        playCrawlAnim();
        setCrawlSpeed();
        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
        // Places the centre 47 percent of a height below the obstacle's bounds.top.
        primaryLayer.y = obj.occupant.bounds.top + ((bounds.height() * 47) / 100);

        touchReleased = true;
    }

    /**
     * Forward speed for crawling: crawlSpeedFast while adrenaline is active, otherwise crawlSpeed.
     */
    public final void setCrawlSpeed() {
        if (GamePlayScreen.instance.adrenalineActive) {
            GamePlayScreen.instance.survivalScoreRate = crawlSpeedFast;
        } else {
            GamePlayScreen.instance.survivalScoreRate = crawlSpeed;
        }
    }

    /**
     * Zeroes forward speed when a tile or object lies 30 percent of a tile past the right edge at
     * the upper edge, the centre or a quarter of a height above the feet.
     */
    private void checkWallSpace() {
        Point3[] testPoints = new Point3[3];
        testPoints[0] = new Point3(bounds.right + TileMap.tileSize * 30 / 100, bounds.bottom);
        testPoints[1] = new Point3(bounds.right + TileMap.tileSize * 30 / 100, primaryLayer.y);
        testPoints[2] = new Point3(bounds.right + TileMap.tileSize * 30 / 100, bounds.top - (bounds.height() * 25 / 100));

        TileHit hit = GamePlayScreen.world.findTileInPoints(testPoints);
        if (hit == null) {
            if (EntityManager.findTileAtAny(testPoints) != null) {
                GamePlayScreen.instance.survivalScoreRate = 0;
            }
        } else {
            GamePlayScreen.instance.survivalScoreRate = 0;
        }
    }

    /**
     * Stops forward motion when there is no floor tile one tile plus half a width ahead and no
     * object under the feet; the object check uses the current position, not the point ahead.
     */
    private void checkGroundAhead() {
        float frontEdge = bounds.width() / 2 + TileMap.tileSize;
        if (findFloorAt(frontEdge) == null && findGrabTile() == null) {
            GamePlayScreen.instance.survivalScoreRate = 0;
        }
    }

    /**
     * Spawns the player eight tiles left of the screen, grounded and running, resting on the spawn
     * tile; state 202 then walks it in. With spawn y 640, scrollY 0, tile 64 and height 100 the
     * centre is at 654, leaving the feet at 704.
     */
    private void initPosition() {
        if (GamePlayScreen.modeId != 705) {
            if (GamePlayScreen.instance.spawnPoint == null) {
                Log.info(" spawn Tile Missing ");
            } else {
                recover();
                attached = true;
                animation.update();
                animation.update();
                animation.update();
                bounds.setFromActor(this, width, height);
                primaryLayer.x = -TileMap.tileSize * 8;
                primaryLayer.y = GamePlayScreen.instance.spawnPoint.y - GamePlayScreen.world.scrollY + TileMap.tileSize - bounds.height() / 2;
                animation.update();
            }
            // The standing height is captured from the running pose; mode 705 leaves playerHeight
            // unchanged here.
            playerHeight = bounds.height();
        }
    }

    /**
     * Bounds for the eagle ride, taken from the sprite: 20 percent of its width centred on x, from
     * y down to 40 percent of its height; a 200 by 150 sprite gives x ± 20 and y to y + 60.
     */
    public final void updateBounds() {
        bounds.left = this.primaryLayer.x - (this.playerSprite.getWidth() * 10 / 100);
        bounds.right = this.primaryLayer.x + (this.playerSprite.getWidth() * 10 / 100);
        bounds.bottom = this.primaryLayer.y - (this.playerSprite.getHeight() * 0 / 100);
        bounds.top = this.primaryLayer.y + (this.playerSprite.getHeight() * 40 / 100);
    }

    /**
     * Per-frame driver: screen states 202, 206 and 210 come first, then the eagle ride, waiting,
     * slipping, and finally a branch per animation, most of which end in advanceAnimation.
     */
    @Override
    public void update(float deltaTime) {

        // Intro walk-in: the player moves itself at speedScale per update until playerMaxX, taking
        // gravity only once on screen.
        if (GamePlayScreen.state == 202) {
            primaryLayer.x += PlayerAnimations.speedScale;
            // Once the player reaches playerMaxX the state advances to 203. From then on,
            // restoreRunSpeed restores run speed.
            if (primaryLayer.x >= GamePlayScreen.instance.playerMaxX) {
                GamePlayScreen.state = 203;
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
                savedSpeed = GamePlayScreen.instance.survivalScoreRate;
            }
            if (primaryLayer.x >= 0) {
                applyGravity();
            }
            if (attached) {
                handleLedgeFall();
            }
            advanceAnimation();
        } else if (GamePlayScreen.state == 206) {
            primaryLayer.x += PlayerAnimations.speedScale * 100.0F / 100.0F;
            // The level result screen opens only once the player is three tiles past the right
            // edge and the level-end sound has finished.
            if (primaryLayer.x - TileMap.tileSize * 3 > GameManager.screenWidth
                    && !SoundManager.isPlaying(PlayerAnimations.eventKey532)) {
                GamePlayScreen.instance.showLevelResult();
            }
            GamePlayScreen.instance.survivalScoreRate = 0;
            applyGravity();
            if (attached) {
                handleLedgeFall();
            }
            primaryLayer.y += (float) (TileMap.tileSize * 17 / 100);
            animation.update();
            primaryLayer.y -= (float) (TileMap.tileSize * 17 / 100);

            if (primaryLayer.x < GameManager.screenWidth) {
                clampCamera();
            }
            bounds.setFromActor(this, width, height);
        } else if (GamePlayScreen.state == 210) {
            animCounter++;
            GamePlayScreen.instance.survivalScoreRate = 0;
            if (animCounter > 125) {
                // Game mode 902 never offers the revive.
                if (GamePlayScreen.gameMode != 902 && GamePlayScreen.instance.canRevive()) {
                    GamePlayScreen.instance.triggerSaveMe();
                } else {
                    GamePlayScreen.instance.showCaughtScreen();
                }
                animCounter = -1;
            }

            checkWallSpace();
            decelerate();
            applyGravity();
            if (attached) {
                handleLedgeFall();
            }
            advanceAnimation();
        } else if (animation.frameIndex == PlayerAnimations.eagleRiddingAnim) {
            gravityVelocity = 2.0F;
            attached = false;
            rideTimer++;
            // While riding, touchReleased false (touch held) lifts the player 2 per update, clamped
            // so that its top stays on screen. Otherwise it sinks under gravity of 2. After 501
            // updates the ride ends in a free fall.
            if (rideTimer > 500.0) {
                playFallAnim();
                animation.update();
                animation.update();
                touchReleased = true;
                secondaryLayer.y = gravityVelocity;
            } else {
                if (!touchReleased) {
                    primaryLayer.y -= 2.0F;
                    if (primaryLayer.y - bounds.height() / 2 <= 0) {
                        primaryLayer.y = bounds.height() / 2;
                    }
                } else {
                    applyGravity();
                }
                // A climbable tile ahead halts the ride's forward motion; otherwise speed ramps up
                // by 15 percent of jumpSpeed per update to jumpSpeed, so jumpSpeed 10 goes 1.5, 3,
                // …, 9 and then clamps at 10.
                if (findClimbTile() != null) {
                    GamePlayScreen.instance.survivalScoreRate = 0;
                    animation.update();
                    animation.update();
                    animation.update();
                } else {
                    float speed = PlayerAnimations.jumpSpeed;
                    if (GamePlayScreen.instance.survivalScoreRate <= speed) {
                        GamePlayScreen.instance.survivalScoreRate += (speed * 15) / 100;
                        if (GamePlayScreen.instance.survivalScoreRate >= speed) {
                            GamePlayScreen.instance.survivalScoreRate = speed;
                        }
                    }
                }
            }
            // The ride uses the sprite frames and updateBounds instead of the skeleton path in
            // advanceAnimation.
            playerSprite.update();
            updateBounds();
            clampCamera();
        } else if (waiting) {
            waitTimer++;
            if (waitTimer > 500.0) {
                waiting = false;
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
            }
            if (attached) {
                handleLedgeFall();
            }
            applyGravity();
            advanceAnimation();
        } else {
            if (stunned) {
                stunTimer++;
                if (stunTimer > 375.0) {
                    stunned = false;
                }
            }
            // Slipping sinks the player 5 per update with forward speed decaying; once
            // bounds.bottom, its upper edge, passes the screen height, the end screen for the mode
            // is shown.
            if (slipping) {
                decelerate();
                primaryLayer.y += 5;
                playFallAnim();
                if (bounds.bottom > GameManager.screenHeight) {
                    if (GamePlayScreen.gameMode == 901) {
                        // In mode 901 a top name equal to "player", after trim and lower-casing,
                        // leads to name entry; any other name goes to the score screen.
                        if (GameMain.topName.trim().toLowerCase().equals("player")) {
                            GamePlayScreen.showNameEntryState();
                        } else {
                            GamePlayScreen.instance.showScoreScreen();
                        }
                    } else {
                        GamePlayScreen.instance.showGameOverScreen();
                    }
                }
                primaryLayer.y += (float) (TileMap.tileSize * 17 / 100);
                animation.update();
                primaryLayer.y -= (float) (TileMap.tileSize * 17 / 100);
                bounds.setFromActor(this, width, height);
                GamePlayScreen.world.scrollDeltaY = 0.0F;
            } else {
                // Restores normal gravity after a ride that lowered it to 2.
                gravityVelocity = 10.0F;
                // Hanging only probes for something to attach to; gravity does not act.
                if (isHanging()) {
                    tryAttach();
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.climbedAnim) {

                    Log.info("climbedStateFrameCounter " + climbEventState);
                    // The climb moves in steps driven by events from onEvent: event 1 rises by
                    // climbStep until the feet edge reaches the target's upper edge, event 2 also
                    // creeps forward at 1.4, and event 3 snaps onto the obstacle and probes again.
                    if (climbEventState == 1) {
                        Log.info(" frame 1 tile  climbedStateFrameCounter == 1..........");
                        if (null != climbingTile) {
                            Log.info(" frame 1 tile trying currentClimbingTileInfo != null  ..........");
                            if (bounds.top > climbingTile.offset.y) {
                                Log.info(" frame 1 tile");
                                primaryLayer.y -= climbStep;
                            }
                        } else if (null != climbingObject) {
                            Log.info(" frame 1 tile trying currentClimbingObject != null  ..........");
                            if (bounds.top > climbingObject.occupant.bounds.bottom) {
                                Log.info(" frame 1 obstracle");
                                primaryLayer.y -= climbStep;
                            }
                        }

                    } else if (climbEventState == 2) {
                        if (null != climbingTile) {
                            if (bounds.top > climbingTile.offset.y) {
                                Log.info(" frame 2 tile");
                                primaryLayer.y -= climbStep;
                            }
                            GamePlayScreen.instance.survivalScoreRate = 1.4f;
                            // The climber may not pass the tile's x while creeping forward.
                            if (primaryLayer.x > climbingTile.offset.x) {
                                primaryLayer.x = climbingTile.offset.x;
                            }
                        } else if (null != climbingObject) {
                            if (bounds.top > climbingObject.occupant.bounds.bottom) {
                                Log.info(" frame 2 obstracle");
                                primaryLayer.y -= climbStep;
                            }
                            GamePlayScreen.instance.survivalScoreRate = 1.4f;
                        }

                    } else if (climbEventState == 3) {
                        if (null != climbingTile) {
                            Log.info(" frame 3 tile");
                        } else if (null != climbingObject) {
                            primaryLayer.y = climbingObject.occupant.bounds.bottom - (50 * bounds.height() / 100);
                            Log.info(" frame 3  obstracle");
                        }
                        tryAttach();
                    }
                    // A climbing player counts as grounded for the whole climb.
                    attached = true;
                    advanceAnimation();

                } else if (animation.frameIndex == PlayerAnimations.hangStartAnim) {
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.hangingClimbedAnim) {
                    // Same stepping for the hang-then-climb animation, driven by hangFrameCounter;
                    // an exception here is logged and the update carries on.
                    try {
                        if (hangFrameCounter == 1) {
                            primaryLayer.y -= climbStep;
                        } else if (hangFrameCounter == 2 && null != climbingObject) {
                            if (bounds.top > climbingObject.occupant.bounds.bottom) {
                                primaryLayer.y -= climbStep;
                            }
                            GamePlayScreen.instance.survivalScoreRate = 1.4f;
                        } else if (hangFrameCounter == 3 && null != climbingObject) {
                            primaryLayer.y = climbingObject.occupant.bounds.bottom - ((50 * bounds.height()) / 100);
                        }
                    } catch (Exception e) {
                        Log.info("hangingAndClimbedFrameCounter : " + hangFrameCounter);
                        Log.error("exception in hanging ", e);
                    }

                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.tripAnim) {
                    // The trip lasts until jumpCounter passes 93, slowing the player by 0.2 per
                    // update to a quarter of speedScale while floor and wall checks can stop it.
                    jumpCounter++;
                    reduceSpeed(0.2f, (25 * PlayerAnimations.speedScale) / 100);
                    checkGroundAhead();
                    checkWallSpace();
                    if (jumpCounter > 93) {
                        recover();
                        restoreRunSpeed();
                        jumpCounter = -1;
                    }
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.stumbleAnim) {
                    // startStumble sets animCounter to 0, so a stumble lasts 76 updates with
                    // forward speed held at zero.
                    animCounter++;
                    applyGravity();
                    GamePlayScreen.instance.survivalScoreRate = 0;
                    checkGroundAhead();
                    checkWallSpace();
                    if (animCounter > 75) {
                        recover();
                        restoreRunSpeed();
                        animCounter = -1;
                    }
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.trappedAnim) {
                    // Same timing as the trip, counted with trapCounter.
                    trapCounter++;
                    reduceSpeed(0.2f, (25 * PlayerAnimations.speedScale) / 100);
                    checkGroundAhead();
                    checkWallSpace();
                    if (trapCounter > 93) {
                        recover();
                        restoreRunSpeed();
                        trapCounter = -1;
                    }
                    advanceAnimation();
                } else if (isTrapped()) {
                    // The bounce slows by 0.15 per update to 60 percent of speedScale while
                    // gravity and obstacle probes continue.
                    reduceSpeed(0.15f, (PlayerAnimations.speedScale * 60) / 100);
                    applyGravity();
                    tryAttach();
                    advanceAnimation();
                } else if (isInAirState()) {
                    if (animation.frameIndex == PlayerAnimations.fallAnim) {
                        // In the fall animation a tile at the right edge, from the upper edge to
                        // 10 percent below it, aligns the centre half a width left of the tile and
                        // stops forward motion; an object there only stops it.
                        Point3[] testPoints = new Point3[2];
                        testPoints[0] = new Point3(bounds.right, bounds.bottom);
                        testPoints[1] = new Point3(bounds.right, bounds.bottom + ((bounds.height() * 10) / 100));
                        TileHit hit = GamePlayScreen.world.findTileInPoints(testPoints);
                        if (hit == null) {
                            if (EntityManager.findTileAtAny(testPoints) != null) {
                                GamePlayScreen.instance.survivalScoreRate = 0;
                            }
                        } else {
                            primaryLayer.x = hit.offset.x - bounds.width() / 2;
                            GamePlayScreen.instance.survivalScoreRate = 0;
                        }
                    }
                    // The fall animation's events set the pace: event 2 stops, event 4 or later
                    // resumes run speed, and earlier ones slow by 0.09 per update down to zero.
                    if (climbFrameCounter == 2) {
                        GamePlayScreen.instance.survivalScoreRate = 0;
                    }
                    if (climbFrameCounter >= 4) {
                        restoreRunSpeed();
                    } else {
                        reduceSpeed(0.09f, 0);
                    }
                    applyGravity();

                    // Anything blocking the front ends the fall pose in an idle stand and clears
                    // the event counter.
                    TileCell obj = findFrontCollision();

                    if (obj != null) {
                        stopMoving();
                        climbFrameCounter = -1;
                        GamePlayScreen.instance.objectPool.release(obj);
                    } else if (findFrontTile() != null) {
                        stopMoving();
                        climbFrameCounter = -1;
                    }

                    // After the first fall event, obstacles ahead halt forward motion, but they
                    // are only handled at event 4.
                    if (climbFrameCounter > 0) {
                        TileCell hit = findHangCollision();
                        TileHit _hit;
                        if (hit != null) {
                            if (hit != null) {
                                GamePlayScreen.instance.survivalScoreRate = 0;
                                if (climbFrameCounter == 4) {
                                    handleCollision(hit);
                                }
                            }
                        } else {
                            _hit = findClimbTile();
                            if (_hit != null) {
                                GamePlayScreen.instance.survivalScoreRate = 0;
                                if (climbFrameCounter == 4) {
                                    handleTileCollision(_hit);
                                }
                            }
                        }
                    }

                    advanceAnimation();
                } else if (isCrawling()) {
                    // A crawl ends once nothing is ahead.
                    if (findFrontCollision() == null) {
                        dropDown();
                    }
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.vineSwingAnim) {
                    // follow the last point of the attached object's path
                    RopeSwing follower = (RopeSwing) attachedObject;
                    // The player hangs from the last segment point of the swing, its centre half
                    // an animation height below it, moving forward a quarter or half of a width at
                    // swing events 2 and above 2.
                    Point3 p = (Point3) follower.segmentPoints.get(follower.segmentPoints.items.size() - 1);
                    this.primaryLayer.x = p.x;
                    this.primaryLayer.y = p.y + animation.getHeight() / 2;

                    if (tileEventState == 2) {
                        this.primaryLayer.x = p.x + animation.getWidth() * 25 / 100;
                        this.primaryLayer.y = p.y + animation.getHeight() / 2;
                    }

                    if (tileEventState > 2) {
                        this.primaryLayer.x = p.x + animation.getWidth() / 2;
                        this.primaryLayer.y = p.y + animation.getHeight() / 2;
                    }
                    advanceAnimation();
                    // Forward speed becomes the x moved since the last update, so the world keeps
                    // pace with the swing; moving from 300 to 308 gives 8.
                    GamePlayScreen.instance.survivalScoreRate = Math.abs(lastX - this.primaryLayer.x);
                    // Past playerMaxX the speed is only the overshoot and the player is pinned;
                    // with the limit at 305 and x 308 the speed is 3.
                    if (this.primaryLayer.x > GamePlayScreen.instance.playerMaxX) {
                        GamePlayScreen.instance.survivalScoreRate = Math.abs(GamePlayScreen.instance.playerMaxX - this.primaryLayer.x);
                        this.primaryLayer.x = GamePlayScreen.instance.playerMaxX;
                    }
                    lastX = this.primaryLayer.x;
                } else if (animation.frameIndex == PlayerAnimations.vineLeaveAnim) {
                    applyGravity();
                    tryAttach();
                    advanceAnimation();
                } else if (animation.frameIndex == PlayerAnimations.ropeFlipAnim) {
                    decelerate();

                    // Rope flip events drive it: event 1 rises 10 per update, event 2 sinks 5,
                    // event 3 hands over to gravity.
                    if (hangEventState == 1) {
                        primaryLayer.y -= 10;
                    } else if (hangEventState == 2) {
                        primaryLayer.y += 5;
                    } else if (hangEventState == 3) {
                        applyGravity();
                    }

                    advanceAnimation();
                } else {
                    if (isJumping()) {

                        // Without adrenaline, speed grows by 0.2 per update up to maxClimbSpeed;
                        // with adrenaline it is left as it is.
                        float maxspeed = this.maxClimbSpeed;
                        if (!GamePlayScreen.instance.adrenalineActive) {
                            GamePlayScreen.instance.survivalScoreRate += 0.2F;
                            if (GamePlayScreen.instance.survivalScoreRate > maxspeed) {
                                GamePlayScreen.instance.survivalScoreRate = maxspeed;
                            }
                        }
                        TileCell hit = findFrontCollision();
                        // Rising into a state 33 obstacle crawls onto it; any other overhead
                        // obstacle sets the player below it and reverses the vertical speed into a
                        // fall.
                        if (hit != null && hit.occupant.state == 33 && secondaryLayer.y < 0) {
                            attachToObstacle(hit);
                            GamePlayScreen.instance.objectPool.release(hit);
                        } else if (hit != null) {
                            // head hit an obstacle: bounce back down
                            primaryLayer.y = hit.occupant.bounds.top + bounds.height() / 2;
                            playFallAnim();
                            secondaryLayer.y = -secondaryLayer.y;
                            touchReleased = true;
                            GamePlayScreen.instance.objectPool.release(hit);
                        } else {
                            dropDown();
                        }

                        // A tile overhead does the same, with the centre placed half a height
                        // below the tile's lower edge.
                        TileHit tilehit = findFrontTile();
                        if (tilehit != null) {
                            primaryLayer.y = tilehit.offset.y + TileMap.tileSize + bounds.height() / 2;
                            playFallAnim();
                            secondaryLayer.y = -secondaryLayer.y;
                            touchReleased = true;
                        }
                    }
                    // Idle: gravity and probes still run, the player is grounded, and speed decays
                    // to stopSpeed or stopSpeedFast.
                    if (isStopped()) {
                        applyGravity();
                        tryAttach();
                        attached = true;
                        if (GamePlayScreen.instance.adrenalineActive) {
                            reduceSpeed(0.6f, stopSpeedFast);
                        } else {
                            reduceSpeed(0.4f, stopSpeed);
                        }

                        TileCell obj = findFrontCollision();

                        if (obj != null) {
                            GamePlayScreen.instance.objectPool.release(obj);
                        } else if (findFrontTile() == null && grabbingLedge) {
                            resetToGround();
                            grabbingLedge = false;
                        }
                        advanceAnimation();
                    } else {
                        applyGravity();
                        tryAttach();
                        // A slide keeps going while anything is overhead; when uncovered after its
                        // animation ended (landing), the player stands up and runs.
                        if (isSliding()) {
                            TileCell hit = findFrontCollision();
                            if (hit != null) {
                                slideCovered = true;
                                GamePlayScreen.instance.objectPool.release(hit);
                            } else if (findFrontTile() != null) {
                                slideCovered = true;
                            } else if (landing) {
                                slideCovered = false;
                                resetToGround();
                                stopDustSound();
                                grabbingLedge = false;
                                landing = false;
                            }
                            advanceAnimation();
                        } else {
                            if (attached) {
                                handleLedgeFall();
                            }
                            // A running player drifts back into the horizontal band, 0.3 per
                            // update from the right and 0.5 from the left.
                            if (isRunning()) {
                                if (primaryLayer.x > GamePlayScreen.instance.playerMaxX) {
                                    primaryLayer.x -= 0.3f;
                                } else if (primaryLayer.x < GamePlayScreen.instance.playerMinX) {
                                    primaryLayer.x += 0.5f;
                                }
                            }
                            advanceAnimation();
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers pass an animation index here: the finished animation decides what plays next, with a
     * landing in progress always returning to running whatever the index.
     */
    @Override
    public void keyPressed(int key) {

        if (isLanding()) {
            Log.info(" anim complete bottom 1: " + bounds.top);
            recover();
            restoreRunSpeed();
            Log.info("anim complete  bottom 2: " + bounds.top);
        } else if (key == PlayerAnimations.fallLandAnim) {
            recover();
            restoreRunSpeed();
        } else if (key != PlayerAnimations.climbedAnim && key != PlayerAnimations.hangingClimbedAnim) {
            // Finished idle and slide animations are replayed as loops; a finished slide also sets
            // landing so update can end it once the slide is uncovered.
            if (isStopped()) {
                playIdleAnim(true, -1);
            } else if (isSliding()) {
                landing = true;
                if (animation.frameIndex == PlayerAnimations.slide1Anim) {
                    animation.setAnimation(PlayerAnimations.slide1Anim, true, -1);
                } else if (animation.frameIndex == PlayerAnimations.slide2Anim) {
                    animation.setAnimation(PlayerAnimations.slide2Anim, true, -1);
                } else if (animation.frameIndex == PlayerAnimations.slide3Anim) {
                    animation.setAnimation(PlayerAnimations.slide3Anim, true, -1);
                }
            } else if (key == PlayerAnimations.runAltAnim) {
                recover();
            } else if (key == PlayerAnimations.hangStartAnim) {
                startHanging();
                slideDown();
            } else if (key == PlayerAnimations.ropeFlipAnim) {
                restoreRunSpeed();
            }
        } else {
            // A finished climb resumes running, falls at 10 per update, and puts the player on top
            // of the climbed object; every climb counter and target is cleared.
            restoreRunSpeed();
            recover();
            animation.update();
            animation.update();
            if (!touchReleased) {
                touchReleased = true;
            }
            secondaryLayer.y = 10.0F;

            bounds.setFromActor(this, width, height);
            if (null != climbingObject) {
                primaryLayer.y = climbingObject.occupant.bounds.bottom - ((45 * bounds.height()) / 100);
                climbingObject = null;
            } else if (null != climbingTile) {
                Log.info("--------------------:::: " + primaryLayer.y);
                climbingTile = null;
            }
            bounds.setFromActor(this, width, height);
            // Set after the position change so the next applyGravity treats the player as
            // standing.
            attached = true;
            hangFrameCounter = 0;
            climbEventState = 0;
            clearClimbing();
            Log.info("climbed completed /..........");
        }
    }

    /**
     * Stores each animation event id in the counter for the current animation, which update reads
     * on later frames; climb and hang events also play the grab sound and, at 3, restore speed.
     */
    @Override
    public void onEvent(int eventId, String eventName) {
        Log.info("animation event " + eventId + eventName);
        if (isInAirState()) {
            climbFrameCounter = eventId;
        } else if (animation.frameIndex == PlayerAnimations.climbedAnim) {
            climbEventState = eventId;
            if (climbEventState == 1) {
                playGrabSound();
            }
            if (climbEventState == 3) {
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
                // Only the tile climb releases hangLocked at event 3; the hang-then-climb path
                // does not release it here.
                GamePlayScreen.instance.hangLocked = false;
            }
        } else if (animation.frameIndex == PlayerAnimations.hangingClimbedAnim) {
            hangFrameCounter = eventId;
            if (hangFrameCounter == 1) {
                playGrabSound();
            }
            if (hangFrameCounter == 3) {
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
            }
        } else if (animation.frameIndex == PlayerAnimations.jumpAnim) {
            // At jump event 1, a still-held touch (touchReleased false) lifts by a further 6 and
            // switches to the high jump. The take-off height is recorded for the landing check.
            if (eventId == 1) {
                if (!touchReleased) {
                    secondaryLayer.y -= 6.0F;
                    animation.setAnimation(PlayerAnimations.jumpHighAnim, false, 1);
                }
                lastFloorY = primaryLayer.y + GamePlayScreen.world.scrollY;
            }
        } else if (animation.frameIndex == PlayerAnimations.vineSwingAnim) {
            tileEventState = eventId;
        } else if (isTrapped()) {
            // Bounce event 1 launches the player up at 8 per update with normal forward speed.
            objectEventState = eventId;
            if (objectEventState == 1) {
                secondaryLayer.y = -8.0F;
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
            }
        } else if (animation.frameIndex == PlayerAnimations.ropeFlipAnim) {
            hangEventState = eventId;
        }
    }

    /**
     * Draws the skeleton normally, and the current eagle frame while riding.
     */
    @Override
    public void draw(PolygonSpriteBatch batch) {
        if (animation.frameIndex != PlayerAnimations.eagleRiddingAnim) {
            SpineActor.draw(batch, animation.skeleton.skeleton);
        } else {
            // The sprite is centred on x with its lower edge at y plus the bounds height.
            Bitmap2.draw(batch, playerSprite.frames[playerSprite.frameIndex][playerSprite.columnIndex],
                    primaryLayer.x - playerSprite.getWidth() / 2, primaryLayer.y + bounds.height() - playerSprite.getHeight());
        }
    }

    /**
     * Plays the fast or normal idle animation; a play count of 1 clears grabbingLedge and any
     * other count sets it, which lets the idle branch return to running once clear.
     */
    public final void playIdleAnim(boolean repeat, int count) {
        clearClimbing();
        if (GamePlayScreen.instance.adrenalineActive) {
            animation.setAnimation(PlayerAnimations.stopFastAnim, repeat, count);
        } else {
            animation.setAnimation(PlayerAnimations.stopAnim, repeat, count);
        }
        if (count == 1) {
            grabbingLedge = false;
        } else {
            grabbingLedge = true;
        }
    }

    /**
     * Switches animation while keeping the feet edge at the same y across the size change.
     */
    public final void setIndex(int index, int repeat) {
        final float _bottom = bounds.top;
        animation.setAnimation(index, false, repeat);
        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
        primaryLayer.y = _bottom - bounds.height() / 2;
        bounds.setFromActor(this, width, height);
    }

    /**
     * The player reports no collision with any entity.
     */
    @Override
    public boolean collidesWith(GameScreen obj) {
        return false;
    }

    /**
     * The jump entry point. force is the initial vertical speed, negative
     * for upward (-10 from touch). Pending trip, trap and stumble counters at zero take priority,
     * and an ungrounded crawler flips off instead.
     */
    public final void jump(int force) {
        if (attached) {
            if (jumpCounter == 0) {
                playTripAnim();
            } else if (trapCounter == 0) {
                playTrappedAnim();
            } else {
                // A pending stumble is started and cleared, and the jump still proceeds in the
                // same call.
                if (stepCounter == 0) {
                    startStumble();
                    stepCounter = -1;
                }
                stopDustSound();
                stopFootsteps();
                SoundManager.play(PlayerAnimations.eventKey510);
                // Keeps the feet edge at the same y across the pose change, then applies force as
                // the vertical speed.
                final float _bottom = bounds.top;
                // Held from the start of the jump so the jump event can upgrade to the high jump
                // if the touch is still down.
                touchReleased = false;
                attached = false;
                animation.setAnimation(PlayerAnimations.jumpAnim, false, 1);
                animation.update();
                animation.update();
                bounds.setFromActor(this, width, height);
                primaryLayer.y = _bottom - bounds.height() / 2;
                secondaryLayer.y = force;
                animation.update();
                bounds.setFromActor(this, width, height);
                climbFrameCounter = -1;
                hangEventState = -1;
            }
        } else if (pendingDrop && animation.frameIndex != PlayerAnimations.ropeFlipAnim) {
            // An airborne crawler turns a jump into a rope flip that drops straight down.
            animation.setAnimation(PlayerAnimations.ropeFlipAnim, false, 1);
            secondaryLayer.y = 0;
            pendingDrop = false;
        }
    }

    /**
     * Draws the danger indicator when the player is within 30 percent of a screen width of
     * RouteChaser.furthestX in world x, or in any fall, slip, trip, stumble or trap state;
     * otherwise the normal one. A 1000-wide screen gives a margin of 300.
     */
    public void drawShadow(PolygonSpriteBatch batch) {
        if (!(Math.abs(primaryLayer.x + GamePlayScreen.world.scrollX - RouteChaser.furthestX) < GameManager.screenWidth * 30 / 100)
                && !isInAirState() && !slipping && animation.frameIndex != PlayerAnimations.tripAnim
                && animation.frameIndex != PlayerAnimations.stumbleAnim
                && animation.frameIndex != PlayerAnimations.trappedAnim && !isTrapped()) {
            Bitmap2.draw(batch, GameAssets.playerIndicator, (int) drawPosition.x, (int) drawPosition.y);
        } else {
            Bitmap2.draw(batch, GameAssets.playerDangerIndicator, (int) drawPosition.x, (int) drawPosition.y);
        }
    }

    /**
     * Begins a wall hang with the fast or normal looping animation, locks the hang and stops
     * footsteps; bounds are rebuilt after the updates.
     */
    public final void startHanging() {
        GamePlayScreen.instance.hangLocked = true;
        stopFootsteps();
        if (GamePlayScreen.instance.adrenalineActive) {
            animation.setAnimation(PlayerAnimations.climbTryingFastAnim, false, -1);
        } else {
            animation.setAnimation(PlayerAnimations.climbTryingAnim, false, -1);
        }

        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);

    }

    /**
     * Starts the 76-update stumble that update counts from this zero.
     */
    public final void startStumble() {
        animCounter = 0;
        stopDustSound();
        stopFootsteps();
        setIndex(PlayerAnimations.stumbleAnim, 1);
    }

    /**
     * Looping trapped animation with its sound, keeping the feet edge in place.
     */
    public final void playTrappedAnim() {
        Log.info("play player trapped ");
        stopDustSound();
        stopFootsteps();
        Log.info("in set trapped  bottom : " + bounds.top);
        SoundManager.play(PlayerAnimations.eventKey508);
        setIndex(PlayerAnimations.trappedAnim, -1);
        Log.info(" in set trapped new bottom : " + bounds.top);
    }

    /**
     * Looping crawl at the fast or normal rate, chosen by adrenaline.
     */
    public final void playCrawlAnim() {
        if (GamePlayScreen.instance.adrenalineActive) {
            animation.setAnimation(PlayerAnimations.crawlFastAnim, false, -1);
        } else {
            animation.setAnimation(PlayerAnimations.crawlAnim, false, -1);
        }
    }

    /**
     * Looping trip with its sound, keeping the feet edge in place; the trip branch of update ends
     * it through jumpCounter.
     */
    public final void playTripAnim() {
        stopDustSound();
        stopFootsteps();
        final float _bottom = bounds.top;
        animation.setAnimation(PlayerAnimations.tripAnim, false, -1);
        animation.update();
        animation.update();
        animation.update();
        bounds.setFromActor(this, width, height);
        primaryLayer.y = _bottom - bounds.height() / 2;
        SoundManager.play(PlayerAnimations.eventKey501);
    }

    /**
     * Starts a fall from a trip or ledge; the id is a tile id, an obstacle state or -1 and only
     * selects sounds. Players already riding or falling are left alone, so repeat collisions count
     * once.
     */
    public final void fall(int obstacleTypeId) {
        clearClimbing();
        if (animation.frameIndex != PlayerAnimations.eagleRiddingAnim && !isInAirState()) {
            Log.info("setting player fall");
            // Ids 12, 62 and 34 skip the first sound, and 34 also skips the second.
            if (obstacleTypeId != 12 && obstacleTypeId != 62 && obstacleTypeId != 34) {
                SoundManager.play(PlayerAnimations.eventKey525);
            }
            GamePlayScreen.instance.fallCount++;
            Log.info("setting player fall");
            stopFootsteps();
            stopDustSound();
            if (obstacleTypeId != 34) {
                SoundManager.play(PlayerAnimations.eventKey503);
            }
            // The right edge and feet edge are kept across the pose change, and the player pops up
            // at 8 per update.
            final float _right = bounds.right;
            final float _bottom = bounds.top;
            animation.setAnimation(PlayerAnimations.fallAnim, true, 1);
            animation.update();
            animation.update();
            bounds.setFromActor(this, width, height);
            primaryLayer.x = _right - bounds.width() / 2;
            primaryLayer.y = _bottom - bounds.height() / 2;
            attached = false;
            secondaryLayer.y = -8.0F;
            touchReleased = true;
            climbFrameCounter = -1;
        }
    }

    /**
     * Picks the next ground animation: a pending trip, trap or stumble first, otherwise the fast
     * or normal run with its footstep loop.
     */
    public final void recover() {
        if (jumpCounter == 0) {
            playTripAnim();
        } else if (trapCounter == 0) {
            playTrappedAnim();
        } else if (stepCounter == 0) {
            // Mode 702 clears a pending stumble without playing it.
            if (GamePlayScreen.modeId != 702) {
                startStumble();
            }
            stepCounter = -1;
        } else if (GamePlayScreen.instance.adrenalineActive) {
            animation.setAnimation(PlayerAnimations.runFastAnim, true, -1);
            Log.info("playing fast foot step sound ");
            if (!SoundManager.isPlaying(PlayerAnimations.eventKey504)) {
                stopSlowFootsteps();
                SoundManager.play(PlayerAnimations.eventKey504);
            }
        } else {
            animation.setAnimation(PlayerAnimations.runAnim, true, -1);
            // stopFootsteps also stops eventKey509, so the slow loop restarts from the beginning
            // on each call.
            stopFootsteps();
            if (!SoundManager.isPlaying(PlayerAnimations.eventKey509)) {
                SoundManager.play(PlayerAnimations.eventKey509);
            }
        }

        hangEventState = -1;

    }

    /**
     * Resets forward speed to the run value only after the intro (state 203) and when not waiting;
     * runSpeed applies under adrenaline.
     */
    public final void restoreRunSpeed() {
        if (!waiting && GamePlayScreen.state == 203) {
            if (GamePlayScreen.instance.adrenalineActive) {
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.runSpeed;
            } else {
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
            }
        }
    }

    /**
     * Leaves a swing with an upward launch of 15 per update at normal speed; tileEventState -1
     * clears the swing's event state.
     */
    public final void leaveSwing() {
        animation.setAnimation(PlayerAnimations.vineLeaveAnim, false, 1);
        secondaryLayer.y = -15.0F;
        GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
        attachedObject = null;
        tileEventState = -1;
    }

    /**
     * Maps a touch to the jump or slide button regions and records the pointer so clearTouch can
     * release the right button; the jump region is twice the button size, the slide region one
     * width by two heights.
     */
    public final void handleTouch(int x, int y, int pointerId) {
        // While riding the eagle any touch counts as holding, which lifts the player in update.
        if (animation.frameIndex == PlayerAnimations.eagleRiddingAnim) {
            touchReleased = false;
        } else if (x > GamePlayScreen.instance.jumpButtonPos.x
                && x < GamePlayScreen.instance.jumpButtonPos.x + GameAssets.controlButton.getWidth() * 2
                && y > GamePlayScreen.instance.jumpButtonPos.y
                && y < GamePlayScreen.instance.jumpButtonPos.y + GameAssets.controlButton.getHeight() * 2) {
            // A jump press is accepted in ordinary states only to leave a swing. In the run,
            // crawl, uncovered slide, landing, late fall and late climb states it breaks off any
            // hang and jumps with force -10.
            if (!isRunning() && !isCrawling() && (!isSliding() || slideCovered) && !isLanding()
                    && (!isInAirState() || climbFrameCounter < 3)
                    && (animation.frameIndex != PlayerAnimations.climbedAnim || climbEventState < 3)
                    && (animation.frameIndex != PlayerAnimations.hangingClimbedAnim || hangFrameCounter < 3)) {
                if (animation.frameIndex == PlayerAnimations.vineSwingAnim) {
                    leaveSwing();
                }
            } else {
                // A jump breaks off any climb or hang and releases hangLocked first.
                GamePlayScreen.instance.hangLocked = false;
                clearClimbing();
                jump(-10);
            }
            GamePlayScreen.instance.jumpPressed = true;
            GamePlayScreen.instance.jumpPointerId = pointerId;
        } else if (x > GamePlayScreen.instance.slideButtonPos.x
                && x < GamePlayScreen.instance.slideButtonPos.x + GameAssets.controlButton.getWidth()
                && y > GamePlayScreen.instance.slideButtonPos.y
                && y < GamePlayScreen.instance.slideButtonPos.y + GameAssets.controlButton.getHeight() * 2) {
            // Slide starts a slide from a run, or ends a crawl.
            if (isRunning()) {
                startSlide();
            } else if (pendingDrop) {
                dropDown();
            }
            GamePlayScreen.instance.slidePressed = true;
            GamePlayScreen.instance.slidePointerId = pointerId;
        }
        // touchReleased false marks a touch as held until clearTouch restores it. The high-jump
        // event reads it.
        touchReleased = false;
    }

    /**
     * Key 121 does what the slide button does.
     */
    public final void handleKey(int key) {

        if (key == 121) {
            if (isRunning()) {
                startSlide();
            } else if (pendingDrop) {
                dropDown();
            }
        }
    }

    /**
     * Releases the hold flag and then the button whose pointer id matches; the jump button is
     * checked first.
     */
    public final void clearTouch(int pointerId) {
        if (!touchReleased || animation.frameIndex == PlayerAnimations.eagleRiddingAnim) {
            touchReleased = true;
        }
        if (GamePlayScreen.instance.jumpPressed && pointerId == GamePlayScreen.instance.jumpPointerId) {
            GamePlayScreen.instance.jumpPressed = false;
        } else if (GamePlayScreen.instance.slidePressed && pointerId == GamePlayScreen.instance.slidePointerId) {
            GamePlayScreen.instance.slidePressed = false;
        }

    }

    /**
     * Returns every flag and counter to its resting value and respawns through initPosition;
     * counters go to -1 so no trip, trap or stumble is pending.
     */
    public void reset() {
        stunned = false;
        waiting = false;
        touchReleased = true;
        slipping = false;
        pendingDrop = false;
        grabbingLedge = false;
        landing = false;
        hangingOnEdge = false;
        slideCovered = false;
        rideTimer = -1;
        stunTimer = -1;
        waitTimer = -1;
        jumpCounter = -1;
        animCounter = -1;
        trapCounter = -1;
        stepCounter = -1;
        tileEventState = 0;
        climbEventState = 0;
        hangFrameCounter = 0;
        climbFrameCounter = -1;
        hangEventState = -1;
        initPosition();
        // Set after initPosition so the respawned player starts falling at the normal gravity cap.
        secondaryLayer.y = 10.0F;
        climbingTile = null;
        climbingObject = null;
    }

}

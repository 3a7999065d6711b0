/*
 * Drives a boat entity built on the Player base. It holds its lane and creeps forward while the
 * way ahead is clear, is pushed back by the scroll when a tile or the player blocks it, and can
 * step between topLaneY and upperLaneY. update branches on GamePlayScreen.state: 202 is the
 * run-in, 206 the exit to the right, and any other value normal play. A PlayerSensor kept in
 * sprite supplies the bounds used for the tile probes and is updated and drawn with it. keyPressed
 * receives animation ids and switches between the fast and slow paddle loops, and onEvent starts
 * and stops two sounds.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpineActor;

final class Duck
        extends Player {
    /**
     * When true, update probes for tiles above or below the sensor and steps the entity between
     * the two lanes.
     */
    boolean hitWall;
    boolean duckComplete;
    /**
     * Set by collidesWith on contact with a state-1001 entity and cleared at the end of each
     * normal update, so a contact blocks forward motion for one frame.
     */
    boolean hitPlayer;
    /**
     * Vertical step per frame during a lane change, 20% of speedScale; for example, a speedScale
     * of 10 gives 2 units.
     */
    float moveStep = 20.0f * PlayerAnimations.speedScale / 100.0f;
    /**
     * Both timers start at -1, so the first clear frame raises them to 0.
     */
    int fallTimer = -1;
    int jumpTimer = -1;
    boolean paddling = true;
    /**
     * Forward creep is capped at 60% of the screen width; for example, 480 on an 800-wide screen.
     */
    float maxX;
    /**
     * The height of the first bounds, used as the probe depth in initPosition.
     */
    float groundOffset;
    GameScreen sprite;
    /**
     * 101 raises y by moveStep each frame and 102 lowers it during a lane change; 103, set when a
     * tile is found, matches neither, so vertical movement stops.
     */
    public int state4;

    public Duck(EntityManager entityManager) {
        super(entityManager);
        this.animation.setAnimation(PlayerAnimations.boatFast3Anim, false, 1);
        // Two updates advance the newly set animation before the bounds are read from it.
        this.animation.update();
        this.animation.update();
        this.bounds.setFromActor(this, width, height);
        width = 0;
        height = 0;
        this.maxX = GameManager.screenWidth * 60 / 100;
        this.groundOffset = this.bounds.height();
        this.sprite = new PlayerSensor(this);
        this.state4 = 102;
        primaryLayer.y = RiverBackground.upperLaneY;
    }

    private void initPosition() {
        Point3[] points = new Point3[]{
                new Point3(this.primaryLayer.x, this.bounds.bottom), new Point3(this.primaryLayer.x, this.bounds.bottom - this.groundOffset)};
        // Probes downward from the bottom edge: first at centre x to the full groundOffset depth,
        // then at the right and left edges to half that depth. Only when all three probes miss
        // does it play the get-up animation.
        TileCell tileCell = EntityManager.findTileAtAny(findInterpolatedPath(points[0], points[1]));
        if (tileCell == null) {
            points = new Point3[]{
                    new Point3(this.bounds.right, this.bounds.bottom), new Point3(this.bounds.right, this.bounds.bottom - this.groundOffset / 2.0f)};
            tileCell = EntityManager.findTileAtAny(findInterpolatedPath(points[0], points[1]));
            if (tileCell == null) {
                points = new Point3[]{new Point3(this.bounds.left, this.bounds.bottom), new Point3(this.bounds.left, this.bounds.bottom - this.groundOffset / 2.0f)};
                tileCell = EntityManager.findTileAtAny(findInterpolatedPath(points[0], points[1]));
            }
        }
        if (tileCell == null) {
            this.animation.setAnimation(PlayerAnimations.boatDuckGetUpAnim, false, 1);
        }
    }

    /**
     * While paddling the fast loop replays; else the slow loop plays and jumpTimer is zeroed so
     * forward creep waits again.
     */
    private void checkWallSpace() {
        if (this.paddling) {
            this.animation.setAnimation(PlayerAnimations.boatFast3Anim, true, 1);
            this.animation.update();
            this.animation.update();
        } else {
            this.animation.setAnimation(PlayerAnimations.boatSlow3Anim, true, 1);
            this.animation.update();
            this.animation.update();
            this.jumpTimer = 0;
        }
    }

    /**
     * Advances the animation one step and rebuilds the bounds; each update branch calls it once.
     */
    private void checkGroundAhead() {
        this.animation.update();
        this.bounds.setFromActor(this, width, height);
    }

    @Override
    public final void update(float f) {
        // In state 202 the entity runs in at half fastSpeed until it passes playerMaxX,
        // which switches the game to 203 and sets the scroll rate.
        if (GamePlayScreen.state == 202) {
            primaryLayer.x += PlayerAnimations.fastSpeed / 2.0f;
            if (primaryLayer.x >= GamePlayScreen.instance.playerMaxX) {
                GamePlayScreen.state = 203;
                GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.fastSpeed;
            }
            this.sprite.update(f);
            this.checkGroundAhead();
        } else if (GamePlayScreen.state == 206) {
            // In state 206 it moves right at 60% of speedScale and, once it is two animation
            // widths past the right screen edge, asks for the level result; the scroll rate is
            // held at zero meanwhile.
            primaryLayer.x += PlayerAnimations.speedScale * 60.0f / 100.0f;
            if (primaryLayer.x - this.animation.getWidth() * 2 > GameManager.screenWidth) {
                GamePlayScreen.instance.showLevelResult();
            }
            GamePlayScreen.instance.survivalScoreRate = 0.0f;
            this.sprite.update(f);
            this.checkGroundAhead();
        } else {
            TileCell cell = null;
            // Lane change: in state 102 it probes one moveStep past the sensor's bottom, otherwise
            // past its top, at the centre and 10% in from each side.
            if (hitWall) {
                if (state4 == 102) {
                    cell = EntityManager.findTileAtAny(new Point3[]{
                            new Point3(this.sprite.primaryLayer.x, this.sprite.bounds.bottom - Math.abs(this.moveStep))});
                    if (cell == null) {
                        cell = EntityManager.findTileAtAny(new Point3[]{
                                new Point3(this.sprite.bounds.right - this.sprite.bounds.width() * 10.0f / 100.0f, this.sprite.bounds.bottom - Math.abs(this.moveStep))});
                        if (cell == null) {
                            cell = EntityManager.findTileAtAny(new Point3[]{
                                    new Point3(this.sprite.bounds.left + this.sprite.bounds.width() * 10.0f / 100.0f, this.sprite.bounds.bottom - Math.abs(this.moveStep))});
                        }
                    }
                } else {
                    cell = EntityManager.findTileAtAny(new Point3[]{
                            new Point3(this.sprite.primaryLayer.x, this.sprite.bounds.top + this.moveStep)});
                    if (cell == null) {
                        cell = EntityManager.findTileAtAny(new Point3[]{
                                new Point3(this.sprite.bounds.right - this.sprite.bounds.width() * 10.0f / 100.0f, this.sprite.bounds.top + this.moveStep)});
                        if (cell == null) {
                            cell = EntityManager.findTileAtAny(new Point3[]{
                                    new Point3(this.sprite.bounds.left + this.sprite.bounds.width() * 10.0f / 100.0f, this.sprite.bounds.top + this.moveStep)});
                        }
                    }
                }
                // A tile in the way sets state4 to 103, which stops the stepping below.
                if (cell != null || cell != null) {
                    hitWall = false;
                    state4 = 103;
                }
                // Steps until the far lane line is passed, then reverses; for example, in 102 y
                // drops by moveStep each frame until it is below topLaneY, and then 101 takes it
                // back up.
                if (state4 == 101) {
                    primaryLayer.y += this.moveStep;
                    if (primaryLayer.y > RiverBackground.upperLaneY) {
                        hitWall = false;
                        state4 = 102;
                    }
                } else if (state4 == 102) {
                    primaryLayer.y -= this.moveStep;
                    if (primaryLayer.y < RiverBackground.topLaneY) {
                        hitWall = false;
                        state4 = 101;
                    }
                }
            }
            // Once the duck animation has completed, the ground probe runs again on every frame
            // while that animation is current.
            if (this.duckComplete && this.animation.frameIndex == PlayerAnimations.boatDuck2Anim) {
                this.initPosition();
            }
            // Probes forward from the sensor's right edge at middle, bottom and top heights, each
            // over a segment as long as one frame's scroll.
            cell = EntityManager.findTileAtAny(new Point3[]{new Point3(this.sprite.bounds.right, this.sprite.primaryLayer.y), new Point3(this.sprite.bounds.right + GamePlayScreen.instance.survivalScoreRate, this.sprite.primaryLayer.y)});
            if (cell == null) {
                cell = EntityManager.findTileAtAny(new Point3[]{new Point3(this.sprite.bounds.right, this.sprite.bounds.bottom), new Point3(this.sprite.bounds.right + GamePlayScreen.instance.survivalScoreRate, this.sprite.bounds.bottom)});
                if (cell == null) {
                    cell = EntityManager.findTileAtAny(new Point3[]{new Point3(this.sprite.bounds.right, this.sprite.bounds.top), new Point3(this.sprite.bounds.right + GamePlayScreen.instance.survivalScoreRate, this.sprite.bounds.top)});
                }
            }
            // When blocked, it moves back by the scroll rate, matching the leftward motion of the
            // other scrolling entities.
            if (cell != null || hitPlayer) {
                primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
            } else {
                // fallTimer counts clear frames. For the first 18 it paddles and creeps
                // forward, but only after jumpTimer passes 25. After that it drifts back one unit
                // per frame.
                this.fallTimer = this.fallTimer + 1;
                if (this.fallTimer < 18) {
                    this.jumpTimer = this.jumpTimer + 1;
                    if (this.jumpTimer > 25) {
                        primaryLayer.x += 1.0f;
                        if (primaryLayer.x > this.maxX) {
                            primaryLayer.x = this.maxX;
                        }
                    }
                    this.paddling = true;
                } else {
                    primaryLayer.x -= 1.0f;
                    this.paddling = false;
                }
            }
            // hitPlayer is cleared after use, so collidesWith must set it again on each frame for
            // the block to continue.
            this.hitPlayer = false;
            this.checkGroundAhead();
            this.sprite.update(f);
        }
    }

    @Override
    public final void keyPressed(int n) {
        // Either paddle loop or the get-up id restarts a loop through checkWallSpace;
        // boatDuck2Anim runs the ground probe and sets duckComplete so that update keeps probing.
        if (n == PlayerAnimations.boatFast3Anim || n == PlayerAnimations.boatSlow3Anim) {
            this.checkWallSpace();
        } else if (n == PlayerAnimations.boatDuck2Anim) {
            Log.info("duck complete ");
            this.initPosition();
            this.duckComplete = true;
        } else if (n == PlayerAnimations.boatDuckGetUpAnim) {
            this.checkWallSpace();
        }
    }

    @Override
    public final void onEvent(int framesEleIndex, String tagname) {
        // Acts only while a paddle loop is current: event indices 1 and 3 start the two sounds if
        // they are not already playing, and 2 and 4 stop them, so repeated events do not restart a
        // sound.
        if (this.animation.frameIndex == PlayerAnimations.boatSlow3Anim || this.animation.frameIndex == PlayerAnimations.boatFast3Anim) {
            if (framesEleIndex == 1) {
                if (!SoundManager.isPlaying(PlayerAnimations.eventKey520)) {
                    SoundManager.play(PlayerAnimations.eventKey520);
                }
            } else if (framesEleIndex == 2) {
                if (SoundManager.isPlaying(PlayerAnimations.eventKey520)) {
                    SoundManager.stop(PlayerAnimations.eventKey520);
                }
            } else if (framesEleIndex == 3) {
                if (!SoundManager.isPlaying(PlayerAnimations.eventKey519)) {
                    SoundManager.play(PlayerAnimations.eventKey519);
                }
            } else if (framesEleIndex == 4 && SoundManager.isPlaying(PlayerAnimations.eventKey519)) {
                SoundManager.stop(PlayerAnimations.eventKey519);
            }
        }
    }

    @Override
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        SpineActor.draw(polygonSpriteBatch, animation.skeleton.skeleton);
        this.sprite.draw(polygonSpriteBatch);
    }

    @Override
    public final boolean collidesWith(GameScreen gameScreen) {
        // Never reports a collision; it only records contact with a state-1001 entity in
        // hitPlayer.
        if (gameScreen.state == 1001) {
            this.hitPlayer = true;
        }
        return false;
    }

    @Override
    public final void drawShadow(PolygonSpriteBatch polygonSpriteBatch) {
        // The shadow is drawn at the base class drawPosition, cut to whole pixels.
        Bitmap2.draw(polygonSpriteBatch, GameAssets.shadowImage, (int) super.drawPosition.x, (int) super.drawPosition.y);
    }

    @Override
    public final void reset() {
        this.animation.setAnimation(PlayerAnimations.boatFast3Anim, false, 1);
        primaryLayer.x = 0.0f;
        // A result of 0 puts it on topLaneY with state4 101; any other value puts it on upperLaneY
        // with 102.
        int n = PlatformService.randomInt(2);
        if (n == 0) {
            this.state4 = 101;
            primaryLayer.y = RiverBackground.topLaneY;
        } else {
            this.state4 = 102;
            primaryLayer.y = RiverBackground.upperLaneY;
        }
        this.paddling = true;
        this.hitWall = false;
        this.duckComplete = false;
        this.hitPlayer = false;
        // The timers go back to -1, so the clear-path sequence starts over.
        this.fallTimer = -1;
        this.jumpTimer = -1;
    }
}

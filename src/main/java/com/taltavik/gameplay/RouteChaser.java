/*
 * Moves a chaser that pursues the player either freely along the ground or node by node along
 * GamePlayScreen.objects. It switches to clip 8 and stops once it draws level with the player.
 * routePos holds world coordinates. Each normal update picks a speed, moves routePos toward the
 * current node or straight ahead, then derives the screen position primaryLayer by subtracting the
 * world scroll; in game state 202 the screen x drives routePos instead. The current node's type
 * chooses the animation clip, and the chaser's progress-bar marker is scaled against the player's.
 * Static fields are shared by every chaser, and resetStatics clears most of them.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;

public class RouteChaser extends GameScreen {
    /**
     * While true the chaser is held in clip 3 with no speed; tickPauseTimer clears it.
     */
    public static boolean paused;
    /**
     * Counts setup calls since the last resetStatics.
     */
    public static int spawnCount;
    public static int frameCounter;
    public static int hitCount;
    /**
     * Set by setup from PlayerAnimations.speedScale and shared by all chasers, so the latest setup
     * applies to every one.
     */
    static float speedBase;
    static float speedMax;
    /**
     * The largest world x any chaser has reached. It starts at -1000, so ordinary positions raise
     * it.
     */
    public static float furthestX;
    /**
     * True while following route nodes, false while running freely.
     */
    private boolean onRoute;
    private int stuckFrames;
    /**
     * Set on the first free-running frame and cleared for good once the chaser goes off the left
     * edge, since speedInitialized keeps it from being set again.
     */
    private boolean accelerating;
    private boolean speedInitialized;
    /**
     * The screen x that free running may not fall behind. Its absolute value is also added to both
     * spans of the progress marker.
     */
    int routeOffset;
    public int routeIndex;
    public Point3 parallaxPos;
    Animator pausedAnim;
    public Animator hitAnim;
    public Animator shadowAnim;
    /**
     * Held in world coordinates; primaryLayer is this minus the world scroll.
     */
    public Point3 routePos;
    public boolean showIcon;
    float minScale;
    float speed;
    int updateTicks;

    static {
        furthestX = -1000.0F;
    }

    /**
     * Leaves speedBase and speedMax alone, because setup recomputes them.
     */
    public static void resetStatics() {
        paused = false;
        spawnCount = 0;
        hitCount = 0;
        frameCounter = 0;
        furthestX = -1000.0F;
    }

    /**
     * Returns the first index whose node x is at or past routeX. With nodes at x 0, 100 and 200,
     * routeX 150 gives 2 and 100 gives 1; anything past 200, or an empty array, gives -1. Callers
     * index with the result and the one before it, so 0 or -1 make those lookups throw.
     */
    public static int findRouteIndex(float routeX) {
        for(int i = 0; i < GamePlayScreen.objects.length; i++) {
            if (routeX <= GamePlayScreen.objects[i].position.x) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Nothing here resets frameCounter. Once it passes 250, every later call clears paused
     * straight away and stops the pause sound, until resetStatics zeros it.
     */
    public static void tickPauseTimer() {
        ++frameCounter;
        if ((double)frameCounter > 250.0D) {
            paused = false;
            if (SoundManager.isPlaying(PlayerAnimations.eventKey528)) {
                SoundManager.stop(PlayerAnimations.eventKey528);
            }
        }

    }

    @Override
    public final void update(float ticks) {
        // Any exception ends this frame's update silently and keeps whatever fields were already
        // changed.
        try {
            // In state 202 the flow is reversed: screen x advances by speedScale while the player
            // is more than a tile ahead, and routePos and routeIndex are derived from it.
            if (GamePlayScreen.state == 202) {
                if (GamePlayScreen.player.primaryLayer.x - (float)TileMap.tileSize > this.primaryLayer.x) {
                    this.primaryLayer.x += PlayerAnimations.speedScale;
                }

                this.routePos.x = this.primaryLayer.x + GamePlayScreen.world.scrollX;
                this.routeIndex = findRouteIndex(this.routePos.x);
                this.animation.update();
            } else {
                ++this.updateTicks;

                try {
                    // A speed is chosen only while not paused and either behind the player or
                    // mid-jump in clip 6; otherwise it is 0, though later steps can override that.
                    if (!paused && (!(this.primaryLayer.x >= GamePlayScreen.player.primaryLayer.x) || this.animation.frameIndex == 6)) {
                        // Free running applies only while the player is on the ground, in none of
                        // these climbing, hanging, crawling, trapped, swinging or burning states,
                        // and state is not 206. Any of those moves the chaser onto the route.
                        if (!GamePlayScreen.player.isInAirState() && !GamePlayScreen.player.isStopped() && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.climbedAnim && !GamePlayScreen.player.isHanging() && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.hangingClimbedAnim && !GamePlayScreen.player.isCrawling() && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.trappedAnim && GamePlayScreen.state != 206 && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.vainAttachedAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.vainLeaveAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.onFireAnim) {
                            // Falling behind routeOffset on screen snaps the chaser back to that
                            // offset and takes it off the route.
                            if (this.routePos.x - GamePlayScreen.world.scrollX < (float)this.routeOffset) {
                                this.onRoute = false;
                                this.routePos.x = GamePlayScreen.world.scrollX + (float)this.routeOffset;
                            } else {
                                if (!this.speedInitialized) {
                                    // The first free-running frame starts above speedMax by
                                    // PlatformService.randomFloat().
                                    this.speed = speedMax + PlatformService.randomFloat();
                                    this.speedInitialized = true;
                                    this.accelerating = true;
                                }

                                float current;
                                if (this.accelerating) {
                                    current = this.speed;
                                    // Speed decays by 0.05 per frame to a floor of 6, which takes
                                    // about 60 frames from 9. A speed already below 6 is lifted to
                                    // 6 in one step, e.g. 5.5 becomes 6.
                                    if (current != 6.0F) {
                                        current -= 0.05F;
                                        if (!(current > 6.0F)) {
                                            current = 6.0F;
                                        }

                                        this.speed = current;
                                    }
                                } else {
                                    this.speed = speedMax;
                                }
                            }
                        } else {
                            // Entering the route snaps routePos onto the node before the first one
                            // at or past it. A result of 0 therefore throws, and the catch below
                            // logs it.
                            if (!this.onRoute) {
                                this.onRoute = true;
                                this.routeIndex = findRouteIndex(this.routePos.x);
                                this.routePos.x = GamePlayScreen.objects[this.routeIndex - 1].position.x;
                                this.routePos.y = GamePlayScreen.objects[this.routeIndex - 1].position.y;
                            }

                            this.speed = speedBase;
                            // Speed follows the node just passed: 40% of speedMax after types 22
                            // and 23, and speedBase otherwise (type 19 multiplies it by 100/100).
                            // With speedScale 10, speedBase is 6.3, speedMax 9.45 and 40% of it
                            // 3.78.
                            if (GamePlayScreen.objects[this.routeIndex - 1].type == 22 || GamePlayScreen.objects[this.routeIndex - 1].type == 23) {
                                this.speed = speedMax * 40.0F / 100.0F;
                            } else if (GamePlayScreen.objects[this.routeIndex - 1].type == 19) {
                                this.speed = speedBase * 100.0F / 100.0F;
                            }
                        }
                    } else {
                        this.speed = 0.0F;
                    }

                    // Runs after both branches, so heading for a type 18 node sets 120% of
                    // speedMax even when speed was just set to 0.
                    if (GamePlayScreen.objects[this.routeIndex].type == 18) {
                        this.speed = speedMax + speedMax * 20.0F / 100.0F;
                    }
                } catch (Exception e) {
                    Log.info("routeIndex zero ( ---Error-----) " + this.routeIndex);
                }

                // While the player is running or jumping, the chaser matches the player's scroll
                // speed for the first 50 frames, then uses 110% of speedBase unless it is still
                // accelerating.
                if (!paused && (GamePlayScreen.player.isRunning() || GamePlayScreen.player.isJumping())) {
                    // Sits outside the try above, so the speed set here overrides any chosen
                    // there, including 0. stuckFrames drops to 0 on any frame that is paused or
                    // where the player is neither running nor jumping.
                    ++this.stuckFrames;
                    if (this.stuckFrames < 50) {
                        this.speed = PlayerAnimations.speedScale;
                    } else if (!this.accelerating) {
                        this.speed = 110.0F * speedBase / 100.0F;
                    }
                } else {
                    this.stuckFrames = 0;
                }

                Vector22 direction;
                if (this.onRoute) {
                    if (GamePlayScreen.objects[this.routeIndex].type == 22) {
                        // Type 22 aims two tiles past the node less a quarter of the animation
                        // width, and type 23 one tile past it; other types aim at the node itself.
                        direction = Vector22.subtract(new Vector22(GamePlayScreen.objects[this.routeIndex].position.x + (float)(TileMap.tileSize * 2) - (float)(this.animation.getWidth() * 25 / 100), GamePlayScreen.objects[this.routeIndex].position.y), new Vector22(this.routePos.x, this.routePos.y));
                    } else if (GamePlayScreen.objects[this.routeIndex].type == 23) {
                        direction = Vector22.subtract(new Vector22(GamePlayScreen.objects[this.routeIndex].position.x + (float)(TileMap.tileSize * 1) - (float)(this.animation.getWidth() * 0 / 2), GamePlayScreen.objects[this.routeIndex].position.y), new Vector22(this.routePos.x, this.routePos.y));
                    } else {
                        direction = Vector22.subtract(new Vector22(GamePlayScreen.objects[this.routeIndex].position.x, GamePlayScreen.objects[this.routeIndex].position.y), new Vector22(this.routePos.x, this.routePos.y));
                    }

                    // The zero check keeps the division defined. At zero distance, direction stays
                    // (0,0) and the chaser does not move.
                    float distance = direction.length();
                    if (distance != 0.0F) {
                        direction.x /= distance;
                        direction.y /= distance;
                    }

                    this.routePos.x += direction.x * this.speed;
                    Point3 pos = this.routePos;
                    pos.y += direction.y * this.speed;
                    // distance is measured before this frame's step. From (90,50) toward (100,50)
                    // at speed 3, distance 10 moves it to 93, and the next frame's distance of 7
                    // advances routeIndex. Advancing also needs the chaser behind the player or
                    // survivalScoreRate above 0.
                    if (distance < 10.0F && (this.primaryLayer.x < GamePlayScreen.player.primaryLayer.x || GamePlayScreen.instance.survivalScoreRate > 0.0F)) {
                        ++this.routeIndex;
                    }
                } else if (this.accelerating) {
                    // Off the route, only an accelerating chaser moves, and only along x.
                    this.routePos.x += this.speed;
                }

                // accelerating is never set again for this chaser, since speedInitialized stays
                // true.
                if (this.primaryLayer.x < 0.0F) {
                    this.accelerating = false;
                }

                float edge;
                if (!paused) {
                    // Clips change only when the current one differs, so they are not restarted
                    // every frame. Ground clips clear chaserAirborne, and clips 6 and 7 set it.
                    switch(GamePlayScreen.objects[this.routeIndex].type) {
                    case 17:
                    case 24:
                        // Each ground case saves the old bounds' top edge (bottom for types 20 and
                        // 21), refreshes the bounds for the new clip, and sets y from that edge
                        // and the new height.
                        if (this.animation.frameIndex != 0) {
                            edge = this.bounds.top;
                            this.animation.setAnimation(0, false, -1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            this.primaryLayer.y = edge - this.bounds.height() / 2.0F + GamePlayScreen.world.scrollY;
                            GamePlayScreen.instance.chaserAirborne = false;
                        }
                        break;
                    case 18:
                        if (this.animation.frameIndex != 1) {
                            edge = this.bounds.top;
                            this.animation.setAnimation(1, true, 1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            this.primaryLayer.y = edge - this.bounds.height() / 2.0F + GamePlayScreen.world.scrollY;
                            GamePlayScreen.instance.chaserAirborne = false;
                        }
                        break;
                    case 19:
                        if (this.animation.frameIndex != 2) {
                            edge = this.bounds.top;
                            this.animation.setAnimation(2, false, -1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            this.primaryLayer.y = edge - this.bounds.height() / 2.0F + GamePlayScreen.world.scrollY;
                            GamePlayScreen.instance.chaserAirborne = false;
                        }
                        break;
                    case 20:
                        if (this.animation.frameIndex != 4) {
                            edge = this.bounds.bottom;
                            this.animation.setAnimation(4, false, -1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            this.primaryLayer.y = edge - this.bounds.height() / 2.0F + GamePlayScreen.world.scrollY;
                            GamePlayScreen.instance.chaserAirborne = false;
                        }
                        break;
                    case 21:
                        if (this.animation.frameIndex != 5) {
                            edge = this.bounds.bottom;
                            this.animation.setAnimation(5, false, 1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            this.primaryLayer.y = edge + this.bounds.height() / 2.0F + GamePlayScreen.world.scrollY;
                            GamePlayScreen.instance.chaserAirborne = false;
                        }
                        break;
                    case 22:
                        // Clip 6 waits until the jump point, two tiles past the node, is less than
                        // 70% of a tile ahead of the chaser's world x.
                        if (this.animation.frameIndex != 6 && GamePlayScreen.objects[this.routeIndex].position.x + (float)(TileMap.tileSize * 2) - (this.primaryLayer.x + GamePlayScreen.world.scrollX) < (float)(TileMap.tileSize * 70 / 100)) {
                            this.animation.setAnimation(6, false, -1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            GamePlayScreen.instance.chaserAirborne = true;
                        }
                        break;
                    case 23:
                        if (this.animation.frameIndex != 7) {
                            this.animation.setAnimation(7, false, 1);
                            this.bounds.setFromActor(this, this.width, this.height);
                            GamePlayScreen.instance.chaserAirborne = true;
                        }
                    }
                }

                // Converts routePos back to screen coordinates for drawing and for the comparisons
                // below.
                this.primaryLayer.x = this.routePos.x - GamePlayScreen.world.scrollX;
                this.primaryLayer.y = this.routePos.y - GamePlayScreen.world.scrollY;
                // The clip advances only while the chaser is behind the player or
                // survivalScoreRate is above 0.
                if (this.primaryLayer.x < GamePlayScreen.player.primaryLayer.x || GamePlayScreen.instance.survivalScoreRate > 0.0F) {
                    this.animation.update();
                }

                // Reaching the player in clip 0 switches to clip 8 and zeroes speed. Clip 8 then
                // keeps animating every frame, whatever the check above decides.
                if (this.primaryLayer.x >= GamePlayScreen.player.primaryLayer.x && this.animation.frameIndex == 0) {
                    this.animation.setAnimation(8, false, -1);
                    this.speed = 0.0F;
                }

                if (this.animation.frameIndex == 8) {
                    this.animation.update();
                }

                this.bounds.setFromActor(this, this.width, this.height);
                // furthestX is shared, so it keeps the largest world x over all chasers.
                if (this.primaryLayer.x + GamePlayScreen.world.scrollX > furthestX) {
                    furthestX = this.primaryLayer.x + GamePlayScreen.world.scrollX;
                }

                // place the chaser's marker on the progress bar relative to the player's
                float playerSpan = GamePlayScreen.player.primaryLayer.x + (float)Math.abs(this.routeOffset);
                float chaserSpan = (float)Math.abs(this.routeOffset) + this.primaryLayer.x;
                // Example: routeOffset -150, player x 350, chaser x 100 and screen width 1000 give
                // 400 * 250 / 500 = 200. The result is truncated to int, then clamped between
                // minScale * tileSize and the player's drawn x.
                this.parallaxPos.x = (int)(chaserSpan * (float)(GameManager.screenWidth * 40 / 100) / playerSpan);
                if (this.parallaxPos.x < this.minScale * (float)TileMap.tileSize) {
                    this.parallaxPos.x = this.minScale * (float)TileMap.tileSize;
                } else if (this.parallaxPos.x > GamePlayScreen.player.drawPosition.x) {
                    this.parallaxPos.x = GamePlayScreen.player.drawPosition.x;
                }

                // A pause forces clip 3 and runs the overlay animations; the clip switch above is
                // skipped while paused.
                if (paused) {
                    this.hitAnim.update();
                    this.pausedAnim.update();
                    if (this.animation.frameIndex != 3) {
                        this.animation.setAnimation(3, false, -1);
                    }
                }

                this.shadowAnim.update();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public final void keyPressed(int keyCode) {
        // Key code 7 puts the chaser back in clip 0.
        if (keyCode == 7) {
            this.animation.setAnimation(0, false, -1);
        }

    }

    /**
     * speedBase is 63% of speedScale and speedMax is 150% of that, e.g. 6.3 and 9.45 for a
     * speedScale of 10. Both are static, so this call changes them for every chaser.
     */
    public final void setup(int posX, int characterId, int routeOffset, float minScale) {
        speedBase = 63.0F * PlayerAnimations.speedScale / 100.0F;
        speedMax = 150.0F * speedBase / 100.0F;
        ++spawnCount;
        this.state = characterId;
        this.routeIndex = 0;
        this.routeOffset = routeOffset;
        this.parallaxPos = new Point3(0.0F, (float)(GamePlayScreen.instance.hudOrigin.y + GameAssets.progressBarBitmap.getHeight() / 2 - GameAssets.progressMarkerBitmap.getHeight() / 2));
        this.animation = new FrameAnimation(this);
        // Ids 100 and 101 each apply the same nine kinds of frame set with their own art; any
        // other id applies none.
        if (characterId == 100) {
            this.animation.applyFrames(GameAssets.chaserOneRunFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneSprintFrames, 300);
            this.animation.applyFrames(GameAssets.chaserOneSlideFrames, 500);
            this.animation.applyFrames(GameAssets.chaserOneStunnedFrames, 200);
            this.animation.applyFrames(GameAssets.chaserOneClimbFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneDropFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneJumpFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneLeapFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneCatchFrames, 200);
        } else if (characterId == 101) {
            this.animation.applyFrames(GameAssets.chaserTwoRunFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoSprintFrames, 300);
            this.animation.applyFrames(GameAssets.chaserTwoSlideFrames, 500);
            this.animation.applyFrames(GameAssets.chaserTwoStunnedFrames, 200);
            this.animation.applyFrames(GameAssets.chaserTwoClimbFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoDropFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoJumpFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoLeapFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoCatchFrames, 200);
        }

        this.shadowAnim = new FrameAnimation(null);
        this.shadowAnim.applyFrames(GameAssets.shadowFrames, 500);
        this.primaryLayer = new Point3();
        this.primaryLayer.x = (float)posX;
        // Starts on the spawn row: spawnPoint.y converted to screen space, one tile down, then
        // raised by half the animation height. routePos is the same point in world coordinates.
        this.primaryLayer.y = GamePlayScreen.instance.spawnPoint.y - GamePlayScreen.world.scrollY + TileMap.tileSize - this.animation.getHeight() / 2;
        this.routePos = new Point3(this.primaryLayer.x + GamePlayScreen.world.scrollX, this.primaryLayer.y + GamePlayScreen.world.scrollY);
        // These 80 by 35 sizes are what setFromActor uses each time update refreshes the bounds.
        this.width = 80;
        this.height = 35;
        this.bounds = new Rect(this, this.width, this.height);
        this.pausedAnim = new FrameAnimation(null);
        this.pausedAnim.applyFrames(GameAssets.pausedFrames, 300);
        this.hitAnim = new FrameAnimation(null);
        this.hitAnim.applyFrames(GameAssets.hitFrames, 300);
        this.showIcon = false;
        this.minScale = minScale;
        // The marker starts at the lower clamp used in update.
        this.parallaxPos.x = (float)TileMap.tileSize * minScale;
    }

    @Override
    public final void onEvent(int eventId, String param) {
    }

    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {
        // The pause overlay is drawn at a y of minus one tile, lined up with the sprite's left
        // edge.
        if (paused) {
            Bitmap2.draw(spriteBatch, this.pausedAnim.frames[this.pausedAnim.frameIndex][this.pausedAnim.columnIndex], (int)this.primaryLayer.x - this.animation.getWidth() / 2, -TileMap.tileSize);
        }

        // frames is indexed by clip number, then column. Each clip has its own vertical offset and
        // icon placement, and clip 4's icon is drawn turned 90 degrees.
        if (this.animation.frameIndex == 2) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() * 15 / 100));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x + (float)(GameAssets.chaserIcon.getWidth() * 70 / 100), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() * 15 / 100));
            }
        } else if (this.animation.frameIndex == 4) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y - (float)(this.animation.getHeight() * 30 / 100));
            if (this.showIcon) {
                Bitmap2.drawScaled(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x - (float)(GameAssets.chaserIcon.getWidth() * 170 / 100), this.primaryLayer.y + (float)(this.animation.getHeight() * 60 / 100), 0.0F, 0.0F, 90.0F, 1.0F, 1.0F);
            }
        } else if (this.animation.frameIndex == 0) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x, this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            }
        } else if (this.animation.frameIndex == 1) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x - (float)GameAssets.chaserIcon.getWidth(), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2) + (float)(GameAssets.chaserIcon.getHeight() / 2));
            }
        } else if (this.animation.frameIndex == 5) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x + (float)(GameAssets.chaserIcon.getWidth() * 30 / 100), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2) + (float)(this.animation.getHeight() * 10 / 100));
            }
        } else if (this.animation.frameIndex == 6) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x - (float)GameAssets.chaserIcon.getWidth(), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2) + (float)(GameAssets.chaserIcon.getHeight() / 2));
            }
        } else if (this.animation.frameIndex == 7) {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            if (this.showIcon) {
                Bitmap2.draw(spriteBatch, GameAssets.chaserIcon, this.primaryLayer.x, this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
            }
        } else {
            Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y + (float)(TileMap.tileSize * 17 / 100) - (float)(this.animation.getHeight() / 2));
        }

    }

    @Override
    public final boolean collidesWith(GameScreen obj) {
        // Acts only in game state 203 while not paused. Mode 708 restarts the level; otherwise a
        // revive is offered if allowed, else the caught screen is shown. The effect comes from
        // these calls, since the method always returns false.
        if (GamePlayScreen.state == 203 && !paused) {
            if (GamePlayScreen.modeId == 708) {
                GamePlayScreen.instance.restartLevel();
            } else if (GamePlayScreen.instance.canRevive()) {
                GamePlayScreen.instance.triggerSaveMe();
            } else {
                GamePlayScreen.instance.showCaughtScreen();
            }
        }

        return false;
    }

    public RouteChaser() {
        // Speed starts at 2 until update assigns one.
        this.speed = 2.0F;
        this.updateTicks = 0;
    }
}

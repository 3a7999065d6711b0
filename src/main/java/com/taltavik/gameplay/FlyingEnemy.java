/*
 * Runs a bird-like enemy that hangs from an anchor chain until the player touches it and then
 * passes a point near the left edge. From then on it switches among several behaviours held in
 * state9. Behaviour 101 waits, and 102 steers toward the player. Behaviour 103 flies left off
 * screen, and 104 pauses after striking the player, then flies off. update changes behaviour
 * first, then picks a speed for the current behaviour and moves. In behaviours 102 and 104 it
 * moves through moveAlongDirection. collidesWith only flips flags or enters 104. spawn must run
 * first, since it creates the animation, bounds and startPoint used by update and draw.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;

public class FlyingEnemy extends GameScreen
{
    /**
     * Current behaviour; spawn sets 105, and every later change goes through setState.
     */
    int state9 = 0;

    /**
     * This property holds the wander ticks.
     */
    int wanderTicks = 0;

    /**
     * Set by collidesWith while the bird is still in 105; update then waits for it to pass
     * triggerX.
     */
    public boolean triggered;

    /**
     * This property holds the walk ticks.
     */
    int walkTicks = 0;

    /**
     * This property holds the pause ticks.
     */
    int pauseTicks = 0;

    /**
     * This property holds the stage.
     */
    int stage;

    /**
     * This property holds the movement speed.
     */
    float speed;

    /**
     * This property holds the start point.
     */
    Point3 startPoint;

    /**
     * This property holds the speed scale.
     */
    float speedScale = 1.0f;

    /**
     * This property holds the source point.
     */
    Vector22 sourcePoint;

    /**
     * This property holds the trigger X.
     */
    float triggerX;

    /**
     * This property holds the target point.
     */
    Vector22 targetPoint;

    /**
     * This constructor will be used to initialize the properties.
     */
    public FlyingEnemy()
    {
        // The animation and bounds are created in spawn, not here.
        this.state = 45;
        this.primaryLayer = new Point3();
        this.secondaryLayer = new Point3();
        this.sourcePoint = new Vector22();
        this.targetPoint = new Vector22();
    }

    /**
     * An internal helper function, will be used to move along the direction.
     */
    private void moveAlongDirection()
    {
        // Only stage 201, which spawn sets, refreshes the two points; with any other stage the
        // last stored points are reused.
        switch (stage)
        {
            case 201:
            {
                // During birdAttack2Anim the aim point is one bounds width beyond the player's
                // right edge and 35% of its height past its bottom; otherwise it is the player's
                // centre x at its bottom.
                if (GamePlayScreen.player.animation.frameIndex == PlayerAnimations.birdAttack2Anim)
                {
                    sourcePoint.x = GamePlayScreen.player.bounds.right + GamePlayScreen.player.bounds.width() + GamePlayScreen.world.scrollX;
                    sourcePoint.y = GamePlayScreen.player.bounds.bottom + GamePlayScreen.player.bounds.height() * 35.0f / 100.0f + GamePlayScreen.world.scrollY;
                }
                else
                {
                    sourcePoint.x = GamePlayScreen.player.primaryLayer.x + GamePlayScreen.world.scrollX;
                    sourcePoint.y = GamePlayScreen.player.bounds.bottom + GamePlayScreen.world.scrollY;
                }
                // Both points have the world scroll added, so their difference is the same as in
                // screen coordinates.
                targetPoint.x = primaryLayer.x + GamePlayScreen.world.scrollX;
                targetPoint.y = primaryLayer.y + GamePlayScreen.world.scrollY;
                break;
            }
            default:
            {
                break;
            }
        }
        // The difference points from the bird toward the player's aim point.
        Vector22 diff = Vector22.subtract(sourcePoint,targetPoint);
        float magnitude = diff.length();
        // Normalised to a unit vector unless the points coincide; then it stays zero and the bird
        // does not move, e.g. (30, 40) has length 50 and becomes (0.6, 0.8).
        if (magnitude != 0)
        {
            diff.x /= magnitude;
            diff.y /= magnitude;
        }
        // With adrenaline active the step is halved and its x component is negated, so the bird
        // follows vertically while moving the other way horizontally.
        if (GamePlayScreen.instance.adrenalineActive)
        {
            primaryLayer.x += -diff.x * speed / 2;
            primaryLayer.y += diff.y * speed / 2;
        }
        else
        {
            // Otherwise it moves speed pixels along the unit vector, e.g. (0.6, 0.8) at speed 4
            // moves (2.4, 3.2).
            primaryLayer.x += diff.x * speed;
            primaryLayer.y += diff.y * speed;
        }
    }

    private void setState(int shState)
    {
        // Entering 101, 102 or 104 restarts that behaviour's tick counter; 103 has none, and any
        // other value leaves state9 unchanged.
        switch (shState)
        {
            case 101:
            {
                wanderTicks = 0;
                state9 = shState;
                break;
            }
            case 102:
            {
                walkTicks = 0;
                state9 = shState;
                break;
            }
            case 103:
            {
                state9 = shState;
                break;
            }
            case 104:
            {
                pauseTicks = 0;
                state9 = shState;
                break;
            }
        }
    }

    /**
     * An internal helper function, will be used to get the boolean value whether the player is occupied or not.
     */
    private static boolean isPlayerOccupied()
    {
        // True when any of the listed player conditions holds: in the air, stopped, hanging or
        // crawling, or playing one of the listed animations.
        return GamePlayScreen.player.isInAirState() || GamePlayScreen.player.isStopped() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.climbedAnim || GamePlayScreen.player.isHanging() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.hangingClimbedAnim || GamePlayScreen.player.isCrawling() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.trappedAnim || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.vainAttachedAnim || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.vainLeaveAnim || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.onFireAnim;
    }

    @Override
    public final void update(float delta)
    {
        // The anchor point scrolls with the world in every behaviour, so the chain drawn from it
        // stays fixed in the level.
        startPoint.x -= GamePlayScreen.instance.survivalScoreRate;
        startPoint.y -= GamePlayScreen.world.scrollDeltaY;
        // While still hanging, the bird scrolls left with the world; after a touch, it starts
        // waiting once its x drops below triggerX, e.g. 40 on an 800 px screen.
        if (state9 == 105)
        {
            primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
            if (triggered && primaryLayer.x < triggerX)
            {
                animation.setAnimation(0,false,-1);
                setState(101);
                // The sound is started only if it is not already playing, so repeated triggers do
                // not stack it.
                if (!SoundManager.isPlaying(PlayerAnimations.eventKey529))
                {
                    SoundManager.play(PlayerAnimations.eventKey529);
                }
            }
        }
        else
        {
            // From 101 the bird goes to 102 when the player is occupied, or to 103 after more than
            // 218 wait ticks with a free player.
            if (state9 == 101)
            {
                /**
                 * This bird will stay in this state until a condition fulfill like if the player is on the rope or ledge.
                 */
                if (isPlayerOccupied())
                {
                    setState(102);
                }
                else
                {
                    if (!isPlayerOccupied() && wanderTicks > 218)
                    {
                        setState(103);
                    }
                }
            }
            else
            {
                if (state9 == 102)
                {
                    // && binds before ||, so global state 206 alone is enough to leave 102 for
                    // 103.
                    if (!isPlayerOccupied() && walkTicks > 218 || GamePlayScreen.state == 206)
                    {
                        setState(103);
                    }
                }
                else
                {
                    // Once in 103 the bird never changes behaviour again.
                    if (state9 == 103)
                    {
                        if (isPlayerOccupied())
                        {

                        }
                    }
                    else
                    {
                        if (state9 == 104)
                        {
                            // After more than 62 pause ticks the bird leaves only when the
                            // player's animCounter is -1.
                            if (pauseTicks > 62 && GamePlayScreen.player.animCounter == -1)
                            {
                                setState(103);
                            }
                        }
                    }
                }
            }
            // Global state 206 forces 103 from any behaviour except 105, overriding the
            // transitions above.
            if (GamePlayScreen.state == 206)
            {
                setState(103);
            }
            switch (state9)
            {
                case 101:
                {
                    ++wanderTicks;
                    speed = 0;
                    break;
                }
                case 102:
                {
                    ++walkTicks;
                    // Steers faster at speed 4 when the scroll rate is under 20% of speedScale,
                    // and slower at speed 2 otherwise.
                    if (GamePlayScreen.instance.survivalScoreRate < 20.0f * PlayerAnimations.speedScale / 100.0f)
                    {
                        speed = 4;
                    }
                    else
                    {
                        speed = 2;
                    }
                    break;
                }
                case 103:
                {
                    // A negative speed moves the bird left: 6 px per frame while the player is
                    // occupied, 2 otherwise.
                    if (isPlayerOccupied())
                    {
                        speed = -6;
                    }
                    else
                    {
                        speed = -2;
                    }
                    // The chase sound is stopped once the bird's right edge has left the screen on
                    // the left.
                    if (bounds.right < 0.0f)
                    {
                        SoundManager.stop(PlayerAnimations.chasingBirdSoundKey);
                    }
                    break;
                }
                case 104:
                {
                    ++pauseTicks;
                    break;
                }
            }
            // Behaviours 102 and 104 steer toward the player; 101 and 103 move straight along x by
            // speed, which is 0 in 101.
            if (state9 == 104)
            {
                moveAlongDirection();
            }
            else
            {
                if (state9 == 103 || state9 == 101)
                {
                    primaryLayer.x += speed;
                }
                else
                {
                    moveAlongDirection();
                }
            }
        }
        // In 101 the vertical world scroll is not applied, so the waiting bird keeps its height on
        // screen.
        if (state9 != 101)
        {
            primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        }
        // Animation and bounds are refreshed each frame in every behaviour.
        animation.update();
        bounds.setFromActor(this, width, height);
    }

    @Override
    public final void keyPressed(int i)
    {
    }

    public final void spawn(int pixelX, int pixelY)
    {
        // The spawn cell is shifted down one tile before positioning.
        pixelY += TileMap.tileSize;
        primaryLayer.x = pixelX + TileMap.tileSize / 2;
        primaryLayer.y = pixelY + TileMap.tileSize / 2;
        // The animation must exist before its height is read to place the bird.
        animation = new FrameAnimation(this);
        animation.frameIndex = 0;
        animation.columnIndex = 0;
        triggerX = GameManager.screenWidth * 5 / 100;
        animation.applyBatches(GameAssets.spawnAnim, 100);
        // Overrides the earlier y so the bottom of the frame lines up with the bottom of the tile
        // below the spawn cell.
        primaryLayer.y = pixelY + TileMap.tileSize - animation.getHeight() / 2;
        width = 70;
        height = 70;
        this.bounds = new Rect(this,width,height);
        state9 = 105;
        triggered = false;
        stage = 201;
        // Captured after the final y, so draw hangs the chain from the bird's starting point.
        startPoint = new Point3(primaryLayer.x,primaryLayer.y);
    }

    @Override
    public final void onEvent(int id, String name)
    {
    }

    @Override
    public final void draw(final PolygonSpriteBatch spriteBatch)
    {
        // Same link counting as the chain above the hazard: links are stacked up from the base
        // until they pass y 0.
        float cursorPos = startPoint.x - GameAssets.anchorBase.getWidth() / 2;
        float ceilY = startPoint.y - GameAssets.anchorBase.getHeight() / 2;
        float floorY = ceilY;
        int count = 0;
        while (floorY >= 0)
        {
            floorY -= GameAssets.anchorChain.getHeight();
            ++count;
        }
        for (int i = 1; i <= count; ++i)
        {
            Bitmap2.draw(spriteBatch, GameAssets.anchorChain, startPoint.x - GameAssets.anchorChain.getWidth() / 2, ceilY - (GameAssets.anchorChain.getHeight() * i));
        }
        // The base is drawn over the links, and the bird last.
        Bitmap2.draw(spriteBatch, GameAssets.anchorBase, cursorPos, ceilY);
        Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], primaryLayer.x - animation.getWidth() / 2, primaryLayer.y - animation.getHeight() / 2);
    }

    @Override
    public final boolean collidesWith(GameScreen e)
    {
        // Any contact while hanging only arms the trigger; update does the release.
        if (state9 == 105)
        {
            triggered = true;
        }
        else if (e.state == 0 && state9 == 102)
        {
            // A strike needs the other entity in state 0 while the bird is in 102, and the player
            // running or in birdAttack2Anim; a running player is also made to stumble.
            if (GamePlayScreen.player.isRunning() || GamePlayScreen.player.animation.frameIndex == PlayerAnimations.birdAttack2Anim)
            {
                setState(104);
                if (GamePlayScreen.player.isRunning())
                {
                    GamePlayScreen.player.startStumble();
                }
            }
        }
        // Contact is never reported as a collision; every effect happens through the state changes
        // above.
        return false;
    }
}

/*
 * Enemy that waits, homes on the player, dives at a point fixed near the player, then flees off to
 * the left. Each update scrolls it with the level, moves it for the current state2, then checks
 * horizontal distance triggers for wait-to-chase and chase-to-hold; the switch to flee happens
 * inside the hold movement. spawnAt sets the position, a random animation column and the waiting
 * state; before that, state2 is 0, which matches no case. Touching it makes a running player
 * stumble unless modeId is 702.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameScreen;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.PlatformService;

public class SeekingEnemy extends GameScreen
{
    /**
     * Movement phase, one of the four constants below; separate from the inherited state, which
     * the constructor sets to 54.
     */
    int state2;
    Point3 target;
    float moveStep;
    float chaseStep;

    final int stateWait = 101;
    final int stateMoveToTarget = 102;
    final int stateHoldPosition = 103;
    final int stateFlee = 104;
    /**
     * Both are horizontal gaps ahead of the player: chasing starts within 65% of screen width, and
     * the hold target is fixed at 20%; e.g. on an 800-wide screen, 520 and 160.
     */
    float nearTriggerDistance = com.taltavik.core.GameManager.screenWidth * 65 / 100;
    float farTriggerDistance = com.taltavik.core.GameManager.screenWidth * 20 / 100;

    public SeekingEnemy()
    {
        primaryLayer = new Point3();
        animation = new FrameAnimation(this);
        animation.applyBatches(GameAssets.seekingEnemyFrames, 150);
        width = 0;
        height = 0;
        bounds = new Rect();
        state = 54;
    }

    // Update
    @Override
    public final void update(float deltaTime)
    {
        // While chasing or holding, the level scroll is skipped so only its own velocity moves it
        // horizontally; vertical scroll always applies.
        if(state2 != stateMoveToTarget && state2 != stateHoldPosition)
            primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;

        // Speeds follow survivalScoreRate when it is nonzero, and speedScale when it is zero; e.g.
        // a rate of 10 gives moveStep 13 and chaseStep speedScale / 2.
        moveStep = GamePlayScreen.instance.survivalScoreRate == 0 ? PlayerAnimations.speedScale * 130 /100 : GamePlayScreen.instance.survivalScoreRate * 130 /100;
        chaseStep = GamePlayScreen.instance.survivalScoreRate == 0 ? PlayerAnimations.speedScale * 100 /100 : PlayerAnimations.speedScale / 2;
        switch(state2)
        {
            case stateWait:
                //idle, do nothing
                break;

            case stateMoveToTarget:
            {
                // Both points get the same scroll offset, so their difference equals the on-screen
                // gap.
                Vector22 chaserPostion = new Vector22(GamePlayScreen.world.scrollX + primaryLayer.x, GamePlayScreen.world.scrollY + primaryLayer.y);
                Vector22 playerPosition = new Vector22(GamePlayScreen.world.scrollX + GamePlayScreen.player.primaryLayer.x, GamePlayScreen.world.scrollY + GamePlayScreen.player.primaryLayer.y);
                Vector22 direction = Vector22.subtract(playerPosition, chaserPostion);
                float distance = direction.length();
                // Skipping the division at zero distance leaves a zero vector, so the enemy stays
                // put and no NaN appears.
                if(distance != 0)
                {
                    direction.x /= distance;
                    direction.y /= distance;
                }

                Vector22 velocity = Vector22.scale(moveStep, direction);
                // Velocity is truncated to whole units, so any component smaller than 1 in size
                // adds nothing.
                primaryLayer.x += (int)velocity.x;
                primaryLayer.y += (int)velocity.y;
                break;
            }

            case stateHoldPosition:
            {
                Vector22 chaserPostion = new Vector22(GamePlayScreen.world.scrollX + primaryLayer.x, GamePlayScreen.world.scrollY + primaryLayer.y);

                Vector22 targetPosition = new Vector22(GamePlayScreen.world.scrollX + target.x, GamePlayScreen.world.scrollY + target.y);
                Vector22 direction = Vector22.subtract(targetPosition, chaserPostion);
                float distance = direction.length();
                if(distance != 0)
                {
                    direction.x /= distance;
                    direction.y /= distance;
                }

                Vector22 velocity = Vector22.scale(moveStep, direction);
                primaryLayer.x += (int)velocity.x;
                primaryLayer.y += (int)velocity.y;

                // Flees once x minus the full animation width is left of the player's left bound,
                // or once it is within 10 units of the target.
                if(primaryLayer.x - animation.getWidth() < GamePlayScreen.player.bounds.left || distance < 10)
                    state2 = stateFlee;
                break;
            }

            case stateFlee:
            {
                Vector22 chaserPostion = new Vector22(GamePlayScreen.world.scrollX + primaryLayer.x, GamePlayScreen.world.scrollY + primaryLayer.y);

                // Aims at 30% of screen width left of the scroll origin, moving at chaseStep; no
                // transition ever leaves this state.
                Vector22 targetPosition = new Vector22(GamePlayScreen.world.scrollX - com.taltavik.core.GameManager.screenWidth *30/100, GamePlayScreen.world.scrollY);
                Vector22 direction = Vector22.subtract(targetPosition, chaserPostion);
                float distance = direction.length();
                if(distance != 0)
                {
                    direction.x /= distance;
                    direction.y /= distance;
                }

                Vector22 velocity = Vector22.scale(chaseStep, direction);
                primaryLayer.x += (int)velocity.x;
                primaryLayer.y += (int)velocity.y;


            }
        }



        switch(state2)
        {
            case stateWait:
                if((primaryLayer.x - GamePlayScreen.player.primaryLayer.x) <= nearTriggerDistance)
                    state2 = stateMoveToTarget;
                break;
            case stateMoveToTarget:
                if((primaryLayer.x - GamePlayScreen.player.primaryLayer.x) <= farTriggerDistance)
                {
                    // The target is fixed at the player's x and 20% up from the bottom of the
                    // player's bounds at this moment, so later player moves don't shift it.
                    target = new Point3(GamePlayScreen.player.primaryLayer.x, GamePlayScreen.player.bounds.bottom + GamePlayScreen.player.bounds.height()*20/100);
                    state2 = stateHoldPosition;
                }
                break;
        }

        // Update the animation
        animation.update();
        bounds.setFromActor(this, width, height);
    }

    public final void spawnAt(float x, float y)
    {
        primaryLayer.x = TileMap.tileSize /2 + x;
        primaryLayer.y = TileMap.tileSize /2 + y;
        // Random starting column in the first frame row.
        animation.columnIndex = PlatformService.randomInt(animation.frames[0].length - 1);
        state2 = stateWait;
    }

    // Input and event callbacks
    @Override
    public final void keyPressed(int keyCode) {}
    @Override
    public final void onEvent(int eventId, String eventData) {}

    // Render
    @Override
    public final void draw(PolygonSpriteBatch spriteBatch)
    {
        com.taltavik.graphics.Bitmap2.drawFrame(spriteBatch,
                animation.frames[animation.frameIndex][animation.columnIndex],
                primaryLayer.x - animation.getWidth()/2,
                primaryLayer.y - animation.getHeight()/2);
    }

    // Collision resolution
    @Override
    public final boolean collidesWith(GameScreen other)
    {
        // Only an other whose state is 0 can trigger the stumble; no hit is ever reported.
        if(other.state == 0 && GamePlayScreen.player.isRunning() && GamePlayScreen.modeId != 702)
            GamePlayScreen.player.startStumble();
        return false;
    }
}

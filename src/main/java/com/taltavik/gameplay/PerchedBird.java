/*
 * Drives a perched bird drawn through a Spine skeleton. It scrolls with the world and starts its
 * wing animation when the player comes within 40% of the screen width. When keyPressed receives
 * the wing animation's id, it switches to flying; from then on, each update also adds offset to
 * its position. draw renders the skeleton as posed by the animation.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpineActor;

/**
 * Spine-driven bird that starts its wing animation when the player gets close and flies off
 * by offset each frame.
 */
public class PerchedBird extends GameScreen
{

    /**
     * This property holds the per-frame movement offset while flying.
     */
    Point3 offset;

    /**
     * This property holds the start state.
     */
    int startState;

    @Override
    public final void update(float delta)
    {
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        // The horizontal rate is cast to int before subtracting, so fractional rates are dropped.
        primaryLayer.x -= (int)GamePlayScreen.instance.survivalScoreRate;
        // In flight the bird also moves by offset every frame, on top of the world scroll.
        if (animation.frameIndex == PlayerAnimations.flyingAnim)
        {
            primaryLayer.x += offset.x;
            primaryLayer.y += offset.y;
            animation.update();
        }
        else
        {
            // While the wings expand, the bird only animates and waits for keyPressed to switch it
            // to flight.
            if (animation.frameIndex == PlayerAnimations.expandingWingsAnim)
            {
                animation.update();
            }
            else
            {
                // The wing animation starts once the bird is less than 40% of the screen width
                // ahead of the player, e.g. 400 px on a 1000 px screen.
                if (primaryLayer.x - GamePlayScreen.player.primaryLayer.x < GameManager.screenWidth * 40 / 100)
                {
                    animation.setAnimation(PlayerAnimations.expandingWingsAnim,false,1);
                }
                animation.update();
            }
        }
    }

    @Override
    public final void keyPressed(int i)
    {
        // Only the wing animation's id advances the bird to flight; any other id is ignored.
        if (i == PlayerAnimations.expandingWingsAnim)
        {
            animation.setAnimation(PlayerAnimations.flyingAnim,false,-1);
            SoundManager.play(PlayerAnimations.eventKey524);
            // rotation takes the value of startState when flight begins.
            rotation = startState;
            // The extra sound plays only when randomInt(8) returns 2 and it is not already
            // playing.
            if (PlatformService.randomInt(8) == 2 && !SoundManager.isPlaying(PlayerAnimations.eventKey534))
            {
                SoundManager.play(PlayerAnimations.eventKey534);
            }
        }
    }

    @Override
    public final void onEvent(int id, String name)
    {
        
    }

    @Override
    public final void draw(final PolygonSpriteBatch spriteBatch)
    {
        // Drawing goes through the Spine skeleton, not a frame image.
        SpineActor.draw(spriteBatch,animation.skeleton.skeleton);
    }

    @Override
    public final boolean collidesWith(GameScreen e)
    {
        // The bird never reports a collision.
        return false;
    }
}

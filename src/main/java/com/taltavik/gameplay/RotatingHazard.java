/*
 * Moves a swinging ring hazard along with the scrolling world and rocks it like a pendulum once
 * the player gets close. Each update shifts the anchor, the outer-ring points and the pivot by the
 * world's scroll. It then rebuilds the inner-ring points by rotating the outer ones around the
 * pivot by the current angle and advances the swing. A grounded player falls if any corner of
 * their box lies inside the inner-ring quad. draw uses the same angle, so the sprite and the hit
 * quad turn together.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;

public class RotatingHazard extends GameScreen
{
    ObjectList outerRing;
    ObjectList innerRing;
    Point3 pivot;
    float angle;
    float angularSpeed;
    int direction = 1;
    int swingPhase = -1;


    /**
     * outerRing, innerRing and pivot are not created here, so they must be assigned before the
     * first update.
     */
    public RotatingHazard()
    {
        primaryLayer = new Point3();
        animation = new FrameAnimation(this);
        animation.applyBatches(GameAssets.ringSprites,10);
    }
    @Override
    public final void update(float dt)
    {
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;

        for(int i = 0; i< outerRing.items.size(); i++)
        {
            Point3 outCircular = (Point3)outerRing.get(i);
            outCircular.x -= GamePlayScreen.instance.survivalScoreRate;
            outCircular.y -= GamePlayScreen.world.scrollDeltaY;
        }

        for(int i = 0; i< innerRing.items.size(); i++)
        {
            Point3 in = (Point3)innerRing.get(i);
            in.x -= GamePlayScreen.instance.survivalScoreRate;
            in.y -= GamePlayScreen.world.scrollDeltaY;
        }

        pivot.x -= GamePlayScreen.instance.survivalScoreRate;
        pivot.y -= GamePlayScreen.world.scrollDeltaY;

        // The inner points are rebuilt from the outer points on every frame, so the scroll applied
        // to them just above is replaced by this rotated position.
        for(int i=0;i<outerRing.items.size();i++)
        {
            Point3 outCircular = (Point3)outerRing.get(i);
            ((Point3)innerRing.get(i)).x = MathUtils2.rotatedLerpX(pivot.x,pivot.y,outCircular.x, outCircular.y,angle);
            ((Point3)innerRing.get(i)).y = MathUtils2.rotatedLerpY(pivot.x,pivot.y,outCircular.x, outCircular.y,angle);
        }
        // This is true whenever the hazard is less than 40% of a screen width to the right of the
        // player, including when it is already behind them.
        boolean hasStartedRolling = primaryLayer.x - GamePlayScreen.player.primaryLayer.x < (GameManager.screenWidth * 40) / 100;

        if(hasStartedRolling)
        {
            // Angle falls while direction is positive, so the swing runs between -10 and -170 with
            // -90 at the bottom. It speeds up while moving toward -90 and slows while moving away
            // from it.
            if((angle > -90 && direction > 0) || (angle < -90 && direction < 0))
            {
                // The inner expression reduces to angularSpeed, so the gain is max(0.03, 5% of the
                // speed): 1.0 gains 0.05, while 0.2 gains the 0.03 floor.
                angularSpeed += Math.max(0.03F, (5 - (5 - angularSpeed)) * 0.049999997F);
                swingPhase = 1;/*speedUp*/
            }
            else if((angle < -90 && direction > 0) || (angle > -90 && direction < 0))
            {
                // Passes a factor of 0.05 toward zero to MathUtils2.lerp while the swing climbs
                // past the bottom.
                angularSpeed = MathUtils2.lerp(angularSpeed, 0, 0.049999997F);
                swingPhase = 2;/*speedDown*/
            }

            // The swing reverses at either end stop, or early if the speed has dropped below 0.03,
            // where it would otherwise stall.
            if(angle <= -170 && direction > 0)
                direction *= -1;
            else if(angle >= -10 && direction < 0)
                direction *= -1;
            else if(Math.abs(angularSpeed) < 0.03F)
                direction *= -1;

            angle -= angularSpeed * direction;

            // Hits count only while the player is on the ground and the play screen is in state
            // 203.
            if(GamePlayScreen.player.isInAirState() == false && GamePlayScreen.state == 203)
            {
                Point3 bl = new Point3(GamePlayScreen.player.bounds.left, GamePlayScreen.player.bounds.bottom);
                Point3 br = new Point3(GamePlayScreen.player.bounds.right, GamePlayScreen.player.bounds.bottom);
                Point3 tl = new Point3(GamePlayScreen.player.bounds.left, GamePlayScreen.player.bounds.top);
                Point3 tr = new Point3(GamePlayScreen.player.bounds.right, GamePlayScreen.player.bounds.top);

                // Filled from the inner-ring points one per slot, giving isPointInQuad the rotated
                // quad to test against.
                Point3[] ringPoints = new Point3[4];

                for (int i = 0; i < innerRing.items.size(); i++)
                {
                    ringPoints[i]= (Point3)innerRing.get(i);
                }

                if(MathUtils2.isPointInQuad(bl, ringPoints) ||
                        MathUtils2.isPointInQuad(br, ringPoints) ||
                        MathUtils2.isPointInQuad(tl, ringPoints) ||
                        MathUtils2.isPointInQuad(tr, ringPoints) )
                {
                    // Passes this hazard's own state to the player's fall handling.
                    GamePlayScreen.player.fall(state);
                }
            }
        }
    }

    @Override
    public final void keyPressed(int keyCode) {}

    @Override
    public final void onEvent(int eventID, String arg) {}

    @Override
    public final void draw(PolygonSpriteBatch polyBatch)
    {
        // Draws the current frame at the anchor, rotated by angle, with 0 and half the texture
        // height passed in as the pivot offsets.
        Bitmap2.drawScaled(
                polyBatch,
                animation.frames[animation.frameIndex][animation.columnIndex].texture,
                (int) primaryLayer.x,
                (int) primaryLayer.y,
                0,
                animation.frames[animation.frameIndex][animation.columnIndex].texture.getHeight() / 2,
                angle,
                1.0F, 1.0F);
    }

    @Override
    public final boolean collidesWith(GameScreen other){return false;}
}

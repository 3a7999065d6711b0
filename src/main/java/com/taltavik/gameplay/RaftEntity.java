/*
 * Moves a thrown raft along an arc and stops it on what it strikes. Call reset before launch,
 * because launch appends to the trail that reset creates. launch sets the start point, velocity
 * and angle and registers the raft as an effect. Each update bends the vertical speed, eases the
 * angle, moves the raft and tests its tip against tiles and entities. A hit switches to animation
 * row 1 and plays eventKey533; the raft then drifts left with the scroll until it leaves the
 * screen. In mode 705, passing topY shrinks it away instead.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;

public class RaftEntity extends GameScreen
{
	/**
	 * Vertical limit past which the raft stops.
	 */
	float topY;
	/**
	 * Current rotation of raft.
	 */
	float angle;
	/**
	 * Angle decrement to rotate raft towards zero degree.
	 */
	float angleStep;
	/**
	 * Maximum angle of trajectory in which raft can move.
	 */
	float maxAngle;
	/**
	 * Trail of raft.
	 */
	ObjectList trail;
	/**
	 * Tip of raft.
	 */
	Point3 tip;
	
	/**
	 * Acceleration of raft's vertical speed.
	 */
	public Point3 accel;
	/**
	 * Horizontal scale of raft.
	 */
	float scaleX;
	/**
	 * Vertical scale of raft.
	 */
	float scaleY;
	
	public RaftEntity()
	{
		state = 102;
		primaryLayer = new Point3();
		secondaryLayer = new Point3();
		tip = new Point3();
		
		animation = new FrameAnimation(this);
		animation.applyBatches(GameAssets.raftFrames,10);
		animation.applyBatches(GameAssets.raftHitFrames,10);
		
		accel = new Point3(1.0f, 1.0f);
		
		width = 0;
		height = 0;
		
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	/**
	 * The same frames are added twice, so row 1, which update treats as the hit state, shows the
	 * same images as row 0.
	 */
	public RaftEntity(Bitmap2[] batches)
	{
		state = 102;
		primaryLayer = new Point3();
		secondaryLayer = new Point3();
		
		animation = new FrameAnimation(this);
		animation.applyBatches(batches,10);
		animation.applyBatches(batches,10);
		accel = new Point3(1.0f, 1.0f);
		
		width = 0;
		height = 0;
		
		tip = new Point3();
		
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	/**
	 * Puts the frame, angle and scale back to their start values and replaces the trail, so a
	 * pooled raft can be launched again.
	 */
	public final void reset()
	{
		animation.frameIndex = 0;
		animation.columnIndex = 0;
		angle = 0.0f;
		trail = new ObjectList();
		scaleX = 1.0f;
		scaleY = 1.0f;
	}
	
	@Override
	public final void update(float dt)
	{
		if(GamePlayScreen.world != null) primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
		// Once on row 1 the raft only drifts and animates. In mode 705 this applies only while
		// GamePlayScreen.state is 201, so elsewhere in that mode the shrink below keeps running.
		if(animation.frameIndex == 1 && ( ( GamePlayScreen.modeId != 705 ) || ( GamePlayScreen.state == 201 ) ) )
		{
			primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
			if(primaryLayer.x+animation.getWidth() < 0)
			{
				EntityManager.destroyed = true;
			}
			animation.update();
			return;
		}
		
		// The vertical speed grows by accel.y until it is 6 or more; with accel 1 and a launch dy
		// of -4 it goes -4, -3, ..., 6 over ten frames.
		if(secondaryLayer.y < 6)
			secondaryLayer.y += accel.y;
		
		// While the vertical speed is negative the angle steps down to 0. While it is positive it
		// steps down only while still at or above maxAngle; with maxAngle -30 and a step of 4 it
		// settles at -32.
		if(secondaryLayer.y < 0 && angle > 0.0f)
			angle -= angleStep;
		
		if(secondaryLayer.y > 0 && angle >= maxAngle )
			angle -= angleStep;
		
		primaryLayer.x += secondaryLayer.x;
		primaryLayer.y += secondaryLayer.y;
		
		// tip is found from the raft's origin, a point 80% across and halfway up its frame, and
		// the current angle. It is the probe for the hit tests below.
		tip.x = MathUtils2.rotatedLerpX(primaryLayer.x, primaryLayer.y, primaryLayer.x+animation.getWidth()*80/100, primaryLayer.y+animation.getHeight()/2, angle);
		tip.y = MathUtils2.rotatedLerpY(primaryLayer.x, primaryLayer.y, primaryLayer.x+animation.getWidth()*80/100, primaryLayer.y+animation.getHeight()/2, angle);
				
		if(GamePlayScreen.state != 201)
		{
			if( GamePlayScreen.modeId == 705 )
			{
				// Above topY the raft switches to row 1 and loses 0.1 scale per frame. From 1.0 it
				// reaches 0 in about ten frames and then raises the destroyed flag.
				if( primaryLayer.y > topY )
				{
					animation.setAnimation(1, false, -1);
					
					scaleX -= 0.1f;
					scaleY -= 0.1f;
					
					if ( scaleX <= 0 || scaleY <= 0 )
					{
						EntityManager.destroyed = true;
						return;
					}
				}
			}
			else
			{
				// check for collision with mesh
				if(primaryLayer.x > 0)
				{
					Point3 center = new Point3(tip.x, tip.y);
					TileCell tile = null;
					Point3[] testPoints = new Point3[1];
					testPoints[0] = center;
			
					// The loop runs once, over the single tip point.
					for(int i=0;i<=0;i++)
					{
						TileHit hit = GamePlayScreen.world.getTileAtOffset((int)testPoints[i].x,(int)testPoints[i].y);
						if(hit != null)
						{
							tile = new TileCell();
							tile.position = hit.offset;
							tile.tileId = hit.tileId;
							break;
						}
					}

					if(tile != null)
					{
						animation.setAnimation(1,false,-1);
						SoundManager.play(PlayerAnimations.eventKey533);
					}
					else
					{
							TileCell hit = null;
							Point3[] offsets = new Point3[1];
							offsets[0]= new Point3(tip.x, tip.y);

							// With no tile at the tip the raft checks entities there; an occupant
							// in state 7, 8 or 15 does not stop it.
							hit = EntityManager.findTileAtAny(offsets);
							if(hit != null)
							{
								if(hit.occupant.state != 7 && hit.occupant.state != 8 && hit.occupant.state != 15) {
									animation.setAnimation(1,false,-1);
									SoundManager.play(PlayerAnimations.eventKey533);
								}
							}

						}
					}
				else
				{
					// Left of x = 0 no tile or entity test is made; only crossing topY counts as a
					// hit.
					if(primaryLayer.y > topY)
					{
						animation.setAnimation(1,false,-1);
						SoundManager.play(PlayerAnimations.eventKey533);
					}
				}
			}
		}

			animation.update();
		}

	@Override
	public final void keyPressed(int k){}

	@Override
	public final boolean collidesWith(GameScreen e)
	{
		return false;
	}

	/**
	 * px and py set the start point, and dx and dy the per-frame velocity. In state 203, py is
	 * ignored and y is set relative to the player. For example, a random value of 2 gives f = 1.0,
	 * which puts the raft one player height from the player's bounds bottom.
	 */
	public final void launch(int px, int py, int dx, int dy, float top, float astep, float angleValue, float maxAngleValue)
	{
		primaryLayer.x = px;

		if(GamePlayScreen.state == 203)
		{
			float f =(PlatformService.randomRange(1, 4) * 0.5f) ;
			primaryLayer.y = GamePlayScreen.player.bounds.bottom -  (f * GamePlayScreen.player.animation.getHeight());
		}
		else
		{
			primaryLayer.y = py;
		}

		secondaryLayer.x = dx;
		secondaryLayer.y = dy;
		angleStep = astep;
		angle = angleValue;
		topY = top;
		maxAngle = maxAngleValue;
			
		// In state 201 the raft is not added to effectObjects here.
		if(GamePlayScreen.state != 201)
			EntityManager.effectObjects.add(this);
			
		// Seeds the trail with two points, the second one dy further along y; this needs the trail
		// that reset created.
		trail.add(new Point3(primaryLayer.x+animation.getWidth(), primaryLayer.y+animation.getHeight()));
		trail.add(new Point3(primaryLayer.x+animation.getWidth(), primaryLayer.y+animation.getHeight()+secondaryLayer.y));
		// Sets an initial tip so it has a value before the first update recomputes it.
		tip.x = primaryLayer.x + animation.getWidth();
		tip.y = primaryLayer.y;
	}

	@Override
	public final void onEvent(int eventId, String arg)
	{
		
	}

	@Override
	public final void draw(PolygonSpriteBatch pbatch)
	{
		Bitmap2.drawFrameRotated(pbatch, animation.frames[animation.frameIndex][animation.columnIndex], (int)primaryLayer.x, (int)primaryLayer.y, angle,scaleX,scaleY);
	}

}

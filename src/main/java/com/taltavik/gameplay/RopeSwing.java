/*
 * Simulates a rope the player can grab. It waits at -45 degrees, carries the attached player to 75
 * degrees at 4 per frame, then swings freely between bounds that shrink at each turn. anchorPoints
 * holds the unrotated shape, four corners plus a tip, and segmentPoints holds matching points
 * rotated about pivot by angle. The first four segment points form the quad tested against the
 * player's bottom-right corner. Every update scrolls all these points with the world, and draw
 * derives a horizontal scale from the angle. setup must run before update, since it builds the
 * point lists and pivot.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;

public class RopeSwing extends GameScreen {
   public ObjectList anchorPoints;
   public ObjectList segmentPoints;
   Point3 pivot;
   float angle;
   /**
    * Degrees added per frame while attached: 0 until grabbed, then 4.
    */
   float angularVelocity;
   Point3 tipPos;
   /**
    * Becomes true once the rope reaches 75 with the player attached; from then on only the damped
    * swing runs.
    */
   boolean released;
   /**
    * +1 swings toward minAngle, -1 toward maxAngle.
    */
   int swingDir;
   int minAngle;
   int maxAngle;
   /**
    * At each turn, the opposite bound and amplitude are multiplied by this.
    */
   float damping;
   float amplitude;
   float scaleFactor;

   public RopeSwing() {
      this.angularVelocity = 0.0F;
      this.swingDir = 1;
      this.minAngle = -45;
      this.maxAngle = 75;
      this.damping = 0.7F;
      this.amplitude = 5.5F;
      this.scaleFactor = 1.0F;
      this.state = 39;
      this.primaryLayer = new Point3();
      this.animation = new FrameAnimation(this);
      this.animation.applyFrames(GameAssets.ropeSwingFrames, 10);
   }

   @Override
   public final void update(float delta) {
      // Shifting by survivalScoreRate and scrollDeltaY keeps the rope fixed in the world as it
      // scrolls. pivot is in neither list, so it is shifted separately below.
      this.primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
      this.primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;

      for(int i = 0; i < this.anchorPoints.items.size(); ++i) {
         Point3 point = (Point3)this.anchorPoints.get(i);
         point.x -= GamePlayScreen.instance.survivalScoreRate;
         point.y -= GamePlayScreen.world.scrollDeltaY;
      }

      for(int i = 0; i < this.segmentPoints.items.size(); ++i) {
         Point3 point = (Point3)this.segmentPoints.get(i);
         point.x -= GamePlayScreen.instance.survivalScoreRate;
         point.y -= GamePlayScreen.world.scrollDeltaY;
      }

      this.pivot.x -= GamePlayScreen.instance.survivalScoreRate;
      this.pivot.y -= GamePlayScreen.world.scrollDeltaY;
      // After release the segment points are only scrolled and never rotated again, because the
      // rotation loop sits in the attached branch.
      if (this.released) {
         if (this.swingDir > 0) {
            this.angle -= this.amplitude;
            if (this.angle < (float)this.minAngle) {
               this.swingDir *= -1;
               // The bound is truncated to int: 75 * 0.7 = 52.5 becomes 52, while amplitude goes
               // from 5.5 to 3.85, so each bounce is smaller.
               this.maxAngle = (int)((float)this.maxAngle * this.damping);
               this.amplitude *= this.damping;
            }
         } else {
            this.angle += this.amplitude;
            if (this.angle > (float)this.maxAngle) {
               this.swingDir *= -1;
               // -45 * 0.7 = -31.5 truncates toward zero to -31.
               this.minAngle = (int)((float)this.minAngle * this.damping);
               this.amplitude *= this.damping;
            }
         }
      } else if (this.angle >= 75.0F) {
         this.angularVelocity = 0.0F;
         if (GamePlayScreen.player.animation.frameIndex == PlayerAnimations.vainAttachedAnim) {
            this.released = true;
            GamePlayScreen.player.leaveSwing();
         }
      } else {
         this.angle += this.angularVelocity;
         // The exact -45 test can hold only before a grab, since angularVelocity stays 0 until
         // then. The player must not be in the air, nor already in a rope, swing or eagle
         // animation.
         if (this.angle == -45.0F && !GamePlayScreen.player.isInAirState() && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.vainAttachedAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.ropeAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.ropeWithTorchAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.ropeFastAnim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.ropeWithTorchAltAnim) {
            Point3 playerCorner = new Point3(GamePlayScreen.player.bounds.right, GamePlayScreen.player.bounds.bottom);
            Point3[] quad = new Point3[4];

            // setup leaves five entries in segmentPoints, so this fills quad with the four corners
            // and skips the tip.
            for(int i = 0; i < this.segmentPoints.items.size() - 1; ++i) {
               quad[i] = (Point3)this.segmentPoints.get(i);
            }

            if (MathUtils2.isPointInQuad(playerCorner, quad)) {
               // On a grab, the tip's rotated point moves to the player's corner, and its anchor
               // is recomputed from that point, pivot and |angle| through MathUtils2.
               Point3 grabPoint = (Point3)this.segmentPoints.get(this.segmentPoints.items.size() - 1);
               grabPoint.x = GamePlayScreen.player.bounds.right;
               grabPoint.y = GamePlayScreen.player.bounds.bottom;
               Point3 anchor = (Point3)this.anchorPoints.get(this.anchorPoints.items.size() - 1);
               anchor.x = MathUtils2.rotatedLerpX(this.pivot.x, this.pivot.y, grabPoint.x, grabPoint.y, Math.abs(this.angle));
               anchor.y = MathUtils2.rotatedLerpY(this.pivot.x, this.pivot.y, grabPoint.x, grabPoint.y, Math.abs(this.angle));
               GamePlayScreen.player.animation.setAnimation(PlayerAnimations.vainAttachedAnim, false, 1);
               Player.stopFootsteps();
               // Zeroing survivalScoreRate stops the horizontal shift at the top of update while
               // the player rides.
               GamePlayScreen.instance.survivalScoreRate = 0.0F;
               GamePlayScreen.player.lastX = GamePlayScreen.player.primaryLayer.x;
               GamePlayScreen.player.attachedObject = this;
               this.angularVelocity = 4.0F;
            }
         }

         // segment points follow the anchor points rotated around the pivot
         for(int i = 0; i < this.anchorPoints.items.size(); ++i) {
            // Both lists were filled in the same order in setup, so index i pairs each anchor with
            // its own rotated point.
            Point3 anchor = (Point3)this.anchorPoints.get(i);
            ((Point3)this.segmentPoints.get(i)).x = MathUtils2.rotatedLerpX(this.pivot.x, this.pivot.y, anchor.x, anchor.y, this.angle);
            ((Point3)this.segmentPoints.get(i)).y = MathUtils2.rotatedLerpY(this.pivot.x, this.pivot.y, anchor.x, anchor.y, this.angle);
         }
      }

   }

   @Override
   public final void keyPressed(int keyCode) {
   }

   /**
    * Points are placed from the animation size. With width 100, the top corners sit at 30 and 70,
    * the bottom ones at 60 and 0, and the tip at 80, half the height down.
    */
   public final void setup(int posX, int posY) {
      this.primaryLayer.x = (float)posX;
      this.primaryLayer.y = (float)(TileMap.tileSize + posY - GameAssets.tileBitmaps[0].getHeight() / 2);
      this.anchorPoints = new ObjectList();
      this.segmentPoints = new ObjectList();
      Point3 topLeft = new Point3(this.primaryLayer.x + (float)(this.animation.getWidth() * 30 / 100), this.primaryLayer.y);
      Point3 topRight = new Point3(this.primaryLayer.x + (float)(this.animation.getWidth() * 70 / 100), this.primaryLayer.y);
      Point3 bottomRight = new Point3(this.primaryLayer.x + (float)(this.animation.getWidth() * 60 / 100), this.primaryLayer.y + (float)this.animation.getHeight());
      Point3 bottomLeft = new Point3(this.primaryLayer.x, this.primaryLayer.y + (float)this.animation.getHeight());
      this.pivot = new Point3(this.primaryLayer.x + (float)(TileMap.tileSize / 2), this.primaryLayer.y);
      this.anchorPoints.add(topLeft);
      this.anchorPoints.add(topRight);
      this.anchorPoints.add(bottomRight);
      this.anchorPoints.add(bottomLeft);
      // segmentPoints receive new Point3 objects, so rotating them leaves the anchors as the
      // unrotated reference.
      this.segmentPoints.add(new Point3(topLeft));
      this.segmentPoints.add(new Point3(topRight));
      this.segmentPoints.add(new Point3(bottomRight));
      this.segmentPoints.add(new Point3(bottomLeft));
      // Resets the swing state so a reused rope starts again at -45 and unreleased; damping is not
      // touched here.
      this.angle = -45.0F;
      this.angularVelocity = 0.0F;
      this.swingDir = 1; this.minAngle = -45; this.maxAngle = 75; this.amplitude = 5.5F;
      this.tipPos = new Point3(this.primaryLayer.x + (float)(this.animation.getWidth() * 80 / 100), this.primaryLayer.y + (float)(this.animation.getHeight() / 2));
      // The tip goes last in both lists, which update relies on: the grab quad uses all but the
      // last entry, and the grab point is the last.
      this.anchorPoints.add(this.tipPos);
      this.segmentPoints.add(new Point3(this.tipPos));
      this.released = false;
   }

   @Override
   public final void onEvent(int eventId, String animName) {
   }

   @Override
   public final void draw(PolygonSpriteBatch spriteBatch) {
      // Simplifies to (30 - 2 * angle) / 120, giving 1 at -45, -1 at 75 and 0 at 15.
      this.scaleFactor = (75.0F - this.angle) / 120.0F + (-45.0F - this.angle) * 1.0F / 120.0F;
      // Magnitudes under 0.5 become 0.5 with the same sign. At angle 15 the value is +0.0, which
      // copySign turns into +0.5.
      if (Math.abs(this.scaleFactor) < 0.5F) {
         this.scaleFactor = Math.copySign(0.5F, this.scaleFactor);
      }

      Bitmap2.drawScaled(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex].texture, (int)this.primaryLayer.x, (int)this.primaryLayer.y, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex].texture.getWidth() / 2, 0.0F, this.angle, this.scaleFactor, 1.0F);
      // The pivot bitmap is centred on the top edge, at half the animation width.
      Bitmap2.draw(spriteBatch, GameAssets.ropePivotBitmap, this.primaryLayer.x + (float)(this.animation.getWidth() / 2) - (float)(GameAssets.ropePivotBitmap.getWidth() / 2), this.primaryLayer.y - (float)(GameAssets.ropePivotBitmap.getHeight() / 2));
   }

   @Override
   public final boolean collidesWith(GameScreen obj) {
      // Always false; the grab is detected in update instead.
      return false;
   }
}

/*
 * Drives an enemy along the x axis through a four-phase loop: wait (101), advance right (102),
 * hold (103) and retreat left (104). The player's position can force the advance phase at any
 * time. setup must run first, since it creates the animation, the position and the progress-marker
 * point that update and draw use. Each update applies the current phase's movement or counter,
 * then checks that phase's exit condition, then places the enemy's marker on the progress bar
 * relative to the player. When the sprite leaves the left edge it spawns one RaftEntity from the
 * shared object pool.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;

public class PatrolEnemy extends GameScreen {
    /**
     * Gets this.primaryLayer itself rather than a new point, so after the assignment it moves with
     * that enemy's later positions.
     */
    public static Point3 furthestPos = new Point3();
    /**
     * Set once a raft is spawned and cleared only when x comes back above 0, so there is one raft
     * per trip off the left edge.
     */
    boolean spawnedBullet;
    int idleTicks;
    int movingTicks;
    /**
     * One of 101 to 104; setup starts it at 101.
     */
    int phase;
    int leftLimit;
    float moveSpeed;
    float retreatSpeed;
    float rightLimit;
    float bulletSpeed;
    float scaleFactor;
    long idleDuration;
    long moveDuration;
    public Animator shadowAnim;
    public Point3 screenPos;
    /**
     * Set to 40% of screen width, e.g. 320 on an 800-wide screen. A player x below it forces phase
     * 102, and a player x above it is needed to leave phase 103.
     */
    float triggerX;

    public PatrolEnemy() {
        this.triggerX = (float)(GameManager.screenWidth * 40 / 100);
    }

    @Override
    public final void update(float delta) {
        // This first switch applies the current phase's effect. The second switch then picks the
        // next phase, so a change of phase moves the enemy from the next frame on.
        switch(this.phase) {
        case 101:
            ++this.idleTicks;
            break;
        case 102:
            // In game state 206 the advance runs at triple speed.
            if (GamePlayScreen.state == 206) {
                this.primaryLayer.x += this.moveSpeed * 3.0F;
            } else {
                this.primaryLayer.x += this.moveSpeed;
            }
            break;
        case 103:
            ++this.movingTicks;
            break;
        case 104:
            this.primaryLayer.x -= this.retreatSpeed;
        }

        switch(this.phase) {
        case 101:
            // Durations are divided by 16 to give a tick count, e.g. 1600 gives 100 ticks. The
            // wait also ends early once the player is left of 20% of screen width.
            if ((long)this.idleTicks > this.idleDuration / 16L || GamePlayScreen.player.primaryLayer.x < (float)(GameManager.screenWidth * 20 / 100)) {
                this.phase = 102;
                this.idleTicks = 0;
            }
            break;
        case 102:
            if (this.primaryLayer.x > this.rightLimit) {
                this.phase = 103;
            }
            break;
        case 103:
            // Retreating needs both the hold time to pass and the player to be right of triggerX.
            if ((long)this.movingTicks > this.moveDuration / 16L && GamePlayScreen.player.primaryLayer.x > this.triggerX) {
                this.phase = 104;
                this.movingTicks = 0;
            }
            break;
        case 104:
            if (this.primaryLayer.x < (float)this.leftLimit) {
                this.phase = 101;
            }
            break;
        }

        // Overrides the switch above and jumps straight to advancing from any other phase, without
        // resetting idleTicks or movingTicks.
        if (this.phase != 102 && (GamePlayScreen.player.primaryLayer.x < this.triggerX || GamePlayScreen.state == 206)) {
            this.phase = 102;
        }

        if (this.primaryLayer.x > 0.0F) {
            this.spawnedBullet = false;
        }

        // x is the sprite centre, as draw shows, so this holds only once the right edge is past 0.
        if (!this.spawnedBullet && this.primaryLayer.x + (float)(this.animation.getWidth() / 2) < 0.0F) {
            // The pooled raft is reset before its fields are set. It starts at this enemy's
            // truncated position and takes topY from bulletSpeed.
            RaftEntity raft = (RaftEntity)GamePlayScreen.instance.objectPool.acquire(RaftEntity.class);
            raft.reset();
            int spawnX = (int)this.primaryLayer.x;
            int spawnY = (int)this.primaryLayer.y;
            float speed = this.bulletSpeed;
            raft.primaryLayer.x = (float)spawnX;
            raft.primaryLayer.y = (float)spawnY;
            raft.secondaryLayer.x = 9.0F;
            raft.secondaryLayer.y = -19.0F;
            raft.angleStep = 2.0F;
            raft.topY = speed;
            raft.maxAngle = -20.0F;
            raft.angle = 45.0F;
            EntityManager.effectObjects.add(raft);
            this.spawnedBullet = true;
        }

        this.animation.update();
        // Both spans are shifted by |leftLimit|. For example, leftLimit -200, player x 300, enemy
        // x 100 and width 800 give 320 * 300 / 500 = 192 before clamping.
        float playerSpan = GamePlayScreen.player.primaryLayer.x + (float)Math.abs(this.leftLimit);
        float enemySpan = (float)Math.abs(this.leftLimit) + this.primaryLayer.x;
        this.screenPos.x = (int)(enemySpan * (float)(GameManager.screenWidth * 40 / 100) / playerSpan);
        // Keeps the marker between tileSize * scaleFactor and the player's drawn x.
        if (this.screenPos.x < this.scaleFactor * (float)TileMap.tileSize) {
            this.screenPos.x = this.scaleFactor * (float)TileMap.tileSize;
        } else if (this.screenPos.x > GamePlayScreen.player.drawPosition.x) {
            this.screenPos.x = GamePlayScreen.player.drawPosition.x;
        }

        if (this.primaryLayer.x > furthestPos.x) {
            furthestPos = this.primaryLayer;
        }

    }

    @Override
    public final void keyPressed(int keyCode) {
    }

    /**
     * charId 100 and 101 pick the frame sets, and any other id applies none. Both counters and the
     * raft flag are reset, so a reused instance starts again at phase 101.
     */
    public final void setup(int posX, int posY, int charId, float speed, float retreatSpeed, int leftLimit, float rightLimit, long idleDuration, long moveDuration, float bulletSpeed, float scale) {
        this.state = charId;
        this.animation = new FrameAnimation(this);
        if (charId == 100) {
            this.animation.applyFrames(GameAssets.chaserOneRunFrames, 600);
            this.animation.applyFrames(GameAssets.chaserOneSprintFrames, 500);
        } else if (charId == 101) {
            this.animation.applyFrames(GameAssets.chaserTwoRunFrames, 600);
            this.animation.applyFrames(GameAssets.chaserTwoSprintFrames, 500);
        }

        this.primaryLayer = new Point3();
        this.primaryLayer.x = (float)posX;
        this.primaryLayer.y = (float)posY;
        this.idleTicks = 0;
        this.movingTicks = 0;
        this.phase = 101;
        this.moveSpeed = speed;
        this.retreatSpeed = retreatSpeed;
        this.leftLimit = leftLimit;
        this.rightLimit = rightLimit;
        this.idleDuration = idleDuration;
        this.moveDuration = moveDuration;
        this.bulletSpeed = bulletSpeed;
        this.scaleFactor = scale;
        this.spawnedBullet = false;
        this.shadowAnim = new FrameAnimation(null);
        this.shadowAnim.applyFrames(GameAssets.shadowFrames, 500);
        // Centres the marker vertically on the progress bar: hudOrigin.y plus half the bar height
        // minus half the marker height. x is then set to the same lower bound that update clamps
        // to.
        this.screenPos = new Point3(scale, (float)(GamePlayScreen.instance.hudOrigin.y + GameAssets.progressBarBitmap.getHeight() / 2 - GameAssets.progressMarkerBitmap.getHeight() / 2));
        this.screenPos.x = (float)TileMap.tileSize * scale;
    }

    @Override
    public final void onEvent(int eventId, String animName) {
    }

    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {
        // Draws the current frame centred on primaryLayer.
        Bitmap2.draw(spriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - (float)(this.animation.getWidth() / 2), this.primaryLayer.y - (float)(this.animation.getHeight() / 2));
    }

    @Override
    public final boolean collidesWith(GameScreen obj) {
        // Never reports a collision.
        return false;
    }
}

/*
 * Creates ten particles in its constructor and advances them on each update. In mode 702 they are
 * SpawnedObstacle sprites with their own FrameAnimation; in other modes they are SpinningSprite
 * objects with a random reverse flag. The velocity field serves as an on-screen coordinate here:
 * update runs each particle's own update, then re-seeds velocity once velocity.y passes
 * screenHeight.
 */
package com.taltavik.gameplay;

import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;

final class ParticleSystem {
    ObjectList particles = new ObjectList();

    public ParticleSystem() {
        int count = 10;
        // Mode 702 draws velocity.x from 75% to 150% of screenWidth. A value beyond screenWidth is
        // pulled back to 102% and gets a positive velocity.y of 20% to 70% of screenHeight;
        // otherwise velocity.y is minus 1% to 35% of it. With width 800, a draw of 1000 becomes
        // 816.
        if (GamePlayScreen.modeId == 702) {
            for (int i = 0; i < count; i++) {
                SpawnedObstacle particle = new SpawnedObstacle();
                float velocityX = PlatformService.randomRange((GameManager.screenWidth * 75) / 100, GameManager.screenWidth + ((GameManager.screenWidth * 50) / 100));
                float velocityY;
                if (velocityX > ((float) GameManager.screenWidth)) {
                    velocityY = PlatformService.randomRange(20, 70) * GameManager.screenHeight / 100;
                    velocityX = GameManager.screenWidth * 102 / 100;
                } else {
                    velocityY = -PlatformService.randomRange(1, 35) * GameManager.screenHeight / 100;
                }
                // position is scaled by speedScale: x is 160% of it and y is 25% to 50%, e.g. 9.6
                // and 1.5 to 3 for speedScale 6.
                float posX = (PlayerAnimations.speedScale * 160.0f) / 100.0f;
                float posY = PlatformService.randomRange(25, 50);
                posY = (PlayerAnimations.speedScale * posY) / 100.0f;
                int duration = PlatformService.randomRange(2500, 5000);
                particle.velocity = new Point3();
                particle.position = new Point3();
                particle.animation = new FrameAnimation(null);
                particle.animation.applyBatches(GameAssets.spawnedObstacleFrames, duration);
                particle.velocity.x = velocityX;
                particle.velocity.y = velocityY;
                particle.position.x = posX;
                particle.position.y = posY;
                particle.age = 0.0f;
                particle.animation.setAnimation(0, true, 1);
                this.particles.add(particle);
            }
            return;
        }
        // Other modes draw velocity.x from 15% to 150% of screenWidth and velocity.y from minus
        // 20% to minus 35% of screenHeight, with position.x at 0.
        for (int i = 0; i < count; i++) {
            SpinningSprite particle = new SpinningSprite();
            float velocityX = PlatformService.randomRange((GameManager.screenWidth * 15) / 100, GameManager.screenWidth + ((GameManager.screenWidth * 50) / 100));
            float velocityY = -PlatformService.randomRange(20, 35) * GameManager.screenHeight / 100;
            float posX = 0.0f;
            float posY = PlatformService.randomRange(25, 50);
            posY = (PlayerAnimations.speedScale * posY) / 100.0f;
            boolean reverse = PlatformService.randomInt(2) == 1;
            particle.velocity.x = velocityX;
            particle.velocity.y = velocityY;
            particle.position.x = posX;
            particle.position.y = posY;
            particle.reverse = reverse;
            particle.age = 0.0f;
            this.particles.add(particle);
        }
    }

    public final void update() {
        int i = 0;
        while (i < this.particles.items.size()) {
            Particle particle = (Particle) this.particles.get(i);
            particle.update();
            // Re-seeding uses the SpinningSprite ranges for both particle kinds.
            if (particle.velocity.y > ((float) GameManager.screenHeight)) {
                particle.velocity.x = PlatformService.randomRange((GameManager.screenWidth * 15) / 100, GameManager.screenWidth + ((GameManager.screenWidth * 50) / 100));
                int randy = PlatformService.randomRange(20, 35);
                particle.velocity.y = -randy * GameManager.screenHeight / 100;
            }
            i++;
        }
    }
}

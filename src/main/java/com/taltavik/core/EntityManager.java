/*
 * Keeps the live game objects in static lists split by role (main, back, front, particle and
 * effect), plus a layer store, and drives them each frame. update ticks each list, then drops
 * sprites whose x falls below a threshold left of zero or that flagged themselves destroyed, and
 * hands them back to GamePlayScreen's object pool. checkCollisions tests the player against the
 * main, front and back lists. Each draw method walks one list in order. Because the lists are
 * static, constructing an instance is what creates them, and reset or dispose leaves some of them
 * null until the next construction.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.AnimatedEntity;
import com.taltavik.gameplay.Collectible;
import com.taltavik.gameplay.GameAssets;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.PatrolEnemy;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.RaftEntity;
import com.taltavik.gameplay.RouteChaser;
import com.taltavik.gameplay.SoundManager;
import com.taltavik.gameplay.TileCell;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SoundClip;

public final class EntityManager {
    /**
     * Sprites that are updated, despawned, hit-tested for tiles and collided with the player.
     */
    public static ObjectList mainObjects;
    /**
     * Latch set when rafts are launched and cleared once a back object is visible again, so rafts
     * launch once per empty stretch.
     */
    public static boolean bossSpawned;
    /**
     * For a screen width of 800 this is -(800*20)/100 = -160; main and front sprites are removed
     * once their x plus half their animation width is below it.
     */
    static float despawnX = -(GameManager.screenWidth * 20) / 100;

    /**
     * Only points[0] is tested, because the outer loop runs a single pass. The first main-list
     * sprite in list order whose bounds strictly contain that point wins, other than the caller's
     * own sprite and sprites in the excluded states. The result is a newly allocated TileCell, not
     * one from the pool.
     */
    public static TileCell findTileTouching(GameScreen sprite, Point3[] points) {
        TileCell result = null;
        for (int j = 0; j <= 0; j++) {
            int i = (int) points[0].x;
            int j2 = (int) points[0].y;
            int i3 = 0;
            while (true) {
                if (i3 >= mainObjects.items.size()) {
                    break;
                }
                GameScreen sprite2 = (GameScreen) mainObjects.get(i3);
                // Bounds are tested with bottom below top, and the edges themselves do not count
                // as inside.
                if (sprite2.bounds != null && sprite.bounds != null && sprite2.state != 100 && sprite2.state != 49 && sprite2.state != 101 && sprite2.state != 30 && sprite2.state != 31 && sprite2.state != 41 && !GamePlayScreen.world.isIgnoredState(sprite2.state) && sprite2.state != 103 && sprite != sprite2 && sprite2.bounds.left < i && sprite2.bounds.right > i && sprite2.bounds.bottom < j2 && sprite2.bounds.top > j2) {
                    result = new TileCell();
                    result.tileId = sprite2.state;
                    result.position.x = sprite2.bounds.left;
                    result.position.y = sprite2.bounds.bottom;
                    result.occupant = sprite2;
                    break;
                }
                i3++;
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Tries each point in array order and returns the first hit. It returns null when nothing
     * matches or the array is empty.
     */
    public static TileCell findTileAtAny(Point3[] points) {
        TileCell result = null;
        for (int j = 0; j < points.length; j++) {
            result = findTileAt((int) points[j].x, (int) points[j].y);
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    public static LayerStore layers;
    /**
     * Counts back objects still in view during one updateBack call and is zeroed at its end.
     */
    private static int visibleCount = 0;
    public static boolean destroyed = false;
    /**
     * Compared with particle x positions. For a screen width of 800 it is -40.
     */
    static float despawnY = -(GameManager.screenWidth * 5) / 100;
    public static ObjectList backObjects;
    public static ObjectList frontObjects;
    public static ObjectList particleObjects;
    public static ObjectList effectObjects;

    /**
     * Unlike findTileTouching, this excludes no particular sprite and also skips states 35, 1, 8,
     * 7, 32 and 54. The world check is skipped when GamePlayScreen.world is null. It returns the
     * first containing sprite in list order, or null.
     */
    public static TileCell findTileAt(int x, int y) {
        TileCell result = null;
        int i = 0;
        while (true) {
            if (i >= mainObjects.items.size()) {
                break;
            }
            GameScreen sprite = (GameScreen) mainObjects.get(i);
            if (sprite.state != 100 && sprite.state != 35 && sprite.state != 101) {
                if (sprite.state != 30) {
                    if (sprite.state != 31) {
                        if (sprite.state != 41) {
                            if (sprite.state != 1) {
                                if (sprite.state != 49) {
                                    if (!(GamePlayScreen.world != null && GamePlayScreen.world.isIgnoredState(sprite.state))) {
                                        if (sprite.state != 103) {
                                            if (sprite.state != 8) {
                                                if (sprite.state != 7) {
                                                    if (sprite.state != 32) {
                                                        // Strict comparisons mean a point lying exactly on
                                                        // an edge is not inside.
                                                        if (sprite.state != 54 && sprite.bounds != null && sprite.bounds.left < x && sprite.bounds.right > x && sprite.bounds.bottom < y && sprite.bounds.top > y) {
                                                            result = new TileCell();
                                                            result.tileId = sprite.state;
                                                            result.position.x = sprite.bounds.left;
                                                            result.position.y = sprite.bounds.bottom;
                                                            result.occupant = sprite;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            i++;
        }
        return result;
    }

    /**
     * Nulls mainObjects and layers, so update, the draw methods and the tile lookups need a new
     * EntityManager before they run again. It also recomputes both thresholds from the current
     * screen width.
     */
    public static void reset() {
        mainObjects = null;
        layers = null;
        destroyed = false;
        despawnX = -(GameManager.screenWidth * 20) / 100;
        despawnY = -(GameManager.screenWidth * 5) / 100;
    }

    /**
     * Order per call is main, then the alert-sound counter, then back, effects, particles and
     * front. Each removed sprite goes back to the object pool before leaving its list.
     */
    public static void update() {
        for (int i = 0; i < mainObjects.items.size(); i++) {
            GameScreen sprite = (GameScreen) mainObjects.get(i);
            // Cleared before each update so a flag raised by one sprite never removes the next.
            destroyed = false;
            sprite.update(0.0F);
            // Example with despawnX -160: x -200 and animation width 60 gives -200 + 30 = -170, so
            // the sprite is removed; x -180 gives -150, so it stays. Without an animation the half
            // width is 0.
            if ((sprite.animation != null ? sprite.animation.getWidth() / 2 : 0.0F) + sprite.primaryLayer.x < despawnX || destroyed) {
                GamePlayScreen.instance.objectPool.release(sprite);
                mainObjects.remove(sprite);
                // Steps back so the element that slid into this slot after removal is not skipped.
                i--;
            }
        }
        // Stops the alert sound once it has been playing for more than 25 updates.
        if (SoundManager.isPlaying(PlayerAnimations.eventKey531) && ++Collectible.currentIndex > 25) {
            SoundManager.stop(PlayerAnimations.eventKey531);
            Collectible.currentIndex = 0;
        }
        updateBack();
        updateEffects();
        // Particles are never flagged through destroyed. They go once x is below despawnY or y is
        // below 0.
        for (int i = 0; i < particleObjects.items.size(); i++) {
            AnimatedEntity ant = (AnimatedEntity) particleObjects.get(i);
            ant.update();
            if (ant.position.x < despawnY || ant.position.y < 0.0f) {
                GamePlayScreen.instance.objectPool.release(ant);
                particleObjects.remove(ant);
                i--;
            }
        }
        // Same despawn rule as the main list, with the loop ending by returning once every front
        // sprite is processed.
        int i = 0;
        while (true) {
            if (i >= frontObjects.items.size()) {
                return;
            }
            GameScreen sprite = (GameScreen) frontObjects.get(i);
            destroyed = false;
            sprite.update(0.0F);
            float f = 0.0f;
            if (sprite.animation != null) {
                f = (float) (sprite.animation.getWidth() / 2);
            }
            if (sprite.primaryLayer.x + f < despawnX || destroyed) {
                GamePlayScreen.instance.objectPool.release(sprite);
                frontObjects.remove(sprite);
                i--;
            }
            i++;
        }
    }

    /**
     * Updates every back sprite and counts those whose x is at least minus a fifth of the screen
     * width. Outside mode 705 it launches rafts from that count. In states 203 and 206 it keeps
     * the chase sound playing with a distance-based volume, and it advances the chaser pause timer
     * while paused.
     */
    public static void updateBack() {
        float f;
        float playerX;
        float f4 = 0.0f;
        for (int i2 = 0; i2 < backObjects.items.size(); i2++) {
            GameScreen sprite = (GameScreen) backObjects.get(i2);
            sprite.update(0.0F);
            if (sprite.primaryLayer.x >= -GameManager.screenWidth * 20 / 100) {
                visibleCount++;
            }
        }
        // Mode 705 never launches rafts and never touches the latch.
        if (GamePlayScreen.modeId != 705) {
            // Launches rafts once nothing in the back layer is on screen any more.
            if (visibleCount == 0 && !bossSpawned && !RouteChaser.paused && GamePlayScreen.player.isRunning()) {
                bossSpawned = true;
                // acquire returns null when the pool is empty (ten rafts are registered), in which
                // case that raft is skipped.
                RaftEntity orc = (RaftEntity) GamePlayScreen.instance.objectPool.acquire(RaftEntity.class);
                if (orc != null) {
                    orc.reset();
                    // Each raft starts at minus a fifth of the screen width. The three start
                    // heights are 20%, 15% and -25% of the screen height, and the remaining
                    // arguments are identical.
                    orc.launch(-GameManager.screenWidth * 20 / 100, GameManager.screenHeight * 20 / 100, 10, 5, GameManager.screenHeight * 83 / 100, 1.0f, 0.0f, -80.0f);
                }
                RaftEntity orc2 = (RaftEntity) GamePlayScreen.instance.objectPool.acquire(RaftEntity.class);
                if (orc2 != null) {
                    orc2.reset();
                    orc2.launch(-GameManager.screenWidth * 20 / 100, GameManager.screenHeight * 15 / 100, 10, 5, GameManager.screenHeight * 83 / 100, 1.0f, 0.0f, -80.0f);
                }
                RaftEntity orc3 = (RaftEntity) GamePlayScreen.instance.objectPool.acquire(RaftEntity.class);
                if (orc3 != null) {
                    orc3.reset();
                    orc3.launch(-GameManager.screenWidth * 20 / 100, -GameManager.screenHeight * 25 / 100, 10, 5, GameManager.screenHeight * 83 / 100, 1.0f, 0.0f, -80.0f);
                }
            }
            // Clearing the latch here lets the next empty stretch launch a new set.
            if (visibleCount > 0 && bossSpawned) {
                bossSpawned = false;
            }
        }
        // The sound is restarted whenever it is not already playing, so it keeps going through
        // these states.
        if (GamePlayScreen.state == 203 || GamePlayScreen.state == 206) {
            if (!SoundManager.isPlaying(PlayerAnimations.eventKey526)) {
                SoundManager.play(PlayerAnimations.eventKey526);
            }
            if (SoundManager.soundPlayer != null) {
                SoundClip sound = (SoundClip) SoundManager.soundPlayer.get(PlayerAnimations.eventKey526);
                if (GamePlayScreen.modeId == 705) {
                    f = PatrolEnemy.furthestPos.x;
                    playerX = GamePlayScreen.player.primaryLayer.x;
                } else {
                    // RouteChaser.furthestX minus the world scroll gives the chaser's position in
                    // the same space as the player's x.
                    f = RouteChaser.furthestX - GamePlayScreen.world.scrollX;
                    playerX = GamePlayScreen.player.primaryLayer.x;
                }
                if (sound != null) {
                    // The volume fades with the player's distance from the chaser.
                    float f3 = 1.0f - Math.abs((playerX - f) / 700.0f);
                    // Examples: a gap of 140 gives 1 - 0.2 = 0.8, which is used as is. A gap of
                    // 630 gives 0.1, which is below 0.3 and becomes 0.1. A gap of 35 gives 0.95,
                    // which is above 0.9 and becomes 1. Gaps of 700 or more also end at 0.1.
                    if (f3 < 0.3f) {
                        f4 = 0.1f;
                    } else if (f3 < 0.2f) {
                    } else if (f3 > 0.9d) {
                        f4 = 1.0f;
                    } else {
                        f4 = f3;
                    }
                    sound.music.setVolume(f4);
                }
            }
        }
        // Zeroed here so the next call counts from scratch.
        visibleCount = 0;
        if (RouteChaser.paused) {
            RouteChaser.tickPauseTimer();
        }
    }

    /**
     * Effects are removed only when their update sets destroyed; position plays no part.
     */
    public static void updateEffects() {
        int i = 0;
        while (i < effectObjects.items.size()) {
            GameScreen sprite = (GameScreen) effectObjects.get(i);
            destroyed = false;
            sprite.update(0.0F);
            if (destroyed) {
                GamePlayScreen.instance.objectPool.release(sprite);
                effectObjects.remove(sprite);
                i--;
            }
            i++;
        }
    }

    /**
     * For each overlapping sprite, the sprite's collidesWith runs first and decides its own
     * removal. The player's collidesWith runs after it either way, still with that sprite.
     */
    public static void checkCollisions() {
        GameScreen hero = GamePlayScreen.player;
        for (int i = 0; i < mainObjects.items.size(); i++) {
            GameScreen sprite = (GameScreen) mainObjects.get(i);
            // Axis-aligned overlap with strict comparisons, so boxes that only share an edge do
            // not collide.
            if (hero != sprite && hero.bounds != null && sprite.bounds != null && hero.bounds.right > sprite.bounds.left && hero.bounds.top > sprite.bounds.bottom && sprite.bounds.right > hero.bounds.left && sprite.bounds.top > hero.bounds.bottom) {
                // A true result returns the sprite to the pool and takes it out of the list.
                if (sprite.collidesWith(hero)) {
                    GamePlayScreen.instance.objectPool.release(sprite);
                    mainObjects.remove(sprite);
                }
                hero.collidesWith(sprite);
            }
        }
        for (int i2 = 0; i2 < frontObjects.items.size(); i2++) {
            GameScreen sprite2 = (GameScreen) frontObjects.get(i2);
            if (hero != sprite2 && hero.bounds != null && sprite2.bounds != null && hero.bounds.right > sprite2.bounds.left && hero.bounds.top > sprite2.bounds.bottom && sprite2.bounds.right > hero.bounds.left && sprite2.bounds.top > hero.bounds.bottom) {
                if (sprite2.collidesWith(hero)) {
                    GamePlayScreen.instance.objectPool.release(sprite2);
                    frontObjects.remove(sprite2);
                }
                hero.collidesWith(sprite2);
            }
        }
        for (int i3 = 0; i3 < backObjects.items.size(); i3++) {
            GameScreen sprite3 = (GameScreen) backObjects.get(i3);
            if (sprite3.bounds != null && hero.bounds.right > sprite3.bounds.left && hero.bounds.top > sprite3.bounds.bottom && sprite3.bounds.right > hero.bounds.left && sprite3.bounds.top > hero.bounds.bottom) {
                if (sprite3.collidesWith(hero)) {
                    GamePlayScreen.instance.objectPool.release(sprite3);
                    backObjects.remove(sprite3);
                }
                hero.collidesWith(sprite3);
            }
        }
    }

    /**
     * Empties every list without returning objects to the pool, then drops the layer store. A new
     * EntityManager is needed before dispose or releaseAll can run again.
     */
    public static void dispose() {
        mainObjects.items.removeAllElements();
        layers.items.items.removeAllElements();
        backObjects.items.removeAllElements();
        effectObjects.items.removeAllElements();
        particleObjects.items.removeAllElements();
        frontObjects.items.removeAllElements();
        layers.head = null;
        layers = null;
    }

    /**
     * Casts every back object to RouteChaser, so the back list must hold only that type when this
     * runs. While RouteChaser is paused, each chaser draws only its hit animation. Otherwise it
     * draws its shadow animation centred on the marker, then a marker image chosen by state.
     */
    public static void renderCharacters(PolygonSpriteBatch batch) {
        for (int i = 0; i < backObjects.items.size(); i++) {
            RouteChaser boss = (RouteChaser) backObjects.get(i);
            if (RouteChaser.paused) {
                // Shifts the hit animation up by the highlighted marker's height minus its own
                // height.
                Bitmap2.drawFrame(batch, boss.hitAnim.frames[boss.hitAnim.frameIndex][boss.hitAnim.columnIndex], (int) boss.parallaxPos.x, boss.parallaxPos.y + GameAssets.markerHighlighted.getHeight() - boss.hitAnim.getHeight());
            } else {
                // Adding half the marker size and subtracting half the animation size centres the
                // shadow on the marker.
                Bitmap2.drawFrame(batch, boss.shadowAnim.frames[boss.shadowAnim.frameIndex][boss.shadowAnim.columnIndex], boss.parallaxPos.x + GameAssets.marker.getWidth() / 2 - boss.shadowAnim.getWidth() / 2, boss.parallaxPos.y + GameAssets.marker.getHeight() / 2 - boss.shadowAnim.getHeight() / 2);
                // State 100 shows the normal or highlighted marker depending on showIcon; any
                // other state shows the inactive marker.
                if (boss.state == 100) {
                    if (boss.showIcon) {
                        Bitmap2.draw(batch, GameAssets.markerHighlighted, (int) boss.parallaxPos.x, (int) boss.parallaxPos.y);
                    } else {
                        Bitmap2.draw(batch, GameAssets.marker, (int) boss.parallaxPos.x, (int) boss.parallaxPos.y);
                    }
                } else {
                    Bitmap2.draw(batch, GameAssets.markerInactive, (int) boss.parallaxPos.x, (int) boss.parallaxPos.y);
                }
            }
        }
    }

    /**
     * Same as renderCharacters for PatrolEnemy back objects, using screenPos and with no paused or
     * highlighted variant.
     */
    public static void drawPatrolEnemies(PolygonSpriteBatch batch) {
        for (int i = 0; i < backObjects.items.size(); i++) {
            PatrolEnemy dougAI = (PatrolEnemy) backObjects.get(i);
            Bitmap2.drawFrame(batch, dougAI.shadowAnim.frames[dougAI.shadowAnim.frameIndex][dougAI.shadowAnim.columnIndex], dougAI.screenPos.x + GameAssets.marker.getWidth() / 2 - dougAI.shadowAnim.getWidth() / 2, dougAI.screenPos.y + GameAssets.marker.getHeight() / 2 - dougAI.shadowAnim.getHeight() / 2);
            if (dougAI.state == 100) {
                Bitmap2.draw(batch, GameAssets.marker, (int) dougAI.screenPos.x, (int) dougAI.screenPos.y);
            } else {
                Bitmap2.draw(batch, GameAssets.markerInactive, (int) dougAI.screenPos.x, (int) dougAI.screenPos.y);
            }
        }
    }

    /**
     * Returns each object of every list to the pool before emptying that list, so pooled instances
     * can be reacquired.
     */
    public static void releaseAll() {
        for (int i = 0; i < mainObjects.items.size(); i++) {
            GamePlayScreen.instance.objectPool.release(mainObjects.get(i));
        }
        mainObjects.items.removeAllElements();
        for (int i2 = 0; i2 < backObjects.items.size(); i2++) {
            GamePlayScreen.instance.objectPool.release(backObjects.get(i2));
        }
        backObjects.items.removeAllElements();
        for (int i3 = 0; i3 < effectObjects.items.size(); i3++) {
            GamePlayScreen.instance.objectPool.release(effectObjects.get(i3));
        }
        effectObjects.items.removeAllElements();
        for (int i4 = 0; i4 < particleObjects.items.size(); i4++) {
            GamePlayScreen.instance.objectPool.release(particleObjects.get(i4));
        }
        particleObjects.items.removeAllElements();
        for (int i5 = 0; i5 < frontObjects.items.size(); i5++) {
            GamePlayScreen.instance.objectPool.release(frontObjects.get(i5));
        }
        frontObjects.items.removeAllElements();
        // Layer items are emptied without being returned to the pool.
        layers.items.items.removeAllElements();
    }

    /**
     * Each draw method paints its list in list order; the caller decides which list is drawn
     * first.
     */
    public static void drawEffects(PolygonSpriteBatch batch) {
        for (int i = 0; i < effectObjects.items.size(); i++) {
            ((GameScreen) effectObjects.get(i)).draw(batch);
        }
    }

    public static void drawMain(PolygonSpriteBatch batch) {
        for (int i = 0; i < mainObjects.items.size(); i++) {
            ((GameScreen) mainObjects.get(i)).draw(batch);
        }
    }

    public static void drawBack(PolygonSpriteBatch batch) {
        for (int i = 0; i < backObjects.items.size(); i++) {
            ((GameScreen) backObjects.get(i)).draw(batch);
        }
    }

    public static void drawParticles(PolygonSpriteBatch batch) {
        for (int i = 0; i < particleObjects.items.size(); i++) {
            ((AnimatedEntity) particleObjects.get(i)).draw(batch);
        }
    }

    public static void drawFront(PolygonSpriteBatch batch) {
        for (int i = 0; i < frontObjects.items.size(); i++) {
            ((GameScreen) frontObjects.get(i)).draw(batch);
        }
    }

    public boolean active;
    public int counter;

    /**
     * All lists are static, so each construction replaces the previous lists and drops their
     * contents without returning them to the pool.
     */
    public EntityManager() {
        this.counter = 0;
        mainObjects = new ObjectList();
        layers = new LayerStore();
        backObjects = new ObjectList();
        particleObjects = new ObjectList();
        frontObjects = new ObjectList();
        effectObjects = new ObjectList();
        layers = new LayerStore();
    }
}

/*
 * Turns a numeric object id and an x, y spawn position into game entities. Each recognised id
 * takes an instance of the matching class from GamePlayScreen.instance.objectPool, configures it,
 * and appends it to EntityManager's mainObjects, frontObjects or particleObjects list, or to the
 * current level's nightSprites. Several ids are aliases that reuse another kind's setup with a
 * different stored id or a different list, a few create more than one object, and ids 48, 79 and
 * 80 change tutorial, background or survival state instead of spawning. Every case runs inside its
 * own try/catch, so a failure is logged with the id and the call returns normally, keeping
 * whatever that case had already added. Ids with no case, such as 17 to 24 and 50, do nothing and
 * log nothing.
 */
package com.taltavik.gameplay;

import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.core.SpineAnimator;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpineActor;

/**
 * Has no fields, so every effect of spawnObject lands in the static lists and singletons it writes
 * to: GamePlayScreen.instance, GamePlayScreen.world, EntityManager and the current level. Those
 * must already exist before any call.
 */
public final class ObjectSpawner {
    /**
     * Most kinds that place themselves here add TileMap.tileSize / 2 to reach the middle of the
     * tile. For tileSize 32 and x = 64, the centred x is 80. Case 41 leaves x uncentred, and case
     * 49 and the helper calls setup, init, spawn, spawnAt and setPosition receive the raw
     * coordinates unchanged.
     */
    public static void spawnObject(int objectid, int x, int y) {
        // Dispatch depends only on objectid. There is no default branch, so an unlisted id falls
        // straight out of the switch without touching the pool or the log.
        switch (objectid) {
            // Passes the literal 1 to setup, which equals objectid in this case. Id 67 repeats
            // exactly this, so both ids produce the same TileObject in mainObjects.
            case 1:
                try {
                    // The cast assumes objectPool.get hands back an instance of the requested
                    // class. If it returns null, the setup call throws a NullPointerException, and
                    // the catch turns that into a log line.
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 1);
                    // The object is added only after setup returns, so an exception in setup
                    // leaves nothing half-configured in mainObjects.
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 2 to 5 differ only in the id forwarded to setup, and all four land in
            // mainObjects.
            case 2:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 3:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 4:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 5:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Builds two TileSprites at the same position: the back image goes into mainObjects
            // and the front image into frontObjects. If the second pool request or its init
            // throws, the back sprite stays added without its front partner. Id 78 repeats this
            // case exactly.
            case 6:
                try {
                    TileSprite obj = (TileSprite) GamePlayScreen.instance.objectPool.get(TileSprite.class);
                    obj.init(x, y, GameAssets.tileSpriteBack);
                    EntityManager.mainObjects.add(obj);
                    TileSprite obj1 = (TileSprite) GamePlayScreen.instance.objectPool.get(TileSprite.class);
                    obj1.init(x, y, GameAssets.tileSpriteFront);

                    // The front half goes to a different list from the back half. Putting both in
                    // mainObjects would change which list each half belongs to.
                    EntityManager.frontObjects.add(obj1);

                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // TileObject ids routed to frontObjects instead of mainObjects: 7, 8, 15 and 37, plus
            // the aliases 75 and 76, which pass 7 and 8 to setup.
            case 7:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 8:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 9 to 14 share the plain mainObjects path. The aliases 72, 71 and 69 later pass
            // 9, 10 and 13 to setup, so they end up as these same kinds.
            case 9:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 10:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 11:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 12:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 13:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 14:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Like 7 and 8, this TileObject is placed in frontObjects.
            case 15:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Places a RotatingHazard relative to the first solid tile found at or below the spawn
            // tile, not at y itself. It then builds two four-point outlines and a pivot from the
            // animation's size.
            case 16:
                try {
                    // obj.animation is read below but never assigned in this case, so the instance
                    // returned by the pool must already carry its animation.
                    RotatingHazard obj = (RotatingHazard) GamePlayScreen.instance.objectPool.get(RotatingHazard.class);
                    // The probe starts at the middle of the spawn tile, so getTileAtOffset samples
                    // the tile interior rather than a shared edge.
                    int probeX = x + TileMap.tileSize / 2;
                    int probeY = y + TileMap.tileSize / 2;
                    // walk down one tile at a time until a tile is found below the spawn point
                    TileHit tile = null;
                    // Precondition: some tile exists in this column below the spawn point. The
                    // loop ends only when getTileAtOffset returns non-null or throws. probeY is
                    // advanced even on the pass that finds the tile, but it is not read
                    // afterwards.
                    while (tile == null) {
                        tile = GamePlayScreen.world.getTileAtOffset(probeX, probeY);
                        probeY += TileMap.tileSize;
                    }
                    // These two log lines are written on every id 16 spawn, whether or not the
                    // rest of the setup succeeds.
                    Log.info("tileID : " + tile.tileId);
                    Log.info("pos : " + tile.offset);
                    // Worked example with tileSize 32 and a tile found at offset.y 640: baseY =
                    // 640 - 224 - 16 = 400, which is seven and a half tiles above the found tile.
                    // The float offset is truncated to int by the cast.
                    int baseY = (int) tile.offset.y - TileMap.tileSize * 7 - TileMap.tileSize / 2;
                    // x is tile-centred the same way as the probe, so the hazard sits in the
                    // column that was searched.
                    obj.primaryLayer.x = TileMap.tileSize / 2 + x;
                    // Continuing the example with an animation height of 100: y = 400 - 32 - 50 =
                    // 318. The height must be available here, which is why the animation has to
                    // exist before this line.
                    obj.primaryLayer.y = baseY - TileMap.tileSize - obj.animation.getHeight() / 2;
                    obj.state = 16;
                    obj.innerRing = new ObjectList();
                    obj.outerRing = new ObjectList();
                    // The four points form a thin rectangle near the right edge of the sprite.
                    // They span from 88% to 98% of the width across, and from 20 units below the
                    // top to 95% of the height down. For width 200 the x values are x + 176 and x
                    // + 196.
                    Point3 p1 = new Point3(obj.primaryLayer.x + obj.animation.getWidth() - obj.animation.getWidth() * 12 / 100,
                            obj.primaryLayer.y + 20.0f);
                    Point3 p2 = new Point3(obj.primaryLayer.x + obj.animation.getWidth() - obj.animation.getWidth() * 2 / 100,
                            obj.primaryLayer.y + 20.0f);
                    Point3 p3 = new Point3(obj.primaryLayer.x + obj.animation.getWidth() - obj.animation.getWidth() * 2 / 100,
                            obj.primaryLayer.y + obj.animation.getHeight() * 95 / 100);
                    Point3 p4 = new Point3(obj.primaryLayer.x + obj.animation.getWidth() - obj.animation.getWidth() * 12 / 100,
                            obj.primaryLayer.y + obj.animation.getHeight() * 95 / 100);
                    // The pivot sits at the sprite's left x and half its height down. The
                    // rectangle therefore lies on the far side from the pivot, at roughly the full
                    // sprite width away.
                    obj.pivot = new Point3(obj.primaryLayer.x, obj.primaryLayer.y + obj.animation.getHeight() / 2);
                    obj.innerRing.add(p1);
                    obj.innerRing.add(p2);
                    obj.innerRing.add(p3);
                    obj.innerRing.add(p4);
                    // outerRing gets its own Point3 objects built from p1 to p4, so both rings
                    // start at the same coordinates but do not share point instances.
                    obj.outerRing.add(new Point3(p1));
                    obj.outerRing.add(new Point3(p2));
                    obj.outerRing.add(new Point3(p3));
                    obj.outerRing.add(new Point3(p4));
                    obj.angle = 0.0f;
                    // Rotation begins at angle 0 with a negative angularSpeed. The rings and pivot
                    // above describe that unrotated pose.
                    obj.angularSpeed = -50.0f;
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // The five platform kinds share one setup and differ only in the frame set chosen from
            // state.
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                try {
                    MovingPlatform obj = (MovingPlatform) GamePlayScreen.instance.objectPool.get(MovingPlatform.class);
                    // A new Point3 replaces whatever primaryLayer the pooled instance held, and
                    // the spawn centre is then written into it.
                    obj.primaryLayer = new Point3();
                    obj.primaryLayer.x = TileMap.tileSize / 2 + x;
                    obj.primaryLayer.y = TileMap.tileSize / 2 + y;

                    // state must be set before the inner switch, because that switch reads
                    // obj.state and not objectid.
                    obj.state = objectid;

                    // A fresh FrameAnimation owned by obj is used, so the two applyBatches calls
                    // below build on a new animation instead of the instance's previous one.
                    obj.animation = new FrameAnimation(obj);
                    // Row 0 is the kind's own frame set; movingPlatformFrames, appended after it,
                    // is row 1, the pick-up animation that collidesWith selects.
                    switch (obj.state) {
                        case 25:
                            obj.animation.applyBatches(GameAssets.movingPlatformType1Frames, 500);
                            break;
                        case 26:
                            obj.animation.applyBatches(GameAssets.movingPlatformType2Frames, 500);
                            break;
                        case 27:
                            obj.animation.applyBatches(GameAssets.movingPlatformType3Frames, 500);
                            break;
                        case 28:
                            obj.animation.applyBatches(GameAssets.movingPlatformType4Frames, 500);
                            break;
                        case 29:
                            obj.animation.applyBatches(GameAssets.movingPlatformType5Frames, 500);
                            break;
                    }
                    // The size is a fixed 55 by 55 and does not scale with TileMap.tileSize.
                    obj.width = (int) (55);
                    obj.height = (int) (55);
                    obj.animation.applyBatches(GameAssets.movingPlatformFrames, 600);
                    // Rect is built after width and height are assigned, so it receives 55 by 55
                    // and not the instance's earlier size.
                    obj.bounds = new Rect(obj, obj.width, obj.height);
                    // The travel range is one tile either side of the tile centre. With tileSize
                    // 32 and y = 64, the centre is 80, minY is 48, midY is 80 and maxY is 112.
                    obj.minY = obj.primaryLayer.y - TileMap.tileSize * 1.0f;
                    obj.midY = obj.primaryLayer.y;
                    obj.maxY = obj.primaryLayer.y + TileMap.tileSize * 1.0f;
                    // Moving the platform to minY must come after minY, midY and maxY are derived
                    // from the centre. Doing it earlier would shift all three limits one tile
                    // upward.
                    obj.primaryLayer.y = obj.minY;
                    // moveState 101 is the movement state the platform starts in when it begins at
                    // minY. Changing the start position without also changing this state would
                    // make the two disagree.
                    obj.moveState = 101;

                    // Unlike the hazard in case 16, moving platforms go to mainObjects.
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 30 and 31 both create a Collectible and leave placement and appearance to init,
            // which receives the id.
            case 30:
                try {
                    Collectible obj = (Collectible) GamePlayScreen.instance.objectPool.get(Collectible.class);
                    obj.init(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 31:
                try {
                    Collectible obj = (Collectible) GamePlayScreen.instance.objectPool.get(Collectible.class);
                    obj.init(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // The chaser is tile-centred, gets a vertical extent and a speed, and stores its spawn
            // centre in offset.
            case 32:
                try {
                    ChaserEnemy obj = (ChaserEnemy) GamePlayScreen.instance.objectPool.get(ChaserEnemy.class);
                    // tileSize / 2 is integer division done before the float addition. With
                    // tileSize 33 and x = 0, the result is 16.0, not 16.5.
                    obj.primaryLayer.x = (float) x + (TileMap.tileSize / 2);
                    obj.primaryLayer.y = (float) y + (TileMap.tileSize / 2);
                    // The vertical radius is half of PlayerAnimations.speedScale. offset records the
                    // spawn centre, so the chaser moves relative to where it was placed rather
                    // than to its current position.
                    obj.secondaryLayer.y = PlayerAnimations.speedScale * 50.0f / 100.0f;
                    obj.offset.x = obj.primaryLayer.x;
                    obj.offset.y = obj.primaryLayer.y;
                    // With integer operands the multiply happens before the divide. A screenHeight
                    // of 481 gives 24050 / 100 = 240.
                    obj.speed = GameManager.screenHeight * 50 / 100;
                    obj.dropState = 10001;

                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // This TileObject kind is also created by id 77 and, together with a RopeSwing, by id
            // 39.
            case 33:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 34 and 68 both place a BouncyElement through setPosition with the raw
            // coordinates.
            case 34:
                try {
                    BouncyElement obj = (BouncyElement) GamePlayScreen.instance.objectPool.get(BouncyElement.class);
                    obj.setPosition(x, y);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // The Hovering object keeps its pooled animation, which is rewound here, and is
            // positioned from that animation's height.
            case 35:
                try {
                    Hovering obj = (Hovering) GamePlayScreen.instance.objectPool.get(Hovering.class);
                    // Frame and column are forced to 0, so the object starts on its first frame
                    // whatever values the instance returned by objectPool.get already holds.
                    obj.animation.frameIndex = 0;
                    obj.animation.columnIndex = 0;
                    obj.primaryLayer.x = TileMap.tileSize / 2 + x;
                    // x is tile-centred, while y is offset by half the sprite height instead of
                    // half a tile. With height 40 and y = 100, the y coordinate becomes 120.
                    obj.primaryLayer.y = obj.animation.getHeight() / 2 + y;
                    // setFromActor is called after both coordinates are written, so it receives
                    // the actor already at its spawn position, along with the object's own
                    // hoverHeight and hoverOffset.
                    obj.bounds.setFromActor(obj, obj.hoverHeight, obj.hoverOffset);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 36 and 40 both spawn a WalkingEnemy. spawn receives 36 or 40, which is the only
            // difference between the two cases.
            case 36:
                try {
                    WalkingEnemy obj = (WalkingEnemy) GamePlayScreen.instance.objectPool.get(WalkingEnemy.class);
                    obj.spawn(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Id 37 is the fourth TileObject kind routed to frontObjects.
            case 37:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // ChainEnemy is positioned by its own spawn method from the raw coordinates.
            case 38:
                try {
                    ChainEnemy obj = (ChainEnemy) GamePlayScreen.instance.objectPool.get(ChainEnemy.class);
                    obj.spawn(x, y);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Builds two objects at one position: a TileObject stored as kind 33 and a RopeSwing,
            // both in mainObjects. If the RopeSwing step throws, the tile stays added on its own.
            case 39:
                try {
                    // The tile is set up as kind 33 rather than 39, so it behaves exactly like an
                    // id 33 tile.
                    TileObject tiletha = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    tiletha.setup(x, y, 33);
                    EntityManager.mainObjects.add(tiletha);
                    // The RopeSwing gets the same raw x and y as the tile. Id 66 creates the same
                    // swing without the tile.
                    RopeSwing obj = (RopeSwing) GamePlayScreen.instance.objectPool.get(RopeSwing.class);
                    obj.setup(x, y);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Same WalkingEnemy path as id 36; spawn receives 40.
            case 40:
                try {
                    WalkingEnemy obj = (WalkingEnemy) GamePlayScreen.instance.objectPool.get(WalkingEnemy.class);
                    obj.spawn(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // The PerchedBird gets a new position and, from one random pick, one of two spine
            // skeletons and one of two facing setups.
            case 41:
                try {
                    PerchedBird obj = (PerchedBird) GamePlayScreen.instance.objectPool.get(PerchedBird.class);
                    obj.state = 41;

                    // Unlike most kinds, x is used as given and is not centred, while y is
                    // tile-centred.
                    obj.primaryLayer = new Point3();
                    obj.primaryLayer.x = x;
                    obj.primaryLayer.y = TileMap.tileSize / 2 + y;
                    // Only the values 0 to 3 are handled. For any other value none of the branches
                    // runs, and the bird is added with whatever animation, offset and startState
                    // it already carried.
                    int colourPick = PlatformService.randomInt(4);
                    if (colourPick == 0) {
                        // Picks 0 and 1 use skeleton A and picks 2 and 3 use skeleton B. Even
                        // picks get offset (-1, -6) and startState -20, and odd picks get (2, -6)
                        // and +20.
                        SpineActor enemyActor1 = new SpineActor(obj, GameAssets.collectibleSpineA, GameAssets.collectibleSpineDataA);
                        // A new SpineActor and SpineAnimator are created on every spawn, and the
                        // sit animation starts right away. The other three branches repeat this
                        // with their own skeleton.
                        obj.animation = new SpineAnimator(obj, enemyActor1);
                        obj.animation.setAnimation(PlayerAnimations.sitAnim, false, -1);
                        obj.offset = new Point3(-1.0f, -6.0f);
                        obj.startState = -20;
                    } else if (colourPick == 1) {
                        SpineActor enemyActor1 = new SpineActor(obj, GameAssets.collectibleSpineA, GameAssets.collectibleSpineDataA);
                        obj.animation = new SpineAnimator(obj, enemyActor1);
                        obj.animation.setAnimation(PlayerAnimations.sitAnim, false, -1);

                        obj.offset = new Point3(2.0f, -6.0f);
                        obj.startState = 20;
                    } else if (colourPick == 2) {
                        SpineActor enemyActor1 = new SpineActor(obj, GameAssets.collectibleSpineB, GameAssets.collectibleSpineDataB);
                        obj.animation = new SpineAnimator(obj, enemyActor1);
                        obj.animation.setAnimation(PlayerAnimations.sitAnim, false, -1);
                        obj.offset = new Point3(-1.0f, -6.0f);
                        obj.startState = -20;
                    } else if (colourPick == 3) {
                        SpineActor enemyActor1 = new SpineActor(obj, GameAssets.collectibleSpineB, GameAssets.collectibleSpineDataB);
                        obj.animation = new SpineAnimator(obj, enemyActor1);
                        obj.animation.setAnimation(PlayerAnimations.sitAnim, false, -1);
                        obj.offset = new Point3(2.0f, -6.0f);
                        obj.startState = 20;
                    }
                    // The bird is added only after a branch has run, so its animation is already
                    // in place when the list first sees it.
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // A glowing pulse sprite. Unlike every other kind, it goes into the current level's
            // nightSprites rather than an EntityManager list.
            case 42:
                try {
                    ColorPulseEffect obj = (ColorPulseEffect) GamePlayScreen.instance.objectPool.get(ColorPulseEffect.class);
                    // Kinds 42, 43 and 44 are only created in the night mode, modeId 707. In any
                    // other mode, or when the pool returns null, the break leaves the switch and
                    // nothing is added. The object taken from the pool in that case is simply not
                    // used.
                    if (obj == null || GamePlayScreen.modeId != 707)
                        break;

                    // A new Point3 is created because the position is written field by field
                    // below.
                    obj.position = new Point3();
                    // The animation is created with a null owner, unlike the MovingPlatform
                    // animation, which is given obj.
                    obj.animation = new FrameAnimation(null);
                    obj.animation.applyBatches(GameAssets.pulseEffectFrames, 600);
                    obj.state = objectid;

                    obj.position.x = TileMap.tileSize / 2 + x;
                    // This must follow applyBatches, since getHeight depends on the loaded frames.
                    // With tileSize 32, y = 64 and height 20, y becomes 64 + 32 - 10 = 86, which
                    // puts half the sprite height above the bottom of the tile.
                    obj.position.y = TileMap.tileSize + y - obj.animation.getHeight() / 2;

                    // Scale and colour are randomised on each spawn, so repeated id 42 placements
                    // look different.
                    obj.randomScale();
                    obj.randomColor();


                    ((NightBackground) GamePlayScreen.instance.currentLevel).nightSprites.add(obj);
                    // If currentLevel is not a NightBackground, the cast on the add throws
                    // ClassCastException, the catch logs it, and these counters are left
                    // untouched. Otherwise they are zeroed after the object is already in
                    // nightSprites.
                    obj.frameCounter = 0;
                    obj.cycleCounter = 0;
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // A drifting particle that gets the same mode and null check as id 42, then a fixed
            // velocity and one of five colours.
            case 43:
                try {
                    ScrollingObject obj = (ScrollingObject) GamePlayScreen.instance.objectPool.get(ScrollingObject.class);
                    if (obj == null || GamePlayScreen.modeId != 707)
                        break;
                    // The animation is rewound rather than replaced, so the frames the instance
                    // already holds are reused.
                    obj.animation.frameIndex = 0;
                    obj.animation.columnIndex = 0;
                    obj.position.x = TileMap.tileSize / 2 + x;
                    obj.position.y = TileMap.tileSize + y - obj.animation.getHeight() / 2;
                    // The float cast makes the division keep fractions. With speedScale 3, vx =
                    // 150 / 100 = 1.5 instead of 1. With speedScale 200, vx is 100 and vy is 30.
                    obj.velocity.x = 50 * (float) PlayerAnimations.speedScale / 100;
                    obj.velocity.y = 15 * (float) PlayerAnimations.speedScale / 100;
                    int glow = PlatformService.randomInt(5);
                    // Each of the five picks writes a full red, green and blue triple. A value
                    // outside 0 to 4 leaves the instance's previous colour.
                    switch (glow) {
                        case 0:
                            obj.red = 247;
                            obj.green = 255;
                            obj.blue = 98;
                            break;
                        case 1:
                            obj.red = 115;
                            obj.green = 255;
                            obj.blue = 98;
                            break;
                        case 2:
                            obj.red = 34;
                            obj.green = 254;
                            obj.blue = 255;
                            break;
                        case 3:
                            obj.red = 255;
                            obj.green = 158;
                            obj.blue = 252;
                            break;
                        case 4:
                            obj.red = 255;
                            obj.green = 127;
                            obj.blue = 134;
                            break;
                    }
                    // Scrolling particles go to particleObjects, not mainObjects.
                    EntityManager.particleObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;

            // A falling particle with the same mode and null check as 42 and 43, drawn from one of
            // five frame sets picked at random.
            case 44:
                try {
                    FallingEntity obj = (FallingEntity) GamePlayScreen.instance.objectPool.get(FallingEntity.class);
                    if (obj == null || GamePlayScreen.modeId != 707)
                        break;
                    obj.state = 44;
                    // A fresh null-owned FrameAnimation is used, so only the chosen frame set is
                    // present.
                    obj.animation = new FrameAnimation(null);
                    int glow = PlatformService.randomInt(5);
                    // The picks are not in numeric order. 0, 1 and 2 map to sets 4, 2 and 3 with
                    // 1000, and 3 and 4 map to sets 1 and 5 with 500.
                    switch (glow) {
                        case 0:
                            obj.animation.applyBatches(GameAssets.fallingFrames4, 1000);
                            break;
                        case 1:
                            obj.animation.applyBatches(GameAssets.fallingFrames2, 1000);
                            break;
                        case 2:
                            obj.animation.applyBatches(GameAssets.fallingFrames3, 1000);
                            break;
                        case 3:
                            obj.animation.applyBatches(GameAssets.fallingFrames1, 500);
                            break;
                        case 4:
                            obj.animation.applyBatches(GameAssets.fallingFrames5, 500);
                            break;
                    }

                    // Positioning follows the frame choice because the y offset uses the height of
                    // the chosen set. This is the same bottom-of-tile formula as in 42 and 43.
                    obj.position.x = TileMap.tileSize / 2 + x;
                    obj.position.y = TileMap.tileSize + y - obj.animation.getHeight() / 2;
                    EntityManager.particleObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 45 and 74 both spawn a FlyingEnemy into frontObjects from the raw coordinates.
            case 45:
                try {
                    FlyingEnemy obj = (FlyingEnemy) GamePlayScreen.instance.objectPool.get(FlyingEnemy.class);
                    obj.spawn(x, y);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 46 and 47 are plain mainObjects TileObjects. The aliases 73 and 70 reuse them.
            case 46:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 47:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 48:
                try {
                    // Id 48 spawns nothing. It is a tutorial trigger that only works while
                    // gameObjectsManagerRef is a TutorialBackground. It stops sounds, advances
                    // tutorialIndex, then queues that step's tip. The index is incremented before
                    // it is read, so the first trigger queues step index + 1. A trigger past the
                    // last step throws, and the failure is only logged.
                    TutorialBackground obj = (TutorialBackground) GamePlayScreen.instance.currentLevel;
                    // These steps run in order with no rollback. If tutorialSteps.get throws,
                    // sounds are already stopped, tutorialFrames is 0 and tutorialIndex stays
                    // advanced, so the next trigger moves past the failed step.
                    GamePlayScreen.instance.stopAllSounds();
                    obj.tutorialFrames = 0;
                    obj.tutorialIndex++;
                    obj.pendingTips.add(obj.tutorialSteps.get(obj.tutorialIndex));
                    // The score rate is zeroed last, so a failed step lookup leaves it unchanged.
                    GamePlayScreen.instance.survivalScoreRate = 0.0f;
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;

            // A ground segment one tile wide, placed at the raw, uncentred coordinates.
            case 49:
                try {
                    GroundSegment obj = (GroundSegment) GamePlayScreen.instance.objectPool.get(GroundSegment.class);
                    obj.state = 49;
                    obj.primaryLayer.x = x;
                    obj.primaryLayer.y = y;
                    // width3 must be set before updateBounds, which is called next, so the bounds
                    // are built from a one-tile width and the new position.
                    obj.width3 = TileMap.tileSize;
                    obj.updateBounds();

                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;

            // Ids 51 to 53 and 55 to 65 fall through to one TileObject path and pass their own id.
            // Id 54 is outside this group because it spawns enemies instead.
            case 51:
            case 52:
            case 53:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, objectid);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Spawns a cluster of SeekingEnemy instances scattered within about half a tile of x
            // and y. Each one is added as soon as it is placed, so an exception partway leaves the
            // earlier ones in mainObjects.
            case 54:
                try {
                    // The first enemy sits exactly at the raw spawn point. The rest are offset by
                    // fractions of a tile.
                    SeekingEnemy obj = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj.spawnAt(x, y);
                    EntityManager.mainObjects.add(obj);
                    SeekingEnemy obj1 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    // Offsets use integer arithmetic with the multiply first. With tileSize 32,
                    // 50% is 16 and 25% is 8.
                    obj1.spawnAt(x - TileMap.tileSize * 50 / 100, y);
                    EntityManager.mainObjects.add(obj1);
                    SeekingEnemy obj2 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj2.spawnAt(x - TileMap.tileSize * 25 / 100, y - TileMap.tileSize * 50 / 100);
                    EntityManager.mainObjects.add(obj2);
                    SeekingEnemy obj3 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj3.spawnAt(x, y - TileMap.tileSize * 50 / 100);
                    EntityManager.mainObjects.add(obj3);
                    SeekingEnemy obj4 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj4.spawnAt(x + TileMap.tileSize * 25 / 100, y - TileMap.tileSize * 25 / 100);
                    EntityManager.mainObjects.add(obj4);
                    SeekingEnemy obj5 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    // With tileSize 32, the 60% offset is 1920 / 100 = 19, truncated from 19.2.
                    obj5.spawnAt(x + TileMap.tileSize * 60 / 100, y);
                    EntityManager.mainObjects.add(obj5);
                    SeekingEnemy obj6 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj6.spawnAt(x + TileMap.tileSize * 50 / 100, y + TileMap.tileSize * 25 / 100);
                    EntityManager.mainObjects.add(obj6);
                    SeekingEnemy obj7 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj7.spawnAt(x, y + TileMap.tileSize * 50 / 100);
                    EntityManager.mainObjects.add(obj7);
                    SeekingEnemy obj8 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj8.spawnAt(x - TileMap.tileSize * 50 / 100, y + TileMap.tileSize * 25 / 100);
                    EntityManager.mainObjects.add(obj8);
                    SeekingEnemy obj9 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj9.spawnAt(x + TileMap.tileSize * 50 / 100, y - TileMap.tileSize * 50 / 100);
                    EntityManager.mainObjects.add(obj9);
                    SeekingEnemy obj10 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj10.spawnAt(x + TileMap.tileSize * 50 / 100, y + TileMap.tileSize * 50 / 100);
                    EntityManager.mainObjects.add(obj10);
                    SeekingEnemy obj11 = (SeekingEnemy) GamePlayScreen.instance.objectPool.get(SeekingEnemy.class);
                    obj11.spawnAt(x - TileMap.tileSize * 50 / 100, y);
                    EntityManager.mainObjects.add(obj11);

                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Only the RopeSwing is created, without the kind 33 tile that id 39 adds.
            case 66:
                try {
                    RopeSwing obj1 = (RopeSwing) GamePlayScreen.instance.objectPool.get(RopeSwing.class);
                    obj1.setup(x, y);
                    EntityManager.mainObjects.add(obj1);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Identical to id 1: setup receives 1 and the object goes to mainObjects.
            case 67:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 1);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Identical to id 34: a BouncyElement placed with setPosition.
            case 68:
                try {
                    BouncyElement obj = (BouncyElement) GamePlayScreen.instance.objectPool.get(BouncyElement.class);
                    obj.setPosition(x, y);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 69 to 73 are TileObject aliases. Each passes another kind's id (13, 47, 10, 9
            // and 46) instead of its own, so setup configures them as those kinds.
            case 69:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 13);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 70:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 47);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 71:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 10);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 72:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 9);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 73:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 46);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Identical to id 45: a FlyingEnemy placed in frontObjects.
            case 74:
                try {
                    FlyingEnemy obj = (FlyingEnemy) GamePlayScreen.instance.objectPool.get(FlyingEnemy.class);
                    obj.spawn(x, y);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Ids 75 and 76 pass 7 and 8 to setup and keep the frontObjects routing of those
            // kinds.
            case 75:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 7);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            case 76:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 8);
                    EntityManager.frontObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Identical to id 33, and the same tile that id 39 places beneath its RopeSwing.
            case 77:
                try {
                    TileObject obj = (TileObject) GamePlayScreen.instance.objectPool.get(TileObject.class);
                    obj.setup(x, y, 33);
                    EntityManager.mainObjects.add(obj);
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Same pair of back and front TileSprites as id 6.
            case 78:
                try {
                    TileSprite obj = (TileSprite) GamePlayScreen.instance.objectPool.get(TileSprite.class);
                    obj.init(x, y, GameAssets.tileSpriteBack);
                    EntityManager.mainObjects.add(obj);
                    TileSprite obj1 = (TileSprite) GamePlayScreen.instance.objectPool.get(TileSprite.class);
                    obj1.init(x, y, GameAssets.tileSpriteFront);
                    EntityManager.frontObjects.add(obj1);

                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Nothing is spawned. Each trigger advances a counter that selects the next background
            // set and two replacement tile images.
            case 79:
                try {
                    // The counter is incremented before the switch, so the first trigger selects
                    // case 1. From the sixth trigger on, no case matches: the counter still grows
                    // and is logged, but the background stays as it was.
                    GamePlayScreen.instance.switchBackgroundCounter++;
                    Log.info("survivalModeSwitchModeCounter : " + GamePlayScreen.instance.switchBackgroundCounter);
                    switch (GamePlayScreen.instance.switchBackgroundCounter) {
                        case 1: {
                            // All three bitmaps are loaded before frames is replaced, so a failing
                            // load throws before the level's current background is touched.
                            Bitmap2 bg1 = new Bitmap2("/images/backgrounds/night/nightBg1.png");
                            Bitmap2 bg2 = new Bitmap2("/images/backgrounds/night/nightBg2.png");
                            Bitmap2 bg3 = new Bitmap2("/images/backgrounds/night/nightBg3.png");

                            // The level gets a new three-element array rather than having entries
                            // overwritten in place.
                            GamePlayScreen.instance.currentLevel.frames = new TiledSprite[3];
                            GamePlayScreen.instance.currentLevel.frames[0] = new TiledSprite(bg1, 0);
                            GamePlayScreen.instance.currentLevel.frames[1] = new TiledSprite(bg2, 0);
                            GamePlayScreen.instance.currentLevel.frames[2] = new TiledSprite(bg3, 0);
                            // Only tile19Image and tile24Image are swapped, each to a fixed entry
                            // of the chosen tile set. The index pair differs between tile sets.
                            GamePlayScreen.world.tile19Image = GameAssets.nightTiles[12];
                            GamePlayScreen.world.tile24Image = GameAssets.nightTiles[17];
                        }
                        break;
                        case 2: {
                            Bitmap2 bg1 = new Bitmap2("/images/backgrounds/village/villageBg1.png");
                            Bitmap2 bg2 = new Bitmap2("/images/backgrounds/village/villageBg2.png");
                            Bitmap2 bg3 = new Bitmap2("/images/backgrounds/village/villageBg3.png");

                            GamePlayScreen.instance.currentLevel.frames = new TiledSprite[3];
                            GamePlayScreen.instance.currentLevel.frames[0] = new TiledSprite(bg1, 0);
                            GamePlayScreen.instance.currentLevel.frames[1] = new TiledSprite(bg2, 0);
                            GamePlayScreen.instance.currentLevel.frames[2] = new TiledSprite(bg3, 0);
                            GamePlayScreen.world.tile19Image = GameAssets.villageTiles[17];
                            GamePlayScreen.world.tile24Image = GameAssets.villageTiles[24];
                        }
                        break;
                        case 3: {
                            Bitmap2 bg1 = new Bitmap2("/images/backgrounds/beach/beachBg1.png");
                            Bitmap2 bg2 = new Bitmap2("/images/backgrounds/beach/beachBg2.png");
                            Bitmap2 bg3 = new Bitmap2("/images/backgrounds/beach/beachBg3.png");

                            GamePlayScreen.instance.currentLevel.frames = new TiledSprite[3];
                            GamePlayScreen.instance.currentLevel.frames[0] = new TiledSprite(bg1, 0);
                            GamePlayScreen.instance.currentLevel.frames[1] = new TiledSprite(bg2, 0);
                            GamePlayScreen.instance.currentLevel.frames[2] = new TiledSprite(bg3, 0);
                            GamePlayScreen.world.tile19Image = GameAssets.beachTiles[17];
                            GamePlayScreen.world.tile24Image = GameAssets.beachTiles[24];
                        }
                        break;
                        // Same assets as case 1, so the sequence comes back to the first
                        // background set on the fourth trigger.
                        case 4: {
                            Bitmap2 bg1 = new Bitmap2("/images/backgrounds/night/nightBg1.png");
                            Bitmap2 bg2 = new Bitmap2("/images/backgrounds/night/nightBg2.png");
                            Bitmap2 bg3 = new Bitmap2("/images/backgrounds/night/nightBg3.png");

                            GamePlayScreen.instance.currentLevel.frames = new TiledSprite[3];
                            GamePlayScreen.instance.currentLevel.frames[0] = new TiledSprite(bg1, 0);
                            GamePlayScreen.instance.currentLevel.frames[1] = new TiledSprite(bg2, 0);
                            GamePlayScreen.instance.currentLevel.frames[2] = new TiledSprite(bg3, 0);
                            GamePlayScreen.world.tile19Image = GameAssets.nightTiles[12];
                            GamePlayScreen.world.tile24Image = GameAssets.nightTiles[17];
                        }
                        break;
                        case 5: {
                            Bitmap2 bg1 = new Bitmap2("/images/backgrounds/jungle/jungleBg1.png");
                            Bitmap2 bg2 = new Bitmap2("/images/backgrounds/jungle/jungleBg2.png");
                            Bitmap2 bg3 = new Bitmap2("/images/backgrounds/jungle/jungleBg3.png");

                            GamePlayScreen.instance.currentLevel.frames = new TiledSprite[3];
                            GamePlayScreen.instance.currentLevel.frames[0] = new TiledSprite(bg1, 0);
                            GamePlayScreen.instance.currentLevel.frames[1] = new TiledSprite(bg2, 0);
                            GamePlayScreen.instance.currentLevel.frames[2] = new TiledSprite(bg3, 0);
                            GamePlayScreen.world.tile19Image = GameAssets.jungleTiles[12];
                            GamePlayScreen.world.tile24Image = GameAssets.jungleTiles[17];
                        }
                        break;
                    }
                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
            // Nothing is spawned. The survival background update is handed entirely to
            // GamePlayScreen.
            case 80:
                try {
                    // Any exception from the update is caught and logged under id 80, like a
                    // failed spawn.
                    GamePlayScreen.instance.updateSurvivalBackground();

                } catch (Exception e) {
                    Log.info("problem creating object " + objectid);
                }
                break;
        }
    }
}

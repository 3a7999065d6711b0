/*
 * Preallocates fixed numbers of gameplay objects per class and hands them out and takes them back,
 * so play reuses instances instead of creating them. Which classes are stocked, and how many,
 * depends on GamePlayScreen.gameMode and modeId at construction, so the pool must be built after
 * those are set. acquire takes idle instances from the front of a per-class list. release appends
 * them to the back of the list for their exact runtime class. Nothing is created after
 * construction, so an exhausted or unregistered class yields null.
 */
package com.taltavik.core;

import com.taltavik.gameplay.BouncyElement;
import com.taltavik.gameplay.ChaserEnemy;
import com.taltavik.gameplay.ChainEnemy;
import com.taltavik.gameplay.ChasingBird;
import com.taltavik.gameplay.Collectible;
import com.taltavik.gameplay.PerchedBird;
import com.taltavik.gameplay.ColorPulseEffect;
import com.taltavik.gameplay.Decoration;
import com.taltavik.gameplay.FallingEntity;
import com.taltavik.gameplay.FlyingEnemy;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.GroundSegment;
import com.taltavik.gameplay.Hovering;
import com.taltavik.gameplay.Marker;
import com.taltavik.gameplay.MovingPlatform;
import com.taltavik.gameplay.PatrolEnemy;
import com.taltavik.gameplay.RaftEntity;
import com.taltavik.gameplay.RopeSwing;
import com.taltavik.gameplay.RotatingHazard;
import com.taltavik.gameplay.RouteChaser;
import com.taltavik.gameplay.ScrollingDecoration;
import com.taltavik.gameplay.ScrollingItem;
import com.taltavik.gameplay.ScrollingObject;
import com.taltavik.gameplay.SeekingEnemy;
import com.taltavik.gameplay.TileCell;
import com.taltavik.gameplay.TileObject;
import com.taltavik.gameplay.TileSprite;
import com.taltavik.gameplay.WalkingEnemy;
import com.taltavik.graphics.KeyValueDictionary;
import com.taltavik.graphics.ObjectList;

public final class ObjectPool {
    /**
     * Maps each registered Class to the list of its idle instances.
     */
    private KeyValueDictionary pools = new KeyValueDictionary();

    @SuppressWarnings("unchecked")
    public ObjectPool() throws IllegalAccessException, InstantiationException {
        register(TileCell.class, 20);
        register(TileObject.class, 25);
        register(Collectible.class, 70);
        register(RaftEntity.class, 10);
        if (GamePlayScreen.gameMode == 901) {
            register(FallingEntity.class, 15);
            register(ColorPulseEffect.class, 15);
            register(GroundSegment.class, 1);
            register(Marker.class, 5);
            registerCommon();
            return;
        }
        if (GamePlayScreen.modeId == 707) {
            register(FallingEntity.class, 15);
            register(ColorPulseEffect.class, 15);
        } else if (GamePlayScreen.modeId == 705) {
            register(Decoration.class, 4);
            register(ScrollingDecoration.class, 4);
            register(ScrollingItem.class, 4);
            register(PatrolEnemy.class, 6);
            return;
        }
        register(GroundSegment.class, 1);
        register(Marker.class, 5);
        registerCommon();
    }

    /**
     * Mode 702 gets only the first four types; every other mode also gets the remaining eleven.
     */
    private void registerCommon() throws IllegalAccessException, InstantiationException {
        register(RouteChaser.class, 5);
        register(MovingPlatform.class, 10);
        register(BouncyElement.class, 12);
        register(WalkingEnemy.class, 8);
        if (GamePlayScreen.modeId != 702) {
            register(Hovering.class, 5);
            register(TileSprite.class, 10);
            register(ChaserEnemy.class, 5);
            register(PerchedBird.class, 15);
            register(RotatingHazard.class, 5);
            register(RopeSwing.class, 5);
            register(ScrollingObject.class, 15);
            register(FlyingEnemy.class, 6);
            register(SeekingEnemy.class, 20);
            register(ChasingBird.class, 7);
            register(ChainEnemy.class, 5);
        }
    }

    @SuppressWarnings("unchecked")
    private void register(Class type, int count) throws IllegalAccessException, InstantiationException {
        for (int i = 0; i < count; i++) {
            Object item = type.newInstance();
            if (pools.get(type) == null) {
                pools.put(type, new ObjectList());
            }
            ((ObjectList) pools.get(type)).add(item);
        }
    }

    @SuppressWarnings("unchecked")
    public final Object acquire(Class type) {
        if (pools.get(type) != null) {
            ObjectList list = (ObjectList) pools.get(type);
            if (list.items.size() == 0) {
                return null;
            }
            Object obj = list.get(0);
            ((ObjectList) pools.get(type)).removeFirst();
            return obj;
        }
        return null;
    }

    public final Object get(Class type) {
        return acquire(type);
    }

    @SuppressWarnings("unchecked")
    public final void release(Object obj) {
        Class type = obj.getClass();
        if (pools.get(type) != null) {
            ((ObjectList) pools.get(type)).add(obj);
        }
    }
}

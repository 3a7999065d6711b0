/*
 * Holds the state of one animated anchor: its current position, the destination it moves toward
 * and a copy of where it started.
 */
package com.taltavik.gameplay;

import com.taltavik.core.Animator;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.Point3;

final class Anchor
{
    Animator animation;
    
    Point3 position;
    
    Point3 destination;
    
    Point3 startPosition;
    
    public Anchor(Point3 p, Point3 dest)
    {
        animation  = new FrameAnimation(null);
        animation.applyBatches(GameAssets.anchorAnim,500);
        position = p;
        destination = dest;
        // A fresh point, so later moves of position leave the recorded start x and y unchanged.
        startPosition = new Point3();
        startPosition.x = p.x;
        startPosition.y = p.y;
    }
}

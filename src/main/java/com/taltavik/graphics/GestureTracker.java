/*
 * Tracks up to four touch pointers and turns a quick straight movement into one swipe code for the
 * core game. Each pointer owns a slot index shared by parallel arrays: its id, its sampled
 * positions and times, the indexes of its first and last sample, and its swipe state.
 * GameManager's touch callbacks feed samples through recordPoint. checkSwipes, called on each
 * update step and on release, compares the first sample with the latest one and calls handleSwipe
 * once the distance passes the threshold.
 */
package com.taltavik.graphics;

import java.lang.reflect.Array;

public final class GestureTracker
{
    /**
     * Minimum distance along the dominant axis, in 800x480 virtual pixels, for a movement to count
     * as a swipe.
     */
    int swipeThreshold;
    final int timeoutMs;
    /**
     * Capacity of each slot's sample list. timeoutMs holds the same 1000 that checkSwipes uses as
     * its gesture timeout.
     */
    final int maxSamples;
    int pointerIds[];
    public int positions[][][];
    public long timestamps[][];
    /**
     * headIndex is only ever set to 0, so the first sample is always compared with the newest.
     * tailIndex is the last written sample, and -1 means the slot has none.
     */
    int headIndex[];
    int tailIndex[];
    long lastTime[];
    /**
     * A fired swipe blocks further swipes from its slot until touchDown clears the flag, or until
     * 500 ms after swipeTime.
     */
    boolean swipeFired[];
    long swipeTime[];

    public GestureTracker()
    {
        swipeThreshold = 66;
        timeoutMs = 1000;
        maxSamples = 1100;
        pointerIds = (new int[] {
            -1, -1, -1, -1
        });
        positions = (int[][][]) Array.newInstance(int.class, new int[] {pointerIds.length, maxSamples, 2});
        timestamps = (long[][]) Array.newInstance(long.class, new int[] {pointerIds.length, maxSamples});
        headIndex = new int[pointerIds.length];
        tailIndex = new int[pointerIds.length];
        for(int i = 0; i < tailIndex.length; i++)
            tailIndex[i] = -1;

        lastTime = new long[pointerIds.length];
        swipeFired = new boolean[pointerIds.length];
        swipeTime = new long[pointerIds.length];
    }

    // Returns the slot of the pointer, taking a free one if needed; -1 when all are used
    final int findSlot(int ptrId)
    {
        int count = pointerIds.length;
        for(int i = 0; i < count; i++)
            if(ptrId == pointerIds[i])
                return i;

        for(int i = 0; i < count; i++)
            if(pointerIds[i] == -1)
            {
                pointerIds[i] = ptrId;
                return i;
            }

        return -1;
    }

    /**
     * Codes are 118 for movement toward larger x, 119 toward smaller x, 120 toward larger y and
     * 121 toward smaller y. For example, a first sample at (100, 200) and a latest at (180, 220)
     * give dx 80 and dy 20; 80 beats both 20 and 66, so 118 fires. With dx 60 and dy 10 nothing
     * fires, because the horizontal branch is taken and the vertical test is skipped. Equal
     * magnitudes fall through to the vertical test.
     */
    public final void checkSwipes()
    {
        long checkTime = System.currentTimeMillis();
        for(int slot = 0; slot < pointerIds.length; slot++)
        {
            if(pointerIds[slot] == -1 || tailIndex[slot] == -1)
                continue;
            // After a swipe the slot stays claimed for 500 ms, taking in samples without firing,
            // and is then freed.
            if(swipeFired[slot])
            {
                if(checkTime - swipeTime[slot] > 500L)
                {
                    headIndex[slot] = 0;
                    tailIndex[slot] = -1;
                    lastTime[slot] = 0L;
                    pointerIds[slot] = -1;
                    swipeFired[slot] = false;
                }
                continue;
            }
            // A gesture whose first sample is more than a second old is dropped and its slot
            // freed. A zero timestamp means that sample was never written.
            if(timestamps[slot][headIndex[slot]] != 0L && checkTime - timestamps[slot][headIndex[slot]] > 1000L)
            {
                headIndex[slot] = 0;
                tailIndex[slot] = -1;
                lastTime[slot] = 0L;
                pointerIds[slot] = -1;
                swipeFired[slot] = false;
                continue;
            }
            int deltaX = positions[slot][headIndex[slot]][0] - positions[slot][tailIndex[slot]][0];
            int deltaY = positions[slot][headIndex[slot]][1] - positions[slot][tailIndex[slot]][1];
            if(Math.abs(deltaX) > Math.abs(deltaY))
            {
                if(Math.abs(deltaX) > swipeThreshold)
                    if(deltaX > 0)
                    {
                        com.taltavik.core.GameManager.handleSwipe(118);
                        swipeFired[slot] = true;
                        swipeTime[slot] = checkTime;
                        // The samples are cleared but the pointer id is kept, so the slot stays
                        // tied to this pointer during the cooldown.
                        headIndex[slot] = 0;
                        tailIndex[slot] = -1;
                        lastTime[slot] = 0L;
                    } else
                    {
                        com.taltavik.core.GameManager.handleSwipe(119);
                        swipeFired[slot] = true;
                        swipeTime[slot] = checkTime;
                        headIndex[slot] = 0;
                        tailIndex[slot] = -1;
                        lastTime[slot] = 0L;
                    }
                continue;
            }
            if(Math.abs(deltaY) > swipeThreshold)
                if(deltaY > 0)
                {
                    com.taltavik.core.GameManager.handleSwipe(120);
                    swipeFired[slot] = true;
                    swipeTime[slot] = checkTime;
                    headIndex[slot] = 0;
                    tailIndex[slot] = -1;
                    lastTime[slot] = 0L;
                } else
                {
                    com.taltavik.core.GameManager.handleSwipe(121);
                    swipeFired[slot] = true;
                    swipeTime[slot] = checkTime;
                    headIndex[slot] = 0;
                    tailIndex[slot] = -1;
                    lastTime[slot] = 0L;
                }
        }

    }

    /**
     * Appends at tailIndex + 1, so after a reset to -1 the next sample lands at index 0 and
     * replaces the old first sample.
     */
    public final void recordPoint(int ptrId, int x, int y)
    {
        int slot = findSlot(ptrId);
        // Samples at most one per millisecond, which cuts down on duplicate points. A pointer with
        // no free slot (-1) is not recorded.
        if(slot != -1 && System.currentTimeMillis() - lastTime[slot] >= 1L)
        {
            tailIndex[slot]++;
            positions[slot][tailIndex[slot]][0] = x;
            positions[slot][tailIndex[slot]][1] = y;
            timestamps[slot][tailIndex[slot]] = lastTime[slot] = System.currentTimeMillis();
        }
    }
}

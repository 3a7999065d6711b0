/*
 * Plays sprite animations stored as rows of frames, one row per animation, with a duration in
 * milliseconds for each frame. applyBatches and applyFrames add a row, setAnimation selects a row
 * and may restart it, and update advances the column once the current frame's time has passed. A
 * loop count of -1 repeats forever. A positive count plays that many times, then holds the last
 * frame and reports the row index to the owning GameScreen through keyPressed.
 */
package com.taltavik.core;

import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpriteFrame;

public final class FrameAnimation extends Animator
{

    public FrameAnimation(GameScreen owner)
    {
        // Starts with one empty row, which the first apply call fills instead of adding a new one.
        frames = new SpriteFrame[1][];
        frameDurations = new int[1][];
        lastFrameTime = System.currentTimeMillis();
        loop = -1;
        this.owner = owner;
    }

    @Override
    public final void update()
    {
        long time = PlatformService.currentTimeMillis();
        // Nothing advances when loop is 0 (finished) or when the current frame's duration is -1,
        // which holds that frame indefinitely.
        if (loop != 0 && frameDurations[frameIndex][columnIndex] != -1 && time - lastFrameTime > (long)frameDurations[frameIndex][columnIndex])
        {
            // Advances at most one frame per call, and lastFrameTime resets to now, so time beyond
            // the duration is not carried over.
            columnIndex++;
            lastFrameTime = time;
            if (columnIndex >= frames[frameIndex].length)
                if (loop == -1)
                    columnIndex = 0;
                else
                {
                    // Example: with loop 2, the first wrap returns to column 0 with loop at 1. The
                    // next wrap takes loop to 0, holds the last column and notifies the owner
                    // once.
                    loop--;
                    if (loop < 0)
                        loop = 0;
                    if (loop == 0 && loop >= 0)
                    {
                        columnIndex = frames[frameIndex].length - 1;
                        if (owner != null)
                            owner.keyPressed(frameIndex);
                    } else
                    {
                        columnIndex = 0;
                    }
                }
        }
    }

    @Override
    public final void setAnimation(int animationIndex, boolean reset, int loop)
    {
        // The column and timer restart when switching to another animation or when reset is
        // requested. Re-selecting the current one without reset keeps its column and its old loop
        // count.
        if (frameIndex == animationIndex && reset || frameIndex != animationIndex)
        {
            columnIndex = 0;
            this.loop = loop;
            lastFrameTime = System.currentTimeMillis();
        }
        frameIndex = animationIndex;
    }

    @Override
    public final void applyBatches(Bitmap2 sprites[], int durationMs)
    {
        // When the last row is taken, both arrays are passed through MathUtils2, and the new row
        // is written to the last slot of the results.
        if (frames[frames.length - 1] != null)
        {
            frames = MathUtils2.appendSpriteRow(frames);
            frameDurations = MathUtils2.appendIntRow(frameDurations);
        }
        frames[frames.length - 1] = new SpriteFrame[sprites.length];
        for (int i = 0; i < sprites.length; i++)
        {
            frames[frames.length - 1][i] = new SpriteFrame();
            frames[frames.length - 1][i].texture = sprites[i];
            frames[frames.length - 1][i].offsetX = 0;
            frames[frames.length - 1][i].offsetY = 0;
            // Offsets are zero and the original size is the sprite's own, so getWidth and
            // getHeight report the image size.
            frames[frames.length - 1][i].originalWidth = sprites[i].getWidth();
            frames[frames.length - 1][i].originalHeight = sprites[i].getHeight();
        }

        // The total is split evenly by integer division: 1000 ms over 3 sprites gives 333 ms each,
        // so the cycle lasts 999 ms.
        frameDurations[frameDurations.length - 1] = new int[sprites.length];
        for (int i = 0; i < sprites.length; i++)
            frameDurations[frameDurations.length - 1][i] = durationMs / sprites.length;

    }

    @Override
    public final void applyFrames(SpriteFrame spriteFrames[], int durationMs)
    {
        if (frames[frames.length - 1] != null)
        {
            frames = MathUtils2.appendSpriteRow(frames);
            frameDurations = MathUtils2.appendIntRow(frameDurations);
        }
        // The caller's array is stored as is, so later changes to it affect playback.
        frames[frames.length - 1] = spriteFrames;
        frameDurations[frameDurations.length - 1] = new int[spriteFrames.length];
        for (int i = 0; i < spriteFrames.length; i++)
            frameDurations[frameDurations.length - 1][i] = durationMs / spriteFrames.length;

    }

    @Override
    public final int getWidth()
    {
        // Reads the size from the frame at the selected row and current column.
        return frames[frameIndex][columnIndex].originalWidth;
    }

    @Override
    public final int getHeight()
    {
        return frames[frameIndex][columnIndex].originalHeight;
    }

    public long lastFrameTime;
    public int frameDurations[][];
}

package com.taltavik.gameplay;

import com.taltavik.core.Point3;

/**
 * One level button on the level-select map: its number, game mode, scene-local position and the
 * stars earned.
 */
final class LevelEntry
{
    int levelNumber;
    int mode;
    Point3 position;
    int stars;

    /**
     * Keeps the given Point3 itself, not a copy, so later changes to it move the button.
     */
    LevelEntry(int levelNumber, int mode, Point3 position, int stars)
    {
        this.levelNumber = levelNumber;
        this.mode = mode;
        this.position = position;
        this.stars = stars;
    }
}

/*
 * Runs a horizontally scrolling level map made of six background scenes laid side by side, each
 * holding the buttons for a fixed run of the 60 levels. The constructor reads the unlocked level
 * count and per-level stars from PreferenceStore and builds the level lists. When the unlocked
 * level sits in some scene, it also starts an auto-scroll toward it. Each frame, update turns the
 * press and drag points recorded by the pointer callbacks into a decaying scroll velocity and
 * moves sceneOnePosition within its bounds. It then derives the other five scene positions from it
 * and loads or disposes each scene bitmap as the scene nears or leaves the screen. paint draws
 * only the loaded scenes with their levels, and a release that stays near its press point picks a
 * level and hands off through GameMain.transition.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;

final class LevelSelectScreen extends Controller
{
    //Resources.
    Bitmap2 sceneOneBitmap ;
    /**
     * Background images for scenes two to six, like sceneOneBitmap above. Each stays null until
     * update finds its scene near the screen, and is set back to null when the scene drifts away;
     * paint skips a null scene together with its levels.
     */
    Bitmap2 sceneTwoBitmap ;
    Bitmap2 sceneThreeBitmap ;
    Bitmap2 sceneFourBitmap ;
    Bitmap2 sceneFiveBitmap ;
    Bitmap2 sceneSixBitmap ;

    //Drag logic.
    float previousDragDistance;
    /**
     * Drag state: currentDragDistance and lastDragDistance are pointerDragged's horizontal
     * distance from touchPoint on this call and the last one. previousDragDistance is the distance
     * at which update last started a fling, so one steady drag does not restart the fling every
     * frame.
     */
    float currentDragDistance;
    float lastDragDistance;
    private boolean isDragging;
    /**
     * Pixels added to sceneOnePosition.x on each update. Positive moves the scenes right, toward
     * scene one; negative reveals later scenes. Flings decay it by 0.5 per frame, while a back or
     * next press sets it without setting a direction, so it holds steady.
     */
    float scrollVelocity;
    int scrollDirection = 0; //Negative is left, zero is no scroll, and positive is right.
    
    //Bitmaps.
    Bitmap2 woodenBlockBitmap;
    Bitmap2 starObtainedBitmap;
    Bitmap2 starLostBitmap;
    Bitmap2 backButtonBitmap;
    Bitmap2 nextButtonBitmap;
    Bitmap2 backButtonAltBitmap;
    Bitmap2 lockBitmap;

    //Sizes.
    float sceneOneWidth;
    /**
     * Scene widths in pixels. Each scene starts at the previous scene's x plus its width, so these
     * values fix the whole strip (4080 pixels in total), the scroll bounds and which scene a tap
     * lands in.
     */
    float sceneTwoWidth;
    float sceneThreeWidth;
    float sceneFourWidth;
    float sceneFiveWidth;
    float sceneSixWidth;
    
    //Positions.
    Point3 touchPoint ;
    /**
     * touchPoint is the press point, moved by pointerDragged when the finger turns back, and
     * dragPoint is the latest drag point. An x of 0 marks either one as unset after a release,
     * which switches off update's swipe test.
     */
    Point3 dragPoint;
    /**
     * Bounds for sceneOnePosition.x, the single scroll value that every scene position follows.
     */
    float maxScrollX;
    float minScrollX;
    /**
     * edgeMargin is 15% of the screen width. A scene's bitmap stays loaded while any part of it
     * lies within this distance of either screen edge, so it is ready before it scrolls in.
     */
    float edgeMargin;
    /**
     * Size of the square hit box for each level. Half of it is also how far a release may wander
     * from its press and still count as a tap.
     */
    float levelButtonWidth;
    float levelButtonHeight;
    /**
     * backButtonAltPosition is the corner button that leaves the screen on release.
     * backButtonPosition and nextButtonPosition are the side buttons that scroll the map while
     * held.
     */
    Point3 backButtonAltPosition;
    Point3 backButtonPosition;
    Point3 nextButtonPosition ;
    Point3 targetScenePosition ;
    Point3 sceneOnePosition ;
    Point3 sceneTwoPosition ;
    Point3 sceneThreePosition ;
    Point3 sceneFourPosition ;
    Point3 sceneFivePosition ;
    Point3 sceneSixPosition ;

    //Data.
    int levelCount;
    /**
     * Stars per level, indexed by level number with slot 0 unused, filled by loadStarData.
     */
    int[] starCounts ;
    ObjectList sceneOneLevels;
    ObjectList sceneTwoLevels;
    ObjectList sceneThreeLevels;
    ObjectList sceneFourLevels;
    ObjectList sceneFiveLevels;
    ObjectList sceneSixLevels;

    //Auto-scrolling logic.
    private boolean isAutoScrolling;
    /**
     * Scene-local x of the auto-scroll's level button, read after centering. update stops
     * auto-scrolling once targetScenePosition.x plus this value lies left of the screen's middle.
     */
    float autoScrollTarget;

    //Constructor for initialisation.
    public LevelSelectScreen()
    {
        //Init.
        PlatformService.initSession();

        //Load resources.
        woodenBlockBitmap = new Bitmap2("images/selectMode/woodenBlock.png");
        starObtainedBitmap = new Bitmap2("images/selectMode/starObtained.png");
        starLostBitmap = new Bitmap2("images/selectMode/starLose.png");
        backButtonBitmap = new Bitmap2("/images/gui/back_button.png");
        nextButtonBitmap = new Bitmap2("images/selectMode/nextButton.png");
        // The corner button is loaded separately from the same image path as the side back button,
        // so both share the same width and height in hit tests.
        backButtonAltBitmap = new Bitmap2("/images/gui/back_button.png");
        lockBitmap = new Bitmap2("images/selectMode/lock.png");

        sceneOneWidth = 767.0f;
        sceneTwoWidth = 395.0f;
        sceneThreeWidth = 712.0f;
        sceneFourWidth = 972.0f;
        sceneFiveWidth = 677.0f;
        sceneSixWidth = 557.0f;

        //Init positions.
        touchPoint = new Point3();
        dragPoint = new Point3();
        maxScrollX = 0.0f; //sceneOnePosition.x.
        // The six widths sum to 4080, so on an 800-pixel-wide screen this is -3280. Scene one's x
        // can fall that far, which puts scene six's right edge exactly at the screen's right edge.
        minScrollX = -(sceneOneWidth + sceneTwoWidth + sceneThreeWidth + sceneFourWidth + sceneFiveWidth + sceneSixWidth) + GameManager.screenWidth; //sceneOnePosition.x.
        // For example, 120 pixels on an 800-pixel-wide screen.
        edgeMargin = GameManager.screenWidth * 15 / 100;
        levelButtonWidth = 50.0f;
        levelButtonHeight = 50.0f;
        backButtonAltPosition = new Point3(0.0f, 0.0f);
        backButtonPosition = new Point3(0.0f, GameManager.screenHeight - backButtonBitmap.getHeight());
        nextButtonPosition = new Point3(GameManager.screenWidth - nextButtonBitmap.getWidth(), GameManager.screenHeight - nextButtonBitmap.getHeight());
        targetScenePosition = new Point3();
        // Each scene starts where the previous one ends, so only the first scene's x is the real
        // scroll state. update recomputes the other five from it every frame.
        sceneOnePosition = new Point3(maxScrollX, 0.0f);
        sceneTwoPosition = new Point3(sceneOnePosition.x + sceneOneWidth , 0.0f);
        sceneThreePosition = new Point3(sceneTwoPosition.x + sceneTwoWidth , 0.0f);
        sceneFourPosition = new Point3(sceneThreePosition.x + sceneThreeWidth, 0.0f);
        sceneFivePosition = new Point3(sceneFourPosition.x + sceneFourWidth, 0.0f);
        sceneSixPosition = new Point3(sceneFivePosition.x + sceneFiveWidth, 0.0f);

        //Retrieve data.
        GameMain.unlockedLevels = Integer.parseInt(PreferenceStore.getString("unLockedLevels"));
        Log.info("unLockedLevels : " + GameMain.unlockedLevels);
        // Must be set before loadStarData, which sizes its array from it.
        levelCount = 60;

        // Stars must be loaded before the level lists below, which read starCounts[n] for levels 1
        // to 60.
        starCounts = loadStarData();
        Log.info("levelStarts : " + starCounts[1]);

        //Init levels.
        sceneOneLevels = new ObjectList();
        // Each entry gets its level number n, element n - 1 of GameMain.achievementQueue cast to
        // Integer (a ClassCastException if it holds another type), a position relative to its
        // scene's origin, and starCounts[n]. Scene one holds levels 1 to 10, two 11 to 17, three
        // 18 to 30, four 31 to 44, five 45 to 54 and six 55 to 60.
        sceneOneLevels.add(new LevelEntry(1, ((Integer) GameMain.achievementQueue.get(0)).intValue(), new Point3(27.9955f, 306.0f), starCounts[1]));
        sceneOneLevels.add(new LevelEntry(2, ((Integer) GameMain.achievementQueue.get(1)).intValue(), new Point3(87.9749f, 248.0f), starCounts[2]));
        sceneOneLevels.add(new LevelEntry(3, ((Integer) GameMain.achievementQueue.get(2)).intValue(), new Point3(217.9814f, 226.0f), starCounts[3]));
        sceneOneLevels.add(new LevelEntry(4, ((Integer) GameMain.achievementQueue.get(3)).intValue(), new Point3(310.9418f, 193.2f), starCounts[4]));
        sceneOneLevels.add(new LevelEntry(5, ((Integer) GameMain.achievementQueue.get(4)).intValue(), new Point3(365.8590f, 125.2f), starCounts[5]));
        sceneOneLevels.add(new LevelEntry(6, ((Integer) GameMain.achievementQueue.get(5)).intValue(), new Point3(148.9514f, 150.8f), starCounts[6]));
        sceneOneLevels.add(new LevelEntry(7, ((Integer) GameMain.achievementQueue.get(6)).intValue(), new Point3(103.928505f, 93.2f), starCounts[7]));
        sceneOneLevels.add(new LevelEntry(8, ((Integer) GameMain.achievementQueue.get(7)).intValue(), new Point3(280.95212f, 54.0f), starCounts[8]));
        sceneOneLevels.add(new LevelEntry(9, ((Integer) GameMain.achievementQueue.get(8)).intValue(), new Point3(409.96152f, 55.2f), starCounts[9]));
        sceneOneLevels.add(new LevelEntry(10, ((Integer) GameMain.achievementQueue.get(9)).intValue(), new Point3(589.9764f, 66.0f), starCounts[10]));

        sceneTwoLevels = new ObjectList();
        sceneTwoLevels.add(new LevelEntry(11, ((Integer) GameMain.achievementQueue.get(10)).intValue(), new Point3(47.0050f, 55.2f), starCounts[11]));
        sceneTwoLevels.add(new LevelEntry(12, ((Integer) GameMain.achievementQueue.get(11)).intValue(), new Point3(263.0700f, 57.2f), starCounts[12]));
        sceneTwoLevels.add(new LevelEntry(13, ((Integer) GameMain.achievementQueue.get(12)).intValue(), new Point3(374.0650f, 68.0f), starCounts[13]));
        sceneTwoLevels.add(new LevelEntry(14, ((Integer) GameMain.achievementQueue.get(13)).intValue(), new Point3(329.9830f, 162.8f), starCounts[14]));
        sceneTwoLevels.add(new LevelEntry(15, ((Integer) GameMain.achievementQueue.get(14)).intValue(), new Point3(230.9960f, 237.2f), starCounts[15]));
        sceneTwoLevels.add(new LevelEntry(16, ((Integer) GameMain.achievementQueue.get(15)).intValue(), new Point3(158.9875f, 315.0f), starCounts[16]));
        sceneTwoLevels.add(new LevelEntry(17, ((Integer) GameMain.achievementQueue.get(16)).intValue(), new Point3(332.9850f, 361.2f), starCounts[17]));

        sceneThreeLevels = new ObjectList();
        sceneThreeLevels.add(new LevelEntry(18, ((Integer) GameMain.achievementQueue.get(17)).intValue(), new Point3(47.9888f, 369.2f), starCounts[18]));
        sceneThreeLevels.add(new LevelEntry(19, ((Integer) GameMain.achievementQueue.get(18)).intValue(), new Point3(333.9280f, 371.2f), starCounts[19]));
        sceneThreeLevels.add(new LevelEntry(20, ((Integer) GameMain.achievementQueue.get(19)).intValue(), new Point3(501.9600f, 360.0f), starCounts[20]));
        sceneThreeLevels.add(new LevelEntry(21, ((Integer) GameMain.achievementQueue.get(20)).intValue(), new Point3(557.9944f, 296.0f), starCounts[21]));
        sceneThreeLevels.add(new LevelEntry(22, ((Integer) GameMain.achievementQueue.get(21)).intValue(), new Point3(364.97116f, 246.0f), starCounts[22]));
        sceneThreeLevels.add(new LevelEntry(23, ((Integer) GameMain.achievementQueue.get(22)).intValue(), new Point3(161.9800f, 248.0f), starCounts[23]));
        sceneThreeLevels.add(new LevelEntry(24, ((Integer) GameMain.achievementQueue.get(23)).intValue(), new Point3(14.026401f, 208.0f), starCounts[24]));
        sceneThreeLevels.add(new LevelEntry(25, ((Integer) GameMain.achievementQueue.get(24)).intValue(), new Point3(78.0352f, 110.0f), starCounts[25]));
        sceneThreeLevels.add(new LevelEntry(26, ((Integer) GameMain.achievementQueue.get(25)).intValue(), new Point3(189.96161f, 74.0f), starCounts[26]));
        sceneThreeLevels.add(new LevelEntry(27, ((Integer) GameMain.achievementQueue.get(26)).intValue(), new Point3(338.98322f, 200.0f), starCounts[27]));
        sceneThreeLevels.add(new LevelEntry(28, ((Integer) GameMain.achievementQueue.get(27)).intValue(), new Point3(469.9200f, 162.0f), starCounts[28]));
        sceneThreeLevels.add(new LevelEntry(29, ((Integer) GameMain.achievementQueue.get(28)).intValue(), new Point3(469.06558f, 40.0f), starCounts[29]));
        sceneThreeLevels.add(new LevelEntry(30, ((Integer) GameMain.achievementQueue.get(29)).intValue(), new Point3(575.0112f, 48.0f), starCounts[30]));

        sceneFourLevels = new ObjectList();
        sceneFourLevels.add(new LevelEntry(31, ((Integer) GameMain.achievementQueue.get(30)).intValue(), new Point3(14.9688f, 49.2f), starCounts[31]));
        sceneFourLevels.add(new LevelEntry(32, ((Integer) GameMain.achievementQueue.get(31)).intValue(), new Point3(138.9960f, 60.0f), starCounts[32]));
        sceneFourLevels.add(new LevelEntry(33, ((Integer) GameMain.achievementQueue.get(32)).intValue(), new Point3(243.0000f, 60.0f), starCounts[33]));
        sceneFourLevels.add(new LevelEntry(34, ((Integer) GameMain.achievementQueue.get(33)).intValue(), new Point3(324.9396f, 65.0f), starCounts[34]));
        sceneFourLevels.add(new LevelEntry(35, ((Integer) GameMain.achievementQueue.get(34)).intValue(), new Point3(449.06403f, 86.0f), starCounts[35]));
        sceneFourLevels.add(new LevelEntry(36, ((Integer) GameMain.achievementQueue.get(35)).intValue(), new Point3(377.1360f, 138.0f), starCounts[36]));
        sceneFourLevels.add(new LevelEntry(37, ((Integer) GameMain.achievementQueue.get(36)).intValue(), new Point3(309.9708f, 172.0f), starCounts[37]));
        sceneFourLevels.add(new LevelEntry(38, ((Integer) GameMain.achievementQueue.get(37)).intValue(), new Point3(226.9620f, 209.2f), starCounts[38]));
        sceneFourLevels.add(new LevelEntry(39, ((Integer) GameMain.achievementQueue.get(38)).intValue(), new Point3(196.9272f, 280.0f), starCounts[39]));
        sceneFourLevels.add(new LevelEntry(40, ((Integer) GameMain.achievementQueue.get(39)).intValue(), new Point3(305.9856f, 310.0f), starCounts[40]));
        sceneFourLevels.add(new LevelEntry(41, ((Integer) GameMain.achievementQueue.get(40)).intValue(), new Point3(538.9740f, 306.0f), starCounts[41]));
        sceneFourLevels.add(new LevelEntry(42, ((Integer) GameMain.achievementQueue.get(41)).intValue(), new Point3(595.9332f, 248.0f), starCounts[42]));
        sceneFourLevels.add(new LevelEntry(43, ((Integer) GameMain.achievementQueue.get(42)).intValue(), new Point3(805.98236f, 240.0f), starCounts[43]));
        sceneFourLevels.add(new LevelEntry(44, ((Integer) GameMain.achievementQueue.get(43)).intValue(), new Point3(947.9916f, 260.0f), starCounts[44]));

        sceneFiveLevels = new ObjectList();
        sceneFiveLevels.add(new LevelEntry(45, ((Integer) GameMain.achievementQueue.get(44)).intValue(), new Point3(66.3460f, 316.0f), starCounts[45]));
        sceneFiveLevels.add(new LevelEntry(46, ((Integer) GameMain.achievementQueue.get(45)).intValue(), new Point3(181.9776f, 324.0f), starCounts[46]));
        sceneFiveLevels.add(new LevelEntry(47, ((Integer) GameMain.achievementQueue.get(46)).intValue(), new Point3(298.9632f, 326.8f), starCounts[47]));
        sceneFiveLevels.add(new LevelEntry(48, ((Integer) GameMain.achievementQueue.get(47)).intValue(), new Point3(429.0149f, 324.0f), starCounts[48]));
        sceneFiveLevels.add(new LevelEntry(49, ((Integer) GameMain.achievementQueue.get(48)).intValue(), new Point3(558.9989f, 324.0f), starCounts[49]));
        sceneFiveLevels.add(new LevelEntry(50, ((Integer) GameMain.achievementQueue.get(49)).intValue(), new Point3(593.7290f, 276.0f), starCounts[50]));
        sceneFiveLevels.add(new LevelEntry(51, ((Integer) GameMain.achievementQueue.get(50)).intValue(), new Point3(531.9866f, 182.0f), starCounts[51]));
        sceneFiveLevels.add(new LevelEntry(52, ((Integer) GameMain.achievementQueue.get(51)).intValue(), new Point3(486.9661f, 108.0f), starCounts[52]));
        sceneFiveLevels.add(new LevelEntry(53, ((Integer) GameMain.achievementQueue.get(52)).intValue(), new Point3(420.01083f, 37.2f), starCounts[53]));
        sceneFiveLevels.add(new LevelEntry(54, ((Integer) GameMain.achievementQueue.get(53)).intValue(), new Point3(565.2950f, 62.0f), starCounts[54]));

        sceneSixLevels = new ObjectList();
        sceneSixLevels.add(new LevelEntry(55, ((Integer) GameMain.achievementQueue.get(54)).intValue(), new Point3(56.8140f, 52.0f), starCounts[55]));
        sceneSixLevels.add(new LevelEntry(56, ((Integer) GameMain.achievementQueue.get(55)).intValue(), new Point3(182.6960f, 52.0f), starCounts[56]));
        sceneSixLevels.add(new LevelEntry(57, ((Integer) GameMain.achievementQueue.get(56)).intValue(), new Point3(325.8450f, 60.0f), starCounts[57]));
        sceneSixLevels.add(new LevelEntry(58, ((Integer) GameMain.achievementQueue.get(57)).intValue(), new Point3(446.9925f, 100.0f), starCounts[58]));
        sceneSixLevels.add(new LevelEntry(59, ((Integer) GameMain.achievementQueue.get(58)).intValue(), new Point3(431.6750f, 216.0f), starCounts[59]));
        sceneSixLevels.add(new LevelEntry(60, ((Integer) GameMain.achievementQueue.get(59)).intValue(), new Point3(330.0225f, 316.0f), starCounts[60]));

        //Center levels.
        centerLevels(sceneOneLevels);
        // Each list must be shifted exactly once, since a second pass would move every button by
        // another half box. The shift must also come before findCurrentLevel, so the auto-scroll
        // target uses the shifted x.
        centerLevels(sceneTwoLevels);
        centerLevels(sceneThreeLevels);
        centerLevels(sceneFourLevels);
        centerLevels(sceneFiveLevels);
        centerLevels(sceneSixLevels);

        //Determine current screen and set it as the target.
        LevelEntry levelEntryTemp = findCurrentLevel(sceneOneLevels);
        // Scenes are searched in order, and the first that holds level number unlockedLevels
        // becomes the target; since each level lives in one list, at most one matches. If none
        // does, as when unlockedLevels is 0 or above 60, isAutoScrolling stays false and the map
        // starts at scene one.
        if (levelEntryTemp != null)
        {
            Log.info(" firstSceneLevelVector ");
            isAutoScrolling = true;
            // This keeps a reference to the scene's own Point3 rather than a copy, so the target
            // moves as the scenes scroll. update depends on this to stop the auto-scroll.
            targetScenePosition = sceneOnePosition;
            // Example: if level 10 is the match, centering turned its listed x of 589.9764 into
            // 564.9764. On an 800-wide screen, update then stops auto-scrolling once
            // sceneOnePosition.x drops below 400 - 564.9764 = -164.9764.
            autoScrollTarget = levelEntryTemp.position.x;
        }
        else
        {
            levelEntryTemp = findCurrentLevel(sceneTwoLevels);
            if (levelEntryTemp != null)
            {
                Log.info(" secondSceneLevelVector ");
                isAutoScrolling = true;
                targetScenePosition = sceneTwoPosition;
                autoScrollTarget = levelEntryTemp.position.x;
            }
            else
            {
                levelEntryTemp = findCurrentLevel(sceneThreeLevels);
                if (levelEntryTemp != null)
                {
                    Log.info(" thirdSceneLevelVector ");
                    isAutoScrolling = true;
                    targetScenePosition = sceneThreePosition;
                    autoScrollTarget = levelEntryTemp.position.x;
                }
                else
                {
                    levelEntryTemp = findCurrentLevel(sceneFourLevels);
                    if (levelEntryTemp != null)
                    {
                        Log.info(" forthSceneLevelVector ");
                        isAutoScrolling = true;
                        targetScenePosition = sceneFourPosition;
                        autoScrollTarget = levelEntryTemp.position.x;
                    }
                    else
                    {
                        levelEntryTemp = findCurrentLevel(sceneFiveLevels);
                        if (levelEntryTemp != null)
                        {
                            Log.info(" fifthSceneLevelVector ");
                            isAutoScrolling = true;
                            targetScenePosition = sceneFivePosition;
                            autoScrollTarget = levelEntryTemp.position.x;
                        }
                        else
                        {
                            levelEntryTemp = findCurrentLevel(sceneSixLevels);
                            if (levelEntryTemp != null)
                            {
                                Log.info(" sixthSceneLevelVector ");
                                isAutoScrolling = true;
                                targetScenePosition = sceneSixPosition;
                                autoScrollTarget = levelEntryTemp.position.x;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan for the entry whose number equals GameMain.unlockedLevels exactly; returns null
     * when the list has none.
     */
    private static LevelEntry findCurrentLevel(ObjectList levels)
    {
        for (int o = 0; o < levels.items.size(); o++)
        {
            LevelEntry levelEntry = (LevelEntry)levels.get(o);
            if (levelEntry.levelNumber == GameMain.unlockedLevels)
                return levelEntry;
        }

        return null;
    }
    
    /**
     * Handles a tap at screen point (touchX, touchY) inside one scene. Subtracting scenePosition
     * turns the tap into scene-local coordinates, which are compared with each entry's 50 by 50
     * box. Every box hit plays the click sound, but only a level at or below unlockedLevels is
     * started. A started entry is removed from this list, so for the rest of this screen's life it
     * is neither drawn nor tappable.
     */
    private void selectLevelAt(int touchX, int touchY, ObjectList levels, Point3 scenePosition)
    {
        for (int o = 0; o < levels.items.size(); o++)
        {
            LevelEntry levelEntry = (LevelEntry)levels.get(o);
            // The comparisons are strict, so a tap exactly on a box's edge misses. Example: a
            // scene at x -100 and a tap at x 50 give a local x of 150, which hits an entry whose x
            // is 120 (120 < 150 < 170).
            if (touchX - scenePosition.x > levelEntry.position.x && touchX - scenePosition.x < levelEntry.position.x + levelButtonWidth && touchY - scenePosition.y > levelEntry.position.y && touchY - scenePosition.y < levelEntry.position.y + levelButtonHeight)
            {
                GameMain.waitForClickSound();
                if (levelEntry.levelNumber <= GameMain.unlockedLevels)
                {
                    int mode = levelEntry.mode;
                    int level = levelEntry.levelNumber;

                    Log.info("Mode : " + mode);
                    Log.info("Level : " + level);

                    // These static fields are set before the transition, so the next screen can
                    // read the picked entry's mode and level number.
                    GamePlayScreen.modeId = mode;
                    GamePlayScreen.levelId = level;
                    
                    // Levels 1, 6, 9, 14, 17, 22 and 59 first set a StoryScene.storyId and use
                    // transition 607; every other level goes straight to transition 602.
                    switch (level)
                    {
                        case 1:
                            StoryScene.storyId = 101;
                            GameMain.transition(607);
                            break;
                        case 6:
                            StoryScene.storyId = 104;
                            GameMain.transition(607);
                            break;
                        case 9:
                            StoryScene.storyId = 102;
                            GameMain.transition(607);
                            break;
                        case 14:
                            StoryScene.storyId = 105;
                            GameMain.transition(607);
                            break;
                        case 17:
                            StoryScene.storyId = 103;
                            GameMain.transition(607);
                            break;
                        case 22:
                            StoryScene.storyId = 106;
                            GameMain.transition(607);
                            break;
                        case 59:
                            StoryScene.storyId = 109;
                            GameMain.transition(607);
                            break;
                        default:
                            GameMain.transition(602);
                            break;
                    }

                    //Remove level from the scene.
                    levels.remove(levelEntry);
                    o--; //We removed one (need to compensate in the for statement for all the elements to get touched).
                }
            }
        }
    }
    
    /**
     * Draws each entry offset by scenePosition. A locked level, one numbered above unlockedLevels,
     * shows only the lock image. An unlocked level shows the wooden block, a row of three star
     * slots and its number.
     */
    private void drawLevels(ObjectList levels, PolygonSpriteBatch spriteBatch, Point3 scenePosition)
    {
        for (int o = 0; o < levels.items.size(); o++)
        {
            LevelEntry levelEntry = (LevelEntry)levels.get(o);

            // The block starts 10% of its width left of the entry's x and is centered vertically
            // on the entry's y.
            float woodenBlockPositionX = scenePosition.x + levelEntry.position.x - woodenBlockBitmap.getWidth() * 10 / 100;
            float woodenBlockPositionY = scenePosition.y + levelEntry.position.y - woodenBlockBitmap.getHeight() / 2;
            
            if (levelEntry.levelNumber > GameMain.unlockedLevels) //Lock it.
            {
                // The lock is placed by the block's size even though no block is drawn. Its center
                // sits half a block width right of the entry's x, less a tenth of the lock's
                // width, and vertically at the entry's y plus half a block height.
                float lockPositionX = scenePosition.x + levelEntry.position.x + woodenBlockBitmap.getWidth() / 2 - lockBitmap.getWidth() * 60 / 100;
                float lockPositionY = scenePosition.y + levelEntry.position.y + woodenBlockBitmap.getHeight() / 2 - lockBitmap.getHeight() / 2;
                
                Bitmap2.draw(spriteBatch, lockBitmap, lockPositionX, lockPositionY);
            }
            else
            {
                Bitmap2.draw(spriteBatch, woodenBlockBitmap, woodenBlockPositionX, woodenBlockPositionY);

                // The star row has three slots offset from the block's center by -1.75, -0.5 and
                // +0.75 star widths. With 20-pixel stars they span -35..-15, -10..10 and 15..35,
                // an even row with 5-pixel gaps. stars fills that many slots from the left, and
                // any value outside 0 to 3 draws no stars. Every offset uses starObtainedBitmap's
                // width, so both star images line up only if they are equally wide.
                if (levelEntry.stars == 0)
                {
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() * 1.75f, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() / 2, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) + starObtainedBitmap.getWidth() * 75 / 100, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                }
                else if (levelEntry.stars == 1)
                {
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() * 1.75f, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() / 2, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) + starObtainedBitmap.getWidth() * 75 / 100, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                }
                else if (levelEntry.stars == 2)
                {
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() * 1.75f, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() / 2, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starLostBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) + starObtainedBitmap.getWidth() * 75 / 100, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                }
                else if (levelEntry.stars == 3)
                {
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() * 1.75f, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) - starObtainedBitmap.getWidth() / 2, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                    Bitmap2.draw(spriteBatch, starObtainedBitmap, (woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2) + starObtainedBitmap.getWidth() * 75 / 100, woodenBlockPositionY + woodenBlockBitmap.getHeight() * 15 / 100);
                }

                // Centers the number horizontally on the block, at half the block width minus half
                // the measured text width; the text's y sits at 105% of the block height from the
                // block's y.
                float textPositionX = woodenBlockPositionX + woodenBlockBitmap.getWidth() / 2 - GameMain.fonts.measureWidth("" + levelEntry.levelNumber) / 2;
                float textPositionY = woodenBlockPositionY + woodenBlockBitmap.getHeight() * 105 / 100;

                //Text.
                GameMain.fonts.draw("" + levelEntry.levelNumber, spriteBatch, textPositionX, textPositionY);
            }
        }
    }

    /**
     * Turns each listed position from a button's center into the corner of its 50 by 50 box; for
     * example, (27.9955, 306) becomes (2.9955, 281). It edits the Point3 objects in place, so it
     * must run only once per list.
     */
    private void centerLevels(ObjectList levels)
    {
        for (int o = 0; o < levels.items.size(); o++)
        {
            LevelEntry levelEntry = (LevelEntry)levels.get(o);

            levelEntry.position.x -= levelButtonWidth / 2;
            levelEntry.position.y -= levelButtonHeight / 2;
        }
    }

    /**
     * Builds an array of 61 star counts, slot 0 unused, from six stored strings holding one digit
     * per level and ten levels per key. If the first key is absent, all six are written as ten
     * zeros, which gives each level 0 stars. Characters are read in order with one running index
     * across all keys. A key longer than ten digits therefore shifts every later level and can run
     * past index 60 into an ArrayIndexOutOfBoundsException, and a non-digit character makes
     * Integer.parseInt throw.
     */
    private int[] loadStarData()
    {
        int[] levelStars = new int[levelCount + 1];

        if (PreferenceStore.getString("starData_1_10") == null)
        {
            PreferenceStore.putString("starData_1_10", "0000000000");
            PreferenceStore.putString("starData_11_20", "0000000000");
            PreferenceStore.putString("starData_21_30", "0000000000");
            PreferenceStore.putString("starData_31_40", "0000000000");
            PreferenceStore.putString("starData_41_50", "0000000000");
            PreferenceStore.putString("starData_51_60", "0000000000");
        }

        int index = 0;

        String levelList = PreferenceStore.getString("starData_1_10");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            // index + 1 skips slot 0, so the first digit of starData_1_10 goes to level 1 and the
            // first digit of starData_11_20 to level 11.
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        levelList = PreferenceStore.getString("starData_11_20");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        levelList = PreferenceStore.getString("starData_21_30");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        levelList = PreferenceStore.getString("starData_31_40");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        levelList = PreferenceStore.getString("starData_41_50");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        levelList = PreferenceStore.getString("starData_51_60");
        for (int k = 0; k < levelList.length(); k++)
        {
            char c = levelList.charAt(k);
            levelStars[index + 1] = Integer.parseInt("" + c);
            index++;
        }

        return levelStars;
    }

    /**
     * Each unloadScene method disposes its scene's bitmap through GameAssets and nulls the field,
     * so update's null test reloads the bitmap when the scene comes back near the screen.
     */
    private void unloadSceneOne()
    {
        Log.info("----- UnLoad  1");
        GameAssets.disposeBitmap(sceneOneBitmap);
        sceneOneBitmap = null;
    }
    private void unloadSceneTwo()
    {
        Log.info("----- UnLoad  2");
        GameAssets.disposeBitmap(sceneTwoBitmap);
        sceneTwoBitmap = null;
    }
    private void unloadSceneThree()
    {
        Log.info("----- UnLoad  3");
        GameAssets.disposeBitmap(sceneThreeBitmap);
        sceneThreeBitmap = null;
        Log.info("sceneThreeBitmap : " + sceneThreeBitmap);//Null
    }
    private void unloadSceneFour()
    {
        Log.info("----- UnLoad  4");
        GameAssets.disposeBitmap(sceneFourBitmap);
        sceneFourBitmap = null;
    }
    private void unloadSceneFive()
    {
        Log.info("----- UnLoad  5");
        GameAssets.disposeBitmap(sceneFiveBitmap);
        sceneFiveBitmap = null;
    }
    private void unloadSceneSix()
    {
        Log.info("----- UnLoad  6");
        GameAssets.disposeBitmap(sceneSixBitmap);
        sceneSixBitmap = null;
    }

    /**
     * Stops a fling or button scroll. With direction 0, update applies no deceleration, so the
     * velocity must be zeroed as well.
     */
    private void resetScroll()
    {
        scrollVelocity = 0.0f;
        scrollDirection = 0;
    }
    
    /**
     * Runs once per frame. It turns the current drag into a fling, decays it, applies auto-scroll
     * and velocity to sceneOnePosition.x and clamps it. It then derives the other scene positions
     * and loads or unloads backgrounds. Each stage reads values written by the one before, so the
     * order matters.
     */
    @Override
    public final void update()
    {
        // Horizontal distance between the press point and the current drag point; both are zeroed
        // on release, so between touches this is 0.
        float dist = Math.abs(touchPoint.x - dragPoint.x);

        //Swipe logic.
        if (touchPoint.x != 0.0f && dragPoint.x != 0.0f && dist > GameManager.screenWidth * 5 / 100 && Math.abs(previousDragDistance - dist) > GameManager.screenWidth * 5 / 100)
        {
            // A fling starts only while both points are set, the drag exceeds 5% of the screen
            // width, and it has grown or shrunk by more than 5% since the last fling started.
            // Example on an 800-wide screen: the threshold is 40, so pressing at 600 and dragging
            // to 400 gives a dist of 200, a velocity of -20 and a direction of -1.
            previousDragDistance = dist;

            if (touchPoint.x > dragPoint.x) //Swipe left.
            {
                scrollVelocity = -dist * 10.0f / 100.0f;
                scrollDirection = -1;
            }
            else //Swipe right.
            {
                scrollVelocity = dist * 10.0f / 100.0f;
                scrollDirection = 1;
            }
        }

        //Handle direction (Retardation).
        if (scrollDirection == -1)
        {
            // Decay: a velocity of -20 rises by 0.5 per frame and reaches 0 after 40 frames, when
            // resetScroll also clears the direction.
            scrollVelocity += 0.5f;
            if (scrollVelocity >= 0.0f)
                resetScroll();
        }
        else if (scrollDirection == 1)
        {
            scrollVelocity -= 0.5f;
            if (scrollVelocity <= 0.0f)
                resetScroll();
        }
                
        //Auto-scrolling logic.
        if (isAutoScrolling)
        {
            // targetScenePosition aliases one of the scene positions. For scenes two to six, the
            // stop test below therefore sees last frame's chained x, since those positions are
            // recomputed further down.
            sceneOnePosition.x = MathUtils2.lerp(sceneOnePosition.x, targetScenePosition.x, -0.006f);
            // Stops once the target level's screen x, its scene x plus autoScrollTarget, falls
            // left of the screen's middle; any press also stops it.
            if (targetScenePosition.x + autoScrollTarget < GameManager.screenWidth / 2)
                isAutoScrolling = false;
        }

        //Scroll logic.
        sceneOnePosition.x += scrollVelocity;

        //Bounds test.
        if (sceneOnePosition.x >= maxScrollX)
        {
            // Clamping to a bound also clears velocity and direction, so a fling or a held button
            // ends at the first or last scene's edge.
            sceneOnePosition.x = maxScrollX; 
            resetScroll();
        }
        else if (sceneOnePosition.x <= minScrollX)
        {
            sceneOnePosition.x = minScrollX;
            resetScroll();
        }

        //Update scene positions.
        sceneTwoPosition.x = sceneOnePosition.x + sceneOneWidth;
        // The chained positions are recomputed after clamping and before the load tests, so the
        // visibility checks and paint see this frame's scroll. Scene y never changes.
        sceneThreePosition.x = sceneTwoPosition.x + sceneTwoWidth;
        sceneFourPosition.x = sceneThreePosition.x + sceneThreeWidth;
        sceneFivePosition.x = sceneFourPosition.x + sceneFourWidth;
        sceneSixPosition.x = sceneFivePosition.x + sceneFiveWidth;
        
        //====================================================================================
                //Load and unload scenes when needed.

                //Scene one.
                if (sceneOnePosition.x + sceneOneWidth + edgeMargin < 0) //No scene drawn.
                {
                    // Scene one needs only a left-side test: its x never exceeds maxScrollX, 0, so
                    // its left edge never lies past the right side of the screen.
                    if (sceneOneBitmap != null) //Unload.
                        unloadSceneOne();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneOneBitmap == null) //Load.
                    {
                        Log.info(" Load  1");
                        // Loading happens only here, so paint shows no scene until the first
                        // update has run.
                        sceneOneBitmap = new Bitmap2("images/selectMode/backgrounds/scene1.png");
                    }
                }
        
                //Scene two.
                if (sceneTwoPosition.x + sceneTwoWidth + edgeMargin < 0 || sceneTwoPosition.x - edgeMargin > GameManager.screenWidth) //No scene drawn.
                {
                    // Scenes two to six are unloaded when their right edge lies more than
                    // edgeMargin left of the screen, or their left edge more than edgeMargin right
                    // of it. Example with an 800-wide screen and a margin of 120: scene two, 395
                    // wide, stays loaded while its x is between -515 and 920.
                    if (sceneTwoBitmap != null) //Unload.
                        unloadSceneTwo();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneTwoBitmap == null) //Load.
                    {
                        Log.info(" Load  2");
                        sceneTwoBitmap = new Bitmap2("images/selectMode/backgrounds/scene2.png");
                    }
                }
        
                //Scene three.
                if (sceneThreePosition.x + sceneThreeWidth + edgeMargin < 0 || sceneThreePosition.x - edgeMargin > GameManager.screenWidth) //No scene drawn.
                {
                    if (sceneThreeBitmap != null) //Unload.
                        unloadSceneThree();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneThreeBitmap == null) //Load.
                    {
                        Log.info(" Load  3");
                        sceneThreeBitmap = new Bitmap2("images/selectMode/backgrounds/scene3.png");
                    }
                }
        
                //Scene four.
                if (sceneFourPosition.x + sceneFourWidth + edgeMargin < 0 || sceneFourPosition.x - edgeMargin > GameManager.screenWidth) //No scene drawn.
                {
                    if (sceneFourBitmap != null) //Unload.
                        unloadSceneFour();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneFourBitmap == null) //Load.
                    {
                        Log.info(" Load  4");
                        sceneFourBitmap = new Bitmap2("images/selectMode/backgrounds/scene4.png");
                    }
                }
        
                //Scene five.
                if (sceneFivePosition.x + sceneFiveWidth + edgeMargin < 0 || sceneFivePosition.x - edgeMargin > GameManager.screenWidth) //No scene drawn.
                {
                    if (sceneFiveBitmap != null) //Unload.
                        unloadSceneFive();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneFiveBitmap == null) //Load.
                    {
                        Log.info(" Load  5");
                        sceneFiveBitmap = new Bitmap2("images/selectMode/backgrounds/scene5.png");
                    }
                }
        
                //Scene six.
                if (sceneSixPosition.x + sceneSixWidth + edgeMargin < 0 || sceneSixPosition.x - edgeMargin > GameManager.screenWidth) //No scene drawn.
                {
                    if (sceneSixBitmap != null) //Unload.
                        unloadSceneSix();
                }
                else //Scene needs to be drawn.
                {
                    if (sceneSixBitmap == null) //Load.
                    {
                        Log.info(" Load  6");
                        sceneSixBitmap = new Bitmap2("images/selectMode/backgrounds/scene6.png");
                    }
                }
        
        //====================================================================================
    }

    /**
     * Key presses are ignored; the back key goes through onBackKey.
     */
    @Override
    public final void keyPressed(int keyCode)
    {
    }
    
    /**
     * A press records touchPoint for update's swipe test and for the tap check in pointerReleased.
     * It then either starts a held-button scroll or stops any scroll already running, and any
     * press also ends an auto-scroll.
     */
    @Override
    public final void pointerPressed(int pointerId, int startTouchX, int startTouchY)
    {
        isDragging = false;
        
        touchPoint.x = startTouchX;
        touchPoint.y = startTouchY;
        
        //Back.
        if (startTouchX > backButtonPosition.x && startTouchX < backButtonPosition.x + backButtonBitmap.getWidth() && startTouchY > backButtonPosition.y && startTouchY < backButtonPosition.y + backButtonBitmap.getHeight())
        {
            GameMain.waitForClickSound();
            
            // Scrolls 5 pixels per frame toward scene one without a direction, so update applies
            // no decay; it runs until the release or the maxScrollX bound.
            scrollVelocity = 5.0f;
        }
        else if (startTouchX > nextButtonPosition.x && startTouchX < nextButtonPosition.x + nextButtonBitmap.getWidth() && startTouchY > nextButtonPosition.y && startTouchY < nextButtonPosition.y + nextButtonBitmap.getHeight())
        {
            GameMain.waitForClickSound();

            // The same held scroll, but toward scene six, ending at the release or at minScrollX.
            scrollVelocity = -5.0f;
        }
        else
        {
            //Stop scrolling (Touch again to stop).
            if (scrollVelocity != 0.0f)
                resetScroll();
        }

        //Stop auto-scrolling.
        if (isAutoScrolling)
            isAutoScrolling = false;
    }
    
    /**
     * Draws the scenes left to right, each background followed by its levels so those buttons sit
     * on top of it. The three buttons come last, so they stay above the map. A scene whose bitmap
     * is not loaded is skipped along with its levels.
     */
    @Override
    public final void paint(PolygonSpriteBatch spriteBatch)
    {
        if (sceneOneBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneOneBitmap, sceneOnePosition.x, sceneOnePosition.y);
            drawLevels(sceneOneLevels, spriteBatch, sceneOnePosition);
        }

        if (sceneTwoBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneTwoBitmap, sceneTwoPosition.x, sceneTwoPosition.y);
            drawLevels(sceneTwoLevels, spriteBatch, sceneTwoPosition);
        }

        if (sceneThreeBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneThreeBitmap, sceneThreePosition.x, sceneThreePosition.y);
            drawLevels(sceneThreeLevels, spriteBatch, sceneThreePosition);
        }

        if (sceneFourBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneFourBitmap, sceneFourPosition.x, sceneFourPosition.y);
            drawLevels(sceneFourLevels, spriteBatch, sceneFourPosition);
        }

        if (sceneFiveBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneFiveBitmap, sceneFivePosition.x, sceneFivePosition.y);
            drawLevels(sceneFiveLevels, spriteBatch, sceneFivePosition);
        }

        if (sceneSixBitmap != null)
        {
            //Scene.
            Bitmap2.draw(spriteBatch, sceneSixBitmap, sceneSixPosition.x, sceneSixPosition.y);
            drawLevels(sceneSixLevels, spriteBatch, sceneSixPosition);
        }

        //Buttons.
        Bitmap2.draw(spriteBatch, backButtonBitmap, backButtonPosition.x, backButtonPosition.y);
        Bitmap2.draw(spriteBatch, nextButtonBitmap, nextButtonPosition.x, nextButtonPosition.y);
        Bitmap2.draw(spriteBatch, backButtonAltBitmap, backButtonAltPosition.x, backButtonAltPosition.y);
    }
    
    /**
     * The device back key leaves through transition 601, the same exit as releasing on the corner
     * back button.
     */
    @Override
    public final void onBackKey()
    {
        GameMain.waitForClickSound();
        GameMain.transition(601);
    }

    /**
     * Nothing is drawn here; the buttons are drawn at the end of paint.
     */
    @Override
    public final void paintGUI(PolygonSpriteBatch spriteBatch)
    {
    }

    /**
     * Swipe callbacks are ignored; flings are derived in update from touchPoint and dragPoint
     * instead.
     */
    @Override
    public final void handleSwipe(int direction)
    {
    }
    
    /**
     * On release, the corner back button leaves the screen through transition 601, and a side
     * button's scroll stops, even off the button. Otherwise it counts as a level tap only if the finger stayed
     * within half a button of where it went down. Only the first scene whose horizontal span holds
     * the tap is searched.
     */
    @Override
    public final void pointerReleased (int pointerId, int endTouchX, int endTouchY)
    {
        isDragging = false;

        //A side button's scroll has no direction and stops wherever the finger is lifted.
        if (scrollDirection == 0)
            scrollVelocity = 0.0f;
        
        //Back.
        if (endTouchX > backButtonAltPosition.x && endTouchX < backButtonAltPosition.x + backButtonAltBitmap.getWidth() && endTouchY > backButtonAltPosition.y && endTouchY < backButtonAltPosition.y + backButtonAltBitmap.getHeight())
        {
            GameMain.waitForClickSound();
        
            GameMain.transition(601);
        }
        else if (endTouchX > backButtonPosition.x && endTouchX < backButtonPosition.x + backButtonBitmap.getWidth() && endTouchY > backButtonPosition.y && endTouchY < backButtonPosition.y + backButtonBitmap.getHeight())
            scrollVelocity = 0.0f;
        else if (endTouchX > nextButtonPosition.x && endTouchX < nextButtonPosition.x + nextButtonBitmap.getWidth() && endTouchY > nextButtonPosition.y && endTouchY < nextButtonPosition.y + nextButtonBitmap.getHeight())
            scrollVelocity = 0.0f;
        else //Possible level touch.
        {
            //Level selection.
            if (endTouchX >= touchPoint.x - levelButtonWidth / 2 && endTouchX <= touchPoint.x + levelButtonWidth / 2 && endTouchY >= touchPoint.y - levelButtonHeight / 2 && endTouchY <= touchPoint.y + levelButtonHeight / 2)
            {
                // The release passed the 25-pixel box test around touchPoint: a press at (300,
                // 200) and a release at (320, 215) qualify, while a release at (330, 200) does
                // not. For scene choice, with sceneOnePosition.x at -700, scene one spans -700..67
                // and scene two 67..462, so a tap at x 100 goes to scene two. A tap exactly on a
                // seam matches neither side and is dropped.
                if (endTouchX > sceneOnePosition.x && endTouchX < sceneOnePosition.x + sceneOneWidth)
                {
                    Log.info(" Screen 1");
                    selectLevelAt(endTouchX, endTouchY, sceneOneLevels, sceneOnePosition);
                }
                else if (endTouchX > sceneTwoPosition.x && endTouchX < sceneTwoPosition.x + sceneTwoWidth)
                {
                    Log.info(" Screen 2");
                    selectLevelAt(endTouchX, endTouchY, sceneTwoLevels, sceneTwoPosition);
                }
                else if (endTouchX > sceneThreePosition.x && endTouchX < sceneThreePosition.x + sceneThreeWidth)
                {
                    Log.info(" Screen 3");
                    selectLevelAt(endTouchX, endTouchY, sceneThreeLevels, sceneThreePosition);
                }
                else if (endTouchX > sceneFourPosition.x && endTouchX < sceneFourPosition.x + sceneFourWidth)
                {
                    Log.info(" Screen 4");
                    selectLevelAt(endTouchX, endTouchY, sceneFourLevels, sceneFourPosition);
                }
                else if (endTouchX > sceneFivePosition.x && endTouchX < sceneFivePosition.x + sceneFiveWidth)
                {
                    Log.info(" Screen 5");
                    selectLevelAt(endTouchX, endTouchY, sceneFiveLevels, sceneFivePosition);
                }
                else if (endTouchX > sceneSixPosition.x && endTouchX < sceneSixPosition.x + sceneSixWidth)
                {
                    Log.info(" Screen 6");
                    selectLevelAt(endTouchX, endTouchY, sceneSixLevels, sceneSixPosition);
                }
            }
        }
        
        //Reset.
        if (dragPoint != null)
        {
            // Zeroing both x values marks the touch as over, so update stops testing for a fling
            // until a new press and drag set them again. dragPoint is null only after unload.
            dragPoint.x = 0.0f;
            touchPoint.x = 0.0f;
        }
    }

    /**
     * Pausing stops the menu music and resume restarts it; no scroll state is touched.
     */
    @Override
    public final void pause()
    {
        MenuView.stopMenuMusic();
    }
    
    /**
     * Records the latest finger position for update. When the finger turns back toward its press
     * point, the press point moves to the finger and the velocity is zeroed, so the next swipe is
     * measured from the turn. Example: press at 500, drag to 400 (distance 100), then to 420
     * (distance 80), and touchPoint becomes 420.
     */
    @Override
    public final void pointerDragged(int pointerId, int offsetTouchX, int offsetTouchY)
    {
        isDragging = true;
        
        dragPoint.x = offsetTouchX;
        dragPoint.y = offsetTouchY;
        
        currentDragDistance = Math.abs(dragPoint.x - touchPoint.x);
        
        if (currentDragDistance < lastDragDistance) //Swiping back and forth.
        {
            touchPoint.x = offsetTouchX;
            touchPoint.y = offsetTouchY;
            
            // Only the velocity is zeroed here. Unless a new fling starts first, a leftover
            // direction makes the next update add or subtract 0.5, which crosses zero and calls
            // resetScroll.
            scrollVelocity = 0.0f;
        }
        
        lastDragDistance = currentDragDistance;
    }
    
    @Override
    public final void resume()
    {
        MenuView.resumeMenuMusic();
    }
    
    /**
     * Releases all bitmaps and clears all references. Any use of this instance after this point,
     * including update or a touch call, will hit a null.
     */
    @Override
    public final void unload()
    {
        //Clear session.
        PlatformService.clearSession();
        
        //Unload scenes.
        unloadSceneOne();
        // unload pairs with the constructor: it closes the session the constructor opened through
        // PlatformService.initSession, and disposes the bitmaps loaded there or in update.
        unloadSceneTwo();
        unloadSceneThree();
        unloadSceneFour();
        unloadSceneFive();
        unloadSceneSix();
        
        //Unload positions.
        touchPoint = null;
        dragPoint = null;
        backButtonPosition = null;
        nextButtonPosition = null;
        backButtonAltPosition = null;
        targetScenePosition = null;
        
        //Unload levels.
        sceneOneLevels = null;
        sceneTwoLevels = null;
        sceneThreeLevels = null;
        sceneFourLevels = null;
        sceneFiveLevels = null;
        sceneSixLevels = null;
        
        //Unload bitmaps.
        GameAssets.disposeBitmap(woodenBlockBitmap);
        woodenBlockBitmap = null;
        GameAssets.disposeBitmap(starObtainedBitmap);
        starObtainedBitmap = null;
        GameAssets.disposeBitmap(starLostBitmap);
        starLostBitmap = null;
        GameAssets.disposeBitmap(backButtonBitmap);
        backButtonBitmap = null;
        GameAssets.disposeBitmap(nextButtonBitmap);
        nextButtonBitmap = null;
        GameAssets.disposeBitmap(backButtonAltBitmap);
        backButtonAltBitmap = null;
        GameAssets.disposeBitmap(lockBitmap);
        lockBitmap = null;

        //Unload scene positions.
        sceneSixPosition = null;
        sceneFivePosition = null;
        sceneFourPosition = null;
        sceneThreePosition = null;
        sceneTwoPosition = null;
        sceneOnePosition = null;
    }
}

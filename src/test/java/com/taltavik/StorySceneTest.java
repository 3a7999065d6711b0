package com.taltavik;

import static com.taltavik.ScreensTest.get;
import static com.taltavik.ScreensTest.tapUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.SceneEntry;
import com.taltavik.gameplay.StoryScene;

import org.junit.Test;

/** Story scenes from the level select: taps and the auto-click turn the dialogs; skip or the scene's end starts the level. */
public class StorySceneTest extends GameTest {
    @Override
    protected void beforeStart() throws Exception {
        ScreensTest.forgetLastGame();
        ScreensTest.savePrefs("unLockedLevels", "6");
        server.setOrder("start"); // no ad before the level
    }

    @Test
    public void dialogsTurnByTapsAndAutoClickAndSkipStartsTheLevel() {
        openStory(28, 306);
        waitFor("auto-click shows line 1 of 1011", () -> scene().sceneId == 1011 && scene().dialogIndex == 1);
        tap(400, 300);
        assertEquals("a tap before the line is shown keeps it", 1011, scene().sceneId);
        waitFor("line shown", () -> lineShown(scene()));
        tap(400, 300);
        assertEquals("the tap turns to the next scene", 1012, scene().sceneId);
        waitFor("auto-click shows line 1 of 1012 once it loops", () -> scene().sceneId == 1012 && scene().dialogIndex == 1);
        tap(750, 40);
        waitFor("the level runs", () -> canvas() instanceof GamePlayScreen && GamePlayScreen.state == 203);
        assertEquals(1, GamePlayScreen.levelId);
    }

    @Test
    public void sceneFrozenByItsEventsGoesOnByAutoClickAndItsEndStartsTheLevel() {
        openStory(149, 151);
        waitFor("event 1000 shows line 1 and freezes 1041", () -> scene().sceneId == 1041 && scene().isActive && scene().dialogIndex == 1);
        TrackEntry track = scene().sceneData.animationState.getCurrent(0);
        float time = track.getTrackTime();
        frames(10);
        if (scene().isActive) assertEquals("frozen", time, track.getTrackTime(), 0f);
        waitFor("the scene ends and the level runs", () -> canvas() instanceof GamePlayScreen && GamePlayScreen.state == 203, 60000);
        assertEquals(6, GamePlayScreen.levelId);
        assertEquals(701, GamePlayScreen.modeId);
    }

    private void openStory(int x, int y) {
        tapUntil(this, 120, 205, "level select", () -> ScreensTest.showing("LevelSelectScreen"));
        tapUntil(this, x, y, "story", () -> canvas() instanceof StoryScene);
        assertTrue(StoryScene.currentScene != null);
    }

    private static SceneEntry scene() {
        return StoryScene.currentScene;
    }

    private static boolean lineShown(SceneEntry scene) {
        for (int i = 0; i < scene.dialogs.items.size(); i++) {
            Object line = scene.dialogs.get(i);
            if ((int) get(line, "lineIndex") == scene.dialogIndex && (boolean) get(line, "isPaused")) return true;
        }
        return false;
    }
}

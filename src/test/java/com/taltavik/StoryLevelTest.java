package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.core.EntityManager;
import com.taltavik.gameplay.GameAssets;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.RouteChaser;
import com.taltavik.graphics.PreferenceStore;

import org.junit.Test;

public class StoryLevelTest extends StoryGame {
    @Override
    protected void beforeStart() {
        savePrefs("unLockedLevels", "2");
    }

    @Test
    public void level2RunsToTheRewardScreenThenReplayNextAndExit() throws Exception {
        startLevel2();
        GamePlayScreen game = GamePlayScreen.instance;
        assertEquals(3, EntityManager.backObjects.items.size());
        assertTrue(EntityManager.backObjects.get(0) instanceof RouteChaser);

        float ground = GamePlayScreen.player.primaryLayer.y;
        while (!running()) ticks(1);
        tapOn(game.slideButtonPos, GameAssets.slideButton);
        assertEquals(PlayerAnimations.slide2Anim, GamePlayScreen.player.animation.frameIndex);

        while (!running() || obstacleAhead()) ticks(2);
        float full = game.adrenalineValue;
        press((int) game.adrenalineButtonPos.x + 10, (int) game.adrenalineButtonPos.y + 10);
        assertTrue(game.adrenalineActive);
        assertEquals(PlayerAnimations.runFastAnim, GamePlayScreen.player.animation.frameIndex);
        ticks(20);
        assertTrue(game.adrenalineValue < full);
        release((int) game.adrenalineButtonPos.x + 10, (int) game.adrenalineButtonPos.y + 10);
        assertFalse(game.adrenalineActive);

        while (!obstacleAhead()) ticks(4);
        while (!running()) ticks(1);
        tapOn(game.jumpButtonPos, GameAssets.jumpButton);
        ticks(10);
        assertTrue(GamePlayScreen.player.primaryLayer.y < ground - 20);

        finish();
        assertTrue(game.coinsCollected > 0);
        int stars = game.coinsCollected >= 45 * 70 / 100 ? 3 : game.coinsCollected >= 45 * 50 / 100 ? 2 : game.coinsCollected >= 45 * 30 / 100 ? 1 : 0;
        assertEquals(stars, field(game, "rewardStars"));
        assertEquals("0" + stars + "00000000", PreferenceStore.getString("starData_1_10"));
        assertEquals("4", PreferenceStore.getString("unLockedLevels"));
        assertTrue(game.diamondsCollected > 0);
        assertEquals(String.valueOf(30 + game.diamondsCollected), PreferenceStore.getString("Diamonds"));

        tapOnCentred(pos("replayPos"));
        assertEquals(RUN_IN, GamePlayScreen.state);
        assertEquals(0, game.coinsCollected);
        waitForState(PLAYING);
        finish();
        assertEquals("4", PreferenceStore.getString("unLockedLevels"));

        tapOnCentred(pos("nextLevelPos"));
        waitForState(PLAYING);
        assertEquals(3, GamePlayScreen.levelId);
        finish();
        assertEquals("5", PreferenceStore.getString("unLockedLevels"));

        tapOnCentred(pos("exitPos"));
        waitForMenu();
    }

    @Test
    public void caughtShowsTheResultThenRestartsAndQuits() throws Exception {
        startLevel2();
        catchPlayer();
        tapOnCentred(pos("restartPos"));
        assertEquals(RUN_IN, GamePlayScreen.state);
        waitForState(PLAYING);
        catchPlayer();
        tapOnCentred(pos("quitPos"));
        waitForMenu();
    }

    private void finish() {
        play();
        waitForState(REWARD);
    }

    /** Leaves the runner alone: the first trap holds him, and the chasers catch him through the game's own collision. */
    private void catchPlayer() {
        while (GamePlayScreen.state == PLAYING) ticks(4);
        assertEquals(211, GamePlayScreen.state);
        waitForState(CAUGHT);
    }
}

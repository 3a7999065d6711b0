/*
 * Plays story level 2 through sliding, adrenaline, jumping and reaching the reward screen, then
 * checks the stars, unlocked levels and diamonds stored. It goes on to replay, play the next level
 * and exit. Other tests let the chasers catch the runner and use the result's buttons, and edit
 * the tile map on the game thread to make a pit or a low obstacle. They then watch how spawned
 * enemies and the runner react. Waits and ticks come from StoryGame, and private fields are read
 * by name.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.core.EntityManager;
import com.taltavik.gameplay.ChaserEnemy;
import com.taltavik.gameplay.GameAssets;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.ObjectSpawner;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.RouteChaser;
import com.taltavik.gameplay.TileMap;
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
        // Level 2 starts with three back objects, the first being a RouteChaser.
        assertEquals(3, EntityManager.backObjects.items.size());
        assertTrue(EntityManager.backObjects.get(0) instanceof RouteChaser);

        float ground = GamePlayScreen.player.primaryLayer.y;
        while (!running()) ticks(1);
        // A slide tapped while running switches to the slide frame at once.
        tapOn(game.slideButtonPos, GameAssets.slideButton);
        assertEquals(PlayerAnimations.slide2Anim, GamePlayScreen.player.animation.frameIndex);

        while (!running() || obstacleAhead()) ticks(2);
        // Adrenaline drains while the button is held, and release turns it off.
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
        // Star thresholds are fractions of 45 coins in integer arithmetic: 31 or more give 3
        // stars, 22 or more give 2, 13 or more give 1.
        int stars = game.coinsCollected >= 45 * 70 / 100 ? 3 : game.coinsCollected >= 45 * 50 / 100 ? 2 : game.coinsCollected >= 45 * 30 / 100 ? 1 : 0;
        assertEquals(stars, field(game, "rewardStars"));
        // starData_1_10 holds one digit per level, so level 2's stars are the second character.
        assertEquals("0" + stars + "00000000", PreferenceStore.getString("starData_1_10"));
        assertEquals("4", PreferenceStore.getString("unLockedLevels"));
        assertTrue(game.diamondsCollected > 0);
        // Diamonds must end at 30 plus those collected on the run.
        assertEquals(String.valueOf(30 + game.diamondsCollected), PreferenceStore.getString("Diamonds"));

        // Replay returns to RUN_IN with the coin count cleared, and finishing again leaves
        // unLockedLevels unchanged.
        tapOnCentred(pos("replayPos"));
        assertEquals(RUN_IN, GamePlayScreen.state);
        assertEquals(0, game.coinsCollected);
        waitForState(PLAYING);
        finish();
        assertEquals("4", PreferenceStore.getString("unLockedLevels"));

        // Next level moves to level 3, and finishing it raises unLockedLevels by one.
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

    @Test
    public void enemiesOverAPitFallOffTheScreenOrAreNotPlaced() {
        startLevel2();
        ChaserEnemy[] chaser = new ChaserEnemy[1];
        onGameThread(() -> {
            // Picks a column 15 tiles ahead of the view and empties every row of it, making a pit.
            int column = (int) (GamePlayScreen.world.scrollX / TileMap.tileSize) + 15;
            if (column % 50 == 45 || column % 50 == 46) column += 2; // not under an obstacle
            for (short[] row : (short[][]) ScreensTest.get(GamePlayScreen.world, "tiles")) row[column] = 0; // a pit
            // The spawn point is in screen pixels: the column's map position minus the scroll.
            int x = column * TileMap.tileSize - (int) GamePlayScreen.world.scrollX, size = EntityManager.mainObjects.items.size();
            ObjectSpawner.spawnObject(32, x, 288); // a chaser on its rope, which drops at once
            chaser[0] = (ChaserEnemy) EntityManager.mainObjects.get(size);
            ObjectSpawner.spawnObject(36, x, 0); // a walking enemy finds no ground to stand on
            // Only the chaser is added; the walker is not placed over the pit.
            assertEquals(size + 1, EntityManager.mainObjects.items.size());
        });
        // The wait ends on landing (dropState 10003) or on removal, and the assert then requires
        // the landing, with its bounds below the 480-pixel screen.
        waitFor("the chaser lands or leaves", () -> (int) ScreensTest.get(chaser[0], "dropState") == 10003
                || !EntityManager.mainObjects.items.contains(chaser[0]));
        assertEquals("the chaser lands below the screen", 10003, ScreensTest.get(chaser[0], "dropState"));
        assertTrue(chaser[0].bounds.bottom > 480);
    }

    @Test
    public void aLowObstacleAheadTripsTheRunner() {
        startLevel2();
        int[] at = new int[2];
        onGameThread(() -> {
            // Tile 3 goes in the third row from the bottom, 20 columns ahead.
            at[0] = (int) (GamePlayScreen.world.scrollX / TileMap.tileSize) + 20; // ahead, before the map's first obstacle
            ((short[][]) ScreensTest.get(GamePlayScreen.world, "tiles"))[TileMap.rows - 3][at[0]] = 3; // an obstacle below his middle
            at[1] = GamePlayScreen.instance.fallCount;
        });
        // The wait ends on a fall or once the runner's map x passes three tiles beyond the
        // obstacle column; only the fall passes the test.
        waitFor("the runner passes it", () -> GamePlayScreen.instance.fallCount > at[1]
                || GamePlayScreen.world.scrollX + GamePlayScreen.player.primaryLayer.x > (at[0] + 3) * TileMap.tileSize);
        assertTrue("it trips him", GamePlayScreen.instance.fallCount > at[1]);
    }

    private void finish() {
        // Leaves the playing to play() and then waits for the reward screen.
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

/*
 * Plays the river mode end to end and the move into it from the previous level. The first test
 * reaches the river from the level select and the story screen. It then changes lanes with
 * vertical drags, holds and releases the duck button, paddles with repeated taps, and finally sets
 * the scroll counter near the end so the level completes. The second test starts night level 34
 * directly on the game thread, scrolls near the map's end and taps to the next level. It then
 * checks that the same GamePlayScreen object carries over into river level 35 with fresh coin and
 * diamond counters. Private fields are read and written by name through the ScreensTest helpers.
 */
package com.taltavik;

import static com.taltavik.ScreensTest.get;
import static com.taltavik.ScreensTest.set;
import static com.taltavik.ScreensTest.tapUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.core.Point3;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.Player;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.RiverBackground;
import com.taltavik.gameplay.StoryScene;
import com.taltavik.gameplay.TileMap;

import org.junit.Test;

/** A river level (mode 705): no map, a distance to cover; the boat changes lane by swipes, ducks and paddles by buttons. */
public class RiverTest extends GameTest {
    @Override
    protected void beforeStart() throws Exception {
        // Clears the previous test's screen so the waits below only see screens from this run.
        ScreensTest.forgetLastGame();
        ScreensTest.savePrefs("unLockedLevels", "9", "starData_31_40", "0000000000"); // the level select has been seen
        server.setOrder("start"); // no ad before the level
        // With adLoaded false as well, nothing stands between the story screen and the level.
        GameMain.adLoaded = false;
    }

    @Test
    public void boatChangesLaneBySwipesDucksAndPaddlesByButtonsAndEndsWhenTheDistanceIsCovered() {
        tapUntil(this, 120, 205, "level select", () -> ScreensTest.showing("LevelSelectScreen"));
        tapUntil(this, 410, 55, "story 102", () -> canvas() instanceof StoryScene);
        tap(750, 40);
        // The level is reached through the tap on the story screen, so state 202 is awaited rather
        // than assumed.
        waitFor("river level", () -> canvas() instanceof GamePlayScreen && GamePlayScreen.state == 202);
        assertEquals(705, GamePlayScreen.modeId);
        // The cast fails unless the level built for mode 705 is a RiverBackground.
        RiverBackground river = (RiverBackground) ((GamePlayScreen) canvas()).currentLevel;
        tapUntil(this, 400, 240, "the lane tip is closed and the boat runs", () -> GamePlayScreen.state == 203);
        Player boat = GamePlayScreen.player;

        // state4 holds the lane, 101 or 102. From lane 101 the swipe is 121, a drag down, and the
        // boat must end below upperLaneY. From lane 102 it is 120, a drag up, and the boat must
        // end above topLaneY.
        int lane = (int) get(boat, "state4"), other = lane == 101 ? 102 : 101;
        swipe(lane == 101 ? 121 : 120);
        // hitWall must also be clear, so a bump into the edge doesn't count as a finished lane
        // change.
        waitFor("other lane", () -> (int) get(boat, "state4") == other && !(boolean) get(boat, "hitWall"));
        assertTrue(lane == 101 ? boat.primaryLayer.y > RiverBackground.upperLaneY : boat.primaryLayer.y < RiverBackground.topLaneY);
        swipe(lane == 101 ? 120 : 121);
        waitFor("back to the first lane", () -> (int) get(boat, "state4") == lane && !(boolean) get(boat, "hitWall"));

        // Holding the bottom-left button switches the frame to the duck at once and sets
        // duckPressed. Releasing clears the flag, and the boat then returns to a fast or slow
        // frame.
        press(64, 440);
        assertEquals(PlayerAnimations.boatDuck2Anim, boat.animation.frameIndex);
        assertTrue((boolean) get(river, "duckPressed"));
        release(64, 440);
        assertTrue(!(boolean) get(river, "duckPressed"));
        waitFor("gets up", () -> boat.animation.frameIndex == PlayerAnimations.boatFast3Anim
                || boat.animation.frameIndex == PlayerAnimations.boatSlow3Anim);

        float x = boat.primaryLayer.x;
        // Forty press-and-release pairs on the bottom-right button must move the boat right.
        for (int i = 0; i < 40; i++) {
            press(736, 440);
            release(736, 440);
        }
        assertTrue("paddles forward from " + x + " to " + boat.primaryLayer.x, boat.primaryLayer.x > x);

        // scrollSteps counts the distance covered, so it must grow over five frames.
        int steps = (int) get(river, "scrollSteps");
        frames(5);
        assertTrue("the distance runs", (int) get(river, "scrollSteps") > steps);
        // Written on the game thread to one step short of 30000 / 16 = 1875, that is 1874, so the
        // distance is all but covered and the level completes shortly after.
        onGameThread(() -> set(river, "scrollSteps", 30000 / 16 - 1));
        waitFor("level complete once the river is clear", () -> GamePlayScreen.state == 206);
    }

    @Test
    public void theNextLevelIntoTheRiverCountsOnlyItsOwnCoinsAndDiamonds() {
        // The main menu counts as ready once buttonsSprite shows its "default" animation.
        tapUntil(this, 400, 240, "main menu", () -> "default".equals(MenuTest.anim("buttonsSprite")));
        onGameThread(() -> {
            GamePlayScreen.gameMode = 902;
            GamePlayScreen.modeId = 707;
            GamePlayScreen.levelId = 34; // the night level before river level 35
            GameMain.transition(602);
        });
        // Loading a full map takes long, so this wait allows up to 120 seconds.
        waitFor("level 34 runs", () -> canvas() instanceof GamePlayScreen && GamePlayScreen.state == 203, 120000);
        GamePlayScreen game = (GamePlayScreen) canvas();
        int coins = game.mapCoinsCounter;
        assertTrue(game.mapDiamondCounter > 0 && coins > 0);
        // Moves the view to 12 tiles before the last 800-pixel screen of the map, close enough to
        // the end for the reward to follow.
        onGameThread(() -> GamePlayScreen.world.scrollX = TileMap.columns * TileMap.tileSize - 800 - 12 * TileMap.tileSize);
        waitFor("reward", () -> GamePlayScreen.state == 205, 60000);
        Point3 next = (Point3) get(game, "nextLevelPos");
        tap((int) next.x, (int) next.y);
        waitFor("river level 35", () -> GamePlayScreen.modeId == 705 && GamePlayScreen.state == 202);
        // The river runs in the same GamePlayScreen object, so the counters checked below belong
        // to the river, not to level 34.
        assertEquals(game, canvas());
        assertEquals(35, GamePlayScreen.levelId);
        assertEquals("no diamonds on the river", 0, game.mapDiamondCounter);
        assertTrue("only the river's own fish count: " + game.mapCoinsCounter, game.mapCoinsCounter < coins);
    }

    private void swipe(int direction) {
        // Direction 120 drags up 150 pixels at x 400; any other value drags down by the same
        // amount.
        if (direction == 120) drag(400, 330, 400, 180);
        else drag(400, 180, 400, 330);
    }
}

package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.TileMap;
import com.taltavik.gameplay.TimedPoint;
import com.taltavik.core.Point3;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The level maps the build writes, read by TileMap.loadMap as GamePlayScreen reads them, and the reader's error paths. */
public class TileMapTest {
    @BeforeClass
    public static void files() {
        Gdx.files = new Lwjgl3Files();
    }

    @Test
    public void oneMapOfEachThemeLoadsWithItsSpawnOnAFloorThatRunsToTheEnd() throws Exception {
        Method config = GamePlayScreen.class.getDeclaredMethod("levelConfig", int.class);
        config.setAccessible(true);
        // path, level (0: survival), whether findSpawnPoint scans the whole map (703, 708, survival) or 800 px
        Object[][] maps = {{"jungle/tutorial", 1, true}, {"jungle/2", 2, true}, {"rain/6", 6, false}, {"cave/22", 22, false},
                {"night/14", 14, false}, {"village/17", 17, false}, {"beach/45", 45, false}, {"survival", 0, true}};
        for (Object[] m : maps) {
            TimedPoint size = (int) m[1] == 0 ? new TimedPoint((byte) 0) : (TimedPoint) config.invoke(null, m[1]);
            TileMap map = new TileMap(size.speedLimit, size.offset);
            String path = "/maps/" + m[0] + ".dat";
            assertTrue(path, map.loadMap(path));
            Point3 spawn = map.findSpawnPoint((boolean) m[2] ? TileMap.columns * 48 : 800, TileMap.rows * 48);
            assertNotNull(path + " has the spawn tile 50", spawn);
            for (int c = 0; c < TileMap.columns; c++) {
                map.scrollX = c * 48;
                assertNotNull(path + " floor at column " + c, map.getTileAtOffset(24, (int) spawn.y + 72));
                assertNull(path + " nothing solid in the run row at column " + c, map.getTileAtOffset(24, (int) spawn.y + 24));
            }
            assertTrue(path + " coins", map.countTiles(31) > 0);
            if ((int) m[1] == 1) assertEquals("the tutorial has a trigger 48 for each of its 8 tips", 8, map.countTiles(48));
            if ((int) m[1] == 0) assertTrue("survival switches themes", map.countTiles(79) > 0 && map.countTiles(80) == 2);
        }
    }

    @Test
    public void entriesAreCommaEndedShortsLongOnesReadAsZeroAndBadOrShortFilesThrow() throws Exception {
        Path dir = Paths.get("target", "tilemap-test");
        Files.createDirectories(dir);
        TileMap map = new TileMap(2, 2);
        assertTrue(map.loadMap(write(dir, "long", "30,123456,-1,31,")));
        assertEquals("an entry over five characters is 0", 1, map.countTiles(0));
        assertEquals(1, map.countTiles(-1));
        assertEquals(1, map.countTiles(31));
        String[][] bad = {{"malformed", "30,1,\n1,1,"}, {"short", "30,1,1,"}, {"missing", null}};
        for (String[] b : bad) {
            try {
                map.loadMap(b[1] == null ? "target/tilemap-test/none.dat" : write(dir, b[0], b[1]));
                fail(b[0] + " loads");
            } catch (NumberFormatException | NullPointerException | GdxRuntimeException e) {
                assertEquals(b[0], b[0].equals("short") ? NullPointerException.class
                        : b[0].equals("missing") ? GdxRuntimeException.class : NumberFormatException.class, e.getClass());
            }
        }
    }

    private static String write(Path dir, String name, String text) throws Exception {
        Files.write(dir.resolve(name + ".dat"), text.getBytes(StandardCharsets.US_ASCII));
        return "target/tilemap-test/" + name + ".dat";
    }
}

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Build step (pom.xml, exec "maps" at process-classes): writes one plain map per level into the
 * build output, in the text form TileMap.loadMap reads (each cell a decimal id and a comma, row by
 * row, nothing else): maps/<theme>/<level>.dat, maps/jungle/tutorial.dat and maps/survival.dat.
 * Their 3 MB are not kept in the sources. Usage: java -cp <game classes> MapGenerator.java <dir>
 *
 * Sizes come from the game's own table, called in the compiled classes: GamePlayScreen.levelConfig
 * (level) gives speedLimit = columns and offset = rows, and survival uses new TimedPoint((byte) 0).
 * The mode of each level is only put into GameMain.achievementQueue inside GameMain.initialize(),
 * which needs a running libGDX, so MODES copies that list; the theme folders follow
 * GamePlayScreen's load code, and river levels (705) have no map.
 *
 * Every map: a solid floor of two rows, the run row above it with the spawn tile 50 in column 5,
 * the chasers' route there (17 in every other column, 22 "jump" just before each obstacle),
 * the jump obstacles 2 and 4 (a grounded player who touches one falls) and, every 200 columns, the
 * trap 1 (a running player who touches it is held, and the chasers catch up): an obstacle 2 right behind
 * it stops the held player, and the route's 15 columns before it are sprint nodes 18, where the
 * chasers run faster than the player while he is held; coins 31 and a diamond 30 every 500 columns.
 * The tutorial adds its eight tip triggers 48; survival adds the theme switches 79 and, where
 * TileMap.updateScrollX wraps back to (columns 900 and 1595), the triggers 80 that re-line the
 * chasers.
 */
public class MapGenerator {
    /**
     * Indexed by level minus one, so level 1 is mode 708. Mode 705 levels get no map, because
     * theme() returns null for them. The one 708 level is written as jungle/tutorial.dat.
     */
    static final int[] MODES = {708, 703, 703, 703, 703, 701, 701, 701, 705, 705, 703, 703, 703, 707, 707,
            707, 706, 706, 706, 706, 706, 702, 702, 702, 702, 702, 706, 706, 706, 706, 706, 706, 707, 707, 705,
            706, 705, 703, 703, 706, 706, 706, 705, 705, 704, 704, 704, 704, 704, 704, 704, 704, 704, 704, 705,
            705, 702, 702, 703, 703};

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[0]);
        try {
            // Survival's size comes from the same speedLimit and offset fields that write() reads
            // from levelConfig's result.
            Object survival = Class.forName("com.taltavik.gameplay.TimedPoint").getConstructor(byte.class).newInstance((byte) 0);
            // Survival uses the jungle floor 146 and theme switches 79 at these columns. write()
            // adds the 80 triggers itself whenever the trigger id is 79.
            write(out.resolve("survival.dat"), survival, 146, 79, new int[] {1200, 2000, 2600, 3200, 3800});
            Method config = Class.forName("com.taltavik.gameplay.GamePlayScreen").getDeclaredMethod("levelConfig", int.class);
            // levelConfig is looked up as a declared method, which need not be public, so access
            // is forced before the static call below.
            config.setAccessible(true);
            for (int level = 1; level <= MODES.length; level++) {
                String theme = theme(MODES[level - 1]);
                if (theme == null)
                    continue;
                Object size = config.invoke(null, level);
                // Only the tutorial gets tip triggers. Other levels pass an empty array, so
                // trigger 48 is never placed for them.
                boolean tutorial = MODES[level - 1] == 708;
                write(out.resolve(tutorial ? "jungle/tutorial.dat" : theme + "/" + level + ".dat"), size, floor(theme), 48,
                        tutorial ? new int[] {8, 57, 107, 157, 190, 220, 240, 280} : new int[0]);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // Only while the game classes do not compile yet: the maps then come with them.
            System.out.println("MapGenerator: game classes not usable yet, maps not all written: " + e);
        }
    }

    /**
     * 703 and 708, like any unlisted mode, fall through to jungle. Null means the level is
     * skipped.
     */
    static String theme(int mode) {
        switch (mode) {
            case 701: return "rain";
            case 702: return "cave";
            case 704: return "beach";
            case 706: return "village";
            case 707: return "night";
            case 705: return null;
            default: return "jungle";
        }
    }

    /** A solid tile (TileMap.blockingIds) of the theme's tile set; the one 8 ids on is solid too. */
    static int floor(String theme) {
        // Rain levels take the default 146. Example: village gives 82 on the upper floor row and
        // 90 on the lower.
        switch (theme) {
            case "village": return 82;
            case "beach": return 114;
            case "night": return 178;
            case "cave": return 210;
            default: return 146;
        }
    }

    static void write(Path file, Object size, int floor, int trigger, int[] triggers) throws Exception {
        int columns = size.getClass().getField("speedLimit").getInt(size);
        int rows = size.getClass().getField("offset").getInt(size);
        // The trigger row sits at rows - 4, so fewer than 4 rows would also break the arrays. The
        // 10-row check covers that too.
        if (rows < 10)
            throw new IllegalStateException(file + ": " + rows + " rows, the 480 px view needs 10");
        // Example with 10 rows: run row 7, floor rows 8 and 9, triggers on row 6.
        int run = rows - 3;
        int[][] map = new int[rows][columns];
        for (int c = 0; c < columns; c++) {
            // Odd columns stay 0, so the route has a node only every other column. Later passes
            // overwrite single cells of this row.
            map[run][c] = c % 2 == 0 ? 17 : 0;
            map[rows - 2][c] = floor;
            map[rows - 1][c] = floor + 8;
        }
        map[run][5] = 50;
        // Obstacles come every 50 columns from 45 and stop 30 short of the end, so the coins up to
        // c + 14 and the trap's c + 1 stay inside. Example: 45 is 2, 95 is 4, 145 is the trap 1,
        // 245 is 2. The trap test comes first because 145 % 100 is also 45.
        for (int c = 45; c < columns - 30; c += 50) {
            map[run][c] = c % 200 == 145 ? 1 : c % 100 == 45 ? 2 : 4;
            map[run][c - 1] = 22;
            if (c % 200 == 145) {
                map[run][c + 1] = 2;
                // For the trap at 145 this fills columns 129 to 143; column 144 keeps its 22.
                for (int k = 2; k <= 16; k++)
                    map[run][c - k] = 18;
            }
            for (int k = 10; k <= 14; k += 2)
                map[run][c + k] = 31;
        }
        // Diamonds go at 251, 751 and so on, on odd columns between obstacles.
        for (int c = 251; c < columns - 30; c += 500)
            map[run][c] = 30;
        // A column at or beyond the map width throws ArrayIndexOutOfBoundsException. The catch in
        // main does not take it, so the build fails.
        for (int c : triggers)
            map[run - 1][c] = trigger;
        if (trigger == 79)
            map[run - 1][900] = map[run - 1][1595] = 80;
        // Two chars per cell is only the starting capacity; multi-digit ids make the builder grow.
        StringBuilder text = new StringBuilder(rows * columns * 2);
        for (int[] row : map)
            for (int id : row)
                text.append(id).append(',');
        Files.createDirectories(file.getParent());
        // The text holds only digits and commas, so US-ASCII loses nothing. There are no line
        // breaks, as the format above requires.
        Files.write(file, text.toString().getBytes(StandardCharsets.US_ASCII));
    }
}

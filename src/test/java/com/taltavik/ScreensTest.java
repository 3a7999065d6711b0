/*
 * Goes through the help pages and the credits by taps, drags and the back key, reading the
 * screens' private fields by name. It also holds static helpers used by other tests: tapUntil
 * retries a tap until a condition holds, get and set reach fields through the class hierarchy, and
 * savePrefs merges key-value pairs into the stored preference file before the game starts. get,
 * set and tapUntil fail the test with AssertionError or a wait failure instead of throwing checked
 * exceptions.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.taltavik.core.Controller;
import com.taltavik.gameplay.CreditsScreen;
import com.taltavik.gameplay.HelpScreen;
import com.taltavik.gameplay.MenuView;
import com.taltavik.graphics.Bitmap2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Help pages and credits, reached from the menu by taps. */
public class ScreensTest extends GameTest {
    @Override
    protected void beforeStart() {
        forgetLastGame();
    }

    @Test
    public void helpPagesTurnByButtonsSwipesAndBackKeyAndLeaveFromFirstAndLastPage() {
        // The help screen starts on page 1.
        tapUntil(this, 110, 330, "help", () -> canvas() instanceof HelpScreen);
        Controller help = canvas();
        assertEquals(1, get(help, "currentPage"));
        // The first page's texture is kept so it can be checked after that page slides away.
        Texture first = ((Bitmap2[]) get(help, "pageImages"))[0].texture;
        // The page buttons act on release: bottom right turns forward, bottom left turns back.
        release(752, 454);
        waitForPage(help, 2);
        // A handle of 0 is how the test tells that the texture was disposed.
        assertEquals("the page slid out of view is released", 0, first.getTextureObjectHandle());
        // A 300-pixel drag to the left turns forward, and the same drag to the right turns back.
        drag(600, 240, 300, 240);
        waitForPage(help, 3);
        drag(300, 240, 600, 240);
        waitForPage(help, 2);
        // On a later page, the back key steps back one page instead of leaving the screen.
        activity.onBackPressed();
        waitForPage(help, 1);
        release(48, 454);
        waitFor("menu from page 1", () -> canvas() instanceof MenuView);

        tapUntil(this, 110, 330, "help again", () -> canvas() instanceof HelpScreen);
        Controller again = canvas();
        // Three forward turns go from page 1 to page 4, and a fourth turn on the last page leaves
        // to the menu.
        for (int page = 2; page <= 4; page++) {
            release(752, 454);
            waitForPage(again, page);
        }
        release(752, 454);
        waitFor("menu after page 4", () -> canvas() instanceof MenuView);
    }

    @Test
    public void creditsScrollPauseUnderTheFingerFollowTheDragAndBackLeaves() {
        tapUntil(this, 105, 395, "credits", () -> canvas() instanceof CreditsScreen);
        Controller credits = canvas();
        // scrollY falls as the credits scroll, so the wait needs a drop of more than 20.
        int start = (int) get(credits, "scrollY");
        waitFor("scroll", () -> (int) get(credits, "scrollY") < start - 20);
        // While a finger is down, scrollY must not change over ten frames.
        press(400, 240);
        int held = (int) get(credits, "scrollY");
        frames(10);
        assertEquals("paused while touched", held, get(credits, "scrollY"));
        // Drags are fed straight to the game manager on the game thread at y 250, 260, 270 and
        // 280. The finger moves 40 pixels from the press at 240, and the credits must move back by
        // 20.
        for (int y = 250; y <= 280; y += 10) {
            int to = y;
            onGameThread(() -> com.taltavik.graphics.GameManager.instance.touchDragged(400, to, 0));
        }
        assertEquals("half the finger's travel", held + 20, get(credits, "scrollY"));
        release(400, 280);
        // Scrolling resumes only after release; the wait needs it below the held value, 20 lower
        // than where the drag left it.
        waitFor("scroll resumes", () -> (int) get(credits, "scrollY") < held);
        // Here a press, not a release, on the bottom-left button leaves to the menu.
        press(48, 454);
        waitFor("menu", () -> canvas() instanceof MenuView);
    }

    private void waitForPage(Controller help, int page) {
        // A page counts as reached only when it is current and neither slide flag is set. pageX is
        // indexed from 0 while pages count from 1.
        waitFor("page " + page, () -> (int) get(help, "currentPage") == page && !(boolean) get(help, "isMovingForward")
                && !(boolean) get(help, "isMovingBack"));
        // the page has slid fully into view
        assertEquals(0f, ((com.taltavik.core.Point3[]) get(help, "pageX"))[page - 1].x, 0f);
    }

    /** The last test's menu is still the current screen: the new game is waited for, not that one. */
    static void forgetLastGame() {
        com.taltavik.core.GameManager.currentCanvas = null;
    }

    static boolean showing(String screen) {
        // Matching by simple name lets the test wait for screen classes it doesn't import. With no
        // current screen the result is false.
        return canvas() != null && canvas().getClass().getSimpleName().equals(screen);
    }

    /** Taps until the condition holds: taps during the menu's animations are ignored, as on a phone. */
    static void tapUntil(GameTest test, int x, int y, String what, BooleanSupplier done) {
        // Each poll taps only while the condition is false, then waits 150 ms and checks again, so
        // no extra tap follows once the screen has changed.
        test.waitFor(what, () -> {
            if (!done.getAsBoolean()) {
                test.tap(x, y);
                test.idle(150);
            }
            return done.getAsBoolean();
        });
    }

    static Object get(Object target, String name) {
        try {
            // Looks up the field on the object's class or any superclass. Reflection failures
            // become AssertionError so they fail the test directly.
            return field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the given class up to Object. The first declared field with the name wins, so
        // a subclass field hides one with the same name in a superclass, and private fields are
        // opened with setAccessible.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Writes saved progress where the game's preferences live, before the launcher starts. */
    static void savePrefs(String... keyValues) throws Exception {
        // An existing file is loaded first, so earlier keys are kept and only the given ones are
        // replaced.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gdx-prefs/com.taltavik.runordie");
        Properties prefs = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                prefs.loadFromXML(in);
            }
        }
        // The arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) prefs.setProperty(keyValues[i], keyValues[i + 1]);
        // Creates the preferences folder if it is missing, and fails the test if it can't.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes the whole merged set back as XML, replacing the old file.
            prefs.storeToXML(out, null);
        }
    }
}

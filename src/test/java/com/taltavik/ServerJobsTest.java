/*
 * Checks the game's work against the test server. High scores are fetched after a failed
 * connection and a retry, then shown ranked. Error reports are collected and sent with their stack
 * frames. The rate prompt on a later launch opens the store. Preferences are seeded before start
 * so the scores sent and the launch count are known. The test's own scores post and the server's
 * request log show what the game sent. Screen fields are read by name through field(), which looks
 * only at the object's own class.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.HighScoreScreen;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;
import com.taltavik.graphics.SpineActor;

import org.junit.Test;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The game's server jobs: the ranked high scores (and the retry after a failed connection), error reports, the rate prompt. */
public class ServerJobsTest extends GameTest {
    @Override
    protected void beforeStart() {
        SurvivalTest.noAds(this);
        // launchCount starts at 5, so the game played in the rate test is the sixth, and topName
        // and topScore are what the score request must carry.
        SurvivalTest.prefs("topName", "Ann", "topScore", "50.0", "launchCount", "5", "unLockedLevels", "5");
    }

    @Test
    public void highScoresComeBackRankedAfterARetry() throws Exception {
        // Posted straight to the test server before the game asks, so the list the game gets back
        // holds a second player.
        post("UUID=other-phone&fname=Bob&score=80"); // another player's score
        // Points the game at loopback port 1, which the test expects to refuse the connection so
        // the screen reports a failure.
        System.setProperty("server.url", "http://127.0.0.1:1"); // the server can't be reached
        SurvivalTest.openMenu(this);
        tap(110, 270); // scores
        waitFor("failure", () -> canvas() instanceof HighScoreScreen && (boolean) field(canvas(), "connectionFailed"));
        // The real address is restored before Retry, so the retried request reaches the test
        // server.
        System.setProperty("server.url", server.baseUrl());
        tap(760, 460); // Retry? yes
        waitFor("scores", () -> (boolean) field(canvas(), "showingScores"));
        // Entry 1 is the game's retry; entry 0 is the test's own post for Bob, and the failed
        // request never arrived.
        Map<String, String> sent = server.requests("/scores/JungleRun.php").get(1);
        assertEquals(PreferenceStore.getString("UUID"), sent.get("UUID"));
        assertEquals("Ann", sent.get("fname"));
        assertEquals("50.0", sent.get("score"));
        String[] names = (String[]) field(canvas(), "names"), scores = (String[]) field(canvas(), "scores");
        // Bob 80 must rank above Ann 50.0, and the trailing space shows the third name is empty.
        assertEquals("Bob 80 Ann 50.0 ", names[0] + " " + scores[0] + " " + names[1] + " " + scores[1] + " " + names[2]);
        assertEquals("2", field(canvas(), "rank"));
    }

    @Test
    public void errorReportsReachTheServer() {
        SurvivalTest.openMenu(this);
        PlatformService.reportError("t-survival report", new IllegalStateException("broken"));
        // A report with a null cause sends nothing, so only the first report can appear.
        PlatformService.reportError("t-survival no cause", null); // skipped: nothing to report
        waitFor("report", () -> report() != null, 15000);
        Map<String, String> report = report();
        assertEquals("android", report.get("platform"));
        assertEquals("Run Or Die", report.get("name"));
        assertTrue(report.toString(), report.containsValue("java.lang.IllegalStateException: broken"));
        // The title's key, for example "title3", loses its five-letter "title" prefix to give "3",
        // which finds the matching "stacktrace3".
        String index = report.entrySet().stream().filter(e -> e.getValue().equals("t-survival report")).findFirst().get().getKey().substring(5);
        assertTrue("the frames are sent: " + report, report.get("stacktrace" + index).contains("ServerJobsTest.errorReportsReachTheServer"));
        assertFalse(report.containsValue("t-survival no cause"));
        // reportCount must equal the number of title keys in the same report.
        assertEquals(String.valueOf(report.keySet().stream().filter(k -> k.startsWith("title")).count()), report.get("reportCount"));
    }

    @Test
    public void ratePromptOnTheSixthGameOpensTheStore() {
        SurvivalTest.enterSurvival(this);
        activity.onBackPressed();
        waitFor("paused", () -> GamePlayScreen.state == 204);
        waitFor("pause menu", () -> "default".equals(((SpineActor) field(canvas(), "pauseAnimation")).currentAnimation));
        // The quit tap is a press, and the prompt then blocks the game thread until answerDialog
        // deals with it.
        press(415, 370); // quit: the prompt then holds the game thread
        String text = answerDialog("Rate 5 stars", null);
        assertTrue(text, text.contains("Please rate this game 5 stars"));
        // The launch count went from the seeded 5 to 6 on this game.
        assertEquals("6", PreferenceStore.getString("launchCount"));
        waitFor("store", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.taltavik", store.getDataString());
    }

    private Map<String, String> report() {
        // Returns the first server report that carries this test's title, or null while none has
        // arrived, which the wait above relies on.
        for (Map<String, String> report : server.errorReports())
            if (report.containsValue("t-survival report")) return report;
        return null;
    }

    private void post(String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/scores/JungleRun.php").openConnection();
        // With output enabled and a body written, HttpURLConnection sends a POST; getResponseCode
        // then finishes the request and must return 200.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
    }

    /**
     * Only fields declared on the object's own class are found, unlike ScreensTest.get, which also
     * searches superclasses.
     */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

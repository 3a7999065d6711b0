/*
 * Holds the game's shared session data and moves between screens. initialize loads fonts, saved
 * progress and defaults, then shows the splash screen. transition unloads the current screen and
 * stores the target id in pendingState. It may show an ad; if it does, onAdClosed later runs
 * switchScreen on a GameThread, and otherwise switchScreen runs at once. switchScreen builds the
 * screen for an id, and addDiamonds and saveUnlockedLevels write progress back to preferences as
 * strings.
 */
package com.taltavik.gameplay;

import com.taltavik.ads.AdManager;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;
import com.taltavik.graphics.SoundClip;

import java.io.IOException;

public final class GameMain extends AdManager
{
    /**
     * Set by initialize; it keeps the waitForClickSound loop running and decides in switchScreen
     * whether the click sound is released.
     */
    public static boolean ready;

    public static BitmapFont fonts;

    public static BitmapFont gameOverFont;

    //save data
    public static String topName = "";
    
    /**
     * Stored in preferences under "topScore" as a float's string form.
     */
    public static float topScore;
    
    public static int unlockedLevels;

    /**
     * Consumed by the next switchScreen, which shows the rate dialog once and clears the flag.
     */
    public static boolean ratePromptPending;
    
    private static SoundClip clickSound;
    
    /**
     * Mirrored to preferences under "Diamonds" by addDiamonds and initialize.
     */
    public static int diamonds;

    /**
     * Filled by initialize with a fixed sequence of ids.
     */
    public static ObjectList achievementQueue;

    public static boolean adLoaded;
    
    
    /**
     * Clears the start and exit flags and blanks the stored top name.
     */
    public static void resetStartFlags()
    {
        GameMain.startedFlag = false;
        GameMain.topName = "";
        GameMain.exitRequested = false;
    }
    
    public static void transition(int id)
    {
        // The current screen is detached before it unloads, so no screen is current while the old
        // one is torn down and an ad may show.
        final Controller gs = GameManager.currentCanvas;
        GameManager.currentCanvas = null;
        gs.unload();
        // Kept for onAdClosed, which finishes the switch after an ad.
        GameMain.pendingState = id;
        // Leaving gameplay for 601 shows the "start" ad, else the "middle" one, and switches
        // directly only when neither is ready.
        if (gs instanceof GamePlayScreen && id == 601)
        {
            if (AdManager.isAdReady("start"))
            {
                AdManager.showAd("start");
            }
            else if (AdManager.isAdReady("middle"))
            {
                AdManager.showAd("middle");
            }
            else
            {
                GameMain.switchScreen(id);
            }
        }
        else if (id == 602)
        {
            if (AdManager.isAdReady("start"))
            {
                AdManager.showAd("start");
                AdManager.loadAd("middle");
                AdManager.loadAd("end");
            }
            else
            {
                GameMain.switchScreen(id);
            }
        }
        else
        {
            GameMain.switchScreen(id);
        }
    }

    static boolean startedFlag = false;

    public static boolean exitRequested = false;
    
    public static void initialize()
    {
        new GameMain();
        ready = true;
        Log.level = 135;
        // Preloaded early so the first transition into 602 can show it.
        AdManager.loadAd("start");
        // A font that fails to load is only reported, and its field stays unset.
        try
        {
            fonts = new BitmapFont("images/gameworld/fonts/fonts");
            gameOverFont = new BitmapFont("images/fonts/gameOver");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // Each saved value is read as a string; a missing one gets a default that is written back,
        // e.g. a first run stores "Player", "0.0", "1" and "30".
        String val = PreferenceStore.getString("topName");
        if (val != null)
        {
            GameMain.topName = val;
        }
        else
        {
            GameMain.topName = "Player";
            PreferenceStore.putString("topName", GameMain.topName);
        }
        val = PreferenceStore.getString("topScore");
        if (val != null)
        {
            // A malformed stored number makes Float.parseFloat throw NumberFormatException.
            GameMain.topScore = Float.parseFloat(val);
        }
        else
        {
            GameMain.topScore = 0.0f;
            PreferenceStore.putString("topScore", GameMain.topScore + "");
        }
        // The key "unLockedLevels" must match the one used by saveUnlockedLevels.
        val = PreferenceStore.getString("unLockedLevels");
        if (val != null)
        {
            GameMain.unlockedLevels = Integer.parseInt(val);
        }
        else
        {
            GameMain.unlockedLevels = 1;
            saveUnlockedLevels();
        }
        val = PreferenceStore.getString("Diamonds");
        if (val == null)
        {
            PreferenceStore.putString("Diamonds","30");
            GameMain.diamonds = 30;
        }
        else
        {
            GameMain.diamonds = Integer.parseInt(val);
        }
        // The splash screen is the first screen shown.
        GameManager.currentCanvas = new SplashScreen();
        loadClickSound();

        // 60 entries are added in this exact order, with repeats kept.
        achievementQueue = new ObjectList();
        achievementQueue.add(Integer.valueOf(708));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(701));
        achievementQueue.add(Integer.valueOf(701));
        achievementQueue.add(Integer.valueOf(701));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(707));
        achievementQueue.add(Integer.valueOf(707));
        achievementQueue.add(Integer.valueOf(707));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(707));
        achievementQueue.add(Integer.valueOf(707));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(706));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(704));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(705));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(702));
        achievementQueue.add(Integer.valueOf(703));
        achievementQueue.add(Integer.valueOf(703));

    }
    
    /**
     * Stays -1 until transition stores a target.
     */
    static int pendingState = -1;

    public static void switchScreen(final int id)
    {
        // The rate dialog comes before the new screen is built.
        if (GameMain.ratePromptPending)
        {
            GameMain.ratePromptPending = false;
            PlatformService.showRateDialog();
        }
        // Each id builds a fresh screen; an id with no branch leaves currentCanvas as it was.
        if (id == 601)
        {
            GameManager.currentCanvas = new MenuView();
        }
        else if (id == 602)
        {
            // Entering gameplay or the story scene stops and releases the menu music first.
            MenuView.stopMenuMusic();
            MenuView.releaseMenuMusic();
            // The click sound is released here only when ready is false.
            if (!GameMain.ready && GameMain.clickSound != null)
            {
                GameMain.clickSound.dispose();
                GameMain.clickSound = null;
            }
            GameManager.currentCanvas = new GamePlayScreen();
        }
        else if (id == 606)
        {
            GameManager.currentCanvas = new LevelSelectScreen();
        }
        else if (id == 603)
        {
            GameManager.currentCanvas = new HighScoreScreen();
        }
        else if (id == 604)
        {
            GameManager.currentCanvas = new HelpScreen();
        }
        else if (id == 605)
        {
            GameManager.currentCanvas = new CreditsScreen();
        }
        else if (id == 607)
        {
            MenuView.stopMenuMusic();
            MenuView.releaseMenuMusic();
            GameManager.currentCanvas = new StoryScene();
        }
    }
    
    public static void saveUnlockedLevels()
    {
        // Written as a decimal string under the same key initialize reads.
        PreferenceStore.putString("unLockedLevels", unlockedLevels + "");
    }
    
    public static void addDiamonds(final int n)
    {
        // Saved right away; a negative n deducts diamonds.
        GameMain.diamonds += n;
        PreferenceStore.putString("Diamonds", GameMain.diamonds + "");
    }
    
    public static void waitForClickSound()
    {
        // Exits at once if ready is false; otherwise loadClickSound assigns a new object, so the
        // sound plays by the second pass at most.
        while (ready)
        {
            if (clickSound != null)
            {
                clickSound.play();
                break;
            }
            loadClickSound();
        }
    }
    
    private static void loadClickSound()
    {
        clickSound = new SoundClip("/audio/click.wav", 10);
    }

    @Override
    public final void onAdShown()
    {
        // Only logs; the screen switch waits for onAdClosed.
        Log.log("onadshown", (short) 1);
    }

    @Override
    public final void onAdClosed()
    {
        Log.log("return", (short) 1);
        // An exit request ends the game through the graphics package's GameManager, not the core
        // one imported above.
        if (exitRequested)
        {
            com.taltavik.graphics.GameManager.instance.exitGame();
        }
        else
        {
            // Otherwise switchScreen runs with pendingState on a new GameThread.
            new GameThread(this).start();
        }
    }
}

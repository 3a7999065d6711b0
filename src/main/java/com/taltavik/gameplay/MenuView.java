/*
 * Runs the animated main menu screen: it builds three Spine actors and a diamond counter, maps
 * touches to buttons by testing them against quadrilaterals sized from the screen, and keeps its
 * navigation state in the name of each actor's current animation. Touch handlers only start a
 * one-shot animation or raise a flag. update advances the actors every frame, and when a one-shot
 * animation reports its end it performs the matching screen transition, platform action or dialog.
 * The menu music track is static and shared by all instances, so it outlives a single menu until
 * it is released. A static first-visit flag chooses between the intro sequence and going straight
 * to the default menu.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpineActor;

/**
 * A Controller whose input callbacks and update are expected to run on the same frame loop, so
 * flags set while handling a touch are read on a later update call.
 */
public final class MenuView extends Controller {

    /**
     * Created lazily by playMenuMusic; releaseMenuMusic unloads it and sets it back to null, so
     * the next play creates a fresh track.
     */
    private static MusicTrack menuMusic;

    /**
     * Static, so only the first menu built after start or after resetFirstVisit plays the intro;
     * the constructor clears it once it has chosen the intro.
     */
    private static boolean firstVisit = true;
    /**
     * Package-visible; update shows the locked message at most once per raise and then clears it.
     */
    boolean showLockedMessage;
    /**
     * Set by onExitSelected and cleared by update in the same frame that it shows the exit dialog,
     * so the dialog appears once per request.
     */
    private boolean exitRequested;
    private boolean exiting;
    private boolean moreActionPending;
    /**
     * Counts frames: it starts at -1, and update increments it every frame whether or not an exit
     * is under way; confirming exit resets it to 0 so the delay is measured from that frame.
     */
    private int exitTimer = -1;
    /**
     * False until showDefaultMenu runs; it gates button hit-testing in pointerPressed and the
     * drawing of the more-buttons actor in paint.
     */
    private boolean mainMenuActive = false;
    Bitmap2 diamondIcon;
    Point3 diamondPosition;
    private Point3 diamondCountPosition;
    SpineActor backgroundSprite;
    SpineActor buttonsSprite;
    SpineActor moreButtonsSprite;
    /**
     * Each area is a four-corner polygon in screen pixels, built from fractions of the screen
     * width and height so hit regions follow the resolution; the five left areas serve both the
     * default menu and the play submenu.
     */
    Point3 playArea[];
    Point3 scoresArea[];
    Point3 helpArea[];
    Point3 creditsArea[];
    Point3 exitArea[];
    Point3 moreArea[];
    Point3 facebookArea[];
    Point3 moreGamesArea[];
    Point3 feedbackArea[];
    Point3 soundArea[];

    public MenuView() {
        // On a return visit the intro is skipped, so the platform button is shown right away; on a
        // first visit it is shown only when the looping intro is tapped.
        if (!firstVisit) {
            com.taltavik.graphics.GameManager.instance.platform.showPlusOneButton((int) (GameManager.screenWidth * 0.4f), (int) (GameManager.screenHeight * 0.86f));
        }

        diamondIcon = new Bitmap2("images/gameworld/iconDiamond.png");
        // diamondY is 5% of the screen height, using integer division: at a height of 800 it is
        // 40, and the icon's top is placed half its height above that line so it is centred on it.
        int diamondY = GameManager.screenHeight * 5 / 100;
        diamondPosition = new Point3(10, diamondY - diamondIcon.getHeight() / 2);

        // The count text starts 10 px to the right of the icon and is centred on the same line
        // using half the font's glyph height.
        diamondCountPosition = new Point3(diamondPosition.x + diamondIcon.getWidth() + 10, diamondY - GameMain.fonts.glyphHeight / 2);

        // All three actors share the scale 0.4 and are anchored at the top centre of the screen, x
        // at half the width and y at the full height.
        backgroundSprite = new SpineActor("Menu-background", 0.4f);
        buttonsSprite = new SpineActor("Menu-buttons", 0.4f);
        moreButtonsSprite = new SpineActor("More-buttons", 0.4f);
        backgroundSprite.skeleton.setX(GameManager.screenWidth / 2);
        backgroundSprite.skeleton.setY(GameManager.screenHeight);
        buttonsSprite.skeleton.setX(GameManager.screenWidth / 2);
        buttonsSprite.skeleton.setY(GameManager.screenHeight);
        moreButtonsSprite.skeleton.setX(GameManager.screenWidth / 2);
        moreButtonsSprite.skeleton.setY(GameManager.screenHeight);
        backgroundSprite.setAnimation("Menu", true);
        // A first visit starts the one-shot intro, which update turns into the looping start2 that
        // waits for a tap; later visits go straight to the default buttons.
        if (firstVisit) {
            buttonsSprite.setAnimation("start", false);
            firstVisit = false;
        } else {
            showDefaultMenu();
        }
        moreButtonsSprite.setAnimation("default", false);

        // Integer terms are truncated before any float math: at a width of 1280, 1280 * 4 / 100
        // gives 51 while 1280 * .055f gives 70.4, so corners of one polygon can mix whole and
        // fractional values.
        playArea = new Point3[]{
            new Point3(GameManager.screenWidth * 4 / 100, GameManager.screenHeight * 35 / 100),
            new Point3(GameManager.screenWidth * 26 / 100, GameManager.screenHeight * 40 / 100),
            new Point3(GameManager.screenWidth * 25 / 100, GameManager.screenHeight * .495f),
            new Point3(GameManager.screenWidth * .055f, GameManager.screenHeight * .466f)};

        scoresArea = new Point3[]{
            new Point3(GameManager.screenWidth * .062f, GameManager.screenHeight * .504f),
            new Point3(GameManager.screenWidth * .213f, GameManager.screenHeight * 55 / 100),
            new Point3(GameManager.screenWidth * .208f, GameManager.screenHeight * 62 / 100),
            new Point3(GameManager.screenWidth * .072f, GameManager.screenHeight * .587f)};

        helpArea = new Point3[]{
            new Point3(GameManager.screenWidth * .0812f, GameManager.screenHeight * .662f),
            new Point3(GameManager.screenWidth * .202f, GameManager.screenHeight * .652f),
            new Point3(GameManager.screenWidth * .206f, GameManager.screenHeight * .706f),
            new Point3(GameManager.screenWidth * .101f, GameManager.screenHeight * .737f)};

        creditsArea = new Point3[]{
            new Point3(GameManager.screenWidth * .082f, GameManager.screenHeight * .764f),
            new Point3(GameManager.screenWidth * .192f, GameManager.screenHeight * .816f),
            new Point3(GameManager.screenWidth * .187f, GameManager.screenHeight * .872f),
            new Point3(GameManager.screenWidth * .081f, GameManager.screenHeight * 83 / 100)};

        exitArea = new Point3[]{
            new Point3(GameManager.screenWidth * .222f, GameManager.screenHeight * .852f),
            new Point3(GameManager.screenWidth * 36 / 100, GameManager.screenHeight * .850f),
            new Point3(GameManager.screenWidth * .367f, GameManager.screenHeight * .960f),
            new Point3(GameManager.screenWidth * .221f, GameManager.screenHeight * .963f)};

        moreArea = new Point3[]{
            new Point3(GameManager.screenWidth * .842f, GameManager.screenHeight * .054f),
            new Point3(GameManager.screenWidth * .953f, GameManager.screenHeight * .0660f),
            new Point3(GameManager.screenWidth * .947f, GameManager.screenHeight * .208f),
            new Point3(GameManager.screenWidth * .856f, GameManager.screenHeight * .218f)};

        facebookArea = new Point3[]{
            new Point3(GameManager.screenWidth * .853f, GameManager.screenHeight * .781f),
            new Point3(GameManager.screenWidth * .963f, GameManager.screenHeight * .793f),
            new Point3(GameManager.screenWidth * .960f, GameManager.screenHeight * .930f),
            new Point3(GameManager.screenWidth * .861f, GameManager.screenHeight * .947f)};

        moreGamesArea = new Point3[]{
            new Point3(GameManager.screenWidth * 86 / 100, GameManager.screenHeight * .262f),
            new Point3(GameManager.screenWidth * .941f, GameManager.screenHeight * .277f),
            new Point3(GameManager.screenWidth * .933f, GameManager.screenHeight * .366f),
            new Point3(GameManager.screenWidth * .888f, GameManager.screenHeight * .368f)};

        feedbackArea = new Point3[]{
            new Point3(GameManager.screenWidth * .867f, GameManager.screenHeight * .416f),
            new Point3(GameManager.screenWidth * .940f, GameManager.screenHeight * .435f),
            new Point3(GameManager.screenWidth * .935f, GameManager.screenHeight * .527f),
            new Point3(GameManager.screenWidth * .868f, GameManager.screenHeight * .5375f)};

        soundArea = new Point3[]{
            new Point3(GameManager.screenWidth * .866f, GameManager.screenHeight * .575f),
            new Point3(GameManager.screenWidth * .941f, GameManager.screenHeight * .597f),
            new Point3(GameManager.screenWidth * .940f, GameManager.screenHeight * .687f),
            new Point3(GameManager.screenWidth * .871f, GameManager.screenHeight * .693f)};

        Log.info("in menu view constructor .....");
        // Music starts as the menu is built, so entering the menu plays it again after another
        // screen paused it, provided GameMain.ready is true.
        playMenuMusic();
    }

    /**
     * Makes the next menu that is constructed play the intro again and delay the platform button
     * until the intro is tapped.
     */
    public static void resetFirstVisit() {
        firstVisit = true;
    }

    /**
     * Does nothing while GameMain.ready is false; otherwise it builds the track on first use with
     * the value 70 and the menu audio path, or reuses the existing track, and plays it.
     */
    public static void playMenuMusic() {
        if (GameMain.ready) {
            if (menuMusic == null) {
                menuMusic = new MusicTrack(70, "/audio/menu");
            } else {
                Log.info("menuMusic not null");
            }
            Log.info("playing menuMusic-----------------------------");
            menuMusic.play();
        }
    }

    /**
     * Pauses rather than unloads, so resumeMenuMusic can play the same track again; before the
     * first play it does nothing.
     */
    public static void stopMenuMusic() {
        if (menuMusic != null) {
            Log.info("stop menuMusic-----------------------------");
            menuMusic.pause();
        }
    }

    /**
     * After this, resumeMenuMusic and playMenuMusic both build a new track, because menuMusic is
     * null again.
     */
    public static void releaseMenuMusic() {
        if (menuMusic != null) {
            menuMusic.unload();
            menuMusic = null;
        }
    }

    /**
     * Plays the existing track, or rebuilds it through playMenuMusic if it was released; when
     * GameMain.ready is false nothing happens in either case.
     */
    public static void resumeMenuMusic() {
        if (GameMain.ready) {
            if (menuMusic != null) {
                menuMusic.play();
            } else {
                playMenuMusic();
            }
        }
    }

    private void showDefaultMenu() {
        // Entering the default menu also enables the more-buttons panel for touches and drawing;
        // the looping default animation is what the first button branch of pointerPressed matches.
        mainMenuActive = true;
        buttonsSprite.setAnimation("default", true);
    }

    /**
     * Only raises a flag; the blocking exit dialog is shown on the next frame in update, not
     * inside touch handling.
     */
    private void onExitSelected() {
        // Music is paused before the dialog is raised; update resumes it after the answer,
        // whichever answer is given.
        stopMenuMusic();
        exitRequested = true;
    }

    @Override
    public final void keyPressed(int keyCode) {
    }

    @Override
    public final void pointerDragged(int pointer, int x, int y) {
    }

    @Override
    public final void pointerPressed(int pointer, int x, int y) {

        Point3 touchPosition = new Point3(x, y);
        // Tapping anywhere during the looping start2 intro advances to start3 and shows the
        // platform button; because of the else, that tap is not tested against any button.
        if (buttonsSprite.currentAnimation.equals("start2")) {
            GameMain.waitForClickSound();
            buttonsSprite.setAnimation("start3", false);
            com.taltavik.graphics.GameManager.instance.platform.showPlusOneButton((int) (GameManager.screenWidth * 0.4f), (int) (GameManager.screenHeight * 0.86f));
        } else if (mainMenuActive) {
            if (buttonsSprite.currentAnimation.equals("default")) {
                // Areas are tested in a fixed order and the first polygon that holds the point
                // wins, so at most one left button reacts to a tap.
                if (Point3.isInsidePolygon(touchPosition, playArea)) {
                    buttonsSprite.setAnimation("play", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, scoresArea)) {
                    buttonsSprite.setAnimation("scores", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, helpArea)) {
                    buttonsSprite.setAnimation("help", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, creditsArea)) {
                    buttonsSprite.setAnimation("credits", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, exitArea)) {
                    onExitSelected();
                    GameMain.waitForClickSound();
                }
            } else if (buttonsSprite.currentAnimation.equals("defaultPlayMenu")) {
                // In the play submenu the same five areas mean story, survival, help, back and
                // exit, in that order.
                if (Point3.isInsidePolygon(touchPosition, playArea)) {
                    buttonsSprite.setAnimation("story", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, scoresArea)) {
                    // Survival needs at least 5 unlocked levels; otherwise the message is raised
                    // here and shown from update.
                    if (GameMain.unlockedLevels >= 5) {
                        buttonsSprite.setAnimation("survival", false);
                        GameMain.waitForClickSound();
                    } else {
                        showLockedMessage = true;
                    }
                } else if (Point3.isInsidePolygon(touchPosition, helpArea)) {
                    buttonsSprite.setAnimation("help", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, creditsArea)) {
                    buttonsSprite.setAnimation("back", false);
                    GameMain.waitForClickSound();
                } else if (Point3.isInsidePolygon(touchPosition, exitArea)) {
                    onExitSelected();
                    GameMain.waitForClickSound();
                }
            }

            // The more toggle answers taps even while an action is pending; the animation chosen
            // records both the new open state and whether GameMain.ready is true.
            if (Point3.isInsidePolygon(touchPosition, moreArea)) {
                GameMain.waitForClickSound();
                if (GameMain.ready) {
                    if (isMoreOpen()) {
                        moreButtonsSprite.setAnimation("more-close-soundon", false);
                    } else {
                        moreButtonsSprite.setAnimation("more-open-soundon", false);
                    }
                } else {
                    if (isMoreOpen()) {
                        moreButtonsSprite.setAnimation("more-close-soundoff", false);
                    } else {
                        moreButtonsSprite.setAnimation("more-open-soundoff", false);
                    }
                }
            } else if (isMoreOpen() && Point3.isInsidePolygon(touchPosition, moreGamesArea)) {
                // moreActionPending blocks repeat taps until the animation ends and update runs
                // its platform action and clears the flag.
                if (!moreActionPending) {
                    GameMain.waitForClickSound();
                    Log.info("More Games");
                    if (GameMain.ready) {
                        moreButtonsSprite.setAnimation("moregamesSoundon", false);
                    } else {
                        moreButtonsSprite.setAnimation("moregamesSoundoff", false);
                    }

                    moreActionPending = true;
                }
            } else if (isMoreOpen() && Point3.isInsidePolygon(touchPosition, feedbackArea)) {
                if (!moreActionPending) {
                    GameMain.waitForClickSound();
                    Log.info("Feedback");
                    // The soundon and soundoff names here are swapped relative to the more-games
                    // branch; both names count as open in isMoreOpen and both trigger the same
                    // action in update.
                    if (GameMain.ready) {
                        moreButtonsSprite.setAnimation("feedbackSoundoff", false);
                    } else {
                        moreButtonsSprite.setAnimation("feedbackSoundon", false);
                    }
                    moreActionPending = true;
                }
            } else if (isMoreOpen() && Point3.isInsidePolygon(touchPosition, soundArea)) {
                GameMain.waitForClickSound();
                // GameMain.ready is flipped before it is read, so the branch below sees the new
                // value: true plays the soundoff animation and resumes music, false plays soundon
                // and pauses it.
                GameMain.ready = !GameMain.ready;
                Log.info("sound");
                if (GameMain.ready) {
                    moreButtonsSprite.setAnimation("soundoff", false);
                    resumeMenuMusic();
                } else {
                    moreButtonsSprite.setAnimation("soundon", false);
                    stopMenuMusic();
                }
            } else if (Point3.isInsidePolygon(touchPosition, facebookArea)) {
                if (!moreActionPending) {
                    GameMain.waitForClickSound();
                    Log.info("FB");
                    if (!isMoreOpen()) {
                        moreButtonsSprite.setAnimation("facebook-moreclosed", false);
                    } else if (GameMain.ready && isMoreOpen()) {
                        moreButtonsSprite.setAnimation("facebook-moreopened-soundon", false);
                    } else if (!GameMain.ready && isMoreOpen()) {
                        moreButtonsSprite.setAnimation("facebook-moreopened-soundoff", false);
                    }
                    moreActionPending = true;
                }
            }
        }
    }

    /**
     * The panel counts as open in every animation that can only follow opening it; default, the
     * two close animations and facebook-moreclosed count as closed.
     */
    private boolean isMoreOpen() {
        return (moreButtonsSprite.currentAnimation.equals("more-open-soundon")
                || moreButtonsSprite.currentAnimation.equals("more-open-soundoff")
                || moreButtonsSprite.currentAnimation.equals("facebook-moreopened-soundon")
                || moreButtonsSprite.currentAnimation.equals("facebook-moreopened-soundoff")
                || moreButtonsSprite.currentAnimation.equals("soundon")
                || moreButtonsSprite.currentAnimation.equals("soundoff")
                || moreButtonsSprite.currentAnimation.equals("moregamesSoundon")
                || moreButtonsSprite.currentAnimation.equals("moregamesSoundoff")
                || moreButtonsSprite.currentAnimation.equals("feedbackSoundon")
                || moreButtonsSprite.currentAnimation.equals("feedbackSoundoff"));
    }

    @Override
    public final void handleSwipe(int direction) {
    }

    @Override
    public final void pointerReleased(int pointer, int x, int y) {
    }

    @Override
    public final void update() {
        // Each of these three branches triggers its platform action on the frame
        // moreButtonsSprite.update returns true, then clears moreActionPending so the panel
        // answers taps again.
        if (moreButtonsSprite.currentAnimation.equals("feedbackSoundon") || moreButtonsSprite.currentAnimation.equals("feedbackSoundoff")) {
            if (moreButtonsSprite.update()) {
                PlatformService.sendFeedback();
                moreActionPending = false;
            }
        } else if (moreButtonsSprite.currentAnimation.equals("moregamesSoundon") || moreButtonsSprite.currentAnimation.equals("moregamesSoundoff")) {
            if (moreButtonsSprite.update()) {
                PlatformService.openUrl("http://0.0.0.0/moreapps.php");
                moreActionPending = false;
            }
        } else if (moreButtonsSprite.currentAnimation.equals("facebook-moreclosed") || moreButtonsSprite.currentAnimation.equals("facebook-moreopened-soundon") || moreButtonsSprite.currentAnimation.equals("facebook-moreopened-soundoff")) {
            if (moreButtonsSprite.update()) {
                PlatformService.openUrl("http://0.0.0.0/studiopage");
                moreActionPending = false;
            }
        } else {
            moreButtonsSprite.update();
            // A more, sound or facebook tap replaced a pending action's animation before its end:
            // that action is dropped, and the panel answers taps again.
            moreActionPending = false;
        }

        backgroundSprite.update();
        // showDialog is called from update rather than from touch handling; a result of 1 starts
        // the delayed exit, any other result calls showDefaultMenu, which also leaves the play
        // submenu.
        if (exitRequested) {
            if (PlatformService.showDialog("Exit", "Are you too afraid to run ?", new String[]{"yes", "no"}) == 1) {
                exiting = true;
                exitTimer = 0;
            } else {
                showDefaultMenu();
            }
            resumeMenuMusic();
            exitRequested = false;
        }
        // With the reset above, the counter reaches 1 in the confirming frame and first exceeds 43
        // after 43 more frames, when the exit animation starts.
        exitTimer++;
        if (exiting && exitTimer > 43) {
            buttonsSprite.setAnimation("exit", false);
            exiting = false;
        }

        // The survival tap only raises the flag, so the locked message appears here on the next
        // frame, once, and the menu stays in the play submenu.
        if (showLockedMessage) {
            PlatformService.showMessage("Locked", "Please complete upto level 5 in story mode to play survival.");
            showLockedMessage = false;
        }

        // Each one-shot button animation is advanced and acted on when update returns true: start
        // becomes the looping start2, start3 and back return to default, play opens the looping
        // play submenu, and the rest leave the menu.
        if (buttonsSprite.currentAnimation.equals("start")) {
            if (buttonsSprite.update()) {
                buttonsSprite.setAnimation("start2", true);
            }
        } else if (buttonsSprite.currentAnimation.equals("start3")) {
            if (buttonsSprite.update()) {
                showDefaultMenu();
            }
        } else if (buttonsSprite.currentAnimation.equals("play")) {
            if (buttonsSprite.update()) {
                buttonsSprite.setAnimation("defaultPlayMenu", true);
            }
        } else if (buttonsSprite.currentAnimation.equals("scores")) {
            if (buttonsSprite.update()) {
                GameMain.transition(603);
            }
        } else if (buttonsSprite.currentAnimation.equals("help")) {
            if (buttonsSprite.update()) {
                GameMain.transition(604);
            }
        } else if (buttonsSprite.currentAnimation.equals("credits")) {
            if (buttonsSprite.update()) {
                GameMain.transition(605);
            }
        } else if (buttonsSprite.currentAnimation.equals("story")) {
            if (buttonsSprite.update()) {
                // Story and survival differ only in the values written to GamePlayScreen before
                // the transition; survival also sets modeId.
                GamePlayScreen.gameMode = 902;
                GameMain.transition(606);
            }
        } else if (buttonsSprite.currentAnimation.equals("survival")) {
            if (buttonsSprite.update()) {
                GamePlayScreen.gameMode = 901;
                GamePlayScreen.modeId = 709;
                GameMain.transition(602);

            }
        } else if (buttonsSprite.currentAnimation.equals("back")) {
            if (buttonsSprite.update()) {
                showDefaultMenu();
            }
        } else if (buttonsSprite.currentAnimation.equals("exit")) {
            // After exitGame, unload disposes the atlases and nulls the sprites, so no further
            // frame may touch them.
            if (buttonsSprite.update()) {
                // The exit animation must finish before exitGame is called, so the closing
                // animation plays out in full; the music is released after the actors.
                PlatformService.exitGame();
                unload();
                releaseMenuMusic();
            }
        } else {
            // Looping animations such as default, start2 and defaultPlayMenu take this branch and
            // are advanced every frame without any action.
            buttonsSprite.update();
        }
    }

    @Override
    public final void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
    }

    @Override
    public final void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // The null check covers frames drawn after unload has cleared the sprites.
        if (backgroundSprite != null) {
            // Drawn back to front: background, buttons, the more panel once the main menu is
            // active, then the diamond icon and count on top.
            SpineActor.draw(polygonSpriteBatch, backgroundSprite.skeleton);
            SpineActor.draw(polygonSpriteBatch, buttonsSprite.skeleton);
            if (mainMenuActive) {
                SpineActor.draw(polygonSpriteBatch, moreButtonsSprite.skeleton);
            }
            Bitmap2.draw(polygonSpriteBatch, diamondIcon, diamondPosition.x, diamondPosition.y);
            // The diamond count is turned into text by string concatenation and drawn with the
            // shared font.
            GameMain.fonts.draw(GameMain.diamonds + "", polygonSpriteBatch, diamondCountPosition.x, diamondCountPosition.y);
        }
    }

    @Override
    public final void pause() {
        // Pausing only stops the music; the menu state and timers are kept, so resume continues
        // from the same animation.
        stopMenuMusic();
    }

    @Override
    public final void resume() {
        // Music restarts only when GameMain.ready is true, as it does on a menu tap.
        resumeMenuMusic();
    }

    @Override
    public final void onBackKey() {
        // On the default menu back acts like the exit button; in the play submenu it plays back,
        // which update turns into default; during any other animation it is ignored.
        if (buttonsSprite.currentAnimation.equals("default")) {
            onExitSelected();
        } else if (buttonsSprite.currentAnimation.equals("defaultPlayMenu")) {
            buttonsSprite.setAnimation("back", false);
            GameMain.waitForClickSound();
        }
    }

    @Override
    public final void unload() {

        // Disposing atlases frees their textures; fields are nulled so paint skips drawing.
        // update and touch handlers have no such check and must not run after this.
        backgroundSprite.atlas.dispose();
        backgroundSprite = null;
        buttonsSprite.atlas.dispose();
        buttonsSprite = null;
        moreButtonsSprite.atlas.dispose();
        moreButtonsSprite = null;
        playArea = null;
        scoresArea = null;
        helpArea = null;
        creditsArea = null;
        exitArea = null;
        moreArea = null;
        facebookArea = null;
        moreGamesArea = null;
        feedbackArea = null;
        soundArea = null;
        // diamondIcon is disposed through its own dispose call rather than through an atlas, and
        // only when it is still set.
        if (diamondIcon != null) {
            diamondIcon.dispose();
            diamondIcon = null;
        }
        diamondPosition = null;

        // Hides the platform button that the constructor or the intro tap showed, so it does not
        // stay over the next screen.
        com.taltavik.graphics.GameManager.instance.platform.hidePlusOneButton();
    }
}

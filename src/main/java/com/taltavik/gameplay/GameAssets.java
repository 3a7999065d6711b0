/*
 * Loads and holds, in static fields, every image that gameplay draws, and disposes them again.
 * loadBitmaps loads each file once through image, strip or sheet, and registers it in sheets.
 * Fields that share a name group are assigned from that one load, and tile and animation sheets
 * are cut into sub-images that share the loaded texture. The bird and collectible skeletons come
 * from BirdAtlasLoader, which loadBitmaps runs on the main thread or waits for. clear disposes
 * every registered file and the bird atlases, so loadBitmaps must run again before anything is
 * drawn.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpriteFrame;

import java.io.IOException;

/**
 * The gameplay art cache: every image the gameplay screen, its HUD and its entities draw. Some
 * objects are read under several names; those names are assigned from one load.
 */
public final class GameAssets {

    // HUD and controls
    public static Bitmap2 jumpButton, jumpButtonPressed, controlButton, slideButton, slideButtonPressed;
    public static Bitmap2 duckButton, duckButtonPressed, adrenalineButton, adrenalinePressedButton;
    public static Bitmap2 adrenalineFill, adrenalineFrame, pauseButton, backButtonImage, saveButtonImage, resetButtonImage;
    public static Bitmap2 hudBackground, progressBar, progressBarBitmap, progressMarkerBitmap;
    public static Bitmap2 marker, markerHighlighted, markerInactive, playerIndicator, playerDangerIndicator;
    public static Bitmap2 coinHudIcon, coinCounterIcon, chaserIcon;
    /**
     * Set in loadBitmaps from the screen size and the loaded button images, so they are only valid
     * after it has run.
     */
    public static Point3 backButtonPos, saveButtonPos, resetButtonPos;

    // Result screens
    public static Bitmap2 resultFrame, textBubble, resultCaption, captionImage, tasteImage;
    public static Bitmap2 restartButton, quitButton, nextLevelButton, rankButton, fbButton, nameButton;
    public static Bitmap2 starFilled, starEmpty;

    // Tiles
    public static Bitmap2[] tileImages81, tileImages113, tileImages145, tileImages177, tileImages209;
    public static Bitmap2[] tiles81To111, tiles113To143, tiles145To173, tiles177To205, tiles209To256;
    public static Bitmap2[] villageTiles, beachTiles, jungleTiles, nightTiles, nightSprites;

    // Tile objects
    public static Bitmap2[] sprite1, sprite2, sprite3, sprite4, sprite5, sprite6, sprite7, sprite8, sprite9, sprite10,
            sprite11, sprite13, sprite14, sprite15a, sprite15b, sprite33, sprite37, sprite46, sprite47, sprite51,
            sprite52, sprite53, sprite55, sprite56, sprite57, sprite58, sprite59, sprite60, sprite63, sprite64, sprite65;
    /**
     * Two-frame strips wrapped as sprite frames with no offset.
     */
    public static SpriteFrame[] frames12, frames61, frames62;
    public static Bitmap2[] tileSpriteBack, tileSpriteFront, tileBitmaps;
    public static Bitmap2 smokeTop, smokeBody, dustSprite;

    // Enemies, hazards, pick-ups and effects
    public static Bitmap2[] birdIdleFrames, birdIdleAltFrames, birdChaseFrames, birdAttackFrames;
    public static Bitmap2[] chaserFrames, spawnAnim, chainAnim, chainRingAnim, walkAnimA, walkAnimB, walkAnimC, walkAnimD;
    public static Bitmap2 chaserRope, anchorBase, anchorChain, chainAnchor, chainLink;
    public static Bitmap2[] seekingEnemyFrames, ringSprites, anchorAnim, raftFrames, raftHitFrames;
    public static Bitmap2[] movingPlatformFrames, movingPlatformType1Frames, movingPlatformType2Frames,
            movingPlatformType3Frames, movingPlatformType4Frames, movingPlatformType5Frames;
    public static Bitmap2[] fallingFrames1, fallingFrames2, fallingFrames3, fallingFrames4, fallingFrames5;
    public static Bitmap2[] pulseEffectFrames, scrollingObjectFrames, hoveringFrames, markerFrames, spawnedObstacleFrames;
    public static Bitmap2[] diamondFrames, diamondCollectFrames, coinFrames, coinCollectFrames;
    public static Bitmap2 bouncyBitmap, bouncyReleasedBitmap, spinnerBitmap, ropePivotBitmap;
    public static SpriteFrame[] ropeSwingFrames;
    public static SpriteFrame[] chaserOneRunFrames, chaserOneSprintFrames, chaserOneSlideFrames, chaserOneStunnedFrames,
            chaserOneClimbFrames, chaserOneDropFrames, chaserOneJumpFrames, chaserOneLeapFrames, chaserOneCatchFrames;
    public static SpriteFrame[] chaserTwoRunFrames, chaserTwoSprintFrames, chaserTwoSlideFrames, chaserTwoStunnedFrames,
            chaserTwoClimbFrames, chaserTwoDropFrames, chaserTwoJumpFrames, chaserTwoLeapFrames, chaserTwoCatchFrames;
    public static SpriteFrame[] shadowFrames, pausedFrames, hitFrames;

    // River
    public static Bitmap2[] riverFrames, riverObstacles, decorationFrames, itemFrames;
    public static SpriteFrame[] decorationFrames1, decorationFrames2, decorationFrames3, decorationFrames4,
            decorationFrames5, decorationFrames6;
    public static Bitmap2 shadowImage;

    // Weather
    public static Bitmap2[] rainFrames, rainFrontAnimation, lightningFrames, flashFrames, rainBackAnimation;

    // Spine birds (BirdAtlasLoader fills the bird* fields)
    public static TextureAtlas birdBackAtlas, birdFrontAtlas, collectibleSpineA, collectibleSpineB;
    public static SkeletonData birdBackSkeleton, birdFrontSkeleton, collectibleSpineDataA, collectibleSpineDataB;
    /**
     * Written by BirdAtlasLoader and read by the wait loop in loadBitmaps, which spins until it
     * turns true; volatile makes that write visible to the waiting thread.
     */
    public static volatile boolean birdsLoaded;

    /**
     * Every image file loaded by loadBitmaps; sub-images share its texture, so clear() disposes each once.
     */
    private static final ObjectList sheets = new ObjectList();

    /**
     * Everything is static, so no instance is ever made.
     */
    private GameAssets() {
    }

    /**
     * Loads all gameplay art for every mode. Runs on the UpdateThread while the loading screen shows;
     * Bitmap2 and the bird loader hand the texture work to the GL thread.
     */
    public static void loadBitmaps() throws IOException {
        final String hud = "images/gui/hud/", result = "images/gui/result/", tiles = "images/gameworld/tiles/";
        final String objects = "images/gameworld/objects/", sprites = "images/gameworld/sprites/";
        final String river = "images/gameworld/river/";

        // The two names share one texture, so disposing it once through sheets covers both.
        controlButton = jumpButton = image(hud + "jumpButton");
        jumpButtonPressed = image(hud + "jumpButtonPressed");
        slideButton = image(hud + "slideButton");
        slideButtonPressed = image(hud + "slideButtonPressed");
        duckButton = image(hud + "duckButton");
        duckButtonPressed = image(hud + "duckButtonPressed");
        adrenalineButton = image(hud + "adrenalineButton");
        adrenalinePressedButton = image(hud + "adrenalineButtonPressed");
        adrenalineFrame = image(hud + "adrenalineFrame");
        adrenalineFill = image(hud + "adrenalineFill");
        pauseButton = image(hud + "pauseButton");
        // Three names share one progress bar image.
        hudBackground = progressBarBitmap = progressBar = image(hud + "progressBar");
        progressMarkerBitmap = marker = image(hud + "marker");
        markerHighlighted = image(hud + "markerHighlighted");
        markerInactive = image(hud + "markerInactive");
        playerIndicator = image(hud + "playerIndicator");
        playerDangerIndicator = image(hud + "playerDangerIndicator");
        saveButtonImage = image(hud + "saveButton");
        resetButtonImage = image(hud + "resetButton");
        coinCounterIcon = image("images/gameworld/iconCoin");
        coinHudIcon = image("images/gameworld/iconDiamond");
        backButtonImage = image("images/gui/back_button");
        // The pause menu shows the back image bottom left; the layout editor shows Save and Reset
        // side by side under its caption.
        backButtonPos = new Point3(GameManager.screenWidth * 3 / 100, GameManager.screenHeight * 97 / 100 - backButtonImage.getHeight());
        // Save ends 10 px left of the screen centre and Reset starts 10 px right of it, a 20 px
        // gap. Both sit at 32 percent of the height, for example 480 * 32 / 100 = 153.
        saveButtonPos = new Point3(GameManager.screenWidth / 2 - saveButtonImage.getWidth() - 10, GameManager.screenHeight * 32 / 100);
        resetButtonPos = new Point3(GameManager.screenWidth / 2 + 10, GameManager.screenHeight * 32 / 100);

        resultFrame = image(result + "resultFrame");
        textBubble = image(result + "textBubble");
        resultCaption = image(result + "resultCaption");
        captionImage = image(result + "caption");
        tasteImage = image(result + "taste");
        restartButton = image(result + "restartButton");
        quitButton = image(result + "quitButton");
        nextLevelButton = image(result + "nextButton");
        rankButton = image(result + "rankButton");
        fbButton = image(result + "fbButton");
        nameButton = image(result + "nameButton");
        starFilled = image("images/selectMode/starObtained");
        starEmpty = image("images/selectMode/starLose");

        // Each sheet is cut into a grid of columns by rows: village and beach 7 by 4 (28 tiles),
        // jungle and night 5 by 4 (20), cave 8 by 6 (48). The sub-images share the sheet's
        // texture, and only the sheet is registered in sheets.
        villageTiles = tiles81To111 = tileImages81 = Bitmap2.split(image(tiles + "village"), 7, 4);
        beachTiles = tiles113To143 = tileImages113 = Bitmap2.split(image(tiles + "beach"), 7, 4);
        jungleTiles = tiles145To173 = tileImages145 = Bitmap2.split(image(tiles + "jungle"), 5, 4);
        nightSprites = nightTiles = tiles177To205 = tileImages177 = Bitmap2.split(image(tiles + "night"), 5, 4);
        tiles209To256 = tileImages209 = Bitmap2.split(image(tiles + "cave"), 8, 6);

        // A count of 1 gives a one-element array that holds the whole image.
        sprite1 = strip(objects + "sprite1", 1);
        sprite2 = strip(objects + "sprite2", 1);
        sprite3 = strip(objects + "sprite3", 1);
        sprite4 = strip(objects + "sprite4", 1);
        sprite5 = strip(objects + "sprite5", 1);
        sprite6 = strip(objects + "sprite6", 1);
        sprite7 = strip(objects + "sprite7", 1);
        sprite8 = strip(objects + "sprite8", 1);
        sprite9 = strip(objects + "sprite9", 1);
        sprite10 = strip(objects + "sprite10", 1);
        sprite11 = strip(objects + "sprite11", 1);
        sprite13 = strip(objects + "sprite13", 1);
        sprite14 = strip(objects + "sprite14", 1);
        sprite15a = strip(objects + "sprite15a", 1);
        sprite15b = strip(objects + "sprite15b", 1);
        // tileBitmaps and sprite33 are the same array.
        tileBitmaps = sprite33 = strip(objects + "sprite33", 1);
        sprite37 = strip(objects + "sprite37", 1);
        sprite46 = strip(objects + "sprite46", 1);
        sprite47 = strip(objects + "sprite47", 1);
        sprite51 = strip(objects + "sprite51", 1);
        sprite52 = strip(objects + "sprite52", 1);
        sprite53 = strip(objects + "sprite53", 1);
        sprite55 = strip(objects + "sprite55", 1);
        sprite56 = strip(objects + "sprite56", 1);
        sprite57 = strip(objects + "sprite57", 1);
        sprite58 = strip(objects + "sprite58", 1);
        sprite59 = strip(objects + "sprite59", 1);
        sprite60 = strip(objects + "sprite60", 1);
        sprite63 = strip(objects + "sprite63", 1);
        sprite64 = strip(objects + "sprite64", 1);
        sprite65 = strip(objects + "sprite65", 1);
        // frames wraps both bitmaps of the two-frame strip as sprite frames.
        frames12 = frames(strip(objects + "frames12", 2));
        frames61 = frames(strip(objects + "frames61", 2));
        frames62 = frames(strip(objects + "frames62", 2));
        tileSpriteBack = strip(objects + "tileSpriteBack", 1);
        tileSpriteFront = strip(objects + "tileSpriteFront", 1);
        smokeTop = image(objects + "smokeTop");
        smokeBody = image(objects + "smokeBody");
        dustSprite = image(objects + "dust");

        birdIdleFrames = strip(sprites + "bird/idle", 1);
        birdIdleAltFrames = strip(sprites + "bird/idleAlt", 1);
        birdChaseFrames = strip(sprites + "bird/chase", 1);
        birdAttackFrames = strip(sprites + "bird/attack", 1);
        chaserFrames = strip(sprites + "chaser/chaser", 1);
        chaserRope = image(sprites + "chaser/rope");
        spawnAnim = strip(sprites + "flyingEnemy/spawn", 1);
        anchorBase = image(sprites + "flyingEnemy/anchorBase");
        anchorChain = image(sprites + "flyingEnemy/anchorChain");
        chainAnim = strip(sprites + "chainEnemy/chain", 1);
        chainRingAnim = strip(sprites + "chainEnemy/ring", 1);
        chainAnchor = image(sprites + "chainEnemy/anchor");
        chainLink = image(sprites + "chainEnemy/link");
        walkAnimA = strip(sprites + "walkingEnemy/walkA", 1);
        walkAnimB = strip(sprites + "walkingEnemy/walkB", 1);
        walkAnimC = strip(sprites + "walkingEnemy/walkC", 1);
        walkAnimD = strip(sprites + "walkingEnemy/walkD", 1);
        seekingEnemyFrames = strip(sprites + "seekingEnemy/seeking", 1);
        anchorAnim = strip(sprites + "beach/flyer", 1);
        ringSprites = strip(sprites + "hazards/ring", 1);
        ropeSwingFrames = frames(strip(sprites + "hazards/ropeSwing", 1));
        ropePivotBitmap = image(sprites + "hazards/ropePivot");
        bouncyBitmap = image(sprites + "hazards/bouncy");
        bouncyReleasedBitmap = image(sprites + "hazards/bouncyReleased");
        movingPlatformFrames = strip(sprites + "platforms/movingPlatform", 1);
        movingPlatformType1Frames = strip(sprites + "platforms/type1", 1);
        movingPlatformType2Frames = strip(sprites + "platforms/type2", 1);
        movingPlatformType3Frames = strip(sprites + "platforms/type3", 1);
        movingPlatformType4Frames = strip(sprites + "platforms/type4", 1);
        movingPlatformType5Frames = strip(sprites + "platforms/type5", 1);
        fallingFrames1 = strip(sprites + "falling/falling1", 1);
        fallingFrames2 = strip(sprites + "falling/falling2", 1);
        fallingFrames3 = strip(sprites + "falling/falling3", 1);
        fallingFrames4 = strip(sprites + "falling/falling4", 1);
        fallingFrames5 = strip(sprites + "falling/falling5", 1);
        pulseEffectFrames = strip(sprites + "effects/pulse", 1);
        scrollingObjectFrames = strip(sprites + "effects/scrollingObject", 1);
        hoveringFrames = strip(sprites + "effects/hovering", 1);
        markerFrames = strip(sprites + "effects/marker", 1);
        spawnedObstacleFrames = strip(sprites + "effects/drip", 1);
        spinnerBitmap = image(sprites + "effects/spinner");
        diamondFrames = strip(sprites + "pickups/diamond", 1);
        diamondCollectFrames = strip(sprites + "pickups/diamondCollect", 1);
        coinFrames = strip(sprites + "pickups/coin", 1);
        coinCollectFrames = strip(sprites + "pickups/coinCollect", 1);

        // A separate copy of the loading screen's spear, which is released when loading ends.
        raftFrames = strip(sprites + "tribe/spear/spear", 1);
        raftHitFrames = strip(sprites + "tribe/spear/spearHit", 1);
        // The chasers' nine animations, in the order their animation ids use.
        Bitmap2[] one = strip(sprites + "tribe/one", 9), two = strip(sprites + "tribe/two", 9);
        // Each call wraps a single bitmap, so every chaser animation is a one-frame array; index 0
        // to 8 follows the order named above.
        chaserOneRunFrames = frames(one[0]);
        chaserOneSprintFrames = frames(one[1]);
        chaserOneSlideFrames = frames(one[2]);
        chaserOneStunnedFrames = frames(one[3]);
        chaserOneClimbFrames = frames(one[4]);
        chaserOneDropFrames = frames(one[5]);
        chaserOneJumpFrames = frames(one[6]);
        chaserOneLeapFrames = frames(one[7]);
        chaserOneCatchFrames = frames(one[8]);
        chaserTwoRunFrames = frames(two[0]);
        chaserTwoSprintFrames = frames(two[1]);
        chaserTwoSlideFrames = frames(two[2]);
        chaserTwoStunnedFrames = frames(two[3]);
        chaserTwoClimbFrames = frames(two[4]);
        chaserTwoDropFrames = frames(two[5]);
        chaserTwoJumpFrames = frames(two[6]);
        chaserTwoLeapFrames = frames(two[7]);
        chaserTwoCatchFrames = frames(two[8]);
        shadowFrames = frames(strip(sprites + "tribe/shadow", 1));
        pausedFrames = frames(strip(sprites + "tribe/paused", 1));
        hitFrames = frames(strip(sprites + "tribe/hit", 1));
        chaserIcon = image(sprites + "tribe/chaserIcon");

        riverFrames = strip(river + "river", 1);
        // The strip is cut into six frames, and each becomes a one-frame decoration array below.
        riverObstacles = strip(river + "obstacles", 6);
        decorationFrames1 = frames(riverObstacles[0]);
        decorationFrames2 = frames(riverObstacles[1]);
        decorationFrames3 = frames(riverObstacles[2]);
        decorationFrames4 = frames(riverObstacles[3]);
        decorationFrames5 = frames(riverObstacles[4]);
        decorationFrames6 = frames(riverObstacles[5]);
        decorationFrames = strip(river + "island", 1);
        itemFrames = strip(river + "item", 1);
        shadowImage = image(river + "duckShadow");

        // sheet reads a .sprites file rather than a grid. rainFrames and rainFrontAnimation share
        // its frames, and the lightning sheet is shared the same way by three names.
        rainFrontAnimation = rainFrames = sheet("images/gameworld/decoration/rain");
        rainBackAnimation = flashFrames = lightningFrames = sheet("images/gameworld/decoration/lightning");

        // The bird skeletons need the GL thread for their atlases.
        birdsLoaded = false;
        // On the main thread the loader runs in place. Posting it from here and then spinning
        // would block the thread that has to run it.
        if (Thread.currentThread().getId() == com.taltavik.graphics.GameManager.mainThreadId) {
            new BirdAtlasLoader().run();
        }
        else {
            Gdx.app.postRunnable(new BirdAtlasLoader());
            // Polls every 5 ms with no time limit. The loop ends only when the loader sets
            // birdsLoaded.
            while (!birdsLoaded)
                PlatformService.sleepThread(5);
        }
        // Copied only after the birds have loaded, so the collectible fields point at the same
        // atlases and skeletons. clear disposes those atlases once, through the bird fields.
        collectibleSpineA = birdBackAtlas;
        collectibleSpineDataA = birdBackSkeleton;
        collectibleSpineB = birdFrontAtlas;
        collectibleSpineDataB = birdFrontSkeleton;
    }

    /**
     * Disposes the textures of the given frames.
     */
    public static void release(Bitmap2[] bitmaps) {
        // Null elements are skipped by disposeBitmap. The array itself must not be null.
        for (int i = 0; i < bitmaps.length; i++)
            disposeBitmap(bitmaps[i]);
    }

    /**
     * Disposes everything loadBitmaps loaded; the next game screen loads it again.
     */
    public static void clear() {
        // Each registered file is disposed once, which also frees every sub-image cut from it.
        for (int i = 0; i < sheets.items.size(); i++)
            disposeBitmap((Bitmap2) sheets.get(i));
        // Emptied so that a second clear does not dispose the same textures again.
        sheets.items.removeAllElements();
        // The atlases exist only after a completed load; the flag guards against disposing ones
        // that were never made. The other static fields keep their references to disposed textures
        // until the next loadBitmaps.
        if (birdsLoaded) {
            birdBackAtlas.dispose();
            birdFrontAtlas.dispose();
            birdsLoaded = false;
        }
    }

    /**
     * Disposes a bitmap's texture; a bitmap that was never loaded (null) is skipped.
     */
    public static void disposeBitmap(Bitmap2 bitmap) {
        if (bitmap != null)
            bitmap.dispose();
    }

    /**
     * Every file load goes through here, so sheets records it for clear.
     */
    private static Bitmap2 image(String path) {
        Bitmap2 bitmap = new Bitmap2(path);
        sheets.add(bitmap);
        return bitmap;
    }

    /**
     * A horizontal strip of the given number of equal frames.
     */
    private static Bitmap2[] strip(String path, int count) {
        // Splits into count columns and one row; the parent is registered once by image.
        return Bitmap2.split(image(path), count, 1);
    }

    /**
     * The frames of a .sprites sheet, as bitmaps.
     */
    private static Bitmap2[] sheet(String path) throws IOException {
        // parseSheet returns the frames with their textures already set.
        SpriteFrame[] frames = SpriteFrame.parseSheet(path);
        Bitmap2[] bitmaps = new Bitmap2[frames.length];
        for (int i = 0; i < frames.length; i++)
            bitmaps[i] = frames[i].texture;
        // Only the first frame's texture is registered, so clear disposes that one. An empty sheet
        // registers nothing.
        if (frames.length > 0)
            sheets.add(frames[0].texture);
        return bitmaps;
    }

    /**
     * Wraps bitmaps as sprite frames with no offset, each as large as its bitmap.
     */
    private static SpriteFrame[] frames(Bitmap2... bitmaps) {
        SpriteFrame[] frames = new SpriteFrame[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            frames[i] = new SpriteFrame();
            frames[i].texture = bitmaps[i];
            frames[i].originalWidth = bitmaps[i].getWidth();
            frames[i].originalHeight = bitmaps[i].getHeight();
        }
        return frames;
    }
}

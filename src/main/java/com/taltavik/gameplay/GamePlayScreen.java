/*
 * Runs one gameplay session as a state machine held in the static field state. Every callback here
 * branches on it: update, paint, the pointer handlers and the lifecycle methods. The constructor
 * calls initGame, which prepares only the loading screen and sets state 201. The next update then
 * builds the EntityManager, assets, sounds, TileMap, player and level background for the chosen
 * modeId and levelId, and moves to state 202. During play, update ticks the level, paint draws it,
 * and taps are split between the pause button, the adrenaline button and the level. Runs end
 * through the pause, revive, caught, game-over, result, score and name-entry states, and
 * restartLevel or unload reset the shared static fields world, player, objects and instance.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.Controller;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.ObjectPool;
import com.taltavik.core.Point3;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;
import com.taltavik.graphics.SpineActor;
import com.taltavik.graphics.SpriteFrame;

import java.io.IOException;

/**
 * Overrides the Controller update, paint, pointer, key, swipe and lifecycle callbacks. Most fields
 * are public or package-visible, and the static instance points at the live screen from initGame
 * until unload.
 */
public final class GamePlayScreen extends Controller
{
  /**
   * Screen state that every callback here branches on. The values handled are 201 to 213: initGame
   * sets 201, the end of loading sets 202, and unload sets -1 so that no branch matches.
   */
  public static int state;
  /**
   * State to return to after a pause. resumeGame sends the values 204 and 212 back to 203 instead,
   * so a pause raised while already paused or while repositioning buttons still resumes play.
   */
  public static int previousState;
  /**
   * Chooses the map folder, background and player type during loading, and whether input and HUD
   * buttons exist; 705 gets no adrenaline, jump or slide buttons. -1 means unset, which unload
   * restores; the next-level path reads it again from GameMain.achievementQueue.
   */
  public static int modeId = -1;
  /**
   * Level number used by levelConfig, the map file name, the star string slot, and the unlock and
   * story checks in showLevelResult; levelConfig and the star code handle 1 to 60.
   */
  public static int levelId = -1;
  /**
   * 901 selects the survival load path, score growth in update, the Score HUD text and the
   * name-entry or score screen after being caught. The pause screen shows the level number only
   * for 902.
   */
  public static int gameMode;
  /**
   * Tile world of the current run, nulled by unload. Mode 705 creates no TileMap during loading.
   */
  public static TileMap world;
  /**
   * Player of the current run: a Duck in mode 705 and a Player otherwise. Many methods here pick
   * their behaviour from its animation.frameIndex.
   */
  public static Player player;
  /**
   * Live screen, set first in initGame and cleared by unload; renderHud, restartLevel and
   * spawnHazards also reach fields through it.
   */
  public static GamePlayScreen instance;
  /**
   * Node array sized per mode during loading: 15000 for survival, 2000 for modes 704 and 707, and
   * 1500 for the other map modes. Mode 705 does not allocate it.
   */
  public static RouteNode[] objects;
  /**
   * Diamond tiles in the loaded map, counted with world.countTiles(30) in the map story modes
   * other than 708 and zeroed by unload. updateStarRating compares diamondsCollected with it.
   */
  public int mapDiamondCounter;
  /**
   * Full adrenaline in pixels, 96.3% of the adrenaline frame width, set by resetAdrenaline.
   */
  public float adrenalineMax;
  /**
   * Current adrenaline in pixels. renderHud draws the fill exactly this wide, and updateAdrenaline
   * drains and refills it.
   */
  public float adrenalineValue;
  /**
   * Zeroed by restartLevel; nothing else here reads or writes it.
   */
  public int coinsBanked;
  /**
   * Coins picked up this run, compared with mapCoinsCounter for the star rating and shown by
   * renderCoinCounter.
   */
  public int coinsCollected;
  public int mapCoinsCounter;
  /**
   * Player movement bounds in screen pixels, set at the start of loading from screen percentages.
   * Mode 702 gets a smaller playerMaxX, 25% of width rather than 40%.
   */
  public float playerMinY;
  public float playerMaxY;
  public float playerMinX;
  public float playerMaxX;
  /**
   * Goal width of the loading bar. update raises it in steps during loading, and paint moves
   * loadingProgress toward it.
   */
  public float loadingTarget;
  /**
   * Drawn width of the loading bar. It grows by 1.5 pixels per painted frame in state 201 and is
   * capped at loadingTarget.
   */
  public float loadingProgress;
  /**
   * Full width of the loading bar, 79% of screen width, set in the constructor before initGame
   * runs.
   */
  public float progressBarWidth;
  /**
   * Adrenaline bar anchor at 15% and 90% of the screen: x is the frame's left edge and y its
   * vertical centre.
   */
  public Point3 adrenalineBarPos;
  /**
   * Top-left corners of the touch buttons. Defaults come from screen percentages, saved
   * AdrenalinePoints, JumpPoints and SlidePoints values can replace them, and the reposition state
   * 212 moves and saves them.
   */
  public Point3 adrenalineButtonPos;
  public Point3 jumpButtonPos;
  public Point3 slideButtonPos;
  public Animator unusedSprite;
  public int diamondsCollected;
  public Point3 scoreTextPos;
  /**
   * Ceiling that updateAdrenaline refills adrenalineValue toward. It follows the value down while
   * a boost drains.
   */
  public float adrenalineMeter;
  /**
   * Spawn position returned by world.findSpawnPoint; centerWorldOnPlayer sets the world scroll
   * from it.
   */
  public Point3 spawnPoint;
  /**
   * Top-left of the stretched HUD background drawn by renderHud, 3% and 4% in from the screen's
   * top-left corner.
   */
  public Point3 hudOrigin;
  /**
   * Run score. In survival, update adds survivalScoreRate times 0.01 on each play tick. It is
   * zeroed on load and on restart.
   */
  public float currentScore;
  public boolean resultPending;
  public boolean unusedFlag;
  public GameActor currentLevel;
  /**
   * Owner of the run's entities. Its active flag, set by spawnHazards, tells restartLevel to spawn
   * the hazards again.
   */
  public EntityManager gameObjectManager;
  public ObjectPool objectPool;
  /**
   * True while a boost started from the adrenaline button is running; updateAdrenaline drains the
   * value only while it is set.
   */
  public boolean adrenalineActive;
  /**
   * Toggled by key code 110. When it is on, update runs at most once every 500 ms.
   */
  public boolean debugMode;
  /**
   * Survival score gained per update tick before the 0.01 factor. endAdrenaline hands it to the
   * player's savedSpeed or sets it from speedScale.
   */
  public float survivalScoreRate = 0.0F;
  // Read by the backgrounds to pick the draw order; nothing sets them, so they stay false.
  public boolean drawPlayerFirst, drawBackgroundFirst;
  // Written by Player and RouteChaser; nothing reads them.
  public boolean hangLocked, chaserAirborne;
  public int fallCount;
  /**
   * Time of the last accepted update in debug mode, read from PlatformService.currentTimeMillis.
   */
  long lastUpdateTime;
  /**
   * Created during loading for every mode except 704. Each particle update in update is guarded by
   * modeId != 704.
   */
  ParticleSystem particleSystem;
  /**
   * Sound keys that stopAllSounds stopped, replayed in order by resumeSounds.
   */
  ObjectList soundStack;
  /**
   * Pause menu animation whose current animation name drives the pause flow. It plays pause, then
   * default while waiting for a tap, then resume, restart or quit, and the end of that last one
   * triggers the matching action.
   */
  SpineActor pauseAnimation;
  /**
   * Animation of the caught sequence, created by showCaughtScreen and disposed by
   * showGameOverScreen.
   */
  SpineActor caughtAnimation;
  /**
   * Loading-screen assets, built in initGame and released at the end of loading.
   */
  Bitmap2 loadingBackground;
  Animator loadingAnimation;
  Point3 pauseButtonPos;
  /**
   * Four-corner tap polygons for the pause menu items, in screen percentages, tested with
   * Point3.isInsidePolygon.
   */
  Point3[] resumeArea;
  Point3[] restartArea;
  Point3[] quitArea;
  /**
   * Layout points for the result, game-over and score panels, all offsets from the screen centre
   * in percentages of the screen.
   */
  Point3 centerPos;
  Point3 lowerCenterPos;
  Point3 leftBelowPos;
  Point3 centerBelowPos;
  Point3 rightBelowPos;
  Point3 unusedPosA;
  Point3 unusedPosB;
  Point3 unusedPosC;
  Point3 starsPos;
  Point3 coinsTextPos;
  Point3 restartPos;
  Point3 quitPos;
  Point3 coinCounterPos;
  Point3 hudTopPos;
  Point3 nextLevelPos;
  Point3 replayPos;
  Point3 exitPos;
  Point3 rankPos;
  Point3 fbPostPos;
  Point3 nameButtonPos;
  Point3 topNamePos;
  Point3 nameFieldPos;
  Point3 textPos;
  Point3 scoreValuePos;
  /**
   * Top of the inner loading bar, recomputed each loading frame so that it stays vertically
   * centred inside the outer bar.
   */
  float loadingBarY;
  /**
   * Left edge of the running loading character, which follows the head of the progress bar; spear
   * launches are timed against it.
   */
  float loadingCharacterX;
  /**
   * Spears in flight on the loading screen, stepped and drawn in list order each frame.
   */
  ObjectList spears;
  /**
   * The single frame split from the spear image, shared by all seven pooled spears.
   */
  Bitmap2[] spearFrames;
  /**
   * Count of spears launched so far. It selects the next launch's parameters in paint for values 1
   * to 6 and stops further launches at 7.
   */
  int spearsLaunched;
  /**
   * Spears waiting to launch; paint always takes the head of the list.
   */
  ObjectList spearPool;
  /**
   * Set once paint has launched the first spear, so that launch happens only once.
   */
  boolean spearSpawned;
  /**
   * Pointer holding the adrenaline button, or -1 when none. pointerDragged ends the boost when
   * this pointer leaves the button.
   */
  int adrenalinePointerId;
  /**
   * True while the adrenaline button is held; renderHud then draws its pressed image.
   */
  boolean adrenalinePressed;
  /**
   * Jump and slide press flags and pointer ids. Nothing here sets the flags true; restartLevel and
   * unload clear them, and renderHud draws the pressed images from them.
   */
  public boolean jumpPressed;
  public int jumpPointerId;
  public boolean slidePressed;
  public int slidePointerId;
  /**
   * Background set of survival mode: 0 for the starting set, and 1 after updateSurvivalBackground
   * switches to the night images.
   */
  public int switchBackgroundCounter;
  /**
   * Outer loading bar size: 80% of screen width by 2.5% of screen width.
   */
  private float barWidth;
  private float barHeight;
  private float progressBarHeight;
  String coinsText;
  String unusedText;
  String diamondsText;
  float loadingBaseY;
  /**
   * Star count from 0 to 3 set by updateStarRating. restartLevel sets -1, which paint treats like
   * 0 and draws as three empty stars.
   */
  int rewardStars;
  /**
   * Update ticks counted while the river tip is showing in mode 705. Taps and drags are ignored
   * until it reaches 120.
   */
  private int tutorialTicks;
  /**
   * Survival section reached. updateSurvivalBackground acts on the values 1 and 2 when
   * survivalBackgroundPending is set.
   */
  public int survivalSpawnPoint;
  public boolean survivalBackgroundPending;
  private SpineActor saveMeAnimation;
  private BitmapFont saveMeFont;
  /**
   * Diamonds needed for the next revive. It starts at 10 on init and on restart and doubles with
   * each accepted revive.
   */
  private int revivePrice;
  /**
   * Help image drawn over play in mode 705 until the first tap after 120 ticks, when it is
   * disposed.
   */
  private Bitmap2 riverLaneTip;
  /**
   * Update ticks since showCaughtScreen; the caught animation takes over once it passes 31.
   */
  private int caughtTicks;
  /**
   * Drags in the reposition state. Each flag marks a button being dragged, and the matching id is
   * the pointer doing it, or -99 when none.
   */
  private boolean adrenalineTouched;
  private boolean jumpTouched;
  private boolean slideTouched;
  private int adrenalineTouchId;
  private int jumpTouchId;
  private int slideTouchId;
  /**
   * Baseline for the first four spear launches on the loading screen, at 80% of screen height; the
   * later launches use 83%.
   */
  float spearBaseY;
  /**
   * update runs its state branches only while this is false.
   */
  private boolean loadingFinished;

  public GamePlayScreen()
  {
    this.spearSpawned = false;

    // -1 means no pointer owns the button; pointerDragged compares incoming ids against it before
    // it ends a boost.
    this.adrenalinePointerId = -1;
    this.adrenalinePressed = false;
    this.jumpPressed = false;
    this.jumpPointerId = -1;
    this.slidePressed = false;
    this.slidePointerId = -1;

    this.switchBackgroundCounter = 0;

    // Bar sizes are percentages of screen width. On a 1000 pixel wide screen barWidth is 800,
    // barHeight 25, progressBarWidth 790 and progressBarHeight 15, so the inner bar leaves a 5
    // pixel margin on each side.
    this.barWidth = (GameManager.screenWidth * 80 / 100);
    this.barHeight = (GameManager.screenWidth * 2.5F / 100.0F);

    this.progressBarWidth = (GameManager.screenWidth * 79 / 100);

    this.progressBarHeight = (GameManager.screenWidth * 1.5F / 100.0F);

    this.coinsText = "";
    this.unusedText = "";
    this.diamondsText = "";

    // Top of the outer loading bar, at 90% of screen height; the loading character is drawn
    // standing on it.
    this.loadingBaseY = (GameManager.screenHeight * 90 / 100);

    this.tutorialTicks = 0;

    this.survivalSpawnPoint = 0;
    this.survivalBackgroundPending = false;

    this.spearBaseY = (GameManager.screenHeight * 80 / 100);

    this.adrenalineTouched = false;
    this.jumpTouched = false;
    this.slideTouched = false;

    // -99 marks no dragging pointer in the reposition state, kept apart from the -1 used by the
    // play-state pointer ids.
    this.adrenalineTouchId = -99;
    this.jumpTouchId = -99;
    this.slideTouchId = -99;

    // initGame runs last so that it starts from the defaults set above.
    initGame();
  }

  /**
   * Resumes the level music only when GameMain.ready is set and the level has music. currentLevel
   * must already exist when this is called.
   */
  private void playBackgroundMusic()
  {
    if (GameMain.ready)
    {
      if (this.currentLevel.music != null)
        this.currentLevel.music.play();
    }
  }

  /**
   * Mode 705 gets three PatrolEnemy objects spread across the screen. Every other mode gets three
   * RouteChasers placed 2, 3 and 4 tiles behind the player. Both go into
   * EntityManager.backObjects, which handleReviveTap and updateSurvivalBackground later cast to
   * RouteChaser.
   */
  private void spawnHazards()
  {
    if (this.currentLevel.kind == 705)
    {
      // All three patrol enemies share one line at 63% of screen height.
      float patrolY = GameManager.screenHeight * 63 / 100;

      PatrolEnemy enemy = null;
      enemy = (PatrolEnemy)instance.objectPool.acquire(PatrolEnemy.class);
      // The three enemies start 20%, 25% and 30% of screen width off the left edge and patrol up
      // to 25%, 22% and 17% of width. They differ in their pair of timings and their final factor,
      // and all move at 15% of fastSpeed.
      enemy.setup(-GameManager.screenWidth * 20 / 100, (int)patrolY, 100, PlayerAnimations.fastSpeed * 15.0F / 100.0F, PlayerAnimations.fastSpeed * 15.0F / 100.0F, -GameManager.screenWidth * 20 / 100, GameManager.screenWidth * 25 / 100, 4000L, 3000L, GameManager.screenHeight * 80 / 100, 0.8F);
      EntityManager.backObjects.add(enemy);

      enemy = (PatrolEnemy)instance.objectPool.acquire(PatrolEnemy.class);
      enemy.setup(-GameManager.screenWidth * 25 / 100, (int)patrolY, 100, PlayerAnimations.fastSpeed * 15.0F / 100.0F, PlayerAnimations.fastSpeed * 15.0F / 100.0F, -GameManager.screenWidth * 25 / 100, GameManager.screenWidth * 22 / 100, 3000L, 1500L, GameManager.screenHeight * 80 / 100, 0.5F);
      EntityManager.backObjects.add(enemy);

      enemy = (PatrolEnemy)instance.objectPool.acquire(PatrolEnemy.class);
      enemy.setup(-GameManager.screenWidth * 30 / 100, (int)patrolY, 101, PlayerAnimations.fastSpeed * 15.0F / 100.0F, PlayerAnimations.fastSpeed * 15.0F / 100.0F, -GameManager.screenWidth * 30 / 100, GameManager.screenWidth * 17 / 100, 1500L, 3000L, GameManager.screenHeight * 80 / 100, 0.2F);
      EntityManager.backObjects.add(enemy);

      // Gives the river enemies a fresh shared furthest position each time they are spawned.
      PatrolEnemy.furthestPos = new Point3();
    }
    else
    {
      RouteChaser chaser = (RouteChaser)this.objectPool.acquire(RouteChaser.class);
      // Chasers start 2, 3 and 4 tiles left of the player's screen x. With a 40 pixel tile and the
      // player at x 320, they start at 240, 200 and 160.
      chaser.setup((int)player.primaryLayer.x - TileMap.tileSize * 2, 101, -TileMap.tileSize * 6, 0.0F);
      EntityManager.backObjects.add(chaser);

      chaser = (RouteChaser)this.objectPool.acquire(RouteChaser.class);
      chaser.setup((int)player.primaryLayer.x - TileMap.tileSize * 3, 101, -TileMap.tileSize * 8, 0.5F);
      EntityManager.backObjects.add(chaser);

      chaser = (RouteChaser)this.objectPool.acquire(RouteChaser.class);
      chaser.setup((int)player.primaryLayer.x - TileMap.tileSize * 4, 100, -TileMap.tileSize * 10, 1.0F);
      EntityManager.backObjects.add(chaser);

      // Resets the shared furthest-x used by checkChasersNear, so a restart does not compare
      // against the old run.
      RouteChaser.furthestX = 0.0F;
    }

    // Marking the manager active makes restartLevel call this method again on restart, and the
    // boss flag starts each run cleared.
    this.gameObjectManager.active = true;
    EntityManager.bossSpawned = false;
  }

  /**
   * Turns the coin and diamond counts into result text and a star count, then stores the stars in
   * the saved string for the level's group of ten. Only coins affect the star count.
   */
  private void updateStarRating()
  {
    Log.info("coinsAchived : " + this.coinsCollected);
    Log.info("mapCoinsCounter : " + this.mapCoinsCounter);

    // The percentage uses integer division before the float cast: 9 of 20 coins gives 45, shown as
    // Collected 45.0% Coins. A map with no coins keeps the previous text.
    if (this.mapCoinsCounter != 0)
    {
      if (this.coinsCollected == this.mapCoinsCounter)
        this.coinsText = "All Coins";
      else
        this.coinsText = ("Collected " + (float)(this.coinsCollected * 100 / this.mapCoinsCounter) + "% Coins.");
    }
    if (this.mapDiamondCounter != 0)
    {
      if (this.diamondsCollected == this.mapDiamondCounter)
        this.diamondsText = "All Diamonds";
      else
        this.diamondsText = (this.diamondsCollected * 100 / this.mapDiamondCounter + "%");
    }
    // Thresholds are integer percentages of the map's coins. With 20 coins, 14 or more gives 3
    // stars, 10 gives 2, 6 gives 1, and fewer gives 0. A map with no coins makes every threshold 0
    // and gives 3 stars.
    if (this.coinsCollected >= this.mapCoinsCounter * 70 / 100)
      this.rewardStars = 3;
    else if (this.coinsCollected >= this.mapCoinsCounter * 50 / 100)
      this.rewardStars = 2;
    else if (this.coinsCollected >= this.mapCoinsCounter * 30 / 100)
      this.rewardStars = 1;
    else {
      this.rewardStars = 0;
    }
    Log.info("reward stars : " + this.rewardStars);

    // Each group of ten levels has its own stored string, with one digit per level at index
    // levelId minus the group's first level; level 23 writes index 2 of starData_21_30. The stored
    // string must exist and hold at least ten characters, since setCharAt throws for an index past
    // the end. Levels outside 1 to 60 store nothing.
    if ((levelId > 0) && (levelId <= 10))
    {
      StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_1_10"));
      buffer.setCharAt(levelId - 1, toStarChar(this.rewardStars));
      PreferenceStore.putString("starData_1_10", buffer.toString()); } else {
      if ((levelId >= 11) && (levelId <= 20))
      {
        StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_11_20"));
        buffer.setCharAt(levelId - 11, toStarChar(this.rewardStars));
        PreferenceStore.putString("starData_11_20", buffer.toString()); } else {
        if ((levelId >= 21) && (levelId <= 30))
        {
          StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_21_30"));
          buffer.setCharAt(levelId - 21, toStarChar(this.rewardStars));
          PreferenceStore.putString("starData_21_30", buffer.toString()); } else {
          if ((levelId >= 31) && (levelId <= 40))
          {
            StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_31_40"));
            buffer.setCharAt(levelId - 31, toStarChar(this.rewardStars));
            PreferenceStore.putString("starData_31_40", buffer.toString()); } else {
            if ((levelId >= 41) && (levelId <= 50))
            {
              StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_41_50"));
              buffer.setCharAt(levelId - 41, toStarChar(this.rewardStars));
              PreferenceStore.putString("starData_41_50", buffer.toString()); } else {
              if ((levelId >= 51) && (levelId <= 60))
              {
                StringBuffer buffer = new StringBuffer(PreferenceStore.getString("starData_51_60"));
                buffer.setCharAt(levelId - 51, toStarChar(this.rewardStars));
                PreferenceStore.putString("starData_51_60", buffer.toString()); }
            }
          }
        }
      }
    }
  }

  /**
   * Stops a boost and swaps a fast animation for its normal counterpart, keyed on
   * player.animation.frameIndex. The first two checks are separate ifs and the last three form one
   * chain, and each check reads frameIndex again after the calls before it.
   */
  private void endAdrenaline()
  {
    this.adrenalineActive = false;
    if (player.animation.frameIndex == PlayerAnimations.climbTryingFastAnim)
      player.startHanging();
    if (player.animation.frameIndex == PlayerAnimations.crouchWalkFastAnim) {
      player.playIdleAnim(false, 1);
    }
    if (player.animation.frameIndex == PlayerAnimations.ropeFastAnim)
    {
      player.playCrawlAnim();
      player.setCrawlSpeed();
    }
    else if (player.animation.frameIndex == PlayerAnimations.runFastAnim)
    {
      // Leaving the fast run restores the run speed and hands survivalScoreRate to the player's
      // savedSpeed.
      player.recover();
      player.restoreRunSpeed();
      player.savedSpeed = this.survivalScoreRate;
    }
    else if (player.isSliding())
    {
      // While the player is sliding, the survival score rate becomes the current speedScale.
      this.survivalScoreRate = PlayerAnimations.speedScale;
    }
  }

  /**
   * Accepts the revive offer when a tap lands inside a fixed pixel rectangle that is not scaled to
   * the screen. It charges revivePrice through GameMain.addDiamonds, doubles the price (10, 20, 40
   * and so on), moves the chasers back and returns to play (203) with the chasers paused and their
   * frame counter at 0. Every entry in EntityManager.backObjects is cast to RouteChaser.
   */
  private void handleReviveTap(int x, int y)
  {
    if ((x > 294) && (y > 148) && (x < 540) && (y < 367))
    {
      // Each revive costs the current price, and the price doubles for the next one.
      GameMain.addDiamonds(-this.revivePrice);

      this.revivePrice += this.revivePrice;

      for (int i = 0; i < EntityManager.backObjects.items.size(); i++)
      {
        RouteChaser chaser = (RouteChaser)EntityManager.backObjects.get(i);

        // Chaser i goes i+1 tiles off the left edge. Its route position and index are rebuilt from
        // that screen x plus world.scrollX, so it picks up its path again from there.
        chaser.primaryLayer.x = (-TileMap.tileSize * (i + 1));
        chaser.routePos.x = (chaser.primaryLayer.x + world.scrollX);
        chaser.routeIndex = RouteChaser.findRouteIndex(chaser.routePos.x);
      }

      state = 203;

      RouteChaser.paused = true;

      RouteChaser.frameCounter = 0;
    }
  }

  /**
   * Maps 1, 2 and 3 to their digit characters. Any other count, including 0 and the -1 set by
   * restartLevel, maps to '0'.
   */
  private static char toStarChar(int count) {
    char value = '0';

    switch (count)
    {
    case 1:
      value = '1';
      break;
    case 2:
      value = '2';
      break;
    case 3:
      value = '3';
    }

    return value;
  }

  /**
   * Per-level tuning for the TileMap and the river background. Most levels set speedLimit and
   * offset, which the map modes pass to the TileMap constructor. Levels 9, 10, 35, 37, 43, 44, 55
   * and 56 set only timestamp, which mode 705 passes to RiverBackground. Any other level returns
   * the TimedPoint defaults.
   */
  private static TimedPoint levelConfig(int level)
  {
    TimedPoint point = new TimedPoint();
    switch (level)
    {
    case 1:
      point.speedLimit = 300;
      point.offset = 15;

      break;
    case 2:
      point.speedLimit = 800;
      point.offset = 15;

      break;
    case 3:
      point.speedLimit = 800;
      point.offset = 20;

      break;
    case 4:
      point.speedLimit = 800;
      point.offset = 30;

      break;
    case 5:
      point.speedLimit = 800;
      point.offset = 25;

      break;
    case 6:
      point.speedLimit = 1000;
      point.offset = 22;

      break;
    case 7:
      point.speedLimit = 1000;
      point.offset = 25;

      break;
    case 8:
      point.speedLimit = 1000;
      point.offset = 20;

      break;
    case 9:
      // The timestamp-only levels use 30000 for 9 and 10, 45000 for 35 and 37, and 60000 for 43,
      // 44, 55 and 56.
      point.timestamp = 30000L;
      break;
    case 10:
      point.timestamp = 30000L;
      break;
    case 11:
      point.speedLimit = 800;
      point.offset = 25;

      break;
    case 12:
      point.speedLimit = 1000;
      point.offset = 27;

      break;
    case 13:
      point.speedLimit = 1000;
      point.offset = 25;

      break;
    case 14:
      point.speedLimit = 800;
      point.offset = 25;

      break;
    case 15:
      point.speedLimit = 800;
      point.offset = 25;

      break;
    case 16:
      point.speedLimit = 1000;
      point.offset = 20;

      break;
    case 17:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 18:
      point.speedLimit = 800;
      point.offset = 40;

      break;
    case 19:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 20:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 21:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 22:
      point.speedLimit = 800;
      point.offset = 35;

      break;
    case 23:
      point.speedLimit = 800;
      point.offset = 15;

      break;
    case 24:
      point.speedLimit = 1000;
      point.offset = 15;

      break;
    case 25:
      point.speedLimit = 800;
      point.offset = 30;

      break;
    case 26:
      point.speedLimit = 800;
      point.offset = 25;

      break;
    case 27:
      point.speedLimit = 1000;
      point.offset = 25;

      break;
    case 28:
      point.speedLimit = 1000;
      point.offset = 35;

      break;
    case 29:
      point.speedLimit = 1000;
      point.offset = 22;

      break;
    case 30:
      point.speedLimit = 1000;
      point.offset = 22;

      break;
    case 31:
      point.speedLimit = 1200;
      point.offset = 35;

      break;
    case 32:
      point.speedLimit = 1200;
      point.offset = 27;

      break;
    case 33:
      point.speedLimit = 1000;
      point.offset = 20;

      break;
    case 34:
      point.speedLimit = 1000;
      point.offset = 20;

      break;
    case 35:
      point.timestamp = 45000L;
      break;
    case 36:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 37:
      point.timestamp = 45000L;
      break;
    case 38:
      point.speedLimit = 1200;
      point.offset = 25;

      break;
    case 39:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 40:
      point.speedLimit = 1500;
      point.offset = 30;

      break;
    case 41:
      point.speedLimit = 1500;
      point.offset = 25;

      break;
    case 42:
      point.speedLimit = 1500;
      point.offset = 25;

      break;
    case 43:
      point.timestamp = 60000L;
      break;
    case 44:
      point.timestamp = 60000L;
      break;
    case 45:
      point.speedLimit = 1500;
      point.offset = 30;

      break;
    case 46:
      point.speedLimit = 1500;
      point.offset = 30;

      break;
    case 47:
      point.speedLimit = 1500;
      point.offset = 25;

      break;
    case 48:
      point.speedLimit = 1500;
      point.offset = 30;

      break;
    case 49:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 50:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 51:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 52:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 53:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 54:
      point.speedLimit = 1500;
      point.offset = 15;

      break;
    case 55:
      point.timestamp = 60000L;
      break;
    case 56:
      point.timestamp = 60000L;
      break;
    case 57:
      point.speedLimit = 1000;
      point.offset = 25;

      break;
    case 58:
      point.speedLimit = 1200;
      point.offset = 30;

      break;
    case 59:
      point.speedLimit = 1000;
      point.offset = 15;

      break;
    case 60:
      point.speedLimit = 1200;
      point.offset = 25;
    }

    return point;
  }

  /**
   * Switches a running player to runAltAnim when the player's world x (screen x plus scrollX) is
   * within 30% of screen width of RouteChaser.furthestX, in either direction. On an 800 pixel
   * screen the window is 240 pixels: a player at 300 with scrollX 1000, against a furthestX of
   * 1100, is 200 away, so the switch happens. Only the plain runAnim is switched.
   */
  public static void checkChasersNear()
  {
    if ((Math.abs(player.primaryLayer.x + world.scrollX - RouteChaser.furthestX) < GameManager.screenWidth * 30 / 100) && (player.animation.frameIndex == PlayerAnimations.runAnim) && (player.animation.frameIndex != PlayerAnimations.runAltAnim))
    {
      player.animation.setAnimation(PlayerAnimations.runAltAnim, false, 1);
    }
  }

  /**
   * Draws the survival result panel for states 208 and 209. Each image and text is centred on its
   * layout point by subtracting half its width and height.
   */
  private void drawResultButtons(PolygonSpriteBatch spriteBatch) {
    Bitmap2.draw(spriteBatch, GameAssets.resultFrame, this.centerPos.x - GameAssets.resultFrame.getWidth() / 2, this.centerPos.y - GameAssets.resultFrame.getHeight() / 2);

    Bitmap2.draw(spriteBatch, GameAssets.rankButton, this.rankPos.x - GameAssets.rankButton.getWidth() / 2, this.rankPos.y - GameAssets.rankButton.getHeight() / 2);

    Bitmap2.draw(spriteBatch, GameAssets.fbButton, this.fbPostPos.x - GameAssets.fbButton.getWidth() / 2, this.fbPostPos.y - GameAssets.fbButton.getHeight() / 2);

    Bitmap2.draw(spriteBatch, GameAssets.nameButton, this.nameButtonPos.x - GameAssets.nameButton.getWidth() / 2, this.nameButtonPos.y - GameAssets.nameButton.getHeight() / 2);

    GameMain.gameOverFont.draw(GameMain.topName, spriteBatch, this.topNamePos.x - GameMain.gameOverFont.getTextWidth(GameMain.topName) / 2, this.topNamePos.y - GameMain.gameOverFont.glyphHeight / 2, 0, 0, 0);

    Bitmap2.draw(spriteBatch, GameAssets.captionImage, this.textPos.x - GameAssets.captionImage.getWidth() / 2, this.textPos.y - GameAssets.captionImage.getHeight() / 2);

    GameMain.gameOverFont.draw("" + (int)this.currentScore, spriteBatch, this.scoreValuePos.x - GameMain.gameOverFont.getTextWidth("" + (int)this.currentScore) / 2, this.scoreValuePos.y - GameMain.gameOverFont.glyphHeight / 2, 0, 0, 0);

    Bitmap2.draw(spriteBatch, GameAssets.restartButton, this.restartPos.x - GameAssets.restartButton.getWidth() / 2, this.restartPos.y - GameAssets.restartButton.getHeight() / 2);

    Bitmap2.draw(spriteBatch, GameAssets.quitButton, this.quitPos.x - GameAssets.quitButton.getWidth() / 2, this.quitPos.y - GameAssets.quitButton.getHeight() / 2);
  }

  /**
   * Static, so callers without an instance can request name entry. update shows the input dialog
   * on its next tick in state 209 and then moves to 208.
   */
  public static void showNameEntryState()
  {
    state = 209;
  }

  /**
   * Sets up the loading screen only: six spear actors, the loading animation and the HUD origin.
   * Level data loads later, in update, while state is 201.
   */
  private void initGame()
  {
    // instance is set first, because spawnHazards and other code reach the screen through it.
    instance = this;
    // Loading progress restarts from zero, which matters when the next-level path calls initGame
    // again on this same object.
    this.spearSpawned = false;
    this.loadingProgress = 0.0F;
    this.loadingTarget = 0.0F;
    this.spearsLaunched = 0;
    this.spears = new ObjectList();
    this.loadingBackground = new Bitmap2("images/loading/loadingBackground.png");
    // If the sprite sheet fails to load, the error is printed and the animation is left without
    // frames.
    this.loadingAnimation = new FrameAnimation(null);
    try {
      this.loadingAnimation.applyFrames(SpriteFrame.parseSheet("images/loading/playerLoading"), 500);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    this.spearFrames = Bitmap2.split(new Bitmap2("images/gameworld/sprites/tribe/spear/spear.png"), 1, 1);
    this.spearPool = new ObjectList();
    // Exactly seven spears are pooled, which matches the seven launches in paint (the first,
    // then six more). Each launch removes one from the pool.
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));
    this.spearPool.add(new RaftEntity(this.spearFrames));

    // The HUD origin sits 3% and 4% in from the top-left corner; renderHud stretches the HUD
    // background from this point.
    this.hudOrigin = new Point3(GameManager.screenWidth * 3 / 100, GameManager.screenHeight * 4 / 100);

    // The first revive costs 10 diamonds. handleReviveTap doubles the price after each use.
    this.revivePrice = 10;
    SoundManager.init();
    // State 201 makes the next update run the full load and makes paint draw the loading screen.
    state = 201;
    PlatformService.startBackground();
  }

  /**
   * Scrolls vertically so the spawn point sits mid-screen, clamped to the map. With a 480 pixel
   * screen and a spawn y of 100, the raw value -140 becomes 0; at the bottom the scroll is limited
   * to rows times tileSize minus the screen height. The horizontal scroll is the spawn x itself,
   * with no clamp.
   */
  private void centerWorldOnPlayer()
  {
    world.scrollY = (this.spawnPoint.y - GameManager.screenHeight / 2);

    if (world.scrollY < 0.0F)
      world.scrollY = 0.0F;
    else if (world.scrollY + GameManager.screenHeight >= TileMap.rows * TileMap.tileSize) {
      world.scrollY = (TileMap.rows * TileMap.tileSize - GameManager.screenHeight);
    }
    world.scrollX = this.spawnPoint.x;
  }

  /**
   * Fills the meter and cancels any running boost. With a 200 pixel frame, max, meter and value
   * all become 192.6.
   */
  private void resetAdrenaline()
  {
    this.adrenalineMax = (GameAssets.adrenalineFrame.getWidth() * 96.3F / 100.0F);
    this.adrenalineMeter = (this.adrenalineMax * 100.0F / 100.0F);
    this.adrenalineValue = this.adrenalineMeter;
    this.adrenalineActive = false;
  }

  /**
   * Records the state to return to and stops the playing sounds into soundStack for resumeSounds.
   * It then starts the pause intro; update switches it to default when it ends, and only then do
   * menu taps count.
   */
  private void pauseGame()
  {
    Log.info("setting pause screen");
    previousState = state;
    state = 204;
    stopAllSounds();
    this.pauseAnimation.setAnimation("pause", false);
  }

  /**
   * Returns to the saved state, sending 204 and 212 to active play, then restarts the sounds that
   * pauseGame stopped.
   */
  private void resumeGame()
  {
    if ((previousState == 204) || (previousState == 212))
      state = 203;
    else {
      state = previousState;
    }
    resumeSounds();
  }

  /**
   * Stops the sounds before GameMain.transition(601) leaves the screen.
   */
  private void quitToMenu() {
    stopAllSounds();
    GameMain.transition(601);
  }

  /**
   * Pauses the level music rather than unloading it, so playBackgroundMusic and resume can
   * continue it.
   */
  private void stopBackgroundMusic()
  {
    if (GameMain.ready) {
      if (this.currentLevel.music != null) {
        Log.info("BG stopped");
        this.currentLevel.music.pause();
      }
    }
  }

  /**
   * Advances the screen by one tick according to state. State 201 runs the whole load inside one
   * call. The play states tick the level and particles, and the pause, caught and save-me states
   * step their animations and act when they finish.
   */
  @Override
  public final void update()
  {
    if (!this.loadingFinished) {
      // Debug throttle: a call within 500 ms of the last accepted one returns without doing
      // anything.
      if (this.debugMode) {
        long currenTime = PlatformService.currentTimeMillis();
        if (currenTime - this.lastUpdateTime < 500L) {
          return;
        }
        this.lastUpdateTime = currenTime;
      }

      if (state == 201) {
        Log.info("loading Data");
        // loadingTarget is the progress-bar goal, a fraction of progressBarWidth. The whole load
        // runs inside one call, so only the last value set before rendering is seen.
        this.loadingTarget = (this.progressBarWidth * 5.0F / 100.0F);

        // Mode 702 keeps the player further to the left, with a right bound at 25% of screen
        // width.
        if (modeId == 702)
          this.playerMaxX = (GameManager.screenWidth * 25 / 100);
        else {
          this.playerMaxX = (GameManager.screenWidth * 40 / 100);
        }

        this.playerMinY = (GameManager.screenHeight * 50 / 100);
        this.playerMaxY = (GameManager.screenHeight * 75 / 100);

        this.playerMinX = (GameManager.screenWidth * 29 / 100);

        this.loadingTarget = (this.progressBarWidth * 15.0F / 100.0F);

        // A new EntityManager is created on each load; unload releases the old one through
        // EntityManager's static methods.
        this.gameObjectManager = new EntityManager();

        this.loadingTarget = (this.progressBarWidth * 25.0F / 100.0F);

        this.diamondsCollected = 0;

        this.loadingTarget = (this.progressBarWidth * 35.0F / 100.0F);

        PlatformService.initSession();

        this.loadingTarget = (this.progressBarWidth * 45.0F / 100.0F);
        // Each loading stage has its own try, so a failure is reported and logged and loading
        // carries on with the next stage.
        try
        {
          GameAssets.loadBitmaps();
        } catch (Exception ex) {
          PlatformService.reportError("Problem in loading bitmaps : viewGamePlay/loadgame()/GameAssets.loadBitmaps()", ex);

          Log.error("Problem in loading bitmaps : viewGamePlay/loadgame()/GameAssets.loadBitmaps()", ex);
        }

        Log.info(" bitmaps loaded success");

        this.currentScore = 0.0F;
        this.loadingTarget = (this.progressBarWidth * 85.0F / 100.0F);
        try
        {
          this.objectPool = new ObjectPool();
        } catch (Exception ex) {
          PlatformService.reportError("Problem in creating object poll: viewGamePlay/loadgame()/ new ObjectPool()", ex);

          Log.error("Problem in creating object poll: viewGamePlay/loadgame()/ new ObjectPool()", ex);
        }

        this.loadingTarget = (this.progressBarWidth * 90.0F / 100.0F);
        try
        {
          SoundManager.loadLevelSounds();
        } catch (Exception ex) {
          PlatformService.reportError("Problem in loading gameplay sounds : viewGamePlay/SoundManager.loadSounds", ex);

          Log.error("Problem in loading gameplay sounds : viewGamePlay/SoundManager.loadSounds", ex);
        }

        this.loadingTarget = (this.progressBarWidth * 95.0F / 100.0F);
        // Survival builds a single map from survival.dat with a 15000-entry node array; the story
        // modes branch on modeId below.
        if (gameMode == 901)
        {
          try
          {
            PlayerAnimations.setSpeedScale(modeId);

            objects = new RouteNode[15000];

            TimedPoint point = new TimedPoint((byte) 0);

            world = new TileMap(point.speedLimit, point.offset);
            world.loadMap("/maps/survival.dat");
            world.buildAIPath();

            // Survival and modes 703 and 708 pass the full map width to findSpawnPoint, while the
            // other map modes pass the screen width.
            this.spawnPoint = world.findSpawnPoint(TileMap.columns * TileMap.tileSize, TileMap.rows * TileMap.tileSize);

            centerWorldOnPlayer();

            player = new Player(this.gameObjectManager);

            // The background is created before spawnHazards because spawnHazards reads
            // currentLevel.kind.
            this.currentLevel = new SurvivalBackground();

            spawnHazards();

            // The revive offer animation and its font exist only after a survival load;
            // triggerSaveMe and the state 213 paint use them.
            this.saveMeAnimation = new SpineActor("saveme", 0.6F);
            this.saveMeAnimation.skeleton.setX((GameManager.screenWidth / 2));
            this.saveMeAnimation.skeleton.setY((GameManager.screenHeight * 75 / 100));

            this.saveMeFont = GameMain.fonts; }
          catch (Exception ex) {
            PlatformService.reportError("Problem in loading survival mode : viewGamePlay/loadSurvivalMode ", ex);

            Log.error("Problem in loading survival mode : viewGamePlay/loadSurvivalMode ", ex);
          }

        }
        else
        {
          try
          {
            PlayerAnimations.setSpeedScale(modeId);

            // The map branches share one order: node array, levelConfig, map load, AI path, spawn
            // point, scroll, player, background and hazards, then the diamond and coin counts in
            // every map mode except 708. Mode 705 has no map and builds only a Duck, a
            // RiverBackground and its hazards.
            if (modeId == 708)
            {
              objects = new RouteNode[1500];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/jungle/tutorial.dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(TileMap.columns * TileMap.tileSize, TileMap.rows * TileMap.tileSize);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new TutorialBackground();

              spawnHazards();
            }
            else if (modeId == 703)
            {
              objects = new RouteNode[1500];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/jungle/" + levelId + ".dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(TileMap.columns * TileMap.tileSize, TileMap.rows * TileMap.tileSize);

              Log.info("currentLevelID " + levelId);
              Log.info("_WorldSpawnTilePosition " + this.spawnPoint);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new JungleBackground();

              spawnHazards();

              // Diamonds and coins are counted from the loaded map so that the level result can
              // compare the run against them.
              this.mapDiamondCounter = world.countTiles(30);

              this.mapCoinsCounter = world.countTiles(31);

              Log.info("mapCoinsCounter : " + this.mapCoinsCounter);
              Log.info("mapDiamondCounter : " + this.mapDiamondCounter);
            }
            else if (modeId == 701)
            {
              objects = new RouteNode[1500];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/rain/" + levelId + ".dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(GameManager.screenWidth, TileMap.rows * TileMap.tileSize);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new JungleStormBackground();

              spawnHazards();

              this.mapDiamondCounter = world.countTiles(30);

              this.mapCoinsCounter = world.countTiles(31);
            }
            else if (modeId == 705)
            {
              // The lane tip is loaded only while GameMain.adLoaded is false. Play then waits for
              // a tap after 120 ticks, and that tap sets the flag.
              if (!GameMain.adLoaded)
              {
                this.tutorialTicks = 0;
                this.riverLaneTip = new Bitmap2("/images/help/riverLanePopUp.png");
              }

              TimedPoint point = levelConfig(levelId);

              // The river uses a Duck and creates no TileMap here.
              player = new Duck(this.gameObjectManager);

              this.currentLevel = new RiverBackground(point.timestamp);

              spawnHazards();
            }
            else if (modeId == 706)
            {
              objects = new RouteNode[1500];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/village/" + levelId + ".dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(GameManager.screenWidth, TileMap.rows * TileMap.tileSize);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new VillageBackground();

              spawnHazards();

              this.mapDiamondCounter = world.countTiles(30);

              this.mapCoinsCounter = world.countTiles(31);
            }
            else if (modeId == 707)
            {
              objects = new RouteNode[2000];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/night/" + levelId + ".dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(GameManager.screenWidth, TileMap.rows * TileMap.tileSize);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new NightBackground();

              spawnHazards();

              this.mapDiamondCounter = world.countTiles(30);

              this.mapCoinsCounter = world.countTiles(31);
            }
            else if (modeId == 704)
            {
              objects = new RouteNode[2000];

              TimedPoint point = levelConfig(levelId);

              world = new TileMap(point.speedLimit, point.offset);
              world.loadMap("/maps/beach/" + levelId + ".dat");
              world.buildAIPath();

              this.spawnPoint = world.findSpawnPoint(GameManager.screenWidth, TileMap.rows * TileMap.tileSize);

              centerWorldOnPlayer();

              player = new Player(this.gameObjectManager);

              this.currentLevel = new BeachBackground();

              spawnHazards();

              this.mapDiamondCounter = world.countTiles(30);

              this.mapCoinsCounter = world.countTiles(31);
            }
            else if (modeId == 702) {
              // This branch has its own try, so a cave load error is only logged and skips the
              // report that the outer catch makes.
              try {
                objects = new RouteNode[1500];

                TimedPoint point = levelConfig(levelId);

                world = new TileMap(point.speedLimit, point.offset);
                world.loadMap("/maps/cave/" + levelId + ".dat");
                world.buildAIPath();

                this.spawnPoint = world.findSpawnPoint(GameManager.screenWidth, TileMap.rows * TileMap.tileSize);

                centerWorldOnPlayer();

                player = new Player(this.gameObjectManager);

                this.currentLevel = new CaveBackground();

                spawnHazards();

                this.mapDiamondCounter = world.countTiles(30);

                this.mapCoinsCounter = world.countTiles(31);
              }
              catch (Exception eCaveSM) {
                Log.error(" Exception in loadRespectiveStoryMode ", eCaveSM);
              }
            }

            Log.info("modeID : " + modeId);
          }
          catch (Exception ex) {
            PlatformService.reportError("Problem in loading story mode : viewGamePlay/loadRespectiveStoryMode ", ex);

            Log.error("Problem in loading story mode : viewGamePlay/loadRespectiveStoryMode ", ex);
          }

        }

        this.loadingTarget = (this.progressBarWidth * 100.0F / 100.0F);
        try
        {
          // The touch buttons and the adrenaline bar are placed only outside mode 705; in the
          // river mode these positions stay unset.
          if (modeId != 705)
          {
            // The default slide and jump buttons have their top edge 1.125 button heights above
            // the bottom of the screen. The jump x is moved from 83% to 80% of width right after.
            this.slideButtonPos = new Point3(GameManager.screenWidth * 65 / 100, GameManager.screenHeight - GameAssets.jumpButton.getHeight() * 4.5F / 4.0F);

            this.jumpButtonPos = new Point3(GameManager.screenWidth * 83 / 100, GameManager.screenHeight - GameAssets.jumpButton.getHeight() * 4.5F / 4.0F);

            this.jumpButtonPos.x = (GameManager.screenWidth * 80 / 100);

            resetAdrenaline();

            this.adrenalineButtonPos = new Point3(GameManager.screenWidth * 2 / 100, GameManager.screenHeight - GameAssets.adrenalineButton.getHeight() * 5 / 4);

            // Saved positions are stored as x,y text and split at the first comma, so 12.0,340.5
            // gives x 12.0 and y 340.5. A stored value without a comma or with a non-number makes
            // parsing throw, and the catch below then skips the rest of this setup.
            String points = PreferenceStore.getString("AdrenalinePoints");
            if (points != null)
            {
              Log.info("Importing adrenaline button point values");
              this.adrenalineButtonPos.x = Float.parseFloat(points.substring(0, points.indexOf(',')));

              this.adrenalineButtonPos.y = Float.parseFloat(points.substring(points.indexOf(',') + 1));
            }

            points = PreferenceStore.getString("JumpPoints");
            if (points != null)
            {
              this.jumpButtonPos.x = Float.parseFloat(points.substring(0, points.indexOf(',')));

              this.jumpButtonPos.y = Float.parseFloat(points.substring(points.indexOf(',') + 1));
            }

            points = PreferenceStore.getString("SlidePoints");
            if (points != null)
            {
              this.slideButtonPos.x = Float.parseFloat(points.substring(0, points.indexOf(',')));

              this.slideButtonPos.y = Float.parseFloat(points.substring(points.indexOf(',') + 1));
            }

            this.adrenalineBarPos = new Point3(GameManager.screenWidth * 15 / 100, GameManager.screenHeight * 90 / 100);
          }

          this.soundStack = new ObjectList();

          // The pause button image sits in the top-right corner. Its tap area in pointerPressed is
          // twice its size and starts one width further left.
          this.pauseButtonPos = new Point3(GameManager.screenWidth - GameAssets.pauseButton.getWidth(), 0.0F);

          this.pauseAnimation = new SpineActor("pause", 0.48F);
          this.pauseAnimation.skeleton.setX((GameManager.screenWidth / 2));
          this.pauseAnimation.skeleton.setY(GameManager.screenHeight);
          this.pauseAnimation.setAnimation("pause", false);

          // Each tap area is a four-point polygon built from screen percentages.
          this.resumeArea = new Point3[] { new Point3(37.3F * GameManager.screenWidth / 100.0F, GameManager.screenHeight * 39 / 100), new Point3(GameManager.screenWidth * 57 / 100, 28.6F * GameManager.screenHeight / 100.0F), new Point3(GameManager.screenWidth * 59 / 100, 40.2F * GameManager.screenHeight / 100.0F), new Point3(39.0F * GameManager.screenWidth / 100.0F, 52.6F * GameManager.screenHeight / 100.0F) };

          this.restartArea = new Point3[] { new Point3(GameManager.screenWidth * 39 / 100, GameManager.screenHeight * 57 / 100), new Point3(GameManager.screenWidth * 55 / 100, 53.4F * GameManager.screenHeight / 100.0F), new Point3(GameManager.screenWidth * 56 / 100, 65.0F * GameManager.screenHeight / 100.0F), new Point3(43.5F * GameManager.screenWidth / 100.0F, 67.2F * GameManager.screenHeight / 100.0F) };

          this.quitArea = new Point3[] { new Point3(41.6F * GameManager.screenWidth / 100.0F, GameManager.screenHeight * 70 / 100), new Point3(GameManager.screenWidth * 62 / 100, 70.0F * GameManager.screenHeight / 100.0F), new Point3(GameManager.screenWidth * 62 / 100, 83.8F * GameManager.screenHeight / 100.0F), new Point3(41.0F * GameManager.screenWidth / 100.0F, 83.4F * GameManager.screenHeight / 100.0F) };

          // Result layout: buttons sit 40% of height below the centre, restart and quit 15% of
          // width either side, and next, replay and exit 25% apart.
          Point3 center = new Point3(GameManager.screenWidth / 2, GameManager.screenHeight / 2);

          this.centerPos = new Point3(center.x, center.y);

          this.lowerCenterPos = new Point3(center.x, center.y - GameManager.screenHeight * 15 / 100);

          this.leftBelowPos = new Point3(center.x - GameManager.screenWidth * 21 / 100, center.y + GameManager.screenHeight * 5 / 100);

          this.centerBelowPos = new Point3(center.x, center.y + GameManager.screenHeight * 5 / 100);

          this.rightBelowPos = new Point3(center.x + GameManager.screenWidth * 18 / 100, center.y + GameManager.screenHeight * 5 / 100);

          this.starsPos = new Point3(center.x, center.y + GameManager.screenHeight * 5 / 100);

          this.coinsTextPos = new Point3(center.x, this.starsPos.y + GameManager.screenHeight * 16 / 100);

          this.restartPos = new Point3(center.x - GameManager.screenWidth * 15 / 100, center.y + GameManager.screenHeight * 40 / 100);

          this.quitPos = new Point3(center.x + GameManager.screenWidth * 15 / 100, center.y + GameManager.screenHeight * 40 / 100);

          this.nextLevelPos = new Point3(center.x - GameManager.screenWidth * 25 / 100, center.y + GameManager.screenHeight * 40 / 100);

          this.replayPos = new Point3(center.x, center.y + GameManager.screenHeight * 40 / 100);

          this.exitPos = new Point3(center.x + GameManager.screenWidth * 25 / 100, center.y + GameManager.screenHeight * 40 / 100);

          // The rank and share buttons sit 35% of width either side of the centre and 32% of
          // height above it.
          this.rankPos = new Point3(center.x - GameManager.screenWidth * 35 / 100, center.y - GameManager.screenHeight * 32 / 100);

          this.fbPostPos = new Point3(center.x + GameManager.screenWidth * 35 / 100, center.y - GameManager.screenHeight * 32 / 100);

          this.nameButtonPos = new Point3(center.x, center.y - GameManager.screenHeight * 13 / 100);

          this.topNamePos = new Point3(center.x, center.y);

          this.nameFieldPos = new Point3(center.x, center.y + GameManager.screenHeight * 5 / 100);

          this.textPos = new Point3(center.x, center.y + GameManager.screenHeight * 10 / 100);

          this.scoreValuePos = new Point3(center.x, center.y + GameManager.screenHeight * 20 / 100);

          this.hudTopPos = new Point3(GameManager.screenWidth * 50 / 100, GameManager.screenHeight * 2 / 100);

          // The coin counter starts after the icon at hudTopPos, leaving room beside it for the
          // text x999.
          this.coinCounterPos = new Point3(this.hudTopPos.x + GameAssets.coinHudIcon.getWidth() * 180 / 100 + GameMain.fonts.getTextWidth(" x999"), GameManager.screenHeight * 2 / 100);

          // The score or distance text is placed one pause-button height from the top.
          this.scoreTextPos = new Point3(GameManager.screenWidth * 91 / 100, GameAssets.pauseButton.getHeight());
        }
        catch (Exception ex)
        {
          PlatformService.reportError("Problem in GIURelatedSetting : viewGamePlay/setUpGIURelatedSetting ", ex);

          Log.error("Problem in GIURelatedSetting : viewGamePlay/setUpGIURelatedSetting ", ex);
        }

        try
        {
          // Mode 704 gets no particle system, and every particle update in update checks modeId !=
          // 704 first.
          if (modeId != 704)
            this.particleSystem = new ParticleSystem();
          this.loadingTarget = (this.progressBarWidth * 100.0F / 100.0F);

          // 202 is drawn and updated like play, but taps in it only dismiss the river tip; the
          // pause button, adrenaline and swipes need state 203.
          state = 202;

          if (this.currentLevel.music != null)
            playBackgroundMusic();
          PlatformService.stopBackground();

          // Loading-screen assets are released here. paint only draws them in state 201, and
          // it checks spears for null.
          this.loadingBackground.dispose();
          this.loadingBackground = null;
          GameAssets.release(this.spearFrames);
          this.spearFrames = null;
          this.spears.items.removeAllElements();
          this.spears = null;
          this.spearPool.items.removeAllElements();
          this.spearPool = null;
          this.loadingAnimation = null;
        }
        catch (Exception ex) {
          PlatformService.reportError("Problem in loadGame : viewGamePlay/loadGame ", ex);

          Log.error("Problem in loadGame : viewGamePlay/loadGame ", ex);
        }

      }
      else if ((state == 203) || (state == 202) || (state == 206))
      {
        // The level and particles tick unless the river tip is still up in mode 705, in which case
        // only tutorialTicks counts.
        if ((GameMain.adLoaded) || (modeId != 705))
        {
          this.currentLevel.update();

          if (modeId != 704)
            this.particleSystem.update();
        }
        else {
          this.tutorialTicks += 1;
        }
        // The survival score grows by survivalScoreRate/100 per tick: at a rate of 5 that is 0.05,
        // or 3 points over 60 ticks.
        if (gameMode == 901)
          this.currentScore += this.survivalScoreRate * 0.01F;
      }
      else if (state == 204)
      {
        // While paused, only the particles move, and the end of the pause animation decides what
        // happens next.
        if (modeId != 704)
          this.particleSystem.update();
        if (this.pauseAnimation.currentAnimation.equals("pause")) {
          // A true result from update moves the intro to the looping default pose; the resume,
          // restart and quit animations run their action on the same signal.
          if (this.pauseAnimation.update())
            this.pauseAnimation.setAnimation("default", true);
        }
        else if (this.pauseAnimation.currentAnimation.equals("resume")) {
          if (this.pauseAnimation.update())
            resumeGame();
        }
        else if (this.pauseAnimation.currentAnimation.equals("restart")) {
          if (this.pauseAnimation.update())
            restartLevel();
        }
        else if (this.pauseAnimation.currentAnimation.equals("quit")) {
          if (this.pauseAnimation.update())
            quitToMenu();
        }
        else
          this.pauseAnimation.update();
        // These sounds are stopped again on every paused tick.
        SoundManager.stop(PlayerAnimations.eventKey531);
        SoundManager.stop(PlayerAnimations.chasingBirdSoundKey);
        SoundManager.stop(PlayerAnimations.eventKey507);
        SoundManager.stop(PlayerAnimations.eventKey529);
        SoundManager.stop(PlayerAnimations.eventKey526);
        SoundManager.stop(PlayerAnimations.eventKey528);
      }
      else if (state == 209)
      {
        String topName = PlatformService.showInputDialog("Enter Name");
        // A new name is kept only when it is non-blank and differs from the current one. The top
        // score is then saved with it, raised to the current score if that is higher.
        if ((topName != null) && (!topName.trim().equals("")) && (!topName.trim().equals(GameMain.topName))) {
          GameMain.topName = topName;
          PreferenceStore.putString("topName", GameMain.topName);

          GameMain.topScore = Math.max(GameMain.topScore, this.currentScore);
          PreferenceStore.putString("topScore", GameMain.topScore + "");
        }
        // The dialog is shown once per entry, whatever it returns, and the screen then goes back
        // to the score view.
        state = 208;
      }
      else if ((state == 208) || (state == 205) || (state == 207))
      {
      }
      else if (state == 210)
      {
        // State 210 keeps the level and particles running, with no input handled for it here.
        this.currentLevel.update();

        if (modeId != 704)
          this.particleSystem.update();
      }
      else if (state == 211)
      {
        // For the first 31 ticks the level is still drawn and the particles move. After that the
        // caught animation plays until the eventKey535 sound ends.
        this.caughtTicks += 1;

        if (this.caughtTicks > 31) {
          this.caughtAnimation.update();
          if (!SoundManager.isPlaying(PlayerAnimations.eventKey535))
          {
            playBackgroundMusic();
            if (gameMode == 901) {
              // In survival, a top name still equal to player (ignoring case and surrounding
              // spaces) goes to name entry first; any other name goes to the score screen. Story
              // modes go to the game-over screen.
              if (GameMain.topName.trim().toLowerCase().equals("player"))
                state = 209;
              else
                showScoreScreen();
            }
            else showGameOverScreen();
          
          }
        }
        else if (modeId != 704)
          this.particleSystem.update();
      } else if (state == 213) {
        // When the revive offer animation ends without a revive, the caught sequence starts; an
        // accepted revive has already left state 213.
        if (this.saveMeAnimation.update())
          showCaughtScreen();
      }
    }
  }

  /**
   * Key code 110 toggles the debug throttle used by update.
   */
  @Override
  public final void keyPressed(int keyCode) {
    if (keyCode == 110)
      this.debugMode = (!this.debugMode);
  }

  /**
   * Routes a tap by state. Nothing happens until a level exists.
   */
  @Override
  public final void pointerPressed(int pointerId, int x, int y) {
    if (this.currentLevel == null) {
      return;
    }
    // In state 202 a tap only dismisses the river tip, and only in mode 705 after 120 ticks.
    // Setting GameMain.adLoaded also lets update start ticking the level.
    if (state == 202) {
      if ((GameMain.adLoaded) || (modeId != 705) || (this.tutorialTicks < 120.0F))
        return;
      GameMain.adLoaded = true;
      if (this.riverLaneTip != null) this.riverLaneTip.dispose();
      this.riverLaneTip = null;
    }
    else if (state == 203) {
      // The pause area runs from one button width left of the image to one width past its left
      // edge, and two heights down. On an 800 pixel screen with a 64 pixel button, the image is at
      // 736 and the area spans 672 to 800.
      if ((x > this.pauseButtonPos.x - GameAssets.pauseButton.getWidth()) && (x < this.pauseButtonPos.x - GameAssets.pauseButton.getWidth() + GameAssets.pauseButton.getWidth() * 2) && (y > this.pauseButtonPos.y) && (y < this.pauseButtonPos.y + GameAssets.pauseButton.getHeight() * 2))
      {
        GameMain.waitForClickSound();
        pauseGame();
      } else {
        // The level sees every tap that is not on the pause button, including taps on the
        // adrenaline button.
        this.currentLevel.pointerPressed(pointerId, x, y);
        // The press area is twice the adrenaline button size, but release in pointerReleased and drag in
        // pointerDragged use a smaller area.
        if ((this.currentLevel.kind != 705) && (modeId != 705) && (x > this.adrenalineButtonPos.x) && (x < this.adrenalineButtonPos.x + GameAssets.adrenalineButton.getWidth() * 2) && (y > this.adrenalineButtonPos.y) && (y < this.adrenalineButtonPos.y + GameAssets.adrenalineButton.getHeight() * 2))
        {
          this.adrenalinePointerId = pointerId;

          Log.info("adrenalinePowerUpPointerPressedId : " + this.adrenalinePointerId);

          // With adrenaline left, the current animation decides how the boost starts. In the
          // in-air, on-fire, bird-attack, trapped, climbed, rope-flip and hanging-climbed poses,
          // the flag is set without changing the animation.
          if (this.adrenalineValue > 0.0F)
          {
            if (player.animation.frameIndex == PlayerAnimations.climbTryingAnim)
            {
              this.adrenalineActive = true;
              player.startHanging();
            }
            else if (player.animation.frameIndex == PlayerAnimations.stopAnim)
            {
              this.adrenalineActive = true;
              player.playIdleAnim(false, 1);
            }
            else if (player.animation.frameIndex == PlayerAnimations.crawlAnim)
            {
              this.adrenalineActive = true;
              player.playCrawlAnim();
              player.setCrawlSpeed();
            }
            else if (player.isRunning())
            {
              this.adrenalineActive = true;
              player.recover();
              player.restoreRunSpeed();
            }
            else if ((player.isInAirState()) || (player.animation.frameIndex == PlayerAnimations.onFireAnim) || (player.animation.frameIndex == PlayerAnimations.birdAttack2Anim) || (player.animation.frameIndex == PlayerAnimations.trappedAnim) || (player.isTrapped()) || (player.animation.frameIndex == PlayerAnimations.climbedAnim) || (player.animation.frameIndex == PlayerAnimations.ropeFlipAnim) || (player.animation.frameIndex == PlayerAnimations.hangingClimbedAnim) || (player.animation.frameIndex == PlayerAnimations.inAirAnim))
            {
              this.adrenalineActive = true;
            }
            // The pressed look turns on whenever adrenaline remains, even when no pose above
            // matched.
            this.adrenalinePressed = true;
          }
        }
      }
    }
    else if (state == 204)
    {
      // Menu taps count only once the pause intro has ended and the default pose is showing. Each
      // choice plays its own animation, and update performs the action when that animation ends.
      if (this.pauseAnimation.currentAnimation.equals("default")) {
        Point3 touchPoint = new Point3(x, y);

        if (Point3.isInsidePolygon(touchPoint, this.resumeArea))
        {
          GameMain.waitForClickSound();
          Log.info(" Resume");
          this.pauseAnimation.setAnimation("resume", false);
        }
        else if (Point3.isInsidePolygon(touchPoint, this.restartArea))
        {
          GameMain.waitForClickSound();
          Log.info(" Restart");
          this.pauseAnimation.setAnimation("restart", false);
        }
        else if (Point3.isInsidePolygon(touchPoint, this.quitArea))
        {
          GameMain.waitForClickSound();
          Log.info(" quit");
          this.pauseAnimation.setAnimation("quit", false);
        } else if ((modeId != 705) && (x > GameAssets.backButtonPos.x) && (y > GameAssets.backButtonPos.y) && (x < GameAssets.backButtonPos.x + GameAssets.backButtonImage.getWidth()) && (y < GameAssets.backButtonPos.y + GameAssets.backButtonImage.getHeight()))
        {
          GameMain.waitForClickSound();
          state = 212;
        }
      }
    }
    else if (state == 207)
    {
      // Game-over buttons: each hit box is its image centred on its layout point.
      if ((x > this.restartPos.x - GameAssets.restartButton.getWidth() / 2) && (x < this.restartPos.x + GameAssets.restartButton.getWidth() / 2) && (y > this.restartPos.y - GameAssets.restartButton.getHeight() / 2) && (y < this.restartPos.y + GameAssets.restartButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        restartLevel();
      } else if ((x > this.quitPos.x - GameAssets.quitButton.getWidth() / 2) && (x < this.quitPos.x + GameAssets.quitButton.getWidth() / 2) && (y > this.quitPos.y - GameAssets.quitButton.getHeight() / 2) && (y < this.quitPos.y + GameAssets.quitButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        quitToMenu();
      }
    } else if (state == 205)
    {
      if ((x > this.nextLevelPos.x - GameAssets.nextLevelButton.getWidth() / 2) && (x < this.nextLevelPos.x + GameAssets.nextLevelButton.getWidth() / 2) && (y > this.nextLevelPos.y - GameAssets.nextLevelButton.getHeight() / 2) && (y < this.nextLevelPos.y + GameAssets.nextLevelButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        // levelId is advanced before the switch. Levels with story scenes transition to the story
        // screen. Other levels are reloaded in place through unload and initGame. modeId comes
        // from achievementQueue at index levelId-1.
        switch (++levelId) {
        // Each story case sets a story id and transitions to 607, then reads the new modeId.
        case 6:
          StoryScene.storyId = 104;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        case 9:
          StoryScene.storyId = 102;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        case 14:
          StoryScene.storyId = 105;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        case 17:
          StoryScene.storyId = 103;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        case 22:
          StoryScene.storyId = 106;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        case 59:
          StoryScene.storyId = 108;
          GameMain.transition(607);

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
          break;
        default:
          // unload clears modeId to -1, so it is read from the queue again before initGame runs.
          unload();

          modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();

          initGame(); } 

      }
      else if ((x > this.replayPos.x - GameAssets.restartButton.getWidth() / 2) && (x < this.replayPos.x + GameAssets.restartButton.getWidth() / 2) && (y > this.replayPos.y - GameAssets.restartButton.getHeight() / 2) && (y < this.replayPos.y + GameAssets.restartButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        restartLevel();
      } else if ((x > this.exitPos.x - GameAssets.quitButton.getWidth() / 2) && (x < this.exitPos.x + GameAssets.quitButton.getWidth() / 2) && (y > this.exitPos.y - GameAssets.quitButton.getHeight() / 2) && (y < this.exitPos.y + GameAssets.quitButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        quitToMenu();
      }
    }
    else if (state == 208)
    {
      // Score screen buttons: rank, share, restart, quit and the name change area.
      if ((x > this.rankPos.x - GameAssets.rankButton.getWidth() / 2) && (x < this.rankPos.x + GameAssets.rankButton.getWidth() / 2) && (y > this.rankPos.y - GameAssets.rankButton.getHeight() / 2) && (y < this.rankPos.y + GameAssets.rankButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        Log.info("show rank");
        GameMain.transition(603);
      } else if ((x > this.fbPostPos.x - GameAssets.fbButton.getWidth() / 2) && (x < this.fbPostPos.x + GameAssets.fbButton.getWidth() / 2) && (y > this.fbPostPos.y - GameAssets.fbButton.getHeight() / 2) && (y < this.fbPostPos.y + GameAssets.fbButton.getHeight() / 2))
      {
        Log.info("post on fb");
        GameMain.waitForClickSound();
        // Sends the saved top score, not this run's score, through sendStat.
        PlatformService.sendStat((int)GameMain.topScore, "http://0.0.0.0/fbPost/runordie_score_feed.php");
      }
      else if ((x > this.restartPos.x - GameAssets.restartButton.getWidth() / 2) && (x < this.restartPos.x + GameAssets.restartButton.getWidth() / 2) && (y > this.restartPos.y - GameAssets.restartButton.getHeight() / 2) && (y < this.restartPos.y + GameAssets.restartButton.getHeight() / 2))
      {
        GameMain.waitForClickSound();
        restartLevel();
      } else if ((x > this.quitPos.x - GameAssets.quitButton.getWidth() / 2) && (x < this.quitPos.x + GameAssets.quitButton.getWidth() / 2) && (y > this.quitPos.y - GameAssets.quitButton.getHeight() / 2) && (y < this.quitPos.y + GameAssets.quitButton.getHeight() / 2))
      {
        Log.info("quit");
        GameMain.waitForClickSound();
        quitToMenu();
      } else if ((x > this.nameFieldPos.x - GameAssets.nameButton.getWidth() / 2) && (x < this.nameFieldPos.x + GameAssets.nameButton.getWidth() / 2) && (y > this.nameButtonPos.y) && (y < this.nameFieldPos.y))
      {
        Log.info("tap to change");
        GameMain.waitForClickSound();
        state = 209;
      }

    }
    else if (state == 212) {
      // In repositioning, a touch that starts on a button claims it for that pointer, and
      // pointerDragged then moves it. The hit boxes here are the plain image sizes.
      if (modeId != 705)
      {
        if ((x > this.adrenalineButtonPos.x) && (y > this.adrenalineButtonPos.y) && (x < this.adrenalineButtonPos.x + GameAssets.adrenalineButton.getWidth()) && (y < this.adrenalineButtonPos.y + GameAssets.adrenalineButton.getHeight()))
        {
          this.adrenalineTouchId = pointerId;
          this.adrenalineTouched = true;
        }

        if ((x > this.jumpButtonPos.x) && (y > this.jumpButtonPos.y) && (x < this.jumpButtonPos.x + GameAssets.jumpButton.getWidth()) && (y < this.jumpButtonPos.y + GameAssets.jumpButton.getHeight()))
        {
          this.jumpTouchId = pointerId;
          this.jumpTouched = true;
        }

        if ((x > this.slideButtonPos.x) && (y > this.slideButtonPos.y) && (x < this.slideButtonPos.x + GameAssets.jumpButton.getWidth()) && (y < this.slideButtonPos.y + GameAssets.jumpButton.getHeight()))
        {
          this.slideTouchId = pointerId;
          this.slideTouched = true;
        }

        // Reset puts the three buttons back at their screen-percentage defaults without saving
        // them.
        if ((x > GameAssets.resetButtonPos.x) && (y > GameAssets.resetButtonPos.y) && (x < GameAssets.resetButtonPos.x + GameAssets.resetButtonImage.getWidth()) && (y < GameAssets.resetButtonPos.y + GameAssets.resetButtonImage.getHeight()))
        {
          GameMain.waitForClickSound();

          this.adrenalineButtonPos.x = (GameManager.screenWidth * 2 / 100);
          this.adrenalineButtonPos.y = (GameManager.screenHeight - GameAssets.adrenalineButton.getHeight() * 4.5F / 4.0F);

          this.slideButtonPos.x = (GameManager.screenWidth * 65 / 100);
          this.slideButtonPos.y = (GameManager.screenHeight - GameAssets.jumpButton.getHeight() * 4.5F / 4.0F);

          this.jumpButtonPos.x = (GameManager.screenWidth * 80 / 100);
          this.jumpButtonPos.y = (GameManager.screenHeight - GameAssets.jumpButton.getHeight() * 4.5F / 4.0F);
        }
      }

      // Save stores each position as x,y text in the form the loader reads, then shows the pause
      // menu again.
      if ((x > GameAssets.saveButtonPos.x) && (y > GameAssets.saveButtonPos.y) && (x < GameAssets.saveButtonPos.x + GameAssets.saveButtonImage.getWidth()) && (y < GameAssets.saveButtonPos.y + GameAssets.saveButtonImage.getHeight()))
      {
        GameMain.waitForClickSound();

        Log.info("saving values..");
        PreferenceStore.putString("AdrenalinePoints", this.adrenalineButtonPos.x + "," + this.adrenalineButtonPos.y);

        PreferenceStore.putString("JumpPoints", this.jumpButtonPos.x + "," + this.jumpButtonPos.y);

        PreferenceStore.putString("SlidePoints", this.slideButtonPos.x + "," + this.slideButtonPos.y);

        Log.info("Finished saving values");
        pauseGame();
      }
    }
    else if (state == 213) {
      // Taps during the revive offer go to handleReviveTap.
      handleReviveTap(x, y);
    }
  }

  /**
   * Draws nothing.
   */
  @Override
  public final void paintGUI(PolygonSpriteBatch spriteBatch) {
  }

  /**
   * Draws the frame for the current state: the loading screen in 201, the level and pause button
   * in the play states, and the overlays or result panels otherwise.
   */
  @Override
  public final void paint(PolygonSpriteBatch spriteBatch) {
    int i = 0;

    if (state == 201) {
      Bitmap2.draw(spriteBatch, this.loadingBackground, GameManager.screenWidth / 2 - this.loadingBackground.getWidth() / 2, GameManager.screenHeight / 2 - this.loadingBackground.getHeight() / 2);

      // The bar grows 1.5 pixels per frame toward loadingTarget. With a 790 pixel bar and a 5%
      // target, it stops at 39.5 until update raises the target.
      this.loadingProgress += 1.5F;
      if (this.loadingProgress > this.loadingTarget)
        this.loadingProgress = this.loadingTarget;

      if (this.spears == null)
        Log.info("loadingBarSpears null from paint ......");
      else
      {
        // The first spear launches on the first loading frame.
        if (!this.spearSpawned)
        {
          RaftEntity spear = (RaftEntity)this.spearPool.get(0);
          this.spearPool.removeFirst();
          spear.reset();
          spear.launch(-400, 300, 10, -15, this.spearBaseY, 2.0F, 45.0F, -40.0F);

          this.spears.add(spear);
          this.spearSpawned = true;
          this.spearsLaunched += 1;
        }

        RaftEntity spear = (RaftEntity)this.spears.get(this.spears.items.size() - 1);
        // A new spear launches once the newest one reaches animation 1 and is more than 10% of
        // screen width behind the loading character. At most six launch.
        if ((spear.animation.frameIndex == 1) && (this.loadingCharacterX - spear.primaryLayer.x > GameManager.screenWidth * 10 / 100))
        {
          // Launches 2 to 7 each take the next pooled spear and use their own start point, speeds,
          // baseline and angles. Once spearsLaunched reaches 7, no branch matches.
          if (this.spearsLaunched == 1) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 30 / 100, GameManager.screenHeight * 70 / 100, 10, -15, this.spearBaseY, 1.5F, 20.0F, -40.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          } else if (this.spearsLaunched == 2) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 25 / 100, GameManager.screenHeight * 70 / 100, 12, -15, this.spearBaseY, 1.5F, 1.0F, -40.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          } else if (this.spearsLaunched == 3) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 40 / 100, GameManager.screenHeight * 70 / 100, 14, -18, this.spearBaseY, 1.5F, 1.0F, -40.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          } else if (this.spearsLaunched == 4) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 32 / 100, GameManager.screenHeight * 70 / 100, 14, -18, GameManager.screenHeight * 83 / 100, 1.5F, 0.0F, -25.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          } else if (this.spearsLaunched == 5) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 43 / 100, GameManager.screenHeight * 70 / 100, 15, -20, GameManager.screenHeight * 83 / 100, 1.5F, 0.0F, -20.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          } else if (this.spearsLaunched == 6) {
            RaftEntity spear1 = (RaftEntity)this.spearPool.get(0);
            this.spearPool.removeFirst();
            spear1.reset();
            spear1.launch(-GameManager.screenWidth * 20 / 100, GameManager.screenHeight * 70 / 100, 17, -19, GameManager.screenHeight * 83 / 100, 1.5F, 0.0F, -20.0F);

            this.spears.add(spear1);
            this.spearsLaunched += 1;
          }
        }

        // Every spear is stepped with update(0) and drawn each frame, including those that have
        // already flown past.
        while (i < this.spears.items.size()) {
          RaftEntity spear1 = (RaftEntity)this.spears.get(i);
          spear1.update(0.0F);
          spear1.draw(spriteBatch);
          i++;
        }
      }
      this.loadingAnimation.update();
      // The character's left edge follows the bar head (bar start plus loadingProgress minus half
      // the character width), so it runs along as the bar fills.
      this.loadingCharacterX = (GameManager.screenWidth / 2 - this.progressBarWidth / 2.0F + (int)this.loadingProgress - this.loadingAnimation.getWidth() / 2);

      Bitmap2.draw(spriteBatch, this.loadingAnimation.frames[this.loadingAnimation.frameIndex][this.loadingAnimation.columnIndex], this.loadingCharacterX, this.loadingBaseY - this.loadingAnimation.getHeight() * 95 / 100);

      // The outer bar is drawn at full width. The inner bar is centred vertically inside it and is
      // as wide as loadingProgress.
      Bitmap2.fillRectAlpha(spriteBatch, (int)(GameManager.screenWidth / 2 - this.barWidth / 2.0F), (int)this.loadingBaseY, (int)this.barWidth, (int)this.barHeight, 255, 255, 255);

      this.loadingBarY = (this.loadingBaseY + this.barHeight / 2.0F - this.progressBarHeight / 2.0F);

      Bitmap2.fillRectAlpha(spriteBatch, (int)(GameManager.screenWidth / 2 - this.progressBarWidth / 2.0F), (int)this.loadingBarY, (int)this.loadingProgress, (int)this.progressBarHeight, 74, 54, 49);
    }
    else if ((state != 203) && (state != 202) && (state != 206)) {
      if (state == 204)
      {
        this.currentLevel.render(spriteBatch);

        // A full-screen fill is drawn between the frozen level and the pause menu.
        Bitmap2.fillRect(spriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 127);
        if (modeId != 705) {
          Bitmap2.draw(spriteBatch, GameAssets.backButtonImage, GameAssets.backButtonPos.x, GameAssets.backButtonPos.y);
        }

        SpineActor.draw(spriteBatch, this.pauseAnimation.skeleton);
        // Story levels (gameMode 902) show their number; any other mode shows survival.
        if (gameMode == 902) {
          GameMain.fonts.draw("Level : " + levelId, spriteBatch, GameManager.screenWidth * 70 / 100, GameManager.screenHeight * 25 / 100);
        }
        else
        {
          GameMain.fonts.draw("Level : survival", spriteBatch, GameManager.screenWidth * 70 / 100, GameManager.screenHeight * 25 / 100);
        }
      }
      else if (state == 207)
      {
        // Game-over panel: message text and image, then the restart and quit buttons at their
        // layout points.
        Bitmap2.draw(spriteBatch, GameAssets.resultFrame, this.centerPos.x - GameAssets.resultFrame.getWidth() / 2, this.centerPos.y - GameAssets.resultFrame.getHeight() / 2);

        Bitmap2.draw(spriteBatch, GameAssets.textBubble, this.lowerCenterPos.x - GameAssets.textBubble.getWidth() / 2, this.lowerCenterPos.y - GameAssets.textBubble.getHeight() / 2);

        GameMain.gameOverFont.draw("Nothing tastes like", spriteBatch, GameManager.screenWidth * 48 / 100 - GameMain.gameOverFont.getTextWidth("Nothing tastes like") / 2, GameManager.screenHeight * 45 / 100, 0, 0, 0, 255);

        GameMain.gameOverFont.draw("roasted adventurer.", spriteBatch, GameManager.screenWidth * 48 / 100 - GameMain.gameOverFont.getTextWidth("roasted adventurer.") / 2, GameMain.gameOverFont.glyphHeight * 3 / 2 + GameManager.screenHeight * 45 / 100, 0, 0, 0, 255);

        GameMain.gameOverFont.draw("Sincerely", spriteBatch, GameManager.screenWidth * 58 / 100 - GameMain.gameOverFont.getTextWidth("Your best pal") / 2, GameManager.screenHeight * 60 / 100, 0, 0, 0, 255);

        GameMain.gameOverFont.draw("Your best pals", spriteBatch, GameManager.screenWidth * 58 / 100 - GameMain.gameOverFont.getTextWidth("Your best pal") / 2, GameMain.gameOverFont.glyphHeight * 3 / 2 + GameManager.screenHeight * 60 / 100, 0, 0, 0, 255);

        Bitmap2.draw(spriteBatch, GameAssets.tasteImage, GameManager.screenWidth * 60 / 100 - GameAssets.tasteImage.getWidth() / 2, GameManager.screenHeight * 70 / 100);

        Bitmap2.draw(spriteBatch, GameAssets.restartButton, this.restartPos.x - GameAssets.restartButton.getWidth() / 2, this.restartPos.y - GameAssets.restartButton.getHeight() / 2);

        Bitmap2.draw(spriteBatch, GameAssets.quitButton, this.quitPos.x - GameAssets.quitButton.getWidth() / 2, this.quitPos.y - GameAssets.quitButton.getHeight() / 2);
      }
      else if (state == 205)
      {
        Bitmap2.draw(spriteBatch, GameAssets.resultFrame, this.centerPos.x - GameAssets.resultFrame.getWidth() / 2, this.centerPos.y - GameAssets.resultFrame.getHeight() / 2);

        Bitmap2.draw(spriteBatch, GameAssets.resultCaption, this.lowerCenterPos.x - GameAssets.textBubble.getWidth() / 2, this.lowerCenterPos.y - GameAssets.textBubble.getHeight() / 2);

        // The three star slots sit at starsPos.x minus 1.5 star widths, at starsPos.x, and at plus
        // 1.5 widths. rewardStars fills that many from the left; any other value, such as the -1
        // from restartLevel, shows all three empty.
        if (this.rewardStars == 1) {
          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x - GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x + GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

        }
        else if (this.rewardStars == 2) {
          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x - GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x + GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);
        }
        else if (this.rewardStars == 3)
        {
          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x - GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starFilled, this.starsPos.x + GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);
        }
        else
        {
          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x - GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);

          Bitmap2.draw(spriteBatch, GameAssets.starEmpty, this.starsPos.x + GameAssets.starFilled.getWidth() * 150 / 100 - GameAssets.starFilled.getWidth() / 2, this.starsPos.y - GameAssets.starFilled.getHeight() / 2);
        }

        GameMain.fonts.draw(this.coinsText, spriteBatch, this.coinsTextPos.x - GameMain.fonts.getTextWidth(this.coinsText) / 2, this.coinsTextPos.y - GameMain.fonts.glyphHeight / 2);

        Bitmap2.draw(spriteBatch, GameAssets.nextLevelButton, this.nextLevelPos.x - GameAssets.nextLevelButton.getWidth() / 2, this.nextLevelPos.y - GameAssets.nextLevelButton.getHeight() / 2);

        Bitmap2.draw(spriteBatch, GameAssets.restartButton, this.replayPos.x - GameAssets.restartButton.getWidth() / 2, this.replayPos.y - GameAssets.restartButton.getHeight() / 2);

        Bitmap2.draw(spriteBatch, GameAssets.quitButton, this.exitPos.x - GameAssets.quitButton.getWidth() / 2, this.exitPos.y - GameAssets.quitButton.getHeight() / 2);
      }
      else if (state == 208)
      {
        // The score and name-entry states share one panel; the dialog for state 209 is shown from
        // update.
        drawResultButtons(spriteBatch);
      }
      else if (state == 209)
      {
        drawResultButtons(spriteBatch);
      }
      else if (state == 210)
      {
        this.currentLevel.render(spriteBatch);
      }
      else if (state == 211)
      {
        // After 31 caught ticks the caught animation replaces the level; before that the level is
        // still drawn.
        if (this.caughtTicks > 31) {
          if (this.caughtAnimation != null)
            SpineActor.draw(spriteBatch, this.caughtAnimation.skeleton);
        } else {
          this.currentLevel.render(spriteBatch);
        }
      }
      else if (state == 212)
      {
        this.currentLevel.render(spriteBatch);

        Bitmap2.fillRect(spriteBatch, GameManager.screenWidth / 2 - GameMain.fonts.getTextWidth("DRAG THE BUTTONS TO REPOSITION THEM") / 2 - 10, GameManager.screenHeight * 20 / 100 - 10, GameMain.fonts.getTextWidth("DRAG THE BUTTONS TO REPOSITION THEM") + 20, GameMain.fonts.glyphHeight * 2 + 10, 0, 255);

        GameMain.fonts.draw("DRAG THE BUTTONS TO REPOSITION THEM", spriteBatch, GameManager.screenWidth / 2 - GameMain.fonts.getTextWidth("DRAG THE BUTTONS TO REPOSITION THEM") / 2, GameManager.screenHeight * 20 / 100);

        Bitmap2.draw(spriteBatch, GameAssets.adrenalineButton, this.adrenalineButtonPos.x, this.adrenalineButtonPos.y);
        Bitmap2.draw(spriteBatch, GameAssets.jumpButton, this.jumpButtonPos.x, this.jumpButtonPos.y);

        // The slide button is drawn from the jump image, turned 180 degrees about its centre.
        Bitmap2.drawScaled(spriteBatch, GameAssets.jumpButton, this.slideButtonPos.x, this.slideButtonPos.y, GameAssets.jumpButton.getWidth() / 2, GameAssets.jumpButton.getHeight() / 2, 180.0F, 1.0F, 1.0F);

        Bitmap2.draw(spriteBatch, GameAssets.saveButtonImage, GameAssets.saveButtonPos.x, GameAssets.saveButtonPos.y);
        Bitmap2.draw(spriteBatch, GameAssets.resetButtonImage, GameAssets.resetButtonPos.x, GameAssets.resetButtonPos.y);
      }
      else if (state == 213) {
        // Revive offer: the total shown is the diamonds collected this run plus GameMain.diamonds,
        // next to the current revive price.
        this.currentLevel.render(spriteBatch);

        Bitmap2.fillRect(spriteBatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 127);

        SpineActor.draw(spriteBatch, this.saveMeAnimation.skeleton);

        String total = "" + (this.diamondsCollected + GameMain.diamonds);
        String needed = "" + this.revivePrice;

        this.saveMeFont.draw(total, spriteBatch, GameManager.screenWidth * 51 / 100 - this.saveMeFont.getTextWidth(total) / 2, GameManager.screenHeight * 38 / 100 - this.saveMeFont.glyphHeight / 2);

        this.saveMeFont.draw(needed, spriteBatch, GameManager.screenWidth * 52 / 100 - this.saveMeFont.getTextWidth(needed) / 2, GameManager.screenHeight * 60 / 100 - this.saveMeFont.glyphHeight / 2);
      }
    }
    else
    {
      // The play states 202, 203 and 206 draw the level and the pause button, plus the river lane
      // tip in mode 705 until it is dismissed.
      this.currentLevel.render(spriteBatch);

      Bitmap2.draw(spriteBatch, GameAssets.pauseButton, this.pauseButtonPos.x, this.pauseButtonPos.y);

      if ((modeId == 705) && (!GameMain.adLoaded) && (this.riverLaneTip != null))
        Bitmap2.draw(spriteBatch, this.riverLaneTip, 0, 0);
    }
  }

  /**
   * Back pauses active play and resumes from the pause menu. Setting previousState to 204 before
   * resumeGame makes it return to 203.
   */
  @Override
  public final void onBackKey() {
    if (state == 203) {
      previousState = state;
      pauseGame();
    }
    else if (state == 204) {
      previousState = state;
      resumeGame();
    }
  }

  @Override
  public final void handleSwipe(int direction)
  {
    // Swipes go to the level only during active play.
    if ((this.currentLevel == null) || (state != 203))
      return;
    this.currentLevel.handleSwipe(direction);
  }

  /**
   * A release inside the adrenaline image ends the boost; this area is the plain image size,
   * smaller than the doubled press area. Any other release goes to the level and, if it belongs to
   * the adrenaline pointer, clears the pressed flag without ending the boost.
   */
  @Override
  public final void pointerReleased(int pointerId, int x, int y)
  {
    if (state == 203) {
      if ((modeId != 705) && (x > this.adrenalineButtonPos.x) && (x < this.adrenalineButtonPos.x + GameAssets.adrenalineButton.getWidth()) && (y > this.adrenalineButtonPos.y) && (y < this.adrenalineButtonPos.y + GameAssets.adrenalineButton.getHeight()))
      {
        this.adrenalinePressed = false;
        endAdrenaline(); } else {
        if (this.currentLevel != null)
          this.currentLevel.pointerReleased(pointerId);
        if (pointerId == this.adrenalinePointerId)
          this.adrenalinePressed = false;
      }
    }
    else if (state == 212) {
      // Only the pointer that claimed a button can release it, and its id goes back to -99.
      if (this.adrenalineTouched) {
        if (pointerId == this.adrenalineTouchId) {
          this.adrenalineTouchId = -99;
          this.adrenalineTouched = false;
        }
      }
      if (this.jumpTouched) {
        if (pointerId == this.jumpTouchId) {
          this.jumpTouchId = -99;
          this.jumpTouched = false;
        }
      }
      if (this.slideTouched) {
        if (pointerId == this.slideTouchId) {
          this.slideTouchId = -99;
          this.slideTouched = false;
        }
      }
    }
  }

  /**
   * Lifecycle pause. The result, menu and reposition states only pause the music, loading is left
   * alone, and any other state, including play, goes through pauseGame and has its music stopped.
   */
  @Override
  public final void pause()
  {
    Log.info("in pause .........");

    if (state == 205)
    {
      stopBackgroundMusic();
    }
    else if (state == 207) {
      stopBackgroundMusic();
    }
    else if (state == 208) {
      stopBackgroundMusic();
    }
    else if (state == 204) {
      stopBackgroundMusic();
    }
    else if (state != 201)
    {
      if (state == 212)
        stopBackgroundMusic();
      else if (state != 204) {
        previousState = state;
        pauseGame();
        stopBackgroundMusic();
      }
    }
  }

  /**
   * Ends a boost when its pointer leaves the button, passes other drags to the level, and moves
   * claimed buttons in state 212. Nothing happens before the level exists or while the river tip
   * blocks input.
   */
  @Override
  public final void pointerDragged(int pointerId, int x, int y)
  {
    if ((this.currentLevel == null) || ((!GameMain.adLoaded) && (modeId == 705) && (this.tutorialTicks < 120.0F))) {
      return;
    }

    if ((this.adrenalinePointerId == pointerId) && (this.adrenalinePointerId != -1))
    {
      // The drag area is twice the button width but only one height tall, so a sideways slide
      // keeps the boost longer than a slide up or down.
      if ((x < this.adrenalineButtonPos.x) || (x > this.adrenalineButtonPos.x + GameAssets.adrenalineButton.getWidth() * 2) || (y < this.adrenalineButtonPos.y) || (y > this.adrenalineButtonPos.y + GameAssets.adrenalineButton.getHeight()))
      {
        this.adrenalinePressed = false;
        this.adrenalinePointerId = -1;
        endAdrenaline();
      }
    }
    else {
      // Drags from any other pointer reach the level whatever the state.
      this.currentLevel.pointerDragged();
    }if ((state == 212) && (modeId != 705))
    {
      // Dragged buttons are kept fully on screen.
      if (this.adrenalineTouched) {
        if (pointerId == this.adrenalineTouchId) {
          // The finger sets the button centre, clamped half a button from each edge. With a 100
          // pixel button on an 800 pixel screen, x stays within 50 to 750 and the stored left edge
          // within 0 to 700.
          if (x < GameAssets.adrenalineButton.getWidth() / 2)
            x = GameAssets.adrenalineButton.getWidth() / 2;
          else if (x > GameManager.screenWidth - GameAssets.adrenalineButton.getWidth() / 2) {
            x = GameManager.screenWidth - GameAssets.adrenalineButton.getWidth() / 2;
          }
          if (y < GameAssets.adrenalineButton.getHeight() / 2)
            y = GameAssets.adrenalineButton.getHeight() / 2;
          else if (y > GameManager.screenHeight - GameAssets.adrenalineButton.getHeight() / 2) {
            y = GameManager.screenHeight - GameAssets.adrenalineButton.getHeight() / 2;
          }

          this.adrenalineButtonPos.x = (x - GameAssets.adrenalineButton.getWidth() / 2);
          this.adrenalineButtonPos.y = (y - GameAssets.adrenalineButton.getHeight() / 2);
        }
      }

      if (this.jumpTouched) {
        if (pointerId == this.jumpTouchId) {
          if (x < GameAssets.jumpButton.getWidth() / 2)
            x = GameAssets.jumpButton.getWidth() / 2;
          else if (x > GameManager.screenWidth - GameAssets.jumpButton.getWidth() / 2) {
            x = GameManager.screenWidth - GameAssets.jumpButton.getWidth() / 2;
          }
          if (y < GameAssets.jumpButton.getHeight() / 2)
            y = GameAssets.jumpButton.getHeight() / 2;
          else if (y > GameManager.screenHeight - GameAssets.jumpButton.getHeight() / 2) {
            y = GameManager.screenHeight - GameAssets.jumpButton.getHeight() / 2;
          }

          this.jumpButtonPos.x = (x - GameAssets.jumpButton.getWidth() / 2);
          this.jumpButtonPos.y = (y - GameAssets.jumpButton.getHeight() / 2);
        }
      }

      if (this.slideTouched)
        if (pointerId == this.slideTouchId) {
          // The slide button is clamped with the jump image's size, since it is drawn from that
          // image.
          if (x < GameAssets.jumpButton.getWidth() / 2)
            x = GameAssets.jumpButton.getWidth() / 2;
          else if (x > GameManager.screenWidth - GameAssets.jumpButton.getWidth() / 2) {
            x = GameManager.screenWidth - GameAssets.jumpButton.getWidth() / 2;
          }
          if (y < GameAssets.jumpButton.getHeight() / 2)
            y = GameAssets.jumpButton.getHeight() / 2;
          else if (y > GameManager.screenHeight - GameAssets.jumpButton.getHeight() / 2) {
            y = GameManager.screenHeight - GameAssets.jumpButton.getHeight() / 2;
          }

          this.slideButtonPos.x = (x - GameAssets.jumpButton.getWidth() / 2);
          this.slideButtonPos.y = (y - GameAssets.jumpButton.getHeight() / 2);
        }
    }
  }

  /**
   * Draws every particle in list order. It needs a particle system, so it must not run in mode
   * 704.
   */
  public final void renderParticles(PolygonSpriteBatch spriteBatch)
  {
    ParticleSystem ps = this.particleSystem;
    for (int i = 0; i < ps.particles.items.size(); i++)
    {
      Particle p = (Particle)ps.particles.get(i);
      p.render(spriteBatch);
    }
  }

  /**
   * Lifecycle resume: outside loading, when the game is ready and the level has music, the music
   * restarts, and if the pause menu is up four sounds are stopped again.
   */
  @Override
  public final void resume()
  {
    Log.info("in resume .....");
    if ((state != 201) && 
      (GameMain.ready) &&
      (this.currentLevel.music != null)) {
      this.currentLevel.music.play();

      if (state == 204)
      {
        Log.info("stopping sounds from.......");
        SoundManager.stop(PlayerAnimations.chasingBirdSoundKey);
        SoundManager.stop(PlayerAnimations.eventKey528);
        SoundManager.stop(PlayerAnimations.eventKey507);
        SoundManager.stop(PlayerAnimations.eventKey531);
      }
    }
  }

  /**
   * Draws the HUD over play: background strip, player shadow, characters, diamond and coin counts,
   * and score or distance. In every state but pause it also draws the adrenaline bar and buttons.
   * States 205 to 208 draw nothing.
   */
  public final void renderHud(PolygonSpriteBatch spriteBatch)
  {
    if ((state == 205) || (state == 206) || (state == 207) || (state == 208))
    {
      return;
    }

    float barWidth = GameManager.screenWidth * 40 / 100;
    // Stretches the HUD background to 40% of screen width: on an 800 pixel screen with a 200 pixel
    // image, scalex is 1.6.
    float scalex = barWidth / GameAssets.hudBackground.getWidth();
    Bitmap2.drawScaled(spriteBatch, GameAssets.hudBackground, instance.hudOrigin.x, instance.hudOrigin.y, 0.0F, 0.0F, 0.0F, scalex, 1.0F);

    player.drawShadow(spriteBatch);

    EntityManager.renderCharacters(spriteBatch);

    Bitmap2.draw(spriteBatch, GameAssets.coinHudIcon, this.hudTopPos.x, this.hudTopPos.y);

    // The count beside this icon is the diamonds from this run plus GameMain.diamonds.
    GameMain.fonts.draw(" x" + (instance.diamondsCollected + GameMain.diamonds), spriteBatch, this.hudTopPos.x + GameAssets.coinHudIcon.getWidth() * 120 / 100, this.hudTopPos.y + GameAssets.coinHudIcon.getHeight() / 2 - GameMain.fonts.glyphHeight / 2);

    renderCoinCounter(spriteBatch);
    if (gameMode == 901) {
      String score = "Score: " + (int)this.currentScore;

      // The text is right-aligned by estimating its width as the width of 0 times the string
      // length.
      GameMain.fonts.draw(score, spriteBatch, GameManager.screenWidth - GameMain.fonts.getTextWidth("0") * score.length(), this.scoreTextPos.y + 5.0F);
    }
    else {
      // Distance left in metres is half the remaining columns. With 500 columns, an 800 pixel
      // screen, 40 pixel tiles and scrollX 4000, the calculation is (500 - 20 - 11)/2 - 4000/40/2
      // = 234.5 - 50 = 184.5, shown as 184m.
      String distance = (int)((TileMap.columns - GameManager.screenWidth / TileMap.tileSize - 11.0F) / 2.0F - world.scrollX / TileMap.tileSize / 2.0F) + "m";

      GameMain.fonts.draw(distance, spriteBatch, GameManager.screenWidth - GameMain.fonts.getTextWidth("0") * distance.length(), this.scoreTextPos.y + 5.0F);
    }

    if (state != 204) {
      float height;
      if (this.adrenalinePressed)
        Bitmap2.draw(spriteBatch, GameAssets.adrenalinePressedButton, (int)instance.adrenalineButtonPos.x, (int)instance.adrenalineButtonPos.y);
      else
        Bitmap2.draw(spriteBatch, GameAssets.adrenalineButton, (int)instance.adrenalineButtonPos.x, (int)instance.adrenalineButtonPos.y);
      // The fill scale makes the drawn width equal adrenalineValue: a value of 96.3 over a 200
      // pixel fill image gives 0.4815.
      float fillScaleX = instance.adrenalineValue / GameAssets.adrenalineFill.getWidth();

      // The fill is half as tall as the frame.
      height = GameAssets.adrenalineFrame.getHeight() * 50 / 100;

      float scaley = height / GameAssets.adrenalineFill.getHeight();

      // The fill starts 2.3% of the frame width in from the frame's left edge and is drawn before
      // the frame, so the frame lies over it.
      Bitmap2.drawScaled(spriteBatch, GameAssets.adrenalineFill, (int)(this.adrenalineBarPos.x + GameAssets.adrenalineFrame.getWidth() * 2.3F / 100.0F), (int)(this.adrenalineBarPos.y - GameAssets.adrenalineFill.getHeight() / 2), 0.0F, 0.0F, 0.0F, fillScaleX, scaley);

      Bitmap2.draw(spriteBatch, GameAssets.adrenalineFrame, (int)this.adrenalineBarPos.x, (int)this.adrenalineBarPos.y - GameAssets.adrenalineFrame.getHeight() / 2);

      if (this.jumpPressed)
        Bitmap2.draw(spriteBatch, GameAssets.jumpButtonPressed, this.jumpButtonPos.x, this.jumpButtonPos.y);
      else
        Bitmap2.draw(spriteBatch, GameAssets.jumpButton, this.jumpButtonPos.x, this.jumpButtonPos.y);
      if (this.slidePressed)
        Bitmap2.draw(spriteBatch, GameAssets.slideButtonPressed, this.slideButtonPos.x, this.slideButtonPos.y);
      else
        Bitmap2.draw(spriteBatch, GameAssets.slideButton, this.slideButtonPos.x, this.slideButtonPos.y);
    }
  }

  /**
   * Tears the run down: statics cleared, music and sounds released, level disposed, layout nulled
   * and counters zeroed. currentLevel must be non-null on entry.
   */
  @Override
  public final void unload()
  {
    // The chaser statics are reset first, before the entities that use them are released.
    RouteChaser.resetStatics();
    this.adrenalinePressed = false;
    this.jumpPressed = false;
    this.slidePressed = false;
    this.resultPending = false;
    if (this.currentLevel.music != null) {
      this.currentLevel.music.pause();
      this.currentLevel.music.unload();
    }
    SoundManager.dispose();
    this.currentLevel.dispose();

    if (this.saveMeAnimation != null) {
      this.saveMeAnimation.atlas.dispose();
      this.saveMeAnimation = null;
      this.saveMeFont = null;
    }
    if (this.riverLaneTip != null) {
      this.riverLaneTip.dispose();
      this.riverLaneTip = null;
    }
    // With state -1 no branch matches, so update, paint and input do nothing until initGame sets
    // 201.
    state = -1;
    modeId = -1;
    world = null;
    player = null;
    objects = null;
    this.currentLevel = null;
    try
    {
      // Release errors are only logged, so the rest of the teardown still runs.
      EntityManager.releaseAll();
      EntityManager.dispose();
      this.gameObjectManager = null;
    } catch (Exception ex) {
      Log.info("gameObjectmanager deallocate error" + ex);
    }
    // instance is cleared here; the next-level path calls initGame right after, which sets it
    // again.
    instance = null;
    this.objectPool = null;
    this.adrenalineButtonPos = null;
    this.jumpButtonPos = null;
    this.unusedSprite = null;
    this.particleSystem = null;
    this.soundStack = null;
    if (this.pauseAnimation != null) {
      this.pauseAnimation.atlas.dispose();
      this.pauseAnimation = null;
    }
    this.pauseButtonPos = null;
    this.resumeArea = null;
    this.restartArea = null;
    this.quitArea = null;
    this.spawnPoint = null;
    this.centerPos = null;
    this.lowerCenterPos = null;
    this.leftBelowPos = null;
    this.centerBelowPos = null;
    this.rightBelowPos = null;
    this.unusedPosA = null;
    this.unusedPosB = null;
    this.unusedPosC = null;
    this.starsPos = null;
    this.restartPos = null;
    this.quitPos = null;
    this.nextLevelPos = null;
    this.replayPos = null;
    this.exitPos = null;
    this.rankPos = null;
    this.fbPostPos = null;
    this.nameButtonPos = null;
    this.topNamePos = null;
    this.nameFieldPos = null;
    this.textPos = null;
    this.scoreValuePos = null;

    this.coinsText = null;
    this.unusedText = null;
    this.diamondsText = null;

    MovingPlatform.resetCounters();

    GameAssets.clear();

    this.coinsCollected = 0;
    this.diamondsCollected = 0;
    // The river (705) counts its coins from 0 and has no diamonds; the map modes recount both.
    this.mapCoinsCounter = 0;
    this.mapDiamondCounter = 0;
    this.survivalScoreRate = 0.0F;

    // The next screen switch offers the rate dialog.
    GameMain.ratePromptPending = true;
  }

  /**
   * Draws the coin icon and this run's coin count at coinCounterPos, with the text centred
   * vertically on the icon.
   */
  public final void renderCoinCounter(PolygonSpriteBatch spriteBatch)
  {
    Bitmap2.draw(spriteBatch, GameAssets.coinCounterIcon, this.coinCounterPos.x, this.coinCounterPos.y);

    GameMain.fonts.draw(" x" + instance.coinsCollected, spriteBatch, this.coinCounterPos.x + GameAssets.coinCounterIcon.getWidth() * 120 / 100, this.coinCounterPos.y + GameAssets.coinCounterIcon.getHeight() / 2 - GameMain.fonts.glyphHeight / 2);
  }

  /**
   * Enters the revive offer: stops all sounds, switches to 213 and starts the counting animation.
   * saveMeAnimation exists only after a survival load.
   */
  public final void triggerSaveMe()
  {
    SoundManager.stopAll();

    Log.info("set screen save me");
    state = 213;

    // Shows the revive offer. handleReviveTap accepts it during state 213, and update moves to the
    // caught screen when the animation ends.
    this.saveMeAnimation.setAnimation("counting_final", false);
  }

  /**
   * Banks this run's diamonds through GameMain.addDiamonds and zeroes the run count, then reports
   * whether a survival revive is affordable, comparing GameMain.diamonds with revivePrice. The
   * banking happens even when it returns false, and outside survival the answer is always false.
   */
  public final boolean canRevive()
  {
    GameMain.addDiamonds(this.diamondsCollected);
    this.diamondsCollected = 0;
    return (gameMode == 901) && (GameMain.diamonds >= this.revivePrice);
  }

  /**
   * Game-over state 207. The caught animation's atlas is disposed and the reference dropped, so
   * the null checks in paint and showCaughtScreen skip it.
   */
  public final void showGameOverScreen() {
    stopAllSounds();
    state = 207;

    if (this.caughtAnimation != null) {
      this.caughtAnimation.atlas.dispose();
      this.caughtAnimation = null;
    }
  }

  /**
   * Enters state 206. Sounds and music stop and eventKey532 plays only if the level has music; a
   * player outside the river mode who is not running recovers, and the run's diamonds are banked.
   */
  public final void showLevelComplete()
  {
    if (this.currentLevel.music != null) {
      stopAllSounds();
      stopBackgroundMusic();
      SoundManager.play(PlayerAnimations.eventKey532);
    }

    if ((modeId != 705) && (!player.isRunning())) {
      player.recover();
    }
    GameMain.addDiamonds(this.diamondsCollected);
    state = 206;
  }

  /**
   * Shows the level result (205) with its stars saved, then handles unlocks and story jumps.
   */
  public final void showLevelResult()
  {
    stopAllSounds();
    playBackgroundMusic();
    updateStarRating();
    state = 205;

    // Level 60 goes to story 107 and unlocks nothing more.
    if (levelId == 60) {
      StoryScene.storyId = 107;
      GameMain.transition(607);
    }
    else {
      // Finishing the highest unlocked level unlocks two more, and finishing the one before it
      // unlocks one, capped at 60. With 10 unlocked, level 10 raises it to 12 and level 9 to 11;
      // replaying an older level changes nothing.
      if (levelId == GameMain.unlockedLevels)
        GameMain.unlockedLevels += 2;
      else if (levelId == GameMain.unlockedLevels - 1) {
        GameMain.unlockedLevels += 1;
      }
      if (GameMain.unlockedLevels > 60) {
        GameMain.unlockedLevels = 60;
      }

      GameMain.saveUnlockedLevels();
      Log.info("Game.unLockedLevels---------------- : " + GameMain.unlockedLevels);
      // Level 58 jumps straight to level 59 with story 108, the same story the next-level button
      // gives when entering 59.
      if (levelId == 58) {
        levelId += 1;

        StoryScene.storyId = 108;
        GameMain.transition(607);

        modeId = ((Integer)GameMain.achievementQueue.get(levelId - 1)).intValue();
      }
    }
  }

  /**
   * Survival score screen (208): banks the run's diamonds and saves a new top score, truncated to
   * an int.
   */
  public final void showScoreScreen()
  {
    state = 208;
    stopAllSounds();
    GameMain.addDiamonds(this.diamondsCollected);

    if (this.currentScore > GameMain.topScore) {
      GameMain.topScore = (int)this.currentScore;
      PreferenceStore.putString("topScore", GameMain.topScore + "");
    }

    Log.info(" Game.topScore " + GameMain.topScore);
  }

  /**
   * Starts the caught sequence (211): silences everything and plays eventKey535, whose end update
   * waits for. It also rebuilds the caught animation, disposing any earlier atlas, and restarts
   * caughtTicks at 0.
   */
  public final void showCaughtScreen()
  {
    Log.info("setting caught screen");
    state = 211;
    stopAllSounds();
    stopBackgroundMusic();
    SoundManager.play(PlayerAnimations.eventKey535);
    if (this.caughtAnimation != null) this.caughtAnimation.atlas.dispose();
    this.caughtAnimation = new SpineActor("playerCaught", 0.5F);
    this.caughtAnimation.skeleton.setX((GameManager.screenWidth / 2));
    this.caughtAnimation.skeleton.setY(GameManager.screenHeight);
    this.caughtAnimation.setAnimation("final2", true);
    this.caughtTicks = 0;
  }

  /**
   * Restarts the current level in place without reloading assets. Input and sounds are cleared,
   * entities released, the world or Duck reset, hazards respawned, the level restarted and run
   * counters zeroed, ending in state 202.
   */
  public final void restartLevel()
  {
    this.adrenalinePressed = false;
    this.jumpPressed = false;
    this.slidePressed = false;
    stopAllSounds();
    state = 202;
    this.resultPending = false;
    EntityManager.releaseAll();

    // The river resets only its Duck. The map modes clear every spawned flag so map items come
    // back, reset scroll and size, scroll to the spawn point again and reset the player.
    if (this.currentLevel.kind == 705) {
      ((Duck)player).reset();
    }
    else {
      for (int i = 0; i < TileMap.rows; i++)
        for (int j = 0; j < TileMap.columns; j++) {
          TileMap.spawned[i][j] = false;
        }
      world.scrollX = 0.0F;
      world.scrollY = 0.0F;

      world.widthPixels = (TileMap.columns * TileMap.tileSize);
      world.heightPixels = (TileMap.rows * TileMap.tileSize);

      centerWorldOnPlayer();
      player.reset();
    }

    this.survivalScoreRate = 0.0F;

    // Hazards are spawned again only if spawnHazards has run before; the chaser statics are set to
    // unpaused, frameCounter -1 and spawnCount 0 first.
    if (this.gameObjectManager.active)
    {
      RouteChaser.paused = false;

      RouteChaser.frameCounter = -1;

      RouteChaser.spawnCount = 0;
      spawnHazards();
    }
    this.currentLevel.restart();
    this.diamondsCollected = 0;
    this.coinsCollected = 0;
    this.coinsBanked = 0;
    // -1 marks no result yet; toStarChar and the star painter both treat it as zero.
    this.rewardStars = -1;
    MovingPlatform.resetCounters();
    if (modeId != 705) {
      resetAdrenaline();
    }
    this.currentScore = 0.0F;
    // The revive price goes back to 10 for the new run.
    this.revivePrice = 10;

    this.survivalSpawnPoint = 0;
    this.survivalBackgroundPending = false;

    instance.adrenalineActive = false;
    RouteChaser.resetStatics();
  }

  /**
   * Stops each of seven event sounds that is playing and records its key, so resumeSounds restarts
   * exactly those. soundStack is cleared first, so a call made while nothing is playing leaves it
   * empty.
   */
  public final void stopAllSounds()
  {
    Log.info("stopping sounds ......................");
    this.soundStack.items.removeAllElements();

    Log.info("" + SoundManager.isPlaying(PlayerAnimations.eventKey504));
    Log.info("" + SoundManager.isPlaying(PlayerAnimations.eventKey509));
    Log.info("" + SoundManager.isPlaying(PlayerAnimations.chasingBirdSoundKey));
    Log.info("" + SoundManager.isPlaying(PlayerAnimations.eventKey526));
    Log.info("" + SoundManager.isPlaying(PlayerAnimations.eventKey531));

    if (SoundManager.isPlaying(PlayerAnimations.eventKey504)) {
      Log.info("stopping footstep fast sound ......");
      SoundManager.stop(PlayerAnimations.eventKey504);
      this.soundStack.add(PlayerAnimations.eventKey504);
    }

    if (SoundManager.isPlaying(PlayerAnimations.eventKey509)) {
      Log.info("stopping footstep slow sound ......");
      SoundManager.stop(PlayerAnimations.eventKey509);
      this.soundStack.add(PlayerAnimations.eventKey509);
    }

    if (SoundManager.isPlaying(PlayerAnimations.chasingBirdSoundKey)) {
      Log.info("stopping chasing bird sound ......");
      SoundManager.stop(PlayerAnimations.chasingBirdSoundKey);
      this.soundStack.add(PlayerAnimations.chasingBirdSoundKey);
    }

    if (SoundManager.isPlaying(PlayerAnimations.eventKey526)) {
      Log.info("stopping tribe chasing sound ......");
      SoundManager.stop(PlayerAnimations.eventKey526);
      this.soundStack.add(PlayerAnimations.eventKey526);
    }

    if (SoundManager.isPlaying(PlayerAnimations.eventKey528)) {
      Log.info("stopping tribe shoked sound ......");
      SoundManager.stop(PlayerAnimations.eventKey528);
      this.soundStack.add(PlayerAnimations.eventKey528);
    }

    if (SoundManager.isPlaying(PlayerAnimations.eventKey507)) {
      Log.info("stopping slide sound ......");
      SoundManager.stop(PlayerAnimations.eventKey507);
      this.soundStack.add(PlayerAnimations.eventKey507);
    }

    if (SoundManager.isPlaying(PlayerAnimations.eventKey531)) {
      Log.info("stopping coin sound ......");
      SoundManager.stop(PlayerAnimations.eventKey531);
      this.soundStack.add(PlayerAnimations.eventKey531);
    }

    Log.info("stopping a end ......................");
  }

  /**
   * Plays every recorded key again in the order stopAllSounds stopped them; the list is not
   * cleared here.
   */
  public final void resumeSounds()
  {
    Log.info("resuming sounds....................");
    for (int i = 0; i < this.soundStack.items.size(); i++)
      SoundManager.play(this.soundStack.get(i));
  }

  /**
   * Per-tick adrenaline step. In the in-air, on-fire, bird-attack, trapped, climbed, rope-flip and
   * hanging-climbed poses nothing changes. Otherwise an active boost drains the value and ends at
   * zero, and the value refills by 3% of max per tick while it is below adrenalineMeter.
   */
  public final void updateAdrenaline()
  {
    if ((player.isInAirState()) || (player.animation.frameIndex == PlayerAnimations.onFireAnim) || (player.animation.frameIndex == PlayerAnimations.birdAttack2Anim) || (player.animation.frameIndex == PlayerAnimations.trappedAnim) || (player.isTrapped()) || (player.animation.frameIndex == PlayerAnimations.climbedAnim) || (player.animation.frameIndex == PlayerAnimations.ropeFlipAnim) || (player.animation.frameIndex == PlayerAnimations.hangingClimbedAnim) || (player.animation.frameIndex == PlayerAnimations.inAirAnim))
    {
      return;
    }if ((this.adrenalineActive) && (this.adrenalineValue > 0.0F)) {
      if ((player.animation.frameIndex == PlayerAnimations.climbedAnim) || (player.animation.frameIndex == PlayerAnimations.climbedAnim))
        this.adrenalineValue -= 0.17F * this.adrenalineMax / 150.0F;
      else {
        // With max at 192.6, each tick drains 0.4815, so a full meter lasts 400 ticks.
        this.adrenalineValue -= 0.25F * this.adrenalineMax / 100.0F;
      }
      // The ceiling follows the value down, so the refill below runs only after something raises
      // adrenalineMeter again.
      this.adrenalineMeter = this.adrenalineValue;
      if (this.adrenalineValue <= 0.0F) {
        endAdrenaline();
      }
    }
    if (this.adrenalineValue < this.adrenalineMeter)
      this.adrenalineValue += 3.0F * this.adrenalineMax / 100.0F;
  }

  /**
   * Applies a pending survival section change. The chasers are pulled back to 1, 2, 3 and so on
   * tiles left of the screen, and for section 2 the background frames and two tile images switch
   * to the night set.
   */
  public final void updateSurvivalBackground()
  {
    if (this.survivalBackgroundPending)
    {
      Log.info("survivalModeSpawnPoint : " + this.survivalSpawnPoint);
      Log.info("survivalModeSwitchBackgroundCounter : " + this.switchBackgroundCounter);

      for (int i = 0; i < EntityManager.backObjects.items.size(); i++)
      {
        RouteChaser chaser = (RouteChaser)EntityManager.backObjects.get(i);

        chaser.primaryLayer.x = (-TileMap.tileSize * (i + 1));
        chaser.routePos.x = (chaser.primaryLayer.x + world.scrollX);
        chaser.routeIndex = RouteChaser.findRouteIndex(chaser.routePos.x);
      }

      if (this.survivalSpawnPoint == 1)
      {
        this.switchBackgroundCounter = 0;
      }
      else if (this.survivalSpawnPoint == 2)
      {
        this.switchBackgroundCounter = 1;

        Bitmap2 img1 = new Bitmap2("/images/backgrounds/night/nightBg1.png");
        Bitmap2 img2 = new Bitmap2("/images/backgrounds/night/nightBg2.png");
        Bitmap2 img3 = new Bitmap2("/images/backgrounds/night/nightBg3.png");

        // The old frames are disposed before they are replaced with three night TiledSprites.
        for (int i = 0; i < this.currentLevel.frames.length; i++) this.currentLevel.frames[i].dispose();
        this.currentLevel.frames = new TiledSprite[3];
        this.currentLevel.frames[0] = new TiledSprite(img1, 0);
        this.currentLevel.frames[1] = new TiledSprite(img2, 0);
        this.currentLevel.frames[2] = new TiledSprite(img3, 0);

        world.tile19Image = GameAssets.nightSprites[12];
        world.tile24Image = GameAssets.nightSprites[17];
      }
      // Cleared so that each request runs the switch only once.
      this.survivalBackgroundPending = false;
    }
  }
}

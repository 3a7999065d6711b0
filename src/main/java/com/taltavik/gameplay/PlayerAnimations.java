/*
 * Holds player animation ids and speed settings as static fields shared by gameplay classes.
 * loadAnimations gives each animation name an int id through MathUtils2.internString, then copies
 * ids into generic alias fields. It must run before any id is compared; until then every id is
 * Java's default 0. setSpeedScale derives speedScale and the jump, climb and run speeds from a
 * mode id. The eventKey constants and chasingBirdSoundKey are boxed Integer keys; ChasingBird
 * passes chasingBirdSoundKey to SoundManager.
 */
package com.taltavik.gameplay;

import com.taltavik.core.MathUtils2;

public final class PlayerAnimations {
    // Animation IDs looked up by name
    public static int birdAttack2Anim;
    public static int spareAnim;
    public static int boatSlow3Anim;
    public static int boatFast3Anim;
    public static int boatDuck2Anim;
    public static int boatDuckGetUpAnim;
    public static int climbTryingAnim;
    public static int climbTryingFastAnim;
    public static int climbTryingWithTorchAnim;
    public static int climbTryingWithTorchFastAnim;
    /**
     * ChasingBird.playerInDanger compares climbedAnim, hangingClimbedAnim, trappedAnim,
     * vainAttachedAnim, vainLeaveAnim and onFireAnim with the player's current frameIndex to
     * decide whether the bird attacks.
     */
    public static int climbedAnim;
    public static int climbedWithTorchAnim;
    public static int crouchWalkAnim;
    public static int crouchWalkFastAnim;
    public static int crouchWalkWithTorchAnim;
    public static int crouchWalkWithTorchFastAnim;
    public static int fallStartAnim;
    public static int fallStartWithTorchAnim;
    public static int fallEndAnim;
    public static int fallEndWithTorchAnim;
    public static int hangingClimbedAnim;
    public static int hangingClimbedAltAnim;
    public static int reservedAnim;
    public static int inAirAnim;
    public static int inAirWithTorchAnim;
    public static int jumpNormalAnim;
    public static int jumpNormalWithTorchAnim;
    public static int jumpWavingHandsAnim;
    public static int jumpWavingHandsWithTorchAnim;
    public static int landAnim;
    public static int landWithTorchAnim;
    public static int land2Anim;
    public static int land2WithTorchAnim;
    public static int onFireAnim;
    public static int onFireWithTorchAnim;
    public static int ropeAnim;
    public static int ropeWithTorchAnim;
    public static int ropeFastAnim;
    public static int ropeWithTorchAltAnim;
    public static int ropeFlipAnim;
    /**
     * runAnim, runFastAnim and their torch versions keep their own names; no alias copies them.
     */
    public static int runAnim;
    public static int runWithTorchAnim;
    public static int runFastAnim;
    public static int runFastWithTorchAnim;
    public static int slide1Anim;
    public static int slide1WithTorchAnim;
    public static int slide2Anim;
    public static int slide2WithTorchAnim;
    public static int slide3Anim;
    public static int slide3WithTorchAnim;
    public static int slip3Anim;
    public static int trappedAnim;
    public static int trappedWithTorchAnim;
    public static int vainAttachedAnim;
    public static int vainLeaveAnim;
    /**
     * eagleRiddingAnim through flyingAnim are loaded, but no alias copies them.
     */
    public static int eagleRiddingAnim;
    public static int sitAnim;
    public static int expandingWingsAnim;
    public static int flyingAnim;
    public static int runScaredAnim;
    public static int runWithTorchScaredAnim;
    // Names Player uses for the animations above; loadAnimations assigns them, and Player's cave
    // branch switches them to the torch variants.
    public static int stopAnim, stopFastAnim, crawlAnim, crawlFastAnim, fallAnim, fallLandAnim, freeFallAnim;
    public static int jumpAnim, jumpHighAnim, hardLandAnim, tripAnim, stumbleAnim, runAltAnim, bounceAnim;
    public static int vineSwingAnim, vineLeaveAnim, hangStartAnim;
    public static int stopWithTorchAnim, stopFastWithTorchAnim, crawlWithTorchAnim, crawlFastWithTorchAnim,
            fallWithTorchAnim, fallLandWithTorchAnim, freeFallWithTorchAnim, jumpWithTorchAnim, jumpHighWithTorchAnim,
            hardLandWithTorchAnim, tripWithTorchAnim, stumbleWithTorchAnim, runAltWithTorchAnim;
    // Speed settings
    public static float speedScale;
    /**
     * baseSpeed, slowSpeed and fastSpeed are the three candidates for speedScale; setSpeedScale
     * resets them to 8, 6 and 5 on each call, so changes made elsewhere do not survive it.
     */
    public static float baseSpeed;
    public static float spareSpeed;
    public static float slowSpeed;
    public static float fastSpeed;
    /**
     * Derived from speedScale by setSpeedScale; they hold 0 until that or other code sets them.
     */
    public static float jumpSpeed;
    public static float climbSpeed;
    public static float runSpeed;

    /**
     * Object-typed, so each int literal is autoboxed to an Integer for use as a key; the number in
     * each name is its value.
     */
    public static final Object eventKey501 = 501;
    public static final Object eventKey502 = 502;
    public static final Object eventKey503 = 503;
    public static final Object eventKey504 = 504;
    public static final Object eventKey507 = 507;
    public static final Object eventKey508 = 508;
    public static final Object eventKey509 = 509;
    public static final Object eventKey510 = 510;
    /**
     * ChasingBird checks, plays and stops its chase sound through this key.
     */
    public static final Object chasingBirdSoundKey = 511;
    public static final Object eventKey512 = 512;
    public static final Object eventKey513 = 513;
    public static final Object eventKey514 = 514;
    public static final Object eventKey515 = 515;
    public static final Object eventKey516 = 516;
    public static final Object eventKey517 = 517;
    public static final Object eventKey518 = 518;
    public static final Object eventKey519 = 519;
    public static final Object eventKey520 = 520;
    public static final Object eventKey521 = 521;
    public static final Object eventKey522 = 522;
    public static final Object eventKey523 = 523;
    public static final Object eventKey524 = 524;
    public static final Object eventKey525 = 525;
    public static final Object eventKey526 = 526;
    public static final Object eventKey527 = 527;
    public static final Object eventKey528 = 528;
    public static final Object eventKey529 = 529;
    public static final Object eventKey530 = 530;
    public static final Object eventKey531 = 531;
    public static final Object eventKey532 = 532;
    public static final Object eventKey533 = 533;
    public static final Object eventKey534 = 534;
    public static final Object eventKey535 = 535;
    public static final Object eventKey536 = 536;
    public static final Object eventKey1000 = 1000;
    public static final Object eventKey1001 = 1001;

    /**
     * Every id field reads 0 before this runs, so unrelated animations would compare equal;
     * ChasingBird.playerInDanger is one such comparison. Named ids load first, then the alias
     * block copies them.
     */
    public static void loadAnimations() {
        birdAttack2Anim = MathUtils2.internString("birdAttack2");
        boatSlow3Anim = MathUtils2.internString("boatSlow3");
        boatFast3Anim = MathUtils2.internString("boatFast3");
        boatDuck2Anim = MathUtils2.internString("boatDuck2");
        boatDuckGetUpAnim = MathUtils2.internString("boatDuckGetUp");
        climbTryingAnim = MathUtils2.internString("climbTrying");
        climbTryingFastAnim = MathUtils2.internString("climbTryingFast");
        climbTryingWithTorchAnim = MathUtils2.internString("climbTryingWithTorch");
        climbTryingWithTorchFastAnim = MathUtils2.internString("climbTryingWithTorchFast");
        climbedAnim = MathUtils2.internString("climbed");
        climbedWithTorchAnim = MathUtils2.internString("climbedWithTorch");
        crouchWalkAnim = MathUtils2.internString("crouchWalk");
        crouchWalkFastAnim = MathUtils2.internString("crouchWalkFast");
        crouchWalkWithTorchAnim = MathUtils2.internString("crouchWalkWithTorch");
        crouchWalkWithTorchFastAnim = MathUtils2.internString("crouchWalkWithTorchFast");
        fallStartAnim = MathUtils2.internString("fallStart");
        fallStartWithTorchAnim = MathUtils2.internString("fallStartWithTorch");
        fallEndAnim = MathUtils2.internString("fallEnd");
        fallEndWithTorchAnim = MathUtils2.internString("fallEndWithTorch");
        hangingClimbedAnim = MathUtils2.internString("hangingClimbed");
        // Requests the same name as hangingClimbedAnim on the line above.
        hangingClimbedAltAnim = MathUtils2.internString("hangingClimbed");
        inAirAnim = MathUtils2.internString("inAir");
        inAirWithTorchAnim = MathUtils2.internString("inAirWithTorch");
        jumpNormalAnim = MathUtils2.internString("jumpNormal");
        jumpNormalWithTorchAnim = MathUtils2.internString("jumpNormalWithTorch");
        jumpWavingHandsAnim = MathUtils2.internString("jumpWavingHands");
        jumpWavingHandsWithTorchAnim = MathUtils2.internString("jumpWavingHandsWithTorch");
        landAnim = MathUtils2.internString("land");
        landWithTorchAnim = MathUtils2.internString("landWithTorch");
        land2Anim = MathUtils2.internString("land2");
        land2WithTorchAnim = MathUtils2.internString("land2WithTorch");
        onFireAnim = MathUtils2.internString("onFire");
        onFireWithTorchAnim = MathUtils2.internString("onFireWithTorch");
        ropeAnim = MathUtils2.internString("rope");
        ropeWithTorchAnim = MathUtils2.internString("ropeWithTorch");
        ropeFastAnim = MathUtils2.internString("ropeFast");
        // Requests the same name as ropeWithTorchAnim; crawlFastWithTorchAnim copies this field.
        ropeWithTorchAltAnim = MathUtils2.internString("ropeWithTorch");
        ropeFlipAnim = MathUtils2.internString("ropeFlip");
        runAnim = MathUtils2.internString("run");
        runWithTorchAnim = MathUtils2.internString("runWithTorch");
        // Loaded before the alias block so runAltAnim and runAltWithTorchAnim can copy them.
        runScaredAnim = MathUtils2.internString("runScared");
        runWithTorchScaredAnim = MathUtils2.internString("runWithTorchScared");
        runFastAnim = MathUtils2.internString("runFast");
        runFastWithTorchAnim = MathUtils2.internString("runFastWithTorch");
        slide1Anim = MathUtils2.internString("slide1");
        slide1WithTorchAnim = MathUtils2.internString("slide1WithTorch");
        slide2Anim = MathUtils2.internString("slide2");
        slide2WithTorchAnim = MathUtils2.internString("slide2WithTorch");
        slide3Anim = MathUtils2.internString("slide3");
        slide3WithTorchAnim = MathUtils2.internString("slide3WithTorch");
        slip3Anim = MathUtils2.internString("slip3");
        trappedAnim = MathUtils2.internString("trapped");
        trappedWithTorchAnim = MathUtils2.internString("trappedWithTorch");
        vainAttachedAnim = MathUtils2.internString("vainAttached");
        vainLeaveAnim = MathUtils2.internString("vainLeave");
        eagleRiddingAnim = MathUtils2.internString("eagleRidding");
        sitAnim = MathUtils2.internString("sit");
        expandingWingsAnim = MathUtils2.internString("expanding_wings");
        flyingAnim = MathUtils2.internString("flying");
        // From here on, fields copy already-loaded int ids. Each copy must stay below the line
        // that loads its source, or it would take 0, and a copy does not follow later changes to
        // its source.
        stopAnim = crouchWalkAnim;
        stopFastAnim = crouchWalkFastAnim;
        // Aliases can point at differently named clips: crawlAnim takes the rope id, stopAnim the
        // crouchWalk id, tripAnim the onFire id and bounceAnim the slip3 id.
        crawlAnim = ropeAnim;
        crawlFastAnim = ropeFastAnim;
        fallAnim = fallStartAnim;
        fallLandAnim = fallEndAnim;
        freeFallAnim = inAirAnim;
        jumpAnim = jumpNormalAnim;
        jumpHighAnim = jumpWavingHandsAnim;
        hardLandAnim = land2Anim;
        tripAnim = onFireAnim;
        // stumbleAnim and stumbleWithTorchAnim both take birdAttack2Anim, which
        // ChasingBird.collidesWith accepts, along with running, as grounds for a hit.
        stumbleAnim = birdAttack2Anim;
        runAltAnim = runScaredAnim;
        bounceAnim = slip3Anim;
        vineSwingAnim = vainAttachedAnim;
        vineLeaveAnim = vainLeaveAnim;
        // No skeleton has this animation; the id only has to differ from every other one.
        hangStartAnim = MathUtils2.internString("hangStart");
        // Torch aliases take the WithTorch counterparts where loaded; crawlFastWithTorchAnim uses
        // ropeWithTorchAltAnim, and stumbleWithTorchAnim uses the plain birdAttack2 id.
        stopWithTorchAnim = crouchWalkWithTorchAnim;
        stopFastWithTorchAnim = crouchWalkWithTorchFastAnim;
        crawlWithTorchAnim = ropeWithTorchAnim;
        crawlFastWithTorchAnim = ropeWithTorchAltAnim;
        fallWithTorchAnim = fallStartWithTorchAnim;
        fallLandWithTorchAnim = fallEndWithTorchAnim;
        freeFallWithTorchAnim = inAirWithTorchAnim;
        jumpWithTorchAnim = jumpNormalWithTorchAnim;
        jumpHighWithTorchAnim = jumpWavingHandsWithTorchAnim;
        hardLandWithTorchAnim = land2WithTorchAnim;
        tripWithTorchAnim = onFireWithTorchAnim;
        stumbleWithTorchAnim = birdAttack2Anim;
        runAltWithTorchAnim = runWithTorchScaredAnim;
    }

    /**
     * Mode 702 picks 6, 705 picks 5 and any other mode 8. jumpSpeed and climbSpeed are twice
     * speedScale and runSpeed is 170% of it, so mode 702 gives 12, 12 and 10.2 and the default
     * gives 16, 16 and 13.6.
     */
    public static void setSpeedScale(int selectedMode) {

        baseSpeed = 8.0f;
        slowSpeed = 6.0f;
        fastSpeed = 5.0f;
        // 702 is also the modeId ParticleSystem checks; speedScale feeds ChasingBird's
        // attack-speed limit and ParticleSystem's start positions, which use 0 until this has run.
        if (selectedMode == 702) {
            speedScale = slowSpeed;
        } else if (selectedMode == 705) {
            speedScale = fastSpeed;
        } else {
            speedScale = baseSpeed;
        }
        jumpSpeed = speedScale * 2.0f;
        climbSpeed = speedScale * 2.0f;
        // With speedScale 5 (mode 705), runSpeed is 5 * 170 / 100 = 8.5 and the jump and climb
        // speeds are 10.
        runSpeed = (speedScale * 170.0f) / 100.0f;
    }
}

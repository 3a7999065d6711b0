/*
 * Keeps every game sound effect in one static dictionary keyed by event id. init creates the
 * dictionary and loads the spear clip, and loadLevelSounds then adds the set for the current mode
 * and level. play, stop, stopAll and isPlaying look clips up by id. dispose releases every clip
 * and drops the dictionary. Each public method returns at once when GameMain.ready is false, so
 * with audio off the dictionary is never created and playback calls do nothing.
 */
package com.taltavik.gameplay;

import com.taltavik.core.GameManager;
import com.taltavik.core.MathUtils2;
import com.taltavik.graphics.KeyValueDictionary;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SoundClip;

public final class SoundManager
{
	/**
	 * Data structure to store all sounds.
	 */
	public static KeyValueDictionary soundPlayer;
	
	/*
	 * Level id of levels that have thunder sound.
	 */
	public static final int[] thunderLevelIds =
	{
		6, 7, 8, 16, 27, 28, 29, 30, 31, 32, 33, 34
	};
	
	/*
	 * Initializes sound data structure.
	 */
	public static void init()
	{
		if(!GameMain.ready)
			return;
		
		soundPlayer = new KeyValueDictionary();
		
		loadSound(PlayerAnimations.eventKey533, "/audio/spear.wav", 1);
	}
	
	/*
	 * Plays a sound.
	 */
	public static void play(Object id)
	{
		// Ids that were never loaded are ignored.
		if(!GameMain.ready || soundPlayer == null)
			return;
		
		SoundClip player = (SoundClip)soundPlayer.get(id);
		if(player != null)
			player.play(); 
	}
	/*
	 * Loads a new sound.
	 */
	private static void loadSound(Object id, String path, int loop)
	{
		// An id already present is skipped, so the first clip stored for an id stays; eventKey532
		// from either branch is created only once per dictionary.
		if(!soundPlayer.containsKey(id))
		{
			PlatformService.isSupported();
			// With a frame rate of 0 or below no clip is stored, so later play calls for that id
			// do nothing.
			if(GameManager.frameRate > 0)
				soundPlayer.put(id, new SoundClip(path, loop));
		}
	}
	
	/*
	 * Loads level sounds.
	 */
	public static void loadLevelSounds()
	{
		if(!GameMain.ready)
			return;
		
		// Mode 705 loads a smaller set: pedal, stage clear, diamond, coin and tribe sounds.
		if (GamePlayScreen.modeId == 705)
		{
			loadSound(PlayerAnimations.eventKey520, "/audio/playerRelatedSounds/pedalLeft.wav", 1);
			loadSound(PlayerAnimations.eventKey519, "/audio/playerRelatedSounds/pedalRight.wav", 1);
			loadSound(PlayerAnimations.eventKey532, "/audio/stageClear.wav", 1);
			loadSound(PlayerAnimations.eventKey530, "/audio/diamond.wav", 1);
			loadSound(PlayerAnimations.eventKey531, "/audio/coin.wav", -1);
			loadSound(PlayerAnimations.eventKey526,"/audio/tribeChasing.wav",-1); 
			loadSound(PlayerAnimations.eventKey528,"/audio/tribeShoked.wav",-1);
			
		}
		else
		{
			loadSound(PlayerAnimations.eventKey501, "/audio/playerRelatedSounds/burn.wav", 1);
			loadSound(PlayerAnimations.eventKey502, "/audio/playerRelatedSounds/climbed.wav", 1);
			loadSound(PlayerAnimations.eventKey503, "/audio/playerRelatedSounds/fall.wav", 1);
			loadSound(PlayerAnimations.eventKey504, "/audio/playerRelatedSounds/footstepFast.wav", -1);
			loadSound(PlayerAnimations.eventKey509, "/audio/playerRelatedSounds/footstepSlow.wav", -1);
			loadSound(PlayerAnimations.eventKey507, "/audio/playerRelatedSounds/slide.wav", -1);
			loadSound(PlayerAnimations.eventKey508, "/audio/playerRelatedSounds/trapped.wav", 1);
			loadSound(PlayerAnimations.eventKey510, "/audio/playerRelatedSounds/jump.wav", 1);
			loadSound(PlayerAnimations.eventKey514, "/audio/playerRelatedSounds/land.wav", 1);
			loadSound(PlayerAnimations.eventKey518, "/audio/playerRelatedSounds/playerBodyDragged.wav", 1);
			loadSound(PlayerAnimations.chasingBirdSoundKey,"/audio/jungle/obstracles/chasingBird.wav",-1);
			loadSound(PlayerAnimations.eventKey515, "/audio/jungle/obstracles/trappedClosed.wav", 1);
			loadSound(PlayerAnimations.eventKey516, "/audio/jungle/obstracles/dynamicObjectFall.wav", 1);
			loadSound(PlayerAnimations.eventKey517, "/audio/jungle/obstracles/woodenSwing.wav", 1);
			loadSound(PlayerAnimations.eventKey513, "/audio/village/potBroken.wav", 1);
			loadSound(PlayerAnimations.eventKey529, "/audio/jungle/bee.wav", 1);
			
			// Thunder clips are added only when the current level is in thunderLevelIds.
			if (MathUtils2.containsInt(thunderLevelIds , GamePlayScreen.levelId)) 
			{
				loadSound(PlayerAnimations.eventKey521, "/audio/rain/thunder/thunderClose.wav", 1);
				loadSound(PlayerAnimations.eventKey522, "/audio/rain/thunder/thunderFar.wav", 1);
				loadSound(PlayerAnimations.eventKey523, "/audio/rain/thunder/thunderVeryFar.wav", 1);
			}
			
			loadSound(PlayerAnimations.eventKey524, "/audio/jungle/decoration/birdFlying.wav", 1);
			loadSound(PlayerAnimations.eventKey534, "/audio/jungle/decoration/seaBirdRandom.wav", 1);
			loadSound(PlayerAnimations.eventKey532, "/audio/stageClear.wav", 1);
			loadSound(PlayerAnimations.eventKey512, "/audio/powerUpTaken.wav", 1);
			loadSound(PlayerAnimations.eventKey525, "/audio/hit.wav", 1);
			loadSound(PlayerAnimations.eventKey527, "/audio/bouncyElement.wav", 1);
			loadSound(PlayerAnimations.eventKey530, "/audio/diamond.wav", 1);
			loadSound(PlayerAnimations.eventKey531, "/audio/coin.wav", -1);
			loadSound(PlayerAnimations.eventKey535, "/audio/gameOver.wav", 1);
			loadSound(PlayerAnimations.eventKey526,"/audio/tribeChasing.wav",-1); 
			loadSound(PlayerAnimations.eventKey528,"/audio/tribeShoked.wav",-1);
		}
	}
	
	public static void stop(Object id)
	{
		if(!GameMain.ready || soundPlayer == null)
			return;
		
		SoundClip player = (SoundClip)soundPlayer.get(id);
		if(player != null)
			player.stop();
	}
	
	/*
	 * Stops all sounds playing.
	 */
	public static void stopAll()
	{
		if(!GameMain.ready || soundPlayer == null)
			return;
		
		// Only loadSound stores values, so every value is a SoundClip and the cast holds.
		Object[] values = soundPlayer.values();
		for(int i=0;i<values.length;i++)
		{
			((SoundClip)values[i]).stop();
		}
	}
	
	public static boolean isPlaying(Object id)
	{
		if(!GameMain.ready || soundPlayer == null)
			return false;
		
		boolean isPlaying = false;
		
		SoundClip player = (SoundClip)soundPlayer.get(id);
		// An id with no clip reports false.
		if(player != null)
			isPlaying = player.isPlaying();
		
		return isPlaying;
	}
	
	/*
	 * Disposes all the sounds.
	 */
	public static void dispose()
	{
		if(!GameMain.ready || soundPlayer == null)
			return;

		Object[] values = soundPlayer.values();
		for(int i=0;i<values.length;i++)
		{
			((SoundClip)values[i]).dispose();
		}

		// After this soundPlayer is null, so every call returns early until init runs again.
		soundPlayer.map.clear();
		soundPlayer = null;
		
	}

}

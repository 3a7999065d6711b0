/*
 * Builds the ordered list of story scenes for a chapter number. Each SceneEntry gets an id, the
 * dialogue DialogueFactory builds for that id, and a Spine actor placed at the horizontal centre
 * and top of the screen with its starting animation. Some chapters also load a story sound set.
 * When GameMain.ready is set, some also replace the shared SceneEntry.music, play it and start a
 * story sound. Any number without a case yields null.
 */
package com.taltavik.gameplay;

import com.taltavik.core.GameManager;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SpineActor;

final class SceneFactory
{
	/**
	 * Scene ids here follow chapter times ten plus position (101 gives 1011 to 1014), except 109,
	 * which gives 2061, and 107, which gives 1072.
	 */
	public static ObjectList createScene(int sceneNum)
	{
		ObjectList scenes = null;
		
		switch (sceneNum)
		{
		case 101:
			 scenes = new ObjectList();
			 SceneEntry scene1 = new SceneEntry();
			 scene1.sceneId = 1011;
			 scene1.dialogs = DialogueFactory.buildDialogue(scene1.sceneId);
			 SpineActor skel1 = new SpineActor("story/storyIntro/scene_1", 0.5f);
			 // Every skeleton is anchored at half the screen width and the full screen height; on
			 // a 1280x720 screen that is (640, 720).
			 skel1.skeleton.setX(GameManager.screenWidth / 2);
			 skel1.skeleton.setY(GameManager.screenHeight);
			 // Only scene 1011 here loops its animation; the other intro scenes play once.
			 skel1.setAnimation("final", true);
			 scene1.sceneData = skel1;
			 scenes.add(scene1);
			 
			 SceneEntry scene2 = new SceneEntry();
			 scene2.sceneId = 1012;
			 scene2.dialogs = DialogueFactory.buildDialogue(scene2.sceneId);
			 SpineActor skel2 = new SpineActor("story/storyIntro/scene_2", 0.5f);
			 skel2.skeleton.setX(GameManager.screenWidth / 2);
			 skel2.skeleton.setY(GameManager.screenHeight);
			 skel2.setAnimation("default", false);
			 scene2.sceneData = skel2;
			 scenes.add(scene2);
			 
			 SceneEntry scene3 = new SceneEntry();
			 scene3.sceneId = 1013;
			 scene3.dialogs = DialogueFactory.buildDialogue(scene3.sceneId);
			 SpineActor skel3 = new SpineActor("story/storyIntro/scene_3", 0.5f);
			 skel3.skeleton.setX(GameManager.screenWidth / 2);
			 skel3.skeleton.setY(GameManager.screenHeight);
			 skel3.setAnimation("animation", false);
			 scene3.sceneData = skel3;
			 scenes.add(scene3);
			 
			 SceneEntry scene4 = new SceneEntry();
			 scene4.sceneId = 1014;
			 scene4.dialogs = DialogueFactory.buildDialogue(scene4.sceneId);
			 SpineActor skel4 = new SpineActor("story/storyIntro/scene_4", 0.5f);
			 skel4.skeleton.setX(GameManager.screenWidth / 2);
			 skel4.skeleton.setY(GameManager.screenHeight);
			 skel4.setAnimation("1", false);
			 scene4.sceneData = skel4;
			 scenes.add(scene4);
			 
			 // Scenes are built even when GameMain.ready is false; only the sound and music start
			 // is skipped.
			 if(GameMain.ready)
			 {
				 StorySoundManager.loadSoundSet(101);
				 // Replaces the shared static music; any track it held before is not stopped
				 // here.
				 SceneEntry.music = new MusicTrack(100, "/audio/river/background/riverBg");
				 SceneEntry.music.play();
				 StorySoundManager.startSound(PlayerAnimations.eventKey534);
			 }
			break;
			
		case 102:
			 scenes = new ObjectList();
			 SceneEntry scene5 = new SceneEntry();
			 scene5.sceneId = 1021;
			 scene5.dialogs = DialogueFactory.buildDialogue(scene5.sceneId);
			 SpineActor skel5 = new SpineActor("story/storyRiver", 0.5f);
			 skel5.skeleton.setX(GameManager.screenWidth / 2);
			 skel5.skeleton.setY(GameManager.screenHeight);
			 skel5.setAnimation("1", false);
			 scene5.sceneData = skel5;
			 scenes.add(scene5);
			 if(GameMain.ready)
			 {
				 // This reuses the river track from case 101 but passes 50 rather than 100 as the
				 // first argument.
				 SceneEntry.music = new MusicTrack(50, "/audio/river/background/riverBg");
				 StorySoundManager.loadSoundSet(102);
				 // The music was assigned just above, so this check never fails here.
				 if( SceneEntry.music!=null)
				 {
					 SceneEntry.music.play();
				 }
				 StorySoundManager.startSound(PlayerAnimations.eventKey504);
			 }
			 break;
		
		case 103:
			 scenes = new ObjectList();
			 SceneEntry scene6 = new SceneEntry();
			 scene6.sceneId = 1031;
			 scene6.dialogs = DialogueFactory.buildDialogue(scene6.sceneId);
			 SpineActor skel6 = new SpineActor("story/storyVillage", 0.5f);
			 skel6.skeleton.setX(GameManager.screenWidth / 2);
			 skel6.skeleton.setY(GameManager.screenHeight);
			 skel6.setAnimation("final2", false);
			 scene6.sceneData = skel6;
			 scenes.add(scene6);
			 // Case 103 loads its sound set without checking GameMain.ready and leaves
			 // SceneEntry.music unchanged.
			 StorySoundManager.loadSoundSet(103);
			 break;
			 
		case 104:
			 scenes = new ObjectList();
			 SceneEntry scene7 = new SceneEntry();
			 scene7.sceneId = 1041;
			 scene7.dialogs = DialogueFactory.buildDialogue(scene7.sceneId);
			 SpineActor skel7 = new SpineActor("story/storyJungle", 0.5f);
			 skel7.skeleton.setX(GameManager.screenWidth / 2);
			 skel7.skeleton.setY(GameManager.screenHeight);
			 skel7.setAnimation("final4", false);
			 scene7.sceneData = skel7;
			 scenes.add(scene7);
			 if(GameMain.ready)
			 {
				 SceneEntry.music = new MusicTrack(100, "/audio/rain/background/rainMusic");
				 StorySoundManager.loadSoundSet(104);
				 if( SceneEntry.music!=null)
				 {
					 SceneEntry.music.play();
				 }
				 StorySoundManager.startSound(PlayerAnimations.eventKey504);
			 }
			 break;
			 
		// Case order does not matter in the switch, so 109 can sit before 105.
		case 109:
			 scenes = new ObjectList();
			 SceneEntry s1 = new SceneEntry();
			 s1.sceneId = 2061;
			 s1.dialogs = DialogueFactory.buildDialogue(s1.sceneId);
			 // s2 holds the actor and s1 the entry.
			 SpineActor s2 = new SpineActor("story/storyEnd/scene_1", 0.5f);
			 s2.skeleton.setX(GameManager.screenWidth / 2);
			 s2.skeleton.setY(GameManager.screenHeight);
			 s2.setAnimation("final", false);
			 s1.sceneData = s2;
			 scenes.add(s1);
			 break;
			 
		case 105:
			 scenes = new ObjectList();
			 SceneEntry scene8 = new SceneEntry();
			 scene8.sceneId = 1051;
			 scene8.dialogs = DialogueFactory.buildDialogue(scene8.sceneId);
			 SpineActor skel8 = new SpineActor("story/storyNight", 0.5f);
			 skel8.skeleton.setX(GameManager.screenWidth / 2);
			 skel8.skeleton.setY(GameManager.screenHeight);
			 skel8.setAnimation("animation4", false);
			 scene8.sceneData = skel8;
			 scenes.add(scene8);
			 if(GameMain.ready)
			 {
				 // The night chapter starts music but no extra story sound.
				 SceneEntry.music = new MusicTrack(100, "/audio/night/nightSound");
				 StorySoundManager.loadSoundSet(105);
				 if( SceneEntry.music!=null)
				 {
					 SceneEntry.music.play();
				 }
			 }
			 break;
			 
		case 106:
			 scenes = new ObjectList();
			 SceneEntry scene9 = new SceneEntry();
			 scene9.sceneId = 1061;
			 scene9.dialogs = DialogueFactory.buildDialogue(scene9.sceneId);
			 SpineActor skel9 = new SpineActor("story/storyCave", 0.5f);
			 skel9.skeleton.setX(GameManager.screenWidth / 2);
			 skel9.skeleton.setY(GameManager.screenHeight);
			 skel9.setAnimation("animation6", false);
			 scene9.sceneData = skel9;
			 scenes.add(scene9);
			 // Chapters 106, 107 and 108 set up no sounds or music, so whatever SceneEntry.music
			 // held keeps its state.
			 break;
			 
		case 107:
			 scenes = new ObjectList();
			 SceneEntry scene10 = new SceneEntry();
			 scene10.sceneId = 1072;
			 scene10.dialogs = DialogueFactory.buildDialogue(scene10.sceneId);
			 SpineActor skel10 = new SpineActor("story/storyEnd/scene_2", 0.5f);
			 skel10.skeleton.setX(GameManager.screenWidth / 2);
			 skel10.skeleton.setY(GameManager.screenHeight);
			 // This and the 108 scene loop their animations, unlike most single-scene chapters.
			 skel10.setAnimation("loop", true);
			 scene10.sceneData = skel10;
			 scenes.add(scene10);
			 break;
			 
		case 108:
			 scenes = new ObjectList();
			 SceneEntry scene11 = new SceneEntry();
			 scene11.sceneId = 1081;
			 scene11.dialogs = DialogueFactory.buildDialogue(scene11.sceneId);
			 SpineActor skel11 = new SpineActor("story/storyCaveEnd/scene_1", 0.5f);
			 skel11.skeleton.setX(GameManager.screenWidth / 2);
			 skel11.skeleton.setY(GameManager.screenHeight);
			 skel11.setAnimation("animation2", true);
			 scene11.sceneData = skel11;
			 scenes.add(scene11);
			 break;
		}
		// Null for any number not listed, so callers must handle a missing scene list.
		return scenes;
	}
	
}

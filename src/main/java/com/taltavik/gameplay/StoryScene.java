/*
 * Plays one story as a sequence of Spine scenes with typed-out dialog boxes. The constructor picks
 * the story from the static storyId, builds its scene list through SceneFactory and finds the
 * start scene. update drives that scene's animation and reveals dialog text, pointerPressed
 * advances the dialog or skips, and paint draws the skeleton, the active dialog box and the Skip
 * label. Most state is static, so storyId must be set before construction.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SoundClip;
import com.taltavik.graphics.SpineActor;

import java.io.IOException;

public final class StoryScene extends Controller
{

	/**
	 * Read only by the constructor's switch; the last tap in STORY108_1 sets it to STORY109 before
	 * that scene's transition.
	 */
	public static int storyId;
	/**
	 * x holds the story id, y the start scene id and animation the scene list returned by
	 * SceneFactory.
	 */
	public static TileInfo story;
	/**
	 * Static; unload clears this scene's sceneData and dialogs but leaves the field pointing at
	 * the scene.
	 */
	public static SceneEntry currentScene = null;
	public static StoryScene instance = null ;
	Point3 skipPosition ;

	public StoryScene()
	{
		instance = this ;

		TextWrapper.renderer  = new Bitmap2 ( "images/story/dialogBox.png" );

		try
		{
			// If the font fails to load, the exception is only printed and TextWrapper.font keeps
			// whatever value it had.
			TextWrapper.font  = new BitmapFont ( "images/fonts/story/fonts" );
		} catch ( IOException e)
		{
			e.printStackTrace ( );
		}

		// Every case does the same thing for its own id; an unmatched storyId leaves story null.
		switch ( storyId ) {
			case STORY101: { story = new TileInfo ( ); story.x = STORY101; story.y = StoryScene.STORY101_BEG; story.animation = SceneFactory.createScene ( STORY101 ); break; }
			case STORY102: { story = new TileInfo ( ); story.x = STORY102; story.y = StoryScene.STORY102_BEG; story.animation = SceneFactory.createScene ( STORY102 ); break; }
			case STORY103: { story = new TileInfo ( ); story.x = STORY103; story.y = StoryScene.STORY103_BEG; story.animation = SceneFactory.createScene ( STORY103 ); break; }
			case STORY104: { story = new TileInfo ( ); story.x = STORY104; story.y = StoryScene.STORY104_BEG; story.animation = SceneFactory.createScene ( STORY104 ); break; }

			case STORY105: { story = new TileInfo ( ); story.x = STORY105; story.y = StoryScene.STORY105_BEG; story.animation = SceneFactory.createScene ( STORY105 ); break; }
			case STORY106: { story = new TileInfo ( ); story.x = STORY106; story.y = StoryScene.STORY106_BEG; story.animation = SceneFactory.createScene ( STORY106 ); break; }
			case STORY107: { story = new TileInfo ( ); story.x = STORY107; story.y = StoryScene.STORY107_BEG; story.animation = SceneFactory.createScene ( STORY107 ); break; }
			case STORY108: { story = new TileInfo ( ); story.x = STORY108; story.y = StoryScene.STORY108_BEG; story.animation = SceneFactory.createScene ( STORY108 ); break; }
			case STORY109: { story = new TileInfo ( ); story.x = STORY109; story.y = StoryScene.STORY109_BEG; story.animation = SceneFactory.createScene ( STORY109 ); break; }
			default: { story = null; break; }
		}
		Log.info ( "scene size " + story.animation.items.size ( ) );
		Log.info ( "story.startSceneID  "  +  story.y );
		// A linear search for the scene whose sceneId equals the start id in story.y; the first
		// match wins.
		for ( int i = 0; i < story.animation.items.size ( ); i++ )
		{
			SceneEntry scene = (SceneEntry) story.animation.get ( i );
			Log.info ( "scene.sceneID  " + scene.sceneId );
			if ( story.y == scene.sceneId )
			{
				currentScene = scene;

				Log.info ( "start scene found " + scene.sceneId );
				break;
			}
		}

		if ( currentScene == null )
		{
			Log.info ( "currentScene NULL" );

		}

		// The skip label sits at 85% of the width and 5% of the height. pointerPressed treats any touch
		// right of 85% and above 20% as Skip.
		skipPosition = new Point3 ( ( GameManager.screenWidth * 85 ) / 100, ( GameManager.screenHeight * 5 ) / 100 );

		SceneEntry.startAutoClick ( );

	}

	@Override
	public final void update ( )
	{
		// Each branch matches one scene id. Across the branches, a true result from
		// sceneData.update is the cue to act: flag the scene, change the animation or transition.
		SceneEntry scene = currentScene;
		if ( scene.sceneId == StoryScene.STORY101_1 ) {
			scene.sceneData.update ( );
		}
		else if ( scene.sceneId == StoryScene.STORY101_2 ) {

			// The "default" animation plays once. When it finishes, the scene is flagged and
			// switches to a looping "loop" animation, which pointerPressed waits for before it advances
			// dialog.
			if ( scene.sceneData.currentAnimation.equals ( "default" ) ) {
				boolean audioFinished = scene.sceneData.update ( );

				if ( audioFinished == true ) {
					scene.flagged = true;
					scene.sceneData.setAnimation ( "loop", true );

				}
			}
			else {
				scene.sceneData.update ( );
			}
		}
		else if ( scene.sceneId == StoryScene.STORY101_3 ) {
			// Pairs with pointerPressed: the animation runs only after a tap has cleared isActive,
			// and its finish sets flagged.
			if ( scene.isActive == false ) {
				if ( scene.sceneData.update ( ) == true ) {
					scene.flagged = true;
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY101_4 ) {
			// Flow: animation 1 plays, and its finish advances the dialog, stops sound eventKey504
			// and loops 2-loop2. pointerPressed later sets end, whose finish transitions to 602.
			// The return skips the dialog loop below for a scene being left.
			if ( scene.sceneData.currentAnimation.equals ( "1" ) ) {
				if ( scene.sceneData.update ( ) ) {
					scene.advanceDialog ( );
					StorySoundManager.stopSound ( PlayerAnimations.eventKey504 );
					scene.sceneData.setAnimation ( "2-loop2", true );

				}
			}
			else if ( scene.sceneData.currentAnimation.equals ( "end" ) ) {

				if ( scene.sceneData.update ( ) == true ) {
					GameMain.transition ( 602 );
					return;
				}
			}
			else {
				scene.sceneData.update ( );
			}
		}
		else if ( scene.sceneId == StoryScene.STORY104_1 ) {
			// Same wait-for-tap pattern as STORY101_3, but the finished animation also transitions
			// to 602; STORY106_1, STORY103_1 and STORY105_1 below repeat it.
			if ( scene.isActive == false ) {
				if ( scene.sceneData.update ( ) == true ) {
					scene.flagged = true;
					GameMain.transition ( 602 );
					return;
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY102_1 ) {
			// Like STORY101_4, except that the hand-off also starts eventKey526 and the loop is
			// named 2-loop.
			if ( scene.sceneData.currentAnimation.equals ( "1" ) ) {
				if ( scene.sceneData.update ( ) ) {
					scene.advanceDialog ( );
					StorySoundManager.stopSound ( PlayerAnimations.eventKey504 );
					StorySoundManager.startSound ( PlayerAnimations.eventKey526 );
					scene.sceneData.setAnimation ( "2-loop", true );

				}
			}
			else if ( scene.sceneData.currentAnimation.equals ( "end" ) ) {

				if ( scene.sceneData.update ( ) == true ) {
					GameMain.transition ( 602 );
					return;
				}
			}
			else {
				scene.sceneData.update ( );
			}
		}
		else if ( scene.sceneId == StoryScene.STORY106_1 ) {
			if ( scene.isActive == false ) {
				if ( scene.sceneData.update ( ) == true ) {
					scene.flagged = true;
					GameMain.transition ( 602 );
					return;
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY103_1 ) {
			if ( scene.isActive == false ) {
				if ( scene.sceneData.update ( ) == true ) {
					scene.flagged = true;
					GameMain.transition ( 602 );
					return;
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY105_1 ) {
			if ( scene.isActive == false ) {
				if ( scene.sceneData.update ( ) == true ) {
					scene.flagged = true;
					GameMain.transition ( 602 );
					return;
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY108_1 ) {
			// Only the animation runs here; this scene leaves through pointerPressed.
			scene.sceneData.update ( );

		}
		else if ( scene.sceneId == StoryScene.STORY109_1 ) {
			// Unlike the similar branches, flagged takes update's result directly, and isLocked is
			// cleared before leaving.
			if ( scene.isActive == false ) {
				scene.flagged = scene.sceneData.update ( );
				if ( scene.flagged == true ) {
					scene.isLocked = false;
					GameMain.transition ( 602 );

					return;

				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY107_1 ) {


			// While looping, the animation just runs. Any other animation, including animation3
			// set by pointerPressed, transitions to 605 once update reports it finished.
			if ( scene.sceneData.currentAnimation.equals ( "loop" ) ) {

				scene.sceneData.update ( );

			}
			else {
				if ( scene.sceneData.update ( ) == true ) {
					GameMain.transition ( 605 );
					return;
				}

			}
		}

		if ( scene.dialogs == null )
		{
			Log.info ( "dialog list null" );
		}
		// reveal the current dialog's text one character every 50 ms
		for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
			TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

			// Only the dialog whose lineIndex equals dialogIndex is animated; the others are left
			// as they are.
			if ( dialog.lineIndex == scene.dialogIndex ) {
				if ( dialog.isFirst == true ) {
					// While a dialog box first appears, startValue grows by step.x each frame
					// until it reaches endValue; only then does text start to show.
					dialog.startValue += dialog.step.x;
					if ( dialog.startValue >= dialog.endValue ) {
						dialog.isFirst = false;
					}
				}
				else {
					// isPaused is set once every character is shown, and isDone once the lines
					// overflow; either one stops the reveal.
					if ( dialog.isDone != true && dialog.pageIndex != dialog.text.length ( ) && dialog.isPaused == false ) {

						long lastTime = PlatformService.currentTimeMillis ( );

						if ( ( lastTime - dialog.startTime ) >= 50 ) {
							dialog.startTime = lastTime;

							// charCount indexes the next character and wrapColumn the line being
							// filled; a line moves on after its 16th character. Example with 3
							// lines and a 60-character text: wrapColumn becomes 1 after 16
							// characters, 2 after 32 and 3 after 48. At that point ... is appended
							// to the last line, and isDone stops the reveal with 12 characters
							// left.
							dialog.lines[dialog.wrapColumn] += dialog.text.charAt ( dialog.charCount++ );
							dialog.pageIndex++;
							if ( dialog.charCount >= dialog.text.length ( ) ) {
								dialog.isPaused = true;
							}
							if ( dialog.lines[dialog.wrapColumn].length ( ) > 15 ) {
								dialog.wrapColumn++;

								if ( dialog.wrapColumn >= dialog.lines.length ) {
									dialog.lines[dialog.wrapColumn - 1] += "...";
									dialog.isDone = true;
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void keyPressed ( final int keyCode )
	{

	}

	@Override
	public final void pointerPressed ( final int pointer, final int x, final int y )
	{
		if ( x > ( GameManager.screenWidth * 85 ) / 100 && y < ( GameManager.screenHeight * 20 ) / 100 )
		{
			GameMain.waitForClickSound ( );
			GameMain.transition ( 602 );
			return;
		}

		SceneEntry scene = currentScene;

		SceneEntry.autoClickPending = true;


		// A tap while any dialog has overflowed only resets that dialog and returns, so the tap
		// does not advance the scene.
		for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
			TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

			if ( dialog.isDone ) {
				dialog.reset ( );
				return;
			}

		}


		if ( scene.sceneId == StoryScene.STORY101_1 )
		{
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY101_2 ) {
			// Taps count only once the loop animation runs. When dialogIndex reaches the dialog
			// count, eventKey526 is started unless the sound map shows it already playing.
			if ( scene.sceneData.currentAnimation.equals ( "loop" ) ) {


				scene.advanceDialog ( );

				if ( scene.dialogIndex == scene.dialogs.items.size ( ) ) {
					boolean playing = false;
					// The lookup needs GameMain.ready and a sound map; without them, playing stays
					// false and the sound is started.
					if ( GameMain.ready && StorySoundManager.sounds != null ) {
						SoundClip sound = (SoundClip) StorySoundManager.sounds.get ( PlayerAnimations.eventKey526 );
						if ( sound != null ) {
							playing = sound.isPlaying ( );
						}
					}
					if ( !playing )
						StorySoundManager.startSound ( PlayerAnimations.eventKey526 );


				}

			}
		}
		else if ( scene.sceneId == StoryScene.STORY101_3 ) {

			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					// Clearing isActive when the current line has fully appeared lets update run
					// the closing animation for this scene.
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY101_4 ) {

			// Taps count only during 2-loop2. Once dialogIndex passes the dialog count, sound
			// eventKey504 and the non-looping end animation start, and update turns the end of
			// that animation into the 602 transition.
			if ( scene.sceneData.currentAnimation.equals ( "2-loop2" ) ) {
				scene.advanceDialog ( );

				if ( scene.dialogIndex > scene.dialogs.items.size ( ) ) {
					StorySoundManager.startSound ( PlayerAnimations.eventKey504 );
					scene.sceneData.setAnimation ( "end", false );
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY104_1 ) {

			// Same as the STORY101_3 branch; STORY106_1, STORY103_1, STORY105_1 and STORY109_1
			// below repeat it.
			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY102_1 ) {

			// Mirrors STORY101_4, using the 2-loop animation.
			if ( scene.sceneData.currentAnimation.equals ( "2-loop" ) ) {
				scene.advanceDialog ( );

				if ( scene.dialogIndex > scene.dialogs.items.size ( ) ) {
					StorySoundManager.startSound ( PlayerAnimations.eventKey504 );
					scene.sceneData.setAnimation ( "end", false );
				}
			}
		}
		else if ( scene.sceneId == StoryScene.STORY106_1 ) {

			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY103_1 ) {

			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY105_1 ) {
			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY108_1 )
		{
			// When dialogIndex reaches the dialog count, storyId becomes STORY109, so the
			// constructor's switch picks story 109 the next time a StoryScene is built.
			scene.advanceDialog ( );
			if ( scene.dialogIndex > scene.dialogs.items.size ( ) - 1 ) {
				storyId = STORY109;
				GameMain.transition ( 607 ) ;
			}

		}
		else if ( scene.sceneId == StoryScene.STORY109_1 )
		{

			for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {
				TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

				if ( dialog.lineIndex == scene.dialogIndex ) {
					if ( dialog.isPaused == true ) {
						scene.isActive = false;
					}

				}

			}
			scene.advanceDialog ( );
		}
		else if ( scene.sceneId == StoryScene.STORY107_1 ) {
			// Once dialogIndex passes the dialog count, animation3 starts without looping; update
			// transitions to 605 when it ends.
			if ( scene.sceneData.currentAnimation.equals ( "loop" ) ) {
				scene.advanceDialog ( );

				if ( scene.dialogIndex > scene.dialogs.items.size ( ) ) {
					scene.sceneData.setAnimation ( "animation3", false );
				}
			}
		}
	}

	@Override
	public final void paint ( final PolygonSpriteBatch CANVAS )
	{

		SceneEntry scene = currentScene;
		// The skeleton is drawn first so that the dialog box and the Skip band land on top.
		SpineActor.draw ( CANVAS, scene.sceneData.skeleton );

		for ( int i = 0; i < scene.dialogs.items.size ( ); i++ ) {

			TextWrapper dialog = (TextWrapper) scene.dialogs.get ( i );

			if ( dialog.lineIndex == scene.dialogIndex ) {
				// A box is drawn only after its grow-in ends, so startValue has reached at least
				// endValue.
				if ( dialog.isFirst != true ) {

					if ( dialog.flipped )
					{
						// A negative x scale mirrors the dialog box horizontally for active
						// speakers; both branches use startValue as the grow-in scale.
						Bitmap2.drawScaled ( CANVAS, TextWrapper.renderer, dialog.startPosition.x, dialog.startPosition.y, TextWrapper.renderer.getWidth ( ) / 2, TextWrapper.renderer.getHeight ( ) / 2, 0, -dialog.startValue, dialog.startValue );
					}
					else
						Bitmap2.drawScaled ( CANVAS, TextWrapper.renderer, dialog.startPosition.x, dialog.startPosition.y, TextWrapper.renderer.getWidth ( ) / 2, TextWrapper.renderer.getHeight ( ) / 2, 0, dialog.startValue, dialog.startValue );
					for ( int j = 0; j < dialog.lines.length; j++ )
					{
						TextWrapper.font.draw ( dialog.lines[j], CANVAS, ( ( ( ( dialog.endPosition.x + ( TextWrapper.renderer.getWidth ( ) * dialog.startValue ) / 2 ) - TextWrapper.font.measureWidth ( "0" ) * 15 / 2 ) ) ), ( ( dialog.endPosition.y + ( TextWrapper.renderer.getHeight ( ) * dialog.startValue ) * 25 / 100 ) - TextWrapper.font.glyphHeight / 2 ) + ( j * ( TextWrapper.font.glyphHeight * 1.5f ) ), 0, 0, 0 );
					}
				}
			}

		}
		// A band behind the Skip label that starts 5 pixels left of and above the label, is
		// screenWidth wide and is 8 pixels taller than a glyph.
		Bitmap2.fillRect(CANVAS, (int)skipPosition.x-5, (int)skipPosition.y-5, GameManager.screenWidth, GameMain.fonts.glyphHeight + 8, 0, 127);		
		GameMain.fonts.draw("Skip >>", CANVAS, skipPosition.x, skipPosition.y);
	}

	@Override
	public final void paintGUI ( final PolygonSpriteBatch batch )
	{

	}

	@Override
	public final void pause ( )
	{

	}

	@Override
	public final void pointerDragged ( final int pointer, final int x, final int y )
	{

	}

	@Override
	public final void onBackKey ( )
	{

	}

	@Override
	public final void handleSwipe ( final int direction )
	{

	}

	@Override
	public final void pointerReleased ( final int pointer, final int x, final int y )
	{

	}

	@Override
	public final void resume ( )
	{

	}

	/**
	 * Frees sounds, the music, scene atlases and the dialog renderer. These are static, so this
	 * must run before another StoryScene is built.
	 */
	@Override
	public final void unload ( )
	{
		// Sounds are stopped before their clips are disposed and the map is dropped; the sound map
		// is touched only when GameMain.ready is set.
		StorySoundManager.stopAll ( );

		if ( GameMain.ready && StorySoundManager.sounds != null ) {
			Object keys[] = StorySoundManager.sounds.values ( );

			for ( int i = 0; i < keys.length; i++ ) {
				SoundClip sound = (SoundClip) keys[i];
				sound.dispose ( );
			}
			StorySoundManager.sounds.map.clear ( );
			StorySoundManager.sounds  = null;
		}

		if ( SceneEntry.music != null )
		{

			SceneEntry.music.pause ( );
			SceneEntry.music.unload ( );
			SceneEntry.music = null;
		}

		// Each scene's atlas is disposed and its sceneData dropped; null entries and scenes
		// already without sceneData are skipped.
		for ( int i = 0; i < story.animation.items.size ( ); i++ ) {

			if ( story.animation.get ( i ) != null ) {
				if ( ( (SceneEntry) story.animation.get ( i ) ).sceneData != null ) {
					( (SceneEntry) story.animation.get ( i ) ).sceneData.atlas.dispose ( );
					( (SceneEntry) story.animation.get ( i ) ).sceneData  = null;
				}
			}

		}

		// This local shadows the static field: the scene's sceneData and dialogs are nulled, but
		// StoryScene.currentScene still refers to the scene.
		SceneEntry currentScene = StoryScene.currentScene ;
		SceneEntry.autoClickEnabled = false;
		currentScene.sceneData   = null;
		currentScene.dialogs = null;

		story.animation = null;
		story   = null;
		TextWrapper.renderer.dispose ( );
		TextWrapper.renderer  = null;
		TextWrapper.font  = null;
	}

	/**
	 * Story ids, matched by the constructor's switch and stored in story.x.
	 */
	public final static int STORY101 = 101;
	public final static int STORY102 = 102;
	public final static int STORY103 = 103;
	public final static int STORY104 = 104;
	public final static int STORY105 = 105;
	public final static int STORY106 = 106;
	public final static int STORY107 = 107;
	public final static int STORY108 = 108;
	public final static int STORY109 = 109;

	/**
	 * Scene ids, compared against SceneEntry.sceneId in update and pointerPressed.
	 */
	public final static int STORY101_1 = 1011;
	public final static int STORY101_2 = 1012;
	public final static int STORY101_3 = 1013;
	public final static int STORY101_4 = 1014;

	/**
	 * Each _BEG constant names the start scene that the constructor stores in story.y and searches
	 * for.
	 */
	public final static int STORY101_BEG = STORY101_1;

	public final static int STORY102_1 = 1021;

	public final static int STORY102_BEG = STORY102_1;

	public final static int STORY103_1 = 1031;

	public final static int STORY103_BEG = STORY103_1;

	public final static int STORY104_1 = 1041;

	public final static int STORY104_BEG = STORY104_1;

	public final static int STORY105_1 = 1051;

	public final static int STORY105_BEG = STORY105_1;

	public final static int STORY106_1 = 1061;

	public final static int STORY106_BEG = STORY106_1;

	public final static int STORY107_1 = 1072;
	public final static int STORY107_BEG = STORY107_1;

	public final static int STORY108_1 = 1081;
	public final static int STORY108_BEG = STORY108_1;

	public final static int STORY109_1 = 2061;
	public final static int STORY109_BEG = STORY109_1;

}

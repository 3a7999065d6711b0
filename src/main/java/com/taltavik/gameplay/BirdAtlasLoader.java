/*
 * Loads the back and front bird Spine skeletons into GameAssets static fields: each atlas is
 * opened, a SkeletonJson bound to it reads the matching JSON, and birdsLoaded is set only after
 * both are stored.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonJson;

final class BirdAtlasLoader implements Runnable
{

	@Override
	public final void run() 
	{
		GameAssets.birdBackAtlas = new TextureAtlas( "images/gameworld/decoration/bird/back/back.atlas");
		SkeletonJson skeletonJSON = new SkeletonJson( GameAssets.birdBackAtlas);
		// The scale must be set before readSkeletonData, since the reader applies it while
		// parsing.
		skeletonJSON.setScale(0.08f);
		GameAssets.birdBackSkeleton = skeletonJSON.readSkeletonData(Gdx.files.internal("images/gameworld/decoration/bird/back/back.json"));
		
		GameAssets.birdFrontAtlas = new TextureAtlas( "images/gameworld/decoration/bird/front/front.atlas");
		skeletonJSON = new SkeletonJson( GameAssets.birdFrontAtlas);
		skeletonJSON.setScale(0.08f);
		GameAssets.birdFrontSkeleton = skeletonJSON.readSkeletonData(Gdx.files.internal("images/gameworld/decoration/bird/front/front.json"));

		GameAssets.birdsLoaded = true;
	}
	
}

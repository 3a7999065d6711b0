/*
 * Runs the jungle tutorial level as the scene's actor. It owns three parallax background layers,
 * the level music and a font for tip text, and each frame it either advances the shared game state
 * or holds it while a tip is on screen. Tips are read only from pendingTips, and its first entry
 * is the one shown: update counts frames while the list is non-empty, pointerPressed removes that
 * entry once the count passes 125, and render draws it over the HUD. The player, world, entities
 * and HUD all live in static GamePlayScreen and EntityManager state, so the order of calls in
 * update and render is the order the whole scene is simulated and layered.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameManager;
import com.taltavik.core.Rect2;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.ObjectList;

import java.io.IOException;

final class TutorialBackground extends GameActor {
    BitmapFont tutorialFont;
    /**
     * Eight steps built in the constructor, each pairing lines of text with a rectangle; render
     * and pointerPressed read pendingTips, not this list.
     */
    ObjectList tutorialSteps;
    /**
     * Starts at -1, and restart sets it back to -1.
     */
    int tutorialIndex = -1;
    /**
     * Frames counted by update while a tip is pending; pointerPressed resets it to 0 when it
     * dismisses a tip, so each tip gets its own delay.
     */
    int tutorialFrames;
    /**
     * Queue of LoadedAssetEntry tips; while it is non-empty, update skips the simulation entirely.
     */
    public ObjectList pendingTips;

    public TutorialBackground() {
        kind = 703;
        Bitmap2 bg1 = new Bitmap2("/images/backgrounds/jungle/jungleBg1.png");
        Bitmap2 bg2 = new Bitmap2("/images/backgrounds/jungle/jungleBg2.png");
        Bitmap2 bg3 = new Bitmap2("/images/backgrounds/jungle/jungleBg3.png");
        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(bg1, 0);
        frames[1] = new TiledSprite(bg2, 0);
        frames[2] = new TiledSprite(bg3, 0);
        music = new MusicTrack(80, "/audio/jungle/background/jungleMusic");
        pendingTips = new ObjectList();
        tutorialSteps = new ObjectList();
        // The rectangle is the area render outlines for this step through x, y, getRight and
        // getBottom; the first and last steps use all-zero values.
        LoadedAssetEntry step = new LoadedAssetEntry(new String[]{"RULES TO SURVIVE IN JUNGLE.", "", "(Tap to continue)"}, new Rect2(0.0f, 0.0f, 0.0f, 0.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"Press JUMP to jump over obstacles.", "", "(Tap to continue)"}, new Rect2(637.0f, 345.0f, 111.0f, 120.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"QUICKLY TAP jump button for short jump.", "HOLD for long jump.", "", "(Tap to continue)"}, new Rect2(637.0f, 345.0f, 111.0f, 120.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"Press SLIDE button to slide.", "", "(Tap to continue)"}, new Rect2(511.0f, 345.0f, 125.0f, 120.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"CHASE BAR indicates distance from angry Horde.", "", "(Tap to continue)"}, new Rect2(0.0f, 0.0f, 390.0f, 53.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"ADRENALINE makes you move faster.", "", "(Tap to continue)"}, new Rect2(0.0f, 337.0f, 146.0f, 146.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"You have LIMITED adrenaline , use carefully.", "", "(Tap to continue)"}, new Rect2(105.0f, 403.0f, 254.0f, 54.0f));
        tutorialSteps.add(step);
        step = new LoadedAssetEntry(new String[]{"Tutorial complete, Good Luck.", "", "(Tap to continue)"}, new Rect2(0.0f, 0.0f, 0.0f, 0.0f));
        tutorialSteps.add(step);
        // If loading fails, the exception is only printed and tutorialFont stays null.
        try {
            tutorialFont = new BitmapFont("images/fonts/tutorial/tutorial");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each layer moves by its own percentage of dx, with the far layer slowest: dx 10 moves the
     * layers by 3, 4 and 7, while dy is passed to all three unchanged.
     */
    private void scrollLayers(float dx, float dy) {
        frames[0].scroll((30.0f * dx) / 100.0f, dy);
        frames[1].scroll((40.0f * dx) / 100.0f, dy);
        frames[2].scroll((70.0f * dx) / 100.0f, dy);
    }

    @Override
    public final void update() {
        // In state 202 the player and entities still update, but the world scrolls at speed 0, and
        // collisions, adrenaline and chaser checks are skipped; the layers follow only the world's
        // vertical scroll, negated.
        if (GamePlayScreen.state == 202) {
            GamePlayScreen.player.update(0.0f);
            GamePlayScreen.world.updateScrollClamped(0.0f);
            EntityManager.update();
            scrollLayers(0.0f, -GamePlayScreen.world.scrollDeltaY);
        } else if (pendingTips.items.size() <= 0) {
            GamePlayScreen.player.update(0.0f);
            GamePlayScreen.world.updateScrollClamped(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);
            GamePlayScreen.checkChasersNear();
        } else {
            // a tip is on screen: the game is paused, only count how long it has been shown
            tutorialFrames++;
        }
    }

    @Override
    public final void pointerReleased(int pointerId) {
        GamePlayScreen.player.clearTouch(pointerId);
    }

    @Override
    public final void pointerPressed(int pointerId, int x, int y) {
        // A tip cannot be dismissed until more than 125 frames have been counted; until then, and
        // whenever no tip is pending, the tap goes to the player's controls.
        if (pendingTips.items.size() <= 0 || tutorialFrames <= 125) {
            GamePlayScreen.player.handleTouch(x, y, pointerId);
            return;
        }
        // Dismissing resumes sounds, resets the frame count for the next tip, drops the shown tip
        // and sets the scroll rate back to PlayerAnimations.speedScale.
        GamePlayScreen.instance.resumeSounds();
        tutorialFrames = 0;
        pendingTips.removeFirst();
        GamePlayScreen.instance.survivalScoreRate = PlayerAnimations.speedScale;
    }

    @Override
    public final void render(PolygonSpriteBatch polygonSpriteBatch) {
        // Layers are drawn back to front; the two flags then choose whether the player and the
        // back entities go under the tiles here or over them further down.
        frames[0].draw(polygonSpriteBatch);
        frames[1].draw(polygonSpriteBatch);
        frames[2].draw(polygonSpriteBatch);
        if (GamePlayScreen.instance.drawPlayerFirst) {
            GamePlayScreen.player.draw(polygonSpriteBatch);
        }
        if (GamePlayScreen.instance.drawBackgroundFirst) {
            EntityManager.drawBack(polygonSpriteBatch);
        }
        EntityManager.drawParticles(polygonSpriteBatch);
        // draw the visible tiles; object tiles are spawned once and marked as drawn
        TileMap tileMap = GamePlayScreen.world;
        int screenWidth = GameManager.screenWidth;
        int screenHeight = GameManager.screenHeight;
        // startX is the negated offset of the scroll within one tile: with tileSize 64 and scrollX
        // 100, 100 % 64 = 36, so the first column starts at -36.
        int startX = (((int) tileMap.scrollX) % TileMap.tileSize) * -1;
        // One extra column is added only when the first is partly off screen: with startX -36 and
        // screenWidth 800, endX is 64 + 764 = 828, so x runs -36, 28, … 796, giving 14 columns.
        int endX = (startX == 0 ? 0 : TileMap.tileSize) + (startX + screenWidth);
        // The first visible row comes from scrollY by integer division, and the rows then advance
        // together with y.
        int row = ((int) tileMap.scrollY) / TileMap.tileSize;
        int startY = (((int) tileMap.scrollY) % TileMap.tileSize) * -1;
        int endY = (startY == 0 ? 0 : TileMap.tileSize) + startY + screenHeight;
        int y = startY;
        while (y < endY) {
            // col is reset at the start of each row to the first visible column, scrollX /
            // tileSize, for example 100 / 64 = 1.
            int col = ((int) tileMap.scrollX) / TileMap.tileSize;
            int x = startX;
            while (x < endX) {
                // Cells already marked spawned draw nothing here, because their object is drawn
                // through EntityManager instead.
                if (!TileMap.spawned[row][col]) {
                    // Codes 1–16 and 25–78 become objects, placed 17% of a tile lower than the
                    // cell (64 * 17 / 100 = 10 px for tileSize 64); the flag set first keeps a
                    // cell from spawning again on later frames.
                    if (((tileMap.tiles[row][col] > 0 && tileMap.tiles[row][col] <= 16) || (tileMap.tiles[row][col] >= 25 && tileMap.tiles[row][col] <= 78)) && !TileMap.spawned[row][col]) {
                        TileMap.spawned[row][col] = true;
                        ObjectSpawner.spawnObject(tileMap.tiles[row][col], x, y + ((TileMap.tileSize * 17) / 100));
                    } else if (tileMap.tiles[row][col] >= 81 && tileMap.tiles[row][col] <= 87) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles81To111[tileMap.tiles[row][col] - 81], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 89 && tileMap.tiles[row][col] <= 95) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles81To111[tileMap.tiles[row][col] - 82], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 97 && tileMap.tiles[row][col] <= 103) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles81To111[tileMap.tiles[row][col] - 83], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 105 && tileMap.tiles[row][col] <= 111) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles81To111[tileMap.tiles[row][col] - 84], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 113 && tileMap.tiles[row][col] <= 119) {
                        // The same packing applies to this array: 113–119, 121–127, 129–135 and
                        // 137–143 map to indices 0–27.
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles113To143[tileMap.tiles[row][col] - 113], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 121 && tileMap.tiles[row][col] <= 127) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles113To143[tileMap.tiles[row][col] - 114], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 129 && tileMap.tiles[row][col] <= 135) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles113To143[tileMap.tiles[row][col] - 115], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 137 && tileMap.tiles[row][col] <= 143) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles113To143[tileMap.tiles[row][col] - 116], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 145 && tileMap.tiles[row][col] <= 149) {
                        // Runs of five with three values skipped between runs: 145–149 map to 0–4,
                        // 153–157 to 5–9 (153 − 148), 161–165 to 10–14 and 169–173 to 15–19.
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles145To173[tileMap.tiles[row][col] - 145], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 153 && tileMap.tiles[row][col] <= 157) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles145To173[tileMap.tiles[row][col] - 148], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 161 && tileMap.tiles[row][col] <= 165) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles145To173[tileMap.tiles[row][col] - 151], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 169 && tileMap.tiles[row][col] <= 173) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles145To173[tileMap.tiles[row][col] - 154], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 177 && tileMap.tiles[row][col] <= 181) {
                        // The same five-wide packing as the previous array: 177–181, 185–189,
                        // 193–197 and 201–205 map to 0–19.
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles177To205[tileMap.tiles[row][col] - 177], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 185 && tileMap.tiles[row][col] <= 189) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles177To205[tileMap.tiles[row][col] - 180], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 193 && tileMap.tiles[row][col] <= 197) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles177To205[tileMap.tiles[row][col] - 183], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 201 && tileMap.tiles[row][col] <= 205) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles177To205[tileMap.tiles[row][col] - 186], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 209 && tileMap.tiles[row][col] <= 216) {
                        // Codes 209 to 256 map straight to index code − 209, that is 0–47; the
                        // ranges are split up but all use the same offset, so code 249 gets index
                        // 40 whichever branch matches it.
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 217 && tileMap.tiles[row][col] <= 224) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 225 && tileMap.tiles[row][col] <= 232) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 233 && tileMap.tiles[row][col] <= 240) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 241 && tileMap.tiles[row][col] <= 249) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] >= 249 && tileMap.tiles[row][col] <= 256) {
                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tiles209To256[tileMap.tiles[row][col] - 209], x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] == 19) {
                        // Codes 19 and 24 use single images held by the map itself rather than the
                        // shared GameAssets arrays.
                        Bitmap2.draw(polygonSpriteBatch, tileMap.tile19Image, x, y - ((TileMap.tileSize * 0) / 100));
                    } else if (tileMap.tiles[row][col] == 24) {
                        Bitmap2.draw(polygonSpriteBatch, tileMap.tile24Image, x, y - ((TileMap.tileSize * 0) / 100));
                    }
                }
                x += TileMap.tileSize;
                col++;
            }
            y += TileMap.tileSize;
            row++;
        }
        // After the tiles come main entities and effects, then the player and back entities if
        // they were not drawn earlier, then front entities, HUD and particles, so the tip drawn
        // last covers everything.
        EntityManager.drawMain(polygonSpriteBatch);
        EntityManager.drawEffects(polygonSpriteBatch);
        if (!GamePlayScreen.instance.drawPlayerFirst) {
            GamePlayScreen.player.draw(polygonSpriteBatch);
        }
        if (!GamePlayScreen.instance.drawBackgroundFirst) {
            EntityManager.drawBack(polygonSpriteBatch);
        }
        EntityManager.drawFront(polygonSpriteBatch);
        GamePlayScreen.instance.renderHud(polygonSpriteBatch);
        GamePlayScreen.instance.renderParticles(polygonSpriteBatch);
        if (pendingTips.items.size() > 0) {
            // Only the head of the queue is shown; later tips wait until it is dismissed.
            LoadedAssetEntry step = (LoadedAssetEntry) pendingTips.get(0);
            for (int line = 0; line < step.names.length; line++) {
                // The step's rectangle outline is drawn once for each line of text, from its
                // corners x, y, getRight and getBottom.
                Bitmap2.drawPolygon(polygonSpriteBatch, new Vector2[]{new Vector2(step.frames.x, step.frames.y), new Vector2(step.frames.getRight(), step.frames.y), new Vector2(step.frames.getRight(), step.frames.getBottom()), new Vector2(step.frames.x, step.frames.getBottom())});
                if (line == step.names.length - 1) {
                    tutorialFont.draw(step.names[line], polygonSpriteBatch, (GameManager.screenWidth / 2) - (tutorialFont.measureWidth(step.names[line]) / 2), (GameManager.screenHeight / 2) + ((tutorialFont.glyphHeight * 150) / 100 * line), 255, 255, 255, 150);
                } else {
                    tutorialFont.draw(step.names[line], polygonSpriteBatch, (GameManager.screenWidth / 2) - (tutorialFont.measureWidth(step.names[line]) / 2), (GameManager.screenHeight / 2) + ((tutorialFont.glyphHeight * 150) / 100 * line));
                }
            }
        }
    }

    @Override
    public final void pointerDragged() {
        Player.noop();
    }

    /**
     * Swipes reach the player as a key with the swipe's direction code.
     */
    @Override
    public final void handleSwipe(int direction) {
        GamePlayScreen.player.handleKey(direction);
    }

    @Override
    public final void restart() {
        // Pending tips are cleared so a restarted run is not paused, and every layer's horizontal
        // and vertical scroll is returned to 0.
        pendingTips.items.removeAllElements();
        frames[0].scrollX = 0.0f;
        frames[0].y = 0.0f;
        frames[1].scrollX = 0.0f;
        frames[1].y = 0.0f;
        frames[2].scrollX = 0.0f;
        frames[2].y = 0.0f;
        tutorialIndex = -1;
    }

    @Override
    public final void dispose() {
        // The layer array is set to null after its sprites are released, so no render or update
        // call may follow dispose.
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;
    }
}

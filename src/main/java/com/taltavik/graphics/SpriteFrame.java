/*
 * Builds sprite frames from a sheet image plus a text description of its entries, and derives
 * mirrored copies. parseSheet reads filename + ".sprites" to get each entry's rectangle in the
 * sheet and its placement within the full frame, and cuts each rectangle from filename + ".png".
 * flipFrames copies frames with flipped sprites and mirrored offsets.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.io.IOException;

/**
 * Used for storing and loading sprite frame from a sprite sheet.
 */
public final class SpriteFrame {

    /**
     * Texture object
     */
    public Bitmap2 texture;
    /**
     * Frame offset x
     */
    public int offsetX;
    /**
     * Frame offset y
     */
    public int offsetY;
    /**
     * Original width of frame
     */
    public int originalWidth;
    /**
     * Original height of frame
     */
    public int originalHeight;

    /**
     * Parse the sprite sheet.
     *
     * @param filename sheet path without extension
     * @return parsed sprite frames
     * @throws IOException if the sheet description cannot be read
     */
    public static SpriteFrame[] parseSheet(String filename) throws IOException {

        final String data = TextFileReader.readAsset(filename + ".sprites");

        int endIndex, startIndex;

        endIndex = 0 + 1;
        int max = 0;

        // Count sprite entries after the first character.
        while ((endIndex = data.indexOf("<spr", endIndex)) != -1) {
            max++;
            endIndex++;
        }

        SpriteFrame[] frames = new SpriteFrame[max];

        final Bitmap2 sourceImage = new Bitmap2(filename + ".png");

        int x, y, w, h, i;

        startIndex = 0;

        for (int j = 0; j < max; j++) {

            frames[j] = new SpriteFrame();

            // Attributes are read strictly in the order x, y, w, h, fx, fy, fw, fh, each search
            // starting where the previous value ended, so every entry must list them in that
            // order. For x="12", indexOf lands on the x, +3 skips past the opening quote, and the
            // value runs up to the next quote.
            startIndex = data.indexOf("<spr", startIndex);
            startIndex = data.indexOf("x=\"", startIndex) + 3;
            // A non-numeric value makes parseInt throw NumberFormatException.
            x = Integer.parseInt(data.substring(startIndex, i = data.indexOf("\"", startIndex)));
            startIndex = data.indexOf("y=\"", i) + 3;
            y = Integer.parseInt(data.substring(startIndex, i = data.indexOf("\"", startIndex)));
            startIndex = data.indexOf("w=\"", i) + 3;
            w = Integer.parseInt(data.substring(startIndex, i = data.indexOf("\"", startIndex)));
            startIndex = data.indexOf("h=\"", i) + 3;
            h = Integer.parseInt(data.substring(startIndex, i = data.indexOf("\"", startIndex)));

            startIndex = data.indexOf("fx=\"", i) + 4;
            i = data.indexOf("\"", startIndex);
            frames[j].offsetX = Integer.parseInt(data.substring(startIndex, i));

            startIndex = data.indexOf("fy=\"", i) + 4;
            i = data.indexOf("\"", startIndex);
            frames[j].offsetY = Integer.parseInt(data.substring(startIndex, i));

            startIndex = data.indexOf("fw=\"", i) + 4;
            i = data.indexOf("\"", startIndex);
            frames[j].originalWidth = Integer.parseInt(data.substring(startIndex, i));

            startIndex = data.indexOf("fh=\"", i) + 4;
            i = data.indexOf("\"", startIndex);
            frames[j].originalHeight = Integer.parseInt(data.substring(startIndex, i));

            frames[j].texture = Bitmap2.subImage(sourceImage, x, y, w, h);

            // Moving past the closing quote of fh makes the next "<spr" search begin after this
            // entry.
            startIndex = i + 1;
        }

        return frames;
    }

    /**
     * Flip the frames horizontally.
     *
     * @param srcFrames Initial frame sequence
     * @return Array of frames flipped horizontally
     */
    public static SpriteFrame[] flipFrames(SpriteFrame[] srcFrames) {
        SpriteFrame[] frames = new SpriteFrame[srcFrames.length];

        for (int i = 0; i < srcFrames.length; i++) {
            frames[i] = new SpriteFrame();
            frames[i].texture = new Bitmap2();
            // The flipped frame shares the source Texture object, so that texture must stay
            // undisposed while either set of frames is in use.
            frames[i].texture.texture = srcFrames[i].texture.texture;
            frames[i].texture.path = srcFrames[i].texture.path;
            frames[i].texture.sprite = new Sprite(srcFrames[i].texture.sprite);
            // libGDX flip toggles each axis whose argument is true; here the argument is true for
            // every axis on which the source sprite is not already flipped.
            frames[i].texture.sprite.flip(!srcFrames[i].texture.sprite.isFlipX(), !srcFrames[i].texture.sprite.isFlipY());

            // Mirrors the trimmed margin: with originalWidth 64, offsetX 10 and width 30, the
            // right margin of 64 - 40 = 24 becomes the new left offset.
            frames[i].offsetX = srcFrames[i].originalWidth - (srcFrames[i].offsetX + srcFrames[i].texture.getWidth());
            frames[i].offsetY = srcFrames[i].offsetY;
            frames[i].originalWidth = srcFrames[i].originalWidth;
            frames[i].originalHeight = srcFrames[i].originalHeight;

        }

        return frames;
    }
}

/*
 * Builds a bitmap font from two assets: <font>.sprites describes each glyph's rectangle and
 * metrics, and <font>.png holds the pixels. The constructor cuts each described rectangle out of
 * the image into a Glyph keyed by its one-character name. measureWidth and draw then walk a string
 * character by character, adding each glyph's advance, or spaceWidth for a character without a
 * glyph. spaceWidth, glyphHeight and baseline are taken from the glyph named B, which the sprite
 * file must define.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.KeyValueDictionary;
import com.taltavik.graphics.TextFileReader;

import java.io.IOException;

public final class BitmapFont
{

    public BitmapFont(String font) throws IOException
    {
        glyphs = new KeyValueDictionary();
        String metaData = TextFileReader.readAsset((new StringBuilder())
            .append(font).append(".sprites").toString());
        int glyphCount = 0;
        int offset;
        // Counts the sprite tags to learn how many glyph entries to parse below.
        for (offset = 0; (offset = metaData.indexOf("<spr", ++offset)) != -1;)
            glyphCount++;

        Bitmap2 bitmap = new Bitmap2((new StringBuilder())
            .append(font).append(".png").toString());
        offset = 0;
        for (int i = 0; i < glyphCount; i++)
        {
            // The name runs from just past the 11-character name=" prefix to the last quote before
            // x=.
            int nameStart = metaData.indexOf("<spr name=\"", offset) + 11;
            offset = metaData.lastIndexOf('"', metaData.indexOf("x=", nameStart));
            String name = metaData.substring(nameStart, offset);
            // An empty name is stored as the double-quote glyph. Whitespace-only names, such as a
            // space, are skipped, so those characters fall back to spaceWidth.
            if (name.equals(""))
                name = "\"";
            else
            if (name.trim().equals(""))
                continue;
            offset = metaData.indexOf("x=\"", nameStart) + 3;
            // Each inner assignment leaves offset on the closing quote, so the next search starts
            // past it. The attributes must therefore appear in the order x, y, w, h, fx, fy.
            int sprL = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            offset = metaData.indexOf("y=\"", offset) + 3;
            int sprT = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            offset = metaData.indexOf("w=\"", offset) + 3;
            int sprW = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            offset = metaData.indexOf("h=\"", offset) + 3;
            int sprH = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            offset = metaData.indexOf("fx=\"", offset) + 4;
            // fx becomes the glyph's horizontal advance and fy its vertical offset.
            int offsetX = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            offset = metaData.indexOf("fy=\"", offset) + 4;
            int offsetY = Integer.parseInt(metaData.substring(offset, offset = metaData.indexOf('"', offset)));
            // Zero-size entries are not stored, so those characters also advance by spaceWidth.
            if (sprW != 0 && sprH != 0)
            {
                Glyph glyph = new Glyph();
                glyph.sprite = Bitmap2.subImage(bitmap, sprL, sprT, sprW, sprH);
                glyph.advance = offsetX;
                glyph.yOffset = offsetY;
                glyphs.put(name, glyph);
            }
        }

        // spaceWidth is B's sprite width, not its advance. A missing B glyph throws
        // NullPointerException here.
        spaceWidth = ((Glyph)glyphs.get("B")).sprite.getWidth();
        glyphHeight = ((Glyph)glyphs.get("B")).sprite.getHeight();
        baseline = ((Glyph)glyphs.get("B")).yOffset;
    }

    public final int measureWidth(String str)
    {
        int width1 = 0;
        for (int i = 0; i < str.length(); i++)
        {
            // Example: for "AB" with advances 10 and 12 the result is 22; a character without a
            // glyph adds spaceWidth instead.
            Glyph g = (Glyph)glyphs.get(String.valueOf(str.charAt(i)));
            if (g == null)
                width1 += spaceWidth;
            else
                width1 += g.advance;
        }

        return width1;
    }

    public final void draw(String str, PolygonSpriteBatch polySpriteBatch, float x, float y)
    {
        // Float coordinates are truncated toward zero, and the colour defaults to opaque white.
        draw(str, polySpriteBatch, (int)x, (int)y, 255, 255, 255, 255);
    }

    public final void draw(String str, PolygonSpriteBatch polySpriteBatch, float x, float y, int r, int g, int b)
    {
        draw(str, polySpriteBatch, (int)x, (int)y, r, g, b, 255);
    }

    public final void draw(String str, PolygonSpriteBatch p, int x, int y, int r, int g, int b, 
            int a)
    {
        // All glyphs are looked up first. Each is then drawn at x plus the running advance,
        // shifted by its yOffset minus baseline; with baseline 3, a glyph with yOffset 5 is drawn
        // 2 units further along y.
        Glyph rr[] = new Glyph[str.length()];
        for (int i = 0; i < str.length(); i++)
            rr[i] = (Glyph)glyphs.get(String.valueOf(str.charAt(i)));

        int xOffset = 0;
        for (int i = 0; i < rr.length; i++)
            if (rr[i] == null)
                xOffset += spaceWidth;
            else
            {
                Bitmap2.drawTinted(p, rr[i].sprite, x + xOffset, (y + rr[i].yOffset) - baseline, r, g, 
                        b, a);
                xOffset += rr[i].advance;
            }

    }

    public KeyValueDictionary glyphs;
    public int glyphHeight;
    public int spaceWidth;
    public int baseline;

    /**
     * Returns the same result as measureWidth.
     */
    public final int getTextWidth(String text)
    {
        return measureWidth(text);
    }
}

package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.taltavik.core.BitmapFont;

import java.io.IOException;

/**
 * This is a utility class to resourcefully work with sprites and provides various helper methods.
 */
public final class Bitmap2 {
    static Bitmap2 pixel;
    static BitmapFont font;
    /**
     * Getting GameManager access for platform specific function calls
     */
    static GameManager platform;
    /**
     * Color to use for tinting in operation
     */
    static Color tint;
    /**
     * File-path of the Bitmap object
     */
    public String path;
    /**
     * This is the cache maintaining a list of all the loaded assets and their paths .
     */
    public static KeyValueDictionary cache = new KeyValueDictionary();
    /**
     * This is an instance of a low-level Texture, used internally in the application process and for draw operations
     */
    public Texture texture;
    /**
     * This is an instance of a Sprite, used internally in the application process
     */
    public Sprite sprite;
    /**
     * Determines whether the current Bitmap has finished loading
     */
    volatile boolean loaded = false;

    /**
     * Default constructor for the Bitmap class
     */
    public Bitmap2() {
    }

    /**
     * Constructor for loading a Bitmap from a file-path
     *
     * @param path: Path to the Bitmap; a cached sub-image with that name is reused if present
     */
    public Bitmap2(String path) {
        Bitmap2 cachedAsset;
        // Normalises the key so that "a", "a.png" and "/a.png" all look up the same cache entry.
        if (!path.endsWith(".png")) path += ".png";
        if (path.startsWith("/")) path = path.substring(1);
        cachedAsset = (Bitmap2) cache.get(path);

        // A cache hit shares the texture and sprite objects, so tinting or moving this bitmap also
        // changes the cached one.
        if (cachedAsset != null) {
            Log.info("Loaded from package..." + path);
            this.texture = cachedAsset.texture;
            this.sprite = cachedAsset.sprite;
            this.path = path;
        }
        else {
            Log.log("Loading..." + path, Log.INFO);
            if (!path.endsWith(".png")) path+=".png";
            // Only a leading "Content/" is checked, but replace strips every occurrence in the
            // path.
            if (path.startsWith("Content/")) path = path.replace("Content/", "");
            if (path.startsWith("/")) path = path.substring(1);
            this.path = path;

            // Textures must be created on the main thread; other threads wait for it
            if (Thread.currentThread().getId() != GameManager.mainThreadId) {
                loaded = false;
                Gdx.app.postRunnable(new TextureLoadTask(this, path));

                while (!loaded)
                    PlatformService.sleepThread(5);

            }
            else {
                texture = new Texture(Gdx.files.internal(path));
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }

            // Needs texture to be set by now, which holds on either branch because the wait above
            // ends only after the load task has run.
            this.sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
            // Flips the sprite vertically, presumably so y grows downward from the top-left as the
            // draw methods expect.
            sprite.flip(false, true);
        }
    }

    /**
     * Creates a Bitmap sharing the texture of an already existing Bitmap, covering a region of it
     *
     * @param bmp:      This is the already existing Bitmap
     * @param initialX: This is the x-coordinate from where the new Bitmap should be created
     * @param initialY: This is the y-coordinate from where the new Bitmap should be created
     * @param width:    This is the width of the new Bitmap
     * @param height:   This is the height of the new Bitmap
     * @return A Bitmap constructed from the given specifications
     */
    public static Bitmap2 subImage(Bitmap2 bmp, int initialX, int initialY, int width, int height) {
        Bitmap2 bitmap = null;
        // The source flip state is saved and cleared so its region origin reads unflipped, then
        // restored after the sub-sprite is built.
        boolean xFlipped = bmp.sprite.isFlipX();
        boolean yFlipped = bmp.sprite.isFlipY();
        bmp.sprite.setFlip(false, false);
        bitmap = new Bitmap2();

        bitmap.path = bmp.path;
        bitmap.texture = bmp.texture;
        // The offset is relative to the source region, so sub-images of sub-images stay inside the
        // shared texture.
        bitmap.sprite = new Sprite(bitmap.texture, bmp.sprite.getRegionX() + initialX, bmp.sprite.getRegionY() + initialY, width, height);
        bitmap.sprite.flip(false, true);

        bmp.sprite.setFlip(xFlipped, yFlipped);
        return bitmap;
    }

    /**
     * Initializes the shared tint color, pixel bitmap and font
     */
    public static void init() {
        // tint is a single shared Color that drawSprite overwrites on every call, so drawing is
        // not safe to run from several threads at once.
        tint = new Color(1, 1, 1, 1);
        try {
            // Must run before any draw call, since fillRect and drawLine draw the pixel bitmap and
            // drawText uses font.
            pixel = new Bitmap2("donotdelete/pixel");
            font = new BitmapFont("/donotdelete/font");
            platform = GameManager.instance;
        }
        catch (IOException e) {
            Log.error("Bitmap->static initializer", e);
            PlatformService.reportError("Bitmap->static initializer", e);
        }
    }

    /**
     * This draws a red line between two points
     *
     * @param x1:    This is the x-coordinate of first point
     * @param y1:    This is the y-coordinate of first point
     * @param x2:    This is the x-coordinate of second point
     * @param y2:    This is the y-coordinate of second point
     */
    private static void drawLine(PolygonSpriteBatch spriteBatch, float x1, float y1, float x2, float y2) {
        // The angle is negated here and negated again in drawSprite; for points (0,0) to (10,10)
        // atan2 gives 45 degrees, passed on as -45.
        float angle = -(float) (Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
        float distance = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        // The one-pixel bitmap is stretched to distance by 8 and tinted red, so the line is 8
        // pixels thick.
        drawSprite(spriteBatch, pixel, (int) x1, (int) y1, 255, 0, 0, 255, 0, 0, angle, distance, 8); //Default thickness is set to 8
    }

    /**
     * This draws a filled box given it's top-left coordinate and width-height
     *
     * @param x:      This is the x-coordinate of the top-left point, relative from the top-left of the screen
     * @param y:      This is the y-coordinate of the top-left point, relative from the top-left of the screen
     * @param width:  This is the width of the rectangle
     * @param height: This is the height of the rectangle
     * @param color:  Red component
     * @param alpha:  Alpha component
     */
    public static void fillRect(PolygonSpriteBatch spriteBatch, int x, int y, int width, int height, int color, int alpha) {
        // Only the red channel varies; green and blue are always 0, and scale equals the size
        // because the pixel bitmap is 1x1.
        drawSprite(spriteBatch, pixel, x, y, color, 0, 0, alpha, 0, 0, 0, width, height);
    }

    /**
     * This draws an opaque filled box given it's top-left coordinate and width-height
     *
     * @param x:      This is the x-coordinate of the top-left point, relative from the top-left of the screen
     * @param y:      This is the y-coordinate of the top-left point, relative from the top-left of the screen
     * @param width:  This is the width of the rectangle
     * @param height: This is the height of the rectangle
     */
    public static void fillRectAlpha(PolygonSpriteBatch spriteBatch, int x, int y, int width, int height, int r, int g, int b) {
        drawSprite(spriteBatch, pixel, x, y, r, g, b, 255, 0, 0, 0, width, height);
    }

    /**
     * This draws a Bitmap at a specific position in X and Y orientation.
     *
     * @param bmp: This is the Bitmap to be drawn.
     * @param x:   This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:   This is the y-coordinate of the position, relative from the top-left of the screen
     */
    public static void draw(PolygonSpriteBatch spriteBatch, Bitmap2 bmp, int x, int y) {
        drawSprite(spriteBatch, bmp, x, y, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    /**
     * This draws a Bitmap at a specific position in X and Y orientation.
     *
     * @param bitmap: This is the Bitmap to be drawn.
     * @param x:      This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:      This is the y-coordinate of the position, relative from the top-left of the screen
     */
    public static void draw(PolygonSpriteBatch spriteBatch, Bitmap2 bitmap, float x, float y) {
        drawSprite(spriteBatch, bitmap, (int) x, (int) y, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    /**
     * This draws a Bitmap image on the screen with the specified transformation parameters applied at the given coordinates.
     *
     * @param bmp:  Image to be drawn.
     * @param x:    This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:    This is the y-coordinate of the position, relative from the top-left of the screen
     * @param originX:  This is the x-coordinate of the origin about which the transformation should take place
     * @param originY:  This is the y-coordinate of the origin about which the transformation should take place
     * @param angle:    This is the angle about which the image should be rotated
     * @param scaleX:   This is the factor along the x-axis with which the image should be scaled
     * @param scaleY:   This is the factor along the y-axis with which the image should be scaled
     */
    public static void drawScaled(PolygonSpriteBatch spriteBatch, Bitmap2 bmp, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY) {
        drawSprite(spriteBatch, bmp, (int) x, (int) y, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * This draws a Bitmap at a specific position in X and Y orientation with a tint and an alpha value.
     *
     * @param bmp:   This is the Bitmap to be drawn.
     * @param x:     This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:     This is the y-coordinate of the position, relative from the top-left of the screen
     * @param red:   Red component
     * @param green: Green component
     * @param blue:  Blue component
     * @param alpha: Alpha component
     */
    public static void drawTinted(PolygonSpriteBatch spriteBatch, Bitmap2 bmp, int x, int y, int red, int green, int blue, int alpha) {
        drawSprite(spriteBatch, bmp, x, y, red, green, blue, alpha, 0, 0, 0, 1, 1);
    }

    /**
     * Applies tint, position, origin, rotation and scale to the sprite, recomputes its vertices if needed and draws it.
     */
    private static void drawSprite(PolygonSpriteBatch spriteBatch, Bitmap2 bmp, int x, int y, int red, int green, int blue, int alpha, float originX, float originY, float angle, float scaleX, float scaleY) {

        // Gdx treats a positive angle as anticlockwise, so callers' angles are inverted here.
        angle = -angle; // Rotation In Gdx is such that a +ve angle means anticlockwise.

        // Channels are given as 0..255 and divided to 0..1; 128 becomes about 0.502. Values
        // outside 0..255 are passed on unclamped.
        tint.r = red / 255.0f;
        tint.g = green / 255.0f;
        tint.b = blue / 255.0f;
        tint.a = alpha / 255.0f;
        bmp.sprite.setColor(tint);

        bmp.sprite.setPosition(x, y);

        // Origin, rotation and scale are written only when they change, so a sprite drawn with the
        // same transform each frame keeps its cached vertices.
        if (bmp.sprite.getOriginX() != originX || bmp.sprite.getOriginY() != originY) {
            bmp.sprite.setOrigin(originX, originY);
        }
        if (bmp.sprite.getRotation() != angle)
        {
            bmp.sprite.setRotation(angle);
        }

        if (bmp.sprite.getScaleX() != scaleX || bmp.sprite.getScaleY() != scaleY) {
            bmp.sprite.setScale(scaleX, scaleY);
        }

        // Draws 20 floats: 4 vertices of 5 floats each.
        bmp.sprite.draw(spriteBatch);
    }

    /**
     * This draws the sub-Bitmap at a specific position in X and Y orientation.
     *
     * @param spriteFrame: This is the sub-Bitmap to be drawn.
     * @param x:           This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:           This is the y-coordinate of the position, relative from the top-left of the screen
     */
    public static void drawFrame(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, float x, float y) {
        // The frame offset is added after truncating x to int, so fractional positions are
        // dropped.
        drawSprite(spriteBatch, spriteFrame.texture, (int) x + spriteFrame.offsetX, (int) y + spriteFrame.offsetY, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawFrameRotated(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, float x, float y, float rotation, float scaleX, float scaleY) {
        drawSprite(spriteBatch, spriteFrame.texture, (int) x + spriteFrame.offsetX, (int) y + spriteFrame.offsetY, 255, 255, 255, 255, 0, 0, rotation, scaleX, scaleY);
    }

    /**
     * This draws the sub-Bitmap at a specific position in X and Y orientation.
     *
     * @param spriteFrame: This is the sub-Bitmap to be drawn.
     * @param x:           This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:           This is the y-coordinate of the position, relative from the top-left of the screen
     */
    public static void drawFrame(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, int x, int y) {
        drawSprite(spriteBatch, spriteFrame.texture, x + spriteFrame.offsetX, y + spriteFrame.offsetY, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void draw(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, int x, int y) {
        drawFrame(spriteBatch, spriteFrame, x, y);
    }

    public static void draw(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, float x, float y) {
        drawFrame(spriteBatch, spriteFrame, x, y);
    }

    /**
     * This draws the sub-Bitmap at a specific position in X and Y orientation, and also scales it.
     *
     * @param spriteFrame: This is the sub-Bitmap to be drawn.
     * @param x:           This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:           This is the y-coordinate of the position, relative from the top-left of the screen
     * @param xscale:      Scale factor in the x-orientation
     * @param yscale:      Scale factor in the y-orientation
     * @param alpha:       Alpha value between 0 and 255
     */
    public static void drawFrameScaled(PolygonSpriteBatch spriteBatch, SpriteFrame spriteFrame, int x, int y, float xscale, float yscale, int red, int green, int blue, int alpha) {
        drawSprite(spriteBatch, spriteFrame.texture, x + spriteFrame.offsetX, y + spriteFrame.offsetY, red, green, blue, alpha, 0, 0, 0, xscale, yscale);
    }

    /**
     * This draws a text-Bitmap on the specified position with the given color
     *
     * @param string: This String contains the text to be drawn as a Bitmap
     * @param x:      This is the x-coordinate of the position, relative from the top-left of the screen
     * @param y:      This is the y-coordinate of the position, relative from the top-left of the screen
     * @param red:    Red component
     * @param green:  Green component
     * @param blue:   Blue component
     */
    public static void drawText(PolygonSpriteBatch spriteBatch, String string, int x, int y, int red, int green, int blue) {
        font.draw(string, spriteBatch, x, y, red, green, blue, 255);
    }

    /**
     * This draws the outline of a quadrilateral through the first four given vertices.
     *
     * @param pVerts: This is the array of vertices
     */
    public static void drawPolygon(PolygonSpriteBatch spriteBatch, Vector2[] pVerts) {
        // Only the first four vertices are used; fewer than four throws, and any extra are
        // ignored.
        for (int i = 0; i < 3; i++) {
            drawLine(spriteBatch, pVerts[i].x, pVerts[i].y, pVerts[i + 1].x, pVerts[i + 1].y);
        }
        drawLine(spriteBatch, pVerts[3].x, pVerts[3].y, pVerts[0].x, pVerts[0].y);
    }

    /**
     * This loads a sprite sheet and its specification file, and caches every sub-sprite described in it by name.
     *
     * @param path: Path to the sprite sheet, without extension
     */
    public static void loadSprites(String path) {
        Log.log("loading: " + path, Log.INFO);
        // If the spec file cannot be read, specs stay empty, no sub-sprites are cached, but the
        // sheet itself still loads.
        String spritespecs = "";

        try {
            spritespecs = TextFileReader.readAsset(path + ".sprites");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        int spritecount = 0, from = -1, to = 0;
        // The first pass counts "<spr" tags; from is incremented before each search so the same
        // match is not found twice, and starts at -1 so a tag at index 0 is found.
        do {
            from++;
            from = spritespecs.indexOf("<spr", from);
            if (from != -1) spritecount++;
        }
        while (from != -1);

        String name, ix, iy, iw, ih;
        int x, y, w, h;
        // The ".png" is already appended here, so the constructor does not add it again.
        Bitmap2 spritesheet = new Bitmap2(path + ".png"), subsprite;
        from = 0;
        for (int i = 0; i < spritecount; i++) {
            subsprite = new Bitmap2();
            from = spritespecs.indexOf("<spr", from);

            // The "+ 6" and "+ 3" skip the attribute prefix, so a missing attribute yields index 5
            // or 2 instead of -1 and parses the wrong text.
            from = spritespecs.indexOf("name=\"", from) + 6;
            to = spritespecs.indexOf("\"", from);
            name = spritespecs.substring(from, to);

            // Attributes are searched forward from the name, so x, y, w and h must follow name in
            // that order; "x=\"" could also match a longer attribute name ending in x.
            from = spritespecs.indexOf("x=\"", from) + 3;
            to = spritespecs.indexOf("\"", from);
            ix = spritespecs.substring(from, to);

            from = spritespecs.indexOf("y=\"", from) + 3;
            to = spritespecs.indexOf("\"", from);
            iy = spritespecs.substring(from, to);

            from = spritespecs.indexOf("w=\"", from) + 3;
            to = spritespecs.indexOf("\"", from);
            iw = spritespecs.substring(from, to);

            from = spritespecs.indexOf("h=\"", from) + 3;
            to = spritespecs.indexOf("\"", from);
            ih = spritespecs.substring(from, to);

            // A non-numeric value throws NumberFormatException and stops loading the rest of the
            // sprites.
            x = Integer.parseInt(ix);
            y = Integer.parseInt(iy);
            w = Integer.parseInt(iw);
            h = Integer.parseInt(ih);

            subsprite = subImage(spritesheet, x, y, w, h);
            // Sub-sprites are cached under their name with ".png", the key the Bitmap2 constructor
            // looks up, so it can later return them by name. Duplicate names replace earlier
            // entries with a warning.
            cache.put(name + ".png", subsprite);
            from = spritespecs.indexOf("<spr", to);
        }
    }

    /**
     * This splits a Bitmap into a grid of equally sized tiles, row by row
     *
     * @param texturePackRegion: This is the Bitmap to be split
     * @param cols:              Number of columns in which the Bitmap needs to be split
     * @param rows:              Number of rows in which the Bitmap needs to be split
     * @return The tiles, row by row
     */
    public static Bitmap2[] split(Bitmap2 texturePackRegion, int cols, int rows) {
        Bitmap2[] tiles = new Bitmap2[cols * rows];

        // Integer division drops the remainder: a 100-pixel-wide bitmap in 3 columns gives
        // 33-pixel tiles and leaves 1 pixel unused. Zero cols or rows throws ArithmeticException.
        int tileWidth = texturePackRegion.getWidth() / cols;
        int tileHeight = texturePackRegion.getHeight() / rows;

        for (int y = 0, i = 0; y < rows; y++)
            for (int x = 0; x < cols; x++, i++)
                tiles[i] = subImage(texturePackRegion, x * tileWidth + 0, y * tileHeight + 0, tileWidth, tileHeight);

        return tiles;
    }

    /**
     * This returns the length of a string in pixels
     *
     * @param string: String to be measured
     * @return pixel length of the given String
     */
    public static int measureText(String string) {
        return font.measureWidth(string);
    }

    public static void clearScreen() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); // GL_COLOR_BUFFER_BIT
    }

    /**
     * This returns the height of the standard line-Bitmap of the system font.
     **/
    public static int getLineHeight() {
        return font.glyphHeight;
    }

    public final int getWidth() {
        return (int) sprite.getWidth();
    }

    public final int getHeight() {
        return (int) sprite.getHeight();
    }

    public final void dispose() {
        // GL resources must be released on the main thread; off it the release is queued and this
        // call returns before it is done.
        if (Thread.currentThread().getId() != GameManager.mainThreadId) {
            Gdx.app.postRunnable(new TextureDisposeTask(this));
        }
        else {
            texture.dispose();
        }
    }
}

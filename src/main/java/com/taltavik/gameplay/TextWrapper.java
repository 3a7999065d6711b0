/*
 * Word-wraps a message into 16-character lines on construction, then trims it; reset returns the
 * paging fields to their start values with four empty lines.
 */
package com.taltavik.gameplay;

import com.taltavik.core.BitmapFont;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

final class TextWrapper {
    public static Bitmap2 renderer;
    public static BitmapFont font;
    public boolean flipped;
    public int frameIndex;
    public int charIndex;
    public int lineIndex;
    public float startValue;
    public float endValue;
    public String label = "";
    boolean isFirst = true;
    public int charCount = 0;
    public int pageIndex = 0;
    int wrapColumn = 0;
    public String text;
    public boolean isDone = false;
    public boolean isPaused = false;
    long startTime = 0;
    public Point3 step;
    public Point3 startPosition;
    public Point3 endPosition;
    public int sceneId, dialogueId;
    String[] lines;

    private void wrapText() {
        boolean live = true;
        // Splits the message at spaces and pads each piece to a 16-column line

        int column = 0;
        String colText = "";
        int spaceAt = -1;
        int endAt = 0;
        while (live == true) {
            // spaceAt steps from space to space while the text from column stays within 15
            // characters, leaving endAt at the last break that fit. For "THE QUICK BROWN FOX" the
            // first piece is "THE QUICK BROWN " (16 characters, no padding) and the last is "FOX"
            // plus 13 spaces, which the constructor's trim drops.
            do {
                endAt = spaceAt;
                if (endAt == this.text.length() - 1) {
                    spaceAt = endAt;
                    live = false;
                    break;
                }
                spaceAt = this.text.indexOf(' ', endAt + 1);
                if (spaceAt == -1) {
                    spaceAt = this.text.length() - 1;
                }
            } while (this.text.substring(column, spaceAt).length() <= 15);
            String closingWord = this.text.substring(column, endAt + 1);
            colText += closingWord;

            // Adds 16 minus the piece's length in spaces, so shorter pieces become exactly 16
            // wide.
            for (int i = 0; i <= 15 - closingWord.length(); i++) {
                colText += " ";
            }

            column = endAt + 1;
        }
        Log.info("message:" + this.text);
        Log.info("resu:" + colText);

        this.text = colText;

    }

    public TextWrapper(String text) {
        this.text = text;
        reset();
        wrapText();
        // An empty message yields one line of 16 spaces, which trim turns back into an empty
        // string.
        this.text = this.text.trim();
    }

    public final void reset() {
        this.isDone = false;
        this.wrapColumn = 0;
        this.lines = new String[]{"", "", "", ""};
        this.pageIndex = 0;
    }
}

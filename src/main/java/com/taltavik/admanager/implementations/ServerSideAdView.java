/*
 * Draws a house ad full screen and turns taps into its outcome: everything is laid out in portrait
 * game coordinates, which onDraw scales to the screen and onTouch scales back. The first draw
 * sends the shown event; a tap on the no button in the bottom-left corner just closes, and a tap
 * anywhere else opens the click URL and closes. close releases the bitmaps, clears the shared
 * pending image, sends the closed event and finishes the host activity.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.AdInitializer;
import com.taltavik.admanager.AdManager;
import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Logger;

import java.io.InputStream;

final class ServerSideAdView extends View implements View.OnTouchListener {
    /**
     * Reused on every draw; reset before scaling.
     */
    Matrix matrix = new Matrix();

    /**
     * Makes the shown event fire only on the first draw.
     */
    boolean notified = false;
    Context context;
    Bitmap yesButton;
    Bitmap noButton;
    String text;
    String clickUrl;
    Bitmap image;

    public ServerSideAdView(Context context, String text, String clickUrl,
                            Bitmap image) {
        super(context);
        this.context = context;
        this.text = text;
        this.clickUrl = clickUrl;
        this.image = image;
        setOnTouchListener(this);

        // A missing asset leaves the bitmap null; onDraw skips null buttons.
        yesButton = loadAsset("/donotdelete/yes.png");
        noButton = loadAsset("/donotdelete/no.png");
    }

    private Bitmap loadAsset(String name) {
        Logger.log("Loding..." + name);
        // Paths end up relative with a .png suffix: "/donotdelete/yes.png" is opened as
        // "donotdelete/yes.png", and "x" would become "x.png".
        if (!name.endsWith(".png")) name += ".png";

        // remove the first "/" before loading
        if (name.startsWith("/")) {
            name = name.substring(1, name.length());
        }
        Bitmap image = null;
        try {
            // Any failure to open or decode is printed and null is returned.
            InputStream in = context.getAssets().open(name);
            image = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * x and y are in portrait game coordinates. This reads noButton's size, so it needs that
     * bitmap loaded; a tap after close(), which releases it, is ignored.
     */
    private void handleTap(int x, int y) {
        // Also keeps a second pointer in the same event from acting once the first has closed the
        // view.
        if (((Activity) context).isFinishing()) return;
        // With portrait height 800 and an 80×60 no button, a tap at (50, 760) closes, while (50,
        // 700) or (90, 760) open the link.
        if (x < noButton.getWidth()
                && y > DeviceUtils.getPortraitHeight() - noButton.getHeight()) {
            // User did not like the ad
            close();
        } else {
            try {
                // A failure to start a viewer for the URL is printed and the ad still closes.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(clickUrl));
                ((Context) AdInitializer.activity).startActivity(intent);
            } catch (ActivityNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }

            close();
        }
    }

    public final void close() {
        // Clears the shared image so a later ServerSideAdActivity does not pick it up.
        ServerSideAd.pendingBitmap = null;
        image = null;
        noButton = null;
        yesButton = null;
        AdManager.notifyAdClosed();
        ((Activity) context).finish();
    }

    @Override
    protected final void onDraw(Canvas g) {
        if (!notified) {
            notified = true;
            AdManager.notifyAdShown();
        }
        matrix.reset();
        // Maps game coordinates to pixels: a 540×960 game area on a 1080×1920 screen gives scale 2
        // on both axes.
        matrix.preScale((float) DeviceUtils.getScreenWidth()
                        / DeviceUtils.getPortraitWidth(),
                (float) DeviceUtils.getScreenHeight()
                        / DeviceUtils.getPortraitHeight());
        g.setMatrix(matrix);
        g.drawRGB(0, 0, 0);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

        // draws the image
        if (image != null) {
            // Centers the image with integer halves: a 540×960 area and a 300×200 image put its
            // top-left at (120, 380).
            g.drawBitmap(image, DeviceUtils.getPortraitWidth() / 2
                            - image.getWidth() / 2,
                    DeviceUtils.getPortraitHeight() / 2 - image.getHeight() / 2, p);
        }

        // draw text
        if (text != null) {
            Paint small = new Paint(Paint.FILTER_BITMAP_FLAG);
            small.setColor(Color.rgb(255, 255, 255));
            small.setTypeface(Typeface.DEFAULT_BOLD);
            int maxScreenSize = Math.max(DeviceUtils.getPortraitWidth(), DeviceUtils.getPortraitHeight());
            // Size follows the longer side of the game area, in the units the matrix scales. An
            // 800 side gives 25.
            small.setTextSize(maxScreenSize / 32);
            // Without an image the text baseline sits half a text size above the center; with one,
            // it sits one text size below the image's bottom edge.
            if (image == null)
                g.drawText(text, DeviceUtils.getPortraitWidth() / 2
                                - small.measureText(text) / 2f,
                        DeviceUtils.getPortraitHeight() / 2 - small.getTextSize() / 2f,
                        small);
            else
                g.drawText(text, DeviceUtils.getPortraitWidth() / 2
                                - small.measureText(text) / 2f,
                        DeviceUtils.getPortraitHeight() / 2 + image.getHeight() / 2 + small.getTextSize(),
                        small);
        }

        // draw yes button
        if (yesButton != null) {
            // Drawn flush with the bottom-right corner; taps there take the link path like any
            // other area outside the no button.
            g.drawBitmap(yesButton,
                    DeviceUtils.getPortraitWidth() - yesButton.getWidth(),
                    DeviceUtils.getPortraitHeight() - yesButton.getHeight(), p);
        }

        // draw no button
        if (noButton != null) {
            // Drawn in the bottom-left area that handleTap treats as the no button.
            g.drawBitmap(noButton, 0,
                    DeviceUtils.getPortraitHeight() - noButton.getHeight(), p);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_POINTER_DOWN reach handleTap.
        int maskedAction = event.getActionMasked();

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerIndex;
                int i = 0;

                if (maskedAction == MotionEvent.ACTION_DOWN) {
                    i = 0;
                } else {
                    // The index of the pointer that went down is packed into the action bits;
                    // masking and shifting extracts it, so an action of 0x0105 gives index 1.
                    pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    i = pointerIndex;
                }

                if (maskedAction == MotionEvent.ACTION_DOWN) {
                    // Every pointer from index 0 is passed on; a first touch normally carries one.
                    for (; i < event.getPointerCount(); i++) {
                        int x = (int) event.getX(i);
                        int y = (int) event.getY(i);
                        int id = event.getPointerId(i);
                        // Divides by the scale from onDraw, back to game coordinates; the int
                        // compound assignment truncates, so pixel 601 at scale 2 becomes 300.
                        x /= (float) DeviceUtils.getScreenWidth()
                                / DeviceUtils.getPortraitWidth();
                        y /= (float) DeviceUtils.getScreenHeight()
                                / DeviceUtils.getPortraitHeight();
                        handleTap(x, y);
                    }
                } else {
                    // Only the new pointer is handled, not those already down.
                    pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int id = event.getPointerId(pointerIndex);
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    x /= (float) DeviceUtils.getScreenWidth()
                            / DeviceUtils.getPortraitWidth();
                    y /= (float) DeviceUtils.getScreenHeight()
                            / DeviceUtils.getPortraitHeight();
                    handleTap(x, y);
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int id = event.getPointerId(pointerIndex);
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);
                x /= (float) DeviceUtils.getScreenWidth()
                        / DeviceUtils.getPortraitWidth();
                y /= (float) DeviceUtils.getScreenHeight()
                        / DeviceUtils.getPortraitHeight();
            }
            break;

            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int x = (int) event.getX(i);
                    int y = (int) event.getY(i);
                    int id = event.getPointerId(i);
                    x /= (float) DeviceUtils.getScreenWidth()
                            / DeviceUtils.getPortraitWidth();
                    y /= (float) DeviceUtils.getScreenHeight()
                            / DeviceUtils.getPortraitHeight();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int x = (int) event.getX(i);
                    int y = (int) event.getY(i);
                    int id = event.getPointerId(i);
                    x /= (float) DeviceUtils.getScreenWidth()
                            / DeviceUtils.getPortraitWidth();
                    y /= (float) DeviceUtils.getScreenHeight()
                            / DeviceUtils.getPortraitHeight();
                }
                break;

            default:
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}

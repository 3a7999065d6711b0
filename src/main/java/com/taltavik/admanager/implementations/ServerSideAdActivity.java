/*
 * Full-screen host for ServerSideAdView: text and click URL come from intent extras, the image
 * from the static ServerSideAd.pendingBitmap.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class ServerSideAdActivity extends Activity
{
    ServerSideAdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String text = (String) getIntent().getSerializableExtra("text");
        String clickUrl = (String) getIntent().getSerializableExtra("clickUrl");
        Bitmap image = ServerSideAd.pendingBitmap;

        adView = new ServerSideAdView(this, text, clickUrl, image);
        setContentView(adView);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity; close then sends the closed event and releases the
        // bitmaps.
        super.onBackPressed();
        if (adView != null) adView.close();
    }
}

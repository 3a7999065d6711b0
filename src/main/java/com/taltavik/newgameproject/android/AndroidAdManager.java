package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.AdInitializer;
import com.taltavik.ads.AdManager;
import com.taltavik.admanager.AdDownloadThread;
import com.taltavik.admanager.AdProvider;
import com.taltavik.admanager.AdShowTask;
import com.taltavik.analytics.AnalyticsManager;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformApi;
import com.taltavik.graphics.PlatformService;
import com.taltavik.utils.Logger;

/**
 * Android implementation of the platform API: dialogs, ads, feedback and the +1 button.
 *
 */
public final class AndroidAdManager extends com.taltavik.admanager.AdManager implements View.OnClickListener, PlatformApi {
    /**
     * -1 means no choice yet; static so the waiting loop and click handler share it.
     */
    static volatile int selectedIndex = -1;
    public static Context context;
    Button[] buttons;
    Dialog dialog;
    int screenHeight;
    int screenWidth;
    String inputText = "";
    volatile boolean inputDone;

    public AndroidAdManager(Context context) {
        AndroidAdManager.context = context;
        dialog = new Dialog(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Resets dialog selected index, sets dialog title, creates dialog width specified params, runs dialog, returns dialog selected index
     *
     * @param title         String
     * @param m_description String
     * @param m_options     Strings
     * @return int          Dialog Selected Index
     */
    @Override
    public final int showDialog(String title, String m_description, String[] m_options) {
        // Reset before showing so the loop waits for this dialog's choice, not the previous one.
        selectedIndex = -1;
        dialog.setTitle(title);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        // Text size and padding scale with screen width; a 800 pixel wide screen gives size 20.
        textView.setTextSize(screenWidth / 40);
        textView.setText(m_description);
        textView.setHeight(screenWidth * 1 / 4);
        textView.setPadding(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);
        linearLayout.addView(textView);
        buttons = new Button[m_options.length];
        for (int i = 0; i < m_options.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setId(i);
            buttons[i].setText(m_options[i]);
            // Equal weights share the row width evenly among all options.
            buttons[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5F));
            buttons[i].setOnClickListener(this);
            buttonRow.addView(buttons[i]);
        }

        linearLayout.addView(buttonRow);
        dialog.setContentView(linearLayout);
        // Not cancelable, so only a button click can end the wait below.
        dialog.setCancelable(false);
        ((Activity) context).runOnUiThread(new DialogShowTask(this));

        // Blocks the caller until a button is clicked; called on the UI thread this never returns.
        while (selectedIndex == -1) {
            PlatformService.sleepThread(50);
        }
        return selectedIndex;
    }

    /**
     * Sets the selected index
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        for (int i = 0; i < buttons.length; i++) {
            if (id == buttons[i].getId()) {
                // Returns the option index; button ids equal their indexes.
                selectedIndex = i;
                dialog.dismiss();
                break;
            }
        }

    }

    /**
     * Passes the shown event to the ad manager instance
     */
    @Override
    public final void onAdShown() {
        if (AdManager.instance != null) {
            AdManager.instance.onAdShown();
        } else {
            Log.log("Admanager Instance not created!!!", Log.WARNING);
        }
    }

    /**
     * Shows the +1 button at the given position
     */
    @Override
    public final void showPlusOneButton(int x, int y) {
        ((Activity) context).runOnUiThread(new ButtonPositionTask(this, x, y));
    }

    /**
     * Shows a text input dialog and waits for the entered text; blank input gives null
     */
    @Override
    public final String showInputDialog(String message) {
        inputDone = false;
        // Null means no text read yet; inputDone alone ends the wait.
        inputText = null;
        ((Activity) context).runOnUiThread(new InputDialogTask(this, message));

        while (!inputDone) {
            PlatformService.sleepThread(50);
        }

        // Whitespace-only input is returned as null.
        return inputText != null && inputText.trim().equals("") ? null : inputText;
    }

    /**
     * Passes the closed event to the ad manager instance
     */
    @Override
    public final void onAdClosed() {
        if (AdManager.instance != null) {
            AdManager.instance.onAdClosed();
        } else {
            Log.log("Admanager Instance not created!!!", Log.WARNING);
        }
    }


    /**
     * Starts downloading the ad of the given type
     */
    @Override
    public final void downloadAd(String adType) {
        try {
            // An empty string marks the type as downloading; the download replaces it with a
            // provider.
            com.taltavik.admanager.AdManager.adCache.put(adType, "");
            new AdDownloadThread(adType).start();

        } catch (Exception e) {
            // Drops the placeholder so a failed start does not block later requests.
            if (com.taltavik.admanager.AdManager.adCache.get(adType) != null) {
                com.taltavik.admanager.AdManager.adCache.remove(adType);
            }

            Logger.logException("AdManager->downloadAd:" + adType, e);
        }
    }

    /**
     * Shows the ad of the given type if it has been loaded
     */
    @Override
    public final void showCachedAd(String adType) {
        try {
            // A String entry is still downloading, so only a loaded entry is shown.
            if (!(com.taltavik.admanager.AdManager.adCache.get(adType) instanceof String) && com.taltavik.admanager.AdManager.adCache.get(adType) != null) {
                // Shown directly on the main thread, otherwise posted to it, because ad views need
                // the UI thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    com.taltavik.admanager.AdManager.showAd(adType);
                } else {
                    ((Activity) AdInitializer.activity).runOnUiThread(new AdShowTask(adType));
                }
            }

        } catch (Exception e) {
            // Reports the ad closed on failure so callers waiting for the ad are released.
            com.taltavik.admanager.AdManager.notifyAdClosed();
            Logger.logException("AdManager->showAd->thread:" + adType, e);
        }
    }

    /**
     * Gets application name by loading the Apk's manifest file
     *
     * @return Application name
     */
    @Override
    public final String getAppLabel() {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Returns true if adCache key is not null and an instance of AdProvider
     *
     * @param type
     * @return boolean
     */
    @Override
    public final boolean isAdLoaded(String type) {
        // True only once the download has replaced the placeholder with a provider.
        return com.taltavik.admanager.AdManager.adCache.get(type) != null && com.taltavik.admanager.AdManager.adCache.get(type) instanceof AdProvider;
    }

    /**
     * Returns the App's Version Code, or -1 if it can't be read
     */
    @Override
    public final String getVersionCode() {
        int packageVersionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            packageVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        // -1 when the package lookup fails.
        return String.valueOf(packageVersionCode);
    }

    /**
     * Opens an e-mail app to send feedback
     */
    @Override
    public final void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@game-studio.example"});
        // Subject combines the app label and version code.
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppLabel() + " v" + getVersionCode() + " Android Feedback");

        context.startActivity(intent);
    }

    /**
     * Opens the app's store page
     */
    @Override
    public final void rateApp() {
        // The market scheme needs a store app to handle it.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName())));
    }

    /**
     * Returns the device model
     */
    @Override
    public final String getDeviceId() {
        return Build.MODEL;
    }

    /**
     * Starts an analytics session
     */
    @Override
    public final void startService() {
        AnalyticsManager.startSession();

    }

    /**
     * Ends the analytics session
     */
    @Override
    public final void stopService() {
        AnalyticsManager.endSession();

    }


    /**
     * Hides the +1 button by running in the Activity UI Thread
     */
    @Override
    public final void hidePlusOneButton() {
        ((Activity) context).runOnUiThread(new ButtonHideTask(this));
    }


}

package com.taltavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.taltavik.AdInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility class which allows device specific interactions.
 * <p>
 * Uses properties and methods specific to each device.
 * </p>
 */
public final class DeviceUtils {
    /**
     * Return the application's version code.
     * 
     * @return	Version code as a string, or "-1" if it can't be read.
     */
    public static String getVersionCode() {
        // Stays -1 if the package lookup fails, so callers get "-1" instead of an exception.
        int versionCode = -1;
        try {
            PackageManager manager = ((Context) AdInitializer.activity).getPackageManager();
            PackageInfo info = manager.getPackageInfo(((Context) AdInitializer.activity).getPackageName(), 0);
            versionCode = info.versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode + "";
    }
    
    /**
     * Return device name.
     * 
     * @return	Device name.
     */
    public static String getDeviceName() {
        // Also used as the User-Agent header for outgoing requests; BRAND and "Android" are joined
        // without a separator.
        return Build.MODEL + "; " + Build.BRAND  + "Android; " + Build.DEVICE + "; " + Build.MANUFACTURER;
    }
    
    /**
     * Return the reference screen width for the current orientation.
     * 
     * @return	480 in portrait, 800 otherwise.
     */
    public static int getPortraitWidth() {
        // 480 and 800 are the reference sizes that game coordinates are scaled from, swapped by
        // orientation.
        return ((Activity) AdInitializer.activity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 480 : 800;
    }
    
    /**
     * Return the reference screen height for the current orientation.
     * 
     * @return	800 in portrait, 480 otherwise.
     */
    public static int getPortraitHeight() {
        return ((Activity) AdInitializer.activity).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 800 : 480;
    }
    
    /**
     * Return device screen width.
     * 
     * @return	Width of device screen.
     */
    public static int getScreenWidth() {
        Display defaultDisplay = ((Activity) AdInitializer.activity).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills widthPixels and heightPixels for the current orientation of the default display.
        defaultDisplay.getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }
    
    /**
     * Return device screen height.
     * 
     * @return	Height of device screen.
     */
    public static int getScreenHeight() {
        Display defaultDisplay = ((Activity) AdInitializer.activity).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }
    
    /**
     * Return advertising id associated with device.
     * 
     * @return	Advertising id, or an empty string if unavailable.
     */
    public static String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Blocks on a Play services call, so this must not run on the main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo((Context) AdInitializer.activity);
        } 
        catch (IOException exception) {
            // Error connecting to Google Play services.
        } 
        catch (GooglePlayServicesNotAvailableException exception) {
            // Google Play services is not available.
        } 
        catch (GooglePlayServicesRepairableException exception) {
            exception.printStackTrace();
        }

        // All three failures fall through to an empty string rather than null.
        return adInfo != null ? adInfo.getId() : "";
    }

    /**
     * Gets application name by loading the Apk's manifest file.
     *
     * @return Application name.
     */
    public static String getAppName()
    {
        Context context = (Context) AdInitializer.activity;
        int stringId = context.getApplicationInfo().labelRes;
        // Throws if the label is a literal string rather than a resource, since labelRes is then
        // 0.
        return context.getString(stringId);
    }
    
    /**
     * Send HTTP GET request.
     * 
     * @param url	Url.
     * @return		Server response.
     */
    private static String httpGet(String url) {
        String result = null;

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);

            // A fresh request has no headers, so this always sets the device name as User-Agent.
            if (get.getHeaders("User-Agent") == null || get.getHeaders("User-Agent").length == 0) {
                get.setHeader("User-Agent", getDeviceName());
            }

            HttpResponse res = client.execute(get);
            int code = res.getStatusLine().getStatusCode();

            // Only 301 and 302 are followed; the last Location header wins and redirects recurse
            // with no depth limit.
            if (code == 301 || code == 302) {
                Header[] headers = res.getHeaders("Location");
                String newURL = null;
                if (headers != null && headers.length != 0) {
                    newURL = headers[headers.length - 1].getValue();
                }
                if (newURL != null) {
                    return httpGet(newURL);
                }
                // A redirect without a Location header yields null, the same as a failure.
                return null;
            }

            InputStream is = null;
            is = res.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line is re-ended with "\n", including
                // the last.
                builder.append(line + "\n");
            }

            is.close();
            result = builder.toString();
            Logger.log("Server response: " + result);
        }
        catch (Exception e) {
            // Any failure, including a non-2xx body read or network error, leaves the result null.
            System.out.println("error in conn0:" + e);
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Send HTTP request.
     * 
     * @param url		Url.
     * @param postData	Post data.
     * @return			Server response.
     */
    public static String request(String url, String postData) {
        url = ServerAddress.resolve(url);
        Logger.log("connection server: " + url);
        String response = null;

        // A null postData selects GET; any non-null string, even empty, selects POST.
        if (postData == null) {
            response = httpGet(url);
        } 
        else {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> listPairs = new ArrayList<NameValuePair>();

                if (httpPost.getHeaders("User-Agent") == null || httpPost.getHeaders("User-Agent").length == 0) {
                    httpPost.setHeader("User-Agent", getDeviceName());
                }

                // Splits "a=1&b=2" into pairs at the first "=" of each; a value keeps any "=" it
                // holds, and pairs without a value are dropped.
                String[] parameters = postData.split("&");
                Logger.log("postParameters:  (count: " + parameters.length + ")");
                for (int i = 0; i < parameters.length; i++) {
                    if (parameters[i].contains("=")) {
                        String[] pair = parameters[i].split("=", 2);
                        if (pair.length >= 2) {
                            listPairs.add(new BasicNameValuePair(pair[0], pair[1]));
                            Logger.log(pair[0] + " ==> " + pair[1]);
                        }
                    }
                }
                // Values are form-encoded as UTF-8 here, so postData should hold unencoded text.
                httpPost.setEntity(new UrlEncodedFormEntity(listPairs, "UTF-8"));
                HttpResponse res = httpClient.execute(httpPost);
                int code = res.getStatusLine().getStatusCode();

                if (code == 301 || code == 302) {
                    Header[] headers = res.getHeaders("Location");
                    String newURL = null;
                    if (headers != null && headers.length != 0) {
                        newURL = headers[headers.length - 1].getValue();
                    }
                    if (newURL != null) {
                        // The redirect is re-sent as a POST with the same data, unlike the GET
                        // path.
                        return request(newURL, postData);
                    }
                    return null;
                }

                InputStream is = null;
                is = res.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }

                is.close();
                response = builder.toString();

                Logger.log("Server response: " + response);

            } catch (Exception e) {
                System.out.println("error in conn1:" + e);
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Sleep thread.
     * 
     * @param time	Sleep time.
     */
    public static void sleep(int time) {
        try {
            // An interrupt ends the sleep early and is only printed.
            Thread.sleep(time);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a random int over the whole int range.
     *
     * @return	Random value.
     */
    public static int randomInt() {
        // A new Random per call; the result may be negative.
        Random random = new Random();
        return random.nextInt();
    }
}

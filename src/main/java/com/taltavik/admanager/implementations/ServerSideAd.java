/*
 * Fetches one server-chosen ad and hands it to ServerSideAdActivity. cache sends device and app
 * details as query pairs, parses the JSON reply into image, text, click and beacon fields, and
 * downloads the image. show then fires the beacons on a BeaconThread and starts the activity. The
 * bitmap travels through the static pendingBitmap rather than the intent, so cache must succeed
 * before show.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltavik.AdInitializer;
import com.taltavik.admanager.AdProvider;
import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Dictionary;
import com.taltavik.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSideAd extends AdProvider {
	
	public static void init() {
		Logger.log("serversidead init");
	}
	
	/**
	 * Static handoff slot for the bitmap of the ad being shown; each show overwrites it.
	 */
	public static Bitmap pendingBitmap = null;
	
	public Bitmap bitmap = null;
	public String imageUrl = null;
	public String text = null;
	public String clickUrl = null;
	public String[] beacons = null;
	public boolean clickAction = false;
	
	@Override
	public final void show() {
		new BeaconThread(this).start();
		
		Intent intent = new Intent((Activity) AdInitializer.activity, ServerSideAdActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("clickUrl", clickUrl);
		intent.putExtra("beacons", beacons);
		// This instance drops its own reference after the handoff, so a second show without a new
		// cache leaves null in the slot.
		pendingBitmap = bitmap;
		bitmap = null;
		((Activity) AdInitializer.activity).startActivity(intent);
	}
	
	/**
	 * Any exception is caught, so a failed connect, read or decode returns null. A null url also
	 * ends in that catch and gives null.
	 */
	private static Bitmap downloadBitmap(String url) {
		Logger.log("Downloading bitmap:" + url);
		Bitmap bitmap = null;
		try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bitmap;
	}
	
	/**
	 * Each entry becomes &key=value, so the result starts with '&'. For platform=android and
	 * version=2 it gives "&platform=android&version=2", in the order the Dictionary returns its
	 * keys.
	 */
	private static String buildQuery(Dictionary query) {
		Object[] keys = query.keys();
		String result = "";
		for (int i=0; i<keys.length; i++) {
			String key = (String)keys[i];
			result += "&" + key + "=" + query.get(key);
		}
		return result;
	}

	@Override
	public final boolean cache(String adLocation) throws JSONException {
		Logger.log("cache serversidead ad");
		
		boolean buffered = false;
		
		Dictionary queryParams = new Dictionary();
		queryParams.put("platform", "android");
		queryParams.put("adLocation", adLocation);
		queryParams.put("appName", DeviceUtils.getAppName() + "");
		queryParams.put("appVersion", DeviceUtils.getVersionCode() + "");
		queryParams.put("screenWidth", DeviceUtils.getScreenWidth() + "");
		queryParams.put("screenHeight", DeviceUtils.getScreenHeight() + "");
		queryParams.put("gameScreenWidth", DeviceUtils.getPortraitWidth() + "");
		queryParams.put("gameScreenHeight", DeviceUtils.getPortraitHeight() + "");
		// sessionID is a fresh random value on every cache call, and Math.abs drops its sign.
		queryParams.put("sessionID", Math.abs(DeviceUtils.randomInt()) + "");
		queryParams.put("version", "2");
		queryParams.put("customUA", DeviceUtils.getDeviceName() + "");
		queryParams.put("deviceUID", DeviceUtils.getAdvertisingId() + "");
		
		String adJson = DeviceUtils.request("http://0.0.0.0/adManager/serverside/ad.php?gaID=0", buildQuery(queryParams));
		// A reply shorter than 10 characters counts as no ad, so cache returns false without
		// parsing it.
		if (adJson != null && adJson.length() >= 10) {
			JSONObject ad = new JSONObject(adJson);
			
			// getJSONArray throws JSONException if "render" is missing, and cache passes that
			// exception to its caller.
			JSONArray renderNodes = ad.getJSONArray("render");
			// A later node of the same type overwrites an earlier one, so the last image and the
			// last text win; other types are ignored.
			for (int i=0; i<renderNodes.length(); i++) {
				JSONObject renderNode = renderNodes.getJSONObject(i);
				String type = renderNode.getString("type");
				if (type.equals("image")) {
					imageUrl = renderNode.getString("url");
				} else if (type.equals("text")) {
					text = renderNode.getString("text");
				}
			}
			// This runs even when no image node was present. A null imageUrl makes the download
			// fail inside its catch, which leaves bitmap null.
			bitmap = downloadBitmap(imageUrl);
			
			// A text-only ad qualifies without an image; an image ad qualifies only if its
			// download decoded.
			if ((imageUrl != null && bitmap != null) || text != null) {
				JSONArray actionNodes = ad.getJSONArray("action");
				for (int i=0; i<actionNodes.length(); i++) {
					JSONObject actionNode = actionNodes.getJSONObject(i);
					if (actionNode.getString("type").equals("url")) {
						clickUrl = actionNode.getString("url");
					}
					// clickAction changes only on nodes that carry an "action" value, and only the
					// string "1" sets it true.
					if (actionNode.optString("action", null) != null) {
						clickAction = actionNode.getString("action").equals("1");
					}
				}
				// An ad only counts as cached once it has a click target
				if (clickUrl != null) {
					
					// Beacons are read only for ads with a click target. A missing "beacon" array
					// throws JSONException.
					JSONArray beaconNodes = ad.getJSONArray("beacon");
					beacons = new String[beaconNodes.length()];
					for (int i=0; i<beacons.length; i++) {
						beacons[i] = beaconNodes.getString(i);
					}
					
					buffered = true;
				}
			}
		}
		// false covers empty or short replies, image ads whose download failed, and ads without a
		// url action.
		return buffered;
	}
	
	

}

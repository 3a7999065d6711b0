/*
 * Runs on a background thread to fetch per-spot network orders: it sends app and device details as
 * a query string, parses the JSON reply, and replaces AdManager.spotOrders for each spot listed,
 * leaving other spots at their defaults. It sets AdManager.initialized on success or exception, so
 * waiting download threads can proceed.
 */
package com.taltavik.admanager;

import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Dictionary;
import com.taltavik.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfigLoader extends Thread {
    @Override
    public final void run() {
        try {
            // Each value is joined with "" so numbers become text and a null becomes "null".
            Dictionary query = new Dictionary();
            query.put("platform", "android");
            query.put("appName", "" + DeviceUtils.getAppName());
            query.put("appVersion", "" + DeviceUtils.getVersionCode());
            query.put("screenWidth", "" + DeviceUtils.getScreenWidth());
            query.put("screenHeight", "" + DeviceUtils.getScreenHeight());
            query.put("gameScreenWidth", "" + DeviceUtils.getPortraitWidth());
            query.put("gameScreenHeight", "" + DeviceUtils.getPortraitHeight());
            query.put("sessionID", "" + Math.abs(DeviceUtils.randomInt()));
            query.put("version", "" + 2);
            query.put("customUA", "" + DeviceUtils.getDeviceName());
            query.put("deviceUID", "" + DeviceUtils.getAdvertisingId());

            String rawAds = DeviceUtils.request("http://0.0.0.0/adManager/adapi2.php",
                    AdManager.buildQuery(query));
            JSONObject adObject;

            adObject = new JSONObject(rawAds);

            // Expected shape: an ads array whose items hold a spot name and an order array of
            // objects with a name and a timeout given as a string.
            JSONArray ads = adObject.getJSONArray("ads");

            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                String spot = ad.getString("spot");

                JSONArray order = ad.getJSONArray("order");
                AdNetworkEntry[] adOrder = new AdNetworkEntry[order.length()];

                for (int j = 0; j < adOrder.length; j++) {
                    String name = order.getJSONObject(j).getString("name");
                    // A non-numeric timeout throws here; spots already read stay replaced and
                    // later ones keep their defaults.
                    int timeout = Integer.parseInt(order.getJSONObject(j).getString("timeout"));
                    adOrder[j] = new AdNetworkEntry(name, timeout);
                }

                AdManager.spotOrders.put(spot, adOrder);
            }

            AdManager.initialized = true;
        } catch (Exception e) {
            AdManager.initialized = true;
            Logger.logException("AdManager->init->thread", e);
        }
    }
}

/*
 * Declares what the game asks of the host platform: app label, version and device id, ads by type,
 * rating, feedback, a background service, the plus-one button and modal dialogs.
 */
package com.taltavik.graphics;

public interface PlatformApi {
	
	public String getAppLabel();
	
	public String getDeviceId();
	
	public boolean isAdLoaded(String adType);
	
	public void showCachedAd(String adType);
	
	public void rateApp();
	
	public void startService();
	
	public void stopService();
	
	public void hidePlusOneButton();
	
	public String getVersionCode();
	
	public int showDialog(String title, String message, String[] options);
	
	public String showInputDialog(String message);

	public void showPlusOneButton(int x, int y);
	
	public void downloadAd(String adType);
	
	public void sendFeedback();
	
}

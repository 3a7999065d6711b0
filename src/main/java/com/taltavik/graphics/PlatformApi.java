package com.taltavik.graphics;

/**
 * Platform-specific operations that the shared game code calls through
 * GameManager.instance.platform.
 */
public interface PlatformApi {
	
	public String getLocale();
	
	public String getDeviceId();
	
	public boolean hasFlag(String flag);
	
	public void logEvent(String event);
	
	public void rateApp();
	
	public void startService();
	
	public void stopService();
	
	public void sync();
	
	public String getAppName();
	
	/**
	 * Returns the chosen option's index.
	 */
	public int showDialog(String title, String message, String[] options);
	
	public String translate(String text);

	public void randomRange(int min, int max);
	
	public void openUrl(String url);
	
	public void onPause();
	
}

// Stand-in for libGDX's Android backend AndroidApplicationConfiguration (gdx-backend-android),
// with only the fields the launcher sets. The desktop window of the AndroidApplication stand-in
// has no sensors and no system bars, so it reads none of them.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public boolean useImmersiveMode = false;
}

/*
 * Fires an ad's beacon URLs away from the calling thread: run requests each URL in the shared
 * ServerSideAd's beacons array in order. Any exception, including a null array, ends the loop, so
 * the remaining beacons are not sent.
 */
package com.taltavik.admanager.implementations;

import com.taltavik.utils.DeviceUtils;

final class BeaconThread extends Thread
{

    BeaconThread(ServerSideAd serverSideAd)
    {
        super();
        this.serverSideAd = serverSideAd;
    }

    @Override
    public final void run()
    {
        try
        {
           
            for (int i = 0; i < serverSideAd.beacons.length; i++)
                DeviceUtils.request(serverSideAd.beacons[i], null);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
      
    }

    final ServerSideAd serverSideAd;
}

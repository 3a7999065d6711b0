/*
 * Receives the result of PlatformService's GET request and hands it back through the static
 * responseBody and responseReceived fields that fetchGet polls.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

final class GetResponseListener implements Net.HttpResponseListener {
    @Override
    public final void handleHttpResponse(Net.HttpResponse httpResponse) {

        int statusCode = -1;
        try {
            statusCode = httpResponse.getStatus().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // The body is stored before responseReceived is set, since the polling thread
                // reads it as soon as the volatile flag turns true.
                PlatformService.responseBody = httpResponse.getResultAsString();
                PlatformService.responseReceived = true;
            } else {
                // A non-OK status leaves responseBody as fetchGet reset it, which is null.
                PlatformService.responseReceived = true;
            }
        } catch (Exception e) {
            Log.error("PlatformService->GetStringFromServerIN:" + statusCode, e);
            PlatformService.reportError("PlatformService->GetStringFromServerIN:" + statusCode, e);
            PlatformService.responseBody = null;
            PlatformService.responseReceived = true;
        }
    }

    @Override
    public final void cancelled() {
        PlatformService.responseReceived = true;
    }

    @Override
    public final void failed(Throwable t) {
        PlatformService.responseBody = null;
        PlatformService.responseReceived = true;
    }
}

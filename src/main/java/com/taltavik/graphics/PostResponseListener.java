/*
 * Receives the result of the POST sent by PlatformService.fetchString and passes it back through
 * the shared responseBody and responseReceived fields. Every path here sets the flag, so the
 * polling caller stops waiting whatever happens.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

final class PostResponseListener implements Net.HttpResponseListener {
    @Override
    public final void handleHttpResponse(Net.HttpResponse httpResponse) {

        int statusCode = -1;
        try {
            statusCode = httpResponse.getStatus().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                PlatformService.responseBody = httpResponse.getResultAsString();

                PlatformService.responseReceived = true;
            } else {
                // Unlike the GET listener, a non-OK status is logged and queued for error
                // reporting; the new Exception only supplies a stack trace.
                Log.error("PlatformService->Invalid Status code:" + statusCode, new Exception());
                PlatformService.reportError("PlatformService->Invalid Status code:" + statusCode, new Exception());
                PlatformService.responseBody = null;
                PlatformService.responseReceived = true;
            }
        } catch (Exception e) {
            // statusCode is still -1 here when getStatus itself threw.
            Log.error("PlatformService->GetStringFromServerPostIN:" + statusCode, e);
            PlatformService.reportError("PlatformService->GetStringFromServerPostIN:" + statusCode, e);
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

/*
 * Runs forever as a background sender of queued error reports. Every ten seconds it turns
 * PlatformService.errorLog into one form-encoded POST, then empties the log. Because fetchString
 * blocks until a response arrives, each pause starts only after the post has finished. If building
 * or sending throws, a single report describing that failure is posted instead.
 */
package com.taltavik.graphics;

import static com.taltavik.gameplay.HighScoreScreen.encodeParam;

import java.util.Arrays;

final class ErrorReportThread extends Thread {

    @Override
    public final void run() {
        while (true) {
            try {
                if (PlatformService.errorLog.items.size() > 0) {
                    // Query-string style body with each field numbered by index; the record's values
                    // are form-encoded.
                    String errorText = "name=" + GameManager.instance.getAppLabel() + "&platform=android&version="
                            + GameManager.instance.getVersionCode() + "&device=" + PlatformService.getDeviceId() + "&";
                    int index = 0;
                    // Records with no cause are skipped without using up an index, so the
                    // numbering has no gaps. With three records where the second has a null cause,
                    // the fields are title0 and title1 and reportCount is 2.
                    for (int i = 0; i < PlatformService.errorLog.items.size(); i++) {
                        ErrorRecord errRecord = (ErrorRecord) PlatformService.errorLog.get(i);
                        if (errRecord == null || errRecord.cause == null)
                            continue;
                        errorText += "title" + index + "=" + encodeParam(errRecord.message) + "&exception" + index + "=" + encodeParam(String.valueOf(errRecord.cause)) + "&stacktrace"
                                + index + "=" + encodeParam(Arrays.toString(errRecord.cause.getStackTrace())) + "&innerexception" + index + "=" + encodeParam(errRecord.cause.getLocalizedMessage()) + "&data" + index + "=" + "&";
                        index++;
                    }
                    PlatformService.fetchString("http://0.0.0.0/misc/reporterror.php", errorText + "reportCount=" + index);
                    // The log is emptied only after fetchString returns, whatever the server
                    // replied.
                    PlatformService.errorLog.items.removeAllElements();
                }

            } catch (Exception e) {
                Log.error("ReportError Thread", e);
                PlatformService.fetchString("http://0.0.0.0/misc/reporterror.php", "name=" + GameManager.instance.getAppLabel() + "&platform=android&version="
                        + GameManager.instance.getVersionCode() + "&device=" + PlatformService.getDeviceId() + "&title=ErrorReporting"
                        + "&exception=" + encodeParam(String.valueOf(e)) + "&stacktrace=" + encodeParam(Arrays.toString(e.getStackTrace())) + "&innerexception=" + encodeParam(e.getLocalizedMessage()) + "&data=");
            }
            PlatformService.sleepThread(10000);
        }

    }
}

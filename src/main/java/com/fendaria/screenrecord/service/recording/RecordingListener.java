/*
 * Outcome callbacks for the user-agent post; RecordingService implements both empty.
 */
package com.fendaria.screenrecord.service.recording;

public interface RecordingListener {
    void onPostUserAgent();
    void onErroPostUserAgent();
}

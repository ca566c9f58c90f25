// Stand-in for the streaming service SDK's AudioError: a playback error reported to a
// PlayerListener.
package com.cyvonix.android.audioplayer.interfaces;

public interface AudioError {

    enum ErrorType {
        AudioError,
        NotAllowed,
        Unknown
    }

    String getDescription();

    ErrorType getType();
}

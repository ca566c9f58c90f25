// Stand-in for the streaming service SDK's RdioListener: the events of an Rdio instance.
package com.cyvonix.android.sdk;

public interface RdioListener {

    void onRdioUserPlayingElsewhere();

    void onRdioAuthorised(OAuth2Credential credential);

    void onError(Rdio.RdioError error, String message);

    void onApiServiceReady(RdioService rdioService);

    void onRdioReadyForPlayback();
}

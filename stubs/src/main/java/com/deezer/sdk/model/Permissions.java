// Stand-in for the Deezer Android SDK's Permissions: the permission names a DeezerConnect asks for
// when it authorizes the app.
package com.deezer.sdk.model;

public class Permissions {

    public static final String BASIC_ACCESS = "basic_access";
    public static final String MANAGE_LIBRARY = "manage_library";
    public static final String LISTENING_HISTORY = "listening_history";
    public static final String OFFLINE_ACCESS = "offline_access";
}

package com.eldetix.qus.providers.soundcloud.model;

/**
 * Reply to me.json. Gson reads the numeric id into the String.
 */
public class SCUserAccountResponse {
    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}

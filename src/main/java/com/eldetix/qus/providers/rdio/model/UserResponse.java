/*
 * Data holder filled from the JSON reply; it exposes only getters, so its values come solely from
 * deserialisation.
 */
package com.eldetix.qus.providers.rdio.model;

/**
 * Reply to the Rdio currentUser call.
 */
public class UserResponse {
    private String key;
    private String firstName;
    private String lastName;

    public String getKey() {
        return key;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}

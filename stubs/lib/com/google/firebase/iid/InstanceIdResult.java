package com.google.firebase.iid;

/** Stand-in for Firebase's InstanceIdResult: carries the token. */
public class InstanceIdResult {
    /**
     * Firebase's InstanceIdResult is an interface that also offers getId.
     */
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

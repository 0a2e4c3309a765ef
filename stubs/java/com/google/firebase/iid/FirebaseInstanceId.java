/*
 * Plain stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID).
 * Not the Firebase SDK: the token is a random id made once per process instead of one issued by Google.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}

package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp (the Firebase service cannot be reached here): nothing to set up. */
public class FirebaseApp {
    /**
     * Returns a new object each call, unlike Firebase, which sets up one default app.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}

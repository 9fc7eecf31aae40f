// Stand-in for the push service's instance id (the push service is not rebuilt): it holds no id.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Deletes this app's instance id; the stand-in holds none. */
    public void deleteInstanceId() throws IOException {
    }
}

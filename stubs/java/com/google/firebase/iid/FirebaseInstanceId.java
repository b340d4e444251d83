/*
 * Stand-in for Firebase Instance ID (push identity): the real SDK needs Firebase servers. This one
 * generates its own random instance id and push token on first use, keeps them for the life of the
 * process, and forgets them on deleteToken / deleteInstanceId (new ones are generated next time).
 * Only the members the app calls.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private synchronized String getId() {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        }
        return id;
    }

    /** The push token of this instance, generated when there is none. */
    public synchronized String getToken() {
        // Never null here; the real getToken() can return null before a token exists.
        if (token == null) {
            token = getId() + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    /** The token as it is now, in a completed task. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        final String currentToken = getToken();
        return new Task<>(() -> currentToken);
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        token = null;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
        id = null;
    }
}

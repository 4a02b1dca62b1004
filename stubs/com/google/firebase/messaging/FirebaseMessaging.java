package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stands in for Firebase Cloud Messaging's client entry point (firebase-messaging's FirebaseMessaging,
 * left out of the unpacked library by build/resources.sh): its token comes from Google's push service,
 * which needs Play services and the network, neither of which is here. getToken answers a registration
 * token made once per process, as the push service would hand one out; the rest of firebase-messaging
 * (FirebaseMessagingService, RemoteMessage) is the served library.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}

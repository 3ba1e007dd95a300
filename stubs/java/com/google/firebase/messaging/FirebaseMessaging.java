/*
 * Stand-in for Firebase Cloud Messaging. There is no push server here: topic subscriptions are
 * only kept in a set, so nothing is ever delivered.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    /** The one messaging instance (getInstance). */
    public static FirebaseMessaging b() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public void a(String topic) {
        topics.add(topic);
    }

    /** Unsubscribes from a topic. */
    public void b(String topic) {
        topics.remove(topic);
    }
}

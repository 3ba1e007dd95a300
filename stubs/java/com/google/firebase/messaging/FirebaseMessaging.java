/*
 * Stand-in for Firebase Cloud Messaging. There is no push server here: topic subscriptions do
 * nothing, so nothing is ever delivered.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The one messaging instance. */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public void subscribeToTopic(String topic) {
    }

    /** Unsubscribes from a topic. */
    public void unsubscribeFromTopic(String topic) {
    }
}

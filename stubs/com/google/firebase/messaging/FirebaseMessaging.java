// Stand-in for Firebase Cloud Messaging (no push service here): it keeps the subscribed topics.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The topics this device asked for, in the order it asked. */
    public final Set<String> subscribedTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns nothing, where the real call gives a Task.
     */
    public void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }
}

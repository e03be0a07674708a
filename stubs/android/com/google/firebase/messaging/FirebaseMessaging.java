/*
 * Stand-in for the push-messaging client, whose library and service can't be had here.
 * It holds only the members the app calls; a topic subscription always completes.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public Task<Void> subscribeToTopic(String topic) {
		return Tasks.forResult(null);
	}
}

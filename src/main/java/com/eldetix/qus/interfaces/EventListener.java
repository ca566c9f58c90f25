/*
 * Callback pair through which a request reports failure or success, each receiving an Android
 * Message.
 */
package com.eldetix.qus.interfaces;

import android.os.Message;

public interface EventListener {
	void onRequestError(Message m);

	void onRequestSuccess(Message m);
}

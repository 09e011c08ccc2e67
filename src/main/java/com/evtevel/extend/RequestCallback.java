package com.evtevel.extend;

/**
 * Result of ExtendUtility.executeAsync, called on its worker thread.
 */
public interface RequestCallback {
	void onSuccess(String response);

	void onError(Exception e);
}

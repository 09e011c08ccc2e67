/*
 * Callbacks for a task's start, pause and completion.
 */
package com.zallarix.downloadersdk;

public interface TaskStateListener {
    public void onStart();
    public void onPause();
    public void onComplete();
}

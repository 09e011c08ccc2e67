/*
 * Keeps the open activities in the order they were pushed, so all of them can be finished
 * together.
 */
package com.renletra.manager;

import com.renletra.activity.BaseActivity;
import com.renletra.state.AppState;

import java.util.ArrayList;

public class ActivityStack {

    private ArrayList<BaseActivity> activities;

    public ActivityStack() {
        activities = new ArrayList<>();
    }

    public void push(BaseActivity activity) {
        activities.add(activity);
    }

    public void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Finishes activities from newest to oldest, then empties the list. The close callback
        // runs once and is then cleared, so a second finishAll will not fire it again.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
        if(AppState.getCloseCallBack() != null)
        {
            AppState.getCloseCallBack().callBack();
            AppState.setCloseCallBack(null);
        }
    }
}

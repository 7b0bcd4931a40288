/*
 * React Native stand-in: puts the root view of the main component on the activity. Without
 * JavaScript the root view stays empty.
 */
package com.facebook.react;

import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
    private final ReactActivity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(activity);
        rootView.setContentDescription(mainComponentName);
        activity.setContentView(rootView);
    }
}

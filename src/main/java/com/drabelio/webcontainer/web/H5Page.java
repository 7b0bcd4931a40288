/*
 * A web page of the container, as the bridge plugins drive it.
 */
package com.drabelio.webcontainer.web;

import android.app.Activity;

public interface H5Page {
    String getUrl();

    String getSessionId();

    Activity getActivity();

    void setTitle(String title);

    void hideTitleBar();

    void showTitleBar();

    void hideBack();

    void showBack();

    /** Closes the page. */
    void exit();
}

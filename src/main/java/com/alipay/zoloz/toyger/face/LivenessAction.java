/*
 * One liveness action of a pass, as the remote config lists them: its kind (head turn, mouth open,
 * blink, colour flashes, moving closer), its place in the list, the direction of a head turn as a
 * clock position (0, 3, 6 or 9), and the tag the screen gives it while it runs.
 */
package com.alipay.zoloz.toyger.face;

public class LivenessAction {
    public static final String ACTION_HEAD = "HEAD";
    public static final String ACTION_MOUSE_OPEN = "MOUSE_OPEN";
    public static final String ACTION_BLINK = "BLINK";
    public static final String ACTION_PHOTINUS = "PHOTINUS";
    public static final String ACTION_VIEW_SCALE = "VIEW_SCALE";

    public String name;
    public String tag;
    public int index;
    public int orientation;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "LivenessAction{" + name + " #" + index + ", orientation " + orientation + "}";
    }
}

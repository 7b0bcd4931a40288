/*
 * One page of a document scan, as the scan's config lists them: how its frames are collected.
 */
package com.drabelio.android.phone.zdoc.module;

public class DocModule {
    public Coll coll;

    public Coll getColl() {
        return coll;
    }

    /** The page's collection: the camera-parameter groups to sweep and the time each is held. */
    public static class Coll {
        public boolean collCameraParam;
        public String cameraParamsTypeAndroid;
        public int falconCollectTime;

        public boolean isCollCameraParam() {
            return collCameraParam;
        }

        public int getFalconCollectTime() {
            return falconCollectTime;
        }
    }
}

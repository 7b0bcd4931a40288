/*
 * The face screens' remote config, read with fastjson from the verification's config: the
 * collection settings and the texts shown.
 */
package com.alipay.zoloz.zface.beans;

public class FaceRemoteConfig {
    public Coll coll;
    public FaceTips faceTips;

    public Coll getColl() {
        return coll;
    }

    public FaceTips getFaceTips() {
        return faceTips;
    }

    public static class FaceTips {
        public String sceneText;
    }
}

/*
 * Exposes colorId, which has no initializer here; initializing the class calls
 * StringDecoder.initClass with this class and 262.
 */
package app.res;

import hienvt.StringDecoder;

public abstract class ColorIds {

    public static int colorId;

    static {
        StringDecoder.initClass(app.res.ColorIds.class, 262);
    }
}

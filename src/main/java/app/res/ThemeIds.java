/*
 * Exposes themeId, which has no initializer here; initializing the class calls
 * StringDecoder.initClass with this class and 264.
 */
package app.res;

import hienvt.StringDecoder;

public abstract class ThemeIds {

    public static int themeId;

    static {
        StringDecoder.initClass(app.res.ThemeIds.class, 264);
    }
}

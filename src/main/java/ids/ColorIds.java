/*
 * Color id fields, preceded by a static StringDecoder.loadIds call on first class use.
 */
package ids;

import hienvt.StringDecoder;

public abstract class ColorIds {
    static {
        StringDecoder.loadIds(ColorIds.class, 175);
    }
    public static int colorIdA;
    public static int colorIdB;
    public static int colorIdC;
    public static int colorIdD;
}

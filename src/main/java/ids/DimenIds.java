/*
 * Dimension id fields, preceded by a static StringDecoder.loadIds call on first use.
 */
package ids;

import hienvt.StringDecoder;

public abstract class DimenIds {
    static {
        StringDecoder.loadIds(DimenIds.class, 194);
    }
    public static int dimenIdA;
    public static int dimenIdB;
    public static int dimenIdC;
}

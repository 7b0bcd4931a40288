/*
 * One boolean id field, preceded by a static StringDecoder.loadIds call.
 */
package ids;

import hienvt.StringDecoder;

public abstract class BoolIds {
    static {
        StringDecoder.loadIds(BoolIds.class, 370);
    }
    public static int boolIdA;
}

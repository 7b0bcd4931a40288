/*
 * Stand-in for a second part of the app's hidden string table (used by DeviceInfo). It decodes
 * nothing: the id comes back as text.
 */
package hienvt;

public final class w_2 {
    private w_2() {
    }

    public static String a(int id) {
        return String.valueOf(id);
    }
}

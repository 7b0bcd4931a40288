/*
 * Stand-in for the app's hidden string table, which is not part of the project. It decodes
 * nothing: every lookup gives the id itself as text, and the (Class, int) forms that would fill a
 * class's static fields do nothing, so those fields keep their defaults.
 */
package hienvt;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(int id) {
        return String.valueOf(id);
    }

    public static String a(int id) {
        return String.valueOf(id);
    }

    public static String get(int id) {
        return String.valueOf(id);
    }

    public static void decode(Class<?> owner, int table) {
    }

    public static void a(Class<?> owner, int table) {
    }

    public static void init(Class<?> owner, int table) {
    }

    public static void initClass(Class<?> owner, int table) {
    }

    public static void register(Class<?> owner, int table) {
    }

    public static void initFields(Class<?> owner, int table) {
    }

    public static void loadIds(Class<?> owner, int table) {
    }

    public static void registerClass(Class<?> owner, int table) {
    }

    public static void initConstants(Class<?> owner, int table) {
    }

    public static void load(Class<?> owner, int table) {
    }

    public static void decodeFields(Class<?> owner, int table) {
    }
}

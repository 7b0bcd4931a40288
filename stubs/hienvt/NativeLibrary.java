/*
 * Stand-in for the loader of the app's native string library, which is not part of the project.
 * ensureInit loads nothing.
 */
package hienvt;

public final class NativeLibrary {
    private NativeLibrary() {
    }

    public static void ensureInit() {
    }
}

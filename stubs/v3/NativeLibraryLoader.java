/*
 * Stand-in for the loader of the bio crypto native library, which is not part of the project: it
 * loads nothing, so the native methods of AESEncrypt and RSAEncrypt stay unbound.
 */
package v3;

public final class NativeLibraryLoader {
    private NativeLibraryLoader() {
    }

    public static void load() {
    }
}

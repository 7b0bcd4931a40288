/*
 * Rethrows any Throwable unchecked: runtime exceptions and errors as they are, checked ones
 * wrapped.
 */
package exceptions;

public final class RuntimeExceptions {
    private RuntimeExceptions() {
    }

    public static RuntimeException propagate(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        throw new RuntimeException(throwable);
    }
}

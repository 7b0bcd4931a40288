/*
 * Checks which public overload MethodInvoker picks for boxed arguments, and that a call no method
 * fits throws NoSuchMethodException.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MethodInvokerTest {
    public static class Target {
        public String take(int value) {
            return "int";
        }

        public String take(Object value) {
            return "object";
        }

        public String wide(long value) {
            return "long";
        }

        public String number(Number value) {
            return "number";
        }

        public String number(Object value) {
            return "object";
        }
    }

    @Test
    public void callsTheClosestPublicOverload() throws Exception {
        Target target = new Target();
        // The boxed 5 takes take(int) over take(Object), while a String fits only take(Object).
        assertEquals("int", MethodInvoker.invokeMethod(target, "take", 5));
        assertEquals("object", MethodInvoker.invokeMethod(target, "take", "five"));
        // The Integer widens to wide's long parameter.
        assertEquals("long", MethodInvoker.invokeMethod(target, "wide", 5));
        // With Integer given as the declared type, number(Number) is closer than number(Object).
        assertEquals("number", MethodInvoker.invokeWithTypes(target, "number", new Object[] {5},
                new Class<?>[] {Integer.class}));
    }

    @Test(expected = NoSuchMethodException.class)
    public void failsCleanlyWithoutAMatch() throws Exception {
        // A String can't become a long, so no wide overload fits.
        MethodInvoker.invokeMethod(new Target(), "wide", "five");
    }
}

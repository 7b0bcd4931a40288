/*
 * Checks the value semantics of EdgeInsets and Rect2, and the order that getEntries gives for the
 * enums.
 */
package com.th3rdwave.safeareacontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

public class SafeAreaValuesTest {
    @Test
    public void insetsAndRectsAreEqualByTheirFourValues() {
        assertEquals(new EdgeInsets(1f, 2f, 3f, 4f), new EdgeInsets(1f, 2f, 3f, 4f));
        assertEquals(new EdgeInsets(1f, 2f, 3f, 4f).hashCode(), new EdgeInsets(1f, 2f, 3f, 4f).hashCode());
        assertNotEquals(new EdgeInsets(1f, 2f, 3f, 4f), new EdgeInsets(1f, 2f, 3f, 5f));
        // The floats compare bit by bit, as Float.equals does: NaN equals NaN, and -0f differs
        // from 0f, unlike with ==.
        assertEquals(new Rect2(0f, 0f, 0f, Float.NaN), new Rect2(0f, 0f, 0f, Float.NaN));
        assertNotEquals(new Rect2(0f, 0f, 0f, -0f), new Rect2(0f, 0f, 0f, 0f));
        // The same four numbers in different types are not equal.
        assertNotEquals(new Rect2(1f, 2f, 3f, 4f), new EdgeInsets(1f, 2f, 3f, 4f));
        assertEquals("287491.0287502.0287513.0287524.028753", new EdgeInsets(1f, 2f, 3f, 4f).toString());
        assertEquals("287271.0287282.0287293.0287304.028731", new Rect2(1f, 2f, 3f, 4f).toString());
    }

    @Test
    public void enumEntriesFollowDeclarationOrder() {
        // getEntries lists the constants in declaration order, which for OverflowMode is OFF,
        // ADDITIVE, MAXIMUM.
        assertEquals(Arrays.asList(InsetMode.values()), InsetMode.getEntries());
        assertEquals(Arrays.asList(OverflowMode.OFF, OverflowMode.ADDITIVE, OverflowMode.MAXIMUM),
                OverflowMode.getEntries());
    }
}

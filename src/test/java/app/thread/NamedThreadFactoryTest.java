/*
 * Checks that NamedThreadFactory gives each thread the name it was built with and that the thread
 * runs the task it wraps. It also checks that a null name is refused in the constructor with a
 * NullPointerException whose message equals StringDecoder.decode(960).
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hienvt.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {
    @Test
    public void threadsCarryTheNameAndRunTheTask() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        Thread thread = new NamedThreadFactory("worker").newThread(() -> ran.set(true));
        assertEquals("worker", thread.getName());
        thread.start();
        // join waits for the task to end and makes its write to the flag visible here, so the
        // check below cannot run before the task.
        thread.join();
        assertTrue(ran.get());
    }

    @Test
    public void aNullNameFailsAtOnce() {
        try {
            new NamedThreadFactory(null);
        } catch (NullPointerException e) {
            assertEquals(StringDecoder.decode(960), e.getMessage());
            return;
        }
        // Reached only when the constructor returns normally, so a missing null check fails the
        // test.
        throw new AssertionError("no failure");
    }
}

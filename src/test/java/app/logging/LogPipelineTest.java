/*
 * Drives the LogManager that SdkConfig creates only through enqueue and flush, checking the active
 * file, archiving at the record limit, upload to a local LogReceiver, and recovery after the
 * writer thread stops. The private queue and writerThread fields are read by reflection to tell
 * when the writer is idle. Every wait polls against a ten-second deadline.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.logging.writer.WriterThread;

import com.calsalia.sme.idv.uat.R;

import hienvt.StringDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import logserver.LogReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SdkConfig;
import session.SdkConfigTest;
import session.SessionState;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {
    private Application app;
    private LogManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // fresh runs before init so each test starts from a new configuration; the cast to
        // LogManager gives access to enqueue, flush and the private fields.
        SdkConfigTest.fresh();
        SdkConfig.init(app, "key", "secret");
        manager = (LogManager) SdkConfig.getInstance().getEngine();
    }

    private File activeFile() {
        return new File(new File(app.getFilesDir(), StringDecoder.decode(17841)),
                app.getPackageName() + StringDecoder.decode(17842) + StringDecoder.decode(27727));
    }

    private static SessionState event(int i) {
        SessionState state = new SessionState();
        state.setName("step" + i);
        // ReportBuilder ends each line with a tab, the state's name, a tab and the map's text, so
        // event 2 ends with step2 and {n=2}.
        state.setMap(Collections.singletonMap("n", i));
        return state;
    }

    private void enqueue(int count) {
        for (int i = 0; i < count; i++) {
            manager.enqueue(event(i));
        }
    }

    /**
     * Polls every 20 ms and throws an AssertionError after ten seconds, so a stuck pipeline fails
     * the test instead of hanging it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private Object field(String name) throws Exception {
        Field field = LogManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    /** Waits until the writer thread has taken every event and waits for the next one. */
    private void awaitIdle() throws Exception {
        BlockingQueue<?> queue = (BlockingQueue<?>) field("queue");
        WriterThread thread = (WriterThread) field("writerThread");
        // An empty queue alone is not enough, because the thread may still be holding the last
        // event it took; WAITING shows it has finished and parked.
        await(() -> queue.isEmpty() && thread.getState() == Thread.State.WAITING);
    }

    private List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void eventsAreAppendedInBatches() throws Exception {
        enqueue(3);
        await(() -> activeFile().exists());
        List<String> lines = lines(activeFile());
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).endsWith("\tstep2\t{n=2}"));
        enqueue(2);
        awaitIdle();
        // The two later events have been taken but are not yet in the file, because lines are
        // appended in batches, so the count stays at three.
        assertEquals(3, lines(activeFile()).size());
    }

    @Test
    public void recordLimitAndFlushArchiveAndUpload() throws Exception {
        // The receiver listens on the port of the log_upload_url address, which DefaultPolicy
        // posts archives to.
        int port = URI.create(app.getString(R.string.log_upload_url)).getPort();
        LogReceiver receiver = new LogReceiver(port);
        try {
            Map<String, String> received = receiver.received();
            // 102 events pass the record limit, so the whole file is archived and uploaded as one
            // request holding 102 lines.
            enqueue(102);
            await(() -> received.size() == 1);
            String archive = received.values().iterator().next();
            assertEquals(102, archive.split("\n").length);
            assertFalse(activeFile().exists());
            File logDir = new File(app.getFilesDir(), LogPaths.logDir);
            // The log folder empties once DefaultPolicy deletes each file that the server
            // accepted.
            await(() -> logDir.list().length == 0);

            enqueue(2);
            awaitIdle();
            // flush archives the two pending events without reaching the limit, and exactly one of
            // the two uploads has two lines.
            manager.flush();
            await(() -> received.size() == 2);
            assertEquals(1, received.values().stream().filter(text -> text.split("\n").length == 2).count());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            receiver.stop();
        }
    }

    @Test
    public void aFailedDispatchStopsTheThreadAndTheNextEnqueueStartsAnother() throws Exception {
        // An anonymous LogEvent of a kind the writer doesn't handle makes its dispatch fail, and
        // the writer thread stops.
        manager.enqueue(new LogEvent("unknown") {
        });
        WriterThread first = (WriterThread) field("writerThread");
        await(first::isStopped);
        enqueue(3);
        await(() -> activeFile().exists());
        assertEquals(3, lines(activeFile()).size());
        // The next enqueue started a new WriterThread in place of the stopped one, and that thread
        // wrote the three events.
        assertNotSame(first, field("writerThread"));
    }
}

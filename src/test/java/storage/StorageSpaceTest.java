/*
 * Feeds StatFs figures through ShadowStatFs and moves SystemClock with ShadowSystemClock. This
 * checks StorageSpace's free-byte figure, its cache and its low-space rule.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class StorageSpaceTest {
    @Test
    public void availableBytesFromTheFileSystemCachedForTwoMinutes() {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        ShadowStatFs.registerStats(external, 1000, 500, 250);
        StorageSpace space = new StorageSpace();
        // 250 available blocks at the shadow's block size give the expected byte count.
        long bytes = 250L * ShadowStatFs.BLOCK_SIZE;
        assertEquals(bytes, space.getAvailableBytes(StorageSpace.StorageLocation.EXTERNAL));
        assertFalse(space.isLowOnSpace(StorageSpace.StorageLocation.EXTERNAL, bytes));
        // Low means fewer bytes free than needed: needing exactly what is free is not low, and one
        // byte more is.
        assertTrue(space.isLowOnSpace(StorageSpace.StorageLocation.EXTERNAL, bytes + 1));

        ShadowStatFs.registerStats(external, 1000, 500, 10);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // One minute later the cached figure still stands despite the new stats; three minutes in,
        // it is read again and gives 10 blocks.
        assertEquals(bytes, space.getAvailableBytes(StorageSpace.StorageLocation.EXTERNAL));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, space.getAvailableBytes(StorageSpace.StorageLocation.EXTERNAL));
    }

    @Test
    public void unknownSpaceCountsAsLow() {
        StorageSpace space = new StorageSpace();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 0, 0, 0);
        assertEquals(0, space.getAvailableBytes(StorageSpace.StorageLocation.EXTERNAL));
        // A new StorageSpace with zero stats reads 0 bytes and counts as low even when 0 bytes are
        // needed.
        assertTrue(space.isLowOnSpace(StorageSpace.StorageLocation.EXTERNAL, 0));
    }
}

/*
 * Reports free bytes on the data directory and the external storage directory from StatFs objects
 * kept in volatile fields. The first query fills in the directories and stats under a lock. Later
 * queries re-read the stats only when they win tryLock and the last refresh is older than the
 * interval, so a reader may see values up to one interval old.
 */
package storage;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import exceptions.RuntimeExceptions;

/**
 * Provides information about the free space on the internal and external storage.
 *
 * The values are cached for 2 minutes.
 */
public class StorageSpace {

    private volatile StatFs internalStats = null;
    private volatile StatFs externalStats = null;
    private volatile File dataDir;
    private volatile File externalDir;
    private volatile boolean initialized = false;

    /**
     * Uptime in milliseconds of the last refresh; it is read and written only while the lock is
     * held.
     */
    private long lastRefreshMs;
    private static final long refreshIntervalMs = TimeUnit.MINUTES.toMillis(2);

    private final Lock lock = new ReentrantLock();

    protected StorageSpace() {
    }

    protected static StatFs createStatFs(String path) {
        return new StatFs(path);
    }

    /**
     * Initializes StorageSpace once.
     */
    private void initialize() {
        // Double-checked: the volatile flag skips the lock after the first call, and the second
        // check stops two racing threads from both initializing.
        if (!this.initialized) {
            this.lock.lock();

            try {
                if (!this.initialized) {
                    this.dataDir = Environment.getDataDirectory();
                    this.externalDir = Environment.getExternalStorageDirectory();
                    // The stats are filled before initialized becomes true, so a thread that sees
                    // the flag also sees the directories and stats.
                    this.refreshStats();
                    this.initialized = true;
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    private static StorageSpace instance;

    public static synchronized StorageSpace getInstance() {
        if (instance == null) {
            instance = new StorageSpace();
        }
        return instance;
    }

    /**
     * Refreshes the internal data if they are stale and there is no other thread that is refreshing it.
     */
    private void refreshIfStale() {
        // tryLock never waits, so a thread that finds a refresh under way returns at once and uses
        // the current stats. Example: with the last refresh at uptime 10,000 ms, a call at 125,000
        // ms sees 115,000, which is not over 120,000, and skips; a call at 130,001 ms refreshes.
        if (this.lock.tryLock()) {
            try {
                long currentTime = SystemClock.uptimeMillis();
                if (currentTime - this.lastRefreshMs > refreshIntervalMs) {
                    this.refreshStats();
                }
            } finally {
                this.lock.unlock();
            }
        }
    }

    private void refreshStats() {
        this.internalStats = refreshStat(this.internalStats, this.dataDir);
        this.externalStats = refreshStat(this.externalStats, this.externalDir);
        this.lastRefreshMs = SystemClock.uptimeMillis();
    }

    private StatFs refreshStat(StatFs stat, File dir) {
        if ((dir == null) || !dir.exists()) {
            return null;
        }

        try {
            if (stat == null) {
                return createStatFs(dir.getAbsolutePath());
            } else {
                // restat reuses the existing StatFs for the same path instead of allocating a new
                // one.
                stat.restat(dir.getAbsolutePath());
                return stat;
            }
        } catch (IllegalArgumentException iae) {
            // The directory could not be examined
            return null;
        } catch (Throwable t) {
            // Any other failure is rethrown unchecked
            throw RuntimeExceptions.propagate(t);
        }
    }

    /**
     * Returns the amount of available space in the directory in bytes.
     */
    public long getAvailableBytes(StorageSpace.StorageLocation location) {
        this.initialize();
        this.refreshIfStale();

        // Any location other than INTERNAL, including null, reads the external stats.
        StatFs stat = (location == StorageLocation.INTERNAL) ? this.internalStats : this.externalStats;

        if (stat != null) {
            long availableBlocks = stat.getAvailableBlocksLong();
            long sinceBlockSize = stat.getBlockSizeLong();

            // Example: 1,000 available blocks of 4,096 bytes give 4,096,000 bytes; a missing or
            // unreadable directory gives 0 instead.
            return availableBlocks * sinceBlockSize;
        } else {
            return 0;
        }
    }

    public boolean isLowOnSpace(StorageSpace.StorageLocation location, long howMuchWeWant) {
        this.initialize();
        long availableBytes = this.getAvailableBytes(location);

        // Because 0 also means the size is unknown, a zero result counts as low whatever
        // howMuchWeWant is.
        if (availableBytes > 0) {
            return availableBytes < howMuchWeWant;
        } else {
            // No available space could be determined
            return true;
        }
    }

    public enum StorageLocation {
        INTERNAL, EXTERNAL
    }
}

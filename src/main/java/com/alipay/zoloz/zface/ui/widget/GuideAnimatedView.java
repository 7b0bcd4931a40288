/*
 * Shows a per-state animated GIF in an ImageView, fetched from URLs in a JSON map and cached both
 * in memory and on disk. Callers supply the map with setUpAnimated, enable display with
 * setNeedAnimation, then call setGifKey with a state code. The state becomes a key that is served
 * from the in-memory LruCache, or else loaded on one background thread, first from the disk cache
 * and then over HTTP. Decoded Movie-backed drawables are posted to the UI thread only if their key
 * is still current. The shared disk directory is trimmed by age and size at most weekly, and
 * events go to ZFaceRecordService.
 */
package com.alipay.zoloz.zface.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.zface.services.ZFaceRecordService;

import hienvt.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("AppCompatCustomView")
public class GuideAnimatedView extends ImageView {
    private static final String PREFS_NAME = null;

    private static final String KEY_LAST_CLEAN_TIME = null;

    private static final long DISK_CACHE_MAX_SIZE = 0L;

    /**
     * Shared by all instances and created once, by the first init, under the app's external cache
     * directory.
     */
    private static File diskCacheDir;

    private static final int CORE_POOL_SIZE = 0;

    private static final int MAX_POOL_SIZE = 0;

    private static final long KEEP_ALIVE_TIME = 0L;

    static {
        StringDecoder.register(GuideAnimatedView.class, 85);
    }

    private static final boolean IS_LOLLIPOP_OR_ABOVE = true;

    /**
     * Shared across instances and keyed by the decoded state key. sizeOf is not overridden, so
     * each entry counts as one and the limit is a count of entries.
     */
    private static final LruCache<String, BitmapDrawable> mAnimationCache = new LruCache<>(10 * 1024 * 1024);

    /**
     * Holds at most 10 pending tasks. When it is full, CallerRunsPolicy runs the task on the
     * submitting thread, which may be the UI thread.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(10);

    /**
     * One worker thread, so disk reads, downloads, saves and cleanups run one at a time in
     * submission order.
     */
    private static ExecutorService diskCacheExecutor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            WORK_QUEUE,
            new ThreadPoolExecutor.CallerRunsPolicy()
    );

    /**
     * Lets only one load run per view. A key requested while a load is in flight still becomes
     * mCurrentKey, and its load starts once the one in flight finishes.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private String mCurrentKey;
    /**
     * Maps each state key to a URL string. That string is both the download address and, through
     * its hashCode, the disk cache file name.
     */
    private JSONObject mAnimationMap = new JSONObject();
    private boolean isNeedAnimation = false;

    public GuideAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GuideAnimatedView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (IS_LOLLIPOP_OR_ABOVE) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // The directory is static, so only the first view builds it. Later views reuse it even if
        // they have a different Context.
        if (diskCacheDir == null) {
            diskCacheDir = new File(getContext().getExternalCacheDir(), StringDecoder.decode(7249));
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }
        }
        // If the shared executor has been shut down, a view created afterwards replaces it here,
        // reusing the same WORK_QUEUE.
        if (diskCacheExecutor == null || diskCacheExecutor.isShutdown()) {
            diskCacheExecutor = new ThreadPoolExecutor(
                    1,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    WORK_QUEUE,
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
        }
        // Runs on every construction, but the method itself only schedules work once seven days
        // have passed since the last stored clean time.
        cleanUpDiskCachePeriodically();
    }

    public void setNeedAnimation(boolean needAnimation) {
        isNeedAnimation = needAnimation;
    }

    public boolean isNeedAnimation() {
        return isNeedAnimation;
    }


    /**
     * A parse failure, a null result or an empty object all leave the previous map in place, so a
     * bad string never clears a working map.
     */
    public void setUpAnimated(String mapString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = JSON.parseObject(mapString);
        } catch (Exception e) {
            BioLog.e(e.toString());
        }
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        mAnimationMap = jsonObject;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static executor is shared by every instance, so it is left running here.
    }

    /**
     * Runs on the UI thread. Duplicate states return early, so a state is loaded only when it
     * changes.
     */
    public void setGifKey(int state) {
        if (!isNeedAnimation) {
            return;
        }
        String key_tmp = convertStateToKey(state);
        // An empty key clears the image and is stored as current. Any pending load for an older
        // key then fails the key check in showGifData and is not shown.
        if (key_tmp.isEmpty()) {
            setImageDrawable(null);
            mCurrentKey = key_tmp;
            return;
        }

        if (key_tmp.equals(mCurrentKey)) {
            return;
        }
        mCurrentKey = key_tmp;
        showOrLoad(mCurrentKey);
    }

    private void showOrLoad(final String key) {
        BitmapDrawable drawable = mAnimationCache.get(key);
        if (drawable != null) {
            showDrawable(key, drawable);
            return;
        }
        // getAndSet claims the flag atomically. The finally block below releases it, even when the
        // load throws.
        if (!isLoading.getAndSet(true)) {
            diskCacheExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = mAnimationMap.getString(key);
                        byte[] gifData = loadFromDiskCache(path);
                        // Once disk data is found, the network is not tried, even if decoding that
                        // data fails and nothing is shown.
                        if (gifData != null) {
                            showGifData(key, gifData);
                        }
                        if (gifData == null) {
                            gifData = downloadGifData(key);
                            if (gifData != null) {
                                showGifData(key, gifData);
                                // The data is saved only after it has been handed off for display,
                                // so a failed save never blocks showing it.
                                saveToDiskCache(key, gifData);
                            }
                        }
                    } catch (Exception e) {
                        BioLog.e(e.toString());
                    } finally {
                        isLoading.set(false);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                String current = mCurrentKey;
                                if (current != null && !current.isEmpty() && !current.equals(key)) {
                                    BitmapDrawable cached = mAnimationCache.get(current);
                                    if (cached == null || cached != getDrawable()) {
                                        showOrLoad(current);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Only the odd states 11 to 21 have their own keys. Every other state maps to the default key,
     * which setGifKey treats as "clear the image" when it is empty.
     */
    private String convertStateToKey(int state) {
        switch (state) {
            case 11:
                return StringDecoder.decode(7243);
            case 13:
                return StringDecoder.decode(7242);
            case 15:
                return StringDecoder.decode(7241);
            case 17:
                return StringDecoder.decode(7240);
            case 19:
                return StringDecoder.decode(7239);
            case 21:
                return StringDecoder.decode(7238);
            default:
                return StringDecoder.decode(7237);
        }
    }

    private void showDrawable(final String key, final Drawable drawable) {
        setImageDrawable(drawable);
        // The telemetry event is recorded only when the view actually holds a BitmapDrawable after
        // the set.
        if (getDrawable() instanceof BitmapDrawable) {
            invalidate();
            record(key + StringDecoder.decode(7253));
        }
    }

    private byte[] loadFromDiskCache(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // The file name is the mapped URL's hashCode plus a decoded suffix. For example, a URL
        // with hashCode -42 becomes "-42" followed by that suffix.
        File fileName = new File(diskCacheDir, path.hashCode() + StringDecoder.decode(7251));
        if (!fileName.exists()) return null;
        try (FileInputStream fis = new FileInputStream(fileName);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Touching the modification time on each read keeps recently used files from aging
            // out, and places them last in the oldest-first deletion order used by
            // cleanUpDiskCache.
            fileName.setLastModified(System.currentTimeMillis());
            return bos.toByteArray();
        } catch (IOException e) {
            BioLog.e(e.toString());
            return null;
        }
    }

    private byte[] downloadGifData(String key) {
        String name = StringDecoder.decode(7246);
        String path = mAnimationMap.getString(key);
        if (path == null || path.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Called on the executor thread. The connect and read timeouts of 10000 ms keep a
            // stalled server from holding the single worker for long.
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = connection.getInputStream();
                     ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    return outputStream.toByteArray();
                }
            } else {
                // Both non-200 responses and exceptions record the same failure event, built from
                // the key plus a decoded suffix.
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    errorStream.close();
                }
                record(key + name);
                return null;
            }
        } catch (Exception e) {
            BioLog.e(e.toString());
            record(key + name);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the executor thread. Entries are cached even if the view has moved to another key,
     * so a later setGifKey for this key hits memory.
     */
    private void showGifData(final String key, byte[] gifData) {
        BitmapDrawable gifDrawable = decodeGifToDrawable(gifData);
        if (gifDrawable != null) {
            mAnimationCache.put(key, gifDrawable);
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, where mCurrentKey is written, so a load that
                    // finishes after the state changed does not overwrite the newer image.
                    if (key.equals(mCurrentKey)) {
                        showDrawable(key, gifDrawable);
                    }
                }
            });
        }
    }

    /**
     * Defaults to 0 when nothing is stored, so the first periodic check always finds the interval
     * exceeded.
     */
    private long getLastCleanTime() {
        return getContext().getSharedPreferences(StringDecoder.decode(7254), Context.MODE_PRIVATE)
                .getLong(StringDecoder.decode(7255), 0);
    }

    private void updateLastCleanTime() {
        getContext().getSharedPreferences(StringDecoder.decode(7254), Context.MODE_PRIVATE)
                .edit()
                .putLong(StringDecoder.decode(7255), System.currentTimeMillis())
                .apply();
    }

    /**
     * Works in two passes. First, files older than 30 days (2,592,000,000 ms) are deleted. Then,
     * if the remaining files exceed 20 MiB (20,971,520 bytes), the oldest are deleted until the
     * total is at most 18,874,368 bytes, which is 18 MiB.
     */
    private void cleanUpDiskCache() {
        try {
            File[] files = diskCacheDir.listFiles();
            if (files == null) return;

            long now = System.currentTimeMillis();

            for (File f : files) {
                if (now - f.lastModified() > 30L * 24 * 60 * 60 * 1000) {
                    f.delete();
                }
            }

            // The directory is listed again so the size pass counts only the files that survived
            // the age pass.
            File[] files2 = diskCacheDir.listFiles();
            if (files2 == null) return;

            long total = 0;
            for (File f : files2) total += f.length();

            if (total > 20L * 1024 * 1024) {
                List<File> sorted = new ArrayList<>(Arrays.asList(files2));
                Collections.sort(sorted, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        long ta = a.lastModified();
                        long tb = b.lastModified();
                        return (ta < tb) ? -1 : ((ta == tb) ? 0 : 1);
                    }
                });

                for (File f : sorted) {
                    total -= f.length();
                    f.delete();
                    // A worked example: with 21 MiB total and the oldest files of 2 MiB and 1 MiB,
                    // the first deletion leaves 19 MiB, which is still above 18 MiB. The second
                    // leaves 18 MiB, and the loop stops.
                    if (total <= 1.8874368E07) break;
                }
            }
        } catch (Exception e) {
            BioLog.e(e.toString());
        }
    }

    private void cleanUpDiskCachePeriodically() {
        long lastCleanTime = getLastCleanTime();
        // Seven days is 604,800,000 ms. The clean time is updated only after the cleanup task
        // finishes on the executor.
        if (System.currentTimeMillis() - lastCleanTime > 7L * 24 * 60 * 60 * 1000) {
            diskCacheExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cleanUpDiskCache();
                    updateLastCleanTime();
                }
            });
        }
    }

    private BitmapDrawable decodeGifToDrawable(byte[] gifData) {
        try {
            // Movie.decodeByteArray returns null for data it cannot parse, and that case yields no
            // drawable.
            final Movie movie = Movie.decodeByteArray(gifData, 0, gifData.length);
            if (movie == null) return null;

            int width = movie.width();
            int height = movie.height();

            // IS_LOLLIPOP_OR_ABOVE is true, so the maximum dimension is Integer.MAX_VALUE and the
            // scaled size equals the movie's own size.
            int maxDimension = IS_LOLLIPOP_OR_ABOVE ? Integer.MAX_VALUE : 1024;
            final int scaledWidth = Math.min(width, maxDimension);
            final int scaledHeight = Math.min(height, maxDimension);

            Bitmap[] frames = createGifFrames(movie);

            BitmapDrawable gifDrawable = new BitmapDrawable(getResources(), frames.toString()) {
                @Override
                public int getIntrinsicWidth() {
                    return scaledWidth;
                }

                @Override
                public int getIntrinsicHeight() {
                    return scaledHeight;
                }

                @Override
                public void draw(Canvas canvas) {
                    if (movie != null) {
                        long time = SystemClock.uptimeMillis();
                        canvas.save();
                        // Scales the movie to fill the drawable's bounds. For example, a
                        // 100-pixel-wide movie drawn in bounds 300 pixels wide is scaled by 3.
                        canvas.scale(
                                (float) getBounds().width() / (IS_LOLLIPOP_OR_ABOVE ? width : scaledWidth),
                                (float) getBounds().height() / (IS_LOLLIPOP_OR_ABOVE ? height : scaledHeight)
                        );
                        // Static GIFs report a duration of 0
                        int duration = movie.duration();
                        movie.setTime(duration > 0 ? (int) (time % duration) : 0);
                        movie.draw(canvas, 0, 0);
                        canvas.restore();

                        if (IS_LOLLIPOP_OR_ABOVE || time % 3 == 0) {
                            invalidateSelf();
                        }
                    }
                }
            };

            gifDrawable.setBounds(0, 0, scaledWidth, scaledHeight);
            return gifDrawable;
        } catch (OutOfMemoryError e) {
            BioLog.e(StringDecoder.decode(7245) + e.toString());
            return null;
        } catch (Exception e) {
            BioLog.e(StringDecoder.decode(7244) + e.toString());
            return null;
        }
    }

    /**
     * Renders one ARGB_8888 bitmap for every 100 ms of the movie. A zero duration is treated as
     * 1000 ms, which gives 10 frames. The counter stops after 101 frames, so a 20-second GIF
     * yields 101 bitmaps rather than 200.
     */
    private Bitmap[] createGifFrames(Movie movie) {
        long duration = movie.duration();
        if (duration == 0) duration = 1000;
        long frameDelay = 100;
        int i = 0;

        List<Bitmap> bitmaps = new ArrayList<>();

        for (int time = 0; time < duration; time += frameDelay) {
            Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            movie.setTime(time);
            movie.draw(canvas, 0, 0);
            bitmaps.add(bitmap);
            i++;
            if (i > 100) break;
        }

        return bitmaps.toArray(new Bitmap[0]);
    }

    private void saveToDiskCache(String key, byte[] gifData) {
        String path = mAnimationMap.getString(key);
        if (path == null || path.isEmpty()) return;

        // If usable space is below the data size plus 2 MiB, the cache is trimmed first. This
        // already runs on the executor thread.
        if (diskCacheDir.getUsableSpace() < gifData.length + 2L * 1024 * 1024) {
            cleanUpDiskCache();
        }

        File fileName = new File(diskCacheDir, path.hashCode() + StringDecoder.decode(7251));
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write(gifData);
            record(key + StringDecoder.decode(7252));
        } catch (IOException e) {
            BioLog.e(e.toString());
        }
    }

    /**
     * Sizes the view from the drawable's aspect ratio. Without a drawable, or when the drawable
     * reports no positive intrinsic size, ImageView's own measuring is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                int width, height;

                // Fits within both limits while keeping the ratio. For example, with intrinsic
                // 200x100 and limits of 300x300, the ratio is 2 and the fitted height is 150,
                // which fits, so the result is 300x150.
                if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
                    float ratio = (float) intrinsicWidth / intrinsicHeight;
                    float fittedHeight = widthSize / ratio;
                    if (fittedHeight <= heightSize) {
                        width = widthSize;
                        height = (int) fittedHeight;
                    } else {
                        height = heightSize;
                        width = (int) (heightSize * ratio);
                    }
                } else if (widthMode == MeasureSpec.AT_MOST) {
                    height = heightMode == MeasureSpec.EXACTLY ? heightSize : intrinsicHeight;
                    float ratio = (float) intrinsicWidth / intrinsicHeight;
                    width = Math.min((int) (height * ratio), widthSize);
                    if (heightMode != MeasureSpec.EXACTLY) {
                        height = (int) (width / ratio);
                    }
                } else if (heightMode == MeasureSpec.AT_MOST) {
                    width = intrinsicWidth;
                    float ratio = (float) intrinsicWidth / intrinsicHeight;
                    height = (int) (widthSize / ratio);
                } else {
                    width = intrinsicWidth;
                    height = intrinsicHeight;
                }

                setMeasuredDimension(width, height);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void record(String action) {
        record(action, null);
    }

    /**
     * Does nothing when there is no current BioServiceManager or no ZFaceRecordService is
     * registered, so recording never throws for a missing service.
     */
    private void record(String action, Map<String, String> extMap) {
        BioServiceManager serviceManager = BioServiceManager.getCurrentInstance();
        ZFaceRecordService recordService = null;
        if (serviceManager != null) {
            recordService = serviceManager.getBioService(
                    ZFaceRecordService.class
            );
        }
        if (recordService == null) {
            return;
        }
        if (extMap == null) {
            recordService.write(action);
        } else {
            recordService.write(action, extMap);
        }
    }
}

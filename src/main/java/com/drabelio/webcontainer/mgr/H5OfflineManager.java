/*
 * Unpacks a zipped offline web bundle into the app's private files directory and maps page URLs
 * onto the unpacked files. init unzips on a background thread, from an asset path when
 * webAssetPath is set or from the raw resource offResId otherwise. That thread stores the
 * destination in baseTargetPath and the result in isReady, and the latch is counted down when it
 * finishes or when init bails out early. getCacheUrl resolves a URL against baseTargetPath, so it
 * gives local paths only after init's thread has set that field. release clears isReady so the
 * next init unzips again.
 */
package com.drabelio.webcontainer.mgr;

import android.content.Context;
import android.net.Uri;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.util.FileUtil;
import com.drabelio.webcontainer.util.ZipUtil;

import hienvt.StringDecoder;

import java.util.concurrent.CountDownLatch;

public class H5OfflineManager {
    /**
     * Destination subpath under the files directory, used only when no asset path was set.
     */
    private String endPath = StringDecoder.decode(18974);
    private String unzipBaseName;
    private int offResId;
    private String baseTargetPath;
    private boolean isReady;
    private boolean isConfigOK = true;
    private boolean isUnzipping;
    /**
     * Counted down once on every exit path of init; init swaps in a fresh latch before starting a
     * new unzip.
     */
    CountDownLatch lock = new CountDownLatch(1);
    /**
     * assets的相对路径压缩包的位置
     */
    private String webAssetPath;

    public String getUnzipBaseName() {
        return unzipBaseName;
    }

    public void setUnzipBaseName(String unzipBaseName) {
        this.unzipBaseName = unzipBaseName;
    }

    public H5OfflineManager() {

    }

    public void setWebAssetPath(String webAssetPath) {
        this.webAssetPath = webAssetPath;
    }

    public int getOffResId() {
        return offResId;
    }

    public void setOffResId(int offResId) {
        this.offResId = offResId;
    }

    public void setConfigOK(boolean configOK) {
        isConfigOK = configOK;
    }

    /**
     * Uri.getLastPathSegment returns the final path segment without any query or fragment, or null
     * when the URL has no path.
     */
    private String parseSuffixUrl(String originValue) {
        Uri uri = Uri.parse(originValue);
        String str = uri.getLastPathSegment();
        H5Log.d(StringDecoder.decode(18975), StringDecoder.decode(18976));
        return str;
    }

    /**
     * Example: for a url ending in "/index.html?a=1#top" the segment is "index.html" and the local
     * path is baseTargetPath, the separator and "index.html". If that file exists, "?a=1#top" is
     * appended to it; otherwise the fallback value is returned.
     */
    public String getCacheUrl(String url) {
        String emptyUrl = StringDecoder.decode(18977);
        String destUrl = emptyUrl;
        if (url == null) {
            return destUrl;
        }
        // Only the configuration flag is checked here, not isReady.
        if (!isRunOffline()) {
            H5Log.d(StringDecoder.decode(18978), StringDecoder.decode(18981));
            return destUrl;
        }
        String html = parseSuffixUrl(url);
        destUrl = baseTargetPath + StringDecoder.decode(18979) + html;
        if (FileUtil.exists(destUrl)) {
            String encodedHtml = Uri.parse(url).getEncodedPath().replaceAll("/+$", "");
            encodedHtml = encodedHtml.substring(encodedHtml.lastIndexOf('/') + 1);
            int index = url.lastIndexOf(encodedHtml);
            destUrl += url.substring(index + encodedHtml.length());
        } else {
            H5Log.w(StringDecoder.decode(18978), StringDecoder.decode(18980) + destUrl);
            destUrl = emptyUrl;
        }
        return destUrl;
    }


    /**
     * 初始化：在后台线程解压离线资源
     */
    public synchronized void init(final Context context) {
        // Early exits still count the latch down so it does not stay at one.
        if (context == null) {
            lock.countDown();
            return;
        }
        if (!isConfigOK) {
            H5Log.e(StringDecoder.decode(18982), StringDecoder.decode(18983));
            lock.countDown();
            return;
        }

        // Nothing happens if an unzip is still running, or if a previous unzip already succeeded
        // and release has not been called since.
        if (!isReady && !isUnzipping) {
            isUnzipping = true;
            lock = new CountDownLatch(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (webAssetPath != null) {
                        baseTargetPath = context.getFilesDir().getPath() + StringDecoder.decode(9540) + unzipBaseName + StringDecoder.decode(9541);
                        // isReady takes the unzip result, so a failed unzip leaves it false and a
                        // later init tries again.
                        isReady = ZipUtil.assetPathUnzip(context, webAssetPath,
                          baseTargetPath);
                        H5Log.d(StringDecoder.decode(9539), StringDecoder.decode(9542));
                    } else {
                        baseTargetPath = context.getFilesDir().getPath() + endPath;
                        H5Log.d(StringDecoder.decode(9539), StringDecoder.decode(9543) + baseTargetPath);
                        isReady = ZipUtil.unzip(context, offResId, baseTargetPath);
                        H5Log.d(StringDecoder.decode(9539), StringDecoder.decode(9544) + isReady);
                    }
                    synchronized (H5OfflineManager.this) {
                        isUnzipping = false;
                    }
                    lock.countDown();
                }
            }).start();
        }
    }

    public boolean isRunOffline() {
        return isConfigOK;
    }

    public void release() {
        isReady = false;
    }
}

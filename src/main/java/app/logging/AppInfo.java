/*
 * Captures the package name and the version name from the Context and PackageManager once, at
 * construction. The getters only return the cached values, and LogManager.getVersion passes the
 * version name through.
 */
package app.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class AppInfo {
    private Context context;
    private String packageName;
    private String versionName;

    public AppInfo(Context context) {
        this.context = context;
        // This line runs before the null check below, so a null context throws here rather than
        // being skipped.
        this.packageName = context.getPackageName();
        if (TextUtils.isEmpty(this.versionName)) {
            PackageInfo packageInfo = null;
            if (context != null) {
                try {
                    // Flags 0 asks for basic package info only. Any failure is swallowed, which
                    // leaves versionName null, so getVersionName can return null.
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (Throwable th) {
                }
            }
            if (packageInfo != null) {
                this.versionName = packageInfo.versionName;
            }
        }
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getPackageName() {
        return this.packageName;
    }
}

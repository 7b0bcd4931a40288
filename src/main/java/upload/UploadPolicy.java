/*
 * Chooses how archived logs are uploaded: LogManager takes the class named in the manifest, or
 * DefaultPolicy.
 */
package upload;

import android.content.Context;

import config.ExtraConfig;

public interface UploadPolicy {
    UploadTask createTask(Context context, ExtraConfig config);
}

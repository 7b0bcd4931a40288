/*
 * Uploads archived logs: a file, or each file of a folder.
 */
package upload;

import java.io.File;

public interface UploadTask {
    void upload(File file);
}

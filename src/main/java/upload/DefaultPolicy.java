/*
 * Sends each archived log file to the log server whose address the app's settings hold
 * (R.string.log_upload_url): one POST per file, named in the query, and a file the server accepts
 * is deleted so that the next rotation doesn't send it again. A failed file stays for the next
 * upload.
 */
package upload;

import android.content.Context;

import com.calsalia.sme.idv.uat.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import config.ExtraConfig;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import trace.ErrorLog;

public class DefaultPolicy implements UploadPolicy {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    @Override
    public UploadTask createTask(Context context, ExtraConfig config) {
        HttpUrl server = HttpUrl.get(context.getString(R.string.log_upload_url));
        OkHttpClient client = new OkHttpClient();
        return new UploadTask() {
            @Override
            public void upload(File file) {
                File[] files = file.isDirectory() ? file.listFiles(File::isFile) : new File[] {file};
                if (files == null) {
                    return;
                }
                Arrays.sort(files);
                for (File each : files) {
                    send(client, server, each);
                }
            }
        };
    }

    private static void send(OkHttpClient client, HttpUrl server, File file) {
        Request request = new Request.Builder()
                .url(server.newBuilder().addQueryParameter("name", file.getName()).build())
                .post(RequestBody.create(file, TEXT))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                file.delete();
            } else {
                ErrorLog.debug(new Object[] {file.getName(), response.code()});
            }
        } catch (IOException e) {
            ErrorLog.error(e);
        }
    }
}

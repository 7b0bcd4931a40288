/*
 * Reads and writes a small text file in a folder under the shared DCIM directory, which here holds
 * the device id outside app-private storage. readFromDcim and writeToDcim build the same path from
 * the folder and file name, and readStream turns a stream into text.
 */
package app.deviceid;

import android.os.Environment;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Lớp hỗ trợ đọc / ghi file lưu Device ID.
 *
 */
public abstract class ExternalFileStore {

    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined by the decoded separator, so a one-line file reads back as written.
            if (sb.length() > 0) sb.append(StringDecoder.decode(23750));
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    public static String readFromDcim(String folder, String filename) throws IOException {
        // The folder is concatenated directly onto the DCIM name, so unless it begins with a path
        // separator the two merge into one directory name.
        File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + folder);
        File target = new File(baseDir, filename);
        // A missing file throws FileNotFoundException out to the caller.
        FileInputStream fis = new FileInputStream(target);
        String data;
        try {
            data = readStream(fis);
        } finally {
            fis.close();
        }
        return data;
    }

    public static void writeToDcim(String data, String folder, String filename) {
        File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + folder);
        if (!baseDir.exists()) baseDir.mkdirs();

        File destFile = new File(baseDir, filename);
        try {
            // createNewFile returns false for an existing file; the FileOutputStream then
            // truncates it, so old content is replaced.
            destFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(destFile);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            try {
                writer.append(data);
                writer.close();

                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            String err = StringDecoder.decode(23751) + e.toString();
            BioLog.e(StringDecoder.decode(23752), err);
        }
    }
}

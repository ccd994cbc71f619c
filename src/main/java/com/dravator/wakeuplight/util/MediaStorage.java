/*
 * Copies content behind a Uri into a local directory under a random file name and returns that
 * file's path. A single shared instance comes from getInstance. init must run first to set the
 * Context and directory and to create the directory if it is absent, and importUri throws
 * IllegalStateException until init has succeeded. importUri opens the source through the content
 * resolver, then copyStream moves the bytes through buffered streams, and closeQuietly closes each
 * stream in finally blocks.
 */
package com.dravator.wakeuplight.util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Media files storage.
 */

public class MediaStorage {

    private String storageDir;
    private Context context;

    private static MediaStorage instance;

    //region Initialization

    private boolean initialized = false;

    public static synchronized MediaStorage getInstance() {
        if (instance == null) {
            instance = new MediaStorage();
        }
        return instance;
    }

    private MediaStorage() {
    }

    /**
     * Each call replaces the directory and context and recomputes the initialized flag from
     * createDirectory; it returns false if the directory could not be made.
     */
    public boolean init(Context context, String dirPath) {
        this.storageDir = dirPath;
        this.context = context;
        return createDirectory();
    }

    private boolean createDirectory() {
        File dir = new File(storageDir);
        if (!dir.exists()) {
            // mkdirs returns false on failure, which leaves initialized false, so importUri later
            // throws IllegalStateException.
            initialized = dir.mkdirs();
        } else {
            initialized = true;
        }
        return initialized;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("MediaStorage isn't initialized");
        }
    }

    private String generateFilePath() {
        return storageDir + "/" + UUID.randomUUID().toString();
    }

    //endregion

    /**
     * Copy uri content to the local storage.
     *
     * @param src Source that content will be copied from.
     * @return Local uri content file path.
     * @throws IOException If something goes wrong (insufficient space, permission error etc).
     */
    public String importUri(Uri src) throws IOException {
        checkInitialized();

        InputStream in = null;
        OutputStream out = null;

        String filePath = null;

        try {
            in = context.getContentResolver().openInputStream(src);

            filePath = generateFilePath();
            out = new FileOutputStream(filePath);

            copyStream(in, out);

        } finally {
            // closeQuietly accepts null, which covers a failure before either stream was opened;
            // filePath is returned only if the copy completes.
            closeQuietly(in);
            closeQuietly(out);
        }

        return filePath;
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(in);
            bos = new BufferedOutputStream(out);
            byte[] buf = new byte[8192];
            int bytesRead = bis.read(buf);
            // read returns -1 at end of stream, which ends the loop; a 20000-byte source takes at
            // least three reads, for example 8192, 8192 and 3616 bytes.
            while (bytesRead > 0) {
                bos.write(buf, 0, bytesRead);
                bytesRead = bis.read(buf);
            }
            // Flushed here, so a failed final write throws instead of being swallowed on close.
            bos.flush();
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}

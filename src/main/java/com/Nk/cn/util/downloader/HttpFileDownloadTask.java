package com.Nk.cn.util.downloader;

import android.os.Handler;
import android.util.Log;

import com.Nk.cn.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Download the file with the given URL and save into HardDisk. If the target file already exists with the same
 * size as the online content, it will return success message without downloading again
 * 
 */
public class HttpFileDownloadTask implements Runnable {
    // DOWNLOAD STATUS
    public static final int DOWNLOAD_NONE = 0;
    /**
     * Status codes sent as Message.what to the download handler. DOWNLOAD_DOWNLOADING is reported
     * when run() starts while this task is already downloading.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERROR = -1;
    public static final int DOWNLOAD_DOWNLOADING = -2;

    // Tag Name
    private static final String TAG = HttpFileDownloadTask.class.getSimpleName();

    // Task Properties
    private String tid = null;
    private String url = null;
    private String file = null;
    private boolean downloading = false;

    private Handler downloadHandler = null;
    private Handler completeHandler = null;

    @Override
    public void run() {
        int status = DOWNLOAD_NONE;
        // A second run() during an active download does not download again. It only reports
        // DOWNLOAD_DOWNLOADING.
        if (downloading) {
            status = DOWNLOAD_DOWNLOADING;

            sendDownloadHandlerMessage(status);
        } else {
            downloading = true;

            status = download();

            // The flag is cleared before the status is sent, so the handler sees the task as idle.
            downloading = false;

            sendDownloadHandlerMessage(status);
        }
    }

    /**
     * Download the file with the given URL and save into HardDisk. If the target file already exists with the same
     * size as the online content, it will return success message without downloading again
     * 
     * @return The download status of the file, will be DOWNLOAD_SUCCESS if the file already existed with the same size
     */
    private int download() {
        int status = DOWNLOAD_NONE;

        File targetFile = new File(file);
        long size;
        // Size -1 marks a missing file and can never equal an accepted content length. For
        // example, an existing 2048-byte file with a reported length of 2048 counts as success
        // without downloading.
        if (targetFile.exists()) {
            size = targetFile.length();
        } else {
            size = -1;
        }

        HttpURLConnection urlConn = null;
        InputStream is = null;
        BufferedInputStream bufferInputStream = null;
        FileOutputStream fos = null;
        BufferedOutputStream bufferOutputStream = null;

        try {
            URL url = new URL(this.url);
            urlConn = (HttpURLConnection) url.openConnection();
            int responseCode = urlConn.getResponseCode();
            String contentType = urlConn.getContentType();
            int contentLength = urlConn.getContentLength();
            // Only a 200 response whose content type starts with "image" and whose length is
            // positive is used. getContentLength() gives -1 when the length is unknown. A rejected
            // response leaves status at DOWNLOAD_NONE, which also deletes an existing target file
            // below.
            if ((responseCode != HttpURLConnection.HTTP_OK) || (contentType == null)
                    || (!contentType.startsWith("image")) || (contentLength <= 0)) {

            } else {
                // Only the sizes are compared, not the content.
                if (contentLength == size) {
                    status = DOWNLOAD_SUCCESS;
                } else {
                    // Open input stream
                    is = urlConn.getInputStream();
                    bufferInputStream = new BufferedInputStream(is);

                    // Create temp file, download and rename the file if needed
                    String tempFile = file + ".tmp";
                    // Writing goes to a sibling temp file, so "a.png" is written as "a.png.tmp".
                    // The target keeps its old content until the rename.
                    fos = new FileOutputStream(tempFile);
                    bufferOutputStream = new BufferedOutputStream(fos);

                    // Download image
                    int buffSize = 8196;
                    byte[] buffer = new byte[buffSize];
                    int read = is.read(buffer, 0, buffSize);
                    // read() returns -1 at end of stream, which ends the loop.
                    while (read > 0) {
                        bufferOutputStream.write(buffer, 0, read);
                        read = is.read(buffer, 0, buffSize);
                    }

                    // Flush and Close the buffered output stream
                    bufferOutputStream.flush();

                    // The streams are closed before the rename so all bytes are on disk. Nulling
                    // them keeps the finally block from closing them again.
                    bufferOutputStream.close();
                    bufferOutputStream = null;

                    // Flush and Close the output stream
                    fos.flush();

                    fos.close();
                    fos = null;

                    // Close the origin stream
                    is.close();
                    is = null;

                    // Check Integrity, rename the temp file to original file name and
                    // set the status
                    File mTempFile = new File(tempFile);
                    // If the rename fails, a target whose length already equals the temp file's
                    // length is still accepted as success.
                    boolean mSuccess = mTempFile.renameTo(targetFile);
                    if (!mSuccess) {
                        if (targetFile.length() == mTempFile.length()) {
                            mSuccess = true;
                        }
                    }
                    if (mSuccess) {
                        status = DOWNLOAD_SUCCESS;
                    } else {
                        status = DOWNLOAD_ERROR;
                    }
                }
            }
        } catch (MalformedURLException mue) {
            // Every failure maps to DOWNLOAD_ERROR and is logged with this task's toString() for
            // context.
            status = DOWNLOAD_ERROR;
            Log.e(TAG, StringUtils.printStackTraceToString(mue) + "\n" + this.toString());
        } catch (FileNotFoundException fnfe) {
            status = DOWNLOAD_ERROR;

            Log.e(TAG, StringUtils.printStackTraceToString(fnfe) + "\n" + this.toString());
        } catch (IOException ioe) {
            status = DOWNLOAD_ERROR;

            Log.e(TAG, StringUtils.printStackTraceToString(ioe) + "\n" + this.toString());
        } finally {
            // This closes whatever is still open after an exception. Streams already closed above
            // are null and are skipped.
            close(bufferOutputStream);
            close(fos);

            close(bufferInputStream);
            close(is);

            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        // Any result other than success removes an existing target file, even when the server
        // response was only rejected.
        if ((status != DOWNLOAD_SUCCESS) && (targetFile.exists())) {
            if (targetFile.delete()) {
                Log.e(TAG, "File: " + file + " DELETED");
            }
        }

        return status;
    }

    /**
     * Check the input stream and close it if necessary
     * 
     * @param is
     *            The input stream
     */
    private void close(InputStream is) {
        // The null check lets the finally block pass streams that were never opened. Close errors
        // are logged, not thrown.
        if (is != null) {
            try {
                is.close();
            } catch (IOException ioe) {
                Log.e(TAG, StringUtils.printStackTraceToString(ioe) + "\n" + this.toString());
            }
        }
    }

    /**
     * Check the output stream and close it if necessary
     * 
     * @param os
     *            The output stream
     */
    private void close(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ioe) {
                Log.e(TAG, StringUtils.printStackTraceToString(ioe) + "\n" + this.toString());
            }
        }
    }

    /**
     * Send a message to the Handler including the status of file downloading
     * 
     * @param status
     *            The status of the downloading file
     */
    private void sendDownloadHandlerMessage(int status) {
        // Without a handler, the status is dropped.
        if (downloadHandler != null) {
            downloadHandler.sendEmptyMessage(status);
        }
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String id) {
        this.tid = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public Handler getDownloadHandler() {
        return downloadHandler;
    }

    public void setDownloadHandler(Handler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public Handler getCompleteHandler() {
        return completeHandler;
    }

    public void setCompleteHandler(Handler completeHandler) {
        this.completeHandler = completeHandler;
    }

    @Override
    public String toString() {
        return String.format("Tid: %s, Url: %s, File: %s, Downloading: %s", tid, url, file,
                (downloading ? "YES" : "NO"));
    }
}

package com.Nk.cn.util.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Nk.cn.util.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Helper class to manage a list of http file downloading tasks <br>
 * 
 * If FAIL to add a task, therefore return null, that may be caused by:<br>
 * 1. Context is null<br>
 * 2. Url is null<br>
 * 3. No file name can be derived from the url<br>
 * 4. The cache directory is not available<br>
 * 
 */
public class HttpFileDownloader {
    // Tag Name
    private static final String TAG = HttpFileDownloader.class.getSimpleName();

    public static final String ID_CATEGORY = "category";
    public static final String ID_ADS = "ads";
    public static final String ID_HOTS = "hots";

    private Context context = null;
    /**
     * The id is used as the cache subfolder name for this downloader's files.
     */
    private String id = null;

    /**
     * The list is created on the first addDownload and is also the lock for changes to it.
     */
    private ArrayList<HttpFileDownloadTask> downloadTasks = null;
    /**
     * While this is true, both start methods do nothing.
     */
    private boolean downloadStarted = false;

    /**
     * Construct a Downloader to manage all the downloading tasks with given id
     * 
     * @param context
     *            The context of the downloader
     * @param id
     *            The id of the downloader
     */
    public HttpFileDownloader(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Delete a folder and all of its files including sub-files in sub folders
     * 
     * @param dir
     *            The folder to be deleted
     * @return True if the dir and all its files are deleted, false if any deletion goes wrong
     */
    static private synchronized boolean deleteFolder(File dir) {
        // listFiles() returns null when dir is not a readable directory. In that case only
        // dir.delete() is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    deleteFile(f);
                }
            }
        }

        // delete() fails on a non-empty folder, so any child that could not be removed makes this
        // return false.
        return dir.delete();
    }

    /**
     * Delete the given file
     * 
     * @param file
     *            The file needs to be deleted
     * @return True if the file is deleted, false otherwise
     */
    static private synchronized boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Delete all files downloaded
     * 
     * @param context
     *            The context to delete the files
     */
    static public void clearAllDownloads(Context context) {
        // Delete files in internal storage
        File cacheDir = context.getCacheDir();
        // This removes the cache directory itself, not only its contents.
        if (!deleteFolder(cacheDir)) {
            Log.e(TAG, "FAILED to delete " + cacheDir.getAbsolutePath());
        }

        // Delete files in external storage
        String storageStatus = Environment.getExternalStorageState();
        if (storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            String cacheDirString = StorageManager.getCacheDirectory(context);
            File externalCacheDir = new File(cacheDirString);
            if (!deleteFolder(externalCacheDir)) {
                Log.e(TAG, "FAILED to delete " + externalCacheDir.getAbsolutePath());
            }
        }
    }

    /**
     * Delete all the files downloaded with the id of this downloader
     */
    public void clearDownloads() {
        // Delete files in internal storage
        String cacheDirString = context.getCacheDir().getAbsolutePath();
        // This is the same <cache>/<id> layout that getFile builds, so only this downloader's
        // folder is removed.
        cacheDirString = cacheDirString + File.separator + id;
        File cacheDir = new File(cacheDirString);
        if (!deleteFolder(cacheDir)) {
            Log.e(TAG, "FAILED to delete " + cacheDir.getAbsolutePath());
        }

        // Delete files in external storage
        String storageStatus = Environment.getExternalStorageState();
        if (storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            cacheDirString = StorageManager.getCacheDirectory(context);
            cacheDirString = cacheDirString + File.separator + this.id;
            File externalCacheDir = new File(cacheDirString);
            if (!deleteFolder(externalCacheDir)) {
                Log.e(TAG, "FAILED to delete " + externalCacheDir.getAbsolutePath());
            }
        }
    }

    /**
     * Add a task to the task manager, the task manager can be run simultaneously (startDownloadSimultaneously)
     * or in sequence (startDownloadInSequence)
     * 
     * @param url
     *            The online url of the file
     * @param handler
     *            The handler to handle the msg of downloading is complete
     * @return The corresponding tid of the task, or null if fail to add the task
     */
    public String addDownload(String url, Handler handler) {
        if (downloadTasks == null) {
            downloadTasks = new ArrayList<HttpFileDownloadTask>();
        }

        String tid = null;
        // This is null for a null context or url, or for a url with no name after its last "/". No
        // task is added and null is returned.
        String file = HttpFileDownloader.generateFile(context, url, id);
        if (file == null) {
        } else {
            // The tid is returned only to the caller. The completion message carries the file
            // path, not the tid.
            tid = UUID.randomUUID().toString();

            HttpFileDownloadTask task = new HttpFileDownloadTask();
            task.setTid(tid);
            task.setUrl(url);
            task.setFile(file);
            // The caller's handler is the complete handler. The internal download handler is
            // attached only when the task starts.
            task.setCompleteHandler(handler);

            synchronized (downloadTasks) {
                downloadTasks.add(task);
            }
        }

        return tid;
    }

    /**
     * Start all the tasks of the task manger simultaneously
     */
    synchronized public void startDownloadSimultaneously() {
        // Every queued task is removed and started on its own thread. The flag is reset once all
        // have been started, not when they finish.
        if ((downloadStarted == false) && (downloadTasks != null) && (downloadTasks.size() != 0)) {
            // Set the download tasks start flag and download all the tasks in array list simultaneously
            downloadStarted = true;

            HttpFileDownloadTask task;
            synchronized (downloadTasks) {
                do {
                    task = downloadTasks.remove(0);
                    download(task, false);
                } while (downloadTasks.size() > 0);
                downloadStarted = false;
            }
        }
    }

    /**
     * Start all the tasks of the task manger in sequence
     */
    synchronized public void startDownloadInSequence() {
        if ((downloadStarted == false) && (downloadTasks != null) && (downloadTasks.size() != 0)) {
            // Set the download tasks start flag and download all the tasks in array list in sequence
            downloadStarted = true;

            // Only the first task starts here. Each following task starts from the previous task's
            // status message.
            downloadNext();
        }
    }

    /**
     * Cancel all the remaining tasks in the task manager
     */
    synchronized public void cancelDownload() {
        // Clearing the flag stops downloadNext from taking further tasks. Running tasks continue,
        // and queued ones stay in the list.
        downloadStarted = false;
    }

    /**
     * Clear all the download tasks in the task manager
     */
    public void clearDownloadTasks() {
        if (downloadTasks == null) {
            return;
        }
        synchronized (downloadTasks) {
            downloadTasks.clear();
        }
    }

    /**
     * Download the next task in the task manager sequentially, it it is the final task, set the downloadStarted flag
     * to false, which means all the tasks are complete
     */
    private void downloadNext() {
        // Check if download tasks has started
        if (downloadStarted == true) {
            synchronized (downloadTasks) {
                // Get the download task count
                int count = downloadTasks.size();
                // An empty list ends the sequence so a new start call can run.
                if (count <= 0) {
                    // No more downloading task, simply set
                    downloadStarted = false;
                } else {
                    // Get the top task and download
                    HttpFileDownloadTask task = downloadTasks.remove(0);
                    download(task, true);
                }
            }
        }
    }

    /**
     * Update the download handler. If a task is not downloading, run the thread to do downloading, when the
     * downloading task is completed, it will trigger the handler registered to the task and, when downloading in
     * sequence, call downloadNext to download the next task in the ArrayList
     * 
     * @param task
     *            The task to do the downloading
     */
    private void download(HttpFileDownloadTask task, final boolean inSequence) {
        // Locking the task and checking isDownloading keeps one task from being started twice.
        synchronized (task) {
            if (task.isDownloading() == false) {
                final HttpFileDownloadTask task2 = task;
                // new Handler() binds to the calling thread's Looper. The start methods therefore
                // need a thread with a Looper, and handleMessage and downloadNext run on it.
                Handler downloadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Set the message data to provide more information, then call the handler
                        Handler completeHandler = task2.getCompleteHandler();
                        Bundle bundle = new Bundle();
                        bundle.putString("file", task2.getFile());

                        Message completeMessage = new Message();
                        // The task's status is forwarded unchanged, and the local path goes in the
                        // Bundle under "file".
                        completeMessage.what = msg.what;
                        completeMessage.setData(bundle);
                        if (completeHandler != null) {
                            completeHandler.sendMessage(completeMessage);
                        }

                        // Call the next task if downloading in sequence
                        if (inSequence) {
                            // The next task begins only after this one reports, including on
                            // DOWNLOAD_ERROR or DOWNLOAD_NONE.
                            downloadNext();
                        }
                    }
                };
                task.setDownloadHandler(downloadHandler);

                Thread thread = new Thread(task);
                thread.start();
            }
        }
    }

    /**
     * Derive file name of the online file from its url
     * 
     * @param url
     *            The url of the online file
     * @return The file name of the url online file
     */
    static private String getFileNameFromUrl(String url) {
        String fileName = null;
        int index = url.lastIndexOf("/") + 1;
        if ((index > 0) && (index < url.length())) {
            fileName = url.substring(index);
        }

        return fileName;
    }

    /**
     * Check the cache directory and the corresponding file name
     * 
     * @param context
     *            The context that needs to get the internal files dir
     * @param folder
     *            The folder to store the files
     * @param file
     *            The local name of the saved file
     * @return The absolute path of the saved file, or null if related resources are not available
     */
    private static String getFile(Context context, String folder, String file) {
        String cacheDir = null;

        // Get external storage directory when it exists
        String storageStatus = Environment.getExternalStorageState();
        // External cache is used when mounted, otherwise internal cache.
        if (storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = StorageManager.getCacheDirectory(context);
            new File(cacheDir);
        } else {
            // get cache directory when external storage does not exists
            cacheDir = context.getCacheDir().getAbsolutePath();
        }

        String filePath = null;
        if (cacheDir == null) {
        } else {
            String dir = new String(cacheDir);
            // A null folder puts the file directly in the cache root.
            if (folder != null) {
                dir = dir + File.separator + folder;
            }
            File fileDir = new File(dir);
            if (fileDir.exists()) {
                filePath = dir + File.separator + file;
            } else if (fileDir.mkdirs()) {
                filePath = dir + File.separator + file;
            } else {
                // If the subfolder cannot be created, the file goes into the cache root, where
                // clearDownloads for this id will not reach it.
                filePath = cacheDir + File.separator + file;
            }
        }

        return filePath;
    }

    /**
     * Generate the local file path from a given url
     * 
     * @param url
     *            The url of the online file
     * @return The absolute path of the local file, or null if it cannot be derived
     */
    static public String generateFile(Context context, String url, String cacheFolder) {
        String file = null;

        // A null context or url yields null.
        if ((context != null) && (url != null)) {
            String fileName = HttpFileDownloader.getFileNameFromUrl(url);
            if (fileName != null) {
                file = HttpFileDownloader.getFile(context, cacheFolder, fileName);
            }

        }

        return file;
    }
}

/*
 * Downloads each item in order into one folder on a SwingWorker background thread, publishing the
 * item after every chunk. Afterwards done runs on the Swing event thread and calls
 * onDownloadSuccess or onDownloadFailed. Progress can be shown as getCompleteSize plus the
 * download length of the published item.
 */
package com.fr.plugin.update;

import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.SwingWorker;

/**
 * 依次下载各文件到指定目录, 每收到一块数据就发布当前的下载项
 */
public abstract class FileDownloader extends SwingWorker<Boolean, DownloadItem> {

    private final DownloadItem[] items;

    private final String folder;

    /**
     * 已下载完成的文件的总字节数, 不含正在下载的文件
     */
    private volatile long completeSize;

    public FileDownloader(DownloadItem[] items, String folder) {
        this.items = items;
        this.folder = folder;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        // The folder is created first because the FileOutputStream for each item needs its parent
        // directory to exist.
        StableUtils.mkdirs(new File(folder));
        for (DownloadItem item : items) {
            // The run stops at the first failure, so later items are not fetched.
            if (!download(item)) {
                return false;
            }
            // Adds the declared size, which download has just checked equals the bytes received.
            completeSize += item.getSize();
        }
        return true;
    }

    /**
     * Returns true only when the stream ends with exactly the declared size received. An item
     * declaring 1000 bytes whose stream ends after 600 returns false. Any exception while
     * connecting, reading or writing is logged and also returns false.
     */
    private boolean download(DownloadItem item) {
        try {
            URLConnection connection = new URL(item.getUrl()).openConnection();
            connection.setConnectTimeout(UpdateConstants.CONNECTION_TIMEOUT);
            connection.setReadTimeout(UpdateConstants.CONNECTION_TIMEOUT);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(folder, item.getName()))) {
                byte[] buffer = new byte[UpdateConstants.BYTE];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    item.setDownloadLength(item.getDownloadLength() + n);
                    // The same mutable DownloadItem is published each time, so when process
                    // receives it, its length may already have moved further on.
                    publish(item);
                }
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(item.getName() + ": " + e);
            return false;
        }
        // 文件不完整也算下载失败
        return item.getDownloadLength() == item.getSize();
    }

    @Override
    protected void done() {
        boolean success;
        try {
            // get throws when doInBackground threw or the worker was cancelled, and both cases
            // count as failure.
            success = get();
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            onDownloadSuccess();
        } else {
            onDownloadFailed();
        }
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public abstract void onDownloadSuccess();

    public abstract void onDownloadFailed();
}

/*
 * Holds one entry of a download list read from JSON, together with the count of bytes received so
 * far, which FileDownloader advances while it fetches the file.
 */
package com.fr.plugin.update;

import com.fr.json.JSONObject;

/**
 * 升级包列表中的一个待下载文件: {"name": 文件名, "size": 字节数, "url": 下载地址}
 */
public class DownloadItem {

    private String name;

    private long size;

    private String url;

    /**
     * 已下载的字节数
     */
    private volatile long downloadLength;

    public DownloadItem(JSONObject json) {
        // A null object leaves name and url null and size 0.
        if (json != null) {
            this.name = json.optString("name");
            this.size = json.optLong("size");
            this.url = json.optString("url");
        }
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /**
     * This setter is package-private, so only classes in this package, such as FileDownloader, can
     * advance the count.
     */
    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }
}

package com.fr.general.http;

import com.fr.general.FRLogger;
import com.fr.general.IOUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the designer's HttpClient: one GET request through the JVM's proxy settings.
 */
public class HttpClient {
    private final String url;
    private int timeout;

    public HttpClient(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the body, or null when the request fails
     */
    public String getResponseText() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            return IOUtils.inputStream2String(connection.getInputStream(), "UTF-8");
        } catch (Exception e) {
            FRLogger.getLogger().error(url + ": " + e);
            return null;
        }
    }
}

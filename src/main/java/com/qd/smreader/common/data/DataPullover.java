/*
 * Fetches a URL by HTTP GET on a new thread and reports to a PullListener on that same thread.
 * Success gives the UTF-8 body text; failure gives the HTTP status, or -1 when there is none. Each
 * report comes with a PullInfo holding the URL and the time the attempt began. fetch is the
 * blocking step and can also be called directly. parseXml turns such text into a DOM root element,
 * or null when the text is null or does not parse.
 */
package com.qd.smreader.common.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Pulls server data off the calling thread and hands the body text to a listener.
 */
public class DataPullover {

    /**
     * What was pulled and when.
     */
    public static class PullInfo {
        public final String url;
        /**
         * Set when the PullInfo is made, which pull does on the worker thread just before
         * fetching.
         */
        public final long time = System.currentTimeMillis();

        public PullInfo(String url) {
            this.url = url;
        }
    }

    /**
     * GETs url on a new thread; the listener is called on that thread.
     */
    public void pull(final int type, final String url, final PullListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PullInfo info = new PullInfo(url);
                String body;
                try {
                    body = fetch(url);
                } catch (HttpError e) {
                    listener.onError(type, e.code, info);
                    return;
                } catch (IOException e) {
                    listener.onError(type, -1, info);
                    return;
                }
                listener.onPulled(type, body, info);
            }
        }, "DataPullover").start();
    }

    /**
     * Blocking GET of the body as UTF-8 text.
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status but 200, even another 2xx such as 204, ends in HttpError.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs after the body is read and after every throw, so the connection is released
            // either way.
            connection.disconnect();
        }
    }

    /**
     * The root element of an XML text, or null when it does not parse.
     */
    public static Element parseXml(String text) {
        if (text == null) {
            return null;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    static final class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}

/*
 * Fetches a URL with a plain HttpURLConnection and parses the whole response body as one JSON
 * object.
 */
package com.alnoza.sdk_utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets a JSON document over HTTP.
 */
public class JsonFetcher {

    /**
     * The body of a GET of url as a JSONObject. A status other than 200 throws IOException.
     */
    public JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading, so a stalled server ends in an
        // exception rather than a call that never returns.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares. A body that is
            // not one JSON object throws JSONException.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // Runs on every path out of the try, including the non-200 throw and any read or parse
            // failure.
            connection.disconnect();
        }
    }
}

package org.valtebex.cotton.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP requests for the background tasks. A request answers the response body on a 2xx
 * status and null otherwise; getResponseCode() then tells the status of the last request.
 */
public class HTTPDataHandler {

    private static final int TIMEOUT = 15000;

    private int responseCode = 0;

    /**
     * GET of the url.
     */
    public String GetHTTPData(String url) {
        return request(url, "GET", null);
    }

    /**
     * A request with a JSON body, such as POST, PUT or DELETE (AppDelegate's verb getters). A null
     * body sends none.
     */
    public String SendHTTPData(String url, String method, String jsonBody) {
        return request(url, method, jsonBody);
    }

    /**
     * The status of the last request, or 0 when no answer came.
     */
    public int getResponseCode() {
        return responseCode;
    }

    private String request(String url, String method, String jsonBody) {
        responseCode = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Performs a blocking HTTP GET and returns the whole response body as text, so it must run off the
 * main thread. Both activities call it from doInBackground and parse the result as JSON.
 */
package com.zalnorel.e_paper.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetJSONData {
    /**
     * Returns the body of a GET on url, or null when the host does not answer it.
     */
    public String getJSONString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HTTP error statuses make getInputStream throw, so they end in the null return, the
            // same as a network failure.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line is ended again with '\n'; a body "a\r\nb"
                // comes back as "a\nb\n".
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

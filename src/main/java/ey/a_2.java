package ey;

import java.net.HttpURLConnection;

import oauth.signpost.basic.HttpURLConnectionRequestAdapter;

/**
 * Signpost's request adapter for HttpURLConnection under its shortened name.
 */
public class a_2 extends HttpURLConnectionRequestAdapter {
    public a_2(HttpURLConnection connection) {
        super(connection);
    }
}

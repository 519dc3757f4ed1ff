/*
 * Stand-in for RxHttp's RxHttpPlugins (rxhttp).
 */
package rxhttp;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttpClient that requests go through.
 */
public final class RxHttpPlugins {

    private static OkHttpClient client;

    private RxHttpPlugins() {
    }

    public static synchronized void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client set by init, or a default one when none was set. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}

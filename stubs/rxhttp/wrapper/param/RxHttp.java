/*
 * Stand-in for RxHttp (rxhttp.wrapper.param).
 */
package rxhttp.wrapper.param;

/**
 * The entry point of requests.
 */
public final class RxHttp {

    private RxHttp() {
    }

    /** A form POST to the url; a relative url is resolved as RxHttpFormParam says. */
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }
}

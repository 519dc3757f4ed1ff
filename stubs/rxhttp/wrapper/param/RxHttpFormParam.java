/*
 * Stand-in for RxHttp's RxHttpFormParam (rxhttp.wrapper.param).
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

/**
 * A form POST sent through the client of RxHttpPlugins, its JSON answer read by Gson. A relative
 * url is resolved against the "api.baseUrl" system property only; with it unset the request fails
 * without connecting.
 */
public class RxHttpFormParam {

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    /**
     * Sends the request on Schedulers.io() at each subscription and emits the answer read into
     * cls; an unset api.baseUrl, a non-2xx answer or an IO error arrives as onError.
     */
    public <T> Observable<T> asClass(Class<T> cls) {
        return Observable.fromCallable(() -> {
            String base = System.getProperty("api.baseUrl");
            if (base == null) throw new IOException("api.baseUrl is not set");
            HttpUrl target = HttpUrl.get(base).resolve(url);
            Request request = new Request.Builder().url(target).post(form.build()).build();
            try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + target);
                return new Gson().fromJson(response.body().charStream(), cls);
            }
        }).subscribeOn(Schedulers.io());
    }
}

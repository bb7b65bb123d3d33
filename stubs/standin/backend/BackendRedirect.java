// Part of the backend stand-in (see BackendServer): while the setting "submarine.backend" holds the stand-in's
// URL, every request of an OkHttp client that has this interceptor goes there instead of the host it names
// (scheme, host and port replaced; path and query kept). Without the setting requests go out unchanged.
package standin.backend;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BackendRedirect implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String backend = BackendServer.url();
        HttpUrl target = backend == null ? null : HttpUrl.parse(backend);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
    }
}

// Part of the backend stand-in (see BackendServer): for code that opens its own connections
// (HttpURLConnection) rather than going through an OkHttp client with BackendRedirect. While the setting
// "submarine.backend" holds the stand-in's URL, a URL's scheme, host and port are replaced by the
// stand-in's (path and query kept); without the setting the URL is returned unchanged.
package standin.backend;

import java.net.URI;
import java.net.URISyntaxException;

public final class BackendUrls {
    private BackendUrls() {
    }

    public static String redirect(String url) {
        String backend = BackendServer.url();
        if (backend == null || url == null) {
            return url;
        }
        try {
            URI origin = new URI(url);
            URI target = new URI(backend);
            return new URI(target.getScheme(), origin.getRawUserInfo() == null ? null : origin.getUserInfo(),
                    target.getHost(), target.getPort(), origin.getPath(), origin.getQuery(), origin.getFragment())
                    .toString();
        } catch (URISyntaxException e) {
            return url;
        }
    }
}

// Stand-in for the carrier (free-data card) SDK's H5 helper: keeps the page's URL callback until released;
// without the carrier service no URL is delivered.
package kingcard.h5;

import android.app.Activity;

public class KingCardH5Helper {

    public interface UrlCallback {
        void onUrlReceived(String url);
    }

    private Activity activity;
    private UrlCallback urlCallback;

    public KingCardH5Helper(Activity activity) {
        this.activity = activity;
    }

    public void setUrlCallback(UrlCallback callback) {
        this.urlCallback = callback;
    }

    public void release() {
        urlCallback = null;
        activity = null;
    }
}

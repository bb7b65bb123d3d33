// Stand-in for the Pangle feed-ad adapter library (not served): what a registered feed ad tells of clicks and its
// showing.
package feedadlistener;

import android.view.View;

import feedad.PangolinFeedAd;

public interface PangolinAdInteractionListener {
    void onAdClicked(View view, PangolinFeedAd ad);

    void onAdCreativeClick(View view, PangolinFeedAd ad);

    void onAdShow(PangolinFeedAd ad);
}

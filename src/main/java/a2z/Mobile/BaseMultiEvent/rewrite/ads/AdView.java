/*
 * Rotates banner ads by fading them in and out at the flip interval taken from the settings. Each
 * time a child starts fading in, it reports a "Load" analytics event for the ad at the displayed
 * position, read from the adapter. Both constructors share the same set-up, so a view built in
 * code and one inflated from XML behave alike.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.ads;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode;
import a2z.Mobile.Event5969.R;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

import core.logging.ErrorLogger;

public class AdView extends AdapterViewFlipper {
    public AdView(Context context) {
        super(context);
        configureAnimations(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureAnimations(context);
    }

    private void configureAnimations(final Context context) {
        setInAnimation(context, android.R.animator.fade_in);
        setOutAnimation(context, android.R.animator.fade_out);

        getInAnimation().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // The adapter's item at the displayed child is cast to an ad; a missing
                    // adapter or another item type throws here, and the catch below drops the
                    // event.
                    A2zXMLRootAdNode.Ad ad = (A2zXMLRootAdNode.Ad) getAdapter().getItem(getDisplayedChild());

                    // Ads tagged as drawer ads report "Dashboard" instead of the current screen. A
                    // view with no tag throws here, and that event is lost.
                    String screenName = getTag().equals(context.getString(R.string.ad_in_drawer))
                            ? "Dashboard"
                            : AnalyticsManager.getInstance(context).getCurrentScreen();

                    // The booth id is preferred; the banner id is reported only when the booth id
                    // is empty.
                    String itemId = TextUtils.isEmpty(ad.getBoothID()) ? ad.getBannerID() : ad.getBoothID();

                    // screenChange(false) keeps sendEvent from replacing the manager's current
                    // screen with this banner's screen name.
                    AnalyticsManager.getInstance(context).track(AnalyticsEventBuilder.builder()
                            .action("Load")
                            .category("BannerAd")
                            .screen(screenName)
                            .screenChange(false)
                            .itemId(itemId)
                            .build());
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        // The interval is read once, when the view is built; later changes to the settings do not
        // reach an existing view.
        setFlipInterval(AppSettings.getInstance().getAdFlipInterval());
    }
}

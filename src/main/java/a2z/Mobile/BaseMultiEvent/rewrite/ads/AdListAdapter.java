/*
 * Supplies banner ad views to a list widget such as the AdView flipper, loading each ad's default
 * image into a recycled row view. If it is built with a null or short list, getCount falls back to
 * the settings' ads, and getView copies that list in on the first position it cannot serve.
 * getItem and getItemId read only the held list, so they depend on getView having filled it first.
 * A click opens the exhibitor profile for the ad's booth, or else a web overlay for the ad URL,
 * and then reports a SponsorClickThru event.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.ads;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig;
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode;
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment;
import a2z.Mobile.BaseMultiEvent.utils.v2.ImageRequest;
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity;
import a2z.Mobile.Event5969.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import core.logging.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdListAdapter extends BaseAdapter {
    /**
     * The holder is stored as the row view's tag, so a recycled view reuses its looked-up
     * ImageView instead of searching the layout again.
     */
    static class AdViewHolder {
        ImageView image;
    }

    /**
     * May be null, or shorter than the settings' list, until getView replaces it with a copy of
     * the settings' ads.
     */
    private List<A2zXMLRootAdNode.Ad> ads;

    public AdListAdapter(List<A2zXMLRootAdNode.Ad> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // A null list counts the settings' ads, which getView then copies in.
        List<A2zXMLRootAdNode.Ad> counted = ads != null ? ads : AppSettings.getInstance().getAds();
        return counted == null ? 0 : counted.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Banner ids are parsed as decimal longs; an id that is not numeric makes Long.valueOf
        // throw NumberFormatException.
        return Long.valueOf(ads.get(position).getBannerID());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // The ad list may have been empty at creation; reload it from the settings
        if (ads == null || position >= ads.size()) {
            // Example: the settings hold 3 ads. Position 3 gives 3 <= 3, so a GONE placeholder is
            // returned; position 2 instead copies all 3 ads into this adapter.
            if (AppSettings.getInstance().getAds() == null || AppSettings.getInstance().getAds().size() <= position) {
                // No ad for this position: return a hidden placeholder
                View view = new View(context);
                view.setVisibility(View.GONE);
                return view;
            } else {
                // A new ArrayList is made, so later changes to the settings' list do not alter
                // this adapter's list.
                ads = new ArrayList<>(AppSettings.getInstance().getAds());
            }
        }

        // A row is inflated only when there is no recycled view, and its holder is attached as the
        // tag that the lookup below casts back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_ad, parent, false);

            AdViewHolder holder = new AdViewHolder();
            holder.image = convertView.findViewById(R.id.ad_image);

            convertView.setTag(holder);
        }

        final AdViewHolder holder = (AdViewHolder) convertView.getTag();
        A2zXMLRootAdNode.Ad item = (A2zXMLRootAdNode.Ad) getItem(position);

        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves the
        // memory taken by each banner bitmap.
        ImageRequest.of(item.getDefaultUrl(), 0, 1)
                .prepare()
                .disableAnimation()
                .config(Bitmap.Config.RGB_565)
                .into(holder.image);

        // The listener is set again on every bind because a recycled view may now show a different
        // position.
        convertView.setOnClickListener(v -> this.onItemClick(position, context, v));
        return convertView;
    }

    /**
     * A booth id takes precedence over the ad URL. When an ad has neither, nothing opens, but the
     * click is still tracked with an empty item id.
     */
    private void onItemClick(int position, Context context, View view) {
        A2zXMLRootAdNode.Ad ad = (A2zXMLRootAdNode.Ad) getItem(position);

        String itemId = "";
        if (!TextUtils.isEmpty(ad.getBoothID())) {
            // Integer.valueOf throws on a booth id that is not numeric; the round trip also
            // normalises the tracked id, so "007" is sent as "7".
            int boothId = Integer.valueOf(ad.getBoothID());
            itemId = String.valueOf(boothId);

            Intent intent = new Intent(context, ExhibitorProfileActivity.class);
            intent.putExtra("boothid", boothId);
            intent.putExtra("animate_exit", true);
            context.startActivity(intent);

            // The open transition is applied only when the context is an AppCompatActivity.
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        } else if (!TextUtils.isEmpty(ad.getAdURL())) {
            itemId = ad.getBannerID();
            String adURL = ad.getAdURL();

            // Only the banner id "-1" gets its {event_id} and {event_name} placeholders filled;
            // every other URL opens as it is stored.
            if (itemId.equals("-1")) {
                // Fill in the event placeholders of the ad URL
                try {
                    String appName = AppConfig.getInstance().getString("AppName");
                    // URL-encoding keeps the name valid inside a query string; for example, "My
                    // Event" becomes "My+Event".
                    appName = URLEncoder.encode(appName, "utf-8");

                    adURL = adURL.replace("{event_id}", AppConfig.getInstance().getString("EventId")).replace("{event_name}", appName);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, no replacement is made and the URL opens with its
                    // placeholders intact.
                    ErrorLogger.log(e);
                }
            }

            Intent webViewIntent = new Intent(context, OverlayActivity.class);
            webViewIntent.putExtra("key_fragment_type", 15);
            webViewIntent.putExtra("config", new WebviewFragment.Config(adURL, false, false, true));
            context.startActivity(webViewIntent);
        }

        // This runs after either branch, so it also runs when an ad has neither a booth nor a URL.
        AnalyticsManager.getInstance(context).track(AnalyticsEventBuilder.builder()
                .action("SponsorClickThru")
                .category("BannerAd")
                .screen(AnalyticsManager.getInstance(context).getCurrentScreen())
                .source("BannerAd")
                .itemId(itemId)
                .build());
    }
}

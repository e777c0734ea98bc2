/*
 * Opens a news item's link through an ACTION_VIEW intent started from
 * MyApplication.currentActivity. An empty link makes the click do nothing, and the link must not
 * be null because isEmpty is called on it.
 */
package app.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.map.model.TripSummary;
import ir.welvotia.delivery.app.MyApplication;

public class LinkClickListener implements View.OnClickListener {

    public final TripSummary newsItem;

    public LinkClickListener(NewsAdapter adapter, TripSummary newsItem) {
        this.newsItem = newsItem;
    }

    @Override
    public void onClick(View view) {
        if (!newsItem.link.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link));
            MyApplication.currentActivity.startActivity(intent);
        }
    }
}

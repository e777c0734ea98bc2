package app.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.map.model.NewsItem;
import ir.welvotia.delivery.app.MyApplication;

public class LinkClickListener implements View.OnClickListener {

    public final NewsItem newsItem;

    public LinkClickListener(NewsAdapter adapter, NewsItem newsItem) {
        this.newsItem = newsItem;
    }

    @Override
    public void onClick(View view) {
        // An empty link does nothing; link must be non-null or isEmpty throws.
        if (!newsItem.link.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.link));
            MyApplication.currentActivity.startActivity(intent);
        }
    }
}

/*
 * Shows news items, held as TripSummary objects, in a RecyclerView: title, content, an optional
 * link row and an optional image. Each bind attaches a LinkClickListener to the link row and
 * passes the item id to ImageHelper.markNewsSeen. It then starts a Picasso load, and its
 * ImageLoadCallback makes the image visible on success.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.helper.AppUtils;

import app.storage.ImageHelper;
import app.map.model.TripSummary;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Held by reference. Each item's link and imageUrl must not be null, since isEmpty is called
     * on both.
     */
    public ArrayList<TripSummary> newsItems;

    public NewsAdapter(Context context, ArrayList<TripSummary> newsItems) {
        inflater = LayoutInflater.from(context);
        this.newsItems = newsItems;
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        TripSummary newsItem = newsItems.get(position);

        newsHolder.titleText.setText(newsItem.title);
        newsHolder.contentText.setText(newsItem.content);

        // An empty link hides the link row. A listener is still attached below, and it ignores
        // empty links as well.
        if (newsItem.link.isEmpty())
            newsHolder.linkText.setVisibility(View.GONE);
        else
            newsHolder.linkText.setVisibility(View.VISIBLE);

        newsHolder.linkText.setOnClickListener(new LinkClickListener(this, newsItem));

        // Runs on every bind, so scrolling back to an item passes the same id again.
        ImageHelper.markNewsSeen(MyApplication.appContext, newsItem.id);

        // With a URL, visibility is not set here. A holder that was hidden for an earlier row
        // stays hidden until ImageLoadCallback reports success.
        // The shared Picasso cancels this holder's earlier load, so it can't show an earlier row's image.
        AppUtils.getPicasso(MyApplication.appContext, null).cancelRequest(newsHolder.image);
        // An empty URL hides the image at once. With a URL, visibility is left to
        // ImageLoadCallback.
        if (newsItem.imageUrl.isEmpty())
            newsHolder.image.setVisibility(View.GONE);
        else
            AppUtils.getPicasso(MyApplication.appContext, null).load(newsItem.imageUrl).into(newsHolder.image, new ImageLoadCallback(this, newsHolder));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is inflated and given the app font once. Binds reuse it.
        View view = inflater.inflate(R.layout.item_news, parent, false);
        AppUtils.setFont(view);
        return new NewsViewHolder(view);
    }


    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleText;
        public AppCompatTextView contentText;
        public AppCompatTextView linkText;
        public AppCompatImageView image;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            contentText = itemView.findViewById(R.id.txtContent);
            linkText = itemView.findViewById(R.id.txtLink);
            image = itemView.findViewById(R.id.img);

        }
    }
}

/*
 * Picasso callback that makes a news row's image visible once its load succeeds; a failed load
 * changes nothing, so an image hidden earlier stays hidden.
 */
package app.ui.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {

    public final NewsAdapter.NewsViewHolder holder;

    public ImageLoadCallback(NewsAdapter adapter, NewsAdapter.NewsViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
    }
}

/*
 * Lists social media entries as tappable icons in an AdapterView. Each Credentials entry's type
 * picks the icon: seven known tags map to bundled drawables, and any other value is taken as an
 * image address and loaded with Picasso. Tapping an icon opens the entry's link with an
 * ACTION_VIEW intent started from MyApplication.currentActivity.
 */
package app.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

import app.helper.AppUtils;

import app.map.model.Credentials;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount and getItem read it directly, so changes need
     * notifyDataSetChanged.
     */
    public List<Credentials> socialItems;
    public LayoutInflater inflater;

    public SocialMediaAdapter(Context context, ArrayList<Credentials> socialItems) {
        this.socialItems = socialItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return socialItems.size();
    }

    @Override
    public Object getItem(int position) {
        return socialItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        try {
            Credentials credentials = socialItems.get(position);
            // A view passed in for reuse is kept. The font is set only when a new view is
            // inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.item_scoial_media, null, false);
                AppUtils.setFont(view);
            }
            AppCompatImageView icon = view.findViewById(R.id.imgSocialMedia);

            // -1 means no bundled icon. Only a known tag replaces it, so the Picasso path skips
            // setImageResource below.
            int iconId = -1;

            // A switch on a String compares with equals, so matching is exact and case sensitive:
            // "#Telegram" falls to default and is loaded as an image address. A null type throws
            // NullPointerException, which the outer catch handles.
            switch (credentials.type){
                case "#eitaa":
                    iconId=R.drawable.ic_eitha;
                    break;
                case "#bale":
                    iconId=R.drawable.ic_bale;
                    break;
                case "#rubika":
                    iconId=R.drawable.ic_rubika;
                    break;
                case "#sorosh":
                    iconId=R.drawable.ic_sorosh;
                    break;
                case "#telegram":
                    iconId=R.drawable.ic_telegram;
                    break;
                case "#instagram":
                    iconId=R.drawable.ic_instagram;
                    break;
                case "#whatsapp":
                    iconId=R.drawable.ic_baseline_whatsapp_24;
                    break;
                default:
                    // Any type that is not a known tag, for example a full image address, is
                    // handed to the shared Picasso instance and loaded into the icon.
                    AppUtils.getPicasso(MyApplication.appContext, null).load(credentials.type).into(icon);
                    break;
            }
            if(iconId!=-1)
            icon.setImageResource(iconId);
            // A new listener is set on each getView and replaces the one from the view's earlier
            // position. A recycled view therefore opens the link of the entry it now shows.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(credentials.link));
                    try {
                        MyApplication.currentActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // An empty link or one that no app opens: the tap does nothing.
                    }
                }
            });

        } catch (Exception e) {
            // Failures are only printed, and the view is returned as far as it got. If the lookup
            // fails while no view was passed in, the method returns null.
            e.printStackTrace();
        }
        return view;
    }
}

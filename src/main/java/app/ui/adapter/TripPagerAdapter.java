/*
 * Feeds a ViewPager2 one TripGetFragment per trip. Item ids come from each trip's hashCode, and
 * containsItem checks the same values, so FragmentStateAdapter can match existing fragments to
 * trips when the list changes.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.map.model.Trip;
import ir.welvotia.delivery.views.fragment.TripGetFragment;

import java.util.ArrayList;

public class TripPagerAdapter extends FragmentStateAdapter {

    public ArrayList<Trip> trips;

    public TripPagerAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<Trip> trips) {
        super(fragmentActivity);
        this.trips = trips;
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public long getItemId(int position) {
        try {
            // The int hash widens to long. If the lookup throws, the position itself becomes the
            // id.
            return trips.get(position).hashCode();
        } catch (Exception e) {
            return position;
        }
    }

    @Override
    public boolean containsItem(long itemId) {
        // Widens each hash the same way getItemId does, so a hash of -5 becomes -5L on both sides
        // and matches. It scans every trip on each call.
        ArrayList<Long> hashes = new ArrayList<>();
        for (Trip trip:trips)
                hashes.add((long) trip.hashCode());

        return hashes.contains(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = new Fragment();
        Bundle bundle = new Bundle();
        // The whole Trip is stored under the key "tripCode". putSerializable compiles here only
        // because Trip is Serializable.
        bundle.putSerializable("tripCode", trips.get(position));
        fragment = new TripGetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

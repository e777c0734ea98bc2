/*
 * Builds the news list when the view is created. The list from getAllNews goes to NewsAdapter, the
 * RecyclerView gets a vertical LinearLayoutManager, and vfLoader picks the list or its empty child
 * based on the list size. The Unbinder returned by ButterKnife.bind is not stored, so this class
 * has no unbind step.
 */
package ir.welvotia.delivery.views.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.helper.AppUtils;

import app.storage.ImageHelper;

import app.ui.adapter.NewsAdapter;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

/**
 * Lists news returned by ImageHelper.getAllNews. This screen makes no network request.
 */
public class NewsFragment extends Fragment {
    /**
     * Inflated layout kept as a field and returned from onCreateView.
     */
    public View rootView;

    @BindView(R.id.vfLoader) public ViewFlipper vfLoader;
    @BindView(R.id.rcvNews) public RecyclerView rcvNews;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView);
        // Runs directly during view creation, which happens on the main thread.
        ArrayList newsList= ImageHelper.getAllNews(MyApplication.appContext);
        NewsAdapter newsAdapter=new NewsAdapter(MyApplication.appContext,newsList);
        // The layout manager takes the host activity from getActivity, while the adapter takes the
        // application context.
        rcvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvNews.setAdapter(newsAdapter);

        // Child 1 of vfLoader is the empty state and child 0 shows the list. The size check needs
        // getAllNews to return a non-null list.
        if(newsList.size()==0){
            vfLoader.setDisplayedChild(1);

        }else {
            vfLoader.setDisplayedChild(0);

        }

        return rootView;
    }
}

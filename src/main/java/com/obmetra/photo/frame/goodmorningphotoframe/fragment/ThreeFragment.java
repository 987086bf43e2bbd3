/*
 * The favourites tab shows every image record DBHelper returns in a grid, with a separate view
 * shown when the grid is empty, and a banner ad above it. onCreateView inflates the layout and
 * loads the banner. onViewCreated binds the grid, then fills it. setUserVisibleHint fills it again
 * whenever the tab is shown after that. The banner is paused, resumed and destroyed along with the
 * fragment.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.FavAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DBHelper;
import com.obmetra.photo.frame.goodmorningphotoframe.util.ImageData;
import com.obmetra.photo.frame.goodmorningphotoframe.util.RateShare;

import java.util.ArrayList;
import java.util.List;

public class ThreeFragment extends Fragment {
    /**
     * Replaced by a new list from the database on each initView call, never appended to.
     */
    List<ImageData> imageDataArrayList = new ArrayList<>();
    FavAdapter favAdapter;
    DBHelper dbHelper;
    GridView gridView;
    AdView mAdView;
    ThreeFragment threeFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_three, container, false);
        loadBannerAd(v);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindView must come first, since initView sets the adapter on gridView and needs it
        // assigned.
        bindView(view);
        initView();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reloads from the database each time the tab becomes visible, so favourites added on another
     * tab appear. A tab made visible before its view exists loads in onViewCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && gridView != null) {
            initView();
        }
    }

    private void bindView(View view) {
        gridView = view.findViewById(R.id.gridView);
        // With no items in the adapter, the grid is hidden and the android.R.id.empty view in the
        // same layout is shown.
        gridView.setEmptyView(view.findViewById(android.R.id.empty));
    }

    /**
     * Each call opens a new DBHelper, reads all image records and sets a new FavAdapter on the
     * grid, so the view is rebuilt in full rather than updated. gridView must already be bound.
     */
    public void initView() {
        dbHelper = new DBHelper(getActivity());
        if (dbHelper != null) {
            imageDataArrayList = dbHelper.getAllImages();
            threeFragment=new ThreeFragment();
            favAdapter = new FavAdapter(getActivity(), imageDataArrayList, threeFragment);
            gridView.setAdapter(favAdapter);
        }
    }

    private void loadBannerAd(View v) {
        mAdView = v.findViewById(R.id.mAdView);
        // When offline, no ad request is sent and the banner is set to GONE, so its space closes
        // up.
        if (RateShare.isOnline(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}

/*
 * The home tab turns three image buttons into actions: open the theme screen, share the app or
 * rate it, with a banner ad and an interstitial ad. onCreateView inflates the layout, wires the
 * buttons, loads the banner only when online and starts loading an interstitial. When the
 * interstitial is ready, a Start click shows a loading dialog the user cannot cancel, then after
 * two seconds shows the ad, and opens the theme screen only when the ad is closed. The handler
 * field links onClick's delayed step to onDestroy, which cancels that step.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageThemeActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.RateShare;

import lal.adhish.gifprogressbar.GifView;

public class OneFragment extends Fragment implements View.OnClickListener {
    ImageView layStart, layShare, layRate;
    InterstitialAd mInterstitialAd;
    AlertDialog adAlertDialog;
    AdView mAdView;
    /**
     * Holds the delayed ad step posted by onClick; onDestroy removes everything queued here so the
     * step cannot fire after the fragment is gone.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one, container, false);
        bindView(v);
        loadBannerAd(v);
        // Starts the load early so an ad may be ready by the first Start click; until it finishes,
        // isLoaded() is false and the click opens the theme screen directly.
        loadInterstitialAd();
        return v;
    }

    private void bindView(View v) {
        layStart = v.findViewById(R.id.layStart);
        layShare = v.findViewById(R.id.layShare);
        layRate = v.findViewById(R.id.layRate);
        layStart.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layRate.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layStart:
                // The branch depends only on whether the current interstitial has finished
                // loading; a load still in progress or a failed one takes the direct path.
                if (mInterstitialAd.isLoaded()) {
                    showAdDialog();
                    // The 2000 ms delay keeps the loading dialog on screen before the ad appears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adAlertDialog.dismiss();
                            // The listener is attached right before show(), so the theme screen
                            // opens from onAdClosed, after the user closes the ad, not when the ad
                            // opens.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Replaces mInterstitialAd with a fresh instance and starts a
                                    // new load, so a later Start click has its own ad; the one
                                    // just shown is not shown again.
                                    loadInterstitialAd();
                                    startActivity(new Intent(getActivity(), ImageThemeActivity.class));
                                }
                            });
                            mInterstitialAd.show();
                        }
                    }, 2000);
                } else {
                    // No ad is ready, so there is no dialog and no delay.
                    startActivity(new Intent(getActivity(), ImageThemeActivity.class));
                }
                break;
            case R.id.layShare:
                RateShare.shareApp(getActivity());
                break;
            case R.id.layRate:
                RateShare.rateApp(getActivity());
                break;
        }
    }
    /**
     * The dialog cannot be cancelled by the user. Only the delayed task in onClick (or onDestroy)
     * dismisses it, and that task reads adAlertDialog, so this field must be set before the task runs.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView gifView = view.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adAlertDialog = builder.create();
        adAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adAlertDialog.show();
    }
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadBannerAd(View v) {
        mAdView = v.findViewById(R.id.mAdView);
        // When offline, no request is sent and the banner is set to GONE, so it takes no space in
        // the layout.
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
        // mAdView is assigned in onCreateView; the null check covers a pause before any view was
        // made.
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

    /**
     * The delayed ad step from onClick is dropped with its dialog, so it never runs on a dead
     * window or a detached fragment.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (adAlertDialog != null) {
            adAlertDialog.dismiss();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


}

package app.manager.listeners;

import android.view.ViewGroup;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerActivity;

import app.ads2.AdConfig2;

/**
 * Posted 2 s after the app manager opens on its own (not as a tab): puts the banner ad at the top
 * of its ad area when this user sees ads.
 */
public class DelayedStartTask implements Runnable {
  public final AppManagerActivity activity;

  public DelayedStartTask(AppManagerActivity appManagerActivity) {
    activity = appManagerActivity;
  }

  @Override
  public void run() {
    // The screen may have closed during the delay; no views are touched then.
    if(activity.isFinishing() || activity.mFinished) {
      return;
    }
    // Any failure, even an Error, is dropped so the ad never breaks the screen.
    try {
      if(AdConfig2.getInstance(activity).resolveAdState(activity) == 1) {
        ViewGroup adLayout = (ViewGroup)activity.findViewById(R.id.app_manager_ad_layout);
        activity.mAdWorker = new AdConfig2.AdBannerLoader(activity, adLayout, -1, 0);
        activity.mAdWorker.loadNextAd();
      }
    }
    catch(Throwable e) {
    }
  }
}

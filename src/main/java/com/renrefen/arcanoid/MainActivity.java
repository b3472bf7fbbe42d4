package com.renrefen.arcanoid;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
    private GameView gameView;
    AdView adView;

    void hideAds() {
        // Only the UI thread may change views.
        runOnUiThread(new HideViewRunnable(this));
    }

    public void onBackPressed() {
        this.gameView.handleBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.gameView = new GameView(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(this.gameView);
        // The ad takes full width and its own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ad is added after the game view, so it is drawn over it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(this.adView, params);
        setContentView(layout);
    }

    protected void onPause() {
        super.onPause();
        // onResume reads the same file name back, so the two names must match.
        this.gameView.saveState(getSharedPreferences("ArkanoidPrefs", MODE_PRIVATE));
    }

    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.gameView.restoreState(getSharedPreferences("ArkanoidPrefs", MODE_PRIVATE));
    }

    void showAds() {
        runOnUiThread(new ShowViewRunnable(this));
    }
}

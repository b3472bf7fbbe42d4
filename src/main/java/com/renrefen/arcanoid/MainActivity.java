package com.renrefen.arcanoid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
    private GameView gameView;
    AdView adView;

    void hideAds() {
        // Only the UI thread may change views. The Thread object is only passed as a Runnable; it
        // is never started.
        runOnUiThread(new Thread(new HideViewRunnable(this)));
    }

    public void onBackPressed() {
        this.gameView.handleBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.g);
        this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.gameView = new GameView(this);
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(this.gameView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the ad takes full width and its own
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // 12 is ALIGN_PARENT_BOTTOM. The ad is added after the game view, so it is drawn over it.
        params.addRule(12);
        layout.addView(this.adView, params);
        setContentView(layout);
    }

    protected void onPause() {
        super.onPause();
        // Mode 0 is MODE_PRIVATE. onResume reads the same file name back, so the two names must
        // match.
        this.gameView.saveState(getSharedPreferences("ArkanoidPrefs", 0));
    }

    protected void onResume() {
        super.onResume();
        // 1 locks the screen to portrait.
        setRequestedOrientation(1);
        this.gameView.restoreState(getSharedPreferences("ArkanoidPrefs", 0));
    }

    void showAds() {
        runOnUiThread(new Thread(new ShowViewRunnable(this)));
    }
}

/*
 * A Runnable that, when run, makes the held activity's adView VISIBLE, the counterpart of
 * HideViewRunnable.
 */
package com.renrefen.arcanoid;

import android.view.View;

class ShowViewRunnable implements Runnable
{
    final MainActivity activity;

    ShowViewRunnable(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void run()
    {
        activity.adView.setVisibility(View.VISIBLE);
    }
}

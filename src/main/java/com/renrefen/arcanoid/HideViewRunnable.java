/*
 * A Runnable that, when run, sets the held activity's adView to GONE, which removes it from
 * layout.
 */
package com.renrefen.arcanoid;

import android.view.View;

class HideViewRunnable implements Runnable
{
    final MainActivity activity;

    HideViewRunnable(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void run()
    {
        activity.adView.setVisibility(View.GONE);
    }
}

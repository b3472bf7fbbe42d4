package com.renrefen.arcanoid;

import android.graphics.PointF;

/**
 * Class containing all physics related constants. Things like
 * gravity go here.
 */
final class Physics
{
    /**
     * Only y is set, so gravity acts along negative y alone.
     */
    static final PointF gravity = new PointF(0f, -40.499996f);
}

package com.renrefen.arcanoid;

import android.graphics.PointF;
import android.graphics.RectF;

/*
    A class with geometric constants (like texture coordinates and vertex data)
    and static functions for doing things such as collision detection between
    different shapes, or finding the angle between the point and the origin.
 */
public final class Geometry
{
    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four-corner quad.
     */
    static final short quadIndices[] = { 0, 1, 2, 0, 2, 3 };
    //	By default our shape is going to be a square textured
    //	by the image we copied to the OpenGL server side, which
    //	is why we need to define the texture coordinates.
    static final float quadTexCoords[] =
            { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };


    /**
     * Check whether a given circle overlaps a box. The box is defined by
     * giving the center, width and height attributes of the box.
     *
     * @param a Center of circle
     * @param r Radius of circle
     * @param b Center of box
     * @param w Width of box
     * @param h Height of box
     * @return Does the two objects overlap?
     */
    static boolean circleOverlapsBox(PointF a, float r, PointF b, float w, float h)
    {
        // Halving gives half extents; abs accepts negative sizes.
        w = Math.abs(w/2);
        h = Math.abs(h/2);
        float distX = Math.abs(a.x - b.x);
        float distY = Math.abs(a.y - b.y);

        //  Check whether we're max w or h on opposing x or y axis.
        if (distX > (w + r))
            return false;
        // Only per-axis distances are tested, so the box is grown by r including its corners. E.g.
        // r=1 at (1.8, 1.8) against half extents 1 returns true, though the corner is about 1.13
        // away.
        if (distY > (r + h))
            return false;

        return true;
    }

    /**
     * Calculates the angle of the point relative to the origin,
     * in degrees between 0 and 360.
     *
     * @param p Center of circle
     * @return Angle
     */
    static float angleOf(PointF p)
    {
        // atan2 yields -180 to 180. Adding 360 and taking the remainder gives 0 up to 360, so -90
        // becomes 270.
        return ((float)Math.toDegrees(Math.atan2(p.y, p.x)) + 360F) % 360F;
    }

    /**
     * Calculates whether the circle and rectangle given as input collide
     * with one another. The rectangle is used as a collision box.
     *
     * @param a		Center of circle
     * @param r		Radius of circle
     * @param box	Rectangular collision box
     * @return		true if they collide, false if not
     */
    static boolean circleOverlapsRect(PointF a, float r, RectF box)
    {
        float w = Math.abs(box.width()/2);
        float h = Math.abs(box.height()/2);
        float distX = Math.abs(a.x - box.centerX());
        float distY = Math.abs(a.y - box.centerY());

        if(distX > (w + r))
            return false;
        if(distY > (h + r))
            return false;

        return true;
    }

    static boolean rectsOverlap(RectF b1, RectF b2)
    {
        // Expects y-up rects with top greater than bottom. Edges that only touch do not count as
        // overlapping.
        return (b1.left < b2.right) && (b2.left < b1.right)
                && (b1.top > b2.bottom) && (b2.top > b1.bottom);
    }

    /**
     * Create a float array of coordinates for the vertices of a quad.
     *
     * @param width		Width of quad.
     * @param height	Height of quad.
     * @return float array of quad coordinates.
     */
    static float[] quadVertices(float width, float height)
    {
        // Corners run top-left, bottom-left, bottom-right, top-right, matching the order of
        // quadIndices and quadTexCoords.
        return new float[]
                { -width/2, height/2, -width/2, -height/2,  width/2, -height/2, width/2, height/2 };
    }
}

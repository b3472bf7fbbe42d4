package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A touchable square. hitBox is in screen pixels, while position and size are in
 * world units.
 */
public class Button extends Shape
{
    boolean pressed = false;
    float maxOffset = 0.8f;
    boolean clicked = false;
    int pointerId = -1;
    Rect hitBox;

    /**
     * Constructor which sets
     * the shape of the button, as well as the location
     * and general size.
     * @param c Coordinates
     * @param pixWidth Size
     * @param displaySizeX
     * @param p World coordinates of position
     * @param textureIndex
     */
    Button(Point c, int pixWidth, float displaySizeX,
           PointF p, int textureIndex)
    {
        super();

        // An odd pixWidth loses one pixel to integer division.
        hitBox = new Rect(c.x - pixWidth/2, c.y - pixWidth/2, c.x + pixWidth / 2, c.y + pixWidth / 2);
        width = displaySizeX;
        height = displaySizeX;
        setPosition(p);

        initIndices();
        initTexCoords();
        setVertices(Geometry.quadVertices(width, height));

        layer = textureIndex;

        setColor(Colors.white);

        // wobbleMax and wobbleMin bound the idle wobble, from 0.95 to 1.0.
        wobbleMax = 1.0f;
        wobbleMin = 0.95f;

        setScale(wobbleMax, wobbleMin);
    }


    /**
     * Should be called when the button is touched.
     */
    void pressWithPointer(int pointerId)
    {
        setPressed(true);

        this.pointerId = pointerId;
    }

    /**
     * Sets the button state to pressed or clicked on.
     * @param isDown Whether or not the button is pressed in.
     */
    void setPressed(boolean isDown)
    {
        // A click is recorded only when a press is followed by a release; reset clears pressed
        // without recording one.
        if (pressed && !isDown)
            clicked = true;
        pressed = isDown;
        setColor(Colors.white);
    }

    /**
     * Was the button just now clicked? Get the information and
     * make sure to reset the clicked flag.
     * @return Was button now clicked or not?
     */
    boolean wasClicked()
    {
        // Reading the flag clears it, so each click is reported once.
        boolean rval;

        rval = clicked;
        clicked = false;

        return rval;
    }

    /**
     * Should be called when the user's finger is placed
     * over the button and then lifted.
     * Releases the button; if it was pressed, it is marked as clicked.
     */
    void release()
    {
        setPressed(false);
        // -1 detaches the button from any pointer; Screen matches buttons to pointers by this id.
        pointerId = -1;
    }

    /**
     * Reset the button to its unpressed state at the original scale,
     * without marking it as clicked.
     */
    void reset()
    {
        pressed = false;
        setScale(1.0f, 1.0f);
        clicked = false;
        pointerId = -1;
        setColor(Colors.white);
    }

    /**
     *	Update the animation for the button. While pressed, the scale
     *	grows up to maxOffset; otherwise it swings back and forth
     *	between wobbleMin and wobbleMax.
     */
    void animate(float elapsedTime)
    {
        if (!frozen)
        {
            if (pressed)
            {
                // Scale grows 2 per second, and any value above maxOffset is clamped to it in the
                // same frame.
                scale.x += 2.0f * elapsedTime;
                scale.y += 2.0f * elapsedTime;
                if (scale.x > maxOffset)
                    scale.x = maxOffset;
                if (scale.y > maxOffset)
                    scale.y = maxOffset;
                setScale(scale.x, scale.y);
            } else
            {
                // x and y move in opposite directions at a tenth of direction per second.
                // direction flips at either end of the 0.95 to 1.0 range.
                scale.x += elapsedTime * direction / 10.0f;
                scale.y -= elapsedTime * direction / 10.0f;
                if (scale.y > wobbleMax)
                    scale.y = wobbleMax;
                if (scale.x < wobbleMin)
                    scale.x = wobbleMin;

                if ((scale.y >= wobbleMax) && (scale.x <= wobbleMin))
                    direction = 1;

                if (scale.x > wobbleMax)
                    scale.x = wobbleMax;
                if (scale.y < wobbleMin)
                    scale.y = wobbleMin;
                if ((scale.x >= wobbleMax) && (scale.y <= wobbleMin))
                    direction = -1;

                setScale(scale.x, scale.y);
            }
        }
    }


}

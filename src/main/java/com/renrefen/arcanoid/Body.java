package com.renrefen.arcanoid;

/**
 * A textured panel of a screen: a width by height quad drawn with texture index frame. An animated
 * body has the idle wobble of buttons; one made with animated false stays as its owner sets it.
 */
public class Body extends Shape {
    int frame;
    boolean animated;

    Body(float x, float y, float width, float height, int frame, boolean animated) {
        this.width = width;
        this.height = height;
        this.frame = frame;
        this.animated = animated;
        setPosition(x, y);
        setVertices(Geometry.quadVertices(width, height));
        setTexCoords(Geometry.quadTexCoords);
        initIndices();
        setColor(Colors.white);
        // The wobble runs between wobbleMin and wobbleMax, as Button's does.
        wobbleMax = 1.0f;
        wobbleMin = 0.95f;
    }

    /**
     * x and y trade scale at a tenth of direction per second and reverse at either bound.
     */
    void update(float elapsedTime) {
        if (animated && !frozen) {
            float step = elapsedTime * direction / 10.0f;
            float x = Math.max(wobbleMin, Math.min(wobbleMax, scale.x + step));
            float y = Math.max(wobbleMin, Math.min(wobbleMax, scale.y - step));
            if (x >= wobbleMax && y <= wobbleMin)
                direction = -1;
            else if (x <= wobbleMin && y >= wobbleMax)
                direction = 1;
            setScale(x, y);
        }
    }
}

/*
 * A white sprite of fixed size placed at the origin.
 */
package com.renrefen.arcanoid;

public class Background extends Sprite {
    Background() {
        this.width = 72.799995f;
        this.height = 90.99999f;
        setPosition(0,0);
        setColor(Colors.white);
    }
}

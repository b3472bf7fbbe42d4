/*
 * Horizontal anchoring modes TextLabel uses to place text against its anchor x.
 */
package com.renrefen.arcanoid;

enum HorizontalAlign {
    LEFT,
    CENTER,
    RIGHT
}

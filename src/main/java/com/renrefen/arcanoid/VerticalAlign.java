/*
 * Vertical anchoring modes TextLabel uses to place text against its anchor y.
 */
package com.renrefen.arcanoid;

enum VerticalAlign {
    TOP,
    CENTER,
    BOTTOM
}

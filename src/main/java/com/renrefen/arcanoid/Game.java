/*
 * Creates and initialises a new Level each time start is called.
 */
package com.renrefen.arcanoid;

public class Game {
    Level level;

    public void start() {
        this.level = new Level();
        this.level.init();
    }
}

/*
 * Lays out the game-over dialog: a 60 × 40 background panel, two text lines and two 15-unit
 * buttons, the first left and the second right of the window centre.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class GameOverScreen extends Screen {
    Button noButton;
    Button yesButton;
    void layout(int windowWidth, int windowHeight, RectF worldBounds) {
        this.buttons = new Button[2];
        this.labels = new TextLabel[2];
        this.panels = new Body[1];

        float worldWidth = Math.abs(worldBounds.width());
        float pixelSize = worldWidth / windowWidth;
        // Button side in pixels for 15 world units. The pair sits half a button below the centre,
        // one button width either side of it, and each world position is derived from its pixel
        // location.
        int buttonSize = (int) (15.0F / pixelSize);

        Point location = new Point(windowWidth / 2 - buttonSize, windowHeight / 2 + buttonSize/2);
        PointF worldPos = new PointF(location.x * pixelSize - worldWidth / 2.0F, worldBounds.top - location.y * pixelSize); // 0,0 is left, top
        this.noButton = new Button(location, buttonSize, 15.0F, worldPos, 28);
        this.buttons[0] = noButton;
        location.set(windowWidth / 2 + buttonSize, windowHeight / 2 + buttonSize/2);
        worldPos.set(location.x * pixelSize - worldWidth / 2.0F, worldBounds.top - location.y * pixelSize); // 0,0 is left, top
        this.yesButton = new Button(location, buttonSize, 15.0F, worldPos, 27);

        this.buttons[1] = yesButton;
        this.labels[0]  =  new TextLabel("GAME OVER!", 0.0f, 16.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.5f);
        this.labels[1]  =  new TextLabel("PLAY AGAIN?", 0.0f, 8.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);

        this.panels[0] = new Body(0.0f,0.0f, 60.0f, 40.0f, 4, true);


    }
}

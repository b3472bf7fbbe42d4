/*
 * Builds the locked-level dialog: a heading, a question, a panel, and a row of three equal buttons
 * with captions. Each button gets a pixel touch rectangle for input and is converted to world
 * units for drawing, so both spaces come from the same display mapping.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class LockedLevelScreen extends Screen
{
    Button exitButton, newGameButton, unlockButton;

    void layout(int displayWidth, int displayHeight, RectF screenBounds)
    {
        int currX, currY;
        PointF bPos = new PointF();
        int bSize;

        buttons = new Button[3];
        labels  = new TextLabel[6];
        panels  = new Body[1];

        float screenWidth = Math.abs(screenBounds.width());
        // This is world units per screen pixel, and dividing a world size by it gives pixels; for
        // example, 15 units with 80 units across 1080 pixels gives a bSize of 202.
        float displayUnitWidth = screenWidth / displayWidth;

        bSize = (int)(15/displayUnitWidth);
        // The buttons sit one button width apart around the horizontal centre, with their centres
        // half a button below the vertical middle.
        currX = displayWidth/2 - bSize;
        currY = displayHeight/2 + bSize/2;
        // Pixel to world: x is shifted so the display centre maps to 0, and y is measured down
        // from screenBounds.top.
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        exitButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 26);
        buttons[0] = exitButton;

        currX = displayWidth/2;
        currY = displayHeight/2 + bSize/2;
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        newGameButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 26);
        buttons[1] = newGameButton;

        currX = displayWidth/2 + bSize;
        currY = displayHeight/2 + bSize/2;
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        unlockButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 26);
        buttons[2] = unlockButton;

        labels[0] = new TextLabel("LEVEL LOCKED!", 0,   16.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.5f);
        labels[1] = new TextLabel("UNLOCK IN CAMPAIGN?", 0, 8.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);
        // The x offsets -15, 0 and 15 match the one-button-width spacing of the buttons in world
        // units.
        labels[2] = new TextLabel("EXIT", -15.0f, -15.0f/2, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 0.85f);
        labels[3] = new TextLabel("NEW", 0,  2.0f + -15.0f/2, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 0.85f);
        labels[4] = new TextLabel("GAME", 0, -15.0f/2 - 2.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 0.85f);
        labels[5] = new TextLabel("UNLOCK", 15.0f, -15.0f/2, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 0.85f);

        panels[0] = new Body(0, 0, 60, 40, 4, true);
    }

}

/*
 * Builds the pause overlay: a title, a panel, a row with exit, sound and settings buttons, and a
 * small close button near the upper right. Pixel touch rectangles and world positions are derived
 * from one display mapping. The two sound buttons overlap exactly, so their enabled flags decide
 * which one a touch reaches.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Pause overlay. unmuteButton and muteButton share the middle slot, and each state setter enables
 * one of them and disables the other.
 */
public class PauseScreen extends Screen
{

    Button exitButton, settingsButton, muteButton, unmuteButton, closeButton;


    /**
     * Leaves only unmuteButton enabled, so touches on the shared slot reach it.
     */
    void setMutedState()
    {
        muteButton.enabled = false;
        unmuteButton.enabled = true;
    }

    void setUnmutedState()
    {
        muteButton.enabled = true;
        unmuteButton.enabled = false;
    }

    void layout(int displayWidth, int displayHeight, RectF screenBounds)
    {
        int currX, currY;
        PointF bPos = new PointF();
        int bSize;

        // layout calls neither state setter and every button starts enabled, so until a setter
        // runs, unmuteButton, being earlier in the array, takes the touches on the shared slot.
        buttons = new Button[5];
        labels  = new TextLabel[1];
        panels  = new Body[1];

        float screenWidth = Math.abs(screenBounds.width());
        float displayUnitWidth = screenWidth / displayWidth;

        bSize = (int)(15/displayUnitWidth);
        currX = displayWidth/2 - bSize;
        currY = displayHeight/2 + bSize/2;
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        exitButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 11);
        buttons[0] = exitButton;

        currX = displayWidth/2;
        currY = displayHeight/2 + bSize/2;
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        unmuteButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 13);
        buttons[1] = unmuteButton;
        // This button has the same hit rect as unmuteButton. A touch presses the first enabled
        // match, so the enabled flags decide which one reacts.
        muteButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 12);
        buttons[2] = muteButton;

        currX = displayWidth/2 + bSize;
        currY = displayHeight/2 + bSize/2;
        bPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        settingsButton = new Button(new Point(currX, currY), bSize, 15.0f, bPos, 10);
        buttons[3] = settingsButton;


        labels[0] = new TextLabel("PAUSED", 0,   12.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 3.0f);

        panels[0] = new Body(0, 0, 60, 40, 4, true);

        bSize = (int)(7/displayUnitWidth);
        // The close button's world position is fixed at 3.5 units inside (30, 20), independent of
        // screenBounds, and its pixel point is then worked back. For example, x 26.5 with 80 units
        // over 1080 pixels gives (26.5 + 40) / 0.0741, or about 897.
        bPos.set(30 - 7.0f/2, 20 - 7.0f/2);
        currX = (int)((bPos.x + screenWidth/2) / displayUnitWidth);
        currY = (int)((screenBounds.top - bPos.y) / displayUnitWidth);
        closeButton = new Button(new Point(currX, currY), bSize, 7.0f, bPos, 28);
        buttons[4] = closeButton;

    }

}

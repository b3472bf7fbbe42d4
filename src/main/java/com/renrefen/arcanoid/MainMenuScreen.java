package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Main menu. The campaign button sits at a quarter of the display height, the arcade button at
 * three quarters, and the exit button in the top-right corner.
 */
public class MainMenuScreen extends Screen
{
    Button arcadeButton, campaignButton, exitButton;
    TextLabel levelLabel, highScoreLabel;
    /**
     * -1 never equals a real level or score, so the first setLevel or setHighScore call after
     * layout always writes its label.
     */
    int level = -1, highScore = -1;

    /**
     * The label text is rebuilt only when the value changes, so repeated calls with the same level
     * build no new string.
     */
    void setLevel(int level)
    {
        if (this.level != level)
        {
            this.level = level;
            levelLabel.setText("LEVEL: " + Integer.toString(this.level));
        }
    }

    void layout(int displayWidth, int displayHeight, RectF screenBounds)
    {
        int currX, currY, bSize;
        TextLabel currLabel;
        PointF newPos = new PointF();

        // Reset so that values set before a re-layout are written again into the newly created
        // labels.
        level = highScore = -1;

        buttons = new Button[3];
        labels  = new TextLabel[4];

        float screenWidth = Math.abs(screenBounds.width());
        float screenHeight = Math.abs(screenBounds.height());
        float displayUnitWidth = screenWidth / displayWidth;

        bSize = (int)(20/displayUnitWidth);

        currLabel = new TextLabel("CAMPAIGN", 0, screenBounds.top - screenHeight/8, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.5f);
        labels[0] = currLabel;

        levelLabel = new TextLabel("LEVEL: 0", 0, screenBounds.top - 3*screenHeight/8, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);
        labels[1] = levelLabel;

        currX = displayWidth/2;
        currY = displayHeight/4;
        newPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        campaignButton = new Button(new Point(currX, currY), bSize, 20.0f, newPos, 9);
        buttons[0] = campaignButton;

        currLabel = new TextLabel("ARCADE", 0, -screenHeight/8, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.5f);
        labels[2] = currLabel;

        highScoreLabel = new TextLabel("HIGH SCORE: 0", 0, -3*screenHeight/8, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);
        labels[3] = highScoreLabel;

        currX = displayWidth/2;
        currY = 3 * displayHeight / 4;
        newPos.set(currX * displayUnitWidth - screenWidth/2, screenBounds.top - currY * displayUnitWidth);
        arcadeButton = new Button(new Point(currX, currY), bSize, 20.0f, newPos, 9);
        buttons[1] = arcadeButton;

        bSize = (int)(7/displayUnitWidth);
        // The exit button is 7 units wide and centred half its width inside the top-right
        // corner. Its pixel point is derived back from that world position, which is the inverse
        // of the mapping used above.
        newPos.set(screenBounds.right - 7.0f/2, screenBounds.top - 7.0f/2);
        currX = (int)((newPos.x + screenWidth/2) / displayUnitWidth);
        currY = (int)((screenBounds.top - newPos.y) / displayUnitWidth);
        exitButton = new Button(new Point(currX, currY), bSize, 7.0f, newPos, 28);
        buttons[2] = exitButton;
    }

    void setHighScore(int newHighScore)
    {
        if (this.highScore != newHighScore)
        {
            this.highScore = newHighScore;
            highScoreLabel.setText("HIGH SCORE: " + Integer.toString(this.highScore));
        }
    }

}

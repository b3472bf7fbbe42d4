/*
 * Builds the in-game control bar along the bottom of the window plus a row of three labels and an
 * indicator body. configure stores the window size and world bounds and calls layoutButtons, which
 * rebuilds every button, label and the indicator; layoutMode picks one of four arrangements of the
 * move, fire and pause buttons. The set*Value methods cache the last number shown and rewrite a
 * label only when it changes. layoutButtons resets the caches to -1, so any other value is written
 * to the new labels.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class NavigationBar extends Screen {
    Button leftButton;
    TextLabel centerLabel;
    TextLabel leftLabel;
    TextLabel rightLabel;
    Body indicatorBody;
    Button rightButton;
    Button fireButton;
    Button nextLevelButton;
    Button pauseButton;

    int width;
    int height;
    RectF bounds;
    /**
     * Last values written to the labels, or -1 when none; each setter compares against these
     * before rewriting.
     */
    int centerValue;
    int rightValue;
    int leftValue;
    /**
     * Values 0 to 2 pick the matching arrangement in layoutButtons; any other value uses the last
     * one.
     */
    int layoutMode;
    public NavigationBar(){
        centerValue = -1;
        rightValue = -1;
        leftValue = -1;
        layoutMode = 0;
    }
    /**
     * Reads width, height and bounds, so configure (or setting those fields) must come first.
     */
    void layoutButtons(){
        centerValue = -1;
        rightValue = -1;
        leftValue = -1;
        this.labels = new TextLabel[3]; // alloc
        this.panels = new Body[1]; // alloc
        this.buttons = new Button[5]; // alloc
        float worldWidth = Math.abs(bounds.width());
        float worldHeight = Math.abs(bounds.height());
        // Pixel row where the button strip begins. buttonSize is the smaller of the strip height
        // and a quarter of the width, so four buttons always fit across; for example, width 1080
        // with a 220-pixel strip gives min(220, 270) = 220.
        int menuTop = (int)((worldHeight/2.0f+45.499996F)/worldHeight*height);
        int buttonSize = Math.min(height-menuTop,width/4);

        float pixelSize = worldWidth/width;
        // Each button gets its side in world units from the same pixel size, so it matches its
        // pixel size on screen.
        float worldButtonSize = buttonSize*pixelSize;
        // Button centres sit on the row height − buttonSize / 2, in slots 0.5 and 1.5 buttons in
        // from either edge. Mode 0: left then right on the left side, pause then fire on the right
        // side.
        if(layoutMode==0){
            Point location = new Point(buttonSize/2, height-buttonSize/2);
            PointF worldPos = new PointF(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.leftButton = new Button(location, buttonSize, worldButtonSize, worldPos, 8);

            location.set(buttonSize/2+buttonSize, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.rightButton = new Button(location, buttonSize, worldButtonSize, worldPos, 7);

            location.set(width-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.fireButton = new Button(location, buttonSize, worldButtonSize, worldPos, 6);

            location.set(width-buttonSize-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.nextLevelButton = new Button(location, buttonSize, worldButtonSize, worldPos, 21);
            // nextLevelButton and pauseButton share one position. Only pauseButton starts enabled
            // (see below).
            this.pauseButton = new Button(location, buttonSize, worldButtonSize, worldPos, 5);
        }
        else if(layoutMode==1) {
            // Mode 1 mirrors mode 0: fire then pause on the left side, left then right on the
            // right side.
            Point location = new Point(width-buttonSize-buttonSize/2, height-buttonSize/2);
            PointF worldPos = new PointF(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.leftButton = new Button(location, buttonSize, worldButtonSize, worldPos, 8);

            location.set(width-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.rightButton = new Button(location, buttonSize, worldButtonSize, worldPos, 7);

            location.set(buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.fireButton = new Button(location, buttonSize, worldButtonSize, worldPos, 6);

            location.set(buttonSize/2+buttonSize, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.nextLevelButton = new Button(location, buttonSize, worldButtonSize, worldPos, 21);
            this.pauseButton = new Button(location, buttonSize, worldButtonSize, worldPos, 5);


        }
        else if(layoutMode==2) {
            // Mode 2: left then fire on the left side, pause then right on the right side.
            Point location = new Point(buttonSize/2, height-buttonSize/2);
            PointF worldPos = new PointF(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.leftButton = new Button(location, buttonSize, worldButtonSize, worldPos, 8);

            location.set(buttonSize/2+buttonSize, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.fireButton = new Button(location, buttonSize, worldButtonSize, worldPos, 6);

            location.set(width-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.rightButton = new Button(location, buttonSize, worldButtonSize, worldPos, 7);

            location.set(width-buttonSize-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.nextLevelButton = new Button(location, buttonSize, worldButtonSize, worldPos, 21);
            this.pauseButton = new Button(location, buttonSize, worldButtonSize, worldPos, 5);
        }
        else{
            // Any other mode: left then pause on the left side, fire then right on the right side.
            Point location = new Point(width-buttonSize-buttonSize/2, height-buttonSize/2);
            PointF worldPos = new PointF(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.fireButton = new Button(location, buttonSize, worldButtonSize, worldPos, 6);

            location.set(width-buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.rightButton = new Button(location, buttonSize, worldButtonSize, worldPos, 7);

            location.set(buttonSize/2, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.leftButton = new Button(location, buttonSize, worldButtonSize, worldPos, 8);

            location.set(buttonSize/2+buttonSize, height-buttonSize/2);
            worldPos.set(location.x*pixelSize-worldWidth/2.0F, bounds.top-location.y*pixelSize); // 0,0 is left, top
            this.nextLevelButton = new Button(location, buttonSize, worldButtonSize, worldPos, 21);
            this.pauseButton = new Button(location, buttonSize, worldButtonSize, worldPos, 5);
        }


        this.buttons[0] = leftButton;
        this.buttons[1] = rightButton;
        this.buttons[2] = fireButton;
        this.buttons[3]=nextLevelButton;
        this.buttons[4]=pauseButton;

        this.nextLevelButton.enabled=false;
        this.centerLabel = new TextLabel("", 0.0f, (bounds.top+45.499996F)/2.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.5F);
        this.labels[0] = this.centerLabel;
        // leftLabel is left-aligned 2 units in from the left edge. The right label ends at right −
        // 8 and the 4-unit indicator is centred at right − 4, so the number sits left of the
        // indicator.
        this.leftLabel = new TextLabel("", bounds.left+2.0f, (bounds.top+45.499996F)/2.0f, 3, HorizontalAlign.LEFT, VerticalAlign.CENTER, 2.0F);
        this.labels[1] = this.leftLabel;
        this.rightLabel = new TextLabel("", bounds.right-4.0f-4.0f, (bounds.top+45.499996F)/2.0f, 3, HorizontalAlign.RIGHT, VerticalAlign.CENTER, 2.0F);
        this.labels[2] = this.rightLabel;
        this.indicatorBody = new Body(bounds.right-2.0f-2.0f, (bounds.top+45.499996F)/2.0f, 4.0f, 4.0f, 1,true);
        this.panels[0] = this.indicatorBody;
        

    }

    void setCenterValue(int selectedLevel) {
        if(centerValue != selectedLevel) {
            centerValue = selectedLevel;
            // Shows level 3 as "- 3 -"; repeated calls with the same value leave the label alone.
            centerLabel.setText("- "+Integer.toString(centerValue)+" -");
        }
    }

    /**
     * Layout is computed only in layoutButtons, so a new size or layoutMode takes effect only
     * through this call or a direct layoutButtons call.
     */
    void configure(int windowWidth, int windowHeight, RectF worldBounds) {
        this.height = windowHeight;
        this.width = windowWidth;
        this.bounds = worldBounds;
        layoutButtons();
    }

    void setRightValue(int livesRemaining) {
        if(rightValue != livesRemaining) {
            // The label shows the raw number, redrawn only when it changes.
            rightValue = livesRemaining;
            rightLabel.setText(Integer.toString(rightValue));
        }
    }

    void setLeftValue(int score) {
        if(leftValue != score) {
            leftValue = score;
            leftLabel.setText(Integer.toString(leftValue));
        }
    }
}

/*
 * Shows one page of six level buttons in two columns of three, with number labels, previous and
 * next buttons, a back button in the top-right corner and a title. layout must run before any
 * paging because it creates the labels that refreshLabels writes; it stores levelCount and
 * unlockedCount and ends with refreshLabels. nextPage and previousPage keep page within its bounds
 * and always relabel, so the labels read page × 6 + 1 to page × 6 + 6.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class LevelSelectScreen extends Screen {
    TextLabel level1Label;
    TextLabel level2Label;
    TextLabel level3Label;
    TextLabel level4Label;
    TextLabel level5Label;
    TextLabel level6Label;
    Button level1Button;
    Button level2Button;
    Button level3Button;
    Button level4Button;
    Button level5Button;
    Button level6Button;
    /**
     * Set by layout; nextPage uses it to stop at the last page that holds any level.
     */
    int levelCount;
    Button prevButton;
    /**
     * Zero-based; layout does not reset it, so a new layout keeps the current page.
     */
    int page;
    int unlockedCount;

    Button nextButton;


    Button backButton;

    LevelSelectScreen(){
        levelCount = 0;
        page = 0;
        unlockedCount = 0;
    }
    void nextPage(){
        // Moves on only if a level exists beyond this page: with 13 levels, page 0 goes to 1 (6 <
        // 13), 1 goes to 2 (12 < 13), and page 2 stays (18 ≥ 13). Labels are not capped by
        // levelCount, so page 2 shows 13 to 18.
        if((page+1)*6<levelCount)
            page++;
        refreshLabels();
    }
    void layout(int windowWidth, int windowHeight, RectF worldBounds, int levelCount, int unlockedCount){
        this.levelCount=levelCount;
        this.unlockedCount=unlockedCount;
        this.buttons = new Button[9]; // alloc
        this.labels = new TextLabel[7]; // alloc
        this.panels = new Body[1]; // alloc
        float worldWidth = Math.abs(worldBounds.width());
        float pixelSize = worldWidth/windowWidth;
        // Grid cell size in pixels for 15 world units.
        int buttonSize = (int)(15.0F/pixelSize);

        // Label centres at x ±15 and y 22.5, 0 and -22.5 match the buttons below, whose pixel
        // centres lie one button either side of the window centre and 1.5 buttons above it, level
        // with it and below it.
        this.level1Label = new TextLabel("1", -15.0F, 1.5f*15.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[0]  =this.level1Label;
        this.level2Label = new TextLabel("2", +15.0F, 1.5f*15.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[1] = this.level2Label;
        this.level3Label = new TextLabel("3", -15.0F, 0.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[2] = this.level3Label;
        this.level4Label = new TextLabel("4", +15.0F, 0.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[3] = this.level4Label;
        this.level5Label = new TextLabel("5", -15.0F, -1.5f*15.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[4] = this.level5Label;
        this.level6Label = new TextLabel("6", +15.0F, -1.5f*15.0F, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);
        this.labels[5] = this.level6Label;
        // The title sits 18.75 units (1.25 × 15) above half of worldBounds.top.
        this.labels[6] = new TextLabel("SELECT LEVEL", 0.0f, worldBounds.top/2.0F+1.25f*15.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0F);

        Point location = new Point(windowWidth/2-buttonSize, windowHeight/2-buttonSize-buttonSize/2);
        PointF worldPos = new PointF(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level1Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[0] = level1Button;
        location.set(windowWidth/2+buttonSize, windowHeight/2-buttonSize-buttonSize/2);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level2Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[1] = level2Button;
        location.set(windowWidth/2-buttonSize, windowHeight/2);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level3Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[2] = level3Button;
        location.set(windowWidth/2+buttonSize, windowHeight/2);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level4Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[3] = level4Button;

        location.set(windowWidth/2-buttonSize, windowHeight/2+buttonSize+buttonSize/2);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level5Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[4] = level5Button;
        location.set(windowWidth/2+buttonSize, windowHeight/2+buttonSize+buttonSize/2);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.level6Button = new Button(location, buttonSize, 15.0F, worldPos, 26);
        this.buttons[5] = level6Button;

        // Splits the height left after five button rows into four gaps, and prev and next sit one
        // gap above the bottom edge. For example, height 1000 and button 150 give (1000 − 750) / 4
        // = 62, so y 938.
        int margin = (windowHeight-buttonSize*5)/4;
        location.set(windowWidth/2-buttonSize, windowHeight-margin);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.prevButton = new Button(location, buttonSize, 15.0F, worldPos, 8);
        this.buttons[6] = prevButton;

        location.set(windowWidth/2+buttonSize, windowHeight-margin);
        worldPos.set(location.x*pixelSize-worldWidth/2.0F, worldBounds.top-location.y*pixelSize); // 0,0 is left, top
        this.nextButton = new Button(location, buttonSize, 15.0F, worldPos, 7);
        this.buttons[7] = nextButton;

        this.panels[0] = new Body(0.0f,0.0f, 15.0F*4.0F, 15.0F*5.0F, 4, true);


        // The back button is centred 3.5 units in from the top-right corner, and its pixel
        // location is converted back from that world position.
        float worldX = worldBounds.right-7.0F/2.0f;
        float worldY = worldBounds.top-7.0F/2.0f;
        worldPos.set(worldX, worldY);
        location.set((int)((worldPos.x+worldWidth/2.0f)/pixelSize), (int)((worldBounds.top-worldPos.y)/pixelSize));
        this.backButton = new Button(location, (int)(7.0F/pixelSize), 7.0F, worldPos, 28);

        this.buttons[8] = backButton;
        refreshLabels();
    }

    void previousPage() {
        if(page>0)
            page--;
        refreshLabels();
    }

    void refreshLabels(){
        // Page 1, for example, gives labels 7 to 12.
        this.level1Label.setText(Integer.toString(page*6+1));
        this.level2Label.setText(Integer.toString(page*6+2));
        this.level3Label.setText(Integer.toString(page*6+3));
        this.level4Label.setText(Integer.toString(page*6+4));
        this.level5Label.setText(Integer.toString(page*6+5));
        this.level6Label.setText(Integer.toString(page*6+6));
    }
}

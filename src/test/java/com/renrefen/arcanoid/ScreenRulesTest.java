/*
 * Checks the rules that the jobs rest on, piece by piece. The menu controller's level results and
 * dialogs are driven inside a launched app with the arcade running. Screen, Button,
 * LevelSelectScreen, NavigationBar, TextLabel and Geometry are built on their own against a fixed
 * world rectangle and a 1080 × 1920 screen.
 */
package com.renrefen.arcanoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the menus, screens, labels and geometry that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    /**
     * y points up, with top 64.711 above bottom -64.711. The width is 72.8, so pixel x maps to
     * -36.4 + x × 72.8 / 1080, and pixel 540 maps to 0.
     */
    static final RectF world = new RectF(-36.4f, 64.711f, 36.4f, -64.711f);
    final Play play = new Play();
    /**
     * Set by startArcade(). The tests that build pieces on their own leave it null.
     */
    MenuController menu;

    void startArcade() {
        play.launch();
        menu = play.view.menuController;
        play.tap(((MainMenuScreen) menu.screen).arcadeButton);
    }

    @Test
    public void levelResultsOpenTheirBoosterDemo() {
        startArcade();
        // With maxLevel 3 a next-level result keeps the game running. With 20 it opens the bonus
        // dialog in mode 7, showing icon frame 22 and no title. Raising maxLevel to 45 and drawing
        // one frame switches the open dialog to mode 12, with title and footer shown and the demo
        // ball hidden.
        play.view.game.maxLevel = 3;
        menu.onLevelResult(ArcanoidGame.RC_NEXT);
        menu.onLevelResult(ArcanoidGame.RC_RUNNING);
        assertEquals(UiState.GAME, menu.state);
        play.view.game.maxLevel = 20;
        menu.onLevelResult(ArcanoidGame.RC_NEXT);
        assertEquals(UiState.BONUS_UNLOCKED, menu.state);
        play.frame();
        BonusStage bonus = (BonusStage) menu.modal;
        assertEquals(7, bonus.mode);
        assertEquals(22, bonus.bonusIcon.frame);
        assertFalse(bonus.titleLabel.enabled);
        play.view.game.maxLevel = 45;
        play.frame();
        assertEquals(12, bonus.mode);
        assertEquals("TO THE NEXT LEVEL!", bonus.subtitleLabel.text);
        assertTrue(bonus.titleLabel.enabled && bonus.footerLabel.enabled);
        assertFalse(bonus.ballBody.enabled);
    }

    @Test
    public void dialogsCloseWithTheBackKeyOrTheirButtons() {
        startArcade();
        play.view.game.levelIndex = 4;
        menu.setState(UiState.GAME_OVER);
        // In arcade, Yes after a game over starts again from index 0, not from the level that was
        // lost.
        play.tap(((GameOverScreen) menu.modal).yesButton);
        assertEquals(UiState.GAME, menu.state);
        assertEquals(0, play.view.game.levelIndex);
        menu.setState(UiState.GAME_OVER);
        // The back key on a game-over dialog leaves to the main menu and keeps the arcade index
        // saved.
        play.back();
        assertEquals(UiState.MAIN_MENU, menu.state);
        assertTrue(JobsTest.prefs().contains("arcade.CurrentLevelIndex"));

        menu.setState(UiState.LEVEL_LOCKED);
        play.back();
        assertEquals(UiState.MAIN_MENU, menu.state);
        menu.setState(UiState.LEVEL_LOCKED);
        play.tap(((LockedLevelScreen) menu.modal).exitButton);
        assertEquals(UiState.MAIN_MENU, menu.state);
        menu.setState(UiState.BONUS_UNLOCKED);
        play.back();
        assertEquals(UiState.GAME, menu.state);
    }

    /**
     * Both times are 0. Only the action and the position are given values.
     */
    static MotionEvent event(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void touchesPressReleaseAndSlideOffButtons() {
        Screen screen = new Screen();
        Button button = new Button(new Point(100, 100), 50, 5, new PointF(0, 0), 26);
        screen.buttons = new Button[]{button};
        // The first vertex sits at (-2.5, 2.5), half of the size 5 each way.
        assertEquals(-2.5f, button.vertexBuffer.get(0), 0);
        assertEquals(2.5f, button.vertexBuffer.get(1), 0);
        assertEquals(1f, button.texCoordBuffer.get(3), 0);

        // (110, 90) falls inside the button's hit box and (200, 90) falls outside it.
        screen.handleTouch(event(MotionEvent.ACTION_DOWN, 110, 90));
        assertTrue(button.pressed);
        screen.handleTouch(event(MotionEvent.ACTION_UP, 110, 90));
        // Reading wasClicked() uses up the click, so a second read returns false.
        assertTrue(button.wasClicked());
        assertFalse(button.wasClicked());

        screen.handleTouch(event(MotionEvent.ACTION_DOWN, 110, 90));
        // Sliding off releases the press, and lifting back on the button then gives no click. A
        // press that lifts off the button gives no click either. releaseAllButtons() clears the
        // state before the next case.
        screen.handleTouch(event(MotionEvent.ACTION_MOVE, 200, 90));
        assertFalse(button.pressed);
        screen.handleTouch(event(MotionEvent.ACTION_UP, 110, 90));
        assertFalse(button.wasClicked());

        screen.handleTouch(event(MotionEvent.ACTION_DOWN, 110, 90));
        screen.handleTouch(event(MotionEvent.ACTION_UP, 200, 90));
        assertFalse(button.wasClicked());
        screen.releaseAllButtons();

        // Neither a frozen button nor a disabled one takes a press.
        button.frozen = true;
        screen.handleTouch(event(MotionEvent.ACTION_DOWN, 110, 90));
        assertFalse(button.pressed);
        button.frozen = false;
        button.enabled = false;
        screen.handleTouch(event(MotionEvent.ACTION_DOWN, 110, 90));
        assertFalse(button.pressed);
    }

    @Test
    public void levelSelectStopsPagingAtBothEnds() {
        LevelSelectScreen select = new LevelSelectScreen();
        // 102 levels at six per page make pages 0 to 16. Going back at page 0 stays at 0, and 20
        // steps forward stop at 16, which shows levels 97 to 102.
        select.layout(1080, 1920, world, 102, 0);
        select.previousPage();
        assertEquals(0, select.page);
        for (int i = 0; i < 20; i++)
            select.nextPage();
        assertEquals(16, select.page);
        assertEquals("97", select.level1Label.text);
        assertEquals("102", select.level6Label.text);
    }

    @Test
    public void hudButtonsFollowEachOfTheFourLayouts() {
        // left edges of the left, right, fire and pause buttons
        int[][] lefts = {{0, 270, 810, 540}, {540, 810, 0, 270}, {0, 810, 270, 540}, {0, 810, 540, 270}};
        NavigationBar hud = new NavigationBar();
        for (int mode = 0; mode < 4; mode++) {
            hud.layoutMode = mode;
            // configure() runs again for each layoutMode, so the same bar can switch layouts in
            // place.
            hud.configure(1080, 1920, world);
            Button[] buttons = {hud.leftButton, hud.rightButton, hud.fireButton, hud.pauseButton};
            for (int i = 0; i < 4; i++) {
                assertEquals("layout " + mode, lefts[mode][i], buttons[i].hitBox.left);
                // Each button's world x is its pixel centre mapped through the world width, so a
                // centre at 540 gives 0.
                assertEquals("layout " + mode, -36.4f + buttons[i].hitBox.centerX() * 72.8f / 1080, buttons[i].position.x, 0.01f);
            }
            // The next-level button shares the pause button's hit box and stays disabled in every
            // layout.
            assertEquals(hud.pauseButton.hitBox, hud.nextLevelButton.hitBox);
            assertFalse(hud.nextLevelButton.enabled);
        }
    }

    @Test
    public void labelsMapGlyphsAndAlign() {
        TextLabel label = new TextLabel("AB", 10, 5, 3, HorizontalAlign.LEFT, VerticalAlign.BOTTOM, 1);
        int[] glyphs = {'A', 'z', '0', '9', '!', '?', '+', '-', '=', ':', '.', ',', '*', '$', ' '};
        // 'A' and 'z' map to 0 and 25. The digits take cells 26 to 35 and the punctuation 36 to
        // 45, and a space has no cell (-1).
        int[] cells = {0, 25, 26, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, -1};
        for (int i = 0; i < glyphs.length; i++)
            assertEquals(cells[i], label.glyphIndex(glyphs[i]));
        // A and B advance 2.25 and 1.75, so the text is 4 wide and 4 high.
        assertEquals(12, label.position.x, 0.001f);
        // The anchor is at (10, 5). Left/bottom puts the centre half the size past it, at 10 + 2
        // and 5 + 2. Right/top puts it at 10 - 2 and 5 - 2.
        assertEquals(7, label.position.y, 0.001f);
        label = new TextLabel("AB", 10, 5, 3, HorizontalAlign.RIGHT, VerticalAlign.TOP, 1);
        assertEquals(8, label.position.x, 0.001f);
        assertEquals(3, label.position.y, 0.001f);

        label = new TextLabel("0", 0, 0, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1);
        // The glyph's texture coordinates are inset by 0.001.
        assertEquals(0.25f + 0.001f, label.texCoordBuffer.get(0), 0.0001f);
        assertEquals(0.375f + 0.001f, label.texCoordBuffer.get(1), 0.0001f);
        // Setting the same text again starts no animation, while new text does.
        label.setText("0");
        assertFalse(label.animating);
        label.setText("0 0");
        assertTrue(label.animating);
        assertEquals(16, label.vertexFill);
    }

    @Test
    public void geometryTellsOverlaps() {
        PointF centre = new PointF(0, 0);
        // The box is given by a centre and two sizes. The cases sit just inside and just outside
        // its sides and near a corner.
        assertTrue(Geometry.circleOverlapsBox(new PointF(3, 0), 1, centre, 5, 2));
        assertFalse(Geometry.circleOverlapsBox(new PointF(3.6f, 0), 1, centre, 5, 2));
        assertTrue(Geometry.circleOverlapsBox(new PointF(1.8f, 1.8f), 1, centre, 2, 2));
        assertFalse(Geometry.circleOverlapsBox(new PointF(0, 2.1f), 1, centre, 5, 2));
        RectF box = new RectF(-1, 1, 1, -1);
        assertTrue(Geometry.circleOverlapsRect(new PointF(0, 1.9f), 1, box));
        assertFalse(Geometry.circleOverlapsRect(new PointF(2.1f, 0), 1, box));
        assertTrue(Geometry.rectsOverlap(box, new RectF(0.5f, 2, 3, 0.5f)));
        // Rectangles that only share the edge x = 1 don't count as overlapping.
        assertFalse(Geometry.rectsOverlap(box, new RectF(1, 2, 3, 0)));
        // The angle is in degrees from +x, turning toward +y: (0, -1) gives 270 and (1, 1) gives
        // 45.
        assertEquals(270, Geometry.angleOf(new PointF(0, -1)), 0.001f);
        assertEquals(45, Geometry.angleOf(new PointF(1, 1)), 0.001f);
    }
}

/*
 * Exercises the app end to end under Robolectric, one test per job a player does. Each test seeds
 * the ArkanoidPrefs preferences before launch, starts MainActivity through a Play helper, taps
 * real buttons at their hit-box centres, advances 1/60 s frames, and then asserts on the menu
 * controller's state and screens, on the game and on the saved preferences. The CountingGLES20
 * shadow replaces two GL calls for every test in the class, so the number of draws in a frame can
 * be counted. Its counters are static and never reset on their own, so a test zeroes them just
 * before the frame it measures.
 */
package com.renrefen.arcanoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One test a job, each started from MainActivity and driven by taps on the real buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobsTest.CountingGLES20.class)
public class JobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Play and
     * launches its own activity.
     */
    final Play play = new Play();

    /**
     * Counts draw calls and draws tinted with Colors.gray.
     */
    @Implements(GLES20.class)
    public static class CountingGLES20 extends ShadowGLES20 {
        /**
         * The draws field counts every glDrawElements call, whatever its arguments. The grayDraws
         * field counts only the calls made while the gray flag is set.
         */
        static int draws, grayDraws;
        /**
         * Holds whether the most recent glUniform4fv call set exactly Colors.gray. Each draw is
         * credited to whatever tint was set last.
         */
        static boolean gray;

        @Implementation
        protected static void glUniform4fv(int location, int count, float[] v, int offset) {
            // Arrays.equals compares element by element, so only a vector with exactly the gray
            // values sets the flag, and any other colour clears it. Nothing is passed on to GL.
            gray = Arrays.equals(v, Colors.gray);
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            // Nothing is drawn. The call only bumps the counters, so this counts the calls and not
            // the pixels.
            draws++;
            if (gray)
                grayDraws++;
        }
    }

    /**
     * Static so that ScreenRulesTest can read the same file. The tests write keys such as
     * campaign.MaxLevel and the arcade values here before play.launch(), and read
     * campaign.CurrentLevelIndex and arcade.Score back afterwards.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ArkanoidPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Reads through play.view on every call instead of caching, because launch() sets a new view.
     * Calling this before launch() throws a NullPointerException.
     */
    MenuController menu() {
        return play.view.menuController;
    }

    ArcanoidGame game() {
        return play.view.game;
    }

    /**
     * The cast fails unless the current screen is the HUD. That holds in GAME, and also in PAUSE,
     * where the HUD stays the screen and the dialog is the modal.
     */
    NavigationBar hud() {
        return (NavigationBar) menu().screen;
    }

    /**
     * Takes every label in array order, enabled or not, so an assertion pins down the whole label
     * set of a screen.
     */
    static List<String> texts(Screen screen) {
        List<String> texts = new ArrayList<>();
        for (TextLabel label : screen.labels)
            texts.add(label.text);
        return texts;
    }

    /**
     * From the main menu, opens the level select and starts the given level (1-based) of page 1.
     */
    void startCampaignLevel(int level) {
        // The main menu must be the current screen. Level n is buttons[n - 1] on the level-select
        // page that opens. The trailing frame lets the started level run once before the caller
        // asserts.
        play.tap(((MainMenuScreen) menu().screen).campaignButton);
        play.tap(menu().screen.buttons[level - 1]);
        play.frame();
    }

    void loseBall() {
        Ball ball = game().balls[0];
        // Unfreezing the ball matters because a ball that has not been fired rides the paddle.
        // Moving straight down from y -44 over 12 frames (0.2 s × 60) takes it out of the bottom
        // of the playfield.
        ball.frozen = false;
        ball.setPosition(0, -44);
        ball.direction.set(0, -1);
        play.frames(0.2f);
    }

    @Test
    public void launchShowsTheMainMenu() {
        play.launch();
        assertEquals(UiState.MAIN_MENU, menu().state);
        // With no saved preferences both counters read 0.
        assertEquals(Arrays.asList("CAMPAIGN", "LEVEL: 0", "ARCADE", "HIGH SCORE: 0"), texts(menu().screen));
        // The ad view and the game view must hang from the same parent layout.
        assertSame(play.view.getParent(), play.activity.adView.getParent());
    }

    @Test
    public void levelSelectPagesAndFreezesLevelsAboveTheHighest() {
        // campaign.MaxLevel is a 0-based index, so 13 opens levels 1 to 14. The select screen
        // opens on the page that holds it, 13 / 6 = page 2, which shows levels 13 to 18. Level 14
        // (level2Button) is open and level 15 is frozen, with its label frozen too.
        prefs().edit().putInt("campaign.MaxLevel", 13).commit();
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).campaignButton);
        LevelSelectScreen select = (LevelSelectScreen) menu().screen;
        play.frame();
        assertEquals(UiState.CAMPAIGN_MENU, menu().state);
        assertEquals("13", select.level1Label.text);
        assertFalse(select.level2Button.frozen);
        assertTrue(select.level3Button.frozen);
        assertTrue(select.level3Label.frozen);
        // Next moves to levels 19 to 24, which are all frozen. Going back two pages gives levels 7
        // to 12, which are all open, so level6Button (level 12) is not frozen.
        play.tap(select.nextButton);
        play.frame();
        assertEquals("19", select.level1Label.text);
        assertTrue(select.level1Button.frozen);
        play.tap(select.prevButton);
        play.tap(select.prevButton);
        play.frame();
        assertEquals("7", select.level1Label.text);
        assertFalse(select.level6Button.frozen);
        play.tap(select.backButton);
        assertEquals(UiState.MAIN_MENU, menu().state);
        play.tap(((MainMenuScreen) menu().screen).campaignButton);
        // The back key leaves the level select just as the back button does.
        play.back();
        assertEquals(UiState.MAIN_MENU, menu().state);
    }

    @Test
    public void campaignLevelIsPlayedClearedAndUnlocksTheNext() {
        // MaxLevel 1 makes level 2 (index 1) the highest one that can be played.
        prefs().edit().putInt("campaign.MaxLevel", 1).commit();
        play.launch();
        startCampaignLevel(2);
        ArcanoidGame game = game();
        Ball ball = game.balls[0];
        assertEquals(UiState.GAME, menu().state);
        assertEquals(1, game.levelIndex);
        assertEquals(1, game.lives);
        assertTrue(ball.frozen);
        float paddleX = game.paddle.position.x, offset = ball.position.x - paddleX;
        // Holding for 0.5 s runs 30 frames. The ball stays frozen on the paddle and keeps its
        // horizontal offset from it to within 0.001.
        play.hold(hud().leftButton.hitBox.centerX(), hud().leftButton.hitBox.centerY(), 0.5f);
        assertTrue(game.paddle.position.x < paddleX - 10);
        assertEquals(offset, ball.position.x - game.paddle.position.x, 0.001f);
        paddleX = game.paddle.position.x;
        play.hold(hud().rightButton.hitBox.centerX(), hud().rightButton.hitBox.centerY(), 0.2f);
        assertTrue(game.paddle.position.x > paddleX + 5);
        float ballY = ball.position.y;
        play.tap(hud().fireButton);
        play.frame();
        assertFalse(ball.frozen);
        assertTrue(ball.position.y > ballY);

        // Only one brick is left to clear; the ball flies straight at it.
        Brick last = game.level.bricks[game.level.rows - 1][6];
        // Type 1 and the counts of one ordinary brick and no hard bricks make this brick the last
        // one. The ball starts 4 units below it heading straight up, so 18 frames are enough to
        // clear the level.
        last.setType(1);
        game.level.brickCount = 1;
        game.level.hardBrickCount = 0;
        ball.setPosition(last.position.x, last.position.y - 4);
        ball.direction.set(0, 1);
        play.frames(0.3f);
        // Clearing level 2 advances levelIndex to 2 and raises maxLevel to 2. It also opens the
        // bonus dialog in mode 0, whose demo ball keeps moving between frames.
        assertEquals(2, game.levelIndex);
        assertEquals(2, game.maxLevel);
        assertEquals(UiState.BONUS_UNLOCKED, menu().state);
        BonusStage bonus = (BonusStage) menu().modal;
        assertEquals(0, bonus.mode);
        float demoY = bonus.ballBody.position.y;
        play.frames(0.1f);
        assertNotEquals(demoY, bonus.ballBody.position.y, 0.01f);
        play.tap(bonus.closeButton);
        assertEquals(UiState.GAME, menu().state);
    }

    @Test
    public void lostLastBallEndsTheGameAndYesRetriesTheLevel() {
        // MaxLevel 2 opens level 3 (index 2), which starts with a single life, so one lost ball
        // ends the game.
        prefs().edit().putInt("campaign.MaxLevel", 2).commit();
        play.launch();
        startCampaignLevel(3);
        loseBall();
        assertEquals(UiState.GAME_OVER, menu().state);
        GameOverScreen over = (GameOverScreen) menu().modal;
        // Yes restarts the same index, here 2, with 1 life again.
        play.tap(over.yesButton);
        assertEquals(UiState.GAME, menu().state);
        assertEquals(2, game().levelIndex);
        assertEquals(1, game().lives);
        loseBall();
        // The GameOverScreen fetched earlier is tapped again, so this relies on the controller
        // showing the same instance for the second loss. No leaves to the main menu and keeps
        // index 2 saved.
        play.tap(over.noButton);
        assertEquals(UiState.MAIN_MENU, menu().state);
        assertEquals(2, prefs().getInt("campaign.CurrentLevelIndex", -1));
    }

    @Test
    public void arcadeResumesTheSavedGame() {
        // The saved arcade index 3 is not above MaxLevel 5, so the game resumes straight away. The
        // HUD shows it 1-based as "- 4 -", with score 40 and 2 balls.
        prefs().edit().putInt("campaign.MaxLevel", 5).putInt("arcade.CurrentLevelIndex", 3)
                .putInt("arcade.Score", 40).putInt("arcade.RemainingBalls", 2).commit();
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        assertEquals(UiState.GAME, menu().state);
        assertEquals(ArcanoidGame.MODE_ARCADE, game().mode);
        assertEquals(Arrays.asList("- 4 -", "40", "2"), texts(hud()));
        assertTrue(hud().rightLabel.enabled);
    }

    @Test
    public void arcadeLevelAboveTheCampaignIsLocked() {
        // Arcade index 9 is above MaxLevel 8, so the level is locked. Unlock opens the level
        // select on page 1 (levels 7 to 12), which holds level 9, the highest open level.
        prefs().edit().putInt("campaign.MaxLevel", 8).putInt("arcade.CurrentLevelIndex", 9).commit();
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        play.frame();
        assertEquals(UiState.LEVEL_LOCKED, menu().state);
        LockedLevelScreen locked = (LockedLevelScreen) menu().modal;
        play.tap(locked.unlockButton);
        assertEquals(UiState.CAMPAIGN_MENU, menu().state);
        assertEquals(1, ((LevelSelectScreen) menu().screen).page);
        play.back();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        play.frame();
        assertEquals(UiState.LEVEL_LOCKED, menu().state);
        // The dialog fetched before is tapped again. New game starts from index 0 with 3 lives.
        play.tap(locked.newGameButton);
        assertEquals(UiState.GAME, menu().state);
        assertEquals(0, game().levelIndex);
        assertEquals(3, game().lives);
    }

    @Test
    public void pauseMenuResumesMutesChangesLayoutAndExits() {
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        play.tap(hud().pauseButton);
        assertEquals(UiState.PAUSE, menu().state);
        PauseScreen pause = (PauseScreen) menu().modal;
        play.tap(pause.closeButton);
        assertEquals(UiState.GAME, menu().state);
        // In a game, the back key opens the pause dialog and a second back closes it. The third
        // back at the next step reopens it for the button checks.
        play.back();
        assertEquals(UiState.PAUSE, menu().state);
        play.back();
        assertEquals(UiState.GAME, menu().state);
        play.back();
        play.tap(pause.muteButton);
        assertTrue(play.view.sound.muted);
        assertTrue(pause.unmuteButton.enabled);
        play.tap(pause.unmuteButton);
        assertFalse(play.view.sound.muted);
        int left = hud().leftButton.hitBox.left;
        // The settings button steps the HUD layout, from 0 to 1 here, and three more taps wrap it
        // back to 0. So there are four layouts, and the left button moves between them.
        play.tap(pause.settingsButton);
        assertEquals(1, hud().layoutMode);
        assertNotEquals(left, hud().leftButton.hitBox.left);
        for (int i = 0; i < 3; i++)
            play.tap(pause.settingsButton);
        assertEquals(0, hud().layoutMode);
        play.tap(pause.exitButton);
        assertEquals(UiState.MAIN_MENU, menu().state);
        // Exiting from pause keeps the arcade progress saved.
        assertTrue(prefs().contains("arcade.Score"));
    }

    @Test
    public void caughtBonusChangesThePaddleAndScores() {
        prefs().edit().putInt("campaign.MaxLevel", 2).commit();
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        ArcanoidGame game = game();
        Bonus bonus;
        // spawnBonus can return null, so the loop retries until a bonus appears 4 units above the
        // paddle. The bonus is then added to the active array by hand, and 60 frames are enough
        // for the paddle to catch it.
        do {
            bonus = game.spawnBonus(new PointF(game.paddle.position.x, game.paddle.position.y + 4));
        } while (bonus == null);
        game.bonuses[game.bonusCount++] = bonus;
        play.frames(1);
        assertEquals(0, game.bonusCount);
        assertEquals(game.maxFree, game.freeBonusCount);
        // After the catch no bonus is active and the free pool is full again. The paddle width is
        // scaled by 1.25 for a type 0 bonus and by 0.75 for any other type, and the score is 8.
        assertEquals(bonus.type == 0 ? 1.25f : 0.75f, game.paddle.scale.x, 0.001f);
        assertEquals(8, game.score);
    }

    @Test
    public void pausedActivityRestoresScreenLayoutMuteAndGame() {
        prefs().edit().putInt("campaign.MaxLevel", 1).commit();
        play.launch();
        startCampaignLevel(2);
        play.back();
        PauseScreen pause = (PauseScreen) menu().modal;
        play.tap(pause.muteButton);
        play.tap(pause.settingsButton);
        play.tap(pause.closeButton);
        assertEquals(UiState.GAME, menu().state);
        int bricks = game().level.brickCount;
        // Pausing the activity is the only hand-off to the second Play below. Its fresh
        // MainActivity must come back paused, in layout 1 with the left button at 540, muted, and
        // on the same level with the same bricks left and the ball frozen.
        play.controller.pause();

        Play again = new Play();
        again.launch();
        MenuController menu = again.view.menuController;
        assertEquals(UiState.PAUSE, menu.state);
        assertEquals(1, ((NavigationBar) menu.screen).layoutMode);
        assertEquals(540, ((NavigationBar) menu.screen).leftButton.hitBox.left);
        assertTrue(again.view.sound.muted);
        assertEquals(ArcanoidGame.MODE_CAMPAIGN, again.view.game.mode);
        assertEquals(1, again.view.game.levelIndex);
        assertEquals(bricks, again.view.game.level.brickCount);
        assertTrue(again.view.game.balls[0].frozen);
    }

    @Test
    public void soundsPlayUnlessMuted() {
        play.launch();
        // Launching logs nothing under the "error" tag.
        assertTrue(ShadowLog.getLogsForTag("error").isEmpty());
        // The SoundPool shadow's private list is read by reflection. The same list object keeps
        // growing, so later plays show up in it.
        List<?> played = ReflectionHelpers.getField(shadowOf(play.view.sound.soundPool), "playedSounds");
        int count = played.size();
        startCampaignLevel(1);
        // Starting a level plays exactly one sound. After muting and exiting, starting a level
        // again plays none, so the mute outlives leaving the game.
        assertEquals(count + 1, played.size());
        play.back();
        play.tap(((PauseScreen) menu().modal).muteButton);
        play.tap(((PauseScreen) menu().modal).exitButton);
        startCampaignLevel(1);
        assertEquals(count + 1, played.size());
    }

    @Test
    public void adBannerShowsOnlyDuringPlay() {
        play.launch();
        assertEquals(View.GONE, play.activity.adView.getVisibility());
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        assertEquals(View.VISIBLE, play.activity.adView.getVisibility());
        // The back key in a game opens the pause dialog, and the banner hides again there.
        play.back();
        assertEquals(View.GONE, play.activity.adView.getVisibility());
    }

    @Test
    public void everyFrameDrawsEachEnabledPartAndGraysFrozenOnes() {
        play.launch();
        // After onSurfaceCreated, every texture path has a loaded texture id and the shader
        // program exists, with each id above 0.
        assertEquals(TextureLoader.texturePaths.length, play.view.textureLoader.textureIds.length);
        for (int id : play.view.textureLoader.textureIds)
            assertTrue(id > 0);
        assertTrue(play.view.shader.programId > 0);
        CountingGLES20.draws = 0;
        play.frame();
        assertEquals(1 + 3 + 4, CountingGLES20.draws);

        play.tap(((MainMenuScreen) menu().screen).campaignButton);
        // MaxLevel is 0 because nothing was saved, so only level 1 is open. The five other level
        // buttons and their five labels draw gray, which gives 5 + 5.
        CountingGLES20.draws = CountingGLES20.grayDraws = 0;
        play.frame();
        assertEquals(1 + 9 + 7 + 1, CountingGLES20.draws);
        assertEquals(5 + 5, CountingGLES20.grayDraws);

        play.back();
        play.tap(((MainMenuScreen) menu().screen).arcadeButton);
        ArcanoidGame game = game();
        // A laser paddle fires two shots, per the sum below. The bonus is taken from the top of
        // the free pool and placed at (0, 30) so that it is drawn this frame.
        game.paddle.setLaser(true);
        game.fireLasers();
        Bonus bonus = game.freeBonuses[--game.freeBonusCount];
        bonus.setPosition(0, 30);
        game.bonuses[game.bonusCount++] = bonus;
        int bricks = 0;
        // Only bricks with a non-zero type are drawn, so the count comes from the live level and
        // not from rows × columns.
        for (int row = 0; row < game.level.rows; row++)
            for (Brick brick : game.level.bricks[row])
                bricks += brick.type != 0 ? 1 : 0;
        CountingGLES20.draws = 0;
        play.frame();
        // backdrop, playfield, bricks, paddle, ball, two shots, bonus, then the HUD's indicator, four
        // buttons and three labels
        assertEquals(1 + 1 + bricks + 1 + 1 + 2 + 1 + 1 + 4 + 3, CountingGLES20.draws);
    }

    @Test
    public void mainMenuCornerButtonOrBackLeavesTheApp() {
        play.launch();
        play.tap(((MainMenuScreen) menu().screen).exitButton);
        // At the main menu both the corner exit button and the back key move the task to the back.
        // The second check needs a fresh Play, because the first task has already been moved.
        assertTrue(shadowOf(play.activity).isTaskMovedToBack());
        Play again = new Play();
        again.launch();
        again.back();
        assertTrue(shadowOf(again.activity).isTaskMovedToBack());
    }

    @Test
    public void gameStartMakesAFreshEmptyLevel() {
        // A plain Game needs no activity. Calling start() again must give a new Level with no rows
        // and no bricks of any kind, even after the first Level was changed.
        Game game = new Game();
        game.start();
        Level first = game.level;
        first.rows = 5;
        first.brickCount = 3;
        game.start();
        assertNotSame(first, game.level);
        assertEquals(0, game.level.rows);
        assertEquals(0, game.level.brickCount + game.level.hardBrickCount + game.level.indestructibleCount);
    }
}

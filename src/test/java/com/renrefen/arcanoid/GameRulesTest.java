/*
 * Checks the rules of a real ArcanoidGame under Robolectric: level loading and encoding, brick
 * hits, event handling, ball bounces, paddle limits, bonus effects and drops, and saving and
 * restoring. setUp gives each test a game in arcade mode at level index 0. Tests work directly on
 * the game's arrays and their counts (balls, bonuses, freeBonuses, events). They often zero
 * eventCount so that events[0] is the first event of the next call. The save tests write to
 * preferences named "test" and read them back into a new or the same game.
 */
package com.renrefen.arcanoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of ArcanoidGame and Level that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    Context context;
    ArcanoidGame game;

    @Before
    public void setUp() {
        // Robolectric's application supplies a Context that can open assets and preferences
        // without a device.
        context = RuntimeEnvironment.getApplication();
        game = new ArcanoidGame(context, new SoundManager(context), ArcanoidGame.MODE_ARCADE);
        // Loads the first level into game.level; tests compare it with the untouched
        // game.levels[0].
        game.startLevel(0);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("test", Context.MODE_PRIVATE);
    }

    /**
     * Counts only loaded rows, so unused rows of the 27-row grid are ignored.
     */
    int countType(int type) {
        int count = 0;
        for (int row = 0; row < game.level.rows; row++)
            for (Brick brick : game.level.bricks[row])
                count += brick.type == type ? 1 : 0;
        return count;
    }

    /**
     * Level 1 is 5 rows: 56 plain bricks, six of type 5, four of type 6 and four of type 7.
     */
    @Test
    public void levelsLoadWithTheirCountsAndSurviveEncoding() {
        // A level slot left null would throw here, so this also checks that loading filled every
        // slot.
        for (Level level : game.levels)
            assertTrue(level.rows > 0 && level.brickCount > 0);
        Level first = game.levels[0];
        assertEquals(5, first.rows);
        // Type 5 counts twice: 56 + 12 = 68; types 6 and 7 are counted separately.
        assertEquals(56 + 2 * 6, first.brickCount);
        assertEquals(4, first.hardBrickCount);
        assertEquals(4, first.indestructibleCount);
        assertEquals(7, first.bricks[0][6].type);
        // Column 0 sits at 0 * 5.2 - 33.8; row 4 at 44.3 - 8.8 = 35.5.
        assertEquals(-33.8f, first.bricks[0][0].position.x, 0.001f);
        assertEquals(44.3f - 4 * 2.2f, first.bricks[4][0].position.y, 0.001f);

        game.hitBrick(game.level.bricks[0][0], false);
        game.hitBrick(game.level.bricks[4][0], true);
        Level copy = new Level();
        // copyTo gives copy the right rows first, which decode needs in order to read the right
        // number of types.
        game.levels[0].copyTo(copy);
        copy.decode(game.level.encode());
        assertEquals(game.level.brickCount, copy.brickCount);
        assertEquals(4, copy.hardBrickCount);
        // indestructibleCount is not encoded, so 3 comes from decode's recount; per the rule table
        // only the fire hit can remove a type 6 brick.
        assertEquals(3, copy.indestructibleCount);
        assertEquals(0, copy.bricks[0][0].type);
        assertEquals(0, copy.bricks[4][0].type);
        // An empty string must leave every count as it was.
        copy.decode("");
        assertEquals(3, copy.indestructibleCount);
    }

    @Test
    public void eachBrickTypeBreaksByItsRule() {
        // type, fire, type after, change of brick count, hard count, indestructible count, event
        int[][] rules = {
                {1, 0, 0, -1, 0, 0, ArcanoidGame.EVENT_BRICK_HIT},
                {4, 1, 0, -1, 0, 0, ArcanoidGame.EVENT_BRICK_HIT},
                {5, 0, 3, -1, 0, 0, ArcanoidGame.EVENT_BRICK_HIT},
                {5, 1, 0, -2, 0, 0, ArcanoidGame.EVENT_BRICK_HIT},
                {6, 0, 6, 0, 0, 0, ArcanoidGame.EVENT_INDESTRUCTIBLE_HIT},
                {6, 1, 0, 0, 0, -1, ArcanoidGame.EVENT_BRICK_HIT},
                {7, 0, 5, 2, -1, 0, ArcanoidGame.EVENT_BRICK_HIT},
                {7, 1, 0, 0, -1, 0, ArcanoidGame.EVENT_BRICK_HIT},
        };
        Brick brick = game.level.bricks[0][0];
        // One brick is retyped and hit for every rule, so only changes in the counts are compared.
        // For example, an unfired type 7 becomes type 5, losing 1 hard and gaining 2 bricks.
        for (int[] rule : rules) {
            brick.setType(rule[0]);
            int bricks = game.level.brickCount, hard = game.level.hardBrickCount, fixed = game.level.indestructibleCount;
            // Zeroed so events[0] is this hit's first event.
            game.eventCount = 0;
            game.hitBrick(brick, rule[1] == 1);
            String name = "type " + rule[0] + (rule[1] == 1 ? " by fire" : "");
            assertEquals(name, rule[2], brick.type);
            assertEquals(name, rule[3], game.level.brickCount - bricks);
            assertEquals(name, rule[4], game.level.hardBrickCount - hard);
            assertEquals(name, rule[5], game.level.indestructibleCount - fixed);
            assertEquals(name, rule[6], game.events[0]);
        }
        brick.setType(1);
        // With one brick left, breaking it makes EVENT_LEVEL_CLEARED the first event, ahead of any
        // hit event.
        game.level.brickCount = 1;
        game.eventCount = 0;
        game.hitBrick(brick, false);
        assertEquals(ArcanoidGame.EVENT_LEVEL_CLEARED, game.events[0]);
    }

    void raise(int event) {
        game.eventCount = 0;
        // Replaces the queue with exactly one event before processing.
        game.events[game.eventCount++] = event;
        game.processEvents();
    }

    @Test
    public void eventsCostLivesGiveLivesAndClearLevels() {
        // Moves a bonus from the free pool into play, to check that losing the ball returns it.
        game.bonuses[game.bonusCount++] = game.freeBonuses[--game.freeBonusCount];
        game.balls[0].frozen = false;
        // Losing the only ball costs one of 3 lives, leaves one frozen ball and returns every
        // falling bonus to the pool.
        raise(ArcanoidGame.EVENT_BALL_LOST);
        assertEquals(2, game.lives);
        assertEquals(1, game.ballCount);
        assertTrue(game.balls[0].frozen);
        assertEquals(game.maxFree, game.freeBonusCount);
        raise(ArcanoidGame.EVENT_1UP);
        assertEquals(3, game.lives);

        int bricks = game.level.brickCount;
        // The first clear stays on level index 0 and turns each of the four type 7 bricks into one
        // worth 2, so the count grows by 8; the second clear moves on to index 1.
        raise(ArcanoidGame.EVENT_LEVEL_CLEARED);
        assertEquals(0, game.levelIndex);
        assertEquals(0, countType(7));
        assertEquals(bricks + 2 * 4, game.level.brickCount);
        raise(ArcanoidGame.EVENT_LEVEL_CLEARED);
        assertEquals(1, game.levelIndex);
        assertEquals(game.levels[1].brickCount, game.level.brickCount);

        game.lives = 1;
        game.maxLevel = 1;
        // On the last life a lost ball makes the next tick report RC_OVER.
        raise(ArcanoidGame.EVENT_BALL_LOST);
        assertEquals(ArcanoidGame.RC_OVER, game.tick(0.016f));
    }

    @Test
    public void quietSpellFreesIndestructibleBricks() {
        game.balls[0].frozen = false;
        // With the ball moving and these times since the last brick and paddle hits, processEvents
        // alone turns all four type 6 bricks into bricks to clear, one count each.
        game.timeSinceBrickHit = 10.5f;
        game.timeSincePaddleHit = 20.5f;
        int bricks = game.level.brickCount;
        game.processEvents();
        assertEquals(0, countType(6));
        assertEquals(bricks + 4, game.level.brickCount);
        assertEquals(0, game.level.indestructibleCount);
    }

    @Test
    public void ballBouncesOffWallsPaddleAndBricks() {
        Ball ball = game.balls[0];
        ball.frozen = false;
        // At x -35.5 the ball touches the left wall; at y 44.8 it hits the top; below -46 it is
        // lost rather than bounced, though the call still returns true.
        ball.setPosition(-35.5f, 0);
        ball.direction.set(-0.6f, 0.8f);
        assertTrue(game.bounceOffWalls(ball));
        assertTrue(ball.direction.x > 0);
        assertEquals(ArcanoidGame.EVENT_WALL_HIT, game.events[game.eventCount - 1]);
        ball.setPosition(0, 44.8f);
        assertTrue(game.bounceOffWalls(ball));
        assertTrue(ball.direction.y < 0);
        ball.setPosition(0, -46);
        assertTrue(game.bounceOffWalls(ball));
        assertTrue(ball.lost);

        ball.reset();
        // A hit 3 units right of the paddle centre gives direction.x 3 / 7.25, about 0.414, and a
        // plain paddle releases the ball.
        ball.setPosition(game.paddle.position.x + 3, game.paddle.bounds.top + 1);
        ball.direction.set(0, -1);
        assertTrue(game.bounceOffPaddle(0.005f, ball));
        assertEquals(3 / (6 + 1.25f), ball.direction.x, 0.001f);
        assertTrue(ball.direction.y > 0);
        assertFalse(ball.frozen);
        // A sticky paddle still sets the bounce direction (negative x for a left-side hit) but
        // holds the ball frozen.
        game.paddle.setSticky(true);
        ball.setPosition(game.paddle.position.x - 3, game.paddle.bounds.top + 1);
        ball.direction.set(0, -1);
        assertTrue(game.bounceOffPaddle(0.005f, ball));
        assertTrue(ball.direction.x < 0);
        assertTrue(ball.frozen);

        // A ball flying straight up into a brick comes back down; a fireball flies on through.
        Brick brick = game.level.bricks[4][1];
        ball.reset();
        // 2 units below a bottom-row brick, one 0.05 s step is enough to reach it.
        ball.setPosition(brick.position.x, brick.position.y - 2);
        ball.direction.set(0, 1);
        game.ballCount = 1;
        game.updateBalls(0.05f);
        assertEquals(0, brick.type);
        assertTrue(ball.direction.y < 0);
        brick = game.level.bricks[4][3];
        ball.setPosition(brick.position.x, brick.position.y - 2);
        ball.direction.set(0, 1);
        // A fireball breaks the brick and keeps going up.
        ball.setFireball(true);
        game.updateBalls(0.05f);
        assertEquals(0, brick.type);
        assertTrue(ball.direction.y > 0);
    }

    @Test
    public void paddleStopsAtTheWalls() {
        game.paddle.moveLeft();
        // 100 steps of 0.1 s are far more than the travel needed, so the paddle ends pressed
        // against the left wall at -36.4.
        for (int i = 0; i < 100; i++)
            game.paddle.move(0.1f);
        assertEquals(-36.4f, game.paddle.bounds.left, 0.001f);
        game.paddle.moveRight();
        // One 0.1 s step right moves it 3.5 units.
        game.paddle.move(0.1f);
        assertEquals(-36.4f + 3.5f, game.paddle.bounds.left, 0.001f);
    }

    void apply(int type) {
        // Takes a bonus from the free pool and marks it caught; applying it must raise
        // EVENT_BONUS_PICKED_UP first and return the bonus to the pool.
        Bonus bonus = game.freeBonuses[--game.freeBonusCount];
        bonus.setType(type);
        game.caughtBonuses[game.caughtCount++] = bonus;
        game.eventCount = 0;
        game.applyBonusEffects();
        assertEquals(ArcanoidGame.EVENT_BONUS_PICKED_UP, game.events[0]);
        assertEquals(game.maxFree, game.freeBonusCount);
    }

    @Test
    public void bonusesChangePaddleAndBalls() {
        Ball ball = game.balls[0];
        apply(0);
        // Type 0 takes paddle scale 1 to 1.25 and 2 to 1.75; type 1 takes 0.75 to 1 and 1 to 0.75.
        assertEquals(1.25f, game.paddle.scale.x, 0.001f);
        assertFalse(ball.frozen);
        game.paddle.setScale(2, 1);
        apply(0);
        assertEquals(1.75f, game.paddle.scale.x, 0.001f);
        game.paddle.setScale(0.75f, 1);
        apply(1);
        assertEquals(1f, game.paddle.scale.x, 0.001f);
        apply(1);
        assertEquals(0.75f, game.paddle.scale.x, 0.001f);
        apply(2);
        // The first type 2 shrinks the ball to 0.75; the second only sets growPending.
        assertEquals(0.75f, ball.scale.x, 0.001f);
        apply(2);
        assertTrue(ball.growPending);
        apply(4);
        // Types 4 and 5 set ball speed to 40 and then 45.
        assertEquals(40, ball.speed);
        apply(5);
        assertEquals(45, ball.speed);
        apply(6);
        assertTrue(game.paddle.sticky);
        apply(7);
        // Type 7 leaves 3 balls, and a later fireball also reaches balls[2].
        assertEquals(3, game.ballCount);
        apply(10);
        assertTrue(game.balls[2].fireball);
    }

    @Test
    public void bonusesChangeBricksLivesAndLevel() {
        apply(8);
        assertEquals(0, countType(6));
        apply(9);
        // The laser bonus makes each fireLasers call launch two shots.
        game.fireLasers();
        assertEquals(2, game.laserBallCount);
        // The shots fly up columns 6 and 7; each breaks the lowest brick there and is gone.
        for (int i = 0; i < 100 && game.laserBallCount > 0; i++)
            game.updateLaserBalls(0.02f);
        assertEquals(0, game.laserBallCount);
        // Row 4 is the lowest, so column 7 loses its row 4 brick while row 3 keeps its type 7.
        assertEquals(0, game.level.bricks[4][7].type);
        assertEquals(7, game.level.bricks[3][7].type);
        apply(11);
        // events[0] is the pickup, so the extra life comes second.
        assertEquals(ArcanoidGame.EVENT_1UP, game.events[1]);
        apply(12);
        // The next-level bonus leaves no hard bricks and raises EVENT_LEVEL_CLEARED.
        assertEquals(0, game.level.hardBrickCount);
        assertEquals(ArcanoidGame.EVENT_LEVEL_CLEARED, game.events[1]);
    }

    @Test
    public void bonusesDropOnlyFromLevelTwoReached() {
        // With maxLevel 0, 500 tries drop nothing.
        for (int i = 0; i < 500; i++)
            assertNull(game.spawnBonus(new PointF(0, 0)));
        game.maxLevel = 2;
        int dropped = 0;
        // The loop stops early if the pool empties; at maxLevel 2 only types 0 and 1 drop.
        for (int i = 0; i < 500 && game.freeBonusCount > 0; i++) {
            Bonus bonus = game.spawnBonus(new PointF(0, 0));
            if (bonus != null) {
                dropped++;
                assertTrue(bonus.type == 0 || bonus.type == 1);
            }
        }
        assertTrue(dropped > 0);
        // An empty pool drops nothing, whatever the level.
        game.freeBonusCount = 0;
        assertNull(game.spawnBonus(new PointF(0, 0)));
    }

    @Test
    public void savedGamesComeBackInEitherMode() {
        for (int mode : new int[]{ArcanoidGame.MODE_ARCADE, ArcanoidGame.MODE_CAMPAIGN}) {
            game.mode = mode;
            // Below level 2 reached, a hit drops no bonus.
            game.maxLevel = 0;
            game.startLevel(4);
            game.score = 12;
            game.hitBrick(game.level.bricks[0][0], false);
            game.maxLevel = 6;
            game.paddle.setLaser(true);
            game.paddle.setX(-10);
            game.releaseBalls();
            game.balls[0].setPosition(3, 4);
            game.fireLasers();
            Bonus bonus = game.freeBonuses[--game.freeBonusCount];
            bonus.setType(9);
            bonus.setPosition(5, 6);
            game.bonuses[game.bonusCount++] = bonus;
            SharedPreferences.Editor editor = prefs().edit();
            game.saveState(editor);
            editor.commit();

            ArcanoidGame restored = new ArcanoidGame(context, game.sound, mode);
            restored.restoreState(prefs());
            String name = "mode " + mode;
            // Campaign keeps the reached level and arcade keeps the score; each mode restores the
            // other as 0.
            assertEquals(name, mode == ArcanoidGame.MODE_CAMPAIGN ? 6 : 0, restored.maxLevel);
            assertEquals(name, mode == ArcanoidGame.MODE_ARCADE ? 12 : 0, restored.score);
            assertEquals(name, 4, restored.levelIndex);
            assertEquals(name, game.level.brickCount, restored.level.brickCount);
            assertEquals(name, 0, restored.level.bricks[0][0].type);
            assertTrue(name, restored.paddle.laser);
            assertEquals(name, -10, restored.paddle.position.x, 0.001f);
            assertEquals(name, 1, restored.ballCount);
            assertEquals(name, 3, restored.balls[0].position.x, 0.001f);
            // Balls released before saving come back in play, not frozen.
            assertFalse(name, restored.balls[0].frozen);
            assertEquals(name, 1, restored.bonusCount);
            assertEquals(name, 9, restored.bonuses[0].type);
            assertEquals(name, 2, restored.laserBallCount);
            // Restoring twice must not take a second bonus from the pool.
            restored.restoreState(prefs());
            assertEquals(name, restored.maxFree - 1, restored.freeBonusCount);
        }
    }

    @Test
    public void missingOrBrokenSavesFallBack() {
        game.mode = ArcanoidGame.MODE_ARCADE;
        // A level string that is not a number and two balls with one x position: the restore falls
        // back to a fresh level 1, one frozen ball, 3 lives and no bonuses.
        prefs().edit().putString("arcade.CurrentLevel", "x|").putInt("arcade.Balls", 2)
                .putString("arcade.BallsPosX", "1|").commit();
        game.restoreState(prefs());
        assertEquals(3, game.lives);
        assertEquals(game.levels[0].brickCount, game.level.brickCount);
        assertEquals(1, game.ballCount);
        assertTrue(game.balls[0].frozen);
        assertEquals(0, game.bonusCount);

        game.mode = ArcanoidGame.MODE_CAMPAIGN;
        // Campaign keys are absent here, so the game comes back with 1 life and no ball; the next
        // tick does not end the game but raises EVENT_BALL_LOST first.
        game.restoreState(prefs());
        assertEquals(1, game.lives);
        assertEquals(0, game.ballCount);
        assertNotEquals(ArcanoidGame.RC_OVER, game.tick(0.016f));
        assertEquals(ArcanoidGame.EVENT_BALL_LOST, game.events[0]);
    }
}

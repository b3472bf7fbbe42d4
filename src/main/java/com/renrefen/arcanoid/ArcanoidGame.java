/*
 * Runs the game state of a brick-breaking game: tick advances one frame by moving bonuses, bricks,
 * the paddle, balls and laser shots, then applies caught bonuses and at the end handles the events
 * those steps queued in the events array, such as lost balls, brick hits and cleared levels.
 * Balls, laser shots and bonuses live in preallocated pools, where a count marks the live prefix
 * and removed items are swapped past the end or pushed back on a free stack. The working level is
 * filled from one of the loaded templates. saveState and restoreState write and read the whole
 * state as SharedPreferences entries, joining per-object lists with '|'. tick does not load a
 * level or serve a ball itself; startLevel or restoreState set those up.
 */
package com.renrefen.arcanoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;

import java.util.Random;

public class ArcanoidGame {
    /**
     * Mode picks the starting lives (3 arcade, 1 campaign), the key prefix used when saving,
     * whether score counts, and which late bonus types spawnBonus offers.
     */
    final static int MODE_ARCADE = 0, MODE_CAMPAIGN = 1;
    /**
     * Event codes queued by the update steps into events and handled in order by processEvents at
     * the end of the same tick.
     */
    final static int EVENT_BALL_LOST = 0, EVENT_BRICK_HIT = 1, EVENT_PADDLE_BALL_HIT = 2, EVENT_LEVEL_CLEARED = 3, EVENT_WALL_HIT = 4, EVENT_INDESTRUCTIBLE_HIT = 5, EVENT_1UP = 6, EVENT_BONUS_PICKED_UP = 7;
    /**
     * Return codes of tick: RC_OVER when no lives remain, RC_NEXT when campaign play reaches a
     * level past maxLevel, RC_RUNNING after a normal frame, RC_IDLE otherwise.
     */
    final static int RC_OVER = 0, RC_IDLE = 1, RC_RUNNING = 2, RC_NEXT = 3;

    int mode = ArcanoidGame.MODE_ARCADE;
    SoundManager sound;

    /**
     * Templates filled by Level.loadLevels; loadLevel copies one into level, with the index
     * wrapped modulo 102.
     */
    final Level[] levels = new Level[102];
    /**
     * Working level that hits and bonuses change; loadLevel refills it from levels.
     */
    final Level level = new Level();

    int score;
    int highScore;
    int lives;
    /**
     * Highest level index reached in campaign; restoreState reads it from the campaign key in both
     * modes, and spawnBonus unlocks bonus types by it.
     */
    int maxLevel;
    int levelIndex = 0;
    /**
     * Both timers grow only while some ball is free (advanceTimers) and are zeroed by brick hits
     * and paddle hits; once the brick timer passes 10 and the paddle timer passes 20,
     * processEvents calls restoreBricks.
     */
    float timeSinceBrickHit;
    float timeSincePaddleHit;

    Paddle paddle = new Paddle();
    Background playfield = new Background();

    final int maxBalls = 9;
    int ballCount = 0;
    /**
     * Pool of 9 balls; slots below ballCount are in play, and a removed ball is swapped to slot
     * ballCount so its object is reused.
     */
    final Ball[] balls = new Ball[maxBalls];

    final int maxLaserBalls = 50;
    int laserBallCount = 0;
    /**
     * Pool of laser shots handled like balls, with laserBallCount marking the live prefix.
     */
    final Ball[] laserBalls = new Ball[maxLaserBalls];

    final int maxBonuses = 20;
    int bonusCount = 0;
    /**
     * Bonuses currently falling. Together with caughtBonuses and freeBonuses these arrays pass the
     * 20 Bonus objects made in the constructor among themselves.
     */
    final Bonus[] bonuses = new Bonus[maxBonuses];

    final int maxCaught = 20;
    int caughtCount = 0;
    /**
     * Bonuses that touched the paddle this frame; applyBonusEffects applies them and empties the
     * array in the same tick.
     */
    final Bonus[] caughtBonuses = new Bonus[maxCaught];

    final int maxFree = 20;
    int freeBonusCount = 0;
    /**
     * Stack of unused Bonus objects; spawnBonus and restoreState pop from the top at
     * freeBonusCount - 1.
     */
    final Bonus[] freeBonuses = new Bonus[maxFree];
    /**
     * Scratch list of bonus types spawnBonus may pick from; 13 slots is the most its unlock checks
     * can add at once.
     */
    static int[] bonusChoices = new int[13];

    final int maxEvents = 20;
    int eventCount = 0;
    /**
     * Events of the current tick, cleared at the start of tick and again after processEvents.
     */
    final int[] events = new int[maxEvents];

    Random random = new Random();


    /**
     * Allocates every pooled object once, so ticks create no balls or bonuses, then loads all
     * level templates. No level is copied into level and no ball is served here.
     */
    ArcanoidGame(Context context, SoundManager soundManager, int currMode) {
        this.mode = currMode;
        this.sound = soundManager;

        // Prepare resources
        freeBonusCount = 0;
        // Fills the free stack so it starts full with 20 bonuses.
        while (freeBonusCount < freeBonuses.length) {
            freeBonuses[freeBonusCount] = new Bonus(0);
            freeBonusCount++;
        }
        // Laser shots are small balls with direction 0 and speed 70; fireLasers and restoreState
        // only set their position and fireball flag.
        for (int ii = 0; ii < maxLaserBalls; ii++) {
            laserBalls[ii] = new Ball();
            laserBalls[ii].shrink();
            laserBalls[ii].setDirection(0);
            laserBalls[ii].speed = 70;
        }
        laserBallCount = 0;
        for (int ii = 0; ii < maxBalls; ii++) {
            balls[ii] = new Ball();
        }
        ballCount = 0;
        // Load all levels
        Level.loadLevels(context, this.levels);
    }

    /**
     * Advances one frame and reports the outcome as an RC code. Events left from the last frame
     * are dropped first. The updates run in a fixed order: bonuses move before applyBonusEffects
     * so a catch takes effect in the same frame, and processEvents runs last so it sees everything
     * queued by the ball, laser and bonus steps.
     */
    int tick(float millis) {
        int ret = RC_IDLE;
        this.eventCount = 0;
        // In campaign mode, reaching an index past maxLevel records it and returns RC_NEXT without
        // updating; in arcade mode the frame is idle. Example: maxLevel 4 and levelIndex 5 after a
        // clear set maxLevel to 5 and return RC_NEXT.
        if (this.levelIndex > this.maxLevel) {
            // Reached a level beyond the highest one so far
            if (this.mode == MODE_CAMPAIGN) {
                maxLevel = this.levelIndex;
                ret = RC_NEXT;
            }
        } else if (this.lives <= 0) {
            ret = RC_OVER;
        } else {
            // Keeps the index inside the 102 templates; for example 102 wraps to 0.
            this.levelIndex = this.levelIndex % levels.length;
            advanceTimers(millis);
            updateBonuses(millis);
            updateBricks(millis);
            updatePaddle(millis);
            updateBalls(millis);
            updateLaserBalls(millis);
            applyBonusEffects();
            processEvents();
            ret = RC_RUNNING;
        }
        return ret;
    }

    /**
     * Returns a new falling bonus placed at pos, or null. nextInt(100) <= 10 lets 11 of the 100
     * outcomes through, and null also comes when the free stack is empty or no type is unlocked
     * yet. Types unlock as maxLevel passes steps of five, and some also depend on the paddle, ball
     * count, level or mode. The caller must add the result to bonuses.
     */
    Bonus spawnBonus(PointF pos) {
        Bonus ret = null;
        if (freeBonusCount > 0 && random.nextInt(100) <= 10) {
            int power = 0;
            // Below maxLevel 2 nothing is offered, so power stays 0 and no bonus is made. Example:
            // maxLevel 7 gives choices 1, 0, 2 and 3, each drawn with chance 1 in 4.
            if (maxLevel >= 2) {
                bonusChoices[power++] = 1;
                bonusChoices[power++] = 0;
            }
            if (maxLevel >= 5) {
                bonusChoices[power++] = 2;
                bonusChoices[power++] = 3;
            }
            if (maxLevel >= 10) {
                bonusChoices[power++] = 5;
                bonusChoices[power++] = 4;
            }
            // Type 6 makes the paddle sticky, so it is offered only while the paddle is not
            // sticky.
            if (maxLevel >= 15 && !paddle.sticky) {
                // Sticky is off
                bonusChoices[power++] = 6;
            }
            // Type 7 triples the balls; it is offered only with at most 3 balls in play and none
            // of that type already falling, in line with the 9-ball limit in applyBonusEffects.
            if (maxLevel >= 20 && ballCount <= 3) {
                boolean alreadyHas = false;
                for (int index = 0; index < bonusCount; ++index) {
                    if (bonuses[index].type == 7) {
                        alreadyHas = true;
                        break;
                    }
                }
                if (!alreadyHas) {
                    bonusChoices[power++] = 7;
                }
            }
            // Type 8 runs restoreBricks, which only changes anything while indestructible bricks
            // remain.
            if (maxLevel >= 25 && level.indestructibleCount > 0) {
                bonusChoices[power++] = 8;
            }
            if (maxLevel >= 30 && !paddle.laser) {
                // laser is off
                bonusChoices[power++] = 9;
            }
            if (maxLevel >= 35 && mode == MODE_ARCADE) {
                bonusChoices[power++] = 10;
            }
            // Type 11 adds a life; besides its level and mode checks it must pass a further 1 in
            // 100 draw and needs fewer than 3 lives.
            if (maxLevel >= 40 && mode == MODE_ARCADE && random.nextInt(100) < 1 && lives < 3) {
                bonusChoices[power++] = 11;
            }
            if (maxLevel >= 45 && mode == MODE_ARCADE) {
                bonusChoices[power++] = 12;
            }
            if (power != 0) {
                // Bonuses are popped from the top of the free stack. updateBonuses,
                // applyBonusEffects, serveBall and restoreState push them back.
                ret = freeBonuses[freeBonusCount - 1];
                freeBonusCount--;
                ret.setType(bonusChoices[random.nextInt(power)]);
                ret.setPosition(pos);
                // nextFloat lies in [0, 1), so abs and % 20 leave it unchanged and the speed lies
                // in [10, 11).
                ret.verticalSpeed = Math.abs(random.nextFloat()) % 20 + 10;
            }
        }
        return ret;
    }

    /**
     * Starts a new ball on the paddle: clears the hit timers, returns falling and caught bonuses
     * to the free stack, drops every laser shot and leaves a single frozen ball that releaseBalls
     * launches later. The start x is offset at random by up to 0.3 either side of the paddle
     * centre; a draw of 0.5 gives an offset of 0.
     */
    void serveBall() {
        timeSinceBrickHit = 0;
        timeSincePaddleHit = 0;
        // Falling bonuses, caught bonuses and laser shots are all cleared with each new serve. The
        // bonuses go back to the free stack.
        while (bonusCount > 0)
            freeBonuses[freeBonusCount++] = bonuses[--bonusCount];
        while (caughtCount > 0)
            freeBonuses[freeBonusCount++] = caughtBonuses[--caughtCount];
        laserBallCount = 0;
        balls[0].reset();
        balls[0].setPosition(paddle.position.x + (random.nextFloat() * 0.6f - 0.3f), paddle.bounds.top + balls[0].getRadius());
        balls[0].frozen = true;
        ballCount = 1;
        // paddle.reset runs after the ball is placed, so the ball's x comes from the paddle
        // position before the reset.
        paddle.reset();
    }

    /**
     * Writes the state under arcade. or campaign. keys, with game.isArcade telling which.
     * Per-object values become strings with a '|' after each item, so two balls at x 1.5 and -3.0
     * give "1.5|-3.0|". Arcade saves score and high score; campaign saves maxLevel instead. Only
     * ball 0's fireball flag is stored, and restoreState applies it to every ball.
     */
    void saveState(SharedPreferences.Editor editor) {
        int index;
        editor.putBoolean("game.isArcade", mode == MODE_ARCADE);
        if (mode == MODE_ARCADE) {
            // Everything is stored when we have an arcade game
            editor.putInt("arcade.Score", this.score);
            editor.putInt("arcade.HighScore", this.highScore);
            editor.putInt("arcade.RemainingBalls", this.lives);
            editor.putFloat("arcade.TimeSinceLastBrickHit", this.timeSinceBrickHit);
            editor.putFloat("arcade.TimeSincePuddleHit", this.timeSincePaddleHit);
            editor.putInt("arcade.CurrentLevelIndex", this.levelIndex);
            editor.putString("arcade.CurrentLevel", this.level.encode());
            editor.putBoolean("arcade.PaddleSticky", this.paddle.sticky);
            editor.putBoolean("arcade.PaddleLaser", this.paddle.laser);
            editor.putFloat("arcade.PaddleX", this.paddle.position.x);
            editor.putFloat("arcade.PaddleScale", this.paddle.scale.x);
            // ballCount > 0 guards the read of ball 0 when no ball is in play.
            editor.putBoolean("arcade.Fireball", this.ballCount > 0 && this.balls[0].fireball);
            editor.putInt("arcade.Balls", this.ballCount);
            String posX = "";
            String posY = "";
            String dirX = "";
            String dirY = "";
            String scaleX = "";
            String speedS = "";
            String frozenS = "";
            // The seven strings are built in the same ball order, so item k of each list belongs
            // to the same ball.
            for (index = 0; index < ballCount; ++index) {
                Ball ball = balls[index];
                posX += Float.toString(ball.position.x) + "|";
                posY += Float.toString(ball.position.y) + "|";
                dirX += Float.toString(ball.direction.x) + "|";
                dirY += Float.toString(ball.direction.y) + "|";
                scaleX += Float.toString(ball.scale.x) + "|";
                speedS += Integer.toString(ball.speed) + "|";
                frozenS += Boolean.toString(ball.frozen) + "|";
            }
            editor.putString("arcade.BallsPosX", posX);
            editor.putString("arcade.BallsPosY", posY);
            editor.putString("arcade.BallsDirX", dirX);
            editor.putString("arcade.BallsDirY", dirY);
            editor.putString("arcade.BallsScale", scaleX);
            editor.putString("arcade.BallsSpeed", speedS);
            editor.putString("arcade.BallsStuck", frozenS);
            editor.putInt("arcade.Bonuses", bonusCount);
            posX = "";
            posY = "";
            String typeS = "";
            String speedY = "";
            for (index = 0; index < bonusCount; ++index) {
                Bonus bonus = bonuses[index];
                posX += Float.toString(bonus.position.x) + "|";
                posY += Float.toString(bonus.position.y) + "|";
                typeS += Integer.toString(bonus.type) + "|";
                speedY += Float.toString(bonus.verticalSpeed) + "|";
            }
            editor.putString("arcade.BonusPosX", posX);
            editor.putString("arcade.BonusPosY", posY);
            editor.putString("arcade.BonusType", typeS);
            editor.putString("arcade.BonusSpeed", speedY);
            // Only position and fireball flag are stored for laser shots; restoreState sets just
            // those on the pooled shots.
            editor.putInt("arcade.LaserBalls", laserBallCount);
            posX = "";
            posY = "";
            String flamesS = "";
            for (index = 0; index < laserBallCount; ++index) {
                Ball lball = laserBalls[index];
                posX += Float.toString(lball.position.x) + "|";
                posY += Float.toString(lball.position.y) + "|";
                flamesS += Boolean.toString(lball.fireball) + "|";
            }
            editor.putString("arcade.LaserBallsPosX", posX);
            editor.putString("arcade.LaserBallsPosY", posY);
            editor.putString("arcade.LaserBallsFireball", flamesS);
        } else if (mode == MODE_CAMPAIGN) {
            editor.putInt("campaign.MaxLevel", this.maxLevel);
            editor.putInt("campaign.RemainingBalls", this.lives);
            editor.putFloat("campaign.TimeSinceLastBrickHit", this.timeSinceBrickHit);
            editor.putFloat("campaign.TimeSincePuddleHit", this.timeSincePaddleHit);
            editor.putInt("campaign.CurrentLevelIndex", this.levelIndex);
            editor.putString("campaign.CurrentLevel", this.level.encode());
            editor.putBoolean("campaign.PaddleSticky", this.paddle.sticky);
            editor.putBoolean("campaign.PaddleLaser", this.paddle.laser);
            editor.putFloat("campaign.PaddleX", this.paddle.position.x);
            editor.putFloat("campaign.PaddleScale", this.paddle.scale.x);
            editor.putBoolean("campaign.Fireball", this.ballCount > 0 && this.balls[0].fireball);
            editor.putInt("campaign.Balls", this.ballCount);
            String posX = "";
            String posY = "";
            String dirX = "";
            String dirY = "";
            String scaleX = "";
            String speedS = "";
            String frozenS = "";
            for (index = 0; index < ballCount; ++index) {
                Ball ball = balls[index];
                posX += Float.toString(ball.position.x) + "|";
                posY += Float.toString(ball.position.y) + "|";
                dirX += Float.toString(ball.direction.x) + "|";
                dirY += Float.toString(ball.direction.y) + "|";
                scaleX += Float.toString(ball.scale.x) + "|";
                speedS += Integer.toString(ball.speed) + "|";
                frozenS += Boolean.toString(ball.frozen) + "|";
            }
            editor.putString("campaign.BallsPosX", posX);
            editor.putString("campaign.BallsPosY", posY);
            editor.putString("campaign.BallsDirX", dirX);
            editor.putString("campaign.BallsDirY", dirY);
            editor.putString("campaign.BallsScale", scaleX);
            editor.putString("campaign.BallsSpeed", speedS);
            editor.putString("campaign.BallsStuck", frozenS);
            editor.putInt("campaign.Bonuses", bonusCount);
            posX = "";
            posY = "";
            String typeS = "";
            String speedY = "";
            for (index = 0; index < bonusCount; ++index) {
                Bonus bonus = bonuses[index];
                posX += Float.toString(bonus.position.x) + "|";
                posY += Float.toString(bonus.position.y) + "|";
                typeS += Integer.toString(bonus.type) + "|";
                speedY += Float.toString(bonus.verticalSpeed) + "|";
            }
            editor.putString("campaign.BonusPosX", posX);
            editor.putString("campaign.BonusPosY", posY);
            editor.putString("campaign.BonusType", typeS);
            editor.putString("campaign.BonusSpeed", speedY);
            editor.putInt("campaign.LaserBalls", this.laserBallCount);
            posX = "";
            posY = "";
            String flamesS = "";
            for (index = 0; index < laserBallCount; ++index) {
                Ball lball = laserBalls[index];
                posX += Float.toString(lball.position.x) + "|";
                posY += Float.toString(lball.position.y) + "|";
                flamesS += Boolean.toString(lball.fireball) + "|";
            }
            editor.putString("campaign.LaserBallsPosX", posX);
            editor.putString("campaign.LaserBallsPosY", posY);
            editor.putString("campaign.LaserBallsFireball", flamesS);
        }
    }

    /**
     * Rebuilds the state from the keys saveState wrote for the current mode. The level template is
     * loaded first and then overwritten by the saved level. The balls, bonuses and laser shots are
     * each read in their own try block: a count of 0 is thrown on purpose to reach the fallback,
     * and a parse error or a list shorter than its count ends there too. Ball and bonus counts are
     * capped at their pool sizes.
     */
    void restoreState(SharedPreferences prefs) {
        // maxLevel is read in both modes because spawnBonus unlocks bonus types by it whatever the
        // mode.
        this.highScore = prefs.getInt("arcade.HighScore", 0);
        this.maxLevel = prefs.getInt("campaign.MaxLevel", 0);
        // Bonuses still falling go back to the free stack, from which the saved ones are popped.
        while (bonusCount > 0)
            freeBonuses[freeBonusCount++] = bonuses[--bonusCount];
        if (mode == MODE_ARCADE) {
            this.score = prefs.getInt("arcade.Score", 0);
            // The default matches startLevel: 3 lives in arcade.
            this.lives = prefs.getInt("arcade.RemainingBalls", 3);
            this.timeSinceBrickHit = prefs.getFloat("arcade.TimeSinceLastBrickHit", 0);
            this.timeSincePaddleHit = prefs.getFloat("arcade.TimeSincePuddleHit", 0);
            this.levelIndex = prefs.getInt("arcade.CurrentLevelIndex", 0);
            // decode writes over the freshly loaded template; if it throws, the template is loaded
            // again.
            loadLevel(this.levelIndex);
            try {
                this.level.decode(prefs.getString("arcade.CurrentLevel", ""));
            } catch (Exception ex) {
                loadLevel(this.levelIndex);
            }
            this.paddle.setSticky(prefs.getBoolean("arcade.PaddleSticky", false));
            this.paddle.setLaser(prefs.getBoolean("arcade.PaddleLaser", false));
            this.paddle.setX(prefs.getFloat("arcade.PaddleX", 0));
            this.paddle.setScale(prefs.getFloat("arcade.PaddleScale", 1), 1);
            try {
                boolean fireballMode = prefs.getBoolean("arcade.Fireball", false);
                int tmpCount = prefs.getInt("arcade.Balls", 0);
                // Caps at the 9 pooled balls; a stored 12 reads only the first 9 entries.
                tmpCount = Math.min(tmpCount, maxBalls);
                // No stored ball jumps to the catch, which places a frozen ball on the paddle as
                // serveBall does.
                if (tmpCount == 0) {
                    throw new Exception();
                }
                // Java's split drops trailing empty strings, so "1.5|-3.0|" gives two items; a
                // list shorter than the count throws ArrayIndexOutOfBoundsException, caught below.
                String[] bPosX = prefs.getString("arcade.BallsPosX", "").split("\\|");
                String[] bPosY = prefs.getString("arcade.BallsPosY", "").split("\\|");
                String[] bDirX = prefs.getString("arcade.BallsDirX", "").split("\\|");
                String[] bDirY = prefs.getString("arcade.BallsDirY", "").split("\\|");
                String[] bScaleX = prefs.getString("arcade.BallsScale", "").split("\\|");
                String[] bSpeed = prefs.getString("arcade.BallsSpeed", "").split("\\|");
                String[] bFrozen = prefs.getString("arcade.BallsStuck", "").split("\\|");
                ballCount = 0;
                for (int index = 0; index < tmpCount; ++index) {
                    balls[index].reset();
                    balls[index].setPosition(Float.parseFloat(bPosX[index]), Float.parseFloat(bPosY[index]));
                    balls[index].direction.set(Float.parseFloat(bDirX[index]), Float.parseFloat(bDirY[index]));
                    // Ball scale was stored from x only and is applied to both axes.
                    balls[index].setScale(Float.parseFloat(bScaleX[index]), Float.parseFloat(bScaleX[index]));
                    balls[index].speed = Integer.parseInt(bSpeed[index]);
                    balls[index].frozen = Boolean.parseBoolean(bFrozen[index]);
                    // The one saved fireball flag goes to every ball.
                    balls[index].setFireball(fireballMode);
                    ballCount++;
                }
            } catch (Exception ex) {
                // Same placement as serveBall, but bonuses, laser shots and the paddle keep their
                // restored state.
                balls[0].reset();
                balls[0].setPosition(paddle.position.x + (random.nextFloat() * 0.6f - 0.3f), paddle.bounds.top + balls[0].getRadius());
                balls[0].frozen = true;
                ballCount = 1;
            }
            try {
                int tmpCount = prefs.getInt("arcade.Bonuses", 0);
                tmpCount = Math.min(tmpCount, maxBonuses);
                if (tmpCount == 0) {
                    throw new Exception();
                }
                String[] bPosX = prefs.getString("arcade.BonusPosX", "").split("\\|");
                String[] bPosY = prefs.getString("arcade.BonusPosY", "").split("\\|");
                String[] bType = prefs.getString("arcade.BonusType", "").split("\\|");
                String[] bSpeed = prefs.getString("arcade.BonusSpeed", "").split("\\|");
                Bonus temp;
                bonusCount = 0;
                for (int index = 0; index < tmpCount; ++index) {
                    // Saved bonuses are popped from the free stack, which the loop above refilled
                    // with any bonuses that were falling.
                    temp = freeBonuses[freeBonusCount - 1];
                    freeBonusCount--;
                    temp.setType(Integer.parseInt(bType[index]));
                    temp.setPosition(Float.parseFloat(bPosX[index]), Float.parseFloat(bPosY[index]));
                    temp.verticalSpeed = Float.parseFloat(bSpeed[index]);
                    bonuses[bonusCount++] = temp;
                }
            } catch (Exception ex) {
                bonusCount = 0;
            }
            try {
                laserBallCount = prefs.getInt("arcade.LaserBalls", 0);
                // Caps at the 50 pooled shots.
                laserBallCount = Math.min(laserBallCount, maxLaserBalls);
                if (laserBallCount == 0) {
                    throw new Exception();
                }
                String[] lbPosX = prefs.getString("arcade.LaserBallsPosX", "").split("\\|");
                String[] lbPosY = prefs.getString("arcade.LaserBallsPosY", "").split("\\|");
                String[] lbFlames = prefs.getString("arcade.LaserBallsFireball", "").split("\\|");
                for (int index = 0; index < laserBallCount; ++index) {
                    laserBalls[index].setPosition(Float.parseFloat(lbPosX[index]), Float.parseFloat(lbPosY[index]));
                    laserBalls[index].setFireball(Boolean.parseBoolean(lbFlames[index]));
                }
            } catch (Exception ex) {
                laserBallCount = 0;
            }
        } else if (mode == MODE_CAMPAIGN) {
            // Campaign defaults to 1 life, as in startLevel.
            this.lives = prefs.getInt("campaign.RemainingBalls", 1);
            this.timeSinceBrickHit = prefs.getFloat("campaign.TimeSinceLastBrickHit", 0);
            this.timeSincePaddleHit = prefs.getFloat("campaign.TimeSincePuddleHit", 0);
            this.levelIndex = prefs.getInt("campaign.CurrentLevelIndex", 0);
            loadLevel(this.levelIndex);
            try {
                this.level.decode(prefs.getString("campaign.CurrentLevel", ""));
            } catch (Exception ex) {
                loadLevel(this.levelIndex);
            }
            this.paddle.setSticky(prefs.getBoolean("campaign.PaddleSticky", false));
            this.paddle.setLaser(prefs.getBoolean("campaign.PaddleLaser", false));
            this.paddle.setX(prefs.getFloat("campaign.PaddleX", 0));
            this.paddle.setScale(prefs.getFloat("campaign.PaddleScale", 1), 1);
            try {
                boolean fireballMode = prefs.getBoolean("campaign.Fireball", false);
                int tmpCount = prefs.getInt("campaign.Balls", 0);
                tmpCount = Math.min(tmpCount, maxBalls);
                if (tmpCount == 0) {
                    throw new Exception();
                }
                String[] bPosX = prefs.getString("campaign.BallsPosX", "").split("\\|");
                String[] bPosY = prefs.getString("campaign.BallsPosY", "").split("\\|");
                String[] bDirX = prefs.getString("campaign.BallsDirX", "").split("\\|");
                String[] bDirY = prefs.getString("campaign.BallsDirY", "").split("\\|");
                String[] bScaleX = prefs.getString("campaign.BallsScale", "").split("\\|");
                String[] bSpeed = prefs.getString("campaign.BallsSpeed", "").split("\\|");
                String[] bFrozen = prefs.getString("campaign.BallsStuck", "").split("\\|");
                ballCount = 0;
                for (int index = 0; index < tmpCount; ++index) {
                    balls[index].reset();
                    balls[index].setPosition(Float.parseFloat(bPosX[index]), Float.parseFloat(bPosY[index]));
                    balls[index].direction.set(Float.parseFloat(bDirX[index]), Float.parseFloat(bDirY[index]));
                    balls[index].setScale(Float.parseFloat(bScaleX[index]), Float.parseFloat(bScaleX[index]));
                    balls[index].speed = Integer.parseInt(bSpeed[index]);
                    balls[index].frozen = Boolean.parseBoolean(bFrozen[index]);
                    balls[index].setFireball(fireballMode);
                    ballCount++;
                }
            } catch (Exception ex) {
                ballCount = 0;
            }
            try {
                int tmpCount = prefs.getInt("campaign.Bonuses", 0);
                tmpCount = Math.min(tmpCount, maxBonuses);
                if (tmpCount == 0) {
                    throw new Exception();
                }
                String[] bPosX = prefs.getString("campaign.BonusPosX", "").split("\\|");
                String[] bPosY = prefs.getString("campaign.BonusPosY", "").split("\\|");
                String[] bType = prefs.getString("campaign.BonusType", "").split("\\|");
                String[] bSpeed = prefs.getString("campaign.BonusSpeed", "").split("\\|");
                Bonus temp;
                bonusCount = 0;
                for (int index = 0; index < tmpCount; ++index) {
                    temp = freeBonuses[freeBonusCount - 1];
                    freeBonusCount--;
                    temp.setType(Integer.parseInt(bType[index]));
                    temp.setPosition(Float.parseFloat(bPosX[index]), Float.parseFloat(bPosY[index]));
                    temp.verticalSpeed = Float.parseFloat(bSpeed[index]);
                    bonuses[bonusCount++] = temp;
                }
            } catch (Exception ex) {
                bonusCount = 0;
            }
            try {
                laserBallCount = prefs.getInt("campaign.LaserBalls", 0);
                if (laserBallCount == 0) {
                    throw new Exception();
                }
                String[] lbPosX = prefs.getString("campaign.LaserBallsPosX", "").split("\\|");
                String[] lbPosY = prefs.getString("campaign.LaserBallsPosY", "").split("\\|");
                String[] lbFlames = prefs.getString("campaign.LaserBallsFireball", "").split("\\|");
                for (int index = 0; index < laserBallCount; ++index) {
                    laserBalls[index].setPosition(Float.parseFloat(lbPosX[index]), Float.parseFloat(lbPosY[index]));
                    laserBalls[index].setFireball(Boolean.parseBoolean(lbFlames[index]));
                }
            } catch (Exception ex) {
                laserBallCount = 0;
            }
        }
    }

    /**
     * Bounces a normal ball off brick after findHitBrick reports an overlap; fireballs never come
     * here. Reversing both axes and stepping in tenths of timeSlice backs the ball out until it no
     * longer overlaps the brick's box, then the direction is restored. The ball's position
     * relative to the brick then picks which axis to reverse.
     */
    void resolveBrickCollision(final Brick brick, final Ball ball, float timeSlice) {
        ball.flipY();
        ball.flipX();
        // Step the ball back out of the brick
        while (Geometry.circleOverlapsBox(ball.position, ball.getRadius(), brick.position, 5.0f, 2.0f)) {
            ball.update(timeSlice / 10.0f);
        }
        ball.flipY();
        ball.flipX();
        // If the ball's x lies within the brick's width, widened by the ball's radius, it
        // hit the top or bottom. If its y lies within the height, it hit a side. Any other
        // position is a corner, and the choice then depends on the direction angle.
        if (ball.position.x > brick.bounds.left - ball.getRadius() && ball.position.x < brick.bounds.right + ball.getRadius()) {
            ball.flipY();
        } else if (ball.position.y > brick.bounds.bottom - ball.getRadius() && ball.position.y < brick.bounds.top + ball.getRadius()) {
            ball.flipX();
        } else {
            // Corner hit: comparing ball bounds with brick bounds picks which corner, then the
            // angle from Geometry.angleOf chooses a vertical or horizontal flip. In the first
            // branch an angle of 250 lies in (180, 315) and flips y, while 330 flips x.
            if (ball.bounds.bottom > brick.bounds.bottom) {
                if (ball.bounds.right < brick.bounds.right) {
                    float angle = Geometry.angleOf(ball.direction);
                    if (angle > 180 && angle < 315) {
                        ball.flipY();
                    } else {
                        ball.flipX();
                    }
                } else {
                    if (Geometry.angleOf(ball.direction) > 225) {
                        ball.flipY();
                    } else {
                        ball.flipX();
                    }
                }
            } else {
                if (ball.bounds.right < brick.bounds.right) {
                    if (Geometry.angleOf(ball.direction) < 135) {
                        ball.flipY();
                    } else {
                        ball.flipX();
                    }
                } else {
                    float angle = Geometry.angleOf(ball.direction);
                    if (angle > 45 && angle < 180) {
                        ball.flipY();
                    } else {
                        ball.flipX();
                    }
                }
            }
        }
    }

    /**
     * Applies one hit to brick, may spawn a bonus, updates the level counters and queues one
     * event. brickCount counts the hits still needed: types 1 to 4 take one, and type 5 takes two
     * as it becomes type 3 first. Type 7 is tracked in hardBrickCount and turns into type 5 on a
     * hit; type 6 is not counted and stays unless fireMode. With fireMode every type is removed at
     * once.
     */
    void hitBrick(Brick brick, boolean fireMode) {
        Bonus temp;
        int bType = brick.type;
        // Types 5, 6 and 7 survive a normal hit, so they drop bonuses only when fireMode removes
        // them.
        if ((!(bType == 6 || bType == 5 || bType == 7)) || fireMode) {
            temp = spawnBonus(brick.position);
            if (temp != null) {
                bonuses[bonusCount++] = temp;
            }
        }
        switch (bType) {
            case 1:
            case 2:
            case 3:
            case 4:
                brick.setType(0);
                this.level.brickCount--;
                break;
            case 5:
                brick.setType(fireMode ? 0 : 3);
                // In fireMode both remaining hits go at once; brickCount 5 becomes 3.
                this.level.brickCount -= fireMode ? 2 : 1;
                break;
            case 6:
                brick.setType(fireMode ? 0 : 6);
                if (fireMode) {
                    this.level.indestructibleCount--;
                }
                break;
            case 7:
                brick.setType(fireMode ? 0 : 5);
                this.level.hardBrickCount--;
                // A normal hit adds the two hits of the type 5 brick it becomes; in fireMode the
                // brick is gone and brickCount, which never counted it, stays the same.
                this.level.brickCount += fireMode ? 0 : 2;
                break;
        }
        // Only the clear event is queued when the count reaches 0; processEvents then loads the
        // next level or, while hard bricks remain, turns them into type 5 bricks.
        if (this.level.brickCount == 0) {
            this.events[this.eventCount++] = EVENT_LEVEL_CLEARED;
        } else {
            // A type 6 still standing after the switch means a normal hit on it, which gets the
            // indestructible event: a bounce sound with no score.
            this.events[this.eventCount++] = brick.type == 6 && !fireMode ? EVENT_INDESTRUCTIBLE_HIT : EVENT_BRICK_HIT;
        }
    }

    /**
     * Handles a falling, unfrozen ball that overlaps the paddle bounds and returns whether it did.
     * Positive y is up, with the top wall at 45.499996 and the floor at -45.499996, so direction.y
     * < 0 means falling and a rising ball passes through the paddle.
     */
    boolean bounceOffPaddle(float timeSlice, Ball ball) {
        boolean ret = false;
        if (ball.direction.y < 0 && !ball.frozen && Geometry.circleOverlapsRect(ball.position, ball.getRadius(), paddle.bounds)) {
            ret = true;
            // A ball whose centre is above the paddle top hit the top face; otherwise it struck a
            // side and gets a fixed 0.5 or -0.5 by side before flipY. Only a top hit queues the
            // paddle event and can stick the ball.
            if (ball.position.y > paddle.bounds.top) {
                // The bounce direction comes from where the ball hits the paddle. With a paddle
                // bounds width of 10, a ball radius of 1, and a ball 3 right of centre,
                // the value is 3 / (5 + 1) = 0.5. A hit dead centre gives 0.
                ball.setDirection((ball.position.x - paddle.position.x) / (paddle.bounds.width() / 2.0f + ball.getRadius()));
                this.events[this.eventCount++] = EVENT_PADDLE_BALL_HIT;
                if (paddle.sticky) {
                    ball.frozen = true;
                }
            } else if (ball.position.x < paddle.position.x) {
                ball.setDirection(-0.5f);
                ball.flipY();
            } else {
                ball.setDirection(0.5f);
                ball.flipY();
            }
            // Moves the ball along its new direction in steps of timeSlice until it is clear, so
            // the next slice does not bounce it again.
            while (Geometry.circleOverlapsRect(ball.position, ball.getRadius(), paddle.bounds)) {
                ball.setPosition(ball.position.x + ball.direction.x * timeSlice, ball.position.y + ball.direction.y * timeSlice);
            }
        }
        return ret;
    }

    /**
     * Returns true when the ball touched a wall or fell past the floor; the floor case sets lost
     * and queues no event, leaving removal to updateBalls.
     */
    boolean bounceOffWalls(final Ball ball) {
        // The ball is set back inside the wall by the ball's radius before reflecting, so
        // the next slice does not trigger the same wall again. Only one wall is handled per call.
        if (ball.bounds.left < -36.399998f) {
            ball.setX(-36.399998f + ball.getRadius());
            ball.flipX();
            this.events[this.eventCount++] = EVENT_WALL_HIT;
        } else if (ball.bounds.right > 36.399998f) {
            ball.setX(36.399998f - ball.getRadius());
            ball.flipX();
            this.events[this.eventCount++] = EVENT_WALL_HIT;
        } else if (ball.bounds.top > 45.499996f) {
            ball.setY(45.499996f - ball.getRadius());
            ball.flipY();
            this.events[this.eventCount++] = EVENT_WALL_HIT;
        } else if (ball.bounds.bottom < -45.499996f) {
            ball.lost = true;
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the first non-empty brick whose box overlaps the ball, checking only the 3 by 3
     * cells around the ball's grid cell, or null for a frozen or lost ball. Cells are 5.2 wide
     * from the left wall at -36.399998 and 2.2 tall down from the top at 45.499996, with row 0 at
     * the top.
     */
    Brick findHitBrick(Ball ball) {
        if (!ball.frozen && !ball.lost) {
            // Example: a ball at (10, 40) gives row (45.499996 - 40) / 2.2 = 2.49, so 2, and
            // column (10 + 36.399998) / 5.2 = 8.92, so 8; rows 1 to 3 and columns 7 to 9 are
            // checked.
            int baseRow = (int) ((45.499996f - ball.position.y) / 2.2f);
            // A ball well below the grid has no brick near it, so the scan is skipped.
            if (baseRow > level.rows) {
                return null;
            }
            int baseCol = (int) ((ball.position.x - -36.399998f) / 5.2f);
            int iDirStart = baseRow - 1;
            int iDirFinish = baseRow + 1;
            int jDirStart = baseCol - 1;
            int jDirFinish = baseCol + 1;
            // Scan the neighbouring cells in an order that depends on the ball's direction
            int iDir = ball.direction.y >= 0 ? iDirFinish : iDirStart;
            // A rising ball checks the lower row first and a falling one the upper row; columns
            // run left to right when moving right. Cells on the side the ball comes from are tried
            // first, and the first overlap found wins.
            int iDirDelta = ball.direction.y >= 0 ? -1 : 1;
            int jDirDelta = ball.direction.x >= 0 ? 1 : -1;
            for (; iDir >= iDirStart && iDir <= iDirFinish; iDir += iDirDelta) {
                if (iDir >= this.level.rows || iDir < 0) {
                    continue;
                }
                int jDir = ball.direction.x >= 0 ? jDirStart : jDirFinish;
                for (; jDir >= jDirStart && jDir <= jDirFinish; jDir += jDirDelta) {
                    // The grid is 14 columns wide; out-of-range cells and empty type 0 bricks are
                    // skipped.
                    if (jDir >= 14 || jDir < 0 || this.level.bricks[iDir][jDir].type == 0) {
                        continue;
                    }
                    if (Geometry.circleOverlapsBox(ball.position, ball.getRadius(), this.level.bricks[iDir][jDir].position, 5.0f, 2.0f)) {
                        return this.level.bricks[iDir][jDir];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Timers stop while every ball waits on the paddle, so a served ball cannot trigger the stall
     * rule in processEvents. With no balls allBallsStuck is true as well.
     */
    void advanceTimers(float millis) {
        if (!allBallsStuck()) {
            timeSinceBrickHit += millis;
            timeSincePaddleHit += millis;
        }
    }

    /**
     * Begins a fresh game at level n: score cleared, 3 lives in arcade or 1 in campaign, level n
     * loaded and a ball served.
     */
    void startLevel(int n) {
        this.score = 0;
        this.lives = this.mode == MODE_CAMPAIGN ? 1 : 3;
        this.levelIndex = n;
        loadLevel(levelIndex);
        serveBall();
    }

    /**
     * True when no ball in play is free, including when ballCount is 0.
     */
    boolean allBallsStuck() {
        for (int index = 0; index < ballCount; ++index) {
            if (!balls[index].frozen) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves each falling bonus and removes it on a paddle catch or at the floor. Removal copies
     * the last live entry into index without advancing, so that entry is checked in the same pass.
     * Caught ones wait in caughtBonuses for applyBonusEffects; those reaching -45.499996 go back
     * on the free stack.
     */
    void updateBonuses(float millis) {
        int index = 0;
        while (index < bonusCount) {
            Bonus bonus = this.bonuses[index];
            bonus.update(millis);
            if (Geometry.rectsOverlap(paddle.bounds, bonus.bounds)) {
                // Add to caught bonuses and continue
                caughtBonuses[caughtCount++] = bonus;
                bonuses[index] = bonuses[bonusCount - 1];
                bonusCount--;
            } else if (bonus.position.y <= -45.499996f) {
                freeBonuses[freeBonusCount++] = bonus;
                bonuses[index] = bonuses[bonusCount - 1];
                bonusCount--;
            } else {
                ++index;
            }
        }
    }

    /**
     * Score and high score change only in arcade mode; in campaign the score stays as it is.
     */
    void addScore(int n) {
        if (this.mode == MODE_ARCADE) {
            score += n;
            if (score > highScore) {
                highScore = score;
            }
        }
    }

    /**
     * True as soon as one ball in play is frozen; false when ballCount is 0.
     */
    boolean anyBallStuck() {
        boolean ret = false;
        for (int index = 0; index < ballCount; ++index) {
            if (balls[index].frozen) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Applies every bonus caught this tick, queues a pickup event for each, returns each to the
     * free stack and empties caughtBonuses. Most size and speed types change in one direction
     * until a limit, then reverse: type 0 grows the paddle while scale.x is below 2 and shrinks it
     * from 2 up.
     */
    void applyBonusEffects() {
        for (int index = 0; index < caughtCount; ++index) {
            final Bonus bonus = caughtBonuses[index];
            this.events[this.eventCount++] = EVENT_BONUS_PICKED_UP;
            switch (bonus.type) {
                case 0:
                    if (paddle.scale.x < 2) {
                        paddle.grow();
                    } else {
                        paddle.shrink();
                    }
                    // Size bonuses also release frozen balls, so a catch launches balls held on
                    // the paddle.
                    releaseBalls();
                    break;
                case 1:
                    if (paddle.scale.x > 0.75f) {
                        paddle.shrink();
                    } else {
                        paddle.grow();
                    }
                    releaseBalls();
                    break;
                case 2:
                    // Ball growth is deferred through growPending, so updateBalls grows the ball
                    // and undoes it while it would overlap a brick.
                    for (int ii = 0; ii < ballCount; ++ii) {
                        if (balls[ii].scale.x > 0.75f) {
                            balls[ii].shrink();
                        } else {
                            balls[ii].growPending = true; // Make it larger
                        }
                    }
                    releaseBalls();
                    break;
                case 3:
                    for (int ii = 0; ii < ballCount; ++ii) {
                        if (balls[ii].scale.x < 2) {
                            balls[ii].growPending = true; // Make it larger
                        } else {
                            balls[ii].shrink();
                        }
                    }
                    releaseBalls();
                    break;
                case 4:
                    for (int ii = 0; ii < ballCount; ++ii) {
                        // Type 4 slows balls faster than 35 and otherwise speeds them up; type 5
                        // below does the reverse with a limit of 70.
                        if (balls[ii].speed > 35) {
                            balls[ii].slowDown();
                        } else {
                            balls[ii].speedUp();
                        }
                    }
                    break;
                case 5:
                    for (int ii = 0; ii < ballCount; ++ii) {
                        if (balls[ii].speed < 70) {
                            balls[ii].speedUp();
                        } else {
                            balls[ii].slowDown();
                        }
                    }
                    break;
                case 6: {
                    paddle.setSticky(true);
                }
                break;
                case 7: {
                    // Tripling needs room in the 9-ball pool. Copies of ball x go to slots
                    // ballCount + 2x and +1: with 2 balls, ball 0 fills slots 2 and 3, ball 1
                    // fills 4 and 5, and ballCount becomes 6. With 4 balls 12 > 9, so nothing is
                    // added.
                    if (ballCount * 3 <= maxBalls) {
                        Ball ba;
                        for (int x = 0; x < ballCount; ++x) {
                            ba = balls[x];
                            balls[ballCount + x * 2].reset();
                            balls[ballCount + x * 2].copyFrom(ba);
                            balls[ballCount + x * 2].setDirection(random.nextFloat() * 1.5f - 0.75f);
                            // Each copy gets a random direction value from [-0.75, 0.75) and is
                            // flipped to move up if it points down.
                            if (balls[ballCount + x * 2].direction.y < 0) {
                                balls[ballCount + x * 2].flipY();
                            }
                            balls[ballCount + x * 2 + 1].reset();
                            balls[ballCount + x * 2 + 1].copyFrom(ba);
                            balls[ballCount + x * 2 + 1].setDirection(random.nextFloat() * 1.5f - 0.75f);
                            if (balls[ballCount + x * 2 + 1].direction.y < 0) {
                                balls[ballCount + x * 2 + 1].flipY();
                            }
                        }
                        ballCount = 3 * ballCount;
                    }
                    releaseBalls();
                }
                break;
                case 8: {
                    // Type 8 turns indestructible bricks into breakable type 3 bricks.
                    restoreBricks();
                }
                break;
                case 9: {
                    // Enable the laser
                    paddle.setLaser(true);
                }
                break;
                case 10: {
                    // Allow fireballs
                    for (int x = 0; x < ballCount; ++x) {
                        balls[x].setFireball(true);
                    }
                }
                break;
                // The life itself is added by processEvents when it handles EVENT_1UP.
                case 11: {
                    // Allow 1UP
                    this.events[this.eventCount++] = EVENT_1UP;
                }
                break;
                case 12: {
                    // Bonus that makes it easy
                    level.hardBrickCount = 0;
                    this.events[this.eventCount++] = EVENT_LEVEL_CLEARED;
                }
                break;
            }
            // Each bonus object goes back to the free stack after its effect.
            freeBonuses[freeBonusCount++] = bonus;
        }
        caughtCount = 0;
    }

    /**
     * Lets each brick in the 14 columns of every row update its own state for the elapsed time.
     */
    void updateBricks(float millis) {
        for (int i = 0; i < level.rows; ++i) {
            for (int j = 0; j < 14; ++j) {
                level.bricks[i][j].update(millis);
            }
        }
    }

    /**
     * Handles queued events in order, then checks for a stalled game. A lost ball and a level
     * advance stop the loop, so later events of that tick are dropped. Stall rule: once the brick
     * timer passes 10 and the paddle timer passes 20, indestructible bricks become breakable and
     * both timers restart.
     */
    void processEvents() {
        for (int index = 0; index < eventCount; ++index) {
            int evt = events[index];
            if (EVENT_PADDLE_BALL_HIT == evt || EVENT_WALL_HIT == evt || EVENT_INDESTRUCTIBLE_HIT == evt) {
                if (EVENT_PADDLE_BALL_HIT == evt) {
                    this.timeSincePaddleHit = 0;
                }
                sound.playSound(SoundEffect.BOUNCE);
            } else if (evt == EVENT_BALL_LOST) {
                // EVENT_BALL_LOST is queued only when no ball remains; at 0 lives no ball is
                // served and the next tick returns RC_OVER.
                lives--;
                if (lives <= 0) {
                    break;
                } else {
                    serveBall();
                    break;
                }
            } else if (EVENT_1UP == evt) {
                lives++;
            } else if (EVENT_BRICK_HIT == evt) {
                addScore(1);
                this.timeSinceBrickHit = 0;
                sound.playSound(SoundEffect.COIN);
            } else if (EVENT_BONUS_PICKED_UP == evt) {
                addScore(8);
                sound.playSound(SoundEffect.TAKE);
            } else if (EVENT_LEVEL_CLEARED == evt) {
                // A clear with hard bricks left turns them into type 5 bricks, which adds to
                // brickCount, so play goes on in the same level.
                if (level.hardBrickCount <= 0) {
                    // If this passes maxLevel in campaign mode, the next tick returns RC_NEXT.
                    ++levelIndex;
                    loadLevel(levelIndex);
                    serveBall();
                    break;
                } else {
                    restoreSpecialBricks();
                }
            }
        }
        if (timeSinceBrickHit > 10.0f && timeSincePaddleHit > 20.0f) {
            restoreBricks();
            timeSincePaddleHit = 0;
            timeSinceBrickHit = 0;
        }
        eventCount = 0;
    }

    /**
     * Moves the paddle and carries frozen balls sideways by the same dx, so they keep their place
     * on it.
     */
    void updatePaddle(float millis) {
        float dx = paddle.move(millis);
        for (int index = 0; index < ballCount; index++) {
            Ball ball = balls[index];
            if (ball.frozen) {
                ball.setPosition(ball.position.x + dx, ball.position.y);
            }
        }
    }

    /**
     * Launches frozen balls with the same offset rule as a paddle top hit, but using paddle.width.
     * Example: width 10, radius 1, a ball 2 left of centre gives -2 / 6 = -0.33. Releasing also
     * restarts the paddle timer.
     */
    void releaseBalls() {
        for (int index = 0; index < ballCount; index++) {
            Ball ball = balls[index];
            if (ball.frozen) {
                if (!ball.lost) {
                    ball.setDirection((ball.position.x - paddle.position.x) / (paddle.width / 2.0f + ball.getRadius()));
                    ball.frozen = false;
                    timeSincePaddleHit = 0;
                }
            }
        }
    }

    /**
     * Moves each ball in small slices so fast balls do not pass through bricks or the paddle
     * between checks. Each slice handles pending growth, then walls, then the paddle, and bricks
     * only when the paddle was not hit. A normal ball stops for the rest of the frame after a
     * brick bounce, while a fireball goes on through bricks. EVENT_BALL_LOST is queued once no
     * ball remains.
     */
    void updateBalls(float millis) {
        // Slices grow with the frame time: 0.016 gives (0 + 1) * 5 = 5 slices of 0.0032, and 0.06
        // gives (2 + 1) * 5 = 15 slices of 0.004.
        int numsteps = ((int) (millis / 0.025f) + 1) * 5;
        float timeSlice = millis / numsteps;
        for (int index = 0; index < ballCount; ) {
            Ball ball = this.balls[index];
            boolean removeBall = false;
            for (int step = 0; step < numsteps; step++) {
                ball.update(timeSlice);
                if (ball.growPending) {
                    ball.grow();
                    Brick brick = findHitBrick(ball);
                    if (brick != null) {
                        // Collision, so make it small
                        ball.shrink();
                        // growPending is set again so the check is repeated on the next slice
                        // until the ball no longer overlaps a brick.
                        ball.growPending = true;
                    }
                }
                // bounceOffWalls also returns true for a side or top bounce. Only a ball that went
                // past the floor has lost set, so that is the case where the ball is removed.
                if (bounceOffWalls(ball) && ball.lost) {
                    removeBall = true;
                    break;
                }
                if (bounceOffPaddle(timeSlice, ball)) {
                    // Bounced off the paddle
                } else {
                    Brick brick = findHitBrick(ball);
                    if (brick != null) {
                        hitBrick(brick, ball.fireball);
                        if (!ball.fireball) {
                            resolveBrickCollision(brick, ball, timeSlice);
                            // Stop moving this ball for the rest of the frame
                            break;
                        }
                    }
                }
            }
            // The lost ball's object moves to slot ballCount for reuse and index stays, so the
            // ball swapped in is updated next.
            if (removeBall) {
                ballCount--;
                this.balls[index] = this.balls[ballCount];
                this.balls[ballCount] = ball;
            } else {
                index++;
            }
        }
        // This also queues the event when ballCount was already 0 on entry.
        if (ballCount == 0) {
            this.events[this.eventCount++] = EVENT_BALL_LOST;
        }
    }

    /**
     * Fires two shots from points a quarter of the paddle width either side of its centre, if the
     * laser is on and two pool slots are free: with 48 shots 49 < 50 allows it and the count
     * reaches 50, with 49 it does not. Shots take ball 0's fireball state.
     */
    void fireLasers() {
        if (this.paddle.laser && this.laserBallCount + 1 < maxLaserBalls) {
            boolean fireMode = ballCount > 0 && this.balls[0].fireball;
            this.laserBalls[laserBallCount].setPosition(this.paddle.position.x + paddle.width / 4, this.paddle.bounds.top + this.laserBalls[this.laserBallCount].getRadius());
            laserBalls[this.laserBallCount].setFireball(fireMode);
            laserBallCount++;
            laserBalls[this.laserBallCount].setPosition(this.paddle.position.x - paddle.width / 4, this.paddle.bounds.top + this.laserBalls[this.laserBallCount].getRadius());
            laserBalls[this.laserBallCount].setFireball(fireMode);
            laserBallCount++;
            sound.playSound(SoundEffect.LASER);
        }
    }

    /**
     * Moves each shot and removes it when its top passes 45.499996 or a normal shot hits a brick.
     * Only the grid column under the shot's x is checked, from the bottom row up. A fireball shot
     * hits every brick it reaches in that column and keeps going.
     */
    void updateLaserBalls(float millis) {
        for (int index = 0; index < laserBallCount; ) {
            final Ball lball = laserBalls[index];
            boolean removeLBall = false;
            lball.update(millis);
            if (lball.position.y + lball.getRadius() > 45.499996f) {
                removeLBall = true;
            }
            if (!removeLBall) {
                int baseCol = (int) ((lball.position.x + 36.399998f) / 5.2f);
                for (int i = level.rows - 1; i >= 0; i--) {
                    final Brick brick = this.level.bricks[i][baseCol];
                    // Rows are scanned upward, so once the shot is below a brick's bottom every
                    // row above is out of reach too.
                    if (lball.position.y + lball.getRadius() < brick.bounds.bottom) {
                        // no hit, leave early
                        break;
                    }
                    if (brick.type != 0) {
                        hitBrick(brick, lball.fireball);
                        if (!lball.fireball) {
                            removeLBall = true;
                            break;
                        }
                    }
                }
            }
            // Same swap as in updateBalls: the spent shot moves past the live prefix and index
            // stays for the shot swapped in.
            if (removeLBall) {
                laserBallCount--;
                this.laserBalls[index] = this.laserBalls[laserBallCount];
                this.laserBalls[laserBallCount] = lball;
            } else {
                index++;
            }
        }
    }

    /**
     * Turns every indestructible type 6 brick into a type 3 brick, adding one to brickCount for
     * each, so a level held up by them can be finished.
     */
    void restoreBricks() {
        for (int i = 0; i < level.rows; i++) {
            for (int j = 0; j < 14; ++j) {
                Brick brick = level.bricks[i][j];
                if (brick.type == 6) {
                    brick.setType(3);
                    level.brickCount++;
                }
            }
        }
        level.indestructibleCount = 0;
    }

    /**
     * Turns each type 7 brick into type 5, adding its two hits to brickCount, and clears
     * hardBrickCount so the next clear moves on.
     */
    void restoreSpecialBricks() {
        for (int i = 0; i < level.rows; i++) {
            for (int j = 0; j < 14; ++j) {
                Brick brick = level.bricks[i][j];
                if (brick.type == 7) {
                    brick.setType(5);
                    level.brickCount += 2;
                }
            }
        }
        level.hardBrickCount = 0;
    }

    /**
     * Copies the template into level, wrapping the index modulo 102, and plays the gong sound.
     */
    void loadLevel(int levelIndex) {
        this.levels[levelIndex % levels.length].copyTo(level);
        sound.playSound(SoundEffect.GONG);
    }

}

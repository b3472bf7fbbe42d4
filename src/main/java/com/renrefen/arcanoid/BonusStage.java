/*
 * Plays a looping preview of one booster beside its icon, or shows two lines of text for the
 * boosters that are not animated. layout must run first: it creates the labels, the background,
 * the icon, six bricks, the paddle, the main ball, two side balls and the close button that the
 * other methods use. setMode picks the icon frame and, when the mode changes, resets the bodies to
 * their start. update then runs each frame and hands dt to the single step routine for the current
 * mode. The routines share timer, step, direction and the brick brightness wave, and setMode
 * resets only direction, so timer, step and wobble carry over from the previous mode.
 */
package com.renrefen.arcanoid;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class BonusStage extends Screen {
    /**
     * Text lines shown in place of the animation for modes 10 to 12; setMode fills them.
     */
    TextLabel titleLabel;

    TextLabel subtitleLabel;

    /**
     * Shown only while mode is 10, 11 or 12, because update sets its enabled flag every frame.
     */
    TextLabel footerLabel;

    Button closeButton;
    Body bonusIcon;

    Body paddleBody;

    /**
     * Main ball: it moves only along y, between the paddle top and the lower brick row.
     */
    Body ballBody;
    /**
     * Side balls, hidden on each mode change; stepLaser fires them straight up from the paddle and
     * stepMoreBalls splits them off the main ball.
     */
    Body leftBody;
    Body rightBody;

    /**
     * Current preview; it is -1 until the first setMode, so a first call with any mode from 0 up
     * resets the bodies.
     */
    int mode;
    /**
     * Indices 0 to 2 form the upper row and 3 to 5 the lower row (see layout); bricks[4] sits
     * right above the ball's start x and bricks[5] serves as the ceiling.
     */
    Body[] bricks;
    /**
     * Sign of the main ball's vertical motion: 1 up, -1 down, 0 while it rests on the paddle in
     * stepPauseAndResume.
     */
    float direction;
    /**
     * Multipliers of the side balls' vertical speed; bouncing flips their sign.
     */
    float leftSpeed;
    float rightSpeed;
    PointF startPosition;

    /**
     * Mode 8 state: waiting is true while the bricks wobble before a flash, and flashing is true
     * while they scale up and back down.
     */
    boolean waiting;
    boolean flashing;
    /**
     * Uniform brick scale during a flash, kept between 1.0 and 1.2.
     */
    float flashScale;
    BonusStage(){
        mode = -1;
        bricks = new Body[6];
        direction = 1.0f;
        leftSpeed = 1.0f;
        rightSpeed = 1.0f;
        // The ball, both side balls and the paddle are placed relative to (15, -15).
        startPosition = new PointF(+15.0f, -15.0f);
        // The brick brightness wave starts at its low end moving up; interval is 0.5 s, the base
        // tick of every step routine.
        waveScale = 1.0f;
        waveStep = 1.0f;
        timer = 0.0f;
        interval  = 0.5f;
        step = 1.0f;

        wobble = 1.0f;
        waiting = true;

        flashing = false;
        flashScale = 1.0f;
    }
    @Override
    void update(float dt){
        super.update(dt);
        boolean showFooter = false;
        // Paired values share one preview. Modes 10 to 12 have no animation and only turn the
        // footer on before falling into default.
        switch(mode) {
            case 1:
            case 0: // paddle width
                stepPaddleWidth(dt);
                break;
            case 2:
            case 3: // ball size
                stepBallSize(dt);
                break;
            case 5:
            case 4:// ball speed
                stepPulseSpeed(dt);
                break;
            case 6: // pause/resume
                stepPauseAndResume(dt);
                break;
            case 7:
                stepMoreBalls(dt);
                break;
            case 9:
                stepLaser(dt);
                break;
            case 8: // flash bricks
                stepFlashingBricks(dt);
                break;
            case 10:
            case 11:
            case 12:
                showFooter=true;
            default:
                break;
        }
        // Because this is assigned every frame, the footer hides as soon as the mode leaves 10 to
        // 12.
        footerLabel.enabled = showFooter;
    }

    void setMode(int targetMode){
        // The icon frame is set on every call, even when mode is unchanged; a mode not listed here
        // keeps the previous frame.
        if(targetMode == 0 || targetMode == 1){
            bonusIcon.frame = 17;
        }
        else if(targetMode == 2 || targetMode == 3){
            bonusIcon.frame = 18;
        }
        else if(targetMode == 4 || targetMode == 5){
            bonusIcon.frame = 16;
        }
        else if (targetMode == 6){
            bonusIcon.frame = 20;
        }
        else if (targetMode == 7){
            bonusIcon.frame = 22;
        }
        else if (targetMode == 8){
            bonusIcon.frame = 24;
        }
        else if (targetMode == 9){
            bonusIcon.frame = 19;
        }
        // Labeled block for modes 10 to 12. Each sets its frame and writes the two text lines only
        // when entering that mode; every path leaves through break table.
        table:{
            if(targetMode == 10){
                bonusIcon.frame = 23;
                if(mode != targetMode){
                    titleLabel.setText("BALLS FLY THROUGH");
                    subtitleLabel.setText("THE ALL BRICKS!");
                    break table;
                }
            }
            if(targetMode == 11){
                bonusIcon.frame = 2;
                if(mode != targetMode) {
                    titleLabel.setText("GIVES YOU ONE");
                    subtitleLabel.setText("MORE BALL!");
                    break table;
                }
            }
            if(targetMode == 12){
                bonusIcon.frame = 21;
                if(mode != targetMode) {
                    titleLabel.setText("MOVES YOU ");
                    subtitleLabel.setText("TO THE NEXT LEVEL!");
                    break table;
                }
            }
            break table;
        }

        // The reset runs only on a change of mode, so calling setMode each frame with the same
        // value leaves the animation running.
        if(mode != targetMode) {

            mode = targetMode;
            // modes 10-12 show text instead of the animation
            boolean showGraphics = !(mode==10||mode==11|| mode==12);
            // Scales and positions return to their layout values and the main ball starts upward;
            // brick colors are left as they are.
            paddleBody.setScale(1.0f, 1.0f);
            ballBody.setScale(1.0f, 1.0f);
            ballBody.setPosition(startPosition);
            direction = 1.0f;

            leftBody.setScale(1.0f, 1.0f);
            leftBody.setPosition(startPosition);
            rightBody.setScale(1.0f, 1.0f);
            rightBody.setPosition(startPosition);

            // Bricks, paddle and main ball are visible only for animated modes; the two text
            // labels take the opposite state.
            for(Body brick: bricks) {
                brick.enabled = showGraphics;
                brick.setUniformScale(1.0f);
            }
            paddleBody.enabled = showGraphics;
            ballBody.enabled = showGraphics;
            // The side balls always start hidden; stepLaser and stepMoreBalls enable them.
            leftBody.enabled = false;
            rightBody.enabled = false;

            titleLabel.enabled = !showGraphics;
            subtitleLabel.enabled = !showGraphics;

        }

    }

    void layout(int windowWidth, int windowHeight, RectF worldBounds){


        // Every call builds new bodies and rebinds the fields, so state that setMode applied to
        // the old bodies does not carry over.
        this.labels = new TextLabel[5]; // alloc
        this.panels = new Body[12]; // alloc
        this.buttons = new Button[1]; // alloc

        // (-7.5 + 30) / 2 = 11.25: the text lines are centred at this x, to the right of the icon
        // at x -15.
        float middleOfScreenX = (-15.0F/2.0F+30.0f)/2.0F;
        this.labels[0] = new TextLabel("NEW BOOSTER", 0.0f, 15.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0f);

        this.labels[1] = new TextLabel("UNLOCKED!", 0.0f, 9.0f, 3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 2.0f);
        // The title is at y -5.5 and the subtitle at y -9.5, 2 units either side of the icon's
        // centre y of -7.5.
        this.titleLabel= new TextLabel("", middleOfScreenX, -15.0f/2.0F+2.0f,3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);

        this.labels[2] = this.titleLabel;
        this.subtitleLabel = new TextLabel("", middleOfScreenX, -15.0f/2.0F-2.0f,3, HorizontalAlign.CENTER, VerticalAlign.CENTER, 1.0f);
        this.labels[3] = this.subtitleLabel;
        this.footerLabel= new TextLabel("ARCADE ONLY ", 30.0f, -20.0f, 3, HorizontalAlign.RIGHT, VerticalAlign.BOTTOM, 0.5f);
        this.labels[4] = this.footerLabel;

        // panels[0] is a 60 × 40 background; the icon is 15 units square, centred at (-15, -7.5).
        this.panels[0] = new Body(0.0f,0.0f, 60.0f, 40.0f, 4, true);
        this.bonusIcon=new Body(-15.0f, -15.0F/2.0f, 15.0f, 15.0f, 2, true); // bonus icon
        this.panels[1] = bonusIcon;

        for(int i=0;i<bricks.length;i++){
            // For i = 0..5, x = 9.8 + (i % 3) × 5.2 gives 9.8, 15.0 and 20.2, and y = -(i / 3) ×
            // 2.2 gives 0 for the upper row and -2.2 for the lower row, leaving 0.2 gaps between
            // the 5 × 2 bricks.
            bricks[i] = new Body(15.0f-5.0f-0.2f+(i%3)*(5.0f+0.2f), 0.0f-(i/3)*(2.0f+0.2f), 5.0f, 2.0f, 0, false);
            this.panels[2+i] = bricks[i];
        }

        this.ballBody = new Body(startPosition.x, startPosition.y, 2.5f, 2.5f, 1, false);
        this.panels[8] = ballBody;

        this.leftBody = new Body(startPosition.x, startPosition.y, 2.5f, 2.5f, 1, false);
        this.panels[10] = leftBody;

        this.rightBody = new Body(startPosition.x, startPosition.y, 2.5f, 2.5f, 1, false);
        this.panels[11] = rightBody;

        // Paddle centre y = -15 - 1 - 2.5 / 2 = -17.25, just under the ball's start.
        this.paddleBody = new Body(startPosition.x, startPosition.y-1.0f-ballBody.height/2.0f, 12.0f, 2.0f, 14, false);
        this.panels[9] = paddleBody;

        float worldWidth = Math.abs(worldBounds.width());
        // World units per pixel; for example, 60 world units over 1200 pixels gives 0.05.
        float pixelSize = worldWidth/windowWidth;

        // The close button is centred 3.5 units in from x 30 and y 20, at (26.5, 16.5). Its pixel
        // x is measured from the left edge and its pixel y down from worldBounds.top; with width
        // 60 and pixelSize 0.05 that gives x = (30 + 26.5) / 0.05 = 1130 and a side of 7 / 0.05 =
        // 140 pixels.
        PointF quitPos = new PointF(30.0F-7.0f/2.0f, 20.0f-7.0f/2.0f);
        Point quitLocation = new Point((int)((worldWidth/2.0f+quitPos.x)/pixelSize), (int)((worldBounds.top-quitPos.y)/pixelSize));
        this.closeButton = new Button(quitLocation, (int)(7.0F/pixelSize), 7.0F, quitPos, 28);
        this.buttons[0] = closeButton;

    }


    /**
     * Mode 8 cycle, traced from a waiting phase: the ball bounces off bricks[4] while the bricks
     * wobble. After 3 s (6 × interval) the bricks grow to 1.2 and back to 1.0 at 2 units per
     * second, about 0.1 s each way, and end white with waiting off. The next hit turns bricks[4]
     * blue, the one after disables it, and the following paddle hit re-enables it and restarts
     * waiting with timer at 0.
     */
    void stepFlashingBricks(float dt){
        if(flashing) {
            flashScale += 1.0f * dt*step*2.0f;
            if (flashScale > 1.2f) {

                flashScale = 1.2f;
                step = -1.0f;

            } else if (flashScale < 1.0f) {

                flashScale = 1.0f;
                flashing = false;
                waiting = false;
                step = 1.0f;
            }
            for(Body brick:bricks){

                brick.setUniformScale(flashScale);
                if(!flashing)
                    brick.setColor(Colors.white);

            }
        }
        // The wobble repaints the bricks brown, so it runs only while waiting; otherwise the white
        // from the flash stays.
        if(waiting)
            updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);
        // bricks[4] is disabled only in this branch, after direction has already flipped down, so
        // the ball next reaches the paddle, which restores the brick.
        if(ballBody.bounds.top > bricks[4].bounds.bottom && bricks[4].enabled){
            direction=-direction;
            ballBody.setY(bricks[4].bounds.bottom-ballBody.width/2.0f);
            if(!waiting) {
                // A match in any one channel counts as already hit, so the first hit paints the
                // brick blue and the second removes it.
                if (bricks[4].color[0] == Colors.blue[0] || bricks[4].color[1] == Colors.blue[1] || bricks[4].color[2] == Colors.blue[2]) {

                    bricks[4].enabled = false;

                } else {
                    bricks[4].setColor(Colors.blue);
                }
            }
        }

        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
            if(!bricks[4].enabled){
                waiting = true;
                bricks[4].enabled = true;
                timer = 0.0f;
            }
        }

        timer+=dt;
        // flashing is set again on every frame past 3 s while waiting; waiting clears only when
        // the flash finishes.
        if(waiting && timer > interval*6.0f){
            flashing = true;
        }
    }


    /**
     * Modes 0 and 1: the ball bounces at 22.5 units/s (45 / 2) while every 0.5 s the paddle's x
     * scale moves by 0.25 × step. From 1.0 with step 1 it goes 1.25, 1.5, 1.75, 2.0, then step
     * flips and it falls to 0.75 and flips again; the y scale is kept.
     */
    void stepPaddleWidth(float dt){

        updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);
        // bricks[5] is in the lower row, so its bottom edge acts as the ceiling.
        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f);
        }
        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
        }

        // timer restarts after each change, so at most one change happens per tick.
        timer += dt;
        if(timer > interval){
            paddleBody.setScale(paddleBody.scale.x+0.25f*step, paddleBody.scale.y
            );
            timer = 0.0f;
            if(paddleBody.scale.x >=2.0f || paddleBody.scale.x <=0.75f){
                step=-step;
            }
        }

    }
    /**
     * Mode 9: the ball bounces as in stepPaddleWidth. The side balls, shrunk to 0.75, fire
     * straight up from a quarter paddle width either side of the paddle centre at 45 units/s,
     * twice the ball's speed. Each hides on crossing the lower brick row, and a new pair fires
     * only once both are hidden and more than 1 s (2 × interval) has passed since the last launch.
     */
    void stepLaser(float dt){

        updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);

        // Positions keep advancing while hidden; only enabled gates the next launch.
        leftBody.setY(leftBody.position.y+leftSpeed*dt*45.0f);
        rightBody.setY(rightBody.position.y+rightSpeed*dt*45.0f);

        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f);
        }

        if(leftBody.bounds.top > bricks[5].bounds.bottom){
            leftBody.enabled = false;
        }
        if(rightBody.bounds.top > bricks[5].bounds.bottom){
            rightBody.enabled = false;
        }


        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
        }

        timer += dt;


        if(timer > interval*2.0f &&  !leftBody.enabled && ! rightBody.enabled){
            leftBody.setUniformScale(0.75f);
            leftSpeed=1.0f;
            rightBody.setUniformScale(0.75f);
            rightSpeed=1.0f;
            leftBody.setPosition(paddleBody.position.x-paddleBody.width/4.0f, paddleBody.position.y+leftBody.width/2.0f);
            rightBody.setPosition(paddleBody.position.x+paddleBody.width/4.0f, paddleBody.position.y+rightBody.width/2.0f);

            leftBody.enabled = true;
            rightBody.enabled = true;
            timer = 0.0f;
        }
    }

    /**
     * Mode 7: when the main ball is above y -10 and both side balls are hidden, both start from
     * its position with speed 0.7 (15.75 units/s up) and drift apart at 0.3 × 22.5 = 6.75 units/s
     * each. They bounce off the lower brick row but not off the paddle, and each hides once its
     * top drops below the paddle bottom.
     */
    void stepMoreBalls(float dt){

        updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);

        leftBody.setPosition(leftBody.position.x-0.3f*dt*45.0f/2.0f, leftBody.position.y+leftSpeed*dt*45.0f/2.0f);
        rightBody.setPosition(rightBody.position.x+0.3f*dt*45.0f/2.0f,rightBody.position.y+rightSpeed*dt*45.0f/2.0f);

        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f);
        }

        if(leftBody.bounds.top > bricks[5].bounds.bottom){
            leftSpeed=-leftSpeed;
            leftBody.setY(bricks[5].bounds.bottom-leftBody.width/2.0f);
        }

        if(rightBody.bounds.top > bricks[5].bounds.bottom){
            rightSpeed=-rightSpeed;
            rightBody.setY(bricks[5].bounds.bottom-rightBody.width/2.0f);
        }


        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
        }

        if(leftBody.bounds.top<paddleBody.bounds.bottom){
            leftBody.enabled = false;
        }
        if(rightBody.bounds.top<paddleBody.bounds.bottom){
            rightBody.enabled = false;
        }

        // The main ball starts at y -15, so a pair splits off only after it has risen more than 5
        // units.
        if(ballBody.position.y>-10.0f && !leftBody.enabled && !rightBody.enabled){
            leftBody.setPosition(ballBody.position);
            rightBody.setPosition(ballBody.position);
            leftSpeed=0.7f;
            rightSpeed=0.7f;
            leftBody.enabled = true;
            rightBody.enabled = true;
        }
    }

    /**
     * Modes 2/3: the ball's scale changes by 0.25 per interval within 0.75 to 2.0, in the same way
     * the paddle changes in stepPaddleWidth.
     */
    void stepBallSize(float dt){

        updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);
        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            // Unlike the other routines, this offset is multiplied by scale.x, so the rest
            // position follows the grown or shrunk ball.
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f*ballBody.scale.x);
        }
        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f*ballBody.scale.x);
        }

        timer += dt;

        if(timer > interval){
            // Both axes change together, so the ball stays round; it cycles 1.0 up to 2.0, down to
            // 0.75 and back, one 0.25 step per 0.5 s.
            ballBody.setScale(ballBody.scale.x+step*0.25f, ballBody.scale.y+step*0.25f);
            timer = 0.0f;
            if(ballBody.scale.x >=2.0f || ballBody.scale.x <=0.75f){
                step=-step;
            }
        }

    }

    /**
     * Mode 6: the ball rises to the lower brick row, falls back and rests on the paddle with
     * direction 0 for more than 2 s (4 × interval) before it launches upward again.
     */
    void stepPauseAndResume(float dt){


        updateBrickWobble(dt);
        ballBody.setY(ballBody.position.y+direction*dt*45.0f/2.0f);
        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f);
        }
        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=0.0f;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
            // Resetting timer on landing makes the 2 s count start at contact.
            timer = 0.0f;
        }

        timer += dt;

        if(timer > interval*4.0f && direction==0.0f){
            timer = 0.0f;
            direction=1.0f;
        }

    }

    /**
     * Modes 4 and 5: speed is 22.5 + 5 × wobble units/s. Starting from wobble 1 and step 1, step
     * flips only after a limit is passed, so wobble runs 1, 2, 3, 4, 5, 4 … 0, -1, -2, -1 …,
     * giving speeds from 12.5 to 47.5.
     */
    void stepPulseSpeed(float dt){
        updateBrickWobble(dt);

        ballBody.setY(ballBody.position.y+direction*dt*(22.50f+wobble*5));
        if(ballBody.bounds.top > bricks[5].bounds.bottom){
            direction=-direction;
            ballBody.setY(bricks[5].bounds.bottom-ballBody.width/2.0f);
        }
        if(ballBody.bounds.bottom<paddleBody.bounds.top){
            direction=-direction;
            ballBody.setY(paddleBody.bounds.top+ballBody.width/2.0f);
        }

        timer += dt;

        if(timer > interval){
            wobble+=step; // this changes the ball speed
            timer = 0.0f;
            if(wobble >4.0f || wobble <-1.0f){
                step=-step;
            }
        }

    }

    /**
     * Timing state shared by the step routines: timer counts seconds since the last tick, interval
     * is the 0.5 s tick, step is the ±1 direction of the current cycle, wobble is the speed offset
     * of stepPulseSpeed, and waveScale and waveStep drive the brick brightness wave.
     */
    private float waveScale;
    private float waveStep;
    private float timer;
    private float interval;
    private float step;
    private float wobble;

    /**
     * Brightens the bricks by a shared factor that sweeps between 1.0 and 1.6. The factor advances
     * once per brick, so each call moves it by 6 × 0.1 × dt, about 1 s per sweep, and bricks later
     * in the array get a slightly larger factor within one call.
     */
    void updateBrickWobble(float dt){
        for(Body brick:bricks) {
            brick.setColor(Colors.brown);
            waveScale+=waveStep*dt*0.1f;
            if (waveScale>1.6f){
                waveStep=-1.0f;
                waveScale=1.6f;
            }
            if(waveScale < 1.0f){
                waveStep=1.0f;
                waveScale=1.0f;
            }
            brick.color[0]*=waveScale;
            brick.color[1]*=waveScale;
            brick.color[2]*=waveScale;
        }
    }
 }

/*
 * Models a round sprite that moves along a unit direction scaled by an integer speed and spins as
 * it moves. It can be resized and sped up or slowed down in fixed steps. reset restores the
 * defaults, and update advances it once per frame unless frozen.
 */
package com.renrefen.arcanoid;

import android.graphics.PointF;

public class Ball extends Sprite {
    boolean fireball;
    PointF direction = new PointF(0.0f, 0.0f);
    boolean frozen;
    boolean lost;
    boolean growPending = false;
    float speedScale = 1.0f;
    int speed;

    Ball() {
        reset();
    }

    void reset() {
        this.direction.set(0.0f, 0.0f);
        this.scale.set(1.0f, 1.0f);
        this.width = 2.5f;
        this.height = 2.5f;
        setPosition(0.0f, 0.0f);
        this.speed = 45;
        this.lost = false;
        this.frozen = false;
        setFireball(false);
        setColor(Colors.white);
    }

    /**
     * Moves speed units per second along direction and spins at 135 degrees per second times
     * speedScale. With delta 0.02, speed 45 and direction (0.6, 0.8), it moves by (0.54, 0.72).
     */
    void update(float delta) {
        if (!this.frozen) {
            this.rotation += (135.0f * delta) * this.speedScale;
            this.rotation %= 360.0f;
            setPosition(this.position.x + ((this.direction.x * delta) * this.speed), this.position.y + ((this.direction.y * delta) * this.speed));
        }
    }

    void copyFrom(Ball ball) {
        setFireball(ball.fireball);
        this.frozen = ball.frozen;
        setPosition(ball.position);
        this.speed = ball.speed;
        this.width = ball.width;
        this.height = ball.height;
        this.scale.set(ball.scale);
        this.direction.set(ball.direction);
    }

    void setFireball(boolean v) {
        this.fireball = v;
    }

    void grow() {
        // Scale grows in 0.25 steps up to 2.0; shrink takes it down to no less than 0.75.
        if (this.scale.x < 2.0f) {
            setScale(this.scale.x + 0.25f, this.scale.y + 0.25f);
            this.growPending = false;
        }
    }

    /**
     * Clamps x to [-0.8, 0.8] and sets y to sqrt(1 - x²), so direction stays unit length and y is
     * never negative. For example, x 0.6 gives y 0.8, and x 1.0 is clamped to 0.8, giving y 0.6.
     */
    void setDirection(float x) {
        float min;
        if (x > 0.8f) {
            min = 0.8f;
        } else {
            min = x;
        }
        if (min < -0.8f) {
            min = -0.8f;
        }
        this.direction.x = min;
        this.direction.y = (float) Math.sqrt(1.0d - Math.pow(this.direction.x, 2.0d));
    }

    void shrink() {
        if (this.scale.x > 0.75f) {
            setScale(this.scale.x - 0.25f, this.scale.y - 0.25f);
        }
    }

    /**
     * Speed stays within 35..70 in steps of 5 from the reset value of 45: slowDown at 40 gives 35,
     * and at 35 does nothing.
     */
    void slowDown() {
        if (this.speed > 35) {
            this.speed -= 5;
        }
    }

    void speedUp() {
        if (this.speed < 70) {
            this.speed += 5;
        }
    }

    /**
     * Radius follows only the x scale; at reset, width 2.5 and scale 1 give 1.25.
     */
    float getRadius() {
        return (this.width * this.scale.x) / 2.0f;
    }

    /**
     * Both flips also negate speedScale, so every flip reverses the spin applied in update.
     */
    void flipX() {
        this.direction.x *= -1.0f;
        this.speedScale *= -1.0f;
    }

    void flipY() {
        this.direction.y *= -1.0f;
        this.speedScale *= -1.0f;
    }
}

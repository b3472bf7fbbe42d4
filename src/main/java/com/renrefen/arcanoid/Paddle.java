/*
 * Models a horizontal bar sprite that move shifts sideways within fixed walls. moveLeft, moveRight
 * and stop set its direction and tilt. Its sticky and laser flags exclude each other.
 */
package com.renrefen.arcanoid;

public class Paddle extends Sprite {
    float direction = 0.0f;
    boolean sticky;
    boolean laser;

    Paddle() {
        this.height = 2.0f;
        this.width = 12.0f;
        setPosition(Physics.gravity);
        reset();
        setColor(Colors.white);
    }

    void moveLeft() {
        this.direction = -1.0f;
        // The paddle tilts 2.5 against its direction of travel. stop clears both the direction
        // and the tilt.
        this.rotation = 2.5f;
    }

    void moveRight() {
        this.direction = 1.0f;
        this.rotation = -2.5f;
    }

    /**
     * Turning one mode on clears the other; turning it off leaves the other as it was.
     */
    void setSticky(boolean v) {
        this.sticky = v;
        this.laser = !this.sticky && this.laser;
    }

    void setLaser(boolean v) {
        this.laser = v;
        this.sticky = !this.laser && this.sticky;
    }

    /**
     * The shift is 35 units per second times direction, cut so the bounds stay within ±36.4, and
     * the method returns the shift actually applied. For example, a right edge at 36.0 moving
     * right by 0.56 yields about 0.4.
     */
    float move(float dt) {
        float horizontal = 35.0f * (this.direction * dt);
        if (this.bounds.left + horizontal < -36.399998f) {
            horizontal = -36.399998f - this.bounds.left;
        }
        if (this.bounds.right + horizontal > 36.399998f) {
            horizontal = 36.399998f - this.bounds.right;
        }
        if (horizontal != 0.0f) {
            setX(this.position.x + horizontal);
        }
        return horizontal;
    }

    void stop() {
        this.direction = 0.0f;
        setRotation(0.0f);
    }

    /**
     * Only the width scale changes; the height keeps its scale.
     */
    void shrink() {
        if (this.scale.x > 0.75f) {
            setScale(this.scale.x - 0.25f, this.scale.y);
        }
    }

    void grow() {
        if (this.scale.x < 2.0f) {
            setScale(this.scale.x + 0.25f, this.scale.y);
        }
    }

    void reset() {
        setSticky(false);
        setLaser(false);
        setScale(1.0f, 1.0f);
    }
}

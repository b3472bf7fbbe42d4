/*
 * A falling pickup sprite whose type selects its texture index, and setType keeps the two in step.
 * Each update moves it down by verticalSpeed times delta and pulses its uniform scale between 0.9
 * and 1.1.
 */
package com.renrefen.arcanoid;

public class Bonus extends Sprite {
	float verticalSpeed;
	int textureId = -1;
	private float pulseDirection = 1;
	int type;

	Bonus(int type) {
		this.width = 5;
		this.height = 5;
		setPosition(0,0);
		this.type = type;
		updateTexture();
		setColor(Colors.white);
		
	}

	// picks the texture index (into TextureLoader.texturePaths) for the bonus type
	void updateTexture() {
		// Types outside 0 to 12 match no case, so textureId keeps its previous value, which is -1
		// for a new bonus.
		switch (type) {
		case 0:
		case 1:
			this.textureId = 17; // bonus_big_paddle
			break;
		case 2:
		case 3:
			this.textureId = 18; // bonus_big_ball
			break;
		case 4:
		case 5:
			this.textureId = 16; // bonus_speed
			break;
		case 6:
			this.textureId = 20; // bonus_sticky
			break;
		case 7:
			this.textureId = 22; // bonus_more_balls
			break;
		case 8:
			this.textureId = 24; // bonus_remove_bricks
			break;
		case 9:
			this.textureId = 19; // bonus_laser
			break;
		case 10:
			this.textureId = 23; // bonus_fireball
			break;
		case 11:
			this.textureId = 2; // bonus_ball
			break;
		case 12:
			this.textureId = 21; // bonus_next_level
			break;
		}
	}

	 void update(float delta) {
		// move down and pulse
		setY(position.y - verticalSpeed * delta);
		// Scale changes by one unit per unit of delta. For example, from 1.0 with delta 0.2 it
		// reaches 1.2, is clamped to 1.1 and the direction flips.
		scale.x += pulseDirection * delta;
		if (scale.x > 1.1f) {
			scale.x = 1.1f;
			pulseDirection = -1;
		} else if (scale.x < 0.9f) {
			scale.x = 0.9f;
			pulseDirection = 1;
		}
		setUniformScale(scale.x);

	}

	 void setType(int type) {
		this.type = type;
		updateTexture();
	}

}

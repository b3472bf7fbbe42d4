/*
 * A brick sprite whose type picks its color. setType starts a stretch animation that update plays
 * and resetAppearance ends, and type 6 bricks also pulse in brightness every update.
 */
package com.renrefen.arcanoid;

public class Brick extends Sprite {
    int type = 0;
    boolean animating = false;
    private float pulse = 1;
    private float pulseDirection = 1;
    private float stretchDirection = 1;
	
    Brick(int type){
		this.width = 5;
		this.height = 2;
        setPosition(0,0);
		// The constructor calls resetAppearance after setType, so a new brick starts still and
		// unscaled.
		this.setType(type);
		resetAppearance();
    }
void resetAppearance(){
	switch(type) {
	case 0:
	case 7:
		setColor(Colors.black);
		break;
	case 1:
		setColor(Colors.orange);
		break;
	case 2:
		setColor(Colors.green);
		break;
	case 3:
		setColor(Colors.blue);
		break;
	case 4:
		setColor(Colors.red);
		break;
	case 5:
		setColor(Colors.white);
		break;
	case 6:
		setColor(Colors.brown);
		break;
	}
	setScale(1,1);
	animating = false;
	stretchDirection = 1;

}

 void update(float delta) {
	// Color is reset to brown every frame before scaling, so the multiplications don't compound,
	// and pulse stays between 1 and 1.6.
	if(type == 6) {
			setColor(Colors.brown);

		pulse += pulseDirection * delta;
		if(pulse > 1.6f){
			pulseDirection = -1;
			pulse = 1.6f;
		}
		if(pulse < 1){
			pulseDirection = 1;
			pulse = 1;
		}
		color[0] *= pulse;
		color[1] *= pulse;
		color[2] *= pulse;
	}
	if(animating) {
		scale.x += stretchDirection * delta * 2;
		// The brick grows to 1.2, then shrinks. Non-zero types stop once back below 1, while type
		// 0 shrinks on to 0.8; resetAppearance then sets scale 1 and clears animating.
		if(scale.x > 1.2f) {
			scale.x = 1.2f;
			stretchDirection = -1; //reverse the animation
		} else if(type != 0 && scale.x < 1) {
			resetAppearance();
		} else if(scale.x < 0.8f) {
			resetAppearance();
		}
		setUniformScale(scale.x);
	}
}

 void setType(int type) {
	// Only a brick leaving type 7 gets its color refreshed here. Other changes keep the old color
	// until the animation ends in resetAppearance.
	if(this.type == 7) {
		this.type = type;
		this.resetAppearance();
	} else {
		this.type = type;
	}
	animating = true;
	stretchDirection = 1;
	setScale(1, 1);
}

 void copyTo(Brick brick) {
	brick.setType(type);
	brick.resetAppearance();
	brick.setPosition(position);
	brick.pulse = 1;
	brick.pulseDirection = 1;
}


}

/*
 * Base for drawn game objects: it holds position, size, scale, rotation and RGBA color, and keeps
 * bounds and a model matrix in step. Setters that change position or scale recompute both, and
 * setRotation recomputes only the matrix. Direct field writes, as Bonus and Brick do to scale.x,
 * update nothing until a setter runs.
 */
package com.renrefen.arcanoid;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.Matrix;

public class Sprite {
    PointF position = new PointF(0, 0);
    protected float width  = 0;
    protected float height = 0;
	float[] color = {0,0,0,1};
	float[] modelMatrix = new float[16];
	float[] identityMatrix = new float[16];
	float rotation = 0;
	PointF scale = new PointF(1,1);
	/**
	 * This is built before the constructor runs, with width and height still 0, so it starts as an
	 * empty rect at the origin.
	 */
	RectF bounds = new RectF(getLeft(), getBottom(), getRight(), getTop());
	Sprite(){
		Matrix.setIdentityM(identityMatrix, 0);
		Matrix.setIdentityM(modelMatrix, 0);
}        

private float getLeft() {
	return position.x - (width * scale.x / 2);
}

private float getRight() {
	return position.x + (width * scale.x / 2);
}

private float getTop() {
	return position.y + (height * scale.y / 2);
}

private float getBottom() {
	return position.y - (height * scale.y / 2);
}

private void updateBounds() {
	// top gets the larger y here; for example, y=10 with height 2 gives top 11 and bottom 9.
	bounds.set(getLeft(), getTop(), getRight(), getBottom());
}

private void updateMatrix() {
	// The matrix is rebuilt from identity each call: translate, then rotate in degrees about z,
	// then scale, so scaling never moves the center.
	Matrix.translateM(modelMatrix, 0, identityMatrix, 0, position.x, position.y, 0);
	Matrix.rotateM(modelMatrix, 0, rotation, 0, 0, 1);
	Matrix.scaleM(modelMatrix, 0, scale.x, scale.y, 0);
}

void setPosition(float x, float y) {
	this.position.set(x, y);
	updateBounds();
	updateMatrix();
}

void setPosition(PointF position) {
	this.position.set(position);
	updateBounds();
	updateMatrix();
}

void setScale(float sx, float sy) {
	this.scale.set(sx, sy);
	updateBounds();
	updateMatrix();
}

void setX(float x) {
	this.position.x = x;
	updateBounds();
	updateMatrix();
}

void setColor(float[] color){
	// Copies the four components, so later changes to the passed array don't affect the sprite;
	// the array needs at least four entries.
	this.color[0] = color[0];
	this.color[1] = color[1];
	this.color[2] = color[2];
	this.color[3] = color[3];
}
 void setY(float y) {
	 this.position.y = y;
	 updateBounds();
	 updateMatrix();
}

void setRotation(float r) {
	 this.rotation = r;
	 updateMatrix();
}

void setUniformScale(float s) {
	 setScale(s, s);
}

}

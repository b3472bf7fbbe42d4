package com.renrefen.arcanoid;

/**
 * Class used to define color constants which are used by various components
 * on the screen.
 */
public final class Colors
{
	//	Miscellaneous color constants.
	static final float[] black   = { 0f, 0f, 0f, 0f };
	/**
	 * Components are red, green, blue and alpha from 0 to 1. The arrays are shared, so writing
	 * into one changes it for every user.
	 */
	static final float[] gray    = { 0.25f, 0.25f, 0.25f, 0.25f };
	static final float[] orange  = { 1f, 0.5f, 0.2f, 1f };
	static final float[] green   = { 0f, 1f, 0f, 1f };
	static final float[] blue    = { 0.05f, 0.39f, 0.67f, 1f };
	static final float[] red     = { 1f, 0f, 0f, 1f };
	static final float[] brown   = { 0.57f, 0.42f, 0.1f, 1f };
	static final float[] white   = { 1f, 1f, 1f, 1f };
}

/*
 * The sound effects with their asset paths; SoundManager indexes its loaded ids by each constant's
 * ordinal.
 */
package com.renrefen.arcanoid;

enum SoundEffect {
	BOUNCE("sounds/bounce.ogg"),
	COIN("sounds/coin.ogg"),
	GONG("sounds/gong.ogg"),
	LASER("sounds/laser.ogg"),
	TAKE("sounds/take.ogg");
	private String path;
	private SoundEffect(String path) {
		this.path = path;
	}
	protected String getPath() {
		return path;
	}
}

/*
 * Rebuilds panels as one Body sized by the larger of the bounds' absolute width and height.
 */
package com.renrefen.arcanoid;

import android.graphics.RectF;

public class Backdrop extends Screen {

	 void resize(RectF backdropWorldBounds) {
		panels = new Body[1];
		float width = Math.abs(backdropWorldBounds.width());
		float height = Math.abs(backdropWorldBounds.height());
		panels[0] = new Body(0, 0, Math.max(width, height), Math.max(width, height), 15, false);
	}
}

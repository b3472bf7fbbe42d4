package com.renrefen.arcanoid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureLoader {
    int[] textureIds;
    Context context;
    /**
     * Position in this array is the texture index used elsewhere, for example Bonus uses 17 for
     * bonus_big_paddle; inserting or reordering entries shifts every later index.
     */
    static final String[] texturePaths = {
	"drawable/brick",
	"drawable/ball",
	"drawable/bonus_ball",
	"drawable/font",
	"drawable/border",
	"drawable/pause",
	"drawable/shoot",
	"drawable/right",
	"drawable/left",
	"drawable/resume",
	"drawable/settings",
	"drawable/exit",
	"drawable/sound_on",
	"drawable/sound_off",
	"drawable/paddle",
	"drawable/bg",
	"drawable/bonus_speed",
	"drawable/bonus_big_paddle",
	"drawable/bonus_big_ball",
	"drawable/bonus_laser",
    "drawable/bonus_sticky",
	"drawable/bonus_next_level",
	"drawable/bonus_more_balls",
    "drawable/bonus_fireball",
	"drawable/bonus_remove_bricks",
    "drawable/shoot_laser",
	"drawable/empty",
	"drawable/yes",
	"drawable/no"
	
};

	TextureLoader(Context context) {
	this.context = context;
	
} 
	void loadTextures() {
		Bitmap bmp;
		
		textureIds = new int[texturePaths.length];
		
		// Needs a current GL context on the calling thread, so call this from the renderer thread.
		GLES20.glGenTextures(textureIds.length, textureIds, 0);
		
		for(int n=0; n<textureIds.length; n++) {
			// Paths are "type/name" resource names looked up in this app's package.
			int drawableId = context.getResources().getIdentifier(texturePaths[n], null, context.getPackageName());
			bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
			
			// Link texture to OpenGL space
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[n]);
			
			// Linear filtering when the texture is scaled down or up
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			// Clamp texture coordinates to the edge in both directions
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			
			// Upload the bitmap data to the bound texture
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

			// texImage2D has already copied the pixels to GL, so the bitmap memory can be freed at
			// once.
			bmp.recycle();
		}
}}

/*
 * Loads every SoundEffect into one SoundPool at construction and plays them by ordinal unless
 * muted. The muted flag starts true. It is saved and restored through preferences, where a missing
 * key reads as not muted.
 */
package com.renrefen.arcanoid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class SoundManager {
    boolean muted = true;
    SoundPool soundPool;
    int[] soundIds;
	 SoundManager(Context context){
        loadSounds(context);
	}
	 void loadSounds(Context context){
		try {
            // The pool allows three simultaneous streams per effect, on the music stream.
            this.soundPool = new SoundPool(SoundEffect.values().length*3, AudioManager.STREAM_MUSIC, 0);
            this.soundIds = new int[SoundEffect.values().length];
            AssetFileDescriptor assetFileDescriptor;
            AssetManager assetManager = context.getAssets();
            for (int i = 0; i < this.soundIds.length; i++) {
                assetFileDescriptor = assetManager.openFd(SoundEffect.values()[i].getPath());
                // Ids are stored by ordinal, so playSound can index them with
                // soundEffect.ordinal().
                this.soundIds[i] = this.soundPool.load(assetFileDescriptor, 0);
                // SoundPool keeps its own copy of the descriptor.
                assetFileDescriptor.close();
            }
        } catch (Exception e) {
            // Any failure is logged and stops loading, and ids for the failing effect and every
            // later one stay 0.
            Log.e("error", "failed to load sound files");
        }
	}
	 void saveSettings(SharedPreferences.Editor prefEditor) {
        prefEditor.putBoolean("sound.muted", this.muted);
    }

    void loadSettings(SharedPreferences sharedPreferences) {
        this.muted = sharedPreferences.getBoolean("sound.muted", false);
    }

    void playSound(SoundEffect soundEffect) {
		// Plays at full volume on both channels, with priority 0, no loop and normal rate.
		if(!this.muted) soundPool.play(this.soundIds[soundEffect.ordinal()], 1, 1, 0, 0, 1); 
	}
	
}

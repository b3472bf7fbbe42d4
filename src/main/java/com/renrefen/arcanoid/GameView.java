/*
 * Runs the game on a GL surface. The constructor builds the sound, game, menu controller and
 * texture loader, then registers the view as its own ES 2 renderer. onSurfaceCreated sets blend
 * state and loads textures and the shader. onSurfaceChanged fits an orthographic projection to the
 * window and hands the world bounds to the menus. Each onDrawFrame advances the game only in the
 * GAME state, passes its result to the menus, then layers the screens and playfield. Every quad
 * ends in draw, which binds one texture and issues one indexed triangle draw.
 */
package com.renrefen.arcanoid;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's start: creates the sound, the game and the menus, runs them each frame and draws them
 * with OpenGL ES 2. Frames come on the GL thread and touches on the UI thread, so both take the
 * menu controller's lock.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    final SoundManager sound;
    final ArcanoidGame game;
    final MenuController menuController;
    final TextureLoader textureLoader;
    final TextureShader shader = new TextureShader();
    /**
     * World bounds, y up: the walls stand at x = +-36.4 and the height follows the window's aspect.
     */
    final RectF worldBounds = new RectF();
    final float[] projectionMatrix = new float[16];
    /**
     * Scratch space that draw overwrites for each quad; projectionMatrix is set only in
     * onSurfaceChanged.
     */
    final float[] mvpMatrix = new float[16];
    /**
     * Holds the width by height quad that a plain Sprite is drawn with.
     */
    final Shape spriteQuad = new Shape();
    /**
     * -1 means no frame has run yet, so the first frame gets a dt of 0 instead of the whole
     * uptime.
     */
    long lastFrameTime = -1;

    GameView(MainActivity activity) {
        super(activity);
        sound = new SoundManager(activity);
        game = new ArcanoidGame(activity, sound, ArcanoidGame.MODE_ARCADE);
        menuController = new MenuController(sound, game, activity);
        textureLoader = new TextureLoader(activity);
        // Texture coordinates and indices are set once; the vertices are rebuilt in drawSprite for
        // each sprite's size.
        spriteQuad.setTexCoords(Geometry.quadTexCoords);
        spriteQuad.initIndices();
        // GLSurfaceView needs the client version before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        // Standard alpha blending, so transparent texels let what was drawn earlier show through.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // GL objects can only be made once a context exists, which is why textures and the shader
        // load here rather than in the constructor.
        textureLoader.loadTextures();
        shader.load();
        // There is only one program, so it, both attribute arrays and the sampler's unit 0 are set
        // once; draw then only binds a texture per quad.
        GLES20.glUseProgram(shader.programId);
        GLES20.glEnableVertexAttribArray(shader.positionLocation);
        GLES20.glEnableVertexAttribArray(shader.texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(shader.textureLocation, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The width is fixed and the height follows the aspect: a 1080 by 1920 window gives
        // halfHeight 36.4 * 1920 / 1080, about 64.7.
        float halfWidth = 36.399998f;
        float halfHeight = halfWidth * height / width;
        // RectF's top gets the positive half height, matching the y-up world.
        worldBounds.set(-halfWidth, halfHeight, halfWidth, -halfHeight);
        Matrix.orthoM(projectionMatrix, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, -1, 1);
        // resize runs on the GL thread while touches may arrive on the UI thread.
        synchronized (menuController) {
            menuController.resize(width, height, worldBounds);
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long now = SystemClock.uptimeMillis();
        // Milliseconds to seconds: two frames 16 ms apart give dt 0.016.
        float dt = lastFrameTime < 0 ? 0 : (now - lastFrameTime) / 1000.0f;
        lastFrameTime = now;
        // Only colour is cleared; layering comes from draw order, not depth.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (menuController) {
            if (menuController.state == UiState.GAME)
                menuController.onLevelResult(game.tick(dt));
            menuController.update(dt);
            // Back to front: default screen, then the playfield (only under a NavigationBar), the
            // current screen, and the modal on top.
            drawScreen(menuController.defaultScreen);
            if (menuController.screen instanceof NavigationBar)
                drawGame();
            drawScreen(menuController.screen);
            drawScreen(menuController.modal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (menuController) {
            menuController.onTouch(event);
        }
        // Consuming every event keeps the follow-up move and up events of a gesture coming to this
        // view.
        return true;
    }

    void handleBackPressed() {
        synchronized (menuController) {
            // Only a flag is set here; the menu controller does the work.
            menuController.backRequested = true;
        }
    }

    void saveState(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // Gathering all writes under the lock takes menu, game and sound state from the same
        // moment; apply then writes them out after the lock is released.
        synchronized (menuController) {
            menuController.saveState(editor);
            game.saveState(editor);
            sound.saveSettings(editor);
        }
        editor.apply();
    }

    void restoreState(SharedPreferences prefs) {
        synchronized (menuController) {
            sound.loadSettings(prefs);
            // Set before game.restoreState because that reads mode-specific keys; a missing key
            // means arcade.
            game.mode = prefs.getBoolean("game.isArcade", true) ? ArcanoidGame.MODE_ARCADE : ArcanoidGame.MODE_CAMPAIGN;
            game.restoreState(prefs);
            menuController.restoreState(prefs);
        }
    }

    void drawGame() {
        // Texture indices: 4 playfield, 0 bricks, 14 paddle, 1 balls and laser shots, and each
        // bonus its own textureId.
        drawSprite(game.playfield, 4);
        // Only rows below level.rows are live, and type 0 marks an empty slot.
        for (int row = 0; row < game.level.rows; row++)
            for (Brick brick : game.level.bricks[row])
                if (brick.type != 0)
                    drawSprite(brick, 0);
        drawSprite(game.paddle, 14);
        // Only the first ballCount, laserBallCount and bonusCount entries are live.
        for (int i = 0; i < game.ballCount; i++)
            drawSprite(game.balls[i], 1);
        for (int i = 0; i < game.laserBallCount; i++)
            drawSprite(game.laserBalls[i], 1);
        for (int i = 0; i < game.bonusCount; i++)
            drawSprite(game.bonuses[i], game.bonuses[i].textureId);
    }

    /**
     * Draws the enabled panels, buttons and labels of a screen; frozen ones are grayed out.
     */
    void drawScreen(Screen screen) {
        if (screen == null)
            return;
        // Null slots and disabled items are skipped; panels use frame as texture index, buttons
        // and labels use layer.
        for (Body panel : screen.panels)
            if (panel != null && panel.enabled)
                draw(panel, panel, panel.frame, panel.color);
        for (Button button : screen.buttons)
            if (button != null && button.enabled)
                draw(button, button, button.layer, button.frozen ? Colors.gray : button.color);
        for (TextLabel label : screen.labels)
            if (label != null && label.enabled)
                draw(label, label, label.layer, label.frozen ? Colors.gray : label.color);
    }

    void drawSprite(Sprite sprite, int texture) {
        // spriteQuad is shared, so its vertices are replaced for every sprite before drawing.
        spriteQuad.setVertices(Geometry.quadVertices(sprite.width, sprite.height));
        draw(spriteQuad, sprite, texture, sprite.color);
    }

    /**
     * Draws the buffers of shape, placed by the model matrix of sprite.
     */
    void draw(Shape shape, Sprite sprite, int texture, float[] color) {
        // MVP = projection × model, so the model transform is applied to the vertex first.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, sprite.modelMatrix, 0);
        GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform4fv(shader.colorLocation, 1, color, 0);
        // texture is an index into textureLoader.textureIds, not a GL texture name.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureLoader.textureIds[texture]);
        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(shader.positionLocation, 2, GLES20.GL_FLOAT, false, 0, shape.vertexBuffer);
        GLES20.glVertexAttribPointer(shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, shape.texCoordBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, shape.indexCount, GLES20.GL_UNSIGNED_SHORT, shape.indexBuffer);
    }
}

package com.renrefen.arcanoid;

import android.opengl.GLES20;

/**
 * The one shader the game draws with: each vertex is moved by the MVP matrix, and each fragment is
 * the texture's colour times the shape's colour.
 */
public class TextureShader extends ShaderProgram {
    static final String vertexSource =
            "uniform mat4 uMvpMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    vTexCoord = aTexCoord;\n"
            + "    gl_Position = uMvpMatrix * aPosition;\n"
            + "}\n";
    static final String fragmentSource =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform vec4 uColor;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;\n"
            + "}\n";

    int positionLocation, texCoordLocation, mvpMatrixLocation, colorLocation, textureLocation;

    /**
     * Needs a current GL context, like ShaderProgram.load.
     */
    void load() {
        load(vertexSource, fragmentSource);
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMvpMatrix");
        colorLocation = GLES20.glGetUniformLocation(programId, "uColor");
        textureLocation = GLES20.glGetUniformLocation(programId, "uTexture");
    }
}

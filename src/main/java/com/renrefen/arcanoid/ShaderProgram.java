/*
 * Builds a GL ES 2.0 program from vertex and fragment shader source. Each shader is compiled, the
 * two are linked, and the shader objects are then released, leaving only programId. All work goes
 * through GLES20, so load must run on a thread with a current GL context.
 */
package com.renrefen.arcanoid;

import android.opengl.GLES20;

public abstract class ShaderProgram {
    /**
     * Stays -1 until load succeeds, which sets it to a non-zero linked program id.
     */
    int programId = -1;

    /**
     * Returns a non-zero compiled shader id or throws. A shader that fails to compile is deleted
     * before the throw.
     */
    static int compileShader(int type, String source) {
        int result;
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] completed = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, completed, 0);
            if (completed[0] == 0) {
                GLES20.glDeleteShader(shader);
                result = 0;
            } else {
                result = shader;
            }
        } else {
            result = shader;
        }
        if (result != 0) {
            return result;
        }
        throw new RuntimeException("Error creating shader " + type);
    }

    /**
     * Same contract as compileShader: returns a non-zero linked program id, or deletes the failed
     * program and throws.
     */
    static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        int result;
        int programId = GLES20.glCreateProgram();
        if (programId != 0) {
            GLES20.glAttachShader(programId, vertexShaderId);
            GLES20.glAttachShader(programId, fragmentShaderId);
            GLES20.glLinkProgram(programId);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] == 0) {
                GLES20.glDeleteProgram(programId);
                result = 0;
            } else {
                result = programId;
            }
        } else {
            result = programId;
        }
        if (result != 0) {
            return result;
        }
        throw new RuntimeException("Error creating program.");
    }

    /**
     * programId is assigned only after linking returns, so an exception from any step leaves it
     * unchanged.
     */
    void load(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        this.programId = linkProgram(vertexShaderId, fragmentShaderId);
        // Flagged for deletion, the shaders are freed with the program they are attached to.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
    }
}

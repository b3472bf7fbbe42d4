package com.renrefen.arcanoid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/* The Shape class is derived from the Sprite class.
 * Provides basic functionality for creating drawable shapes.
 * Specifies attributes such as frozen and enabled. Will be enabled
 * by default and can easily be disabled or frozen. The index
 * buffer holds the indices of the vertices which need to be
 * rendered on the screen. There are further buffers
 * for vertices and texture coordinates.
 * */
public class Shape extends Sprite
{
    /**
     * Screen never presses a disabled or frozen button, and frozen also stops Button.animate.
     */
    boolean enabled = true, frozen = false;
    protected float wobbleMax = 1, wobbleMin = 1;
    protected boolean mirrored = false;
    protected float direction = 1;
    int indexCount = 0, vertexCount = 0, texCoordCount = 0;
    int layer = -1;

    FloatBuffer vertexBuffer;
    ShortBuffer indexBuffer;
    FloatBuffer texCoordBuffer;

    Shape()
    {
    }

    /**
     * Initialize the vertex buffer to include a specific
     * list of cordinates.
     *
     * @param coords   Coordinates of vertexes
     */
    void setVertices(float[] coords)
    {
        // A new buffer is allocated only when the length changes; otherwise the old one is
        // overwritten in place. It is direct and in native order, with 4 bytes per float, so
        // OpenGL can read it.
        if ((vertexBuffer == null) || (coords.length != vertexCount))
        {
            ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexCount = coords.length;
        }
        // Add coordinates to the vertexBuffer
        vertexBuffer.put(coords);

        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);
    }

    /**
     * Initialize the index buffer to hold indices of coordinates
     * to be used by the vertex buffer(vertex, normal, texture).
     *
     * @param indices Indices for vertices
     */
    void setIndices(short[] indices)
    {
        if ((indexBuffer == null) || (indices.length != indexCount))
        {
            ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 4);
            ibb.order(ByteOrder.nativeOrder());
            indexBuffer = ibb.asShortBuffer();
            indexCount = indices.length;
        }
        // Add indices to the indexBuffer
        indexBuffer.put(indices);

        // Set the buffer to read the first coordinate
        indexBuffer.position(0);
    }

    /**
     * Initialize the texture coordinate buffer to hold the
     * coordinates of the texture used (the entire texture
     * image in actuality is used in this case).
     *
     * @param coords Texture coordinates
     */
    void setTexCoords(float[] coords)
    {
        if ((texCoordBuffer == null) || (coords.length != texCoordCount))
        {
            ByteBuffer tbb = ByteBuffer.allocateDirect(coords.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            texCoordBuffer = tbb.asFloatBuffer();
            texCoordCount = coords.length;
        }
        // Add coordinates to the texCoordBuffer
        texCoordBuffer.put(coords);

        // Set the buffer to read the first coordinate
        texCoordBuffer.position(0);
    }

    /**
     * Default implementation for initializing the texture coordinates of a shape.
     */
    void initTexCoords()
    {
        // Default quad. Subclasses with other shapes override this.
        setTexCoords(Geometry.quadTexCoords);
    }

    /**
     * Default implementation for initializing the indices
     * of the shape in the index buffer. Change when using other shapes.
     */
    void initIndices()
    {
        // Default quad indices. Subclasses with other shapes override this.
        setIndices(Geometry.quadIndices);
    }
}

/*
 * Turns a string into one textured quad per printable character, cut from an 8 by 8 font atlas,
 * and places the quads around an anchor according to the alignment. rebuild sizes the buffers,
 * lays out the glyphs and passes vertices, texture coordinates and indices to the shape. setText
 * rebuilds only when the text changes, and it starts a short pop. animate runs per frame: it plays
 * the pop and otherwise keeps the label wobbling slowly between two scales.
 */
package com.renrefen.arcanoid;

import android.graphics.PointF;

public class TextLabel extends Shape {
    /**
     * Advance widths indexed by glyphIndex. An entry w advances by (w / 2) * 0.125 * charSize,
     * with integer halving, so an entry of 36 gives 2.25 charSize. A zero entry adds no advance.
     */
    static final int[] glyphWidths = new int[]{36, 29, 30, 34, 25, 25, 34, 33, 11, 20, 31, 24, 48, 35, 39, 29, 42, 31, 27, 31, 34, 35, 46, 35, 31, 27, 30, 26, 28, 26, 31, 28, 28, 28, 29, 29, 14, 24, 30, 18, 26, 14, 14, 14, 25, 28, 31, 0, 0, 38, 39, 12, 36, 34, 0, 0, 0, 38, 0, 0, 0, 0, 0, 0};
    private float maxScale = 1.2f;
    boolean animating = false;
    float charSize;
    HorizontalAlign horizontalAlign;
    short[] indices;
    int indexFill;
    PointF anchor = new PointF(0.0f, 0.0f);
    float[] quadUV = new float[8];
    float[] quadXY = new float[8];
    String text;
    float[] texCoords;
    int texCount;
    float[] vertices;
    int vertexFill;
    VerticalAlign verticalAlign;

    // Maps a character to its cell in the font atlas, or -1 for a blank.
    int glyphIndex(int c) {
        int index = 36;
        if (c >= 'A' && c <= 'Z') {
            // Letters are case-insensitive and share cells 0..25; digits follow at 26..35.
            index = c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            index = c - 'a';
        } else if (c >= '0' && c <= '9') {
            index = c - '0' + 26;
        } else if (c == '+') {
            index = 38;
        } else if (c == '-') {
            index = 39;
        } else if (c == '!') {
            index = 36;
        } else if (c == '?') {
            index = 37;
        } else if (c == '=') {
            index = 40;
        } else if (c == ':') {
            index = 41;
        } else if (c == '.') {
            index = 42;
        } else if (c == ',') {
            index = 43;
        } else if (c == '*') {
            index = 44;
        } else if (c == '$') {
            index = 45;
        } else {
            // Any other character, space included, is a blank: it draws nothing and advances 2 *
            // charSize.
            index = -1;
        }
        return index;
    }

    /**
     * The label starts at scale (1.025, 1.0), the corner where the idle wobble sets direction to
     * -1. After that first idle frame, x shrinks while y grows.
     */
    TextLabel(String str, float x, float y, int z, HorizontalAlign hAlign, VerticalAlign vAlign, float size) {
        this.text = str;
        this.anchor.set(x, y);
        setPosition(x, y);
        this.verticalAlign = vAlign;
        this.horizontalAlign = hAlign;
        this.charSize = size;
        this.layer = z;
        rebuild();
        setColor(Colors.white);
        this.wobbleMax = 1.025f;
        this.wobbleMin = 1.0f;
        setScale(this.wobbleMax, this.wobbleMin);
    }

    /**
     * Resets the fill counters and reallocates only when the text length has changed: 8 vertex
     * floats, 8 texture floats and 6 indices per character. Blanks append nothing, so entries past
     * the fill counters keep earlier contents or zeros.
     */
    void resetBuffers() {
        this.vertexFill = 0;
        this.indexFill = 0;
        this.texCount = 0;
        int length = this.text.length();
        if (this.vertices == null || this.vertices.length != length * 8) {
            this.vertices = new float[(length * 8)];
        }
        if (this.texCoords == null || this.texCoords.length != length * 8) {
            this.texCoords = new float[(length * 8)];
        }
        if (this.indices == null || this.indices.length != length * 6) {
            this.indices = new short[(length * 6)];
        }
    }

    void animate(float dt) {
        float delta;
        if (this.animating) {
            // The pop raises both scales by 2 per second up to maxScale 1.2, so from 1.0 it takes
            // 0.1 s. animating clears only once both scales have reached the cap.
            delta = 2.0f * dt;
            this.scale.x += delta;
            this.scale.y += delta;
            if (this.scale.x > this.maxScale) {
                this.scale.x = this.maxScale;
            }
            if (this.scale.y > this.maxScale) {
                this.scale.y = this.maxScale;
            }
            if (this.scale.x >= this.maxScale && this.scale.y >= this.maxScale) {
                this.animating = false;
            }
        } else {
            // Idle wobble: x and y trade scale at 1/30 per second, bounded by wobbleMin (1.0) and
            // wobbleMax (1.025), and reverse at either bound. The first frame after a pop clamps the
            // 1.2 back into that range.
            delta = (this.direction * dt) / 30.0f;
            this.scale.x += delta;
            this.scale.y -= delta;
            if (this.scale.y > this.wobbleMax) {
                this.scale.y = this.wobbleMax;
            }
            if (this.scale.x < this.wobbleMin) {
                this.scale.x = this.wobbleMin;
            }
            if (this.scale.y >= this.wobbleMax && this.scale.x <= this.wobbleMin) {
                this.direction = 1.0f;
            }
            if (this.scale.x > this.wobbleMax) {
                this.scale.x = this.wobbleMax;
            }
            if (this.scale.y < this.wobbleMin) {
                this.scale.y = this.wobbleMin;
            }
            if (this.scale.x >= this.wobbleMax && this.scale.y <= this.wobbleMin) {
                this.direction = -1.0f;
            }
        }
        setScale(this.scale.x, this.scale.y);
    }

    /**
     * compareTo returns 0 only for equal strings, so unchanged text neither rebuilds nor restarts
     * the pop.
     */
    void setText(String str) {
        if (this.text.compareTo(str) != 0) {
            this.text = str;
            rebuild();
            this.animating = true;
        }
    }

    void appendQuad(float[] coords, float[] uvs) {
        // offset counts the vertices already stored, at two floats each, and is added to every
        // entry of Geometry.quadIndices so the new indices point at this quad's four vertices. The
        // third quad, for example, gets offset 8.
        int offset = this.vertexFill / 2;

        for (float f: coords){
            this.vertices[this.vertexFill] = f;
            this.vertexFill++;
        }
        for (float f: uvs){
            this.texCoords[this.texCount] = f;
            this.texCount++;
        }

        for (short i2 : Geometry.quadIndices){
            this.indices[this.indexFill] = (short) (offset + i2);
            this.indexFill++;
        }
    }

    void rebuild() {
        // resetBuffers must run first so the fill counters start at zero before appendQuad writes.
        resetBuffers();
        layoutGlyphs();
        setVertices(this.vertices);
        setTexCoords(this.texCoords);
        setIndices(this.indices);
    }

    /**
     * A first pass sums the advances to get the width, while the height is fixed at 4 * charSize.
     * The cursor then starts at the bottom-left of a box centred on the label's position, so all
     * vertices are relative to that position.
     */
    void layoutGlyphs() {
        float stringWidth = 0.0f;
        float stringHeight = this.charSize * 4.0f;
        for (int i = 0; i < this.text.length(); i++) {
            int charIndex = glyphIndex(this.text.charAt(i));
            if (charIndex == -1) {
                stringWidth += this.charSize * 2.0f;
            } else {
                stringWidth += (glyphWidths[charIndex] / 2) * 0.125f * this.charSize;
            }
        }
        float halfWidth = stringWidth / 2.0f;
        float halfHeight = stringHeight / 2.0f;
        float cursorX = -halfWidth;
        float cursorY = -halfHeight;
        // LEFT puts the left edge at anchor.x and RIGHT puts the right edge there. CENTER keeps
        // anchor.x as the centre.
        if (this.horizontalAlign == HorizontalAlign.LEFT) {
            setX(halfWidth + this.anchor.x);
        } else if (this.horizontalAlign == HorizontalAlign.RIGHT) {
            setX(this.anchor.x - halfWidth);
        }
        // BOTTOM puts the bottom edge at anchor.y and TOP puts the top edge there; CENTER leaves y
        // as it is.
        if (this.verticalAlign == VerticalAlign.BOTTOM) {
            setY(this.anchor.y + halfHeight);
        } else if (this.verticalAlign == VerticalAlign.TOP) {
            setY(this.anchor.y - halfHeight);
        }
        for (int i2 = 0; i2 < this.text.length(); i2++) {
            int charIndex2 = glyphIndex(this.text.charAt(i2));
            if (charIndex2 == -1) {
                cursorX += this.charSize * 2.0f;
            } else {
                // index / 8 picks the 0.125-wide band for uLeft and index % 8 the band for vTop.
                // Index 10, for example, gives uLeft 0.125 and vTop 0.25.
                int charColumn = charIndex2 / 8;
                int charRow = charIndex2 % 8;
                float uLeft = charColumn * 0.125f;
                float uRight = 0.125f + uLeft;
                float vTop = charRow * 0.125f;
                float vBottom = 0.125f + vTop;
                // Each quad is a 4 * charSize square with corners ordered top-left, bottom-left,
                // bottom-right, top-right. The largest advance is 3 * charSize, from an entry of
                // 48, so neighbouring quads overlap.
                this.quadXY[0] = cursorX;
                this.quadXY[1] = (this.charSize * 4.0f) + cursorY;
                this.quadXY[2] = cursorX;
                this.quadXY[3] = cursorY;
                this.quadXY[4] = (this.charSize * 4.0f) + cursorX;
                this.quadXY[5] = cursorY;
                this.quadXY[6] = (this.charSize * 4.0f) + cursorX;
                this.quadXY[7] = (this.charSize * 4.0f) + cursorY;
                // Each UV pair takes its first value from the vTop/vBottom band and its second
                // from uLeft/uRight. The 0.001 inset keeps sampling inside the cell so
                // neighbouring glyphs do not bleed in.
                this.quadUV[0] = 0.001f + vTop;
                this.quadUV[1] = 0.001f + uLeft;
                this.quadUV[2] = vTop + 0.001f;
                this.quadUV[3] = uRight - 0.001f;
                this.quadUV[4] = vBottom - 0.001f;
                this.quadUV[5] = uRight - 0.001f;
                this.quadUV[6] = vBottom - 0.001f;
                this.quadUV[7] = uLeft + 0.001f;
                appendQuad(this.quadXY, this.quadUV);
                // Uses the same advance as the width pass, so the advances total stringWidth.
                cursorX += (glyphWidths[charIndex2] / 2) * 0.125f * this.charSize;
            }
        }
    }
}

/*
 * Batches 2D drawing calls into one interleaved vertex buffer and renders them with OpenGL through
 * one of two shader programs: a colour-only one for points, lines and filled triangles, and a
 * textured one for images and bitmap-font text. Draw calls append vertices carrying the current
 * colour; between begin() and end() they accumulate, otherwise each call wraps itself in its own
 * begin/end pair. end() uploads the bytes to the single VBO shared by both vertex array objects
 * and issues one glDrawArrays whose mode comes from the last draw call's kind. The projection
 * matrix set by init2D and the model-view matrix changed by translate, scale, rotate and the
 * push/pop stack are read only when end() draws.
 */
package de.quanefen.opengl.renderer;

import de.quanefen.opengl.Font;
import de.quanefen.opengl.GLByteBuffer;
import de.quanefen.opengl.Shader;
import de.quanefen.opengl.ShaderFactory;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.math.Math3D;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.util.Resource;

import java.io.IOException;
import java.util.HashMap;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public class Draw2D {
    /**
     * Floats per vertex in the colour-only layout; times 4 bytes this gives the 24-byte stride set
     * on primVao.
     */
    private final static int NUM_FLOATS_PRIM = 2 + 4;  // 2D-Position + RGBA
    /**
     * Eight floats give the 32-byte stride of texVao, with the UV pair starting after six floats
     * at byte 24.
     */
    private final static int NUM_FLOATS_TEX  = 2 + 4 + 2;  // 2D-Position + RGBA + UV

    /**
     * Internal batch kinds stored in bufferType and mapped to GL draw modes in end(); they are not
     * GL constants themselves.
     */
    private final static int DRAW_POINT     = 1;
    public  final static int DRAW_LINE      = 2;
    private final static int DRAW_RECTANGLE = 3;
    private final static int DRAW_TEXTURE   = 4;
    private final static int DRAW_STRING    = 5;
    private final static int FILL_RECTANGLE = 6;
    public  final static int FILL_TRIANGLE  = 7;
    private final static int DRAW_POLYGON   = 8;

    /**
     * State codes for enable and disable; DEPTH is private, so outside code can only pass BLEND.
     */
    public  final static int BLEND = 1;
    private final static int DEPTH = 2;

    /**
     * Current RGBA colour, opaque white by default; it is copied into each vertex as it is
     * buffered, so changing it mid-batch recolours only the shapes added afterwards.
     */
    private float[] color = new float[]{1f, 1f, 1f, 1f};
    /**
     * Texture of the most recent bufferTexture call; end() binds it for DRAW_TEXTURE, so within
     * one batch the last texture is used for every quad.
     */
    private Texture tex = null;
    /**
     * Single staging buffer reused by every batch; begin clears it and end flips and uploads it.
     */
    private GLByteBuffer bb = new GLByteBuffer(0);
    /**
     * Set by end() from the buffer limit and divided by 4 and the floats per vertex to get the
     * vertex count for glDrawArrays.
     */
    private int bufferSize;

    private int vbo = 0;

    private int primVao = 0;
    private Shader primShader = null;

    private int texVao = 0;
    private Shader texShader = null;

    private Matrix4f projectionMatrix = new Matrix4f();
    private Matrix4f modelViewMatrix  = new Matrix4f();

    /**
     * Fixed 25-slot save stack for the model-view matrix; matrixStackPtr is -1 when empty, and
     * slots are allocated on first use and then reused.
     */
    private Matrix4f[] matrixStack    = new Matrix4f[25];
    private int matrixStackPtr        = -1;

    private Vector3f v = new Vector3f();  // Hilfsvariable fuer Translation, Skalierung & Rotation

    private Font font = null;
    private Texture fontTexture = null;
    /**
     * Font textures keyed by font id, so each font image becomes a texture once however often
     * setFont is called.
     */
    private HashMap<String,Texture> fontTextures = new HashMap<String,Texture>();

    /**
     * Start point of the current string; a newline returns the pen's x to origin.x.
     */
    private Vector2f origin    = new Vector2f(0f, 0f);
    /**
     * srcFontRect receives the glyph's source area from the font; dstFontRect holds the pen
     * position plus the drawn glyph size.
     */
    private Rect2f srcFontRect = new Rect2f(0f, 0f, 0f, 0f);
    private Rect2f dstFontRect = new Rect2f(0f, 0f, 0f, 0f);

    /**
     * True between begin() and end(); draw calls check it to decide whether to wrap themselves in
     * their own batch.
     */
    private boolean buffering = false;
    private int bufferType    = 0;


    public Draw2D() {
        try {
            // Shader sources come from resources; a read failure is rethrown unchecked, so in that
            // case no VBO or VAO is created.
            primShader = ShaderFactory.createShader(
                (new Resource("shader/VVCCCC.vert")).readString(),
                (new Resource("shader/VVCCCC.frag")).readString()
            );

            texShader = ShaderFactory.createShader(
                (new Resource("shader/VVCCCCTT.vert")).readString(),
                (new Resource("shader/VVCCCCTT.frag")).readString()
            );
        } catch (IOException e) {
            throw new RuntimeException("Shader resources could not be loaded", e);
        }

        // Vertex Buffer Object
        vbo = GL15.glGenBuffers();

        // Vertex Array Object fuer primitive Zeichenoperationen wie Punkte, Linien oder Polygonen
        primVao = GL30.glGenVertexArrays();
        // Attribute pointers are recorded in the bound VAO together with the buffer bound at that
        // moment, which is why the VBO is bound before glVertexAttribPointer.
        GL30.glBindVertexArray(primVao);

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        int stride = NUM_FLOATS_PRIM * 4;

        // Location 0 is two position floats at byte 0; location 1 is four colour floats at byte 8,
        // right after the position.
        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, stride,  0L);
        GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT, false, stride,  8L);

        // Unbinding leaves no VAO or buffer current, so later GL calls elsewhere cannot alter this
        // recorded layout.
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);


        // Vertex Array Object fuer Texturen
        texVao = GL30.glGenVertexArrays();
        GL30.glBindVertexArray(texVao);

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        stride = NUM_FLOATS_TEX * 4;

        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, stride,  0L);
        GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT, false, stride,  8L);
        // Location 2 holds the UV pair at byte 24; the same VBO is read with this wider stride
        // only while texVao is bound.
        GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT, false, stride, 24L);

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);
    }

    /**
     * A repeated begin() while already buffering does nothing, so vertices already appended are
     * kept.
     */
    public void begin() {
        if (!buffering) {
            buffering = true;
            bb.clear();
        }
    }


    private void bufferBytes(GLByteBuffer buf, int type) {
        assert buffering;
        bb.put(buf);
        bufferType = type;
    }


    private void bufferChar(char c) {
        // Worked example: origin (10,20), glyph size 8x16 and text "ab\nc" put a at (10,20) and b
        // at (18,20), then the newline moves the pen to (10,36) for c.
        if (c == '\n') {  // Zeilenumbruch
            dstFontRect.x  = origin.x;
            dstFontRect.y += dstFontRect.height;
        } else {
            // font.get is handed srcFontRect, whose fields then give the glyph's pixel rectangle
            // in the font texture, drawn at dstFontRect's size.
            font.get(c, srcFontRect);
            bufferTexture(fontTexture, (int)srcFontRect.x, (int)srcFontRect.y, (int)srcFontRect.width, (int)srcFontRect.height, dstFontRect.x, dstFontRect.y, dstFontRect.width, dstFontRect.height);
            dstFontRect.x += dstFontRect.width;
        }
    }


    private void bufferLine(float x1, float y1, float x2, float y2) {
        bb.vertex2f(x1, y1); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x2, y2); bb.color4f(color[0], color[1], color[2], color[3]);
    }


    /**
     * Emits the four edges as separate GL_LINES pairs, eight vertices in all: the side at x, the
     * side at y + height, the side at x + width, then the side at y, each corner appearing twice.
     */
    private void bufferLinesRect(float x, float y, float width, float height) {
        bb.vertex2f(x, y           ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x, y + height  ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x, y + height  ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y + height); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y + height); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y        ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y        ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x, y           ); bb.color4f(color[0], color[1], color[2], color[3]);
    }


    private void bufferPoint(float x, float y) {
        bb.vertex2f(x, y); bb.color4f(color[0], color[1], color[2], color[3]);
    }


    private void bufferString(char[] cs, int offset, int count) {
        // offset + count must stay within the array; this is checked only with assertions on,
        // otherwise an out-of-range index throws during the loop.
        assert(offset + count <= cs.length);

        for (int i=0; i < count; i++)
            bufferChar(cs[offset + i]);
    }


    private void bufferString(String s) {
        for (int i=0; i < s.length(); i++)
            bufferChar(s.charAt(i));
    }


    private void bufferTexture(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight) {
        tex = texture;

		// Pixel rectangle to normalised texture coordinates: with a 256-pixel-wide texture, srcX
		// 64 and srcWidth 32 give u1 = 0.25 and u2 = 0.375.
		float u1 =                 (float)srcX / texture.width;
		float v1 =                 (float)srcY / texture.height;
		float u2 = (float)(srcX + srcWidth ) / texture.width;
		float v2 = (float)(srcY + srcHeight) / texture.height;

		bufferTextureUV(u1, v1, u2, v2, dstX, dstY, dstWidth, dstHeight);
    }


    /**
     * Two triangles per quad, six vertices of 8 floats: (x,y),(x,y+h),(x+w,y) and
     * (x,y+h),(x+w,y+h),(x+w,y), sharing one diagonal, each carrying the current colour.
     */
    private void bufferTextureUV(float u1, float v1, float u2, float v2, float x, float y, float width, float height) {
        bb.vertex2f(x        , y         ); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u1, v1);
        bb.vertex2f(x        , y + height); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u1, v2);
        bb.vertex2f(x + width, y         ); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u2, v1);
        bb.vertex2f(x        , y + height); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u1, v2);
        bb.vertex2f(x + width, y + height); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u2, v2);
        bb.vertex2f(x + width, y         ); bb.color4f(color[0], color[1], color[2], color[3]); bb.texcoord2f(u2, v1);
    }


    private void bufferTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        bb.vertex2f(x1, y1); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x2, y2); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x3, y3); bb.color4f(color[0], color[1], color[2], color[3]);
    }


    /**
     * Same two-triangle split as bufferTextureUV, without texture coordinates, drawn as
     * GL_TRIANGLES.
     */
    private void bufferTrianglesRect(float x, float y, float width, float height) {
        bb.vertex2f(x, y              ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x, y + height     ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y              ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x, y + height     ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y + height     ); bb.color4f(color[0], color[1], color[2], color[3]);
        bb.vertex2f(x + width, y              ); bb.color4f(color[0], color[1], color[2], color[3]);
    }


    /**
     * Passes the requested free size straight to the staging buffer's capacity method.
     */
    public void checkCapacity(int minFreeFloats) {
        bb.capacity(minFreeFloats);
    }


    public void clear() {
        // Clears colour and depth together, using whatever clear colour is current in the GL
        // context.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }


    public void disable(int state) {
        // Unknown state codes match no case and change nothing.
        switch (state) {
            case BLEND:
                GL11.glDisable(GL11.GL_BLEND);
                break;
            case DEPTH:
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                break;
        }
    }


    /**
     * Every draw method follows this pattern: set bufferType, then append to an open batch or draw
     * at once in a one-call batch. Because the type is set on each call, the last call in a batch
     * decides how end() draws all of it.
     */
    public void drawLine(float x1, float y1, float x2, float y2) {
        bufferType = DRAW_LINE;

        if (buffering) {
            bufferLine(x1, y1, x2, y2);
        } else {
            begin();
            bufferLine(x1, y1, x2, y2);
            end();
        }
    }


    public void drawPoint(float x, float y) {
        bufferType = DRAW_POINT;

        if (buffering) {
            bufferPoint(x, y);
        } else {
            begin();
            bufferPoint(x, y);
            end();
        }
    }


    /**
     * Draws an open outline as GL_LINES: each consecutive pair becomes one segment, so 4 vertices
     * give 3 segments and 6 buffered vertices, and the last point is not joined to the first. With
     * numVertices below 2 nothing is appended.
     */
    public void drawPolygon(float[] x, float[] y, int numVertices) {
        bufferType = DRAW_POLYGON;

        if (buffering) {
            for (int i=0; i < (numVertices - 1); i++) {
                bufferPoint(x[i], y[i]);
                bufferPoint(x[i + 1], y[i + 1]);
            }
        } else {
            begin();
            for (int i=0; i < (numVertices - 1); i++) {
                bufferPoint(x[i], y[i]);
                bufferPoint(x[i + 1], y[i + 1]);
            }
            end();
        }
    }


    private void drawPrim(int type) {
        // bufferSize is treated as bytes: one line is 2 vertices x 6 floats x 4 bytes = 48, and 48
        // / 4 / 6 = 2 vertices.
        drawPrim(type, 0, bufferSize / 4 / NUM_FLOATS_PRIM);
    }


    private void drawPrim(int type, int first, int count) {
        // Matrices are uploaded at draw time, so the transform current when end() runs applies to
        // the whole batch, not the transform at each draw call.
        primShader.enable();
        primShader.setUniformMatrix4f("ProjectionMatrix", projectionMatrix);
        primShader.setUniformMatrix4f("ModelViewMatrix",  modelViewMatrix);

        // Attribute arrays are enabled only around the draw and disabled afterwards, leaving the
        // VAO in the same state for the next call.
        GL30.glBindVertexArray(primVao);
        GL20.glEnableVertexAttribArray(0);
        GL20.glEnableVertexAttribArray(1);

        GL11.glDrawArrays(type, first, count);

        GL20.glDisableVertexAttribArray(1);
        GL20.glDisableVertexAttribArray(0);
        GL30.glBindVertexArray(0);

        primShader.disable();
    }


    public void drawRect(float x, float y, float width, float height) {
        bufferType = DRAW_RECTANGLE;

        if (buffering) {
            bufferLinesRect(x, y, width, height);
        } else {
            begin();
            bufferLinesRect(x, y, width, height);
            end();
        }
    }


    /**
     * Each drawString resets the pen to (x, y); setFont must have been called first, which is
     * checked only with assertions on.
     */
    public void drawString(float x, float y, char c) {
        assert(font        != null);
        assert(fontTexture != null);

        bufferType = DRAW_STRING;
        origin.set(x, y);
        dstFontRect.x = x;
        dstFontRect.y = y;

        if (buffering) {
            bufferChar(c);
        } else {
            begin();
            bufferChar(c);
            end();
        }
    }


    public void drawString(float x, float y, char[] cs) {
        assert(cs          != null);
        assert(font        != null);
        assert(fontTexture != null);

        bufferType = DRAW_STRING;
        origin.set(x, y);
        dstFontRect.x = x;
        dstFontRect.y = y;

        if (buffering) {
            bufferString(cs, 0, cs.length);
        } else {
            begin();
            bufferString(cs, 0, cs.length);
            end();
        }
    }


    public void drawString(float x, float y, char[] cs, int offset, int count) {
        assert(cs          != null);
        assert(font        != null);
        assert(fontTexture != null);

        bufferType = DRAW_STRING;
        origin.set(x, y);
        dstFontRect.x = x;
        dstFontRect.y = y;

        if (buffering) {
            bufferString(cs, offset, count);
        } else {
            begin();
            bufferString(cs, offset, count);
            end();
        }
    }


    public void drawString(float x, float y, String s) {
        assert(s           != null);
        assert(font        != null);
        assert(fontTexture != null);

        bufferType = DRAW_STRING;
        origin.set(x, y);
        dstFontRect.x = x;
        dstFontRect.y = y;

        if (buffering) {
            bufferString(s);
        } else {
            begin();
            bufferString(s);
            end();
        }
    }


    private void drawTex(int texId, int type) {
        // With 8 floats per vertex, one quad is 6 x 8 x 4 = 192 bytes, and 192 / 4 / 8 = 6
        // vertices.
        drawTex(texId, type, 0, bufferSize / 4 / NUM_FLOATS_TEX);
    }


    private void drawTex(int texId, int type, int first, int count) {
        texShader.enable();
        texShader.setUniformMatrix4f("ProjectionMatrix", projectionMatrix);
        texShader.setUniformMatrix4f("ModelViewMatrix",  modelViewMatrix);

        // The given texture id is bound to GL_TEXTURE_2D just for this draw and unbound
        // afterwards.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL30.glBindVertexArray(texVao);
        GL20.glEnableVertexAttribArray(0);
        GL20.glEnableVertexAttribArray(1);
        GL20.glEnableVertexAttribArray(2);

        GL11.glDrawArrays(type, first, count);

        GL20.glDisableVertexAttribArray(2);
        GL20.glDisableVertexAttribArray(1);
        GL20.glDisableVertexAttribArray(0);
        GL30.glBindVertexArray(0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

        texShader.disable();
    }


	/**
	 * Draws the whole texture at its own pixel size, so the UVs span the full 0 to 1 range.
	 */
	public void drawTexture(Texture texture, float x, float y) {
        bufferType = DRAW_TEXTURE;

        if (buffering) {
            bufferTexture(texture, 0, 0, texture.width, texture.height, x, y, texture.width, texture.height);
        } else {
            begin();
            bufferTexture(texture, 0, 0, texture.width, texture.height, x, y, texture.width, texture.height);
            end();
        }
	}


    /**
     * Maps the pixel rectangle srcX, srcY, srcWidth, srcHeight of the texture onto the destination
     * rectangle, stretching it when the sizes differ.
     */
    public void drawTexture(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight, float dstX, float dstY, float dstWidth, float dstHeight) {
        bufferType = DRAW_TEXTURE;

        if (buffering) {
            bufferTexture(texture, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
        } else {
            begin();
            bufferTexture(texture, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
            end();
        }
    }


    public void enable(int state) {
        switch (state) {
            case BLEND:
                GL11.glEnable(GL11.GL_BLEND);
                // Standard alpha blending: the source is weighted by its alpha, the destination by
                // one minus it.
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case DEPTH:
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                break;
        }
    }


    public void end() {
        assert buffering;

        // flip turns the written data into the readable range, whose limit becomes the batch size
        // used by drawPrim and drawTex.
        bb.flip();
        bufferSize = bb.limit();
        // An empty batch uploads and draws nothing, but the state below is still reset.
        if (bufferSize > 0) {
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
            // glBufferData replaces the VBO contents with this batch's bytes; both VAOs read from
            // this one buffer.
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, bb.data(), GL15.GL_DYNAMIC_DRAW);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
            switch (bufferType) {
                case DRAW_LINE:
                    drawPrim(GL11.GL_LINES);
                    break;
                case DRAW_POINT:
                    drawPrim(GL11.GL_POINTS);
                    break;
                case DRAW_POLYGON:
                    drawPrim(GL11.GL_LINES);
                    break;
                case DRAW_RECTANGLE:
                    drawPrim(GL11.GL_LINES);
                    break;
                case DRAW_STRING:
                    // RGBA font textures get alpha blending just for this draw; blending is then
                    // switched off, even if enable(BLEND) had turned it on before.
                    if (fontTexture.format == GL11.GL_RGBA) {
                        GL11.glEnable(GL11.GL_BLEND);
                        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

                        drawTex(fontTexture.id, GL11.GL_TRIANGLES);

                        GL11.glDisable(GL11.GL_BLEND);
                    } else {
                        drawTex(fontTexture.id, GL11.GL_TRIANGLES);
                    }
                    break;
                case DRAW_TEXTURE:
                    if (tex.format == GL11.GL_RGBA) {
                        GL11.glEnable(GL11.GL_BLEND);
                        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

                        drawTex(tex.id, GL11.GL_TRIANGLES);

                        GL11.glDisable(GL11.GL_BLEND);
                    } else {
                        drawTex(tex.id, GL11.GL_TRIANGLES);
                    }
                    break;
                case FILL_RECTANGLE:
                    drawPrim(GL11.GL_TRIANGLES);
                    break;
                case FILL_TRIANGLE:
                    drawPrim(GL11.GL_TRIANGLES);
                    break;
            }
		}

        // With bufferType back at 0, an end() reached without any draw call matches no case and
        // draws nothing.
        bufferType = 0;
		buffering = false;
	}


    /**
     * Fills one triangle with the same vertices fillTriangle produces, under the same
     * FILL_TRIANGLE kind.
     */
    public void fillPolygon(float x1, float y1, float x2, float y2, float x3, float y3) {
        bufferType = FILL_TRIANGLE;

        if (buffering) {
            bufferTriangle(x1, y1, x2, y2, x3, y3);
        } else {
            begin();
            bufferTriangle(x1, y1, x2, y2, x3, y3);
            end();
        }
    }


    public void fillRect(float x, float y, float width, float height) {
        bufferType = FILL_RECTANGLE;

        if (buffering) {
            bufferTrianglesRect(x, y, width, height);
        } else {
            begin();
            bufferTrianglesRect(x, y, width, height);
            end();
        }
    }


    /**
     * Three single-vertex appends form one triangle; in a batch, every three consecutive vertices
     * make one GL_TRIANGLES triangle.
     */
    public void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        bufferType = FILL_TRIANGLE;

        if (buffering) {
            bufferPoint(x1, y1);
            bufferPoint(x2, y2);
            bufferPoint(x3, y3);
        } else {
            begin();
            bufferPoint(x1, y1);
            bufferPoint(x2, y2);
            bufferPoint(x3, y3);
            end();
        }
    }


    public Font getFont() {
        return font;
    }


    public void init2D(int vpWidth, int vpHeight, int virtualWidth, int virtualHeight) {
        // The viewport uses the window size in pixels, while the projection is built from the
        // virtual size; the model-view matrix starts again from identity.
        GL11.glViewport(0, 0, vpWidth, vpHeight);
        Math3D.setOrtho2DProjectionMatrix(0, virtualWidth, virtualHeight, 0, projectionMatrix);
        modelViewMatrix.identity();
    }


    public void popMatrix() {
        // Restores the last pushed matrix; popping with nothing pushed indexes slot -1 and throws
        // ArrayIndexOutOfBoundsException.
        modelViewMatrix.set(matrixStack[matrixStackPtr]);
        matrixStackPtr--;
    }


    public void pushMatrix() {
        // A 26th nested push without a pop indexes past the 25 slots and throws; existing slots
        // are overwritten in place instead of being allocated again.
        matrixStackPtr++;
        if (matrixStack[matrixStackPtr] == null) {
            matrixStack[matrixStackPtr] = new Matrix4f(modelViewMatrix);
        } else {
            matrixStack[matrixStackPtr].set(modelViewMatrix);
        }
    }


    /**
     * Rotates the drawing plane by angle (radians) about the point x, y. Only v.x and v.y are ever
     * written, so v.z keeps its initial 0 for scaling and translation.
     */
    public void rotatef(float angle, float x, float y) {
        v.x = x;
        v.y = y;

        // JOML post-multiplies, so applied to a vertex this first moves the pivot to the origin,
        // then rotates, then moves it back.
        modelViewMatrix.translate(v).rotateZ(angle).translate(-x, -y, 0);
    }


    public void scalef(float x, float y) {
        v.x = x;
        v.y = y;

        // Scaling is about the current model-view origin, not the shape's position: scalef(2,2)
        // then fillRect(10,10,5,5) covers 20 to 30 on both axes.
        modelViewMatrix.scale(v);
    }


    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }


    /**
     * Only the first four elements are read; a shorter array throws.
     */
    public void setColor(float[] rgba) {
        color[0] = rgba[0];
        color[1] = rgba[1];
        color[2] = rgba[2];
        color[3] = rgba[3];
    }


    public void setFont(Font f) {
        font = f;

        // A font id seen before reuses its cached texture, so TextureFactory runs once per font
        // id.
        if (!fontTextures.containsKey(f.id)) {
            Texture t = TextureFactory.createTexture(f.image);
            assert t != null;
            fontTextures.put(f.id, t);
        }
        fontTexture = fontTextures.get(f.id);

        // Switching fonts resets the drawn glyph size to the font's own character size, undoing
        // any earlier setFontSize.
        srcFontRect.width  = f.charWidth;
        srcFontRect.height = f.charHeight;
        dstFontRect.width  = f.charWidth;
        dstFontRect.height = f.charHeight;
    }


    public void setFontSize(int width, int height) {
        // Changes only the drawn size, so glyphs are stretched from their source cells, and the
        // newline step follows the new height.
        dstFontRect.width  = width;
        dstFontRect.height = height;
    }


    public void translatef(float x, float y) {
        v.x = x;
        v.y = y;

        // Translation is applied after earlier transforms in model-view space, so it is itself
        // scaled or rotated by them.
        modelViewMatrix.translate(v);
    }
}

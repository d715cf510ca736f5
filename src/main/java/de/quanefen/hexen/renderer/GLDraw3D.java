/*
 * Batches 3D points, lines or textured triangles into one GLByteBuffer, then uploads and draws
 * them through a single VBO when end() is called. Callers open a batch with begin and append
 * vertices, each of which takes the current setColor value. end() then picks the shader, vertex
 * layout and primitive from bufferType. The projection and model-view matrices are sent as shader
 * uniforms only at draw time, so the matrices current at end() apply to the whole batch.
 * setRenderTarget redirects output into a texture through a framebuffer created on first use.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.opengl.GLByteBuffer;
import de.quanefen.opengl.Shader;
import de.quanefen.opengl.ShaderFactory;
import de.quanefen.opengl.Texture;
import de.quanefen.util.Resource;

import java.io.IOException;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

public class GLDraw3D {

    /**
     * Floats per vertex: position xyz plus colour rgba, with uv added for the textured layout. The
     * draw methods divide the batch's byte count by these values to get vertex counts.
     */
    private static final int NUM_FLOATS_PRIM = 3+4;
    private static final int NUM_FLOATS_TEX = 3+4+2;

    /**
     * Values for bufferType, set by the draw calls or passed to begin; 0 means nothing is drawn.
     */
    private static final int DRAW_POINT = 1;
    public static final int DRAW_LINE = 2;
    public static final int DRAW_TEXTURE = 3;

    public static final int BLEND = 1;
    public static final int DEPTH = 2;

    /**
     * The current RGBA colour is copied into each vertex as it is buffered, so changing it
     * mid-batch affects only later vertices.
     */
    private float[] color = new float[] {1,1,1,1};
    /**
     * Texture drawn by a DRAW_TEXTURE batch; it must be set before end().
     */
    public Texture tex = null;

    private GLByteBuffer byteBuffer = null;
    private int bufferSize;
    private int vbo = 0;

    /**
     * Both VAOs read the same vbo and differ only in how they split its bytes into attributes.
     */
    private int primVao = 0;
    private Shader primShader = null;
    private int texVao = 0;
    private Shader texShader = null;

    private Matrix4f projectionMatrix = new Matrix4f();
    private Matrix4f modelViewMatrix = new Matrix4f();
    /**
     * Saved model-view matrices; matrixStackPtr is the top index and -1 when the stack is empty.
     * The stack allows at most 25 nested pushes, and each pop needs a matching earlier push.
     */
    private Matrix4f[] matrixStack = new Matrix4f[25];
    private int matrixStackPtr = -1;
    /**
     * Scratch vector reused by rotatef, scalef and translatef, so those calls allocate nothing.
     */
    private Vector3f vector = new Vector3f();

    /**
     * fbo stays -1 until setRenderTarget first needs a framebuffer; fboBound skips rebinding while
     * it is already bound.
     */
    private int fbo = -1;
    private boolean fboBound = false;

    /**
     * True between begin and end. drawLine and drawPoint check it to decide whether to append to
     * the open batch or run a one-shot batch of their own.
     */
    private boolean buffering = false;
    private int bufferType = 0;

    public GLDraw3D(GLByteBuffer bb) {
        this.byteBuffer = bb;

        // Zeichenprimitive:
        try {
            // The constructor needs a current GL context; a shader source that cannot be read
            // aborts it with a RuntimeException.
            primShader = ShaderFactory.createShader(new Resource("shader/VVVCCCC.vert").readString(), new Resource("shader/VVVCCCC.frag").readString());
            texShader = ShaderFactory.createShader(new Resource("shader/VVVCCCCTT.vert").readString(), new Resource("shader/VVVCCCCTT.frag").readString());
        } catch (IOException e) {
            throw new RuntimeException("Shader resources could not be loaded", e);
        }

        // VBO RAM anlegen:
        vbo = glGenBuffers();

        // VAO / VBO Linien zeichnen:
        primVao = glGenVertexArrays();
        glBindVertexArray(primVao);
          glBindBuffer(GL_ARRAY_BUFFER, vbo);
            // Stride of 28 bytes, with position at offset 0 and colour at offset 12, matching
            // bufferLine and bufferPoint.
            int stride = NUM_FLOATS_PRIM*4;
            glVertexAttribPointer(0, 3, GL_FLOAT, false, stride, 0L);
            glVertexAttribPointer(1, 4, GL_FLOAT, false, stride, 3*4L);
          glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);

        // VAO / VBO Textur zeichnen:
        texVao = glGenVertexArrays();
        glBindVertexArray(texVao);
          glBindBuffer(GL_ARRAY_BUFFER, vbo);
            // Stride of 36 bytes, with texture coordinates at offset 28, matching bufferTex.
            stride = NUM_FLOATS_TEX*4;
            glVertexAttribPointer(0, 3, GL_FLOAT, false, stride, 0L);
            glVertexAttribPointer(1, 4, GL_FLOAT, false, stride, 3*4L);
            glVertexAttribPointer(2, 2, GL_FLOAT, false, stride, (3+4)*4L);
          glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);
    }

    /**
     * Ignored while a batch is open, so a nested begin neither clears the data nor changes the
     * mode.
     */
    public void begin(int mode) {
        if(!buffering) {
            buffering = true;
            bufferType = mode;
            byteBuffer.clear();
        }
    }

    /**
     * Leaves bufferType unchanged, for callers that set it themselves, as drawLine and drawPoint
     * do.
     */
    public void begin() {
        if(!buffering) {
            buffering = true;
            byteBuffer.clear();
        }
    }

    /**
     * Appends prebuilt vertex bytes to an open batch. Their layout must match the given mode; for
     * example, DRAW_TEXTURE needs 9 floats per vertex.
     */
    public void bufferBytes(GLByteBuffer bb, int mode) {
        assert buffering == true;
        byteBuffer.put(bb);
        bufferType = mode;
    }

    /**
     * Writes one 9-float textured vertex, so three calls make one triangle for GL_TRIANGLES. This
     * method neither sets bufferType nor opens a batch.
     */
    public void bufferTex(float x, float y, float z, float tu, float tv) {
        byteBuffer.vertex3f(x,y,z);
        byteBuffer.color4f(color[0], color[1], color[2], color[3]);
        byteBuffer.texcoord2f(tu, tv);
    }

    // buffer primitive...
    private void bufferLine(float startx, float starty, float startz, float endx, float endy, float endz) {
        byteBuffer.vertex3f(startx,starty,startz);
        byteBuffer.color4f(color[0], color[1], color[2], color[3]);
        byteBuffer.vertex3f(endx,endy,endz);
        byteBuffer.color4f(color[0], color[1], color[2], color[3]);
    }

    private void bufferPoint(float X, float Y, float Z) {
        byteBuffer.vertex3f(X,Y,Z);
        byteBuffer.color4f(color[0], color[1], color[2], color[3]);
    }

    public void checkCapacity(int num) {
        byteBuffer.capacity(num);
    }

    public void clear() {
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    }

    public void disable(int flag) {
        switch (flag) {
            case DEPTH: glDisable(GL_DEPTH_TEST); break;
            case BLEND: glDisable(GL_BLEND); break;
            default : break;
        }
    }

    public void drawLine(float startx, float starty, float startz, float endx, float endy, float endz) {
        // The type is set on every call, so within an open batch the last draw call decides how
        // the whole batch is drawn.
        bufferType = DRAW_LINE;
        if(buffering) bufferLine(startx,starty,startz,endx,endy,endz);
        else {
            begin();
            bufferLine(startx,starty,startz,endx,endy,endz);
            end();
        }
    }
    
    public void drawPoint(float X, float Y, float Z) {
        bufferType = DRAW_POINT;
        if(buffering) bufferPoint(X,Y,Z);
        else {
            begin();
            bufferPoint(X, Y, Z);
            end();
        }
    }

    private void drawPrim(int type) {
        // For example, two lines give 4 vertices of 7 floats, which is 112 bytes, and 112/4/7
        // yields 4 vertices.
        drawPrim(type, 0, bufferSize/4/NUM_FLOATS_PRIM);
    }

    private void drawPrim(int type, int vertOffs, int numVertices) {
        primShader.enable();
        primShader.setUniformMatrix4f("ProjectionMatrix", projectionMatrix);
        primShader.setUniformMatrix4f("ModelViewMatrix", modelViewMatrix);
        glBindVertexArray(primVao);
          glEnableVertexAttribArray(0);
          glEnableVertexAttribArray(1);
            glDrawArrays(type, vertOffs, numVertices);
          glDisableVertexAttribArray(1);
          glDisableVertexAttribArray(0);
        glBindVertexArray(0);
        primShader.disable();
    }

    private void drawTex(int texID, int type) {
        drawTex(texID, type, 0, bufferSize/4/NUM_FLOATS_TEX);
    }

    private void drawTex(int texID, int type, int vertOffs, int numVerts) {
        texShader.enable();
        texShader.setUniformMatrix4f("ProjectionMatrix", projectionMatrix);
        texShader.setUniformMatrix4f("ModelViewMatrix", modelViewMatrix);
        glBindTexture(GL_TEXTURE_2D, texID);
        glActiveTexture(GL_TEXTURE0);
        glBindVertexArray(texVao);
          glEnableVertexAttribArray(0);
          glEnableVertexAttribArray(1);
          glEnableVertexAttribArray(2);
            glDrawArrays(type, vertOffs, numVerts);
          glDisableVertexAttribArray(2);
          glDisableVertexAttribArray(1);
          glDisableVertexAttribArray(0);
        glBindVertexArray(0);
        glBindTexture(GL_TEXTURE_2D, 0);
        texShader.disable();
    }

    public void enable(int flag) {
        switch(flag) {
            case DEPTH: glEnable(GL_DEPTH_TEST); break;
            case BLEND:
                glEnable(GL_BLEND);
                glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
                break;
            default : break;
        }
    }

    public void end() {
        assert buffering == true;
        byteBuffer.flip();
        // bufferSize is the buffer's limit after the flip, which the drawPrim and drawTex
        // overloads read as the batch's byte length.
        bufferSize = byteBuffer.limit();

        // Daten ins VBO laden:
        glBindBuffer(GL_ARRAY_BUFFER, vbo);
          // Each end() re-uploads the whole batch, replacing the previous contents of the shared
          // vbo.
          glBufferData(GL_ARRAY_BUFFER, byteBuffer.data(), GL_DYNAMIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        // draw calls:
        switch(bufferType) {
            case DRAW_LINE: drawPrim(GL_LINES); break;
            case DRAW_POINT: drawPrim(GL_POINTS); break;
            case DRAW_TEXTURE:
                glEnable(GL_TEXTURE_2D);
                // RGBA textures get alpha blending only for this draw, and blending is disabled
                // afterwards.
                if(tex.format == GL_RGBA) {
                    glEnable(GL_BLEND);
                    glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
                    drawTex(tex.id, GL_TRIANGLES);
                    glDisable(GL_BLEND);
                } else{
                    drawTex(tex.id, GL_TRIANGLES);
                }
                glDisable(GL_TEXTURE_2D);
                break;
            default : break;
        }

        // Resetting these closes the batch, so the next begin clears the buffer again.
        bufferType = 0;
        buffering = false;
    }

    public void loadIdentity() {
        modelViewMatrix.identity();
    }

    public void loadModelViewMatrix(Matrix4f m) {
        modelViewMatrix.set(m);
    }

    public void loadProjectionMatrix(Matrix4f m) {
        projectionMatrix.set(m);
    }

    public void mulModelViewMatrix(Matrix4f m) {
        modelViewMatrix.mul(m);
    }

    public void popMatrix() {
        modelViewMatrix.set(matrixStack[matrixStackPtr]);
        matrixStackPtr--;
    }

    public void pushMatrix() {
        matrixStackPtr++;
        // Each stack slot keeps its Matrix4f once it is created and is overwritten with set on
        // later pushes.
        if(matrixStack[matrixStackPtr] == null) {
            matrixStack[matrixStackPtr] = new Matrix4f(modelViewMatrix);
        } else {
            matrixStack[matrixStackPtr].set(modelViewMatrix);
        }
    }

    public void rotatef(float angle, float x, float y, float z) {
        vector.x = x; vector.y = y; vector.z = z;
        // Rotate, scale and translate post-multiply the model-view matrix, so later calls act in
        // the already transformed space. The angle is in radians, as JOML expects.
        modelViewMatrix.rotate(angle, vector);
    }

    public void scalef(float x, float y, float z) {
        vector.x = x; vector.y = y; vector.z = z;
        modelViewMatrix.scale(vector);
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void setColor(float[] c) {
        color[0] = c[0];
        color[1] = c[1];
        color[2] = c[2];
        color[3] = c[3];
    }

    public void setViewport(int x, int y, int w, int h) {
        GL11.glViewport(x,y,w,h);
    }

    public void storeModelViewMatrix(Matrix4f mat) {
        mat.set(modelViewMatrix);
    }

    public void storeProjectionMatrix(Matrix4f mat) {
        mat.set(projectionMatrix);
    }

    public void translatef(float x, float y, float z) {
        vector.x = x; vector.y = y; vector.z = z;
        modelViewMatrix.translate(vector);
    }

    public void setRenderTarget(Texture t) {
        // A null target restores the default framebuffer. Otherwise the texture is attached as
        // colour attachment 0 on every call, replacing any earlier attachment, while the
        // framebuffer itself is bound only once.
        if(t==null) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            fboBound = false;
        } else {
            if(fbo==-1) fbo = glGenFramebuffers();
            if(!fboBound) {
                glBindFramebuffer(GL_FRAMEBUFFER, fbo);
                fboBound = true;
            }
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, t.id, 0);
        }
    }
}

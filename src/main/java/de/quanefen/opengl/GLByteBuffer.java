package de.quanefen.opengl;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * A growing direct buffer of floats in native order. Sizes given to capacity count floats; limit()
 * counts bytes, as in NIO.
 */
public class GLByteBuffer {

	private ByteBuffer bb;

	public GLByteBuffer(int floats) {
		bb = BufferUtils.createByteBuffer(floats * 4);
	}

	/**
	 * Makes room for at least minFreeFloats more floats, keeping what was written.
	 */
	public void capacity(int minFreeFloats) {
		if(bb.remaining() >= minFreeFloats * 4)
			return;
		ByteBuffer grown = BufferUtils.createByteBuffer(Math.max(bb.capacity() * 2, bb.position() + minFreeFloats * 4));
		bb.flip();
		grown.put(bb);
		bb = grown;
	}

	public void clear() {
		bb.clear();
	}

	public void flip() {
		bb.flip();
	}

	public int limit() {
		return bb.limit();
	}

	/**
	 * After flip(), from position 0 to the bytes written, for glBufferData.
	 */
	public ByteBuffer data() {
		return bb.duplicate();
	}

	/**
	 * Appends what a flipped other holds, from 0 to its limit.
	 */
	public void put(GLByteBuffer other) {
		ByteBuffer src = other.data();
		capacity(src.remaining() / 4);
		bb.put(src);
	}

	public void vertex2f(float x, float y) {
		capacity(2);
		bb.putFloat(x).putFloat(y);
	}

	public void vertex3f(float x, float y, float z) {
		capacity(3);
		bb.putFloat(x).putFloat(y).putFloat(z);
	}

	public void color4f(float r, float g, float b, float a) {
		capacity(4);
		bb.putFloat(r).putFloat(g).putFloat(b).putFloat(a);
	}

	public void texcoord2f(float u, float v) {
		capacity(2);
		bb.putFloat(u).putFloat(v);
	}
}

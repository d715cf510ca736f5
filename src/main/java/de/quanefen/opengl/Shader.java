/*
 * Wraps a GL program name, and uniforms act on the bound program, so set them between enable and
 * disable.
 */
package de.quanefen.opengl;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

import java.nio.FloatBuffer;

/**
 * A linked program; uniforms are set while it is enabled.
 */
public class Shader {

	public int id;

	private final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);

	public Shader(int id) {
		this.id = id;
	}

	public void enable() {
		GL20.glUseProgram(id);
	}

	public void disable() {
		GL20.glUseProgram(0);
	}

	public void setUniformMatrix4f(String name, Matrix4f m) {
		// The location is looked up by name on every call, and JOML writes the matrix into the
		// reused buffer.
		GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(id, name), false, m.get(matrix));
	}
}

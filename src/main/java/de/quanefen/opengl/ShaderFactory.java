/*
 * Builds a program from two GLSL sources: each is compiled, both are attached and the program is
 * linked, then the shader objects are deleted. GL defers that deletion while they stay attached,
 * and it returns the program wrapped in a Shader.
 */
package de.quanefen.opengl;

import org.lwjgl.opengl.GL20;

/**
 * Compiles and links a vertex and fragment pair; the sources fix their attribute locations.
 */
public class ShaderFactory {

	public static Shader createShader(String vertexSrc, String fragmentSrc) {
		int program = GL20.glCreateProgram();
		int vs = compile(GL20.GL_VERTEX_SHADER, vertexSrc);
		int fs = compile(GL20.GL_FRAGMENT_SHADER, fragmentSrc);
		GL20.glAttachShader(program, vs);
		GL20.glAttachShader(program, fs);
		GL20.glLinkProgram(program);
		GL20.glDeleteShader(vs);
		GL20.glDeleteShader(fs);
		return new Shader(program);
	}

	private static int compile(int type, String src) {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, src);
		GL20.glCompileShader(shader);
		return shader;
	}
}

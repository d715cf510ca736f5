/*
 * Overwrites dest with a JOML projection, either orthographic in 2D or perspective.
 */
package de.quanefen.opengl.math;

import org.joml.Matrix4f;

public class Math3D {

	public static void setOrtho2DProjectionMatrix(float left, float right, float bottom, float top, Matrix4f dest) {
		dest.setOrtho2D(left, right, bottom, top);
	}

	/**
	 * fov in degrees.
	 */
	public static void setPerspectiveProjectionMatrix(float fov, float aspect, float near, float far, Matrix4f dest) {
		// JOML wants radians, so 90 degrees becomes about 1.5708.
		dest.setPerspective((float) Math.toRadians(fov), aspect, near, far);
	}
}

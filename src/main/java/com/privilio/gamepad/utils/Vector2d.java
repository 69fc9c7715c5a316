/*
 * Mutable 2D float vector that caches its length as a double; every mutator goes through
 * initialize, so the cached magnitude always matches x and y.
 */
package com.privilio.gamepad.utils;

public class Vector2d {

	private double magnitude;
	private float x;
	private float y;

	public static final Vector2d ZERO = new Vector2d();

	public Vector2d() {
		initialize(0, 0);
	}

	public void getNormalized(Vector2d container) {
		// Writes into the caller's container instead of allocating, for example (3,4) with
		// magnitude 5 gives (0.6,0.8).
		container.initialize((float)(x / magnitude), (float)(y / magnitude));
	}

	public void initialize(float x, float y) {
		this.x = x;
		this.y = y;
		magnitude = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	public void scalarMultiply(double scalar) {
		initialize((float)(x * scalar), (float)(y * scalar));
	}

	public void setX(float x) {
		initialize(x, this.y);
	}

	public void setY(float y) {
		initialize(this.x, y);
	}

	public double getMagnitude() {
		return magnitude;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

}

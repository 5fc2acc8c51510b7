/*
 * Pairs a framework texture with a position, frame, speed and visibility flag; the package-private
 * constructor always starts it with done set to false.
 */
package com.caldelia.bomby;


public final class Sprite {
	public int x;
	public int y;
	com.caldelia.bomby.framework.Sprite texture;
	int frame;
	int speed;
	public boolean done;
	public boolean visible = false;

	Sprite(int x, int y, boolean visible, com.caldelia.bomby.framework.Sprite texture, int frame, int speed) {
		this.x = x;
		this.y = y;
		this.texture = texture;
		this.frame = frame;
		this.speed = speed;
		this.visible = visible;
		done = false;
	}
}

package com.caldelia.bomby;

import com.caldelia.bomby.graphics.Texture;

public final class Sprite {
	public int x;
	public int y;
	Texture texture;
	int frame;
	int speed;
	public boolean done;
	public boolean visible = false;

	Sprite(int x, int y, boolean visible, Texture texture, int frame, int speed) {
		this.x = x;
		this.y = y;
		this.texture = texture;
		this.frame = frame;
		this.speed = speed;
		this.visible = visible;
		// A new sprite always starts not done, whatever its other arguments.
		done = false;
	}
}

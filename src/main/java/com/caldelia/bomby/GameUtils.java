/*
 * Static helpers for a tile-based bomb game on 32-pixel tiles. They probe the tile grid for
 * collisions, build and draw SpriteSequence animations and digit strips, and turn map text assets
 * into world sprites. They also roll random pickups and apply them to a Bomber, restore saved
 * upgrade levels into GameConfig, show dialogs and toasts on the UI thread, and read the device
 * country. Pickup types 1 to 10 from randomPickup are the cases that applyUpgrade switches on.
 * initUpgradeNames must run before loadUpgrades, which reads upgradeNames by index 0 to 9. The
 * bombSprites cache persists across drawBackdrop calls.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.caldelia.bomby.framework.AssetSource;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

/**
 * utility functions used by the game
 */

public final class GameUtils {

	/**
	 * Built on the first drawBackdrop call and kept for later calls, so the fading ring keeps its
	 * animation state from frame to frame.
	 */
	private static ArrayList<SpriteSequence> bombSprites;

	/**
	 * Preference keys for saved upgrade levels. loadUpgrades reads them by position, so the order
	 * set in initUpgradeNames decides which stat each key feeds.
	 */
	public static ArrayList<String> upgradeNames = new ArrayList<String>();


	/**
	 * Returns a value from 0 to range - 1 using a fresh Random each call. A range of zero or less
	 * makes nextInt throw IllegalArgumentException.
	 */
	public static int randomInt(int range)
	{
		Random rand = new Random();
		return rand.nextInt(range);
	}


	/**
	 * checks the tile next to the given position in the direction of the supplied step
	 * return index of the colliding tile object, -1 if none, -2 if that tile lies off the map
	 */
	public static int findCollisionIndex(int step, int col, int row, ArrayList<Size> tiles)
	{
		// -2 is returned unchanged when the probe would leave the map; it is reset to -1 only once
		// a probe rectangle is built.
		int footIndex = -2;
		Rect foot = new Rect(0, 0, 0, 0);

		// col and row are pixel positions of a tile's top-left corner. Each step moves the probe
		// one whole tile (32 px) in its direction.
		switch(step)
		{
		// move to right
		case 1:
		{
			// The map is 22 tiles (704 px) wide. For example, col 672 gives 705, which is past the
			// edge, so -2 is returned.
			if((col + 33) > (32 * 22))
				return footIndex;

			// The probe is 30 px square and inset by 1 px. Because rectsOverlap uses strict
			// comparisons, the probe can hit only the single neighbouring tile and not tiles it
			// merely touches.
			foot.set(col + 33, row + 1, col + 33 + 30, row + 1 + 30);

			break;
		}

		// move to left
		case 2:
		{
			if((col - 31) < 0)
				return footIndex;

			foot.set(col - 31, row + 1, col - 1, row + 1 + 30);

			break;
		}

		// move up
		case 3:
		{
			if((row - 31) < 0)
				return footIndex;

			foot.set(col + 1, row - 31, col + 1 + 30, row - 1);

			break;
		}

		// move down
		case 4:
		{
			// The map is 15 tiles (480 px) high; row 448 gives 481, which is off the map.
			if((row + 33) > (32 * 15))
				return footIndex;

			foot.set(col + 1, row + 33, col + 1 + 30, row + 33 + 30);

			break;
		}

		// For any other step the probe stays the zero rectangle at the origin. No tile at
		// non-negative coordinates overlaps it, so the result is -1.
		default:
			break;
		}

		footIndex = -1;
		// Returns the first overlapping tile in list order. For example, col 64, row 32, step 1
		// gives the probe (97,33)-(127,63), which overlaps the tile at x 3, y 1 covering
		// (96,32)-(128,64).
		for(int j = 0; j < tiles.size(); j++)
		{
			Size tile = tiles.get(j);

			boolean colliding = rectsOverlap(
					foot.left, foot.top, foot.right, foot.bottom,
					tile.x * 32, tile.y * 32, (tile.x * 32) + 32, (tile.y * 32) + 32
					);

			if(colliding)
			{
				footIndex = j;
				break;
			}
		}

		return footIndex;
	}


	/**
	 * return sprite sequence of 36 frames at a fixed position,
	 * the frame's angle value growing by 10 each frame
	 */
	public static SpriteSequence createFlashEffect(int loops, int x, int y, Sprite sprite)
	{
		SpriteSequence flashEffect = new SpriteSequence(loops, 500);
		// Angles run from 0 to 350 across the 36 frames, one full circle of values, each frame
		// shown for 40.
		for (int i = 0; i < 36; i++)
		{
			if (i < (18))
				flashEffect.addFrame(sprite, 40, x, y, 32, 32, 255, i * 10, false);

			if (i >= (18))
				flashEffect.addFrame(sprite, 40, x, y, 32, 32, 255, i * 10, false);

		}

		return flashEffect;
	}


	/**
	 * called from this class only
	 * return sprite sequence which alpha animates, starting at the given frame
	 */
	private static SpriteSequence createFadeEffect(int x, int y, Sprite sprite, int i)
	{
		SpriteSequence fadeEffect = new SpriteSequence(0, 0);
		// The sequence cycles through 8 alpha levels, and i shifts the starting point around that
		// cycle. For example, i = 2 gives indices 2..7 and then 0, 1.
		for (int j = 0; j < 8; j++)
		{
			int index = j + i;
			if (index > 7)
				index = j + i - 8;

			// Each step lowers alpha by 36, so index 0 gives 255 and index 7 gives 3. With i = 2
			// the first frame has alpha 183.
			int alph = 255 - (index * 36);
			if (alph < 0)
				alph = 0;

			fadeEffect.addFrame(sprite, 10,
					x,
					y,
					35,
					39,
					alph, 0, false
					);
		}

		return fadeEffect;
	}


	/**
	 * return sprite sequence which animates cursor
	 */
	static SpriteSequence createPointer(boolean small, int x, int y, boolean flip, Canvas canvas)
	{
		SpriteSequence effect = new SpriteSequence(0, 0);
		int size = 100;
		Sprite pointer;

		// The large pointer is loaded from the canvas on every call and stored into
		// Assets.pointer. The small one reuses the preloaded 32 px image.
		if (!small)
		{
			int count = Canvas.Revision.value;
			pointer = canvas.loadImage("pointer");
			Assets.pointer = pointer;
		}
		else
		{
			pointer = Assets.pointer_sml;
			size = 32;
		}

		// The ten frames slide x left by 2 px steps to x - 10 and back, so the looping sequence
		// makes the pointer bob horizontally.
		effect.addFrame(pointer, 50, x, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 2, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 4, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 6, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 8, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 10, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 8, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 6, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 4, y, size, size, 255, 0, flip);
		effect.addFrame(pointer, 50, x - 2, y, size, size, 255, 0, flip);

		return effect;
	}


	/**
	 * return random pickup item at the given tile, or null
	 */
	static Upgrade randomPickup(int i, int j, int range)
	{
		// The roll covers 0 to range*10 - 1. With range 10 every value 0..99 falls in a band, so a
		// pickup always results. With range 20, rolls 101..199 match no band and give null, 99
		// times in 200.
		int index = randomInt(range * 10);

		int pickupType = -1;
		if (index >= 0 && index < 8)
			pickupType = 2;
		else if (index >= 8 && index < 19)
			pickupType = 4;
		else if (index >= 19 && index < 27)
			pickupType = 7;
		else if (index >= 27 && index < 35)
			pickupType = 1;
		else if (index >= 35 && index < 47)
			pickupType = 3;
		else if (index >= 47 && index < 57)
			pickupType = 6;
		else if (index >= 57 && index < 67)
			pickupType = 8;
		else if (index >= 67 && index < 83)
			pickupType = 5;
		else if (index >= 83 && index < 93)
			pickupType = 9;
		else if (index >= 93 && index <= 100)
			pickupType = 10;

		// Band widths set the odds. Type 5 takes 16 slots (67..82), while types 2, 7 and 1 take 8
		// each.
		if (pickupType == -1)
			return null;
		else
			return new Upgrade(i, j, pickupType);
	}


	public static String readStreamText(InputStream stream)
	{
		// Lines are joined with single \n and no trailing newline, so any line terminator in the
		// source comes out as \n.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder b = new StringBuilder();
		String line;
		boolean start = true;
		try
		{
			// If reading fails partway, the text read so far is still returned, and the finally
			// block closes the stream.
			while ((line = reader.readLine()) != null)
			{
				if (start)
				{
					b.append(line);
					start = false;
				}
				else
				{
					b.append("\n").append(line);
				}
			}
		}
		catch (IOException ioe)
		{
			// ignore
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e) { /* ignore */ }
		}

		return b.toString();
	}


	private static ArrayList<String> readLines(GameContext game, String filename)
	{
		InputStream stream = null;
		AssetSource asset = game.getAssetSource();

		try
		{
			// The asset is read fully into one string, then split again with a Scanner so that
			// comment lines can be filtered.
			stream = asset.open(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String text = GameUtils.readStreamText(stream);		
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// create resizeable array list
		ArrayList<String> lines = new ArrayList<String>();
		final Scanner scanner = new Scanner(text);
		while (scanner.hasNextLine())
		{
			final String tmp = scanner.nextLine();
			if (tmp == null)
			{
				break;
			}
			else
			{
				// filter comments
				if (!(tmp.startsWith("!")))
				{
					// Only lines beginning with "!" are dropped. Blank lines are kept, so they
					// still occupy a map row.
					lines.add(tmp);
				}
			}
		}

		return lines;
	}


	static void initUpgradeNames()
	{
		// A new list is created on each call, so repeated calls do not duplicate entries.
		// Positions 0..9 are what loadUpgrades indexes.
		upgradeNames = new ArrayList<String>();

		upgradeNames.add("upg_health_1");
		upgradeNames.add("upg_armor_1");
		upgradeNames.add("upg_speed_1");
		upgradeNames.add("upgrade_impl");
		upgradeNames.add("upgrade_range");
		upgradeNames.add("upgrade_slip");
		upgradeNames.add("upgrade_remote");
		upgradeNames.add("upgrade_tackle");
		upgradeNames.add("upg_invise_1");
		upgradeNames.add("upgrade_ice");
	}


	public static void showExitDialog(final Activity a, final Context c, final MultiplayerScreen g)
	{
		// Dialogs must be built on the UI thread, so all the work is posted through runOnUiThread
		// and this method returns at once.
		a.runOnUiThread(new Runnable() {					
			@Override
			public void run() {
				final Dialog dialog = new Dialog(c);

				if(dialog.getWindow() != null)
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// Off title bar
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);

				// The shared input layout is reused. Its buttons are relabelled or removed below
				// to turn it into a yes/no prompt.
				dialog.setContentView(R.layout.input);

				Display display = a.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;

				// The dialog is sized to half the screen in each direction, for example 640x360 on
				// a 1280x720 display.
				dialog.getWindow().setLayout(width / 2, height / 2);

				// set text on dialog
				TextView title = (TextView) dialog.findViewById(R.id.text_dialog);
				title.setText(a.getString(R.string.sure_exit));
				title.setTextSize(30);

				Button no = (Button) dialog.findViewById(R.id.btn_dialog_cancel);		
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Assets.clickSnd.play(0.7f);

						dialog.dismiss();
					}
				});

				// remove Touch Button
				Button touch = (Button) dialog.findViewById(R.id.btn_touch);
				// The touch button's parent container is removed from its own parent, not just the
				// button, so no empty slot is left in the row.
				ViewGroup vg =  (ViewGroup) touch.getParent();
				ViewGroup row = (ViewGroup) vg.getParent();
				if(row != null)
					row.removeView(vg);

				Button tilt = (Button) dialog.findViewById(R.id.btn_tilt);		
				// The tilt button is relabelled as the confirming Yes, and the cancel button
				// serves as No.
				tilt.setText(a.getString(R.string.yes));
				tilt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Assets.clickSnd.play(0.7f);

						// in multiplayer, notify the screen and turn off Bluetooth
						if(g != null)
						{
							// In multiplayer the screen is paused before Bluetooth is switched off
							// and the activity finishes.
							g.onPause();

							// disable BT
							BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if(bluetoothAdapter.isEnabled())
								bluetoothAdapter.disable();
						}

						// exit application
						a.finish();
					}
				});

				dialog.show();

			}
		});


	}


	public static void updateTilt(GameContext g)
	{
		// use pitch while it stays inside the dead zone, otherwise roll
		boolean boundary = (g.getTiltSensor().getPitch() < 5.0f && g.getTiltSensor().getPitch() > -7.0f);
		// The range is exclusive at both ends. For example, pitch 4.9 keeps running false with
		// scale 4.9, while pitch -7.0 or 5.0 sets running true and copies the roll.
		if (boundary)
		{
			GameConfig.running = false;
			GameConfig.scale = g.getTiltSensor().getPitch();
		}
		else
		{
			GameConfig.running = true;
			GameConfig.scale = g.getTiltSensor().getRoll();
		}

		GameConfig.offset = 0 * -1;
	}


	public static void loadMap(GameContext g, GameWorld world)
	{
		// Level 3, for example, reads map3.txt. Row i of the file becomes map row i, for rows 0 to
		// spawnDepth - 1, so the file needs at least that many non-comment lines.
		ArrayList<String> lines = readLines(g, "map" + world.levelIndex + ".txt");

		// create map
		for (int i = 0; i < world.spawnDepth; i++)
		{
			// get line from list
			String line = lines.get(i);

			// Column j runs up to world.height. Shorter lines leave their remaining cells empty
			// rather than failing.
			for (int j = 0; j < world.height; j++)
			{
				// line may be shorter than the map width
				if (j >= line.length())
					break;

				char c = line.charAt(j);

				// ***map char definitions***
				//            4 - box
				//            0 - decoration foreground
				//            8 - boundary wall
				//            any other - obstacle

				//box
				if (String.valueOf(c).equals("4"))
				{
					// Boxes pick a random sprite from GameConfig.boxes and go into world.pieces,
					// the list convertObjects later turns into pickups.
					int tmp = GameUtils.randomInt(GameConfig.boxes.size());
					com.caldelia.bomby.Sprite box = new com.caldelia.bomby.Sprite(j, i, true, GameConfig.boxes.get(tmp), 32, 39);
					world.pieces.add(box);
				}
				//decorations: foreground - dfg
				else if (String.valueOf(c).equals("0"))
				{
					int tmp = GameUtils.randomInt(GameConfig.obstacles.size());
					// used to determine the hight and width of dfg
					Sprite res = GameConfig.obstacles.get(tmp);

					// Each known obstacle image gets its own drawn size. The first match in this
					// chain wins, so in levels 11 to 20 every image not matched above is drawn at
					// 43x46 before the later checks are reached.
					com.caldelia.bomby.Sprite dfg;
					if (res == Assets.thm_street_tire_1)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 28);
					else if (res == Assets.thm_jungle_tree_3)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 39);
					else if (res == Assets.thm_jungle_tree_2)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 40);
					else if (res == Assets.thm_street_tire_3 || res == Assets.thm_street_tire_2)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 34, 40);
					else if (res == Assets.thm_street_tire_4)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 35, 48);
					else if (res == Assets.thm_desert_rock_1)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 46);
					else if (res == Assets.thm_desert_rock_2)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 37, 41);
					else if (res == Assets.thm_desert_cactus_3)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 43, 36);
					else if (res == Assets.thm_street_cone)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 37);

					else if (world.levelIndex > 10 && world.levelIndex <= 20)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 43, 46);
					else if (res == Assets.thm_war_wire)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 33);
					else if (res == Assets.thm_war_block)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 35, 39);
					else if (res == Assets.thm_war_wood)
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 42, 33);
					else
						dfg = new com.caldelia.bomby.Sprite(j, i, false, res, 32, 46);

					world.decorations.add(dfg);
				}
				else if (String.valueOf(c).equals("8"))// boundary wall
				{
					com.caldelia.bomby.Sprite wall;
					// Every "8" cell uses the same wall image at 32x43 and is stored with the
					// decorations, not the obstacles.
					wall = new com.caldelia.bomby.Sprite(j, i, false, Assets.thm_war_wall, 32, 43);
					world.decorations.add(wall);
				}
				else
				{
					com.caldelia.bomby.Sprite wall;
					// Any other character becomes an obstacle. Levels 21 to 30 use the street box
					// at 32x44, and all other levels use the plain 32x32 box.
					if (world.levelIndex > 20 && world.levelIndex <= 30)
						wall = new com.caldelia.bomby.Sprite(j, i, false, Assets.thm_box_street, 32, 44);
					else
						wall = new com.caldelia.bomby.Sprite(j, i, false, Assets.thm_box, 32, 32);

					world.obstacles.add(wall);
				}
			}
		}
	}


	public static void drawBackdrop(Canvas c, int delta)
	{
		//background
		c.fillRect(-c.getWidth(), -c.getHeight(), c.getWidth() * 2 + 1 + 800, c.getHeight() * 2 + 1 + 480, Color.parseColor("#77442200"));

		// draw a ring of bombs on backdrop, fading in turn
		if(bombSprites == null || bombSprites.size() == 0)
		{
			// The first call only builds the eight sequences and draws no bombs. Drawing starts on
			// the next call.
			bombSprites = new ArrayList<SpriteSequence>(8);

			// The bombs sit around (384,170), at 57 px along the axes and 41 px on the diagonals.
			// Each has a phase one step later than the previous one, so the fade appears to travel
			// around the ring.
			bombSprites.add(GameUtils.createFadeEffect(384, 113, Assets.bomb_1, 0));
			bombSprites.add(GameUtils.createFadeEffect(425, 129, Assets.bomb_1, 1));
			bombSprites.add(GameUtils.createFadeEffect(441, 170, Assets.bomb_1, 2));
			bombSprites.add(GameUtils.createFadeEffect(425, 211, Assets.bomb_1, 3));

			bombSprites.add(GameUtils.createFadeEffect(384, 227, Assets.bomb_1, 4));
			bombSprites.add(GameUtils.createFadeEffect(343, 211, Assets.bomb_1, 5));
			bombSprites.add(GameUtils.createFadeEffect(327, 170, Assets.bomb_1, 6));
			bombSprites.add(GameUtils.createFadeEffect(343, 129, Assets.bomb_1, 7));
		}
		else
		{
			// Each sequence is advanced by delta before drawing, so the ring's timing follows the
			// caller's frame time.
			for(SpriteSequence sprite: bombSprites)
			{
				sprite.advance(delta);
				GameUtils.drawAnimation(c, sprite);
			}
		}
	}


	public static void drawNumber(Canvas c, int number, int x, int y, int width, int alpha, int angle)
	{
		String strNum = String.valueOf(number);
		int size = strNum.length();

		// get selected font
		Sprite font = Assets.num_ylw;
		// A low alpha of 25 or less switches to the other digit font.
		if(alpha <= 25)
			font = Assets.num_s;

		// The font image is a strip of 11 equal glyphs, digits 0 to 9 then a minus sign in slot
		// 10. For example, a 220 px strip gives w = 20, and '-' starts at 200.
		int w = font.getWidth() / 11;

		// draw each single digit
		for(int i = 0; i < size ; i++)
		{
			char c2 = strNum.charAt(i);
			int offset;
			if(c2 == '-')
				offset = w * 10;
			else
				offset = Integer.parseInt(String.valueOf(c2)) * w;

			// Each glyph is drawn width wide, and x then moves on by width - 5, so neighbouring
			// digits overlap by 5 px.
			c.drawSprite(font, x, y, offset, w + 1, font.getHeight() + 1, width, alpha, angle);

			// expand distance
			x += width - 5;
		}
	}


	static void drawAnimation(Canvas g, SpriteSequence anim)
	{
		// Draws whatever frame the sequence currently holds; callers advance the sequence first,
		// as drawBackdrop does.
		g.drawSpriteTransformed(anim.currentImage(), anim.currentX(), anim.currentY(),
				anim.currentWidth(), anim.currentHeight(), anim.currentOffsetY(), anim.currentOffsetX(), anim.isFlipped());
	}


	/**
	 * apply the supplied type of upgrade to given player
	 */
	public static void applyUpgrade(Bomber player, int type)
	{		
		// Each amount added here matches the per-level step that loadUpgrades uses for the same
		// stat, so a pickup acts like one more saved level.
		switch (type)
		{
		// health
		case 1:
			player.setHealth(player.health + 1);
			break;

			// armor
		case 2:
			player.setArmor(player.armor + 5);
			break;

			// speed
		case 3:
			// A stunned player gains stepCounter instead of speed. Both are held at 6, and a
			// value already above 6 is pulled back to 6.
			if(!player.stunned)
			{
				if(player.speed < 6)
					player.speed += 1;
				else
					player.speed = 6;
			}
			else
			{
				if(player.stepCounter < 6)
					player.stepCounter += 1;
				else
					player.stepCounter = 6;
			}
			break;

			// extra bomb
		case 4:
			player.setBombCount(player.bombCount + 1);
			break;

		case 5:
			player.setRange(player.range + 1);
			break;

		case 6:
			player.setSlip(player.slip + 2);
			break;

		case 7:
			// Remote grows by 190 per pickup, the same step used for saved remote levels.
			player.setRemote(player.remote + 190);
			break;

		case 8:
			player.setTackle(player.tackle + 2);
			break;

		case 9:
			player.setInvisibility(player.invisibility + 8);
			break;

		case 10:
			// The first freeze pickup gives 200 and later ones add 100. Types outside 1..10 change
			// nothing.
			if(player.freeze == 0)
				player.setFreeze(200);
			else
				player.setFreeze(player.freeze + 100);
			break;
		}
	}


	public static void showToast(final String msg, final Activity a)
	{
		a.runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				// Toasts must be shown from the UI thread, so this also posts through
				// runOnUiThread.
				Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}	


	static boolean rectsOverlap(int leftA, int topA, int rightA, int bottomA, int leftB, int topB, int rightB, int bottomB)
	{
		// Edges are compared strictly, so rectangles that only share an edge do not count. For
		// example, A with right 96 and B with left 96 do not overlap.
		return leftB < rightA && leftA < rightB && topB < bottomA && topA < bottomB;
	}


	public static void showMessageDialog(final String title, final String message,
			final Activity a, final Context c)
	{
		a.runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				final Dialog dialog = new Dialog(c);
				// With no title the title bar is turned off, which Android only allows before
				// setContentView.
				if(title != null)
					dialog.setTitle(title);
				else
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				// The dialog is not cancelable, so the OK button is the only way to dismiss it.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.input);

				Display display = a.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;

				// This dialog is taller than the exit prompt: half the width and two thirds of the
				// height, for example 640x480 on 1280x720.
				dialog.getWindow().setLayout(width / 2, height * 2 / 3);

				if(dialog.getWindow() != null)
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// set text on dialog
				TextView content = (TextView) dialog.findViewById(R.id.text_dialog);
				content.setText(message);

				Button no = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
				no.setText(a.getString(R.string.OK));		
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Assets.clickSnd.play(0.7f);
						dialog.dismiss();
					}
				});

				// remove Touch Button
				ViewGroup vg =  (ViewGroup) ((Button) dialog.findViewById(R.id.btn_touch)).getParent();
				ViewGroup row = (ViewGroup) vg.getParent();
				if(row != null)
					row.removeView(vg);

				// remove Tilt Button
				vg =  (ViewGroup) ((Button) dialog.findViewById(R.id.btn_tilt)).getParent();
				// Both the touch and tilt containers are removed, leaving only the OK button.
				row = (ViewGroup) vg.getParent();
				if(row != null)
					row.removeView(vg);

				dialog.show();
			}
		});
	}


	public static void convertObjects(ArrayList<com.caldelia.bomby.Sprite> source, ArrayList<Upgrade> dest)
	{
		// wipe out all
		dest.clear();

		// dest is cleared first, so it ends up holding only pickups rolled for the current source
		// pieces, each placed at that piece's tile.
		for (int i = 0; i < source.size(); i++)
		{
			com.caldelia.bomby.Sprite piece = source.get(i);

			// create possible pickup for each piece
			Upgrade item = GameUtils.randomPickup(piece.x, piece.y, GameConfig.dropDelay);
			// GameConfig.dropDelay is the roll range. Values above 10 let rolls above 100 return
			// null, so fewer pieces carry a pickup.
			if (item != null)
				dest.add(item);
		}
	}


	/**
	 * return whether the device's country is one of the target countries
	 */
	public static boolean isTargetCountry(Context c)
	{
		boolean result = false;
		String countryCode = getCountryCode(c);
		if(countryCode != null)
		{
			// The code is a two-letter upper-case code from getCountryCode. Only these seven codes
			// give true, and a null code gives false.
			switch (countryCode)
			{
			case "US":
			case "GB":
			case "DE":
			case "FR":
			case "ES":
			case "IT":
			case "JP":
				result = true;
			}
		}

		return result;
	}


	public static boolean isNumeric(String str)
	{
	    // Accepts an optional leading minus followed by at least one digit. For example, "-12" is
	    // true, while "-" and "" are false.
	    if (str.isEmpty())
	        return false;
	    
	    for (int i = 0; i < str.length(); i++)
	    {
	        if(i == 0 && str.charAt(i) == '-')
	        {
	            if(str.length() == 1)
	                return false;
	            else
	                continue;
	        }
	        // Character.digit also accepts non-ASCII Unicode digits. Only characters are checked,
	        // not length or int range.
	        if(Character.digit(str.charAt(i),10) < 0)
	            return false;
	    }
	    
	    return true;
	}
	

	public static Sprite findAsset(String asset)
	{
		Sprite target = null;

		// get field by name
		Field field;
		try
		{
			// The lookup uses the field name, for example "bomb_1", and setAccessible allows
			// non-public fields too.
			field = Assets.class.getDeclaredField(asset);
			field.setAccessible(true);
			// For a static field the object passed to get is ignored. An unknown name is printed
			// and leaves the result null.
			target = (Sprite) field.get(Assets.class);
		}
		catch (NoSuchFieldException e1)
		{
			e1.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		return target;
	}


	private static String getCountryCode(Context context)
	{
		String countryCode;

		try
		{
			// CDMA phones report the country of the SIM card,
			// others the country of the registered network
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = tm.getSimCountryIso();
			int phoneType = tm.getPhoneType();
			// Non-CDMA phones use the network country and ignore the SIM value. CDMA phones use
			// the SIM value. Either path returns null when the value is not two characters.
			if (phoneType != (TelephonyManager.PHONE_TYPE_CDMA))
			{
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2)
					countryCode = networkCountry.toUpperCase(Locale.US);
				else
					// network country not available
					return null;
			}
			else if (countryCode != null && countryCode.length() == 2)
			{
				countryCode = countryCode.toUpperCase(Locale.US);
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return countryCode;
	}


	static void loadUpgrades(GameContext g)
	{
		// Saved levels are applied only while the game is not over. Otherwise the GameConfig
		// values stay as they are.
		if(!GameConfig.gameOver)
		{
			SharedPreferences sharedPrefs = g.getPreferences();

			// read values and assign to game properties
			int upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(0), 0);
			// Stored levels default to 0. A fresh profile therefore starts with health 3, armor 0,
			// speed 3, one bomb, range 1 and remote 190.
			GameConfig.health = upgradeLevel + 3;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(1), 0);
			GameConfig.armor = upgradeLevel * 5;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(2), 0);
			GameConfig.speed = upgradeLevel + 3;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(3), 0);
			GameConfig.bombCount = upgradeLevel + 1;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(4), 0);
			GameConfig.range = upgradeLevel + 1;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(5), 0);
			GameConfig.slip = upgradeLevel * 2;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(6), 0);
			// Remote starts at 190 and adds 190 per level, so level 2 gives 570.
			GameConfig.remote = upgradeLevel * 190 + 190;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(7), 0);
			GameConfig.tackle = upgradeLevel * 2;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(8), 0);
			GameConfig.invisibility = upgradeLevel * 8;

			upgradeLevel = sharedPrefs.getInt(GameUtils.upgradeNames.get(9), 0);
			// Freeze stays 0 until the first level, which gives 200. Each further level adds 100,
			// so level 3 gives 400, matching the first and later freeze pickups.
			if(upgradeLevel == 0)
				GameConfig.freeze = 0;
			else
				GameConfig.freeze = upgradeLevel * 100 + 100;
		}
	}

}

package com.caldelia.bomby;

import java.util.ArrayList;

import com.caldelia.bomby.framework.Sprite;

public final class GameConfig {
	static int maxLevel = 1;
	static String heroColor;
	static Sprite background;
	static Sprite offLayer;
	static Sprite offLayerVertical;
	public static boolean soundOn = true;
	public static float scale = 4;
	public static float offset = 0;
	public static boolean running = true;
	public static boolean inputIsTouch;

	static ArrayList<Sprite> boxes = new ArrayList<Sprite>();
	static ArrayList<Sprite> obstacles = new ArrayList<Sprite>();

	// Game variables
	static boolean gameOver = false;
	private static int theme;

	static int bombCount = 1;

	// game parameters
	static int difficulty;
	static int playerCount;
	static int health;
	static int dropRate;
	static int dropDelay;
	static int armor;
	static int speed;
	static int range;
	static int slip;
	static int remote;
	static int tackle;
	static int invisibility;
	static int freeze;

	/**
	 * Return the theme of the current level.
	 * 
	 * @return the current theme (1 to 4)
	 */
	public static int getTheme() {
		return theme;
	}

	/**
	 * Load textures
	 */

	public static void loadTheme(int theme) {
		
		//Init lists
		boxes = new ArrayList<Sprite>();
		// Fresh lists are created rather than cleared, so a list obtained before this call keeps
		// the previous theme's textures.
		obstacles = new ArrayList<Sprite>();
		
		// Set before the switch so an unknown theme still gets the jungle background; offLayer and
		// offLayerVertical then keep the previous theme's values and both lists stay empty.
		background = Assets.thm_jungle_bg;
		
		switch (theme) {
		case 1:
			
			background = Assets.thm_jungle_bg;
			offLayer = Assets.thm_jungle_off;
			offLayerVertical = Assets.thm_jungle_off_v;
			
			boxes.add(Assets.thm_box);
			
			obstacles.add(Assets.thm_jungle_tree_1);
			obstacles.add(Assets.thm_jungle_tree_2);
			obstacles.add(Assets.thm_jungle_tree_3);
			break;
		case 2:
			
			background = Assets.thm_desert_bg;
			offLayer = Assets.thm_desert_off;
			offLayerVertical = Assets.thm_desert_off_v;
			
			boxes.add(Assets.thm_box);
			
			obstacles.add(Assets.thm_desert_cactus_1);
			obstacles.add(Assets.thm_desert_cactus_2);
			obstacles.add(Assets.thm_desert_cactus_3);
			obstacles.add(Assets.thm_desert_rock_1);
			obstacles.add(Assets.thm_desert_rock_2);
			
			break;
		case 3:
			
			background = Assets.thm_street_bg;
			offLayer = Assets.thm_street_off;
			offLayerVertical = Assets.thm_street_off_v;
			
			boxes.add(Assets.thm_box_street);
			
			obstacles.add(Assets.thm_street_cone);
			obstacles.add(Assets.thm_street_hydrant);
			obstacles.add(Assets.thm_street_tire_1);
			obstacles.add(Assets.thm_street_tire_2);
			obstacles.add(Assets.thm_street_tire_3);
			obstacles.add(Assets.thm_street_tire_4);
			
			break;
		case 4:
			
			background = Assets.thm_war_bg;
			offLayer = Assets.thm_war_off;
			offLayerVertical = Assets.thm_war_off_v;
			
			boxes.add(Assets.thm_box);
			
			obstacles.add(Assets.thm_war_wood);
			obstacles.add(Assets.thm_war_wire);
			obstacles.add(Assets.thm_war_block);
			
			break;
		default:
			
			break;
		}
	}

	/**
	 * Set the game difficulty
	 * 
	 * @param d
	 *            difficulty (0 to 3 - higher equal to harder)
	 * @param cheat
	 *            1 forces the lowest drop rate
	 */
	public static void setDifficulty(int d, int cheat) {

		// A value of d outside 0 to 3 leaves difficulty, dropRate and dropDelay as they were.
		if (d == 0) {
			difficulty = 0;
			dropRate = 7;
			dropDelay = 20;

		} else if (d == 1) {
			difficulty = 1;
			dropRate = 6;
			dropDelay = 18;

		} else if (d == 2) {
			difficulty = 2;
			dropRate = 5;
			dropDelay = 16;

		} else if (d == 3) {
			difficulty = 3;
			dropRate = 3;
			dropDelay = 14;
		}
		// Checked after the difficulty, so it overrides only dropRate; difficulty and dropDelay keep
		// the difficulty's values.
		if(cheat==1){
			dropRate=1;
		}
	}

	public static void setPlayerCount(int count) {
		playerCount = count;
	}

	/**
	 * Set the theme, clamped to the range 1 to 4.
	 */
	static void setTheme(int newTheme) {
		// Example: 9 gives 4, while 0 or -2 gives 1. Until the first call, theme holds 0.
		if (newTheme > 4) {
			theme = 4;
		} else if (newTheme > 0) {
			theme = newTheme;
		} else {
			theme = 1;
		}
	}
}

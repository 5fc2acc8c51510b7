/*
 * Holds the game's shared Sprite and Sound references as static fields of one class that has no
 * methods, so any screen can draw or play an asset by naming a field instead of passing objects
 * around. The fields form parallel families: numbered fire and upgrade sprites from 1 to 12, a
 * matching set for each ch_ prefix, and _tch or _dis variants beside many button sprites. No field
 * is assigned in this class, so whatever fills them must run before any reader dereferences one,
 * or that reader gets a NullPointerException.
 */
package com.caldelia.bomby;

import android.support.annotation.Keep;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.framework.Sound;

@Keep
public class Assets {
	/**
	 * Every field is static and has no initializer here, so each holds null until something
	 * assigns it and stays shared for as long as the process lives. Fields without public are
	 * reachable only from inside com.caldelia.bomby.
	 */
	static Sprite board, logo,  pointer, pointer_sml, move,shop_panel;
	/**
	 * Fields on public lines like this one are the only ones that code in other packages can read
	 * or assign, so moving a field between a public line and a package-private line changes who
	 * may touch it.
	 */
	public static Sprite bg_main,bg_main_menu, spinner;
	/**
	 * Many buttons come as a pair, a base name and the same name with _tch; the two are separate
	 * fields with no fallback, so a caller that switches between them needs both assigned.
	 */
	static Sprite bt_single,bt_single_tch, bt_multi, bt_multi_tch, bt_plus, bt_minus,bt_slide,bt_slide_tch;
	static Sprite bt_play, bt_play_tch, bt_setting, bt_setting_tch, bt_help, bt_help_tch;
	public static Sprite bt_exit, bt_exit_tch, bt_menu, bt_menu_tch, bt_restart, bt_restart_tch;
	static Sprite bt_next, bt_next_tch, bt_sound_on, bt_sound_off, bt_ch_blu, bt_ch_grn,
			bt_ch_red, bt_ch_ylw, bt_buy, bt_buy_tch;
	public static Sprite bt_signin, bt_signout, bt_host, bt_join,bt_shop;
	public static Sprite bt_host_tch, bt_join_tch, bt_local,bt_shop_tch, bt_local_tch, bt_online, bt_online_tch;
	public static Sprite bt_leader, bt_leader_tch;
	static Sprite bt_achiev, bt_achiev_tch, bt_bomb, bt_bomb_tch;
	static Sprite bt_armor, bt_armor_tch, bt_detonator, bt_detonator_tch, bt_credit, bt_credit_tch;
	/**
	 * Only bt_bomb, bt_slide, bt_armor, bt_detonator and bt_invise have a _dis sprite, on this
	 * line and the next, and no other button has a _dis field to use.
	 */
	static Sprite bt_calibrate, bt_calibrate_tch, bt_done, bt_done_tch,bt_bomb_dis,bt_slide_dis, bt_armor_dis,bt_detonator_dis;
	static Sprite bt_invise, bt_invise_tch,bt_invise_dis,lvl_bomb,lvl_bomb_dis;
	public static Sprite star_lvl,star_lvl_dis;
	static Sprite panel_line, dots, move_bg, rect_on, rect_off, num_ylw, num_s, star, star_dis,star_shop,star_shop_dis;

	public static Sprite board_lose, board_win, tut_tilt,cup;
	static Sprite coin, coin_s;
	/**
	 * Fire sprites run from index 1 to 12, with six fields per index (mdl, cntr and end, each with
	 * a frz twin), 72 in all. Plain fields cannot be indexed, so code that picks one by number
	 * must map the number to a name itself, and no field exists for index 0 or 13.
	 */
	static Sprite health,crown, num_red,
			fire_mdl_1, fire_frz_mdl_1,
			fire_cntr_1, fire_frz_cntr_1,
			fire_end_1, fire_frz_end_1, fire_mdl_2, fire_frz_mdl_2, fire_cntr_2, fire_frz_cntr_2,
			fire_end_2, fire_frz_end_2, fire_mdl_3, fire_frz_mdl_3, fire_cntr_3, fire_frz_cntr_3,
			fire_end_3, fire_frz_end_3, fire_mdl_4, fire_frz_mdl_4, fire_cntr_4, fire_frz_cntr_4,
			fire_end_4, fire_frz_end_4, fire_mdl_5, fire_frz_mdl_5, fire_cntr_5, fire_frz_cntr_5,
			fire_end_5, fire_frz_end_5, fire_mdl_6, fire_frz_mdl_6, fire_cntr_6, fire_frz_cntr_6,
			fire_end_6, fire_frz_end_6, fire_mdl_7, fire_frz_mdl_7, fire_cntr_7, fire_frz_cntr_7,
			fire_end_7, fire_frz_end_7, fire_mdl_8, fire_frz_mdl_8, fire_cntr_8, fire_frz_cntr_8,
			fire_end_8, fire_frz_end_8, fire_mdl_9, fire_frz_mdl_9, fire_cntr_9, fire_frz_cntr_9,
			fire_end_9, fire_frz_end_9, fire_mdl_10, fire_frz_mdl_10, fire_cntr_10, fire_frz_cntr_10,
			fire_end_10, fire_frz_end_10, fire_mdl_11, fire_frz_mdl_11, fire_cntr_11, fire_frz_cntr_11,
			fire_end_11, fire_frz_end_11, fire_mdl_12, fire_frz_mdl_12, fire_cntr_12, fire_frz_cntr_12,
			fire_end_12, fire_frz_end_12, grave, clock, slash;

	static Sprite thm_box,thm_box_street;
	/**
	 * Each of the four themes has its own _bg, _off and _off_v, followed by a different number of
	 * prop sprites: five for desert, three for jungle, four for war and six for street.
	 */
	static Sprite thm_desert_bg,thm_desert_off,thm_desert_off_v,thm_desert_rock_1,thm_desert_rock_2;
	static Sprite thm_desert_cactus_1,thm_desert_cactus_2,thm_desert_cactus_3;
	static Sprite thm_jungle_bg,thm_jungle_off,thm_jungle_off_v,thm_jungle_tree_1,thm_jungle_tree_2,thm_jungle_tree_3;
	static Sprite thm_war_bg,thm_war_off,thm_war_off_v,thm_war_wall,thm_war_wood,thm_war_wire,thm_war_block;
	static Sprite thm_street_bg,thm_street_off,thm_street_off_v,thm_street_cone,thm_street_hydrant,thm_street_tire_1,thm_street_tire_2,thm_street_tire_3,thm_street_tire_4;

	static Sprite smoke,smoke_frz;
	/**
	 * Each of the ten upgrade families on this line and the next nine holds twelve numbered
	 * sprites plus one big_ sprite, 130 fields in all.
	 */
	static Sprite upg_speed_1,upg_speed_2,upg_speed_3,upg_speed_4,upg_speed_5,upg_speed_6,upg_speed_7,upg_speed_8,upg_speed_9,upg_speed_10,upg_speed_11,upg_speed_12,big_upg_speed;
	static Sprite upg_range_1,upg_range_2,upg_range_3,upg_range_4,upg_range_5,upg_range_6,upg_range_7,upg_range_8,upg_range_9,upg_range_10,upg_range_11,upg_range_12,big_upg_range;
	static Sprite upg_armor_1,upg_armor_2,upg_armor_3,upg_armor_4,upg_armor_5,upg_armor_6,upg_armor_7,upg_armor_8,upg_armor_9,upg_armor_10,upg_armor_11,upg_armor_12,big_upg_armor;
	static Sprite upg_detonator_1,upg_detonator_2,upg_detonator_3,upg_detonator_4,upg_detonator_5,upg_detonator_6,upg_detonator_7,upg_detonator_8,upg_detonator_9,upg_detonator_10,upg_detonator_11,upg_detonator_12,big_upg_detonator;
	static Sprite upg_plant_1,upg_plant_2,upg_plant_3,upg_plant_4,upg_plant_5,upg_plant_6,upg_plant_7,upg_plant_8,upg_plant_9,upg_plant_10,upg_plant_11,upg_plant_12,big_upg_plant;
	static Sprite upg_slip_1,upg_slip_2,upg_slip_3,upg_slip_4,upg_slip_5,upg_slip_6,upg_slip_7,upg_slip_8,upg_slip_9,upg_slip_10,upg_slip_11,upg_slip_12,big_upg_slip;
	static Sprite upg_slide_1,upg_slide_2,upg_slide_3,upg_slide_4,upg_slide_5,upg_slide_6,upg_slide_7,upg_slide_8,upg_slide_9,upg_slide_10,upg_slide_11,upg_slide_12,big_upg_slide;
	static Sprite upg_health_1,upg_health_2,upg_health_3,upg_health_4,upg_health_5,upg_health_6,upg_health_7,upg_health_8,upg_health_9,upg_health_10,upg_health_11,upg_health_12,big_upg_health;
	static Sprite upg_frz_1,upg_frz_2,upg_frz_3,upg_frz_4,upg_frz_5,upg_frz_6,upg_frz_7,upg_frz_8,upg_frz_9,upg_frz_10,upg_frz_11,upg_frz_12,big_upg_frz;
	static Sprite upg_invise_1,upg_invise_2,upg_invise_3,upg_invise_4,upg_invise_5,upg_invise_6,upg_invise_7,upg_invise_8,upg_invise_9,upg_invise_10,upg_invise_11,upg_invise_12,big_upg_invise;
	/**
	 * The ch_blu set is broken up by bomb sprites, but it declares the same 36 suffixes as ch_red,
	 * ch_ylw and ch_grn, so a new prefix needs all 36 to stay interchangeable.
	 */
	static Sprite ch_blu_b,ch_blu_slide,ch_blu_shot,ch_blu_frz,ch_blu_frz_b,ch_blu_armor,ch_blu_burn;
	/**
	 * For each of the four prefixes, _hit is the only sprite among these action sprites that is
	 * public.
	 */
	public static Sprite ch_blu_hit;
	static Sprite ch_blu_armor_f,ch_blu_armor_b,ch_blu_hit_f,ch_blu_shot_f,ch_blu_frz_f,ch_blu_burn_f,ch_blu_burn_b,
			ch_blu_slide_f,ch_blu_slide_b,ch_blu_armor_slide,ch_blu_armor_slide_f,ch_blu_armor_slide_b;
	static Sprite bomb_slip,bomb_frz_slip;
	/**
	 * Bombs run from 1 to 6, each with a frz twin, and only index 1 of the pair is public.
	 */
	public static Sprite bomb_1,bomb_frz_1;
	static Sprite bomb_2,bomb_frz_2;
	static Sprite bomb_3,bomb_frz_3;
	static Sprite bomb_4,bomb_frz_4;
	static Sprite bomb_5,bomb_frz_5;
	static Sprite bomb_6,bomb_frz_6;
	/**
	 * fire_frz_1 to fire_frz_6 are separate fields from the indexed fire_frz_mdl, fire_frz_cntr
	 * and fire_frz_end sprites declared above.
	 */
	static Sprite bomb_count,fire_frz_1,fire_frz_2,fire_frz_3,fire_frz_4,fire_frz_5,fire_frz_6;
	static Sprite ch_blu_hpy_1,ch_blu_hpy_2,ch_blu_hpy_3,ch_blu_hpy_4,ch_blu_hpy_5,ch_blu_hpy_6,ch_blu_hpy_7,ch_blu_hpy_8;
	static Sprite ch_red_b,ch_red_slide,ch_red_shot,ch_red_frz,ch_red_frz_b,ch_red_armor,ch_red_burn;
	public static Sprite ch_red_hit;
	static Sprite ch_red_armor_f,ch_red_armor_b,ch_red_hit_f,ch_red_shot_f,ch_red_frz_f,ch_red_burn_f,ch_red_burn_b,
			ch_red_slide_f,ch_red_slide_b,ch_red_armor_slide,ch_red_armor_slide_f,ch_red_armor_slide_b;
	static Sprite ch_red_hpy_1,ch_red_hpy_2,ch_red_hpy_3,ch_red_hpy_4,ch_red_hpy_5,ch_red_hpy_6,ch_red_hpy_7,ch_red_hpy_8;
	static Sprite ch_ylw_b,ch_ylw_slide,ch_ylw_shot,ch_ylw_frz,ch_ylw_frz_b,ch_ylw_armor,ch_ylw_burn;
	public static Sprite ch_ylw_hit;
	static Sprite ch_ylw_armor_f,ch_ylw_armor_b,ch_ylw_hit_f,ch_ylw_shot_f,ch_ylw_frz_f,ch_ylw_burn_f,ch_ylw_burn_b,
			ch_ylw_slide_f,ch_ylw_slide_b,ch_ylw_armor_slide,ch_ylw_armor_slide_f,ch_ylw_armor_slide_b;
	static Sprite ch_ylw_hpy_1,ch_ylw_hpy_2,ch_ylw_hpy_3,ch_ylw_hpy_4,ch_ylw_hpy_5,ch_ylw_hpy_6,ch_ylw_hpy_7,ch_ylw_hpy_8;
	static Sprite ch_grn_b,ch_grn_slide,ch_grn_shot,ch_grn_frz,ch_grn_frz_b,ch_grn_armor,ch_grn_burn;
	public static Sprite ch_grn_hit;
	static Sprite ch_grn_armor_f,ch_grn_armor_b,ch_grn_hit_f,ch_grn_shot_f,ch_grn_frz_f,ch_grn_burn_f,ch_grn_burn_b,
			ch_grn_slide_f,ch_grn_slide_b,ch_grn_armor_slide,ch_grn_armor_slide_f,ch_grn_armor_slide_b;
	static Sprite ch_grn_hpy_1,ch_grn_hpy_2,ch_grn_hpy_3,ch_grn_hpy_4,ch_grn_hpy_5,ch_grn_hpy_6,ch_grn_hpy_7,ch_grn_hpy_8;


	/**
	 * For each prefix, hpy_1_f is public while hpy_2_f to hpy_8_f stay package-private.
	 */
	public static Sprite ch_blu_hpy_1_f, ch_red_hpy_1_f, ch_ylw_hpy_1_f, ch_grn_hpy_1_f;
	/**
	 * The names here are not in numeric order, which has no effect because static fields without
	 * initializers carry no order.
	 */
	static Sprite ch_blu_hpy_2_f, ch_blu_hpy_3_f, ch_blu_hpy_8_f, ch_blu_hpy_5_f, ch_blu_hpy_6_f, ch_blu_hpy_7_f, ch_blu_hpy_4_f;
	static Sprite ch_red_hpy_2_f, ch_red_hpy_3_f, ch_red_hpy_4_f, ch_red_hpy_5_f, ch_red_hpy_6_f, ch_red_hpy_7_f, ch_red_hpy_8_f;
	static Sprite ch_ylw_hpy_2_f, ch_ylw_hpy_3_f, ch_ylw_hpy_4_f, ch_ylw_hpy_5_f, ch_ylw_hpy_6_f, ch_ylw_hpy_7_f, ch_ylw_hpy_8_f;
	static Sprite ch_grn_hpy_2_f, ch_grn_hpy_3_f, ch_grn_hpy_4_f, ch_grn_hpy_5_f, ch_grn_hpy_6_f, ch_grn_hpy_7_f, ch_grn_hpy_8_f;


	/**
	 * Sounds follow the same access split as sprites: those on public lines are the only ones
	 * reachable from other packages.
	 */
	public static Sound plantSnd, explosionSnd, loseSnd, winSnd, inviseSnd,
			slideSnd,detonateSnd;
	static Sound tutorialSnd, swallowSnd, frzSnd,dieSnd,starSnd,shopDownSnd,shopUpSnd;
	static Sound coinSnd;
	public static Sound hornSnd,tictacSnd,enterSnd,falseSnd,clickSnd;
	/**
	 * The four ouch sounds are separate fields numbered 1 to 4.
	 */
	static Sound ouch_1Snd,ouch_2Snd,ouch_3Snd,ouch_4Snd;



}

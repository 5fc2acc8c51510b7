/*
 * Loads game images and sounds into the static fields of Assets on an AsyncTask worker thread,
 * choosing the batch by a mode number and using a screen number to pick level content. For modes
 * other than 1, the constructor first puts a full-screen, see-through dialog holding a banner ad
 * on the UI thread, and onPostExecute dismisses it when loading returns. loadAssets picks a branch
 * by mode; modes 2 and 3 first set the other screen's Assets fields to null. It then calls
 * loadMenuAssets or loadLevelAssets, which move the shared static stage counter through 1 to 10,
 * pausing between batches. The static assetsLoaded flag turns true only in onPostExecute, after
 * every load call in the chosen branch has run.
 */
package com.caldelia.bomby;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;

/**
 * A raw AsyncTask: whatever is passed to execute reaches doInBackground untyped and is ignored,
 * and the Object result is always a Boolean. doInBackground runs on a worker thread and
 * onPostExecute on the UI thread. An AsyncTask object can be executed only once, so each load
 * needs a new instance, and building that instance is also what resets the shared statics.
 */
public final class AssetLoadTask extends AsyncTask
{
	/**
	 * mode picks the branch in loadAssets, where 1, 2 and 3 are handled and any other value loads
	 * nothing. It also decides whether the dialog is built and whether pause sleeps. screenId is
	 * read only in mode 2, where it picks the theme images and whether the tutorial sound loads.
	 */
	private int screenId, mode;
	/**
	 * Supplies the Canvas used for images, the audio object used for sounds, and the context and
	 * activity used for the dialog.
	 */
	private GameContext host;
	/**
	 * Stays null in mode 1. In other modes it is assigned by the block posted to the UI thread in
	 * the constructor, and onPostExecute reads it on that same thread.
	 */
	private Dialog loadingDialog;
	/**
	 * Static, so every task instance shares it and code can read it without holding a task. It is
	 * false from construction until onPostExecute runs.
	 */
	public static boolean assetsLoaded = false;
	// Loading progress step, 0 to 10
	public static int stage = 0;
	/**
	 * Stores the arguments and, unless mode is 1, builds and shows the loading dialog. Nothing is
	 * loaded here; loading starts only when execute is called on the new instance.
	 */
	public AssetLoadTask(final GameContext host, final int screenId, final int mode)
	{
		// Resetting both statics here means a new load starts at not-loaded and stage 0, even when
		// an earlier task left assetsLoaded true.
		assetsLoaded = false;
		stage = 0;
		this.host = host;
		this.screenId = screenId;
		this.mode = mode;
		// Mode 1 loads without the ad dialog and without pauses
		if (mode != 1)
		{
			// Read on the calling thread and kept final so the anonymous Runnable below can
			// capture it.
			final Context context = this.host.getContext();
			// Dialogs must be built and shown on the UI thread. If the constructor already runs
			// there, runOnUiThread runs the block at once, so the dialog exists before the
			// constructor returns. Otherwise the block is queued, and the background load may
			// already be under way when the dialog appears.
			this.host.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						loadingDialog = new Dialog(context, R.style.AppTheme);
						// Window features have to be requested before any setContentView call,
						// which is why these two requests come before the content is set further
						// down.
						loadingDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
						loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// The full-screen flag keeps the status bar hidden while the dialog covers
						// the game.
						loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
														   WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// Keeps the display awake while the dialog is up. The paced load can run
						// long: in modes 2 and 3 the pauses alone add 13,313 ms, nine steps from
						// 1000 ms to 2200 ms plus a final 313 ms.
						loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						// A touch outside the dialog doesn't close it. Combined with
						// NOT_TOUCH_MODAL below, such touches pass to the windows behind instead.
						loadingDialog.setCanceledOnTouchOutside(false);
						Window window = loadingDialog.getWindow();
						WindowManager.LayoutParams wlp = window.getAttributes();
						// NOT_TOUCH_MODAL lets touch events that fall outside the dialog's window
						// go to the windows behind it rather than being consumed.
						window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
						// Clearing DIM_BEHIND leaves the screen behind the dialog at full
						// brightness, matching the transparent background set further down.
						window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						// Writes the window's layout attributes back after the flag changes, using
						// the object fetched just above.
						window.setAttributes(wlp);
						int res_id;
						// The same GameUtils.isTargetCountry check is made again below to pick the
						// ad view class. Both checks must agree with the layout chosen here,
						// because the view found by id is cast to AdLayout in one case and AdView
						// in the other.
						if (GameUtils.isTargetCountry(context))
						{
							res_id = R.layout.amazon_ad;
						}
						else
						{
							res_id = R.layout.google_ad;
						}
						loadingDialog.setContentView(res_id);
						// The layout is inflated into a view reference so the ad view can be
						// looked up in it. Setting that view as content replaces the content set
						// just above.
						View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res_id, null);
						loadingDialog.setContentView(view);
						if (GameUtils.isTargetCountry(context))
						{
							// Cast to the Amazon AdLayout. This layout uses the lower-case id
							// adview, while the Google layout uses adView.
							final AdLayout layout = (AdLayout) view.findViewById(R.id.adview);
							// Requests an ad with default, empty targeting options.
							layout.loadAd(new AdTargetingOptions());
							// Destroying the ad when the dialog goes away ties the ad view's
							// lifetime to the dialog. The listener fires whether onPostExecute
							// dismisses the dialog or the user cancels it.
							loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public final void onDismiss(DialogInterface di)
									{
										layout.destroy();
									}
								});
						}
						else
						{
							// The Google branch follows the same pattern, using an AdView from the
							// Google Mobile Ads library and a default AdRequest with no extra
							// options.
							final AdView adView = (AdView) view.findViewById(R.id.adView);
							AdRequest.Builder request = new AdRequest.Builder();
							adView.loadAd(request.build());
							// Runs on dismissal, like the Amazon listener above, so cleanup of the
							// Google ad view also follows the dialog's life.
							loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public final void onDismiss(DialogInterface di)
									{
										adView.c();
									}
								});
						}
						// The back key can close the dialog early. Dialog.cancel dismisses it, so
						// the dismiss listener still runs, while the background load keeps going
						// and onPostExecute later dismisses an already closed dialog.
						loadingDialog.setCancelable(true);
						// A transparent window background, so only the layout's own views show
						// over the game.
						loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						// Shown last, once content, listeners and window flags are in place.
						loadingDialog.show();
					}
				});
		}
	}
	/**
	 * Runs on the AsyncTask worker thread. The Boolean returned by loadAssets becomes the result
	 * handed to onPostExecute.
	 */
	@Override
	protected final Object doInBackground(Object[] args0)
	{
		return loadAssets();
	}
	/**
	 * Runs on the UI thread after doInBackground returns. Per AsyncTask rules it is skipped if the
	 * task was cancelled.
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		// loadAssets only ever returns true, so this branch is always taken. A false would leave
		// assetsLoaded false and the dialog showing.
		if (((Boolean) result).booleanValue())
		{
			assetsLoaded = true;
			// Resetting stage means a finished load reads as assetsLoaded true with stage 0, not
			// stage 10.
			stage = 0;
			// loadingDialog is null in mode 1, where the constructor built no dialog.
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
	}
	/**
	 * Every Assets field is static, so each assignment replaces what an earlier task stored. The
	 * fields fill in one by one during the run, so only assetsLoaded marks a complete batch.
	 */
	private Boolean loadAssets()
	{
		// One Canvas is fetched up front and passed into the helper methods.
		Canvas canvas = host.getGraphics();
		// There is no default branch. A mode other than 1, 2 or 3 loads and clears nothing, then
		// still sleeps 313 ms and reports success.
		switch (mode)
		{
			// First-run batch: shared images and sounds, then the menu set. Nothing is cleared
			// beforehand. None of the fields this branch fills is set to null by modes 2 or 3, so
			// they stay loaded across later switches between menu and level.
			case 1:
				Assets.bt_exit = canvas.loadImage("bt_exit");
				Assets.bt_exit_tch = canvas.loadImage("bt_exit_tch");
				// stage moves to 1, 2 and 3 inside this branch, while each pause call returns at
				// once because mode is 1.
				stage = 1;
				pause(1000);
				Assets.bg_main = canvas.loadImage("bg_main");
				Assets.ch_ylw_hpy_2 = canvas.loadImage("ch_ylw_hpy_2");
				Assets.ch_grn_hpy_2 = canvas.loadImage("ch_grn_hpy_2");
				Assets.ch_red_hpy_2 = canvas.loadImage("ch_red_hpy_2");
				Assets.ch_blu_hpy_2 = canvas.loadImage("ch_blu_hpy_2");
				Assets.num_ylw = canvas.loadImage("num_ylw");
				Assets.num_s = canvas.loadImage("num_s");
				Assets.num_red = canvas.loadImage("num_red");
				// Sounds come from the host's audio object rather than the Canvas. Sound names
				// carry an .ogg extension, while image names have none.
				Assets.falseSnd = host.getAudio().loadSound("false.ogg");
				Assets.clickSnd = host.getAudio().loadSound("click.ogg");
				Assets.plantSnd = host.getAudio().loadSound("implement.ogg");
				stage = 2;
				pause(800);
				Assets.explosionSnd = host.getAudio().loadSound("explosion.ogg");
				Assets.enterSnd = host.getAudio().loadSound("enter.ogg");
				// All four theme backgrounds load once here. Each theme's detail images load later
				// in loadLevelAssets, and only one theme's at a time.
				Assets.thm_jungle_bg = canvas.loadImage("thm_jungle_bg");
				Assets.thm_desert_bg = canvas.loadImage("thm_desert_bg");
				Assets.thm_street_bg = canvas.loadImage("thm_street_bg");
				Assets.thm_war_bg = canvas.loadImage("thm_war_bg");
				stage = 3;
				pause(1000);
				Assets.spinner = canvas.loadImage("spinner");
				Assets.bt_restart = canvas.loadImage("bt_restart");
				Assets.bt_restart_tch = canvas.loadImage("bt_restart_tch");
				Assets.bt_next = canvas.loadImage("bt_next");
				Assets.bt_next_tch = canvas.loadImage("bt_next_tch");
				Assets.star_lvl = canvas.loadImage("star_lvl");
				Assets.star_lvl_dis = canvas.loadImage("star_lvl_dis");
				// This sleep is called directly rather than through pause, so it happens in mode 1
				// too. The first-run branch waits 1313 ms before the menu batch, and an interrupt
				// only shortens that wait.
				try
				{
					Thread.sleep(1313);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// stage is 3 on arrival, so the three stage < 3 guards in loadMenuAssets are
				// skipped and the counter carries on at 4 rather than dropping back to 1.
				loadMenuAssets(canvas);
				break;
			// Menu to level: set the menu-only fields to null first, then load the level batch for
			// screenId.
			case 2:
				// Nulling these before the load means Assets doesn't hold the menu images and the
				// level images at the same time. Any other reference to these objects still keeps
				// them alive.
				Assets.logo = null;
				Assets.bt_calibrate = null;
				Assets.bt_calibrate_tch = null;
				Assets.bt_ch_blu = null;
				Assets.bt_ch_red = null;
				Assets.bt_ch_grn = null;
				Assets.bt_ch_ylw = null;
				Assets.bt_buy = null;
				Assets.bt_buy_tch = null;
				Assets.bt_credit = null;
				Assets.bt_credit_tch = null;
				Assets.bt_sound_on = null;
				Assets.bt_sound_off = null;
				Assets.bt_single = null;
				Assets.bt_single_tch = null;
				Assets.bt_multi = null;
				Assets.bt_multi_tch = null;
				Assets.bt_setting = null;
				Assets.bt_setting_tch = null;
				Assets.bt_help = null;
				Assets.bt_help_tch = null;
				Assets.bt_shop = null;
				Assets.bt_shop_tch = null;
				Assets.bt_join = null;
				Assets.bt_join_tch = null;
				Assets.bt_host = null;
				Assets.bt_host_tch = null;
				Assets.bt_online = null;
				Assets.bt_online_tch = null;
				Assets.bt_local = null;
				Assets.bt_local_tch = null;
				Assets.bt_signin = null;
				Assets.bt_signout = null;
				Assets.lvl_bomb = null;
				Assets.lvl_bomb_dis = null;
				Assets.pointer = null;
				Assets.bg_main_menu = null;
				Assets.bt_minus = null;
				Assets.bt_plus = null;
				Assets.shop_panel = null;
				Assets.slash = null;
				Assets.rect_off = null;
				Assets.rect_on = null;
				Assets.big_upg_armor = null;
				Assets.big_upg_detonator = null;
				Assets.big_upg_range = null;
				Assets.big_upg_health = null;
				Assets.big_upg_frz = null;
				Assets.big_upg_plant = null;
				Assets.big_upg_invise = null;
				Assets.big_upg_slip = null;
				Assets.big_upg_speed = null;
				Assets.big_upg_slide = null;
				Assets.bt_achiev = null;
				Assets.bt_achiev_tch = null;
				// The shop sounds are cleared together with the shop images. They are the only
				// sounds that loadMenuAssets fills.
				Assets.shopUpSnd = null;
				Assets.shopDownSnd = null;
				Assets.star_shop = null;
				Assets.star_shop_dis = null;
				// screenId is passed on as decider, which picks one theme's detail images and
				// whether the tutorial sound loads.
				loadLevelAssets(canvas, screenId);
				break;
			// Level to menu: set the fields that loadLevelAssets fills to null, then reload the
			// menu batch.
			case 3:
				Assets.bomb_2 = null;
				Assets.bomb_3 = null;
				Assets.bomb_4 = null;
				Assets.bomb_5 = null;
				Assets.bomb_6 = null;
				Assets.bomb_frz_2 = null;
				Assets.bomb_frz_3 = null;
				Assets.bomb_frz_4 = null;
				Assets.bomb_frz_5 = null;
				Assets.bomb_frz_6 = null;
				Assets.board = null;
				Assets.board_win = null;
				Assets.board_lose = null;
				Assets.bt_detonator = null;
				Assets.bt_detonator_tch = null;
				Assets.bt_detonator_dis = null;
				Assets.bt_armor = null;
				Assets.bt_armor_tch = null;
				Assets.bt_armor_dis = null;
				Assets.bt_invise = null;
				Assets.bt_invise_tch = null;
				Assets.bt_invise_dis = null;
				Assets.bt_bomb = null;
				Assets.bt_bomb_tch = null;
				Assets.bt_bomb_dis = null;
				Assets.bt_slide = null;
				Assets.bt_slide_tch = null;
				Assets.bt_slide_dis = null;
				Assets.bt_menu = null;
				Assets.bt_menu_tch = null;
				Assets.bt_play = null;
				Assets.bt_play_tch = null;
				// Character frames for each colour in plain, _f and _b sets. The plain hpy_2 frame
				// of each colour isn't cleared, because the first-run branch loads it and
				// loadLevelAssets never reloads it.
				Assets.ch_blu_armor = null;
				Assets.ch_blu_armor_slide = null;
				Assets.ch_blu_burn = null;
				Assets.ch_blu_frz = null;
				Assets.ch_blu_hpy_1 = null;
				Assets.ch_blu_hpy_3 = null;
				Assets.ch_blu_hpy_4 = null;
				Assets.ch_blu_hpy_5 = null;
				Assets.ch_blu_hpy_6 = null;
				Assets.ch_blu_hpy_7 = null;
				Assets.ch_blu_hpy_8 = null;
				Assets.ch_blu_hit = null;
				Assets.ch_blu_shot = null;
				Assets.ch_blu_slide = null;
				Assets.ch_blu_armor_f = null;
				Assets.ch_blu_armor_slide_f = null;
				Assets.ch_blu_burn_f = null;
				Assets.ch_blu_frz_f = null;
				Assets.ch_blu_hpy_1_f = null;
				Assets.ch_blu_hpy_2_f = null;
				Assets.ch_blu_hpy_3_f = null;
				Assets.ch_blu_hpy_4_f = null;
				Assets.ch_blu_hpy_5_f = null;
				Assets.ch_blu_hpy_6_f = null;
				Assets.ch_blu_hpy_7_f = null;
				Assets.ch_blu_hpy_8_f = null;
				Assets.ch_blu_hit_f = null;
				Assets.ch_blu_shot_f = null;
				Assets.ch_blu_slide_f = null;
				Assets.ch_blu_armor_b = null;
				Assets.ch_blu_armor_slide_b = null;
				Assets.ch_blu_burn_b = null;
				Assets.ch_blu_frz_b = null;
				Assets.ch_blu_b = null;
				Assets.ch_blu_slide_b = null;
				Assets.ch_grn_armor = null;
				Assets.ch_grn_armor_slide = null;
				Assets.ch_grn_burn = null;
				Assets.ch_grn_frz = null;
				Assets.ch_grn_hpy_1 = null;
				Assets.ch_grn_hpy_3 = null;
				Assets.ch_grn_hpy_4 = null;
				Assets.ch_grn_hpy_5 = null;
				Assets.ch_grn_hpy_6 = null;
				Assets.ch_grn_hpy_7 = null;
				Assets.ch_grn_hpy_8 = null;
				Assets.ch_grn_hit = null;
				Assets.ch_grn_shot = null;
				Assets.ch_grn_slide = null;
				Assets.ch_grn_armor_f = null;
				Assets.ch_grn_armor_slide_f = null;
				Assets.ch_grn_burn_f = null;
				Assets.ch_grn_frz_f = null;
				Assets.ch_grn_hpy_1_f = null;
				Assets.ch_grn_hpy_2_f = null;
				Assets.ch_grn_hpy_3_f = null;
				Assets.ch_grn_hpy_4_f = null;
				Assets.ch_grn_hpy_5_f = null;
				Assets.ch_grn_hpy_6_f = null;
				Assets.ch_grn_hpy_7_f = null;
				Assets.ch_grn_hpy_8_f = null;
				Assets.ch_grn_hit_f = null;
				Assets.ch_grn_shot_f = null;
				Assets.ch_grn_slide_f = null;
				Assets.ch_grn_armor_b = null;
				Assets.ch_grn_armor_slide_b = null;
				Assets.ch_grn_burn_b = null;
				Assets.ch_grn_frz_b = null;
				Assets.ch_grn_b = null;
				Assets.ch_grn_slide_b = null;
				Assets.ch_red_armor = null;
				Assets.ch_red_armor_slide = null;
				Assets.ch_red_burn = null;
				Assets.ch_red_frz = null;
				Assets.ch_red_hpy_1 = null;
				Assets.ch_red_hpy_3 = null;
				Assets.ch_red_hpy_4 = null;
				Assets.ch_red_hpy_5 = null;
				Assets.ch_red_hpy_6 = null;
				Assets.ch_red_hpy_7 = null;
				Assets.ch_red_hpy_8 = null;
				Assets.ch_red_hit = null;
				Assets.ch_red_shot = null;
				Assets.ch_red_slide = null;
				Assets.ch_red_armor_f = null;
				Assets.ch_red_armor_slide_f = null;
				Assets.ch_red_burn_f = null;
				Assets.ch_red_frz_f = null;
				Assets.ch_red_hpy_1_f = null;
				Assets.ch_red_hpy_2_f = null;
				Assets.ch_red_hpy_3_f = null;
				Assets.ch_red_hpy_4_f = null;
				Assets.ch_red_hpy_5_f = null;
				Assets.ch_red_hpy_6_f = null;
				Assets.ch_red_hpy_7_f = null;
				Assets.ch_red_hpy_8_f = null;
				Assets.ch_red_hit_f = null;
				Assets.ch_red_shot_f = null;
				Assets.ch_red_slide_f = null;
				Assets.ch_red_armor_b = null;
				Assets.ch_red_armor_slide_b = null;
				Assets.ch_red_burn_b = null;
				Assets.ch_red_frz_b = null;
				Assets.ch_red_b = null;
				Assets.ch_red_slide_b = null;
				Assets.ch_ylw_armor = null;
				Assets.ch_ylw_armor_slide = null;
				Assets.ch_ylw_burn = null;
				Assets.ch_ylw_frz = null;
				Assets.ch_ylw_hpy_1 = null;
				Assets.ch_ylw_hpy_3 = null;
				Assets.ch_ylw_hpy_4 = null;
				Assets.ch_ylw_hpy_5 = null;
				Assets.ch_ylw_hpy_6 = null;
				Assets.ch_ylw_hpy_7 = null;
				Assets.ch_ylw_hpy_8 = null;
				Assets.ch_ylw_hit = null;
				Assets.ch_ylw_shot = null;
				Assets.ch_ylw_slide = null;
				Assets.ch_ylw_armor_f = null;
				Assets.ch_ylw_armor_slide_f = null;
				Assets.ch_ylw_burn_f = null;
				Assets.ch_ylw_frz_f = null;
				Assets.ch_ylw_hpy_1_f = null;
				Assets.ch_ylw_hpy_2_f = null;
				Assets.ch_ylw_hpy_3_f = null;
				Assets.ch_ylw_hpy_4_f = null;
				Assets.ch_ylw_hpy_5_f = null;
				Assets.ch_ylw_hpy_6_f = null;
				Assets.ch_ylw_hpy_7_f = null;
				Assets.ch_ylw_hpy_8_f = null;
				Assets.ch_ylw_hit_f = null;
				Assets.ch_ylw_shot_f = null;
				Assets.ch_ylw_slide_f = null;
				Assets.ch_ylw_armor_b = null;
				Assets.ch_ylw_armor_slide_b = null;
				Assets.ch_ylw_burn_b = null;
				Assets.ch_ylw_frz_b = null;
				Assets.ch_ylw_b = null;
				Assets.ch_ylw_slide_b = null;
				Assets.move = null;
				Assets.move_bg = null;	
				// The fire_ sets have twelve numbered frames each, matching the twelve that
				// loadLevelAssets loads for each set.
				Assets.fire_cntr_1 = null;
				Assets.fire_cntr_2 = null;
				Assets.fire_cntr_3 = null;
				Assets.fire_cntr_4 = null;
				Assets.fire_cntr_5 = null;
				Assets.fire_cntr_6 = null;
				Assets.fire_cntr_7 = null;
				Assets.fire_cntr_8 = null;
				Assets.fire_cntr_9 = null;
				Assets.fire_cntr_10 = null;
				Assets.fire_cntr_11 = null;
				Assets.fire_cntr_12 = null;
				Assets.fire_end_1 = null;
				Assets.fire_end_2 = null;
				Assets.fire_end_3 = null;
				Assets.fire_end_4 = null;
				Assets.fire_end_5 = null;
				Assets.fire_end_6 = null;
				Assets.fire_end_7 = null;
				Assets.fire_end_8 = null;
				Assets.fire_end_9 = null;
				Assets.fire_end_10 = null;
				Assets.fire_end_11 = null;
				Assets.fire_end_12 = null;
				Assets.fire_mdl_1 = null;
				Assets.fire_mdl_2 = null;
				Assets.fire_mdl_3 = null;
				Assets.fire_mdl_4 = null;
				Assets.fire_mdl_5 = null;
				Assets.fire_mdl_6 = null;
				Assets.fire_mdl_7 = null;
				Assets.fire_mdl_8 = null;
				Assets.fire_mdl_9 = null;
				Assets.fire_mdl_10 = null;
				Assets.fire_mdl_11 = null;
				Assets.fire_mdl_12 = null;
				Assets.fire_frz_cntr_1 = null;
				Assets.fire_frz_cntr_2 = null;
				Assets.fire_frz_cntr_3 = null;
				Assets.fire_frz_cntr_4 = null;
				Assets.fire_frz_cntr_5 = null;
				Assets.fire_frz_cntr_6 = null;
				Assets.fire_frz_cntr_7 = null;
				Assets.fire_frz_cntr_8 = null;
				Assets.fire_frz_cntr_9 = null;
				Assets.fire_frz_cntr_10 = null;
				Assets.fire_frz_cntr_11 = null;
				Assets.fire_frz_cntr_12 = null;
				Assets.fire_frz_end_1 = null;
				Assets.fire_frz_end_2 = null;
				Assets.fire_frz_end_3 = null;
				Assets.fire_frz_end_4 = null;
				Assets.fire_frz_end_5 = null;
				Assets.fire_frz_end_6 = null;
				Assets.fire_frz_end_7 = null;
				Assets.fire_frz_end_8 = null;
				Assets.fire_frz_end_9 = null;
				Assets.fire_frz_end_10 = null;
				Assets.fire_frz_end_11 = null;
				Assets.fire_frz_end_12 = null;
				Assets.fire_frz_mdl_1 = null;
				Assets.fire_frz_mdl_2 = null;
				Assets.fire_frz_mdl_3 = null;
				Assets.fire_frz_mdl_4 = null;
				Assets.fire_frz_mdl_5 = null;
				Assets.fire_frz_mdl_6 = null;
				Assets.fire_frz_mdl_7 = null;
				Assets.fire_frz_mdl_8 = null;
				Assets.fire_frz_mdl_9 = null;
				Assets.fire_frz_mdl_10 = null;
				Assets.fire_frz_mdl_11 = null;
				Assets.fire_frz_mdl_12 = null;
				Assets.fire_frz_1 = null;
				Assets.fire_frz_2 = null;
				Assets.fire_frz_3 = null;
				Assets.fire_frz_4 = null;
				Assets.fire_frz_5 = null;
				Assets.fire_frz_6 = null;
				Assets.panel_line = null;
				Assets.tut_tilt = null;
				Assets.bomb_slip = null;
				Assets.bomb_frz_slip = null;
				Assets.bomb_count = null;
				Assets.smoke = null;
				Assets.smoke_frz = null;
				Assets.health = null;
				Assets.grave = null;
				Assets.crown = null;
				Assets.clock = null;
				Assets.dots = null;
				Assets.coin = null;
				Assets.coin_s = null;
				Assets.cup = null;
				Assets.thm_box = null;
				Assets.thm_box_street = null;
				Assets.pointer_sml = null;
				// The detail fields of all four themes are cleared, even though a level loads only
				// one theme. After the next level load, only that level's theme is present.
				Assets.thm_jungle_off = null;
				Assets.thm_jungle_off_v = null;
				Assets.thm_jungle_tree_1 = null;
				Assets.thm_jungle_tree_2 = null;
				Assets.thm_jungle_tree_3 = null;
				Assets.thm_desert_off = null;
				Assets.thm_desert_off_v = null;
				Assets.thm_desert_cactus_1 = null;
				Assets.thm_desert_cactus_2 = null;			
				Assets.thm_desert_cactus_3 = null;
				Assets.thm_desert_rock_1 = null;
				Assets.thm_desert_rock_2 = null;
				Assets.thm_street_off = null;
				Assets.thm_street_off_v = null;
				Assets.thm_street_tire_1 = null;
				Assets.thm_street_tire_2 = null;
				Assets.thm_street_tire_3 = null;
				Assets.thm_street_tire_4 = null;
				Assets.thm_street_hydrant = null;
				Assets.thm_street_cone = null;
				Assets.thm_war_off = null;
				Assets.thm_war_off_v = null;
				Assets.thm_war_wall = null;
				Assets.thm_war_wood = null;
				Assets.thm_war_block = null;
				Assets.thm_war_wire = null;
				Assets.star = null;
				Assets.star_dis = null;
				// Upgrade frames: ten upgrade kinds with twelve frames each, 120 fields in all.
				Assets.upg_armor_1 = null;
				Assets.upg_armor_2 = null;
				Assets.upg_armor_3 = null;
				Assets.upg_armor_4 = null;
				Assets.upg_armor_5 = null;
				Assets.upg_armor_6 = null;
				Assets.upg_armor_7 = null;
				Assets.upg_armor_8 = null;
				Assets.upg_armor_9 = null;
				Assets.upg_armor_10 = null;
				Assets.upg_armor_11 = null;
				Assets.upg_armor_12 = null;
				Assets.upg_detonator_1 = null;
				Assets.upg_detonator_2 = null;
				Assets.upg_detonator_3 = null;
				Assets.upg_detonator_4 = null;
				Assets.upg_detonator_5 = null;
				Assets.upg_detonator_6 = null;
				Assets.upg_detonator_7 = null;
				Assets.upg_detonator_8 = null;
				Assets.upg_detonator_9 = null;
				Assets.upg_detonator_10 = null;
				Assets.upg_detonator_11 = null;
				Assets.upg_detonator_12 = null;
				Assets.upg_range_1 = null;
				Assets.upg_range_2 = null;
				Assets.upg_range_3 = null;
				Assets.upg_range_4 = null;
				Assets.upg_range_5 = null;
				Assets.upg_range_6 = null;
				Assets.upg_range_7 = null;
				Assets.upg_range_8 = null;
				Assets.upg_range_9 = null;
				Assets.upg_range_10 = null;
				Assets.upg_range_11 = null;
				Assets.upg_range_12 = null;
				Assets.upg_health_1 = null;
				Assets.upg_health_2 = null;
				Assets.upg_health_3 = null;
				Assets.upg_health_4 = null;
				Assets.upg_health_5 = null;
				Assets.upg_health_6 = null;
				Assets.upg_health_7 = null;
				Assets.upg_health_8 = null;
				Assets.upg_health_9 = null;
				Assets.upg_health_10 = null;
				Assets.upg_health_11 = null;
				Assets.upg_health_12 = null;
				Assets.upg_frz_1 = null;
				Assets.upg_frz_2 = null;
				Assets.upg_frz_3 = null;
				Assets.upg_frz_4 = null;
				Assets.upg_frz_5 = null;
				Assets.upg_frz_6 = null;
				Assets.upg_frz_7 = null;
				Assets.upg_frz_8 = null;
				Assets.upg_frz_9 = null;
				Assets.upg_frz_10 = null;
				Assets.upg_frz_11 = null;
				Assets.upg_frz_12 = null;
				Assets.upg_plant_1 = null;
				Assets.upg_plant_2 = null;
				Assets.upg_plant_3 = null;
				Assets.upg_plant_4 = null;
				Assets.upg_plant_5 = null;
				Assets.upg_plant_6 = null;
				Assets.upg_plant_7 = null;
				Assets.upg_plant_8 = null;
				Assets.upg_plant_9 = null;
				Assets.upg_plant_10 = null;
				Assets.upg_plant_11 = null;
				Assets.upg_plant_12 = null;
				Assets.upg_invise_1 = null;
				Assets.upg_invise_2 = null;
				Assets.upg_invise_3 = null;
				Assets.upg_invise_4 = null;
				Assets.upg_invise_5 = null;
				Assets.upg_invise_6 = null;
				Assets.upg_invise_7 = null;
				Assets.upg_invise_8 = null;
				Assets.upg_invise_9 = null;
				Assets.upg_invise_10 = null;
				Assets.upg_invise_11 = null;
				Assets.upg_invise_12 = null;
				Assets.upg_slip_1 = null;
				Assets.upg_slip_2 = null;
				Assets.upg_slip_3 = null;
				Assets.upg_slip_4 = null;
				Assets.upg_slip_5 = null;
				Assets.upg_slip_6 = null;
				Assets.upg_slip_7 = null;
				Assets.upg_slip_8 = null;
				Assets.upg_slip_9 = null;
				Assets.upg_slip_10 = null;
				Assets.upg_slip_11 = null;
				Assets.upg_slip_12 = null;
				Assets.upg_speed_1 = null;
				Assets.upg_speed_2 = null;
				Assets.upg_speed_3 = null;
				Assets.upg_speed_4 = null;
				Assets.upg_speed_5 = null;
				Assets.upg_speed_6 = null;
				Assets.upg_speed_7 = null;
				Assets.upg_speed_8 = null;
				Assets.upg_speed_9 = null;
				Assets.upg_speed_10 = null;
				Assets.upg_speed_11 = null;
				Assets.upg_speed_12 = null;
				Assets.upg_slide_1 = null;
				Assets.upg_slide_2 = null;
				Assets.upg_slide_3 = null;
				Assets.upg_slide_4 = null;
				Assets.upg_slide_5 = null;
				Assets.upg_slide_6 = null;
				Assets.upg_slide_7 = null;
				Assets.upg_slide_8 = null;
				Assets.upg_slide_9 = null;
				Assets.upg_slide_10 = null;
				Assets.upg_slide_11 = null;
				Assets.upg_slide_12 = null;
				// Level sounds, including the tutorial sound that only screen 1 loads.
				Assets.tutorialSnd = null;
				Assets.ouch_1Snd = null;
				Assets.ouch_2Snd = null;
				Assets.ouch_3Snd = null;
				Assets.ouch_4Snd = null;
				Assets.tictacSnd = null;
				Assets.frzSnd = null;
				Assets.hornSnd = null;
				Assets.inviseSnd = null;
				Assets.slideSnd = null;
				Assets.starSnd = null;
				Assets.swallowSnd = null;
				Assets.winSnd = null;
				Assets.loseSnd = null;
				Assets.coinSnd = null;
				Assets.dieSnd = null;
				Assets.detonateSnd = null;
				// stage is still 0 from the constructor, so the three guarded steps at the start
				// of loadMenuAssets run, with their 1000, 800 and 1000 ms pauses.
				loadMenuAssets(canvas);
				break;
		}
		// A last 313 ms wait before reporting done. Like every pause call, it is skipped in mode
		// 1.
		pause(313);
		// Autoboxed to a Boolean for onPostExecute. No branch returns false.
		return true;
	}
	/**
	 * Sleeps for the given number of milliseconds except in mode 1, where each call returns at
	 * once. This is how the paced progress steps are slowed in modes 2 and 3.
	 */
	private void pause(int ms)
	{
		if (mode != 1)
		{
			try
			{
				Thread.sleep(ms);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the sleep early and is only logged, and the caller goes on
				// with the next batch.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Loads the menu batch in steps, setting stage from 1 up to 10 with a pause after each step.
	 * The first three steps are guarded by stage < 3, so a caller that already reached stage 3
	 * neither moves the counter back nor waits again. Traced from 0, the guards set 1, 2 and 3 in
	 * turn. Traced from 3, all three are skipped.
	 */
	private void loadMenuAssets(Canvas canvas)
	{
		if (stage < 3)
		{
			stage = 1;
			pause(1000);
		}
		Assets.bt_calibrate = canvas.loadImage("bt_calibrate");
		Assets.bt_calibrate_tch = canvas.loadImage("bt_calibrate_tch");
		Assets.bt_ch_blu = canvas.loadImage("bt_ch_blu");
		Assets.bt_ch_red = canvas.loadImage("bt_ch_red");
		Assets.bt_ch_ylw = canvas.loadImage("bt_ch_ylw");
		Assets.bt_ch_grn = canvas.loadImage("bt_ch_grn");
		Assets.bt_buy = canvas.loadImage("bt_buy");
		Assets.bt_buy_tch = canvas.loadImage("bt_buy_tch");
		Assets.bt_credit = canvas.loadImage("bt_credit");
		Assets.bt_credit_tch = canvas.loadImage("bt_credit_tch");
		Assets.bt_done = canvas.loadImage("bt_done");
		Assets.bt_done_tch = canvas.loadImage("bt_done_tch");
		Assets.bt_sound_on = canvas.loadImage("bt_sound_on");
		// From stage 1 this step sets 2 and waits 800 ms. When the first-run branch enters at
		// stage 3, it is skipped.
		if (stage < 3)
		{
			stage = 2;
			pause(800);
		}
		Assets.bt_sound_off = canvas.loadImage("bt_sound_off");
		Assets.bt_single = canvas.loadImage("bt_single");
		Assets.bt_single_tch = canvas.loadImage("bt_single_tch");
		Assets.bt_multi = canvas.loadImage("bt_multi");
		Assets.bt_multi_tch = canvas.loadImage("bt_multi_tch");
		// After this guard, stage is 3 on both entry paths. The unguarded steps below therefore
		// run identically for mode 1 and mode 3.
		if (stage < 3)
		{
			stage = 3;
			pause(1000);
		}
		Assets.bt_setting = canvas.loadImage("bt_setting");
		Assets.bt_setting_tch = canvas.loadImage("bt_setting_tch");
		Assets.bt_help = canvas.loadImage("bt_help");
		Assets.bt_help_tch = canvas.loadImage("bt_help_tch");
		// From here each step sets stage unconditionally. The waits rise by 200 ms per step, from
		// 1200 ms up to 2200 ms.
		stage = 4;
		pause(1200);
		Assets.bt_shop = canvas.loadImage("bt_shop");
		Assets.bt_shop_tch = canvas.loadImage("bt_shop_tch");
		Assets.bt_leader = canvas.loadImage("bt_leader");
		Assets.bt_leader_tch = canvas.loadImage("bt_leader_tch");
		Assets.bt_join = canvas.loadImage("bt_join");
		Assets.bt_join_tch = canvas.loadImage("bt_join_tch");
		Assets.bt_host = canvas.loadImage("bt_host");
		Assets.bt_host_tch = canvas.loadImage("bt_host_tch");
		Assets.bt_online = canvas.loadImage("bt_online");
		Assets.bt_online_tch = canvas.loadImage("bt_online_tch");
		Assets.bt_local = canvas.loadImage("bt_local");
		Assets.bt_local_tch = canvas.loadImage("bt_local_tch");
		Assets.bt_signin = canvas.loadImage("bt_signin");
		Assets.bt_signout = canvas.loadImage("bt_signout");
		Assets.lvl_bomb = canvas.loadImage("lvl_bomb");
		Assets.lvl_bomb_dis = canvas.loadImage("lvl_bomb_dis");
		stage = 5;
		pause(1400);
		Assets.bg_main_menu = canvas.loadImage("bg_main_menu");
		Assets.bt_minus = canvas.loadImage("bt_minus");
		Assets.bt_plus = canvas.loadImage("bt_plus");
		Assets.shop_panel = canvas.loadImage("shop_panel");
		Assets.slash = canvas.loadImage("slash");
		Assets.rect_off = canvas.loadImage("rect_off");
		Assets.rect_on = canvas.loadImage("rect_on");
		stage = 6;
		pause(1600);
		Assets.big_upg_armor = canvas.loadImage("big_upg_armor");
		Assets.big_upg_detonator = canvas.loadImage("big_upg_detonator");
		Assets.big_upg_range = canvas.loadImage("big_upg_range");
		Assets.big_upg_health = canvas.loadImage("big_upg_health");
		Assets.big_upg_frz = canvas.loadImage("big_upg_frz");
		stage = 7;
		pause(1800);
		Assets.big_upg_plant = canvas.loadImage("big_upg_plant");
		Assets.big_upg_invise = canvas.loadImage("big_upg_invise");
		Assets.big_upg_slip = canvas.loadImage("big_upg_slip");
		Assets.big_upg_speed = canvas.loadImage("big_upg_speed");
		Assets.big_upg_slide = canvas.loadImage("big_upg_slide");
		Assets.bt_achiev = canvas.loadImage("bt_achiev");
		Assets.bt_achiev_tch = canvas.loadImage("bt_achiev_tch");
		stage = 8;
		pause(2000);
		Assets.star_shop = canvas.loadImage("star_shop");
		Assets.star_shop_dis = canvas.loadImage("star_shop_dis");
		// These two shop sounds belong to the menu batch and are the sounds that mode 2 clears
		// before a level.
		Assets.shopUpSnd = host.getAudio().loadSound("shop_up.ogg");
		Assets.shopDownSnd = host.getAudio().loadSound("shop_down.ogg");
		stage = 9;
		pause(2200);
		// Set only after the final 2200 ms wait, with nothing loaded after it, so 10 here means
		// the menu batch is complete. onPostExecute later puts stage back to 0.
		stage = 10;
	}
	/**
	 * Loads the level batch, plus the detail images of a single theme chosen by decider. stage is
	 * set from 1 to 10 without guards. Outside mode 1 it uses the same wait sequence as the menu
	 * batch, 13,000 ms in total.
	 */
	private void loadLevelAssets(Canvas canvas, int decider)
	{
		// Starts the counter at 1 whatever its value. In mode 2 it arrives as 0 from the
		// constructor.
		stage = 1;
		pause(1000);		
		Assets.bomb_2 = canvas.loadImage("bomb_2");
		Assets.bomb_3 = canvas.loadImage("bomb_3");
		Assets.bomb_4 = canvas.loadImage("bomb_4");
		Assets.bomb_5 = canvas.loadImage("bomb_5");
		Assets.bomb_6 = canvas.loadImage("bomb_6");
		Assets.bomb_frz_2 = canvas.loadImage("bomb_frz_2");
		Assets.bomb_frz_3 = canvas.loadImage("bomb_frz_3");
		Assets.bomb_frz_4 = canvas.loadImage("bomb_frz_4");
		Assets.bomb_frz_5 = canvas.loadImage("bomb_frz_5");
		Assets.bomb_frz_6 = canvas.loadImage("bomb_frz_6");
		Assets.board = canvas.loadImage("board");
		Assets.board_win = canvas.loadImage("board_win");
		Assets.board_lose = canvas.loadImage("board_lose");
		Assets.bt_detonator = canvas.loadImage("bt_detonator");
		Assets.bt_detonator_tch = canvas.loadImage("bt_detonator_tch");
		Assets.bt_detonator_dis = canvas.loadImage("bt_detonator_dis");
		Assets.bt_armor = canvas.loadImage("bt_armor");
		Assets.bt_armor_tch = canvas.loadImage("bt_armor_tch");
		Assets.bt_armor_dis = canvas.loadImage("bt_armor_dis");
		Assets.bt_invise = canvas.loadImage("bt_invise");
		Assets.bt_invise_tch = canvas.loadImage("bt_invise_tch");
		Assets.bt_invise_dis = canvas.loadImage("bt_invise_dis");
		Assets.bt_bomb = canvas.loadImage("bt_bomb");
		Assets.bt_bomb_tch = canvas.loadImage("bt_bomb_tch");
		Assets.bt_bomb_dis = canvas.loadImage("bt_bomb_dis");
		Assets.bt_slide = canvas.loadImage("bt_slide");
		stage = 2;
		pause(800);
		Assets.bt_slide_tch = canvas.loadImage("bt_slide_tch");
		Assets.bt_slide_dis = canvas.loadImage("bt_slide_dis");
		Assets.bt_menu = canvas.loadImage("bt_menu");
		Assets.bt_menu_tch = canvas.loadImage("bt_menu_tch");
		Assets.bt_play = canvas.loadImage("bt_play");
		Assets.bt_play_tch = canvas.loadImage("bt_play_tch");
		stage = 3;
		pause(1000);
		Assets.ch_blu_armor = canvas.loadImage("ch_blu_armor");
		Assets.ch_blu_armor_slide = canvas.loadImage("ch_blu_armor_slide");
		Assets.ch_blu_burn = canvas.loadImage("ch_blu_burn");
		Assets.ch_blu_frz = canvas.loadImage("ch_blu_frz");
		Assets.ch_blu_hpy_1 = canvas.loadImage("ch_blu_hpy_1");
		// hpy_2 is skipped here because the first-run branch already stored it and no branch
		// clears it. The _f set below does include hpy_2_f.
		Assets.ch_blu_hpy_3 = canvas.loadImage("ch_blu_hpy_3");
		Assets.ch_blu_hpy_4 = canvas.loadImage("ch_blu_hpy_4");
		Assets.ch_blu_hpy_5 = canvas.loadImage("ch_blu_hpy_5");
		Assets.ch_blu_hpy_6 = canvas.loadImage("ch_blu_hpy_6");
		Assets.ch_blu_hpy_7 = canvas.loadImage("ch_blu_hpy_7");
		Assets.ch_blu_hpy_8 = canvas.loadImage("ch_blu_hpy_8");
		Assets.ch_blu_hit = canvas.loadImage("ch_blu_hit");
		Assets.ch_blu_shot = canvas.loadImage("ch_blu_shot");
		Assets.ch_blu_slide = canvas.loadImage("ch_blu_slide");
		Assets.ch_blu_armor_f = canvas.loadImage("ch_blu_armor_f");
		Assets.ch_blu_armor_slide_f = canvas.loadImage("ch_blu_armor_slide_f");
		Assets.ch_blu_burn_f = canvas.loadImage("ch_blu_burn_f");
		Assets.ch_blu_frz_f = canvas.loadImage("ch_blu_frz_f");
		Assets.ch_blu_hpy_1_f = canvas.loadImage("ch_blu_hpy_1_f");
		Assets.ch_blu_hpy_2_f = canvas.loadImage("ch_blu_hpy_2_f");
		Assets.ch_blu_hpy_3_f = canvas.loadImage("ch_blu_hpy_3_f");
		Assets.ch_blu_hpy_4_f = canvas.loadImage("ch_blu_hpy_4_f");
		Assets.ch_blu_hpy_5_f = canvas.loadImage("ch_blu_hpy_5_f");
		Assets.ch_blu_hpy_6_f = canvas.loadImage("ch_blu_hpy_6_f");
		Assets.ch_blu_hpy_7_f = canvas.loadImage("ch_blu_hpy_7_f");
		Assets.ch_blu_hpy_8_f = canvas.loadImage("ch_blu_hpy_8_f");
		Assets.ch_blu_hit_f = canvas.loadImage("ch_blu_hit_f");
		Assets.ch_blu_shot_f = canvas.loadImage("ch_blu_shot_f");
		Assets.ch_blu_slide_f = canvas.loadImage("ch_blu_slide_f");
		Assets.ch_blu_armor_b = canvas.loadImage("ch_blu_armor_b");
		Assets.ch_blu_armor_slide_b = canvas.loadImage("ch_blu_armor_slide_b");
		Assets.ch_blu_burn_b = canvas.loadImage("ch_blu_burn_b");
		Assets.ch_blu_frz_b = canvas.loadImage("ch_blu_frz_b");
		Assets.ch_blu_b = canvas.loadImage("ch_blu_b");
		Assets.ch_blu_slide_b = canvas.loadImage("ch_blu_slide_b");
		Assets.ch_grn_armor = canvas.loadImage("ch_grn_armor");
		Assets.ch_grn_armor_slide = canvas.loadImage("ch_grn_armor_slide");
		Assets.ch_grn_burn = canvas.loadImage("ch_grn_burn");
		Assets.ch_grn_frz = canvas.loadImage("ch_grn_frz");
		// Progress steps fall partway through a colour's frames, so stage counts pauses, not
		// colours or images.
		stage = 4;
		pause(1200);
		Assets.ch_grn_hpy_1 = canvas.loadImage("ch_grn_hpy_1");
		Assets.ch_grn_hpy_3 = canvas.loadImage("ch_grn_hpy_3");
		Assets.ch_grn_hpy_4 = canvas.loadImage("ch_grn_hpy_4");
		Assets.ch_grn_hpy_5 = canvas.loadImage("ch_grn_hpy_5");
		Assets.ch_grn_hpy_6 = canvas.loadImage("ch_grn_hpy_6");
		Assets.ch_grn_hpy_7 = canvas.loadImage("ch_grn_hpy_7");
		Assets.ch_grn_hpy_8 = canvas.loadImage("ch_grn_hpy_8");
		Assets.ch_grn_hit = canvas.loadImage("ch_grn_hit");
		Assets.ch_grn_shot = canvas.loadImage("ch_grn_shot");
		Assets.ch_grn_slide = canvas.loadImage("ch_grn_slide");
		Assets.ch_grn_armor_f = canvas.loadImage("ch_grn_armor_f");
		Assets.ch_grn_armor_slide_f = canvas.loadImage("ch_grn_armor_slide_f");
		Assets.ch_grn_burn_f = canvas.loadImage("ch_grn_burn_f");
		Assets.ch_grn_frz_f = canvas.loadImage("ch_grn_frz_f");
		Assets.ch_grn_hpy_1_f = canvas.loadImage("ch_grn_hpy_1_f");
		Assets.ch_grn_hpy_2_f = canvas.loadImage("ch_grn_hpy_2_f");
		Assets.ch_grn_hpy_3_f = canvas.loadImage("ch_grn_hpy_3_f");
		Assets.ch_grn_hpy_4_f = canvas.loadImage("ch_grn_hpy_4_f");
		Assets.ch_grn_hpy_5_f = canvas.loadImage("ch_grn_hpy_5_f");
		Assets.ch_grn_hpy_6_f = canvas.loadImage("ch_grn_hpy_6_f");
		Assets.ch_grn_hpy_7_f = canvas.loadImage("ch_grn_hpy_7_f");
		Assets.ch_grn_hpy_8_f = canvas.loadImage("ch_grn_hpy_8_f");
		Assets.ch_grn_hit_f = canvas.loadImage("ch_grn_hit_f");
		Assets.ch_grn_shot_f = canvas.loadImage("ch_grn_shot_f");
		Assets.ch_grn_slide_f = canvas.loadImage("ch_grn_slide_f");
		Assets.ch_grn_armor_b = canvas.loadImage("ch_grn_armor_b");
		Assets.ch_grn_armor_slide_b = canvas.loadImage("ch_grn_armor_slide_b");
		Assets.ch_grn_burn_b = canvas.loadImage("ch_grn_burn_b");
		Assets.ch_grn_frz_b = canvas.loadImage("ch_grn_frz_b");
		Assets.ch_grn_b = canvas.loadImage("ch_grn_b");
		Assets.ch_grn_slide_b = canvas.loadImage("ch_grn_slide_b");
		Assets.ch_red_armor = canvas.loadImage("ch_red_armor");
		Assets.ch_red_armor_slide = canvas.loadImage("ch_red_armor_slide");
		Assets.ch_red_burn = canvas.loadImage("ch_red_burn");
		stage = 5;
		pause(1400);
		Assets.ch_red_frz = canvas.loadImage("ch_red_frz");
		Assets.ch_red_hpy_1 = canvas.loadImage("ch_red_hpy_1");
		Assets.ch_red_hpy_3 = canvas.loadImage("ch_red_hpy_3");
		Assets.ch_red_hpy_4 = canvas.loadImage("ch_red_hpy_4");
		Assets.ch_red_hpy_5 = canvas.loadImage("ch_red_hpy_5");
		Assets.ch_red_hpy_6 = canvas.loadImage("ch_red_hpy_6");
		Assets.ch_red_hpy_7 = canvas.loadImage("ch_red_hpy_7");
		Assets.ch_red_hpy_8 = canvas.loadImage("ch_red_hpy_8");
		Assets.ch_red_hit = canvas.loadImage("ch_red_hit");
		Assets.ch_red_shot = canvas.loadImage("ch_red_shot");
		Assets.ch_red_slide = canvas.loadImage("ch_red_slide");
		Assets.ch_red_armor_f = canvas.loadImage("ch_red_armor_f");
		Assets.ch_red_armor_slide_f = canvas.loadImage("ch_red_armor_slide_f");
		Assets.ch_red_burn_f = canvas.loadImage("ch_red_burn_f");
		Assets.ch_red_frz_f = canvas.loadImage("ch_red_frz_f");
		Assets.ch_red_hpy_1_f = canvas.loadImage("ch_red_hpy_1_f");
		Assets.ch_red_hpy_2_f = canvas.loadImage("ch_red_hpy_2_f");
		Assets.ch_red_hpy_3_f = canvas.loadImage("ch_red_hpy_3_f");
		Assets.ch_red_hpy_4_f = canvas.loadImage("ch_red_hpy_4_f");
		Assets.ch_red_hpy_5_f = canvas.loadImage("ch_red_hpy_5_f");
		Assets.ch_red_hpy_6_f = canvas.loadImage("ch_red_hpy_6_f");
		Assets.ch_red_hpy_7_f = canvas.loadImage("ch_red_hpy_7_f");
		Assets.ch_red_hpy_8_f = canvas.loadImage("ch_red_hpy_8_f");
		Assets.ch_red_hit_f = canvas.loadImage("ch_red_hit_f");
		Assets.ch_red_shot_f = canvas.loadImage("ch_red_shot_f");
		Assets.ch_red_slide_f = canvas.loadImage("ch_red_slide_f");
		Assets.ch_red_armor_b = canvas.loadImage("ch_red_armor_b");
		Assets.ch_red_armor_slide_b = canvas.loadImage("ch_red_armor_slide_b");
		Assets.ch_red_burn_b = canvas.loadImage("ch_red_burn_b");
		Assets.ch_red_frz_b = canvas.loadImage("ch_red_frz_b");
		Assets.ch_red_b = canvas.loadImage("ch_red_b");
		Assets.ch_red_slide_b = canvas.loadImage("ch_red_slide_b");
		Assets.ch_ylw_armor = canvas.loadImage("ch_ylw_armor");
		Assets.ch_ylw_armor_slide = canvas.loadImage("ch_ylw_armor_slide");
		Assets.ch_ylw_burn = canvas.loadImage("ch_ylw_burn");
		Assets.ch_ylw_frz = canvas.loadImage("ch_ylw_frz");
		stage = 6;
		pause(1600);
		Assets.ch_ylw_hpy_1 = canvas.loadImage("ch_ylw_hpy_1");
		Assets.ch_ylw_hpy_3 = canvas.loadImage("ch_ylw_hpy_3");
		Assets.ch_ylw_hpy_4 = canvas.loadImage("ch_ylw_hpy_4");
		Assets.ch_ylw_hpy_5 = canvas.loadImage("ch_ylw_hpy_5");
		Assets.ch_ylw_hpy_6 = canvas.loadImage("ch_ylw_hpy_6");
		Assets.ch_ylw_hpy_7 = canvas.loadImage("ch_ylw_hpy_7");
		Assets.ch_ylw_hpy_8 = canvas.loadImage("ch_ylw_hpy_8");
		Assets.ch_ylw_hit = canvas.loadImage("ch_ylw_hit");
		Assets.ch_ylw_shot = canvas.loadImage("ch_ylw_shot");
		Assets.ch_ylw_slide = canvas.loadImage("ch_ylw_slide");
		Assets.ch_ylw_armor_f = canvas.loadImage("ch_ylw_armor_f");
		Assets.ch_ylw_armor_slide_f = canvas.loadImage("ch_ylw_armor_slide_f");
		Assets.ch_ylw_burn_f = canvas.loadImage("ch_ylw_burn_f");
		Assets.ch_ylw_frz_f = canvas.loadImage("ch_ylw_frz_f");
		Assets.ch_ylw_hpy_1_f = canvas.loadImage("ch_ylw_hpy_1_f");
		Assets.ch_ylw_hpy_2_f = canvas.loadImage("ch_ylw_hpy_2_f");
		Assets.ch_ylw_hpy_3_f = canvas.loadImage("ch_ylw_hpy_3_f");
		Assets.ch_ylw_hpy_4_f = canvas.loadImage("ch_ylw_hpy_4_f");
		Assets.ch_ylw_hpy_5_f = canvas.loadImage("ch_ylw_hpy_5_f");
		Assets.ch_ylw_hpy_6_f = canvas.loadImage("ch_ylw_hpy_6_f");
		Assets.ch_ylw_hpy_7_f = canvas.loadImage("ch_ylw_hpy_7_f");
		Assets.ch_ylw_hpy_8_f = canvas.loadImage("ch_ylw_hpy_8_f");
		Assets.ch_ylw_hit_f = canvas.loadImage("ch_ylw_hit_f");
		Assets.ch_ylw_shot_f = canvas.loadImage("ch_ylw_shot_f");
		Assets.ch_ylw_slide_f = canvas.loadImage("ch_ylw_slide_f");
		Assets.ch_ylw_armor_b = canvas.loadImage("ch_ylw_armor_b");
		Assets.ch_ylw_armor_slide_b = canvas.loadImage("ch_ylw_armor_slide_b");
		Assets.ch_ylw_burn_b = canvas.loadImage("ch_ylw_burn_b");
		Assets.ch_ylw_frz_b = canvas.loadImage("ch_ylw_frz_b");
		Assets.ch_ylw_b = canvas.loadImage("ch_ylw_b");
		Assets.ch_ylw_slide_b = canvas.loadImage("ch_ylw_slide_b");
		// Movement images, then the twelve-frame fire_ sets in plain and frozen forms, all loaded
		// in one step without a pause.
		Assets.move = canvas.loadImage("move");
		Assets.move_bg = canvas.loadImage("move_bg");
		Assets.fire_cntr_1 = canvas.loadImage("fire_cntr_1");
		Assets.fire_cntr_2 = canvas.loadImage("fire_cntr_2");
		Assets.fire_cntr_3 = canvas.loadImage("fire_cntr_3");
		Assets.fire_cntr_4 = canvas.loadImage("fire_cntr_4");
		Assets.fire_cntr_5 = canvas.loadImage("fire_cntr_5");
		Assets.fire_cntr_6 = canvas.loadImage("fire_cntr_6");
		Assets.fire_cntr_7 = canvas.loadImage("fire_cntr_7");
		Assets.fire_cntr_8 = canvas.loadImage("fire_cntr_8");
		Assets.fire_cntr_9 = canvas.loadImage("fire_cntr_9");
		Assets.fire_cntr_10 = canvas.loadImage("fire_cntr_10");
		Assets.fire_cntr_11 = canvas.loadImage("fire_cntr_11");
		Assets.fire_cntr_12 = canvas.loadImage("fire_cntr_12");
		Assets.fire_end_1 = canvas.loadImage("fire_end_1");
		Assets.fire_end_2 = canvas.loadImage("fire_end_2");
		Assets.fire_end_3 = canvas.loadImage("fire_end_3");
		Assets.fire_end_4 = canvas.loadImage("fire_end_4");
		Assets.fire_end_5 = canvas.loadImage("fire_end_5");
		Assets.fire_end_6 = canvas.loadImage("fire_end_6");
		Assets.fire_end_7 = canvas.loadImage("fire_end_7");
		Assets.fire_end_8 = canvas.loadImage("fire_end_8");
		Assets.fire_end_9 = canvas.loadImage("fire_end_9");
		Assets.fire_end_10 = canvas.loadImage("fire_end_10");
		Assets.fire_end_11 = canvas.loadImage("fire_end_11");
		Assets.fire_end_12 = canvas.loadImage("fire_end_12");
		Assets.fire_mdl_1 = canvas.loadImage("fire_mdl_1");
		Assets.fire_mdl_2 = canvas.loadImage("fire_mdl_2");
		Assets.fire_mdl_3 = canvas.loadImage("fire_mdl_3");
		Assets.fire_mdl_4 = canvas.loadImage("fire_mdl_4");
		Assets.fire_mdl_5 = canvas.loadImage("fire_mdl_5");
		Assets.fire_mdl_6 = canvas.loadImage("fire_mdl_6");
		Assets.fire_mdl_7 = canvas.loadImage("fire_mdl_7");
		Assets.fire_mdl_8 = canvas.loadImage("fire_mdl_8");
		Assets.fire_mdl_9 = canvas.loadImage("fire_mdl_9");
		Assets.fire_mdl_10 = canvas.loadImage("fire_mdl_10");
		Assets.fire_mdl_11 = canvas.loadImage("fire_mdl_11");
		Assets.fire_mdl_12 = canvas.loadImage("fire_mdl_12");
		Assets.fire_frz_cntr_1 = canvas.loadImage("fire_frz_cntr_1");
		Assets.fire_frz_cntr_2 = canvas.loadImage("fire_frz_cntr_2");
		Assets.fire_frz_cntr_3 = canvas.loadImage("fire_frz_cntr_3");
		Assets.fire_frz_cntr_4 = canvas.loadImage("fire_frz_cntr_4");
		Assets.fire_frz_cntr_5 = canvas.loadImage("fire_frz_cntr_5");
		Assets.fire_frz_cntr_6 = canvas.loadImage("fire_frz_cntr_6");
		Assets.fire_frz_cntr_7 = canvas.loadImage("fire_frz_cntr_7");
		Assets.fire_frz_cntr_8 = canvas.loadImage("fire_frz_cntr_8");
		Assets.fire_frz_cntr_9 = canvas.loadImage("fire_frz_cntr_9");
		Assets.fire_frz_cntr_10 = canvas.loadImage("fire_frz_cntr_10");
		Assets.fire_frz_cntr_11 = canvas.loadImage("fire_frz_cntr_11");
		Assets.fire_frz_cntr_12 = canvas.loadImage("fire_frz_cntr_12");
		Assets.fire_frz_end_1 = canvas.loadImage("fire_frz_end_1");
		Assets.fire_frz_end_2 = canvas.loadImage("fire_frz_end_2");
		Assets.fire_frz_end_3 = canvas.loadImage("fire_frz_end_3");
		Assets.fire_frz_end_4 = canvas.loadImage("fire_frz_end_4");
		Assets.fire_frz_end_5 = canvas.loadImage("fire_frz_end_5");
		Assets.fire_frz_end_6 = canvas.loadImage("fire_frz_end_6");
		Assets.fire_frz_end_7 = canvas.loadImage("fire_frz_end_7");
		Assets.fire_frz_end_8 = canvas.loadImage("fire_frz_end_8");
		Assets.fire_frz_end_9 = canvas.loadImage("fire_frz_end_9");
		Assets.fire_frz_end_10 = canvas.loadImage("fire_frz_end_10");
		Assets.fire_frz_end_11 = canvas.loadImage("fire_frz_end_11");
		Assets.fire_frz_end_12 = canvas.loadImage("fire_frz_end_12");
		Assets.fire_frz_mdl_1 = canvas.loadImage("fire_frz_mdl_1");
		Assets.fire_frz_mdl_2 = canvas.loadImage("fire_frz_mdl_2");
		Assets.fire_frz_mdl_3 = canvas.loadImage("fire_frz_mdl_3");
		Assets.fire_frz_mdl_4 = canvas.loadImage("fire_frz_mdl_4");
		Assets.fire_frz_mdl_5 = canvas.loadImage("fire_frz_mdl_5");
		Assets.fire_frz_mdl_6 = canvas.loadImage("fire_frz_mdl_6");
		Assets.fire_frz_mdl_7 = canvas.loadImage("fire_frz_mdl_7");
		Assets.fire_frz_mdl_8 = canvas.loadImage("fire_frz_mdl_8");
		Assets.fire_frz_mdl_9 = canvas.loadImage("fire_frz_mdl_9");
		Assets.fire_frz_mdl_10 = canvas.loadImage("fire_frz_mdl_10");
		Assets.fire_frz_mdl_11 = canvas.loadImage("fire_frz_mdl_11");
		Assets.fire_frz_mdl_12 = canvas.loadImage("fire_frz_mdl_12");
		stage = 7;
		pause(1800);
		Assets.fire_frz_1 = canvas.loadImage("fire_frz_1");
		Assets.fire_frz_2 = canvas.loadImage("fire_frz_2");
		Assets.fire_frz_3 = canvas.loadImage("fire_frz_3");
		Assets.fire_frz_4 = canvas.loadImage("fire_frz_4");
		Assets.fire_frz_5 = canvas.loadImage("fire_frz_5");
		Assets.fire_frz_6 = canvas.loadImage("fire_frz_6");
		Assets.panel_line = canvas.loadImage("panel_line");
		Assets.tut_tilt = canvas.loadImage("tut_tilt");
		Assets.bomb_slip = canvas.loadImage("bomb_slip");
		Assets.bomb_frz_slip = canvas.loadImage("bomb_frz_slip");
		Assets.bomb_count = canvas.loadImage("bomb_count");
		Assets.smoke = canvas.loadImage("smoke");
		Assets.smoke_frz = canvas.loadImage("smoke_frz");
		Assets.health = canvas.loadImage("health");
		Assets.grave = canvas.loadImage("grave");
		Assets.crown = canvas.loadImage("crown");
		Assets.clock = canvas.loadImage("clock");
		Assets.dots = canvas.loadImage("dots");
		Assets.coin = canvas.loadImage("coin");
		Assets.coin_s = canvas.loadImage("coin_s");
		Assets.cup = canvas.loadImage("cup");
		stage = 8;
		pause(2000);
		// star, thm_box, thm_box_street and pointer_sml are loaded for every screen, before the
		// theme-specific images.
		Assets.star = canvas.loadImage("star");
		Assets.star_dis = canvas.loadImage("star_dis");
		Assets.thm_box = canvas.loadImage("thm_box");
		Assets.thm_box_street = canvas.loadImage("thm_box_street");
		Assets.pointer_sml = canvas.loadImage("pointer_sml");
		// decider picks one theme by range: 10 or less jungle, 11 to 20 desert, 21 to 30 street,
		// 31 to 40 war. For example, screenId 15 fails this test and passes decider <= 20, so only
		// the desert images load. A value of 0 or below falls into the jungle branch.
		if (decider <= 10)
		{
			Assets.thm_jungle_off = canvas.loadImage("thm_jungle_off");
			Assets.thm_jungle_off_v = canvas.loadImage("thm_jungle_off_v");
			Assets.thm_jungle_tree_1 = canvas.loadImage("thm_jungle_tree_1");
			Assets.thm_jungle_tree_2 = canvas.loadImage("thm_jungle_tree_2");
			Assets.thm_jungle_tree_3 = canvas.loadImage("thm_jungle_tree_3");
		}
		else
		{
			if (decider <= 20)
			{
				Assets.thm_desert_off = canvas.loadImage("thm_desert_off");
				Assets.thm_desert_off_v = canvas.loadImage("thm_desert_off_v");
				Assets.thm_desert_cactus_1 = canvas.loadImage("thm_desert_cactus_1");
				Assets.thm_desert_cactus_2 = canvas.loadImage("thm_desert_cactus_2");
				Assets.thm_desert_cactus_3 = canvas.loadImage("thm_desert_cactus_3");
				Assets.thm_desert_rock_1 = canvas.loadImage("thm_desert_rock_1");
				Assets.thm_desert_rock_2 = canvas.loadImage("thm_desert_rock_2");
			}
			else
			{
				if (decider <= 30)
				{
					Assets.thm_street_off = canvas.loadImage("thm_street_off");
					Assets.thm_street_off_v = canvas.loadImage("thm_street_off_v");
					Assets.thm_street_tire_1 = canvas.loadImage("thm_street_tire_1");
					Assets.thm_street_tire_2 = canvas.loadImage("thm_street_tire_2");
					Assets.thm_street_tire_3 = canvas.loadImage("thm_street_tire_3");
					Assets.thm_street_tire_4 = canvas.loadImage("thm_street_tire_4");
					Assets.thm_street_hydrant = canvas.loadImage("thm_street_hydrant");
					Assets.thm_street_cone = canvas.loadImage("thm_street_cone");
				}
				else
				{
					// Screens above 40 skip this body too and leave every theme detail field
					// unchanged, which after a mode 3 run means null.
					if (decider <= 40)
					{
						Assets.thm_war_off = canvas.loadImage("thm_war_off");
						Assets.thm_war_off_v = canvas.loadImage("thm_war_off_v");
						Assets.thm_war_wall = canvas.loadImage("thm_war_wall");
						Assets.thm_war_wood = canvas.loadImage("thm_war_wood");
						Assets.thm_war_wire = canvas.loadImage("thm_war_wire");
						Assets.thm_war_block = canvas.loadImage("thm_war_block");
					}
				}
			}
		}
		// Only screen 1 gets the tutorial sound. For other screens tutorialSnd keeps its earlier
		// value, which is null after a mode 3 run.
		if (decider == 1)
		{
			Assets.tutorialSnd = host.getAudio().loadSound("tutorial.ogg");
		}
		Assets.ouch_1Snd = host.getAudio().loadSound("ouch_1.ogg");
		Assets.ouch_2Snd = host.getAudio().loadSound("ouch_2.ogg");
		Assets.ouch_3Snd = host.getAudio().loadSound("ouch_3.ogg");
		Assets.ouch_4Snd = host.getAudio().loadSound("ouch_4.ogg");
		Assets.tictacSnd = host.getAudio().loadSound("tictac.ogg");
		// This is the batch's last wait. The upgrade frames and remaining sounds after it load
		// with no further pause.
		stage = 9;
		pause(2200);
		// Ten upgrade kinds with twelve frames each, 120 images, the same set that mode 3 clears
		// before returning to the menu.
		Assets.upg_armor_1 = canvas.loadImage("upg_armor_1");
		Assets.upg_armor_2 = canvas.loadImage("upg_armor_2");
		Assets.upg_armor_3 = canvas.loadImage("upg_armor_3");
		Assets.upg_armor_4 = canvas.loadImage("upg_armor_4");
		Assets.upg_armor_5 = canvas.loadImage("upg_armor_5");
		Assets.upg_armor_6 = canvas.loadImage("upg_armor_6");
		Assets.upg_armor_7 = canvas.loadImage("upg_armor_7");
		Assets.upg_armor_8 = canvas.loadImage("upg_armor_8");
		Assets.upg_armor_9 = canvas.loadImage("upg_armor_9");
		Assets.upg_armor_10 = canvas.loadImage("upg_armor_10");
		Assets.upg_armor_11 = canvas.loadImage("upg_armor_11");
		Assets.upg_armor_12 = canvas.loadImage("upg_armor_12");
		Assets.upg_detonator_1 = canvas.loadImage("upg_detonator_1");
		Assets.upg_detonator_2 = canvas.loadImage("upg_detonator_2");
		Assets.upg_detonator_3 = canvas.loadImage("upg_detonator_3");
		Assets.upg_detonator_4 = canvas.loadImage("upg_detonator_4");
		Assets.upg_detonator_5 = canvas.loadImage("upg_detonator_5");
		Assets.upg_detonator_6 = canvas.loadImage("upg_detonator_6");
		Assets.upg_detonator_7 = canvas.loadImage("upg_detonator_7");
		Assets.upg_detonator_8 = canvas.loadImage("upg_detonator_8");
		Assets.upg_detonator_9 = canvas.loadImage("upg_detonator_9");
		Assets.upg_detonator_10 = canvas.loadImage("upg_detonator_10");
		Assets.upg_detonator_11 = canvas.loadImage("upg_detonator_11");
		Assets.upg_detonator_12 = canvas.loadImage("upg_detonator_12");
		Assets.upg_range_1 = canvas.loadImage("upg_range_1");
		Assets.upg_range_2 = canvas.loadImage("upg_range_2");
		Assets.upg_range_3 = canvas.loadImage("upg_range_3");
		Assets.upg_range_4 = canvas.loadImage("upg_range_4");
		Assets.upg_range_5 = canvas.loadImage("upg_range_5");
		Assets.upg_range_6 = canvas.loadImage("upg_range_6");
		Assets.upg_range_7 = canvas.loadImage("upg_range_7");
		Assets.upg_range_8 = canvas.loadImage("upg_range_8");
		Assets.upg_range_9 = canvas.loadImage("upg_range_9");
		Assets.upg_range_10 = canvas.loadImage("upg_range_10");
		Assets.upg_range_11 = canvas.loadImage("upg_range_11");
		Assets.upg_range_12 = canvas.loadImage("upg_range_12");
		Assets.upg_health_1 = canvas.loadImage("upg_health_1");
		Assets.upg_health_2 = canvas.loadImage("upg_health_2");
		Assets.upg_health_3 = canvas.loadImage("upg_health_3");
		Assets.upg_health_4 = canvas.loadImage("upg_health_4");
		Assets.upg_health_5 = canvas.loadImage("upg_health_5");
		Assets.upg_health_6 = canvas.loadImage("upg_health_6");
		Assets.upg_health_7 = canvas.loadImage("upg_health_7");
		Assets.upg_health_8 = canvas.loadImage("upg_health_8");
		Assets.upg_health_9 = canvas.loadImage("upg_health_9");
		Assets.upg_health_10 = canvas.loadImage("upg_health_10");
		Assets.upg_health_11 = canvas.loadImage("upg_health_11");
		Assets.upg_health_12 = canvas.loadImage("upg_health_12");
		Assets.upg_frz_1 = canvas.loadImage("upg_frz_1");
		Assets.upg_frz_2 = canvas.loadImage("upg_frz_2");
		Assets.upg_frz_3 = canvas.loadImage("upg_frz_3");
		Assets.upg_frz_4 = canvas.loadImage("upg_frz_4");
		Assets.upg_frz_5 = canvas.loadImage("upg_frz_5");
		Assets.upg_frz_6 = canvas.loadImage("upg_frz_6");
		Assets.upg_frz_7 = canvas.loadImage("upg_frz_7");
		Assets.upg_frz_8 = canvas.loadImage("upg_frz_8");
		Assets.upg_frz_9 = canvas.loadImage("upg_frz_9");
		Assets.upg_frz_10 = canvas.loadImage("upg_frz_10");
		Assets.upg_frz_11 = canvas.loadImage("upg_frz_11");
		Assets.upg_frz_12 = canvas.loadImage("upg_frz_12");
		Assets.upg_plant_1 = canvas.loadImage("upg_plant_1");
		Assets.upg_plant_2 = canvas.loadImage("upg_plant_2");
		Assets.upg_plant_3 = canvas.loadImage("upg_plant_3");
		Assets.upg_plant_4 = canvas.loadImage("upg_plant_4");
		Assets.upg_plant_5 = canvas.loadImage("upg_plant_5");
		Assets.upg_plant_6 = canvas.loadImage("upg_plant_6");
		Assets.upg_plant_7 = canvas.loadImage("upg_plant_7");
		Assets.upg_plant_8 = canvas.loadImage("upg_plant_8");
		Assets.upg_plant_9 = canvas.loadImage("upg_plant_9");
		Assets.upg_plant_10 = canvas.loadImage("upg_plant_10");
		Assets.upg_plant_11 = canvas.loadImage("upg_plant_11");
		Assets.upg_plant_12 = canvas.loadImage("upg_plant_12");
		Assets.upg_invise_1 = canvas.loadImage("upg_invise_1");
		Assets.upg_invise_2 = canvas.loadImage("upg_invise_2");
		Assets.upg_invise_3 = canvas.loadImage("upg_invise_3");
		Assets.upg_invise_4 = canvas.loadImage("upg_invise_4");
		Assets.upg_invise_5 = canvas.loadImage("upg_invise_5");
		Assets.upg_invise_6 = canvas.loadImage("upg_invise_6");
		Assets.upg_invise_7 = canvas.loadImage("upg_invise_7");
		Assets.upg_invise_8 = canvas.loadImage("upg_invise_8");
		Assets.upg_invise_9 = canvas.loadImage("upg_invise_9");
		Assets.upg_invise_10 = canvas.loadImage("upg_invise_10");
		Assets.upg_invise_11 = canvas.loadImage("upg_invise_11");
		Assets.upg_invise_12 = canvas.loadImage("upg_invise_12");
		Assets.upg_slip_1 = canvas.loadImage("upg_slip_1");
		Assets.upg_slip_2 = canvas.loadImage("upg_slip_2");
		Assets.upg_slip_3 = canvas.loadImage("upg_slip_3");
		Assets.upg_slip_4 = canvas.loadImage("upg_slip_4");
		Assets.upg_slip_5 = canvas.loadImage("upg_slip_5");
		Assets.upg_slip_6 = canvas.loadImage("upg_slip_6");
		Assets.upg_slip_7 = canvas.loadImage("upg_slip_7");
		Assets.upg_slip_8 = canvas.loadImage("upg_slip_8");
		Assets.upg_slip_9 = canvas.loadImage("upg_slip_9");
		Assets.upg_slip_10 = canvas.loadImage("upg_slip_10");
		Assets.upg_slip_11 = canvas.loadImage("upg_slip_11");
		Assets.upg_slip_12 = canvas.loadImage("upg_slip_12");
		Assets.upg_speed_1 = canvas.loadImage("upg_speed_1");
		Assets.upg_speed_2 = canvas.loadImage("upg_speed_2");
		Assets.upg_speed_3 = canvas.loadImage("upg_speed_3");
		Assets.upg_speed_4 = canvas.loadImage("upg_speed_4");
		Assets.upg_speed_5 = canvas.loadImage("upg_speed_5");
		Assets.upg_speed_6 = canvas.loadImage("upg_speed_6");
		Assets.upg_speed_7 = canvas.loadImage("upg_speed_7");
		Assets.upg_speed_8 = canvas.loadImage("upg_speed_8");
		Assets.upg_speed_9 = canvas.loadImage("upg_speed_9");
		Assets.upg_speed_10 = canvas.loadImage("upg_speed_10");
		Assets.upg_speed_11 = canvas.loadImage("upg_speed_11");
		Assets.upg_speed_12 = canvas.loadImage("upg_speed_12");
		Assets.upg_slide_1 = canvas.loadImage("upg_slide_1");
		Assets.upg_slide_2 = canvas.loadImage("upg_slide_2");
		Assets.upg_slide_3 = canvas.loadImage("upg_slide_3");
		Assets.upg_slide_4 = canvas.loadImage("upg_slide_4");
		Assets.upg_slide_5 = canvas.loadImage("upg_slide_5");
		Assets.upg_slide_6 = canvas.loadImage("upg_slide_6");
		Assets.upg_slide_7 = canvas.loadImage("upg_slide_7");
		Assets.upg_slide_8 = canvas.loadImage("upg_slide_8");
		Assets.upg_slide_9 = canvas.loadImage("upg_slide_9");
		Assets.upg_slide_10 = canvas.loadImage("upg_slide_10");
		Assets.upg_slide_11 = canvas.loadImage("upg_slide_11");
		Assets.upg_slide_12 = canvas.loadImage("upg_slide_12");		
		Assets.frzSnd = host.getAudio().loadSound("frz.ogg");
		Assets.hornSnd = host.getAudio().loadSound("horn.ogg");
		Assets.inviseSnd = host.getAudio().loadSound("invise.ogg");
		Assets.slideSnd = host.getAudio().loadSound("slide.ogg");
		Assets.starSnd = host.getAudio().loadSound("star.ogg");
		Assets.swallowSnd = host.getAudio().loadSound("swallow.ogg");
		Assets.winSnd = host.getAudio().loadSound("win.ogg");		
		// stage reaches 10 while four sounds are still to load, so stage 10 alone doesn't mean the
		// level batch has finished. The assetsLoaded flag set in onPostExecute does.
		stage = 10;
		Assets.loseSnd = host.getAudio().loadSound("lose.ogg");
		Assets.coinSnd = host.getAudio().loadSound("coin.ogg");
		Assets.dieSnd = host.getAudio().loadSound("dead.ogg");
		Assets.detonateSnd = host.getAudio().loadSound("detonate.ogg");
	}
}

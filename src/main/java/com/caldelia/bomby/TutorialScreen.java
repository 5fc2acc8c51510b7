/*
 * Runs one level and, on the tutorial level, a scripted series of hints on top of it. The
 * constructor builds a fresh GameWorld through onStart, adds the human in slot 0 and the
 * opponents, loads the map, derives lastTick and, in mode 1, creates a TutorialOverlay. Each
 * frame, update advances the world clock, walks the tutorial steps in a fixed order using the done
 * flags, reads touch and accelerometer input and passes it to LevelController according to the
 * world's phase. render draws that phase through GameRenderer. The lifecycle methods switch the
 * phase or rebuild the screen through onStart.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.animation.PlaybackListener;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Level screen that can also run the scripted tutorial. The tutorial is stepped from update() and
 * advanced by the world's clock, which serves as the tick counter.
 */
final class TutorialScreen extends BaseScreen implements PlaybackListener
{
	/**
	 * World shared with the renderer, the controller and the tutorial overlay; onStart replaces
	 * it, so any reference taken earlier goes stale.
	 */
	protected GameWorld levelState;
	/**
	 * Non-null only when the screen was built in mode 1 and the tutorial has not been dropped;
	 * update and onStart set it to null after dismissing its dialog.
	 */
	TutorialOverlay tutorial;
	/**
	 * Each done flag closes one tutorial step. update tests them in declaration order and works
	 * only on the first one that is still false, so the steps cannot be skipped or reordered.
	 */
	private boolean tiltDone;
	/**
	 * Clock value at which the tilt step finished. It starts at 0, which also delays the first
	 * step until the clock passes 120.
	 */
	private int tiltEndTick;
	private boolean plantDone;
	private boolean boxDone;
	private boolean afterPlantDone;
	/**
	 * Size of levelState.pieces right after the boxes are added at the end of the plant step; the
	 * box step ends once tutorial.world.pieces.size() differs from it.
	 */
	int plantedCount;
	/**
	 * Becomes true once 58 ticks have passed since hintStartTick for the current hint; showing a
	 * new hint resets it to false.
	 */
	boolean hintActive;
	String hintText;
	int hintStartTick;
	/**
	 * Static, so it is shared by every TutorialScreen instance; onStart clears it only when the
	 * new world is level 1.
	 */
	static boolean killTipShown;
	private boolean killDone;
	/**
	 * Value 1 gives the human a start score of 4, creates the TutorialOverlay and dismisses its
	 * dialog in onStart and on a lost end screen.
	 */
	private int mode;
	private Activity activity;
	
	TutorialScreen(GameContext state,int mode)
	{
		// mode must be set before onStart, because onStart passes it to the GameWorld it creates.
		super(state);		
		this.mode=mode;
		onStart();
		activity=state.getActivity();
		// Slot 0 is the human and the rest are opponents placed in the other corners.
		levelState.playerCount=GameConfig.playerCount;
		levelState.players=new ArrayList<Bomber>(levelState.playerCount);
		for(int a=0;a<levelState.playerCount;a++)
		{
			if(a==0)
			{
				int startScore=GameConfig.health;
				// In mode 1 the configured health is replaced by a fixed 4.
				if(mode==1)startScore=4;
				levelState.players.add(new Bomber(0,0,1,startScore,
					GameConfig.armor,GameConfig.speed,
					GameConfig.bombCount,GameConfig.range,GameConfig.slip,GameConfig.remote,
					GameConfig.tackle,GameConfig.invisibility,GameConfig.freeze,GameConfig.heroColor,
					null, levelState));
			}
			else if(a==1)
			{
				// Each opponent has a default colour; if the hero already uses it, the opponent
				// takes "blu" instead, so no opponent shares the hero's colour.
				String cl="red";
				if(GameConfig.heroColor.equals("red"))cl="blu";
				levelState.players.add(new Bomber(672,448,2,GameConfig.
						dropRate,cl,levelState));
			}
			else if(a==2)
			{
				String cl="grn";
				if(GameConfig.heroColor.equals("grn"))cl="blu";
				levelState.players.add(new Bomber(672,0,3,GameConfig.
						dropRate,cl,levelState));
			}
			else
			{
				// Covers slot 3 and every higher slot, so any opponent past the third also starts
				// at (0,448).
				String cl="ylw";
				if(GameConfig.heroColor.equals("ylw"))cl="blu";
				levelState.players.add(new Bomber(0,448,4,GameConfig.
						dropRate,cl,levelState));
			}
		}
		// Built only after the players list is filled, because it is given player 0 as its viewer.
		overlayRenderer=new GameRenderer(gameContext,levelState.players.get(0), false,levelState);
		// Adds one list per opponent only when the world has none, so columns already present are
		// not doubled.
		if(levelState.columns.size()==0)
		for(int c=0;c<levelState.playerCount-1;c++)
		{
			levelState.columns.add(new ArrayList<ScoredPoint>(4));
		}
		boardView=new LevelController(false,levelState.players.get(0),levelState, state);
		GameUtils.loadMap(gameContext, levelState);
		// Only level 1 skips converting pieces into upgrades, which leaves the tutorial to place
		// its own boxes and upgrades.
		if(levelState.levelIndex!=1)
		GameUtils.convertObjects(levelState.pieces, levelState.upgrades);
		// lastTick is a sum of weighted world sizes. Example: 10 upgrades, 4 players, dropRate 2,
		// health 3, 50 pieces gives 400 + 300 + 300 + 2000 + 1000 + 3000 = 7000.
		levelState.lastTick=0;		
		levelState.lastTick+=levelState.upgrades.size()*40;
		levelState.lastTick+=(levelState.playerCount-1)*50*GameConfig.dropRate;
		levelState.lastTick+=GameConfig.health*100;
		levelState.lastTick+=levelState.playerCount*500;
		levelState.lastTick+=levelState.pieces.size()*20;
		levelState.lastTick+=30*100;
		if(mode==1)
		tutorial=new TutorialOverlay(levelState,state.getActivity(),this,state);
	}

	/**
	 * Per-frame step. Advances the clock, runs the tutorial when on level 1 with an overlay, then
	 * routes input to the controller by phase. The tutorial block runs before input handling, so
	 * hints react to the previous frame's movement.
	 */
	@Override
	public void update(float deltaTime)
	{
		// The clock advances only in play and in the end phase before vibrate is set. clock is
		// integral, so the compound assignment drops the fraction each frame: a 0.016 frame adds
		// (int)(clock + 1.6), which is one tick.
		if (levelState.phase == GameWorld.Kind.SECOND
				|| (levelState.phase == GameWorld.Kind.FOURTH && !levelState.vibrate)) {
				levelState.clock += 100 * deltaTime;
		}
		// Frame time in milliseconds, e.g. 0.016 becomes 16; the overlay animations are advanced
		// by this value.
		levelState.stage=(int)(deltaTime*1000);
		if(levelState.levelIndex==1&&tutorial!=null)
		{				
			for(int a=0;a<levelState.overlays.size();a++)
			{
				levelState.overlays.get(a).advance(levelState.stage);			
			}
				
			// After the tilt step, the next steps wait 120 ticks. Example: tilt finishes at clock
			// 500, so step logic resumes once the clock passes 620.
			if(tiltEndTick+60*2<levelState.clock)
			{
				if(!tiltDone)	//tilt tutorial
				{
					// The text is reassigned every frame the step is open. The tile test rounds
					// the sprite corner to the nearest 32-pixel tile, so x = 16 gives (16+16)/32 =
					// 1, and both x and y must reach 16.
					hintText=activity.getString(R.string.tut_tilt);
					//the player has to leave the first tile row and column
					boolean done=(tutorial.player.x+16)/32>0&&(tutorial.player.y+16)/32>0
							&&tutorial.isReady(levelState.clock);
					if(done)
						tutorial.hide();
					tiltDone=done;
					if(tiltDone)
					{
						// Replaces the list rather than clearing it, then adds the pointer used by
						// the plant step.
						levelState.overlays=new ArrayList<SpriteSequence>();
						levelState.overlays.add(GameUtils.createPointer(false, 604, 380,
								false, gameContext.getGraphics()));
						hintText=null;
						tiltEndTick=levelState.clock;
					}
				}
				else if(!plantDone)	//planting tutorial
				{
					hintText=activity.getString(R.string.tut_plant);
					boolean done;
					// plantX -1 means "not recorded yet". The step can only finish on a later
					// frame, after the tile has been stored.
					if(tutorial.world.bombs.size()>0&&tutorial.plantX==-1)
					{
						//remember the tile where the first bomb was planted
						tutorial.plantX=(tutorial.player.x+16)/32;
						tutorial.plantY=(tutorial.player.y+16)/32;
						done=false;
					}
					else
					{
						// Finishes only when a tile has been recorded and the overlay reports it
						// is ready at the current clock.
						done=tutorial.plantX!=-1&&tutorial.isReady(levelState.clock);
						if(done)
							tutorial.hide();
					}
					plantDone=done;
					if(plantDone)
					{
						hintText=null;
						levelState.overlays=new ArrayList<SpriteSequence>();
						// The last decoration becomes a visible box and is moved into pieces
						// below. The step needs at least one decoration, because get(size-1) fails
						// on an empty list.
						Sprite s=levelState.decorations.get(levelState.decorations.size()-1);
						s.visible=true;
						s.texture=Assets.thm_box;
						// Ten boxes are placed, each paired with an upgrade numbered 1 to 10 on
						// the same tile.
						tutorial.world.pieces.add(new Sprite(4, 3, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 3, 1));
						tutorial.world.pieces.add(new Sprite(4, 4, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 4, 2));
						tutorial.world.pieces.add(new Sprite(4, 6, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 6, 3));
						tutorial.world.pieces.add(new Sprite(4, 8, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 8, 4));
						tutorial.world.pieces.add(new Sprite(4, 10, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 10, 5));
						tutorial.world.pieces.add(new Sprite(4, 12, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(4, 12, 6));
						tutorial.world.pieces.add(new Sprite(5, 13, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(5, 13, 7));
						tutorial.world.pieces.add(new Sprite(7, 13, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(7, 13, 8));
						tutorial.world.pieces.add(new Sprite(9, 13, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(9, 13, 9));
						tutorial.world.pieces.add(new Sprite(11, 13, true, Assets.thm_box, 32, 39));
						tutorial.world.upgrades.add(new Upgrade(11, 13, 10));
						levelState.pieces.add(s);
						levelState.decorations.remove(s);
						tutorial.world.overlays.add(GameUtils.createPointer(true, 96,
								64, false, tutorial.resources.getGraphics()));
						// Taken after the last box and the moved decoration are added, so the box
						// step only fires on a later change in the piece count.
						plantedCount=levelState.pieces.size();
					}
				}
				else if(!afterPlantDone)	//after planting
				{
					hintText=activity.getString(R.string.tut_after_plant);
					int col=(tutorial.player.x+16)/32;
					int row=(tutorial.player.y+16)/32;
					// Done when the player is more than one tile away on either axis, or on
					// neither the bomb's row nor its column. Example: bomb at (3,2): (4,3) counts
					// as diagonal, while (4,2) shares the row and is not done.
					boolean done=false;
					//the player has to get away from the planted bomb
					if((Math.abs(tutorial.plantX-col)>1||Math.abs(tutorial.plantY-row)>1
							||col!=tutorial.plantX&&row!=tutorial.plantY)&&tutorial.isReady(levelState.clock))
						done=true;
					if(done)
						tutorial.hide();
					afterPlantDone=done;
					if(afterPlantDone)
					{
						hintText=null;
					}
				}
				else if(!boxDone)	//push the box
				{
					hintText=activity.getString(R.string.tut_box);
					// Any change in the piece count, up or down, counts as moving a box.
					boolean done=tutorial.parentScreen.plantedCount!=tutorial.world.pieces.size()
							&&tutorial.isReady(levelState.clock);
					if(done)
						tutorial.hide();
					boxDone=done;
					if(boxDone)
					{
						hintText=null;
						levelState.overlays=new ArrayList<SpriteSequence>();
						// Clears the pointers and asks the overlay for its first marker before the
						// upgrade step starts.
						tutorial.spawnMarker();
					}
				}
				else if(!killTipShown)//upgrades
				{
					// Falls back to the general upgrade text unless a new upgrade count or the
					// parent's current hint replaces it below.
					String text=tutorial.activity.getString(R.string.tut_upg);
					if(tutorial.isReady(levelState.clock))
					{
						// Either a clock above 28000 or reaching the lower-right area (x > 570, y
						// > 300) ends the upgrade step and switches to the kill hint.
						if(levelState.clock>28000||tutorial.player.x>570&&tutorial.player.y>300)
						{
							killTipShown=true;
							tutorial.hide();
							tutorial.world.overlays.clear();
							tutorial.showHint(tutorial.activity.getString(R.string.tut_kill),levelState.clock);
						}
						// Runs when world.attempts differs from the last shown value, even in the
						// frame that just set killTipShown, so that frame may still add a pointer.
						if(tutorial.shownUpgrade!=tutorial.world.attempts)
						{
							tutorial.hide();
							tutorial.world.overlays.clear();
							// When waveCount is 11, no further marker is spawned.
							if(tutorial.waveCount!=11)
								tutorial.spawnMarker();
							tutorial.shownUpgrade=tutorial.world.attempts;
							// Each count from 0 to 10 picks its own text, and some add a pointer
							// at x = 604; any other count keeps the text chosen above.
							switch(tutorial.shownUpgrade)
							{
								case 0:
									text=tutorial.activity.getString(R.string.tut_upg);
									break;
								case 1:
									text=tutorial.activity.getString(R.string.tut_health);
									break;
								case 2:
									text=tutorial.activity.getString(R.string.tut_armor);
									tutorial.world.overlays.add(GameUtils.createPointer(false, 604, 290, false, tutorial.resources.getGraphics()));
									break;
								case 3:
									text=tutorial.activity.getString(R.string.tut_speed);
									break;
								case 4:
									text=tutorial.activity.getString(R.string.tut_plant_add);
									tutorial.world.overlays.add(GameUtils.createPointer(false, 604, 380, false, tutorial.resources.getGraphics()));
									break;
								case 5:
									text=tutorial.activity.getString(R.string.tut_range);
									break;
								case 6:
								{
									// Three timed sequences play together. The walk has 14 frames
									// of 35 plus a hold of 490, and the bomb and the trail hold
									// 490 first, then take 14 steps of 35, so all three last 980.
									text=tutorial.activity.getString(R.string.tut_slip);
									//player walking up to the bomb
									SpriteSequence walk=new SpriteSequence(0,0);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 285, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 290, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 295, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 300, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 305, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 310, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 315, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 320, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 325, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 330, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 335, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 340, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 345, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 35L, 350, 205, 32, 38, 160, 0, false);
									walk.addFrame(Assets.ch_blu_hpy_1, 490L, 355, 205, 32, 38, 160, 0, false);
									tutorial.world.overlays.add(walk);
									//bomb sliding away
									SpriteSequence bomb=new SpriteSequence(0,0);
									// The bomb stays still while the figure walks, then moves 10
									// pixels per frame from 387 to 527.
									bomb.addFrame(Assets.bomb_1, 490L, 387, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 397, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 407, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 417, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 427, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 437, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 447, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 457, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 467, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 477, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 487, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 497, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 507, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 517, 200, 35, 39, 160, 0, false);
									bomb.addFrame(Assets.bomb_1, 35L, 527, 200, 35, 39, 160, 0, false);
									tutorial.world.overlays.add(bomb);
									//slip trail behind the bomb
									SpriteSequence slip=new SpriteSequence(0,0);
									// The first frame covers the bomb's resting rectangle for the
									// 490 hold; later frames switch to a 67 by 25 strip moving
									// right with the bomb.
									slip.addFrame(Assets.bomb_slip, 490L, 387, 200, 35, 39, 0, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 337, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 347, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 357, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 367, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 377, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 387, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 397, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 407, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 417, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 427, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 437, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 447, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 457, 207, 67, 25, 160, 0, false);
									slip.addFrame(Assets.bomb_slip, 35L, 467, 207, 67, 25, 160, 0, false);
									tutorial.world.overlays.add(slip);
									break;
								}
								case 7:
									text=tutorial.activity.getString(R.string.tut_detonator);
									tutorial.world.overlays.add(GameUtils.createPointer(false, 604, 100, false, tutorial.resources.getGraphics()));
									break;
								case 8:
									text=tutorial.activity.getString(R.string.tut_slide);
									tutorial.world.overlays.add(GameUtils.createPointer(false, 604, 194, false, tutorial.resources.getGraphics()));
									break;
								case 9:
									text=tutorial.activity.getString(R.string.tut_invise);
									tutorial.world.overlays.add(GameUtils.createPointer(false, 604, 4, false, tutorial.resources.getGraphics()));
									break;
								case 10:
									text=tutorial.activity.getString(R.string.tut_frz);
									break;
								default:
									break;
							}
						}
					}
					else
					{
						// While the overlay is not ready, the current hint is kept so it is not
						// replaced mid-display.
						text=tutorial.parentScreen.hintText;
					}
					hintText=text;
					// After the kill tip is shown, this step clears hintText, so the display block
					// below does not open another dialog.
					hintText=killTipShown?null:hintText;
				}
				else if(!killDone)//kill the opponents
				{
					// Stays on this text until the world reports game over, then hides the overlay
					// for good.
					hintText=activity.getString(R.string.tut_kill);
					if(levelState.gameOver)
					{
						killDone=true;
						hintText=null;
						tutorial.hide();
					}
				}
				else
				{
					// Shown once every step is done.
					hintText=activity.getString(R.string.buy);
				}
				if(hintText!=null)
				{
					// hintActive becomes true 58 ticks after the hint started. Example: a hint
					// shown at clock 1000 is active after clock 1058.
					if(!tutorial.parentScreen.hintActive&&levelState.clock-58>tutorial.parentScreen.hintStartTick)
						tutorial.parentScreen.hintActive=true;
					if(!tutorial.active)
					{
						// A new hint is opened only when none is active; the start tick is
						// recorded for the 58-tick check above.
						tutorial.showHint(hintText,levelState.clock);
						tutorial.parentScreen.hintActive=false;
						tutorial.parentScreen.hintStartTick=levelState.clock;
						tutorial.active=true;
					}
				}
			}
			// A final copy is needed for the Runnable. The dialog has to be shown on the UI
			// thread, and this is posted every frame while a hint is active.
			final TutorialOverlay current=tutorial;
			// Runs every frame on level 1, outside the 120-tick gate, so the show and layout
			// requests are posted even while the steps wait.
			if(current.tutorialDialog!=null&&current.active)
			current.activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					current.tutorialDialog.show();	
				}
			});
			// The layout is refreshed whenever a dialog exists, active or not.
			if(current.tutorialDialog!=null)
			current.activity.runOnUiThread(new TutorialLayoutUpdater(current));
		}
		
		// Touch events are taken every frame, even in phases that ignore them.
		List<TouchEvent> touches=gameContext.getInput().getTouchEvents();
		float xv=0,yv=0;
		// Accelerometer steering is read only while GameConfig.inputIsTouch is false. Otherwise xv and
		// yv stay 0. The running flag selects which axes feed xv.
		if(!GameConfig.inputIsTouch)
		{
			float r_x=gameContext.getInput().getAccelY();
			// With running set, the z axis only picks the sign of scale minus the x reading;
			// otherwise x steering comes from scale minus z, negated.
			if(GameConfig.running)
				xv=gameContext.getInput().getAccelZ()<0? -(GameConfig.scale-gameContext.getInput().getAccelX()):(GameConfig.scale-gameContext.getInput().getAccelX());
			else
				xv=-(GameConfig.scale-gameContext.getInput().getAccelZ());
			// The vertical input is the configured offset minus the y reading.
			yv=GameConfig.offset-r_x;
		}
		// Once the game is over the world is forced to the end screen on every frame.
		if(levelState.gameOver)
			levelState.phase=GameWorld.Kind.FOURTH;
		// With no players, no phase gets input.
		if(levelState.players.size()>0)
		if(levelState.phase==GameWorld.Kind.FIRST)
		{
			boardView.handleTitleTouch(touches,gameContext);			
		}
		else if(levelState.phase==GameWorld.Kind.SECOND)
		{
			boardView.tick(touches,xv,yv);
		}
		else if(levelState.phase==GameWorld.Kind.THIRD)
		{
			boardView.handleMenuTouch(touches,this);
		}
		else if(levelState.phase==GameWorld.Kind.FOURTH)
		{
			// On a lost tutorial end screen (won false), the dialog is closed and the
			// overlay dropped, so the tutorial branch stops.
			if(mode==1&&
				!levelState.won&&tutorial!=null&&tutorial.tutorialDialog!=null)
			{
				// Dropping the overlay makes the tutorial check at the top of update fail on later
				// frames.
				tutorial.tutorialDialog.dismiss();
				tutorial=null;
			}
			// The end screen receives the clock and this screen, so its buttons can call back into
			// onStop or onReset.
			boardView.handleEndScreenTouch(touches,this,levelState.clock,gameContext);
		}
	}
	
	/**
	 * Both are created in the constructor and set to null by onStart; any path that calls onStart
	 * replaces the screen.
	 */
	private GameRenderer overlayRenderer;
	private LevelController boardView;
	@Override
	public void render(float deltaTime)
	{
		// Nothing is drawn unless drawPanel allows it for this clock and at least one player
		// exists.
		if(overlayRenderer.drawPanel(levelState.clock))
		if(levelState.players.size()>0)
		if(levelState.phase==GameWorld.Kind.FIRST)
		{
			overlayRenderer.draw(levelState.clock);
			// Covers the 800 by 480 area plus the canvas offset on every side, and one extra
			// pixel, with blue at alpha 0x44.
			overlayRenderer.canvas.fillRect(-overlayRenderer.canvas.getOffsetX(), -overlayRenderer.
					canvas.getOffsetY(), 800+1+overlayRenderer.canvas.getOffsetX()
					*2, 480+1+overlayRenderer.canvas.getOffsetY()*2,Color.parseColor("#44" + "0000ff"));
			// The editing flag selects the pressed play button.
			if(!overlayRenderer.state.editing)
			overlayRenderer.canvas.drawSprite(Assets.bt_play, 328, 184, 100,88);
			else
			overlayRenderer.canvas.drawSprite(Assets.bt_play_tch, 328, 184, 100,88);	
		}
		else if(levelState.phase==GameWorld.Kind.SECOND)
		{
			overlayRenderer.draw(levelState.clock);				
		}
		else if (levelState.phase == GameWorld.Kind.THIRD) 
		{
			
			overlayRenderer.draw(levelState.clock);
			overlayRenderer.canvas.fillRect(-overlayRenderer.canvas.getOffsetX(), -overlayRenderer.
					canvas.getOffsetY(), 800+1+overlayRenderer.canvas.getOffsetX()
					*2, 480+1+overlayRenderer.canvas.getOffsetY()*2,Color.parseColor("#44" + "0000ff"));
			overlayRenderer.canvas.drawSprite(Assets.board, 145, 20, 510, 460);				
			// Each state flag picks the pressed variant of its button.
			com.caldelia.bomby.framework.Sprite img = (!overlayRenderer.state.scrolling)?Assets.bt_play:Assets.bt_play_tch;
			overlayRenderer.canvas.drawSprite(img,251, 345,100,88);
			com.caldelia.bomby.framework.Sprite img_2 = (!overlayRenderer.state.dirty)?Assets.bt_restart:Assets.bt_restart_tch;
			overlayRenderer.canvas.drawSprite(img_2, 348, 345,100,88);
			com.caldelia.bomby.framework.Sprite img_3 = (!overlayRenderer.state.musicOn)?Assets.bt_menu:Assets.bt_menu_tch;
			overlayRenderer.canvas.drawSprite(img_3, 445, 345,100,88);
			com.caldelia.bomby.framework.Sprite img_4 = (!overlayRenderer.state.soundOn)?Assets.bt_exit:Assets.bt_exit_tch;
			overlayRenderer.canvas.drawSprite(img_4,0,0,90,80);
			// Two-digit level numbers start 15 pixels further left so they stay centred.
			if(overlayRenderer.state.levelIndex<10)
				GameUtils.drawNumber(overlayRenderer.canvas, overlayRenderer.state.levelIndex, 365,110, 50, 50, 150);
			else
				GameUtils.drawNumber(overlayRenderer.canvas, overlayRenderer.state.levelIndex, 350,110, 50, 50, 150);
		}
		else if(levelState.phase==GameWorld.Kind.FOURTH)
		{
			overlayRenderer.draw(levelState.clock);
			// The result board is drawn only once vibrate is set; before that only the world is
			// shown.
			if(overlayRenderer.state.vibrate)
			{	
				overlayRenderer.canvas.fillRect(-overlayRenderer.canvas.getOffsetX(), -overlayRenderer.
						canvas.getOffsetY(), 800+2+overlayRenderer.canvas.getOffsetX()
						*2, 480+2+overlayRenderer.canvas.getOffsetY()*2,Color.parseColor("#44" + "0000ff"));		                    
				if(overlayRenderer.state.won)
					overlayRenderer.canvas.drawSprite(Assets.board_win, 145, 20, 510, 460);
				else
					overlayRenderer.canvas.drawSprite(Assets.board_lose, 145, 20, 510, 460);
				com.caldelia.bomby.framework.Sprite img_1 = (!overlayRenderer.state.dirty)?Assets.bt_restart:Assets.bt_restart_tch;
				overlayRenderer.canvas.drawSprite(img_1, 251, 345,100,88);
				com.caldelia.bomby.framework.Sprite img_2 = (!overlayRenderer.state.musicOn)?Assets.bt_menu:Assets.bt_menu_tch;
				overlayRenderer.canvas.drawSprite(img_2, 348,345,100,88);
				// The next button shows its normal image only when not locked and the level is won
				// or running is false.
				com.caldelia.bomby.framework.Sprite img_3 = (!overlayRenderer.state.locked&&(overlayRenderer.state.won||
					!overlayRenderer.state.running))?Assets.bt_next:Assets.bt_next_tch;
				overlayRenderer.canvas.drawSprite(img_3, 445, 345,100,88);
				com.caldelia.bomby.framework.Sprite img_4 = (!overlayRenderer.state.soundOn)?Assets.bt_exit:Assets.bt_exit_tch;
				overlayRenderer.canvas.drawSprite(img_4, 0,0, 90, 80);
				// Lights one star per bonus. Example: bonusCount 2 draws two stars and one
				// disabled star.
				for(int a=0;a<3;a++)
					if(overlayRenderer.state.bonusCount>a)
						overlayRenderer.canvas.drawSprite(Assets.star,100*a+255,110, 80, 80);
					else
						overlayRenderer.canvas.drawSprite(Assets.star_dis,100*a+255,110, 80, 80);			
				// A won board shifts the statistics column 19 pixels left.
				int off=overlayRenderer.state.won?19:0;
				overlayRenderer.canvas.drawSprite(Assets.coin, 340-off,195, 35, 35);				
				// Negative values are shown as 0.
				GameUtils.drawNumber(overlayRenderer.canvas,(overlayRenderer.state.pulse<0?0:overlayRenderer.state.pulse),400-off,200, 30, 30, 255);	
				overlayRenderer.canvas.drawSprite(Assets.clock, 340-off,230, 35, 35);				
				GameUtils.drawNumber(overlayRenderer.canvas,overlayRenderer.state.frame,400-off,230, 30, 30, 255);	
				overlayRenderer.canvas.drawSprite(Assets.health, 340-off, 265, 35, 35);				
				GameUtils.drawNumber(overlayRenderer.canvas, overlayRenderer.state.scroll,400-off,260, 30, 30, 255);	
				overlayRenderer.canvas.drawSprite(Assets.cup, 325-off,300, 45, 45);				
				GameUtils.drawNumber(overlayRenderer.canvas, overlayRenderer.viewer.invulnTimer,400-off,300, 40, 45, 255);	
				
			}
		}
	}
	
	@Override
	public void onBack() 
	{
		// The click plays even when the game is over and the phase is left unchanged.
		Assets.clickSnd.play(1);
		// Once the game is over the pause toggle is ignored. Otherwise it flips between THIRD (paused) and
		// FIRST.
		if(!levelState.gameOver)
		if(levelState.phase!=GameWorld.Kind.THIRD)
			levelState.phase=GameWorld.Kind.THIRD;
		else
			levelState.phase=GameWorld.Kind.FIRST;
	}

	@Override
	public void onDispose() {  
	}

	@Override
	public void onStart()
	{
			// Creates a new world every call, discarding the previous one.
			levelState=new GameWorld(gameContext,mode,false);
			if(mode==1&&
				tutorial!=null&&tutorial.tutorialDialog!=null)
			{
				tutorial.tutorialDialog.dismiss();
				tutorial=null;
			}
			// The constructor rebuilds both after calling onStart; other callers replace the whole
			// screen.
			boardView=null;
			overlayRenderer=null;
			// Only level 1 resets the tutorial progress, including the static kill flag and the
			// null overlay.
			if(levelState.levelIndex==1)
			{			
				tiltDone=false;plantDone=false;hintActive=false;
				hintStartTick=0;tutorial=null;tiltEndTick=0;afterPlantDone=false;
				boxDone=false;killTipShown=false;plantedCount=0;killDone=false;
			}
	}

	@Override
	public void onStop()
	{
		onStart();
		// Reads levelIndex from the world onStart just made and passes it as the new screen's
		// mode.
		gameContext.setScreen(new TutorialScreen
				(gameContext,levelState.levelIndex));
	}

	@Override
	public void onReset()
	{
		onStart();
		// Replaces this screen with a StageScreen for the same level and the current theme.
		gameContext.setScreen(new StageScreen
				(gameContext,3,levelState.levelIndex,GameConfig.getTheme(),true,false));	
	}
	
	@Override
	public void onPause() 
	{
		// Pausing always shows the pause phase, whatever phase was running.
		levelState.phase=GameWorld.Kind.THIRD;	
	}

	@Override
	public void onResume()
	{
		// Resuming returns to the FIRST phase with the play button, not to the phase active before
		// the pause.
		levelState.phase=GameWorld.Kind.FIRST;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{}

}

/*
 * Runs one networked match frame by frame. update(float) first runs the handshake in update(); it
 * then advances the match clock, steps the MultiplayerSession and the local input, and passes
 * control to the host or client room. render(float) draws either the board or the room's loading
 * view. Until opponentId arrives, sync messages go to every participant; after that the side whose
 * localPlayerKey equals opponentId becomes host and creates a HostRoom, and any other side creates
 * a RoomMessageHandler. startGame creates tickTask, which switches update and render to the match
 * path. On game over, processTouches ranks the players, shows the results board and handles its
 * buttons, and restart installs a fresh GameWorld for a new round.
 */
package com.caldelia.bomby.multiplayer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.games.c_2;
import com.caldelia.bomby.AssetLoadTask;
import com.caldelia.bomby.Assets;
import com.caldelia.bomby.GameConfig;
import com.caldelia.bomby.GameRenderer;
import com.caldelia.bomby.GameUtils;
import com.caldelia.bomby.GameWorld;
import com.caldelia.bomby.LevelController;
import com.caldelia.bomby.R;
import com.caldelia.bomby.StageScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.PlaybackListener;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MatchScreen implements PlaybackListener {

	MessageSender messenger;

	/**
	 * Key of the local participant in players; MessageSender also reads it to leave the local
	 * player out of broadcasts.
	 */
	static String localPlayerKey;
	/**
	 * Static, so the constructor's reset to false affects every reader of MatchScreen.isHost.
	 */
	public static boolean isHost;

	Activity activity;
	boolean multiplayer;
	GameContext game;
	MultiplayerSession tickTask;

	GameRenderer board;
	private boolean noteShown;

	HashMap<String, Participant> playersById;
	/**
	 * The host's handshake completes only once every value here is true.
	 */
	HashMap<String, Boolean> readyByPlayer;
	float lastX;

	boolean resultSent;

	float lastY;

	MultiplayerScreen host;
	HostRoom hostRoom;
	int stepIndex;
	LevelController controller;

	boolean resetting;
	HashMap<String, Participant> players;

	boolean setupDone;
	GameWorld matchState;
	/**
	 * Match clock value at results setup; processTouches ends the match once the clock has run 150
	 * units past it.
	 */
	private int startClock;
	private boolean allReady;

	int tickDelay;
	private boolean handshakeDone;
	private boolean clientStarted;
	private boolean queued;
	/**
	 * Stays null until the roster arrives; update() compares it with localPlayerKey to choose the
	 * host.
	 */
	String opponentId;
	private boolean needsSetup;
	boolean active;

	private boolean starRequestPending;
	RoomMessageHandler clientRoom;
	private boolean syncSent;
	private WebPoster starRequest;
	boolean waitingForPeers;
	boolean roomVisible;

	MatchScreen(MultiplayerScreen host, GameContext game) {
		this.game = game;
		this.host = host;
		activity = game.getActivity();
		players = new HashMap<String, Participant>();
		playersById = new HashMap<String, Participant>();
		tickDelay = 4;
		stepIndex = 0;
		resultSent = false;
		multiplayer = false;
		needsSetup = true;
		startClock = 0;
		queued = false;
		handshakeDone = false;
		clientStarted = false;
		opponentId = null;
		isHost = false;
		waitingForPeers=false;
		matchState = new GameWorld(game, 19, true);
		setupDone = false;
		syncSent = false;
		lastX = 0;
		lastY = 0;
		hostRoom = null;
		clientRoom = null;
		tickTask = null;
		controller = null;
		board = null;
		noteShown = false;
		readyByPlayer = new HashMap<String, Boolean>();
		resetting = false;
		for (Participant participant : players.values())
			readyByPlayer.put(participant.id, false);
		allReady = false;
		// FIRST keeps update(float) from advancing the clock until startGame switches to SECOND.
		this.matchState.phase = GameWorld.Kind.FIRST;
		messenger = new MessageSender(host);
		starRequestPending = false;
		active = true;
	}

	/**
	 * The request runs asynchronously; starRequestPending lets processTouches poll
	 * starRequest.done and post again on a bad reply.
	 */
	private void postStar(Participant local) {
		starRequest = new WebPoster(
				"https://www.game-host.example/scores/".concat("addstar.php"),
				c_2.l.a(MultiplayerScreen.gameClient)
						.concat(",")
						.concat(c_2.l.b(MultiplayerScreen.gameClient)
								.c())
						.concat(",")
						.concat(String.valueOf(local.score)));
		starRequestPending = true;
	}

	/**
	 * Requires players to hold localPlayerKey and, on the host, hostRoom to be set. Once tickTask
	 * is non-null, update(float) and render(float) take the match path instead of the loading
	 * path.
	 */
	final void startGame() {

		// initialize the level controller
		controller = new LevelController(true, players
				.get(localPlayerKey).board, matchState, game);
		if (isHost)
			hostRoom.controller = controller;
		board = new GameRenderer(game,
				players.get(localPlayerKey).board, true,
				matchState);
		// start game logic handler
		tickTask = new MultiplayerSession(this, isHost);
		waitingForPeers = false;
		matchState.phase = GameWorld.Kind.SECOND;

	}

	/**
	 * The results overlay appears only once matchState.vibrate is set, which processTouches does
	 * when the match timer expires.
	 */
	final void render(Canvas canvas) {

		board.drawPanel(matchState.clock);
		board.draw(matchState.clock);
		if (matchState.vibrate) {
			// Starting at minus the offset, with a width of 2*offsetX+801, the tint also covers
			// the letterbox margins on both sides.
			canvas.fillRect(-canvas.getOffsetX(), -canvas.getOffsetY(), canvas.getOffsetX() * 2
					+ 801, canvas.getOffsetY()
					* 2 + 481,
					Color.parseColor("#440000ff"));

			if (this.matchState.won)
				canvas.drawSprite(Assets.board_win, 145, 20, 510, 460);
			else
				canvas.drawSprite(Assets.board_lose, 145, 20, 510, 460);

			// draw player scores
			Paint textPaint = new Paint();
			textPaint.setTextSize(canvas.getWidth() / 33);
			// After setup, lives holds each player's place, with 1 as the best, so rows stack by
			// place: place 1 at y 120, place 2 at y 180. Place 1 gets the happy icon and the
			// others get the hit icon; an unmatched skin keeps the blue happy icon.
			for (Participant participant : players.values()) {
				Sprite icon = Assets.ch_blu_hpy_1_f;
				switch (participant.board.skin) {
				case "blu":
					icon = participant.lives == 1 ? Assets.ch_blu_hpy_1_f
							: Assets.ch_blu_hit;
					break;
				case "red":
					icon = participant.lives == 1 ? Assets.ch_red_hpy_1_f
							: Assets.ch_red_hit;
					break;
				case "grn":
					icon = participant.lives == 1 ? Assets.ch_grn_hpy_1_f
							: Assets.ch_grn_hit;
					break;
				case "ylw":
					icon = participant.lives == 1 ? Assets.ch_ylw_hpy_1_f
							: Assets.ch_ylw_hit;
					break;
				}

				GameUtils.drawNumber(canvas, participant.lives, 330,
						60 + participant.lives * 60, 30, 30, 255);
				canvas.drawSprite(icon, 365, 60 + participant.lives * 60, 32, 38);
				// The name is drawn twice, with a black 8-pixel stroke and then a fill, which
				// gives outlined text.
				textPaint.setStyle(Paint.Style.STROKE);
				textPaint.setStrokeWidth(8);
				textPaint.setColor(Color.BLACK);
				String displayname = participant.displayName.length() > 7 ? participant.displayName
						.substring(0, 7) : participant.displayName;
				canvas.drawText(displayname, 410, 60 + participant.lives * 60
						+ 27, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setColor(Color.parseColor("#fff9ab2d"));
				canvas.drawText(displayname, 410, 60 + participant.lives * 60
						+ 27, textPaint);
				if (multiplayer) {
					if (multiplayer && participant.lives == 1)
						canvas.drawSprite(Assets.cup, 295 - participant.score * 35
								- 10, 107 + 10, 45, 45);
					if (participant.score > 0) {
						for (int j = 0; j < participant.score; j++)
							canvas.drawSprite(Assets.star_lvl, 295 - j * 35,
									60 + participant.lives * 60 + 8 - 10, 35,
									35);
					} else if (participant.score < 0)
						canvas.drawSprite(Assets.star_lvl_dis, 295, 60
								+ participant.lives * 60 + 8 - 10, 35, 35);
				}
			}

			// dirty, musicOn and soundOn are reused as the pressed flags of the restart, menu and
			// exit buttons.
			Sprite restart_btn = !matchState.dirty ? Assets.bt_restart
					: Assets.bt_restart_tch;

			// When the game is neither multiplayer nor hosting, restart is always drawn pressed.
			if (multiplayer || isHost)
				canvas.drawSprite(restart_btn, 300, 345, 100, 88);
			else
				canvas.drawSprite(Assets.bt_restart_tch, 300, 345, 100, 88);

			Sprite menu_btn = !matchState.musicOn ? Assets.bt_menu
					: Assets.bt_menu_tch;
			canvas.drawSprite(menu_btn, 400, 345, 100, 88);

			Sprite return_btn = !matchState.soundOn ? Assets.bt_exit
					: Assets.bt_exit_tch;

			canvas.drawSprite(return_btn, 0, 0, 90, 80);
		}
	}

	/*
	 * Processes user input for match results screen.
	 */
	final void processTouches(List<TouchEvent> touches) {

		// retry the star request until the server accepts it
		if (starRequestPending && multiplayer && starRequest.done) {
			// An empty reply, or a negative numeric one, starts a new request; any other reply
			// stops the polling.
			if (starRequest.response.equals("")) {
				postStar(players.get(localPlayerKey));
				starRequest.done = false;
			} else if (GameUtils.isNumeric(starRequest.response)
					&& Integer.parseInt(starRequest.response) < 0) {
				postStar(players.get(localPlayerKey));
				starRequest.done = false;
			} else {
				starRequestPending = false;
			}
		}

		// An exit tap from an earlier call opens the dialog once and clears its flag.
		if (matchState.soundOn) {
			matchState.soundOn = false;
			GameUtils.showExitDialog(activity, game.getContext(), host);
		} else if (matchState.vibrate) {
			// While no button is pressed, touch-down events are hit-tested: restart covers x 300
			// to 400, menu covers x 400 to 500 (both y 345 to 443), and exit covers the top-left
			// 90 by 80. A set flag is acted on by the next call.
			if (!matchState.musicOn && !matchState.dirty) {
				int len = touches.size();
				for (int i = 0; i < len; i++) {
					TouchEvent event = touches.get(i);
					if (event.type == 0) {
						if (event.x > 300 && event.y > 345
								&& event.x < +300 + 100
								&& event.y < 345 + 98) {
							matchState.dirty = true;
							Assets.clickSnd.play(0.7f);
						} else if (event.x > 400 && event.y > 345
								&& event.x < +400 + 100
								&& event.y < 345 + 98) {

							matchState.musicOn = true;
							Assets.enterSnd.play(0.7f);
						} else if (event.x < 90 && event.y < 80) {
							matchState.soundOn = true;
							Assets.clickSnd.play(0.7f);
						}
					}
				}
			} else {
				if (this.multiplayer) {
					this.onStart();
					// The restart flag is passed to StageScreen as its resume argument.
					boolean resume = matchState.dirty;
					host.reset();
					matchState.musicOn = false;
					matchState.dirty = false;
					game.setScreen(new StageScreen(game, 3, -1, GameConfig
							.getTheme(), true, resume));
				} else {
					if (matchState.dirty) {
						restart();
						matchState.dirty = false;
					} else {
						this.onStart();
						host.reset();
						host = null;
						matchState.musicOn = false;
						game.setScreen(new StageScreen(game, 3, 1, GameConfig
								.getTheme(), true, false));
					}
				}
			}
		} else {// initialize match

			// Runs once per match; restart sets the flag again.
			if (needsSetup) {
				needsSetup = false;
				startClock = matchState.clock;
				// Each player starts at playerCount and loses one place for every opponent beaten
				// on score, or on bombs when the scores tie. With three players scoring 5, 3 and 3
				// and holding 2 and 1 bombs, the results are 1, 2 and 3. Equal score and equal
				// bombs give a shared place.
				int numberoflives = this.matchState.playerCount;
				for (Participant player : players.values()) {
					if (player.bombs == 0) {
						player.bombs = numberoflives;

					}
				}
				for (Participant player : players.values()) {
					player.lives = numberoflives;
					int myscore = player.score;
					for (Participant opponent : players.values()) {
						if (!player.id.equals(opponent.id)
								&& myscore > opponent.score)
							player.lives--;
						else if (!player.id.equals(opponent.id)
								&& myscore == opponent.score
								&& player.bombs > opponent.bombs)
							player.lives--;
					}
				}
				if (this.multiplayer) {
					Participant local = players.get(localPlayerKey);

					if (local.lives == 1) {
						this.matchState.won = true;
						c_2.h
								.a(MultiplayerScreen.gameClient,
										"GAMES_ID_PREFIX"
												+ activity
														.getString(R.string.Trophy))
								.a(
										new com.google.android.gms.common.api.j() {

											@Override
											public void a(
													com.google.android.gms.common.api.i arg0) {
												// A zero status with a value stores that value plus
												// one; a zero status with no value stores 1; a
												// nonzero status also stores 1 and makes a further
												// call.
												com.google.android.gms.games.c.e.a ac = (com.google.android.gms.games.c.e.a) arg0;
												if (ac.b().f == 0) {
													if (ac.c() != null) {
														long redact = ac.c()
																.e();
														c_2.h
																.a(
																		MultiplayerScreen.gameClient,
																		"GAMES_ID_PREFIX"
																				+ activity
																						.getString(R.string.Trophy),
																		++redact);
													} else {
														c_2.h
																.a(
																		MultiplayerScreen.gameClient,
																		"GAMES_ID_PREFIX"
																				+ activity
																						.getString(R.string.Trophy),
																		1L);
													}

												} else {
													c_2.h
															.a(
																	MultiplayerScreen.gameClient,
																	"GAMES_ID_PREFIX"
																			+ activity
																					.getString(R.string.Trophy),
																	1L);
													c_2.f
															.a(
																	MultiplayerScreen.gameClient,
																	"GAMES_ID_PREFIX"
																			+ game
																					.getActivity()
																					.getString(R.string.achieve_first_cup));
												}
											}
										});
					}

					// Only a nonzero score is posted.
					if (local.score != 0) {
						postStar(local);
					}
				} else {
					if (players.get(localPlayerKey).lives == 1)
						this.matchState.won = true;
				}
				// Each player in place 1 is passed to the controller as a death with true.
				for (Participant player : players.values())
					if (player.lives == 1) {
						controller.onPlayerDeath(player.board, true);
					}
			}

			// if match timer expired then end the match
			if (startClock + 150 <= matchState.clock) {
				matchState.vibrate = true;
			}

			else {
				controller.tick(touches, 0.0F, 0.0F);
			}
		}
	}

	/*
	 * Discards the match state and prepares a new round in the same room.
	 */
	final void restart() {
		resetting = true;
		if (isHost) {
			// The host messages the room before dropping it; a client only drops its handler.
			hostRoom.sendMessage("r", GameWorld.Kind.FOURTH);
			hostRoom = null;
		} else {
			clientRoom = null;

		}

		host.showRoomUI();

		// Every collection and flag of the new world is set explicitly, so no state carries over
		// from the last round.
		GameWorld current = new GameWorld(game, 14, true);
		current.upgrades = new ArrayList<>();
		this.matchState = null;
		System.gc();
		this.matchState = current;
		GameWorld state = this.matchState;
		System.gc();
		state.levelIndex = 14;
		state.phase = GameWorld.Kind.FIRST;
		state.pieces = new ArrayList<>();
		state.decorations = new ArrayList<>();
		state.obstacles = new ArrayList<>();
		state.flames = new ArrayList<>();
		state.upgrades = new ArrayList<>();
		state.pickups = new ArrayList<>();
		state.shots = new ArrayList<>();
		state.players = new ArrayList<>();
		state.cells = new ArrayList<>();
		state.bombs = new ArrayList<>();
		state.bullets = new ArrayList<>();
		state.overlays = new ArrayList<>();
		state.paused = false;
		state.markers = new ArrayList<>();
		state.clock = 0;
		state.playerCount = 0;
		state.shaking = false;
		state.shakeStart = 0;
		state.hasExtra = false;
		state.hasBonus = false;
		state.hasShield = false;
		state.bonusCount = 0;
		state.spawnTime = 0;
		state.spawnFlashed = false;
		state.spawnPlaced = false;
		state.activeUpgrade = null;
		state.soundOn = false;
		state.musicOn = false;
		state.vibrate = false;
		state.gameOver = false;
		state.won = false;
		state.running = true;
		state.stage = 0;
		state.tickCount = 0;
		state.cursor = new Size(0, 0);
		state.locked = false;
		state.mapName = null;
		state.selected = null;
		state.hudVisible = false;
		state.tips = new ArrayList<>();
		state.labels = new ArrayList<>();
		state.message = null;
		state.muted = false;
		state.round = 0;
		state.cellMap = new HashMap<>();

		state.names = new ArrayList<>();

		tickDelay = 4;
		stepIndex = 0;
		resultSent = false;
		this.handshakeDone = false;
		this.clientStarted = false;
		tickTask = null;
		needsSetup = true;
		startClock = 0;
		queued = false;
		allReady = false;
		noteShown = false;
		this.matchState.phase = GameWorld.Kind.FIRST;
		// The next setup ranks players against every current participant.
		this.matchState.playerCount = players.size();
		for (Participant player : players.values()) {
			player.score = 0;
			// A zero bomb count is replaced by playerCount at the next setup.
			player.bombs = 0;
			player.lives = 0;
			player.finished = false;
			player.dead = false;
		}
		resetting = false;
	}

	/**
	 * Runs the handshake between host and clients until the match can start,
	 * then keeps the host or client room updated.
	 */
	final void update() {

		// show the client note once
		if (!noteShown && !isHost) {
			noteShown = true;
			GameUtils.showToast(game.getResources().getString(R.string.note_cln), activity);
		}

		if (!setupDone) {// determines whether match instantiation has occurred
			waitingForPeers = true;
			// opponent participant not selected
			if (opponentId == null) {
				if (!this.syncSent) {
					try {
						// Each participant receives the sync message three times; syncSent stops
						// any repeat.
						synchronized (this) {
							for (Participant member : players.values()) {
								messenger.sendMessage(
"g" + "d", member.id, true, false);
								messenger.sendMessage(
"g" + "d", member.id, true, false);
								messenger.sendMessage(
"g" + "d", member.id, true, false);
							}
							this.syncSent = true;
						}
					} catch (IllegalStateException ex) {
						ex.printStackTrace();
					}
				}
			}
			// roster is present and host is yet to be determined
			else {
				// check to see if sender is local player else it is client
				isHost = opponentId.equals(localPlayerKey);
				setupDone = true;
				if (isHost) {

					// create the room as a host
					if (hostRoom == null)
						hostRoom = new HostRoom(
								this);

				} else {
					if (clientRoom == null)
						clientRoom = new RoomMessageHandler(
								this);
					messenger.sendMessage(
"g" + "l", opponentId, true, false);
					messenger.sendMessage(
"g" + "l", opponentId, true, false);
					messenger.sendMessage(
"g" + "l", opponentId, true, false);
				}
			}
		} else {
			if (isHost) {
				// check that handshake is done
				if (!handshakeDone) {
					if (!allReady)
						if (players.size() > 0) {
							// The loop stops at the first false, so allReady becomes true only
							// when every value is true, and an empty map leaves it false.
							for (Boolean ready : readyByPlayer.values()) {
								if (!ready) {
									allReady = false;
									break;
								} else
									allReady = true;
							}
						}
					if (allReady) {
						handshakeDone = true;

						if (hostRoom == null)
							hostRoom = new HostRoom(
									this);
					}

				} else {
					// After the handshake, the host room is ticked every frame.
					hostRoom.onTick(this);
				}

			} else {
				if (!clientStarted) {

					// On the first client pass, a missing handler is created and the join message
					// is sent three times; clientStarted is set either way.
					if (!multiplayer) {
						if (!queued) {

							queued = true;
							if (!isHost && clientRoom == null) {
								clientRoom = new RoomMessageHandler(
										this);
								messenger.sendMessage(
"g" + "l", opponentId, true, false);
								messenger.sendMessage(
"g" + "l", opponentId, true, false);
								messenger.sendMessage(
"g" + "l", opponentId, true, false);
							}
						}
					}
					clientStarted = true;
				} else {

					RoomMessageHandler room = this.clientRoom;

					// The ad is requested once asset loading is past stage 1; adShowing prevents
					// repeats, and runOnUiThread is needed because views may only be touched on
					// the UI thread.
					if (AssetLoadTask.stage > 1) {
						if (room.active == false
								&& room.showAd == true
								&& room.host == false
								&& !room.adShowing){
							final Activity mainActivity = room.services.getActivity();
							final com.google.android.gms.ads.g adView =
							room.services.getAdView();
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adView.a(new com.google.android.gms.ads.c.a().a());
									if (adView.getVisibility() != View.VISIBLE)
										adView.setVisibility(View.VISIBLE);
									room.adShowing = true;
								}
							});
						}
					}

					room.active = false;

					// all players and assets are loaded
					if (room.state.players.size() == room.participants.size()
							&& AssetLoadTask.assetsLoaded
							&& room.state.upgrades.size() > 0
							&& !room.finished) {
						room.finished = true;

						room.sendMessage("t", GameWorld.Kind.FIRST);
						room.sendMessage("t", GameWorld.Kind.FIRST);
						room.sendMessage("t", GameWorld.Kind.FIRST);
					}
					// client match preparation process
					if (room.levelLoaded) {
						// showBombs makes the level's AssetLoadTask start only once.
						if (!room.showBombs) {
							waitingForPeers = true;
							room.showBombs = true;
							room.match = new AssetLoadTask(room.services,
									room.level, 2);
							room.match.execute();
						}
						// user has all assets
						if (AssetLoadTask.assetsLoaded && room.adReady) {
							if (room.host) {
								room.sendMessage("e".concat(c_2.l.a(MultiplayerScreen.gameClient)),GameWorld.Kind.FIRST);
								room.sendMessage("e".concat(c_2.l.a(MultiplayerScreen.gameClient)),GameWorld.Kind.FIRST);
								room.sendMessage("e".concat(c_2.l.a(MultiplayerScreen.gameClient)),GameWorld.Kind.FIRST);
							} else {
								room.sendMessage("e"+"off",GameWorld.Kind.FIRST);
								room.sendMessage("e"+"off",GameWorld.Kind.FIRST);
								room.sendMessage("e"+"off",GameWorld.Kind.FIRST);
							}
							// Clearing levelLoaded stops the ready message from being sent again.
							room.levelLoaded = false;
						}
					}
				}
			}
		}

	}

	/**
	 * One frame of the match: the handshake, then the match clock, the peer
	 * sync, the local input (or the results board once the match has ended)
	 * and the host or client room.
	 */
	final void update(float deltaTime) {
		List<TouchEvent> touches = game.getInput().getTouchEvents();
		update();
		// Before startGame, only the handshake runs.
		if (tickTask == null)
			return;
		if (matchState.phase == GameWorld.Kind.SECOND
				|| (matchState.phase == GameWorld.Kind.FOURTH && !matchState.vibrate))
			matchState.clock += 100 * deltaTime;
		// stage holds the frame time in milliseconds.
		matchState.stage = (int) (deltaTime * 1000);
		tickTask.update();
		if (matchState.gameOver)
			processTouches(touches);
		else {
			if (!GameConfig.inputIsTouch) {
				if (GameConfig.running)
					lastX = game.getInput().getAccelZ() < 0 ? -(GameConfig.scale - game.getInput().getAccelX())
							: (GameConfig.scale - game.getInput().getAccelX());
				else
					lastX = -(GameConfig.scale - game.getInput().getAccelZ());
				lastY = GameConfig.offset - game.getInput().getAccelY();
			}
			controller.tick(touches, lastX, lastY);
		}
		// The host pushes its room update; a client flushes pending bombs.
		if (isHost) {
			if (hostRoom != null)
				hostRoom.update();
		} else if (clientRoom != null)
			clientRoom.flushBombs();
	}

	/**
	 * Draws the match board, or the host's level choice and the loading
	 * progress until the match has started.
	 */
	final void render(float deltaTime) {
		Canvas canvas = game.getGraphics();
		// Until startGame creates tickTask, the active room draws the loading view.
		if (tickTask != null)
			render(canvas);
		else if (isHost) {
			if (hostRoom != null)
				hostRoom.drawBombs(canvas);
		} else if (clientRoom != null)
			clientRoom.drawBombs(canvas);
	}

	@Override
	public void onStart() {
		// Stops the clock; processTouches calls this before leaving the results screen.
		matchState.phase = GameWorld.Kind.FIRST;
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onReset() {

	}

}

/*
 * Keeps one match in step across devices. update runs each frame: it turns local changes in the
 * world and controller into numbered outgoing messages, and it replays queued remote messages onto
 * the other players' bombers. processMessage files incoming messages into per-sender queues; on
 * the host these are put in order by sequence number, with gaps requested again and early arrivals
 * buffered. Each queued message is a comma-separated string whose second field starts with an
 * action letter and the sender's team digit. update consumes at most one queued message per remote
 * player per frame, and the private apply methods decode single actions.
 */
package com.caldelia.bomby.multiplayer;

import com.caldelia.bomby.Assets;
import com.caldelia.bomby.Bomb;
import com.caldelia.bomby.Bomber;
import com.caldelia.bomby.GameUtils;
import com.caldelia.bomby.GameWorld;
import static com.caldelia.bomby.GameWorld.Kind.*;
import com.caldelia.bomby.LevelController;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.SpriteSequence;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A session class that keeps track of a single match instance. Manages incoming/outgoing data for
 * the game.
 *
 */
final class MultiplayerSession {
	
	private MatchScreen screen;
	GameWorld world;
	/**
	 * Only when this is false and local is false does sendMessage address peerId; otherwise it
	 * passes null. Only the host reorders incoming numbered messages.
	 */
	boolean hosting;
	LevelController controller;
	HashMap<String, Participant> players;
	private boolean local;
	MessageSender sender;
	private String peerId;
	String localId;	
	/**
	 * won is set once fewer than two bombers are left not invincible, and ended once the local
	 * bomber becomes invincible; each guards its block in update so it runs only once.
	 */
	boolean won, ended;
	
	/**
	 * Holds, per sender id, the last number accepted into pending. It starts at 0, so the first
	 * number expected is 1.
	 */
	HashMap<String, Integer> sequence;	// Sequence numbers in the order of received moves
	HashMap<String, ArrayList<String>> pending;	// Final sequence ready for execution
	/**
	 * Entries keep their leading sequence number so processMessage can drain them once the gap
	 * closes.
	 */
	HashMap<String, ArrayList<String>> buffered;	// Buffer for moves arriving out of order
	/**
	 * Per player label, holds the last tile x, tile y and slide count used by applyMove; null
	 * until the first slide or move.
	 */
	HashMap<String, ArrayList<Integer>> lastPositions;
	
	/**
	 * Starts at 1 and grows only for SECOND-type messages, so its values match the sentLog keys.
	 */
	private int messageCounter; // Sequence number of outgoing messages
	/**
	 * Makes a "t" marker go out once per movement; cleared when the bomber stops or a "p" marker
	 * is sent.
	 */
	boolean markerSent;
	/**
	 * Maps a sequence number to the full prefixed message, so an "l" request can be answered by
	 * resending it.
	 */
	HashMap<Integer, String> sentLog;
	/**
	 * Last shield and ghost state announced; update sends "r" or "i" only when the state changes.
	 */
	boolean hornPlaying, invisPlaying; // Shield/Ghost status
	/**
	 * Direction last reported for a slide or a stunned move; a different direction while stunned
	 * triggers a "u" message.
	 */
	int lastDirection;
	/**
	 * Refreshed only while the local bomber stands still.
	 */
	int tileX, tileY; // Current x and y tile
	/**
	 * Scratch copy of the current remote's waiting flag inside update; "p" and "u" messages are
	 * applied only while it is true.
	 */
	boolean waitingForMove;
	/**
	 * Set by each handler that consumes a message; update removes the queue head only if it is
	 * true afterwards.
	 */
	boolean dirty;
	/**
	 * Counts hits and the local loss; each new value is written into the affected participant's
	 * bombs field.
	 */
	int eventCounter; // Number of (processed) events in the game
	
	/**
	 * Scratch copies for the remote being handled in update; -1 means no target.
	 */
	int targetX, targetY; // Target x and y tile
	HashMap<String, int[]> targets; // Per remote player: its target x and y tile, and 1 while waiting for its move
	
	/**
	 * Also bounds how large a sequence gap the host tries to fill by re-requesting.
	 */
	private static final int SENT_LOG_SIZE = 190; // Number of outgoing messages kept for resending
	
	/**
	 * Takes world, players, controller and sender from the screen, so they are the screen's own
	 * objects. Gives every participant an empty queue and buffer, sequence 0, no last position and
	 * target {-1, -1, 0}. players must already be filled, since the per-player maps get only its
	 * keys.
	 */
	MultiplayerSession(MatchScreen activity, boolean local) {
		this.screen = activity;
		world = screen.matchState;
		hosting = MatchScreen.isHost;
		controller = screen.controller;
		players = screen.players;
		this.local = local;
		sender = screen.messenger;
		peerId = screen.opponentId;
		localId = MatchScreen.localPlayerKey;
		won = false;
		ended = false;
		
		sequence = new HashMap<String, Integer>(players.size());
		pending = new HashMap<String, ArrayList<String>>(players.size());
		buffered = new HashMap<String, ArrayList<String>>(players.size());
		lastPositions = new HashMap<String, ArrayList<Integer>>(players.size());
		targets = new HashMap<String, int[]>(players.size());
		for (String key : players.keySet()) {
			sequence.put(key, 0);
			pending.put(key, new ArrayList<String>());
			buffered.put(key, new ArrayList<String>());
			lastPositions.put(key, null);
			targets.put(key, new int[] {-1, -1, 0});
		}
		
		messageCounter = 1;
		markerSent = false;
		sentLog = new HashMap<Integer, String>();
		hornPlaying = false;
		invisPlaying = false;
		lastDirection = 0;
		tileX = 0;
		tileY = 0;
		waitingForMove = false;
		dirty = false;
		eventCounter = 0;
		}
	
	/**
	 * Builds a slide trail: three short frames, each stepping 16 pixels along the direction and
	 * stopping near the board edges, then one long frame at the last spot, stored in cellMap under
	 * the team. Direction 1 moves right; 2 moves left with the image flipped and starts 32 pixels
	 * over; 3 moves up and 4 down, both drawn 15 wide and offset by 8. Example: x 100 facing 1
	 * gives frames at 116, 132, 148 and a final frame at 148.
	 */
	private void createSprite(Bomber player) {
		int x, y;
		// The first call gives every team a null entry, so later containsKey checks and value
		// loops see all teams.
		if (world.cellMap.size() == 0)
			for (Bomber rgb : world.players)
				world.cellMap.put(rgb.team, null);
		SpriteSequence s = new SpriteSequence(world.clock, 36);
		Sprite b = GameUtils.findAsset(LevelController.getSkinName(player));
		x = player.x;
		y = player.y;
		int width = 32;
		boolean flip = false;
		switch (player.direction) {
			case 1:
				width = 32;
				flip = false;
				break;
			case 2:
				flip = true;
				x += 32;
				width = 32;
				break;
			case 3:
				x += 8;
				flip = false;
				width = 15;
				break;
			case 4:
				x += 8;
				flip = false;
				width = 15;
				break;
		}
		for (int i = 0; i < 3; i++) {
			switch (player.direction) {
				case 1:
					if (x < 680)
						x += 16;
					break;
				case 2:
					if (x > 32)
						x -= 16;
					break;
				case 3:
					if (y > 32)
						y -= 16;
					break;
				case 4:
					if (y < 460)
						y += 16;
					break;
			}
			s.addFrame(b, 6, x, y, width, 38, 255, 0, flip);
		}
		s.addFrame(b, 313, x, y, width, 38, 255, 0, flip);
		world.cellMap.put(player.team, s);
		}
	
	/**
	 * Handles a "p" marker: puts the team's bomber on tile x, y (32 pixels per tile), ends any
	 * stun, restores the speed kept in stepCounter, and drops its slide sprite.
	 */
	private void applyRespawn(String msg) {
		String msgArray[] = msg.split(",");
		int player = Integer.parseInt(msgArray[1].substring(1,2));
		int x = Integer.parseInt(msgArray[2]);
		int y = Integer.parseInt(msgArray[3]);
		Bomber respawnPt = null;
		// The loop keeps the last match, so team digits are expected to be unique; with no match
		// respawnPt stays null and the next line throws.
		for (Participant p : players.values())
			respawnPt = p.board.team == player ? p.board : respawnPt;
		respawnPt.setX(x * 32);
		respawnPt.setY(y * 32);
		respawnPt.stunTimer = 0;
		respawnPt.stunned = false;
		respawnPt.speed = respawnPt.stepCounter;
		respawnPt.moving = false;
		dirty = true;
		if (world.cellMap.get(respawnPt.team) != null) {
			world.cellMap.put(respawnPt.team, null);
			respawnPt.paused = false;
			}	
		}
	
	/**
	 * Prefixes the payload with "gb" and a type letter. FIRST adds "r", THIRD "p" and FOURTH "g";
	 * SECOND adds "n", the counter and a comma, so payload "t2,1" at counter 12 becomes
	 * "gbn12,t2,1". Only SECOND messages are numbered, logged and sent without the reliable flag.
	 */
	private void sendMessage(String msg, int type) {
		String peerId = null;
		boolean reliable = false;
		boolean unordered = true;
		String prefix = "g".concat("b");
		if (!hosting && !local)
			peerId = this.peerId;
		switch (type) {
			case FIRST:
				prefix = prefix.concat("r");
				reliable = true;
				break;
			case SECOND:
				prefix = prefix.concat("n").concat(String.valueOf(messageCounter)).concat(",");
				break;
			case THIRD:
				prefix = prefix.concat("p");
				reliable = true;
				break;
			case FOURTH:
				prefix = prefix.concat("g");
				reliable = true;
				break;
			default:
				reliable = true;
				break;
			}
		msg = prefix.concat(msg);
		if (type == GameWorld.Kind.SECOND) {
			sentLog.put(messageCounter, msg);
			messageCounter++;
			}
		// At counter 191, number 1 is dropped, keeping numbers 2 to 190, so the log stays bounded.
		if (messageCounter > SENT_LOG_SIZE)
			sentLog.remove(Integer.valueOf(messageCounter - SENT_LOG_SIZE));
		sender.sendMessage(msg, peerId, reliable, unordered);
		}
	
	/**
	 * True only when seq is exactly one past the last number accepted for that sender.
	 */
	private boolean isNextInSequence(int seq, String sender) {
		return (sequence.get(sender) == seq - 1);
		}
	
	/**
	 * Handles a "u" message with team, tile x, tile y, direction and stun count; a count of 7 only
	 * sets the direction. Otherwise the bomber is placed on the tile, and the tiles moved since
	 * the stored position are subtracted from the stored count. If at least count minus 1 remains,
	 * the bomber is stunned at speed 14 with stunTimer count plus 1. Example: stored (5, 5, 7) and
	 * message 7, 5, count 5 give distance 2 and delta 5; since 5 ≥ 4, stunTimer becomes 6 and (7,
	 * 5, 6) is stored.
	 */
	private void applyMove(String msg) {
		String msgArray[] = msg.split(",");
		int player = Integer.parseInt(msgArray[1].substring(1,2));
		int x = Integer.parseInt(msgArray[2]);
		int y = Integer.parseInt(msgArray[3]);
		int dir = Integer.parseInt(msgArray[4]);
		int cnt = Integer.parseInt(msgArray[5]);
		Bomber playerPt = null;
		for (Participant p : players.values())
			playerPt = p.board.team == player ? p.board : playerPt;
		playerPt.direction = dir;
		if (cnt != 7) {
			// With no earlier slide, the bomber's current tile with count 7 serves as the
			// reference.
			if (lastPositions.get(playerPt.label) == null) {
					ArrayList<Integer> pos = new ArrayList<Integer>(3);
					pos.add(Integer.valueOf((playerPt.x + 16) / 32));
					pos.add(Integer.valueOf((playerPt.y + 16) / 32));
					pos.add(Integer.valueOf(7));
					lastPositions.put(playerPt.label, pos);
					}
			playerPt.setX(x * 32);
			playerPt.setY(y * 32);
			int prevCnt = lastPositions.get(playerPt.label).get(2).intValue();
			int xMove = Math.abs(lastPositions.get(playerPt.label).get(0).intValue() - x);
			int yMove = Math.abs(lastPositions.get(playerPt.label).get(1).intValue() - y);
			int delta = prevCnt - (xMove + yMove);
			if (delta >= cnt - 1) {
				// The normal speed is saved only on entering the stun, so a later move cannot
				// overwrite it with 14.
				if (!playerPt.stunned) {
					playerPt.stepCounter = playerPt.speed;
					playerPt.stunned = true;
					playerPt.speed = 14;
					}
				cnt++;
				playerPt.stunTimer = cnt;
				ArrayList<Integer> pos = new ArrayList<Integer>(3);
				pos.add(Integer.valueOf(x));
				pos.add(Integer.valueOf(y));
				pos.add(Integer.valueOf(cnt));
				lastPositions.put(playerPt.label, pos);
				}
			dirty = true;
			}
		}
	
	/**
	 * Handles an "s" message: the team is the first digit after the letter, the group is the whole
	 * number after it, so "s23" gives team 2 and group 23. The bomb chosen is the last whose power
	 * equals the group, or the first bomb if none does. Its count is set from the third field only
	 * if the team's bomber shares the bomb's row or column and is either within two tiles or
	 * stunned.
	 */
	private void applyTargetUpdate(String msg) {
		String msgArray[] = msg.split(",");
		int player = Integer.parseInt(msgArray[1].substring(1,2));
		int group = Integer.parseInt(msgArray[1].substring(1,msgArray[1].length()));
		Bomber target = null;
		for (Participant p : players.values())
			target = p.board.team == player ? p.board : target;
		if (world.bombs.size() > 0) {
			Bomb bomb = world.bombs.get(0);
			for (Bomb b : world.bombs)
				bomb = b.power == group ? b : bomb;
			int x = (target.x + 16) / 32;
			int y = (target.y + 16) / 32;
			boolean isTargetNearby = (Math.abs(bomb.tileX - x) < 3 && Math.abs(bomb.tileY - y) < 3)
										&& (x == bomb.tileX || y == bomb.tileY);
			boolean isRemoteStuck = target.stunned && (x == bomb.tileX || y == bomb.tileY);
			if (isTargetNearby || isRemoteStuck)
				bomb.count = Integer.valueOf(msgArray[2]);
			}
		dirty = true;
		}
	
	/**
	 * Handles a "d" message: after the team field come triples of tile x, tile y and group. Each
	 * bomb whose power equals a group moves to that tile with count, frameIndex and tick reset;
	 * then every bomb of the sender's team is made visible. Example: "9,d1,4,5,12" moves group 12
	 * to tile (4, 5).
	 */
	private void applyDetonation(String msg) {
		String msgArray[] = msg.split(",");
		int player = Integer.parseInt(msgArray[1].substring(1,2));
		Bomber playerPt = null;
		for (Participant p : players.values())
			playerPt = p.board.team == player ? p.board : playerPt;
		if (msgArray.length > 2)
			for (int j = 2; j < msgArray.length; j += 2 + 1) {
				int group = Integer.parseInt(msgArray[j + 2]);
				for (Bomb b : world.bombs) {
					if (b.power == group) {
						b.tileX = Integer.parseInt(msgArray[j]);
						b.tileY = Integer.parseInt(msgArray[j + 1]);
						b.count = 0;
						b.frameIndex = 0;
						b.tick = 0;
						}
					}
				}
		dirty = true;
		Assets.detonateSnd.play((float) 0.3);
		for (int i = 0; i < world.bombs.size(); i++)
			if (world.bombs.get(i).index == playerPt.team)
				world.bombs.get(i).visible = true;
		}
	
	/**
	 * Handles an "h" message: the third field goes to attackPlayer with the affected bomber, and
	 * the fourth names the team credited. On a hit, the victim's slide sprite is dropped and the
	 * credited participant loses a point if it is the victim, else gains one. The victim's bombs
	 * field then gets the new event count.
	 */
	private void applyHit(String msg) {
		// controller is fetched from the screen again if it was null when the session was built.
		if (controller == null)
			controller = screen.controller;
		String msgArray[] = msg.split(",");
		int affected = Integer.parseInt(msgArray[1].substring(1,2));
		int teamNr2 = Integer.parseInt(msgArray[3]);
		Bomber opponent2 = null;
		Participant affected2 = null;
		Participant opponent = null;
		for (Participant p : players.values()) {
			if (p.board.team == affected) {
				opponent2 = p.board;
				affected2 = p;
				}
			opponent = p.board.team == teamNr2 ? p : opponent;
			}
		boolean hit = controller.attackPlayer(Integer.parseInt(msgArray[2]), opponent2);
		if (hit) {
			if (world.cellMap.containsKey(affected) && world.cellMap.get(affected) != null)
				world.cellMap.put(affected, null);
			if (opponent.id.equals(affected2.id))
				opponent.score--;
			else
				opponent.score++;
			eventCounter++;
			affected2.bombs = eventCounter;
			}
		dirty = true;
		}
	
	/**
	 * Runs once per frame in this order: loss and win, local tile, outgoing messages for local
	 * changes, sprite animation, then remote bombers. The world and controller flags read here are
	 * cleared right after sending, so each change goes out only once.
	 */
	final void update() {
		if (!ended) {
			Bomber socket = players.get(localId).board;
			// Becoming invincible is the local loss: the participant whose team equals world.round
			// loses a point if it is the local one and gains one otherwise.
			if (socket.invincible) {
				ended = true;
				eventCounter++;
				players.get(localId).bombs = eventCounter;
				for (Participant p : players.values()) {
					if (p.board.team == world.round) {
						if (p.id.equals(localId))
							p.score--;
						else
							p.score++;
						}
					}
				Assets.loseSnd.play(0.6f);
				}
			}
		if (!won) {
			// Counting stops at 2, since only whether fewer than two remain matters; the win sound
			// is skipped if the local bomber already lost.
			int count = 0;
			for (Bomber board : world.players) {
				if (!board.invincible)
					count++;
				if (count > 1)
					break;
				}
			if (count < 2) {
				won = true;
				world.gameOver = true;
				if (!ended)
					Assets.winSnd.play(0.6f);
				}
			}
		controller.updateOccupiedTiles(false);
		Bomber socket = players.get(localId).board;
		if (!socket.moving) {
			// Adding 16 rounds to the nearest tile: x 47 gives 1, x 48 gives 2.
			tileX = (socket.x + 16) / 32;
			tileY = (socket.y + 16) / 32;
			}
		if (!hornPlaying && socket.shielded) {																	// Shield ON
			sendMessage("r".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
			hornPlaying = true;
			}
		else if (!socket.shielded && hornPlaying) {																// Shield OFF
			hornPlaying = false;
			// Switching off is announced only while armor remains; the receiving "r" handler turns
			// the shield on only if it is off and armor remains, else off.
			if (socket.armor > 0)
				sendMessage("r".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
			}
		if (!invisPlaying && socket.dead) {																		// Ghost ON
			sendMessage("i".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
			invisPlaying = true;
			}
		else if (!socket.dead && invisPlaying) {																// Ghost OFF
			invisPlaying = false;
			if (socket.invisibility > 0)
				sendMessage("i".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
			}
		if (world.muted) {																						// Note marker
			world.muted = false;
			// The "p" marker carries the current tile, which a remote applies as a respawn
			// position once it is waiting.
			sendMessage("p".concat(String.valueOf(socket.team)).concat(",").concat(String.valueOf(tileX)).concat(",").concat(
						String.valueOf(tileY)), GameWorld.Kind.SECOND);
			markerSent = false;
			}
		if (controller.slideSent) {																				// Note super limo
			sendMessage("a".concat(String.valueOf(socket.team)).concat(",").concat(String.valueOf(socket.direction)), GameWorld.Kind.SECOND);
			controller.slideSent = false;
			// Recording the slide direction keeps the stunned-direction check below from sending a
			// "u" right after the slide.
			lastDirection = socket.direction;
			}
		// Reports each own bomb with nonzero count as tile and group; while frameIndex (counts 1,
		// 2) or tick (counts 3, 4) is nonzero, the tile is shifted one step in direction count.
		if (world.hudVisible) {																					// Send bombs
			String b = "d".concat(String.valueOf(socket.team));
			for (Bomb item : world.bombs)
				if (item.index == socket.team && item.count != 0) {
					int x = item.tileX;
					int y = item.tileY;
					switch (item.count) {
						case 1:
							if (item.frameIndex != 0)
								x++;
							break;
						case 2:
							if (item.frameIndex != 0)
								x--;
							break;
						case 3:
							if (item.tick != 0)
								y--;
							break;
						case 4:
							if (item.tick != 0)
								y++;
							break;
						}
					b = b.concat(",").concat(String.valueOf(x)).concat(",")
									.concat(String.valueOf(y)).concat(",").concat(String.valueOf(item.power));
					}
			sendMessage(b, GameWorld.Kind.SECOND);
			world.hudVisible = false;
			}
		if (world.message != null) {
			sendMessage(world.message, GameWorld.Kind.SECOND);
			world.message = null;
			// After the local loss, three "e" messages follow, which a remote consumes without
			// effect.
			if (socket.invincible) {
				sendMessage("e".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
				sendMessage("e".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
				sendMessage("e".concat(String.valueOf(socket.team)), GameWorld.Kind.SECOND);
				}
			}
		if (socket.stunned && lastDirection != socket.direction) {												// Bomber changes direction while stunned	
			lastDirection = socket.direction;
			sendMessage("u".concat(String.valueOf(socket.team)).concat(",").concat(String.valueOf(tileX)).concat(",").concat(String.valueOf(tileY)).concat(",").
					concat(String.valueOf(socket.direction)).concat(",").concat(String.valueOf(socket.stunTimer)), GameWorld.Kind.SECOND);
			}
		if (!socket.stunned) {																					// Bomber moved
			if (socket.moving && !markerSent) {
				sendMessage("t".concat(String.valueOf(socket.team)).concat(",").concat(String.valueOf(socket.direction)), GameWorld.Kind.SECOND);
				markerSent = true;
				}
			else if (!socket.moving)
				markerSent = false;
			}
		if (world.mapName != null) {
			sendMessage("b".concat(world.mapName), GameWorld.Kind.SECOND);
			world.mapName = null;
			}
		if (world.selected != null) {
			sendMessage("s".concat(String.valueOf(world.selected.x)).concat(",").concat(String.valueOf(world.selected.y)), GameWorld.Kind.SECOND);		// Send bomb group update
			world.selected = null;
			}
		for (SpriteSequence s : world.cellMap.values())
			if (s != null)
				s.advance(world.stage / 10);
		for (Participant p : players.values()) {																// Animate other players
			if (!p.id.equals(localId)) {
				Bomber remote = p.board;
				ArrayList<String> messages = pending.get(p.id);
				// targetX, targetY and waitingForMove hold this remote's own values while it is handled
				int[] own = targets.get(p.id);
				targetX = own[0];
				targetY = own[1];
				waitingForMove = own[2] == 1;
				animate:
				if (remote.moving) {
					// Catch-up speed: base speed, or 1 while hitTimer runs. It is then halved plus
					// one with an empty queue, plus 1 for one message, plus 2 for two or three,
					// plus 3 for more. Speed 4 with five queued gives 7; with none it gives 3.
					int speed = remote.speed;
					speed = (remote.hitTimer > 0) ? 1 : speed;
					if (messages.size() == 0)
						speed = (speed / 2) + 1;
					else if (messages.size() > 3)
						speed += 3;
					else if (messages.size() > 1)
						speed += 2;
					else
						speed += 1;
					remote.snapMove(speed);
					}
				else if (remote.stunned && messages.size() > 0) {
					// A stunned remote needs a target tile, taken from the first queued "u", "p"
					// or "b" message, which also drops its slide sprite; without one nothing moves
					// this frame.
					if (targetX == -1 && targetY == -1)
						for (String msg : messages) {
							String msgArray[] = msg.split(",");
							String action = msgArray[1].substring(0,1);
							switch (action) {
								case "u":
								case "p":
								case "b":
									if (world.cellMap.get(remote.team) != null) {
										world.cellMap.put(remote.team, null);
										remote.paused = false;
										}
									targetX = Integer.parseInt(msgArray[2]);
									targetY = Integer.parseInt(msgArray[3]);
									break;
								}
							if (!(targetX == -1 && targetY == -1))
								break;
							}
					if (targetX == -1 && targetY == -1)
						break animate;
					boolean collided = false;
					// collided is set while the target lies further along the direction of travel,
					// so the slide continues. On the target the remote waits; past it, it is
					// snapped back to the target and waits.
					switch (remote.direction) {
						case 1:
							if (targetX > (remote.x + 16) / 32)
								collided = true;
							else if (targetX == (remote.x + 16) / 32)
								waitingForMove = true;
							else {
								waitingForMove = true;
								remote.setX(targetX * 32);
								remote.setY(targetY * 32);
								}
							break;
						case 2:
							if (targetX < (remote.x + 16) / 32)
								collided = true;
							else if (targetX == (remote.x + 16) / 32)
								waitingForMove = true;
							else {
								waitingForMove = true;
								remote.setX(targetX * 32);
								remote.setY(targetY * 32);
								}
							break;
						case 3:
							if (targetY < (remote.y + 16) / 32)
								collided = true;
							else if (targetY == (remote.y + 16) / 32)
								waitingForMove = true;
							else {
								waitingForMove = true;
								remote.setX(targetX * 32);
								remote.setY(targetY * 32);
								}
							break;
						case 4:
							if (targetY > (remote.y + 16) / 32)
								collided = true;
							else if (targetY == (remote.y + 16) / 32)
								waitingForMove = true;
							else {
								waitingForMove = true;
								remote.setX(targetX * 32);
								remote.setY(targetY * 32);
								}
							break;
						}
					// Each slide step uses one stunTimer tick; at 0 the remote waits, and no step
					// is taken when findCollisionIndex returns anything but -1.
					if (collided) {
						remote.stunTimer--;
						if (remote.stunTimer > 0) {
							if (GameUtils.findCollisionIndex(remote.direction, remote.x, remote.y, world.shots) == -1) {
								int speed = remote.speed;
								speed = (remote.hitTimer > 0) ? 1 : speed;
								remote.moveBy(speed);
								}
							}
						else
							waitingForMove = true;
						}
					// Waiting clears the target so the next message is searched again.
					if (waitingForMove) {
						targetX = -1;
						targetY = -1;
						}
					}
				if (messages.size() > 0) {
					String msg = messages.get(0);
					String msgArray[] = msg.split(",");
					String action = msgArray[1].substring(0,1);
					// dirty starts false, so a message that cannot be applied yet stays at the
					// head for a later frame.
					dirty = false;
					switch (action) {
						case "t":
							// A "t" starts a move only from rest; otherwise it stays queued.
							if (!remote.moving && !remote.stunned) {
								String msgArray2[] = msg.split(",");
								int player = Integer.parseInt(msgArray2[1].substring(1,2));
								int dir = Integer.parseInt(msgArray2[2]);
								Bomber playerPt = null;
								for (Participant p2 : players.values())
									playerPt = p2.board.team == player ? p2.board : playerPt;
								playerPt.direction = dir;
								int speed = playerPt.speed + 1;
								speed = (playerPt.hitTimer > 0) ? 1 : speed;
								playerPt.moveBy(speed);
								dirty = true;
								}
							break;
						case "r": {
							int player = Integer.parseInt(msg.split(",")[1].substring(1,2));
							Bomber playerPt = null;
							for (Participant p2 : players.values())
								playerPt = p2.board.team == player ? p2.board : playerPt;
							if (!playerPt.shielded && playerPt.armor > 0) {
								playerPt.shielded = true;
								Assets.hornSnd.play(0.7f);
								}
							else
								playerPt.shielded = false;
							dirty = true;
							break;
							}
						case "i": {
							int player = Integer.parseInt(msg.split(",")[1].substring(1,2));
							Bomber playerPt = null;
							for (Participant p2 : players.values())
								playerPt = p2.board.team == player ? p2.board : playerPt;
							if (!playerPt.dead && playerPt.invisibility > 0) {
								playerPt.dead = true;
								Assets.inviseSnd.play(0.5f);
								}
							else
								playerPt.dead = false;
							dirty = true;
							break;
							}
						case "b":
							if (!remote.moving || remote.stunned) {
								String msgArray2[] = msg.split(",");
								int x = Integer.parseInt(msgArray2[2]);
								int y = Integer.parseInt(msgArray2[3]);
								int group = Integer.parseInt(msgArray2[1].substring(1,msgArray2[1].length()));
								int player = Integer.parseInt(msgArray2[1].substring(1,2));
								Bomber playerPt2 = null;
								for (Participant p2 : players.values())
									playerPt2 = p2.board.team == player ? p2.board : playerPt2;
								// A bomb is allowed while stepTimer, raised per placed bomb, is
								// below bombCount plus 7.
								if (playerPt2.bombCount + 7 > playerPt2.stepTimer) {
									// Tiles in front of and behind the bomb along the bomber's direction
									int frontX, frontY, backX, backY;
									switch (playerPt2.direction) {
										case 1:
											frontX = x + 1;
											frontY = y;
											backX = x - 1;
											backY = y;
											break;
										case 2:
											frontX = x - 1;
											frontY = y;
											backX = x + 1;
											backY = y;
											break;
										case 3:
											frontX = x;
											frontY = y - 1;
											backX = x;
											backY = y + 1;
											break;
										case 4:
											frontX = x;
											frontY = y + 1;
											backX = x;
											backY = y - 1;
											break;
										default:
											frontX = x;
											frontY = y;
											backX = x;
											backY = y;
											break;
										}
									int playerX = (playerPt2.x + 16) / 32;
									int playerY = (playerPt2.y + 16) / 32;
									// The bomb tile must be the bomber's own tile or the one just
									// ahead or behind it, unless the bomber is stunned.
									if ((playerX == x && playerY == y)
											|| (playerX == frontX && playerY == frontY)
											|| (playerX == backX && playerY == backY)
											|| playerPt2.stunned) {
										boolean occupied = false;
										for (int i = 0; i < world.bombs.size(); i++) {
											Bomb bombCell = world.bombs.get(i);
											// A bomb already on the tile blocks placement unless
											// its state is nonzero and differs from its
											// playerIndex.
											occupied = (bombCell.state != 0 && bombCell.state != bombCell.playerIndex)
													|| x != world.bombs.get(i).tileX || y != world.bombs.get(i).tileY ? occupied : true;
											}
										if (!occupied) {
											Bomb bomb = new Bomb(x, y, world.clock, playerPt2.remote,
														playerPt2.range, playerPt2.team, group,
														playerPt2.slip, playerPt2.freeze);
											playerPt2.stepTimer++;
											world.bombs.add(bomb);
											dirty = true;
											Assets.plantSnd.play(0.1f);
											}
										}
									}
								// The "b" message is consumed even when the bomb is refused.
								dirty = true;
								}
							break;
						case "e":
							dirty = true;
							break;
						case "d":
							applyDetonation(msg);
							break;
						case "h":
							applyHit(msg);
							break;
						case "s":
							applyTargetUpdate(msg);
							break;
						case "p":
							// Respawn and move messages wait until the remote has reached its
							// target.
							if (waitingForMove) {
								waitingForMove = false;
								applyRespawn(msg);
								}
							break;
						case "a": {
							String msgArray2[] = msg.split(",");
							int player = Integer.parseInt(msgArray2[1].substring(1,2));
							Bomber playerPt2 = null;
							for (Participant p2 : players.values())
								playerPt2 = p2.board.team == player ? p2.board : playerPt2;
							playerPt2.direction = Integer.parseInt(msgArray2[2]);
							// Start of a slide: the normal speed goes to stepCounter, and the
							// remote is stunned at speed 14 with stunTimer 7. One tackle is used,
							// and its current tile with count 7 becomes applyMove's reference.
							playerPt2.stepCounter = playerPt2.speed;
							playerPt2.stunned = true;
							playerPt2.stunTimer = 7;
							playerPt2.speed = 14;
							playerPt2.setTackle(playerPt2.tackle - 1);
							Assets.slideSnd.play(0.9f);
							ArrayList<Integer> list = new ArrayList<Integer>(3);
							list.add(Integer.valueOf((playerPt2.x + 16) / 32));
							list.add(Integer.valueOf((playerPt2.y + 16) / 32));
							list.add(Integer.valueOf(7));
							lastPositions.put(playerPt2.label, list);
							dirty = true;
							// A visible bomber is paused and drawn by the slide sprite instead.
							if (!playerPt2.dead) {
								playerPt2.paused = true;
								createSprite(playerPt2);
								}
							waitingForMove = false;
							break;
							}
						case "u":
							if (waitingForMove) {
								waitingForMove = false;
								applyMove(msg);
								}
							break;
						default:
							break;
						}
				    if (dirty)
				    	pending.get(p.id).remove(0);
					}
				// Writing the scratch values back keeps each remote's target and waiting state
				// apart between frames.
				own[0] = targetX;
				own[1] = targetY;
				own[2] = waitingForMove ? 1 : 0;
				}
			}
		}
	
	/**
	 * Files a message from sender. An "n" message such as "n5,t2,1" counts only if its team digit
	 * matches the sender's bomber; its content without the "n" ("5,t2,1") is queued. An "l"
	 * message asks for one numbered message to be resent.
	 */
	final void processMessage(String msg, String sender) {
		String cmd = msg.substring(0, 1);
		switch (cmd) {
			case "n": {																									// Next in order message
				String msgArray[] = msg.split(",");
				boolean valid = false;
				Bomber socket = players.get(sender).board;
				int from = Integer.parseInt(msgArray[1].substring(1, 2));
				valid = (socket.team == from) ? true : false;
				if (valid) {
					String content = msg.substring(1, msg.length());
					if (hosting) {
						String msgArray2[] = content.split(",");
						int seq = Integer.parseInt(msgArray2[0]);
						// The host drops numbers below the last accepted one. The next number is
						// queued, then buffered successors move over one at a time until the chain
						// breaks: last 4, buffered 6 and 7, arrival 5 queues 5, 6, 7 and sets 7.
						if (sequence.get(sender) <= seq) {
							if (isNextInSequence(seq, sender)) {
								pending.get(sender).add(content);
								sequence.put(sender, seq);
								if (buffered.get(sender).size() != 0) {
									boolean found;
									do {
										found = false;
										ArrayList<String> bufferList = buffered.get(sender);
										for (int i = 0; i < bufferList.size(); i++) {
											String msgTemp = bufferList.get(i);
											String msgArray3[] = msgTemp.split(",");
											int seqTemp = Integer.parseInt(msgArray3[0]);
											if (isNextInSequence(seqTemp, sender)) {
												pending.get(sender).add(msgTemp);
												sequence.put(sender, seqTemp);
												bufferList.remove(i);
												found = true;
												break;
												}
											}
									} while (found && buffered.get(sender).size() > 0);
								}
							}
							else if (seq - sequence.get(sender) <= SENT_LOG_SIZE) {
								for (int i = sequence.get(sender) + 1; i < seq; i++)
									this.sender.sendMessage("g".concat("b").concat("l").concat(String.valueOf(i)), sender, true, true);
								buffered.get(sender).add(content);
							}
						}
					} else
							pending.get(sender).add(content);
					}
					break;
				}
				case "l":
					// A number still logged is resent as is; an older one gets a numbered reply
					// carrying "r" and the local team under the requested number.
					if (sentLog.containsKey(Integer.parseInt(msg.substring(1, msg.length()))))
						this.sender.sendMessage(sentLog.get(Integer.parseInt(msg.substring(1, msg.length()))), sender, true, true);
					else {
						Bomber socket = players.get(localId).board;
						this.sender.sendMessage("gbn".concat(msg.substring(1, msg.length())).concat(",").concat("r").concat(String.valueOf(socket.team)), sender, true, true);
						}
					break;
			}
		}
}

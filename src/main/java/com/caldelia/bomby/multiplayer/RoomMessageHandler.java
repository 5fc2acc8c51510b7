/*
 * Drives one multiplayer match from the messages peers exchange. handleMessage dispatches on the
 * first character: "r" setup messages load the level, player boards and upgrade layout and start
 * the game, "g" restarts, and "n" carries numbered game commands. The host applies numbered
 * commands strictly in sequence through applyCommand, buffering early ones and asking again for
 * gaps. applyCommand changes the shared GameWorld directly, except bomb hits, which it queues per
 * player under a lock for flushBombs to move into the world later. sendMessage builds outgoing
 * messages with a type prefix.
 */
package com.caldelia.bomby.multiplayer;

import android.content.SharedPreferences;

import com.caldelia.bomby.AssetLoadTask;
import com.caldelia.bomby.Assets;
import com.caldelia.bomby.Bomber;
import com.caldelia.bomby.GameConfig;
import com.caldelia.bomby.GameUtils;
import com.caldelia.bomby.GameWorld;
import static com.caldelia.bomby.GameWorld.Kind.*;
import com.caldelia.bomby.Sprite;
import com.caldelia.bomby.Upgrade;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.animation.Size;

import java.util.ArrayList;
import java.util.HashMap;

final class RoomMessageHandler {
    int level;
    boolean active;
    boolean adReady;
    boolean showAd;
    private final Object lock = new Object();
    AssetLoadTask match;
    /**
     * Numbered commands that arrived ahead of step, kept as raw text with the sequence number
     * first until the gap before them is filled.
     */
    ArrayList<String> pendingCommands;
    MatchScreen owner;
    GameContext services;
    GameWorld state;
    MessageSender room;
    HashMap<String, Participant> participants;
    String localId;
    boolean host;
    /**
     * Bomb sprites hit since the last flushBombs, keyed by the player number from the command;
     * touched only while holding lock.
     */
    private HashMap<Integer, ArrayList<Sprite>> bombsByPlayer;
    /**
     * Per participant id, whether its Bomber has been built from a setup player update; later
     * updates for a ready id are ignored.
     */
    HashMap<String, Boolean> participantReady;
    boolean finished;
    boolean started;
    boolean movesLoaded;
    boolean showBombs;
    boolean levelLoaded;
    /**
     * Sequence number of the last numbered command applied in order; 0 before any, so the first
     * one expected is 1.
     */
    int step;
    boolean adShowing;


    RoomMessageHandler(MatchScreen screen) {
        owner = screen;
        services = screen.game;
        state = screen.matchState;
        room = screen.messenger;
        participants = screen.players;
        localId = screen.opponentId;
        host = screen.multiplayer;
        // reset reads participants and services, so those assignments must come first.
        reset();
    }

    // Returns whether the provided seq number is exactly in the sequence: should be the last dispatched message's seq + 1.
    private boolean isNextStep(int stepNumber) {
        return step == stepNumber - 1;
    }

    /**
     * Returns the handler to its pre-match state, with every known participant starting as not
     * ready.
     */
    private void reset() {
        this.step = 0;
        this.level = 1;
        this.levelLoaded = false;
        this.showBombs= false;
        this.match = null;
        this.active = true;
        this.adShowing = false;
        this.adReady = true;
        this.pendingCommands = new ArrayList<String>();
        this.bombsByPlayer = new HashMap<Integer, ArrayList<Sprite>>();
        this.started = false;
        this.finished = false;
        this.participantReady = new HashMap<String, Boolean>(this.participants.size());
        for (final Participant p : this.participants.values()){
            this.participantReady.put(p.id, false);
        }
        this.movesLoaded = false;
        final SharedPreferences prefs = services.getPreferences();
        final SharedPreferences.Editor editor = services.getEditor();
        // Once stored, show_ad flips on each reset. With no entry, false is stored; the next reset
        // reads false and stores true, and the one after reads true, so ads come on every other
        // match.
        if(prefs.contains("show_ad")){
            this.showAd = prefs.getBoolean("show_ad", false);
            editor.putBoolean("show_ad", !this.showAd);
        }
        else{
            editor.putBoolean("show_ad", false);
            this.showAd = false;
        }
        editor.commit();
    }

    /**
     * The sequence number comes first; the first letter of the second field picks the action and
     * the rest of that field is its first number, e.g. "3,u2,4,5" creates Upgrade(2, 4, 5). An
     * unknown letter leaves command at -1 and nothing happens.
     */
    private void applyCommand(String data){
        int command = -1;
        final String[] vars = data.split(",");
        switch (vars[1].substring(0, 1)){
            case "u":
                command = 0;
                break;
            case "e":
                command = 1;
                break;
            case "b":
                command = 2;
                break;
            case "c":
                command = 3;
                break;
            case "n":
                command = 4;
        }
        switch (command)
        {
            case 0:{
                final String[] upgrades = data.split(",");
                this.state.activeUpgrade = new Upgrade(
                        Integer.parseInt(upgrades[1].substring(1, upgrades[1].length())),
                        Integer.parseInt(upgrades[2]),
                        Integer.parseInt(upgrades[3]));
                // Upgrade positions are tile coordinates; multiplying by 32 gives the pixel
                // position of the flash effect.
                this.state.bullets.add(GameUtils.createFlashEffect(this.state.clock, this.state.activeUpgrade.x * 32, this.state.activeUpgrade.y * 32, Assets.spinner));
            }break;
            case 1:{
                final String[] pickup = data.split(",");
                final int team = Integer.parseInt(pickup[1].substring(1, pickup[1].length()));
                final int pickupX = Integer.parseInt(pickup[2]);
                final int pickupY = Integer.parseInt(pickup[3]);
                final int effect = Integer.parseInt(pickup[4]);
                Bomber bomber = null;
                // Picks the participant whose board's team matches; if several match, the last one
                // in map iteration order wins.
                for(final Participant p : this.participants.values()){
                    bomber = p.board.team == team ? p.board : bomber;
                }
                for(Upgrade e : this.state.pickups){
                    if(e.x == pickupX && e.y == pickupY){
                        // Removing while iterating works here only because the loop breaks before
                        // the iterator advances again.
                        this.state.pickups.remove(e);
                        GameUtils.applyUpgrade(bomber, effect);
                        break;
                    }
                }
                for(Upgrade e :this.state.upgrades){
                    if(e.x == pickupX && e.y == pickupY){
                        this.state.upgrades.remove(e);
                        break;
                    }
                }
                bomber.multiplier = 1;
            }break;
            case 2:{
                final String[] coord = data.split(",");
                final int bombX = Integer.parseInt(coord[1].substring(1, coord[1].length()));
                final int bombY = Integer.parseInt(coord[2]);
                final int bombPlayer = Integer.parseInt(coord[3]);
                // Only the first piece at the hit coordinates is queued; flushBombs later takes it
                // out of pieces.
                for(final Sprite m : this.state.pieces){
                    if(m.x == bombX && m.y == bombY) {
                        synchronized (lock) {
                            if (!this.bombsByPlayer.containsKey(bombPlayer)) {
                                final ArrayList<Sprite> bombList = new ArrayList<Sprite>();
                                bombList.add(m);
                                this.bombsByPlayer.put(bombPlayer, bombList);
                            }
                            else{
                                this.bombsByPlayer.get(bombPlayer).add((m));
                            }
                        }
                        break;
                    }
                }
            }break;
            case 3:{
                // A "c" command is answered by sending "c" back through sendMessage.
                this.sendMessage("c", GameWorld.Kind.SECOND);
            }break;
            case 4:{
                // The rest of the second field is passed to removePeer as it stands.
                this.owner.host.removePeer(vars[1].substring(1, vars[1].length()));
            }
        }
    }

    /**
     * The first call after an upgrade is announced stamps spawnTime. The upgrade becomes a pickup
     * once clock passes spawnTime by more than 500, e.g. stamped at 1200 it moves on the first
     * call with clock above 1700. A spawnTime of 0 means unstamped, so a clock of 0 stamps nothing
     * and the next call tries again.
     */
    final void flushBombs(){
        if (this.state.activeUpgrade != null){
            if(this.state.spawnTime == 0) {
                this.state.spawnTime = this.state.clock;
            }
            else if(this.state.clock - 500> this.state.spawnTime){
                this.state.pickups.add(this.state.activeUpgrade);
                this.state.activeUpgrade = null;
                this.state.spawnTime = 0;
            }

        }
        synchronized(lock) {
            for (final Integer i : this.bombsByPlayer.keySet()) {
                final ArrayList<Sprite> bombSet = this.bombsByPlayer.get(i);
                for(int j =0; j < bombSet.size(); j++){
                    final Sprite m = bombSet.get(j);
                    // A hit bomb that is not yet done records its player number in labels, once
                    // per player however many of that player's bombs were hit.
                    if(!m.done){
                        if(!this.state.labels.contains(String.valueOf(i))){
                            this.state.labels.add(String.valueOf(i));
                        }
                    }
                    // Each hit bomb is hidden, moved from pieces to obstacles, and its position is
                    // recorded in cells.
                    m.visible = false;
                    this.state.obstacles.add(m);
                    this.state.pieces.remove(m);
                    this.state.cells.add(new Size(m.x, m.y));
                }
            }
            // Clearing while still holding the lock means no bomb queued by applyCommand can slip
            // in between the drain and the clear and be dropped.
            this.bombsByPlayer.clear();
        }
    }

    /**
     * With no match loaded, the owner is flagged as waiting for peers. Otherwise, while showBombs
     * is set and assets are still loading, a row of 10 bombs serves as a progress bar.
     */
    final void drawBombs(Canvas screen){
        if (this.match == null) {
            this.owner.waitingForPeers = true;
        }
        else {
            this.owner.waitingForPeers = false;
            if (this.showBombs && !AssetLoadTask.assetsLoaded) {
                for (int k = 0; k < 10; k++) {
                    // Bombs before AssetLoadTask.stage use bomb_1 and the rest bomb_frz_1, spaced
                    // 35 pixels apart from x 222; with stage 4, the first four are bomb_1.
                    screen.drawSprite(k < AssetLoadTask.stage ? Assets.bomb_1 : Assets.bomb_frz_1, 222 + k * 35, 433, 0, (k < AssetLoadTask.stage ? Assets.bomb_1.getWidth() : Assets.bomb_frz_1.getWidth()) + 1, (k < AssetLoadTask.stage ? Assets.bomb_1.getHeight() : Assets.bomb_frz_1.getHeight()) + 1, 35, 39, 255);
                }
            }
        }
    }

    final void handleMessage(String message) {
        // "p" is accepted and ignored; any unlisted kind falls through with no effect.
        switch (message.substring(0, 1)){
            case "p": {
            } break;
            case "r":{ //setup
                final String data = message.substring(1, message.length());
                switch (data.substring(0, 1)){
                    case "l": //level
                        // Only the first level message counts; later ones are ignored.
                        if (this.levelLoaded == false) {
                            this.level = Integer.parseInt(data.substring(1, data.length()));
                            this.levelLoaded = true;
                        }
                        break;
                    case "c": { //playerUpdate
                        final String[] pInfo = data.substring(1, data.length()).split(",");
                        String pid = pInfo[0];
                        // A non-host client learns its own id from the first update that names an
                        // id it does not know. The placeholder stored under "local" is renamed and
                        // re-keyed in both maps, and marked not ready so its board is built below.
                        // An update naming "local" refers to localId.
                        if(!this.host) {
                            if(!pInfo[0].equals("local")) {
                                boolean contains = false;
                                for (final Participant p : this.participants.values()) {
                                    if (pInfo[0].equals(p.id))
                                        contains = true;
                                }
                                if (!contains) {
                                    MatchScreen.localPlayerKey = pInfo[0];
                                    this.participants.get("local").id = pInfo[0];
                                    this.participants.put(pInfo[0], this.participants.get("local"));
                                    this.participants.remove("local");
                                    this.participantReady.remove("local");
                                    this.participantReady.put(pInfo[0],false);
                                }
                            }
                            else
                                pid = this.localId;
                        }

                        // Fields 1 to 13 are integers and field 14 a string for the Bomber; a
                        // participant already marked ready keeps its existing board.
                        if (!this.participantReady.get(pid)) {
                            final Bomber player = new Bomber(Integer.parseInt(pInfo[1]), Integer.parseInt(pInfo[2]),
                                    Integer.parseInt(pInfo[3]), Integer.parseInt(pInfo[4]),
                                    Integer.parseInt(pInfo[5]), Integer.parseInt(pInfo[6]),
                                    Integer.parseInt(pInfo[7]), Integer.parseInt(pInfo[8]),
                                    Integer.parseInt(pInfo[9]), Integer.parseInt(pInfo[10]),
                                    Integer.parseInt(pInfo[11]), Integer.parseInt(pInfo[12]),
                                    Integer.parseInt(pInfo[13]), pInfo[14], pid, this.state);
                            this.participants.get(pid).board = player;
                            this.state.players.add(this.participants.get(pid).board);
                            this.participantReady.put(pid, true);
                        }
                    } break;
                    case "u": //upgrades
                        final String upgradesData = data.substring(1, data.length());
                        if (this.movesLoaded == false) {
                            final String[] moves = upgradesData.split(",");
                            // The step i += 2, i++ advances by 3, so fields are read as triples:
                            // "1,2,3,4,5,6" yields Upgrade(1,2,3) and Upgrade(4,5,6), and the
                            // field count must be a multiple of 3.
                            for (int i = 0; i < moves.length; i += 2, i++) {
                                final Upgrade piece = new Upgrade(Integer.parseInt(moves[i]), Integer.parseInt(moves[i + 1]), Integer.parseInt(moves[i + 2]));
                                this.state.upgrades.add(piece);
                            }
                            this.movesLoaded = true;
                        }
                        break;
                    case "s": //startGame
                        // Level setup happens once. The theme changes every 10 levels, with (level
                        // - 1) / 10 + 1 giving theme 3 for level 23. startGame below runs on every
                        // start message.
                        if(!this.started) {
                            GameConfig.loadTheme((this.level - 1) / 10 + 1);
                            GameConfig.setPlayerCount(this.owner.players.size());
                            GameConfig.setDifficulty(2, this.level);
                            this.state.levelIndex = this.level;
                            this.state.playerCount = this.owner.players.size();
                            GameUtils.loadMap(this.services, this.state);
                            this.started = true;
                        }
                        this.owner.startGame();
                        break;
                }
            } break;
            case "g": { //Restart
                this.owner.restart();
            }break;
            case "n": { //numbered game command
                final String data = message.substring(1, message.length());
                // Only the host, while its owner is active, orders commands; otherwise each
                // command is applied as soon as it arrives.
                if(this.host && this.owner.active){
                    int nextSeq = Integer.parseInt(data.split(",")[0]);
                    // Commands numbered below step were already applied and are dropped.
                    if(this.step <= nextSeq){
                        if (isNextStep(nextSeq)) {

                            applyCommand(data);
                            step = nextSeq;
                            // Each pass applies the one pending command that is now next and
                            // restarts the scan, since applying it moves step; passes end when
                            // none matches. With step 4, receiving 7 asks for 5 and 6 and buffers
                            // 7; when 5 and then 6 are applied, the drain applies 7, leaving step
                            // at 7.
                            if (this.pendingCommands.size() != 0) {
                                boolean hasNext;
                                do {
                                    hasNext = false;
                                    for (int i = 0; i < this.pendingCommands.size(); i++) {
                                        final String savedMsg = this.pendingCommands.get(i);
                                        final int pendingSeq = Integer.parseInt(savedMsg.split(",")[0]);
                                        if (isNextStep(pendingSeq)) {
                                            applyCommand(savedMsg);
                                            step = pendingSeq;
                                            hasNext = true;
                                            pendingCommands.remove(i);
                                            break;
                                        }
                                    }
                                } while (hasNext && pendingCommands.size() > 0);
                            }
                        }
                        else {
                            // ask again for the missing steps and keep this one for later
                            for(int i = step + 1; i<nextSeq; i++){
                                // Each missing number is requested with "ghl" followed by the
                                // number.
                                room.sendMessage("g".concat("h").concat("l").concat(String.valueOf(i)), this.localId, true, false);
                            }
                            pendingCommands.add(data);
                        }
                    }
                }
                else{
                    applyCommand(data);
                }
            } break;
        }
    }

    /**
     * destination is a 1-based index into GameWorld.Kind's constants, and 0 or a value past the
     * last constant throws ArrayIndexOutOfBoundsException. The prefix is "gh" plus a letter
     * matching the kinds handleMessage dispatches on, then msg, e.g. SECOND with "c" sends "ghnc".
     */
    final void sendMessage(String msg, int destination) {
        String type = "g".concat("h");
        // Any constant without a case here leaves the prefix as "gh".
        switch (GameWorld.Kind.values()[destination - 1]) {
            case FIRST:
                type = type.concat("r");
                break;
            case FOURTH:
                type = type.concat("g");
                break;
            case SECOND:
                type = type.concat("n");
                break;
            case THIRD:
                type = type.concat("p");
                break;
        }
        type = type.concat(msg);
        this.room.sendMessage(type, this.localId, true, false);
    }
}

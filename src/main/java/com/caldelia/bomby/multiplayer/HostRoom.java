/*
 * Runs the host side of a multiplayer match: the host picks a level in a dialog, assets load, a
 * bomber is built for each participant, and the level, bombers and upgrades are broadcast to the
 * peers. It shares the players map, world, messenger and context of the MatchScreen it is built
 * from, and its entry points are drawBombs, onTick, update and handleMessage. The flags set in
 * initState move in a fixed order: dialog shown, level chosen and announced, assets loaded, every
 * participant finished, then stats, map, bombers and upgrades set up once. Outgoing text goes
 * through sendMessage, which adds a kind prefix and keeps numbered messages so peers can ask for
 * resends.
 */
package com.caldelia.bomby.multiplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.games.c_2;
import com.caldelia.bomby.AssetLoadTask;
import com.caldelia.bomby.Assets;
import com.caldelia.bomby.Bomber;
import com.caldelia.bomby.GameConfig;
import com.caldelia.bomby.GameUtils;
import com.caldelia.bomby.GameWorld;
import com.caldelia.bomby.GameWorld.Kind;
import com.caldelia.bomby.LevelController;
import com.caldelia.bomby.R;
import com.caldelia.bomby.Upgrade;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package-private: only code in the multiplayer package can build one, from a MatchScreen.
 */
final class HostRoom {

    /**
     * The level chosen in the level dialog.
     */
    protected int selectedLevel;

    /**
     * The parent match screen.
     */
    MatchScreen match;

    /**
     * The application platform on top of which the game runs.
     */
    GameContext gameContext;

    /**
     * The level controller.
     */
    LevelController controller;

    /**
     * The dialog allowing the player to choose a level.
     */
    Dialog levelDialog;

    /**
     * Whether the level dialog is being or is visible.
     */
    boolean dialogVisible, levelChosen, canNotify;

    /**
     * allReadyChecked turns true once every participant is finished; levelMessageSent keeps the
     * level announcement to one burst.
     */
    private boolean allReadyChecked, levelMessageSent;

    /**
     * Whether the first tick is still pending.
     */
    private boolean firstTick, showAd;

    /**
     * Whether an interstitial ad has been shown.
     */
    boolean adShowing;

    /**
     * Asset-loading task.
     */
    AssetLoadTask syncTask;

    /**
     * syncStarted keeps the asset task to a single start; dialogRequested keeps the level dialog
     * to a single request.
     */
    boolean syncStarted, dialogRequested;

    /**
     * Runs on the UI thread while the dialog is open; onTick reads selectedLevel only after the
     * button sets levelChosen.
     */
    NumberPicker.OnValueChangeListener pickerListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedLevel = newVal;
        }
    };


    /**
     * Whether the local player is marked as finished loading, and whether
     * player upgrades are loaded from the web server.
     */
    private boolean hostFinished, serverMode;

    /**
     * The object holding data at a game level.
     */
    private GameWorld gameData;

    /**
     * The participants, keyed by ID.
     */
    HashMap<String, Participant> players;

    /**
     * The web posters making the connection to the server, to get upgrades.
     */
    private HashMap<String, WebPoster> upgradeRequests;

    /**
     * Per participant, true once its upgrade reply was parsed and its bomber built, so later ticks
     * skip it.
     */
    private HashMap<String, Boolean> upgradeDone;

    /**
     * The object through which messages are sent.
     */
    MessageSender messenger;

    /**
     * The index of the next numbered message going out, kept for resends.
     */
    private int messageIndex, playerCount;
    /**
     * The current round, worked out in update as gameData.clock / 100.
     */
    private int roundIndex;
    /**
     * Keeps the one-time level setup in onTick from running twice.
     */
    private boolean statsSent;
    /**
     * The most recent numbered messages, keyed by index, so that an "l" request can be answered;
     * sendMessage keeps at most about 190 of them.
     */
    HashMap<Integer, String> sentMessages;
    /**
     * Per peer, other than the local player, whether it answered the last "c" check.
     */
    HashMap<String, Boolean> waitingPlayers;
    /**
     * The round the last check was sent in; 0 means no check is waiting for answers.
     */
    private int roundAtPause;
    /**
     * True from a check until its answers are evaluated, so a round that is a multiple of 30 sends
     * only one check.
     */
    private boolean pauseSent;
    private String localPlayerId;

    /**
     * Picks spawn position, team and colour by join index: 0 gets (0,0) team 1, 1 gets (672,448)
     * team 2, 2 gets (672,0) team 3, and 3 or any higher index gets (0,448) team 4.
     */
    private Bomber createPlayer(final int playerIndex) {
        Bomber player = null;
        if (playerIndex == 0) {
            player = new Bomber(0, 0, 1, 5, "blu", gameData);
        } else if (playerIndex == 1) {
            player = new Bomber(672, 448, 2, 5, "red", gameData);
        } else if (playerIndex == 2) {
            player = new Bomber(672, 0, 3, 5, "grn", gameData);
        } else {
            player = new Bomber(0, 448, 4, 5, "ylw", gameData);
        }
        return player;
    }

    /**
     * Builds "c" followed by the label, position, team and the twelve stats and skin, comma
     * separated, in the order the peers must read them.
     */
    private void sendPlayerState(final Bomber player) {
        String message = "c" + player.label + "," + player.x + "," + player.y + "," +
                "" + player.team + "," + player.health + "," + player.armor
                + "," + player.speed + "," + player.bombCount + "," +
                "" + player.range + "," + player.slip + "," + player.remote + "," +
                "" + player.tackle + "," + player.invisibility + "," + player.freeze
                + "," + player.skin;
        // Sent three times, each after a 50 ms sleep, so the call blocks the calling thread for at
        // least 150 ms; Kind.FIRST messages are not numbered, so repetition stands in for a
        // resend.
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
    }

    /**
     * Must run after players and localPlayerId are set, because it sizes waitingPlayers from them.
     */
    private void initState() {
        dialogVisible = false;
        levelChosen = false;
        allReadyChecked = false;
        canNotify = true;
        levelMessageSent = false;
        // 14 matches the value the level picker starts at, so closing the dialog without touching
        // the picker still gives level 14.
        selectedLevel = 14;
        levelDialog = null;
        firstTick = true;
        adShowing = false;
        syncTask = null;
        syncStarted = false;
        hostFinished = false;
        dialogRequested = false;
        upgradeRequests = null;
        upgradeDone = null;
        playerCount = 0;
        // Numbered messages start at 1, so an index is never 0.
        messageIndex = 1;
        roundIndex = 1;
        statsSent = false;
        sentMessages = new HashMap<>();
        waitingPlayers = new HashMap<>(players.size() - 1);
        roundAtPause = 0;
        pauseSent = false;
        // The local player is left out, so the liveness check in update never drops the host.
        for (String k : players.keySet()) {
            if (!k.equals(localPlayerId)) {
                waitingPlayers.put(k, true);
            }
        }

        SharedPreferences prefs = gameContext.getPreferences();
        SharedPreferences.Editor editor = gameContext.getEditor();

        // Alternate the ad flag on every session
        if (prefs.contains("show_ad")) {
            // Traced over sessions: the first finds no key, stores false and shows none; the
            // second reads false and stores true; the third reads true, so showAd is true, and
            // stores false; from then on, every other session shows ads.
            showAd = prefs.getBoolean("show_ad", false);
            editor.putBoolean("show_ad", !showAd);
        } else {
            editor.putBoolean("show_ad", false);
            showAd = false;
        }

        // commit writes the editor's changes before it returns, so the flag is stored before play
        // goes on.
        editor.commit();
    }
    
    /**
     * Without the upgrade server, bombers are built at once; with it, only requests are started
     * here and onTick builds each bomber as its reply comes in.
     */
    private void createPlayers() {
        int playerIndex = 0;
        if (!serverMode) {
            ArrayList<Bomber> playerList = new ArrayList<>();
            // Join indexes follow the iteration order of the players map, which decides who gets
            // which corner.
            for (Participant p : players.values()) {
                Bomber player = createPlayer(playerIndex);
                player.label = p.id;
                p.board = player;
                playerIndex += 1;
                playerList.add(player);
                gameData.players.add(players.get(p.id).board);
            }
            
            // States are sent only after every bomber exists, at about 150 ms per bomber because
            // of the sleeps in sendPlayerState.
            for (final Bomber player : playerList) {
                sendPlayerState(player);
            }
        } else {
            // Request each participant's upgrades from the server
            upgradeRequests = new HashMap<>(players.size());
            upgradeDone = new HashMap<>(players.size());
            // Only the local player's team is filled in here; the other participants keep the team
            // their "re" message set in handleMessage.
            players.get(localPlayerId).team = c_2.l.a(MultiplayerScreen.gameClient);
            for (Participant p : players.values()) {
                upgradeDone.put(p.id, false);
                upgradeRequests.put(p.id, new WebPoster("https://www.game-server.example/upgrades/" +
                        "currentupgrade.php", p.team + "," + p.displayName));
            }
        }
    }

    /**
     * Joins every upgrade as an x,y,kind triple after a single "u"; with no upgrades the message
     * is just "u".
     */
    private void sendUpgrades() {
        String message = "u";
        Boolean first = true;
        for (Upgrade u : gameData.upgrades) {
            if (!first) {
                message += ",";
            }
            message += u.x + "," + u.y + "," + u.kind;
            first = false;
        }
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendMessage(message, Kind.FIRST);
    }

    /**
     * Create the room on the host's side.
     *
     * @param s the parent <code>MatchScreen</code> state
     */
    HostRoom(final MatchScreen s) {
        // Shares, rather than copies, the MatchScreen's maps and world, so changes made here are
        // seen by the screen and the reverse.
        players = s.players;
        gameData = s.matchState;
        messenger = s.messenger;
        serverMode = s.multiplayer;
        localPlayerId = MatchScreen.localPlayerKey;
        gameContext = s.game;
        match = s;
        controller = null;
        initState();
    }

    /**
     * Periodic update: every 30 rounds ask the other players to confirm,
     * respawn those that did not, and relay queued events.
     */
    final void update() {
        // The clock counts in hundredths of a round; a clock of 3050, for example, is round 30.
        if (roundIndex != gameData.clock / 100) {
            roundIndex = gameData.clock / 100;
        }

        // No liveness checks during the first 10 rounds of the clock.
        if (roundIndex > 10) {
            // At round 30, 60 and so on, every peer is marked as not answered and asked three
            // times; a peer's "nc" reply marks it again in handleMessage.
            if (roundIndex % 30 == 0 && !pauseSent) {
                pauseSent = true;
                sendMessage("c", Kind.SECOND);
                sendMessage("c", Kind.SECOND);
                sendMessage("c", Kind.SECOND);
                for (String k : waitingPlayers.keySet()) {
                    waitingPlayers.put(k, false);
                }

                roundAtPause = roundIndex;
            }

            // Peers get until more than 10 rounds have passed: a check sent at round 30 is
            // evaluated from round 41 on.
            if (roundAtPause != 0 && roundIndex - roundAtPause > 10) {
                for (String k : waitingPlayers.keySet()) {
                    if (!waitingPlayers.get(k)) {
                        match.host.removePeer(k);
                        // Tells the other peers which participant was dropped.
                        sendMessage("n" + k, Kind.SECOND);
                    }
                }

                // Clearing both allows the next check at the next multiple of 30.
                roundAtPause = 0;
                pauseSent = false;
            }
        }

        // The controller stays null in this class, so relaying runs only once other code has set
        // it.
        if (controller != null) {
            // Relay the queued tips
            for (String t : gameData.tips) {
                sendMessage("e" + t, Kind.SECOND);
            }
            gameData.tips.clear();

            // Relay the queued names
            for (String n : gameData.names) {
                sendMessage("b" + n, Kind.SECOND);
            }
            gameData.names.clear();

            // Relay a pending upgrade spawn
            if (controller.pendingSpawn != null) {
                Upgrade u = controller.pendingSpawn;
                String message = "u" + u.x + "," + u.y + "," + u.kind;
                // Numbered kind, so peers that miss the spawn can ask for it again.
                sendMessage(message, Kind.SECOND);
                controller.pendingSpawn = null;
            }
        }
    }

    /**
     * Show the level dialog once and draw the loading progress bombs.
     *
     * @param canvas the canvas to draw on
     */
    final void drawBombs(final Canvas canvas) {
        // Both flags are set here on the loop thread before the UI thread builds the dialog, so
        // the next frame does not queue a second dialog.
        if (!dialogVisible && !dialogRequested) {
            dialogRequested = true;
            dialogVisible = true;
            final Context context = gameContext.getContext();
            gameContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    levelDialog = new Dialog(context);
                    if (levelDialog.getWindow() != null) {
                        levelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    levelDialog.setTitle(R.string.level);
                    levelDialog.setCanceledOnTouchOutside(false);
                    levelDialog.setContentView(R.layout.dialog);
                    Button btn = (Button) levelDialog.findViewById(R.id.button1);
                    NumberPicker np = (NumberPicker) levelDialog.findViewById(R.id.numberPicker1);
                    // Levels 1 to 40; turning past an end does not wrap around.
                    np.setMinValue(1);
                    np.setMaxValue(40);
                    np.setValue(14);
                    np.setWrapSelectorWheel(false);
                    np.setOnValueChangedListener(pickerListener);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // onTick reads this flag on a later tick to announce the level and
                            // start loading.
                            levelChosen = true;
                            levelDialog.dismiss();
                        }

                    });
                    levelDialog.show();
                }
            });
            dialogRequested = true;
            dialogVisible = true;
        }

        if (syncTask != null) {
            // While the asset task exists, peers are no longer being waited for; before it exists,
            // waitingForPeers stays true.
            match.waitingForPeers = false;
            if (syncStarted && !AssetLoadTask.assetsLoaded) {
                // A ten-bomb progress bar from x = 222 in steps of 35: with stage 3, bombs 0 to 2
                // use bomb_1 and the other seven use bomb_frz_1.
                for (int i = 0; i < 10; i++) {
                    Sprite obj = Assets.bomb_frz_1;
                    if (i < AssetLoadTask.stage) {
                        obj = Assets.bomb_1;
                    }
                    // The source width and height are one more than the image size because
                    // Canvas.drawSprite subtracts one for the last pixel, so the full image is
                    // drawn into 35 by 39.
                    canvas.drawSprite(obj, 35 * i + 222, 433, 0,
                            obj.getWidth() + 1, obj.getHeight() + 1, 35, 39, 255);
                }
            }
        } else {
            match.waitingForPeers = true;
        }
    }

    /**
     * Perform actions to take place on each clock tick.
     *
     * @param s a <code>MatchScreen</code> instance
     */
    final void onTick(final MatchScreen s) {
        // Show an interstitial ad when the conditions allow it
        if (AssetLoadTask.stage > 1 && levelMessageSent && !firstTick && showAd
                && !serverMode && !adShowing) {
            final Activity activity = gameContext.getActivity();
            final com.google.android.gms.ads.g ad = gameContext.getInterstitial();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is shown only when ad.a.a() returns true on the UI thread; otherwise
                    // nothing is marked and a later tick tries again.
                    if (ad.a.a()) {
                        // While canNotify is false, a start triggered by the last "rt" message in
                        // handleMessage is held back.
                        canNotify = false;
                        adShowing = true;
                        ad.a();
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        ad.a(new a_2() {
                            @Override
                            public void c() {
                                canNotify = true;
                                // A start skipped while the ad showed takes place now
                                boolean gameOver = match.tickTask == null;
                                // The start takes place only if no tick task runs and every
                                // participant is still marked dead, which is what "rt" messages
                                // set.
                                for (Participant p : players.values()) {
                                    gameOver &= p.dead;
                                }
                                if (gameOver) {
                                    sendMessage("s", Kind.FIRST);
                                    sendMessage("s", Kind.FIRST);
                                    sendMessage("s", Kind.FIRST);
                                    match.startGame();
                                }
                            }
                        });
                    }
                }
            });
        }
        // Cleared after the ad check, so no ad can show on the very first tick.
        firstTick = false;

        // Poll the upgrade requests and create each participant's bomber
        // once its upgrade data has arrived
        if (upgradeRequests != null) {
            for (Participant p : players.values()) {
                // Replies are handled in the order they arrive, so playerCount, and with it the
                // spawn corner, follows arrival order.
                if (!upgradeDone.get(p.id)) {

                    WebPoster task = upgradeRequests.get(p.id);
                    if (task.done) {

                        // Retry on an empty response
                        if (task.response.equals("")) {
                            upgradeRequests.put(p.id, new WebPoster("https://www.game-server.example/upgrades/" +
                                    "currentupgrade.php", p.team + "," + p.displayName));
                            upgradeRequests.get(p.id).done = false;
                            continue;
                        } else if (GameUtils.isNumeric(task.response)) {
                            if (Integer.parseInt(task.response) < 0) {

                                // Retry upon error
                                upgradeRequests.put(p.id, new WebPoster("https://www.game-server.example/upgrades/" +
                                        "currentupgrade.php", p.team + "," + p.displayName));
                                upgradeRequests.get(p.id).done = false;
                                continue;
                            }
                        }

                        // The reply is read as comma-separated integers, one per upgrade name, in
                        // the order used below.
                        String[] response = task.response.split(",");
                        ArrayList<Integer> upgradeLevels = new ArrayList<>();
                        for (int i = 0; i < GameUtils.upgradeNames.size(); i++) {
                            upgradeLevels.add(Integer.valueOf(response[i]));
                        }

                        upgradeDone.put(p.id, true);
                        Bomber player = createPlayer(playerCount);
                        // Each level maps to a stat: level 2 gives health 5, armor 10, speed 5, 3
                        // bombs, range 3, slip 4, remote 570, tackle 4 and invisibility 16.
                        player.setHealth(upgradeLevels.get(0) + 3);
                        player.setArmor(upgradeLevels.get(1) * 5);
                        player.speed = upgradeLevels.get(2) + 3;
                        player.setBombCount(upgradeLevels.get(3) + 1);
                        player.setRange(upgradeLevels.get(4) + 1);
                        player.setSlip(upgradeLevels.get(5) * 2);
                        player.setRemote(upgradeLevels.get(6) * 190 + 190);
                        player.setTackle(upgradeLevels.get(7) * 2);
                        player.setInvisibility(upgradeLevels.get(8) * 8);

                        // Freeze is 0 at level 0 and 100 + 100 per level above it, so level 2
                        // gives 300.
                        if (upgradeLevels.get(9) == 0) {
                            player.setFreeze(0);
                        } else {
                            player.setFreeze((upgradeLevels.get(9)) * 100 + 100);
                        }
                        player.label = p.id;
                        p.board = player;

                        gameData.players.add(players.get(p.id).board);
                        playerCount += 1;

                        sendPlayerState(player);
                    }
                }
            }
        }

        // If the user selected a level from the dialog
        if (levelChosen) {

            // Only send the level packets once
            if (!levelMessageSent) {
                // Kind.FIRST is not numbered, so the announcement is sent three times instead of
                // being resendable.
                sendMessage("l" + selectedLevel, Kind.FIRST);
                sendMessage("l" + selectedLevel, Kind.FIRST);
                sendMessage("l" + selectedLevel, Kind.FIRST);
                levelMessageSent = true;
            }

            // Start loading the assets
            if (!syncStarted) {
                s.waitingForPeers = true;
                syncStarted = true;
                // The task is kept so drawBombs knows loading has begun.
                syncTask = new AssetLoadTask(s.game, selectedLevel, 2);
                syncTask.execute();
            }

            // Mark the local player as finished once the assets are loaded
            if (AssetLoadTask.assetsLoaded && !hostFinished) {
                hostFinished = true;
                // The host marks itself; peers are marked by their "re" messages in handleMessage.
                players.get(localPlayerId).finished = true;
            }

            // Wait for each player to be ready to start
            if (!allReadyChecked) {
                // Assumed true and cleared by the first unfinished participant, so the check runs
                // again each tick, and the setup in the else branch starts at the earliest on the
                // next tick.
                allReadyChecked = true;
                for (Participant p : players.values()) {
                    if (!p.finished) {
                        allReadyChecked = false;
                        break;
                    }
                }
            } else {

                int level = selectedLevel;

                // Now that all the players are ready to play, load stats and create data structures
                if (!statsSent) {
                    statsSent = true;
                    // Ten levels per theme: level 14 gives theme 2 and level 40 gives theme 4.
                    GameConfig.loadTheme((level - 1) / 10 + 1);
                    GameConfig.setPlayerCount(players.size());
                    // Difficulty 3 without the upgrade server, 2 with it
                    if (!serverMode) {
                        GameConfig.setDifficulty(3, level);
                    } else {
                        GameConfig.setDifficulty(2, level);
                    }
                    gameData.levelIndex = level;
                    gameData.playerCount = players.size();
                    GameUtils.loadMap(gameContext, gameData);
                    // The host starts out marked, so only the peers' "rt" messages are needed
                    // before everyone is marked.
                    players.get(localPlayerId).dead = true;
                    createPlayers();
                    // Runs before sendUpgrades, which reads gameData.upgrades.
                    GameUtils.convertObjects(gameData.pieces, gameData.upgrades);
                    sendUpgrades();
                }
            }
        }
    }

    /**
     * Prefix a message by its kind and send it; numbered messages are kept for resends.
     *
     * @param message the message to send
     * @param kind type of the event
     */
    final void sendMessage(String message, final int kind) {

        // Every message starts with "gc", then a kind letter: "r", "p" or "g", or "n" followed by
        // the index and a comma for the numbered kind.
        String prefix = "g" + "c";
        switch (kind) {
            case Kind.FIRST:
                prefix += "r";
                break;
            case Kind.SECOND:
                prefix += "n" + messageIndex + ",";
                break;
            case Kind.THIRD:
                prefix += "p";
                break;
            case Kind.FOURTH:
                prefix += "g";
                break;
            default:
                break;
        }
        // With index 5, sendMessage("etip", Kind.SECOND) sends "gcn5,etip", stores it under 5 and
        // moves the index to 6.
        message = prefix + message;

        // Store this message for later resend and increment the index
        if (kind == Kind.SECOND) {
            sentMessages.put(messageIndex, message);
            messageIndex += 1;
        }
        // Once the index is past 190, the entry 190 below it is dropped: storing 190 moves the
        // index to 191 and removes entry 1, so about the last 190 stay; other kinds repeat the
        // removal harmlessly.
        if (messageIndex > 190) {
            sentMessages.remove(messageIndex - 190);
        }
        messenger.sendMessage(message, null, true, false);
    }

    /**
     * Decode an incoming message and figure out what to do with it.
     *
     * @param message the message that was received
     * @param senderId the ID of the player who sent the message
     */
    final void handleMessage(final String message, final String senderId) {
        String m, n;
        // Dispatches on the first character; a message that starts "r" is read again from its
        // second character.
        switch (message.substring(0, 1)) {
            case "r":
                m = message.substring(1, message.length());
                switch (m.substring(0, 1)) {
                    case "t":
                        // Mark the sender and start once every participant is marked
                        if (!players.get(senderId).dead) {
                            players.get(senderId).dead = true;
                            boolean gameOver = true;
                            for (Participant p : players.values()) {
                                if (!p.dead) {
                                    gameOver = false;
                                    break;
                                }
                            }
                            if (gameOver && canNotify) {
                                sendMessage("s", Kind.FIRST);
                                sendMessage("s", Kind.FIRST);
                                sendMessage("s", Kind.FIRST);
                                match.startGame();
                            }
                        }
                        break;
                    case "e":
                        // Mark the player as finished
                        if (!players.get(senderId).finished) {
                            players.get(senderId).finished = true;
                            // The text after "re" becomes the sender's team, which the upgrade
                            // requests send to the server.
                            players.get(senderId).team = m.substring(1, m.length());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "l":

                // Get a request for a resend
                n = message.substring(1, message.length());
                // The rest of the message is the index of a numbered message, resent only to the
                // peer that asked for it.
                messenger.sendMessage(sentMessages.get(Integer.parseInt(n)), senderId, true, false);
                break;
            case "n":
                n = message.substring(1, message.length());
                switch (n.substring(0, 1)) {
                    case "c":
                        // "nc" answers the liveness check that update sends.
                        waitingPlayers.put(senderId, true);
                        break;
                    default:
                        break;
                }
            case "p":
                break;
            case "g":
                break;
            default:
                break;
        }
    }
}

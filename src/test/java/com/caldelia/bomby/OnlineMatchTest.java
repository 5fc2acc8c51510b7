package com.caldelia.bomby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.caldelia.bomby.multiplayer.MultiplayerScreen;
import com.caldelia.bomby.server.WebServerStub;
import com.google.android.gms.common.api.e;
import com.google.android.gms.games.RealTimeMultiplayer;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.realtime.a;
import com.google.android.gms.games.multiplayer.realtime.b;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.g;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Online play from the multiplayer lobby against a scripted second participant ("p2", "Player 2")
 * that takes the other seat through the Play Games room stand-in; the web server stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class OnlineMatchTest {

    private WebServerStub web;

    private GameRun run;

    @Before
    public void setUp() throws Exception {
        RealTimeMultiplayer.rooms.clear();
        e.signedOut.clear();
        c_2.Leaderboards.scores.clear();
        c_2.Achievements.unlocked.clear();
        web = WebServerStub.start();
        // The lobby, from the menu's multiplayer button; its Play Games client signs in.
        run = new GameRun();
        MainMenuScreen menu = run.screen(MainMenuScreen.class);
        run.until("menu takes touches", () -> ReflectionHelpers.<Integer>getField(menu, "playTime") > 50, 5);
        run.tap(400, 260);
        MultiplayerScreen lobby = run.screen(MultiplayerScreen.class);
        run.until("signed in", () -> !ReflectionHelpers.<Boolean>getField(lobby, "waiting"), 10);
    }

    @After
    public void tearDown() {
        run.stop();
        web.stop();
    }

    @Test
    public void quickMatchIsHostedByLowestIdAndWinnerGetsTrophyAndStar() {
        // Health level 1 on the web server: the peer's bomber takes one hit more than the host's.
        web.player("p2")[1] = 1;
        run.tap(400, 150);
        run.until("room created", () -> !RealTimeMultiplayer.rooms.isEmpty(), 10);
        Peer peer = new Peer();
        peer.join(false);

        // The local player holds the lowest participant id, so it hosts and picks the level.
        run.until("level dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1) != null, 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        run.until("match start", () -> peer.has("gcrs"), 60);
        assertEquals("p_1", RealTimeMultiplayer.rooms.get(0).a("p1"));
        assertEquals("14", peer.first("gcrl"));
        // Bomber states "label,x,y,team,health,...": health is 3 + the health level on the server.
        String[] own = peer.bombers.get("p_2");
        String[] host = peer.bombers.get("p_1");
        assertEquals("4", own[4]);
        assertEquals("3", host[4]);

        // Three hits on the host's bomber from the peer are refused (a peer reports only its own
        // bomber's hits); its own four, credited to the host, end the match.
        for (int n = 1; n <= 3; n++) {
            peer.send("gbn" + n + ",h" + host[3] + ",0," + own[3]);
        }
        for (int n = 1; n <= 4; n++) {
            peer.send("gbn" + n + ",h" + own[3] + ",0," + host[3]);
        }
        run.until("trophy and star", () -> c_2.Leaderboards.scores.containsKey("p1") && web.player("p1")[0] == 1, 20);
        String trophy = "GAMES_ID_PREFIX" + run.game.getString(R.string.Trophy);
        assertEquals(Long.valueOf(1), c_2.Leaderboards.scores.get("p1").get(trophy));
    }

    @Test
    public void invitationDeclinedThenAcceptedJoinsAndInviteeMessagesArrive() {
        Peer peer = new Peer();
        peer.join(true);
        run.until("invitation", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(first).getMessage().toString().endsWith("Player 2?"));
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.run(0.5);
        assertTrue(RealTimeMultiplayer.rooms.get(0).invited.isEmpty());
        assertEquals(1, RealTimeMultiplayer.rooms.get(0).k().size());

        peer.join(true);
        run.until("second invitation", () -> ShadowAlertDialog.getLatestAlertDialog() != first, 10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The inviter took the first seat and hosts; the invitee says it is ready to it.
        run.until("invitee ready", () -> peer.has("gl"), 10);
        assertEquals("p_2", RealTimeMultiplayer.rooms.get(1).a("p1"));
        assertEquals("p_2", peer.senders.get(peer.received.indexOf("gl")));
    }

    @Test
    public void onlineWithoutInternetShowsDialogWhoseRetryGoesOnOnceOnline() throws Exception {
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        String saved = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
        Dialog dialog;
        try {
            Files.write(hosts, saved.replaceAll("(?m)^.*\\sgoogle\\.com\\s*\\n", "").getBytes(StandardCharsets.UTF_8));
            run.tap(400, 150);
            run.until("no internet dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_retry) != null, 10);
            dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog.findViewById(R.id.text_dialog);
            assertEquals(run.game.getString(R.string.no_internet), text.getText().toString());
            dialog.findViewById(R.id.btn_dialog_retry).performClick();
            assertEquals(run.game.getString(R.string.still_no_internet), text.getText().toString());
            assertTrue(dialog.isShowing());
            assertTrue(RealTimeMultiplayer.rooms.isEmpty());
        } finally {
            Files.write(hosts, saved.getBytes(StandardCharsets.UTF_8));
        }
        dialog.findViewById(R.id.btn_dialog_retry).performClick();
        assertFalse(dialog.isShowing());
        run.until("room created", () -> !RealTimeMultiplayer.rooms.isEmpty(), 10);
        assertEquals("p_1", RealTimeMultiplayer.rooms.get(0).a("p1"));
    }

    @Test
    public void onlineWithANewerGameVersionOnTheServerAsksForTheUpdateAndCreatesNoRoom() {
        System.setProperty("webstub.version", "21");
        try {
            run.tap(400, 150);
            run.until("update dialog", () -> ShadowDialog.getLatestDialog() != null, 10);
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
            assertEquals(run.game.getString(R.string.mandatory_update), text.getText().toString());
            run.run(1);
            assertTrue(RealTimeMultiplayer.rooms.isEmpty());
        } finally {
            System.clearProperty("webstub.version");
        }
    }

    @Test
    public void signOutStaysSignedOutUntilSignInScreenSignsIn() {
        e client = ReflectionHelpers.getStaticField(MultiplayerScreen.class, "gameClient");
        run.tap(500, 400);
        run.run(1);
        assertFalse(client.d());
        run.tap(500, 400);
        run.until("sign-in screen", () -> shadowOf(run.game).peekNextStartedActivityForResult() != null, 5);
        assertEquals(9001, shadowOf(run.game).getNextStartedActivityForResult().requestCode);
        assertFalse(client.d());
        run.game.onActivityResult(9001, Activity.RESULT_OK, null);
        run.until("signed in", client::d, 5);
    }

    /** The second participant: a client of its own that answers the host's room messages as a client would. */
    private static final class Peer implements g, b {

        final e client = new e.a(RuntimeEnvironment.getApplication(), "p2", "Player 2").b();

        final List<String> received = new ArrayList<>();

        final List<String> senders = new ArrayList<>();

        final List<String> sent = new ArrayList<>();

        /** The bomber states the host sent, by label (participant id). */
        final Map<String, String[]> bombers = new HashMap<>();

        d room;

        /** Takes a seat in an open auto-match room for two, or creates a room for two inviting the local player. */
        void join(boolean invite) {
            com.google.android.gms.games.multiplayer.realtime.e.a builder =
                    com.google.android.gms.games.multiplayer.realtime.e.a(this);
            builder.c = this;
            if (invite) {
                builder.f.add("p1");
            } else {
                builder.g = com.google.android.gms.games.multiplayer.realtime.e.a(1, 1, 0L);
            }
            c_2.k.a(client, builder.a());
        }

        void send(String text) {
            sent.add(text);
            c_2.k.a(client, text.getBytes(StandardCharsets.UTF_8), room.b(), room.a("p1"));
        }

        boolean has(String prefix) {
            return first(prefix) != null;
        }

        /** The rest of the first received message with this prefix, or null. */
        String first(String prefix) {
            for (String text : received) {
                if (text.startsWith(prefix)) {
                    return text.substring(prefix.length());
                }
            }
            return null;
        }

        @Override
        public void a(int statusCode, d room) {
            this.room = room;
        }

        @Override
        public void b(int statusCode, d room) {
            this.room = room;
            // A client says it has joined the setup to the host (the lowest id).
            if (!room.k().get(0).equals(room.a("p2"))) {
                send("gl");
            }
        }

        @Override
        public void clearRoom() {
        }

        @Override
        public void a(a message) {
            String text = new String(message.b, StandardCharsets.UTF_8);
            received.add(text);
            senders.add(message.a);
            if (text.startsWith("gcrl") && !sent.contains("ghrep2")) {
                // Assets loaded: the client's Play Games id lets the host load its upgrades.
                send("ghrep2");
            } else if (text.startsWith("gcrc")) {
                String[] state = text.substring(4).split(",");
                bombers.put(state[0], state);
            }
            if (bombers.size() == 2 && has("gcru") && !sent.contains("ghrt")) {
                send("ghrt");
            }
        }
    }
}

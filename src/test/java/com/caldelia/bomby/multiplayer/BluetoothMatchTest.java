package com.caldelia.bomby.multiplayer;

import static com.caldelia.bomby.multiplayer.LobbyTest.openLobby;
import static com.caldelia.bomby.multiplayer.LobbyTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.caldelia.bomby.Bomb;
import com.caldelia.bomby.Bomber;
import com.caldelia.bomby.GameRun;
import com.caldelia.bomby.MainMenuScreen;
import com.caldelia.bomby.R;
import com.caldelia.bomby.StageScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class BluetoothMatchTest {

    static final String PEER = "00:11:22:33:44:55";

    /** This device's address as the host sees it. */
    static final String ME = "AA:BB:CC:DD:EE:FF";

    /** The other device: writes "1<payload>\n" lines into the game's socket and collects the game's lines. */
    static final class Peer extends Thread {
        final OutputStream out;
        final InputStream in;
        final List<String> lines = new ArrayList<String>();
        volatile boolean done;

        Peer(BluetoothSocket socket) {
            out = shadowOf(socket).getInputStreamFeeder();
            in = shadowOf(socket).getOutputStreamSink();
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            StringBuilder line = new StringBuilder();
            while (!done) {
                try {
                    int c = in.read();
                    if (c == '\n') {
                        synchronized (lines) {
                            lines.add(line.toString());
                        }
                        line.setLength(0);
                    } else if (c >= 0) {
                        line.append((char) c);
                    }
                } catch (IOException writerEnded) {
                    LockSupport.parkNanos(20000000L); // a game thread that wrote has ended; read on
                }
            }
        }

        void send(String payload) throws IOException {
            out.write(("1" + payload + "\n").getBytes()); // as the other device's MessageSender would
            out.flush();
        }

        /** Runs the game until the peer has read a line matching the pattern, and returns it. */
        String expect(GameRun run, String pattern, double seconds) {
            String[] found = new String[1];
            run.until(pattern, () -> {
                synchronized (lines) {
                    for (String l : lines) {
                        if (l.matches(pattern)) {
                            found[0] = l;
                            lines.remove(l);
                            return true;
                        }
                    }
                }
                return false;
            }, seconds);
            return found[0];
        }
    }

    /** Taps Local, answers the enable request as the system does, and waits until the service listens. */
    static void turnOnBluetooth(GameRun run, MultiplayerScreen lobby) {
        run.tap(400, 260);
        IntentForResult enable = started(run);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(2, enable.requestCode);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(run.game).receiveResult(enable.intent, Activity.RESULT_OK, null);
        run.until("listening", () -> lobby.bluetoothService != null && lobby.bluetoothService.acceptThread != null
                && lobby.bluetoothService.acceptThread.serverSocket != null, 5);
        run.until("touches", () -> !lobby.waiting, 5);
    }

    static Bomber bomber(MatchScreen match, String id) {
        return match.players.get(id).board;
    }

    @Test
    public void hostTakesPeerPicksLevelPlacesBombersSyncsPlayAndRanksThenMenu() throws Exception {
        GameRun run = new GameRun();
        Peer peer = null;
        try {
            MultiplayerScreen lobby = openLobby(run);
            turnOnBluetooth(run, lobby);

            // Host asks to be discoverable; a peer connects to the listening socket and says "gl".
            run.tap(400, 150);
            IntentForResult discoverable = started(run);
            assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
            assertEquals(3, discoverable.requestCode);
            run.until("advertising", () -> lobby.discoverable, 5);
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEER);
            shadowOf(device).setName("Peer");
            peer = new Peer(shadowOf(lobby.bluetoothService.acceptThread.serverSocket).deviceConnected(device));
            run.until("room full", () -> lobby.roomFull, 5);
            MatchScreen match = lobby.matchState;
            assertEquals("Peer", match.players.get(PEER).displayName);
            peer.out.write("\n1gl\n".getBytes()); // an empty line first, as a packet split across reads leaves

            // The host's level dialog: 1..40, 14 at first; the host picks 3.
            run.until("level dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1) != null, 10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
            assertEquals(14, picker.getValue());
            assertEquals(1, picker.getMinValue());
            assertEquals(40, picker.getMaxValue());
            ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                    ClassParameter.from(int.class, 3), ClassParameter.from(boolean.class, true));
            dialog.findViewById(R.id.button1).performClick();
            assertEquals("0gcrl3", peer.expect(run, "0gcrl.*", 5));

            // Once both have loaded level 3, the host places both bombers and the upgrades.
            peer.send("ghreoff");
            String mine = peer.expect(run, "0gcrclocal,.*", 40);
            String yours = peer.expect(run, "0gcrc" + PEER + ",.*", 5);
            peer.expect(run, "0gcru.*", 5);
            peer.send("ghrt");
            peer.expect(run, "0gcrs", 5);
            run.until("match", () -> match.tickTask != null, 5);
            assertEquals(3, match.matchState.levelIndex);
            Bomber host = bomber(match, "local");
            Bomber other = bomber(match, PEER);
            assertTrue(mine, mine.matches("0gcrclocal," + host.x + "," + host.y + "," + host.team + ",.*," + host.skin));
            assertTrue(yours, yours.matches("0gcrc" + PEER + "," + other.x + "," + other.y + "," + other.team + ",.*," + other.skin));
            assertEquals(672, Math.abs(host.x - other.x));
            assertEquals(448, Math.abs(host.y - other.y));

            // The host's bomber walks toward the middle and plants a bomb there: the peer hears both.
            int hostX = host.x;
            int joystickX = hostX == 0 ? 170 : 50;
            run.press(MotionEvent.ACTION_DOWN, joystickX, 370);
            run.until("host moves", () -> host.x != hostX, 5);
            run.press(MotionEvent.ACTION_UP, joystickX, 370);
            peer.expect(run, "1gbn\\d+,t" + host.team + "," + (hostX == 0 ? 1 : 2), 5);
            run.until("host stops", () -> !host.moving, 5);
            run.tap(750, 430);
            peer.expect(run, "1gbn\\d+,b" + host.team + "\\d+," + (host.x + 16) / 32 + "," + (host.y + 16) / 32, 5);

            // The peer plants a bomb on its tile and walks toward the middle: the host's world shows both.
            int otherX = other.x;
            int power = other.team * 10 + 1;
            peer.send("gbn1,b" + power + "," + otherX / 32 + "," + other.y / 32);
            peer.send("gbn2,t" + other.team + "," + (otherX == 0 ? 1 : 2));
            run.until("peer bomb", () -> new ArrayList<Bomb>(match.matchState.bombs).stream().anyMatch(b -> b != null
                    && b.power == power && b.tileX == otherX / 32 && b.tileY == other.y / 32), 5);
            run.until("peer moves", () -> other.x != otherX, 5);

            // A resend request for a message the host no longer keeps is answered with a numbered "r" message.
            peer.send("gbl500");
            peer.expect(run, "1gbn500,r" + host.team, 5);

            // The peer's bomber is hit five times by the host's: the host ranks first and wins.
            for (int seq = 3; seq <= 7; seq++) {
                peer.send("gbn" + seq + ",h" + other.team + ",1," + host.team);
            }
            run.until("end board", () -> match.matchState.vibrate, 10);
            assertEquals(1, match.players.get("local").lives);
            assertEquals(2, match.players.get(PEER).lives);
            assertTrue(match.matchState.won);

            // Menu leaves the match for the main menu through the loader (StageScreen level 1; -1 means the lobby).
            run.tap(450, 390);
            int level = ReflectionHelpers.getField(run.screen(StageScreen.class), "level");
            run.until("menu assets", () -> !(run.game.getCurrentScreen() instanceof StageScreen), 40);
            assertEquals(1, level);
            assertTrue(run.game.getCurrentScreen() instanceof MainMenuScreen);
        } finally {
            // The peer reads on until the game has stopped: a write to a dead reader would try to reconnect.
            run.stop();
            if (peer != null) {
                peer.done = true;
            }
        }
    }

    @Test
    public void joinPicksHostInDeviceListConnectsAndTakesBombersAndUpgrades() throws Exception {
        GameRun run = new GameRun();
        Peer peer = null;
        try {
            MultiplayerScreen lobby = openLobby(run);
            turnOnBluetooth(run, lobby);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice host = adapter.getRemoteDevice(PEER);
            shadowOf(host).setName("Host");
            shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(host)));

            // Join opens the device list; backing out of it lets the lobby take touches again.
            run.tap(400, 260);
            IntentForResult pick = started(run);
            assertEquals(1, pick.requestCode);
            assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
            shadowOf(run.game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            run.run(0.2);
            run.tap(400, 260);
            pick = started(run);

            // The list shows the paired host and, after a scan, the one new device found, named like the host; the
            // host's row is tapped.
            ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup();
            DeviceListActivity activity = list.get();
            ListView paired = activity.findViewById(R.id.paired_devices);
            ListView found = activity.findViewById(R.id.new_devices);
            assertEquals("Host\n" + PEER, paired.getAdapter().getItem(0));
            activity.findViewById(R.id.button_scan).performClick();
            assertTrue(adapter.isDiscovering());
            BluetoothDevice other = adapter.getRemoteDevice("66:55:44:33:22:11");
            shadowOf(other).setName("Host");
            for (BluetoothDevice seen : Arrays.asList(other, host, other)) {
                activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, seen));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, found.getAdapter().getCount()); // the paired host and a repeat are not listed again
            assertEquals("Host\n66:55:44:33:22:11", found.getAdapter().getItem(0));
            shadowOf(paired).performItemClick(0);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent chosen = shadowOf(activity).getResultIntent();
            assertEquals(PEER, chosen.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
            list.pause().stop().destroy();

            // With nothing paired, the "none paired" row chooses nothing.
            shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
            list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup();
            shadowOf((ListView) list.get().findViewById(R.id.paired_devices)).performItemClick(0);
            assertFalse(list.get().isFinishing());
            list.pause().stop().destroy();

            // The chosen address connects; the client announces itself and takes the host's bombers and upgrades
            // (the level message would start a 13 s asset load that outlives the test).
            shadowOf(run.game).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
            peer = new Peer(host.createRfcommSocketToServiceRecord(lobby.bluetoothService.appUuid));
            run.until("client mode", () -> lobby.clientMode, 5);
            MatchScreen match = lobby.matchState;
            assertEquals("Host", match.players.get(PEER).displayName);
            peer.expect(run, "0gl", 5);
            peer.send("gcrclocal,0,0,1,5,0,3,1,1,0,190,0,0,0,blu");
            peer.send("gcrc" + ME + ",672,448,2,5,0,3,1,1,0,190,0,0,0,red");
            peer.send("gcru1,1,3,5,5,2");
            run.until("bombers and upgrades", () -> match.matchState.players.size() == 2
                    && match.matchState.upgrades.size() == 2, 5);
            assertEquals(ME, MatchScreen.localPlayerKey);
            assertEquals("blu", bomber(match, PEER).skin);
            assertEquals(672, bomber(match, ME).x);
        } finally {
            run.stop();
            if (peer != null) {
                peer.done = true;
            }
        }
    }
}

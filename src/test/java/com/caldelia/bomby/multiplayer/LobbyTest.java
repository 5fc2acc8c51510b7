package com.caldelia.bomby.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.caldelia.bomby.GameRun;
import com.caldelia.bomby.MainMenuScreen;
import com.caldelia.bomby.R;
import com.caldelia.bomby.ShopScreen;
import com.google.android.gms.common.api.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class LobbyTest {

    /** Opens the lobby from the menu's multiplayer button and waits until it takes touches. */
    static MultiplayerScreen openLobby(GameRun run) {
        run.screen(MainMenuScreen.class);
        run.run(1.2); // the menu takes touches once its clock passes 50 (about 51 frames)
        run.tap(400, 260);
        MultiplayerScreen lobby = run.screen(MultiplayerScreen.class);
        run.until("sign-in", () -> !lobby.waiting, 10);
        return lobby;
    }

    /** The activity the game started for a result, once it has started one. */
    static IntentForResult started(GameRun run) {
        IntentForResult[] started = new IntentForResult[1];
        run.until("startActivityForResult", () -> (started[0] = shadowOf(run.game).getNextStartedActivityForResult()) != null, 5);
        return started[0];
    }

    private static void toast(GameRun run, int text) {
        String expected = run.game.getString(text);
        run.until(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()), 5);
    }

    @Test
    public void localNeedsAnAdapterAndTheEnableRequestAndBackLeavesBluetoothThenTheLobby() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GameRun run = new GameRun();
        try {
            MultiplayerScreen lobby = openLobby(run);

            // No adapter: the toast says so and the lobby stays as it was.
            run.tap(400, 260);
            toast(run, R.string.BT_none);
            assertNull(lobby.bluetoothService);

            // Refused enable request: the lobby says it cannot start and stays local.
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
            run.tap(400, 260);
            IntentForResult enable = started(run);
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
            shadowOf(run.game).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
            toast(run, R.string.bt_not_enabled_leaving);
            assertNull(lobby.bluetoothService);

            // Accepted: the service listens.
            run.until("touches", () -> !lobby.waiting, 5);
            run.tap(400, 260);
            enable = started(run);
            BluetoothAdapter.getDefaultAdapter().enable();
            shadowOf(run.game).receiveResult(enable.intent, Activity.RESULT_OK, null);
            run.until("listening", () -> lobby.bluetoothService != null
                    && lobby.bluetoothService.getState() == BluetoothService.S_LISTEN, 5);

            // Host asks to make the device discoverable and waits for a player.
            run.tap(400, 150);
            IntentForResult discoverable = started(run);
            assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
            shadowOf(run.game).receiveResult(discoverable.intent, Activity.RESULT_OK, null);

            // Back leaves Bluetooth mode (service stopped, Bluetooth off) with the lobby free, so
            // Online creates a room; a second back leaves the lobby.
            run.back();
            assertEquals(BluetoothService.S_NONE, lobby.bluetoothService.getState());
            assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
            assertSame(lobby, run.game.getCurrentScreen());
            run.tap(400, 150);
            assertEquals("com.google.android.gms.games.stub.SHOW_WAITING_ROOM", started(run).intent.getAction());
            run.back();
            run.screen(MainMenuScreen.class);
        } finally {
            run.stop();
        }
    }

    @Test
    public void leaderboardSignOutSignInAndShop() {
        e.signedOut.clear();
        GameRun run = new GameRun();
        try {
            MultiplayerScreen lobby = openLobby(run);

            // Signed in, the leaderboard button opens the leaderboards.
            run.tap(400, 400);
            IntentForResult board = started(run);
            assertEquals(10004, board.requestCode);
            assertEquals("com.google.android.gms.games.stub.SHOW_LEADERBOARDS", board.intent.getAction());

            // The toggle signs out; tapped again, it asks for sign-in, whose result connects.
            run.tap(500, 400);
            run.until("signed out", () -> !MultiplayerScreen.gameClient.d() && !lobby.waiting, 5);
            assertTrue(e.signedOut.contains(MultiplayerScreen.gameClient.playerId));
            run.tap(500, 400);
            IntentForResult signIn = started(run);
            assertEquals(9001, signIn.requestCode);
            shadowOf(run.game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
            run.until("signed in", () -> MultiplayerScreen.gameClient.d() && !lobby.waiting, 5);

            // Online and signed in, the shop opens.
            run.tap(300, 400);
            run.screen(ShopScreen.class);
        } finally {
            e.signedOut.clear();
            run.stop();
        }
    }
}

/*
 * Runs the multiplayer lobby and hands control to a MatchScreen once a match is running. A match
 * runs either over a Google Play games room reached through the static gameClient or over a local
 * Bluetooth link through BluetoothService. Menu touches only set request flags. update then
 * handles one flag per frame and sets waiting, so further touches are ignored until a callback or
 * activity result clears it. Games client callbacks and BluetoothService messages both end in
 * processPayload, which passes text commands to matchState. While isBusy is true, update and
 * render delegate to matchState, and reset tears the match down and builds a fresh MatchScreen.
 */
package com.caldelia.bomby.multiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.internal.ad;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.caldelia.bomby.Assets;
import com.caldelia.bomby.GameConfig;
import com.caldelia.bomby.GameUtils;
import com.caldelia.bomby.MainMenuScreen;
import com.caldelia.bomby.R;
import com.caldelia.bomby.ShopScreen;
import com.caldelia.bomby.StageScreen;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements several games client listener interfaces, so this one instance receives the
 * connection, invitation, room, participant and message callbacks. Each of these changes fields
 * that update reads on the next frame.
 */
public final class MultiplayerScreen
  extends BaseScreen
  implements com.google.android.gms.common.api.e.b, com.google.android.gms.common.api.e.c,
  com.google.android.gms.games.multiplayer.e, com.google.android.gms.games.multiplayer.realtime.b,
  com.google.android.gms.games.multiplayer.realtime.f, com.google.android.gms.games.multiplayer.realtime.g
{
  /**
   * Static because the invitation callback builds it inside a UI-thread runnable.
   * dismissInvitation dereferences it, so an invitation must have created it first.
   */
  static AlertDialog invitationDialog;
  /**
   * Shared by every MultiplayerScreen. Each constructor replaces it with a new client that
   * registers the new instance as its listener.
   */
  static com.google.android.gms.common.api.e gameClient;
  Activity activity;
  private boolean advertiseRequested;
  private BluetoothAdapter bluetoothAdapter;
  private boolean bluetoothActive;
  private boolean bluetoothJoinRequested;
  BluetoothService bluetoothService;
  /**
   * Set once a Bluetooth client has a peer; it is one of the three conditions of isBusy.
   */
  boolean clientMode;
  /**
   * Set while the device list is open. update turns it into clientMode once players holds more
   * than one entry.
   */
  boolean clientRequested;
  private boolean connectRequested;
  Context context;
  private boolean deviceListRequested;
  /**
   * Host-side counterpart of clientRequested; update turns it into roomFull once a device has
   * joined.
   */
  boolean discoverable;
  boolean hosting;
  private boolean inviteRequested;
  private String localName;
  private boolean onlineToggled;
  private boolean shopRequested;
  private boolean joinRequested;
  private boolean leaderboardRequested;
  MatchScreen matchState;
  /**
   * Set when a room is created or an invitation is accepted. While the screen is not busy, it
   * keeps waiting true.
   */
  boolean pendingGame;
  private boolean retryConnect;
  boolean roomFull;
  com.google.android.gms.games.multiplayer.realtime.d room;
  private boolean signInRetried;
  /**
   * True from launching the room activity until its result arrives. onStop and onPause skip
   * gameClient.c() while it is set.
   */
  private boolean roomPending;
  /**
   * Once the failure callback sets it, update stops calling disconnectClient on every frame.
   */
  private boolean signInFailed;
  private boolean signInPending;
  private boolean stateInitialized;
  private Paint textPaint;
  boolean updateChecking;
  private boolean updateOk;
  /**
   * While true, update reads no touches and render draws the backdrop over the menu.
   */
  boolean waiting;
  
  /**
   * Builds fresh state for one visit to the lobby. With hosting true, waiting is set at the end,
   * so touches are ignored and update goes straight into the version check and games-room path.
   */
  public MultiplayerScreen(GameContext gameContext, boolean hosting)
  {
    super(gameContext);
    System.gc();
    this.signInPending = false;
    this.retryConnect = false;
    this.signInRetried = false;
    this.roomFull = false;
    this.pendingGame = false;
    this.clientMode = false;
    this.activity = gameContext.getActivity();
    this.context = gameContext.getContext();
    this.waiting = false;
    this.hosting = hosting;
    this.advertiseRequested = false;
    this.deviceListRequested = false;
    this.inviteRequested = false;
    this.joinRequested = false;
    this.roomPending = false;
    this.shopRequested = false;
    this.leaderboardRequested = false;
    this.updateOk = false;
    this.matchState = new MatchScreen(this, gameContext);
    this.stateInitialized = false;
    this.connectRequested = false;
    this.signInFailed = false;
    this.localName = null;
    this.textPaint = null;
    this.onlineToggled = false;
    this.bluetoothJoinRequested = false;
    this.bluetoothActive = false;
    // Any default adapter is switched off and the field cleared, so Bluetooth stays off until the
    // player asks for it. bluetoothJoinRequested then fetches the adapter again.
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (this.bluetoothAdapter != null) {
      this.bluetoothAdapter.disable();
    }
    this.bluetoothAdapter = null;
    this.bluetoothService = null;
    this.discoverable = false;
    this.clientRequested = false;
    // The builder registers this instance for both listener roles and adds c_2.c and c_2.b before
    // b() builds the client. Replacing the static field here routes callbacks to the newest
    // screen.
    gameClient = new com.google.android.gms.common.api.e.a(this.context)
      .a((com.google.android.gms.common.api.e.b) this)
      .a((com.google.android.gms.common.api.e.c) this)
      .a(c_2.c).a(c_2.b).b();
    // Sets waiting as well, so the menu stays unresponsive until a connection callback or update's
    // second check clears it.
    disconnectClient();
    if (this.hosting) {
      this.waiting = true;
    }
  }
  
  /**
   * Only participants for which e() returns true are wrapped and passed to addPeer; the rest are
   * dropped.
   */
  private void addParticipant(com.google.android.gms.games.multiplayer.f participant)
  {
    if (participant.e()) {
      addPeer(new Participant(participant));
    }
  }
  
  /**
   * Adds a peer under its id unless that id is already present or four players are held. A
   * repeated connection message therefore keeps the existing entry.
   */
  private void addPeer(Participant participant)
  {
    if ((!this.matchState.players.containsKey(participant.id)) && (this.matchState.players.size() < 4)) {
      this.matchState.players.put(participant.id, participant);
    }
    // a full hosted room stops accepting further connections
    if ((this.roomFull) && (this.matchState.players.size() > 3))
    {
      BluetoothService service = this.bluetoothService;
      // The host's own "local" entry plus three devices makes the size 4, which clears the accept
      // thread's running flag.
      if (service.acceptThread != null) {
        service.acceptThread.running = false;
      }
    }
  }
  
  /**
   * Decodes the payload as UTF-8; its first character selects the kind. For "g", the next
   * character is a command and the rest is its argument. For "p", the rest is a comma-separated
   * id, name and ready flag. Any exception, such as from an empty payload or fewer than three
   * fields, is swallowed, so a malformed message is simply dropped.
   */
  private void processPayload(byte[] payload, String senderId) {
    try
    {
      String message = new String(payload, "UTF-8");
      // "g" prefixes game messages, "p" prefixes player state updates
      if (message.substring(0, 1).equals("g"))
      {
        MatchScreen match = this.matchState;
        String body = message.substring(1, message.length());
        String command = body.substring(0, 1);
        switch (command)
        {
        // When opponentId is known, the sender gets "gi" followed by it, sent three times through
        // messenger. For example, opponentId "abc" yields "giabc".
        case "d":
          if (match.opponentId != null)
          {
            match.messenger.sendMessage("g" + "i" + match.opponentId, senderId, true, false);
            match.messenger.sendMessage("g" + "i" + match.opponentId, senderId, true, false);
            match.messenger.sendMessage("g" + "i" + match.opponentId, senderId, true, false);
          }
          break;
        // For example, body "ixyz" sets opponentId to "xyz".
        case "i":
          match.opponentId = body.substring(1, body.length());
          break;
        case "l":
          // Both the sender and the local player's key are marked ready in readyByPlayer.
          match.readyByPlayer.put(senderId, true);
          match.readyByPlayer.put(MatchScreen.localPlayerKey, true);
          break;
        // For "c", "h" and "b", everything after the command character is passed on. For example,
        // "gcfoo" gives clientRoom "foo", while hostRoom and tickTask also receive the sender id.
        case "c":
          match.clientRoom.handleMessage(body.substring(1, body.length()));
          break;
        case "h":
          match.hostRoom.handleMessage(body.substring(1, body.length()), senderId);
          break;
        case "b":
          match.tickTask.processMessage(body.substring(1, body.length()), senderId);
          break;
        default:
          break;
        }
      }
      else if (message.substring(0, 1).equals("p"))
      {
        MatchScreen match = this.matchState;
        // For example, "pid7,Ann,1" splits into "id7", "Ann" and "1"; any third field other than
        // "1" means not ready.
        String[] fields = message.substring(1, message.length()).split(",");
        Participant participant = new Participant(fields[0], fields[1]);
        participant.ready = fields[2].equals("1");
        if (participant.ready)
        {
          // A ready id that removePeer parked in playersById has its earlier Participant object
          // moved back into players, rather than the freshly parsed one.
          if (match.playersById.containsKey(participant.id))
          {
            Participant pendingParticipant = match.playersById.remove(participant.id);
            match.players.put(participant.id, pendingParticipant);
          }
          else if (match.players.containsKey(participant.id))
          {
            // Otherwise the parsed participant goes to match.host.addPeer.
            match.host.addPeer(participant);
          }
          else
          {
            match.host.addPeer(participant);
          }
        }
        else {
          // A not-ready flag removes the id through match.host.removePeer.
          match.host.removePeer(participant.id);
        }
      }
    }
    catch (Exception ignored)
    {
    }
  }
  
  /**
   * Always replaces any held service with a new one. start() runs when getState() returns 0 or the
   * stopped flag is set.
   */
  private void startBluetoothService()
  {
    this.bluetoothService = new BluetoothService(this);
    if ((this.bluetoothService.getState() == 0) || (this.bluetoothService.stopped)) {
      this.bluetoothService.start();
    }
  }
  
  /**
   * Defines the match phase: a Bluetooth host with a peer, a connected Bluetooth client, or a
   * stored games room. update, render and onBack all switch behaviour on this value.
   */
  private boolean isBusy()
  {
    return (this.roomFull) || (this.clientMode) || (this.room != null);
  }
  
  private static boolean isSignedIn()
  {
    // Also false when no client exists, not only when d() is false.
    return (gameClient != null) && (gameClient.d());
  }
  
  private void leaveRoom()
  {
    // Without a connection, one is asked for and the room is left on a later call.
    if (!gameClient.d()) {
      if ((!gameClient.e()) && (!gameClient.d())) {
        disconnectClient();
      }
      return;
    }
    // With d() true, the stored room's b() value goes to c_2.k.a with this listener, and room is
    // cleared so isBusy stops counting it.
    if (this.room != null)
    {
      c_2.k.a(gameClient, this, this.room.b());
      this.room = null;
    }
  }
  
  @Override
  public final void dismissInvitation()
  {
    // Precondition: invitationDialog must already have been created by an invitation.
    if (invitationDialog.isShowing()) {
      invitationDialog.dismiss();
    }
  }
  
  /**
   * Runs once per frame. The reconnect check comes first and returns early, so until signInFailed
   * is set nothing else happens on frames where the client reports neither d() nor e(). After
   * that, at most one request flag is handled per frame, in the order invite, hosting, Bluetooth
   * join, advertise, device list, shop and leaderboard. Touches are read only when waiting is
   * false.
   */
  @Override
  public final void update(float time)
  {
    if ((!gameClient.d()) && (!gameClient.e()) && (!this.signInFailed))
    {
      disconnectClient();
      return;
    }
    // After disconnectClient has set connectRequested, the first frame with d() true clears
    // waiting. This does not happen while hosting or Bluetooth is active, because those paths
    // manage waiting themselves.
    if ((gameClient.d()) && (this.connectRequested) && (!this.hosting) && (!this.bluetoothActive))
    {
      this.waiting = false;
      this.connectRequested = false;
    }
    // Bluetooth setup keeps waiting set on every frame, so touches stay blocked until isBusy turns
    // true.
    if ((this.discoverable) || (this.clientRequested)) {
      this.waiting = true;
    }
    if (!isBusy())
    {
      if (this.pendingGame) {
        this.waiting = true;
      }
      // The local entry counts as one player, so the first connected device makes the size 2. That
      // moves the host into roomFull, which makes isBusy true.
      if ((this.discoverable) && (this.matchState.players.size() > 1))
      {
        this.roomFull = true;
        this.discoverable = false;
      }
      if ((this.clientRequested) && (this.matchState.players.size() > 1))
      {
        this.clientMode = true;
        this.clientRequested = false;
      }
      // When either sign-in sprite is missing, the final else resets and leaves for a StageScreen
      // instead of handling the menu.
      if ((Assets.bt_signout != null) && (Assets.bt_signin != null))
      {
        // When d() is false, this button reconnects with retryConnect set, so a failure reaches
        // the resolution helper. Otherwise c_2.b and gameClient.c() run and waiting is cleared.
        if (this.inviteRequested)
        {
          this.inviteRequested = false;
          if (!gameClient.d())
          {
            this.retryConnect = true;
            disconnectClient();
          }
          else
          {
            this.retryConnect = false;
            c_2.b(gameClient);
            gameClient.c();
            this.waiting = false;
          }
        }
        else if (this.hosting)
        {
          // The check runs once: updateChecking stays set after a pass, and only the offline
          // Cancel button or a failed check clears it.
          if ((!this.updateOk) && (!this.updateChecking))
          {
            this.updateChecking = true;
            if (NetUtil.isOnline()) {
              checkVersion();
            } else {
              this.activity.runOnUiThread(new Runnable()
              {
                @Override
                public final void run()
                {
                  final Dialog dialog = new Dialog(MultiplayerScreen.this.context);
                  // Feature 1 is Window.FEATURE_NO_TITLE. The dialog is sized to half the display,
                  // so 1920x1080 gives 960x540.
                  dialog.requestWindowFeature(1);
                  dialog.setCancelable(false);
                  Display defaultDisplay = MultiplayerScreen.this.activity.getWindowManager().getDefaultDisplay();
                  Point point = new Point();
                  defaultDisplay.getSize(point);
                  int width = point.x;
                  int height = point.y;
                  dialog.getWindow().setLayout(width / 2, height / 2);
                  dialog.setContentView(R.layout.no_internet);
                  if (dialog.getWindow() != null) {
                    // ColorDrawable(0) is fully transparent, so only the layout's own drawing
                    // shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                  }
                  ((Button) dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public final void onClick(View view)
                    {
                      Assets.clickSnd.play(0.7F);
                      // Cancel abandons hosting and unblocks the menu; the version check may then
                      // start again on a later hosting request.
                      MultiplayerScreen.this.hosting = false;
                      MultiplayerScreen.this.updateChecking = false;
                      MultiplayerScreen.this.waiting = false;
                      dialog.dismiss();
                    }
                  });
                  ((Button) dialog.findViewById(R.id.btn_dialog_retry)).setOnClickListener(new View.OnClickListener()
                  {
                    @Override
                    public final void onClick(View view)
                    {
                      // While still offline, the dialog stays open with a changed message. Once
                      // online, it reconnects and reruns the version check.
                      if (!NetUtil.isOnline())
                      {
                        ((TextView) dialog.findViewById(R.id.text_dialog)).setText(R.string.still_no_internet);
                      }
                      else
                      {
                        MultiplayerScreen.this.disconnectClient();
                        MultiplayerScreen.this.checkVersion();
                        dialog.dismiss();
                      }
                    }
                  });
                  dialog.show();
                }
              });
            }
          }
          else if (this.updateOk)
          {
            if (isSignedIn())
            {
              // Clears every menu flag and sets pendingGame, then asks c_2.k.a to create a room
              // with criteria from e.a(1, 1, 0L). This is the same factory that the 10000 result
              // fills from its min and max extras.
              this.hosting = false;
              this.joinRequested = false;
              this.roomFull = false;
              this.clientMode = false;
              this.discoverable = false;
              this.clientRequested = false;
              this.deviceListRequested = false;
              this.advertiseRequested = false;
              this.pendingGame = true;
              Bundle autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.e.a(1, 1, 0L);
              com.google.android.gms.games.multiplayer.realtime.e.a builder = com.google.android.gms.games.multiplayer.realtime.e.a(this);
              builder.c = this;
              builder.b = this;
              builder.g = autoMatchCriteria;
              com.google.android.gms.games.multiplayer.realtime.e roomConfig = builder.a();
              c_2.k.a(gameClient, roomConfig);
            }
            else if (!this.joinRequested)
            {
              // joinRequested limits this to one connection attempt per hosting request. A failed
              // sign-in clears both hosting and joinRequested in the failure callback.
              this.retryConnect = true;
              disconnectClient();
              this.joinRequested = true;
            }
          }
        }
        else if (this.bluetoothJoinRequested)
        {
          // Fetched again because the constructor cleared the field.
          this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          if (this.bluetoothAdapter == null)
          {
            GameUtils.showToast(this.context.getString(R.string.BT_none), this.activity);
            this.bluetoothActive = false;
            this.bluetoothJoinRequested = false;
          }
          else
          {
            // A disabled adapter triggers the enable request with code 2, and onActivityResult
            // starts the service when that request returns OK. bluetoothJoinRequested is cleared
            // either way.
            if (!this.bluetoothAdapter.isEnabled())
            {
              this.waiting = true;
              Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
              this.activity.startActivityForResult(intent, 2);
            }
            else
            {
              if (this.bluetoothService == null) {
                startBluetoothService();
              }
              this.bluetoothActive = true;
              showRoomUI();
            }
            this.bluetoothJoinRequested = false;
          }
        }
        else if (this.advertiseRequested)
        {
          this.advertiseRequested = false;
          this.clientRequested = false;
          // Players are cleared, then the local participant is added under "local" and also made
          // opponentId, so the Bluetooth host is its own opponentId and isHost is set.
          this.matchState.players.clear();
          this.hosting = false;
          this.pendingGame = false;
          this.discoverable = true;
          BluetoothService service = this.bluetoothService;
          // 23: already connectable and discoverable
          if (service.adapter.getScanMode() != 23)
          {
            // Asks for discoverability for 120 seconds, with request code 3.
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
            intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 120);
            service.handler.gameContext.getActivity().startActivityForResult(intent, 3);
          }
          this.waiting = true;
          MatchScreen.localPlayerKey = "local";
          addPeer(new Participant(MatchScreen.localPlayerKey, this.context.getString(R.string.me)));
          this.matchState.opponentId = MatchScreen.localPlayerKey;
          MatchScreen.isHost = true;
          this.matchState.roomVisible = true;
          GameUtils.showToast(this.context.getString(R.string.advertising), this.activity);
        }
        else if (this.deviceListRequested)
        {
          // Joining opens DeviceListActivity with code 1, and the chosen address goes to
          // bluetoothService.connect in onActivityResult. The local entry is added here, and the
          // remote device arrives through handleMessage case 4.
          this.deviceListRequested = false;
          this.discoverable = false;
          this.pendingGame = false;
          this.matchState.players.clear();
          this.matchState.opponentId = null;
          MatchScreen.isHost = false;
          this.matchState.roomVisible = true;
          this.hosting = false;
          this.clientRequested = true;
          this.waiting = true;
          Intent intent = new Intent(this.activity, DeviceListActivity.class);
          this.activity.startActivityForResult(intent, 1);
          MatchScreen.localPlayerKey = "local";
          addPeer(new Participant(MatchScreen.localPlayerKey, this.context.getString(R.string.me)));
        }
        else if (this.shopRequested)
        {
          // The shop needs both network and sign-in. Offline, it shows a message; online but
          // signed out, it starts a reconnect. The flag is cleared either way, so one touch yields
          // one attempt.
          if ((NetUtil.isOnline()) && (isSignedIn()))
          {
            this.gameContext.setScreen(new ShopScreen(this.gameContext, true, c_2.l.a(gameClient), this.localName));
          }
          else if (!NetUtil.isOnline())
          {
            GameUtils.showMessageDialog(this.activity.getString(R.string.sign_in_failed), this.activity.getString(R.string.no_internet), this.activity, this.context);
          }
          else
          {
            disconnectClient();
            this.retryConnect = true;
          }
          this.shopRequested = false;
        }
        else if (this.leaderboardRequested)
        {
          if (isSignedIn())
          {
            this.activity.startActivityForResult(c_2.h.a(gameClient), 10004);
          }
          else
          {
            disconnectClient();
            this.retryConnect = true;
          }
          this.leaderboardRequested = false;
        }
        if (!this.waiting)
        {
          List<TouchEvent> touchEvents = this.gameContext.getInput().getTouchEvents();
          int len = touchEvents.size();
          for (int i = 0; i < len; i++)
          {
            TouchEvent event = touchEvents.get(i);
            // Each hit rectangle matches a sprite drawn in render. The bounds are strict, so a
            // touch exactly on an edge such as x=255 or x=555 hits nothing.
            if ((event.type == 1) && (!isBusy()))
            {
              // menu buttons: online/host, local/join, shop, leaderboard, sign in/out
              if ((event.x > 255) && (event.y > 97) && (event.x < 555) && (event.y < 208))
              {
                if (!this.bluetoothActive)
                {
                  this.hosting = true;
                  this.waiting = true;
                  Assets.clickSnd.play(0.7F);
                }
                else
                {
                  Assets.enterSnd.play(0.7F);
                  this.advertiseRequested = true;
                }
              }
              else if ((event.x > 255) && (event.y > 208) && (event.x < 555) && (event.y < 319))
              {
                if (!this.bluetoothActive)
                {
                  Assets.enterSnd.play(0.7F);
                  this.bluetoothJoinRequested = true;
                }
                else
                {
                  Assets.enterSnd.play(0.7F);
                  this.deviceListRequested = true;
                }
              }
              else if ((event.x > 256) && (event.y > 352) && (event.x < 353) && (event.y < 440))
              {
                Assets.clickSnd.play(0.7F);
                this.shopRequested = true;
              }
              else if ((event.x > 353) && (event.y > 352) && (event.x < 450) && (event.y < 440))
              {
                Assets.clickSnd.play(0.7F);
                this.leaderboardRequested = true;
              }
              else if ((event.x > 450) && (event.y > 352) && (event.x < 550) && (event.y < 440))
              {
                Assets.clickSnd.play(0.7F);
                this.inviteRequested = true;
                this.waiting = true;
              }
            }
          }
        }
      }
      else
      {
        // Reached when either sign-in sprite is null: the match state is reset and a StageScreen
        // replaces this screen.
        GameUtils.showToast(this.activity.getString(R.string.last_person), this.activity);
        reset();
        this.gameContext.setScreen(new StageScreen(this.gameContext, 3, -1, GameConfig.getTheme(), true, false));
      }
    }
    else
    {
      // The first busy frame records whether the match uses a games room (multiplayer true) or
      // Bluetooth (false). stateInitialized keeps that from changing mid-match.
      if (!this.stateInitialized)
      {
        this.stateInitialized = true;
        this.matchState.multiplayer = false;
        if (this.room != null) {
          this.matchState.multiplayer = true;
        }
      }
      // While matchState is resetting, neither update nor render is delegated.
      if (!this.matchState.resetting) {
        this.matchState.update(time);
      }
    }
  }
  
  @Override
  public final void a(int cause)
  {
    // Any cause code restarts through disconnectClient, which blocks touches again.
    disconnectClient();
  }
  
  /**
   * Request codes are tested one after another rather than as a chain. A resultCode of -1 is
   * Activity.RESULT_OK and 0 is RESULT_CANCELED.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 9001)
    {
      // Results other than OK show an error dialog chosen by resultCode. Codes 10002 to 10004 map
      // to fixed strings; others go with requestCode to com.google.android.gms.common.f.a, falling
      // back to sign_in_failed when that returns null. Clearing hosting and joinRequested stops
      // update from retrying at once.
      this.retryConnect = false;
      this.signInPending = false;
      if (resultCode == -1)
      {
        disconnectClient();
      }
      else
      {
        Activity currentActivity = this.activity;
        if (currentActivity != null)
        {
          Dialog dialog;
          switch (resultCode)
          {
          case 10002:
            dialog = com.google.a.a.a.a.a(currentActivity, currentActivity.getString(R.string.sign_in_failed));
            break;
          case 10003:
            dialog = com.google.a.a.a.a.a(currentActivity, currentActivity.getString(R.string.license_failed));
            break;
          case 10004:
            dialog = com.google.a.a.a.a.a(currentActivity, currentActivity.getString(R.string.app_misconfigured));
            break;
          default:
            dialog = com.google.android.gms.common.f.a(com.google.android.gms.common.f.a(currentActivity), currentActivity, requestCode);
            if (dialog == null) {
              dialog = com.google.a.a.a.a.a(currentActivity, currentActivity.getString(R.string.sign_in_failed));
            }
            break;
          }
          dialog.show();
        }
        this.hosting = false;
        this.joinRequested = false;
      }
    }
    // 10003 is the code used when a(int, room) launches the room intent. OK stores the room, which
    // makes isBusy true; results 0, 10005 and 10008 leave the room.
    if (requestCode == 10003)
    {
      this.roomPending = false;
      this.waiting = false;
      com.google.android.gms.games.multiplayer.realtime.d selectedRoom = (com.google.android.gms.games.multiplayer.realtime.d)data.getParcelableExtra("room");
      if (resultCode == -1) {
        this.room = selectedRoom;
      } else if (resultCode == 0) {
        leaveRoom();
      } else if (resultCode == 10005) {
        leaveRoom();
      } else if (resultCode == 10008) {
        leaveRoom();
      }
    }
    if (requestCode == 10000)
    {
      this.roomPending = false;
      // Only roomPending is cleared unless the result is OK.
      if (resultCode != -1) {
        return;
      }
      com.google.android.gms.games.multiplayer.realtime.e.a builder = com.google.android.gms.games.multiplayer.realtime.e.a(this);
      builder.c = this;
      builder.b = this;
      int minPlayers = data.getIntExtra("min_automatch_players", 0);
      int maxPlayers = data.getIntExtra("max_automatch_players", 0);
      // Criteria are set only if min or max is positive. For example, 1 and 3 give e.a(1, 3, 0L),
      // while 0 and 0 leave builder.g unset.
      if ((minPlayers > 0) || (maxPlayers > 0)) {
        builder.g = com.google.android.gms.games.multiplayer.realtime.e.a(minPlayers, maxPlayers, 0L);
      }
      ArrayList<String> invitees = data.getStringArrayListExtra("players");
      if ((invitees != null) && (invitees.size() > 0))
      {
        // The invitee ids pass through ad.a and are then appended to builder.f.
        ad.a(invitees);
        builder.f.addAll(invitees);
      }
      this.waiting = true;
      c_2.k.a(gameClient, builder.a());
    }
    if (requestCode == 1)
    {
      if (resultCode == -1)
      {
        // Returns from DeviceListActivity with code 1. A null address shows a toast; a cancel
        // clears clientRequested and unblocks the menu.
        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        if (address == null) {
          GameUtils.showToast(this.context.getString(R.string.not_connected), this.activity);
        } else {
          this.bluetoothService.connect(address);
        }
      }
      else
      {
        this.clientRequested = false;
        this.waiting = false;
      }
    }
    if (requestCode == 2)
    {
      // Returns from the enable request with code 2. OK starts the service and switches the menu
      // to Bluetooth mode.
      this.waiting = false;
      if (resultCode == -1)
      {
        startBluetoothService();
        this.bluetoothActive = true;
        showRoomUI();
      }
      else
      {
        GameUtils.showToast(this.context.getString(R.string.bt_not_enabled_leaving), this.activity);
      }
    }
  }
  
  @Override
  public final void a(int statusCode, com.google.android.gms.games.multiplayer.realtime.d room)
  {
    // Any nonzero status just unblocks the menu. Status 0 sets roomPending and launches the intent
    // from c_2.k.a with code 10003.
    if (statusCode != 0)
    {
      this.waiting = false;
      return;
    }
    this.roomPending = true;
    Intent intent = c_2.k.a(gameClient, room);
    this.activity.startActivityForResult(intent, 10003);
  }
  
  @Override
  public final void a(Bundle connectionHint)
  {
    // Without d(), this calls disconnectClient again instead of registering anything.
    if (!gameClient.d())
    {
      disconnectClient();
      return;
    }
    c_2.i.a(gameClient, this);
    this.waiting = false;
    // An invitation carried in the hint under "invitation" is shown the same way as one delivered
    // by callback.
    if (connectionHint != null)
    {
      a_2 invitation = (a_2)connectionHint.getParcelable("invitation");
      if (invitation != null) {
        a(invitation);
      }
    }
    // user_id is written on the first signed-in connection only; later connections leave it
    // unchanged.
    if ((isSignedIn()) && (!this.gameContext.getPreferences().contains("user_id")))
    {
      SharedPreferences.Editor editor = this.gameContext.getEditor();
      editor.putString("user_id", c_2.l.a(gameClient));
      editor.commit();
    }
  }
  
  /**
   * Handles Bluetooth events by msg.what.
   */
  final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      break;
    case 1: 
      int state = msg.arg1;
      break;
    case 2: 
    {
      String received = msg.getData().getString("msg_rcv");
      String address = msg.getData().getString("device_address");
      // getBytes uses the platform default charset, and processPayload decodes the bytes as UTF-8.
      // Empty strings are skipped.
      if (received.length() > 0) {
        processPayload(received.getBytes(), address);
      }
      break;
    }
    case 5: 
      GameUtils.showToast(msg.getData().getString("toast"), this.activity);
      break;
    case 4: 
    {
      String address = msg.getData().getString("device_address");
      String deviceName = msg.getData().getString("device_name");
      // The device is keyed by its address. While acting as a client, that address also becomes
      // opponentId.
      addPeer(new Participant(address, deviceName));
      if ((this.clientRequested) || (this.clientMode)) {
        this.matchState.opponentId = address;
      }
      break;
    }
    }
  }
  
  @Override
  public final void a(com.google.android.gms.common.a_2 result)
  {
    // Unless signInPending is set, signInFailed is marked, which ends update's reconnect loop.
    // Only when a retry was asked for is the result passed to com.google.a.a.a.a.a. If that
    // returns false, hosting and joinRequested are cleared.
    this.waiting = false;
    if (!this.signInPending)
    {
      this.signInFailed = true;
      if ((this.retryConnect) || (this.signInRetried))
      {
        this.signInRetried = false;
        this.retryConnect = false;
        this.signInPending = false;
        if (!com.google.a.a.a.a.a(this.activity, gameClient, result, this.context.getString(R.string.sign_in_failed)))
        {
          this.signInPending = false;
          this.hosting = false;
          this.joinRequested = false;
        }
      }
    }
  }
  
  @Override
  public final void a(final a_2 invitation)
  {
    // The inviter's name is read before posting, so the runnable only builds and shows the dialog.
    final String s = invitation.d().f();
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        MultiplayerScreen.invitationDialog = new AlertDialog.Builder(MultiplayerScreen.this.context).setTitle(MultiplayerScreen.this.context.getString(R.string.invitation)).setMessage(MultiplayerScreen.this.context.getString(R.string.invitationAsk) + s + "?").setNegativeButton(MultiplayerScreen.this.context.getString(R.string.no), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // Declining passes the invitation id to c_2.k.a.
            c_2.k.a(MultiplayerScreen.gameClient, invitation.c());
          }
        }).setPositiveButton(MultiplayerScreen.this.context.getString(R.string.yes), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // Accepting puts the invitation id into builder.d and passes the config to c_2.k.b.
            // pendingGame keeps waiting set while the screen is not busy.
            MultiplayerScreen screen = MultiplayerScreen.this;
            com.google.android.gms.games.multiplayer.realtime.e.a builder = com.google.android.gms.games.multiplayer.realtime.e.a(screen);
            builder.c = screen;
            builder.b = screen;
            String invitationId = invitation.c();
            ad.a((Object) invitationId);
            builder.d = invitationId;
            screen.pendingGame = true;
            c_2.k.b(MultiplayerScreen.gameClient, builder.a());
          }
        }).create();
        MultiplayerScreen.invitationDialog.show();
      }
    });
  }
  
  @Override
  public final void a(com.google.android.gms.games.multiplayer.realtime.a message)
  {
    // b holds the payload bytes and a the sender id, in the order processPayload takes them.
    processPayload(message.b, message.a);
  }
  
  @Override
  public final void a(com.google.android.gms.games.multiplayer.realtime.d room)
  {
    this.room = room;
    // localPlayerKey becomes room.a of the id from c_2.l.a, and that participant is then added
    // through addParticipant.
    MatchScreen.localPlayerKey = this.room.a(c_2.l.a(gameClient));
    addParticipant(this.room.a_(MatchScreen.localPlayerKey));
  }
  
  @Override
  public final void a(com.google.android.gms.games.multiplayer.realtime.d room, List<String> participantIds)
  {
    this.room = room;
    for (String participantId : participantIds) {
      addParticipant(this.room.a_(participantId));
    }
  }
  
  /**
   * Moves the participant from players into playersById, so a later ready message restores the
   * same object. In a games room, dropping to one player or fewer resets and leaves for a
   * StageScreen. A Bluetooth client resets when the removed id equals
   * bluetoothService.pendingAddress.
   */
  final void removePeer(String playerId)
  {
    if ((this.matchState == null) || (!this.matchState.players.containsKey(playerId))) {
      return;
    }
    Participant participant = this.matchState.players.remove(playerId);
    this.matchState.playersById.put(participant.id, participant);
    if ((this.room != null) && (this.matchState.players.size() <= 1))
    {
      GameUtils.showToast(this.context.getString(R.string.last_person), this.activity);
      reset();
      this.gameContext.setScreen(new StageScreen(this.gameContext, 3, -1, GameConfig.getTheme(), true, false));
      return;
    }
    if ((this.clientMode) && (playerId.equals(this.bluetoothService.pendingAddress)))
    {
      GameUtils.showToast(this.activity.getString(R.string.disconnected_form_host), this.activity);
      reset();
    }
  }
  
  @Override
  public final void a(List<String> playerIds)
  {
    for (String playerId : playerIds) {
      removePeer(playerId);
    }
  }
  
  @Override
  public final void onDisconnect()
  {
    leaveRoom();
  }
  
  /**
   * Draws the menu while not busy, otherwise the match. A missing menu background sends the game
   * to a StageScreen.
   */
  @Override
  public final void render(float delta)
  {
    Canvas canvas = this.gameContext.getGraphics();
    if (!isBusy())
    {
      if (Assets.bg_main_menu == null)
      {
        this.gameContext.setScreen(new StageScreen(this.gameContext, 3, -1, GameConfig.getTheme(), true, false));
        return;
      }
      canvas.drawBackground(Assets.bg_main_menu, 0, canvas.getWidth(), canvas.getHeight());
      if (!isSignedIn())
      {
       canvas.drawSprite(Assets.bt_signin, 450, 352, 100, 88);
      }
      else if (isSignedIn())
      { 
       canvas.drawSprite(Assets.bt_signout, 450, 352, 100, 88);
        if (this.textPaint == null)
        {
          this.textPaint = new Paint();
          // Integer division, so a width of 800 gives size 23. The name is fetched once, when the
          // paint is first made.
          this.textPaint.setTextSize(canvas.getWidth() / 34);
          this.localName = c_2.l.b(gameClient).c();
        }
        // outlined player name
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setStrokeWidth(3.0F);
        // -16777216 is 0xFF000000, opaque black. It is drawn as a 3-pixel stroke under the fill
        // pass at the same spot.
        this.textPaint.setColor(-16777216);
        canvas.drawText(this.localName, 313, 340, this.textPaint);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.parseColor("#fff9ab2d"));
        canvas.drawText(this.localName, 313, 340, this.textPaint);
      }
      // Bluetooth mode swaps the online and local sprites for host and join. The _tch variants
      // follow onlineToggled and bluetoothJoinRequested.
      canvas.drawSprite(!this.onlineToggled ? !this.bluetoothActive ? Assets.bt_online : Assets.bt_host : !this.bluetoothActive ? Assets.bt_online_tch : Assets.bt_host_tch, 255, 97, 300, 111);
      canvas.drawSprite(!this.bluetoothJoinRequested ? !this.bluetoothActive ? Assets.bt_local : Assets.bt_join : !this.bluetoothActive ? Assets.bt_local_tch : Assets.bt_join_tch, 255, 208, 300, 111);
      canvas.drawSprite(!this.shopRequested ? Assets.bt_shop : Assets.bt_shop_tch, 256, 352, 100, 88);
      canvas.drawSprite(!this.leaderboardRequested ? Assets.bt_leader : Assets.bt_leader_tch, 353, 352, 100, 88);
      if (this.waiting)
      {
    	  GameUtils.drawBackdrop(canvas, (int)(delta * 100.0F));
      }
    }
    else
    {
      if (!this.matchState.resetting)
      {
        this.matchState.render(delta);
        if (this.matchState.waitingForPeers)
        {
          GameUtils.drawBackdrop(this.matchState.game.getGraphics(), (int)(delta * 100.0F));
        }
      }
    }
  }
  
  @Override
  public final void b(int statusCode, com.google.android.gms.games.multiplayer.realtime.d room)
  {
    // Copies the ids into an array and sorts them lexicographically. For example, "p_2" and "p_1"
    // sort to "p_1" first, which becomes opponentId.
    ArrayList<String> participantIds = room.k();
    String[] arr = new String[participantIds.size()];
    Iterator<String> iterator = participantIds.iterator();
    int i = 0;
    while (iterator.hasNext())
    {
      arr[i] = iterator.next();
      i++;
    }
    // the lowest participant id acts as host
    Arrays.sort(arr);
    this.matchState.opponentId = arr[0];
    if (this.matchState.opponentId.equals(MatchScreen.localPlayerKey)) {
      MatchScreen.isHost = true;
    }
    // opponentId and isHost are set before this status check, so a nonzero status still changes
    // them while room stays unchanged.
    if (statusCode != 0) {
      return;
    }
    this.room = room;
  }
  
  @Override
  public final void b(com.google.android.gms.games.multiplayer.realtime.d room, List<String> participantIds)
  {
    this.room = room;
    for (String participantId : participantIds) {
      addParticipant(this.room.a_(participantId));
    }
  }
  
  // begins connecting the games client
  final void disconnectClient()
  {
    // The waiting and connectRequested flags set here let update's second check clear waiting once
    // d() reports true.
    gameClient.b();
    this.waiting = true;
    this.connectRequested = true;
  }
  
  /**
   * Loads an interstitial on the UI thread when none exists, or when the existing one's a.a()
   * returns false.
   */
  final void showRoomUI()
  {
    this.activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        if (MultiplayerScreen.this.gameContext.getInterstitial() != null)
        {
          if (!MultiplayerScreen.this.gameContext.getInterstitial().a.a()) {
            MultiplayerScreen.this.gameContext.loadInterstitial();
          }
        }
        else {
          MultiplayerScreen.this.gameContext.loadInterstitial();
        }
      }
    });
  }
  
  final void checkVersion() {
    String str = NetUtil.fetchText("http://www.studio.example/game/".concat("version.php"));
    boolean bool;
    int i = 1;
    // A null or empty reply leaves i at 1, which passes.
    if (str != null) {
      if (!str.equals(""))
        i = Integer.parseInt(str);
    }
    // Passes when the value is at most 20: "20" passes, "21" fails. A pass leaves updateChecking
    // set; a failure clears hosting and the flags and shows the mandatory update message.
    if (20 >= i)
      bool = true;
    else
      bool = false;
    if (bool) {
      this.updateOk = true;
      return;
    }
    this.hosting = false;
    this.waiting = false;
    this.updateChecking = false;
    GameUtils.showMessageDialog(this.context.getString(R.string.sign_in_failed), this.context.getString(R.string.mandatory_update), this.activity, this.context);
  }
  
  /**
   * Synchronized so that reset calls from different threads do not interleave. A games room is
   * left, while a Bluetooth match stops its service. The static localPlayerKey is cleared, and a
   * new MatchScreen gives later update and render calls clean state.
   */
  final synchronized void reset()
  {
    if (this.room != null)
    {
      leaveRoom();
    }
    else if (this.clientMode || this.roomFull)
    {
      if (this.bluetoothService != null) {
        this.bluetoothService.stop();
      }
      this.roomFull = false;
      this.clientMode = false;
    }
    this.matchState.players.clear();
    this.matchState.playersById.clear();
    MatchScreen.localPlayerKey = null;
    this.matchState = null;
    this.matchState = new MatchScreen(this, this.gameContext);
    if (this.bluetoothAdapter != null)
    {
      // The adapter is switched off only if it is on; the field is cleared either way.
      if (this.bluetoothAdapter.isEnabled()) {
        this.bluetoothAdapter.disable();
      }
      this.bluetoothAdapter = null;
    }
    if (this.bluetoothService != null)
    {
      this.bluetoothService.stop();
      this.bluetoothService = null;
    }
  }
  
  public final GameContext getGameContext() {
    return this.gameContext;
  }
  
  public final void onStop()
  {
    // gameClient.c() is skipped while roomPending, so the room activity's result can still arrive.
    if ((isSignedIn()) && (!this.roomPending)) {
      gameClient.c();
    }
  }
  
  public final void onStart()
  {
    // Reconnects whenever the activity starts again.
    disconnectClient();
  }
  
  @Override
  public final void onPause()
  {
    // reset runs first, so the match and Bluetooth are torn down before the client is released.
    reset();
    if (this.bluetoothService != null) {
      this.bluetoothService.stop();
    }
    if ((isSignedIn()) && (!this.roomPending)) {
      gameClient.c();
    }
  }
  
  @Override
  public final void onBack() {
    Assets.clickSnd.play(0.7F);
    // On the menu, back in Bluetooth mode only stops Bluetooth and stays here. Otherwise it resets
    // and returns to the main menu.
    if (!isBusy()) {
      if (this.bluetoothActive) {
        if (this.bluetoothService != null) {
          this.waiting = false;
          this.bluetoothService.stop();
          this.bluetoothActive = false;
          this.clientMode = false;
          this.roomFull = false;
          this.clientRequested = false;
          this.discoverable = false;
          if (this.bluetoothAdapter.isEnabled()) {
            this.bluetoothAdapter.disable();
          }
        }
      } else {
        reset();
        this.waiting = false;
        if (isSignedIn()) {
          gameClient.c();
        }
        this.gameContext.setScreen(new MainMenuScreen(this.gameContext));
      }
    }
    else {
      // During a match, a host leaves only while hostRoom is null or its syncStarted is false. A
      // client leaves only while clientRoom is null or its showBombs is false. In every other
      // case, back only plays the sound.
      MatchScreen matchState =  this.matchState;
      Assets.falseSnd.play(1.0F);
      if (MatchScreen.isHost) {
        if (matchState.hostRoom != null) {
          if (!matchState.hostRoom.syncStarted) {
            matchState.host.reset();
            matchState.game.setScreen(new MultiplayerScreen(matchState.game, false));
          }
        }
        else {
          matchState.host.reset();
          matchState.game.setScreen(new MultiplayerScreen(matchState.game, false));
        }
      }
      else
      {
        if (matchState.clientRoom == null)
        {
          matchState.host.reset();
          matchState.game.setScreen(new MultiplayerScreen(matchState.game, false));
          return;
        }
        if (!matchState.clientRoom.showBombs)
        {
          matchState.host.reset();
          matchState.game.setScreen(new MultiplayerScreen(matchState.game, false));
        }
      }
    }
  }

  @Override
  public void clearRoom() {
    // Clears room, so isBusy stops counting the games room.
    this.room = null;
  }
}

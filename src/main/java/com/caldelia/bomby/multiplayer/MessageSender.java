package com.caldelia.bomby.multiplayer;

import com.google.android.gms.games.c_2;

import java.io.UnsupportedEncodingException;

public final class MessageSender {
	
	private MultiplayerScreen host;

	MessageSender(MultiplayerScreen host) {
		this.host = host;
	}
	/**
	 * Sends a message. Over the direct connection it waits until connected and then writes the
	 * message. In an online room it is sent to the given recipient, or to every other real
	 * participant if no recipient is given.
	 * 
	 * @param value the message text
	 * @param recipient the participant id, or null for all other participants
	 * @param reliable whether the room message is sent reliably
	 * @param delayed passed on to the direct connection write
	 */
	final void sendMessage(String value, String recipient, boolean reliable, boolean delayed) {
		
			while (host.clientMode || host.roomFull) {
				if (host.bluetoothService.getState() != 3) {

					host.bluetoothService.connect(recipient);
					System.gc();
					try {
						Thread.sleep(3313 + 0);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				if (value.length() > 0) {
					host.bluetoothService.write(value, null, delayed, recipient);
				}
				return;
			}
			if ((!host.discoverable && !host.clientRequested && host.pendingGame)) {
				byte[] buffer;
				try {
					buffer = value.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e1) {
					return;
				}

				// the local player is skipped when sending to everyone
				Participant localPlayer = host.matchState.players.get(MatchScreen.localPlayerKey);

				if (recipient == null)
					for (Participant member : host.matchState.players.values()) {
						if (!member.equals(localPlayer) && !member.placeholder) {
							if (reliable) {
								c_2.k.a(MultiplayerScreen.gameClient, buffer,
										host.room.b(),member.id);
							} else {
								c_2.k.b(MultiplayerScreen.gameClient,
										buffer, host.room.b(), member.id);
							}
						}
					}
				else if (reliable)
					c_2.k.a(MultiplayerScreen.gameClient, buffer, host.room.b(),
							recipient);
				else
					c_2.k.b(MultiplayerScreen.gameClient, buffer,host.room.b(), recipient);

			}
		}

}

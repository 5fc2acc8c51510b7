/*
 * Stand-in for Play Games real-time rooms and invitations (RealTimeMultiplayer, c_2.k, and c_2.i).
 * Rooms pair the clients of this process by player id: auto-match creators share a room until its
 * seats are taken, invitees join through their invitation. Once every seat is taken, each
 * participant gets onConnectedToRoom, the connected peers and onRoomConnected, in that order.
 * Messages go to the recipient's message listener. Every callback is posted to the main looper.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.e;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.a;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayer {
    /** Open rooms, in order of creation. */
    public static final List<Room> rooms = new ArrayList<>();
    /** Invitation listeners, by player id. */
    static final Map<String, com.google.android.gms.games.multiplayer.e> listeners = new HashMap<>();
    private static int nextId;

    RealTimeMultiplayer() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Creates a room, or with auto-match criteria and no invitees takes a seat in an open auto-match room. */
    public void a(e client, com.google.android.gms.games.multiplayer.realtime.e config) {
        synchronized (rooms) {
            Room room = null;
            if (config.builder.f.isEmpty() && config.builder.g != null) {
                for (Room open : rooms) {
                    if (open.autoSeats > 0 && open.a(client.playerId) == null) {
                        room = open;
                        room.autoSeats--;
                        break;
                    }
                }
            }
            if (room == null) {
                int auto = config.builder.g == null ? 0 : config.builder.g.getInt("max_automatch_players");
                room = new Room("room_" + ++nextId, 1 + config.builder.f.size() + auto, auto);
                rooms.add(room);
                Seat inviter = seat(room, client, config);
                for (String invitee : config.builder.f) {
                    final a_2 invitation = new a_2("inv_" + ++nextId, inviter);
                    room.invited.put(invitee, invitation);
                    final com.google.android.gms.games.multiplayer.e listener = listeners.get(invitee);
                    if (listener != null) {
                        post(() -> listener.a(invitation));
                    }
                }
                return;
            }
            seat(room, client, config);
        }
    }

    /** Joins the room of the invitation config.builder.d; status 1 when there is no such invitation for this player. */
    public void b(e client, com.google.android.gms.games.multiplayer.realtime.e config) {
        synchronized (rooms) {
            for (Room room : rooms) {
                a_2 invitation = room.invited.get(client.playerId);
                if (invitation != null && invitation.c().equals(config.builder.d)) {
                    room.invited.remove(client.playerId);
                    seat(room, client, config);
                    return;
                }
            }
        }
        final g listener = config.builder.a;
        post(() -> listener.a(1, null));
    }

    /** Declines an invitation: it is dropped. */
    public void a(e client, String invitationId) {
        synchronized (rooms) {
            for (Room room : rooms) {
                a_2 invitation = room.invited.get(client.playerId);
                if (invitation != null && invitation.c().equals(invitationId)) {
                    room.invited.remove(client.playerId);
                }
            }
        }
    }

    /** Leaves the room: the others get the leaver in their peers-left callback, the leaver its listener's clearRoom(). */
    public void a(e client, final g listener, String roomId) {
        synchronized (rooms) {
            Room room = find(roomId);
            final Seat leaver = room == null ? null : room.seatOf(client.playerId);
            if (leaver != null) {
                room.members.remove(leaver);
                leaver.connected = false;
                for (final Seat other : room.members) {
                    if (other.status != null) {
                        post(() -> other.status.a(Collections.singletonList(leaver.pid)));
                    }
                }
                if (room.members.isEmpty()) {
                    rooms.remove(room);
                }
            }
        }
        post(() -> listener.clearRoom());
    }

    /** Intent of the waiting room screen; its extra "room" is the room. */
    public Intent a(e client, d room) {
        return new Intent("com.google.android.gms.games.stub.SHOW_WAITING_ROOM").putExtra("room", room);
    }

    /** Sends a reliable message to a participant of the room. */
    public void a(e client, byte[] data, String roomId, String participantId) {
        send(client, data, roomId, participantId);
    }

    /** Sends an unreliable message; here it is delivered like a reliable one. */
    public void b(e client, byte[] data, String roomId, String participantId) {
        send(client, data, roomId, participantId);
    }

    private static void send(e client, byte[] data, String roomId, String participantId) {
        synchronized (rooms) {
            Room room = find(roomId);
            if (room == null) {
                return;
            }
            Seat from = room.seatOf(client.playerId);
            final Seat to = (Seat) room.a_(participantId);
            // Messages to oneself are not delivered.
            if (from == null || to == null || to == from || to.messages == null) {
                return;
            }
            final a message = new a(from.pid, data.clone());
            post(() -> to.messages.a(message));
        }
    }

    /** Registers the invitation listener of the client's player and hands it the invitations pending for that player. */
    static void register(e client, final com.google.android.gms.games.multiplayer.e listener) {
        synchronized (rooms) {
            listeners.put(client.playerId, listener);
            for (Room room : rooms) {
                final a_2 invitation = room.invited.get(client.playerId);
                if (invitation != null) {
                    post(() -> listener.a(invitation));
                }
            }
        }
    }

    private static Room find(String roomId) {
        for (Room room : rooms) {
            if (room.id.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    /** Gives the client a seat; when it is the last one, connects everybody. */
    private static Seat seat(final Room room, e client, com.google.android.gms.games.multiplayer.realtime.e config) {
        final Seat seat = new Seat("p_" + ++room.taken, client.playerId, client.playerName, config.builder.a,
                config.builder.b, config.builder.c);
        room.members.add(seat);
        post(() -> seat.updates.a(0, room));
        if (room.members.size() == room.seats) {
            for (Seat member : room.members) {
                member.connected = true;
            }
            for (final Seat member : room.members) {
                final ArrayList<String> peers = room.k();
                peers.remove(member.pid);
                post(() -> {
                    if (member.status != null) {
                        member.status.a(room);
                        member.status.a(room, peers);
                    }
                    member.updates.b(0, room);
                });
            }
        }
        return seat;
    }

    /** A room; it lives until its last participant leaves. */
    public static final class Room implements d {
        final String id;
        /** Participants the room holds once full. */
        final int seats;
        /** Seats still open to auto-matching. */
        int autoSeats;
        /** Seats taken so far, counting those who left: numbers the participant ids. */
        int taken;
        public final List<Seat> members = new ArrayList<>();
        /** Pending invitations, by invitee player id. */
        public final Map<String, a_2> invited = new HashMap<>();

        Room(String id, int seats, int autoSeats) {
            this.id = id;
            this.seats = seats;
            this.autoSeats = autoSeats;
        }

        Seat seatOf(String playerId) {
            for (Seat seat : members) {
                if (seat.playerId.equals(playerId)) {
                    return seat;
                }
            }
            return null;
        }

        @Override
        public String b() {
            return id;
        }

        @Override
        public String a(String playerId) {
            Seat seat = seatOf(playerId);
            return seat == null ? null : seat.pid;
        }

        @Override
        public f a_(String participantId) {
            for (Seat seat : members) {
                if (seat.pid.equals(participantId)) {
                    return seat;
                }
            }
            return null;
        }

        @Override
        public ArrayList<String> k() {
            ArrayList<String> ids = new ArrayList<>();
            for (Seat seat : members) {
                ids.add(seat.pid);
            }
            return ids;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
        }
    }

    /** A participant: a player's seat in a room, with the listeners of the config it came with. */
    public static final class Seat implements f {
        final String pid;
        final String playerId;
        final String name;
        final g updates;
        final com.google.android.gms.games.multiplayer.realtime.f status;
        final com.google.android.gms.games.multiplayer.realtime.b messages;
        boolean connected;

        Seat(String pid, String playerId, String name, g updates, com.google.android.gms.games.multiplayer.realtime.f status,
                com.google.android.gms.games.multiplayer.realtime.b messages) {
            this.pid = pid;
            this.playerId = playerId;
            this.name = name;
            this.updates = updates;
            this.status = status;
            this.messages = messages;
        }

        @Override
        public String i() {
            return pid;
        }

        @Override
        public String f() {
            return name;
        }

        @Override
        public boolean e() {
            return connected;
        }
    }
}

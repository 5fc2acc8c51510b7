/*
 * Holds one match participant's state: its id, ready, finished and dead flags, score, bombs,
 * lives, team and Bomber board. It is built either from a games-service participant object or, as
 * a placeholder, from an id and a name. Equality and hashing go by id alone.
 */
package com.caldelia.bomby.multiplayer;

import com.caldelia.bomby.Bomber;

final class Participant {
    /**
     * Key for equality and hashing. It can be rewritten after construction, as RoomMessageHandler
     * does when the placeholder "local" entry learns its real id.
     */
    String id;
    int score;
    Bomber board;
    boolean placeholder;
    boolean finished;
    boolean ready;
    int lives;
    String team;
    private String participantId;
    int bombs;
    boolean dead;
    String displayName;

    Participant(com.google.android.gms.games.multiplayer.f p){
        this.placeholder = false;
        this.id = p.i();
        this.participantId = p.i();
        this.displayName = p.f();
        this.ready = true;
        this.finished = false;
        this.board = null;
        this.team = null;
        this.dead = false;
        this.score = 0;
        this.bombs=0;
        this.lives =0;
    }
    Participant(String id, String name){
        this.placeholder = true;
        this.id = id;
        this.participantId = name;
        this.displayName = name;
        this.ready = true;
        this.finished = false;
        this.board = null;
        this.team = null;
        this.dead = false;
        this.score = 0;
        this.bombs=0;
        this.lives =0;
    }

    @Override
    public final boolean equals(Object obj){
        if((obj == null) || !(obj instanceof Participant)){
            return false;
        }
        else {
            return ((Participant) obj).id.equals(id);
        }
    }

    @Override
    public final int hashCode(){
        // Without an id the identity hash is used.
        if(this.id == null)
            return super.hashCode();
        else
            return this.id.hashCode();
    }
}

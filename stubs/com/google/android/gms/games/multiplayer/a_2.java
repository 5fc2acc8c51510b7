/* Stand-in for a Play Games invitation to a real-time room (Invitation, obfuscated name a_2). */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {
    private final String id;
    private final f inviter;

    public a_2(String id, f inviter) {
        this.id = id;
        this.inviter = inviter;
    }

    /** The inviting participant. */
    public f d() {
        return inviter;
    }

    /** The invitation id. */
    public String c() {
        return id;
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

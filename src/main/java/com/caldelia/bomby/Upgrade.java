/*
 * Represents one upgrade at a position with a kind and a list of small sprite frames; the
 * constructor asks frameFor for frames 1 to 12 and stores them in order. frameFor maps kind values
 * 1 to 10 to an asset name prefix and looks the sprite up through GameUtils.findAsset.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.framework.animation.FrameList;

public final class Upgrade {

    FrameList frames;

    public int kind;

    public int x;

    public int y;

    boolean enabled;

    /**
     * Kind 3 yields 11 frames and every other kind 12; enabled starts false.
     */
    public Upgrade(int x, int y, int kind) {
        super();

        this.x = x;
        this.y = y;
        this.kind = kind;
        this.enabled = false;

        this.frames = new FrameList();

        this.frames.add(Upgrade.frameFor(kind, false, 1));
        this.frames.add(Upgrade.frameFor(kind, false, 2));
        this.frames.add(Upgrade.frameFor(kind, false, 3));
        this.frames.add(Upgrade.frameFor(kind, false, 4));
        this.frames.add(Upgrade.frameFor(kind, false, 5));
        this.frames.add(Upgrade.frameFor(kind, false, 6));
        // Kind 3 has no seventh frame
        if (kind != 3)
            this.frames.add(Upgrade.frameFor(kind, false, 7));
        this.frames.add(Upgrade.frameFor(kind, false, 8));
        this.frames.add(Upgrade.frameFor(kind, false, 9));
        this.frames.add(Upgrade.frameFor(kind, false, 10));
        this.frames.add(Upgrade.frameFor(kind, false, 11));
        this.frames.add(Upgrade.frameFor(kind, false, 12));
    }

    /**
     * Small sprites are named prefix plus number, e.g. kind 5 with number 3 gives upg_range_3; big
     * sprites use the prefix alone, so number is ignored and kind 1 gives big_upg_health.
     */
    static Sprite frameFor(final int kind, final boolean big,
            final int number) {

        String prefix = "";

        switch (kind) {
            case 6:
                prefix = big ? "big_upg_slip" : "upg_slip_";
                break;
            case 8:
                prefix = big ? "big_upg_slide" : "upg_slide_";
                break;
            case 2:
                prefix = big ? "big_upg_armor" : "upg_armor_";
                break;
            case 4:
                prefix = big ? "big_upg_plant" : "upg_plant_";
                break;
            case 1:
                prefix = big ? "big_upg_health" : "upg_health_";
                break;
            case 5:
                prefix = big ? "big_upg_range" : "upg_range_";
                break;
            case 3:
                prefix = big ? "big_upg_speed" : "upg_speed_";
                break;
            case 10:
                prefix = big ? "big_upg_frz" : "upg_frz_";
                break;
            case 9:
                prefix = big ? "big_upg_invise" : "upg_invise_";
                break;
            case 7:
                prefix = big ? "big_upg_detonator" : "upg_detonator_";
                break;
            // Also taken when big is true, so an unknown kind with big set looks up upg_health_
            // with no number appended.
            default:
                // Unknown kinds fall back to the small health prefix
                prefix = "upg_health_";
                break;
        }

        return big ? GameUtils.findAsset(prefix)
                : GameUtils.findAsset(prefix + String.valueOf(number));
    }
}

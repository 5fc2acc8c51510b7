/*
 * Holds the state of one placed bomb: its tile and pixel position, power, owning player, fuse and
 * explosion flags, and a sprite sequence built once in the constructor. Every counter starts at
 * zero and every flag false, except life, which starts at 7. The frozen type picks one of two
 * image sets that share the same frame layout.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.animation.SpriteSequence;

/**
 * This is a bomb. This class keeps track of its position, type, owner and animation.
 */

public final class Bomb
{

    /**
     * Set from the constructor's collType argument. Navigator uses it as a 1-based player index
     * (index - 1 into the player list) and also compares it with a team number.
     */
    public int index;
    public int tileX;
    public int tileY;

    int pixelX;
    int pixelY;
    int fuseTimer;

    public int power;

    public int tick;

    public int frameIndex;

    public int playerIndex;

    int ownerId;

    /**
     * Indicates which type the bomb belongs to (0 = normal, otherwise frozen)
     */
    int frozenType; //

    boolean exploding;
    public boolean visible;
    boolean chained;

    public int count;
    int life;
    public int state;

    SpriteSequence animation;

    /**
     * Creates a bomb at the given position and sets up its animation frames.
     */
    public Bomb(int x, int y, int id, int px, int py, int collType, int bombPower, int player, int typ)
    {
        // Arguments reach the fields out of order: id goes to ownerId, collType to index, player
        // to playerIndex and typ to frozenType.
        tileX = x;
        tileY = y;
        pixelX = px;
        pixelY = py;
        power = bombPower;
        playerIndex = player;
        ownerId = id;
        index = collType;
        frozenType = typ;
        fuseTimer = 0;
        frameIndex = 0;
        tick = 0;
        exploding = false;
        visible = false;
        chained = false;
        count = 0;
        life = 7;
        state = 0;
        animation = new SpriteSequence(0, 0);
        // the frame set depends on the bomb type
        if (typ == 0)
        {
            // Eight frames: images 1 to 6, then 4 and 2 again, so the sequence swells and falls
            // back. The first frame is given 100 where the rest are given 27.
            animation.addFrame(Assets.bomb_1, (long) 100, 0, 0, 35, 39, 255, 0, false);
            animation.addFrame(Assets.bomb_2, (long) 27, 1, 1, 34, 38, 255, 0, false);
            animation.addFrame(Assets.bomb_3, (long) 27, 2, 2, 33, 37, 255, 0, false);
            animation.addFrame(Assets.bomb_4, (long) 27, 3, 3, 32, 36, 255, 0, false);
            animation.addFrame(Assets.bomb_5, (long) 27, 4, 4, 31, 35, 255, 0, false);
            animation.addFrame(Assets.bomb_6, (long) 27, 5, 5, 30, 34, 255, 0, false);
            animation.addFrame(Assets.bomb_4, (long) 27, 3, 3, 32, 36, 255, 0, false);
            animation.addFrame(Assets.bomb_2, (long) 27, 1, 1, 34, 38, 255, 0, false);
        }
        else
        {
            // Same arguments as the normal set but with the frozen images, so only the look
            // differs.
            animation.addFrame(Assets.bomb_frz_1, (long) 100, 0, 0, 35, 39, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_2, (long) 27, 1, 1, 34, 38, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_3, (long) 27, 2, 2, 33, 37, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_4, (long) 27, 3, 3, 32, 36, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_5, (long) 27, 4, 4, 31, 35, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_6, (long) 27, 5, 5, 30, 34, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_4, (long) 27, 3, 3, 32, 36, 255, 0, false);
            animation.addFrame(Assets.bomb_frz_2, (long) 27, 1, 1, 34, 38, 255, 0, false);
        }
    }
}

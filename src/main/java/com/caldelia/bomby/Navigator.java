/*
 * Chooses one 4-pixel step per update for an AI bomber, and may also make it attack or queue extra
 * actions. While the bomber stands still, update first orders the four direction codes to leave a
 * nearby bomb's blast line. If no bomb threatens, it picks a target (the main player, a pickup,
 * the nearest brick, or a random point) and orders the codes by where that target lies. It records
 * recent positions per team in the world to spot back-and-forth loops, and sends a looping bomber
 * toward a random obstacle for a few decisions. Per-bomber bookkeeping lives in three-slot lists
 * indexed by team - 2, so AI teams must be 2 to 4.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.animation.Size;
import java.util.ArrayList;

/**
 * This class is responsible for moving the Bomber controlled by the AI.
 */

final class Navigator
{

    /**
     * The player whose AI is controlled by <code>Navigator</code>
     */
    private Bomber player;
    // constants for knowing what role our player is playing
    private int modeEscape = 5;
    /**
     * Mode values are stored in each history record. modeBlast marks a fleeing decision and
     * exempts it from loop detection.
     */
    private int modeBlast = 4;
    private int modeWander = 3;
    private int modeTarget = 2;
    private int modeDefault = 1;

    /**
     * the role used when no other role applies
     */
    private int mode = 0;

    /**
     * Array which keeps track of which AI bombers are frozen
     */
    private ArrayList<Boolean> frozen = new ArrayList<Boolean>(3);

    /**
     * An array which keeps track of the target location a player is supposed to head to when frozen
     */
    private ArrayList<Size> frozenTargets = new ArrayList<Size>(3);

    /**
     * Number of updates left for a frozen player
     */
    private ArrayList<Integer> frozenTimers = new ArrayList<Integer>(3);

    /**
     * These flags are reset at the start of each decision and set only by the bomb check. Any flag
     * set means a bomb threatens, and target selection is skipped.
     */
    private boolean goingRight = false;
    private boolean goingLeft = false;
    private boolean goingDown = false;
    private boolean goingUp = false;

    /**
     * Convenience reference to the <code>GameWorld</code> for performing calculation
     */
    private GameWorld map;

    /**
     * The <code>LevelController</code> that created <code>Navigator</code> and is being controlled by it
     */
    private LevelController game;

    /**
     * Constructor
     *
     * @param level the LevelController that owns this navigator
     */
    Navigator(LevelController level)
    {
        super();
        game = level;
        // Reads game.world once, so this navigator keeps the world object that existed at
        // construction.
        map = game.world;
    }

    /**
     * Decides and applies the next move of the given AI bomber.
     *
     * @param player The bomber for which this method is being called for
     */
    final void update(Bomber player)
    {
        // One Navigator can serve several bombers through the per-team lists, so this reference
        // changes on every call.
        this.player = player;

        // Each list gets one slot per AI team, slots 0 to 2 for teams 2 to 4. A team outside that
        // range makes the later get and set calls throw IndexOutOfBoundsException.
        if (frozenTimers.size() == 0) //only happens once, the first time you enter the loop
        {
            //initialize stuff for bookkeeping
            frozenTimers.add(0);
            frozenTimers.add(0);
            frozenTimers.add(0);
            frozen.add(false);
            frozen.add(false);
            frozen.add(false);
            frozenTargets.add(new Size(0, 0));
            frozenTargets.add(new Size(0, 0));
            frozenTargets.add(new Size(0, 0));
        }

        Size direction;
        // A brickTarget of -1 means no brick was chosen. d1 to d4 hold direction codes in order of
        // preference; d1 is the one used, unless it hits a shot.
        int brickTarget = -1;
        int d1 = 0;
        int d2 = 0;
        int d3 = 0;
        int d4 = 0;

        // Extra actions queued here are handed to handlePlayerInput at the end. When the bomber is
        // moving, the list stays empty.
        ArrayList<Size> shots = new ArrayList<>();

        ArrayList<Bomber> players = map.players;
        Bomber mainPlayer = players.get(0);

        // only decide while the player is not moving
        if (!player.moving)
        {
            // This local copy keeps the chosen mode to this decision's history record, leaving the
            // field at its default.
            int mode = this.mode;

            ArrayList<Bomb> bombs = map.bombs;
            ArrayList<Upgrade> pickups = map.pickups;
            ArrayList<Sprite> pieces = map.pieces;

            goingRight = false;
            goingLeft = false;

            goingDown = false;
            goingUp = false;
            Bomb closest = null;

            if (bombs.size() > 0) //if at least one bomb has been dropped somewhere
            {
                //pick the last bomb that concerns us and is within range
                for (int i = 0; i < bombs.size(); ++i)
                {
                    Bomb byHim = bombs.get(i);

                    // On difficulty 0 or 1, only bombs whose index equals the main player's team
                    // are considered. Other difficulties consider every bomb.
                    if ((GameConfig.difficulty == 1 || GameConfig.difficulty == 0) && byHim.index != players.get(0).team)
                    {
                        continue;
                    }

                    // A Manhattan tile distance below 100 lets nearly any bomb pass. Because the
                    // loop keeps overwriting, closest ends as the last qualifying bomb in the
                    // list, not the one with the smallest distance. (player.x + 16) / 32 turns the
                    // sprite's centre into a tile.
                    if (100 > Math.abs(byHim.tileX - (player.x + 16) / 32) + Math.abs(byHim.tileY - (player.y + 16) / 32)) //how close to being on top of us is it
                    {
                        closest = byHim;
                    }
                }

                //if there is a bomb out there somewhere AND either we are not 'shielded' or we are but we do not have the power to survive a hit
                if (closest != null && (!player.shielded || player.armor < 3))
                {
                    //calculate how many pixels the influence of this bomb extends to.
                    int iS = (players.get(closest.index - 1).range + 1) * 32;
                    // closest.index serves as a 1-based player index, so it must lie in
                    // 1..players.size(). For example, range 2 gives iS = 96 pixels.
                    int x = closest.tileX * 32;
                    int y = closest.tileY * 32;

                    // Horizontal blast band. For bomb tile (5,3) and owner range 2: x = 160, y =
                    // 96 and iS = 96, so the band covers player.x from 64 to 287 and player.y from
                    // 64 to 159.
                    if (x + iS + 32 > player.x && x - iS <= player.x && y + 64 > player.y && y - 32 <= player.y)
                    {
                        // this bomb is in our line of sight
                        if (player.x > x)
                        {
                            // The player is right of the bomb. The codes ranked here are turned
                            // into steps by the switch at the end.
                            goingLeft = true;
                            mode = this.modeBlast;
                            if (player.y == y)
                            {
                                // When standing exactly in line with the bomb with tackle left, a
                                // shot is queued, except on stage 3.
                                if (player.tackle > 0 && GameConfig.difficulty != 3)
                                {
                                    Size gP = new Size(750, 200);
                                    shots.add(gP);
                                }

                                d1 = 3;
                                d2 = 4;
                                d3 = 1;
                                d4 = 2;
                            }
                            else if (player.y > y)
                            {
                                d1 = 1;
                                d2 = 4;
                                d3 = 2;
                                d4 = 3;
                            }
                            else
                            {
                                d1 = 1;
                                d2 = 3;
                                d3 = 2;
                                d4 = 4;
                            }
                        }

                        else // we are on the left of the bomb or on it
                        {
                            goingRight = true;
                            mode = this.modeBlast;
                            if (player.y == y)
                            {
                                if (player.tackle > 0 && GameConfig.difficulty != 3)
                                {
                                    Size gP = new Size(750, 200);
                                    shots.add(gP);
                                }

                                d1 = 3;
                                d2 = 4;
                                d3 = 2;
                                d4 = 1;
                            }
                            else if (player.y > y)
                            {
                                d1 = 2;
                                d2 = 4;
                                d3 = 1;
                                d4 = 3;
                            }
                            else
                            {
                                d1 = 2;
                                d2 = 3;
                                d3 = 1;
                                d4 = 4;
                            }

                        }

                    }
                    else if (x + 64 > player.x && x - 32 <= player.x && y + iS + 32 > player.y && y - iS <= player.y)  // above or below
                    {
                        // This vertical band mirrors the horizontal one. The reach iS applies to
                        // y, and x is limited to a narrow column around the bomb's tile.
                        if (player.y > y) // we are below the bomb
                        {
                            goingUp = true;
                            mode = this.modeBlast;
                            if (player.x == x)
                            {
                                if (player.tackle > 0 && GameConfig.difficulty != 3)
                                {
                                    Size gP = new Size(750, 200);
                                    shots.add(gP);
                                }

                                d1 = 1;
                                d2 = 2;
                                d3 = 4;
                                d4 = 3;
                            }
                            else if (player.x > x) // on the right side
                            {
                                d1 = 4;
                                d2 = 1;
                                d3 = 3;
                                d4 = 2;
                            }
                            else // on the left
                            {
                                d1 = 4;
                                d2 = 2;
                                d3 = 3;
                                d4 = 1;
                            }
                        }
                        else  // we are above the bomb
                        {
                            goingDown = true;
                            mode = this.modeBlast;
                            if (player.x == x)
                            {
                                if (player.tackle > 0 && GameConfig.difficulty != 3)
                                {
                                    Size gP = new Size(750, 200);
                                    shots.add(gP);
                                }

                                d1 = 2;
                                d2 = 1;
                                d3 = 3;
                                d4 = 4;
                            }
                            else if (player.x > x)  // we are on the right side
                            {
                                d1 = 3;
                                d2 = 1;
                                d3 = 4;
                                d4 = 2;
                            }
                            else  // we are on the left side
                            {
                                d1 = 3;
                                d2 = 2;
                                d3 = 4;
                                d4 = 1;
                            }
                        }
                    }
                    else // bomb is not in our line of sight
                    {
                        // The same default order 2, 3, 1, 4 applies whenever no bomb threatens.
                        // Target selection then overwrites it.
                        d1 = 2;
                        d2 = 3;
                        d3 = 1;
                        d4 = 4;
                    }
                }   //we are not near a bomb
                else
                {
                    d1 = 2;
                    d2 = 3;
                    d3 = 1;
                    d4 = 4;
                }
            }
            else
            {
                d1 = 2;
                d2 = 3;
                d3 = 1;
                d4 = 4;
            }

            // Reached only when no bomb threatens. The target chosen here sets a new direction
            // order.
            if (!goingLeft && !goingRight && !goingDown && !goingUp)
            {
                int count = -1;
                int x = 0;
                int y = 0;

                if (!frozen.get(player.team - 2)) // if we are not frozen [the AI bookkeeping lists are indexed by team - 2]
                {
                    // Sets the top-left corner of a 352-by-224 pixel window around the bomber,
                    // clamped to the map edges. For player.x 300: (316 / 32) * 32 - 160 = 128.
                    // Values below 192 clamp to 0 and above 512 to 352.
                    if (player.x < 192)
                    {
                        x = 0;
                    }
                    else if (player.x > 512)
                    {
                        x = 384 - 32;
                    }
                    else
                    {
                        x = ((player.x + 16) / 32) * 32;

                        x -= 160;
                    }

                    // Same for y. For player.y 200: 192 - 96 = 96. Values below 128 clamp to 0 and
                    // above 352 to 256.
                    if (player.y < 128)
                    {
                        y = 0;
                    }
                    else if (player.y > 352)
                    {
                        y = 288 - 32;
                    }
                    else
                    {
                        y = ((player.y + 16) / 32) * 32;

                        y -= 96;
                    }

                    boolean canSeeHim = false;
                    // The main player counts as seen only while alive and inside the window. Being
                    // seen can queue extra actions, depending on difficulty and the bomber's
                    // invisibility and armor.
                    if (x + 352 > mainPlayer.x && x <= mainPlayer.x && y + 224 > mainPlayer.y && y <= mainPlayer.y && !mainPlayer.dead)
                    {
                        canSeeHim = true;
                        if (player.invisibility > 0 && !player.dead && GameConfig.difficulty != 3)
                        {
                            Size gP = new Size(750, 14);
                            shots.add(gP);
                        }

                        if (player.armor > 0 && !player.shielded && GameConfig.difficulty == 2)
                        {
                            Size gP = new Size(750, 313);
                            shots.add(gP);
                        }
                    }

                    // On difficulty 0, a bomber that cannot see the main player also queues
                    // actions when it is dead or shielded.
                    if (canSeeHim == false)
                    {
                        if (GameConfig.difficulty == 0)
                        {
                            if (player.dead)
                            {
                                Size gP = new Size(750, 14);
                                shots.add(gP);
                            }

                            if (player.shielded)
                            {
                                Size gP = new Size(750, 313);
                                shots.add(gP);
                            }
                        }

                        // Keeps the index of the last pickup inside the window, converting its
                        // tile to pixels for the comparison.
                        for (int i = 0; i < pickups.size(); ++i)
                        {
                            Upgrade pick = pickups.get(i);
                            if (x + 352 > pick.x * 32 && x <= pick.x * 32 && y + 224 > pick.y * 32 && y <= pick.y * 32)
                            {
                                count = i;
                            }
                        }

                        if (count == -1)
                        {
                            if (pieces.size() > 0)
                            {
                                int curi = -1;
                                brickTarget = -1;
                                // Finds the nearest brick by Manhattan tile distance over all
                                // pieces, with no window check. On equal distances the earlier
                                // brick stays, because only a strictly smaller distance replaces
                                // it.
                                for (int i = 0; i < pieces.size(); ++i)
                                {
                                    Sprite brick = pieces.get(i);

                                    if (curi == -1)
                                    {
                                        curi = Math.abs(brick.x - (player.x + 16) / 32) + Math.abs(brick.y - (player.y + 16) / 32);
                                        brickTarget = i;
                                    }
                                    else
                                    {
                                        int dist = Math.abs(brick.x - (player.x + 16) / 32) + Math.abs(brick.y - (player.y + 16) / 32); //calculate tile distance from the player to the brick

                                        if (curi > dist) // if we find a brick closer than the closest so far, change our target to the closer brick
                                        {
                                            curi = dist;
                                            brickTarget = i;
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Target priority: a seen main player, then a pickup, then a brick. Failing
                    // all three, the main player's position is used, or a random point while he is
                    // dead. The mode follows the choice.
                    if (!canSeeHim && count == -1 && brickTarget == -1)
                    {
                        if (!mainPlayer.dead)
                        {
                            x = mainPlayer.x;
                            y = mainPlayer.y;
                            mode = this.mode;
                        }
                        else
                        {
                            // The random point is a pixel target used only for this decision. It
                            // is not stored anywhere.
                            x = GameUtils.randomInt(670);
                            y = GameUtils.randomInt(440);
                        }
                    }
                    else if (canSeeHim)
                    {
                        x = mainPlayer.x;
                        y = mainPlayer.y;
                        mode = this.modeWander;
                    }
                    else if (count != -1)
                    {
                        Upgrade pickup = pickups.get(count);

                        x = pickup.x * 32;
                        y = pickup.y * 32;
                        mode = this.modeTarget;
                    }
                    else
                    {
                        Sprite brick = pieces.get(brickTarget);

                        x = brick.x * 32;
                        y = brick.y * 32;
                        mode = this.modeDefault;
                    }
                }
                else //if we are frozen
                {
                    mode = this.modeEscape;
                    // Frozen targets hold tile coordinates, hence the * 32. While frozen, the
                    // bomber keeps heading for the same obstacle.
                    x = frozenTargets.get(player.team - 2).x * 32;
                    y = frozenTargets.get(player.team - 2).y * 32;
                    // The timer, set to 6 on freezing, counts down only on decisions that reach
                    // this branch. A bomb threat therefore delays the unfreeze.
                    frozenTimers.set(player.team - 2, frozenTimers.get(player.team - 2) - 1);

                    if (frozenTimers.get(player.team - 2) == 0) //player is no longer frozen
                    {
                        frozen.set(player.team - 2, false);
                    }
                }

                // Picks the axis with the larger pixel distance; ties go to the y branch. Example:
                // a target 100 px right and 20 px below takes the x branch, target right and not
                // above, so the order is 1, 4, 2, 3.
                if (Math.abs(player.x - x) > Math.abs(player.y - y)) // if our x-distance from target > y-distance from target
                {
                    if (x > player.x) //target is to the right
                    {
                        if (y < player.y) //target is above
                        {
                            d1 = 1;
                            d2 = 3;
                            d3 = 2;
                            d4 = 4;
                        }
                        else
                        {
                            d1 = 1;
                            d2 = 4;
                            d3 = 2;
                            d4 = 3;

                        }
                    }
                    else if (x < player.x) // target is to the left
                    {
                        if (y < player.y)
                        {
                            d1 = 2;
                            d2 = 3;
                            d3 = 1;
                            d4 = 4;

                        }
                        else
                        {
                            d1 = 2;
                            d2 = 4;
                            d3 = 1;
                            d4 = 3;
                        }
                    }
                    else if (x == player.x)  //should not happen according to this code
                    {
                        if (y < player.y)
                        {
                            d1 = 3;
                            d2 = 2;
                            d3 = 4;
                            d4 = 1;
                        }
                        else
                        {
                            d1 = 4;
                            d2 = 2;
                            d3 = 3;
                            d4 = 1;

                        }
                    }

                }
                else
                {
                    if (y > player.y)
                    {

                        if (x < player.x)
                        {
                            d1 = 4;
                            d2 = 2;
                            d3 = 3;
                            d4 = 1;

                        }
                        else
                        {
                            d1 = 4;
                            d2 = 1;
                            d3 = 3;
                            d4 = 2;
                        }
                    }
                    else if (y < player.y)
                    {
                        if (x < player.x)
                        {
                            d1 = 3;
                            d2 = 2;
                            d3 = 4;
                            d4 = 1;
                        }
                        else
                        {

                            d1 = 3;
                            d2 = 1;
                            d3 = 4;
                            d4 = 2;
                        }
                    }
                    else if (y == player.y)  // we are at the same level as the target
                    {
                        if (x < player.x)
                        {
                            d1 = 2;
                            d2 = 3;
                            d3 = 1;
                            d4 = 4;
                        }
                        else
                        {
                            d1 = 1;
                            d2 = 3;
                            d3 = 2;
                            d4 = 4;
                        }
                    }
                }
            }
            else // going right, left, up or down
            {
                // While fleeing a bomb on difficulty 0 or 1, an armored bomber without a shield
                // queues one action.
                if (GameConfig.difficulty == 1 || GameConfig.difficulty == 0)
                {
                    if (player.armor > 0 && !player.shielded)
                    {
                        Size gP = new Size(750, 313);
                        shots.add(gP);
                    }
                }
            }
            //keep a record of position and mode
            int x = player.x;
            int y = player.y;
            // History lives in map.columns: one list per AI team at team - 2, holding four
            // ScoredPoints, newest first.
            int ID = player.team;
            if ((map.columns.get(ID - 2)).size() == 0)
            {
                // The first record is the current position plus three zero records. The list
                // reaches four entries at once, so the later get(0) to get(3) calls stay in range.
                map.columns.get(ID - 2).add(new ScoredPoint(x, y, mode));
                map.columns.get(ID - 2).add(new ScoredPoint(0, 0, mode));
                map.columns.get(ID - 2).add(new ScoredPoint(0, 0, mode));
                map.columns.get(ID - 2).add(new ScoredPoint(0, 0, mode));

            }
            else
            {
                // Shifts the history: the new record goes first and the oldest, at index 3, is
                // dropped.
                ScoredPoint p1 = (map.columns.get(ID - 2)).get(0);
                ScoredPoint p2 = (map.columns.get(ID - 2)).get(1);
                ScoredPoint p3 = (map.columns.get(ID - 2)).get(2);

                map.columns.get(ID - 2).clear();
                map.columns.get(ID - 2).add(new ScoredPoint(x, y, mode));
                map.columns.get(ID - 2).add(p1);
                map.columns.get(ID - 2).add(p2);
                map.columns.get(ID - 2).add(p3);
            }
            //if the AI keeps repeating the same records, send it to a random obstacle for a while
            ArrayList<ScoredPoint> events = (map.columns.get(ID - 2));
            if (mode != this.modeBlast)
            {
                // Detects an A, B, A, B pattern, where entries 0 and 2 match and entries 1 and 3
                // match in x, y and mode. Standing on one spot with one mode for four decisions
                // also matches.
                if (events.get(0).x == events.get(2).x && events.get(1).x == events.get(3).x &&
                        events.get(0).y == events.get(2).y && events.get(1).y == events.get(3).y &&
                        events.get(0).value == events.get(2).value && events.get(1).value == events.get(3).value)
                {
                    // Freezes this team for 6 decisions, heading to a random obstacle.
                    // map.obstacles must hold at least one entry for get to succeed.
                    this.frozen.set(ID - 2, true);
                    frozenTimers.set(ID - 2, 6);
                    int rIndex = 0;
                    rIndex = GameUtils.randomInt((map.obstacles.size() - 1));
                    Sprite info = map.obstacles.get(rIndex);

                    Size dest = new Size(info.x, info.y);
                    // Stores the obstacle's own x and y, which the frozen branch multiplies by 32.
                    frozenTargets.set(ID - 2, dest);
                }
            }

            //check where we are likely to have a hit
            int shotIndex1 = GameUtils.findCollisionIndex(d1, player.x, player.y, map.shots);
            int shotIndex2 = GameUtils.findCollisionIndex(d2, player.x, player.y, map.shots);
            int shotIndex3 = GameUtils.findCollisionIndex(d3, player.x, player.y, map.shots);
            int shotIndex4 = GameUtils.findCollisionIndex(d4, player.x, player.y, map.shots);

            if (shotIndex1 != -1)
            {
                if (shotIndex2 == -1)
                {
                    d1 = d2;
                }
                else if (shotIndex3 == -1)
                {
                    d1 = d3;
                }
                else if (shotIndex4 == -1)
                {
                    d1 = d4;
                }
                else
                {
                    d1 = 2;
                }
            }

            Size me = new Size(this.player.x, this.player.y);
            Bomber him = players.get(0);

            boolean shouldBomb = false;

            // Attacks when the main player shares this bomber's tile column and is at most one
            // tile away vertically, or shares its row and is at most one tile away horizontally.
            // Tiles come from the sprite centre: x 40 gives 56 / 32 = tile 1.
            if ((me.x + 16) / 32 == (him.x + 16) / 32 && Math.abs((me.y + 16) / 32 - (him.y + 16) / 32) < 2)
            {
                shouldBomb = true;
            }

            if ((me.y + 16) / 32 == (him.y + 16) / 32 && Math.abs((me.x + 16) / 32 - (him.x + 16) / 32) < 2)
            {
                shouldBomb = true;
            }

            // No attack while the main player is shielded, exploding or invincible.
            if (shouldBomb && !him.shielded && !him.exploding && !him.invincible)
            {
                game.attackPlayer(0, him);
            }

        }
        else
        {
            // While moving, no decision is made and the bomber keeps its current direction code.
            d1 = player.direction;
        }

        // Codes map to 4-pixel steps: 1 gives (0,-4), 2 gives (0,4), 3 gives (4,0) and 4 gives
        // (-4,0). Any other code gives no movement.
        switch (d1)
        {
            case 1:
                direction = new Size(0, -4);
                break;
            case 2:
                direction = new Size(0, 4);
                break;
            case 3:
                direction = new Size(4, 0);
                break;
            case 4:
                direction = new Size(-4, 0);
                break;
            default:
                direction = new Size(0, 0);
                break;
        }

        player.update(direction.x, direction.y, false);

        // Queued actions are passed on only when the level index is not 1. On level 1 they are
        // discarded.
        if (map.levelIndex != 1)
        {
            game.handlePlayerInput(null, player, shots, 0, 0);
        }
    }
}

/*
 * Renders one viewer's frame of a GameWorld onto the framework Canvas. drawPanel sets the frame's
 * horizontal shake, paints the background, the right-hand panel strip and the pickups, and
 * switches to a reloading StageScreen if the panel art is gone. draw paints everything else: the
 * players, bombs, flames, the button panel, and then the board tiles through drawBoard and the
 * popups through drawCoins, so tiles land over the earlier sprites where they overlap. draw uses
 * the shakeOffset left by the latest drawPanel call. Several GameWorld flags are cleared right
 * after they are drawn, so their effect lasts one frame.
 */
package com.caldelia.bomby;

import android.graphics.Color;

import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.animation.SpriteSequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws one player's view of a GameWorld each frame: board tiles, bombers, bombs, flames, score
 * popups and the button panel on the right. The viewer field holds the viewing player's Bomber.
 */
public final class GameRenderer {
    private final GameContext context;
    Canvas canvas;
    Bomber viewer;
    GameWorld state;
    private boolean isLocal;
    /**
     * Horizontal jitter in pixels, from -6 to 6. Only drawPanel sets it; it is added to the x of
     * the background, board tiles, graves and pickups, and it is zero when the board is not
     * shaking.
     */
    private int shakeOffset;
    /**
     * True while the start pointer should still be drawn. It is set only for a local renderer and
     * cleared for good by the first draw call whose delta exceeds 300.
     */
    private boolean movePending;
    /**
     * Pointer animation, created only for a local renderer, so it stays null whenever movePending
     * is false.
     */
    private SpriteSequence ticker;
    /**
     * Count of number popups drawn so far in the current drawCoins pass, used to stack them 30 px
     * apart; each pass resets it to zero.
     */
    private int coinIndex;
    /**
     * The viewer's team, copied at construction; bombers of this team are drawn even when dead or
     * paused.
     */
    private int phase;

    public GameRenderer(GameContext context, Bomber bomber, boolean local, GameWorld world) {
        this.viewer = bomber;
        this.state = world;
        this.isLocal = local;
        this.movePending = false;
        this.phase = bomber.team;
        this.context = context;
        this.canvas = this.context.getGraphics();
        if (local) {
            this.movePending = true;
            // Teams 2 and 3 get the pointer 35 px left of the viewer, the others get it 77 px to
            // the right with the last flag set; a viewer at x 100 gives 65 or 177.
            if (this.phase == 2 || this.phase == 3) {
                this.ticker = GameUtils.createPointer(true, this.viewer.x - 35, this.viewer.y, false, this.canvas);
            } else {
                this.ticker = GameUtils.createPointer(true, this.viewer.x + 77, this.viewer.y, true, this.canvas);
            }
        }
        this.coinIndex = 0;
    }

    /**
     * Paints the letterbox strips, then the board tiles row by row. Decoration tiles keep their
     * width in frame and their height in speed, and each is bottom-aligned to the next row line:
     * at row 2, a tile 40 high starts at y 64 - 40 + 32 = 56 and ends at 96. Pieces end on the
     * same line: 35 high drawn 3 px up (61 to 96), or 41 high drawn 9 px up (55 to 96) for levels
     * 21 to 30. Tiles marked done, or with y outside 0 to spawnDepth - 1, are never drawn.
     */
    private void drawBoard() {
        // A vertical canvas offset gets a 44 px strip above the board here and another at y 468
        // after the tiles. Otherwise a horizontal offset gets a strip left of the board, 45 px
        // wide for levels 11 to 20 and 33 px for the rest.
        if (this.context.getGraphics().getOffsetY() != 0) {
            this.context.getGraphics().drawSprite(GameConfig.offLayer, this.shakeOffset, -44, 704, 44);
        } else if (this.canvas.getOffsetX() != 0) {
            int i;
            Canvas canvas2 = this.canvas;
            Sprite bitmap = GameConfig.offLayerVertical;
            int i2 = this.shakeOffset;
            if (this.state.levelIndex <= 10 || this.state.levelIndex >= 21) {
                i = 33;
            } else {
                i = 45;
            }
            canvas2.drawSprite(bitmap, i2 - 32, 0, i, 480);
        }
        ArrayList<com.caldelia.bomby.Sprite> arrayList = this.state.decorations;
        ArrayList<com.caldelia.bomby.Sprite> arrayList2 = this.state.pieces;
        // draw row by row so that lower tiles overlap the ones above
        for (int i3 = 0; i3 < this.state.spawnDepth; i3++) {
            int i4;
            for (i4 = 0; i4 < arrayList.size(); i4++) {
                com.caldelia.bomby.Sprite tile = arrayList.get(i4);
                if (!tile.done && tile.y == i3) {
                    int i5 = (tile.x * 32) + this.shakeOffset;
                    int i6 = ((tile.y * 32) - tile.speed) + 32;
                    if (tile.texture == Assets.thm_war_block) {
                        i5 -= 3;
                    } else if (tile.texture == Assets.thm_war_wire) {
                        i5--;
                    } else if (tile.texture == Assets.thm_war_wood) {
                        i5 -= 9;
                    }
                    this.canvas.drawSprite(tile.texture, i5, i6, tile.frame, tile.speed);
                }
            }
            // i4 is reused here as the piece height now that the decoration loop is done with it.
            i4 = 35;
            int i7 = 3;
            if (this.state.levelIndex > 20 && this.state.levelIndex <= 30) {
                i4 = 41;
                i7 = 9;
            }
            for (int i8 = 0; i8 < arrayList2.size(); i8++) {
                com.caldelia.bomby.Sprite tile2 = arrayList2.get(i8);
                if (!tile2.done && tile2.y == i3) {
                    this.canvas.drawSprite(tile2.texture, (tile2.x * 32) + this.shakeOffset, (tile2.y * 32) - i7, 32, i4);
                }
            }
        }
        if (this.context.getGraphics().getOffsetY() != 0) {
            this.context.getGraphics().drawSprite(GameConfig.offLayer, this.shakeOffset, 468, 704, 44);
        }
    }

    /**
     * Draws the bullets list and, at level 1 in the second phase, the overlay animations. A bullet
     * whose current image is one of the three number sprites becomes a coin icon plus the absolute
     * value of its y offset, with its x offset passed in the alpha position. Values of 100 and up
     * get a 35 px coin and the number 1 px left of x; smaller ones get 30 px and 2 px right, so an
     * offset of -150 shows 150 beside a 35 px coin. Each popup sits 30 px below the previous one,
     * so the third is 60 px lower.
     */
    private synchronized void drawCoins() {
        this.coinIndex = 0;
        if (this.state.bullets.size() != 0) {
            Iterator it = this.state.bullets.iterator();
            while (it.hasNext()) {
                SpriteSequence spriteSequence = (SpriteSequence) it.next();
                if (spriteSequence.currentImage() == Assets.num_red || spriteSequence.currentImage() == Assets.num_ylw || spriteSequence.currentImage() == Assets.num_s) {
                    int i;
                    int i2;
                    if (Math.abs(spriteSequence.currentOffsetY()) >= 100) {
                        i = 35;
                        i2 = spriteSequence.currentX() - 1;
                    } else {
                        i = 30;
                        i2 = spriteSequence.currentX() + 2;
                    }
                    this.canvas.drawSpriteTransformed(Assets.coin, spriteSequence.currentX(), (spriteSequence.currentY() + (this.coinIndex * 30)) - 6, i, i, 0, spriteSequence.currentOffsetX(), false);
                    Canvas canvas = this.canvas;
                    GameUtils.drawNumber(canvas, Math.abs(spriteSequence.currentOffsetY()), i2, spriteSequence.currentY() + (this.coinIndex * 30), spriteSequence.currentWidth(), spriteSequence.currentHeight(), spriteSequence.currentOffsetX());
                    this.coinIndex++;
                } else {
                    GameUtils.drawAnimation(this.canvas, spriteSequence);
                }
            }
        }
        // The overlays list may be null, so it is checked before iterating.
        if (this.state.levelIndex == 1 && this.state.phase == GameWorld.Kind.SECOND && this.state.overlays != null) {
            Iterator it2 = this.state.overlays.iterator();
            while (it2.hasNext()) {
                GameUtils.drawAnimation(this.canvas, (SpriteSequence) it2.next());
            }
        }
    }

    /**
     * Paints, in order: graves, bombers with health dots, the winner crown, local cell animations,
     * bombs, flames, the five buttons, then board tiles, popups, the pointer, the touch stick and
     * a one-frame tint. Because drawBoard runs after the bombers, bombs and flames, board tiles
     * cover them where they overlap. delta only decides whether the start pointer keeps showing.
     */
    public final void draw(int delta) {
        Bomber bomber = this.viewer;
        for (int i3 = 0; i3 < this.state.markers.size(); i3++) {
            // Marker coordinates are pixels, unlike the tile coordinates used in drawBoard.
            this.canvas.drawSprite(Assets.grave, this.state.markers.get(i3).x + this.shakeOffset, this.state.markers.get(i3).y, 32, 33);
        }
        // Indexes players 0 to playerCount - 1, so playerCount must not exceed players.size().
        for (int i4 = 0; i4 < this.state.playerCount; i4++) {
            Bomber playerUnit = this.state.players.get(i4);
            // Invincible bombers are skipped entirely, health dots included.
            if (!playerUnit.invincible) {
                Sprite sprite = GameUtils.findAsset(playerUnit.skinName);
                if (playerUnit.skinName == null) {
                    playerUnit.skinName = "bomb_1";
                }
                // && binds tighter than ||, so a bomber is drawn when alive and not paused, or
                // whenever it is on the viewer's team. Dead ones that pass fade to alpha 120.
                if (!playerUnit.dead && !playerUnit.paused || playerUnit.team == this.phase) {
                    int alpha = 255;
                    if (playerUnit.dead) {
                        alpha = 120;
                    }
                    int drawX;
                    int width;
                    // A stunned bomber facing 3 or 4 is drawn 15 px wide and 8 px further right;
                    // every other case is 32 px wide at its x.
                    if ((playerUnit.direction != 3 && playerUnit.direction != 4) || !playerUnit.stunned) {
                        drawX = playerUnit.x;
                        width = 32;
                    } else {
                        drawX = playerUnit.x + 8;
                        width = 15;
                    }
                    // Facing 2 is drawn flipped with x moved 32 px right. Facings outside 1 to 4
                    // draw no body but still get health dots.
                    switch (playerUnit.direction) {
                        case 1:
                        case 3:
                        case 4:
                            this.canvas.drawSpriteTransformed(sprite, drawX, playerUnit.y, width, 38, 0, alpha, false);
                            break;
                        case 2:
                            drawX += 32;
                            this.canvas.drawSpriteTransformed(sprite, drawX, playerUnit.y, width, 38, 0, alpha, true);
                            break;
                        default:
                            break;
                    }
                    for (int i5 = 0; i5 < playerUnit.health; i5++) {
                        // One 5 px dot per health point, spaced 4 px so neighbours overlap. The colours
                        // are the opaque red, yellow and blue ARGB values: red below 3 steps,
                        // yellow for 3–4, blue from 5.
                        int color = playerUnit.health < 3 ? -65536 : playerUnit.health < 5 ? -256 : -16776961;
                        // For health 4, the dots start at x, x+4, x+8 and x+12 and span 17 px, 38
                        // px below the bomber's top.
                        this.canvas.fillRect(playerUnit.x + (i5 * 4), playerUnit.y + 38, 5, 5, color);
                    }
                }
            }
        }
        if (this.state.won) {
            // Placed 15 px left of and 20 px above the viewer.
            this.canvas.drawSprite(Assets.crown, bomber.x - 15, bomber.y - 20, 36, 32);
        }
        if (this.isLocal) {
            // Cell animations appear only for a local renderer, and null map values are skipped.
            for (SpriteSequence spriteSequence : this.state.cellMap.values()) {
                if (spriteSequence != null) {
                    GameUtils.drawAnimation(this.canvas, spriteSequence);
                }
            }
        }
        ArrayList<Bomb> bombs = this.state.bombs;
        for (int i6 = 0; i6 < bombs.size(); i6++) {
            Bomb bomb = bombs.get(i6);
            // Exploding bombs are left to the flame pass below.
            if (!bomb.exploding) {
                // A nonzero count adds a slip sprite whose side follows the count: 1 to the left,
                // 2 flipped to the right, 3 turned 270 below, 4 turned 90 above; other nonzero
                // counts draw it unturned at the tile. With zero frameIndex, tick and animation
                // offsets, a bomb at tile (3, 2) with count 2 puts its slip at (96 + 77, 64 + 6) =
                // (173, 70).
                if (bomb.count != 0) {
                    int rotation = 0;
                    boolean flip = false;
                    int slipX = bomb.tileX * 32;
                    int slipY = bomb.tileY * 32;
                    switch (bomb.count) {
                        case 1:
                            slipX -= 55;
                            slipY += 5;
                            break;
                        case 2:
                            flip = true;
                            slipX += 77;
                            slipY += 6;
                            break;
                        case 3:
                            rotation = 270;
                            slipY += 37;
                            slipX -= 20;
                            break;
                        case 4:
                            rotation = 90;
                            slipY -= 27;
                            slipX -= 19;
                            break;
                        default:
                            break;
                    }
                    // Frozen bombs use the frosted slip. The slip is 32 px wider and 10 px shorter
                    // than the current bomb frame.
                    Sprite slipSprite = bomb.frozenType > 0 ? Assets.bomb_frz_slip : Assets.bomb_slip;
                    this.canvas.drawSpriteTransformed(slipSprite, slipX + bomb.frameIndex + bomb.animation.currentX(), slipY + bomb.tick + bomb.animation.currentY(), bomb.animation.currentWidth() + 32, bomb.animation.currentHeight() - 10, rotation, 255, flip);
                }
                Sprite bombSprite = bomb.animation.currentImage();
                // The body is shifted 2 px up and left of its tile, plus the same frameIndex, tick
                // and animation offsets as the slip.
                this.canvas.drawSprite(bombSprite, bomb.tileX * 32 + bomb.frameIndex + bomb.animation.currentX() - 2, bomb.tileY * 32 + bomb.tick + bomb.animation.currentY() - 2, bomb.animation.currentWidth(), bomb.animation.currentHeight());
            }
        }
        // flame cells of every explosion, with an extra frost layer for frozen bombs
        ArrayList<SpriteConfig> flames = this.state.flames;
        ArrayList<Size> cells = new ArrayList<>();
        int fireX = 0;
        int fireY = 0;
        int frostX = 0;
        int frostY = 0;
        int frostWidth = 34;
        int frostHeight = 34;
        for (int i7 = 0; i7 < flames.size(); i7++) {
            SpriteConfig config = flames.get(i7);
            cellLoop:
            for (int i8 = 0; i8 < config.length; i8++) {
                int frostRotation = 0;
                int fireWidth;
                int fireHeight;
                int fireRotation;
                switch (config.direction) {
                    // Direction 1 is a horizontal arm starting at config.x. Its centre cell, at
                    // (col * 32, row * 32), falls through to continue and is neither recorded nor
                    // drawn, which leaves the centre to a direction 4 arm. Other cells are 34 x
                    // 32, turned 180 for the first cell and 0 after it. Their frost is 38 x 32,
                    // turned 90 right of the centre and 270 left of it.
                    case 1:
                        fireX = config.x + i8 * 32;
                        fireY = config.y;
                        for (Size cell : cells) {
                            if (cell.x == fireX && cell.y == fireY) {
                                continue cellLoop;
                            }
                        }
                        if (fireX != config.col * 32 || fireY != config.row * 32) {
                            fireHeight = 32;
                            if (config.frozenType > 0) {
                                frostX = config.x + i8 * 32;
                                frostY = config.y;
                                frostWidth = 38;
                                frostHeight = 32;
                                frostRotation = frostX > config.col * 32 ? 90 : 270;
                            }
                            if (i8 == 0) {
                                fireRotation = 180;
                                fireWidth = 34;
                                break;
                            }
                            fireRotation = 0;
                            fireWidth = 34;
                            break;
                        }
                        continue;
                    // Direction 4 is a vertical arm from config.y. Cells are 32 wide (34 at the
                    // centre) and 34 high, turned 270 for the first cell and 90 after it. Frost is
                    // 32 x 38, raised 5 px on the centre and turned 180 below it.
                    case 4:
                        fireX = config.x;
                        fireY = i8 * 32 + config.y;
                        for (Size cell : cells) {
                            if (cell.x == fireX && cell.y == fireY) {
                                continue cellLoop;
                            }
                        }
                        if (fireX == config.col * 32 && fireY == config.row * 32) {
                            fireWidth = 34;
                        } else {
                            fireWidth = 32;
                        }
                        if (config.frozenType > 0) {
                            frostWidth = 32;
                            frostHeight = 38;
                            frostX = config.x;
                            frostY = config.y + i8 * 32;
                            if (frostX == config.col * 32 && frostY == config.row * 32) {
                                frostY -= 5;
                            }
                            if (fireY > config.row * 32) {
                                frostRotation = 180;
                            }
                        }
                        if (i8 == 0) {
                            fireRotation = 270;
                            fireHeight = 34;
                            break;
                        }
                        fireRotation = 90;
                        fireHeight = 34;
                        break;
                    default:
                        fireWidth = 34;
                        fireHeight = 34;
                        fireRotation = 0;
                        break;
                }
                // A cell is drawn once, by the first flame arm that reaches it.
                cells.add(new Size(fireX, fireY));
                // The name is fire_, then frz_ for frozen flames, then cntr_ for the centre, mdl_
                // for inner cells or end_ for the first and last, then the timeline value. A
                // frozen middle cell at value 4 gives fire_frz_mdl_4, and a one-cell arm counts as
                // an end.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("fire_");
                if (config.frozenType > 0) {
                    stringBuilder.append("frz_");
                }
                if (fireX == config.col * 32 && fireY == config.row * 32) {
                    stringBuilder.append("cntr_");
                } else if (i8 != 0 && i8 != config.length - 1) {
                    stringBuilder.append("mdl_");
                } else {
                    stringBuilder.append("end_");
                }
                stringBuilder.append(config.timeline.currentValue());
                this.canvas.drawSpriteTransformed(GameUtils.findAsset(stringBuilder.toString()), fireX, fireY, fireWidth, fireHeight, fireRotation, 255, false);
                if (config.frozenType > 0) {
                    int frame = config.timeline.currentValue();
                    // The frost frame climbs to 6 and comes back down: values 0 to 6 are used as
                    // they are, 7 gives 6, 9 gives 4 and 13 gives 0.
                    Sprite findAsset = GameUtils.findAsset("fire_frz_".concat(frame < 7 ? String.valueOf(frame) : String.valueOf(13 - frame)));
                    this.canvas.drawSpriteTransformed(findAsset, frostX, frostY, frostWidth, frostHeight, frostRotation, 255, false);
                }
            }
        }
        // The right panel holds five 85 px buttons at x 710; from the top they are invisibility,
        // detonator, slide, armor and bomb. A touched variant is 91 px at 707, 3 px larger on each
        // side, so both share the centre 752.5.
        Bomber playerUnit3 = this.viewer;
        if (playerUnit3.armor > 0) {
            if (!playerUnit3.shielded) {
                this.canvas.drawSprite(Assets.bt_armor, 710, 292, 85, 85);
            } else {
                this.canvas.drawSprite(Assets.bt_armor_tch, 707, 290, 91, 91);
            }
            GameUtils.drawNumber(this.canvas, playerUnit3.armor, 745, 338, 18, 12, 255);
        } else {
            this.canvas.drawSprite(Assets.bt_armor_dis, 710, 292, 85, 85);
        }
        if (playerUnit3.tackle > 0) {
            // hasBonus is a one-frame touch flag. On that frame the touched button shows without
            // the count, and clearing the flag brings the normal button back on the next frame.
            if (!this.state.hasBonus) {
                this.canvas.drawSprite(Assets.bt_slide, 710, 196, 85, 85);
                GameUtils.drawNumber(this.canvas, playerUnit3.tackle, 745, 244, 18, 12, 255);
            } else {
                this.canvas.drawSprite(Assets.bt_slide_tch, 707, 194, 91, 91);
                this.state.hasBonus = false;
            }
        } else {
            this.canvas.drawSprite(Assets.bt_slide_dis, 710, 196, 85, 85);
        }
        // Enabled only when remote is above 190. hasShield is cleared after one touched frame,
        // just like hasBonus.
        if (playerUnit3.remote > 190) {
            if (!this.state.hasShield) {
                this.canvas.drawSprite(Assets.bt_detonator, 710, 101, 85, 85);
            } else {
                this.canvas.drawSprite(Assets.bt_detonator_tch, 707, 99, 91, 91);
                this.state.hasShield = false;
            }
        } else {
            this.canvas.drawSprite(Assets.bt_detonator_dis, 710, 101, 85, 85);
        }
        if (playerUnit3.invisibility > 0) {
            // Here the touched look follows the viewer being dead rather than a flag, so it lasts
            // as long as the viewer is dead.
            if (!playerUnit3.dead) {
                this.canvas.drawSprite(Assets.bt_invise, 710, 4, 85, 85);
            } else {
                this.canvas.drawSprite(Assets.bt_invise_tch, 707, 2, 91, 91);
            }
            GameUtils.drawNumber(this.canvas, playerUnit3.invisibility, 745, 50, 18, 12, 255);
        } else {
            this.canvas.drawSprite(Assets.bt_invise_dis, 710, 4, 85, 85);
        }
        // Shows the bombs still available, bombCount minus stepTimer, and is enabled only while that
        // is positive.
        if (playerUnit3.bombCount > playerUnit3.stepTimer) {
            // paused is cleared after one touched frame.
            if (this.state.paused) {
                this.canvas.drawSprite(Assets.bt_bomb_tch, 707, 388, 91, 91);
                this.state.paused = false;
            } else {
                this.canvas.drawSprite(Assets.bt_bomb, 710, 390, 85, 85);
            }
            GameUtils.drawNumber(this.canvas, playerUnit3.bombCount - playerUnit3.stepTimer, 745, 436, 18, 12, 255);
        } else {
            this.canvas.drawSprite(Assets.bt_bomb_dis, 710, 390, 85, 85);
        }
        // Once tickCount passes 40, the top-right corner shows 1000 / stage in integer math, 62
        // for a stage of 16. stage must be nonzero here, or the division throws.
        if (this.state.tickCount > 40) {
            GameUtils.drawNumber(this.canvas, 1000 / this.state.stage, 777, 0, 14, 22, 155);
        }
        drawBoard();
        drawCoins();
        // The pointer advances by stage each frame. movePending stays true only while delta is at
        // most 300 and nothing sets it again, so the first longer delta hides the pointer for
        // good.
        if (this.movePending) {
            this.ticker.advance(this.state.stage);
            GameUtils.drawAnimation(this.canvas, this.ticker);
            this.movePending = delta <= 300;
        }
        // With touch input, the stick pad is centred at (95, 385); a cursor of (0, 0) puts the 50
        // px knob over x 70 to 120 and y 360 to 410, centred on the pad.
        if (GameConfig.inputIsTouch) {
            this.canvas.drawSprite(Assets.move_bg, 20, 310, 150, 150);
            this.canvas.drawSprite(Assets.move, this.state.cursor.x + 70, this.state.cursor.y + 360, 50, 50);
        }
        // loaded tints the whole 800 x 480 screen for a single frame and is cleared at once.
        if (this.state.loaded) {
            this.canvas.fillRect(0, 0, 800, 480, Color.parseColor("#55ff5522"));
            this.state.loaded = false;
        }
    }

    /**
     * Sets the frame's shakeOffset and paints the background, the panel strip with its divider at
     * x 704, the four panel lines and the pickups still on the board. If Assets.panel_line is
     * null, it switches to a mode 2 StageScreen for the current level, skips the rest and returns
     * false; otherwise it returns true.
     */
    public final boolean drawPanel(int deltaTime) {
        int flash;
        // shake the board horizontally
        if (this.state.shaking && this.state.phase == GameWorld.Kind.SECOND) {
            // deltaTime % 7 gives 0 to 6 px with a random sign, so a deltaTime of 20 shakes the
            // board by 6 px left or right.
            flash = deltaTime % 7;
            this.shakeOffset = GameUtils.randomInt(2) % 2 == 1 ? -flash : flash;
        } else {
            this.shakeOffset = 0;
        }
        this.canvas.drawBackground(GameConfig.background, this.shakeOffset, this.canvas.getWidth(), this.canvas.getHeight());
        // The strip starts offsetY above the canvas and is 2 * offsetY + 481 tall, so it also
        // covers vertical letterbox bands.
        this.canvas.fillRect(704, -this.canvas.getOffsetY(), this.canvas.getOffsetX() + 100, (this.canvas.getOffsetY() * 2) + 481, Color.parseColor("#50e0e0e0"));
        this.canvas.drawLine(704, -this.canvas.getOffsetY(), 704, this.canvas.getOffsetY() + 481, Color.parseColor("#90595959"));
        if (Assets.panel_line == null) {
            if (this.isLocal) {
                GameUtils.showToast(this.context.getContext().getString(R.string.last_person), this.context.getActivity());
            }
            this.context.setScreen(new StageScreen(this.context, 2, this.state.levelIndex, GameConfig.getTheme(), true, false));
            return false;
        }
        boolean flag = true;
        // The lines fall in the gaps between button rows, which span y 4 to 89, 101 to 186, 196 to
        // 281, 292 to 377 and 390 to 475.
        this.canvas.drawSprite(Assets.panel_line, 704, 90, 96, 10);
        this.canvas.drawSprite(Assets.panel_line, 704, 186, 96, 10);
        this.canvas.drawSprite(Assets.panel_line, 704, 281, 96, 10);
        this.canvas.drawSprite(Assets.panel_line, 704, 377, 96, 10);
        ArrayList<Upgrade> arrayList = this.state.pickups;
        int i = 0;
        while (i < arrayList.size()) {
            Upgrade upgrade = arrayList.get(i);
            // Pickups whose enabled is false are drawn at their tile as a 32 px square, with the
            // shake applied.
            if (!upgrade.enabled) {
                Sprite sprite = upgrade.frames.currentImage();
                this.canvas.drawSprite(sprite, (upgrade.x * 32) + this.shakeOffset, upgrade.y * 32, 32, 32);
            }
            i++;
        }
        return flag;
    }
}

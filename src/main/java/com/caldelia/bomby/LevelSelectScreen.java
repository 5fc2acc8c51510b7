/*
 * Shows one page of ten levels, with the page number clamped to 1..4 so that the page covers
 * levels (page-1)*10+1 to page*10. The constructor reads each level's star count from
 * SharedPreferences, keyed by the level number as a string, and builds cell positions, drop-in
 * cover animations and wobble animations for each cell. update advances the animations, acts on a
 * selection or button flag that touches set in an earlier call, and then reads new touches. render
 * draws the covers while tick is below 35 and the bombs at their fixed positions afterwards,
 * together with stars, level numbers and buttons. Picking an unlocked level sets the player count
 * and opens a StageScreen; the side buttons page back and forth, page 1's left button returns to
 * the main menu, and the middle button opens ShopScreen.
 */
package com.caldelia.bomby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

final class LevelSelectScreen extends BaseScreen
{
    private Sprite background;
    private ArrayList<SpriteSequence> cellCovers;
    private ArrayList<SpriteSequence> bombSprites;
    /**
     * Stars earned for each of the ten levels on the page, in cell order; render lights star s
     * when the count is above s.
     */
    private ArrayList<Integer> starCounts;
    /**
     * Top-left corners of the ten cells, with index 0 for cell 1; update's hit test uses boxes 90
     * wide and 110 tall from these corners.
     */
    private ArrayList<Size> cellPositions;
    private boolean nextPressed;
    private boolean nextRightPressed;
    private boolean shopPressed;
    /**
     * Grows by 100 × deltaTime per update, truncated; render switches from covers to fixed
     * positions at 35, and touches are ignored until it passes 50.
     */
    private int tick;
    /**
     * -1 when nothing is picked; a touch stores the page cell 1..10, which the end of update turns
     * into the overall level number before the next update reads it.
     */
    private int selectedCell;
    private int levelIndex;
    /**
     * Highest playable level number, copied from GameConfig.maxLevel once at construction.
     */
    private int maxUnlocked;
    private SharedPreferences prefs;
    private boolean showTutorial;
    private SpriteSequence tutorialHand;
    /**
     * Set for each star inside render just before use.
     */
    private int starOffsetX;
    private int starOffsetY;

    LevelSelectScreen(GameContext levelSelectContext, int levelIndex)
    {
        super(levelSelectContext);
        starOffsetX = 0;
        starOffsetY = 0;
        this.starCounts = new ArrayList();
        this.selectedCell = -1;
        this.cellPositions = new ArrayList();
        this.cellCovers = new ArrayList();
        this.bombSprites = new ArrayList();
        this.nextPressed = false;
        this.nextRightPressed = false;
        this.shopPressed = false;
        this.tick = 0;

        // Example: 7 becomes 4, and 0 or any negative value becomes 1.
        if(levelIndex > 4)
        {
            levelIndex = 4;
        }
        else if(levelIndex <= 0)
        {
            levelIndex = 1;
        }

        this.levelIndex = levelIndex;
        // Page 2 gives levels 11 to 20.
        int cellOne = (levelIndex - 1) * 10 + 1;
        int cellTen = (levelIndex - 1) * 10 + 10;
        this.prefs = levelSelectContext.getPreferences();
        this.showTutorial = false;
        this.loadStars(cellOne, cellTen);
        this.maxUnlocked = GameConfig.maxLevel;

        switch(levelIndex)
        {
            default:
            case 1:
                this.background = Assets.thm_jungle_bg;
                break;

            case 2:
                this.background = Assets.thm_desert_bg;
                break;
            case 3:
                this.background = Assets.thm_street_bg;
                break;
            case 4:
                this.background = Assets.thm_war_bg;
                break;
        }

        // buildCellPositions has to run first because buildCells reads cellPositions; buildBombs
        // depends on neither.
        this.buildCellPositions();
        this.buildCells();
        this.buildBombs();

        // The pointer hand shows only once a level past the first is unlocked and for as long as
        // the shop_entered preference is not true.
        if(this.maxUnlocked > 1 && !this.prefs.getBoolean("shop_entered", false))
        {
            this.showTutorial = true;
        }

        if(this.showTutorial)
        {
            // Created only when shown; update and render use tutorialHand only behind
            // showTutorial, so it stays null otherwise.
            this.tutorialHand = GameUtils.createPointer(false, 250, 380, false, levelSelectContext.getGraphics());
        }

    }

    /**
     * Appends one count per level from from to to inclusive, using 0 when the key is absent, so
     * the list gets to - from + 1 entries in level order.
     */
    private void loadStars(int from, int to)
    {
        while(from <= to)
        {
            if(this.prefs.contains(String.valueOf(from)))
            {
                this.starCounts.add(Integer.valueOf(this.prefs.getInt(String.valueOf(from), 0)));
            }
            else
            {
                this.starCounts.add(Integer.valueOf(0));
            }
            ++from;
        }
    }

    /**
     * Gives each cell its own wobble: 47 small x/y offsets, each held for 40, read from a random
     * start; render adds the sequence's currentX and currentY to the cell position, moving the
     * bomb a few pixels around its spot.
     */
    private void buildBombs()
    {
        ArrayList stepOffsets = new ArrayList();
        stepOffsets.add(new Size(1, 2));
        stepOffsets.add(new Size(1, 3));
        stepOffsets.add(new Size(1, 4));
        stepOffsets.add(new Size(2, 4));
        stepOffsets.add(new Size(2, 3));
        stepOffsets.add(new Size(2, 2));
        stepOffsets.add(new Size(3, 2));
        stepOffsets.add(new Size(4, 3));
        stepOffsets.add(new Size(4, 4));
        stepOffsets.add(new Size(4, 3));
        stepOffsets.add(new Size(4, 2));
        stepOffsets.add(new Size(4, 1));
        stepOffsets.add(new Size(4, 0));
        stepOffsets.add(new Size(4, -1));
        stepOffsets.add(new Size(3, -1));
        stepOffsets.add(new Size(2, -1));
        stepOffsets.add(new Size(2, -2));
        stepOffsets.add(new Size(2, -3));
        stepOffsets.add(new Size(1, -3));
        stepOffsets.add(new Size(0, -3));
        stepOffsets.add(new Size(-1, -3));
        stepOffsets.add(new Size(-2, -3));
        stepOffsets.add(new Size(-3, -3));
        stepOffsets.add(new Size(-4, -3));
        stepOffsets.add(new Size(-3, -3));
        stepOffsets.add(new Size(-4, -3));
        stepOffsets.add(new Size(-3, -3));
        stepOffsets.add(new Size(-2, -3));
        stepOffsets.add(new Size(-1, -3));
        stepOffsets.add(new Size(-1, -4));
        stepOffsets.add(new Size(-1, -3));
        stepOffsets.add(new Size(-1, -2));
        stepOffsets.add(new Size(-1, -1));
        stepOffsets.add(new Size(-1, 0));
        stepOffsets.add(new Size(-1, 1));
        stepOffsets.add(new Size(-1, 2));
        stepOffsets.add(new Size(-1, 3));
        stepOffsets.add(new Size(-1, 4));
        stepOffsets.add(new Size(-2, 4));
        stepOffsets.add(new Size(-3, 4));
        stepOffsets.add(new Size(-4, 4));
        stepOffsets.add(new Size(-3, 4));
        stepOffsets.add(new Size(-3, 3));
        stepOffsets.add(new Size(-2, 2));
        stepOffsets.add(new Size(-1, 1));
        stepOffsets.add(new Size(0, 0));
        stepOffsets.add(new Size(1, 1));

        // Ten sequences, one per cell in cell order; render reads them by cell - 1.
        for(int i = 0; i < 10; ++i)
        {
            SpriteSequence bombAnim = new SpriteSequence(0, 0);
            Sprite bombBaseImg = Assets.lvl_bomb;
            int rndStart = GameUtils.randomInt(stepOffsets.size());

            // the wobble path starts at a random point and wraps around
            for(int j = 0; j < stepOffsets.size(); ++j)
            {
                int stepIdx;
                // Example: a start of 45 with j 3 gives 48, past the last index 46, so entry 1 is
                // used.
                if(rndStart + j >= stepOffsets.size())
                {
                    stepIdx = rndStart + j - stepOffsets.size();
                }
                else
                {
                    stepIdx = rndStart + j;
                }

                bombAnim.addFrame(bombBaseImg, 40L,
                        ((Size)stepOffsets.get(stepIdx)).x,
                        ((Size)stepOffsets.get(stepIdx)).y,
                        95, 110, 255, 0, false
                );
            }

            this.bombSprites.add(bombAnim);
        }
    }

    /**
     * Lays out cells 1..10 in pairs that share a row; the rows alternate among y 20, 150 and 280,
     * and x never decreases, running from 20 to 690.
     */
    private void buildCellPositions()
    {
        int offsetX = 0,offsetY = 0;

        for(int cellIdx = 1; cellIdx <= 10; ++cellIdx)
        {
            switch(cellIdx)
            {
                case 1:
                    offsetX = 20;
                    offsetY = 20;
                    break;
                case 2:
                    offsetX = 130;
                    offsetY = 20;
                    break;
                case 3:
                    offsetX = 130;
                    offsetY = 150;
                    break;
                case 4:
                    offsetX = 240;
                    offsetY = 150;
                    break;
                case 5:
                    offsetX = 300;
                    offsetY = 280;
                    break;
                case 6:
                    offsetX = 410;
                    offsetY = 280;
                    break;
                case 7:
                    offsetX = 470;
                    offsetY = 150;
                    break;
                case 8:
                    offsetX = 580;
                    offsetY = 150;
                    break;
                case 9:
                    offsetX = 580;
                    offsetY = 20;
                    break;
                case 10:
                    offsetX = 690;
                    offsetY = 20;
                    break;
            }

            this.cellPositions.add(new Size(offsetX, offsetY));
        }

    }

    private void buildCells()
    {
        for(int i = 0; i < this.cellPositions.size(); ++i)
        {
            SpriteSequence coverAnimation = new SpriteSequence(0, 500);
            Sprite bombSprite;
            if((this.levelIndex - 1) * 10 + i > this.maxUnlocked)
            {
                bombSprite = Assets.lvl_bomb_dis;
            }
            else
            {
                bombSprite = Assets.lvl_bomb;
            }

            int frameIndex;
            // 26 frames drop the cover from y -110 in steps of (y + 110) / 20, using integer
            // division; for cell 1 at y 20 the step is 6, so y runs -110, -104, ... up to 40, past
            // its resting 20.
            for(frameIndex = 0; frameIndex < 26; ++frameIndex)
            {
                coverAnimation.addFrame(
                        bombSprite, 1L,
                        this.cellPositions.get(i).x,
                        (this.cellPositions.get(i).y + 110) / 20 * frameIndex - 110,
                        95, 110,255,0, false
                );
            }

            // Four frames lift it back by the same step (cell 1: 40, 34, 28, 22), and the last
            // frame then sets the exact cell position.
            for(frameIndex = 0; frameIndex < 4; ++frameIndex)
            {
                coverAnimation.addFrame(
                        bombSprite, 2L,
                        this.cellPositions.get(i).x,
                        (this.cellPositions.get(i).y + 110) / 20 * (25 - frameIndex) - 110,
                        95, 110,
                        255, 0, false
                );
            }

            coverAnimation.addFrame(bombSprite, 10L,
                    this.cellPositions.get(i).x, this.cellPositions.get(i).y,
                    90, 110, 255, 0, false
            );
            this.cellCovers.add(coverAnimation);
        }
    }

    @Override
    public final void update(float deltaTime)
    {
        // The cast truncates on each call: deltaTime 0.016 adds 1, not 1.6, and anything below
        // 0.01 adds nothing; the cover and wobble advances below truncate in the same way.
        this.tick += (int)(100.0F * deltaTime);

        int j;
        for(j = 0; j < this.cellCovers.size(); ++j)
        {
            // Keeps running over an empty list once render has cleared the covers.
            this.cellCovers.get(j).advance((int)(100.0F * deltaTime));
        }

        for(j = 0; j < this.bombSprites.size(); ++j)
        {
            this.bombSprites.get(j).advance((int)(1000.0F * deltaTime));
        }

        if(this.showTutorial)
        {
            this.tutorialHand.advance((int)(1000.0F * deltaTime));
        }

        // Handles a pick stored by an earlier call, so selectedCell already holds the overall
        // level number here.
        if(this.selectedCell != -1)
        {
            if(this.selectedCell <= this.maxUnlocked)
            {
                // Player count follows the level's last digit: 1 gives 2 players, 2 gives 3, and
                // any other, including multiples of 10, gives 4; level 12 gives 3 and level 20
                // gives 4.
                if(this.selectedCell % 10 == 1)
                {
                    GameConfig.setPlayerCount(2);
                }
                else if(this.selectedCell % 10 == 2)
                {
                    GameConfig.setPlayerCount(3);
                }
                else
                {
                    GameConfig.setPlayerCount(4);
                }

                Assets.explosionSnd.play(0.7F);
                this.gameContext.setScreen(new StageScreen(this.gameContext, 2, this.selectedCell, this.levelIndex, false, false));
            }
            else
            {
                Assets.falseSnd.play(0.3F);
                // Reset so a locked pick is not handled again, and the sound plays once per tap.
                this.selectedCell = -1;
            }
        }

        // Each press replaces this screen; on page 4 the right button's flag matches nothing, and
        // render hides that button there.
        if(this.nextPressed)
        {
            if(this.levelIndex == 1)
            {
                this.gameContext.setScreen(new MainMenuScreen(this.gameContext));
                Assets.enterSnd.play(0.7F);
            }
            else
            {
                this.gameContext.setScreen(new LevelSelectScreen(this.gameContext, this.levelIndex - 1));
                Assets.clickSnd.play(0.7F);
            }
        }
        else if(this.nextRightPressed && this.levelIndex != 4)
        {
            Assets.clickSnd.play(0.7F);
            this.gameContext.setScreen(new LevelSelectScreen(this.gameContext, this.levelIndex + 1));
        }
        else if(this.shopPressed)
        {
            Assets.enterSnd.play(0.7F);
            this.gameContext.setScreen(new ShopScreen(this.gameContext, false, null, null));
        }

        List touchEvents = this.gameContext.getInput().getTouchEvents();
        int touchCount = touchEvents.size();
        // Touches are ignored until tick passes 50, after the drop-in has ended at 35.
        if(touchCount > 0 && this.tick > 50)
        {
            for(int i = 0; i < touchCount; ++i)
            {
                TouchEvent touchEvent = (TouchEvent)touchEvents.get(i);
                // Only events of type 1 are handled; when several in one batch hit cells, the last
                // one wins.
                if(touchEvent.type == 1)
                {
                    for(j = 0; j < 10; ++j)
                    {
                        int cellX = this.cellPositions.get(j).x;
                        int cellY = this.cellPositions.get(j).y;
                        // Strict comparisons, so a touch exactly on a cell edge misses it.
                        if(touchEvent.x > cellX && touchEvent.x < cellX + 90 && touchEvent.y > cellY && touchEvent.y < cellY + 110)
                        {
                            this.selectedCell = j + 1;
                        }
                    }

                    // The buttons sit below y 392 and cells end at y 390, so one touch never both
                    // picks a cell and presses a button.
                    if(touchEvent.y > 400 && touchEvent.x < 100)
                    {
                        this.nextPressed = true;
                    }
                    else if(touchEvent.y > 400 && touchEvent.x > 700)
                    {
                        this.nextRightPressed = true;
                    }
                    else if(touchEvent.x > 350 && touchEvent.x < 450 && touchEvent.y > 392)
                    {
                        this.shopPressed = true;
                    }
                }
            }
        }

        // turn the cell number on this page into the overall level number
        if(this.selectedCell != -1)
        {
            this.selectedCell += (this.levelIndex - 1) * 10;
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public final void render(float deltaTime)
    {
        Canvas g = this.gameContext.getGraphics();
        g.drawBackground(this.background, 0, g.getWidth(), g.getHeight());
        // The band and its edge lines start at -getOffsetX() and are widened by that offset on
        // both sides, reaching past the 0..801 layout.
        g.fillRect(-g.getOffsetX(), 395, g.getOffsetX() * 2 + 801, g.getOffsetY() + 90, Color.parseColor("#44553300"));
        g.drawLine(-g.getOffsetX(), 395, g.getOffsetX() + 801, 395, Color.parseColor("#99553300"));
        g.drawLine(-g.getOffsetX(), 396, g.getOffsetX() + 801, 396, Color.parseColor("#77553300"));
        Sprite bombSprite = Assets.lvl_bomb;
        // A tick above 35 also passes the >= 35 test below, so once cleared, the cover list is
        // never indexed again.
        if(this.tick > 35)
        {
            this.cellCovers.clear();
        }

        for(int cell = 1; cell <= 10; ++cell)
        {
            int drawX;
            int drawY;
            if(this.tick >= 35)
            {
                drawX = this.cellPositions.get(cell - 1).x + this.bombSprites.get(cell - 1).currentX();
                drawY = this.cellPositions.get(cell - 1).y + this.bombSprites.get(cell - 1).currentY();
            }
            else
            {
                drawX = this.cellCovers.get(cell - 1).currentX() + this.bombSprites.get(cell - 1).currentX();
                drawY = this.cellCovers.get(cell - 1).currentY() + this.bombSprites.get(cell - 1).currentY();
            }

            int levelNumber = (this.levelIndex - 1) * 10 + cell;
            // Level numbers rise with cell, so once one cell is locked every later one is too, and
            // bombSprite never needs switching back.
            if(levelNumber > this.maxUnlocked)
            {
                bombSprite = Assets.lvl_bomb_dis;
            }

            g.drawSprite(bombSprite, drawX - 5, drawY, 95, 110);
            // One-digit numbers are drawn 14 further right than two-digit ones.
            if(levelNumber < 10)
            {
                GameUtils.drawNumber(g, levelNumber, drawX + 30, drawY + 45, 30, 40, 255);
            }
            else
            {
                GameUtils.drawNumber(g, levelNumber, drawX + 16, drawY + 45, 30, 40, 255);
            }

            // Three stars 35 apart, with star 1 drawn 15 higher than the others; stars at or above
            // the level's count use the dim sprite and 180 instead of 255, so a count of 2 lights
            // stars 0 and 1.
            for(int star = 0; star < 3; ++star)
            {
                if(star == 0)
                {
                    starOffsetY = 0;
                    starOffsetX = 320;
                }
                else if(star == 2)
                {
                    starOffsetX = 40;
                    starOffsetY = 0;
                }
                else
                {
                    starOffsetX = 0;
                    starOffsetY = 15;
                }

                if(this.starCounts.get(cell - 1).intValue() > star)
                {
                    g.drawSpriteTransformed(Assets.star_lvl, drawX - 10 + star * 35, drawY + 20 - starOffsetY, 35, 35, starOffsetX, 255, false);
                }
                else
                {
                    g.drawSpriteTransformed(Assets.star_lvl_dis, drawX - 10 + star * 35, drawY + 20 - starOffsetY, 35, 35, starOffsetX, 180, false);
                }
            }
        }

        if(!this.nextPressed)
        {
            g.drawSpriteTransformed(Assets.bt_next, 100, 395, 100, 88, 0, 255, true);
        }
        else
        {
            g.drawSpriteTransformed(Assets.bt_next_tch, 100, 395, 100, 88, 0, 255, true);
        }

        if(!this.shopPressed)
        {
            g.drawSprite(Assets.bt_shop, 350, 395, 100, 88);
        }
        else
        {
            g.drawSprite(Assets.bt_shop_tch, 350, 395, 100, 88);
        }

        // Hidden on page 4, matching update, which ignores the right button there.
        if(this.levelIndex != 4)
        {
            if(!this.nextRightPressed)
            {
                g.drawSpriteTransformed(Assets.bt_next, 700, 395, 100, 88, 0, 255, false);
            }
            else
            {
                g.drawSpriteTransformed(Assets.bt_next_tch, 700, 395, 100, 88, 0, 255, false);
            }
        }

        // Drawn last, over the cells and buttons.
        if(this.showTutorial)
        {
            GameUtils.drawAnimation(g, this.tutorialHand);
        }

    }

    /**
     * Returns to the main menu from any page, unlike the left button, which steps back one page.
     */
    @Override
    public final void onBack()
    {
        Assets.enterSnd.play(0.7F);
        this.gameContext.setScreen(new MainMenuScreen(this.gameContext));
    }

    @Override
    public final void onPause()
    {
    }

    @Override
    public final void onResume()
    {
    }

    @Override
    public final void onDispose()
    {
    }
}

/*
 * Runs one level of a grid bomb game and its end screen. Each frame, tick copies the clock and
 * rebuilds the blocked-tile list. It then spawns an upgrade once breakable tiles are gone, settles
 * single player win or loss, feeds touches to the local bomber and a Navigator to computer
 * bombers, and slides and detonates bombs into cross-shaped flames. Finally it calls
 * attackPlayers, pickUpItems and updateObjects in that order. State is shared through GameWorld
 * lists (bombs, flames, pickups, bullets, shots, cells) and this controller's timers, and in
 * multiplayer only the host or single player changes tiles and pickups, while events go out as
 * comma-separated strings in world fields. handleEndScreenTouch computes the score and stars,
 * saves them to SharedPreferences, logs Firebase events and connects to Google Play Games, whose
 * onConnected callback unlocks achievements from flags set beforehand.
 */
package com.caldelia.bomby;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.a.a.a.a;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.animation.PlaybackListener;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.animation.SpriteSequence;
import com.caldelia.bomby.framework.input.TouchEvent;
import com.caldelia.bomby.multiplayer.MatchScreen;

import java.util.ArrayList;
import java.util.List;

public final class LevelController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    //| Builds the sprite name for the bomber's current state and caches it on the bomber.
    public static String getSkinName(Bomber bomber){
        if(bomber.invincible) {
            return null;
        }
        StringBuilder builder=new StringBuilder().append("ch_").append(bomber.skin);
        // Either freeze timer above zero outranks every other state, so a frozen bomber never
        // shows burn or armor. Negative timers count as unfrozen.
        if(((bomber.hitTimer)>(0))||((bomber.releaseTimer)>(0))) {
            builder.append("_frz");
        } else
         if(((bomber.exploding))||(bomber.hasPowerUp)) {
            builder.append("_burn");
        } else
         if(bomber.stunned){
            if(bomber.shielded) {
                builder.append("_armor");
            }builder.append("_slide");
        } else
         if(((bomber.shielded))&&(true)) {
            builder.append("_armor");
        } else
         if(((bomber.direction)==(3))) { } else domatch: { switch(bomber.multiplier){
        default:
            break domatch;
        case 3:
            builder.append("_hit");     break domatch;
        case 2:
            builder.append("_shot");     break domatch;
        case 1:
            builder.append("_hpy_").append(String.valueOf((bomber.timeline.currentValue())));
        }
        }switch(bomber.direction){
        case 3:
            builder.append("_b"); break;
        case 4:
            builder.append("_f");     break;
        default:
            break;
        }
        bomber.skinName=String.valueOf((builder));
        return bomber.skinName;
    }

    /**
     * Per-frame bookkeeping run at the end of tick. It expires the short hit flags, counts down
     * freeze timers, drains armor and invisibility per 100 clock units, advances and prunes
     * effects and flames, reveals hidden upgrades under tiles cleared this frame, and animates
     * pickups. It reads lastSecond as left by the previous call, so the drain is measured between
     * consecutive calls.
     */
    private void updateObjects(){
        for(int i=0;(i)<(world.playerCount);i++){
            Bomber bomber=players.get(((int)((i))));
            // exploding and hasPowerUp clear 150 clock units after the times stamped in stepIndex
            // and pressTimer by attackPlayer and attackPlayers. This gives each hit a short window
            // in which flames skip that bomber.
            if(((currentTime)-(((int)((bomber.stepIndex)))))>(150)) {
                bomber.exploding=false;
            }if(((currentTime)-(((int)((bomber.pressTimer)))))>(150)) {
                bomber.hasPowerUp=false;
            }if(((bomber.hitTimer)>(0))) {
                // Freeze timers shrink by world.stage/10 per frame, so with stage 20 a
                // releaseTimer of 60 lasts 30 frames. Integer division means a stage below 10
                // leaves them unchanged. They may pass below zero, which getSkinName still reads
                // as unfrozen.
                bomber.hitTimer-=(world.stage/10);
            }if(((bomber.releaseTimer)>(0))) {
                bomber.releaseTimer-=(world.stage/10);
            }int count=((((currentTime))/(100))-(lastSecond));
            if(((count)>(0))){
                if((((bomber.shielded))&&((bomber.armor)>(0)))) {
                    bomber.setArmor(((int)((((bomber.armor))-(count)))));
                }if((((bomber.invisibility)>(0))&&(bomber.dead))) {
                    bomber.setInvisibility(((int)((((bomber.invisibility))-(count)))));
                }

            }
            // Empty armor or invisibility switch the ability off.
            if(((bomber.armor)==(0))) {
                bomber.shielded=false;
            }if(((bomber.invisibility)==(0))) {
                bomber.dead=false;
            }
            // Bomber timelines step by stage/10, while effects, pickups and flames below step by
            // the full stage.
            bomber.timeline.advance(world.stage/10);
        }
        for(int i=0;(i)<(world.bullets.size());i++){
            world.bullets.get(((int)((i)))).advance(world.stage);
        }
        for(int i=0;(i)<(world.bullets.size());i++){
            SpriteSequence sequence=world.bullets.get(((int)((i))));
            // An effect ends once startTime plus duration falls behind currentTime. i-- keeps the next
            // element from being skipped after a removal.
            if((((((sequence.duration))+(((int)((sequence.startTime))))<(((int)((currentTime)))))&&(world.bullets.contains(sequence))))){
                world.bullets.remove(sequence);
                i--;
            }

        }
        for(int i=0;(i)<(world.flames.size());i++){
            // Flames last 50 units after their startTime.
            if((((world.flames.get(((int)((i)))).startTime)+(50)<(((int)((currentTime)))))&&((world.flames.size())>(i)))){
                world.flames.remove(((int)((i))));
                i--;
            }

        }
        // pending is the same list object as world.upgrades, so removing from it removes the
        // upgrade from the world. Each tile cleared this frame, recorded in world.cells by
        // hitTile, reveals at most one hidden upgrade with the same tile coordinates by moving it
        // into pickups.
        ArrayList<Upgrade> pending=world.upgrades;
        for(int i=0;(i)<(world.cells.size());i++){
            Size cell=world.cells.get(((int)((i))));
            for(int j=0;(j)<(pending.size());j++){
                Upgrade upgrade=pending.get(((int)((j))));
                if((((upgrade.x)==(cell.x))&&(upgrade.y)==(cell.y))){
                    world.pickups.add(upgrade);
                    pending.remove(((int)((j))));
                    break;
                }
            }
        }
        // cells is replaced after the scan, so the next frame only considers tiles cleared during
        // that frame.
        world.cells=new ArrayList<>();
        for(int i=0;(i)<(world.pickups.size());i++){
            world.pickups.get(((int)((i)))).frames.advance(world.stage);
        }
        // lastSecond advances only after the drain above, so count always measures the steps since
        // the previous call.
        if(((lastSecond)!=(((int)((((currentTime))/(100))))))){
            lastSecond=((int)((((currentTime))/(100))));
        }
        if(((previousTime)!=(((int)((currentTime)))))){
            previousTime=currentTime;
        }
    }
    /**
     * Floating score text, shown in single player only. A positive value sets coinPending, and
     * tick plays the coin sound once at its end. The 20 frames start 32 pixels above y and rise 3
     * pixels per frame. Their 255-based value falls by 5 per frame, ending at 160, and a final
     * empty frame closes the sequence.
     */
    private void showDamageText(int x,int y,int value){
        if(!multiplayer){
            if(((value)>(0))) {
                coinPending=true;
            }SpriteSequence sequence=new SpriteSequence(currentTime,50);
            for(int i=0;(i)<(20);i++){
                sequence.addFrame(Assets.num_red,30L,x,(((y)-(32))-(((int)((i)))*3)),15,20,
                        (255-(((int)((i)))*5)),value,false);
            }
            sequence.addFrame(Assets.num_red,313L,0,0,0,0,0,0,false);
            world.bullets.add(sequence);
        }
    }

    /**
     * Adds a shrinking overlay used for the grave and crown. Frame 1 sits at x-78, y-78 with size
     * 149, and each later frame moves 2 right and down and shrinks by 3, ending at x-2, y-2, size
     * 35 on frame 39. A last empty frame follows, as in showDamageText.
     */
    private void showHitEffect(com.caldelia.bomby.framework.Sprite sprite,int x,int y){
        SpriteSequence sequence=new SpriteSequence((currentTime),100);
        for(int i=1;(i)<(40);i++){
            sequence.addFrame(sprite,30L,((x)-(80)+((i)*2)),((y)-(80)+((i)*2)),(152-((i)*3)),
                    (152-((i)*3)),50+(((i))*5),0,false);
        }
        sequence.addFrame(sprite,313L,0,0,0,0,0,0,false);
        world.bullets.add(sequence);
    }

    /**
     * Breaks a tile hit by a flame. userIndex is the bomb owner's team and power is the bomb's
     * power value. The host or single player changes the map directly, and a non-host client only
     * records a local break.
     */
    private void hitTile(Sprite sprite,int userIndex,int power){
        if((!multiplayer)||((MatchScreen.isHost))){
            // The host announces the break as "x,y,power" in world.names.
            if(multiplayer) {
                String message=new StringBuilder().append(sprite.x).append(",")
                        .append(sprite.y).append(",").append(power).toString();
                world.names.add(message);
            }

            // The broken tile turns invisible and moves to obstacles, which tick's upgrade spawner
            // picks from. It also leaves pieces, so it stops blocking movement, and its cell is
            // queued for updateObjects to reveal an upgrade.
            sprite.visible=false;
            world.obstacles.add(sprite);
            if(world.pieces.contains(sprite)) {
                world.pieces.remove(sprite);
            }world.cells.add(new Size(sprite.x,sprite.y));
            if(!multiplayer) {
                // Teams map to players index team-1, so team 1 is players[0]. The owner earns 20
                // points in invulnTimer, the field this class totals as the score, and only the
                // local bomber sees the floating text.
                players.get(((userIndex)-(1))).invulnTimer=((players.get(((userIndex)-(1)))).invulnTimer+(20));
                if(((userIndex)==(localPlayerId))) {
                    showDamageText(localPlayer.x,(localPlayer.y),20);
                }
            }
        } else
         if((world.labels.indexOf(String.valueOf(power)))==(-1)) {
            sprite.done=true;
            world.cells.add(new Size(sprite.x,sprite.y));
        }
    }

    /**
     * Each bomber's 32-pixel box is tested against each pickup's tile box, using tile coordinates
     * times 32. After the first overlap the inner loop breaks, so a bomber collects at most one
     * item per frame.
     */
    private void pickUpItems(){
        for(int i=0;(i)<(world.playerCount);i++){
            Bomber player=players.get(((int)((i))));
            for(int j=0;(j)<(world.pickups.size());j++){
                Upgrade upgrade=world.pickups.get(((int)((j))));
                int playerLeft=player.x;
                int playerTop=player.y;
                int upgradeLeft=(upgrade.x)*32;
                int upgradeTop=(upgrade.y)*32;
                // Built step by step so the rectangle test only runs for living bombers and
                // pickups not yet claimed. enabled is set by a non-host client below and excludes
                // the pickup from later tests.
                boolean overlaps=!(player.invincible);
                overlaps=(overlaps)&&(!(upgrade.enabled));
                overlaps=(overlaps)&&((GameUtils.rectsOverlap((playerLeft),(playerTop),(playerLeft+(32)),
                        (playerTop+(32)),(upgradeLeft),(upgradeTop),(upgradeLeft+(32)),
                        (upgradeTop+(32)))));
                if((overlaps)){
                    // In multiplayer the pickup is announced as "team,x,y,kind" in world.tips. On
                    // level 1 in single player the first bomber's pickup kind goes to
                    // world.attempts.
                    if(multiplayer) {
                        String message=new StringBuilder().append(player.team).append(",")
                                .append(upgrade.x).append(",").append(upgrade.y).append(",")
                                .append(upgrade.kind).toString();
                        world.tips.add(message);
                    } else
                     if((((world.levelIndex)==(1))&&((i)==(0))&&(!(multiplayer)))) {
                        world.attempts=upgrade.kind;
                    }if(((multiplayer)&&(!(MatchScreen.isHost)))) {
                        upgrade.enabled=true;
                    } else {
                        GameUtils.applyUpgrade(player,((int)((upgrade.kind))));
                        if(world.pickups.contains(upgrade)) {
                            world.pickups.remove(upgrade);
                        }}Assets.swallowSnd.play(0.2F);
                    if(world.upgrades.contains(upgrade)) {
                        world.upgrades.remove(upgrade);
                    }if((((player.team)==(localPlayerId))&&(!(multiplayer)))){
                        player.invulnTimer+=(40);
                        showDamageText((player.x),(player.y),40);
                    }player.multiplier=1;
                    break;
                }
            }
        }
    }

    /**
     * True only if preference keys for the ten levels levelIndex-9 through levelIndex all exist.
     * handleEndScreenTouch writes these keys with the star counts. Example: 20 checks keys "11" to
     * "20" and returns false at the first one missing.
     */
    private boolean hasCompletedLevels(int levelIndex){
        SharedPreferences prefs=gameContext.getPreferences();
        for(int i=((levelIndex)-(9));(i)<=(levelIndex);i++){
            if(!(prefs.contains(String.valueOf((i))))) {
                return false;
            }}
        return true;
    }

    /**
     * Each flame is tested against bombers only on the first frame it is seen. checked is then set
     * whether it hit or not.
     */
    private void attackPlayers(){
        // deathCount counts computer bombers killed in this pass, and attackPlayer reads it for
        // the triple kill. Resetting it here limits the count to one frame.
        deathCount=0;
        // flames is world.flames as set in tick, so new flames from this frame's explosions are
        // included.
        for(int i=0;(i)<(flames.size());i++){
            SpriteConfig config=flames.get(((int)((i))));
            if(!(config.checked)){
                // Flames of other players in single player only check the local player.
                int limit=1;
                if(((((config.owner)==(localPlayer.team))||(multiplayer)))) {
                    limit=world.playerCount;
                }if((!(world.gameOver))) {
                    for(int j=0;(j)<(limit);j++){
                        Bomber player=players.get(((int)((j))));
                        // Shielded, dead (invincible) bombers and bombers still in their exploding
                        // window after a recent hit are skipped.
                        if((((!(player.shielded))&&(!(player.exploding)))&&(!(player.invincible)))){
                            int rectLeft=player.x;
                            int rectTop=player.y;
                            int flameLeft=config.x;
                            int flameTop=config.y;
                            int flameRight;
                            int flameBottom;
                            // direction 1 is a horizontal flame length tiles long; any other value
                            // makes it vertical.
                            if(((config.direction)==(1))){
                                flameRight=flameLeft+((config.length)*32);
                                flameBottom=flameTop+32;
                            } else {
                                flameRight=flameLeft+32;
                                flameBottom=flameTop+((config.length)*32);
                            }int adjustedLeft=rectLeft+2;
                            int adjustedTop=rectTop+2;
                            int adjustedRight=rectLeft+30;
                            int adjustedBottom=rectTop+30;
                            boolean overlaps=GameUtils.rectsOverlap(adjustedLeft,adjustedTop,adjustedRight,
                                    adjustedBottom,flameLeft,flameTop,flameRight,flameBottom);
                            if((overlaps)){
                                // In multiplayer the local bomber reports its own hit as
                                // "h<id>,<frozenType>,<owner>" in world.message and stores the flame
                                // owner's team in world.round.
                                if(((((multiplayer)&&(((localPlayerId)==(player.team))))))){
                                    world.message=new StringBuilder().append("h").append(String.valueOf((localPlayerId))).append(",")
                                            .append(String.valueOf((config.frozenType))).append(",")
                                            .append(String.valueOf((config.owner))).toString();
                                    for(Bomber bomber:world.players){
                                        if(((bomber.team)==(config.owner))) {
                                            world.round=bomber.team;
                                            break;
                                        }
                                    }
                                }

                                // A remote bomber in multiplayer loses no health here; only its
                                // look and freeze timer change. The local bomber's own hit goes
                                // through attackPlayer in the else branch. A stunned (sliding)
                                // remote bomber ignores the flame.
                                if((((multiplayer)&&(((player.team)!=(localPlayerId)))))){
                                    if(!(player.stunned)){
                                        int takenValue=config.frozenType;
                                        player.multiplier=3;
                                        player.hasPowerUp=true;
                                        // A positive config.frozenType freezes the bomber for that many
                                        // units. Otherwise a random cry plays unless a freeze
                                        // sound is already queued.
                                        if(((takenValue)>(0))){
                                            player.releaseTimer=takenValue;
                                            if(!(hitSoundPending)) {
                                                hitSoundPending=true;
                                            }} else
                                         if(!(hitSoundPending)){
                                            // count runs from 1 to 8, and each value picks one of
                                            // the four cries. The default branch covers any other
                                            // value.
                                            int count=GameUtils.randomInt(8)+1;
                                            switch(count){
                                            default:
                                                Assets.ouch_1Snd.play(0.7F);     break;
                                            case 3:
                                                Assets.ouch_3Snd.play(0.7F);     break;
                                            case 2:
                                                Assets.ouch_2Snd.play(0.7F);     break;
                                            case 1:
                                                Assets.ouch_1Snd.play(0.7F);     break;
                                            case 4:
                                                Assets.ouch_4Snd.play(0.7F);     break;
                                            case 5:
                                                Assets.ouch_1Snd.play(0.7F);     break;
                                            case 7:
                                                Assets.ouch_3Snd.play(0.7F);     break;
                                            case 6:
                                                Assets.ouch_2Snd.play(0.7F);     break;
                                            case 8:
                                                Assets.ouch_4Snd.play(0.7F);     break;
                                            }
                                        }player.pressTimer=currentTime;
                                    }
                                } else {
                                    attackPlayer((config.frozenType),player);
                                }
                            }
                        }
                    }
                }config.checked=true;
            }
            // Every flame's timeline advances each frame, checked or not.
            config.timeline.advance(world.stage);
        }
    }

    //| Stars earned for the local player's score.
    private void updateStars(){
        Bomber player=localPlayer;
        // held is one ninth of world.lastTick. The loop keeps the highest count whose threshold
        // held*count the score exceeds and stores count/2, so the six thresholds give 0 to 3
        // stars. Example: lastTick 900 gives held 100, and a score of 450 passes counts 1 to 4,
        // giving 2. If no threshold is passed, bonusCount keeps its previous value.
        int held=(world.lastTick)/(9);
        for(int count=1;(count)<=(6);count++){
            if(((player.invulnTimer)>((held*count)))) {
                world.bonusCount=(count/(2));
            }}
    }

    /**
     * Builds a new Games client with this controller as both listeners and starts connecting.
     * onConnected reads the achievement flags when the connection completes, not when this is
     * called.
     */
    private void connectPlayGames(){
        apiClient=new GoogleApiClient.Builder(gameContext.getContext())
                .addConnectionCallbacks(((GoogleApiClient.ConnectionCallbacks)(LevelController.this))).addOnConnectionFailedListener(((GoogleApiClient.OnConnectionFailedListener)(LevelController.this)))
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        apiClient.connect();
    }

    @Override public final void onConnectionSuspended(int i){
        // A suspended connection is simply retried.
        apiClient.connect();
    }

    @Override public final void onConnected(Bundle bundle){
        // Only the first true flag in this chain is used. Each later season branch also unlocks
        // every earlier achievement, so reaching season 3 unlocks first star and seasons 1 to 3.
        // The triple kill is checked on its own.
        if(((apiClient!=null)&&(apiClient.isConnected()))){
            if((firstStarAchieved)) {
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_first_star)));
            } else
             if((season1Achieved)){
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_first_star)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_1)));
            } else
             if((season2Achieved)){
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_first_star)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_1)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_2)));
            } else
             if((season3Achieved)){
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_first_star)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_1)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_2)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_3)));
            } else
             if((season4Achieved)){
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_first_star)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_1)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_2)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_3)));
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_season_4)));
            }if((tripleKillAchieved)) {
                Games.Achievements.unlock(apiClient,("YOUR_ACHIEVEMENT_ID_PREFIX").concat((gameContext.getActivity()).getString(R.string.achieve_triple_kill)));
            }
        } else
         if(!(((world.levelIndex)==(((int)((1))))))) {
            gameContext.getActivity().runOnUiThread(new Runnable(){
                @Override public final void run(){
                    a.a(gameContext.getActivity(),(gameContext.getContext().getString((R.string.sign_in_to_achieve)))).show();
                }
            });
        }
    }

    @Override public final void onConnectionFailed(ConnectionResult connectionResult){
        // A failed sign-in shows a dialog, again skipped on level 1.
        if(!(((world.levelIndex)==(((int)((1))))))) {
            GameUtils.showMessageDialog((gameContext.getActivity().getString(R.string.sign_in_failed)),
                    gameContext.getActivity().getString(R.string.sign_in_to_achieve),
                    gameContext.getActivity(),(gameContext.getContext()));
        }
    }

    //| Shows a grave for a lost game, otherwise resets the bomber's state and shows a crown.
    public final void onPlayerDeath(Bomber player,boolean powerUp){
        // The grave shows only when the level was not won and powerUp is false. Otherwise the
        // bomber is reset to a plain look (facing 1, no shield, slide, invisibility, expression or
        // freeze), its skin name is rebuilt and the crown appears 10 left and 20 above.
        if((!(world.won))&&(!(powerUp))){
            showHitEffect(Assets.grave,(player.x),(player.y));
        } else {
            player.direction=1;
            player.shielded=false;
            player.stunned=false;
            player.dead=false;
            player.multiplier=1;
            player.releaseTimer=0;
            player.hitTimer=0;
            getSkinName(player);
            showHitEffect(Assets.crown,(player.x)-(10),(player.y)-(20));
        }
    }

    //| Advances one frame: upgrade spawns, player and AI moves, bombs, flames, pickups and effects.
    public final void tick(List<TouchEvent> touchEvents,float dt,float mx){
        // world.clock is the game clock; every timer in this class is compared against it.
        currentTime=world.clock;
        flames=world.flames;
        // Blocked tiles are rebuilt before any movement, so input, the autopilot and sliding bombs
        // all see this frame's positions. It reads the players field, which the constructor
        // already set to world.players.
        updateOccupiedTiles(true);
        players=world.players;
        // Upgrade spawning runs only for the host or single player, and never on level 1.
        if((((!(multiplayer))||((MatchScreen.isHost))))&&(world.levelIndex!=1)){
            // Once all breakable tiles are gone, spawn an upgrade on a random cleared tile.
            if(((world.pieces.size())==(0))&&((world.spawnTime)==(0))) {
                // world.spawnTime is the spawn timer start, and 0 means idle. If the clock
                // reads 0 here, the timer stays idle.
                world.spawnTime=currentTime;world.spawnFlashed=false;world.spawnPlaced=false;
            }if(!(((world.spawnTime)==(0)))){
                // 800 units after the timer starts, a random obstacle (a cleared tile) is picked
                // and flashed with a spinner. count is used as a 1-based position, so 0 is raised
                // to 1 and index count-1 is read.
                if((((currentTime)-(((int)((800)))))>(world.spawnTime))&&(!(world.spawnFlashed))) {
                    world.spawnFlashed=true;
                    int count=GameUtils.randomInt(world.obstacles.size());
                    if(((count)==(0))) {
                        count=1;
                    }int tileX=world.obstacles.get(((int)((count-(1))))).x;
                    int tileY=world.obstacles.get(((int)((count-(1))))).y;
                    world.activeUpgrade=GameUtils.randomPickup(tileX,tileY,10);
                    pendingSpawn=world.activeUpgrade;
                    world.bullets.add(GameUtils.createFlashEffect(currentTime,(tileX)*32,
                            (tileY)*32,Assets.spinner));
                }
                // 500 units later (1300 after the start) the upgrade becomes a pickup and
                // spawnTime returns to 0. While pieces stays empty the cycle restarts on the next
                // frame, so upgrades keep appearing.
                if((((currentTime)-(((int)((1300)))))>(world.spawnTime))&&(!(world.spawnPlaced))) {
                    world.spawnPlaced=true;
                    world.pickups.add(world.activeUpgrade);
                    world.spawnTime=0;
                }

            }
        }

        // Single player ends when the local bomber dies (FOURTH and gameOver) or when every computer
        // bomber does (won is also set). With only one bomber the loop is
        // empty and the game counts as won.
        if(!(multiplayer)){
            if((localPlayer.invincible)){
                world.phase=GameWorld.Kind.FOURTH;
                world.gameOver=true;
            } else {
                boolean invincible=true;
                for(int i=1;(i)<=((world.playerCount)-(1));i++){
                    if(!(players.get(((int)((i)))).invincible)) {
                        invincible=false;
                    }}
                if((invincible)){
                    world.phase=GameWorld.Kind.FOURTH;
                    world.gameOver=true;world.won=true;
                }
            }
        }
        // coinPending is cleared here and may be set by showDamageText during this tick. The coin
        // sound plays at the end.
        coinPending=false;
        Bomber player=localPlayer;
        // Input and computer moves run only while world.shots, the blocked-tile list, is non-empty
        // and the phase is not FOURTH.
        if((((((world.shots.size())>(0))))&&(!(((world.phase)==(GameWorld.Kind.FOURTH)))))){
            // The local bomber ignores input while dead and during the first 10 clock units.
            if((!(player.invincible))&&((currentTime)>(10))) {
                handlePlayerInput(touchEvents,player,null,dt,mx);
            }if(!(multiplayer)){
                // Computer players; a bomber standing on the same tile as a later one waits for it.
                for(int i=1;(i)<(world.playerCount);i++){
                    // Computer bomber i starts moving once the clock passes i*51 (51, 102, 153),
                    // and each iteration updates at most one bomber. With three or four bombers, a
                    // bomber sharing a tile with a living later one is skipped for this frame.
                    if(((currentTime)>(i*51))&&(!(players.get(((int)((i)))).invincible))){
                        Bomber first=players.get(1);
                        if(((world.playerCount)==(2))) {
                            autoPilot.update(first);
                        } else
                         if(((world.playerCount)==(3))) {
                            Bomber second=players.get(2);
                            if(((i)==(1))&&((first.x!=second.x)||(first.y!=second.y)||(second.invincible))) {
                                autoPilot.update(first);
                            } else
                             if(((i)==(2))) {
                                autoPilot.update(second);
                            }
                        } else
                         if(((world.playerCount)==(4))) {
                            Bomber second=players.get(2);
                            Bomber third=players.get(3);
                            if(((i)==(1))&&((first.x!=second.x)||(first.y!=second.y)||(second.invincible))
                                    &&((first.x!=third.x)||(first.y!=third.y)||(third.invincible))) {
                                autoPilot.update(first);
                            } else
                             if(((i)==(2))&&((second.x!=third.x)||(second.y!=third.y)||(third.invincible))) {
                                autoPilot.update(second);
                            } else
                             if(((i)==(3))) {
                                autoPilot.update(third);
                            }
                        }
                    }
                }
            }
        }
        for(int j=0;(j)<(world.bombs.size());j++){
            Bomb bomb=world.bombs.get(((int)((j))));
            if(!(bomb.exploding)){
                //| Bomb isn't detonating yet.
                if(((bomb.count)!=(0))){
                    //| This bomb is still moving.
                    if(((bomb.playerIndex)>=(bomb.state))){
                        int index=-1;
                        // The collision lookup runs only when the bomb sits exactly on a tile with
                        // both offsets 0. Any index other than -1 means the next tile is blocked
                        // and the slide stops.
                        if((((bomb.tick)==(0))&&((bomb.frameIndex)==(0)))) {
                            index=GameUtils.findCollisionIndex((bomb.count),(bomb.tileX)*32,(bomb.tileY)*32,world.shots);
                        }if(!(((index)!=(-1)))){
                            // The right and down moves stop at world.height-1 and
                            // world.spawnDepth-1, and the left and up moves stop at 0.
                            int posFrame=world.height;
                            int posFrame2=world.spawnDepth;
                            if(!(((bomb.count)==(0)))){
                                // frameIndex is the horizontal pixel offset, tick the vertical
                                // one, and life the step per frame. Example moving right with life
                                // 8: offsets go 8, 16, 24, then 32-24 is not above 8, so the
                                // offset resets and tileX grows by one.
                                if((((bomb.count)==(1))&&((bomb.tileX)!=((posFrame-(1)))))){
                                    if(((((32)-(bomb.frameIndex)))>(bomb.life))) {
                                        bomb.frameIndex+=(bomb.life);
                                    } else {
                                        bomb.frameIndex=0;
                                        bomb.tileX++;
                                    }} else
                                 if((((bomb.count)==(2))&&((bomb.tileX)!=(0)))) {
                                    // Leftward offsets run negative: with life 8 they go -8, -16,
                                    // -24, then -24+32 is not above 8, so the offset resets and
                                    // tileX drops by one. Up and down use tick the same way.
                                    if(((((bomb.frameIndex)+(32)))>(bomb.life))) {
                                        bomb.frameIndex-=(bomb.life);
                                    } else {
                                        bomb.frameIndex=0;
                                        bomb.tileX--;
                                    }} else
                                 if((((bomb.count)==(3))&&((bomb.tileY)!=(0)))) {
                                    if(((((bomb.tick)+(32))>(bomb.life)))) {
                                        bomb.tick-=(bomb.life);
                                    } else {
                                        bomb.tick=0;
                                        bomb.tileY--;
                                    }} else
                                 if((((bomb.count)==(4))&&((bomb.tileY)!=((posFrame2-(1)))))){
                                    if(((((32)-(bomb.tick)))>(bomb.life))) {
                                        bomb.tick+=(bomb.life);
                                    } else {
                                        bomb.tick=0;
                                        bomb.tileY++;
                                    }}
                            }
                            if((((bomb.frameIndex)==(0))&&((bomb.tick)==(0)))) {
                                bomb.state++;
                            }

                        } else
                         bomb.count=0;
                    } else
                     bomb.count=0;
                }
                // visible turns on once currentTime minus ownerId exceeds pixelX. Remote
                // detonation in handlePlayerInput sets it directly.
                if((((bomb.pixelX)<(((int)((currentTime)))-(((int)((bomb.ownerId)))))))&&(!(bomb.visible))) {
                    bomb.visible=true;
                }
                // A visible bomb blows up only when both offsets are 0, so a sliding bomb waits
                // for its next tile boundary. fuseTimer stamps the start of the explosion for its
                // 50-unit removal.
                if((((bomb.visible)&&(((bomb.frameIndex)==(0))))&&((bomb.tick)==(0)))){
                    bomb.exploding=true;
                    bomb.fuseTimer=currentTime;
                    Assets.explosionSnd.play(1.0F);
                }
            } else {
                // The explosion is removed 50 units after it started, and j-- keeps the next bomb
                // from being skipped. In multiplayer its power is also dropped from world.labels once.
                if(((bomb.fuseTimer)!=(((int)((0)))))){
                    if(((world.bombs.size())>=((j+(1))))){
                        if(((((bomb.exploding)&&((((bomb.fuseTimer+((int)((50)))))<(currentTime)))&&(world.bombs.contains(bomb))))))
                        {
                            world.bombs.remove(bomb);
                            j--;
                            if((((multiplayer)&&(world.labels.contains(String.valueOf((bomb.power))))))) {
                                world.labels.remove(world.labels.indexOf((String.valueOf((bomb.power)))));
                            }}
                    }
                }
            }
            if((!(bomb.chained)&& bomb.exploding)){
                //| Bomb just exploded and its flames are not placed yet.
                Bomber owner=null;
                for(Bomber bombUser:players){
                    if(((bombUser.team)==(bomb.index))) {
                        owner=bombUser;
                    }}
                if(!(owner==null)) {
                    owner.stepTimer--;
                }int centerX=bomb.tileX;
                int centerY=bomb.tileY;
                int startTime=currentTime;
                int frozenType=bomb.frozenType;
                // The smoke grows from 50 by 6 per frame over 14 frames, shifting 3 pixels up-left
                // each time, while its 255-based value falls by 15. It is followed by a 116-pixel
                // frame 45 up-left of the tile and an empty frame. Freezing bombs use the frosted
                // smoke.
                SpriteSequence smokeSequence=new SpriteSequence(startTime,55);
                com.caldelia.bomby.framework.Sprite smoke;
                if(((frozenType)>(0))) {
                    smoke=Assets.smoke_frz;
                } else {
                    smoke=Assets.smoke;
                }
                for(int i=0;(i)<(14);i++){
                    int offset=i*6;
                    smokeSequence.addFrame((smoke),40L,(((centerX)*(32))-(10)-((i)*3)),
                            (((centerY)*(32))-(10)-((i)*3)),50+(offset),50+(offset),
                            (255-(((int)((i)))*15)),0,false);
                }
                smokeSequence.addFrame(smoke,1000L,((centerX)*(32))-(45),((centerY)*(32))-(45),116,116,0,0,false);
                smokeSequence.addFrame((smoke),3131L,0,0,0,0,0,0,false);
                world.bullets.add(smokeSequence);

                int col=bomb.tileX;
                int row=bomb.tileY;
                // The flame reach in tiles comes from bomb.pixelY. bomb.power is the value passed
                // to hitTile and matched in world.labels.
                int power=bomb.pixelY;
                // These are copies of breakable tiles and decorations, narrowed to this bomb's row
                // and column, skipping tiles already done; n-- keeps the next tile from being skipped
                // after a removal.
                ArrayList<Sprite> columnTiles=new ArrayList<>(world.pieces);
                ArrayList<Sprite> rowTiles=new ArrayList<>(world.pieces);
                columnTiles.addAll((world.decorations));
                rowTiles.addAll((world.decorations));
                int n=0;
                while(((n)<(columnTiles.size()))){
                    if(((columnTiles.get(((int)((n)))).done))) {
                        columnTiles.remove(n--);
                    } else if(((col)==(columnTiles.get(n).x))) { } else {
                        columnTiles.remove(n--);
                    }n++;
                }
                n=0;
                while(((n)<(rowTiles.size()))){
                    if(((rowTiles.get(((int)((n)))).done))) {
                        rowTiles.remove(n--);
                    } else if(((row)==(rowTiles.get(n).y))) { } else {
                        rowTiles.remove(n--);
                    }n++;
                }
                // Each flame arm stops at the map edge or the first tile; breakable tiles are hit and included.
                int rightSteps=1;
                // Steps start at 1. Exceeding power clamps the arm to power, and passing column 21
                // backs off one step. A visible tile is broken and the step kept, while a tile
                // whose visible flag is off stops the arm one short. Example: col 5, power 3,
                // visible tile at col 7 gives rightSteps 2; were it not visible, rightSteps would
                // be 1.
                rightLoop: while(true){
                    if(((rightSteps)>(power))){
                        rightSteps=power;
                        break;
                    }
                    int refCol=col+rightSteps;
                    // Flames stay inside columns 0 to 21 and rows 0 to 14.
                    if(((refCol)>(21))) {
                        rightSteps--;
                        break;
                    }
                    for(n=0;(n)<(rowTiles.size());n++){
                        Sprite sprite=rowTiles.get(((int)((n))));
                        if((((refCol)==(sprite.x))&&(row)==(sprite.y))){
                            if((sprite.visible)) {
                                hitTile(sprite,((owner.team)),(bomb.power));
                            } else {
                                rightSteps--;
                            }rowTiles.remove(sprite);
                            break rightLoop;
                        }
                    }
                    rightSteps++;
                }
                int leftSteps=1;
                // The left arm mirrors the right one and stops below column 0.
                leftLoop: while(true){
                    if(((leftSteps)>(power))){
                        leftSteps=power;
                        break;
                    }
                    int refCol=col-leftSteps;
                    if(((refCol)<(0))) {
                        leftSteps--;
                        break;
                    }
                    for(n=0;(n)<(rowTiles.size());n++){
                        Sprite sprite=rowTiles.get(((int)((n))));
                        if((((refCol)==(sprite.x))&&(row)==(sprite.y))){
                            if((sprite.visible)) {
                                hitTile(sprite,((owner.team)),(bomb.power));
                            } else {
                                leftSteps--;
                            }rowTiles.remove(sprite);
                            break leftLoop;
                        }
                    }
                    leftSteps++;
                }
                int upSteps=1;
                // The up and down arms walk the column copy and stop above row 0 and below row 14.
                upLoop: while(true){
                    if(((upSteps)>(power))){
                        upSteps=power;
                        break;
                    }
                    int refRow=row-upSteps;
                    if(((refRow)<(0))) {
                        upSteps--;
                        break;
                    }
                    for(n=0;(n)<(columnTiles.size());n++){
                        Sprite sprite=columnTiles.get(((int)((n))));
                        if((((refRow)==(sprite.y))&&(col)==(sprite.x))){
                            if((sprite.visible)) {
                                hitTile(sprite,((owner.team)),(bomb.power));
                            } else {
                                upSteps--;
                            }columnTiles.remove(sprite);
                            break upLoop;
                        }
                    }
                    upSteps++;
                }
                int downSteps=1;
                downLoop: while(true){
                    if(((downSteps)>(power))){
                        downSteps=power;
                        break;
                    }
                    int refRow=row+downSteps;
                    if(((refRow)>(14))) {
                        downSteps--;
                        break;
                    }
                    for(n=0;(n)<(columnTiles.size());n++){
                        Sprite sprite=columnTiles.get(((int)((n))));
                        if(((refRow==sprite.y&&(((col)==(sprite.x)))))){
                            if((sprite.visible)) {
                                hitTile(sprite,((owner.team)),(bomb.power));
                            } else {
                                downSteps--;
                            }columnTiles.remove(sprite);
                            break downLoop;
                        }
                    }
                    downSteps++;
                }
                // The horizontal flame starts leftSteps tiles left of the bomb and spans
                // left+right+1 tiles, with direction 1; the vertical flame uses direction 4. Col 5, left
                // 2, right 1 gives x 96 and a length of 4 tiles. Arguments go in SpriteConfig's order:
                // length, centre row, left x, owner, top y, direction, freeze, start time, centre col.
                world.flames.add(new SpriteConfig(((rightSteps)+(leftSteps)+(1)),row,
                        ((col)*(32)-((leftSteps)*32)),(bomb.index),(row)*32,1,
                        (bomb.frozenType),currentTime,col));
                world.flames
                        .add(new SpriteConfig(((upSteps)+(downSteps)+(1)),row,((col)*(32)),(bomb.index),
                                ((row)*(32)-((upSteps)*32)),4,(bomb.frozenType),currentTime,col));
                // chained means the flames are placed, so this block runs once per bomb. The bomb
                // itself stays listed until its 50-unit removal.
                bomb.chained=true;
            }
        }
        // More than 8 live flames set shaking and record its start time; shaking clears 140
        // units later.
        if((((world.flames.size())>(8))&&(!(world.shaking)))){
            world.shaking=true;
            world.shakeStart=currentTime;
        }if(((currentTime)-(((int)((world.shakeStart))))>(140))) {
            world.shaking=false;
        }attackPlayers();
        pickUpItems();
        updateObjects();
        // Skin names are rebuilt after every state change in the frame.
        for(int i=0;(i)<(world.playerCount);i++){
            getSkinName(players.get(((int)((i)))));
        }
        // The freeze sound plays once per frame, however many bombers were frozen.
        if((hitSoundPending)){
            Assets.frzSnd.play(0.1F);
            hitSoundPending=false;
        }if((coinPending)) {
            Assets.coinSnd.play(0.4F);
        }
    }

    /**
     * Buttons act in two steps: a touch only sets a world flag and plays a click, and the next
     * call runs the action and clears the flag. The flags are checked as soundOn (exit dialog),
     * scrolling (phase SECOND), dirty (listener start then stop) and musicOn (start then reset).
     * While any flag is set, touches are ignored.
     */
    final void handleMenuTouch(List<TouchEvent> touchEvents,PlaybackListener listener){
        if((world.soundOn)){
            world.soundOn=false;
            GameUtils.showExitDialog(gameContext.getActivity(),gameContext.getContext(),null);
        } else
         if((world.scrolling)){
            world.phase=GameWorld.Kind.SECOND;
            world.scrolling=false;
        } else
         if((world.dirty)){
            listener.onStart();
            listener.onStop();
            world.dirty=false;
        } else
         if((world.musicOn)){
            listener.onStart();
            listener.onReset();
            world.musicOn=false;
        } else {
            int count=touchEvents.size();
            for(int i=0;(i)<(count);i++){
                TouchEvent event=touchEvents.get(((int)((i))));
                // Only type 0 touches count. The strip from y 345 to 440 splits by x into 251-348,
                // 348-445 and 445-550, and the corner below x 90 and y 80 opens the exit dialog.
                if((event.type)==(0)){
                    if((event.x>251)&&(event.y>345)&&(event.x<348)&&(event.y<440)){
                        Assets.clickSnd.play(0.7F);
                        world.scrolling=true;
                    } else
                     if((event.x>348)&&(event.y>345)&&(event.x<445)&&(event.y<440)){
                        Assets.clickSnd.play(0.7F);
                        world.dirty=true;
                    } else
                     if((event.x>445)&&(event.y>345)&&(event.x<550)&&(event.y<440)){
                        Assets.enterSnd.play(0.7F);
                        world.musicOn=true;
                    } else
                     if((event.x<90)&&(event.y<80)){
                        Assets.clickSnd.play(0.7F);
                        world.soundOn=true;
                    }
                }
            }

        }
    }

    //| Handle title screen touches.
    final void handleTitleTouch(List<TouchEvent> touchEvents,GameContext gameContext){
        // Same two-step pattern: a touch in the box x 310-450, y 160-300 sets editing, and the
        // next call runs GameUtils.updateTilt and switches to phase SECOND.
        if((world.editing)){
            GameUtils.updateTilt(gameContext);
            world.phase=GameWorld.Kind.SECOND;
            world.editing=false;
        } else if(((touchEvents.size())>(0))){
            int count=touchEvents.size();
            for(int i=0;(i)<(count);i++){
                TouchEvent event=touchEvents.get(((int)((i))));
                if((event.type==0)&&(event.x>310)&&(event.y>160)&&(event.x<450)&&(event.y<300)){
                    world.editing=true;
                    Assets.clickSnd.play(0.7F);
                }}

        }
    }

    /**
     * The first call (finishTime 0) fixes the score and saves progress. Once timestamp is more
     * than 250 past finishTime, the win or lose sound plays once, the shown score counts up and
     * the end buttons work with the same two-step flags as handleMenuTouch.
     */
    final void handleEndScreenTouch(List<TouchEvent> touchEvents,TutorialScreen tutorialScreen,int timestamp,GameContext gameContext){
        if((world.soundOn)){
            world.soundOn=false;
            GameUtils.showExitDialog(gameContext.getActivity(),gameContext.getContext(),null);
        } else {
            // tick keeps running with no input until the count-up finishes and sets animating, so
            // effects play out behind the screen.
            if(!(world.animating)) {
                tick(null,0.0F,0.0F);
            }Bomber bomber=localPlayer;
            if(((finishTime)==(0))){
                finishTime=timestamp;
                onPlayerDeath(bomber,false);
                world.pulse=localPlayer.invulnTimer;
                // The score is points plus a time bonus plus 100 per remaining health point.
                world.scroll=((localPlayer.health)*(100));
                // Time bonus for a quickly won level.
                if((((world.frame)==(0))&&(timestamp<36000))&&(world.won)) {
                    // frame is computed only while it is 0, for a won level under 36000. The bonus
                    // drops 300 per 3600 units: 0 gives 3000, 7200 gives 2400 and 35999 gives 300.
                    world.frame=(10-timestamp/3600)*300;
                }targetScore=(world.pulse+(world.frame)+(world.scroll));
                // invulnTimer briefly holds the full target so updateStars rates the final score.
                // It is reset to 0 at the end of this branch and counted back up afterwards.
                localPlayer.invulnTimer=targetScore;
                SharedPreferences prefs=gameContext.getPreferences();
                int maxLevel=GameConfig.maxLevel;
                // running is cleared when a later level is already unlocked. The next-level button
                // accepts a touch if the level was won or running is false, so an earlier level
                // can be left even after a loss.
                if(((maxLevel)>(world.levelIndex))) {
                    world.running=false;
                }if((world.won)){
                    SharedPreferences.Editor prefEdit=gameContext.getEditor();
                    // Finishing a tenth level sets the theme to (levelIndex-1)/10, so level 10
                    // gives 0 and level 20 gives 1.
                    if(((((world.levelIndex)%(10))==(0)))) {
                        GameConfig.setTheme((((world.levelIndex-1)/10)));
                    }updateStars();
                    String levelKey=String.valueOf((world.levelIndex));
                    // Stars are stored under the level number only when higher than the stored
                    // count, and each improvement logs a Firebase level_up event.
                    if(((prefs.contains(levelKey))?(prefs.getInt(levelKey,0)):0)<(world.bonusCount))
                    {
                        prefEdit.putInt(levelKey,world.bonusCount);
                        prefEdit.commit();
                        FirebaseAnalytics analytics=FirebaseAnalytics.getInstance(gameContext.getContext());
                        Bundle extra=new Bundle();
                        extra.putString("item_name","Level star");
                        extra.putInt("value",world.bonusCount);
                        extra.putInt("level",world.levelIndex);
                        analytics.logEvent("level_up",extra);
                    }if(((maxLevel)==(world.levelIndex))){
                        if(!(((maxLevel)==(40)))){
                            GameConfig.maxLevel++;prefEdit.putInt("level",((world.levelIndex)+(1)));
                            prefEdit.commit();
                            FirebaseAnalytics analytics=FirebaseAnalytics.getInstance(gameContext.getContext());
                            Bundle extra=new Bundle();
                            extra.putString("item_name","Level done");
                            extra.putInt("value",world.levelIndex);
                            analytics.logEvent("level_up",extra);
                        }if((((world.levelIndex)==(1))&&(((world.bonusCount)>(0))))){
                            connectPlayGames();firstStarAchieved=true;
                        } else
                         if(((world.levelIndex)==(10))){
                            season1Achieved=hasCompletedLevels(10);
                            if((season1Achieved)) {
                                connectPlayGames();
                            }
                        } else
                         if(((world.levelIndex)==(20))){
                            season2Achieved=hasCompletedLevels(20);
                            if((season2Achieved)) {
                                connectPlayGames();
                            }
                        } else
                         if(((world.levelIndex)==(30))){
                            season3Achieved=hasCompletedLevels(30);
                            if((season3Achieved)) {
                                connectPlayGames();
                            }
                        } else
                         if(((world.levelIndex)==(40))){
                            season4Achieved=hasCompletedLevels(40);
                            if((season4Achieved)) {
                                connectPlayGames();
                            }
                        }
                    }}world.bonusCount=0;
                bomber.invulnTimer=0;
            } else if(((timestamp-finishTime)>(250))){
                if(!(world.vibrate)){
                    world.vibrate=true;
                    if((world.won)) {
                        Assets.winSnd.play(0.6F);
                    } else {
                        Assets.loseSnd.play(0.6F);
                    }
                }if(!(world.animating)){
                    // Count the score up towards the target.
                    if(((bomber.invulnTimer)<(targetScore-80))){
                        localPlayer.invulnTimer=((bomber.invulnTimer)+(80));
                    } else
                     if(((bomber.invulnTimer)<=((targetScore)))){
                        localPlayer.invulnTimer=bomber.invulnTimer+(targetScore-(localPlayer.invulnTimer));
                        if(((localPlayer.invulnTimer)==(targetScore))){
                            world.animating=true;
                        }} else
                     if(((bomber.invulnTimer)>(targetScore))) {
                        world.animating=true;
                    }if((world.won)){
                        lastStars=world.bonusCount;
                        updateStars();
                        if(((world.bonusCount)>(lastStars))){
                            Assets.starSnd.play(1.0F);
                            lastStars=world.bonusCount;
                        }
                    }
                }
                // locked is set by the next-level button. The theme becomes levelIndex/10 + 1, any
                // level 1 tutorial dialog is dismissed, and a new StageScreen replaces this one.
                if((world.locked)){
                    GameConfig.setTheme(((world.levelIndex)/10)+1);
                    if(((world.levelIndex)==(1))&&(tutorialScreen.tutorial!=null)&&(tutorialScreen.tutorial.tutorialDialog!=null)){
                        tutorialScreen.tutorial.tutorialDialog.dismiss();
                        tutorialScreen.tutorial=null;
                    }gameContext.setScreen(new StageScreen(gameContext,3,world.levelIndex,GameConfig.getTheme(),false,false));
                    world.locked=false;
                } else
                 if((world.dirty)){
                    tutorialScreen.onStop();
                    world.dirty=false;
                } else
                 if((world.musicOn)){
                    tutorialScreen.onReset();
                    world.musicOn=false;
                } else
                 if((world.soundOn)){
                    world.soundOn=false;
                    GameUtils.showExitDialog(gameContext.getActivity(),gameContext.getContext(),null);
                } else
                 if(((timestamp-finishTime)>(150))){
                    int size=touchEvents.size();
                    for(int index=0;(index)<(size);index++){
                        TouchEvent event=touchEvents.get(((int)((index))));
                        if(((event.type)==(0))){
                            if((event.x>251)&&(event.y>345)&&(event.x<348)&&(event.y<440)){
                                world.dirty=true;
                                Assets.clickSnd.play(0.7F);
                            } else
                             if((event.x>348)&&(event.y>345)&&(event.x<445)&&(event.y<440)){
                                world.musicOn=true;
                                Assets.enterSnd.play(0.7F);
                            } else
                             if((event.x>445)&&(event.y>345)&&(event.x<550)&&(event.y<440)&&((world.won)||(!(world.running)))){
                                world.locked=true;
                                Assets.enterSnd.play(0.7F);
                            } else
                             if((event.x<90)&&(event.y<80)){
                                world.soundOn=true;
                                Assets.clickSnd.play(0.7F);
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Turns touches into movement and actions for one bomber. With touchEvents, button-column
     * presses (x above 703, type 0) are gathered, joystick touches set moveX and moveY, and the
     * bomber moves. With null touchEvents, touchQueue supplies the presses and the bomber is not
     * moved here. Each press triggers at most one action, chosen by its y band.
     */
    final void handlePlayerInput(List<TouchEvent> touchEvents,Bomber bomber,ArrayList<Size> touchQueue,float x,float y){
        //| Handle touch events.
        boolean valid=true;
        ArrayList<Size> touchPoints=new ArrayList<>();
        if(touchEvents!=null){
            int touchCount=touchEvents.size();
            for(int i=0;(i)<(touchCount);i++){
                TouchEvent touchEvent=touchEvents.get(((int)((i))));
                if((touchEvent.x)>(703)){
                    // Right-hand button column.
                    if(((touchEvent.type)==(0))) {
                        touchPoints.add(new Size((touchEvent.x),(touchEvent.y)));
                    }} else if(GameConfig.inputIsTouch){
                    // On-screen joystick centred at (110, 370).
                    if(((touchEvent.type)!=(1))&&((touchEvent.x)<(210))&&((touchEvent.y)>(260))){
                        int deltaX=(touchEvent.x)-(110);
                        int deltaY=(touchEvent.y)-(370);
                        // Within 30 pixels of the centre the bomber stops. Otherwise the larger
                        // axis wins, and speed 4 goes into the other variable with its sign
                        // flipped. Example: delta (50, 10) gives moveX 0 and moveY -4.
                        if((Math.abs(deltaX)<30)&&(Math.abs(deltaY)<30)){
                            moveX=0;
                            moveY=0;
                        } else if(((Math.abs((deltaX)))>(Math.abs((deltaY))))){
                            moveX=0;
                            if(((deltaX)>(0))) {
                                moveY=-4;
                            } else {
                                moveY=4;
                            }
                        } else {
                            moveY=0;
                            if(((deltaY)>(0))) {
                                moveX=-4;
                            } else {
                                moveX=4;
                            }
                        }world.cursor=new Size(deltaX,deltaY);
                    } else
                     if(((touchEvent.type)==(1))) {
                        world.cursor=new Size(0,0);
                        moveX=0;
                        moveY=0;
                    }
                }
            }
            // When GameConfig.inputIsTouch is false, the x and y arguments drive movement instead of
            // the joystick.
            if(!(((GameConfig.inputIsTouch)))) {
                bomber.update((x),(y),multiplayer);
            } else {
                bomber.update((moveX),(moveY),multiplayer);
            }} else {
            for(int i=0;(i)<(touchQueue.size());i++){
                touchPoints.add(touchQueue.get(((int)((i)))));
            }}
        for(int i=0;(i)<(touchPoints.size());i++){
            Size touchPoint=touchPoints.get(((int)((i))));
            // Buttons by y: above 383 bomb, 288 to 383 shield toggle, 193 to 288 slide, 99 to 194
            // detonate, below 99 invisibility toggle. A bomb needs bombCount above stepTimer.
            if(((touchPoint.x)>(704))&&((touchPoint.y)>(383))&&((bomber.bombCount)>(bomber.stepTimer))){
                // Plant a bomb unless one already lies on this tile.
                if(((bomber.team)==(localPlayerId))) {
                    world.hasExtra=true;
                }int targetX=(bomber.y+(16))/32;
                int targetY=(bomber.x+(16))/32;
                boolean occupied=false;
                for(int j=0;(j)<(world.bombs.size());j++){
                    Bomb bomb=world.bombs.get(((int)((j))));
                    // Only bombs whose state is 0 or equals playerIndex count as occupying the
                    // tile.
                    if((((((bomb.state)==(0))||((bomb.state)==(bomb.playerIndex)))&&(targetY==bomb.tileX))&&((targetX==bomb.tileY))
                            )){
                        occupied=true;
                    }}
                if(!(occupied)){
                    // The id joins the team digits and the counter digits, so team 2 with counter
                    // 15 gives 215.
                    int id=Integer.parseInt(String.valueOf((bomber.team))
                            .concat(String.valueOf((idCounter++))));
                    Bomb bomb=new Bomb(targetY,targetX,currentTime,bomber.remote,
                            bomber.range,(bomber.team),id,(bomber.slip),bomber.freeze);
                    // In multiplayer a plant is announced as "power,tileX,tileY" in world.mapName.
                    if((multiplayer)){
                        world.mapName=String.valueOf(bomb.power).concat(",")
                                .concat(String.valueOf(bomb.tileX))
                                .concat(",").concat(String.valueOf(bomb.tileY));
                    }bomber.stepTimer++;
                    if(((bomber.team)==(localPlayerId))) {
                        world.paused=true;
                    }world.bombs.add(bomb);
                    Assets.plantSnd.play(0.1F);
                    valid=false;
                }

            } else
             if(((touchPoint.x)>(704))&&((touchPoint.y)>(288))&&((touchPoint.y)<(383))&&((bomber.armor)>(0))){
                valid=false;
                if(!(bomber.shielded)){
                    bomber.shielded=true;
                    Assets.hornSnd.play(0.7F);
                } else {
                    bomber.shielded=false;
                }
            } else
             if(((touchPoint.x)>(704))&&((touchPoint.y)>(193))&&((touchPoint.y)<(288))&&((bomber.tackle)>(0))&&(!(bomber.stunned))){
                if(((bomber.team)==(localPlayerId))) {
                    world.hasBonus=true;
                }bomber.stepCounter=bomber.speed;
                // The slide saves speed in stepCounter and sets it to 14. stunned blocks a
                // second slide.
                bomber.stunned=true;
                // stunTimer starts at 7, and tackle loses one charge per slide.
                bomber.stunTimer=7;
                bomber.speed=14;
                bomber.setTackle(((bomber.tackle)-(1)));
                Assets.slideSnd.play(0.9F);
                if((multiplayer)) {
                    slideSent=true;
                }valid=false;
            } else if(((touchPoint.x)>(704))&&((touchPoint.y)>(99))&&((touchPoint.y)<(194))&&((bomber.remote)>(190))){
                if(((bomber.team)==(localPlayerId))) {
                    world.hasShield=true;
                }Assets.detonateSnd.play(0.3F);
                valid=false;
                // Remote detonation (remote above 190) sets visible on every bomb of this team;
                // each explodes once aligned.
                for(int j=0;(j)<(world.bombs.size());j++){
                    if(((world.bombs.get(((int)((j)))).index)==(bomber.team))){
                        world.bombs.get(((int)((j)))).visible=true;world.hudVisible=true;
                    }}
            } else if(((touchPoint.x)>(704))&&((touchPoint.y)<(99))&&((bomber.invisibility)>(0))){
                valid=false;
                if(!(bomber.dead)) {
                    bomber.dead=true;Assets.inviseSnd.play(0.5F);
                } else {
                    bomber.dead=false;
                }
            }
            // valid stays true when the press did nothing, for example at the bomb limit. The
            // local bomber then hears falseSnd and world.tickCount grows.
            if((valid)&&((bomber.team)==(localPlayerId))&&((touchPoint.x)>(704))){
                Assets.falseSnd.play(0.2F);
                world.tickCount++;
            }
        }
    }

    /**
     * Rebuilds the list of blocked tiles from the tiles on the map and, when movable is set,
     * from bombs and living bombers.
     */
    public final void updateOccupiedTiles(boolean movable){
        // shots is cleared first, so it holds only this call's tiles. A bomb and a bomber on one
        // tile add the same tile twice.
        world.shots.clear();
        for(int i=0;(i)<(world.pieces.size());i++){
            Sprite piece=world.pieces.get(((int)((i))));
            world.shots.add(new Size(piece.x,piece.y));
        }
        for(int i=0;(i)<(world.decorations.size());i++){
            Sprite danger=world.decorations.get(((int)((i))));
            world.shots.add(new Size(danger.x,danger.y));
        }
        if((movable)){
            int i=0;
            while(((i)<(world.bombs.size()))){
                world.shots.add(new Size((world.bombs.get(((int)((i))))
                        .tileX),(world.bombs.get(((int)((i)))).tileY)));
                // Bomb animations step here, once per call.
                world.bombs.get(((int)((i)))).animation.advance(world.stage);
                i++;
            }
            i=0;
            while(((i)<(world.playerCount))){
                Bomber player=players.get(((int)((i))));
                if((player.invincible)==(false)){
                    int tileX=player.x;
                    int posY=player.y;
                    // A moving bomber between tiles blocks the tile it is entering. Horizontally,
                    // facing 1 blocks the next column and any other facing the column x floors to;
                    // vertically, facing 4 blocks the next row. Example: x 70 facing 1 blocks
                    // column 3. A moving bomber exactly on a tile adds nothing.
                    if((player.moving)){
                        if(((tileX % (32))!=(0))){
                            if(((player.direction)==(1))){
                                world.shots.add(new Size((tileX/32+(1))
                                        ,(((posY)+(16))/32)));
                            } else {
                                world.shots.add(new Size((tileX/32),(((posY
                                        +(16))/32))));
                            }
                        }else if(((posY % (32))!=(0))){
                            if(((player.direction)==(4))){
                                world.shots.add(new Size(((tileX+(16))/32)
                                        ,(posY)/32+(1)));
                            } else {
                                world.shots.add(new Size(((tileX+(16))/32),(posY/32)));
                            }
                        }
                    } else {
                        world.shots.add(new Size(((tileX+(16))/32),((posY
                                +(16))/32)));
                    }
                }
                i++;
            }
        }
    }

    /**
     * Applies one flame hit to enemy, with i as the flame's freeze value. It returns true only
     * when health reaches 0. In single player, hitting yourself costs 50 and makes the others
     * gloat (multiplier 2), and hitting another bomber earns 50.
     */
    public final boolean attackPlayer(int i,Bomber enemy){
        if(((localPlayer.team)==(enemy.team))){
            if((hasVibrator)) {
                world.settings.vibrate();
            }if(!(multiplayer)) {
                localPlayer.invulnTimer=localPlayer.invulnTimer-(50);
            }
            for(Bomber users:players){
                if((users.team)!=(localPlayer.team)) {
                    users.multiplier=2;
                }}
        } else {
            localPlayer.multiplier=(2);
            if(!(multiplayer)){
                localPlayer.invulnTimer=localPlayer.invulnTimer+(50);
                showDamageText((localPlayer.x),(localPlayer.y),50);
            }
        }enemy.multiplier=(3);
        // Each hit takes one health point; reaching 0 kills.
        enemy.setHealth((enemy.health)-(1));
        boolean returnVal;
        // Death sets invincible, which this class treats as dead for flames, pickups, movement and
        // the win check. It also records the spot in world.markers.
        if(((enemy.health)==(0))){
            enemy.invincible=true;
            world.markers.add(new Size(enemy.x,enemy.y));
            Assets.dieSnd.play(0.7F);
            // In single player a computer bomber's death earns 500 and counts toward a triple
            // kill, which needs three kills in one pass with the local bomber alive. The local
            // bomber's own death costs 500.
            if(((enemy.team)!=(localPlayerId))){
                showHitEffect(Assets.grave,(enemy.x),(enemy.y));
                if(!(multiplayer)) {
                    // In single player the local bomber earns 500 points for a computer bomber's
                    // death, and three of them in one blast make a triple kill.
                    localPlayer.invulnTimer=localPlayer.invulnTimer+(500);
                    deathCount++;
                    if((((deathCount)==(3))&&(!(localPlayer.invincible)))){
                        tripleKillAchieved=true;
                        connectPlayGames();
                    }
                }showDamageText((localPlayer.x),(localPlayer.y),500);
                returnVal=true;
            } else {
                if(!(multiplayer)){
                    localPlayer.invulnTimer=localPlayer.invulnTimer-(500);
                }
                returnVal=true;
            }
        } else {
            returnVal=false;
        }enemy.exploding=true;
        // A positive i adds freeze time to hitTimer and queues the freeze sound unless
        // releaseTimer is already running.
        if(((i)>(0))){
            enemy.hitTimer+=(i);
            if(((!(hitSoundPending))&&(((enemy.releaseTimer)==(0))))){
                hitSoundPending=true;
            }}
        // stepIndex stamps the hit so updateObjects clears exploding 150 units later.
        enemy.stepIndex=currentTime;
        // A cry plays only for a non-fatal hit on the local bomber with no freeze sound queued,
        // releaseTimer at 0 and hasPowerUp off. world.loaded records that it played.
        if((!(returnVal))&&(!(hitSoundPending))&&((localPlayer.team)==(enemy.team))&&((enemy.releaseTimer)==(0))&&(!(enemy.hasPowerUp))) {
            int count=GameUtils.randomInt(3);
            world.loaded=true;
            switch(count+1){
            default:
                Assets.ouch_1Snd.play(0.7F);     break;
            case 3:
                Assets.ouch_3Snd.play(0.7F);     break;
            case 2:
                Assets.ouch_2Snd.play(0.7F);     break;
            case 1:
                Assets.ouch_1Snd.play(0.7F);     break;
            case 4:
                Assets.ouch_4Snd.play(0.7F);     break;
            }
        }
        return returnVal;
    }

    final GameContext gameContext;
    /**
     * Counter joined to the team to form bomb ids. It only grows.
     */
    private int idCounter;
    private int previousTime;
    /**
     * Clock divided by 100 at the last updateObjects call, used to drain armor and invisibility.
     */
    private int lastSecond;
    /**
     * Copy of world.clock taken at the start of each tick.
     */
    private int currentTime;
    /**
     * Star count at the last star sound during the count-up.
     */
    private int lastStars;
    /**
     * Timestamp of the first end-screen call. 0 means the end has not been handled yet.
     */
    private int finishTime;
    /**
     * Final score that the displayed score counts up to.
     */
    private int targetScore;
    private boolean coinPending;
    public boolean slideSent;
    public Upgrade pendingSpawn;
    /**
     * Queues at most one freeze sound per tick.
     */
    private boolean hitSoundPending;
    GameWorld world;
    private boolean multiplayer;
    private GoogleApiClient apiClient;
    /**
     * Team of the local bomber, compared with team fields throughout.
     */
    private int localPlayerId;
    /**
     * Computer bombers killed in the current attackPlayers pass.
     */
    private int deathCount;
    /**
     * Achievement flags set before connecting and read by onConnected.
     */
    private boolean firstStarAchieved;
    private boolean season1Achieved;
    private Bomber localPlayer;
    private boolean season2Achieved;
    private boolean season3Achieved;
    private boolean season4Achieved;
    private boolean tripleKillAchieved;
    /**
     * Replaced by world.flames on each tick. The constructor only gives an empty list.
     */
    private ArrayList<SpriteConfig> flames;
    private ArrayList<Bomber> players;
    /**
     * Created only in single player, where it steers the computer bombers.
     */
    private Navigator autoPilot;
    /**
     * moveX and moveY persist between frames, so a held joystick keeps the bomber moving without
     * new events.
     */
    private int moveX;
    private boolean hasVibrator;
    private int moveY;

    /**
     * Keeps the world and the local bomber, and makes players the same list object as
     * world.players. The Navigator is built only in single player and receives this controller.
     * hasVibrator is read once from the system vibrator service.
     */
    public LevelController(boolean isMultiplayer,Bomber player,GameWorld gameWorld,GameContext context){
        world=gameWorld;
        multiplayer=isMultiplayer;
        gameContext=context;
        localPlayer=player;
        apiClient=null;
        localPlayerId=player.team;
        players=gameWorld.players;
        flames=new ArrayList<>();
        previousTime=0;
        lastSecond=0;
        currentTime=0;
        lastStars=0;
        finishTime=0;
        targetScore=0;
        coinPending=false;
        idCounter=0;
        if(!(isMultiplayer)) {
            autoPilot=new Navigator(this);deathCount=0;
        }slideSent=false;pendingSpawn=null;
        hitSoundPending=false;
        firstStarAchieved=false;season1Achieved=false;season2Achieved=false;
        season3Achieved=false;season4Achieved=false;
        tripleKillAchieved=false;
        hasVibrator=((Vibrator)context.getContext().getSystemService(Context.VIBRATOR_SERVICE))
                .hasVibrator();
        moveX=0;moveY=0;
    }
}

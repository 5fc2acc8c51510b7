/*
 * Holds the state of one game or editor session in public and package-visible fields, set up by
 * one constructor and then read and written directly by other code. The constructor creates the
 * lists both modes share, sets fixed numeric and flag defaults, and then initialises one of two
 * field groups chosen by isEditor. Fields of the group not chosen keep Java defaults, so their
 * object references stay null. The nested Kind class supplies four int constants, the first of
 * which seeds phase.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.Settings;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.animation.SpriteSequence;
import java.util.ArrayList;
import java.util.HashMap;

public final class GameWorld {

    /**
     * Holds only the constants 1 to 4; values() is the way to iterate them.
     */
    public static final class Kind {

        public final static int FIRST = 1;
        public final static int SECOND = 2;
        public final static int THIRD = 3;
        public final static int FOURTH = 4;

        private final static int[] VALUES = new int[]{FIRST, SECOND, THIRD, FOURTH};

        /**
         * Returns a fresh clone on each call, so writing into the result cannot change VALUES for
         * later callers.
         */
        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        protected Kind() {
            super();
        }
    }

    public String mapName;

    public int round;

    public int stage;

    int width;

    int height;

    public int levelIndex;

    int spawnDepth;

    public int phase;

    public int tickCount;

    public int shakeStart;

    public int clock;

    public int playerCount;

    public Boolean hasExtra;

    public Boolean hasBonus;

    public Boolean hasShield;

    int attempts;

    public int bonusCount;

    public ArrayList<Sprite> pieces;

    public ArrayList<SpriteConfig> flames;

    public ArrayList<Sprite> obstacles;

    public ArrayList<Sprite> decorations;

    public ArrayList<Size> cells;

    public ArrayList<Size> shots;

    public ArrayList<Upgrade> upgrades;

    public ArrayList<Upgrade> pickups;

    public ArrayList<Bomber> players;

    public ArrayList<Bomb> bombs;

    public ArrayList<SpriteSequence> overlays;

    public ArrayList<SpriteSequence> bullets;

    public ArrayList<Size> markers;

    public int spawnTime;

    public boolean spawnFlashed;

    public boolean spawnPlaced;

    public boolean soundOn;

    public boolean musicOn;

    public boolean vibrate;

    public boolean gameOver;

    public boolean paused;

    public boolean shaking;

    public boolean locked;

    public boolean won;

    public Upgrade activeUpgrade;

    public boolean running;

    public boolean dirty;

    boolean editing;

    public boolean loaded;

    public boolean muted;

    public ArrayList<String> names;

    public String message;

    public Size selected;

    public Size cursor;

    public ArrayList<String> tips;

    ArrayList<ArrayList<ScoredPoint>> columns;

    Settings settings;

    public HashMap<Integer, SpriteSequence> cellMap;

    public ArrayList<String> labels;

    int frame;

    int scroll;

    int pulse;

    boolean animating;

    int lastTick;

    boolean scrolling;

    public boolean hudVisible;

    /**
     * The stage argument goes into levelIndex, while the field stage is reset to 0; context must
     * be non-null because its settings are read below.
     */
    public GameWorld(GameContext context, int stage, boolean isEditor) {

        // Only asks the runtime to collect garbage before the lists are allocated; it may return
        // without collecting.
        System.gc();

        // Fixed sizes, independent of both stage and context.
        this.width = 27;
        this.levelIndex = stage;
        this.height = 22;
        this.spawnDepth = 15;
        this.phase = GameWorld.Kind.FIRST;
        this.pieces = new ArrayList<Sprite>();
        this.decorations = new ArrayList<Sprite>();
        this.obstacles = new ArrayList<Sprite>();
        this.flames = new ArrayList<SpriteConfig>();
        this.upgrades = new ArrayList<Upgrade>();
        this.pickups = new ArrayList<Upgrade>();
        this.shots = new ArrayList<Size>();
        this.players = new ArrayList<Bomber>();
        this.cells = new ArrayList<Size>();
        this.bombs = new ArrayList<Bomb>();
        this.bullets = new ArrayList<SpriteSequence>();
        this.markers = new ArrayList<Size>();
        this.overlays = new ArrayList<SpriteSequence>();
        this.clock = 0;
        this.playerCount = 0;
        this.paused = false;
        this.shaking = false;
        this.shakeStart = 0;
        // Boxed Booleans: autoboxing stores Boolean.FALSE here, so unboxing them throws only if
        // null is assigned later.
        this.hasExtra = false;
        this.hasBonus = false;
        this.hasShield = false;
        this.bonusCount = 0;
        this.spawnTime = 0;
        this.spawnFlashed = false;
        this.spawnPlaced = false;
        this.activeUpgrade = null;
        this.soundOn = false;
        this.musicOn = false;
        this.vibrate = false;
        this.gameOver = false;
        this.won = false;
        this.running = true;
        this.stage = 0;
        this.settings = context.getSettings();
        this.tickCount = 0;
        this.cursor = new Size(0, 0);
        this.loaded = false;

        // Editor branch: creates the text lists and cellMap, while columns is never assigned and
        // stays null, so dereferencing it on an editor world throws NullPointerException.
        if (isEditor) {
            this.mapName = null;
            this.selected = null;
            this.hudVisible = false;
            this.tips = new ArrayList<String>();
            this.names = new ArrayList<String>();
            this.message = null;
            this.muted = false;
            this.round = 0;
            this.cellMap = new HashMap<Integer, SpriteSequence>();
            this.labels = new ArrayList<String>();
        } else {
            // Game branch: creates columns only, leaving tips, names, cellMap and labels null; the
            // assignments after it match Java defaults and only make the starting state explicit.
            this.columns = new ArrayList<ArrayList<ScoredPoint>>();
            this.editing = false;
            this.dirty = false;
            this.scrolling = false;
            this.locked = false;
            this.frame = 0;
            this.scroll = 0;
            this.pulse = 0;
            this.animating = false;
            this.lastTick = 0;
            this.attempts = 0;

        }
    }
}

/*
 * Runs the upgrade shop, where the player spends stars on ten upgrades, each with its own
 * per-level star cost and level cap. In single-player mode, levels are read from and written to
 * shared preferences, and the star total is summed from saved per-level scores. In multiplayer
 * mode, both come from web requests that update polls every frame, and the screen stays busy until
 * they answer. Multiplayer also sets up in-app billing, so the buy button can purchase a
 * consumable product; once that product is consumed, a request asks the server to add ten stars.
 * Touches become deferred flags or upgrade changes inside update, render draws the panels from the
 * three per-upgrade lists, and onBack saves, logs analytics, may unlock an achievement and leaves
 * the screen.
 */
package com.caldelia.bomby;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldelia.bomby.framework.BaseScreen;
import com.caldelia.bomby.framework.Canvas;
import com.caldelia.bomby.framework.GameContext;
import com.caldelia.bomby.framework.input.TouchEvent;
import com.caldelia.bomby.framework.Sprite;
import com.caldelia.bomby.animation.RectTimeline;
import com.caldelia.bomby.animation.Size;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;
import com.caldelia.bomby.multiplayer.WebPoster;
import com.caldelia.bomby.service.ActionReceiver;
import com.caldelia.bomby.service.BillingHelper;
import com.caldelia.bomby.service.BillingResult;
import com.caldelia.bomby.service.Inventory;
import com.caldelia.bomby.service.Purchase;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class ShopScreen extends BaseScreen implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActionReceiver.ReceiverCallback {
    /**
     * Filled by the static block with '0'-'9' followed by 'a'-'z', so it holds 36 characters;
     * KeyGenerator draws from it.
     */
    private static final char[] ALPHABET = new char[36];
    private BillingHelper billingHelper;
    /**
     * Current level per upgrade, indexed 0-9, where upgrade number n is stored at index n-1. It
     * stays null in multiplayer until the server's answer to currentUpgradeRequest has been parsed
     * in update.
     */
    private ArrayList<Integer> upgradeLevels;
    /**
     * Set to false when billing setup fails; a buy request then only shows the problem_billing
     * message.
     */
    private boolean billingSupported = false;
    private WebPoster fetchStarsRequest = null;
    private WebPoster addStarRequest = null;
    private WebPoster currentUpgradeRequest = null;
    private WebPoster saveShopRequest = null;
    /**
     * Total stars owned; the stars still available to spend are this value minus spentStars.
     */
    private int stars = 0;
    /**
     * True while an addStar request is outstanding; update keeps retrying that request until it
     * answers with a non-negative value.
     */
    private boolean addStarPending = false;
    private boolean doneRequested = false;
    private boolean buyRequested = false;
    private String userName = null;
    private String userPassword = null;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    private HashMap<Size, Sprite> levelIcons = null;
    private Canvas graphics = null;
    private ArrayList<Size> upgradeSlots = null;
    /**
     * Sum of the costs of all bought levels, rebuilt from scratch by recalcSpentStars rather than
     * adjusted incrementally.
     */
    private int spentStars = 0;
    private boolean multiplayer = false;
    /**
     * While true, touches are ignored, the shop panels are not drawn and render covers the screen
     * with a backdrop; it is set by every pending web request and purchase.
     */
    private boolean busy = false;
    /**
     * Once set by onBack, update stops normal processing and only waits for the save to finish
     * before switching screens.
     */
    private boolean doneClicked = false;
    /**
     * Starts true, so single-player leaves right after saving; saveShop clears it in multiplayer
     * until the server answers "1".
     */
    private boolean shopSaved = false;
    private boolean loadingUpgrades = false;
    private boolean loadingStars = false;
    /**
     * Achievement to unlock once connectPlayGames reaches onConnected; it is set just before each
     * connect.
     */
    private String achievementId = null;
    private GoogleApiClient apiClient = null;
    private RectTimeline starAnimation = null;
    /**
     * Maximum level per upgrade, in the same index order as upgradeLevels and upgradeSlots.
     */
    private ArrayList<Integer> maxLevels = null;
    /**
     * Runs after the inventory query started during setup or by onAction. A stored purchase of the
     * star product is consumed only if its payload matches this screen's purchasePayload, so a
     * purchase made under a payload generated by an earlier screen instance is left alone.
     */
    private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public final void onQueryInventoryFinished(BillingResult billingResult, Inventory inventory) {
            // A null helper means billing was never created for this screen, so late callbacks are
            // ignored.
            if (ShopScreen.this.billingHelper != null) {
                if (billingResult.isFailure()) {
                    GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_querying), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                } else {
                    Purchase purchase = inventory.getPurchase("ten_star_noor");
                    if (purchase != null && purchase.developerPayload.equals(ShopScreen.this.purchasePayload)) {
                        try {
                            ShopScreen.this.billingHelper.consumeAsync(inventory.getPurchase("ten_star_noor"), ShopScreen.this.consumeListener);
                        } catch (BillingHelper.BillingException e) {
                            GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_querying), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                        }
                        // busy is cleared only on the matching-purchase path, after the consume
                        // has been started or has failed to start.
                        ShopScreen.this.busy = false;
                    }
                }
            }
        }
    };
    /**
     * A successful consume triggers addStar, which credits the stars on the server; the local
     * count changes only once that request succeeds in update.
     */
    private BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public final void onConsumeFinished(BillingResult billingResult) {
            if (ShopScreen.this.billingHelper != null) {
                if (billingResult.isSuccess()) {
                    ShopScreen.this.addStar();
                    GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.buy_done), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                    return;
                }
                GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_querying), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
            }
        }
    };
    /**
     * Receives the result of the purchase flow launched from update. Failure or a payload mismatch
     * releases busy. A matching star purchase is consumed instead, and busy then stays set until
     * the addStar request finishes.
     */
    private BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public final void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
            if (ShopScreen.this.billingHelper != null) {
                if (billingResult.isFailure()) {
                    GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_purchasing) + billingResult.toString(), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                    ShopScreen.this.busy = false;
                } else if (!purchase.developerPayload.equals(ShopScreen.this.purchasePayload)) {
                    ShopScreen.this.busy = false;
                } else if (purchase.sku.equals("ten_star_noor")) {
                    try {
                        ShopScreen.this.billingHelper.consumeAsync(purchase, ShopScreen.this.consumeListener);
                    } catch (BillingHelper.BillingException e) {
                        GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_querying), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                    }
                }
            }
        }
    };
    // Random developer payload attached to the purchase and checked when it comes back
    private String purchasePayload = null;
    /**
     * Created after successful billing setup; it is registered for the PURCHASES_UPDATED broadcast
     * and calls onAction, which queries the inventory again.
     */
    private ActionReceiver purchaseReceiver = null;

    /**
     * Produces 36-character random strings from ALPHABET using SecureRandom; each character is
     * chosen independently, so repeats are possible.
     */
    private final class KeyGenerator {
        final Random random = new SecureRandom();
        final char[] chars = new char[36];

        KeyGenerator() {
        }

        /**
         * Reuses the same char buffer on each call, and the String constructor copies it, so the
         * returned strings stay independent.
         */
        final String generate() {
            for (int i = 0; i < this.chars.length; i++) {
                this.chars[i] = ShopScreen.ALPHABET[this.random.nextInt(ShopScreen.ALPHABET.length)];
            }
            return new String(this.chars);
        }
    }

    static {
        // 48 is the code of '0', so indices 0-9 get the digits; (i2 + 97) - 10 maps indices 10-35
        // onto 'a' through 'z'.
        for (int i = 0; i < 10; i++) {
            ALPHABET[i] = (char) (i + 48);
        }
        for (int i2 = 10; i2 < 36; i2++) {
            ALPHABET[i2] = (char) ((i2 + 97) - 10);
        }
    }

    /**
     * Builds either a local or a server-backed shop. In multiplayer it generates the purchase
     * payload, starts billing setup, and fires both the star and the upgrade requests.
     * Single-player reads everything synchronously from preferences. The per-upgrade tables are
     * filled afterwards in the same order as upgradeLevels.
     */
    public ShopScreen(GameContext gameContext, boolean multiplayer, String username, String passwd) {
        super(gameContext);
        this.multiplayer = multiplayer;
        this.billingSupported = true;
        this.userName = username;
        this.userPassword = passwd;
        this.stars = 0;
        this.buyRequested = false;
        this.prefs = gameContext.getPreferences();
        this.addStarPending = false;
        this.prefsEditor = gameContext.getEditor();
        this.levelIcons = new HashMap<>(10);
        this.addStarRequest = null;
        initLevelIcons();
        // Single-player can total its stars from preferences at once; multiplayer waits on
        // fetchStars, which update polls.
        if (!multiplayer) {
            loadStarCount();
        } else {
            // A fresh payload per screen, sent with every buy intent and compared by the inventory
            // and purchase listeners.
            this.purchasePayload = new KeyGenerator().generate();
            String licenseKey = "MIIBIjANBgkqhkiG4s0TGUQAUDQDXP8VGAPRMsZXZVEPwx87A/TbZc6Mh8MIG5Y8oj2KbTah2K/boNHhE7oh9MjzrbL5YzaFjrkalNcgIh9nSZ6ooxTBWejCUyaldubktXU2jjOqJ/QZMR65mGpyBu3oFZaJBgFhNCrWA3KvszkVnDHs0qpP70M6KarLyND3yMRZokpciVA6FV0hT3OhNw+t+Um6claQIvUuv0wDUeOw1jO6I3QKdAXcCm2GVTmnElMi2r9+gZaAC+6iUNIxg1zI/au5WIvIk3du8n1Vyp1GzFHKmLTnw0q8EbOXYNiPuX+";
            String licenseKey2 = licenseKey + this.gameContext.getContext().getString(R.string.api_inapp);
            this.billingHelper = new BillingHelper(this.gameContext.getActivity(), licenseKey2 + 'B');
            BillingHelper billingHelper = this.billingHelper;
            billingHelper.checkNotDisposed();
            billingHelper.debugLog = true;
            BillingHelper billingHelper2 = this.billingHelper;
            // On failure only billingSupported changes. On success it registers the purchase
            // receiver and queries the inventory, so purchases already owned with this payload get
            // consumed and credited.
            BillingHelper.SetupFinishedListener setupFinishedListener = new BillingHelper.SetupFinishedListener() {
                @Override
                public final void onSetupFinished(BillingResult billingResult) {
                    if (!billingResult.isSuccess()) {
                        ShopScreen.this.billingSupported = false;
                    } else if (ShopScreen.this.billingHelper != null) {
                        ShopScreen.this.purchaseReceiver = new ActionReceiver(ShopScreen.this);
                        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        ShopScreen.this.gameContext.getContext().registerReceiver(ShopScreen.this.purchaseReceiver, filter);
                        try {
                            ShopScreen.this.billingHelper.queryInventoryAsync(ShopScreen.this.inventoryListener);
                        } catch (BillingHelper.BillingException e) {
                            GameUtils.showMessageDialog(null, ShopScreen.this.gameContext.getContext().getString(R.string.error_querying), ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext());
                        }
                    }
                }
            };
            billingHelper2.checkNotDisposed();
            // Setup may run only once per helper; a second attempt throws IllegalStateException.
            // Binding happens only if some service answers the bind intent.
            if (!billingHelper2.setupDone) {
                billingHelper2.logDebug("Starting in-app billing setup.");
                billingHelper2.serviceConnection = new BillingHelper.SetupConnection(billingHelper2, setupFinishedListener);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                List<ResolveInfo> intentServices = billingHelper2.context.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (intentServices != null && !intentServices.isEmpty()) {
                    billingHelper2.context.bindService(serviceIntent, billingHelper2.serviceConnection, 1);
                } else {
                    // With no billing service installed, the listener is called at once with
                    // response code 3, which marks billing as unsupported.
                    setupFinishedListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                }
            } else {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            fetchStars();
        }
        this.graphics = gameContext.getGraphics();
        // In multiplayer this only starts a request and upgradeLevels stays null; that is why
        // recalcSpentStars below runs only in single-player.
        loadUpgrades();
        this.upgradeSlots = new ArrayList<>();
        this.spentStars = 0;
        // Overrides the busy flag set by fetchStars and loadUpgrades with the same value: busy in
        // multiplayer while loading, free in single-player.
        this.busy = multiplayer;
        this.doneClicked = false;
        // loadingUpgrades and loadingStars are checked only on the multiplayer path in update, so
        // setting them true here has no effect in single-player.
        this.shopSaved = true;
        this.loadingUpgrades = true;
        this.loadingStars = true;
        this.achievementId = null;
        this.apiClient = null;
        this.doneRequested = false;
        this.maxLevels = new ArrayList<>();
        this.maxLevels.add(6);
        this.maxLevels.add(8);
        this.maxLevels.add(3);
        this.maxLevels.add(6);
        this.maxLevels.add(5);
        this.maxLevels.add(8);
        this.maxLevels.add(5);
        this.maxLevels.add(8);
        this.maxLevels.add(5);
        this.maxLevels.add(3);
        // Each Size holds the star cost of an upgrade's first level in x and of every later level
        // in y. Summed over all levels up to maxLevels, the costs are 6, 16, 24, 12, 15, 8, 13, 8,
        // 10 and 8, which add up to 120.
        this.upgradeSlots.add(new Size(1, 1));
        this.upgradeSlots.add(new Size(2, 2));
        this.upgradeSlots.add(new Size(8, 8));
        this.upgradeSlots.add(new Size(2, 2));
        this.upgradeSlots.add(new Size(3, 3));
        this.upgradeSlots.add(new Size(1, 1));
        this.upgradeSlots.add(new Size(9, 1));
        this.upgradeSlots.add(new Size(1, 1));
        this.upgradeSlots.add(new Size(2, 2));
        this.upgradeSlots.add(new Size(4, 2));
        // The star icon shrinks from 70 to 60 pixels and grows back, while the offset moves by 1
        // for every 2 pixels lost so the icon stays centred. One pass through the frames lasts 100
        // + 9 × 70 = 730 ms.
        this.starAnimation = new RectTimeline();
        this.starAnimation.addFrame(70, 70, 0, 0, 100L);
        this.starAnimation.addFrame(68, 68, 1, 1, 70L);
        this.starAnimation.addFrame(66, 66, 2, 2, 70L);
        this.starAnimation.addFrame(64, 64, 3, 3, 70L);
        this.starAnimation.addFrame(62, 62, 4, 4, 70L);
        this.starAnimation.addFrame(60, 60, 5, 5, 70L);
        this.starAnimation.addFrame(62, 62, 4, 4, 70L);
        this.starAnimation.addFrame(64, 64, 3, 3, 70L);
        this.starAnimation.addFrame(66, 66, 2, 2, 70L);
        this.starAnimation.addFrame(68, 68, 1, 1, 70L);
        // Records the first visit to the shop in single-player, and only once more than one level
        // exists.
        if (GameConfig.maxLevel > 1 && !multiplayer) {
            this.prefsEditor.putBoolean("shop_entered", true);
            this.prefsEditor.commit();
        }
        if (!multiplayer) {
            recalcSpentStars();
        }
    }

    /**
     * Applies one plus or minus press to upgrade number index (1-10). Spent stars are recomputed
     * first so the affordability check uses current levels. For example, upgrade 3 at level 0 with
     * 10 owned and 5 spent stars has 5 available, which is less than its first-level cost of 8, so
     * only the fail sound plays.
     */
    private void changeUpgrade(int index, boolean increase) {
        recalcSpentStars();
        int curLevel = this.upgradeLevels.get(index - 1).intValue();
        if (increase) {
            // The next level costs x when buying the first level and y for every level after that.
            int fineValue = curLevel == 0 ? this.upgradeSlots.get(index - 1).x : this.upgradeSlots.get(index - 1).y;
            if (this.stars - this.spentStars < fineValue) {
                Assets.falseSnd.play(0.3f);
            } else if (curLevel != this.maxLevels.get(index - 1).intValue()) {
                this.upgradeLevels.set(index - 1, Integer.valueOf(curLevel + 1));
                Assets.shopUpSnd.play(0.3f);
            } else {
                Assets.falseSnd.play(0.3f);
            }
        } else if (curLevel != 0) {
            this.upgradeLevels.set(index - 1, Integer.valueOf(curLevel - 1));
            Assets.shopDownSnd.play(0.3f);
        } else {
            Assets.falseSnd.play(0.3f);
        }
        // Recomputed again so render and saveShop see the changed total.
        recalcSpentStars();
    }

    private void drawButton(boolean plus, int x, int y) {
        Sprite sprite = plus ? Assets.bt_plus : Assets.bt_minus;
        this.graphics.drawSprite(sprite, x, y, 42, 42);
    }

    /**
     * Precomputes the screen positions of the ten upgrade icons: upgrades 1-5 in a left column and
     * 6-10 in a right one, 80 pixels apart vertically. The icons are drawn from these keys in
     * render.
     */
    private void initLevelIcons() {
        for (int i = 1; i <= 10; i++) {
            int x;
            if (i < 6) {
                x = 25;
            } else {
                x = 425;
            }
            // Row 0-4 within the column; for example, upgrade 7 is in row 1 of the right column,
            // at (425, 97).
            int y = ((i - 1) % 5) * 80;
            this.levelIcons.put(new Size(x, y + 17), Upgrade.frameFor(i, true, 0));
        }
    }

    /**
     * Starts the star request with "user,password" as its body and marks the screen as loading;
     * update reads the result and reissues the request on failure.
     */
    private void fetchStars() {
        this.fetchStarsRequest = new WebPoster("https://www.game-server.example/service/fetchstars.php", this.userName + "," + this.userPassword);
        this.busy = true;
        this.loadingStars = true;
    }

    /**
     * Charges x for the first level of each upgrade and y for every later one. For example,
     * upgrade 2 at level 3 costs 2 + 2 + 2 = 6.
     */
    private void recalcSpentStars() {
        this.spentStars = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < this.upgradeLevels.get(i).intValue(); j++) {
                if (j == 0) {
                    this.spentStars += this.upgradeSlots.get(i).x;
                } else {
                    this.spentStars += this.upgradeSlots.get(i).y;
                }
            }
        }
    }

    /**
     * Single-player reads the levels from preferences straight away, defaulting to 0. Multiplayer
     * only issues the request, and update fills upgradeLevels when it answers.
     */
    private void loadUpgrades() {
        if (!this.multiplayer) {
            this.upgradeLevels = new ArrayList<>();
            for (int i = 0; i < GameUtils.upgradeNames.size(); i++) {
                this.upgradeLevels.add(Integer.valueOf(this.prefs.getInt(GameUtils.upgradeNames.get(i), 0)));
            }
            return;
        }
        this.busy = true;
        this.loadingUpgrades = true;
        this.currentUpgradeRequest = new WebPoster("https://www.game-server.example/service/currentupgrade.php", this.userName + "," + this.userPassword);
    }

    /**
     * Sums the values stored under the keys "1" to "40", skipping keys that are absent; the result
     * becomes the total number of stars owned.
     */
    private void loadStarCount() {
        int starCount = 0;
        for (int i = 1; i <= 40; i++) {
            if (this.prefs.contains(String.valueOf(i))) {
                starCount += this.prefs.getInt(String.valueOf(i), 0);
            }
        }
        this.stars = starCount;
    }

    /**
     * Invoked on leaving the shop, and again by update when a multiplayer save fails. Each call
     * logs both analytics events again and, if all upgrades are maxed, reconnects for the
     * achievement. Single-player persists to preferences. Multiplayer posts the levels and clears
     * shopSaved until the server confirms.
     */
    private void saveShop() {
        // 120 is the combined cost of every upgrade at its maximum level, so this branch runs only
        // for a fully bought shop.
        if (this.spentStars == 120) {
            if (this.multiplayer) {
                this.achievementId = "CgkIpfmhzYsXEAIQ" + this.gameContext.getActivity().getString(R.string.achieve_full_multi_shop);
            } else {
                this.achievementId = "CgkIpfmhzYsXEAIQ" + this.gameContext.getActivity().getString(R.string.achieve_full_single_shop);
            }
            connectPlayGames();
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.gameContext.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "Spend Stars");
        if (this.multiplayer) {
            bundle.putString("content", "Multi player");
        } else {
            bundle.putString("content", "Single player");
        }
        bundle.putInt("value", this.spentStars);
        firebaseAnalytics.logEvent("post_score", bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("Health", this.upgradeLevels.get(0).intValue());
        bundle2.putInt("Armor", this.upgradeLevels.get(1).intValue());
        bundle2.putInt("Speed", this.upgradeLevels.get(2).intValue());
        bundle2.putInt("Plant", this.upgradeLevels.get(3).intValue());
        bundle2.putInt("Range", this.upgradeLevels.get(4).intValue());
        bundle2.putInt("Slip", this.upgradeLevels.get(5).intValue());
        bundle2.putInt("Detonator", this.upgradeLevels.get(6).intValue());
        bundle2.putInt("Slide", this.upgradeLevels.get(7).intValue());
        bundle2.putInt("Invisibility", this.upgradeLevels.get(8).intValue());
        bundle2.putInt("Freeze", this.upgradeLevels.get(9).intValue());
        firebaseAnalytics.logEvent("earn_virtual_currency", bundle2);
        // commit runs once per upgrade, so each level is written as soon as it is put.
        if (!this.multiplayer) {
            for (int i = 0; i < GameUtils.upgradeNames.size(); i++) {
                this.prefsEditor.putInt(GameUtils.upgradeNames.get(i), this.upgradeLevels.get(i).intValue());
                this.prefsEditor.commit();
            }
        } else if (this.upgradeLevels.get(0) == null) {
            this.gameContext.setScreen(new MultiplayerScreen(this.gameContext, false));
        } else {
            this.busy = true;
            this.shopSaved = false;
            int size = GameUtils.upgradeNames.size();
            String valuesString = this.userName + "," + this.userPassword;
            // The body is "user,password" followed by each level in order, for example
            // "user,pw,2,0,1,...". This is the same comma layout update expects back from the
            // current-upgrade request.
            for (int i2 = 0; i2 < size; i2++) {
                valuesString = valuesString + "," + this.upgradeLevels.get(i2);
            }
            this.saveShopRequest = new WebPoster("https://www.game-server.example/service/saveshop.php", valuesString);
        }
    }

    /**
     * Builds a Games client with this screen as both callback listeners and connects it;
     * onConnected then unlocks achievementId.
     */
    private void connectPlayGames() {
        this.apiClient = new GoogleApiClient.Builder(this.gameContext.getContext()).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        this.apiClient.connect();
    }

    /**
     * Replaces any earlier add request; update polls it while addStarPending is set and adds 10 to
     * the local count only on success.
     */
    private void addStar() {
        this.addStarRequest = new WebPoster("https://www.game-server.example/service/addstar.php", this.userName + "," + this.userPassword + "10");
        this.addStarPending = true;
    }

    /**
     * Called every frame. Pending web requests are handled first in a fixed order: star credit,
     * then the save after Done, then multiplayer loading. After that come the deferred Done and
     * Buy actions, and last the touch input. The Done flag and both multiplayer loading stages
     * return early, so nothing else runs until they are resolved.
     */
    @Override
    public final void update(float deltaTime) {
        if (this.addStarRequest != null && this.addStarPending) {
            this.busy = true;
            if (this.addStarRequest.done) {
                // An empty or negative numeric response counts as failure and the request is sent
                // again; any other response counts as success.
                if (this.addStarRequest.response.equals("")) {
                    addStar();
                    this.addStarRequest.done = false;
                } else if (GameUtils.isNumeric(this.addStarRequest.response) && Integer.parseInt(this.addStarRequest.response) < 0) {
                    addStar();
                    this.addStarRequest.done = false;
                } else {
                    this.addStarPending = false;
                    this.addStarRequest = null;
                    this.busy = false;
                    this.stars += 10;
                }
            }
        }
        // After Done, only the save result matters; the function returns every frame until
        // shopSaved allows a screen change.
        if (this.doneClicked) {
            if (!this.shopSaved && this.saveShopRequest.done) {
                if (this.saveShopRequest.response.equals("")) {
                    saveShop();
                    this.saveShopRequest.done = false;
                } else if (GameUtils.isNumeric(this.saveShopRequest.response) && Integer.parseInt(this.saveShopRequest.response) < 0) {
                    saveShop();
                    this.saveShopRequest.done = false;
                }
                // Only an exact "1" response counts as a successful save.
                this.shopSaved = this.saveShopRequest.response.equals("1");
            }
            if (this.shopSaved) {
                if (!this.multiplayer) {
                    this.gameContext.setScreen(new LevelSelectScreen(this.gameContext, GameConfig.getTheme()));
                    return;
                } else {
                    this.gameContext.setScreen(new MultiplayerScreen(this.gameContext, false));
                    return;
                }
            }
            return;
        }
        if (this.multiplayer) {
            // Upgrades are loaded before stars are looked at: until the upgrade response has been
            // parsed, every frame returns here.
            if (this.loadingUpgrades) {
                if (this.currentUpgradeRequest.done) {
                    if (this.currentUpgradeRequest.response.equals("")) {
                        loadUpgrades();
                        this.currentUpgradeRequest.done = false;
                        return;
                    } else if (GameUtils.isNumeric(this.currentUpgradeRequest.response) && Integer.parseInt(this.currentUpgradeRequest.response) < 0) {
                        loadUpgrades();
                        this.currentUpgradeRequest.done = false;
                        return;
                    } else {
                        // Expects at least upgradeNames.size() comma-separated integers, one per
                        // upgrade in index order.
                        String[] parts = this.currentUpgradeRequest.response.split(",");
                        this.upgradeLevels = new ArrayList<>();
                        for (int i = 0; i < GameUtils.upgradeNames.size(); i++) {
                            this.upgradeLevels.add(Integer.valueOf(Integer.parseInt(parts[i])));
                        }
                        this.loadingUpgrades = false;
                        recalcSpentStars();
                        return;
                    }
                }
                return;
            }
            // Star loading resumes only after the upgrades are in; a valid response replaces the
            // star total with the server's count.
            if (this.loadingStars && this.fetchStarsRequest.done) {
                if (this.fetchStarsRequest.response.equals("")) {
                    fetchStars();
                    this.fetchStarsRequest.done = false;
                } else if (GameUtils.isNumeric(this.fetchStarsRequest.response) && Integer.parseInt(this.fetchStarsRequest.response) < 0) {
                    fetchStars();
                    this.fetchStarsRequest.done = false;
                } else {
                    this.stars = Integer.parseInt(this.fetchStarsRequest.response);
                    this.loadingStars = false;
                }
            }
            // busy is released only when both loads are done; in single-player both checks are
            // skipped.
            if (!this.loadingStars && !this.loadingUpgrades) {
                this.busy = false;
            }
        }
        // deltaTime is in seconds and the timeline in milliseconds; for example, 0.016 s advances
        // it by 16 ms.
        this.starAnimation.advance((int) (1000.0f * deltaTime));
        // Done and Buy touches only set flags, so the actions themselves run here on the next
        // frame.
        if (this.doneRequested) {
            this.doneRequested = false;
            onBack();
        } else if (this.buyRequested) {
            this.buyRequested = false;
            if (!this.billingSupported) {
                GameUtils.showMessageDialog(null, this.gameContext.getContext().getString(R.string.problem_billing), this.gameContext.getActivity(), this.gameContext.getContext());
            } else if (this.stars > 110) {
                GameUtils.showMessageDialog(null, this.gameContext.getContext().getString(R.string.more_110), this.gameContext.getActivity(), this.gameContext.getContext());
            } else {
                // Stays busy while the purchase flow runs; the purchase listener or a later
                // addStar success clears the flag.
                this.busy = true;
                try {
                    BillingHelper billingHelper = this.billingHelper;
                    Activity activity = this.gameContext.getActivity();
                    BillingHelper.PurchaseFinishedListener purchaseFinishedListener = this.purchaseListener;
                    String str = this.purchasePayload;
                    billingHelper.checkNotDisposed();
                    billingHelper.checkSetupDone("launchPurchaseFlow");
                    billingHelper.flagStartAsync("launchPurchaseFlow");
                    // The item type is the fixed string "inapp", so this comparison is false and
                    // the subscription branch is not taken.
                    if ("inapp".equals("subs") && !billingHelper.subscriptionsSupported) {
                        BillingResult billingResult = new BillingResult(-1009, "Subscriptions are not available.");
                        billingHelper.flagEndAsync();
                        if (purchaseFinishedListener != null) {
                            purchaseFinishedListener.onPurchaseFinished(billingResult, null);
                        }
                    } else {
                        try {
                            StringBuilder sb = new StringBuilder("Constructing buy intent for ");
                            sb.append("ten_star_noor");
                            sb.append(", item type: ");
                            sb.append("inapp");
                            billingHelper.logDebug(sb.toString());
                            // Asks the bound billing service, using API version 3, for a buy
                            // intent for the star product, with the screen's payload attached.
                            Bundle buyIntentBundle = billingHelper.service.getBuyIntent(3, billingHelper.context.getPackageName(), "ten_star_noor", "inapp", str);
                            int response = billingHelper.getResponseCodeFromBundle(buyIntentBundle);
                            // A non-zero response code reports failure through the purchase
                            // listener, which clears busy.
                            if (response != 0) {
                                StringBuilder sb2 = new StringBuilder("Unable to buy item, Error response: ");
                                sb2.append(BillingHelper.getResponseDesc(response));
                                billingHelper.logError(sb2.toString());
                                billingHelper.flagEndAsync();
                                BillingResult billingResult2 = new BillingResult(response, "Unable to buy item");
                                if (purchaseFinishedListener != null) {
                                    purchaseFinishedListener.onPurchaseFinished(billingResult2, null);
                                }
                            } else {
                                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                StringBuilder sb3 = new StringBuilder("Launching buy intent for ");
                                sb3.append("ten_star_noor");
                                sb3.append(". Request code: ");
                                sb3.append(1000313);
                                billingHelper.logDebug(sb3.toString());
                                // The helper stores the request code and listener so that
                                // handleActivityResult, reached through onActivityResult, can
                                // match the returned result to this purchase.
                                billingHelper.requestCode = 1000313;
                                billingHelper.purchaseListener = purchaseFinishedListener;
                                billingHelper.purchasingItemType = "inapp";
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1000313, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                            }
                        } catch (IntentSender.SendIntentException e) {
                            StringBuilder sb4 = new StringBuilder("SendIntentException while launching purchase flow for sku ");
                            sb4.append("ten_star_noor");
                            billingHelper.logError(sb4.toString());
                            e.printStackTrace();
                            billingHelper.flagEndAsync();
                            BillingResult billingResult3 = new BillingResult(-1004, "Failed to send intent.");
                            if (purchaseFinishedListener != null) {
                                purchaseFinishedListener.onPurchaseFinished(billingResult3, null);
                            }
                        } catch (RemoteException e2) {
                            StringBuilder sb5 = new StringBuilder("RemoteException while launching purchase flow for sku ");
                            sb5.append("ten_star_noor");
                            billingHelper.logError(sb5.toString());
                            e2.printStackTrace();
                            billingHelper.flagEndAsync();
                            BillingResult billingResult4 = new BillingResult(-1001, "Remote exception while starting purchase flow");
                            if (purchaseFinishedListener != null) {
                                purchaseFinishedListener.onPurchaseFinished(billingResult4, null);
                            }
                        }
                    }
                } catch (BillingHelper.BillingException e3) {
                    GameUtils.showMessageDialog(null, this.gameContext.getContext().getString(R.string.error_querying), this.gameContext.getActivity(), this.gameContext.getContext());
                    this.busy = false;
                }
            }
        }
        // Only the first queued event is looked at, and only when the screen is not busy.
        List<TouchEvent> aTouchEvents = this.gameContext.getInput().getTouchEvents();
        if (aTouchEvents.size() > 0 && !this.busy) {
            TouchEvent touch = aTouchEvents.get(0);
            int i2 = 0;
            int j = 0;
            // Only events of type 1 trigger buttons.
            if (touch.type == 1) {
                // The Done button spans x 350-440 below y 400, matching the done sprite drawn at
                // 355, 404.
                if (touch.x > 350 && touch.y > 400 && touch.x < 440) {
                    this.doneRequested = true;
                } else if (this.multiplayer && touch.x > 550 && touch.y > 400 && touch.x < 792) {
                    this.buyRequested = true;
                    Assets.clickSnd.play(0.7f);
                } else {
                    // Four 45-pixel-wide columns, lined up with the buttons drawn in render: 1 is
                    // minus and 2 is plus for upgrades 1-5, 3 is minus and 4 is plus for upgrades
                    // 6-10.
                    if (touch.x > 125 && touch.x < 170) {
                        i2 = 1;
                    } else if (touch.x > 335 && touch.x < 380) {
                        i2 = 2;
                    } else if (touch.x > 525 && touch.x < 570) {
                        i2 = 3;
                    } else if (touch.x > 735 && touch.x < 780) {
                        i2 = 4;
                    }
                    // Rows are 75 pixels tall with 5-pixel gaps, so a touch in a gap leaves j at 0
                    // and changes nothing.
                    if (i2 != 0) {
                        if (touch.y > 15 && touch.y < 90) {
                            j = 1;
                        } else if (touch.y > 95 && touch.y < 170) {
                            j = 2;
                        } else if (touch.y > 175 && touch.y < 250) {
                            j = 3;
                        } else if (touch.y > 255 && touch.y < 330) {
                            j = 4;
                        } else if (touch.y > 335 && touch.y < 410) {
                            j = 5;
                        }
                        // For example, column 4, row 2 raises upgrade 7.
                        if (i2 == 1) {
                            if (j == 1) {
                                changeUpgrade(1, false);
                            } else if (j == 2) {
                                changeUpgrade(2, false);
                            } else if (j == 3) {
                                changeUpgrade(3, false);
                            } else if (j == 4) {
                                changeUpgrade(4, false);
                            } else if (j == 5) {
                                changeUpgrade(5, false);
                            }
                        } else if (i2 == 2) {
                            if (j == 1) {
                                changeUpgrade(1, true);
                            } else if (j == 2) {
                                changeUpgrade(2, true);
                            } else if (j == 3) {
                                changeUpgrade(3, true);
                            } else if (j == 4) {
                                changeUpgrade(4, true);
                            } else if (j == 5) {
                                changeUpgrade(5, true);
                            }
                        } else if (i2 == 3) {
                            if (j == 1) {
                                changeUpgrade(6, false);
                            } else if (j == 2) {
                                changeUpgrade(7, false);
                            } else if (j == 3) {
                                changeUpgrade(8, false);
                            } else if (j == 4) {
                                changeUpgrade(9, false);
                            } else if (j == 5) {
                                changeUpgrade(10, false);
                            }
                        } else if (j == 1) {
                            changeUpgrade(6, true);
                        } else if (j == 2) {
                            changeUpgrade(7, true);
                        } else if (j == 3) {
                            changeUpgrade(8, true);
                        } else if (j == 4) {
                            changeUpgrade(9, true);
                        } else if (j == 5) {
                            changeUpgrade(10, true);
                        }
                    }
                }
            }
            // The first multiplayer purchase of any level unlocks an achievement once, guarded by
            // a preference flag. It is checked on any frame with a touch while the screen is not
            // busy.
            if (this.multiplayer && !this.prefs.getBoolean("first_MP_shopping", false) && this.spentStars > 0) {
                this.prefsEditor.putBoolean("first_MP_shopping", true);
                this.prefsEditor.commit();
                this.achievementId = "CgkIpfmhzYsXEAIQ" + this.gameContext.getActivity().getString(R.string.achieve_multi_player_shopping);
                connectPlayGames();
            }
        }
    }

    @Override
    public final void onPause() {
    }

    /**
     * Called by purchaseReceiver when a purchases-updated broadcast arrives; a new inventory query
     * lets the inventory listener consume matching purchases.
     */
    @Override
    public final void onAction() {
        try {
            this.billingHelper.queryInventoryAsync(this.inventoryListener);
        } catch (BillingHelper.BillingException e) {
            GameUtils.showMessageDialog(null, this.gameContext.getContext().getString(R.string.error_querying), this.gameContext.getActivity(), this.gameContext.getContext());
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        GameUtils.showMessageDialog(this.gameContext.getActivity().getString(R.string.sign_in_failed), this.gameContext.getActivity().getString(R.string.sign_in_to_achieve), this.gameContext.getActivity(), this.gameContext.getContext());
    }

    /**
     * Unlocks the achievement stored before connecting; if the client is not connected, a sign-in
     * prompt is shown on the UI thread instead.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        if (this.apiClient != null && this.apiClient.isConnected()) {
            Games.Achievements.unlock(this.apiClient, this.achievementId);
        } else {
            this.gameContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    com.google.a.a.a.a.a(ShopScreen.this.gameContext.getActivity(), ShopScreen.this.gameContext.getContext().getString(R.string.sign_in_to_achieve)).show();
                }
            });
        }
    }

    /**
     * Any suspension triggers an immediate reconnect with the same client.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        this.apiClient.connect();
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void onResume() {
    }

    /**
     * Draws the backdrop bar, then the ten upgrade panels and the star counter when not busy. The
     * upgrade icons are always drawn, and the busy overlay goes on top.
     */
    @Override
    public final void render(float deltaTime) {
        this.graphics.drawBackground(Assets.bg_main, 0, this.graphics.getWidth(), this.graphics.getHeight());
        // The bar starts at y 404 and is widened by the offsets so it reaches both screen edges.
        this.graphics.fillRect(-this.graphics.getOffsetX(), 404, (this.graphics.getOffsetX() * 2) + 801, this.graphics.getOffsetY() + 90, Color.parseColor("#88553300"));
        this.graphics.drawLine(-this.graphics.getOffsetX(), 404, this.graphics.getOffsetX() + 801, 404, Color.parseColor("#99553300"));
        this.graphics.drawLine(-this.graphics.getOffsetX(), 405, this.graphics.getOffsetX() + 801, 405, Color.parseColor("#77553300"));
        // Panels depend on upgradeLevels, which stays null in multiplayer while busy loading;
        // skipping them while busy keeps render from reading it.
        if (!this.busy) {
            int t = 0;
            for (int i = 1; i <= 10; i++) {
                int x = i < 6 ? 35 : 435;
                int y = ((i - 1) % 5) * 80;
                this.graphics.drawSprite(Assets.shop_panel, x - 35, (y + 17) - 14, 400, 80);
                drawButton(false, x + 87, (y + 17) + 2);
                drawButton(true, x + 297, (y + 17) + 2);
                // t is the effect value shown for the current level, with a separate formula for
                // each upgrade. For example, upgrade 1 at level 2 shows 5, and upgrade 7 shows 0
                // at level 0 but 4 at level 1.
                switch (i) {
                    case 1:
                        t = this.upgradeLevels.get(i - 1).intValue() + 3;
                        break;
                    case 2:
                        t = this.upgradeLevels.get(i - 1).intValue() * 5;
                        break;
                    case 3:
                        t = this.upgradeLevels.get(i - 1).intValue() + 1;
                        break;
                    case 4:
                        t = this.upgradeLevels.get(i - 1).intValue() + 1;
                        break;
                    case 5:
                        t = this.upgradeLevels.get(i - 1).intValue() + 1;
                        break;
                    case 6:
                        t = this.upgradeLevels.get(i - 1).intValue() * 2;
                        break;
                    case 7:
                        if (this.upgradeLevels.get(i - 1).intValue() == 0) {
                            t = 0;
                            break;
                        } else {
                            t = (this.upgradeLevels.get(i - 1).intValue() * 2) + 2;
                            break;
                        }
                    case 8:
                        t = this.upgradeLevels.get(i - 1).intValue() * 2;
                        break;
                    case 9:
                        t = this.upgradeLevels.get(i - 1).intValue() * 8;
                        break;
                    case 10:
                        if (this.upgradeLevels.get(i - 1).intValue() == 0) {
                            t = 0;
                            break;
                        } else {
                            t = this.upgradeLevels.get(i - 1).intValue() + 2;
                            break;
                        }
                }
                // One pip per possible level, 20 pixels apart, filled up to the current level;
                // each pip shows that level's cost, x for the first and y for the rest.
                for (int j = 0; j < this.maxLevels.get(i - 1).intValue(); j++) {
                    int v;
                    if (j == 0) {
                        v = this.upgradeSlots.get(i - 1).x;
                    } else {
                        v = this.upgradeSlots.get(i - 1).y;
                    }
                    boolean on = j < this.upgradeLevels.get(i - 1).intValue();
                    int x2 = (j * 20) + x + 132;
                    int y2 = (y + 17) + 2;
                    if (on) {
                        Sprite object = Assets.rect_on;
                        this.graphics.drawSprite(object, x2, y2, 20, 40);
                    } else {
                        Sprite object2 = Assets.rect_off;
                        this.graphics.drawSprite(object2, x2, y2, 20, 40);
                    }
                    GameUtils.drawNumber(this.graphics, v, x2 + 3, y2 + 7, 15, 25, 170);
                }
                GameUtils.drawNumber(this.graphics, t, x + 40, (y + 17) + 6, 25, 32, 255);
            }
            // This local shadows the field and holds the stars still available to spend.
            int stars = this.stars - this.spentStars;
            int x3 = 60;
            // With nothing left to spend, a still, disabled star is shown instead of the animated
            // one.
            if (this.stars == this.spentStars) {
                Sprite object3 = Assets.star_shop_dis;
                this.graphics.drawSprite(object3, 60, 409, 70, 70);
            } else {
                int offsetx;
                // A one-digit remainder keeps the star at 60; wider or negative numbers move it to
                // 10 to leave room.
                if (stars < 10 && stars >= 0) {
                    offsetx = 60;
                } else {
                    offsetx = 10;
                }
                int x4 = offsetx;
                Sprite object4 = Assets.star_shop;
                this.graphics.drawSprite(object4, x4 + this.starAnimation.currentX(), 409 + this.starAnimation.currentY(), this.starAnimation.currentWidth(), this.starAnimation.currentHeight());
                x3 = x4;
            }
            GameUtils.drawNumber(this.graphics, stars, x3 + 70, 420, 50, 50, 255);
            Sprite object5 = Assets.slash;
            this.graphics.drawSprite(object5, 180, 420, 35, 55);
            GameUtils.drawNumber(this.graphics, this.stars, 210, 420, 50, 50, 255);
            // The pressed Done sprite appears from the touch until the screen changes.
            Sprite sprite = (this.doneClicked || this.doneRequested) ? Assets.bt_done_tch : Assets.bt_done;
            this.graphics.drawSprite(sprite, 355, 404, 90, 80);
            if (this.multiplayer) {
                Sprite object6 = Assets.bt_buy;
                this.graphics.drawSprite(object6, 550, 404, 215, 80);
            }
        }
        // Icon positions come from initLevelIcons; each is drawn 4 pixels above its key.
        for (Size value : this.levelIcons.keySet()) {
            this.graphics.drawSprite(this.levelIcons.get(value), value.x, value.y - 4, 50, 50);
        }
        // The backdrop step scales with deltaTime; for example, 0.02 s gives 2.
        if (this.busy) {
            GameUtils.drawBackdrop(this.graphics, (int) (100.0f * deltaTime));
        }
    }

    /**
     * Forwards results so the billing helper can finish a purchase flow started with its stored
     * request code.
     */
    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (this.billingHelper != null) {
            this.billingHelper.handleActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Handles both the Done button, through doneRequested, and the system back action. After this,
     * update only waits for shopSaved.
     */
    @Override
    public final void onBack() {
        Assets.enterSnd.play(0.7f);
        this.doneClicked = true;
        // While busy, the shop returns to the multiplayer screen without saving; otherwise it
        // saves and, unless the game is over, reloads the upgrades into the game.
        if (this.busy) {
            this.gameContext.setScreen(new MultiplayerScreen(this.gameContext, false));
        } else {
            saveShop();
            if (!GameConfig.gameOver) {
                GameUtils.loadUpgrades(this.gameContext);
            }
        }
    }
}

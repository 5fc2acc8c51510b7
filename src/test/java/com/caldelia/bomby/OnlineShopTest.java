package com.caldelia.bomby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.caldelia.bomby.multiplayer.MultiplayerScreen;
import com.caldelia.bomby.server.WebServerStub;
import com.google.android.gms.common.api.e;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lobby's shop in online mode: stars and upgrades of the signed-in player ("p1") on the web
 * server stand-in, and the buy button through the billing service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameRun.SCREEN)
public class OnlineShopTest {

    private WebServerStub web;

    private GameRun run;

    @Before
    public void setUp() throws Exception {
        e.signedOut.clear();
        System.setProperty("games.player.name", "Zoë"); // a name whose bytes outnumber its characters
        web = WebServerStub.start();
        run = new GameRun();
        MainMenuScreen menu = run.screen(MainMenuScreen.class);
        run.until("menu takes touches", () -> ReflectionHelpers.<Integer>getField(menu, "playTime") > 50, 5);
        run.tap(400, 260);
    }

    @After
    public void tearDown() {
        run.stop();
        web.stop();
        System.clearProperty("games.player.name");
    }

    /** From the lobby (once signed in), opens the shop and waits until it has loaded from the web server. */
    private void shop() {
        MultiplayerScreen lobby = run.screen(MultiplayerScreen.class);
        run.until("signed in", () -> !ReflectionHelpers.<Boolean>getField(lobby, "waiting"), 10);
        run.tap(300, 400);
        ShopScreen shop = run.screen(ShopScreen.class);
        run.until("shop loaded", () -> !ReflectionHelpers.<Boolean>getField(shop, "busy"), 10);
    }

    /**
     * Taps like GameRun.tap, but lets go only once a frame has read the press: the shop reads the first
     * touch of a frame only, and a slow frame could read press and release together.
     */
    private void tap(int x, int y) {
        Object touches = ReflectionHelpers.getField(run.game.getInput(), "tracker");
        run.press(MotionEvent.ACTION_DOWN, x, y);
        run.until("press read", () -> ReflectionHelpers.<List<?>>getField(touches, "pendingEvents").isEmpty(), 5);
        run.press(MotionEvent.ACTION_UP, x, y);
        run.until("release read", () -> ReflectionHelpers.<List<?>>getField(touches, "pendingEvents").isEmpty(), 5);
    }

    /** Taps done and waits for the lobby, which comes back once the shop is saved. */
    private void done() {
        tap(395, 440);
        run.screen(MultiplayerScreen.class);
    }

    /** The text of the latest message dialog, once one shows after the given one. */
    private String message(Dialog before) {
        run.until("message", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog) != null, 10);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString();
    }

    @Test
    public void shopLoadsStarsAndUpgradesFromWebServerSavesThemAndReadsThemBack() {
        // 10 stars; health at level 1, which cost 1.
        web.player("p1")[0] = 10;
        web.player("p1")[1] = 1;
        shop();
        tap(357, 210); // + speed (8 stars): 1 star left
        tap(357, 210); // + speed again: refused, it would take 8 more
        tap(357, 50); // + health (1 star)
        done();
        assertArrayEquals(new int[] {10, 2, 0, 1, 0, 0, 0, 0, 0, 0, 0}, web.player("p1"));

        shop();
        tap(147, 50); // - health: from the level read back, 2
        tap(357, 130); // + armor (2 stars): refused, 1 star is free again
        done();
        assertArrayEquals(new int[] {10, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0}, web.player("p1"));
    }

    @Test
    public void buyFailsWithoutBillingServiceAndRefusesBadlySignedPurchase() {
        web.player("p1")[0] = 5;
        shop();
        tap(650, 440);
        assertEquals(run.game.getString(R.string.problem_billing), message(null));
        done();

        // A billing service the test binds: it sells, but its purchase's signature is not the key's.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        Billing billing = new Billing();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), billing);
        Dialog unavailable = ShadowDialog.getLatestDialog();
        shop();
        run.until("inventory queried", () -> billing.queried, 10);
        tap(650, 440);
        run.until("buy intent", () -> shadowOf(run.game).getLastIntentSenderRequest() != null, 10);
        assertEquals(1000313, shadowOf(run.game).getLastIntentSenderRequest().requestCode);
        String purchase = "{\"productId\":\"ten_star_noor\",\"purchaseToken\":\"t1\",\"developerPayload\":\""
                + billing.payload + "\"}";
        run.game.onActivityResult(1000313, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "YmFk"));
        String refused = message(unavailable);
        assertTrue(refused, refused.startsWith(run.game.getString(R.string.error_purchasing)) && refused.contains("-1003"));
        run.run(1);
        assertEquals(0, billing.consumed);
        assertEquals(5, web.player("p1")[0]);
    }

    /** The billing service: billing supported, nothing owned, a buy intent for any item. */
    private static final class Billing extends IInAppBillingService.Stub {

        volatile boolean queried;

        volatile String payload;

        volatile int consumed;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            queried = true;
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed++;
            return 0;
        }
    }
}

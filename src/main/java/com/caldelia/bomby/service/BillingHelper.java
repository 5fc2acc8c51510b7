package com.caldelia.bomby.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (version 3) through the Play billing service: inventory query, consumption and the end of the
 * purchase flow. The shop binds the service and starts the purchase flow itself, so those fields are public.
 * Async operations run one at a time on a worker thread; their listeners are called on the main thread.
 */
public final class BillingHelper {

    /** Callback for the end of setup. */
    public interface SetupFinishedListener {

        /** Called with the outcome of setup. */
        void onSetupFinished(BillingResult result);
    }

    /** Callback for the end of an inventory query. */
    public interface InventoryListener {

        /** Called with the outcome and, on success, the inventory. */
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /** Callback for the end of a consumption. */
    public interface ConsumeFinishedListener {

        /** Called with the outcome of the consumption. */
        void onConsumeFinished(BillingResult result);
    }

    /** Callback for the end of a purchase flow. */
    public interface PurchaseFinishedListener {

        /** Called with the outcome and, on success, the verified purchase (null on failure). */
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Thrown when an async operation is started while another one is still running. */
    public static class BillingException extends Exception {

        BillingException(String message) {
            super(message);
        }
    }

    /**
     * Connection to the billing service: on connect it checks billing support and finishes setup.
     */
    public static class SetupConnection implements ServiceConnection {

        /** The helper being set up. */
        private final BillingHelper helper;

        /** Told the outcome of setup. */
        private final SetupFinishedListener listener;

        /** Make a connection that sets up the given helper and reports to the given listener. */
        public SetupConnection(BillingHelper helper, SetupFinishedListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            helper.logDebug("Billing service connected.");
            helper.service = IInAppBillingService.Stub.asInterface(binder);
            String packageName = helper.context.getPackageName();
            try {
                int response = helper.service.isBillingSupported(3, packageName, "inapp");
                if (response != 0) {
                    listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                    return;
                }
                helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
            } catch (RemoteException e) {
                listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
                return;
            }
            helper.setupDone = true;
            listener.onSetupFinished(new BillingResult(0, "Setup successful."));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            helper.logDebug("Billing service disconnected.");
            helper.service = null;
        }
    }

    /** Log tag. */
    private static final String TAG = "BillingHelper";

    /** Whether debug messages are logged. */
    public boolean debugLog = false;

    /** Whether setup has finished successfully. */
    public boolean setupDone = false;

    /** The connection to the billing service. */
    public ServiceConnection serviceConnection;

    /** The context used to bind the service and name the package. */
    public Context context;

    /** Whether the service supports subscriptions. */
    public boolean subscriptionsSupported = false;

    /** The billing service, once connected. */
    public IInAppBillingService service;

    /** The request code of the running purchase flow. */
    public int requestCode;

    /** Told the outcome of the running purchase flow. */
    public PurchaseFinishedListener purchaseListener;

    /** The item type of the running purchase flow. */
    public String purchasingItemType;

    /** The base64 X.509 RSA public key that purchase signatures are checked against. */
    private final String signatureBase64;

    /** Whether an async operation is running. */
    private boolean asyncInProgress = false;

    /** The name of the running async operation, for messages. */
    private String asyncOperation = "";

    /** Delivers async results on the main thread. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Make a helper for the given context that checks purchases against the given public key. */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.signatureBase64 = base64PublicKey;
    }

    /** Throws IllegalStateException if the helper no longer has a context. */
    public void checkNotDisposed() {
        if (context == null) {
            throw new IllegalStateException("Billing helper was disposed of, so it cannot be used.");
        }
    }

    /** Throws IllegalStateException if setup has not finished. */
    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing helper is not set up.");
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /** Marks the start of an async operation; throws BillingException if one is already running. */
    public synchronized void flagStartAsync(String operation) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /** Marks the end of the running async operation. */
    public synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** Logs a debug message if debug logging is on. */
    public void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /** Logs an error message. */
    public void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }

    /** Reads the response code of a service answer; a missing code means OK. */
    public int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            logDebug("Bundle with null response code, assuming OK.");
            return 0;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        logError("Unexpected type for bundle response code: " + code.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /** Describes a response code of the service (0..8) or of this helper (-1000..-1010). */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case -1000: return "-1000:Error";
            case -1001: return "-1001:Remote exception during initialization";
            case -1002: return "-1002:Bad response received";
            case -1003: return "-1003:Purchase signature verification failed";
            case -1004: return "-1004:Send intent failed";
            case -1005: return "-1005:User cancelled";
            case -1006: return "-1006:Unknown purchase response";
            case -1007: return "-1007:Missing token";
            case -1008: return "-1008:Unknown error";
            case -1009: return "-1009:Subscriptions not available";
            case -1010: return "-1010:Invalid consumption attempt";
            default: return code + ":Unknown";
        }
    }

    /** Queries the owned in-app items on a worker thread and reports them on the main thread. */
    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory();
                } catch (ServiceException e) {
                    result = e.error;
                }
                flagEndAsync();
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /** Consumes a purchase on a worker thread and reports the outcome on the main thread. */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws BillingException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    consume(purchase);
                    result = new BillingResult(0, "Successful consume of sku " + purchase.sku);
                } catch (ServiceException e) {
                    result = e.error;
                }
                flagEndAsync();
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Finishes the purchase flow with the result of the purchase activity. Returns false if the result is not
     * for the purchase flow; otherwise tells the purchase listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        BillingResult result;
        Purchase purchase = null;
        if (data == null) {
            logError("Null data in purchase activity result.");
            result = new BillingResult(-1002, "Null data in purchase result");
        } else {
            int responseCode = data.getExtras() == null ? 0 : getResponseCodeFromBundle(data.getExtras());
            if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                logDebug("Purchase data: " + purchaseData);
                if (!verifyPurchase(purchaseData, dataSignature)) {
                    logError("Purchase signature verification failed.");
                    result = new BillingResult(-1003, "Signature verification failed.");
                } else {
                    try {
                        purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
                        result = new BillingResult(0, "Success");
                    } catch (JSONException e) {
                        logError("Failed to parse purchase data.");
                        result = new BillingResult(-1002, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                logDebug("Result code was OK but billing response was not OK: " + getResponseDesc(responseCode));
                result = new BillingResult(responseCode, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
                result = new BillingResult(-1005, "User canceled.");
            } else {
                logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
                result = new BillingResult(-1006, "Unknown purchase response.");
            }
        }
        purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** Builds the inventory of owned in-app items, each checked against the key. */
    private Inventory queryInventory() throws ServiceException {
        Inventory inventory = new Inventory();
        try {
            int response = queryPurchases(inventory, "inapp");
            if (response != 0) {
                throw new ServiceException(response, "Error refreshing inventory (querying owned items).");
            }
        } catch (RemoteException e) {
            throw new ServiceException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new ServiceException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    /**
     * Adds the owned items of the given type to the inventory, page by page; a purchase whose signature does not
     * verify is left out. Returns the response code.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continuationToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != 0) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (purchaseDataList == null || signatureList == null || signatureList.size() < purchaseDataList.size()) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return -1002;
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    logError("Purchase signature verification failed. Not adding item: " + purchaseData);
                }
            }
            continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return 0;
    }

    /** Consumes a purchase, throwing ServiceException if the service refuses. */
    private void consume(Purchase purchase) throws ServiceException {
        String token = purchase.token;
        String sku = purchase.sku;
        if (TextUtils.isEmpty(token)) {
            logError("Can't consume " + sku + ". No token.");
            throw new ServiceException(-1007, "Purchase is missing token for sku: " + sku);
        }
        try {
            logDebug("Consuming sku: " + sku + ", token: " + token);
            int response = service.consumePurchase(3, context.getPackageName(), token);
            if (response != 0) {
                logDebug("Error consuming sku " + sku + ". " + getResponseDesc(response));
                throw new ServiceException(response, "Error consuming sku " + sku);
            }
            logDebug("Successfully consumed sku: " + sku);
        } catch (RemoteException e) {
            throw new ServiceException(-1001, "Remote exception while consuming sku " + sku, e);
        }
    }

    /**
     * Checks the base64 SHA1withRSA signature of the purchase JSON against the key. Any failure, including a
     * key that does not parse, counts as not verified.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logError("Signature verification failed: " + e);
            return false;
        }
    }

}

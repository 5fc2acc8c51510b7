package com.caldelia.bomby.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, parsed from the JSON the billing service returns with its signature.
 */
public final class Purchase {

    /** The item type, "inapp" or "subs". */
    public final String itemType;

    /** The order id. */
    public final String orderId;

    /** The package the purchase was made for. */
    public final String packageName;

    /** The product id. */
    public final String sku;

    /** The time of the purchase, in milliseconds since the epoch. */
    public final long purchaseTime;

    /** The purchase state, 0 for purchased. */
    public final int purchaseState;

    /** The payload the app attached when it started the purchase. */
    public final String developerPayload;

    /** The token that identifies the purchase when it is consumed. */
    public final String token;

    /** The JSON as received; the signature covers exactly this text. */
    public final String originalJson;

    /** The base64 signature of the JSON. */
    public final String signature;

    /** Parses the purchase JSON; throws JSONException if it is not a JSON object. */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.orderId = json.optString("orderId");
        this.packageName = json.optString("packageName");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseState = json.optInt("purchaseState");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("token", json.optString("purchaseToken"));
        this.signature = signature;
    }

}

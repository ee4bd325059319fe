package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Answers purchase event: the chained put… values, which Answers writes to the
 * log.
 */
public class PurchaseEvent {
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    public PurchaseEvent putItemPrice(BigDecimal itemPrice) {
        attributes.put("itemPrice", itemPrice);
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        attributes.put("currency", currency);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        attributes.put("itemName", itemName);
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        attributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        attributes.put("itemType", itemType);
        return this;
    }

    @Override
    public String toString() {
        return "purchase " + attributes;
    }
}

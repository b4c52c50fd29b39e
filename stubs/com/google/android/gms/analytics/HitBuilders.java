// Stand-in for Google Play services' analytics HitBuilders (not served): each builder collects its
// fields into the Map that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {
    static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new TreeMap<String, String>();

        HitBuilder(String type) {
            // This stub stores fields under plain names such as "type" and "category", as strings,
            // in key order. The Play services builders use parameter keys such as "&t" and "&ec"
            // instead, and the hit strings the tests expect depend on the stub's names and order.
            hit.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            hit.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new TreeMap<String, String>(hit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            return set("dimension" + index, dimension);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String id) {
            return set("transactionId", id);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("affiliation", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("revenue", revenue);
        }

        public TransactionBuilder setTax(double tax) {
            return set("tax", tax);
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("shipping", shipping);
        }

        public TransactionBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String id) {
            return set("transactionId", id);
        }

        public ItemBuilder setName(String name) {
            return set("name", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("sku", sku);
        }

        public ItemBuilder setPrice(double price) {
            return set("price", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("quantity", quantity);
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }
}

/*
 * Pairs a property, given as any enum constant, with an ascending or descending order. Both are
 * fixed when the descriptor is made.
 */
package com.calroto.sdk.query;

/**
 * The property and direction query results are ordered by.
 */
public class SortDescriptor {
    public enum Order {
        ASCENDING,
        DESCENDING
    }

    private final Enum<?> property;
    private final Order order;

    public SortDescriptor(Enum<?> property, Order order) {
        this.property = property;
        this.order = order;
    }

    public final Enum<?> getProperty() {
        return property;
    }

    public final Order getOrder() {
        return order;
    }
}

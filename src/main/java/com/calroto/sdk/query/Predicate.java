/*
 * Holds a queried property, given as any enum constant, and the value it is compared with. Both
 * are fixed when the predicate is constructed.
 */
package com.calroto.sdk.query;

/**
 * A condition on one property of the queried objects.
 */
public class Predicate {
    public enum Operator {
        EQUAL_TO
    }

    private final Enum<?> property;
    private final Object value;

    public Predicate(Enum<?> property, Operator operator, Object value) {
        this.property = property;
        this.value = value;
    }

    public final Enum<?> getProperty() {
        return property;
    }

    public final Object getValue() {
        return value;
    }
}

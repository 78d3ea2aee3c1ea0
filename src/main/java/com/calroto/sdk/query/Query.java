/*
 * Describes a query that cannot change once built. Builder collects the target class, an optional
 * predicate, an optional sort order and a limit, and build copies them into a new Query. Fields
 * left unset stay null, and an unset limit stays 0.
 */
package com.calroto.sdk.query;

/**
 * A query for objects of one class, run by LayerClient.executeQuery.
 */
public final class Query<T> {
    public enum ResultType {
        OBJECTS
    }

    private final Class<T> queryClass;
    private final Predicate predicate;
    private final SortDescriptor sortDescriptor;
    private final int limit;

    /**
     * The fields are copied out of the builder, so later builder calls don't alter a query that is
     * already built.
     */
    private Query(Builder<T> builder) {
        this.queryClass = builder.queryClass;
        this.predicate = builder.predicate;
        this.sortDescriptor = builder.sortDescriptor;
        this.limit = builder.limit;
    }

    public static <T> Builder<T> builder(Class<T> queryClass) {
        return new Builder<>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public SortDescriptor getSortDescriptor() {
        return sortDescriptor;
    }

    /**
     * @return The most results wanted, or 0 for all
     */
    public int getLimit() {
        return limit;
    }

    public static final class Builder<T> {
        private final Class<T> queryClass;
        private Predicate predicate;
        private SortDescriptor sortDescriptor;
        /**
         * Defaults to 0, which getLimit reports as meaning all results.
         */
        private int limit;

        private Builder(Class<T> queryClass) {
            this.queryClass = queryClass;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            this.sortDescriptor = sortDescriptor;
            return this;
        }

        public Builder<T> limit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Each call returns a new Query, so one builder can produce several queries.
         */
        public Query<T> build() {
            return new Query<>(this);
        }
    }
}

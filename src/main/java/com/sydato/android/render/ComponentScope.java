package com.sydato.android.render;

/**
 * A data lazy which creates components based on a scope.
 */
public abstract class ComponentScope<COMPONENT extends Component, SCOPE> extends ScopedDataLazy<COMPONENT, SCOPE, Void> {

    @Override
    protected final COMPONENT create(SCOPE scope, Void data) {
        return create(scope);
    }

    protected abstract COMPONENT create(SCOPE scope);

}

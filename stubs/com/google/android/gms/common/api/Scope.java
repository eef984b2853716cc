package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Scope (com.google.android.gms:play-services-basement): the name of a permission
 * that a Google sign-in asks for.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && scopeUri.equals(((Scope) other).scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }
}

package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Play services' GoogleSignInAccount (com.google.android.gms:play-services-auth): a signed-in
 * Google account and the scopes it granted. This machine has none, so the stand-ins never make one.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    final Scope[] grantedScopes;

    GoogleSignInAccount(String id, String email, String displayName, Scope[] grantedScopes) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}

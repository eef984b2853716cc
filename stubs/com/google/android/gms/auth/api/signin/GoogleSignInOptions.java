package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Play services' GoogleSignInOptions (com.google.android.gms:play-services-auth): the scopes a
 * Google sign-in asks for.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope("profile"));
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope("games_lite"));

    private final Set<Scope> scopes = new LinkedHashSet<>();

    private GoogleSignInOptions(Scope... scopes) {
        for (Scope scope : scopes) {
            this.scopes.add(scope);
        }
    }

    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    /** Builds options from others, adding scopes. */
    public static final class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions from) {
            options = new GoogleSignInOptions(from.getScopeArray());
        }

        public Builder requestEmail() {
            options.scopes.add(new Scope("email"));
            return this;
        }

        /**
         * Unlike Play services, which makes new options on each build, this stub returns its one
         * object, which later calls on the builder still change.
         */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}

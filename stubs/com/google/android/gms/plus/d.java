// Stand-in for Google+'s com.google.android.gms.plus.Plus (shipped obfuscated as
// com.google.android.gms.plus.d): the Plus API, its login scope and its People and Account APIs.
// The account that a client signs in is the one a test or a run set with setSignInAccount.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class d {
    /** API */
    public static final Api c = new Api("plus");
    /** SCOPE_PLUS_LOGIN */
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
    /** PeopleApi */
    public static final b g = new b();
    /** AccountApi */
    public static final c h = new c();

    private static Account signInAccount;

    private d() {
    }

    /** An account to sign in: its e-mail name and profile. */
    public static final class Account {
        final String name;
        final com.google.android.gms.plus.a.a.a person;

        public Account(String name, com.google.android.gms.plus.a.a.a person) {
            this.name = name;
            this.person = person;
        }
    }

    /** Sets the account that clients sign in from now on; null makes sign-in cancel. */
    public static void setSignInAccount(Account account) {
        signInAccount = account;
    }

    public static Account getSignInAccount() {
        return signInAccount;
    }
}

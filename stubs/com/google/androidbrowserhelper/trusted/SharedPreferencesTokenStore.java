// Stand-in for androidbrowserhelper's SharedPreferencesTokenStore (the served 2.0.0 lacks the form
// the SDK calls), written for this project against androidx.browser 1.3.0: keeps the verified
// browser's Token, serialized and Base64-encoded, in SharedPreferences ("twa_token_store", key
// "token"). store(null) clears it.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.browser.trusted.Token;
import androidx.browser.trusted.TokenStore;

public class SharedPreferencesTokenStore implements TokenStore {

    private static final String FILE = "twa_token_store";
    private static final String KEY = "token";

    private final SharedPreferences prefs;

    public SharedPreferencesTokenStore(Context context) {
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    @Override
    public void store(Token token) {
        if (token == null) {
            prefs.edit().remove(KEY).apply();
        } else {
            prefs.edit().putString(KEY, Base64.encodeToString(token.serialize(), Base64.NO_WRAP)).apply();
        }
    }

    @Override
    public Token load() {
        String encoded = prefs.getString(KEY, null);
        if (encoded == null) {
            return null;
        }
        try {
            return Token.deserialize(Base64.decode(encoded, Base64.NO_WRAP));
        } catch (RuntimeException e) {
            return null;
        }
    }
}

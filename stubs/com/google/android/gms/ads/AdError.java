// Stand-in for the AdMob class com.google.android.gms.ads.AdError, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

/** An error: a code, a message and the domain that reported it. */
public class AdError {
    private final int code;
    private final String message;
    /**
     * Read only by toString here; AdMob's AdError also has getDomain.
     */
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
    }
}

// Stand-in for the unavailable Google Mobile Ads SDK: an ad error with its code, message and domain.
package com.google.android.gms.ads;

public class AdError {
    public int code;
    public String message;
    public String domain;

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

    public String getDomain() {
        return domain;
    }
}

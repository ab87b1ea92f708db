// Stand-in for the app's cloud server: the carrier side of one-click login, which tells the phone number behind a token.
package carbot.stubserver;

import java.util.UUID;

/**
 * A token stands for the SIM number it was issued for and is good for one check (the verify
 * URL, or the one-click login on the cloud socket).
 */
public final class OneClick {
    private OneClick() {
    }

    /**
     * A new token for the SIM number; without a number (none known on the device) the token
     * stands for no one, so verifying it fails.
     */
    public static String issueToken(String phone) {
        String token = UUID.randomUUID().toString();
        if (phone != null && !phone.trim().isEmpty()) {
            Store.get().registerOneClickToken(token, phone.trim());
        }
        return token;
    }

    /** The phone the token was issued for, or null when it is unknown or already used. */
    static String phoneOf(String token) {
        return Store.get().takeOneClickToken(token);
    }
}

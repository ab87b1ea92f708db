// Stand-in for the app's cloud server: tells the phone number behind a one-click (carrier) login token.
package carbot.stubserver;

/**
 * The carrier side of one-click login: a token stands for the phone it was issued for, and is
 * good for one check.
 */
final class OneClick {
    private OneClick() {
    }

    /** The phone the token was issued for, or null when it is unknown or already used. */
    static String phoneOf(String token) {
        return Store.get().takeOneClickToken(token);
    }
}

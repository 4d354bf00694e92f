// Stand-in for the tray preferences library (net.grandcentrix.tray), written for this project:
// the error for a preference key that is not stored. The app reads its preferences through
// com.jd.http.group.ParamBuilder, whose getters answer a default instead of throwing, so this is
// unchecked and the app's catch blocks for it stay as they are.
package net.grandcentrix.tray.core;

/**
 * Tray's own ItemNotFoundException is a checked exception.
 */
public class ItemNotFoundException extends RuntimeException {
    public ItemNotFoundException(String message) {
        super(message);
    }
}

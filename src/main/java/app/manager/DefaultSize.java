/*
 * Holds one shared Point constant with x of 32 and y of 48.
 */
package app.manager;

import android.graphics.Point;

public class DefaultSize {
    public static final Point DEFAULT_SIZE = new Point(32, 48);
}

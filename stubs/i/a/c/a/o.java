// Stand-in for the UI host's splash-screen defaults that SplashScreen calls.
package i.a.c.a;

import android.os.Bundle;

public class o {
    /** The splash view does not remember its transition. */
    public static boolean a(p splashScreen) {
        return false;
    }

    /** No state to save. */
    public static Bundle b(p splashScreen) {
        return null;
    }
}

// Stand-in for the splash-screen contract of the UI host that loads this app; only the methods
// SplashScreen overrides.
package i.a.c.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface p {
    void a(Runnable runnable);

    boolean b();

    View c(Context context, Bundle savedInstanceState);

    Bundle d();
}

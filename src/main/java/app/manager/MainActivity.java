/*
 * Shows the view that SplashScreen.c builds as the activity content, then has AppList load the
 * installed apps.
 */
package app.manager;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SplashScreen().c(this, savedInstanceState));
        AppList.loadInstalledApps(this);
    }
}

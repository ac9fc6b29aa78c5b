/*
 * Launches MainActivity under Robolectric as a launcher would and waits for loading to finish. It
 * then prints each app's package, name and version, foreground entries before background ones,
 * followed by the final loadState.
 */
package app.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as its launcher would and prints what it loaded: mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        // setup() runs onCreate, which starts the load. The loop below then polls every 10 ms with
        // no time limit.
        Robolectric.buildActivity(MainActivity.class).setup();
        while (AppList.loadState == -1) Thread.sleep(10);
        List<Object> entries = new ArrayList<>(AppList.installedAppEntries);
        entries.addAll(AppList.backgroundAppEntries);
        for (Object entry : entries) {
            Map<?, ?> app = (Map<?, ?>) entry;
            System.out.println(app.get("package_name") + "\t" + app.get("name") + "\t" + app.get("version_name"));
        }
        System.out.println("loadState " + AppList.loadState);
    }
}

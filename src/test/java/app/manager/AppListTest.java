/*
 * Robolectric tests for AppList, each run against a launched MainActivity. Its onCreate has
 * already run one load before a test starts. Tests add fake packages through the shadow
 * PackageManager and then reload. Results are read from the static lists installedAppEntries and
 * backgroundAppEntries, whose entries are maps keyed by strings such as package_name, and from the
 * static loadState flag. Because that state is static and shared, a test that changes the
 * installed packages calls loadInstalledApps again before asserting.
 */
package app.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.apex.file_master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Built once per test instance, so each test starts a fresh activity. setup() runs onCreate,
     * and with it one load of installed apps, before any package is added.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final PackageManager pm = activity.getPackageManager();

    /**
     * Registers a package with the shadow PackageManager, always with version name 2.0 and the
     * given ApplicationInfo flags. The tests below show that these flags decide whether AppList
     * lists the app.
     */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(pm).installPackage(info);
    }

    /**
     * Pulls the package_name value out of each entry map and keeps list order, so callers can
     * check position.
     */
    private static List<String> packageNames(List<Object> entries) {
        List<String> names = new ArrayList<>();
        for (Object entry : entries) names.add((String) ((Map<?, ?>) entry).get("package_name"));
        return names;
    }

    @Test
    public void launchShowsSplashAndListsOwnAppFirst() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(R.layout.splash_view, content.getChildAt(0).getSourceLayoutResId());
        // The app's own package is expected at index 0 even when no other package has been
        // installed.
        assertEquals("com.apex.file_master", packageNames(AppList.installedAppEntries).get(0));
    }

    @Test
    public void listsUserAndSocialAppsAndHidesSystemApps() {
        // The plain user app and com.whatsapp must be listed, even though com.whatsapp is flagged
        // FLAG_SYSTEM. The system app and the updated system app must not be listed.
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("com.whatsapp", ApplicationInfo.FLAG_SYSTEM);
        AppList.loadInstalledApps(activity);

        List<String> names = packageNames(AppList.installedAppEntries);
        assertEquals("com.apex.file_master", names.get(0));
        // Order after the own app is not checked, so the remaining names are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("com.example.user", "com.whatsapp")), new HashSet<>(names.subList(1, names.size())));
        // With only a few packages everything fits in the first batch, so loading ends in state 2.
        // The background case below ends in 1.
        assertEquals(2, AppList.loadState);

        Map<?, ?> entry = (Map<?, ?>) AppList.installedAppEntries.get(names.indexOf("com.example.user"));
        assertTrue(entry.keySet().containsAll(Arrays.asList("icon", "name", "package_name", "source_dir", "cache_dir",
                "data_dir", "is_system_app", "version_name", "version_code", "category")));
        assertEquals("2.0", entry.get("version_name"));
        // The icon is stored as encoded bytes and is checked by the four-byte PNG signature at its
        // start.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf((byte[]) entry.get("icon"), 4));
    }

    @Test
    public void appsPastTheFirstTwentyLoadInTheBackground() throws InterruptedException {
        // 25 installed apps plus the own app make 26 entries, more than the first twenty, so the
        // rest should land in backgroundAppEntries.
        for (int i = 0; i < 25; i++) install("com.example.app" + i, 0);
        AppList.loadInstalledApps(activity);
        AppList.loadInstalledApps(activity); // the first load's background thread is still running
        // Polls every 10 ms for up to about 10 seconds while loadState stays -1, the value seen
        // while a background load is still running.
        for (int i = 0; i < 1000 && AppList.loadState == -1; i++) Thread.sleep(10);

        assertEquals(1, AppList.loadState);
        assertFalse(AppList.backgroundAppEntries.isEmpty());
        // Even with two overlapping loads, the two lists together must hold each of the 26
        // packages exactly once, as the size check and the set check below show.
        assertEquals(26, AppList.installedAppEntries.size() + AppList.backgroundAppEntries.size());
        List<String> names = packageNames(AppList.installedAppEntries);
        names.addAll(packageNames(AppList.backgroundAppEntries));
        assertEquals(26, new HashSet<>(names).size());
    }

    @Test
    public void readsApkArchivesAndSkipsMissingAndInvalidFiles() {
        // Only the first path is expected to give an entry. The missing file and pom.xml, which is
        // not an APK archive, are skipped without throwing.
        List<Object> apps = AppList.getApkInfoList(activity, Arrays.asList("target/resources.ap_", "missing.apk", "pom.xml"));

        assertEquals(1, apps.size());
        Map<?, ?> apk = (Map<?, ?>) apps.get(0);
        assertEquals("com.apex.file_master", apk.get("package_name"));
        assertEquals("1.0", apk.get("version_name"));
        // version_code is expected as a Long, not an Integer.
        assertEquals(1L, apk.get("version_code"));
        // file_path holds the path exactly as it was passed in.
        assertEquals("target/resources.ap_", apk.get("file_path"));
    }

    @Test
    public void isPackageInstalled() {
        assertTrue(AppList.isPackageInstalled("com.apex.file_master", pm));
        assertFalse(AppList.isPackageInstalled("com.example.unknown", pm));
    }
}

/*
 * Gathers details of installed apps and of APK files into maps holding the label, package name,
 * PNG icon bytes, version and paths. loadInstalledApps shuffles the installed list and adds one
 * fixed package first. Of the first twenty shuffled apps, it builds entries right away for those
 * that pass shouldShowApp. The rest go to a background thread that fills backgroundAppEntries and
 * then sets loadState. Icons pass through drawableToBitmap and toPngBytes before they are stored.
 */
package app.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppList {
    /**
     * Packages in this list pass shouldShowApp even when they are flagged as system apps; they are
     * matched by exact package name.
     */
    public static ArrayList<String> socialAppPackages = new ArrayList<>(Arrays.asList(
            "com.twitter.android",
            "com.snapchat.android",
            "com.facebook.katana",
            "com.vkontakte.android",
            "ru.ok.android",
            "com.zhiliaoapp.musically",
            "com.instagram.android",
            "com.whatsapp",
            "org.telegram.messenger",
            "com.viber.voip"));

    /**
     * Cleared and refilled on the calling thread by each loadInstalledApps call.
     */
    public static List<Object> installedAppEntries = new ArrayList<>();
    /**
     * Copy-on-write because the background thread adds to it while other threads may iterate it;
     * each load replaces the list instead of clearing it.
     */
    public static List<Object> backgroundAppEntries = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a value written by the background thread is seen by the other threads.
     */
    public static volatile int loadState = -1; // -1 - loading, 1 - background loading done, 2 - nothing left for background loading

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Paths that do not exist, or that the package manager cannot parse as archives, are skipped,
     * so the result can be shorter than the input; it keeps input order.
     */
    public static List<Object> getApkInfoList(Context context, List<String> filePaths) {
        List<Object> apps = new ArrayList<>();

        for (String filePath : filePaths) {
            File file = new File(filePath);
            if (!file.exists()) continue;

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Pointing both source paths at the file lets loadIcon and getApplicationLabel
                // read resources out of the archive.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;

                Drawable icon = appInfo.loadIcon(manager);
                Bitmap iconBmp = drawableToBitmap(icon);

                HashMap<String, Object> entry = new HashMap<>();
                entry.put("name", manager.getApplicationLabel(appInfo));
                entry.put("package_name", appInfo.packageName);
                entry.put("icon", toPngBytes(iconBmp));
                entry.put("version_name", info.versionName);
                entry.put("file_path", filePath);
                // From API 28 this stores a Long, and before that an Integer, so readers of
                // version_code must accept both types.
                entry.put("version_code", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (Object) Long.valueOf(info.getLongVersionCode()) : Integer.valueOf(info.versionCode));

                apps.add(entry);
            }
        }

        return apps;
    }

    /**
     * Returns null when getPackageInfo or createPackageContext cannot find the package, after
     * printing the stack trace.
     */
    public static Object buildAppInfo(ApplicationInfo appInfo, Context context, PackageManager packageManager) {
        try {
            PackageInfo pi = packageManager.getPackageInfo(appInfo.packageName, 0);
            Drawable icon = appInfo.loadIcon(packageManager);
            Bitmap iconBmp = drawableToBitmap(icon);

            Context pkgContext = context.createPackageContext(appInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);

            HashMap<String, Object> entry = new HashMap<>();
            entry.put("icon", toPngBytes(iconBmp));
            entry.put("name", packageManager.getApplicationLabel(appInfo));
            entry.put("package_name", appInfo.packageName);
            entry.put("source_dir", appInfo.publicSourceDir);

            try {
                // Only the first external cache dir is used; if the lookup throws, the key is
                // still put with null, so every entry has cache_dir.
                File[] cacheDirs = pkgContext.getExternalCacheDirs();
                if (cacheDirs.length > 0) {
                    entry.put("cache_dir", cacheDirs[0].getAbsolutePath());
                } else {
                    entry.put("cache_dir", null);
                }
            } catch (Exception e) {
                entry.put("cache_dir", null);
            }

            entry.put("data_dir", appInfo.dataDir);
            entry.put("is_system_app", false);
            entry.put("version_name", pi.versionName);
            entry.put("version_code", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (Object) Long.valueOf(pi.getLongVersionCode()) : Integer.valueOf(pi.versionCode));
            // The category field exists from API 26; older versions report 0.
            entry.put("category", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? appInfo.category : 0);

            return entry;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawn at the drawable's intrinsic size in ARGB_8888; setting the bounds to the whole
        // canvas makes the drawable fill the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static synchronized void loadInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        loadState = -1;
        installedAppEntries.clear();
        // A fresh list, so a background thread of an earlier load adds only to its own.
        backgroundAppEntries = new CopyOnWriteArrayList<>();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo("com.apex.file_master", 0);
            installedAppEntries.add(buildAppInfo(appInfo, context, pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shuffling makes a random set of apps land in the first twenty positions that are built
        // right away.
        Collections.shuffle(installedApps);

        List<ApplicationInfo> backgroundApps = new ArrayList<>();
        for (int i = 0; i < installedApps.size(); i++) {
            // With 25 installed apps, indices 0 to 19 are filtered and built here, and indices 20
            // to 24 go to the background list.
            if (i < 20) {
                if (!shouldShowApp(installedApps.get(i))) continue;
                if (installedApps.get(i).packageName.equals("com.apex.file_master")) continue;

                Object entry = buildAppInfo(installedApps.get(i), context, pm);
                if (entry != null)
                    installedAppEntries.add(entry);
            } else {
                backgroundApps.add(installedApps.get(i));
            }
        }

        if (backgroundApps.size() > 0) {
            // A local copy lets the thread check at the end whether a newer load has replaced the
            // field since it started.
            List<Object> entries = backgroundAppEntries;
            Runnable runnable = () -> {
                for (ApplicationInfo appInfo : backgroundApps) {

                    if (!shouldShowApp(appInfo)) continue;
                    if (appInfo.packageName.equals("com.apex.file_master")) continue;

                    Object entry = buildAppInfo(appInfo, context, pm);
                    if (entry != null)
                        entries.add(entry);
                }
                // Set only after every background entry has been added, and only by the latest load.
                synchronized (AppList.class) {
                    // A thread from an older load finds the field replaced and leaves loadState to
                    // the newer load.
                    if (entries == backgroundAppEntries) loadState = 1;
                }
            };
            new Thread(runnable).start();
        } else {
            // With twenty or fewer installed apps no thread starts, and loading ends here.
            loadState = 2;
        }

    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Success alone is the answer; the returned info is not used.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public static boolean shouldShowApp(ApplicationInfo appInfo) {
        if (socialAppPackages.contains(appInfo.packageName))
            return true;

        // Below API 4 the mask stays 0, so every app passes this check.
        int mask = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        }

        // An app flagged as system or as an updated system app is hidden unless it is in
        // socialAppPackages.
        if ((appInfo.flags & mask) != 0)
            return false;

        return true;
    }
}

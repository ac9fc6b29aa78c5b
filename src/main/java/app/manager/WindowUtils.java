/*
 * Static helpers for sizing activity windows and for small screen calculations. applyDialogLayout
 * uses getScreenWidth and dpToPx to make a window span the screen width less 18 dp, pinned to the
 * top. Other helpers return this app's own launch intent and a random integer.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowUtils {
    public static int getScreenWidth(Activity context) {
        // From API 17 the activity's display size is tried; on older versions or on an exception,
        // the system display metrics are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Display display = context.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                return size.x;
            } catch (Exception ignored) {
            }
        }

        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Truncates the result: 18 dp at density 2.75 gives 49.5, which is returned as 49.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Intent getLaunchIntent(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static int randomInRange(int min, int max) {
        // Math.random is below 1, so for non-negative ranges max is excluded: (0, 3) yields 0, 1
        // or 2.
        return (int) (Math.random() * (max - min) + min);
    }

    public static void applyDefaultDialogLayout(Activity context) {
        applyDialogLayout(context, false);
    }

    public static void applyDialogLayout(Activity context, boolean fullHeight) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Height stays WRAP_CONTENT unless fullHeight is true; the width set here is replaced
        // below, for example 1080 minus 49 gives 1031 px at density 2.75.
        context.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        if (fullHeight)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = getScreenWidth(context) - dpToPx(18);
        context.getWindow().setAttributes(params);
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
    }
}

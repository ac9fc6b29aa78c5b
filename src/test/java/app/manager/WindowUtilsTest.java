/*
 * Robolectric tests for WindowUtils, run against a launched MainActivity. The launch intent must
 * name MainActivity. randomInRange must stay in the half-open range from min up to max. Both
 * dialog layouts must set the window width to the screen width less 18 dp, with height switching
 * between full and content size.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowUtilsTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void launchIntentNamesMainActivity() {
        assertEquals(MainActivity.class.getName(), WindowUtils.getLaunchIntent(activity).getComponent().getClassName());
    }

    @Test
    public void randomInRangeStaysBelowMax() {
        for (int i = 0; i < 1000; i++) {
            int value = WindowUtils.randomInRange(3, 7);
            assertTrue(value >= 3 && value < 7);
        }
        // With equal bounds the range is empty, yet the result is the bound itself and no error is
        // raised.
        assertEquals(5, WindowUtils.randomInRange(5, 5));
    }

    @Test
    public void dialogLayoutKeepsItsWidthAndFullHeight() {
        // Worked out before either layout is applied, since both layouts are expected to set
        // exactly this width.
        int width = WindowUtils.getScreenWidth(activity) - WindowUtils.dpToPx(18);

        WindowUtils.applyDialogLayout(activity, true);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(width, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);

        WindowUtils.applyDefaultDialogLayout(activity);
        params = activity.getWindow().getAttributes();
        assertEquals(width, params.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
    }
}

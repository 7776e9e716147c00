/*
 * Checks MainActivity, the launch screen. With storage access granted, its first two buttons open
 * ProjectList and MyFiles; without it, they only request access. The start path and the permission
 * result handler create the shared folder named by the static MainActivity.mainDir, which other
 * screens read. The handler does so only when write access comes back granted.
 */
package in.net.jalrevik.mcqvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Write is listed first, and the permission result test relies on that order: the first grant
     * result decides the outcome.
     */
    static final String[] STORAGE = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void click(int button) {
        // Buttons are found by position among the children of the layout root: 0 for start and 1
        // for my files.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAndMyFilesWithAccessMakeTheFolderAndOpenTheirScreens() {
        shadowOf(app).grantPermissions(STORAGE);
        click(0);
        assertTrue(new File(MainActivity.mainDir).isDirectory());
        assertEquals(ProjectList.class.getName(), started().getComponent().getClassName());
        click(1);
        assertEquals(MyFiles.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void withoutAccessBothButtonsOnlyRequestIt() {
        for (int button = 0; button < 2; button++) {
            // setUp runs again so each button is tried on a fresh activity, with access still not
            // granted.
            setUp();
            click(button);
            Intent request = started();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
            // The request asks for both storage permissions, and no other screen is started
            // alongside it.
            assertEquals(2, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length);
            assertEquals(null, started());
        }
        // Neither click made without access created the folder.
        assertFalse(new File(MainActivity.mainDir).exists());
    }

    @Test
    public void requestResultMakesTheFolderOnlyWhenWriteIsGranted() {
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The request code is 1. With write denied, the toast reports denial and no folder
        // appears, even though read was granted.
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {denied, granted});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MainActivity.mainDir).exists());
        // An empty result array, as from an interrupted request, is also treated as denied.
        activity.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {granted, denied});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(MainActivity.mainDir).isDirectory());
    }
}

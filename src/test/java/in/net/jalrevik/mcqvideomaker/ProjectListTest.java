/*
 * Covers ProjectList, a grid whose tile 0 opens an add-project dialog and whose other tiles are
 * project folders under the app's external projects directory. The fields build a new activity for
 * each test, since JUnit makes a new instance per test method. addProject goes through tile 0 and
 * its dialog, and tap clicks a tile by position. The last test checks the installer-based ad check
 * and that it does not hold back opening and closing a project.
 */
package in.net.jalrevik.mcqvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {
    private ProjectList list = Robolectric.setupActivity(ProjectList.class);
    private GridView grid = list.findViewById(R.id.grid);

    private View tile(int position) {
        // Builds a fresh tile view from the adapter with no recycled view, so it reflects current
        // adapter data even before the grid lays out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private String tileText(int position) {
        return ((TextView) tile(position).findViewById(R.id.grid_text)).getText().toString();
    }

    private void tap(int position) {
        // Clicks the tile through the grid's item click listener, with id 0.
        grid.performItemClick(tile(position), position, 0);
    }

    private void addProject(String name) {
        tap(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogaddprojectEditText)).setText(name);
        dialog.findViewById(R.id.dialogaddprojectButton).performClick();
        // The dialog closes after the button is pressed, even for an empty name.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newProjectTileAddsAFolderAndItsTile() {
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("New Project", tileText(0));
        // Tile 0 has the yellow border background; project tiles have no background.
        assertEquals(R.drawable.border_yellow, shadowOf(tile(0).getBackground()).getCreatedFromResId());
        addProject("Maths");
        // A project is a directory, named after it, inside the projects folder of the app's
        // external files.
        assertTrue(new File(list.getExternalFilesDir("projects"), "Maths").isDirectory());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Maths", tileText(1));
        assertEquals(null, tile(1).getBackground());
    }

    @Test
    public void emptyNameMakesNothing() {
        addProject("");
        // An empty name creates no folder and adds no tile.
        assertEquals(0, list.getExternalFilesDir("projects").listFiles().length);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAProjectOpensTheEditorOnIt() {
        addProject("Maths");
        tap(1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Editor.class.getName(), intent.getComponent().getClassName());
        assertEquals("Maths", intent.getStringExtra("project"));
        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        // The editor shows the project name it got from the extra.
        assertEquals("Maths", editor.txtProject.getText().toString());
    }

    @Test
    public void adsLoadOnlyForStoreInstallsAndNeverBlockTheJobs() {
        String pkg = list.getPackageName();
        // verifyplay is false both with no installer recorded and with an unknown installer.
        assertFalse(list.verifyplay(list));
        list.getPackageManager().setInstallerPackageName(pkg, "com.example.sideload");
        assertFalse(list.verifyplay(list));
        // Of the installers tried, only the Play Store package makes it true. The activity is
        // rebuilt so that its setup runs with the new installer.
        list.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
        list = Robolectric.setupActivity(ProjectList.class);
        grid = list.findViewById(R.id.grid);
        assertTrue(list.verifyplay(list));
        // InterstitialAd.loadAd reports onError and isAdLoaded stays false, so no ad is ready.
        // Opening a project and closing the editor must still go ahead.
        assertFalse(list.interstitialAd.isAdLoaded());
        addProject("Maths");
        tap(1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("Maths", intent.getStringExtra("project"));

        Editor editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
        // Back followed by the positive button must still finish the editor with no ad to show.
        editor.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}

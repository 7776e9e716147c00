/*
 * Tests MyFiles, which lists the files in the shared folder with Glide thumbnails and opens
 * VideoPlayer for video files, and tests VideoPlayer itself. openMyFiles goes through
 * MainActivity's my-files action so the folder exists, writes the named files, then builds MyFiles
 * from the intent that action started. row finds a list child by its caption.
 */
package in.net.jalrevik.mcqvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(MainActivityTest.STORAGE);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private MyFiles openMyFiles(String... names) throws Exception {
        // Calling the handler directly sets mainDir, creates the folder and queues the MyFiles
        // intent, using the access granted in setUp.
        main.myfiles(null);
        for (String name : names) {
            FileOutputStream out = new FileOutputStream(new File(MainActivity.mainDir, name));
            // PNG files get a real 16 by 9 image so Glide can decode a thumbnail; any other file
            // is a single byte.
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(1);
            }
            out.close();
        }
        return Robolectric.buildActivity(MyFiles.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View row(MyFiles files, String name) {
        ViewGroup list = files.findViewById(R.id.downloadsGridView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.grid_text);
            if (text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // A missing caption fails the test with the name as its message.
        throw new AssertionError(name);
    }

    @Test
    public void listsTheFilesAndOpensOnlyVideos() throws Exception {
        MyFiles files = openMyFiles("quiz.mp4", "slide.png");
        assertEquals(2, ((ListView) files.findViewById(R.id.downloadsGridView)).getAdapter().getCount());
        // As after the process was killed on this screen: the entry screen has not set the folder.
        String dir = MainActivity.mainDir;
        MainActivity.mainDir = null;
        // MyFiles rebuilt with no intent and no folder set still lists both files, and restores
        // mainDir to the same path.
        ListView again = Robolectric.setupActivity(MyFiles.class).findViewById(R.id.downloadsGridView);
        assertEquals(2, again.getAdapter().getCount());
        assertEquals(dir, MainActivity.mainDir);
        // Each thumbnail fades in from the placeholder once Glide has loaded it.
        for (String name : new String[] {"quiz.mp4", "slide.png"}) {
            ImageView thumb = row(files, name).findViewById(R.id.grid_image);
            // Waits up to 500 rounds of idling plus a 20 ms sleep, about ten seconds, for Glide to
            // post its cross-fade.
            for (int i = 0; i < 500 && !(thumb.getDrawable() instanceof TransitionDrawable); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            TransitionDrawable fade = (TransitionDrawable) thumb.getDrawable();
            // The fade's first layer is the placeholder drawable and its second is the decoded
            // bitmap, for the video's thumbnail as well as the image's.
            assertEquals(R.drawable.placeholder_verticle, shadowOf(fade.getDrawable(0)).getCreatedFromResId());
            assertTrue(fade.getDrawable(1) instanceof GlideBitmapDrawable);
        }

        row(files, "slide.png").performClick();
        // A PNG row starts nothing; only video rows open the player.
        assertNull(shadowOf(files).getNextStartedActivity());
        row(files, "quiz.mp4").performClick();
        Intent play = shadowOf(files).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(MainActivity.mainDir, "quiz.mp4").getPath(), play.getStringExtra("path"));
    }

    @Test
    public void missingOrEmptyFolderShowsAnEmptyListAnd3gpOpensThePlayer() throws Exception {
        // Before myfiles has run the folder is absent. MyFiles then sets no adapter at all, and it
        // does the same once the folder exists but is empty.
        ListView list = Robolectric.setupActivity(MyFiles.class).findViewById(R.id.downloadsGridView);
        assertNull(list.getAdapter());
        list = openMyFiles().findViewById(R.id.downloadsGridView);
        assertNull(list.getAdapter());
        // A .3gp file opens the player just as .mp4 does.
        MyFiles files = openMyFiles("old.3gp");
        row(files, "old.3gp").performClick();
        assertEquals(VideoPlayer.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playerPlaysThePathItIsGivenAndIsReleasedOnLeaving() throws Exception {
        MyFiles files = openMyFiles("quiz.mp4");
        row(files, "quiz.mp4").performClick();
        ActivityController<VideoPlayer> controller =
            Robolectric.buildActivity(VideoPlayer.class, shadowOf(files).getNextStartedActivity()).setup();
        // The PlayerView holds the player that VideoPlayer created. It must already be set to
        // play, on the Uri made from the path extra.
        SimpleExoPlayer player = ((PlayerView) controller.get().findViewById(R.id.player_view_download)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        assertEquals(Uri.parse(new File(MainActivity.mainDir, "quiz.mp4").getPath()), player.getMediaSource().getUri());
        assertFalse(player.isReleased());
        // Pausing, stopping and destroying VideoPlayer releases its player.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
    }
}

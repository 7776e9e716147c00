/*
 * Drives EditorFinal, the screen that turns a two-question project into slide images and an ffmpeg
 * video, through real encodes under Robolectric. setUp builds the project through MainActivity and
 * Editor, then opens EditorFinal from the intent Editor started, so each test begins on a fresh
 * final screen. Making a video finishes asynchronously, so tests poll with idleUntil, which
 * advances the main looper until a condition holds. Results are checked on disk: PNG headers
 * through pngSize, the video stream through an ffprobe process, and the concat list file. The
 * colour test round-trips through ColorPick by hand and feeds its result back with receiveResult.
 */
package in.net.jalrevik.mcqvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorFinalTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private EditorFinal fin;

    @Before
    public void setUp() throws Exception {
        // The host sets the native library folder; Robolectric leaves it null.
        app.getApplicationInfo().nativeLibraryDir = tmp.newFolder().getPath();
        shadowOf(app).grantPermissions(MainActivityTest.STORAGE);
        // With storage granted, MainActivity's start action sets MainActivity.mainDir, the folder
        // EditorFinal reads as its output location.
        Robolectric.setupActivity(MainActivity.class).start(null);
        Editor e = EditorTest.open("Quiz");
        // The last argument is the spinner position of the correct answer; position 1 saves
        // correctOption A, following the mapping EditorTest checks.
        EditorTest.write(e, "Sky?", "Blue", "Red", "Green", "Black", 1);
        // Next saves question one before the second is typed. Because two questions then exist,
        // Make saves question two and starts EditorFinal.
        e.btnNext.performClick();
        EditorTest.write(e, "Grass?", "Blue", "Red", "Green", "Black", 0);
        e.btnMake.performClick();
        // EditorFinal is built from the exact intent Editor started, so it receives the project
        // extras that Make put on it.
        fin = Robolectric.buildActivity(EditorFinal.class, shadowOf(e).getNextStartedActivity()).setup().get();
    }

    /**
     * Polls for up to two minutes. Each round advances the main looper by 100 ms of clock time and
     * sleeps 20 ms of real time, so work on other threads can post back. The final assert fails
     * the test if the deadline passed first.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int[] pngSize(File png) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(png))) {
            // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and
            // 4-byte type. Bytes 16 to 23 therefore hold the width and height as big-endian ints,
            // which readInt reads in that order.
            in.skipBytes(16);
            return new int[] {in.readInt(), in.readInt()};
        }
    }

    private static String probe(String path) throws Exception {
        // Asks ffprobe for the first video stream only and prints its codec, width and height as
        // one bare CSV line, e.g. h264,1280,720; ffprobe must be on the host PATH.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=codec_name,width,height", "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void makeRendersTheSlidesAndAPlayableVideo() throws Exception {
        // As after the process was killed on the editor: the entry screen has not set the folder.
        String dir = MainActivity.mainDir;
        // Clearing the static folder and rebuilding from the same intent checks that EditorFinal
        // finds the same folder again on its own.
        MainActivity.mainDir = null;
        fin = Robolectric.buildActivity(EditorFinal.class, fin.getIntent()).setup().get();
        assertEquals(dir, fin.mainDir);
        assertEquals(Typeface.BOLD, fin.txtQ.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, fin.txtA.getTypeface().getStyle());
        // The duration spinner starts at 5; selecting entry 1 below shows up as duration 2 for
        // every slide in the concat list.
        assertEquals(5, fin.dur);
        fin.spinnerDur.setSelection(1);
        // Idling lets the spinner's selection callback run before Make reads the duration.
        shadowOf(Looper.getMainLooper()).idle();
        fin.btnMake.performClick();
        // The editing layout is still visible straight after the click; the test then waits for
        // the play button to appear.
        assertEquals(View.VISIBLE, fin.layoutEdit.getVisibility());
        idleUntil(() -> fin.btnPlay.getVisibility() == View.VISIBLE);

        // Slides go in the app's data folder under imgs. Each question gives a question slide
        // n.png and an answer slide n-ans.png, and all of them are 1280 by 720.
        File imgs = new File(app.getApplicationInfo().dataDir, "imgs");
        for (String name : new String[] {"1.png", "1-ans.png", "2.png", "2-ans.png"}) {
            assertArrayEquals(new int[] {1280, 720}, pngSize(new File(imgs, name)));
        }
        // com.txt is in ffmpeg concat-demuxer form: one file line per slide in play order,
        // question before answer, each followed by its duration.
        assertEquals("file '1.png'\n duration 2\nfile '1-ans.png'\n duration 2\n"
            + "file '2.png'\n duration 2\nfile '2-ans.png'\n duration 2\n",
            EditorFinal.getStringFromFile(imgs + "/com.txt"));
        assertEquals(" Answer not submitted", fin.txtAns.getText().toString());

        // The video is written to the shared folder with a name made from the project name, Quiz_,
        // then a suffix and .mp4. ffprobe confirms an H.264 stream at the slide size.
        assertTrue(fin.output.startsWith(MainActivity.mainDir + "/Quiz_") && fin.output.endsWith(".mp4"));
        assertEquals("h264,1280,720", probe(fin.output));
        assertEquals("100 %", fin.txtProgress.getText().toString());
        assertEquals(100, fin.pbar.getProgress());
        assertEquals(View.GONE, fin.btnStop.getVisibility());
        // When the encode is done, the file is announced with a media-scanner broadcast whose data
        // path is the video.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(fin.output, scan.getData().getPath());

        fin.btnPlay.performClick();
        Intent play = shadowOf(fin).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(fin.output, play.getStringExtra("path"));
        // Play opens VideoPlayer on the output path and closes this screen.
        assertTrue(fin.isFinishing());
    }

    @Test
    public void stopEndsFfmpegAndClosesTheScreen() throws Exception {
        fin.spinnerDur.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        fin.btnMake.performClick();
        // Waits until the ffmpeg process has started and is still running, so Stop hits a live
        // encode.
        idleUntil(() -> fin.process != null && fin.process.isAlive());
        fin.btnStop.performClick();
        // Stop finishes the screen at once. The process then exits within ten seconds with a
        // non-zero code, which shows it was ended rather than left to complete.
        assertTrue(fin.isFinishing());
        assertTrue(fin.process.waitFor(10, TimeUnit.SECONDS));
        assertNotEquals(0, fin.process.exitValue());
        // The stopped task starts no second encode.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling give any follow-up step about a second to run. Because the
            // output field stays on temp.mp4, it was never switched to a final name.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(fin.output.endsWith("/temp.mp4"));
    }

    /**
     * Runs one colour choice end to end. The button must start ColorPick for a result, and the
     * grid must hold 30 swatches. The chosen swatch must be laid out with a non-zero size and the
     * expected colour. Clicking it must finish ColorPick with result code 2 and the hex string
     * under color. The result is handed to EditorFinal, and the request is returned so a caller
     * can send a second result for it.
     */
    private Intent pick(View button, int swatch, String expected) {
        button.performClick();
        Intent request = shadowOf(fin).getNextStartedActivityForResult().intent;
        ColorPick pick = Robolectric.buildActivity(ColorPick.class, request).setup().get();
        GridView grid = pick.findViewById(R.id.colorpickerListView);
        assertEquals(30, grid.getAdapter().getCount());
        // GridView children cover only the visible items, so the adapter position is shifted by
        // the first visible position to find its child view.
        View item = grid.getChildAt(swatch - grid.getFirstVisiblePosition()).findViewById(R.id.coloritemImageView);
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        assertEquals(Color.parseColor(expected), ((ColorDrawable) item.getBackground()).getColor());
        item.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(2, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(expected, result.getStringExtra("color"));
        shadowOf(fin).receiveResult(request, 2, result);
        return request;
    }

    @Test
    public void pickedColoursApplyToTheirPartOfTheSlide() {
        // Each button colours only its own part. The background colour goes to layoutA. The
        // question colour goes to txtQ and txtAns but not the options. The option colour goes to
        // txtA to txtD but not the question.
        pick(fin.btnBgColor, 19, "#000090");
        assertEquals(Color.parseColor("#000090"), ((ColorDrawable) fin.layoutA.getBackground()).getColor());
        assertEquals("#000090", fin.bgColor);
        pick(fin.btnQColor, 24, "#ffff00");
        assertEquals(Color.YELLOW, fin.txtQ.getCurrentTextColor());
        assertEquals(Color.YELLOW, fin.txtAns.getCurrentTextColor());
        assertEquals(Color.BLACK, fin.txtA.getCurrentTextColor());
        Intent request = pick(fin.btnOpColor, 6, "#ff0000");
        assertEquals(Color.RED, fin.txtA.getCurrentTextColor());
        assertEquals(Color.RED, fin.txtD.getCurrentTextColor());
        assertEquals(Color.YELLOW, fin.txtQ.getCurrentTextColor());

        // A result with code 0 and no data, as when ColorPick is backed out of, leaves the last
        // colours in place and keeps the screen open.
        shadowOf(fin).receiveResult(request, 0, null);
        assertEquals(Color.RED, fin.txtB.getCurrentTextColor());
        assertFalse(fin.isFinishing());
    }
}

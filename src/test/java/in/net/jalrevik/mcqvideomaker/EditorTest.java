/*
 * Exercises Editor, the per-project question screen, which stores question n as JSON in n.txt
 * inside the project folder under the app's data directory. The static helpers open an editor on a
 * project name, fill the five fields and the correct-answer spinner, and read or write a stored
 * question file directly; EditorFinalTest reuses open and write to build its project. Tests cover
 * saving on Next, Prev, Save and Back, the two-question minimum for Make, and loading files that
 * are empty, incomplete or have an empty question.
 */
package in.net.jalrevik.mcqvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Opens an editor the way ProjectList does, with only the project extra set.
     */
    static Editor open(String project) {
        Intent intent = new Intent().putExtra("project", project);
        return Robolectric.buildActivity(Editor.class, intent).setup().get();
    }

    /**
     * The spinner position picks the correct answer: 0 is stored as Not Selected, 2 as B and 4 as
     * D.
     */
    static void write(Editor e, String q, String a, String b, String c, String d, int correct) {
        e.edQ.setText(q);
        e.edA.setText(a);
        e.edB.setText(b);
        e.edC.setText(c);
        e.edD.setText(d);
        e.spinner.setSelection(correct);
    }

    /**
     * Parses question n straight from its file, bypassing the editor's own loading.
     */
    static JSONObject stored(Editor e, int n) throws Exception {
        return new JSONObject(Editor.getStringFromFile(e.projectPath + "/" + n + ".txt"));
    }

    /**
     * Writes raw text as question n's file, so tests can plant content the editor would never save
     * itself.
     */
    private static void put(Editor e, int n, String text) throws IOException {
        FileWriter w = new FileWriter(e.projectPath + "/" + n + ".txt");
        w.write(text);
        w.close();
    }

    @Test
    public void writingQuestionsSavesThemAndPrevBringsThemBack() throws Exception {
        Editor e = open("Maths");
        assertEquals(new File(e.getApplicationInfo().dataDir, "Maths").getPath(), e.projectPath);
        write(e, "2+2?", "3", "4", "5", "6", 2);
        // The preview texts follow the fields as they are typed, with the option letters prefixed.
        assertEquals("2+2?", e.txtQ.getText().toString());
        assertEquals("A) 3", e.txtA.getText().toString());
        assertEquals("D) 6", e.txtD.getText().toString());
        e.btnNext.performClick();
        JSONObject q1 = stored(e, 1);
        // A saved question has exactly six keys: the question, four options and the correct option
        // letter.
        assertEquals(6, q1.length());
        assertEquals("2+2?", q1.getString("Question"));
        assertEquals("4", q1.getString("optionB"));
        assertEquals("B", q1.getString("correctOption"));
        // After Next, the fields and spinner are cleared for question 2, and Next stays hidden
        // until a question is written.
        assertEquals("Q 2)", e.txtNo1.getText().toString());
        assertEquals("", e.edQ.getText().toString());
        assertEquals(0, e.spinner.getSelectedItemPosition());
        assertEquals(View.GONE, e.btnNext.getVisibility());

        write(e, "Sky?", "Blue", "Red", "Green", "Black", 0);
        assertEquals(View.VISIBLE, e.btnNext.getVisibility());
        // Prev first saves the current question, here with spinner 0 giving Not Selected. It then
        // loads question 1 and restores the spinner position from its letter.
        e.btnPrev.performClick();
        assertEquals("Not Selected", stored(e, 2).getString("correctOption"));
        assertEquals("2+2?", e.edQ.getText().toString());
        assertEquals("5", e.edC.getText().toString());
        assertEquals(2, e.spinner.getSelectedItemPosition());
        // A second Prev, made while on question 1, leaves the numbering on Q 1).
        e.btnPrev.performClick();
        assertEquals("Q 1)", e.txtNo2.getText().toString());

        e.edQ.setText("3+3?");
        e.spinner.setSelection(4);
        // Save rewrites the current question in place. A fresh editor on the same project then
        // opens on question 1, with the saved letter D mapped back to position 4.
        e.btnSave.performClick();
        assertEquals("3+3?", stored(e, 1).getString("Question"));
        assertEquals("D", stored(e, 1).getString("correctOption"));
        assertEquals(4, open("Maths").spinner.getSelectedItemPosition());
    }

    @Test
    public void backSavesThenAsksBeforeClosing() throws Exception {
        Editor e = open("Maths");
        write(e, "Sky?", "Blue", "Red", "Green", "Black", 1);
        // Back saves the question before asking, so the negative button closes nothing and loses
        // nothing. The positive button finishes the editor once its handler has run on the looper.
        e.onBackPressed();
        assertEquals("Sky?", stored(e, 1).getString("Question"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You want to close ?", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(e.isFinishing());
        e.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
    }

    @Test
    public void makeVideoNeedsTwoQuestions() {
        Editor e = open("Maths");
        write(e, "Sky?", "Blue", "Red", "Green", "Black", 1);
        e.btnMake.performClick();
        // With only question 1 written, Make shows a toast and starts nothing, even after Save has
        // written that question to disk.
        assertEquals("Please Write Atleast 2 Question", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(e).getNextStartedActivity());
        e.btnSave.performClick();
        e.btnMake.performClick();
        assertEquals(null, shadowOf(e).getNextStartedActivity());

        // Next saves question 1. Make then counts question 2 with only its text typed, and passes
        // the project name and folder to EditorFinal.
        e.btnNext.performClick();
        e.edQ.setText("Grass?");
        e.btnMake.performClick();
        Intent intent = shadowOf(e).getNextStartedActivity();
        assertEquals(EditorFinal.class.getName(), intent.getComponent().getClassName());
        assertEquals("Maths", intent.getStringExtra("project"));
        assertEquals(e.projectPath, intent.getStringExtra("projectPath"));
    }

    @Test
    public void loadingSkipsFilesItCannotReadAndHidesNextOnAnEmptyQuestion() throws Exception {
        Editor e = open("Maths");
        // File 1 lacks correctOption, file 2 is empty, and file 3 has an empty question but a
        // correct option.
        put(e, 1, "{\"Question\":\"Q1\",\"optionA\":\"a\",\"optionB\":\"b\",\"optionC\":\"c\",\"optionD\":\"d\"}");
        put(e, 2, "");
        put(e, 3, "{\"Question\":\"\",\"optionA\":\"a\",\"optionB\":\"b\",\"optionC\":\"c\",\"optionD\":\"d\","
            + "\"correctOption\":\"C\"}");
        e = open("Maths");
        // Reopened, the editor shows question 1 blank and the preview back at its placeholder
        // text, so the incomplete file 1 is not loaded.
        assertEquals("", e.edQ.getText().toString());
        assertEquals("Question", e.txtQ.getText().toString());
        e.edQ.setText("x");
        // Pointing the index at the empty file 2 and reloading clears the fields rather than
        // keeping the typed x.
        e.i = 2;
        e.SetViewValues();
        assertEquals("", e.edQ.getText().toString());
        assertEquals("", e.edA.getText().toString());

        // Moving file 3 into slot 1 shows that it does load. Its options come back, C maps to
        // spinner position 3, and Next stays hidden because its question is empty.
        new File(e.projectPath, "1.txt").renameTo(new File(e.projectPath, "9.txt"));
        new File(e.projectPath, "3.txt").renameTo(new File(e.projectPath, "1.txt"));
        e = open("Maths");
        assertEquals("a", e.edA.getText().toString());
        assertEquals(3, e.spinner.getSelectedItemPosition());
        assertEquals(View.GONE, e.btnNext.getVisibility());
    }
}

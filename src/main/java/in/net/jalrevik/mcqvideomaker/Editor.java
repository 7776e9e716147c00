/*
 * Edits a numbered series of multiple-choice questions for one project, keeping each question as a
 * JSON object in its own file named by its number inside a project folder under the app's private
 * data directory. onCreate loads question 1, then ButtonClicks and UpdateTextView attach the
 * handlers, and the field i (the current question number) is shared by all of them. Next and Prev
 * write the current question through saveData before i changes, and SetViewValues then loads the
 * new number; Back also saves first. The map-to-JSON helpers at the end build what saveData
 * writes, and an interstitial ad is requested only when verifyplay accepts the installer.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Editor extends Activity
{
/**
 * The txt views are read-only previews mirrored from the edit boxes; txtNo1 and txtNo2 both show
 * the current question number.
 */
TextView txtQ,txtA,txtB,txtC,txtD,txtProject,txtNo1,txtNo2;
EditText edQ,edA,edB,edC,edD;
Button btnNext,btnPrev,btnSave,btnMake;
String project,dataProject,projectPath;
Spinner spinner;
/**
 * Spinner entries, where position 0 means no answer; the saved correctOption is the text at the
 * selected position, so the positions and letters must stay paired.
 */
String[] values;
String correctOption;
InterstitialAd interstitialAd;
/**
 * The 1-based number of the question on screen, which also names its file, projectPath/i.txt; Prev
 * keeps it at 1 or above, and Next has no upper bound.
 */
int i=1;
@Override
protected void onCreate(Bundle savedInstanceState) {
    ADRTLogCatReader.onContext(this,"com.aide.ui");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.editor);
    txtQ=findViewById(R.id.editorTextViewQu);
    txtA=findViewById(R.id.editorTextViewOptionA);
    txtB=findViewById(R.id.editorTextViewOptionB);
    txtC=findViewById(R.id.editorTextViewOptionC);
    txtD=findViewById(R.id.editorTextViewOptionD);
    txtProject=findViewById(R.id.editorTextViewProjectName);
    txtNo1=findViewById(R.id.editorTextViewNumber);
    txtNo2=findViewById(R.id.editorTextViewNumber2);
    edQ=findViewById(R.id.editorEditTextQuestion);
    edA=findViewById(R.id.editorEditTextOptionA);
    edB=findViewById(R.id.editorEditTextOptionB);
    edC=findViewById(R.id.editorEditTextOptionC);
    edD=findViewById(R.id.editorEditTextOptionD);
    btnNext=findViewById(R.id.editorButtonNext);
    btnPrev=findViewById(R.id.editorButtonPrev);
    btnSave=findViewById(R.id.editorButtonSave);
    btnMake=findViewById(R.id.editorButtonMakeVideo);
    spinner=findViewById(R.id.editorSpinnerCorrect);
    values=  new String[] {"Not Selected","A","B","C","D"};
    ArrayAdapter<String> adapter;
    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, values);
        spinner.setAdapter(adapter);
    // The project name must arrive as the "project" extra of the launching Intent; it is both the
    // screen title and the folder name.
    project=getIntent().getExtras().getString("project");
    txtProject.setText(project);
    dataProject=getApplicationInfo().dataDir;
    // The folder that holds 1.txt, 2.txt and so on for this project.
    projectPath=dataProject+"/"+project+"";
    File d=new File(projectPath);
    // mkdir creates only this last level, and the app data directory above it already exists.
    if(!d.exists())
    {
      d.mkdir();
    }
    txtNo1.setText("Q 1");
    txtNo2.setText("Q 1");
    // Startup always opens question 1, matching the initial value of i.
    String s=projectPath+"/"+1+".txt";
    File file1=new File(s);
    // A missing file, empty file, malformed JSON or missing key all land in the empty catch below,
    // which leaves the views as the layout defines them.
    try{
      String allData= getStringFromFile(file1.toString()); 
      JSONObject json=new JSONObject(allData);
      String qu,a,b,c,dd,corrct;
      qu=json.get("Question").toString();
      a=json.get("optionA").toString();
      b=json.get("optionB").toString();
      c=json.get("optionC").toString();
      dd=json.get("optionD").toString();
      corrct=json.get("correctOption").toString();
      txtQ.setText(qu);
      txtA.setText(a);
      txtB.setText(b);
      txtC.setText(c);
      txtD.setText(dd);
      // The edit-box watchers are attached only later, by UpdateTextView, so these setText calls
      // do not rewrite the previews, and txtA to txtD show the option text without a letter prefix
      // here.
      edA.setText(a);
      edB.setText(b);
      edC.setText(c);
      edD.setText(dd);
      edQ.setText(qu);
      // The watcher that toggles Next is not attached yet, so its visibility is set by hand for
      // the loaded question.
      if(qu.length()==0){btnNext.setVisibility(View.GONE);
      }
      // Selects the spinner entry that contains the saved letter, and because every entry is
      // tested, the last match wins; for example, a saved "C" matches only position 3.
      for(int r=0;r<values.length;r++){
        if(values[r].contains(corrct))
        {
          spinner.setSelection(r);
        }
      }


    }catch(Exception ex){}
    // The listeners are attached only after loading, so the load above cannot trigger them.
    ButtonClicks();
    UpdateTextView();
    
    AudienceNetworkAds.initialize(this);
    interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
    // Create listeners for the Interstitial Ad
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad view logging callback
        }
    };
    // If the installer check fails, no ad is ever requested, so isAdLoaded stays false in
    // onBackPressed.
    boolean installed =verifyplay(this);
    if(installed){
    interstitialAd.loadAd(
        interstitialAd.buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());
    }
    }
    /**
     * Returns the path of a subfolder of the app data directory and creates it if it is absent;
     * the mkdir result is not checked, so the path comes back either way.
     */
    public String getDataDir(String dirName){
      String dataDir=getApplicationInfo().dataDir;
      String newDir=dataDir+"/"+dirName;
      File d=new File(newDir);
      if(!d.exists())
      {
        d.mkdir();
      }
      return d.toString();
    }

        /**
         * getInstallerPackageName gives null when no installer is recorded for the package, and
         * that case returns false.
         */
        boolean verifyplay(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

  public void ButtonClicks()
  {
    // The current question is saved under the old number before i advances, because saveData takes
    // the file name from i.
    btnNext.setOnClickListener(new View.OnClickListener(){

        @Override
    public void onClick(View p1)
    {
      saveData();
      i++;
      SetViewValues();
      
    }
    });
    btnPrev.setOnClickListener(new View.OnClickListener(){

        @Override
      public void onClick(View p1)
        {
        // At question 1 Prev does nothing, and it does not save either.
        if(i>1){
          saveData();
          i--;
          SetViewValues();
          
        }
        
      }
      });
btnMake.setOnClickListener(new View.OnClickListener(){

        @Override
      public void onClick(View p1)
        {
        File file1=new File(projectPath);
        // Counts every entry in the project folder, including the empty files SetViewValues
        // creates when stepping to a new number, so two entries pass the check even when the
        // second question is blank.
        int fileNumber=file1.listFiles().length;
        if(fileNumber>1){
          // The current question is written before the folder is handed to EditorFinal through the
          // extras.
          saveData();
          Intent i=new Intent(Editor.this,EditorFinal.class);
          i.putExtra("project",project);
          i.putExtra("projectPath",projectPath);
               startActivity(i);
          
        }else{
          toast("Please Write Atleast 2 Question");
        }
        
      }
      });
    
  }
public void UpdateTextView()
{
  // Each watcher mirrors its edit box into a preview on every change; option previews get a letter
  // prefix, so typing "Paris" in edB shows "B) Paris", while the question preview shows the text
  // as is.
  edQ.addTextChangedListener(new TextWatcher(){

      @Override
        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
      }

      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
        txtQ.setText(p1.toString());
        // Next is hidden while the question box is empty, so Next cannot step past a blank
        // question.
        if(p1.length()==0){ btnNext.setVisibility(View.GONE);
        }else{ btnNext.setVisibility(View.VISIBLE);
        }
      }

      @Override
       public void afterTextChanged(Editable p1)
      {
      }
      });
  edA.addTextChangedListener(new TextWatcher(){

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
      }

      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
        txtA.setText("A) "+p1.toString()); 
      }

      @Override
      public void afterTextChanged(Editable p1)
      {
      }
    });
      edB.addTextChangedListener(new TextWatcher(){

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
      }

      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
        txtB.setText("B) "+p1.toString()); 
      }

      @Override
      public void afterTextChanged(Editable p1)
      {
      }
    });
          edC.addTextChangedListener(new TextWatcher(){

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
      }

      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
        txtC.setText("C) "+p1.toString()); 
      }

      @Override
      public void afterTextChanged(Editable p1)
      {
      }
    });
              edD.addTextChangedListener(new TextWatcher(){

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
      }

      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
      {
        txtD.setText("D) "+p1.toString()); 
      }

      @Override
      public void afterTextChanged(Editable p1)
      {
      }
    });
    // Writes the current question with the same keys as saveData, correctOption included.
    btnSave.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View p1)
      {
        String name=projectPath+"/"+i+".txt";
        File file1=new File(name);
        Map<String,String> map=new HashMap<String, String>();
        map.put("Question",edQ.getText().toString());
        map.put("optionA",edA.getText().toString());
        map.put("optionB",edB.getText().toString());
        map.put("optionC",edC.getText().toString());
        map.put("optionD",edD.getText().toString());
        map.put("correctOption",values[spinner.getSelectedItemPosition()]);
            
        try{
          JSONObject json=mapToJson(map);
            try
            {
              FileWriter in=new FileWriter(file1);
              in.write(json.toString());
              in.flush();
              in.close();
            }
            catch(Exception eq)
            {
            toast(eq.getMessage());
          }  
        }catch(Exception ee){toast(ee.getMessage());}
        
      }
      });
}
    public void saveData()
    {
      // The current question's file is replaced whole; the keys are exactly those read back by
      // onCreate and SetViewValues.
      String name=projectPath+"/"+i+".txt";
      File file1=new File(name);
      Map<String,String> map=new HashMap<String, String>();
      map.put("Question",edQ.getText().toString());
      map.put("optionA",edA.getText().toString());
      map.put("optionB",edB.getText().toString());
      map.put("optionC",edC.getText().toString());
      map.put("optionD",edD.getText().toString());
      // Stores the letter text rather than the position, so position 2 saves "B" and position 0
      // saves "Not Selected".
      map.put("correctOption",values[spinner.getSelectedItemPosition()]);
      try{
        JSONObject json=mapToJson(map);
          try
          {
            // FileWriter opened without the append flag replaces the previous content; a failure
            // is only shown as a toast.
            FileWriter in=new FileWriter(file1);
            in.write(json.toString());
            in.flush();
            in.close();
          }
          catch(Exception eq)
          {
          toast(eq.getMessage());
        }  
      }catch(Exception ee){toast(ee.getMessage());}
      
    }
/**
 * Shows question i. A number with no file gets blank fields and a new empty file, an existing file
 * is loaded, and a file that cannot be parsed is shown as blank.
 */
public void SetViewValues()
{
  txtNo1.setText("Q "+i+")");
  txtNo2.setText("Q "+i+")");
  String name=projectPath+"/"+i+".txt";
  File file1=new File(name);
  if(!file1.exists())
  {
    try{
      // The watchers are attached by now, so the edit-box setText("") calls below overwrite these
      // placeholders: the option previews become "A) " to "D) ", the question preview is emptied
      // and Next is hidden.
      txtQ.setText("Question");
      txtA.setText("A");
      txtB.setText("B");
      txtC.setText("C");
      txtD.setText("D");
      edA.setText("");
      edB.setText("");
      edC.setText("");
      edD.setText("");
      edQ.setText("");
      spinner.setSelection(0);
        
    // The empty file reserves this number in the folder; reading it later fails to parse as JSON
    // and lands in the catch below, which blanks the fields again.
    file1.createNewFile();

    }catch(IOException ioe){
    toast(ioe.getMessage());    
    }
  }else
  {
    try{
      String allData= getStringFromFile(file1.toString()); 
      JSONObject json=new JSONObject(allData);
      String qu,a,b,c,dd,corrct;
      qu=json.get("Question").toString();
      a=json.get("optionA").toString();
      b=json.get("optionB").toString();
      c=json.get("optionC").toString();
      dd=json.get("optionD").toString();
      corrct=json.get("correctOption").toString();
      txtQ.setText(qu);
      txtA.setText(a);
      txtB.setText(b);
      txtC.setText(c);
      txtD.setText(dd);
      // These calls fire the watchers, so txtA to txtD end up as "A) " plus the text, replacing
      // the bare text set just above; edQ is set last, so Next visibility follows the loaded
      // question.
      edA.setText(a);
      edB.setText(b);
      edC.setText(c);
      edD.setText(dd);
      edQ.setText(qu);
      for(int r=0;r<values.length;r++){
      if(values[r].contains(corrct))
      {
      spinner.setSelection(r);
      }
      
    
      }
    }catch(Exception ex){
      txtQ.setText("Question");
      txtA.setText("A");
      txtB.setText("B");
      txtC.setText("C");
      txtD.setText("D");
      edA.setText("");
      edB.setText("");
      edC.setText("");
      edD.setText("");
      edQ.setText("");
      spinner.setSelection(0);
      }  
  }
  }
   /**
    * Reads line by line and appends "\n" after each line, so a non-empty result always ends with a
    * newline and "\r\n" endings become "\n"; the JSON parser ignores the trailing whitespace.
    */
   public static String convertStreamToString(InputStream is) throws
      Exception {
    InputStreamReader isr = new InputStreamReader(is);
    BufferedReader br = new BufferedReader(isr);
    StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = br.readLine()) != null) {
          sb.append(line + "\n");
      }
      br.close();
      return sb.toString();
  }
    /**
     * The stream is already closed when closing br closes its underlying reader; the second close
     * on the FileInputStream does nothing more.
     */
    public  static String getStringFromFile (String filePath) throws Exception {
      File fl = new File(filePath);
      FileInputStream fin = new FileInputStream(fl);
      String ret = convertStreamToString(fin);
      fin.close();     
      return ret;
  }

  /**
   * Uses the application context, so the toast does not hold a reference to this activity.
   */
  public void toast(String s){
    Toast.makeText(this.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
  
  }
   /**
    * Every key must be a String, because the cast throws for other types and a null key throws
    * NullPointerException. Each value goes through wrap, and an entry whose put throws
    * JSONException is printed and skipped. Android's JSONObject.put with a null value removes the
    * key, so values that wrap to null are left out.
    */
   public static JSONObject mapToJson(Map<?, ?> data) {
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			String key = (String) entry.getKey();
			if (key == null)
				throw new NullPointerException("key == null");
			try {
				object.put(key, wrap(entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Converts a Collection to JSONArray.
	 * 
	 * @param data
	 *            A Collection.
	 * @return A JSONArray.
	 */
	public static JSONArray collectionToJson(Collection data) {

		// A null collection yields an empty array rather than an error.
		JSONArray jsonArray = new JSONArray();
		if (data != null) {
			for (Object aData : data) {
				jsonArray.put(wrap(aData));
			}
		}
		return jsonArray;
	}

	/**
	 * Converts an object to JSONArray if it is a valid array.
	 * 
	 * @param array
	 *            An Object of type array.
	 * @return A JSONArray
	 * @throws JSONException
	 *             If the object is not an array.
	 */
	public static JSONArray arrayToJson(Object array) throws JSONException {
		// Reflection makes primitive arrays work too; for example, int[]{1,2} becomes [1,2].
		Class<?> clazz = array.getClass();
		if (!clazz.isArray()) {
			throw new JSONException("Not a primitive data: " + clazz);
		}
		final int length = Array.getLength(array);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < length; ++i) {
			jsonArray.put(wrap(Array.get(array, i)));
		}

		return jsonArray;
	}

	/**
	 * This method tries to convert an object to a value supported by JSON.
	 * 
	 * @param o
	 *            Object to wrap.
	 * @return The object itself if JSON supports it, a JSONArray or JSONObject
	 *         for collections, arrays and maps, the string form of other
	 *         java.* objects, else null.
	 */
	private static Object wrap(Object o) {
		// Checks run in order: null, values that are already JSON, containers converted
		// recursively, then boxed primitives and String, then other java.* types as strings. Any
		// exception raised inside the try yields null, so a nested value that fails is dropped
		// rather than reported.
		if (o == null) {
			return null;
		}
		if (o instanceof JSONArray || o instanceof JSONObject) {
			return o;
		}
		try {
			if (o instanceof Collection) {
				return collectionToJson((Collection) o);
			} else if (o.getClass().isArray()) {
				return arrayToJson(o);
			}
			if (o instanceof Map) {
				return mapToJson((Map) o);
			}
			if (o instanceof Boolean || o instanceof Byte
					|| o instanceof Character || o instanceof Double
					|| o instanceof Float || o instanceof Integer
					|| o instanceof Long || o instanceof Short
					|| o instanceof String) {
				return o;
			}
			// For example, a java.math.BigDecimal or java.util.Date becomes its toString text,
			// while a type outside java.* falls through to null.
			if (o.getClass().getPackage().getName().startsWith("java.")) {
				return o.toString();
			}
		} catch (Exception ignored) {
		}
		return null;
	}

  @Override
  public void onBackPressed()
  {
   // Saving happens before the dialog, so the current question is written even if the user answers
   // No.
   saveData();
    AlertDialog.Builder b=new AlertDialog.Builder(this);
    b.setTitle("Are You want to close ?");
    b.setMessage("Exit");
    b.setPositiveButton("Ok",new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface p1, int p2)
        {
          // The activity is finished first, and the ad is shown only if one finished loading.
          finish();
          if(interstitialAd.isAdLoaded()){
               interstitialAd.show();  
            }
        }
      });
    b.setNegativeButton("No",new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface p1, int p2)
        {
        }
      });
    b.show();
  }

}

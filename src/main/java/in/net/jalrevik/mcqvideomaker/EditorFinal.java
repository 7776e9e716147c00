/*
 * Turns a folder of numbered question files into a multiple-choice video. Pressing Make starts a
 * Handler loop on the UI thread. Each pass loads 1.txt, 2.txt and so on as JSON into the on-screen
 * slide, captures the slide twice (answer hidden, then shown) as 1280x720 PNGs, and appends both
 * to an ffmpeg concat list with the chosen duration. When the counter passes the folder's entry
 * count, an ffmpeg child process renders the list into a temporary MP4; when that finishes, a
 * second run re-encodes it with x264 into the main folder. Each run drives half of the progress
 * bar from ffmpeg's stderr, and the fields n, input, output, ffmpegCommand, process, line and
 * allLines carry state between these steps.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Keeps view references and pipeline state in fields so the inner listeners, runnables and
 * AsyncTasks can share them.
 */
public class EditorFinal extends Activity {

	LinearLayout layoutA,layoutQ;
	ProgressBar pbar;
	Button btnStop,btnPlay,btnMake,btnBgColor,btnQColor,btnOpColor;
	TextView txtProgress,txtQ,txtA,txtB,txtC,txtD,txtAns;
	RelativeLayout layoutEdit;
	Spinner spinnerDur;

	/**
	 * Seconds each slide stays on screen in the concat list; 5 matches spinner position 4,
	 * selected in onCreate, and the fallback in onNothingSelected.
	 */
	int dur = 5;
	/**
	 * Request codes passed to ColorPick; onActivityResult matches them to decide which views
	 * receive the picked color.
	 */
	int REQUEST_BG = 1;
	int REQUEST_QU = 2;
	int REQUEST_OP = 3;
	/**
	 * Fill color, as a string for Color.parseColor, of the 1280x720 canvas that SaveBitmap draws
	 * each capture onto; the background color pick updates it.
	 */
	String bgColor = "#ffffff";
	
	/**
	 * Argument vector for the next ffmpeg run; it is assigned just before each task is started and
	 * read by that task's doInBackground, so it must be set before execute().
	 */
	String[] ffmpegCommand ;
	String project;
	/**
	 * The running ffmpeg child, kept so the Stop buttons can destroy it.
	 */
	Process process;
	Spinner spinner;
	String selectedName ;
	String selectedFile;
	String selectedFileName;
	String selectedNameName;
	String mainDir;
	String dataProject;
	String projectPath;
	/**
	 * Path of the concat list dataDir/imgs/com.txt, which SaveAnswerRunnable appends to.
	 */
	String input;
	/**
	 * Holds the temporary MP4 path during the first run, then the final video path that the media
	 * scan and the Play button use.
	 */
	String output;
	/**
	 * Written by the background reader loop: line is the latest stderr line, and allLines joins
	 * every line of both runs for the Duration lookup.
	 */
	String allLines ;
	String line;
	int maudioDur;
	/**
	 * Number of the question being processed; each QuestionRunnable pass increments it before
	 * loading, and SaveAnswerRunnable names its PNGs from it.
	 */
	int n = 0;
	int fileCount;
	String giglow;
	String gopadura;
	String gowgew;
	String savefilename;
	String savepath;
	
	Context context = this;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){

		ADRTLogCatReader.onContext(this,"com.aide.ui");
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editor_final);

		ffmpegLib = new FfmpegLib();
		context = this;
		
		// The binary is copied from assets into the native library folder here, before any command
		// is built, so validlib can find it there later.
		ffmpegLib.loadBinary(context);

		mainDir = MainActivity.getMainDir();
		dataProject = getApplicationInfo().dataDir;
		
		// make folder imgs in the app data folder to keep the rendered slides
		project = getIntent().getExtras().getString("project");
		projectPath = getIntent().getExtras().getString("projectPath");
			String sFolder  = dataProject + "/imgs";
			new File(sFolder).mkdir();
			input = dataProject + "/imgs/com.txt"; // this will contain the concat list of images
			if(!new File(input).exists()){try {new File(input).createNewFile();} catch (IOException e) {}}
	
		// Truncating com.txt on each create gives this session an empty list, since
		// SaveAnswerRunnable only ever appends to it.
		try { FileWriter afw = new FileWriter(input);afw.write("");afw.flush();afw.close();
			} catch (Exception e) {}
		
		
		btnMake = findViewById(R.id.editorfinalButtonMake);

		layoutA = findViewById(R.id.editorfinalLinearLayoutWithAns);
		layoutQ = findViewById(R.id.editorfinalLinearLayoutQuestion);
		
		pbar =  findViewById(R.id.editorfinalProgressBar);
		btnStop = findViewById(R.id.editorfinalButtonStop);
		btnPlay = findViewById(R.id.editorfinalButtonPlay);
		txtProgress  = findViewById(R.id.editorfinalTextViewProgress);
		layoutEdit = findViewById(R.id.editorfinalRelativeLayoutEditorView);

		spinnerDur = findViewById(R.id.editorfinalSpinnerDur);
		btnBgColor = findViewById(R.id.editorfinalButtonBgColor);
		btnQColor = findViewById(R.id.editorfinalButtonQColor);
		btnOpColor = findViewById(R.id.editorfinalButtonOpColor);
		
		//count number of files in the project folder
				// Every entry in the project folder counts toward fileCount, which bounds the
				// question files 1.txt to N.txt read later.
				fileCount=new File(projectPath).listFiles().length ;

		//folder where the slide images are saved
		String imgDir = dataProject + "/imgs";
		
		//textviews
		txtQ  = findViewById(R.id.editorfinalTextViewQ);
		txtA  = findViewById(R.id.editorfinalTextViewA);
		txtB  = findViewById(R.id.editorfinalTextViewB);
		txtC  = findViewById(R.id.editorfinalTextViewC);
		txtD  = findViewById(R.id.editorfinalTextViewD);
		txtAns  = findViewById(R.id.editorfinalTextViewAns);

		SetTextFontEkMukta(txtQ);
		
		//setting durations
		String[] durs = new String[10];
		// These labels must stay in the same order as the int array given to
		// DurationSelectedListener, which maps a spinner position to seconds; position 4 is "5",
		// matching dur's initial value.
		durs[0] = "1";
		durs[1] = "2";
		durs[2] = "3";
		durs[3] = "4";
		durs[4] = "5";
		durs[5] = "6";
		durs[6] = "8";
		durs[7] = "10";
		durs[8] = "12";
		durs[9] = "15";
		
		ArrayAdapter<String> durAdapter = new ArrayAdapter<>(this,
				 android.R.layout.simple_spinner_dropdown_item,durs);
		 spinnerDur.setAdapter(durAdapter);
		spinnerDur.setSelection(4);
		  
		
		SetTextFontEkMuktaRegular(txtA);
		SetTextFontEkMuktaRegular(txtB);
		SetTextFontEkMuktaRegular(txtC);
		SetTextFontEkMuktaRegular(txtD);
		
		spinnerDur.setOnItemSelectedListener(new DurationSelectedListener(new int[]{1, 2, 3, 4, 5, 6, 8, 10, 12, 15 }));

		// imgDir is handed down to the runnables so the PNGs land in the same folder as com.txt.
		btnMake.setOnClickListener(new MakeClickListener(imgDir));
		btnBgColor.setOnClickListener(new BgColorClickListener());
		btnQColor.setOnClickListener(new QColorClickListener());
		btnOpColor.setOnClickListener(new OpColorClickListener());

	}

	//function to get string content of file
	public static String convertStreamToString(InputStream entrada) throws Exception {

		// Reads line by line and appends "\n" after each line, so a non-empty result always ends
		// with a newline and an empty stream gives "". Closing the reader also closes entrada.
		InputStreamReader esr = new InputStreamReader(entrada);
		BufferedReader in = new BufferedReader(esr);

		StringBuilder sb = new StringBuilder();
		String linha = null;

		while((linha = in.readLine())!= null){
			sb.append(linha).append("\n");
		}

		in.close();

		return sb.toString();

	}
	/**
	 * Throws FileNotFoundException when filePath does not exist; QuestionRunnable catches that to
	 * skip a missing question number.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);

		fin.close();

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 2 is handled. The picked color arrives as the "color" extra and must be
		// a string Color.parseColor accepts, or it throws IllegalArgumentException; any other
		// result leaves the colors unchanged.
		if (resultCode == 2) {
		

			if (requestCode == REQUEST_BG) {

				Bundle bundle = data.getExtras();
				String selectedColor = bundle.getString("color");
				layoutA.setBackgroundColor(Color.parseColor(selectedColor));
				// Storing the color also makes SaveBitmap fill the area around each capture with
				// the same color.
				bgColor = selectedColor;
			}
			if (requestCode == REQUEST_QU) {

				Bundle bundle = data.getExtras();
				String selectedColor = bundle.getString("color");
				// The question color also applies to the answer line.
				txtQ.setTextColor(Color.parseColor(selectedColor));
				txtAns.setTextColor(Color.parseColor(selectedColor));
			}
			if (requestCode == REQUEST_OP) {

				Bundle bundle = data.getExtras();
				String selectedColor = bundle.getString("color");
				txtA.setTextColor(Color.parseColor(selectedColor));
				txtB.setTextColor(Color.parseColor(selectedColor));
				txtC.setTextColor(Color.parseColor(selectedColor));
				txtD.setTextColor(Color.parseColor(selectedColor));
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created in onCreate and used to choose the binary path for both ffmpeg commands.
	 */
	private FfmpegLib ffmpegLib;
	// overlay mark on bitmap
	private static Bitmap resize(Bitmap bitmap, int width, int height) {
		// Scales to the largest size that fits inside width x height while keeping the source
		// aspect ratio, enlarging as well as shrinking. For a 1080x1920 capture, rate is 0.5625
		// and 1280/720 = 1.78 is larger, so the result is 405x720; for 1920x1080 the ratios are
		// equal and the result is 1280x720. A zero or negative bound returns the input unchanged.
		if (height > 0 && width > 0) {
			int newWidth = width;
			int newHeight = height;
			float rate = (float) bitmap.getWidth() / bitmap.getHeight();

			// keep the aspect ratio of the source bitmap
			if ((float) width / height > rate) {
				newWidth = (int) (height * rate);
			} else {
				newHeight = (int) (width / rate);
			}

			return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		} else {
			return bitmap;
		}
	}
	/**
	 * The result has the background's size. The overlay, fitted into 1280x720, is drawn at the
	 * top-left corner, so a narrower capture leaves background showing on its right and a shorter
	 * one leaves it showing below.
	 */
	private Bitmap overlayMark(Bitmap backgroundBitmap, Bitmap overlayBitmap) {
		int bgHeight = backgroundBitmap.getHeight();
		int bgWidth = backgroundBitmap.getWidth();

		overlayBitmap = resize(overlayBitmap, 1280, 720);
		int overlayBmHeight = overlayBitmap.getHeight();
		int overlayBmWidth = overlayBitmap.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);

		canvas.drawBitmap(overlayBitmap, 0, 0, null);
		return bitmap;
	}

	public void SaveBitmap(Bitmap bitmap,String path) {

		// Every saved slide is a 1280x720 PNG whatever the capture's size: the capture is fitted
		// and drawn over a canvas filled with bgColor. A write error is only printed.
		Bitmap icon = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		icon.eraseColor(Color.parseColor(bgColor));

		FileOutputStream out=null;
		Bitmap finalBitmap=null;
		finalBitmap = overlayMark(icon, bitmap);
		try {
			out = new FileOutputStream(path);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// PNG is a lossless format, the compression factor (100) is ignored
		} catch (IOException e ) {

			e.printStackTrace();
		}
	}

	// get text as bitmap
	public Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent(); // ascent() is negative
		// The bitmap is as wide as the measured text and as tall as ascent plus descent, each
		// rounded, with the baseline at -ascent so the text starts at the top edge. An empty text
		// measures 0 wide, which Bitmap.createBitmap rejects.
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}
	
    void toast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
	
	public static Bitmap loadBitmapFromView(View v) {
        // Uses the layout params as pixel sizes, so the view needs fixed positive width and
        // height; MATCH_PARENT and WRAP_CONTENT are negative constants that make createBitmap
        // throw. It also forces a layout at 0,0 with that size before drawing.
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width , v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0,  v.getLayoutParams().width,  v.getLayoutParams().height);
        v.draw(c);
        return b;
    }
    
    /**
     * Captures the view at its current laid-out size, so the view must already be measured and
     * laid out; a zero width or height makes createBitmap throw.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view on the canvas
        view.draw(canvas);
        //Return the bitmap
        return returnedBitmap;
    }
	

	/**
	 * Second ffmpeg run: ConcatSlidesTask.onPostExecute sets ffmpegCommand before starting this
	 * task, and its progress is mapped onto 50 to 100 percent.
	 */
	private class ReencodeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stop is rebound for this run so it cancels this task and kills the new process.
			btnStop.setOnClickListener(new StopClickListener());
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Only stderr is read because ffmpeg writes its log and progress there; the loop
				// ends when the child closes that stream.
				process = Runtime.getRuntime().exec(ffmpegCommand);
				InputStream errorStream = process.getErrorStream();
				
				InputStreamReader isr = new InputStreamReader(errorStream);

				BufferedReader br = new BufferedReader(isr);

				
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator, and allLines is not reset between the
					// concat run and this one.
					allLines = allLines + line ;
					System.out.println(line);

					// Any line containing "time" triggers an update; onProgressUpdate then filters
					// for size=, time= and bitrate.
					if (line.contains("time")) {
						publishProgress();
					}

				}
				br.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		private void doCopy(String path){}

		@Override
		protected void onProgressUpdate(Void... values) {

			if (line != null) {
				if (allLines != null) {
					String lines = line;

					if (line.contains("size=")) {
						//find out video duration
						int vidDur = 10;
						Pattern p = Pattern.compile("Duration: (.*?), start:");
						Matcher m = p.matcher(allLines);
						String progress1;
						// Each match overwrites vidDur, so the last three-part Duration found
						// wins; during this run allLines also still holds the concat run's log.
						while (m.find()) {
							progress1 = m.group(1);
							progress1.replace(" ", "");
							String[] parts = progress1.split(":");
							if(parts.length == 3) {
								int hours = Integer.parseInt(parts[0]);
								int minutes = Integer.parseInt(parts[1]);
								int seconds = (int)Double.parseDouble(parts[2]);
								int totalsecs = (hours * 3600) + (minutes * 60) +seconds;
								// Same rule as the first run: 10 by default, otherwise the "dur"
								// extra or the parsed total seconds, only once a three-part
								// "Duration:" match exists in allLines.
								vidDur = getIntent().hasExtra("dur") ? getIntent().getExtras().getInt("dur"): totalsecs;
							}
						}
						
						if (lines.contains("time=")) {
							// Takes the text between "time=" and " bitrate", for example
							// "00:00:05.00" from "size=  256kB time=00:00:05.00 bitrate=
							// 419.4kbits/s".
							int start = lines.indexOf("time=");
							int end = lines.indexOf(" bitrate");
							if (start != -1 && end != -1) {

								String line_duration = lines.substring(start + 5, end);

								if (line_duration != "") {
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
									try {
										// second pass covers the upper half of the progress bar
										int progress = 50 + (int) dateFormat.parse("1970-01-01 " + line_duration).getTime() / 1000 * 100 / vidDur / 2;
										// Parsing the timestamp as a time on 1970-01-01 in UTC
										// makes getTime() equal the elapsed milliseconds. For
										// 00:00:30.00 with vidDur 60, that gives 50 + 30*100/60/2
										// = 75, with integer division dropping fractions.
										pbar.setProgress(progress);
										if (progress < 100) {
											txtProgress.setText("" + progress + " %");
										} else {
											txtProgress.setText("100 %");
										}
									} catch (ParseException e) {
									}
								}
							}
						}
					}

				}
			}
		}

		/**
		 * Stop ends the activity whether or not the process is still running, and cancels this
		 * task so that its onPostExecute does not run.
		 */
		class StopClickListener implements Button.OnClickListener {
			public void onClick(View v){
				cancel(false);
				// isAlive() exists from API 26; below it, destroy() is called whatever the state.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || process.isAlive()) {
					process.destroy();
					finish();
				} else {
					finish();
				}
			}
		}
		@Override
		protected void onPostExecute(Void result){
			
				// Runs only if the task was not cancelled. It marks completion, swaps Stop for
				// Play, and asks the media scanner to index the final file.
				pbar.setProgress(100);
				txtProgress.setText("100 %");
				btnPlay.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
			
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setMessage(allLines);

			// add finalvideo to gallery
			galleryAddVideo(output);

			btnPlay.setOnClickListener(new PlayClickListener());


		}
		class PlayClickListener implements Button.OnClickListener {
			public void onClick(View v){

				// Opens the finished video in VideoPlayer and closes this editor.
				Intent I=new Intent(EditorFinal.this,VideoPlayer.class);
				I.putExtra("path", output);
				startActivity(I);
				finish();
			}
		}
	}

	/**
	 * First ffmpeg run: renders com.txt into the temporary MP4, fills 0 to 50 percent, and on
	 * completion chains the re-encode. ffmpegCommand must hold the concat command before execute()
	 * is called.
	 */
	private class ConcatSlidesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnStop.setOnClickListener(new StopClickListener());
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				process = Runtime.getRuntime().exec(ffmpegCommand);
				InputStream errorStream = process.getErrorStream();
				
				InputStreamReader isr = new InputStreamReader(errorStream);

				BufferedReader br = new BufferedReader(isr);

				
				while ((line = br.readLine()) != null) {
					allLines = allLines + line ;
					System.out.println(line);

					if (line.contains("time")) {
						publishProgress();
					}

				}
				br.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		private void doCopy(String path){}

		@Override
		protected void onProgressUpdate(Void... values) {
		
			if (line != null) {
				if (allLines != null) {
					String lines = line;
				
					if (line.contains("size=")) {
						//find out video duration
						int vidDur = 10;
						Pattern p = Pattern.compile("Duration: (.*?), start:");
						Matcher m = p.matcher(allLines);
						String progress1;
						while (m.find()) {
							progress1 = m.group(1);
							progress1.replace(" ", "");
							String[] parts = progress1.split(":");
							if(parts.length == 3) {
								int hours = Integer.parseInt(parts[0]);
								int minutes = Integer.parseInt(parts[1]);
								int seconds = (int)Double.parseDouble(parts[2]);
								int totalsecs = (hours * 3600) + (minutes * 60) +seconds;
								// vidDur stays 10 unless a "Duration:" match with three
								// colon-separated parts is already in allLines. Then it becomes
								// the "dur" intent extra, or the parsed total seconds when that
								// extra is absent.
								vidDur = getIntent().hasExtra("dur") ? getIntent().getExtras().getInt("dur"): totalsecs;
							}
						}
						
						if (lines.contains("time=")) {
							int start = lines.indexOf("time=");
							int end = lines.indexOf(" bitrate");
							if (start != -1 && end != -1) {

								String line_duration = lines.substring(start + 5, end);

								if (line_duration != "") {
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
									dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
									try {
										// Same extraction as the re-encode but without the 50
										// offset. At time 00:00:05.00 with vidDur 10, 5000 ms
										// becomes 5 s and 5*100/10/2 = 25 %; the (int) cast
										// applies to getTime() before the divisions.
										int progress =   (int) dateFormat.parse("1970-01-01 "+ line_duration).getTime()/1000* 100 / vidDur / 2;
										pbar.setProgress(progress);
										if (progress < 100) {
											txtProgress.setText("" + progress + " %");
										} else {
											txtProgress.setText("100 %");
										}
									} catch (ParseException e) {
									}
								}
							}
						}
					}

				}
			}
		}

		/**
		 * Stop ends the activity whether or not the process is still running, and cancels this
		 * task so that its onPostExecute does not run.
		 */
		class StopClickListener implements Button.OnClickListener {
			public void onClick(View v){
				cancel(false);
				// isAlive() exists from API 26; below it, destroy() is called whatever the state.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || process.isAlive()) {
					process.destroy();
					finish();
				} else {
					finish();
				}
			}
		}
		@Override
		protected void onPostExecute(Void result){
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setMessage(allLines);

			//re-encode the temporary video into the final output in a second ffmpeg run
			String outvideo = getExternalFilesDir("temp").toString() + "/temp.mp4";
			// The millisecond timestamp gives each export a distinct file name under mainDir.
			String time = "" + System.currentTimeMillis() + "";
			output = mainDir+"/" +project + "_" + time +  ".mp4";

			// -y overwrites any existing file, -crf 18 with the slow preset trades encoding time
			// for quality, and yuv420p is the pixel format most players decode.
			ffmpegCommand = new String[] {ffmpegLib.validlib(context),
					"-y",
					"-i",outvideo,
					"-c:v","libx264",
					"-preset","slow",
					"-crf","18",
					"-pix_fmt","yuv420p",
					output};

			new ReencodeTask()
					.execute();


		}
	}


	public void SetTextFontEkMukta(TextView out) {

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/ekmukta_bold.ttf");
		out.setTypeface(face, Typeface.BOLD);
	}
	
	
	public void SetTextFontEkMuktaRegular(TextView out) {

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/EkMukta-Regular.ttf");
		out.setTypeface(face, Typeface.NORMAL);
	}
	
	//refresh video stored in folder to avoid errors
		public void galleryAddVideo(String output) {
			// Broadcasts a media-scan request for the file URI so the video shows up in gallery
			// apps; output must be the final path, not the temporary one.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(output);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		}
		
	//get durations as mentioned in spinner
		class DurationSelectedListener implements AdapterView.OnItemSelectedListener {

			int[] durs ;

			DurationSelectedListener(int[] completedurs) {
				durs = completedurs;
			}


			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The position indexes the int array. A new selection affects only slides saved
				// after it, since dur is read when each concat entry is written.
				dur = durs[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				dur = 5;
			}

		}
	
	
	
	//load binaries
	class FfmpegLib {

		/**
		 * Copies the binary matching the device ABI from assets into the native library folder;
		 * the returned string is a fixed value, not the binary's location, which validlib
		 * supplies.
		 */
		public String loadBinary(Context con) {
			String libqq = "u";
			copyAssets("", con);
			return libqq;
		}

		/**
		 * Picks "ilib-a" when the primary ABI name contains "arm" and "ilib-b" when it contains
		 * "x8". With neither, myabi stays null and the path ends in "/null", which does not exist,
		 * so the bundled libffmpeg.so path is returned; the same fallback applies when the copy
		 * failed.
		 */
		public String validlib(Context con) {
			String myabi = null;
			String abi = "";
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				abi = Build.CPU_ABI;
			} else {

				// SUPPORTED_ABIS is ordered by preference, so index 0 is the device's primary ABI.
				abi = Build.SUPPORTED_ABIS[0];

			}

			if (abi.contains("arm")) {
				myabi = "ilib-a";
			}

			if (abi.contains("x8")) {
				myabi = "ilib-b";
			}

			String libffmpegso = getApplicationInfo().nativeLibraryDir + "/"
					+ myabi;

			// Marks the copied file executable, since Runtime.exec needs execute permission on it.
			if (new File(libffmpegso).exists()) {
				new File(libffmpegso).setExecutable(true);
			}
			if (!new File(libffmpegso).exists()) {
				libffmpegso = getApplicationInfo().nativeLibraryDir
						+ "/libffmpeg.so";
			}

			return libffmpegso;
		}

		private void copyAssets(String string, Context con) {

			String abi = "";
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				abi = Build.CPU_ABI;
			} else {

				abi = Build.SUPPORTED_ABIS[0];

			}
			// When the ABI name matches neither pattern, nothing is copied.
			if (abi.contains("arm")) {
				copyFile("ilib-a", con);
			}

			if (abi.contains("x8")) {
				copyFile("ilib-b", con);
			}

		}

		private void copyFile(String filename, Context con) {
			// Streams the asset in 1 KB chunks into the native library folder under the same name,
			// and swallows any failure, leaving validlib to fall back. Each stream is set to null
			// once closed, so finally closes only those still open.
			AssetManager assetManager = con.getAssets();

			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);

				String newFileName = getApplicationInfo().nativeLibraryDir + "/"
						+ filename;
				out = new FileOutputStream(newFileName);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;
			} catch (Exception e) {
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}

		}
	}
	
	class BgColorClickListener implements Button.OnClickListener{
	@Override
	public void onClick(View v){
		// All three color buttons open ColorPick, each with its own request code, and
		// onActivityResult routes the returned color by that code.
		Intent i = new Intent(EditorFinal.this, ColorPick.class);
		startActivityForResult(i, REQUEST_BG);
	}
	}
	
	class QColorClickListener implements Button.OnClickListener{
	@Override
	public void onClick(View v){
		Intent i = new Intent(EditorFinal.this, ColorPick.class);
		startActivityForResult(i, REQUEST_QU);
	}
	}
	
	class OpColorClickListener implements Button.OnClickListener{
	@Override
	public void onClick(View v){
		Intent i = new Intent(EditorFinal.this, ColorPick.class);
		startActivityForResult(i, REQUEST_OP);
	}
	}

	//make video slides for each question with answers
	class MakeClickListener implements Button.OnClickListener{
		
		private final String imgDir;
		
		MakeClickListener(String imgDir){
			this.imgDir = imgDir;
		}
		
		@Override
		public void onClick(View v){
			// Shows and raises the slide editor view before the capture loop starts.
			layoutEdit.setVisibility(View.VISIBLE);
			
			layoutEdit.bringToFront();
			// This Handler is bound to the UI thread, so every loop step may touch the views.
			final Handler h = new Handler();
			int delay = 100; //milliseconds

			h.postDelayed(new QuestionRunnable(imgDir,h), delay);
		}

		class QuestionRunnable implements Runnable{
			
			private final String imgDir;
			private final Handler handler;
			
			QuestionRunnable(String imgDir,Handler handler){
				this.imgDir = imgDir;
				this.handler = handler;
			}
			
			
			@Override
			public void run(){
				
					n += 1;
					//load the next question file
					String filePath = projectPath+ "/" +  n + ".txt";
					String str ;
					try {
						str = getStringFromFile(filePath);
						// The JSON needs Question, optionA to optionD and correctOption keys; get
						// throws on a missing key, which skips the slide.
						JSONObject jObject = new JSONObject(str);

						String question = jObject.get("Question").toString();

						String a,b,c,d;
						a = jObject.get("optionA").toString();
						b = jObject.get("optionB").toString();
						c = jObject.get("optionC").toString();
						d = jObject.get("optionD").toString();

						String ans = jObject.get("correctOption").toString();

						txtQ.setText("Q " + n + " ) " + 
								question);
						txtA.setText("A ) " + a);
						txtB.setText("B ) " + b);
						txtC.setText("C ) " + c);
						txtD.setText("D ) " + d);

						// correctOption "A" to "D" picks the matching option text, and a value
						// containing "Not" overrides it with the not-submitted message; any other
						// value leaves txtAns showing the previous question's text.
						if (ans.equals("A")) {
							txtAns.setText(" Answer (A) " + a);
						}
						if (ans.equals("B")) {
							txtAns.setText(" Answer (B) " + b);
						}
						if (ans.equals("C")) {
							txtAns.setText(" Answer (C) " + c);
						}
						if (ans.equals("D")) {
							txtAns.setText(" Answer (D) " + d);
						}
						if (ans.contains("Not")) {
							txtAns.setText(" Answer not submitted");
						}

						// Only a non-empty question produces slides.
						if(!question.equals("")) {

							// The save runs 50 ms later, before this runnable's next 100 ms repeat
							// increments n, so the PNG names and list entries use this question's
							// number.
							new Handler().postDelayed(new SaveAnswerRunnable(imgDir), 50);


							
						}

					} catch (Exception e) {
					}
				// The loop repeats while n <= fileCount. On the pass where n becomes fileCount +
				// 1, that file is still tried, and then the render starts.
				if(n <= fileCount) {
					handler.postDelayed(this, 100);
				} else {
					
					
					// all slides are saved, render them into a temporary video
				
					output = getExternalFilesDir("temp").toString()
							+ "/temp.mp4";

					// The concat demuxer reads com.txt, whose file entries are relative; ffmpeg
					// resolves them against the list's own folder, the imgs folder where the PNGs
					// were written.
					ffmpegCommand = new String[] {ffmpegLib.validlib(context),
					"-y",
			
					// input data path for images as .txt with image,duration,...
					"-f","concat",
					"-i",input,

					"-c:v","libx264",
							output};

					new ConcatSlidesTask()
							.execute();
				}

			}
			
			class SaveAnswerRunnable implements Runnable{
				private final String imgDir;
				
				SaveAnswerRunnable(String imgDir){
					this.imgDir = imgDir;
				}

				@Override
				public void run(){
					// The first capture hides the answer, and INVISIBLE keeps its space so both
					// images share one layout; the second capture shows it. Both captures are
					// taken from layoutA, whose background follows bgColor.
					txtAns.setVisibility(View.INVISIBLE);
					Bitmap mBitmap = getBitmapFromView(layoutA);
					String path = imgDir + "/" + n + ".png";
					SaveBitmap(mBitmap,path);
					
					txtAns.setVisibility(View.VISIBLE);
					Bitmap mAnsBitmap = getBitmapFromView(layoutA);
					String ansPath = imgDir + "/" + n + "-ans.png";
					SaveBitmap(mAnsBitmap,ansPath);

					try{
					// Appends two entries per question, question then answer, each held for dur
					// seconds. For example, n = 3 and dur = 5 give file '3.png' duration 5, then
					// file '3-ans.png' duration 5. A write error is swallowed, leaving those
					// slides out of the video.
					FileWriter asfw = new FileWriter(input,true);//appends
					String quesOnly = "file '" + n + ".png'" + "\n duration " + dur + "\n";
					String ansEntry = "file '" + n + "-ans.png'" + "\n duration " + dur + "\n";
					asfw.append(quesOnly);
					asfw.append(ansEntry);
					asfw.flush();
					asfw.close();
					}catch(Exception e){}
					
				
				}
					
			}
		}
	}
}

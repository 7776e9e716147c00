/*
 * Lists the entries of the app's main directory, given by MainActivity.getMainDir(), in a
 * ListView, each row showing the entry's file name and a Glide-loaded image. onCreate collects
 * absolute paths into data, and the inner CustomGrid adapter reads that list by position. Tapping
 * a row's layout opens VideoPlayer with the path when it ends in .mp4 or .3gp. When the directory
 * yields null or no entries, no adapter is attached and the list shows nothing.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MyFiles extends Activity
{
	/**
	 * The adapter of this screen's list; it holds this activity.
	 */
	public CustomGrid adapter;
	File directory;
	File [] files;
	ListView gridView;
	/**
	 * Passed by reference to the adapter, so the adapter's rows come from this same list.
	 */
	ArrayList<String> data;
    String[] paths;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_files);

		setTitle("My Files");
		directory = new File(MainActivity.getMainDir());
		files = directory.listFiles();
		data= new ArrayList<>();
		// listFiles returns null when the path is not a readable directory, and that case is
		// grouped with an empty directory.
		if(files!=null && files.length!=0){
		paths=new String[files.length];
			for (int i = 0; i < files.length; i++)
			{
	   			// Get the absolute path of each file
	   			paths[i] = files[i].getAbsolutePath();
		data.add(paths[i]);
			}

		gridView = findViewById(R.id.downloadsGridView);

		// The activity is passed as the Context, which the adapter uses to get the LayoutInflater.
		adapter = new CustomGrid(MyFiles.this, data);
		gridView.setAdapter(adapter);


		}

	}




	/**
	 * Maps position n to the n-th path of the list it was given, without copying it, so getCount
	 * follows that list's size.
	 */
	public class CustomGrid extends BaseAdapter
	{
		private Context mContext;
		/**
		 * The outer activity is the Glide lifecycle owner and the Context for starting
		 * VideoPlayer.
		 */
		private final MyFiles activity=
			MyFiles.this;
		ArrayList<String> web = new ArrayList<String>();

		public CustomGrid(Context c, ArrayList<String> web)
		{
			mContext = c;
			this.web = web;
		}

		@Override
		public int getCount()
		{
			return web.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View grid;
			LayoutInflater inflater=
				(LayoutInflater)mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
			{

				grid=inflater.inflate(
					R.layout.my_files_item,
					parent,
					false);
			}
			else
			{
				grid=convertView;
			}
			// Captured as final so each row's listener keeps the path of its own position.
			final String path=web.get(position);
			grid = inflater.inflate(R.layout.my_files_item, null);
			TextView textView = grid.findViewById(R.id.grid_text);
			ImageView imageView = grid.findViewById(R.id.grid_image);
			RelativeLayout statusitemRelativeLayout = grid.findViewById(R.id.statusitemRelativeLayout);
			// Shows only the last path segment, for example /dir/quiz1.mp4 shows quiz1.mp4.
			textView.setText(new File(web.get(position)).getName());

			
				// A file Uri lets Glide read the entry from local storage, and centerCrop fills
				// the ImageView while the placeholder is shown until loading ends.
				Uri imgUri = Uri.fromFile(new File(web.get(position)));
				
				Glide.with(activity).load(imgUri).centerCrop().placeholder(R.drawable.placeholder_verticle).into(imageView);
			
            statusitemRelativeLayout.setOnClickListener(new PathClickListener(path));

			return grid;
		}

		class PathClickListener implements View.OnClickListener{
			private final String path;
			private final CustomGrid gridder = CustomGrid.this;
			@Override
			public void onClick(View p1) {
				// The suffix match is case-sensitive, so clip.MP4 or any other entry does nothing
				// on tap.
				if(path.endsWith(".mp4")||path.endsWith(".3gp")){
					Intent in= new Intent(gridder.activity, VideoPlayer.class);
					// VideoPlayer reads the path under this same "path" key.
					in.putExtra("path",path);
					gridder.activity.startActivity(in);
					
				}
			}

			PathClickListener(String path){
				this.path=path;
			}
		}
		
	}
}

/*
 * Shows a grid whose first cell is a "New Project" entry, followed by the name of each entry in
 * the app's external "projects" folder. Tapping that first cell opens a dialog whose button
 * creates a folder with the typed name, rebuilds proDirs in place and notifies the adapter.
 * Tapping any other name starts Editor with that name as the "project" extra, then shows an
 * interstitial ad if one has loaded. An ad is requested only when verifyplay finds an allowed
 * installer. proDirs is the one list read by the listeners and the adapter.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectList extends Activity
{InterstitialAd interstitialAd;
	/**
	 * Index 0 holds the "New Project" label, so grid position n above 0 is the (n-1)-th folder
	 * entry.
	 */
	ArrayList<String> proDirs=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	  	
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.project_list);
	
		// Entries come in whatever order listFiles returns them, and folder entries are not
		// sorted.
		File[] files=getExternalFilesDir("projects").listFiles();
		proDirs.add("New Project");
		for(int i=0;i<files.length;i++){
			proDirs.add(files[i].getName());
		}
        CustomGrid adapter;

		GridView gridView = findViewById(R.id.grid);
		adapter = new CustomGrid(ProjectList.this, proDirs);


			gridView.setVerticalSpacing(4);
			gridView.setHorizontalSpacing(4);
			gridView.setAdapter(adapter);
			// The listener gets the adapter so the dialog can tell it when proDirs changes.
			gridView.setOnItemClickListener(new ItemClickListener(adapter));

		// The ad SDK is initialized before the interstitial object is built.
		AudienceNetworkAds.initialize(this);
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
		final InterstitialAdListener interstitialAdListener = new InterstitialListener();
		// When the installer check fails, no load is requested.
		if(verifyplay(this)){	interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());}

	}
	public void toast(String msg){
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}
/**
 * Creates the folder only if nothing exists at that path. mkdir makes one level, so an empty name
 * points at the projects folder itself and creates nothing.
 */
public void makeProject(String name){
	String path=getExternalFilesDir("projects").toString()+"/"+name;
	if(!new File(path).exists()){
	new File(path).mkdir();}
}





	/**
	 * Sends taps on cell 0 to the create-project dialog and taps on other cells to Editor.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{
		private final CustomGrid adapter;
		private final ProjectList activity=ProjectList.
			this;

		@Override
		public void onItemClick(AdapterView<?> p1, View p2,int position, long p4) {
			if(activity.proDirs.get(position)=="New Project"){
				activity.toast("add");
				Dialog d=new Dialog(activity);
			d.setContentView(R.layout.dialog_add_project);
				EditText ed=d.findViewById(R.id.dialogaddprojectEditText);
			Button bu=d.findViewById(R.id.dialogaddprojectButton);
			// The button's listener holds the EditText, the adapter and the dialog, so it can read
			// the name, refresh the grid and close the dialog.
			bu.setOnClickListener(new AddProjectClickListener(ed,adapter,d));
				d.show();
			}
			else{
			Intent in= new Intent(activity,Editor.class);
			
			in.putExtra("project",activity.proDirs.get(position));
		activity.startActivity(in);

// This check runs after startActivity, so the ad is shown only if loading had already finished.
if (interstitialAd.isAdLoaded()) {
    interstitialAd.show();
}
}}

		/**
		 * Rebuilds proDirs in place rather than replacing it, because the adapter holds the same
		 * ArrayList reference.
		 */
		class AddProjectClickListener implements View.OnClickListener{
			private final EditText ed;        private final CustomGrid adapter;private final Dialog dialog;

			@Override
			public void onClick(View p1) {
				String proname=ed.getText().toString();
				
				makeProject(proname);
				// Clearing and reloading from disk keeps index 0 as the label and shows the new
				// folder among the rest.
				proDirs.clear();

				
				File [] files=getExternalFilesDir("projects").listFiles();
				proDirs.add("New Project");
				for(int i=0;	i<files.length;i++){
					proDirs.add(files[i].getName());
				}
				// Makes the GridView ask the adapter again for count and cells, which reads the
				// rebuilt list.
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
           
		AddProjectClickListener(EditText ed, CustomGrid adapter,Dialog dialog)
		{
			this.ed = ed;
			this.adapter = adapter;
			this.dialog = dialog;
		}
			
		}

		ItemClickListener(CustomGrid adapter){
			this.adapter=adapter;

		}
	}



	/**
	 * Maps grid position n to the n-th string of proDirs, shared without copying.
	 */
	public class CustomGrid extends BaseAdapter
	{
		private Context mContext;
     

    
		private final ProjectList activity=
			ProjectList.this;

		private ArrayList<String> web = new ArrayList<String>();

		public CustomGrid(Context c, ArrayList<String>	web)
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
					R.layout.project_list_item,
					parent,
					false);
			}
			else
			{
				grid=convertView;
			}

			grid = inflater.inflate(R.layout.	project_list_item, null);
			TextView textView = grid.findViewById(R.id.grid_text);
			ImageView imageView = grid.findViewById(R.id.grid_image);
			textView.setText(web.get(position));
			// Gives the label cell at index 0 a yellow border background.
			if(web.get(position)=="New Project"){
				grid.setBackgroundResource(R.drawable.border_yellow);
			}

			return grid;
		}


	}
	/**
	 * Returns true only when the package manager names an installer and it is in the two-entry
	 * list, so a null installer gives false.
	 */
	boolean verifyplay(Context context) {
	// A list with valid installers package name
	List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

	// The package name of the app that has installed your app
	final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

	// true if your app has been downloaded from Play Store
	return installer != null && validInstallers.contains(installer);
}


	/**
	 * Each callback is empty, so loading, errors and dismissal trigger no action here.
	 */
	class InterstitialListener implements InterstitialAdListener {
    private final ProjectList activity=ProjectList.this;
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
  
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
        // Ad impression logged callback
   
    }
}
}

/*
 * Shows a grid of fixed color swatches and hands the tapped color back to the activity that
 * started this one. onCreate builds the colors array and gives it to a CustomGrid adapter. Each
 * swatch gets an ItemClickListener bound to its position. On a tap, the listener looks up the hex
 * string in the activity's colors field, sets it as the result and closes the activity.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

public class ColorPick extends

Activity {

	GridView grid;
	String[] colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.color_picker);
		setTitle("Select Color");

		grid = findViewById(R.id.colorpickerListView);
		grid.setVerticalSpacing(6);
		grid.setHorizontalSpacing(6);

		// Thirty "#rrggbb" strings, each parsed by Color.parseColor in getView; a malformed entry
		// would throw IllegalArgumentException when its swatch is drawn.
		colors = new String[]{
			"#ffffff","#909090","#808080","#707070","#505050","#000000",
			"#ff0000","#900000","#700000","#600009","#400000","#300000",
			"#00ff00","#009000","#007000","#006000","#004000","#003300",
			"#0000ff","#000090","#000070","#000060","#000040","#000030",
			"#ffff00","#909000","#707000","#606000","#404000","#303000"
		};

		CustomGrid adapter = new CustomGrid(this, colors);
		grid.setAdapter(adapter);

	}
	public class CustomGrid extends BaseAdapter {
		private Context mContext;
		private final String[] web;
		private Context context;

		public CustomGrid(Context c, String[] web) {
			mContext = c;
			this.web = web;
		}

		@Override
		public int getCount() {
			// The count comes from the array passed to the constructor, but getView and onClick
			// index the activity's colors field; both are the same array here, so every position
			// stays in range.
			return web.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// inflates a fresh color swatch for each position; tapping it returns that color
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				View gridView = layoutInflater.inflate(R.layout.color_item,parent, false);
			} else {
				View gridView = convertView;
			}
			View grid = layoutInflater.inflate(R.layout.color_item, null);
			ImageView imagecolor = grid.findViewById(R.id.coloritemImageView);

			// Example: position 6 reads "#ff0000" and paints that swatch pure red.
			imagecolor.setBackgroundColor(Color.parseColor(colors[position]));
			imagecolor.setOnClickListener(new ItemClickListener(position));
			return grid;
		}
		class ItemClickListener implements View.OnClickListener {
			/**
			 * Each listener keeps its own position, so every swatch returns its own color even
			 * though views are inflated again on each call.
			 */
			private final int position;

			ItemClickListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View p1) {
				Intent result = new Intent();
				result.putExtra("color",colors[position]);
				// The caller checks for result code 2 in onActivityResult and reads the hex string
				// from the "color" extra.
				setResult(2,result);
				finish();
			}

		}
	}
	void toast(String m){
		Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

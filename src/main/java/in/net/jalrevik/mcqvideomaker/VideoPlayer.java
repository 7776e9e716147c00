/*
 * Plays one video in an ExoPlayer PlayerView. onCreate inflates the layout, then initializePlayer
 * builds the player, binds it to the view and prepares a media source from the "path" extra sent
 * by MyFiles. playWhenReady is set, so playback starts once the source is ready. onDestroy stops
 * and releases the player.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoPlayer extends Activity
{String urlreq;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		// Must follow setContentView, since initializePlayer looks up player_view_download in that
		// layout.
		initializePlayer();

	}
	/**
	 * Any package the PackageManager resolves counts as installed. Flags 0 asks for no extra info,
	 * and NameNotFoundException maps to false.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
	try {
	packageManager.getPackageInfo(packagename, 0);
	return true;
	} catch (PackageManager.NameNotFoundException e) {
	return false;
	}
	}
	private SimpleExoPlayer player;
	private PlayerView playerView;

	private void initializePlayer()
	{
		// The bandwidth meter feeds adaptive track selection, which chooses among tracks by
		// measured bandwidth.
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new
			AdaptiveTrackSelection.Factory(bandwidthMeter);


		DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

		playerView = findViewById(R.id.player_view_download);

		player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
		playerView.setPlayer(player);
		// Set before prepare, so playback begins without user action once buffering allows.
		player.setPlayWhenReady(true);
		// The user agent applies to network sources, while a scheme-less local path is read
		// through the file data source.
		DefaultDataSourceFactory
			dataSourceFactory = new DefaultDataSourceFactory(this,
				Util.getUserAgent(this, "CloudinaryExoplayer"));
		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

		// getExtras() is dereferenced directly, so this activity must be started with a "path"
		// extra.
		String url= getIntent().getExtras().getString("path");
									urlreq=url;

		// A plain absolute path such as /storage/x/a.mp4 parses to a Uri with no scheme, which the
		// default data source reads as a file.
		ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
		player.prepare(videoSource);




	}

	/**
	 * Same installer check as in ProjectList: true only for a named installer in the two-entry
	 * list.
	 */
	boolean verifyplay(Context context) {
	// A list with valid installers package name
	List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

	// The package name of the app that has installed your app
	final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

	// true if your app has been downloaded from Play Store
	return installer != null && validInstallers.contains(installer);
}
	@Override
	protected void onDestroy(){
		// player is null if initializePlayer never ran. Release frees the player's resources, and
		// the instance is not reused after it.
		if (player != null)
		{
			player.stop();
			player.release();

		}
		super.onDestroy();
	}}

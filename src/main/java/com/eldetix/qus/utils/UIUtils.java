/*
 * Static helpers for an Android UI. They show toasts from any thread, show alert dialogs, keep a
 * first-time flag in the default shared preferences, and split "artist - track" titles. Other
 * helpers build loading spinners, load, encode, crop and scale bitmaps, convert between dp and px,
 * collapse the status bar by reflection, and write a screenshot of the window to a file. The only
 * state shared between methods is the "IsUserFirstTime" preference, which isUserFirstTime reads
 * and setIsUserFirstTime writes. The two enums pair each action or presence status with resource
 * ids.
 */
package com.eldetix.qus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {

	/**
	 * Toast creation is posted to the main looper, so callers on background threads can use this;
	 * the toast appears later, not before the method returns.
	 */
	public static void showToast(final Context context, final String message, final int duration) {

		final Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, message, duration);
				// From Android 11 a text toast may have no view to style.
				TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
				// Each styling step is skipped when its view is missing, so the plain system toast
				// still shows.
				if (v != null) {
					v.setGravity(Gravity.CENTER);
				}
				View background = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.background);
				if (background != null) {
					background.setBackgroundColor(Color.BLACK);
				}
				toast.show();
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * show alert with param information.
	 * 
	 * @param message
	 */
	public static void showAlertInfo(final Activity activity, final String message) {

		// Delegates with an empty title.
		UIUtils.showAlertInfo(activity, "", message);
	}

	/**
	 * show alert with param information and title
	 * 
	 * @param title
	 * @param message
	 */
	public static void showAlertInfo(final Activity activity, final String title, final String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		// set dialog message
		alertDialogBuilder.setTitle(title);
		// Because the dialog is cancelable, Back dismisses it as well; the OK button only cancels
		// the dialog.
		alertDialogBuilder.setMessage(message).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public static boolean isUserFirstTime(Context context) {

		// Defaults to false, so until setIsUserFirstTime(true) is called a fresh install reports
		// false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsUserFirstTime", false);
	}

	public static void setIsUserFirstTime(Context context, boolean isUserFirstTime) {

		// commit() writes synchronously on the calling thread; its boolean result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IsUserFirstTime", isUserFirstTime).commit();
	}

	public static void showToast(final Context context, final String message) {

		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Indices into the two-element array returned by getTrackAndArtistName.
	 */
	public static final int TRACK_NAME = 0;

	public static final int ARTIST_NAME = 1;

	/**
	 * Splits a title of the form "artist - track" or "artist: track".
	 */
	public static String[] getTrackAndArtistName(String track) {

		// Order matters: ":" is only tried when "-" is not found at a position above 0. Only the
		// first occurrence counts, so "A - B - C" gives artist "A" and track "B - C".
		String delimitaters[] = { "-", ":" };

		int index = -1;

		for (String delimitater : delimitaters) {
			index = track.indexOf(delimitater);
			// If the loop ends without breaking, index holds the result for ":". So ":abc" ends
			// with index 0, which takes the split branch with an empty artist and track "abc".
			if (index > 0) {
				break;
			}
		}

		String[] s = new String[2];

		String artistName = Constants.INFO_NOT_AVAILABLE;
		String trackName;

		// With no delimiter, the whole string is the track and the artist stays
		// INFO_NOT_AVAILABLE. Example: "Queen - Bohemian Rhapsody" gives index 6, artist "Queen"
		// and track "Bohemian Rhapsody".
		if (index == -1) {
			trackName = track;
		} else {
			trackName = track.substring(index + 1).trim();
			artistName = track.substring(0, index).trim();
		}

		s[TRACK_NAME] = trackName;
		s[ARTIST_NAME] = artistName;

		return s;
	}

	/**
	 * Returns a horizontally centred row holding an indeterminate spinner shown at 40% scale, with
	 * a bottom padding taken from a dimension resource.
	 */
	public static View createLoadingView(Context context) {

		LinearLayout loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER_HORIZONTAL);

		ProgressBar pb = new ProgressBar(context);
		pb.setScaleX(0.4f);
		pb.setScaleY(0.4f);

		pb.setIndeterminate(true);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.background_progress_bar));

		loadingView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.footer_loading_padding));

		loadingView.addView(pb);

		return loadingView;
	}

	public static ProgressBar createProgressBar(Context context) {

		ProgressBar pb = new ProgressBar(context);

		pb.setIndeterminate(true);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.background_progress_bar));

		return pb;
	}

	public static Bitmap getBitmapFromUri(Activity activity, Uri uri) throws IOException {

		// The file is opened read-only through the content resolver, so both content and file URIs
		// can be read.
		ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
		FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
		Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
		// The descriptor is closed once decoding is done; the decoded bitmap no longer needs it.
		parcelFileDescriptor.close();
		// The aspect ratio is not kept: a 400x200 image becomes 120x120.
		return Bitmap.createScaledBitmap(image, 120, 120, false);

	}

	public static String bitMapToString(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
		// breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return temp;
	}

	public static class NotificationBar {

		/**
		 * Calls the hidden StatusBarManager through reflection: collapsePanels on API 17 and
		 * later, close before that. Listed reflection failures are printed and not rethrown.
		 */
		public static void collapse(Context context) {

			Object sbservice;

			try {

				sbservice = context.getSystemService("statusbar");

				Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
				Method showsb;

				if (Build.VERSION.SDK_INT >= 17) {
					showsb = statusbarManager.getMethod("collapsePanels");
				} else {
					showsb = statusbarManager.getMethod("close");
				}
				showsb.invoke(sbservice);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Captures the decor view's drawing cache, crops it to the content area's height, and writes
	 * it as JPEG at quality 90 to Constants.SCREENSHOT_PATH, overwriting any existing file.
	 */
	public static void screenShot(Activity context) {
		if(context == null || context.getWindow() == null)
			return ;

		View view = context.getWindow().getDecorView();
		if(view == null)
			return ;
		
		OutputStream fout = null;
		try {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);

			File imageFile = new File(Constants.SCREENSHOT_PATH);
			Bitmap bitmap = view.getDrawingCache();
			Bitmap croppedBitmap;

			// The content height is 0 when the view has not been laid out yet; in that case the
			// whole bitmap is kept.
			int windowBottomLimit = context.getWindow().findViewById(android.R.id.content).getHeight();
			if (windowBottomLimit == 0 || windowBottomLimit >= bitmap.getHeight()) {

				croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), null, true);

			} else {

				// Keeps the bottom rows and drops the area above the content. Example: a bitmap
				// 1920 tall with content 1800 tall starts at y = 120 and keeps 1800 rows.
				croppedBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - windowBottomLimit), bitmap.getWidth(), windowBottomLimit, null, true);
			}

			fout = new FileOutputStream(imageFile);

			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (IllegalArgumentException e) {

		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, so the drawing cache is released even after a failure.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(false);
		}
	}

	public static class BTBBitmap {

		/**
		 * Crops a centred square from the bitmap and masks it to a circle, returning a new
		 * ARGB_8888 bitmap.
		 */
		public static Bitmap getCircularBitmap(Bitmap bitmap) {
			Bitmap output;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				// The square's side is the shorter dimension of the source.
				output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rectOutput = new Rect(0, 0, output.getWidth(), output.getHeight());
			int left = 0, top = 0;
			int right;
			int bottom;
			// centred square of the source bitmap
			if (bitmap.getWidth() > bitmap.getHeight()) {
				// Example: a 300x200 source gives a 200x200 output with a source rectangle from x
				// = 50 to 250 and y = 0 to 200.
				left = (bitmap.getWidth() - rectOutput.width()) / 2;
				right = left + rectOutput.width();
				bottom = rectOutput.height();
			} else {
				top = (bitmap.getHeight() - rectOutput.height()) / 2;
				right = rectOutput.width();
				bottom = top + rectOutput.height();
			}
			final Rect rectInput = new Rect(left, top, right, bottom);

			float r;

			if (bitmap.getWidth() > bitmap.getHeight()) {
				// Integer division happens before the float conversion, so an odd side such as 201
				// gives a radius of 100.
				r = bitmap.getHeight() / 2;
			} else {
				r = bitmap.getWidth() / 2;
			}
			paint.setAntiAlias(true);
			// The canvas is cleared to transparent and an opaque circle is drawn. With SRC_IN, the
			// bitmap's pixels survive only where that circle lies.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawCircle(r, r, r, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rectInput, rectOutput, paint);

			return output;
		}

		/**
		 * Scales so the shorter side meets its target while keeping the ratio. Example: 400x200
		 * with a 100x100 target gives ratio 2.0 and a 200x100 result.
		 */
		public static Bitmap getScaledBitmap(Bitmap artBitmap, int width, int height) {

			int sWidth;
			int sHeight;

			if (artBitmap.getWidth() > artBitmap.getHeight()) {
				float scaledRatio = (float) artBitmap.getWidth() / artBitmap.getHeight();
				sWidth = (int) (width * scaledRatio);
				sHeight = height;
			} else {
				float scaledRatio = (float) artBitmap.getHeight() / artBitmap.getWidth();
				sWidth = width;
				sHeight = (int) (height * scaledRatio);
			}

			return Bitmap.createScaledBitmap(artBitmap, sWidth, sHeight, false);
		}
	}

	public static class Screen {

		public static float getDensity(Context context) {

			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			return dm.density;
		}

		/**
		 * The result is truncated: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
		 */
		public static int getPx(Context context, int dp) {

			return (int) (dp * getDensity(context));
		}

		public static int getDp(Context context, int px) {

			// Truncates too, so px values below the density give 0 dp.
			return (int) (px / getDensity(context));
		}

		public static Point getScreenSize() {
			Point size = new Point();
			// Uses the application context from QusApplication, so no Activity is needed. getSize
			// fills the point with the default display's width and height in pixels.
			WindowManager w = (WindowManager) QusApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			d.getSize(size);

			return size;
		}
	}

	public enum ACTIONS {

		/**
		 * The code values 0 to 8 follow the declaration order, and each constant pairs an icon
		 * with a label string.
		 */
		PLAY(0, R.drawable.actions_play_now, R.string.play_now), PLAY_NEXT(1, R.drawable.actions_play_next, R.string.play_next), ADD_TO_QUEUE(2, R.drawable.actions_add_to_queue, R.string.add_to_queue), ADD_TO_PLAYLIST(3, R.drawable.actions_add_to_playlist, R.string.add_to_playlist), SHARE(4, R.drawable.actions_share, R.string.share_song), SEARCH_SONG(5, R.drawable.actions_search_song,
				R.string.search_song), SEARCH_ALBUM(6, R.drawable.actions_search_album, R.string.search_album), SEARCH_ARTIST(7, R.drawable.actions_search_artist, R.string.search_artist), DELETE_FROM_QUEUE(8, R.drawable.actions_delete_song, R.string.delete_from_queue);

		int code;
		int drawable;
		int textId;

		private ACTIONS(int code, int drawable, int textId) {

			this.code = code;
			this.drawable = drawable;
			this.textId = textId;
		}

		public int getCode() {

			return code;
		}

		public int getTextId() {

			return textId;
		}

		public int getDrawable() {

			return drawable;
		}
	}

	public enum STATUS {
		

		/**
		 * Each status holds a color resource, a one-element array of attribute ids and a caption
		 * string id.
		 */
		ONLINE(R.color.side_menu_profile_online, new int[]{R.attr.status_online}, R.string.online_caps), 
		AWAY(R.color.side_menu_profile_away, new int[]{R.attr.status_away}, R.string.away_caps), 
		BUSY(R.color.side_menu_profile_busy, new int[]{R.attr.status_busy}, R.string.busy_caps),
		HIDDEN(R.color.side_menu_profile_hidden, new int[]{R.attr.status_hidden}, R.string.hidden_caps);

		private int color;
		private int[] statusDrawable;
		private int description;

		int status;

		private STATUS(int color, int[] statusDrawable, int description) {
			this.color = color;
			this.statusDrawable = statusDrawable;
			this.description = description;
		}
		public int[] getStatusDrawable() {
			// Returns the enum's own array, so any change a caller makes to it is seen by every
			// later caller.
			return statusDrawable;
		}
		public int getDescription() {
			return description;
		}

		public int getColor() {
			return color;
		}
	}
}

/*
 * Builds an untitled information dialog showing a version label, the device manufacturer, model,
 * Android release and SDK level, and two screen size readouts; tapping its content dismisses it.
 * The metric size comes from the resources' display metrics. The real size, on API 17 and later,
 * comes from the default display's getRealSize and getRealMetrics. Both sizes are converted to dp
 * with the resource density.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.taldavan.games.threewayfree.MainActivity;
import com.taldavan.games.threewayfree.R;

public class AboutDialogFragment extends DialogFragment {
	
	/**
	 * Pixels divided by the density scale, where 160 dpi is one pixel per dp, so 1080 px at 480
	 * dpi gives 1080 / 3 = 360 dp.
	 */
	private float toDp(float px, DisplayMetrics dm) {
		return px / (dm.densityDpi / 160f);
	}

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {

          super.onActivityCreated(savedInstanceState);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 	final Dialog dialog = getDialog();
     		// This runs before the returned view becomes the dialog's content, which
     		// requestWindowFeature requires in order to take effect.
     		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          View view = inflater.inflate(R.layout.fragment_about_dialog, container, false);

          // The listener sits on the root view, so a tap on any part of the content that does not
          // handle clicks itself closes the dialog.
          view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dialog.dismiss();
               }
          });
          
          // The activity is needed only to reach its window manager in the API 17 branch.
          MainActivity activity = (MainActivity)getActivity();
			final TextView versionName = (TextView)view.findViewById(R.id.version_name);
			final TextView metricSize = (TextView)view.findViewById(R.id.metric_size);
			final TextView realSize = (TextView)view.findViewById(R.id.real_size);
			final TextView manufacturer = (TextView)view.findViewById(R.id.about_manufacturer);
			final TextView model = (TextView)view.findViewById(R.id.about_model);
			final TextView androidVersion = (TextView)view.findViewById(R.id.about_android_version);
			versionName.setText("1.1.3");
			manufacturer.setText(Build.MANUFACTURER);
			model.setText(Build.MODEL);
			androidVersion.setText(Build.VERSION.RELEASE + " sdk: " + Build.VERSION.SDK_INT);
	  		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int density = displayMetrics.densityDpi;
	  		int widthMetric = displayMetrics.widthPixels;
	  		int heightMetric = displayMetrics.heightPixels;
	  		String realSizeString;
			// getRealSize and getRealMetrics first exist at API 17, so older devices get a fixed
			// placeholder text instead.
			if(Build.VERSION.SDK_INT >= 17) {
				Point size = new Point();
				Display display = activity.getWindowManager().getDefaultDisplay();
				display.getRealSize(size);
				DisplayMetrics realMetrics = new DisplayMetrics();
				display.getRealMetrics(realMetrics);
				realSizeString = size.x + " x " + size.y + " px     ";
				// The dp figures divide by the resource density, not by realMetrics.densityDpi,
				// while the dpi printed next to them is the real one.
				realSizeString += (int)toDp(size.x, displayMetrics) + " x " + (int)toDp(size.y, displayMetrics) + " dp  ";
				realSizeString += realMetrics.densityDpi + " dpi";
				realSize.setText(realSizeString);
			} else {
				realSize.setText("Not defined");
			}
			// Shows the metrics width and height in px, then in whole dp, which the int cast
			// truncates, then the metrics density.
			metricSize.setText(widthMetric + " x " + heightMetric + " px     " + 
				(int)toDp(widthMetric, displayMetrics) + " x " + (int)toDp(heightMetric, displayMetrics) + " dp  " + density + " dpi");
          return view;
     }
}

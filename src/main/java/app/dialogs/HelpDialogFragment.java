/*
 * Shows bundled help text in a titled dialog with the app theme, using a WebView that loads an
 * HTML page from the app assets. The activity behind it stays undimmed, and a touch outside does
 * not close the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.taldavan.games.threewayfree.R;

public class HelpDialogFragment extends DialogFragment {
	/**
	 * This field is null until onCreateView has run.
	 */
	WebView webView = null;
	
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // The normal dialog style, with only the theme overridden.
          setStyle(STYLE_NORMAL, R.style.MyTheme);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 	final Dialog dialog = getDialog();
          View view = inflater.inflate(R.layout.fragment_help_layout, container);
          dialog.setTitle("Help");
          // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
          dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          dialog.setCanceledOnTouchOutside(false);
          webView = (WebView)view.findViewById(R.id.help_webview);
          // The android_asset path maps to the app's assets folder.
          webView.loadUrl("file:///android_asset/instructions.html");
          return view;
     }
}

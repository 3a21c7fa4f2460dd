/*
 * Shows a fourteen-slide tutorial, tut_00 through tut_13, in a titled dialog that does not close
 * on an outside touch. The Next and Previous listeners share stepIndex, which each of them moves
 * by one before picking the slide to show. The button states keep stepIndex between 0 and 13:
 * Previous is disabled on the first slide, and Next is disabled on the last. The Exit button is
 * visible only on the last slide.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.taldavan.games.threewayfree.R;

public class TutorialDialogFragment extends DialogFragment {
	/**
	 * This is the current slide number. The button enabling keeps it in the range 0 to 13.
	 */
	int stepIndex = 0;
	
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setStyle(STYLE_NORMAL, R.style.MyTheme);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 	final Dialog dialog = getDialog();
          View view = inflater.inflate(R.layout.fragment_tutorial_layout, container);
          dialog.setTitle("3 Way Tutorial");
          dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          dialog.setCanceledOnTouchOutside(false);
          
          final ImageView tutorialImage = (ImageView)view.findViewById(R.id.tutorial_image);
          tutorialImage.setBackgroundResource(R.drawable.tut_00);
          // The index is reset together with the image, so a recreated view starts again at slide
          // 0.
          stepIndex = 0;
          
          final Button exitButton = (Button)view.findViewById(R.id.tutorial_exit_button);
          final Button nextButton = (Button)view.findViewById(R.id.tutorial_next_button);
          final Button previousButton = (Button)view.findViewById(R.id.tutorial_previous_button);
          
          // In the starting state on slide 0, Exit is hidden and Previous is disabled, so only
          // Next can move.
          exitButton.setVisibility(View.INVISIBLE);
          previousButton.setEnabled(false);
          
          
          exitButton.setOnClickListener(new View.OnClickListener() {
     		 	public void onClick(View view) {
    		 		getDialog().dismiss();
     		 	}
          });
          
          nextButton.setOnClickListener(new View.OnClickListener() {
     		 	public void onClick(View view) {
     		 		// The index is incremented before the switch, so pressing Next on slide 0
     		 		// moves it to 1 and shows tut_01.
     		 		stepIndex++;
     		 		switch(stepIndex) {
     		 			case 0: tutorialImage.setBackgroundResource(R.drawable.tut_00); break;
     		 			case 1: tutorialImage.setBackgroundResource(R.drawable.tut_01); break;
     		 			case 2: tutorialImage.setBackgroundResource(R.drawable.tut_02); break;
     		 			case 3: tutorialImage.setBackgroundResource(R.drawable.tut_03); break;
     		 			case 4: tutorialImage.setBackgroundResource(R.drawable.tut_04); break;
     		 			case 5: tutorialImage.setBackgroundResource(R.drawable.tut_05); break;
     		 			case 6: tutorialImage.setBackgroundResource(R.drawable.tut_06); break;
     		 			case 7: tutorialImage.setBackgroundResource(R.drawable.tut_07); break;
     		 			case 8: tutorialImage.setBackgroundResource(R.drawable.tut_08); break;
     		 			case 9: tutorialImage.setBackgroundResource(R.drawable.tut_09); break;
     		 			case 10: tutorialImage.setBackgroundResource(R.drawable.tut_10); break;
     		 			case 11: tutorialImage.setBackgroundResource(R.drawable.tut_11); break;
     		 			case 12: tutorialImage.setBackgroundResource(R.drawable.tut_12); break;
     		 			case 13:
     		 				tutorialImage.setBackgroundResource(R.drawable.tut_13);
     		 				// Disabling Next here is the only thing that stops the index going
     		 				// past 13. Exit then appears as the way to close the dialog.
     		 				nextButton.setEnabled(false);
     		 				previousButton.setEnabled(true);
     		 				exitButton.setVisibility(View.VISIBLE);
     		 				break;
     		 		}
     		 		// Any slide below 13 now has a slide before it, so Previous is enabled again
     		 		// after the first forward step.
     		 		if(stepIndex >= 0 && stepIndex < 13) {
     		 			previousButton.setEnabled(true);
     		 		}
     		 	}
          });
          
          previousButton.setOnClickListener(new View.OnClickListener() {
     		 	public void onClick(View view) {
     		 		stepIndex--;
     		 		// Any backward step leaves the last slide, so Exit is hidden again.
     		 		exitButton.setVisibility(View.INVISIBLE);
    		 		switch(stepIndex) {
    		 			case 0:
    		 				tutorialImage.setBackgroundResource(R.drawable.tut_00);
    		 				// Disabling Previous at slide 0 keeps the index from going negative.
    		 				previousButton.setEnabled(false);
    		 				break;
    		 			case 1: tutorialImage.setBackgroundResource(R.drawable.tut_01); break;
    		 			case 2: tutorialImage.setBackgroundResource(R.drawable.tut_02); break;
    		 			case 3: tutorialImage.setBackgroundResource(R.drawable.tut_03); break;
    		 			case 4: tutorialImage.setBackgroundResource(R.drawable.tut_04); break;
    		 			case 5: tutorialImage.setBackgroundResource(R.drawable.tut_05); break;
    		 			case 6: tutorialImage.setBackgroundResource(R.drawable.tut_06); break;
    		 			case 7: tutorialImage.setBackgroundResource(R.drawable.tut_07); break;
    		 			case 8: tutorialImage.setBackgroundResource(R.drawable.tut_08); break;
    		 			case 9: tutorialImage.setBackgroundResource(R.drawable.tut_09); break;
    		 			case 10: tutorialImage.setBackgroundResource(R.drawable.tut_10); break;
    		 			case 11: tutorialImage.setBackgroundResource(R.drawable.tut_11); break;
    		 			case 12: tutorialImage.setBackgroundResource(R.drawable.tut_12); break;
    		 			case 13: tutorialImage.setBackgroundResource(R.drawable.tut_13); break;
    		 			// For an index outside 0 to 13, it returns without showing a slide or
    		 			// enabling Next.
    		 			default: return;
    		 		}
     		 		// After a valid backward step, Next is enabled again. Going from 13 to 12, for
     		 		// example, undoes the disable made at slide 13.
     		 		nextButton.setEnabled(true);
     		 	}
          });
          
          
          return view;
     }
}

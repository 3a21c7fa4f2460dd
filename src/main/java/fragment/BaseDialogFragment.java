package fragment;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

	public void show(Stack stack, String tag) {
		show(stack.fragmentManager, tag);
	}
}

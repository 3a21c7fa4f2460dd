package fragment;

import android.app.FragmentManager;

/**
 * Hands an activity's FragmentManager on to the dialogs that are shown on it.
 */
public class Stack {
	final FragmentManager fragmentManager;

	public Stack(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
}

package fragment;

import android.app.Activity;

public class BaseActivity extends Activity {

	public Stack getFragmentStack() {
		return new Stack(getFragmentManager());
	}
}

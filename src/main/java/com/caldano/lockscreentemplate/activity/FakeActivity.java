package com.caldano.lockscreentemplate.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible activity the lock starts to bring the app's task to the front; it finishes at once.
 */
public class FakeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing in onCreate shows nothing, but the task still comes to the front.
		finish();
	}
}

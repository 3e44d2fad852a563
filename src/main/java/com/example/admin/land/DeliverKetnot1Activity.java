/*
 * Shows the activity_deliver_ketnot1 layout on creation and holds no state, menu handling or other
 * logic of its own.
 */
package com.example.admin.land;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class DeliverKetnot1Activity extends ActionBarActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_deliver_ketnot1);
	}

}

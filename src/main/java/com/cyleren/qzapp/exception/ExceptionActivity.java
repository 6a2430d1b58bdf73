/*
 * Shows a captured error report. It reads the text passed under the "exception" extra into a text
 * view, sets a fixed header title, and closes itself when the header back button is tapped.
 */
package com.cyleren.qzapp.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.qzapp.R;

public class ExceptionActivity extends Activity{
	private ImageButton back_btn;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception);
		TextView tvException = (TextView)findViewById(R.id.tv_exception);
		TextView headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("\u597d\u795e\u5947\u7684\u9875\u9762\u2211( \u00b0 \u25b3 \u00b0|||)\ufe34");
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		// The extra holds the exception and stack-frame text built by ExceptionHandler.
		tvException.setText(bundle.getString("exception"));
		back_btn = (ImageButton)findViewById(R.id.head_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}

/*
 * Fills a card from the Intent's string extras and offers two buttons. Call opens the dialer with
 * the number filled in and then closes this screen; close only finishes. A missing extra comes
 * back as null and its field stays empty.
 */
package com.rentedex.saas.android.model.common.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentedex.saas.android.R;

/**
 * 通话结束（或点未接来电通知）后显示对方的同事信息：姓名、号码、单位、岗位，可回拨。
 * extras：name、phone、email、job_title、company。
 */
public class TelInterceptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_intercept);
		Intent intent = getIntent();
		// Declared final so the click listener below can capture it.
		final String phone = intent.getStringExtra("phone");
		((TextView) findViewById(R.id.tv_contact_callin_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_contact_callin_telenumber)).setText(phone);
		((TextView) findViewById(R.id.tv_contact_callin_company_name)).setText(intent.getStringExtra("company"));
		((TextView) findViewById(R.id.tv_contact_callin_post_name)).setText(intent.getStringExtra("job_title"));
		((TextView) findViewById(R.id.tv_contact_callin_email)).setText(intent.getStringExtra("email"));
		View call = findViewById(R.id.btn_contact_callin_call);
		// The call button is hidden when no number came, so the dialer is never opened with "tel:"
		// alone or "tel:null".
		call.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer and the user still has to press call there,
				// so no call permission is needed. finish then closes this screen.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				finish();
			}
		});
		findViewById(R.id.btn_contact_callin_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Home screen with a title, an entry button and an info button, and a Wi-Fi icon that tracks the
 * connection callbacks. Each resume clears the click guard and replays the entry animation. A
 * click on the entry button or the title opens TargetActivity, and the info button opens
 * InfoActivity. The guard ignores further clicks until the next resume.
 */
package com.jalvero.target.target;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseActivity;
import com.jalvero.target.utils.AnimUtil;

import java.util.Random;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mWifiImageView;
	private ImageView mBgImageView;
	private Button mTargetButton;
	private Button mInfoButton;
	private TextView mTitleTextView;

	/**
	 * Set by the first handled click and cleared in onResume, so repeated taps while the next
	 * activity opens launch nothing more.
	 */
	private boolean mClicked;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		mWifiImageView = findViewById(R.id.iv_wifi);
		mTargetButton = findViewById(R.id.btn_entry_race);
		mInfoButton = findViewById(R.id.btn_info);
		mTitleTextView = findViewById(R.id.tv_home_title);
		mBgImageView = findViewById(R.id.iv_home_bg);

		mTargetButton.setOnClickListener(this);
		mInfoButton.setOnClickListener(this);
		mTitleTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mClicked = false;

		animate();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * In each pair, the first call passes 0 with an offset and the second passes a duration with
	 * 0f. Views start displaced and end at rest, and the background goes from scale 3 to 1 and
	 * alpha 0 to 1.
	 */
	private void animate() {
		AnimUtil.setTranslationY(mTitleTextView,    0, -1500f);
		AnimUtil.setTranslationY(mTitleTextView,  800, 0f);

		AnimUtil.setTranslationY(mTargetButton,   0, 200f);
		AnimUtil.setTranslationY(mTargetButton, 600, 0f);

		AnimUtil.setTranslationX(mInfoButton,   0, 500f);
		AnimUtil.setTranslationX(mInfoButton, 600, 0f);

		AnimUtil.setScale(mBgImageView, 800, 3f, 1f);
		AnimUtil.setAlpha(mBgImageView, 800, 0f, 1f);
	}

	private void randomTextView() {
		Random random = new Random();

		int red = 0;
		int green = 0;
		int blue = 0;

		// nextInt(255) already gives 0 to 254, so the % 255 leaves it unchanged and each channel
		// stays in 0 to 254.
		red   += random.nextInt(255) % 255;
		green += random.nextInt(255) % 255;
		blue += random.nextInt(255) % 255;

		mTargetButton.setTextColor(Color.rgb(red, green, blue));
		// The info button swaps the green and blue channels of the same random colour.
		mInfoButton.setTextColor(Color.rgb(red, blue, green));
	}

	@Override
	protected void onConnectionEstablished() {
		// Level 1 and level 0 select states of the icon's drawable; the picture shown depends on
		// that resource.
		mWifiImageView.setImageLevel(1);
	}

	@Override
	protected void onConnectionLost() {
		mWifiImageView.setImageLevel(0);
	}

	@Override
	public void onClick(View v) {
		if (mClicked)
			return;

		// The entry button and the title share one case. Ids not listed leave mClicked false.
		switch (v.getId()) {
			case R.id.btn_entry_race:
			case R.id.tv_home_title:
				mClicked = true;
				startActivity(new Intent(this, TargetActivity.class));
				break;
			case R.id.btn_info:
				mClicked = true;
				startActivity(new Intent(this, InfoActivity.class));
				break;
			default:
				break;
		}
	}
}

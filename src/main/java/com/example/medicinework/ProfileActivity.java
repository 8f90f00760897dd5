/*
 * Shows the signed-in user's name, email, phone and address from UserInfo, plus a profile picture
 * loaded with Picasso. The menu icon only closes the screen.
 */
package com.example.medicinework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.R;
import com.squareup.picasso.Picasso;

import util.UserInfo;

public class ProfileActivity extends Activity {
	private ImageView profileView;
	private TextView nameText;
	private TextView headertext;
	private TextView addressText;
	private TextView emailText;
	private TextView numberText;
	private UserInfo user;
	private ImageView menuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_user_profile);
		headertext=(TextView)findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		user = new UserInfo(this);
		nameText = (TextView) findViewById(R.id.tvname);
		nameText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		nameText.setText(user.getFirstName());
		emailText = (TextView) findViewById(R.id.tvEmail);
		emailText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		emailText.setText(user.getEmail());
		// The tvState and tvCity views hold the phone and the address here, so go by the setText
		// calls and not by the ids.
		numberText = (TextView) findViewById(R.id.tvState);
		numberText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		numberText.setText(user.getPhone());
		addressText = (TextView) findViewById(R.id.tvCity);
		addressText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		addressText.setText(user.getAddress());
		profileView = (ImageView) findViewById(R.id.ivProfile);
		// Only a value containing "http" is loaded; any other value leaves whatever image the
		// layout gives ivProfile.
		String profilepic = new UserInfo(this).getProfilePic();
		if (profilepic.contains("http")) {
			// Picasso shows profile_dummy while the image loads and keeps it if the download
			// fails.
			Picasso.with(this).load(profilepic)
					.placeholder(R.drawable.profile_dummy)
					.error(R.drawable.profile_dummy).into(profileView);
		}

		menuView = (ImageView) findViewById(R.id.menuView);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}

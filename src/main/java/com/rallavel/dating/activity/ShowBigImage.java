package com.rallavel.dating.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallavel.dating.R;

/**
 * 查看大图: a chat image, from the local file ("uri", a Uri) when there is one, else from the server
 * ("remotepath", a URL). A tap closes it.
 */
public class ShowBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ImageView image = (ImageView) findViewById(R.id.image);
		Uri uri = getIntent().getParcelableExtra("uri");
		String path = uri != null ? uri.toString() : getIntent().getStringExtra("remotepath");
		if (path != null) {
			ImageLoader.getInstance().displayImage(path, image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

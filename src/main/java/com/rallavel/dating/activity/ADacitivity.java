/*
 * Timed ad screen. onCreate decodes the image file whose path arrives under BITMAP_BYTE_KEY, shows
 * it, and starts a StopTimeThread. That thread sleeps in up to ten 400 ms steps, or about 4 s, and
 * leaves early once enterInto sets mThreadStop. It then sends WAIT_OK through the inherited
 * mHandler, and handleMessage finishes and opens WJ, so a timeout and a tap lead to the same
 * screen.
 */
package com.rallavel.dating.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.rallavel.dating.R;
import com.rallavel.dating.WJ;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.log.Logdeal;

public class ADacitivity extends BaseActivity {
	private static final String TAG="ADacitivity";
	/**
	 * The flag is written on the UI thread and read by the worker thread; volatile makes that
	 * write visible to the loop.
	 */
	private volatile boolean mThreadStop;
	private Thread mTimeWaitThread;
	private ImageView mIageView;
	private Bitmap mBitmap;
	public static final String BITMAP_BYTE_KEY="bitmapbyteArry";
	private static final int WAIT_OK=20160115;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_ad);
		mIageView=(ImageView) findViewById(R.id.imageView1_ad);
		String path=getIntent().getStringExtra(BITMAP_BYTE_KEY);
		if(path!=null){
			mBitmap=BitmapFactory.decodeFile(path);
			Logdeal.D(TAG, "ADacitivity::onCreate-----------"+mBitmap);
		}
			// With no path extra, mBitmap stays null and the ImageView shows no bitmap.
			mIageView.setImageBitmap(mBitmap);

		mTimeWaitThread= new Thread(new StopTimeThread());
		mTimeWaitThread.start();
	}

	public void enterInto(View view){

		if(mTimeWaitThread.isAlive() && mTimeWaitThread!=null)
			mThreadStop=true;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case WAIT_OK:
			finish();
			startActivity(new Intent(ADacitivity.this,WJ.class));
			break;
		}		
	}
	
	class StopTimeThread implements Runnable{

		@Override
		public void run() {
			// The flag is checked before each sleep, so a tap during the third sleep ends the wait
			// when that 400 ms step finishes.
			for(int i=0;i<10 && !mThreadStop;i++){
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// This is sent whether the loop ran all ten steps or was stopped.
			mHandler.sendEmptyMessage(WAIT_OK);
		}
	}
}

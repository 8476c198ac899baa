/*
 * Shows a full-screen splash. It fetches the online config, sets the decoded splash bitmap as the
 * view's background, and posts message 0 to LightHandler after 1500 ms. onDestroy cancels that
 * message if it has not fired, then recycles the bitmap.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

public class LightActivity extends Activity {
	
	private View splashView;
	
	Handler splashHandler= new LightHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),  
				R.drawable.splash);  
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);  
		splashView= findViewById(R.id.splash);

		splashView.setBackgroundDrawable(drawable);
		
		splashHandler.sendEmptyMessageDelayed(0, 1500);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the message keeps a splash that is closed early from still firing its delayed
		// step.
		splashHandler.removeMessages(0);
		if(splashView!=null){
			BitmapDrawable bitmapDrawable=(BitmapDrawable) splashView.getBackground();
			splashView.setBackgroundDrawable(null);
			if(bitmapDrawable!=null){
				bitmapDrawable.setCallback(null);
				bitmapDrawable.getBitmap().recycle();
			}
		}

		System.gc();
	}

}

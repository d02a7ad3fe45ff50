/*
 * Shows the cached splash picture full-screen, plays a zoom animation, and only when it ends
 * starts a version check and begins tracking swipes on the background. A swipe that ends more than
 * 100 pixels above its start opens UIMain with the subscription list this screen received and
 * closes this screen; any shorter gesture snaps the background back to screen size. The download
 * image saves the cached picture at most once per screen instance, and Back asks before exiting
 * the whole process.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.entities.ESubscribe;
import com.elvetec.updater.TaskCheckVersion;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiFile;

import java.util.ArrayList;

public class UISplash2 extends BaseUI {

	private LayoutInflater mInflater;
	private RelativeLayout mLayWallPaper;
	private ImageView mImgDownload;
	/**
	 * Set only after a save returns without throwing, so a failed save can be retried by tapping
	 * again.
	 */
	private boolean isSave = false;
	private ArrayList<ESubscribe> mList;
	/**
	 * o_X/o_Y hold the ACTION_DOWN point; n_X/n_Y hold the offset of the latest move from that
	 * point.
	 */
	private float o_X;
	private float o_Y;
	private float n_X;
	private float n_Y;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initView() {
		try {
			mLayWallPaper = (RelativeLayout) findViewById(R.id.uisplash2_main);
			mLayWallPaper.setBackgroundDrawable(new BitmapDrawable(Session
					.getInstance().picCache));
			mImgDownload = (ImageView)findViewById(R.id.uisplash2_img_download);
		} catch (Exception e) {
			Log.d("ERROR", "UISplash2_initView() " + e);
		}
		// The animation is started outside the try block, so it relies on the layout lookup above
		// having succeeded.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_small);
			mLayWallPaper.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The version check and the touch listener start only after the zoom ends, so
					// gestures made during the animation are ignored.
					TaskCheckVersion task = new TaskCheckVersion(mContext);
					task.execute();
					mLayWallPaper.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							// Screen size is read on every event because the else branch below
							// needs it to restore the background's bounds.
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							int w = dm.widthPixels;
							int h = dm.heightPixels;
							switch (action) {
							case MotionEvent.ACTION_DOWN:
							{
								o_X = event.getX();
								o_Y = event.getY();
							}
							break;
							// Example: down at y=800 and last move at y=650 gives n_Y=-150, which
							// opens the main screen; a last move at y=720 gives -80, which resets.
							case MotionEvent.ACTION_UP:
							{
								
								// swiped up far enough: open the main screen
								if(n_Y<-100)
								{
									Intent intent = new Intent();
									intent.putParcelableArrayListExtra("Subscribes", mList);
									intent.setClass(mContext, UIMain.class);
									// CLEAR_TOP removes activities above an existing UIMain
									// instead of stacking another one on top of it.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// The result is set before finish() so the activity that
									// started this one receives RESULT_OK.
									setResult(RESULT_OK);
									startActivity(intent);
									finish();
									// Called right after startActivity and finish so the new
									// screen slides in from the bottom.
									overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
								}
								else{
									// Offsets are cleared so a later tap with no move is not
									// judged by this gesture's offset.
									n_X = 0;
									n_Y = 0;
									// Lays the background out at full screen size again and
									// redraws it.
									mLayWallPaper.layout(0, 0, w, h);
									mLayWallPaper.invalidate();
								}
								
							}
							break;
							case MotionEvent.ACTION_MOVE:
							{
								
								n_X = event.getX() -o_X;
								n_Y = event.getY() -o_Y;
							}
							break;
							}
									// Returning false leaves the event unconsumed by this
									// listener.
									return false;
									
						}
					});
				}
			});

	}
	private void initEvent(){
		mImgDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(!isSave)
					{
						UtiFile.saveMyBitmap(mContext, Session.getInstance().picCache);
						isSave = true;
					}
					else{
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "您已经保存过该图片");
					}
				} catch (Exception e) {
					Log.d("ERROR", "UISplash2.initEvent().new OnClickListener() {...}_onClick(v) "+e);
				}
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uisplash2);
		// Kept as received, possibly null, and passed on unchanged to UIMain.
		mList = getIntent().getParcelableArrayListExtra("Subscribes");
		initView();
		initEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding Back opens the dialog only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishDialog();
		}
		return false;
	}

	public void FinishDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
		};

		UtiDialog.getInstance().ShowOKCancelAlertDialog(mContext, "提示",
				"您打算退出程序吗？", listener);

	}


}

/*
 * Shows the bitmap held in Session.picCache in a zoomable view, with a back button and a download
 * button that saves the bitmap through UtiFile at most once per screen. onCreate reads the cache
 * and onDestroy clears it, so it has to be filled before this screen opens.
 */
package com.elvetec.app;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.controls.CstZoomImageView;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiFile;

public class UIPic extends BaseUI
{
	private ImageView mImgBack;
	private ImageView mImgDownload;
	private CstZoomImageView mImgPic;
	/**
	 * Set only after a save that returns without throwing, so a failed save can be tried again.
	 */
	private boolean isSave = false;
	
	private void initView()
	{
		mImgPic = (CstZoomImageView) findViewById(R.id.uipic_cst_img);
		mImgBack = (ImageView) findViewById(R.id.uipic_img_back);
		mImgDownload = (ImageView) findViewById(R.id.uipic_img_download);
	}
	
	private void initEvent()
	{
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mImgDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				try
				{
					if(!isSave)
					{
						// If saveMyBitmap throws, isSave stays false and the catch shows a failure
						// toast.
						UtiFile.saveMyBitmap(mContext, Session.getInstance().picCache);
						isSave = true;
					}
					else
					{
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "您已经保存过该图片");
					}
				}
				catch (Exception e)
				{
					Log.d("ERROR", "UIPic.initEvent().new OnClickListener() {...}_onClick(v) " + e);
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "保存失败");
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.uipic);
		super.onCreate(savedInstanceState);
		this.initView();
		this.initEvent();
		
		mImgPic.setImageBitmap(Session.getInstance().picCache);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press closes the screen; auto-repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Drops the shared bitmap reference once this screen is gone.
			Session.getInstance().picCache = null;
		}
		catch (Exception e)
		{
			Log.d("ERROR", "UIPic_onDestroy() " + e);
		}
	}
}

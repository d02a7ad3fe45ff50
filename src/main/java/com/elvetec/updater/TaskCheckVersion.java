/*
 * Checks the server for a new app version off the UI thread and offers to open its download link.
 * The two-argument constructor sets a flag that controls the loading dialog shown around the
 * request, the "already latest" toast and the network-failure toast. doInBackground returns the
 * raw result of NetClientJ.CheckNewVersion. onPostExecute casts that result to DJson, reads the
 * download, version and trips fields from its body, and compares the version with the session's
 * version.
 */
package com.elvetec.updater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;

public class TaskCheckVersion extends AsyncTask<Object, Object, Object> {
	private Context context;
	private boolean isShowDialog = false;
	private UpdateInfo info;
	private String versionName;
	public TaskCheckVersion(Context _context) {
		this.context = _context;
	}
	public TaskCheckVersion(Context _context,boolean _isShowDialog) {
		this.context = _context;
		this.isShowDialog = _isShowDialog;
	}
	@Override
	protected void onPreExecute() {

		if (isShowDialog){
			UtiDialog.getInstance().ShowLoadingDialogNoTitle(context, "检查更新中请稍候...");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return NetClientJ.CheckNewVersion();
	}

	@Override
	protected void onPostExecute(Object result) {

		if (isShowDialog) {UtiDialog.getInstance().DismissLoadingDialog();}

		// Any exception in this block is only logged, so the user sees nothing. Examples are a
		// result that is not a DJson or a null version string.
		try{
			if(result!=null){
				DJson data=(DJson)result;
				if(!data.getHead().hasError()){
					final UpdateInfo info = new UpdateInfo();
					info.setUrl(data.getBody().optString("download"));
					info.setVersion(data.getBody().optString("version"));
					info.setDescription(data.getBody().optString("trips"));
					// This is plain string inequality, not an ordering, so any different version
					// string triggers the prompt, including an older one. For example, server
					// "1.2" against local "1.3" still asks to download.
					if(!info.getVersion().equals(Session.getInstance().getVersion())) {
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The URL is handed to whatever app handles ACTION_VIEW, usually a
								// browser, which performs the download.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
								context.startActivity(intent);
							}
						};
						UtiDialog.getInstance().ShowOKCancelAlertDialog(context, "发现新版本是否下载?", info.getDescription(), clickListener);
					}else if(isShowDialog){
						UtiDialog.getInstance().ShowToastInfoShort(context,"恭喜您，当前已经是最新版本");
					}
				}else{
					// A server-side error message is toasted even when the task runs without the
					// dialog flag.
					UtiDialog.getInstance().ShowToastInfoShort(context,data.getHead().getRspMsg());
				}
			}else{
				if(isShowDialog)
					UtiDialog.getInstance().ShowToastInfoShort(context,"网络异常请稍候再试");
			}
		}catch(Exception e){
			Log.d("ERROR","TaskCheckVersion_onPostExecute(result) "+e);
		}
	}

}

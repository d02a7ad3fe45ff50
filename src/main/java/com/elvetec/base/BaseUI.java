package com.elvetec.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elvetec.comm.IAsyncTaskable;
import com.elvetec.utils.UtiStat;

import java.util.HashMap;

/**
 * Base of every screen: runs named background tasks through the IAsyncTaskable callbacks and
 * reports each resume and pause to the usage statistics.
 */
public class BaseUI extends Activity implements IAsyncTaskable {

	protected Context mContext = this;

	private HashMap<String, AsyncTask<Object, Object, Object>> mTasks = new HashMap<String, AsyncTask<Object, Object, Object>>();
	private int mTaskCount = 0;

	public String executeAsyncTask(String taskName) {
		return executeAsyncTask(taskName, null);
	}

	/**
	 * onAsyncTaskStart runs now on the UI thread, onAsyncTaskInBackground on a worker, then
	 * onAsyncTaskEnd (or onAsyncTaskError) back on the UI thread. Returns the task's id.
	 */
	@Override
	public String executeAsyncTask(final String taskName, final Object[] params) {
		final String id = taskName + "_" + (++mTaskCount);
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			private Exception mError;

			@Override
			protected void onPreExecute() {
				onAsyncTaskStart(taskName, params);
			}

			@Override
			protected Object doInBackground(Object... args) {
				try {
					return onAsyncTaskInBackground(taskName, params);
				} catch (Exception e) {
					mError = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				mTasks.remove(id);
				if (mError != null) {
					onAsyncTaskError(id, taskName, mError);
				} else {
					onAsyncTaskEnd(id, taskName, params, result);
				}
			}

			@Override
			protected void onCancelled() {
				mTasks.remove(id);
				onAsyncTaskCancelled(id);
			}
		};
		mTasks.put(id, task);
		task.execute();
		return id;
	}

	@Override
	public void cancelAsyncTask(String id) {
		AsyncTask<Object, Object, Object> task = mTasks.get(id);
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		return null;
	}

	@Override
	public void onAsyncTaskCancelled(String id) {
	}

	/**
	 * A failed task ends like a request with no answer: onAsyncTaskEnd with a null result.
	 */
	@Override
	public void onAsyncTaskError(String id, String taskName, Exception err) {
		Log.d("ERROR", "BaseUI_onAsyncTaskError(id, taskName, err) " + taskName + " " + err);
		onAsyncTaskEnd(id, taskName, null, null);
	}

	@Override
	public void onAsyncTaskEnd(String id, String taskName, Object[] params, Object result) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		UtiStat.ActivityOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UtiStat.ActivityOnPause(this);
	}
}

package com.elvetec.comm;

/**
 * Every callback takes the task id, so one implementer can tell several concurrent tasks apart.
 */
public interface IAsyncTaskable {
	public String executeAsyncTask(String id, Object[] params);
	public void cancelAsyncTask(String id);
	public void onAsyncTaskStart(String id, Object[] params);
	public Object onAsyncTaskInBackground(String id, Object[] params) throws Exception;
	public void onAsyncTaskCancelled(String id);
	public void onAsyncTaskError(String id, String msg, Exception err);
	public void onAsyncTaskEnd(String id, String msg, Object[] params, Object result);
}

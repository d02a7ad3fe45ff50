package com.elvetec.comm;

/**
 * Start and background work take the task's name; the end callbacks also take the id that
 * executeAsyncTask returned, so one implementer can tell several concurrent tasks apart.
 */
public interface IAsyncTaskable {
	public String executeAsyncTask(String taskName, Object[] params);
	public void cancelAsyncTask(String id);
	public void onAsyncTaskStart(String taskName, Object[] params);
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception;
	public void onAsyncTaskCancelled(String id);
	public void onAsyncTaskError(String id, String taskName, Exception err);
	public void onAsyncTaskEnd(String id, String taskName, Object[] params, Object result);
}

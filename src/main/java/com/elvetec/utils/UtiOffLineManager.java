/*
 * Caches string data as files under the external cache directory, one file per key. The file name
 * is derived from the key by Md5FileNameGenerator, so a save and a later read with the same key
 * meet at the same file. Reads run synchronously on the caller's thread and return null on any
 * failure. Saves are queued as SaveOffLineDataTask runnables on a lazily created executor.
 * stopAllSavingTask shuts that executor down, and the next save builds a fresh one.
 */
package com.elvetec.utils;

import android.util.Log;

import com.ppcodes.imageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 离线数据的缓存管理类
 *
 */
public class UtiOffLineManager {

	/**
	 * 离线数据的缓存管理存实例
	 */
	private static class OffLineManagerInstance {
		private static final UtiOffLineManager instance = new UtiOffLineManager();
	}
	private UtiOffLineManager(){}
	/**
	 * 获取离线数据的缓存管理器对象的唯一实例
	 * @return UtiOffLineManager对象实例
	 */
	public static UtiOffLineManager getInstance() {
		return OffLineManagerInstance.instance;
	}

	private ThreadFactory threadFactory;
	private ExecutorService offLineDataTaskExecutor;
	private Md5FileNameGenerator nameBuilder = new Md5FileNameGenerator();

	private void initExecutorsIfNeed() {
		// Null before the first save, and shut down after stopAllSavingTask, so either case gets a
		// new executor.
		if (offLineDataTaskExecutor == null || offLineDataTaskExecutor.isShutdown())
		{
			offLineDataTaskExecutor = createExecutor();
		}
	}

	private ExecutorService createExecutor()
	{
		threadFactory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				// Priority one below normal, so cache writes yield to UI and other normal-priority
				// work.
				t.setPriority(Thread.NORM_PRIORITY - 1);
				return t;
			}
		};
		BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past its core
		// size. Saves therefore run one at a time in submission order, and the maximum of 5
		// threads and zero keep-alive have no effect.
		return new ThreadPoolExecutor(1, 5, 0L, TimeUnit.MILLISECONDS,
				taskQueue,
				threadFactory);
	}

	public String getOffLineData(String nameJson)
	{
		String offLineData=null;
		try{
			// Any failure, including a missing cache directory, is logged and leaves the result
			// null.
			File file = new File(UtiFile.getExternalCacheDir(), nameBuilder.generate(nameJson));
			offLineData = UtiFile.getOffLineData(file);
		}catch(Exception e){
			Log.d("ERROR","UtiOffLineManager_getOffLineData(nameJson) "+e);
		}
        return offLineData;
	}

	public void saveOffLineData(String nameJson, String content)
	{
		try{
			initExecutorsIfNeed();
			offLineDataTaskExecutor.submit(new SaveOffLineDataTask(nameJson, content));
		}catch(Exception e){
			Log.d("ERROR","UtiOffLineManager_saveOffLineData(nameJson, content) "+e);
		}
	}

	
	public void stopAllSavingTask(){
		if(offLineDataTaskExecutor!=null){
			try{
				// shutdownNow interrupts the running save and discards queued ones. Those queued
				// writes are lost.
				offLineDataTaskExecutor.shutdownNow();
			}catch(Exception e){
				Log.d("ERROR","UtiOffLineManager_stopAllSavingTask() "+e);
			}
		}
	}

	private class SaveOffLineDataTask implements Runnable {

		private String nameJson;
		private String content;

		public SaveOffLineDataTask(String nameJson, String content)
		{
			this.nameJson = nameJson;
			this.content = content;
		}

		@Override
		public void run() {
			// Without an SD card the save is skipped silently.
			if (UtiFile.hasSdcard()){
				try{
					File file = new File(UtiFile.getExternalCacheDir(), nameBuilder.generate(nameJson));
					UtiFile.saveOffLineData(file, content);
				}catch (Exception e){
					Log.d("ERROR","UtiOffLineManager.SaveOffLineDataTask_run() "+e);
				}
			}
		}
	}
}

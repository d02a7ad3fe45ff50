/*
 * Sends HTTP requests and returns each response body as one trimmed string. The String-returning
 * sendMessage overloads all end in the three-argument sendMessage, which posts optional bytes over
 * HttpURLConnection. The overloads without a timeout use the shared READ_TIMEOUT, which a read
 * timeout resets from the failed call's elapsed time. Each HttpURLConnection call records itself
 * in activeConn so disconnect() can abort the most recent request from elsewhere.
 */
package com.elvetec.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpAccessor {

	public static final int MIN_TIMEOUT = 30 * 1000;
	public static final int MAX_TIMEOUT = 60 * 1000;
	public static final int DEFAULT_TIMEOUT = 60 * 1000;

	/**
	 * Read limit in milliseconds for sendMessage(String) and sendMessage(String, byte[]). It is
	 * public and static, so every caller shares it, and a timeout in one call changes the limit of
	 * the next.
	 */
	public static int READ_TIMEOUT = DEFAULT_TIMEOUT;
	
	private static HttpURLConnection activeConn;

	/**
	 * 发送一串文字
	 * 
	 * @param strUrl
	 * @return
	 * @throws IOException
	 */
	public static String sendMessage(String strUrl) throws IOException {

		return sendMessage(strUrl, null);
	}
	
	public static String sendMessage(String strUrl, byte[] data) throws IOException {
		
		long start = System.currentTimeMillis();
		// SocketTimeoutException is an IOException, so its clause must come before the IOException
		// one to reach the timeout adjustment; any other exception is wrapped in an IOException
		// carrying only its message.
		try {
			return sendMessage(strUrl, READ_TIMEOUT, data);
		} catch (SocketTimeoutException e) {
			
			// adapt the read timeout to the time the failed request took, within bounds
			READ_TIMEOUT = (int) (System.currentTimeMillis() - start);
			// A request that times out after 45,200 ms leaves 45,200; one taking 75,000 ms is cut
			// to 60,000, and one taking 12,000 ms is raised to 30,000. The exception is still
			// rethrown.
			if(READ_TIMEOUT > MAX_TIMEOUT){
				READ_TIMEOUT = MAX_TIMEOUT;
			}else if(READ_TIMEOUT < MIN_TIMEOUT){
				READ_TIMEOUT = MIN_TIMEOUT;
			}
			
			throw e;
		} catch(IOException eIO){
			throw eIO;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		}

	}
	
	/**
	 * 发送一串文字
	 * 
	 * @param strUrl
	 * @return
	 * @throws IOException
	 */
	public static String sendMessage(String strUrl, int timeOut) throws IOException {

		return sendMessage(strUrl, timeOut, null);
	}
	
	/**
	 * 发送一张图片
	 * 
	 * @param strUrl
	 * @param pic
	 * @return
	 */
	
	public static String sendPic(String strUrl, File pic) {
		// Returns the body only on status 200; any other status, or an exception (which is
		// logged), yields null.
		try {  
		    HttpPost post = new HttpPost(strUrl);  
		  
		    HttpClient client = new DefaultHttpClient();  
		  
		    FileEntity fileEntity = new FileEntity(pic, "binary/octet-stream");
		    post.setEntity(fileEntity);  
		    fileEntity.setContentEncoding("binary/octet-stream");  
		      
		    HttpResponse response = client.execute(post);  
		    if(response.getStatusLine().getStatusCode() == 200) {  
		        return EntityUtils.toString(response.getEntity());  
		    }  
		} catch (Exception e) {  
		    Log.d("ERROR", "HttpAccessor_sendPic(strUrl, File) " +e);
		}  
	  
		return null;  
	}
	
	/**
	 * Same flow as sendMessage(String, int, byte[]), but the bytes go out as form-urlencoded
	 * content with no Accept header; timeOut limits reads only, not connecting.
	 */
	public static String sendPic(String strUrl, int timeOut, byte[] pic) throws IOException {

		StringBuffer strResult = new StringBuffer();
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		OutputStream outputStream = null;

		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setDefaultUseCaches(false);
			connection.setReadTimeout(timeOut);
			// Published before the body is written, so disconnect() can abort an upload in
			// progress.
			activeConn = connection;

			if (pic != null) {
				outputStream = connection.getOutputStream();
				outputStream.write(pic);
				outputStream.flush();
			}

			in = new InputStreamReader(connection.getInputStream(), "utf-8");
			BufferedReader br = new BufferedReader(in);
			String tempLine = "";
			// Lines are appended without separators, so reply lines "a" and "b" come back as "ab"
			// before the final trim.
			while (true) {
				tempLine = br.readLine();
				if (tempLine == null) {
					break;
				}
				strResult.append(tempLine);

			}
			br.close();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		} finally {

			if (outputStream != null) {
				outputStream.close();
			}
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return strResult.toString().trim();
	}

	/**
	 * Posts data as UTF-8 XML when it is non-null and writes no body when it is null, then reads
	 * the reply as UTF-8. IOExceptions pass through unchanged, and the finally block disconnects
	 * on success and failure alike.
	 */
	public static String sendMessage(String strUrl, int timeOut, byte[] data) throws IOException {

		StringBuffer strResult = new StringBuffer();
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		OutputStream outputStream = null;

		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("Accept", "text/xml;text/html;*/*");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setDefaultUseCaches(false);
			connection.setReadTimeout(timeOut);
			activeConn = connection;

			if (data != null) {
				outputStream = connection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
			}

			in = new InputStreamReader(connection.getInputStream(), "utf-8");
			BufferedReader br = new BufferedReader(in);
			String tempLine = "";
			while (true) {
				tempLine = br.readLine();
				if (tempLine == null) {
					break;
				}
				strResult.append(tempLine);

			}
			br.close();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		} finally {

			if (outputStream != null) {
				outputStream.close();
			}
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return strResult.toString().trim();
	}

	/**
	 * 发送一个空请求
	 * 
	 * @param strUrl
	 * @throws IOException
	 */
	public static void sendVoidMessage(String strUrl) throws IOException {

		HttpURLConnection connection = null;
		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Only opens the connection; no response is read, and the connection is not stored in
			// activeConn, so disconnect() cannot reach it.
			connection.connect();
		} catch (Exception ex) {
			throw new IOException(ex.toString());
		}

	}
	
	/**
	 * Clears the field after aborting, so a second call does nothing until another request starts.
	 */
	public static void disconnect(){
	    if(activeConn != null){
	        activeConn.disconnect();
	        activeConn = null;
	    }
	}

}

/*
 * Describes one HTTP request for CommonHttpConnection: its URL, method, payload or file path,
 * resume offset, timeout and log sink. Subclasses supply onResponseListener to handle the reply
 * body, and getString is a helper they can use to read it as text. CommonHttpConnection.replaceIP
 * rewrites url in place between attempts.
 */
package com.belravio.sdk.plugin.base.httpconnection;

import com.belravio.sdk.plugin.log.ILog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class HttpAdapter {
    /** 数据类型:文件 */
    public static final int DATATYPE_FILE = 0;
    /** 数据类型:字符串 */
    public static final int DATATYPE_STRING = 1;
	/** 超时时间 */
	public int timeout=20000;

    /** post文件路径 */
    public String filePath = null;
    /** url地址 */
    public String url = null;
    /** 请求数据类型 */
    public int dataType = -1;
    /** 请求方式 */
    public String requestMethod = "get";
    /** 请求数据->服务器 */
    public String data = null;
    /** 继续传输 */
    public long passedLength = 0;
    public String log_tag = "";
    
    /**
     * When null, CommonHttpConnection prints nothing for this request.
     */
    public ILog log=null;
    
    /**
     * Http 请求
     * @param url 请求url地址
     * @param requestMethod get OR post
     * @param data 发送到服务器的数据
     */
    public HttpAdapter(String url, String requestMethod,String data) {
        // Always marks the payload as a string and resets the resume offset to 0, whatever the
        // method.
        super();
        this.url=url;
        this.requestMethod=requestMethod;
        this.dataType=DATATYPE_STRING;
        this.data=data;
        this.passedLength=0;
    }
    
    /**
     * post 请求文件
     * @param url
     * @param requestMethod
     * @param filePath 需要被post文件的全路径
     * @param passedLength 
     */
    public HttpAdapter(String url, String requestMethod,String filePath,long passedLength) {
        // Marks the payload as a file; passedLength becomes the start of the Range header sent
        // with the request.
        super();
        this.url=url;
        this.requestMethod=requestMethod;
        this.dataType=DATATYPE_FILE;
        this.filePath=filePath;
        this.passedLength=passedLength;
    }
    
    public void setHttpLog(ILog ll){
    	this.log=ll;
    }

	/**
	 * @param input
	 * @return 读取失败时为 null
	 */
	public String getString(InputStream input){
		// Reads the stream to its end in 10 KB chunks and decodes all bytes as UTF-8. It returns
		// null if a read fails and leaves the input stream open.
		int read = -1; //已读字节
    	
    	byte[] buffer = new byte[10*1024];
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	String str=null;

		try {
			while((read = input.read(buffer)) != -1){
				bos.write(buffer, 0, read);
			}
			bos.flush();
			
			str = bos.toString("UTF-8");
		} catch (IOException e) {
			// 读取失败时返回 null
		} finally{
			try {
				if(bos != null)
					bos.close();
			} catch (IOException e) {
				// 关闭失败可忽略
			}
		}

		return str;
	}
    
    /**
     * Called by CommonHttpConnection.send only for 200 or 206 replies. The length comes from
     * HttpEntity.getContentLength and is negative when unknown.
     */
    public abstract void onResponseListener(long contentLength, InputStream input);

}

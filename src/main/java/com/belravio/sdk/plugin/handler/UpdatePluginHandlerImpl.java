/*
 * Checks for a plugin update and downloads it on a background thread. update stores the Activity
 * and forced version and starts the thread. process sends one GET request and parses its Base64
 * response; a success code with a non-empty URL fills entity and sets hasDownload. The fields
 * hasDownload, entity and isIntegrity are written inside response callbacks and read by process
 * afterwards, so this relies on send having run the callback before it returns. The download is
 * then tried up to three times and stops as soon as the saved file's MD5 matches the expected
 * value.
 */
package com.belravio.sdk.plugin.handler;

import android.app.Activity;

import com.belravio.sdk.access.entity.LLEEntity;
import com.belravio.sdk.access.ri.hush.IUpdatePlugin;
import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.base.httpconnection.CommonHttpConnection;
import com.belravio.sdk.plugin.base.httpconnection.HTTPException;
import com.belravio.sdk.plugin.base.httpconnection.HttpAdapter;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.encryption.MD5;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.ILog;
import com.belravio.sdk.plugin.log.RunningInfo;
import com.belravio.sdk.plugin.parameter.JsonParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * <p> 检查更新插件
 */
public class UpdatePluginHandlerImpl extends Thread implements IUpdatePlugin,IPrototype{
	private Activity context=null;
	private String forceVersion="";
	private String url="https://opensdk.sdkhost.example/ReqTranceSdk.aspx?request=";
	private LLEEntity entity=null;
	/**
	 * Set only by the download callback when the file's MD5 equals entity's MD5, ignoring case; it
	 * ends the retry loop.
	 */
	private boolean isIntegrity=false;
	private boolean hasDownload=false;
	
	private String[] defaultResponse=null;
	
	public void update(Activity context,String forceVersion) {
		this.context=context;
		this.forceVersion=forceVersion;
		this.start();
	}

	@Override
	public void run() {
		try{
			this.process();
		}catch(HTTPException e){
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}catch (JSONException e) {
			ExceptionUtil.writeErrorLog(context, this.getClass(),e);
		}
		
	}
	
	private void process()throws HTTPException,JSONException{
		JsonParse jp=new JsonParse(context);
		int targetCount=3;
		int count=0;
		
		String param=jp.getUpdatePluginParames(forceVersion);
		CommonHttpConnection chc=new CommonHttpConnection();
		HttpAdapter ha=new HttpAdapter(url+param+jp.getDebug(),"get",""){
			public void onResponseListener(long length,InputStream stream){
				String result=getString(stream);
				RunningInfo.out("--->"+result);
				result=new String(Base64.decode(result));
				RunningInfo.out("===>"+result);
				try{
				defaultResponse=jp.parseDefaultResponse(result);
				// Index 0 of the parsed default response holds the status; only "0" leads to
				// parsing the private response into entity.
				if("0".equals(defaultResponse[0])){//success
					entity=(LLEEntity)jp.parsePrivateResponse(result);
					// An empty URL means there is nothing to download, so hasDownload stays false
					// and the retry loop below is skipped.
					if(!"".equalsIgnoreCase(entity.getUrl())){
						hasDownload=true;
						RunningInfo.out(">>>url:"+entity.getUrl()+"/n"+">>>md5:"+entity.getMd5());
					}
				}
				}catch(JSONException e){
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
				return;
			}
		};
		ILog log=new ILog() {
			@Override
			public void print(String str) {
				RunningInfo.out(">>>"+str);
			}
		};
		ha.log=log;
		chc.send(context, ha);
		
		// Example: with targetCount 3, a file whose MD5 never matches is fetched three times and
		// deleted each time; a match on the second attempt sets isIntegrity and breaks when count
		// is 2.
		if(hasDownload){
			while(count < targetCount){
				count++;
				RunningInfo.out(">>>count:"+count);
				ha=new HttpAdapter(entity.getUrl(),"get",""){
					@Override
					public void onResponseListener(long length, InputStream stream) {
						String path=context.getApplicationInfo().dataDir;
						File f=new File(path+"/updates"+File.separator+"gh_plugin.jar");
						//清理
						f.delete();
						byte[] buff=new byte[1024];
						int len=0;
						try(FileOutputStream fos=new FileOutputStream(f)){
							while((len=stream.read(buff))!=-1){
								fos.write(buff, 0, len);
							}
							fos.flush();
							String md5=MD5.md54File(f.getAbsolutePath());
							RunningInfo.out("本地md5:"+md5);
							// A mismatched file is deleted after hashing, so only a verified jar
							// is left at this path.
							if(entity.getMd5().equalsIgnoreCase(md5)){
								RunningInfo.out(">>>sdk完整");
								isIntegrity=true;
							}else{
								f.delete();
								RunningInfo.out(">>>sdk不完整,并且已删除");
							}
						}catch(IOException e){
							ExceptionUtil.writeErrorLog(context, this.getClass(), e);
						}
					}
				};
				log=new ILog() {
					@Override
					public void print(String str) {
						RunningInfo.out("##>>"+str);
					}
				};
				ha.log=log;
				chc.send(context, ha);
				if(isIntegrity)
					break;
			}
		}
		
	}
}

/*
 * Uploads stored crash records on a background thread: doUp keeps the Activity and starts the
 * thread, and run loads the pending ExceptionEntity list and passes it to process. process sends
 * each record as a GET request whose query is built from that record. A record is deleted from
 * local storage only after its send reports success, so a failed upload stays for a later run.
 * HTTP and JSON errors are written to the error log, not thrown.
 */
package com.belravio.sdk.plugin.handler;

import android.app.Activity;

import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.base.httpconnection.CommonHttpConnection;
import com.belravio.sdk.plugin.base.httpconnection.HTTPException;
import com.belravio.sdk.plugin.base.httpconnection.HttpAdapter;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.exception.ExceptionEntity;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.ILog;
import com.belravio.sdk.plugin.log.RunningInfo;
import com.belravio.sdk.plugin.parameter.JsonParse;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;

public class UpCrash extends Thread implements IPrototype{
	private Activity context=null;
	private String url="http://opensdk.sdkhost.example/ReqTranceSdk.aspx?request=";
	
	/**
	 * As a Thread, this object can be started only once; calling doUp a second time on the same
	 * instance makes start throw IllegalThreadStateException.
	 */
	public void doUp(Activity context){
		this.context=context;
		this.start();
	}
	
	@Override
	public void run() {
		List<ExceptionEntity> list=ExceptionUtil.getExceptions(context);
		if(list!=null&&list.isEmpty()==false){
			try{
			RunningInfo.out("do up crash");
			this.process(list);
			}catch(HTTPException e){
				ExceptionUtil.writeErrorLog(context, this.getClass(), e);
			}catch(JSONException e){
				ExceptionUtil.writeErrorLog(context, this.getClass(), e);
			}
		}else{
			RunningInfo.out("havent up crash");
		}
		
	}
	
	private void process(List<ExceptionEntity> list)throws HTTPException,JSONException{
		JsonParse jp=new JsonParse(context);
		ILog log=new ILog() {
			@Override
			public void print(String str) {
				RunningInfo.out("###>"+str);
			}
		};
		CommonHttpConnection chc=new CommonHttpConnection();
		// Records are sent one at a time; an exception while building one record's parameters or
		// sending it leaves this loop, so the remaining records wait for the next run.
		for(final ExceptionEntity ee : list){
			String param=jp.getExceptionParames(ee);
			RunningInfo.out("###>"+param);
			HttpAdapter ha=new HttpAdapter(url+param,"get",""){
				@Override
				public void onResponseListener(long length, InputStream stream) {
					String result="";
					result=this.getString(stream);
					RunningInfo.out("###>"+result);
					String str=new String(Base64.decode(result));
					RunningInfo.out("###>"+str);
				}
			};
			ha.log=log;
			if(chc.send(context, ha)){
				//删除信息库中记录
				ExceptionUtil.deleteByUUID(context, ee.getUuid());
			}
		}
	}
}

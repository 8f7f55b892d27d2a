/*
 * Runs on its own thread, started by achieve, to fetch a package file when the device is on Wi-Fi
 * and the package named in apkPkg is not installed. A first request sends parameters from
 * JsonParse, decodes the Base64 reply and, on status "0" with a non-empty download address, sets
 * hasDownload. Up to three download attempts then write the file to a temp folder on external
 * storage and compare its MD5 with the one from the server. On a match, the file is moved to an
 * apk folder. The response callbacks and process share the lle, ctx, hasDownload and isIntegrity
 * fields, and the checks after each send read what the callbacks set.
 */
package com.belravio.sdk.plugin.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.belravio.sdk.access.entity.LLEEntity;
import com.belravio.sdk.access.ri.hush.IAchieveLLE;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 乐乐桌面安装处理
 * 先判断是否是wifi下，如果不是，直接返回；
 * 如果是，再判断传入过来的包名的APK是否已安装，如果已安装直接返回，
 * 如果未安装，进入下载流程
 * 
 */
public class AchieveLLEHandlerImpl extends Thread implements IAchieveLLE, IPrototype{

	private Activity context = null;
	private String url = "https://sdk.example/ReqTranceAPK.aspx?request=";
	private String apkPkg = "com.llecenter";
	
	private boolean hasDownload = false;//判断用
	private boolean isIntegrity = false;//判断用
	
	private LLEEntity lle = null;
	private String[] ctx = null;
	
	@Override
	public void run() {
		try {
			process();
		} catch (HTTPException e) {
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		} catch (JSONException e) {
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}
	}
	
	private void process() throws HTTPException, JSONException{
		
		int count = 0;
		
		CommonHttpConnection chc = new CommonHttpConnection();
		
		//先判断是否是Wifi
		if(new CommonHttpConnection().checkNet(context) != ConnectivityManager.TYPE_WIFI){
			RunningInfo.out(">>>不是wifi,不能下载");
		}else{
			
			try {
				// The lookup throws NameNotFoundException when the package is absent, and that
				// catch is the only path into the download flow.
				context.getPackageManager().getApplicationInfo(apkPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
				RunningInfo.out(">>>已安装" + apkPkg);
				
			} catch (PackageManager.NameNotFoundException e) {
				RunningInfo.out(">>>未安装" + apkPkg);
				
				//否则开始判断是否有下载
				JsonParse jp = new JsonParse(context);
				String param = jp.getAchieveParames();
				
				//进行通信操作
				HttpAdapter ha = new HttpAdapter(url + param, "get", ""){
					@Override
					public void onResponseListener(long lastLength, InputStream result) {
						String re = getString(result);
						RunningInfo.out("--->" + re);
						
						String restr = new String(Base64.decode(re));
						RunningInfo.out("===>" + restr);
						
						try {
							ctx = jp.parseDefaultResponse(restr);
							// Only a first element of "0" parses the private part into an
							// LLEEntity, and an empty URL leaves hasDownload false.
							if("0".equals(ctx[0])){
								lle = (LLEEntity) jp.parsePrivateResponse(restr);
								
								if("".equalsIgnoreCase(lle.getUrl())){
								}else{
									RunningInfo.out(">>>url:" + lle.getUrl() + "/n>>>md5:" + lle.getMd5());
									hasDownload = true;
								}
							}
						} catch (JSONException e) {
							ExceptionUtil.writeErrorLog(context, this.getClass(), e);
						}
					}
				};
				ILog log = new ILog() {
					@Override
					public void print(String str) {
						RunningInfo.out(">>>" + str);
					}
				};
				ha.log = log;
				chc.send(context, ha);
				
				//判断该版本是否有下载
				if(this.hasDownload){
					// count is incremented before each attempt and the loop runs while count is
					// below 3, so attempts 1, 2 and 3 are made at most.
					do{
						RunningInfo.out(">>>count:" + ++count);
						HttpAdapter hadl = new HttpAdapter(lle.getUrl(), "get", ""){
							@Override
							public void onResponseListener(long lastLength,
									InputStream result) {
								
								//下载到temp文件夹中的临时文件
								String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
								// The temp folder must already exist; otherwise FileOutputStream
								// throws FileNotFoundException, which is only printed, and
								// isIntegrity stays false.
								File file = new File(sdpath + "/gaohong/temp" + File.separator + "lle.apk");
								
								try (FileOutputStream fos = new FileOutputStream(file)) {
									byte[] buff = new byte[1024];
									
									int i = -1;
									while((i = result.read(buff)) != -1){
										fos.write(buff, 0, i);
									}
									
									fos.flush();
									
									String md5 = MD5.md54File(file.getAbsolutePath());
									RunningInfo.out(">>>md5:" + lle.getMd5());
									RunningInfo.out(">>>md5:" + md5);
									
									//传过来的md与生成的md5比较，如果一致正常，不一致，进行重新下载
									if(lle.getMd5().equalsIgnoreCase(md5)){
										RunningInfo.out(">>>apk完整");
										isIntegrity = true;
									}else{
										file.delete();
										
										RunningInfo.out(">>>apk不完整,并且已删除");
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
						
						ILog il = new ILog() {
							@Override
							public void print(String str) {
								RunningInfo.out("##>>" + str);
							}
						};
						
						hadl.log = il;
						chc.send(context, hadl);
						
						if(this.isIntegrity){
							
							String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
							File file = new File(sdpath + "/gaohong/temp" + File.separator + "lle.apk");
							File tofile = new File(sdpath + "/gaohong/apk" + File.separator + "lle.apk");
							
							//第一步判断以后是否有文件，如果有执行删除
							if(tofile.exists()){
								tofile.delete();
								
								RunningInfo.out(">>>已删除apk文件夹的文件");
							}
							
							file.renameTo(tofile);
							
							RunningInfo.out(">>>已从temp中复制到apk中");
							// After a successful rename the temp path no longer exists, so this
							// delete only removes the file when the rename did not happen.
							file.delete();
							
							//数据完整退出
							break;
						}
					}while(count<3);
				}
				
				RunningInfo.out(">>>下载线程结束");
				
			}
		}
	}

	@Override
	public void achieve(Activity context) {
		// The activity is stored before start so run has a context for the network check, the
		// package lookup and error logging.
		this.context = context;
		start();
	}
	
}

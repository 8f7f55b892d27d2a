/*
 * Independent helpers for the SDK: checking external storage, saving the last user's login
 * settings to a file, building order serial numbers, deciding whether a fee type lets the user
 * enter the amount, and formatting the current time. The methods share no state. Both fee-type
 * methods read PluginConfig.FROM and apply the same rule, so a change to one must be made in the
 * other as well.
 */
package com.belravio.sdk.plugin.helper;

import android.app.Activity;
import android.os.Environment;

import com.belravio.sdk.access.entity.CashierEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.encryption.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * <p> 辅助类
 */
public class Helper {
	/**
	 * <p> 判断是否存在SD卡
	 * @param context 上下文
	 * @return true-存在，false-不存在
	 */
	public boolean hasSDCard(Activity context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
	public boolean saveAndUpdate4LastUser(UserEntity ue){
		boolean result=true;
		// Example: user a, password b, save password on and auto logon off give "a:b:1:0" before
		// Base64 encoding.
		String str=ue.getUsername()+":"+ue.getPwd()+":"+(ue.isSavePwd()?"1":"0")+":"+(ue.isAutoLogon()?"1":"0");
		str=Base64.encode(str.getBytes());
		String target=Environment.getExternalStorageDirectory().getAbsolutePath();
		// The parent directory is not created here; if it is missing, createNewFile throws
		// IOException and false is returned.
		File f=new File(target+File.separator+"/sdkdata/user"+File.separator+"user.dat");
		//程序第一次运行
		if(!f.exists()){
			try{
				f.createNewFile();
				try(FileOutputStream fos=new FileOutputStream(f)){
					fos.write(str.getBytes());
					fos.flush();
				}
			}catch (FileNotFoundException e) {
				result=false;
				e.printStackTrace();
			}catch (IOException e) {
				result=false;
				e.printStackTrace();
			}
		}//程序不是第一次运行，只需要更新文件
		else{
			// Opening the stream truncates the file, so the new record replaces the old one.
			try(FileOutputStream fos=new FileOutputStream(f)){
				fos.write(str.getBytes());
				fos.flush();
			}catch (FileNotFoundException e) {
				result=false;
				e.printStackTrace();
			}catch (IOException e) {
				result=false;
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * <p>动态生成流水号<br>
	 * <p>分俩部分：时间格式化(yyyyMMddHHmmssSSS)+15位随机数(共32位)
	 * @return 返回32位流水号
	 */
	public String buildOrderId(){
		SimpleDateFormat sd=new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String temp="";
		String result=sd.format(new Date());
		Random rd=new Random();
		// The two draws range from 0 to 9999998 and from 0 to 99999998, so the joined digits are 2
		// to 15 long and are left-padded with zeros to 15, giving 32 characters in all. Example:
		// 42 and 7 give "427", padded to "000000000000427".
		temp=rd.nextInt(9999999)+""+rd.nextInt(99999999)+"";
		String padding="";
		if(temp.length()!=15){
			int count=15-temp.length();
			for(int i=0;i<count;i++){
				padding+="0";
			}
			temp=padding+temp;
		}
		result+=temp;
		return result;
	}
	
	/**
	 * <p>判断是否为范围定价类型
	 * @param fee 费率类型 0-直接计费,1-SDK支付界面输入金额
	 * @return true-是，false-否
	 */
	public boolean isCustomPrice(int fee){
		boolean isCustom=false;
		boolean from=false;
		if("1".equalsIgnoreCase(PluginConfig.FROM)){
			from=true;
		}
		// Only fee 1 gives true, and only when FROM is not "1"; 0, 2, 3 and any other value give
		// false.
		switch (fee) {
		case 0:
			isCustom=false;
			break;
		case 1:
			isCustom=true;
			if(from){
				isCustom=false;
			}
			break;
		case 2:
			isCustom=false;
			break;
		case 3:
			isCustom=false;
			break;
		default:
			isCustom=false;
			break;
		}
		return isCustom;
	}
	
	/**
	 * <p>根据不同feeType调整feeMoney及customPrice
	 * <p>feeType为0时feeMoney取当前价格；为1且FROM不为"1"时customPrice为true，其余为false
	 * @param ce 订单实体
	 */
	public void adjustFeeTypeLogic(CashierEntity ce){
		boolean isCustom=false;
		boolean from=false;
		if("1".equalsIgnoreCase(PluginConfig.FROM)){
			from=true;
		}
		// parseInt throws NumberFormatException when the fee type is null or not a number.
		int type=Integer.parseInt(ce.getFeeType());
		switch (type) {
		case 0:
			isCustom=false;
			// Only type 0 copies the current price into the fee money; other types leave it
			// unchanged.
			ce.setFeeMoney(ce.getCurrentPrice());
			break;
		case 1:
			isCustom=true;
			if(from){
				isCustom=false;
			}
			break;
		case 2:
			isCustom=false;
			break;
		case 3:
			isCustom=false;
			break;
		default:
			isCustom=false;
			break;
		}
		ce.setCustomPrice(isCustom);
	}
	
	/**
	 * <p> 获取当前时间
	 * @return example：2011-12-30 17:13:00
	 */
	public  String getCurrentTime(){  
	       SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");  
	       Date curDate = new Date();  
	       return formatter.format(curDate);  
	  } 
	
}

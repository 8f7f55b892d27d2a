/*
 * Chooses and starts a payment type: PluginConfig.PAYTYPE_MAP maps a pay type to a class name, and
 * loadClass instantiates that class by reflection through its (Activity, IOrderCallback)
 * constructor, returning null on any listed reflection error. The three-argument sendOrder matches
 * the order's own pay type, sets a new order id and calls the payment's sendOrder with isJump
 * true, while the overload taking a pay type calls it with isJump false. Both paths tell the
 * caller the payment way is unsupported when no class is loaded.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;

import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.ri.hush.ILlePay;
import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.helper.Helper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

/**
 * 支付接口模块实现<br>
 */
class LlePayImpl implements ILlePay,IPrototype {
	
	private Activity context = null;
	
	/**
	 * 
	 * @param context UI环境
	 */
	public LlePayImpl(Activity context) {
		
		this.context = context;
	}		

	/**
	 * 根据支付方式的英文加载支付类<br> 
	 * @param payType 支付方式英文
	 * @return 返回支付类实体对象
	 */
	@SuppressWarnings("unchecked")
	private BasePay loadClass(String payType,IOrderCallback icallback) {		
		
		BasePay bp = null;		
		
		// A pay type missing from the map gives a null path, which makes Class.forName throw
		// NullPointerException; that is caught below and null is returned.
		String path = PluginConfig.PAYTYPE_MAP.get(payType);			
		
		try {
			Class clazz = Class.forName(path);
			
			Class[] paramTypes = new Class[2];
			paramTypes[0] = Activity.class;
			paramTypes[1] = IOrderCallback.class;
			
			// Each payment class needs a public constructor taking exactly Activity and
			// IOrderCallback, since getConstructor finds only public ones.
			Constructor constructor =  clazz.getConstructor(paramTypes);
			
			Object[] args = new Object[2];
			args[0] = this.context;
			args[1] = icallback;
			
			// Every listed failure is printed and swallowed, so callers see only a null result.
			bp = (BasePay) constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		} catch (NullPointerException e) {
			
			e.printStackTrace();
		} catch (SecurityException e) {
			
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			
			e.printStackTrace();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}				
		
		return bp;		
	}
	
	/**
	 * 循环支付类型并判断是否符合<br>
	 * @param user 玩家实体
	 * @param order订单实体
	 * @param icallback 上层回调对象
	 * @return 有找到对应支付实现类返回true，否则返回false
	 */
	private boolean flow(UserEntity user, OrderEntity order,IOrderCallback icallback) {
		
		boolean result = false;
		
		String paytype = order.getPayType();
		
		// Scans for a key equal to the order's pay type; a null pay type matches no key, so flow
		// returns false.
		Iterator<String> keys = PluginConfig.PAYTYPE_MAP.keySet().iterator();
		
		while(keys.hasNext()){				
			
			String key = keys.next();
			
			if(key.equals(paytype)){
				
				BasePay bp = loadClass(key,icallback);
				
				if(bp != null){
					
					Helper help = new Helper();
					String orderId = help.buildOrderId();
					// This path always passes isJump true, so Coin, GameCard and PhoneCard open
					// their activities with this id.
					order.setOrderId(orderId);
					
					bp.sendOrder(user, order,true);
					// Returns as soon as a class loads; map keys are unique, so if loading fails
					// no other key can match and the result stays false.
					return true;
				}
			}
		}
		
		return result;
	}

	/**
	 * 自动适配的支付接口<br>
	 * 
	 * @param user
	 *            用户实体
	 * @param order
	 *            订单实体
	 * @param icallback
	 *            发送订单结果回调，此对象在上层完成
	 */
	public void sendOrder(UserEntity user, OrderEntity order,
			IOrderCallback icallback) {

		if(!flow(user, order,icallback)){
			
			com.belravio.sdk.access.helper.Helper help = new com.belravio.sdk.access.helper.Helper();
			// The message is the localized unsupported-payment text.
			icallback.fail(help.showMessage(context, "lle_toast_msg_dont_support_payment_way_str"));
		}		
	}	
	
	/**
	 * 自定义支付方式的支付接口<br>
	 * @param user 用户实体
	 * @param order 订单实体
	 * @param icallback 发送订单结果回调，此对象在上层完成
	 * @param payType 支付方式
	 */
	public void sendOrder(UserEntity user, OrderEntity order,
			IOrderCallback icallback,String payType){
		
		// Uses the given pay type rather than the order's and sets no order id here; the chosen
		// type builds its own when needed.
		BasePay bp = loadClass(payType,icallback);
		
		if(bp != null){
			
			bp.sendOrder(user, order,false);
		}else{
			
			com.belravio.sdk.access.helper.Helper help = new com.belravio.sdk.access.helper.Helper();
			icallback.fail(help.showMessage(context, "lle_toast_msg_dont_support_payment_way_str"));
		}
	}
}

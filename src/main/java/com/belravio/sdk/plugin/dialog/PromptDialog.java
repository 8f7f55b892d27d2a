/*
 * Shows a payment confirmation dialog for an order. The constructor only stores the activity,
 * order and callback; showPayPrompt must then be called to inflate the layout, fill in the amounts
 * and show the dialog. Layout, style and view ids are looked up by resource name at run time, and
 * the button ids are kept in fields so onClick can compare against them. OK and cancel each report
 * to the callback and then dismiss the dialog.
 */
package com.belravio.sdk.plugin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.log.RunningInfo;

import java.math.BigDecimal;

/**
 * 用于显示支付提示信息
 */
public class PromptDialog extends Dialog implements View.OnClickListener{

	private Activity context = null;
	private Icallback icallback = null;
	private OrderEntity order = null;
	
	private TextView lle_prompt_money 	= null;
	private TextView lle_prompt_to_pay  = null; 
	private TextView lle_prompt_to_coin = null;
	
	private Button lle_prompt_ok     	= null;
	private Button lle_prompt_cancel   	= null;
	
	private int id_lle_prompt_ok = 0;
	private int id_lle_prompt_cancel = 0;
	
	public PromptDialog(Activity context, OrderEntity order, Icallback icallback) {
    	// The theme is resolved by name through Helper, so a style with this name must exist in
    	// the host app's resources.
    	super(context, new Helper().findViewByResName(context, "style", "MyDialog"));
		this.context = context;
    	this.icallback = icallback;
    	this.order = order;
	}
	
	
	/**
	 * 页面渲染，数据加载
	 */
	public void showPayPrompt(){
		Helper helper = new Helper();
		setContentView(helper.findViewByResName(context, "layout", "llepayprompt"));
		
		lle_prompt_money 	= (TextView)findViewById(helper.findViewByResName(context, "id", "lle_prompt_money"));  
		lle_prompt_to_pay  	= (TextView)findViewById(helper.findViewByResName(context, "id", "lle_prompt_to_pay"));
		lle_prompt_to_coin 	= (TextView)findViewById(helper.findViewByResName(context, "id", "lle_prompt_to_coin"));
		
		id_lle_prompt_ok       = helper.findViewByResName(context, "id", "lle_prompt_ok");
		id_lle_prompt_cancel   = helper.findViewByResName(context, "id", "lle_prompt_cancel");
		
		lle_prompt_ok   = (Button)findViewById(id_lle_prompt_ok);
		lle_prompt_cancel        = (Button)findViewById(id_lle_prompt_cancel);
		
		// The total is fee money plus second money, each parsed as a double and added as
		// BigDecimal: "6.0" and "4.5" show 10.5. A non-numeric amount throws NumberFormatException
		// here, before show is reached.
		lle_prompt_money.setText(String.valueOf(BigDecimal.valueOf(Double.parseDouble(this.order.getFeeMoney())).add(BigDecimal.valueOf(Double.parseDouble(this.order.getSecondMoney()))).doubleValue()));
		lle_prompt_to_pay.setText(this.order.getFeeMoney());
		lle_prompt_to_coin.setText(this.order.getSecondMoney());
		
		lle_prompt_ok.setOnClickListener(this);
		lle_prompt_cancel.setOnClickListener(this);
		
		this.show();
	}
	
	
	@Override
	public void onClick(View v) {
		RunningInfo.out(this.id_lle_prompt_cancel + "<>" + v.getId());
		
		// The clicked view is matched against the ids stored by showPayPrompt; the OK path passes
		// an empty string to the callback.
		if(this.id_lle_prompt_ok == v.getId()){
			icallback.onSaveAndOKListener("");
			this.dismiss();
		}
		
		if(this.id_lle_prompt_cancel == v.getId()){
			icallback.onCancelListener();
			this.dismiss();
		}
		
	}
	
	
	
	/**
	 * This dialog only ever calls the first two methods.
	 */
	public interface Icallback{
		
		public void onSaveAndOKListener(Object obj);
		
		public void onCancelListener();
		
		public void onDeleteAndOtherListener();
		
	}
	
	
	
}

// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.ri.hush;

import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;

public interface ILlePay {

	public void sendOrder(UserEntity user, OrderEntity order, IOrderCallback icallback);

	public void sendOrder(UserEntity user, OrderEntity order, IOrderCallback icallback, String payType);
}

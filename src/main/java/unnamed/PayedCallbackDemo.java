/*
 * Receives the pay canvas result. On success it zeroes the current point's PPData and grants the
 * reward, and otherwise it calls sendfaile.
 */
package unnamed;

import com.downjoy.j2me.smspack.views.PayedCallback;

public class PayedCallbackDemo implements PayedCallback{
	
	public void callback(boolean payed) {
		if(payed){
			//支付成功
			MyGameCanvas.me.msg.PPData[MyGameCanvas.me.msg.PPIndex] = 0;
			MyGameCanvas.me.msg.sendSucess();
			System.out.println("callback-----支付成功");
		}
		else{
			//支付未完成
			MyGameCanvas.me.msg.sendfaile();
			System.out.println("callback-----未完成支付");
		}
	}
}

package com.solnelio.car.orders;

import static com.solnelio.car.AppTestSupport.*;
import static com.solnelio.car.orders.OrdersSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.solnelio.car.R;
import com.solnelio.car.ui.activity.MyCenterActivity;
import com.solnelio.car.ui.activity.PaySuccessActivity;
import com.solnelio.car.ui.activity.VipCardOrderActivity;
import com.solnelio.pay.stub.PayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay result (PaySuccessActivity) for a VIP card and for a fuel-card recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@After
	public void unpaid() {
		PayService.setAnswerPaid(false);
	}

	@Test
	public void aPaidVipCardIsMarkedPaidThroughTheVipPathAndShowsMyVip() {
		String userId = newUser();
		String id = post("api/vip/create.html", "userId", userId, "payName", "alipaysdk", "payMoney", "199", "provinceId", "3",
				"code", "S", "carno", "C5678").getJSONObject("data").getString("orderId");
		VipCardOrderActivity list = launch(VipCardOrderActivity.class, null);
		View content = list.findViewById(R.id.layLContent);
		waitFor(() -> rowCount(content) == 1);
		PayService.setAnswerPaid(true);
		rowView(content, 0).findViewById(R.id.btnPay).performClick();
		Intent result = started(list);
		assertEquals("buy_vip_card", result.getStringExtra("arg3"));

		PaySuccessActivity done = launch(PaySuccessActivity.class, result);
		waitFor(() -> row("vipOrders", id).getIntValue("status") == 2);
		assertFalse(rows("users", "userId", userId).get(0).getString("vipEndTime").isEmpty());
		assertEquals("会员卡支付成功", text(done, R.id.txtPaySuccess));
		assertEquals(View.GONE, done.findViewById(R.id.btnBuy).getVisibility());
		assertEquals("查看我的会员", text(done, R.id.btnOrder));
		done.findViewById(R.id.btnOrder).performClick();
		assertEquals(MyCenterActivity.class.getName(), nextStarted(done).getComponent().getClassName());
	}

	@Test
	public void aPaidFuelRechargeIsMarkedPaid() {
		String id = post("api/fuel/recharge.html", "userId", newUser(), "fuleCard", "9030000012345678", "payName", "wxpaysdk",
				"payMoney", "98", "accountMoney", "100").getJSONObject("data").getString("orderId");
		Intent result = new Intent().putExtra("arg1", id).putExtra("arg2", "wxpaysdk").putExtra("arg3", "buy_fuel_card");
		PaySuccessActivity done = launch(PaySuccessActivity.class, result);
		waitFor(() -> row("rechargeOrders", id).getIntValue("status") == 2);
		assertEquals("支付成功", text(done, R.id.txtPaySuccess));
	}
}

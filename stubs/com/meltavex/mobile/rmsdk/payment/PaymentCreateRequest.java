// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): billing's payment.create, which creates
// an order, unpaid, for the signed-in user and answers with the token of its pay page.
package com.meltavex.mobile.rmsdk.payment;

import android.content.Context;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

import java.util.UUID;

public class PaymentCreateRequest extends RequestBase<PaymentCreateResponse> {
	/** An order as the server holds it; only a test's own call may mark it paid. */
	public static class Order {
		public final String token;
		public final String outOrderId;
		public final String goodsTitle;
		public final double totalFee;
		public final long goodsQuantity;
		public boolean paid;

		Order(String token, PaymentCreateRequest request) {
			this.token = token;
			this.outOrderId = request.mB.out_order_id;
			this.goodsTitle = request.mB.goods_title;
			this.totalFee = request.mB.total_fee;
			this.goodsQuantity = request.mB.goods_quantity;
		}
	}

	private final Builder mB;

	private PaymentCreateRequest(Builder b) {
		mB = b;
	}

	public static class Builder {
		private final String service, v_p, partner_id, sec_id, out_order_id, goods_title, app_channel, order_time, pay_key;
		private final double total_fee;
		private final long goods_quantity;
		private double goods_price = -1;
		private String notify_url, call_back_url, partner_url;

		public Builder(Context context, String service, String v_p, String partner_id, String sec_id, String out_order_id,
				String goods_title, double total_fee, long goods_quantity, String app_channel, String order_time, String pay_key)
				throws RRException {
			if (context == null || service == null || v_p == null || partner_id == null || sec_id == null
					|| out_order_id == null || goods_title == null || total_fee < 0 || goods_quantity < 0
					|| app_channel == null || order_time == null || pay_key == null) {
				throw new RRException("the argument for PaymentCreateRequest.Builder contains null or a negative number");
			}
			this.service = service;
			this.v_p = v_p;
			this.partner_id = partner_id;
			this.sec_id = sec_id;
			this.out_order_id = out_order_id;
			this.goods_title = goods_title;
			this.total_fee = total_fee;
			this.goods_quantity = goods_quantity;
			this.app_channel = app_channel;
			this.order_time = order_time;
			this.pay_key = pay_key;
		}

		public Builder setGoodsPrice(double goods_price) {
			this.goods_price = goods_price;
			return this;
		}

		public Builder setNotifyUrl(String notify_url) {
			this.notify_url = notify_url;
			return this;
		}

		public Builder setCallBackUrl(String call_back_url) {
			this.call_back_url = call_back_url;
			return this;
		}

		public Builder setPartnerUrl(String partner_url) {
			this.partner_url = partner_url;
			return this;
		}

		public PaymentCreateRequest create() {
			return new PaymentCreateRequest(this);
		}
	}

	@Override
	public PaymentCreateResponse answer(RMServer server, UserInfo user) throws RRException {
		Order order = new Order(UUID.randomUUID().toString(), this);
		server.post(server.orders, requireUser(user), order);
		return new PaymentCreateResponse(order.token);
	}
}

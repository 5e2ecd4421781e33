/*
 * onCreate shows the balance once and finds the amount group and the result line. payAction turns
 * the checked radio button into an amount, shows a pending line and starts a BillingClient
 * payment. onPayResult, this activity's listener, replaces that line with the outcome. The balance
 * view is not updated after a payment.
 */
package com.garsatix.longmao.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import billing.BillingClient;

import com.garsatix.longmao.AppBase;
import com.garsatix.longmao.BaseActivity;
import com.garsatix.longmao.R;

/**
 * Shows the user's gold and pays the amount picked through the payment service, then says whether
 * it was paid.
 */
public class RechargeActivity extends BaseActivity implements BillingClient.PayListener {

	private RadioGroup amountGroup;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		((TextView) findViewById(R.id.recharge_balance))
				.setText(String.valueOf(AppBase.getInstance().userSession.money));
		amountGroup = (RadioGroup) findViewById(R.id.recharge_amounts);
		resultView = (TextView) findViewById(R.id.recharge_result);
	}

	public void payAction(View view) {
		// 10 is the default: any checked id other than recharge_50 or recharge_100, including none
		// checked, pays 10.
		int amount = 10;
		if (amountGroup.getCheckedRadioButtonId() == R.id.recharge_50) {
			amount = 50;
		} else if (amountGroup.getCheckedRadioButtonId() == R.id.recharge_100) {
			amount = 100;
		}
		resultView.setText("正在支付" + amount + "元…");
		// The user id and amount go to the payment service; the outcome arrives through
		// onPayResult.
		new BillingClient().pay(AppBase.getInstance().userSession.userId, amount, this);
	}

	@Override
	public void onPayResult(boolean paid, int amount) {
		resultView.setText(paid ? "已支付" + amount + "元" : "未支付：支付服务暂不可用，金币未到账");
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so that closing uses fade_in for the screen beneath and right_out for
		// this one. backAction goes through here, so both ways out animate alike.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}

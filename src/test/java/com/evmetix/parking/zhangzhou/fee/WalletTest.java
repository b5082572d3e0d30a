/*
 * Drives the wallet screens under Robolectric against the backend's FeeServices. Each test seeds a
 * customer and backend rows, enters the wallet through wallet(), taps through to a child screen,
 * and checks both what the screen shows and what the backend's tables hold. The MyWalletActivity
 * returned by wallet() stays open and is reused after child screens, so later checks on it see the
 * refreshes it received. A recharge only credits the wallet when the gateway runs 82202001 for a
 * paid order, which in these tests happens only in the WeChat case.
 */
package com.evmetix.parking.zhangzhou.fee;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.backend;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.customer;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.drag;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.startOnTab;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.RechargePay84204004;
import com.evmetix.parking.zhangzhou.ui.my.MyAccountRechargeActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCardCouponActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyWalletActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyWalletListDtailActivity;
import com.evmetix.parking.zhangzhou.ui.my.RechargeActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.SharedIncomeActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.WithdrawalsRecordActivity;
import com.evmetix.parking.zhangzhou.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.FeeServices;
import stubs.server.State;

/** The wallet: balance, recharge, transactions, coupons and quick pay, withdrawing shared-seat income. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Opens the My tab of a fresh MainActivity, taps its wallet row and returns the activity that
	 * tap started; every test enters the wallet this way.
	 */
	static MyWalletActivity wallet() {
		MainActivity main = startOnTab(R.id.main_bottom_my_lay);
		click(main, R.id.fragment_my_wallet_rl);
		return next(main, MyWalletActivity.class);
	}

	@Test
	public void walletShowsTheBalanceAndOpensCouponsAndQuickPay() throws Exception {
		// The third argument seeds the wallet balance: 30 here, shown as 30.00 below.
		String custId = customer("13900000021", null, 30);
		JsonObject signed = new JsonObject();
		signed.addProperty("cust_id", custId);
		signed.addProperty("thirdname", "银联");
		// 84204004 returns the SIGN_ACCOUNTS rows matching cust_id, so this one row makes the
		// wallet read 已绑定 and gives the quick-pay list exactly one entry.
		backend.state.insert(State.SIGN_ACCOUNTS, signed);
		MyWalletActivity w = wallet();
		assertEquals("30.00", text(w, R.id.my_wallet_remainfee_tv));
		assertEquals("已绑定", text(w, R.id.my_wallet_recharge_tv_pay));
		click(w, R.id.my_wallet_recharge_ll_coupons);
		assertEquals("卡券包", text(next(w, MyCardCouponActivity.class), R.id.view_common_bar_title));
		click(w, R.id.my_wallet_recharge_ll_pay);
		RechargeActivity quick = next(w, RechargeActivity.class);
		// The quick-pay screen receives the signed account through its datas extra.
		assertEquals("银联", ((RechargePay84204004) quick.getIntent().getSerializableExtra("datas")).getThirdname());
		assertEquals(1, ((ListView) quick.findViewById(R.id.activity_my_recharge_lsv)).getAdapter().getCount());
	}

	@Test
	public void rechargeChecksTheAmountAndStaysUnpaid() throws Exception {
		String custId = customer("13900000022", null, 0);
		MyWalletActivity w = wallet();
		click(w, R.id.my_wallet_recharge_btn);
		MyAccountRechargeActivity r = next(w, MyAccountRechargeActivity.class);
		EditText amount = (EditText) r.findViewById(R.id.recharge_input_money_et);
		// Amounts are checked on confirm. Above 10000 and at or below 0 each give their own toast,
		// and neither starts a pay order, as the count of two below confirms.
		amount.setText("20000");
		click(r, R.id.recharge_pay_ok_bnt);
		assertEquals("充值金额不能大于10000元", ShadowToast.getTextOfLatestToast());
		amount.setText("0");
		click(r, R.id.recharge_pay_ok_bnt);
		assertEquals("充值金额必须大于0元", ShadowToast.getTextOfLatestToast());
		amount.setText("5");
		amount.setText(""); // an emptied field charges nothing, not the 5 typed before
		click(r, R.id.recharge_pay_ok_bnt);
		assertEquals("充值金额必须大于0元", ShadowToast.getTextOfLatestToast());

		// A preset amount is tried with Alipay, then with UnionPay, and both payers answer with a
		// failure.
		click(r, R.id.recharge_tv_100);
		click(r, R.id.rb_alipay);
		click(r, R.id.recharge_pay_ok_bnt);
		toastSays("充值失败"); // resultStatus 6001
		click(r, R.id.rb_unionpay);
		click(r, R.id.recharge_pay_ok_bnt);
		FeeRun.bankReturns(r);
		toastSays("充值失败！"); // unionpay_recharge_fail
		// Each failed attempt left one recharge pay order still at status 0. 82202001 credits the
		// wallet only when the gateway runs it for a paid order, so the balance stays 0.00.
		assertEquals(2, backend.state.findAll(State.PAY_ORDERS, "kind", "recharge").size());
		assertEquals(2, backend.state.findAll(State.PAY_ORDERS, "status", "0").size());
		assertEquals("0.00", Backend.str(FeeRun.wallet(custId), "fundbal"));
	}

	@Test
	public void weChatRechargePaidByTheTestCreditsTheWalletShown() throws Exception {
		String custId = customer("13900000023", null, 5);
		MyWalletActivity w = wallet();
		click(w, R.id.my_wallet_recharge_btn);
		MyAccountRechargeActivity r = next(w, MyAccountRechargeActivity.class);
		WXAPIFactory.answerPaidForTest(true); // the test's own call: the payer pays
		// The backend side treats the order as paid as well, so its gateway runs 82202001 and
		// credits the RMB wallet.
		backend.paidForTest = true;
		click(r, R.id.recharge_tv_50);
		click(r, R.id.rb_wxpay);
		click(r, R.id.recharge_pay_ok_bnt);
		// Starts WeChat's result screen with the intent the recharge screen launched, which
		// delivers the paid answer back to the app.
		Robolectric.buildActivity(WXPayEntryActivity.class, FeeRun.startedBy(r)).setup();
		toastSays("充值成功！");
		AppRun.settle();
		// 5 seeded plus the 50 preset gives 55.00.
		assertEquals("55.00", Backend.str(FeeRun.wallet(custId), "fundbal"));
		assertEquals("55.00", text(w, R.id.my_wallet_remainfee_tv)); // refreshed on pay_success
		// 82202001 writes the customer a type 4 message when the recharge is credited.
		assertEquals("4", Backend.str(backend.state.find(State.MESSAGES, "cust_id", custId), "messagetype"));
	}

	@Test
	public void transactionsArePaged() throws Exception {
		String custId = customer("13900000024", null, 0);
		// Twelve credits of 1 to 12 yuan, each of which writes one transaction row through
		// addSerial.
		for (int i = 1; i <= 12; i++) {
			FeeServices.credit(backend.state, custId, FeeServices.RMB, i, "账户充值");
		}
		MyWalletActivity w = wallet();
		click(w, R.id.tv_text);
		MyWalletListDtailActivity list = next(w, MyWalletListDtailActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.fragment_parknews_lsv);
		// 82202101 pages 10 rows by default, so the first page shows 10 of the 12. A drag up loads
		// page 2 with the other 2, and a third drag finds nothing more.
		assertEquals(10, rows.getAdapter().getCount());
		drag(list.findViewById(R.id.pulltorefresh), -600);
		assertEquals(12, rows.getAdapter().getCount());
		drag(list.findViewById(R.id.pulltorefresh), -600);
		assertEquals("无更多消费明细", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedIncomeIsWithdrawnWithinItsBalance() throws Exception {
		String custId = customer("13900000025", null, 0);
		// Credits 100 to the income wallet (assets type 21), the balance the withdrawal screen
		// shows.
		FeeServices.credit(backend.state, custId, FeeServices.INCOME, 100, "共享车位收益");
		MyWalletActivity w = wallet();
		click(w, R.id.my_wallet_recharge_ll_tixian);
		SharedIncomeActivity s = next(w, SharedIncomeActivity.class);
		assertEquals("100.00", text(s, R.id.vTvShareAmount));
		((EditText) s.findViewById(R.id.vEtName)).setText("张三");
		((EditText) s.findViewById(R.id.vEtAccountNumber)).setText("13900000025");
		EditText money = (EditText) s.findViewById(R.id.vEtMoney);
		// 3 is under the 5 yuan minimum and is refused with a toast on confirm.
		money.setText("3");
		click(s, R.id.vBConfirmReservation);
		assertEquals("提现金额必须大于5元", ShadowToast.getTextOfLatestToast());
		money.setText("150");
		assertEquals("15", money.getText().toString()); // more than the income is refused
		// Withdrawing 50 through 83601041 lowers the income wallet from 100 to 50 and records a
		// withdrawal row with trade_flag 1.
		money.setText("50");
		click(s, R.id.vBConfirmReservation);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertEquals("50.00", Backend.str(FeeServices.wallet(backend.state, custId, FeeServices.INCOME), "fundavl"));

		// Reopening the screen reloads the income balance, now 50.00.
		click(w, R.id.my_wallet_recharge_ll_tixian);
		SharedIncomeActivity again = next(w, SharedIncomeActivity.class);
		assertEquals("50.00", text(again, R.id.vTvShareAmount));
		click(again, R.id.vTvWithdrawalsRecord);
		WithdrawalsRecordActivity records = next(again, WithdrawalsRecordActivity.class);
		assertEquals(1, ((ListView) records.findViewById(R.id.record_lsv)).getAdapter().getCount());
		// The single withdrawal, still at trade_flag 1, is listed as awaiting payout.
		assertEquals("待提现", text(records, R.id.vTvTxt2));
		assertEquals("50.00", text(records, R.id.vTvTxt3));
		JsonObject row = backend.state.find(FeeServices.WITHDRAWALS, "cust_id", custId);
		// The name and account number typed above are sent together as account_info.
		assertEquals("[张三][13900000025]", Backend.str(row, "account_info"));
	}
}

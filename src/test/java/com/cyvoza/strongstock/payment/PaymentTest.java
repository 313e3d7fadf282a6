/*
 * Drives PaymentActivity for a signed-in user, using SignInTest's helpers for sign-in, toasts and
 * waiting. Before each case the static fields of XmlDb and LoadingDialog are nulled, the stored
 * user is cleared and StubServers is started. Sign-in comes after the servers start, since it
 * needs them. payment opens the screen with the coupon extras and waits for the products. Checks
 * read screen texts, the started activities and the last order in StubData.
 */
package com.cyvoza.strongstock.payment;

import static com.cyvoza.strongstock.personal.activity.SignInTest.signIn;
import static com.cyvoza.strongstock.personal.activity.SignInTest.toasted;
import static com.cyvoza.strongstock.personal.activity.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.Consts;
import com.cyvoza.strongstock.stub.StubData;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;
import com.cyvoza.strongstock.web.NormalWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Membership payment (PaymentActivity) against the stand-in server and the payment stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Store store = Store.Companion.getStore();

    @Before
    public void startServers() {
        // Nulling these static fields drops whatever an earlier case left in them before this
        // case's setup runs.
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "dialog", null);
        store.setUserInfo(app, null);
        StubServers.start();
        signIn("13800000001", "1234");
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    /** PaymentActivity as PaymentActivity.invoke starts it, once the products are shown. */
    private static Activity payment(String couponId, String discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("couponId", couponId).putExtra("discount", discount);
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Waits until the yearly option shows 588, the annual price that the assertions below
        // build on.
        waitFor(() -> text(pay, R.id.rb_year).contains("588"));
        return pay;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastOrder() {
        // Takes the last element of the orders list, the order the latest pay click is checked
        // against. It throws if no order has been recorded.
        List<Map<String, Object>> orders = (List<Map<String, Object>>) StubData.INSTANCE.getData().get("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void productsAgreementAndWeChatWithoutItsClient() {
        Activity pay = payment("", "");
        // With no coupon the monthly price is 68, and tv_info follows whichever option is
        // selected.
        assertEquals("68元/月", text(pay, R.id.rb_month));
        assertEquals("68元/月", text(pay, R.id.tv_info));
        pay.findViewById(R.id.rb_year).performClick();
        assertEquals("588元/年", text(pay, R.id.tv_info));

        pay.findViewById(R.id.tv_rule).performClick();
        Intent rule = shadowOf(pay).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("url").startsWith(Consts.INSTANCE.getMh5Host()));

        // Choosing WeChat and then paying ends in a toast instead of a payment screen.
        pay.findViewById(R.id.cb_wx).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        assertTrue(toasted("您未安装微信"));
    }

    @Test
    public void aCouponLowersThePriceAndAlipayAnswersUnpaid() {
        // A discount of 10 comes off each price: 68 becomes 58 and 588 becomes 578, and tv_dot
        // shows -10.
        Activity pay = payment("c1", "10");
        assertEquals("-10", text(pay, R.id.tv_dot));
        assertEquals("58元/月", text(pay, R.id.tv_info));
        pay.findViewById(R.id.rb_year).performClick();
        assertEquals("578元/年", text(pay, R.id.tv_info));

        // The pay click records an order with couponId c1, the discounted yearly amount written
        // with two decimals as "578.00", and status 0. Store's order state stays false, and the
        // screen does not finish.
        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> toasted("支付已取消"));
        Map<String, Object> order = lastOrder();
        assertEquals("c1", order.get("couponId"));
        assertEquals("578.00", order.get("amount"));
        assertEquals(0L, order.get("status"));
        assertFalse(store.getOrderState(app));
        assertFalse(pay.isFinishing());
    }
}

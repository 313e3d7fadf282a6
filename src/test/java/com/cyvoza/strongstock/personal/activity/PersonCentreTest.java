/*
 * Drives PersonActivity and the screens it opens (profile edit, orders, coupons and invitation
 * codes), using SignInTest's sign-in, toast and wait helpers. Each case starts with the static
 * preference and loading-dialog fields nulled, no stored user, and StubServers running. row binds
 * an item of a screen's recycler_view itself. The first case follows one PersonActivity through
 * sign-in, a profile edit fed back as an activity result, and sign-out. The second checks a
 * member's orders, coupon use and invitation codes.
 */
package com.cyvoza.strongstock.personal.activity;

import static com.cyvoza.strongstock.personal.activity.SignInTest.signIn;
import static com.cyvoza.strongstock.personal.activity.SignInTest.toasted;
import static com.cyvoza.strongstock.personal.activity.SignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.payment.PaymentActivity;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.XmlDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The personal centre (PersonActivity, as the home tab's avatar opens it) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Store store = Store.Companion.getStore();

    @Before
    public void startServers() {
        ReflectionHelpers.setStaticField(XmlDb.class, "sPrefs", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "dialog", null);
        store.setUserInfo(app, null);
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row at position of the list on screen, bound by its adapter. */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void signedOutThenSignedInProfileIsEditedAndSignedOut() {
        Robolectric.buildActivity(DiscountActivity.class).setup();        // no coupons to ask for, so no spinner
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<PersonActivity> person = Robolectric.buildActivity(PersonActivity.class).setup();
        Activity p = person.get();
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_un_login).getVisibility());
        p.findViewById(R.id.bar_invitation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "1234");
        // Pausing and resuming the same controller makes the screen show the signed-in layout with
        // the user's name and ID.
        person.pause().resume();
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_login).getVisibility());
        assertEquals("股友小王", text(p, R.id.tv_name));
        assertEquals("ID: WANG01", text(p, R.id.tv_id));
        p.findViewById(R.id.bar_bind).performClick();
        assertTrue(toasted("请安装微信"));

        p.findViewById(R.id.tv_edit).performClick();
        // The edit screen is built from the very intent PersonActivity started, so it gets the
        // same extras.
        Intent editIntent = shadowOf(p).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(PersonInfoEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_mainapp_edit_nick)).setText("股友大王");
        edit.findViewById(R.id.tv_mainapp_edit_save).performClick();
        waitFor(edit::isFinishing);
        // receiveResult hands the edit screen's result code back to PersonActivity with no data
        // intent. The name shown afterwards must therefore be the saved nickname.
        shadowOf(p).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertEquals("股友大王", text(p, R.id.tv_name));

        p.findViewById(R.id.tv_login_out).performClick();
        // Confirming the sign-out dialog's right button brings back the signed-out layout, hides
        // the bind row, and leaves Store reporting no login.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ios_dialog_right).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.layout_un_login).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.bar_bind).getVisibility());
        assertFalse(store.checkLogin(app));
    }

    @Test
    public void ordersCouponsAndInvitationCodes() {
        // The number is made a member before sign-in. The orders screen then lists a yearly order
        // at row 0 and a monthly one at row 1.
        TestPhone.makeMember("13800000001");
        signIn("13800000001", "1234");
        Activity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals("包年", ((TextView) row(orders, 0).findViewById(R.id.tv_left_1)).getText().toString());
        assertEquals("包月", ((TextView) row(orders, 1).findViewById(R.id.tv_left_1)).getText().toString());

        Activity coupons = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        // Row 0 of the coupons is an unused coupon with discount 10. Its use button starts
        // PaymentActivity with couponId c1 and discount 10, the same extras that PaymentTest
        // passes by hand.
        View unused = row(coupons, 0);
        assertEquals("10", ((TextView) unused.findViewById(R.id.tv_discount)).getText().toString());
        unused.findViewById(R.id.tv_using).performClick();
        Intent pay = shadowOf(coupons).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("c1", pay.getStringExtra("couponId"));
        assertEquals("10", pay.getStringExtra("discount"));

        Activity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        EditText code = invitation.findViewById(R.id.et_invitation);
        // A wrong code only brings an error toast. A valid one shows a result dialog and sets the
        // discount state in Store.
        code.setText("WRONG123");
        invitation.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> toasted("邀请码不正确"));
        code.setText("NEWUSER8");
        invitation.findViewById(R.id.tv_sure).performClick();
        // Waits for a dialog that holds tv_content, not merely for any latest dialog, before Store
        // and the dialog's button are checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertTrue(store.getDiscountState(app));
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.tv_sure).performClick();
        // The dialog's sure button starts DiscountActivity. A freshly built coupons screen then
        // shows the new coupon at row 1 with discount 8.
        assertEquals(DiscountActivity.class.getName(), shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());
        Activity after = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        assertEquals("8", ((TextView) row(after, 1).findViewById(R.id.tv_discount)).getText().toString());
    }
}

/*
 * Robolectric tests drive the contacts list screen against the scripted backend, using the helpers
 * of AccountFragmentTest. Before each test, a token is stored, a fresh activity becomes the
 * current one, and two contacts are scripted: one with a SIP number and a description, one without
 * either. The tests check how rows are bound, where a row tap leads with SIP routing on and off,
 * how the SIP switch is refused when SIP is not enabled, and the empty and failed list states.
 */
package ir.welvotia.delivery.views.fragment;

import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.dialogText;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.open;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.started;
import static ir.welvotia.delivery.views.fragment.AccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.OutgoingCallActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void logIn() {
        // Only the token is stored; sipActive keeps its default, which the first test expects to
        // mean that SIP is off.
        MyApplication.preferences.editor.putString("token", "tok").commit();
        MyApplication.currentActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The second contact has an empty sipNumber and an empty desc, and it has no lastName
        // field at all.
        backend.reply("GET /driver/private/contacts", "{\"status\":true,\"result\":["
                + "{\"sipNumber\":\"201\",\"number\":\"021881\",\"contactName\":\"پشتیبانی\",\"lastName\":\"\",\"desc\":\"۲۴ ساعته\"},"
                + "{\"sipNumber\":\"\",\"number\":\"021883\",\"contactName\":\"امور مالی\",\"desc\":\"\"}]}");
    }

    /**
     * Child 2 of the loader is the list. The empty and failed tests below both end on child 1.
     */
    static ContactsFragment openList() {
        ContactsFragment contacts = open(new ContactsFragment());
        TestBackend.idleUntil(() -> contacts.vfLoader.getDisplayedChild() == 2);
        return contacts;
    }

    /**
     * Builds the row's view, then clicks that position with the position also as the id, and
     * returns the intent the tap started.
     */
    static Intent tapRow(ContactsFragment contacts, int position) {
        contacts.listView.performItemClick(contacts.adapter.getView(position, null, contacts.listView), position, position);
        return started();
    }

    @Test
    public void contactsDialAndSipSwitchRefusedWhenSipIsOff() {
        ContactsFragment contacts = openList();
        View row = contacts.adapter.getView(0, null, contacts.listView);
        assertEquals("پشتیبانی ۲۴ ساعته", text(row, R.id.txtName) + " " + text(row, R.id.txtDesc));
        // Passes the first row back in as the convertView, so the rebind must also hide a
        // description that is empty.
        row = contacts.adapter.getView(1, row, contacts.listView);
        assertEquals("امور مالی", text(row, R.id.txtName));
        assertEquals(View.GONE, row.findViewById(R.id.txtDesc).getVisibility());
        Intent dial = tapRow(contacts, 0);
        // With SIP off, a tap dials the plain number, never the sipNumber.
        assertEquals(Intent.ACTION_DIAL + " tel:021881", dial.getAction() + " " + dial.getDataString());

        // Turning the switch on is refused: it stays unchecked and a dialog explains why.
        contacts.chb_sip_call.performClick();
        assertFalse(contacts.chb_sip_call.isChecked());
        assertEquals("این قابلیت برای شما فعال نمی باشد", dialogText(R.id.txtDialogMessage));
    }

    @Test
    public void sipCallsOnlyContactsWithSipNumberWhileSwitchIsOn() {
        // With sipActive stored, taps are routed to SIP from the start.
        MyApplication.preferences.editor.putBoolean("sipActive", true).commit();
        ContactsFragment contacts = openList();
        Intent sip = tapRow(contacts, 0);
        assertEquals(OutgoingCallActivity.class.getName(), sip.getComponent().getClassName());
        assertEquals("201", sip.getStringExtra("number"));
        // A contact without a sipNumber is still dialled normally, and one click of the switch
        // sends the SIP contact to the dialer too.
        assertEquals("tel:021883", tapRow(contacts, 1).getDataString());
        contacts.chb_sip_call.performClick();
        assertEquals("tel:021881", tapRow(contacts, 0).getDataString());
    }

    @Test
    public void emptyAndFailedLists() {
        // An empty result and a failed request both end on child 1, and the failure also shows the
        // status code in the dialog title.
        backend.reply("GET /driver/private/contacts", "{\"status\":true,\"result\":[]}");
        ContactsFragment empty = open(new ContactsFragment());
        TestBackend.idleUntil(() -> empty.vfLoader.getDisplayedChild() == 1);
        backend.reply("GET /driver/private/contacts", 500, "");
        ContactsFragment failed = open(new ContactsFragment());
        assertEquals("خطای 500", dialogText(R.id.txtDialogTitle));
        TestBackend.idleUntil(() -> failed.vfLoader.getDisplayedChild() == 1);
    }
}

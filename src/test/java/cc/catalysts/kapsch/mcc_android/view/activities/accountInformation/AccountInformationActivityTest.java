/*
 * Robolectric tests for the account information screen, covering its pages, editing and saving
 * credentials, error dialogs and the licence-plate list. open() logs in through the shared base,
 * can make the client's first contract active, and reaches the screen the way a user does. It
 * stores the controller and activity in fields that pager(), fragment() and page() read, so a test
 * must call open() or assign activity before using those helpers. Main-looper work is flushed with
 * idleMainLooper, and results from background requests are awaited with waitUntil. Several tests
 * destroy the screen first and then trigger a fragment's request, to check that late results are
 * still handled.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.view.activities.contractList.ContractListActivity_;
import cc.catalysts.kapsch.mcc_android.view.activities.help.HelpActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInformationActivityTest extends AppTestBase {

    /**
     * Kept so a test can drive the lifecycle of the very instance open() built, with
     * pause/stop/destroy or recreate.
     */
    private ActivityController<AccountInformationActivity_> controller;
    /**
     * Read by every helper; a test that builds the screen itself or recreates it must reassign
     * this field.
     */
    private AccountInformationActivity_ activity;

    /** Opens the screen from another screen's drawer, as the user does. */
    private AccountInformationActivity_ open(String username, String password, boolean withContract) {
        // Logging in first fills the customer repository, whose client id the contract lookup
        // below depends on.
        logIn(username, password);
        if (withContract) {
            // With an active contract the screen gains a third, contract page;
            // pagesDependOnTheChosenContract checks the count going from 2 to 3.
            app.getContractRepository().setActiveContract(app.getNetworkService().getContracts(app.getCustomerRepository().getClientId()).getData().get(0));
        }
        // The help screen's drawer item is clicked, and the intent it fires is reused. The account
        // screen therefore receives exactly the extras the app itself sends.
        HelpActivity_ help = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        help.findViewById(R.id.textViewAccountInformation).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        controller = Robolectric.buildActivity(AccountInformationActivity_.class, intent).setup();
        activity = controller.get();
        // Flushes posted tasks, such as the pager creating its fragments, so page(i) has a view to
        // search.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** The page's fragment as the pager shows it, also after a recreation. */
    private Fragment fragment(int index) {
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
        // fragments. Looking a page up by tag instead of holding a reference also finds the
        // fragment restored after recreate().
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
    }

    private View page(int index) {
        // Null until the pager has created that page, so callers rely on open() having idled the
        // looper.
        return fragment(index).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Sends a single ACTION_DOWN at (10, 10) and reports whether the view consumed it. The tests
     * read true as "this view accepts a swipe".
     */
    private static boolean swipes(View view) {
        long now = System.currentTimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void pagesDependOnTheChosenContract() {
        open("anna", "anna-secret", false);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(0, pager().getCurrentItem());

        // The second open() replaces both fields, so the asserts below see the new screen. With a
        // contract the pager starts on page 1, contact data, instead of page 0.
        open("anna", "anna-secret", true);
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals("User data", pager().getAdapter().getPageTitle(0));
        assertEquals("Contact data", pager().getAdapter().getPageTitle(1));
        assertEquals("Contract data", pager().getAdapter().getPageTitle(2));
    }

    @Test
    public void theTabExtraChoosesThePage() {
        logIn("anna", "anna-secret");
        app.getContractRepository().setActiveContract(app.getNetworkService().getContracts(1001).getData().get(0));
        // Builds the intent directly with tabNumber 2, bypassing the drawer. The pager then opens
        // on the contract page rather than its default.
        activity = Robolectric.buildActivity(AccountInformationActivity_.class,
                AccountInformationActivity_.createIntentBuilder(app).extra("tabNumber", 2).get()).setup().get();

        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void userDataShowsTheNamesAndCompanies() {
        open("anna", "anna-secret", false);
        assertEquals("Anna", text(page(0), R.id.editTextFirstName));
        assertEquals("Nowak", text(page(0), R.id.editTextSurName));
        assertEquals("anna", text(page(0), R.id.editTextUserName));

        // For this second account the first-name field is hidden and the surname label reads
        // "Company name".
        open("transport", "first-login", false);
        assertEquals(View.GONE, page(0).findViewById(R.id.editTextFirstName).getVisibility());
        assertEquals("Company name", text(page(0), R.id.textViewSurName));
    }

    @Test
    public void editingEnablesTheFieldsHoldsThePagerAndCancelRestores() {
        open("anna", "anna-secret", false);
        View user = page(0);

        // clickMenuItem fires the options-menu item as if it were tapped, which switches page 0
        // into edit mode.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertTrue(user.findViewById(R.id.editTextUserName).isEnabled());
        assertEquals(View.VISIBLE, user.findViewById(R.id.editTextNewPassword).getVisibility());
        // While editing, the pager refuses touches but the tab strip still takes them, so paging
        // by swipe is locked.
        assertFalse(swipes(pager()));
        assertTrue(swipes(activity.findViewById(R.id.pagerTabStrip)));

        // One checkbox switches all three password fields to plain TYPE_CLASS_TEXT.
        user.findViewById(R.id.checkboxShowPassword).performClick();
        for (int field : new int[]{R.id.editTextOldPassword, R.id.editTextNewPassword, R.id.editTextConfirmPassword}) {
            assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) user.findViewById(field)).getInputType());
        }

        ((EditText) user.findViewById(R.id.editTextUserName)).setText("changed");
        // Cancel restores the stored user name even though the field was changed, disables the
        // fields and hides the password fields again.
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        assertEquals("anna", text(user, R.id.editTextUserName));
        assertFalse(user.findViewById(R.id.editTextUserName).isEnabled());
        assertEquals(View.GONE, user.findViewById(R.id.editTextNewPassword).getVisibility());
    }

    /**
     * Enters edit mode, fills the four fields and presses save. The idle lets any validation toast
     * or posted request run, and it needs open() to have run first.
     */
    private void save(String username, String oldPassword, String newPassword, String confirmation) {
        View user = page(0);
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        ((EditText) user.findViewById(R.id.editTextUserName)).setText(username);
        ((EditText) user.findViewById(R.id.editTextOldPassword)).setText(oldPassword);
        ((EditText) user.findViewById(R.id.editTextNewPassword)).setText(newPassword);
        ((EditText) user.findViewById(R.id.editTextConfirmPassword)).setText(confirmation);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saveChecksTheFieldsFirst() {
        open("anna", "anna-secret", false);

        // An empty new password fails the completeness check. A wrong old password and a
        // confirmation that does not match both give the same "Wrong password." toast.
        save("anna", "anna-secret", "", "");
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        save("anna", "wrong", "new-secret", "new-secret");
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        save("anna", "anna-secret", "new-secret", "other");
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveChangesTheCredentials() throws Exception {
        open("anna", "anna-secret", false);

        save("anna2", "anna-secret", "new-secret", "new-secret");

        // The change is sent in the background, so the test waits for the toast before reading the
        // repository's new name and password.
        waitUntil(() -> "Changes saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("anna2", app.getCustomerRepository().getUserDetails().getUserName());
        assertEquals("new-secret", app.getCustomerRepository().getUserDetails().getPassword());
    }

    @Test
    public void afterTheScreenClosedASavedChangeIsToldAndARefusedOneDropped() throws Exception {
        open("anna", "anna-secret", false);
        // The fragment reference is kept before the activity is destroyed so its request can still
        // be triggered afterwards.
        AccountInformationUserInfoFragment user = (AccountInformationUserInfoFragment) fragment(0);
        controller.pause().stop().destroy();

        // Arguments are the new user name, the new password and then the old password. This call
        // swaps the old password for "new-secret", and the toast and repository update still
        // happen without a screen.
        user.updateCredentials("anna2", "new-secret", "anna-secret");
        waitUntil(() -> "Changes saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("anna2", app.getCustomerRepository().getUserDetails().getUserName());

        // Here the old password is "new-secret", from the change above, and "abc" is a new
        // password the back office refuses, as aRefusedChangeShowsTheErrorDialog shows. With the
        // screen gone, only the background work is awaited.
        user.updateCredentials("anna2", "abc", "new-secret");
        waitForBackgroundWorkWithoutException();
    }

    @Test
    public void aRefusedChangeShowsTheErrorDialog() throws Exception {
        open("anna", "anna-secret", false);

        // The refused change leaves the stored password untouched and opens the help dialog with
        // the error text.
        save("anna", "anna-secret", "abc", "abc");

        String message = helpDialogText();
        assertTrue(message, message.startsWith("The credentials could not be changed."));
        assertEquals("anna-secret", app.getCustomerRepository().getUserDetails().getPassword());
    }

    @Test
    public void contactDataShowsTheStoredDetails() {
        open("anna", "anna-secret", false);

        assertEquals("+48 600 100 200", text(page(1), R.id.editTextTelephoneNumber));
        assertEquals("anna@example.com", text(page(1), R.id.editTextEmailAddress));
    }

    @Test
    public void withoutStoredCustomerDetailsThePagesStayEmpty() {
        // Built without logging in, so there are no customer details; the pages must come up with
        // empty fields instead of failing.
        activity = Robolectric.buildActivity(AccountInformationActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("", text(page(0), R.id.editTextSurName));
        assertEquals("", text(page(1), R.id.editTextTelephoneNumber));
        assertEquals("", text(page(1), R.id.editTextEmailAddress));
    }

    @Test
    public void contractDataListsAndFiltersThePlates() throws Exception {
        open("anna", "anna-secret", true);
        View contract = page(2);
        assertEquals("1001", text(contract, R.id.textViewClientID));
        assertEquals("5001", text(contract, R.id.textViewContractID));
        assertEquals("Prepaid", text(contract, R.id.textViewContractType));
        ListView plates = (ListView) contract.findViewById(R.id.listViewData);
        // Plates load asynchronously, so the adapter may still be null or empty when the page is
        // first read.
        waitUntil(() -> plates.getAdapter() != null && plates.getAdapter().getCount() == 2);

        ((EditText) contract.findViewById(R.id.editTextFilter)).setText("kr");
        waitUntil(() -> plates.getAdapter().getCount() == 1);
        assertEquals("KR 55501", plates.getAdapter().getItem(0));

        // The contract-list link on this page starts the contract list screen.
        contract.findViewById(R.id.textViewshowContractList).performClick();
        assertEquals(ContractListActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlatesSurviveRecreationWithoutAReload() throws Exception {
        open("anna", "anna-secret", true);
        ListView plates = (ListView) page(2).findViewById(R.id.listViewData);
        waitUntil(() -> plates.getAdapter() != null && plates.getAdapter().getCount() == 2);
        // The plates are already loaded and any reload would now fail. Two plates after
        // recreation, led by "WA 12345", show that the list was carried over.
        unplugBackOffice();

        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        ListView recreated = (ListView) page(2).findViewById(R.id.listViewData);
        waitUntil(() -> recreated.getAdapter() != null && recreated.getAdapter().getCount() == 2);
        assertEquals("WA 12345", recreated.getAdapter().getItem(0));
    }

    @Test
    public void aPlateLoadThatFailsAfterTheScreenClosedKeepsItsEntry() throws Exception {
        open("anna", "anna-secret", true);
        AccountInformationContractInfoFragment contract = (AccountInformationContractInfoFragment) fragment(2);
        // vrms is the fragment's plate list, read directly; it holds two entries once loading
        // completes.
        waitUntil(() -> contract.vrms != null && contract.vrms.size() == 2);
        unplugBackOffice();
        controller.pause().stop().destroy();

        // This load runs after destroy with the back office unplugged. The list is replaced by a
        // single "Connection error" entry even though no view shows it.
        contract.loadVrms();

        waitUntil(() -> contract.vrms.size() == 1);
        assertEquals("Connection error", contract.vrms.get(0));
    }

    @Test
    public void aFailedPlateLoadShowsTheErrorAndAnEntry() throws Exception {
        logIn("anna", "anna-secret");
        Contract unknown = app.getNetworkService().getContracts(1001).getData().get(0);
        // Contract id 9999 is unknown to the network service, so the plate load fails. The page
        // then shows one "Connection error" row and the error dialog.
        unknown.setContractId(9999);
        app.getContractRepository().setActiveContract(unknown);
        activity = Robolectric.buildActivity(AccountInformationActivity_.class).setup().get();
        ShadowLooper.idleMainLooper();

        ListView plates = (ListView) page(2).findViewById(R.id.listViewData);
        waitUntil(() -> plates.getAdapter() != null && plates.getAdapter().getCount() == 1);
        assertEquals("Connection error", plates.getAdapter().getItem(0));
        String message = helpDialogText();
        assertTrue(message, message.startsWith("The account data could not be loaded."));
    }
}

/*
 * Robolectric tests for the contract list screen. open() passes the calledByLogin flag, and the
 * tests show that true fetches contracts and top-up parameters from the network, while false shows
 * the list already in the contract repository. Fetch results arrive in the background and are
 * awaited with waitUntil. The tests cover row formatting, failed and late fetches, a Turkish
 * locale, choosing a contract and the drawer's payment item.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.contractList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.view.activities.payment.PaymentActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContractListActivityTest extends AppTestBase {

    private ContractListActivity_ open(boolean calledByLogin) {
        // Both setup() and the idle are needed before the list view and headline can be read.
        ContractListActivity_ activity = Robolectric.buildActivity(ContractListActivity_.class,
                ContractListActivity_.createIntentBuilder(app).setCalledByLogin(calledByLogin).get()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ListView list(ContractListActivity_ activity) {
        return (ListView) activity.findViewById(R.id.listViewContracts);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void afterLoginTheContractsAreFetchedAndListed() throws Exception {
        logIn("anna", "anna-secret");
        ContractListActivity_ activity = open(true);

        // Each row shows the id with a prefix, the type and the balance with its currency. The
        // fetch also stores both contracts in the repository and sets the "Last update: " header.
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2);
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("Contract ID: 5001", text(row, R.id.textViewContractInfo));
        assertEquals("Prepaid", text(row, R.id.textViewBalanceType));
        assertEquals("Balance: PLN 120.50", text(row, R.id.textViewBalanceInfo));
        assertEquals(2, app.getContractRepository().getContracts().size());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.textViewLastAccountsRefreshDate).startsWith("Last update: "));
        // Top-up parameters are fetched separately into the settings store, so they get their own
        // wait; "maximumAllowedTopup" comes back as "1000".
        waitUntil(() -> SingletonSettingsStore.getInstance(app).getGeneralTopupInformation() != null);
        assertEquals("1000", SingletonSettingsStore.getInstance(app).getGeneralTopupInformation().get("maximumAllowedTopup"));
    }

    @Test
    public void aFailedFetchShowsTheConnectionErrorAndKeepsTheStoredLimits() throws Exception {
        logIn("anna", "anna-secret");
        SettingsStore store = SingletonSettingsStore.getInstance(app);
        // Stores the parameters before the back office is unplugged, so the test can check that a
        // failed fetch keeps them.
        store.setGeneralTopupInformation(app.getNetworkService().getTopupParameters().getData());
        unplugBackOffice();
        ContractListActivity_ activity = open(true);

        // A failed fetch replaces the headline with "Connection error" and shows two toasts, but
        // the stored limit stays at "1000".
        waitUntil(() -> "Connection error".equals(text(activity.getWindow().getDecorView(), R.id.textViewContractListHeadline)));
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        waitForBackgroundWork();
        assertEquals("1000", store.getGeneralTopupInformation().get("maximumAllowedTopup"));
    }

    @Test
    public void aRefusedFetchAfterTheScreenClosedIsDropped() throws Exception {
        logIn("anna", "anna-secret");
        // Switching the client id to 1002 makes the fetch be refused. The fragment is captured so
        // loadContracts can run after the screen is destroyed, and only the background work is
        // then awaited.
        app.getCustomerRepository().getCustomerDetails().setClientId(1002);
        ActivityController<ContractListActivity_> controller = Robolectric.buildActivity(ContractListActivity_.class).setup();
        ContractListFragment fragment = controller.get().contractListFragment;
        waitForBackgroundWork();
        controller.pause().stop().destroy();

        fragment.loadContracts();

        waitForBackgroundWorkWithoutException();
    }

    @Test
    public void aLaterVisitShowsTheStoredList() throws Exception {
        logIn("anna", "anna-secret");
        app.getContractRepository().setContracts(app.getNetworkService().getContracts(1001).getData());
        unplugBackOffice();

        // Opened with calledByLogin false while unplugged, the screen still lists the two stored
        // contracts, so no fetch is needed.
        ContractListActivity_ activity = open(false);

        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2);
        assertEquals("Select a contract", text(activity.getWindow().getDecorView(), R.id.textViewContractListHeadline));
    }

    @Test
    @Config(qualifiers = "tr")
    public void aTurkishDeviceShowsTheContractType() throws Exception {
        logIn("anna", "anna-secret");
        app.getContractRepository().setContracts(app.getNetworkService().getContracts(1001).getData());
        ContractListActivity_ activity = open(false);

        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2);
        assertEquals("Prepaid", text(list(activity).getAdapter().getView(0, null, list(activity)), R.id.textViewBalanceType));
    }

    @Test
    public void choosingAContractOpensThePayment() throws Exception {
        logIn("anna", "anna-secret");
        ContractListActivity_ activity = open(true);
        waitUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 2);

        // Clicking the second row makes contract 5002 active and starts the payment screen.
        shadowOf(list(activity)).performItemClick(1);

        assertEquals(5002, app.getContractRepository().getActiveContract().getContractId());
        assertEquals(PaymentActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawersPaymentItemNeedsAChosenContract() throws Exception {
        logIn("anna", "anna-secret");
        ContractListActivity_ activity = open(true);

        // Before any contract is chosen, the drawer's top-up item only shows a toast.
        activity.findViewById(R.id.textViewBalanceTopUp).performClick();

        assertEquals("Please choose a contract first.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises the balance and top-up screen, together with the web page activity that the top-up
 * opens. open() seeds the contract repository, the active contract and the top-up limits from the
 * network service before the screen is built, because the screen reads them as it starts. The
 * payment tests follow one chain: topUp submits the form, pay builds the web activity from the
 * intent started for a result, and followPaymentPage fetches that page with redirects off and
 * hands its redirect to the WebViewClient. returnToPayment then feeds the web activity's result
 * code back to the payment screen. Results are checked through toasts, dialogs, the repositories
 * and analytics hits.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.kapsch.mcc_android.logic.settings.SingletonSettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.AccountInformationActivity_;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends AppTestBase {

    /**
     * Kept so that a test can drive this same activity through pause, stop and destroy.
     */
    private ActivityController<PaymentActivity_> controller;
    private PaymentActivity_ payment;

    /** Logged in, contracts and top-up limits fetched, and the contract chosen, as the contract list leaves them. */
    private PaymentActivity_ open(int contractIndex) {
        // The contracts are fetched for the customer id used here, and the active one is chosen by
        // index; each test picks index 0 or 1 for its balance and limits.
        logIn("anna", "anna-secret");
        List<Contract> contracts = app.getNetworkService().getContracts(1001).getData();
        app.getContractRepository().setContracts(contracts);
        app.getContractRepository().setActiveContract(contracts.get(contractIndex));
        // Stores the top-up limits before the screen is built, as the client-side amount check
        // reads them from the settings store.
        SingletonSettingsStore.getInstance(app).setGeneralTopupInformation(app.getNetworkService().getTopupParameters().getData());
        controller = Robolectric.buildActivity(PaymentActivity_.class).setup();
        payment = controller.get();
        ShadowLooper.idleMainLooper();
        return payment;
    }

    private String text(int id) {
        return ((TextView) payment.findViewById(id)).getText().toString();
    }

    private View topUp(String amount) {
        // The top-up form is a fragment, so its views are reached through the fragment manager and
        // not through the activity.
        View topUp = payment.getSupportFragmentManager().findFragmentById(R.id.topUpFragment).getView();
        ((EditText) topUp.findViewById(R.id.editTextPayment)).setText(amount);
        topUp.findViewById(R.id.buttonPay).performClick();
        return topUp;
    }

    /** Tops up the amount and opens the payment web page that the top-up answers. */
    private PaymentWebViewActivity_ pay(String amount) throws Exception {
        topUp(amount);
        // peek leaves the request queued, so returnToPayment can later take the same intent with
        // getNextStartedActivityForResult.
        waitUntil(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(payment).peekNextStartedActivityForResult().intent;
        PaymentWebViewActivity_ web = Robolectric.buildActivity(PaymentWebViewActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return web;
    }

    /** The browser's part: fetch the payment page and hand its redirect to the activity's WebViewClient. */
    private static void followPaymentPage(PaymentWebViewActivity_ web) throws Exception {
        WebView webView = (WebView) web.findViewById(R.id.webviewPayment);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so that the 302 status and its Location header can be read,
        // instead of the connection following them.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // Hands the redirect target to the client, as a WebView does when a page navigates; the
        // activity's payment outcome handling starts from this URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
    }

    /** The payment screen gets the web page's result, as Android hands it back. */
    private void returnToPayment(PaymentWebViewActivity_ web) {
        // Pairs the original request intent with the result code the web activity set, and passes
        // no data intent.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent, shadowOf(web).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheBalanceOfTheChosenContract() {
        open(1);

        // Contract index 1 holds a negative balance, which is shown in red.
        assertEquals("-15.00", text(R.id.textViewBalanceAmount));
        assertEquals(payment.getResources().getColor(R.color.red), ((TextView) payment.findViewById(R.id.textViewBalanceAmount)).getCurrentTextColor());
        assertEquals("Balance (PLN)", text(R.id.textViewBalanceCurrency));
        assertEquals("5002", text(R.id.textViewContractID));
        assertTrue(text(R.id.textViewBalanceDate).startsWith("as of "));
    }

    @Test
    public void refreshFetchesTheBalanceAtMostOnceInTheThrottleWindow() throws Exception {
        open(0);
        // This top-up and confirmation go straight to the network service, so the server balance
        // changes without the screen knowing; the refresh has a new value to fetch.
        long transaction = app.getNetworkService().topup(1001, 5001, 100f).getData().getTransactionId();
        app.getNetworkService().confirmTopup(1001, 5001, transaction, new TopupConfirmRequest(0, "Approved", null, null, null, null, null, null));

        payment.findViewById(R.id.buttonRefresh).performClick();
        waitUntil(() -> text(R.id.textViewBalanceAmount).equals("220.50"));
        // A second press right after a refresh that finished is refused with the throttle toast
        // instead of another fetch.
        payment.findViewById(R.id.buttonRefresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please wait a few seconds before refreshing again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRefreshShowsTheConnectionError() throws Exception {
        open(0);
        // Unplugged only after open, so the first load succeeds and only the refresh meets the
        // failure.
        unplugBackOffice();

        payment.findViewById(R.id.buttonRefresh).performClick();

        waitUntil(() -> text(R.id.textViewBalanceAmount).equals("Connection error"));
    }

    @Test
    public void aRefreshThatNoLongerFindsTheContractShowsTheError() throws Exception {
        open(0);
        Contract gone = app.getContractRepository().getActiveContract();
        // The active contract gets an id the server does not hold, and the screen is rebuilt so
        // that it reads the altered contract.
        gone.setContractId(9999);
        app.getContractRepository().setActiveContract(gone);
        payment = Robolectric.buildActivity(PaymentActivity_.class).setup().get();

        payment.findViewById(R.id.buttonRefresh).performClick();

        waitUntil(() -> text(R.id.textViewBalanceAmount).equals("Connection error"));
        // The failed refresh leaves the active contract's id as it was set.
        assertEquals(9999, app.getContractRepository().getActiveContract().getContractId());
    }

    @Test
    public void theContractInfoButtonOpensItsTab() {
        open(0);

        payment.findViewById(R.id.buttonShowContractInfo).performClick();

        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(AccountInformationActivity_.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the assertion instead of reading as a tab.
        assertEquals(2, next.getIntExtra("tabNumber", -1));
    }

    @Test
    public void amountsOutsideTheLimitsAreRefused() throws Exception {
        open(1);

        topUp("5");
        assertEquals("The amount is below the minimum. (limit: 10.00)", helpDialogText());
        // Clears the recorded dialogs between attempts, so each assertion sees the dialog from its
        // own attempt.
        ShadowDialog.reset();
        topUp("20");
        assertEquals("Invalid amount\n\nThe amount is below the minimum. (limit: 50.00)\n", helpDialogText());
        ShadowDialog.reset();
        topUp("2000");
        assertEquals("Invalid amount\n\nThe amount is above the maximum. (limit: 1000.00)\n", helpDialogText());
    }

    @Test
    public void withoutStoredLimitsTheServerChecksTheAmount() throws Exception {
        open(0);
        // The limits are cleared after the screen opened, so none are stored when the amount is
        // submitted.
        SingletonSettingsStore.getInstance(app).setGeneralTopupInformation(null);

        topUp("5");

        String message = helpDialogText();
        assertTrue(message, message.startsWith("Invalid amount\n\nThe amount is below the minimum."));
    }

    @Test
    public void topUpsAnsweredAfterTheScreenClosedAreDropped() throws Exception {
        open(0);
        TopUpFragment topUp = (TopUpFragment) payment.getSupportFragmentManager().findFragmentById(R.id.topUpFragment);
        // The fragment reference outlives its destroyed activity, so its submit runs with no
        // screen left to show an answer.
        controller.pause().stop().destroy();

        topUp.submitTopup(2000);
        topUp.submitTopup(100);

        // Passes only if answers to both submissions, one amount over the limit and one plain, are
        // handled after the destroy without an exception in background work.
        waitForBackgroundWorkWithoutException();
    }

    @Test
    public void aCancelledPaymentIsToldOnTheTopUpScreen() throws Exception {
        open(0);
        PaymentWebViewActivity_ web = pay("100");

        followPaymentPage(web);

        // Without a payment answer set on the server, the page leads to a cancel; the web activity
        // finishes itself with result 1002.
        waitUntil(web::isFinishing);
        assertEquals(1002, shadowOf(web).getResultCode());
        returnToPayment(web);
        assertEquals("Payment canceled.", ShadowToast.getTextOfLatestToast());
        // Only the most recent hit is checked, so the cancel event must be the last one sent.
        Map<String, String> hit = GoogleAnalytics.getInstance(app).getSentHits().get(GoogleAnalytics.getInstance(app).getSentHits().size() - 1);
        assertEquals("Payment", hit.get("&ec"));
        assertEquals("Canceled", hit.get("&ea"));
    }

    @Test
    public void aPaidTopUpShowsItsReceiptAndTheNewBalance() throws Exception {
        open(0);
        // Sets the answer code that the test server's payment page gives; the value 0 leads to the
        // receipt below.
        server.answerPayments(0);
        PaymentWebViewActivity_ web = pay("100");

        followPaymentPage(web);

        waitUntil(() -> web.getSupportFragmentManager().findFragmentByTag("paymentInfoDialog") != null);
        Dialog receipt = ((PaymentInfoDialog) web.getSupportFragmentManager().findFragmentByTag("paymentInfoDialog")).getDialog();
        assertEquals("100.00 PLN", ((TextView) receipt.findViewById(R.id.textViewPurchaseAmount)).getText().toString());
        assertEquals("40001", ((TextView) receipt.findViewById(R.id.textViewDocumentNumber)).getText().toString());
        assertEquals("220.50 PLN", ((TextView) receipt.findViewById(R.id.textViewBalance)).getText().toString());
        // The repository already holds the new balance while the receipt is still open.
        assertEquals(220.5, app.getContractRepository().getActiveContract().getBalance().getAmount(), 0.001);

        receipt.findViewById(R.id.buttonOK).performClick();
        ShadowLooper.idleMainLooper();
        // The result 1001 is read only after OK on the receipt is clicked and the looper is idled.
        assertEquals(1001, shadowOf(web).getResultCode());
        returnToPayment(web);
        assertEquals("Payment successful.", ShadowToast.getTextOfLatestToast());
        // The payment screen shows the new balance only once its refresh after the return
        // completes, hence the wait.
        waitUntil(() -> text(R.id.textViewBalanceAmount).equals("220.50"));
    }

    @Test
    public void aPaidTopUpWithNoCachedListUpdatesTheStoredList() throws Exception {
        open(0);
        // With the cached contract list cleared, the new balance reaches the contract list kept in
        // the settings store instead.
        app.getContractRepository().clear();
        server.answerPayments(0);
        PaymentWebViewActivity_ web = pay("100");

        followPaymentPage(web);

        waitUntil(() -> web.getSupportFragmentManager().findFragmentByTag("paymentInfoDialog") != null);
        List<Contract> stored = SingletonSettingsStore.getInstance(app).getContracts();
        assertEquals(2, stored.size());
        assertEquals(220.5, stored.get(0).getBalance().getAmount(), 0.001);
    }

    @Test
    public void aDeclinedPaymentShowsItsMessageAndClosingRetries() throws Exception {
        open(0);
        server.answerPayments(9006);
        PaymentWebViewActivity_ web = pay("100");
        WebView webView = (WebView) web.findViewById(R.id.webviewPayment);
        // Keeps the first page's URL, so that a later load of a different page can be detected.
        String firstPage = shadowOf(webView).getLastLoadedUrl();

        followPaymentPage(web);

        assertTrue(helpDialogText().startsWith("Payment declined (9006)."));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonClose).performClick();
        // Closing the decline dialog loads a different URL, which is the payment retrying.
        waitUntil(() -> !firstPage.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void aMalformedAnswerShowsTheParseError() throws Exception {
        open(0);
        PaymentWebViewActivity_ web = pay("100");
        WebView webView = (WebView) web.findViewById(R.id.webviewPayment);

        // A response code that is not a number is handed to the client directly, with no page
        // fetched.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://abc?responsecode=none");

        assertEquals("The payment answer could not be read.", helpDialogText());
    }
}

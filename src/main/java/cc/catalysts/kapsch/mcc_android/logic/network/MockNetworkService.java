/*
 * Simulates the backend offline: each NetworkService call is answered from fixed demo data, the
 * settings store and the application's customer and contract repositories, with no network
 * traffic. Login seeds the stored credentials the first time, and updateUserDetails and
 * resetPassword change them in both the customer repository and the settings store. Balances live
 * on the repository's active contract. getBalance and later getContracts calls subtract a random
 * amount to imitate spending, topup raises the balance and sets skipNextDeduction so the next
 * getBalance leaves it alone, and confirmTopup turns a payment response code into a success or an
 * error response. Responses are built through the protected helpers at the end.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import cc.catalysts.kapsch.mcc_android.logic.settings.SettingsStore;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Error;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Balance;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.ContractType;
import cc.catalysts.kapsch.mcc_android.model.domain.CustomerDetails;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.NameValuePair;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesCsvParser;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.util.hash.Sha1Hasher;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpStatus;

/**
 * Offline implementation of {@link NetworkService} that answers every request with canned data.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MockNetworkService implements NetworkService {

    /**
     * Base for mock transaction ids; topup adds a random offset of 0 to 9999, giving ids from
     * 123456789 to 123466788. Being static, it is shared by every instance.
     */
    private static long txIdBase = 123456789;
    /**
     * These four dependencies are injected by AndroidAnnotations when the generated bean is used;
     * MockNetworkServiceSingleton assigns them by hand instead, so all of them must be set before
     * any method runs.
     */
    @App
    MCCApplication application;
    @Bean
    SettingsStore userDetailsStore;
    @Bean
    PointOfSalesCsvParser pointOfSalesCsvParser;
    @Bean
    ToastMessages toastMessages;

    /**
     * Set by a successful topup and cleared by every getBalance call that finds an active
     * contract, so it suppresses exactly one simulated deduction.
     */
    boolean skipNextDeduction;

    /**
     * Default credentials and profile values: login seeds the store with them when no mock user
     * exists, and resetPassword compares against them and restores the password to
     * defaultPassword.
     */
    public final String defaultUserName = "demo";
    public final String defaultPassword = "demo";
    public final String email = "demo@mail.example";
    public final String firstName = "Max";
    public final String lastName = "Mustermann";

    /**
     * Cache of the contract list; null until the first getContracts call loads or creates it,
     * after which the same list object is returned each time.
     */
    List<Contract> contracts = null;
    float pendingTopupAmount = 0.0f;

    @Override
    public Response<LoginResult> login(String username, String password) {
        Response<LoginResult> response;

        // Mock credentials are kept in the settings store; null here means none have been stored
        // yet.
        UserDetails details = userDetailsStore.getMockUserDetails();
        boolean isFirst = false;

        // First use: seed the default credentials in both the repository and the store and flag
        // this login as the first one; the check below then compares against these defaults.
        if (details == null) {
            details = new UserDetails(defaultUserName, defaultPassword);
            application.getCustomerRepository().setUserDetails(details);
            userDetailsStore.setMockUserDetails(details);
            isFirst = true;
        }

        // Both values must match exactly and case-sensitively; on success the repository receives
        // the entered credentials and the result carries a fixed customer with id 1234.
        if (username.equals(details.getUserName()) && password.equals(details.getPassword())) {
            application.getCustomerRepository().setUserDetails(new UserDetails(username, password));
            response = okResponse(new LoginResult(new CustomerDetails(1234, firstName, lastName, "+4310000000", email), isFirst, isFirst));
        } else {
            response = new Response(ResponseResult.ERROR);
        }

        return response;
    }


    @Override
    public Response updateUserDetails(long clientId, String username, String password, String oldPassword) {
        Response response;

        // 1234 is the customer id that login returns, so any other client id or a null argument
        // yields a plain error without field details.
        if (clientId == 1234 && username != null && password != null && oldPassword != null) {
            // The new password is checked before the old one: "abc" (length 3) fails here even if
            // oldPassword is right.
            if (password.length() < 4) {
                Error error = new Error();
                error.setFieldName("password");
                error.setErrorCode("INVALID_PASSWORD");
                response = new Response(ResponseResult.ERROR, "Validation failed", Arrays.asList(error));
            } else if (!oldPassword.equals(application.getCustomerRepository().getUserDetails().getPassword())) {
                Error error = new Error();
                error.setFieldName("oldPassword");
                error.setErrorCode("INVALID_PASSWORD");
                response = new Response(ResponseResult.ERROR, "Validation failed", Arrays.asList(error));
            } else {
                UserDetails details = new UserDetails(username, password);

                // Both places are written because login reads its expected credentials from the
                // settings store, not from the repository.
                application.getCustomerRepository().setUserDetails(details);
                userDetailsStore.setMockUserDetails(details);

                response = emptyOkResponse();
            }
        } else {
            response = new Response(ResponseResult.ERROR);
        }

        return response;
    }

    @Override
    public Response<List<Contract>> getContracts(long customerId) {

        // First call: prefer contracts persisted in the repository and fall back to the two
        // built-in demo contracts.
        if (contracts == null) {
            List<Contract> storedContracts = application.getContractRepository().getContracts();
            if (storedContracts != null) {
                contracts = storedContracts;
            } else {
                createMockContracts();
            }
        } else { // otherwise just change balance for mock data
            Date now = new Date();
            // The 0 contract id does not matter: getBalance works on the repository's active
            // contract, not on its id arguments.
            getBalance(customerId, 0); // Do a bit of account balance simulated spending on every contracts listings
            // Stamps every cached contract's balance with the same current time so the list
            // appears freshly fetched.
            for (Contract contract : contracts) {
                contract.getBalance().setBalanceDate(now);
            }
        }
        return okResponse(contracts);
    }

    /**
     * Builds two demo contracts with PLN balances of 100 and 50; balance2 is constructed with 100
     * and then set to 50, and the setters on balance repeat its constructor values.
     */
    private void createMockContracts() {
        final Balance balance = new Balance("PLN", 100.0d, new Date());
        balance.setCurrency("PLN");
        balance.setAmount(100.0d);
        balance.setBalanceDate(new Date());

        final Balance balance2 = new Balance("PLN", 100.0d, new Date());
        balance2.setCurrency("PLN");
        balance2.setAmount(50.0d);
        balance2.setBalanceDate(new Date());
        // Double-brace initialisation: anonymous ArrayList subclasses filled in their instance
        // initializers.
        contracts = new ArrayList<Contract>() {{
            add(new Contract(1, ContractType.ANONYMOUS, new Date(), new Date(), new Date(), null, balance, new ArrayList<String>() {
                {
                    add("W74242");
                    add("L95744");
                    add("A55433");
                    add("Z721645");
                    add("X554443");
                    add("L123666");
                }
            }));
            add(new Contract(2, ContractType.PREPAID, new Date(), new Date(), new Date(), null, balance2, new ArrayList<String>() {
                {
                    add("W74242");
                    add("L95744");
                    add("A55433");
                    add("Z721645");
                    add("X554443");
                    add("L123666");
                    add("H746845");
                    add("O123668");
                    add("P876555");
                }
            }));
        }};
    }

    /**
     * Works on the repository's active contract and ignores both id arguments. Without an active
     * contract it returns a zero PLN balance and changes nothing, not even skipNextDeduction.
     */
    public Response<Balance> getBalance(long customerId, long contractId) {
        Contract contract = application.getContractRepository().getActiveContract();
        if (contract == null) {
            return okResponse(new Balance("PLN", 0, new Date()));
        } else {
            double val = contract.getBalance().getAmount();
            if (!skipNextDeduction) { // The successfully topup creates an instand balance change, so next getBalance() deduction should not happen in that case
                // nextInt(19) yields 0 to 18, so the deduction is 1 to 19; a balance of 100 ends
                // up between 81 and 99.
                val -= new Random().nextInt(19) + 1;
                contract.getBalance().setAmount(val);
            }
            // Cleared whether or not a deduction happened, so one topup shields only the next
            // call.
            skipNextDeduction = false;
            contract.getBalance().setBalanceDate(new Date());
            // Persists the new amount and date so the repository matches the returned balance.
            application.getContractRepository().updateContract(contract);
            return okResponse(contract.getBalance());
        }
    }

    @Override
    public Response<TopupResponse> topup(long customerId, long contractId, float amount) {
        Response<TopupResponse> response;
        // Accepts 1 to 1000 inclusive: 0.5 gives AMOUNT_LOWER_MINIMUM and 1000.5 gives
        // AMOUNT_GREATER_MAXIMUM; these errors carry no field name.
        if (amount < 1.0f || amount > 1000) {
            List<Error> errors = new ArrayList<>();
            Error error = new Error();
            error.setErrorCode(amount < 1.0f ? "AMOUNT_LOWER_MINIMUM" : "AMOUNT_GREATER_MAXIMUM");
            errors.add(error);
            response = new Response(ResponseResult.ERROR, "Validation failed", errors);
        } else {
            // The balance is credited right away, so the next getBalance must not also simulate
            // spending.
            skipNextDeduction = true;
            Contract contract = application.getContractRepository().getActiveContract();

            // The sum is cast to int, dropping any fraction: 50.0 plus 12.5 stores 62.
            contract.getBalance().setAmount((int) (contract.getBalance().getAmount() + amount));
            application.getContractRepository().updateContract(contract);


            String transactionId = "" + (txIdBase + new Random().nextInt(10000));
            String amt = "100";
            String currency = "PLN";
            String text = "Topup";
            String merchantId = "80090050";
            String sharedKey = "SHARED_KEY_PLACEHOLDER";
            String receiptNumber = "675";
            String callbackUrl = "http://abc";
            // The signed message joins amount, transaction id, currency, text, merchant id and
            // callback URL in exactly this order; changing the order or any value changes the
            // signature.
            String message = amt + transactionId + currency + text + merchantId + callbackUrl;

            try {
                // The signature is the upper-case hex SHA-1 of the message followed by the shared
                // key.
                String signature = Sha1Hasher.sha1Hex(message + sharedKey).toUpperCase();
                // rurl carries callbackUrl percent-encoded; the other query values are inserted as
                // they are.
                String txPlacedUrl = "https://test.tecspayment.com:4443/tecs/tecsweb.jsp?amt=" + amt + "&txid=" + transactionId + "&txcur=" + currency + "&txdesc=" + text + "&receiptnumber=" + receiptNumber + "&mid=" + merchantId + "&rurl=http%3A%2F%2Fabc&sign=" + signature;
                response = okResponse(new TopupResponse(12345, txPlacedUrl));
            } catch (Exception e) {
                response = okResponse(new TopupResponse(12345, "https://test.tecspayment.com:4443/tecs/tecsweb.jsp?mid=80090050&amt=100&txid=12345678&txcur=PLN&txdesc=Topup&receiptnumber=675&rurl=http%3A%2F%2Fabc&sign=BF56C5D19AC53A82148E3A49341CEB99C12AA259"));
            }
        }

        return response;
    }

    @Override
    public Response<ConfirmTopupResult> confirmTopup(long customerId, long contractId, long transactionId, TopupConfirmRequest request) {
        Response<ConfirmTopupResult> response = null;
        // Response code classes: 0 is success, 7001 is a cancel, 1 to 9899 is a decline, 9900 to
        // 9998 is a technical error, and anything else, including negatives and 9999 and above, is
        // unexpected.
        int responseCode = request.getResponseCode();
        String responseText = request.getResponseText();
        String errorType;
        String errorText;
        if (responseCode == 0) {
            // Unlike topup, this looks up the contract by the given id rather than taking the
            // active one, and adds pendingTopupAmount without truncating it.
            Contract contract = application.getContractRepository().findContractById(contractId);
            // Just add amount without o rounding issues for mock data
            contract.getBalance().setAmount(contract.getBalance().getAmount() + pendingTopupAmount);
            application.getContractRepository().updateContract(contract);

            // The currency comes from the application, and the transaction id in the result is
            // fixed rather than the one passed in.
            response = okResponse(new ConfirmTopupResult(pendingTopupAmount, application.getCurrency(), 123456789, new Date(), contract.getBalance()));

        } else if (responseCode == 7001) {
            errorType = "Cancelled";
            errorText = "PAYMENT_CANCELLED_ERROR";
            response = errorResponse(errorType, errorText, responseText);
        } else {
            if ((responseCode >= 1) && (responseCode <= 100)) {
                // Code 42 with text "X" gives type "Transaction declined\nCode: 42\nText: X" and
                // error code "Error42".
                errorType = "Transaction declined\nCode: " + responseCode + "\nText: " + responseText;
                errorText = "Error" + responseCode;
            } else if ((responseCode >= 101) && (responseCode <= 9899)) {
                errorType = "Transaction declined\nCode: " + responseCode + "\nText: " + responseText;
                errorText = "Error" + responseCode;
            } else if ((responseCode >= 9900) && (responseCode <= 9998)) {
                // technical errors
                errorType = "Technical error\nCode: " + responseCode + "\nText: " + responseText;
                errorText = "Error" + responseCode;
            } else {
                // undefined errors
                errorType = "Unexpected error\nCode: " + responseCode + "\nText: " + responseText;
                errorText = "Error" + responseCode;
            }
            // errorResponse decides where the type, code and response text end up in the Error.
            response = errorResponse(errorType, errorText, responseText);
        }


        return response;
    }

    @Override
    public Response<Date> getPosFinderVersion() {
        // Reports the current time as the version date, so each call gives a later date than the
        // one before.
        return okResponse(new Date());
    }

    @Override
    public Response<List<PointOfSalesUnit>> getPointOfSales() {
        // Delegates to the CSV parser, so the result is whatever point-of-sale units it provides.
        return okResponse(pointOfSalesCsvParser.getPosUnits());
    }

    @Override
    public Response resetPassword(String username, String name, String lastName, String email) {
        // Every mandatory field is checked before returning, so one 400 response can list several
        // MANDATORY_FIELD errors; an empty string counts as missing.
        List<Error> errors = new ArrayList<>();
        if (username == null || username.equals("")) {
            errors.add(new Error("MANDATORY_FIELD", "usernameOrClientId"));
        }
        if (name == null || name.equals("")) {
            errors.add(new Error("MANDATORY_FIELD", "name"));
        }
        if (lastName == null || lastName.equals("")) {
            errors.add(new Error("MANDATORY_FIELD", "lastName"));
        }
        if (email == null || email.equals("")) {
            errors.add(new Error("MANDATORY_FIELD", "emailAddress"));
        }
        if (errors.size() > 0) {
            return new Response(HttpStatus.BAD_REQUEST, errors);
        } else {
            // Identity rules depend on what the repository holds. With nothing stored, the default
            // user name and default names must match. With only credentials stored, the stored
            // user name and the default names must match. With both stored, the stored user name
            // or client id and the stored names must match. Name comparisons ignore case.
            UserDetails details = application.getCustomerRepository().getUserDetails();
            CustomerDetails customerDetails = application.getCustomerRepository().getCustomerDetails();

            // Validate user data
            if (details == null && customerDetails == null) {
                if (!(username.equalsIgnoreCase(defaultUserName) && name.equalsIgnoreCase(firstName) && lastName.equalsIgnoreCase(this.lastName))) {
                    errors.add(new Error("INVALID_USER"));
                }
            } else if (details != null && customerDetails == null) {
                if (!(username.equalsIgnoreCase(details.getUserName())
                        && name.equalsIgnoreCase(firstName) && lastName.equalsIgnoreCase(this.lastName))) {
                    errors.add(new Error("INVALID_USER"));
                }
            } else if (details != null && customerDetails != null) {
                if (!((username.equalsIgnoreCase(details.getUserName())
                        || username.equals(application.getCustomerRepository().getClientId()))
                        && name.equalsIgnoreCase(customerDetails.getFirstName())
                        && lastName.equalsIgnoreCase(customerDetails.getLastName()))) {
                    errors.add(new Error("INVALID_USER"));
                }
            }

            // Validate email address
            if (customerDetails == null && !email.equals(this.email)) {
                errors.add(new Error("INVALID_EMAIL"));
            } else if (customerDetails != null && !email.equals(customerDetails.getEmailAddress())) {
                errors.add(new Error("INVALID_EMAIL"));
            }
            if (errors.size() > 0) {
                // Identity and email failures are gathered together and returned as 422.
                return new Response(HttpStatus.UNPROCESSABLE_ENTITY, errors);
            }
            // Set default password in settings, if there is a user
            if (details != null) {
                details.setPassword(defaultPassword);
                application.getCustomerRepository().setUserDetails(details);
                userDetailsStore.setMockUserDetails(details);
            }
            return emptyOkResponse();
        }
    }

    @Override
    public Response<List<Account>> getAccounts(long customerId, long contractId) {
        // Blocks the calling thread for two seconds between showing and hiding the progress
        // indicator; an interrupt is only printed, and the list is still returned.
        application.getProgressIndicator().showProgress();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Three fixed accounts with consecutive ids 201234 to 201236.
        List<Account> accounts = new ArrayList<>();
        Account account = new Account();
        account.setAccountId(201234);
        account.setVrm("PLN-AAA1234");
        account.setBarcode("12312312");
        accounts.add(account);

        account = new Account();
        account.setAccountId(201235);
        account.setVrm("PLN-AAA1235");
        account.setBarcode("12312322");
        accounts.add(account);

        account = new Account();
        account.setAccountId(201236);
        account.setVrm("PLN-AAA1236");
        account.setBarcode("12312332");
        accounts.add(account);
        application.getProgressIndicator().hideProgress();
        return okResponse(accounts);
    }

    @Override
    public Response<GeneralTopupInformation> getTopupParameters() {
        // Both limits are passed as string values in name/value pairs.
        NameValuePair valuePair = new NameValuePair("maximumAllowedTopup", "100");
        NameValuePair valuePair1 = new NameValuePair("minimumAllowedTopup", "10");
        GeneralTopupInformation topupInformation = new GeneralTopupInformation();
        topupInformation.add(valuePair);
        topupInformation.add(valuePair1);
        return okResponse(topupInformation);
    }

    /**
     * OK result without a payload, for calls whose success carries no data.
     */
    protected Response emptyOkResponse() {
        return new Response(ResponseResult.OK);
    }

    protected <T> Response<T> okResponse(T data) {
        return new Response<T>(ResponseResult.OK, data);
    }

    /**
     * Maps the arguments crosswise: type becomes both the response message and the error text,
     * errorCode becomes the error code, and errorText goes into the error's field name.
     */
    protected <T> Response<T> errorResponse(String type, String errorCode, String errorText) {
        List<Error> errors = new ArrayList<>();
        Error error = new Error();
        error.setErrorCode(errorCode);
        error.setFieldName(errorText);
        error.setErrorText(type);
        errors.add(error);

        return new Response<>(ResponseResult.ERROR, type, errors);
    }
}

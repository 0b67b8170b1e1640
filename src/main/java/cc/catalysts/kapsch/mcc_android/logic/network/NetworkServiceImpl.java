/*
 * Turns ClientRestApi calls into Response objects for the app. configure runs once after
 * injection: it adds a String converter and the auth interceptor, sets timeouts and an optional
 * proxy-aware HTTP client, and picks the server root URL by build type. Each public method wraps
 * its REST call in a RequestCall and hands it to executeCall. executeCall shows a progress
 * indicator, runs the call synchronously, and maps any caught exception to an error Response,
 * usually with a toast. For HTTP client errors it parses the response body when possible, so the
 * server's error content reaches the caller.
 */
package cc.catalysts.kapsch.mcc_android.logic.network;

import android.content.Context;
import android.util.Log;

import cc.catalysts.kapsch.mcc_android.logic.network.auth.AuthInterceptor;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Response;
import cc.catalysts.kapsch.mcc_android.logic.network.request.general.ResponseResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.ConfirmTopupResult;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupConfirmRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupRequest;
import cc.catalysts.kapsch.mcc_android.logic.network.request.transaction.TopupResponse;
import cc.catalysts.kapsch.mcc_android.logic.network.request.user.ResetPasswordRequest;
import cc.catalysts.kapsch.mcc_android.model.domain.Account;
import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.model.domain.LoginResult;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetailsChangeRequest;
import cc.catalysts.kapsch.mcc_android.util.JsonSerializer;
import cc.catalysts.kapsch.mcc_android.util.ToastMessages;
import cc.catalysts.kapsch.mcc_android.util.ssl.HttpClientFactory;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.viatoll.mcc_android.BuildConfig;
import cc.catalysts.viatoll.mcc_android.R;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.rest.RestService;
import org.apache.http.conn.HttpHostConnectException;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Takes care of communication with the server(s).
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetworkServiceImpl implements NetworkService {

    @App
    MCCApplication app;

    @Bean
    JsonSerializer jsonParser;

    @Bean
    ToastMessages errorNotifier;

    @RestService
    ClientRestApi restApi;

    @Bean
    AuthInterceptor requestInterceptor;

    @RootContext
    Context context;

    ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Must run before any call, because until then the rest client has an empty root URL, no
     * interceptor and no timeouts; NetworkServiceSingleton calls it by hand after wiring the
     * fields.
     */
    @AfterInject
    void configure(){
        // Changes are made on the client's own template, so they affect every later call. The
        // String converter goes to index 0 because RestTemplate uses the first converter that
        // accepts a type, so String bodies are handled as UTF-8 text ahead of the JSON converter.
        RestTemplate rt = restApi.getRestTemplate();
        // Add String message converter
        rt.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));

        // Auth interceptor
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        // setInterceptors replaces the template's whole interceptor list, so requestInterceptor
        // becomes the only one.
        interceptors.add(requestInterceptor);
        rt.setInterceptors(interceptors);

        // Use custom flavour of the apache client
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

        // The default client is replaced by the one from HttpClientFactory only when the
        // application asks for proxy authentication; otherwise the factory keeps its own default
        // client.
        boolean useProxyAuth = app.useProxyAuth();
        if(useProxyAuth) {
            requestFactory.setHttpClient(HttpClientFactory.createHttpClient());
        }

        // Connection-Timeout
        int connectionTimeout = app.getResources().getInteger(R.integer.network_connection_timeout_in_ms);
        // The same millisecond value bounds both opening the connection and waiting for data, e.g.
        // a resource value of 30000 stops each at 30 seconds.
        requestFactory.setReadTimeout(connectionTimeout);
        requestFactory.setConnectTimeout(connectionTimeout);

        rt.setRequestFactory(requestFactory);

        //CONFIGURE SERVER
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            // Build type names are compared exactly; any type other than the three named here gets
            // the release URL in the final branch.
            restApi.setRootUrl(context.getResources().getString(R.string.cobo_mcc_server_url_debug));
        } else if (BuildConfig.BUILD_TYPE.equals("staging")) {
            restApi.setRootUrl(context.getResources().getString(R.string.cobo_mcc_server_url_staging));
        } else if (BuildConfig.BUILD_TYPE.equals("staging_vienna")) {
            restApi.setRootUrl(context.getResources().getString(R.string.cobo_mcc_server_url_staging_vienna));
        } else {
            // default: release server
            restApi.setRootUrl(context.getResources().getString(R.string.cobo_mcc_server_url_release));
        }
    }

    @Override
    public Response<LoginResult> login(final String username, String password) {

        // The credentials are stored before the request and stay stored even if the login call
        // fails.
        app.getCustomerRepository().setUserDetails(new UserDetails(username, password));

        return executeCall(new RequestCall<LoginResult>() { @Override public Response<LoginResult> execute() {
            return wrapResponse(restApi.getClient());
        }});
    }

    @Override
    public Response updateUserDetails(final long clientId, final String username, final String password, final String oldPassword) {

        return executeCall(new RequestCall() { @Override public Response execute() {
            restApi.updateUserDetails(new UserDetailsChangeRequest(username, password, oldPassword));
            // An OK Response without content is returned only if the PUT did not throw.
            return okResponse();
        }});
    }

    @Override
    public Response<List<Contract>> getContracts(final long clientId) {

        return executeCall(new RequestCall<List<Contract>>() { @Override public Response<List<Contract>> execute() {
            return wrapResponse(restApi.getContracts(clientId));
        }});
    }

    @Override
    public Response<TopupResponse> topup(final long clientId, final long contractId, final float amount) {

        return executeCall(new RequestCall<TopupResponse>() { @Override public Response<TopupResponse> execute() {
            return wrapResponse(restApi.topup(clientId, contractId, new TopupRequest(amount, "http://abc")));
        }});
    }

    @Override
    public Response<ConfirmTopupResult> confirmTopup(final long clientId, final long contractId, final long transactionId, final TopupConfirmRequest confirmRequest) {

        return executeCall(new RequestCall() { @Override public Response execute() {
            return wrapResponse(restApi.confirmTopup(clientId, contractId, transactionId, confirmRequest));
        }});
    }

    @Override
    public Response<List<PointOfSalesUnit>> getPointOfSales() {

        return executeCall(new RequestCall() { @Override public Response execute() {
            return wrapResponse(restApi.getPosFinders());
        }});
    }

    @Override
    public Response<Date> getPosFinderVersion() {

        return executeCall(new RequestCall() { @Override public Response execute() {
            // false suppresses the toast for connection failures only; other errors still show
            // one.
            return wrapResponse(restApi.getPosFinderVersion());
        }}, false);
    }

    @Override
    public Response resetPassword(final String usernameOrClientId, final String name, final String lastName, final String email) {
        return executeCall(new RequestCall() { @Override public Response execute() {
            restApi.resetPassword(new ResetPasswordRequest(usernameOrClientId, name, lastName, email));
            return okResponse();
        }});
    }

    @Override
    public Response<List<Account>> getAccounts(final long clientId, final long contractId) {

        return executeCall(new RequestCall<List<Account>>() { @Override public Response<List<Account>> execute() {
            return wrapResponse(restApi.getAccounts(clientId, contractId));
        }});
    }

    @Override
    public Response<GeneralTopupInformation> getTopupParameters() {

        return executeCall(new RequestCall<GeneralTopupInformation>() { @Override public Response<GeneralTopupInformation> execute() {
            return wrapResponse(restApi.getTopupParameters());
        }});
    }

    /**
     * Used for endpoints with no response body, where reaching this line means the request
     * succeeded.
     */
    protected Response okResponse() {
        return new Response(ResponseResult.OK);
    }

    /**
     * Always marks the result OK with HTTP 200, even for null content such as RestClientImpl
     * returns after its error handler absorbs a failure.
     */
    protected <T> Response<T> wrapResponse(T content) {
        return new Response<T>(ResponseResult.OK, content, HttpStatus.OK);
    }

    /**
     * A single request wrapped so that executeCall can surround it with progress display and error
     * mapping; each public method builds one as an anonymous class that captures its arguments.
     */
    public interface RequestCall<T> {
        Response<T> execute();
    }

    /**
     * Defaults to showing a toast on network errors.
     */
    private <T> Response<T> executeCall(RequestCall<T> call) {
        return executeCall(call, true);
    }

    /**
     * RestClientExceptions are sorted in order. A host connection failure as the cause, or a
     * ResourceAccessException, becomes NETWORK_ERROR. An HttpClientErrorException goes to
     * handleHttpError. Any other, such as a server error, becomes a generic ERROR with a toast.
     */
    private <T> Response<T> executeCall(RequestCall<T> call, boolean notifyNetworkError) {

        //notification
        app.getProgressIndicator().showProgress();

        // Runs synchronously on the calling thread; the finally block hides the progress indicator
        // whether the call returns or a failure is caught.
        try {
            return call.execute();

        } catch (RestClientException e) {
            Log.e("CoboMCCNetworkService", e.getMessage());

            if (e.getCause() instanceof HttpHostConnectException || e instanceof ResourceAccessException) {
                //Network error
                return new Response(handleNetworkError(e, context.getString(R.string.no_connection_to_server), notifyNetworkError));
            }
            else if(e instanceof HttpClientErrorException) {
                //handle possible application errors
                return handleHttpError((HttpClientErrorException) e);
            }
            return new Response(handleError(e, context.getString(R.string.error)));
        }
        catch (Exception e) {
            // Exceptions outside RestClientException also become a generic ERROR with a toast, so
            // the caller gets a Response instead of an exception.
            Log.e("CoboMCCNetworkService", e.getMessage());
            return new Response(handleError(e, context.getString(R.string.error)));
        }
        finally {
            //notification
            app.getProgressIndicator().hideProgress();
        }
    }

    /**
     * Logs the exception, shows the message as a toast and returns ERROR for the caller to wrap in
     * a Response.
     */
    protected ResponseResult handleError(Exception e, String message) {
        Log.e("CoboMCCNetworkService", e.getMessage());
        errorNotifier.showToast(message);
        return ResponseResult.ERROR;
    }

    /**
     * Always returns NETWORK_ERROR; notifyNetworkError only decides whether the toast is shown,
     * and the log entry is written either way.
     */
    protected ResponseResult handleNetworkError(Exception e, String message, boolean notifyNetworkError) {
        Log.e("CoboMCCNetworkService", e.getMessage());

        if(notifyNetworkError) {
            errorNotifier.showToast(message);
        }

        return ResponseResult.NETWORK_ERROR;
    }

    /**
     * Reads the error body as a Response so the server's own error fields reach the caller, then
     * forces the result to ERROR and copies the HTTP status, e.g. a 404 reply gives ERROR with
     * NOT_FOUND.
     */
    protected <T> Response<T> handleHttpError(HttpClientErrorException e) {
        Log.e("CoboMCCNetworkService", e.getMessage());

        Response<T> errorResponse = null;

        try {
            //check body, but this might not be JSON
            final String responseBody = e.getResponseBodyAsString();
            errorResponse = jsonParser.deserialize(responseBody, Response.class);

            // If deserialization throws, or returns null so that this line throws, the catch below
            // replaces the result with a generic ERROR and a toast; that catch also takes
            // InternalError, which is not an Exception.
            errorResponse.setResponseResult(ResponseResult.ERROR);
            errorResponse.setStatusCode(e.getStatusCode());

        }
        //on exception resort to default err:
        catch (Exception | InternalError ex) {
            //handle error
            errorResponse = new Response(handleError(e, context.getString(R.string.error)));
        }

        return errorResponse;
    }
}

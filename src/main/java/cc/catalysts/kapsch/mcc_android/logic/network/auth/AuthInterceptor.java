/*
 * Adds HTTP Basic credentials to every request passing through the Spring RestTemplate interceptor
 * chain. The user name and password are read from the customer repository at send time, so a login
 * change applies to the next request. When no user details are stored, the request goes on
 * unchanged. It also goes on unchanged when either the name or the password is null or empty, and
 * the server then decides how to answer.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.auth;

import cc.catalysts.kapsch.mcc_android.logic.settings.CustomerRepository;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean(scope = EBean.Scope.Singleton)
public class AuthInterceptor implements ClientHttpRequestInterceptor {
    @Bean
    CustomerRepository customerRepository;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();

        UserDetails details = customerRepository.getUserDetails();

        // Both values must be non-empty. For example, a stored user with an empty password sends
        // no Authorization header at all.
        if (details != null && details.getUserName() != null && !details.getUserName().isEmpty() && details.getPassword() != null && !details.getPassword().isEmpty()) {
            headers.setAuthorization(new HttpBasicAuthentication(
                    customerRepository.getUserDetails().getUserName(),
                    customerRepository.getUserDetails().getPassword()));
        }

        return execution.execute(request, body);
    }
}

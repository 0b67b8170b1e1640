/*
 * Keeps the customer details cached in memory over SettingsStore. The username and password are
 * read and written directly in the store.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import cc.catalysts.kapsch.mcc_android.model.domain.CustomerDetails;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CustomerRepository implements Persistable {
    @Bean
    SettingsStore store;

    CustomerDetails customerDetails;

    public boolean hasCustomerDetails() { return getCustomerDetails() != null; }

    /**
     * True after a login stored the customer details, while the password is still stored.
     */
    public boolean isLoggedIn() { return hasCustomerDetails() && store.getPassword() != null; }

    public UserDetails getUserDetails() {
        // Builds a new UserDetails on each call. It returns null when no username is stored, even
        // if a password is.
        return store.getUsername() == null ? null : new UserDetails(store.getUsername(), store.getPassword());
    }

    public void setUserDetails(UserDetails userDetails) {
        store.setUsername(userDetails.getUserName());
        store.setPassword(userDetails.getPassword());
    }

    public CustomerDetails getCustomerDetails() {
        if (customerDetails == null)
            customerDetails = store.getCustomerDetails();

        return customerDetails;
    }

    /**
     * Only updates the cache; the details reach the store when save is called.
     */
    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    /**
     * Returns -1 when no customer details are cached or stored.
     */
    public long getClientId() {
        return getCustomerDetails() == null ? -1 : getCustomerDetails().getClientId();
    }

    @Override
    public void save() {
        store.setCustomerDetails(customerDetails);
    }

    @Override
    public void load() {
        customerDetails = store.getCustomerDetails();
    }

    /**
     * Forgets the cached details and the stored password. The username and the stored details
     * stay, so getCustomerDetails can reload them.
     */
    public void clear() {
        customerDetails = null;
        store.clearPassword();
    }
}

/*
 * Stores app settings as key-value pairs. Object values are turned into JSON by the serializer and
 * written with commit to the plain preferences, and credentials go through securePreferences,
 * which the constructor picks. Readers first check containsKey, so an absent key gives null and
 * never reaches the deserializer. The repositories in this package call these getters, setters and
 * clear methods. The serializer is not set by the constructor, so it must be assigned (by
 * injection, or by SingletonSettingsStore right after construction) before any call that
 * serializes or reads a stored object.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cc.catalysts.kapsch.mcc_android.model.domain.Contract;
import cc.catalysts.kapsch.mcc_android.model.domain.CustomerDetails;
import cc.catalysts.kapsch.mcc_android.model.domain.GeneralTopupInformation;
import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.UserDetails;
import cc.catalysts.kapsch.mcc_android.util.JsonSerializer;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.viatoll.mcc_android.R;

import com.selvarel.AesCipher;
import com.selvarel.EncryptedPreferences;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Keeps app settings in private shared preferences, mostly as JSON strings. Username and password
 * go through securePreferences, which may be the encrypted wrapper.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SettingsStore {

    /**
     * Used only to turn string resources into keys for the credentials and remember-me flag. Every
     * other key is a literal.
     */
    Context context;

    /**
     * Holds every non-credential value. containsKey, getRawString and removeKey all read or change
     * this object only.
     */
    SharedPreferences preferences;
    /**
     * Either the same object as preferences or an EncryptedPreferences built over it, so
     * credential keys share the preference file chosen below.
     */
    SharedPreferences securePreferences;

    /**
     * Null while the constructor runs. Any call that reaches serialize or deserialize before it is
     * assigned throws a NullPointerException.
     */
    @Bean
    JsonSerializer serializer;

    /**
     * The context's application must be an MCCApplication, because the constructor casts to it.
     */
    public SettingsStore(Context context) {
        this.context = context;

        // The file name comes from a resource. MODE_PRIVATE keeps the file to this app.
        preferences = context.getSharedPreferences(context.getString(R.string.shared_preferences_file_name), Context.MODE_PRIVATE);

        // credentials go to an encrypted preferences wrapper when the application enables it
        if (((MCCApplication)context.getApplicationContext()).isRestoreEnabled()) {
            // Tries a CBC cipher first and falls back to CTR when creation throws an
            // AssertionError. If both fail, credentials fall back to the plain preferences.
            Cipher cipher = null;
            try {
            	
                cipher = AesCipher.createCbcCipher();
            }
            catch (AssertionError e) {
            	
                try {
                    cipher = AesCipher.createCtrCipher();
                } catch (AssertionError err) {}
            }
            // The cipher is null only when both creation attempts threw.
            if (cipher != null)
                securePreferences = new EncryptedPreferences(cipher, preferences, "PREFERENCES_KEY_PLACEHOLDER");
            else
                securePreferences = preferences;
        } else {
            // With restore disabled, credentials are stored in the plain preferences like every
            // other value.
            securePreferences = preferences;
        }
    }

    // Getters/Setters

    public String getUsername() { return getSecureString(context.getString(R.string.username)); }

    public void setUsername(String username) { saveSecureString(context.getString(R.string.username), username); }

    public String getPassword() { return getSecureString(context.getString(R.string.password)); }

    public void setPassword(String password) { saveSecureString(context.getString(R.string.password), password); }

    /**
     * Gives false when the flag was never written.
     */
    public boolean isRememberMe() { return getBoolean(context.getString(R.string.remember_me)); }

    public void setRememberMe(boolean rememberMe){saveBoolean(context.getString(R.string.remember_me), rememberMe);}

    /**
     * Gives null when the key is absent. Otherwise the stored JSON is deserialized into the class
     * given here.
     */
    public GeneralTopupInformation getGeneralTopupInformation() { return getSetting("generalTopupInformationSetting", GeneralTopupInformation.class); }

    public void setGeneralTopupInformation(GeneralTopupInformation info) { saveString("generalTopupInformationSetting", serializer.serialize(info)); }

    public UserDetails getMockUserDetails() { return getSetting("mockUserDetailsSetting", UserDetails.class); }

    public void setMockUserDetails(UserDetails userDetails) { saveString("mockUserDetailsSetting", serializer.serialize(userDetails)); }

    public CustomerDetails getCustomerDetails() { return getSetting("customerDetailsSetting", CustomerDetails.class); }

    public void setCustomerDetails(CustomerDetails customerDetails) { saveString("customerDetailsSetting", serializer.serialize(customerDetails)); }

    public Contract getActiveContract() { return getSetting("activeContractSetting", Contract.class); }

    public void setActiveContract(Contract contract) { saveString("activeContractSetting", serializer.serialize(contract)); }

    /**
     * Getters return null when the key was never written, which is distinct from an empty list.
     */
    public List<Contract> getContracts() { return containsKey("contractsSetting") ? serializer.deserializeList(getRawString("contractsSetting"), Contract.class) : null; }

    /**
     * The list is written as one JSON string. getContracts reads it back with deserializeList.
     */
    public void setContracts(List<Contract> contracts) { saveString("contractsSetting", serializer.serialize(contracts)); }

    /**
     * Dates are stored as serialized JSON, not as long values, so the reader must use the same
     * serializer.
     */
    public Date getContractsRefreshDate() { return containsKey("contractsRefreshDateSetting") ? serializer.deserialize(getRawString("contractsRefreshDateSetting"), Date.class) : null; }

    public void setContractsRefreshDate(Date refreshDate) { saveString("contractsRefreshDateSetting", serializer.serialize(refreshDate)); }

    public Date getPointOfSalesVersionDate() { return containsKey("pointOfSalesVersionDateSetting") ? serializer.deserialize(getRawString("pointOfSalesVersionDateSetting"), Date.class) : null; }

    public void setPointOfSalesVersionDate(Date versionDate) { saveString("pointOfSalesVersionDateSetting", serializer.serialize(versionDate)); }

    public PointOfSalesUnit getSelectedUnit() { return getSetting("selectedUnit", PointOfSalesUnit.class); }

    public void setSelectedUnit(PointOfSalesUnit unit) { saveString("selectedUnit", serializer.serialize(unit)); }

    public List<PointOfSalesUnit> getPointOfSalesUnits() { return containsKey("pointOfSalesUnitsSetting") ? serializer.deserializeList(getRawString("pointOfSalesUnitsSetting"), PointOfSalesUnit.class) : null; }

    public void setPointOfSalesUnits(Collection<PointOfSalesUnit> posUnits) { saveString("pointOfSalesUnitsSetting", serializer.serialize(posUnits)); }

    /**
     * The setter takes any collection, but the value is read back as a List.
     */
    public List<PointOfSalesUnit> getSelectedCluster() { return containsKey("selectedCluster") ? serializer.deserializeList(getRawString("selectedCluster"), PointOfSalesUnit.class) : null; }

    public void setSelectedCluster(Collection<PointOfSalesUnit> cluster) { saveString("selectedCluster", serializer.serialize(cluster)); }

    // Clear objects

    public void clearPassword() { removeSecureKey(context.getString(R.string.password)); }

    /**
     * Remember-me lives in the plain preferences, so it is removed with removeKey.
     */
    public void clearCredentials() {
        removeSecureKey(context.getString(R.string.username));
        removeSecureKey(context.getString(R.string.password));
        // Removing this key makes isRememberMe return false again.
        removeKey(context.getString(R.string.remember_me));
    }

    /**
     * Clears per-session data but keeps the credentials, top-up information, point-of-sale units
     * and their version date.
     */
    public void clearSession() {
        // Each removal opens its own editor and commits on its own, so this method makes six
        // separate writes rather than one batch.
        removeKey("customerDetailsSetting");
        removeKey("activeContractSetting");
        removeKey("contractsSetting");
        removeKey("contractsRefreshDateSetting");
        clearSelectedUnit();
        clearSelectedCluster();
    }

    public void clearSelectedUnit() { removeKey("selectedUnit"); }

    public void clearSelectedCluster() { removeKey("selectedCluster"); }

    // Convenience methods

    private <T> T getSetting(String key, Class<T> outClass) {
        // A key that is present always goes to the deserializer. Only a missing key returns null
        // without calling it.
        return containsKey(key) ? serializer.deserialize(getRawString(key), outClass) : null;
    }

    /**
     * commit writes synchronously, so the value is stored before this returns. saveSecureString
     * uses apply, which writes in the background.
     */
    private void saveString(String key, String value) {
        // A new editor for each call means each save is its own commit.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Writes through securePreferences, so the value is encrypted when the wrapper is in use.
     */
    private void saveSecureString(String key, String value) {
        securePreferences.edit().putString(key, value).apply();
    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Values other than credentials are always read from the plain preferences.
     */
    private String getRawString(String key) { return preferences.getString(key, null); }

    /**
     * Any exception while reading is reported as a missing value.
     */
    private String getSecureString(String key) { try { return securePreferences.getString(key, null); } catch(Exception e){ return null; } }
    /**
     * Checks the plain preferences only. Credential keys are read with getSecureString instead.
     */
    private boolean containsKey(String key) { return preferences.contains(key); }

    /**
     * Missing keys read as false, so a fresh install starts with remember-me off and the legend
     * hidden.
     */
    private boolean getBoolean(String key) { return preferences.getBoolean(key, false); }

    /**
     * Deleting a key makes its getter return null (or false) again, because containsKey is checked
     * before any read.
     */
    private void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Uses commit, unlike the apply in saveSecureString.
     */
    private void removeSecureKey(String key) { securePreferences.edit().remove(key).commit(); }

    // Legend visibility

    public boolean isLegendVisible() { return getBoolean("legendVisibility"); }

    /**
     * Stored under a literal key that clearSession does not remove, so the legend setting outlasts
     * a logout.
     */
    public void setLegendVisible(boolean isVisible) { saveBoolean("legendVisibility", isVisible); }
}

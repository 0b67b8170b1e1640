package cc.catalysts.kapsch.mcc_android.logic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest extends AppTestBase {

    @Test
    public void credentialsReadBackAfterARestart() throws Exception {
        SingletonSettingsStore.getInstance(app).setUsername("anna");
        SingletonSettingsStore.getInstance(app).setPassword("anna-secret");

        dropSingletons();
        SettingsStore restarted = SingletonSettingsStore.getInstance(app);

        assertEquals("anna", restarted.getUsername());
        assertEquals("anna-secret", restarted.getPassword());
        String stored = app.getSharedPreferences(app.getString(R.string.shared_preferences_file_name), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.password), null);
        assertNotEquals("anna-secret", stored);
    }
}

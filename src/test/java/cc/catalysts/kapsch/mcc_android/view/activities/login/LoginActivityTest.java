package cc.catalysts.kapsch.mcc_android.view.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void startsToTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity_.class.getName(), launch.getComponent().getClassName());

        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("", ((EditText) activity.findViewById(R.id.editTextUserNameLoginActivity)).getText().toString());
        assertNotNull((EditText) activity.findViewById(R.id.editTextPasswordLoginActivity));
        assertNotNull((CheckBox) activity.findViewById(R.id.checkBoxRememberMe));
        for (int button : new int[]{R.id.loginButton, R.id.loginResetPasswordButton, R.id.loginFandQButoon, R.id.loginPosButton, R.id.loginHelpButton}) {
            assertNotNull((Button) activity.findViewById(button));
        }
    }
}

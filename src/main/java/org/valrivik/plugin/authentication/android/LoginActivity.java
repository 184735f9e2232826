package org.valrivik.plugin.authentication.android;

import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikUriActivity;

/**
 * The login screen of a variant: password, web or survey login, as its setting login_kind says (password by default).
 */
public class LoginActivity extends ValriVikUriActivity {

    @Override
    protected Class<? extends ValriVikFragment> mainFragment() {
        String kind = getString("authentication", getVariant(), "login_kind");
        if ("web".equals(kind)) {
            return WebLoginFragment.class;
        }
        if ("survey".equals(kind)) {
            return SurveyLoginFragment.class;
        }
        return LoginFragment.class;
    }

    @Override
    protected boolean headless() {
        return false;
    }
}

/*
 * Shows a screen that asks for a second-factor code. The subtitle names the username stored in
 * GlobalContext for the activity's variant. The button or the keyboard Done action stores the code
 * in GlobalContext under that variant and finishes with RESULT_OK. Back finishes with
 * RESULT_CANCELED. No login call is made here; the stored code is the only result.
 */
package org.valrivik.plugin.authentication.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;

public class SecondFactorFragment extends ValriVikFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View ret = inflater.inflate(R.layout.sdk_2_second_factor, container, false);
        // The action bar title is set to an empty string.
        safeCallOnParent(ValriVikActivity.class, activity -> activity.getSupportActionBar().setTitle(""));

        final EditText inputView = (EditText) ret.findViewById(R.id.sdk_2_2fa_edittext);
        final TextView subtitleView = (TextView) ret.findViewById(R.id.sdk_2_2fa_subtitle);
        MaterialButton okButton = (MaterialButton) ret.findViewById(R.id.sdk_2_2fa_ok);

        String variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
        String username = safeFunctionCallOnParent(GlobalContext.class, context -> context.getUsername(variant));
        subtitleView.setText(getString(R.string.sdk_auth_2fa_subtitle, username));

        // The button and the IME Done action both lead to confirmSecondFactor. Next and other
        // keyboard actions are not handled here.
        okButton.setOnClickListener(v -> confirmSecondFactor(variant, inputView.getText().toString()));
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirmSecondFactor(variant, inputView.getText().toString());
                return true;
            }
            return false;
        });

        safeCallOnParent(ValriVikActivity.class, activity -> activity.setBackButtonInterceptor(() -> {
            sendResultAndFinish(Activity.RESULT_CANCELED, new Intent());
            return true;
        }));

        return ret;
    }

    /**
     * The code is stored exactly as typed, even if it is empty, and then the activity finishes
     * with RESULT_OK.
     */
    private void confirmSecondFactor(String variant, String code) {
        trackEvent("SecondFactorOk", null);
        safeCallOnParent(GlobalContext.class, context -> context.setSecondFactor(variant, code));
        sendResultAndFinish(Activity.RESULT_OK, new Intent());
    }
}

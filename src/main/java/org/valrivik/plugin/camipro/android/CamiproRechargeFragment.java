/*
 * Reuses GenericAmountFragment's view and formatter for a recharge, showing the balance passed in
 * the arguments in the info line. Pressing the button sends RechargeCamiproAccountCall through the
 * activity's generic call under RECHARGE_REQUESTID. The reply handler registered in
 * onActivityCreated ends the screen with RESULT_OK.
 */
package org.valrivik.plugin.camipro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.valrivik.platform.android.core.GenericAmountFragment;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.plugin.camipro.R;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeReply;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeRequest;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;

/**
 * Asks the amount to put on the account; the server answers with the payment page, handed back as EXTRA_REDIRECT_URL.
 */
public class CamiproRechargeFragment extends GenericAmountFragment {
    /**
     * Links the recharge call to the handler that finishes the screen.
     */
    private static final String RECHARGE_REQUESTID = "CAMIPRO_RECHARGE";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered through the parent activity, so a reply that arrives after the button press
        // finishes this screen.
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(RECHARGE_REQUESTID,
                (ValriVikFragment.GenericCallHandler<CamiproRechargeReply>) (options, reply) ->
                        sendResultAndFinish(Activity.RESULT_OK, new Intent().putExtra("EXTRA_REDIRECT_URL", reply.redirectUrl))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view and its fields, so infoText, button and fieldValue are set
        // only after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bundle.getDouble gives 0.0 when the argument is missing, so the balance then shows as
        // zero.
        String balance = formatter.format(getArguments().getDouble("ARG_CAMIPRO_BALANCE"));
        infoText.setText(getString(R.string.camipro_transfer_infos, balance, getString(R.string.sdk_currency)));
        button.setText(R.string.camipro_recharge);
        button.setOnClickListener(v -> {
            // The amount is read when the button is pressed, not when the view is built.
            double amount = getAmount(fieldValue.getText());
            trackEvent("RechargeAmount", formatter.format(amount));
            CamiproRechargeRequest request = new CamiproRechargeRequest.Builder()
                    .accountId(getArguments().getString("ARG_CAMIPRO_ACCOUNT_ID")).amount(amount).build();
            safeCallOnParent(ValriVikActivity.class, activity -> activity.performGenericCall(CamiproWorker.class,
                    CamiproServiceClient.RechargeCamiproAccountCall.class, request, RECHARGE_REQUESTID, null));
        });
        return view;
    }

    @Override
    protected String provideScreenName() {
        return "/camipro/recharge";
    }
}

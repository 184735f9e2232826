/*
 * Builds a confirmation screen in code from the fragment arguments (amount, paying account,
 * recipient id, name and thumbnail) and sends a transfer when the button is pressed. The request
 * goes out through the parent activity's performGenericCall, and its reply comes back to the
 * handler registered in onActivityCreated under the same request id. An OK status finishes the
 * screen with RESULT_OK; any other status shows the server's error message, or a generic one when
 * the reply gives none.
 */
package org.valrivik.plugin.camipro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.utils.DisplayUtils;
import org.valrivik.plugin.camipro.R;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;
import org.valrivik.plugin.camipro.thrift.CamiproStatus;
import org.valrivik.plugin.camipro.thrift.CamiproTransferReply;
import org.valrivik.plugin.camipro.thrift.CamiproTransferRequest;

/**
 * Shows the recipient and the amount picked, takes an optional message, and makes the transfer.
 */
public class CamiproTransferConfirmationFragment extends ValriVikFragment {
    /**
     * Links the outgoing transfer call to its reply handler; both sides must use this same key.
     */
    private static final String TRANSFER_REQUESTID = "CAMIPRO_TRANSFER";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        safeCallOnParent(ValriVikActivity.class, activity -> {
            activity.getSupportActionBar().setTitle(R.string.camipro_send);
            activity.setupGenericCallHandler(TRANSFER_REQUESTID, (GenericCallHandler<CamiproTransferReply>) (options, reply) -> {
                if (reply.status == CamiproStatus.OK) {
                    sendResultAndFinish(Activity.RESULT_OK, new Intent());
                } else {
                    // Falls back to the generic SDK error text when the reply carries no message.
                    showLegitimateErrorSnackBar(reply.errorMessage == null ? getString(R.string.sdk_error) : reply.errorMessage);
                }
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The amount arrives as a string argument; a missing or non-numeric value makes
        // parseDouble throw here, before any view exists.
        double amount = Double.parseDouble(args.getString(TransferPersonPicker.ARG_TRANSFER_AMOUNT_KEY));
        // Sixteen dp in pixels, used as padding on all sides; the picture below is four times
        // this, a 64 dp square.
        int padding = DisplayUtils.dp2px(getResources().getDisplayMetrics().density, 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ImageView picture = new ImageView(getContext());
        layout.addView(picture, new LinearLayout.LayoutParams(padding * 4, padding * 4));
        // The picture URI carries the directory variant, the recipient's thumbnail id and the
        // SMALL size; the generic person drawable shows while loading and on failure.
        getPicasso().load(buildPicassoRawUri("directory", args.getString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_VARIANT_KEY))
                .appendQueryParameter("action", "get_profile_pic").appendQueryParameter("id", args.getString("THUMBNAIL_ID"))
                .appendQueryParameter("size", "SMALL").build()).placeholder(R.drawable.sdk_person).error(R.drawable.sdk_person).into(picture);

        TextView text = new TextView(getContext());
        // Formatted once so the shown text and the tracked event carry the same amount string.
        String formatted = GlobalContext.get().getMoneyFormatter().format(amount);
        text.setText(getString(R.string.camipro_transfer_confirmation, formatted, getString(R.string.sdk_currency), args.getString("PERSON_NAME")));
        layout.addView(text);
        EditText message = new EditText(getContext());
        message.setHint(R.string.camipro_transfer_message);
        layout.addView(message);
        Button button = new Button(getContext());
        button.setText(R.string.camipro_send);
        button.setOnClickListener(v -> {
            trackEvent("ConfirmTransfer", formatted);
            // The message is read when the button is pressed, so it may be empty; the request gets
            // the parsed double, not the formatted text.
            CamiproTransferRequest request = new CamiproTransferRequest.Builder()
                    .accountId(args.getString(TransferPersonPicker.ARG_ACCOUNT_ID_KEY))
                    .amount(amount)
                    .personId(args.getString("PERSON_ID"))
                    .message(message.getText().toString())
                    .build();
            safeCallOnParent(ValriVikActivity.class, a -> a.performGenericCall(CamiproWorker.class,
                    CamiproServiceClient.TransferCamiproCreditsCall.class, request, TRANSFER_REQUESTID, null));
        });
        layout.addView(button);
        return layout;
    }

    @Override
    protected String provideScreenName() {
        return "/camipro/transfer/confirmation";
    }
}

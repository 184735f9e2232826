/*
 * Shows an amount-entry screen for sending credits and starts the recipient picker with the chosen
 * amount. onCreate copies the balance, the account id and the directory id and variant from the
 * fragment arguments. onCreateView sets the title and the info text, and wires the button to
 * launch TransferPersonPicker under PERSON_PICKER_REQUESTID_KEY. onActivityCreated registers the
 * handler for that same key, so an OK result from the picker closes this screen with OK as well.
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
import org.valrivik.plugin.camipro.R;

public class CamiproTransferFragment extends GenericAmountFragment {

  public static final String ARG_ACCOUNT_BALANCE_KEY = "ACCOUNT_BALANCE";
  public static final String ARG_ACCOUNT_ID_KEY = "ACCOUNT_ID";

  private static final String PERSON_PICKER_REQUESTID_KEY = "PERSON_PICKER_REQUESTID";

  private String accountBalance;
  private String accountId;
  private String searchDirectoryId;
  private String searchDirectoryVariant;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null, so the fragment needs an arguments bundle; a key that is
    // absent just leaves its field null.
    accountBalance = getArguments().getString(ARG_ACCOUNT_BALANCE_KEY);
    accountId = getArguments().getString(ARG_ACCOUNT_ID_KEY);
    searchDirectoryId = getArguments().getString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_ID_KEY);
    searchDirectoryVariant = getArguments().getString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_VARIANT_KEY);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    safeCallOnParent(ValriVikActivity.class, activity -> {
      activity.setupResultHandler(PERSON_PICKER_REQUESTID_KEY, (resultCode, data, extras) -> {
        // Only success is passed on; if the picker returns RESULT_CANCELED, this screen stays
        // open.
        if (resultCode == Activity.RESULT_OK) {
          sendResultAndFinish(Activity.RESULT_OK, new Intent());
        }
      });
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    safeCallOnParent(ValriVikActivity.class, activity -> {
      activity.getSupportActionBar().setTitle(R.string.camipro_send);
    });
    button.setOnClickListener(clickedView -> {
      safeCallOnParent(ValriVikActivity.class, activity -> {
        double transferAmount = getAmount(fieldValue.getText());
        trackEvent("ChooseRecipient", formatter.format(transferAmount));
        Bundle activityArgs = new Bundle();
        // The amount travels as a string: a parsed 12.5 becomes "12.5", which the picker keeps
        // unchanged and forwards to the confirmation step.
        activityArgs.putString(TransferPersonPicker.ARG_TRANSFER_AMOUNT_KEY, transferAmount + "");
        activityArgs.putString(TransferPersonPicker.ARG_ACCOUNT_ID_KEY, accountId);
        activityArgs.putString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_ID_KEY, searchDirectoryId);
        activityArgs.putString(TransferPersonPicker.ARG_SEARCH_DIRECTORY_VARIANT_KEY, searchDirectoryVariant);
        activity.startGenericActivityForResult(TransferPersonPicker.class, activityArgs,
            true, false, PERSON_PICKER_REQUESTID_KEY);
      });
    });
    button.setText(getString(R.string.camipro_transfer_destination));
    // The balance is shown exactly as received in the arguments, next to the currency string.
    infoText.setText(getString(R.string.camipro_transfer_infos, accountBalance, getString(R.string.sdk_currency)));
    return view;
  }

  @Override
  protected String provideScreenName() {
    return "/camipro/transfer";
  }

}

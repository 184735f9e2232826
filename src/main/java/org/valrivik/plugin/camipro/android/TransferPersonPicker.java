/*
 * Reuses the directory search fragment to choose the recipient of a credit transfer, carrying the
 * amount and account id forward. onCreate sets up the directory id, the variant and the
 * DirectoryMainWorker, then makes the back button finish with RESULT_CANCELED. Picking a person
 * records it in history and opens CamiproTransferConfirmationFragment under
 * TRANSFER_CONFIRMATION_REQUESTID_KEY. The handler registered for that key in onActivityCreated
 * finishes this screen with OK when the confirmation does, which in turn closes the amount screen.
 */
package org.valrivik.plugin.camipro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.directory.android.DirectoryGenericFragment;
import org.valrivik.plugin.directory.android.DirectoryMainWorker;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;

public class TransferPersonPicker extends DirectoryGenericFragment {

  public static final String ARG_TRANSFER_AMOUNT_KEY = "TRANSFER_AMOUNT";
  public static final String ARG_ACCOUNT_ID_KEY = "ACCOUNT_ID";
  public static final String ARG_SEARCH_DIRECTORY_ID_KEY = "ARG_SEARCH_DIRECTORY_ID";
  public static final String ARG_SEARCH_DIRECTORY_VARIANT_KEY = "ARG_SEARCH_DIRECTORY_VARIANT";

  private static final String TRANSFER_CONFIRMATION_REQUESTID_KEY = "TRANSFER_CONFIRMATION_REQUESTID";

  private String transferAmount;
  private String accountId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set the directory id before super.onCreate is called
    directoryId = getArguments().getString(ARG_SEARCH_DIRECTORY_ID_KEY);
    super.onCreate(savedInstanceState);
    variant = getArguments().getString(ARG_SEARCH_DIRECTORY_VARIANT_KEY);
    // The worker lives in the child fragment manager under tag "directory" with the variant read
    // just above, so variant must be set before this call.
    worker = createOrGetWorker(getChildFragmentManager(), DirectoryMainWorker.class, "directory", variant);
    // Get arguments
    accountId = getArguments().getString(ARG_ACCOUNT_ID_KEY);
    transferAmount = getArguments().getString(ARG_TRANSFER_AMOUNT_KEY);
    safeCallOnParent(ValriVikActivity.class, activity -> {
      // Back finishes this screen with RESULT_CANCELED; the amount screen's handler reacts only to
      // RESULT_OK, so it stays open.
      activity.setBackButtonInterceptor(() -> {
        sendResultAndFinish(Activity.RESULT_CANCELED, new Intent());
        return true;
      });
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    safeCallOnParent(ValriVikActivity.class, activity -> {
      activity.setupResultHandler(TRANSFER_CONFIRMATION_REQUESTID_KEY, (resultCode, data, extras) -> {
        if (resultCode == Activity.RESULT_OK) {
          sendResultAndFinish(Activity.RESULT_OK, new Intent());
        }
      });
    });
  }

  @Override
  protected void handlePersonOnClick(DirectoryEntry person, Boolean isFromHistory) {
    trackEvent(isFromHistory ? "PickRecentEntry" : "PickEntry", person.title);
    storage.addToHistory(person);
    safeCallOnParent(ValriVikActivity.class, activity -> {
      Bundle activityArgs = new Bundle();
      // These three keys are plain literals rather than constants, so the confirmation fragment
      // must read exactly these strings; the directory id is not forwarded, only the variant.
      activityArgs.putString("PERSON_NAME", person.title);
      activityArgs.putString("PERSON_ID", person.id);
      activityArgs.putString("THUMBNAIL_ID", person.thumbnailId);
      activityArgs.putString(ARG_TRANSFER_AMOUNT_KEY, transferAmount);
      activityArgs.putString(ARG_ACCOUNT_ID_KEY, accountId);
      activityArgs.putString(ARG_SEARCH_DIRECTORY_VARIANT_KEY, variant);
      activity.startGenericActivityForResult(CamiproTransferConfirmationFragment.class, activityArgs,
          false, false, TRANSFER_CONFIRMATION_REQUESTID_KEY);
    });
  }

}

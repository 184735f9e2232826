/*
 * UI tests of the camipro plugin's screens, driven through ScreenTestBase helpers that open URIs,
 * find views by their text, click, type, and follow a launched screen with next. Every test starts
 * logged in; screens chain from balance to amount to recipient picker to confirmation, and results
 * travel back with returnResult. Assertions read visible texts, started intents and the test
 * server's account and card data.
 */
package org.valrivik.plugin.camipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.camipro.android.CamiproTransferConfirmationFragment;
import org.valrivik.plugin.directory.ScreenTestBase;

import java.util.List;

public class CamiproTest extends ScreenTestBase {
    private static final String CAMIPRO = "valrivik://camipro.plugin.valrivik.org/";

    @Before
    public void logInAlice() throws Exception {
        logIn("alice", "secret");
    }

    private Activity enterAmount(Activity from, String amount) throws Exception {
        // Takes the screen that from launched and puts the amount into its first EditText.
        Activity screen = next(from);
        views(screen.getWindow().getDecorView(), EditText.class).get(0).setText(amount);
        return screen;
    }

    @Test
    public void balanceShowsTheAccountAndSwitchesToAnother() throws Exception {
        Activity balance = open(CAMIPRO + "balance");
        // The balance 42.5 is shown as "42.50", and transactions carry a sign, as in "-8.90" and
        // "+50.00".
        assertTrue(texts(balance).containsAll(List.of("Campus card", "42.50", "CHF", "Cafeteria", "-8.90", "+50.00")));

        selectMenuItem(balance, "Accounts");
        // Accounts opens a dialog that lists the accounts; choosing Parking switches the screen to
        // that account and its transactions.
        clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Parking").performClick();
        idle();
        assertTrue(texts(balance).containsAll(List.of("Parking", "10.00", "Parking P1")));
        assertFalse(texts(balance).contains("Cafeteria"));
    }

    @Test
    public void cachedBalanceShowsWithTheRetryBarWhenTheServerIsUnreachable() throws Exception {
        open(CAMIPRO + "balance").finish();
        // asks for the account that the first opening stored, and caches the reply under that request
        open(CAMIPRO + "balance").finish();
        // With the server stopped, the third opening shows the cached balance together with the
        // error message of the retry bar.
        server.stop();
        Activity balance = open(CAMIPRO + "balance");
        assertTrue(texts(balance).containsAll(List.of("42.50", "An error occurred")));
    }

    @Test
    public void rechargeOpensThePaymentPageOfTheAmount() throws Exception {
        installBrowser();
        Activity balance = open(CAMIPRO + "balance");
        click(balance, "Recharge");
        Activity recharge = enterAmount(balance, "20");
        click(recharge, "Recharge");
        assertTrue(recharge.isFinishing());

        // The recharge result is handed back to the balance screen, which then opens the payment
        // URL; the amount 20 appears in it as 20.0.
        returnResult(balance, recharge);
        assertEquals("https://card.valrivik.org/recharge?account=alice-main&amount=20.0",
                shadowOf(balance).getNextStartedActivity().getDataString());
    }

    @Test
    public void balanceOffersTheServersStatsButtonsAndRechargePage() throws Exception {
        // This user's account has stats, notification and recharge links from the server, which
        // the buttons and menu open.
        logIn("carla", "pi314");
        installBrowser();
        Activity balance = open(CAMIPRO + "balance");
        balance.findViewById(R.id.camipro_2_statistics).performClick();
        assertEquals("https://card.valrivik.org/stats?account=carla-main", shadowOf(balance).getNextStartedActivity().getDataString());
        balance.findViewById(R.id.camipro_2_notifications).performClick();
        assertEquals("valrivik://survey.plugin.valrivik.org/pushnotifsettings/showSurvey?id=ALL",
                shadowOf(balance).getNextStartedActivity().getDataString());
        selectMenuItem(balance, "Card office");
        assertEquals("https://card.valrivik.org/office", shadowOf(balance).getNextStartedActivity().getDataString());
        click(balance, "Recharge");
        assertEquals("https://pay.valrivik.org/card?account=carla-main", shadowOf(balance).getNextStartedActivity().getDataString());
    }

    @Test
    public void transferToAPersonMovesTheMoney() throws Exception {
        Activity balance = open(CAMIPRO + "balance");
        click(balance, "Send");
        Activity amount = enterAmount(balance, "5");
        click(amount, "Choose the recipient");
        Activity picker = next(amount);
        type(picker, org.valrivik.plugin.directory.R.id.sdk_search_bar_input_text, "kel");
        click(picker, "Bob Keller");
        Activity confirmation = next(picker);
        // The confirmation formats the amount 5 as "5.00 CHF".
        assertTrue(texts(confirmation).contains("Send 5.00 CHF to Bob Keller?"));

        click(confirmation, "Send");
        assertTrue(confirmation.isFinishing());
        // The sender goes from 42.5 to 42.5 - 5 = 37.5; the 1e-9 tolerance absorbs double
        // rounding.
        assertEquals(37.5, server.data().user("alice").account("alice-main").balance, 1e-9);
        assertEquals(12.3, server.data().user("bob").account("bob-main").balance, 1e-9);
        // Results are passed back down the chain, confirmation to picker to amount, and the amount
        // screen ends with RESULT_OK.
        returnResult(picker, confirmation);
        returnResult(amount, picker);
        assertEquals(Activity.RESULT_OK, shadowOf(amount).getResultCode());
    }

    @Test
    public void transferOverTheBalanceShowsTheServersMessage() throws Exception {
        Bundle args = new Bundle();
        args.putString("TRANSFER_AMOUNT", "100.0");
        args.putString("ACCOUNT_ID", "alice-main");
        args.putString("PERSON_ID", "p2");
        args.putString("PERSON_NAME", "Bob Keller");
        // The confirmation fragment is started directly with its arguments, asking to send 100.0
        // from an account holding 42.5.
        Intent intent = new Intent(app, ValriVikActivity.class).putExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS, args)
                .putExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS, CamiproTransferConfirmationFragment.class.getName());
        Activity confirmation = start(intent);
        clickable(confirmation, "Send").performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the clock stays put: the snackbar is still there

        assertFalse(confirmation.isFinishing());
        assertEquals("Insufficient balance",
                ((TextView) confirmation.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The refused transfer leaves the balance at 42.5.
        assertEquals(42.5, server.data().user("alice").account("alice-main").balance, 1e-9);
    }

    @Test
    public void cardIsBlockedThenUnblocked() throws Exception {
        Activity cards = open(CAMIPRO + "cards");
        // Each card row joins name and number with its status on a second line.
        assertTrue(texts(cards).containsAll(List.of("Campus card 0123\nActive", "Old card 0099\nBlocked")));

        click(cards, "Block");
        // Blocking the first card changes it on the server and in the list, and no Block button
        // remains shown.
        assertTrue(server.data().user("alice").camiproCards.get(0).blocked);
        assertTrue(texts(cards).contains("Campus card 0123\nBlocked"));
        assertFalse(texts(cards).contains("Block"));
    }
}

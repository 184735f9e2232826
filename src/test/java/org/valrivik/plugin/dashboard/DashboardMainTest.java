/*
 * Checks the dashboard home screen: the widgets it shows before and after login, retrying after a
 * failed load, and replacing a plugin's widget through its long-press menu. Each test starts the
 * launcher activity through `home()`, then reads the visible texts to see what the stub server
 * delivered.
 */
package org.valrivik.plugin.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

public class DashboardMainTest extends DashboardTestBase {

    /**
     * Before login, the campus card shows "Login required". Logging in fills it with the balance
     * and the latest transactions.
     */
    @Test
    public void homeScreenShowsTheWidgetsAndTheBalanceOnceLoggedIn() throws Exception {
        Activity home = home();
        List<String> texts = texts(home);
        assertTrue(texts.containsAll(List.of("Welcome to the new campus app!", "News", "Solar roof on the sports hall",
                "New library opening hours", "Spring concert", "Campus card", "Login required", "Quick links", "Library", "Menus")));
        assertFalse(texts.contains("Exam registration opens")); // the list widget shows the three newest

        // The card's Log in button starts the authentication plugin's login URI.
        withText(home, "Log in").performClick();
        assertEquals("valrivik://authentication.plugin.valrivik.org/login", nextStarted().getDataString());

        logIn("alice", "secret"); // its refreshWidget reloads the home screen
        idle();
        texts = texts(home);
        assertTrue(texts.containsAll(List.of("42.50 CHF", "Cafeteria", "-8.90", "+50.00")));
        assertFalse(texts.contains("Login required"));
    }

    @Test
    public void failedHomeScreenOffersRetryAndRecovers() throws Exception {
        // Port 1 on the loopback address refuses the connection, so loading the home screen fails.
        app.getModel().setServerBaseUrl("http://127.0.0.1:1/");
        Activity home = home();
        assertTrue(texts(home).containsAll(List.of("Something went wrong", "The dashboard could not be loaded.")));

        // Restores the stub server so that Retry can load normally.
        app.getModel().setServerBaseUrl(server.baseUrl());
        withText(home, "Retry").performClick();
        idle();
        assertTrue(texts(home).containsAll(List.of("News", "Spring concert", "Quick links")));
    }

    @Test
    public void chosenWidgetReplacesThePluginsDefaultOne() throws Exception {
        Activity home = home();
        View card = withText(home, "News");
        // Climbs from the title's text view to the enclosing CardView, whose long press opens the
        // widget chooser.
        while (!(card instanceof CardView)) {
            card = (View) card.getParent();
        }
        card.performLongClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("Top story", menu.getItem(0).getTitle());
        // Picks the first listed widget, "Top story", which replaces the news list with a single
        // story.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();

        List<String> texts = texts(home);
        assertTrue(texts.containsAll(List.of("Solar roof on the sports hall", "The campus grows greener")));
        assertFalse(texts.contains("Spring concert"));
        assertTrue(texts(home()).contains("The campus grows greener")); // the choice is kept
    }
}

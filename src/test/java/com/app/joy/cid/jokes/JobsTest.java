/*
 * Robolectric tests that drive the app's screens from one to the next. Helpers do the device's
 * part: they sign the package, drop the network, seed the SQLite tables and pump the main looper
 * after Volley answers. Each test starts an activity, follows the intents it fires and asserts on
 * views, dialogs and stored rows. follow asserts the class of the next recorded intent before
 * starting it, so a test must follow screens in the order they fire. listWithJokes seeds three
 * rows, two of them in category 1, and most tests build on that case.
 */
package com.app.joy.cid.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.joy.cid.jokes.database.SQLitehalper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Each job of the app, through its activities as the app joins them. The host's part (a signing
 * certificate, the network state, starting the next activity) is done here.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Share and Rate Us must both carry this store page: the shared text and the view intent's
     * data are compared against it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.app.joy.cid.jokes";

    /** A device always signs the package; SplashScreen reads the certificate first. */
    static void sign() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package info is mutable, so a one-entry signature array gives the splash a
        // certificate to read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report false, which sends each activity
        // down its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void seed(String table, String name, String catagory) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("catagory", catagory);
        // Each call opens jokes.db through a new helper, which creates the tables on first use;
        // AUTOINCREMENT assigns ids in insert order.
        new SQLitehalper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }

    /** Volley answers on its own threads and posts the result to the main looper. */
    static void awaitVolley() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls up to 200 times at 25 ms, about 5 s in all, until a task is queued on the main
        // looper. If nothing arrives in that time, idle still runs and the test's own assertions
        // then fail.
        for (int i = 0; i < 200 && looper.isIdle(); i++) {
            Thread.sleep(25);
        }
        looper.idle();
    }

    /** An AlertDialog button acts through a message on the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click only posts a message; idling runs it, so the dialog's listener has acted
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup moves the activity through create, start, resume and visible, so its views are
        // ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second call returns the next
        // intent, or null when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    static void menu(Activity activity, String title) {
        // The dots button shows a PopupMenu. The shadow keeps the latest one, so its listener can
        // be called directly with the matching item instead of laying out the popup.
        activity.findViewById(R.id.btn_dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().equals(title)) {
                // Every item with this title is dispatched; a title that matches nothing does
                // nothing.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
            }
        }
    }

    static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text, so a duplicate or missing label fails with the
        // text as the message.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static void click(ListView list, int position) {
        // A freshly built row view stands in for the clicked child, and the position is also
        // passed as the id, matching StoryAdapter.getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String page(ViewPager pager) {
        // instantiateItem inflates a new page for the current item, so the shown joke's name can
        // be read without laying out the pager.
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.name)).getText().toString();
    }

    static ShayariActivity listWithJokes() {
        // Offline keeps the list on stored rows. With categories 1, 2 and 1 seeded in that order,
        // the list shows only the two category-1 jokes, with Joke two at position 1.
        offline();
        seed("shayrilist", "Joke one", "1");
        seed("shayrilist", "Other category", "2");
        seed("shayrilist", "Joke two", "1");
        return start(ShayariActivity.class, null);
    }

    @Test
    public void splashOfflineStoresEmptyAdIdsAndOpensTheListAfterThreeSeconds() {
        sign();
        offline();
        SplashScreen splash = start(SplashScreen.class, null);
        // No intent yet, so the splash waits on its timer before moving on.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The default passed here is null, so this passes only if the splash stored the key, with
        // an empty string as its value.
        assertEquals("", splash.getSharedPreferences(SplashScreen.mypreference, 0).getString("Full_Ad_Id", null));
        follow(splash, ShayariActivity.class);
        // The splash finishes itself after starting the list, so going back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOnlineShowsTheErrorDialogWhoseRetrySendsAgainAndOkCloses() throws Exception {
        sign();
        SplashScreen splash = start(SplashScreen.class, null);
        // The network is left up here, so the splash sends a Volley request, and that request's
        // failure brings up the error dialog.
        awaitVolley();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error!! ", shadowOf(first).getTitle());
        press(first, DialogInterface.BUTTON_POSITIVE);
        awaitVolley();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Retry sends again and builds a new dialog, so the latest dialog differs from the first
        // one and is showing.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        press(second, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listOfflineShowsTheStoredJokesOfItsCategoryOrItsEmptyText() {
        offline();
        ShayariActivity empty = start(ShayariActivity.class, null);
        // With no stored rows the empty text shows and the spinner is hidden, with no request
        // sent.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_content).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.progressBar).getVisibility());

        ShayariActivity list = listWithJokes();
        ListView rows = list.findViewById(R.id.listView1);
        // Of the three seeded rows only the two in category 1 are listed; the category-2 row is
        // left out.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Joke two", ((TextView) rows.getAdapter().getView(1, null, rows)).getText());
        assertEquals(View.GONE, list.findViewById(R.id.empty_content).getVisibility());
    }

    @Test
    public void listOnlineHidesTheSpinnerAndShowsTheErrorDialogWhoseOkCloses() throws Exception {
        // offline() is not called, so the list fetches online, and the failed request hides the
        // spinner and brings up the connection dialog.
        ShayariActivity list = start(ShayariActivity.class, null);
        awaitVolley();
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plz check your Internet connection", shadowOf(dialog).getMessage());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingARowOpensThePagerOnThatJokeAmongItsCategory() {
        ShayariActivity list = listWithJokes();
        click((ListView) list.findViewById(R.id.listView1), 1);
        Fullscreenview full = follow(list, Fullscreenview.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds the whole category and opens on the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Joke two", page(pager));

        ShayariActivity.getdata = null; // the process died and only the pager is restored
        // The same intent, with the list's static data gone, must still rebuild the pager on Joke
        // two, so the pager cannot rely on ShayariActivity's list alone.
        Fullscreenview restored = start(Fullscreenview.class, full.getIntent());
        assertEquals("Joke two", page((ViewPager) restored.findViewById(R.id.pager)));
    }

    @Test
    public void favoriteMenuOpensFavouritesFromTheListAndFromThePager() {
        ShayariActivity list = listWithJokes();
        menu(list, "Favorite");
        Favourites favourites = follow(list, Favourites.class);
        // Nothing has been saved yet, so Favourites shows its empty text.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.emptycontent).getVisibility());

        click((ListView) list.findViewById(R.id.listView1), 0);
        Fullscreenview full = follow(list, Fullscreenview.class);
        menu(full, "Favorite");
        follow(full, Favourites.class);
        // Opening Favourites from the pager also finishes the pager.
        assertTrue(full.isFinishing());
    }

    @Test
    public void theFavouriteButtonStoresAJokeOnceAndFavouritesOpensIt() {
        ShayariActivity list = listWithJokes();
        click((ListView) list.findViewById(R.id.listView1), 1);
        Fullscreenview full = follow(list, Fullscreenview.class);
        ViewPager pager = full.findViewById(R.id.pager);
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        page.findViewById(R.id.btn_favourite).performClick();
        // The second click on the same page exercises addFavourite's duplicate check, which is why
        // the count below is 1.
        page.findViewById(R.id.btn_favourite).performClick();

        menu(full, "Favorite");
        Favourites favourites = follow(full, Favourites.class);
        ListView rows = favourites.findViewById(R.id.listView1);
        // One stored row fills the list and hides the empty text.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.emptycontent).getVisibility());
        click(rows, 0);
        FavouriteFullview favourite = follow(favourites, FavouriteFullview.class);
        assertEquals("Joke two", page((ViewPager) favourite.findViewById(R.id.pager)));

        Favourites.getdata = null; // the process died and only the full view is restored
        // As with the pager, the full view must rebuild from its intent alone once Favourites'
        // static list is cleared.
        FavouriteFullview restored = start(FavouriteFullview.class, favourite.getIntent());
        assertEquals("Joke two", page((ViewPager) restored.findViewById(R.id.pager)));
    }

    @Test
    public void shareAndRateUsOpenTheirDialogsOnTheListAndOnThePager() {
        ShayariActivity list = listWithJokes();
        click((ListView) list.findViewById(R.id.listView1), 0);
        Fullscreenview full = follow(list, Fullscreenview.class);
        // The same steps run on the list and on the pager, since both offer Share and Rate Us in
        // their menus.
        for (Activity screen : new Activity[]{list, full}) {
            menu(screen, "Share");
            Dialog share = ShadowDialog.getLatestDialog();
            find(share.getWindow().getDecorView(), "Share Now").performClick();
            // Share Now starts a chooser that wraps a send intent; the inner intent carries the
            // store link and the subject.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(STORE, sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("CID Jokes", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // Sharing also dismisses the dialog.
            assertFalse(share.isShowing());

            menu(screen, "Rate Us");
            Dialog rate = ShadowDialog.getLatestDialog();
            find(rate.getWindow().getDecorView(), "Rate Now").performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(STORE, view.getDataString());

            menu(screen, "Share");
            Dialog later = ShadowDialog.getLatestDialog();
            find(later.getWindow().getDecorView(), "Remind me later").performClick();
            assertFalse(later.isShowing());
            // Remind me later only dismisses: no intent is recorded, so the query gives null.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void backOnTheListAsksBeforeExiting() {
        offline();
        ShayariActivity list = start(ShayariActivity.class, null);
        // Back opens a confirmation dialog instead of finishing at once.
        list.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(ask).getMessage());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        // The negative button only dismisses and keeps the list; the positive button below then
        // finishes it.
        assertFalse(list.isFinishing());
        list.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aCategoryCountsAsStoredOnlyWhenARowOfItIsThere() {
        SQLitehalper sh = new SQLitehalper(RuntimeEnvironment.getApplication());
        // An empty table gives false for any category.
        assertFalse(sh.CheckIsCategoryAlreadyInDBorNot("1"));
        seed("favourites", "Saved", "1");
        seed("shayrilist", "Joke", "2");
        // A favourites row of category 1 does not count, because only shayrilist is searched.
        assertFalse(sh.CheckIsCategoryAlreadyInDBorNot("1"));
        assertTrue(sh.CheckIsCategoryAlreadyInDBorNot("2"));
    }
}

/*
 * Checks the home screen: its RecyclerView lists sixteen titled rows with icons in the order of
 * SCREENS, and a pressed row starts the matching screen. It also starts every screen once to catch
 * crashes on creation, opens the menu's about and rate items, and checks that without a consent
 * answer the ad mode is reset and no ad shows.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quavelio.randomgenerator.Screens.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept in home-row order: SCREENS[i] is the screen that row i must start.
     */
    private static final Class<?>[] SCREENS = {NumbersActivity.class, YesOrNoActivity.class,
            CoinActivity.class, RPSActivity.class, DiceActivity.class, ColorActivity.class,
            LettersActivity.class, TeamsActivity.class, ListActivity.class, CardsActivity.class,
            CountriesActivity.class, StatesActivity.class, DateActivity.class, TimeActivity.class,
            BallActivity.class, PasswordsActivity.class};

    @Test
    public void homeShowsSixteenRowsThatStartTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.measure(0, 0);
        // A 10000-pixel-high layout makes room for all 16 rows, so every view holder exists for
        // the lookups below.
        recyclerView.layout(0, 0, 1000, 10000);

        int[] titles = {R.string.title_activity_numbers, R.string.title_activity_yes_or_no,
                R.string.title_activity_coin, R.string.title_activity_rps, R.string.title_activity_dice,
                R.string.title_activity_color, R.string.title_activity_letters, R.string.title_activity_teams,
                R.string.title_activity_list, R.string.title_activity_cards, R.string.title_activity_countries,
                R.string.title_activity_states, R.string.title_activity_date, R.string.title_activity_time,
                R.string.title_activity_ball, R.string.title_activity_passwords};
        assertEquals(16, recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 16; i++) {
            RecyclerView.ViewHolder row = recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(activity.getString(titles[i]),
                    ((TextView) row.itemView.findViewById(R.id.function)).getText().toString());
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.icon)).getDrawable());
        }

        // Positions 0, 1, 9 and 15 sample the first, second, a middle and the last row.
        for (int i : new int[]{0, 1, 9, 15}) {
            recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each click queues one start, which getNextStartedActivity takes off the queue.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenStarts() {
        for (Class<?> screen : SCREENS) {
            // The cast fits the Activity-bounded setupActivity; each screen must get through
            // create, start and resume without throwing.
            Robolectric.setupActivity((Class<android.app.Activity>) screen);
        }
        // The editors and the about screen have no home row, so they are started separately.
        Robolectric.setupActivity(ListCreatorActivity.class);
        Robolectric.setupActivity(PlayersListCreatorActivity.class);
        Robolectric.setupActivity(AboutActivity.class);
    }

    @Test
    public void menuOpensAboutAndTheRatingDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        menu(activity, R.id.action_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(activity, R.id.action_rate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title comes from the rating library's own resources.
        assertEquals(activity.getString(hotchemi.android.rate.R.string.rate_dialog_title),
                shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void withoutAConsentAnswerNoAdIsShown() {
        // Preset to personalized so the check below proves MainActivity resets it to unknown when
        // no consent answer is found.
        AppController.adType = AppController.PERSONALIZED_AD;
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(AppController.UNKNOWN_AD, AppController.adType);

        CoinActivity coin = Robolectric.setupActivity(CoinActivity.class);
        // With the mode unknown the screen requests no ad, so the ad view and its progress bar
        // stay hidden.
        assertEquals(View.GONE, coin.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, coin.findViewById(R.id.adProgressBar).getVisibility());
    }
}

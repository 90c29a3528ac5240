/*
 * Presses the coin, rock paper scissors and dice buttons and checks that the result text and the
 * pictures shown agree. It does this by looking the text up in a map from each possible result to
 * its drawable resource. The coin result must survive recreating the activity. Dice of one type
 * are counted from their face pictures across three rows, and dice of another type are read from
 * an addition that also copies to the clipboard. The last test opens each of nine screens and
 * presses the up arrow.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quavelio.randomgenerator.Screens.click;
import static pl.quavelio.randomgenerator.Screens.select;
import static pl.quavelio.randomgenerator.Screens.clipboard;
import static pl.quavelio.randomgenerator.Screens.menu;
import static pl.quavelio.randomgenerator.Screens.text;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Coin, rock paper scissors and dice: results drawn as pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

    private static int imageOf(ImageView view) {
        // Robolectric's shadow keeps the resource id the drawable was created from, so pictures
        // are compared by id instead of by their pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks the result text and its picture agree, for each result the screen can show.
     */
    private static void assertMatchingImage(Activity activity, int imageId, Map<String, Integer> images) {
        String result = text(activity, R.id.resultTV);
        // The result text is the failure message, and checking the key first keeps an unknown text
        // from failing as a null unboxed on the next line.
        assertTrue(result, images.containsKey(result));
        assertEquals((int) images.get(result), imageOf(activity.findViewById(imageId)));
    }

    @Test
    public void coinShowsHeadsOrTailsWithItsImageAfterRecreation() {
        Map<String, Integer> images = new HashMap<>();
        images.put("Heads", R.drawable.heads);
        images.put("Tails", R.drawable.tails);
        ActivityController<CoinActivity> controller = Robolectric.buildActivity(CoinActivity.class).setup();
        click(controller.get(), R.id.coinButton);
        assertMatchingImage(controller.get(), R.id.coinImage, images);
        String result = text(controller.get(), R.id.resultTV);

        // Recreation destroys the activity and builds a new one from its saved state, and the same
        // text and a matching picture must come back.
        controller.recreate();
        assertEquals(result, text(controller.get(), R.id.resultTV));
        assertMatchingImage(controller.get(), R.id.coinImage, images);
    }

    @Test
    public void rpsShowsAGestureWithItsImage() {
        Map<String, Integer> images = new HashMap<>();
        images.put("Rock", R.drawable.rock);
        images.put("Paper", R.drawable.paper);
        images.put("Scissors", R.drawable.scissors);
        RPSActivity activity = Robolectric.setupActivity(RPSActivity.class);
        // Ten presses give several gestures a chance to show up.
        for (int i = 0; i < 10; i++) {
            click(activity, R.id.gestureButton);
            assertMatchingImage(activity, R.id.gestureImage, images);
        }
    }

    @Test
    public void diceDrawsSixSidedDiceInRowsAndSumsThem() {
        int[] faces = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4,
                R.drawable.dice5, R.drawable.dice6};
        DiceActivity activity = Robolectric.setupActivity(DiceActivity.class);
        // The test expects position 4 to give five dice: three in the first row, two in the second
        // and none in the third.
        select(activity, R.id.diceNumberSpinner, 4);
        click(activity, R.id.diceButton);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.diceLayoutMain).getVisibility());
        int[] rowIds = {R.id.diceLayout1, R.id.diceLayout2, R.id.diceLayout3};
        int[] rowSizes = {3, 2, 0};
        int sum = 0;
        for (int r = 0; r < 3; r++) {
            LinearLayout row = activity.findViewById(rowIds[r]);
            assertEquals(rowSizes[r], row.getChildCount());
            // A row without dice must be hidden with GONE.
            assertEquals(rowSizes[r] > 0 ? View.VISIBLE : View.GONE, row.getVisibility());
            for (int i = 0; i < row.getChildCount(); i++) {
                int face = imageOf((ImageView) row.getChildAt(i));
                // A face's index in faces plus one is its value; for example, dice3 adds 3.
                for (int value = 1; value <= 6; value++) {
                    if (faces[value - 1] == face) {
                        sum += value;
                    }
                }
            }
        }
        assertEquals(String.valueOf(sum), text(activity, R.id.diceResultTV));
    }

    @Test
    public void diceOfAnotherTypeShowAnAdditionAndCopyIt() {
        DiceActivity activity = Robolectric.setupActivity(DiceActivity.class);
        select(activity, R.id.diceNumberSpinner, 2);
        // With position 2 the test expects three dice, and with this type each value from 1 to 20,
        // written as an addition such as 4 + 17 + 9 = 30.
        select(activity, R.id.diceTypeSpinner, 10);
        click(activity, R.id.diceButton);

        String result = text(activity, R.id.diceResultTV);
        String[] sides = result.split(" = ");
        String[] values = sides[0].split(" \\+ ");
        assertEquals(3, values.length);
        int sum = 0;
        for (String value : values) {
            int die = Integer.parseInt(value);
            assertTrue(result, die >= 1 && die <= 20);
            sum += die;
        }
        assertEquals(String.valueOf(sum), sides[1]);
        // These dice show no pictures, so the picture rows stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.diceLayoutMain).getVisibility());

        // Clicking the result copies it, and clipboard waits out the snackbar that follows.
        click(activity, R.id.diceResultTV);
        assertEquals(result, clipboard(activity));
    }

    @Test
    public void upArrowClosesEveryScreenWithoutAds() {
        Class<?>[] screens = {NumbersActivity.class, CoinActivity.class, RPSActivity.class,
                DiceActivity.class, CardsActivity.class, DateActivity.class, PasswordsActivity.class,
                ListActivity.class, TeamsActivity.class};
        for (Class<?> screen : screens) {
            // setupActivity needs a Class of an Activity type, hence the unchecked cast over the
            // wildcard array.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) screen);
            // android.R.id.home is the id the up arrow sends.
            menu(activity, android.R.id.home);
            // The simple class name tells which screen failed to finish.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}

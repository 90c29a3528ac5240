/*
 * Drives the cards, date and passwords screens under Robolectric through the Screens helpers,
 * which press views, pick spinner positions and read back view text, snackbar messages and the
 * clipboard. Each test sets inputs, presses the screen's button and checks only what is shown: the
 * card history and deck limits, the date range rules and the character groups of a password.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pl.quavelio.randomgenerator.Screens.click;
import static pl.quavelio.randomgenerator.Screens.select;
import static pl.quavelio.randomgenerator.Screens.clipboard;
import static pl.quavelio.randomgenerator.Screens.snackbar;
import static pl.quavelio.randomgenerator.Screens.text;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CardsDatePasswordsTest {

    @Test
    public void cardsDrawTheWholeDeckWithoutReplacementThenStartAgain() {
        CardsActivity activity = Robolectric.setupActivity(CardsActivity.class);
        Set<String> drawn = new HashSet<>();
        for (int i = 1; i <= 52; i++) {
            click(activity, R.id.cardsButton);
            drawn.add(text(activity, R.id.cardsTV));
            // The history ends in ", " after each card, and split drops trailing empty strings, so
            // after i cards it yields exactly i pieces.
            assertEquals(i, text(activity, R.id.previousCardsTV).split(", ").length);
        }
        assertEquals(52, drawn.size());

        // The 53rd press finds the deck empty, so it starts over: the history holds only this
        // card.
        click(activity, R.id.cardsButton);
        assertEquals(text(activity, R.id.cardsTV) + ", ", text(activity, R.id.previousCardsTV));
    }

    /**
     * Draws 24 cards, each a value from 9 to ace with one suit symbol, all different, so the deck
     * held exactly those 24 cards; returns them in draw order.
     */
    private static List<String> drawNineToAce(CardsActivity activity) {
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            click(activity, R.id.cardsButton);
            String card = text(activity, R.id.cardsTV);
            assertTrue(card, card.matches("(9|10|J|Q|K|A)[\u2665\u2660\u2666\u2663]"));
            drawn.add(card);
        }
        assertEquals(24, new HashSet<>(drawn).size());
        return drawn;
    }

    @Test
    public void aTwentyFourCardDeckHoldsOnlyNineToAceAlsoWhenRecreatedEmpty() {
        ActivityController<CardsActivity> controller = Robolectric.buildActivity(CardsActivity.class).setup();
        // Position 5 of deckTypeSpinner must be the nine-to-ace deck for drawNineToAce to pass.
        select(controller.get(), R.id.deckTypeSpinner, 5);
        drawNineToAce(controller.get());
        List<String> unshuffled = new ArrayList<>();
        for (String value : new String[]{"9", "10", "J", "Q", "K", "A"}) {
            for (char suit : "\u2665\u2660\u2666\u2663".toCharArray()) {
                unshuffled.add(value + suit);
            }
        }

        // The deck was drawn empty before recreation; the new screen must still hold only nine to
        // ace, and a shuffled deck matches the value-then-suit order with chance 1 in 24!, so this
        // practically never fails by luck.
        controller.recreate();
        assertNotEquals(unshuffled, drawNineToAce(controller.get()));
    }

    private static void pickDate(DateActivity activity, int fieldId, int year, int month, int day) {
        click(activity, fieldId);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January; pressing OK writes the date into the field.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static DateActivity dateScreen(int[] from, int[] to, int count) {
        DateActivity activity = Robolectric.setupActivity(DateActivity.class);
        pickDate(activity, R.id.dateRangeFrom, from[0], from[1], from[2]);
        pickDate(activity, R.id.dateRangeTo, to[0], to[1], to[2]);
        // Spinner position count - 1 stands for count dates, so position 0 is one date.
        select(activity, R.id.dateNumberSpinner, count - 1);
        click(activity, R.id.dateButton);
        return activity;
    }

    @Test
    public void dateDrawsDistinctDatesInThePickedRange() throws Exception {
        DateActivity activity = dateScreen(new int[]{2020, 0, 1}, new int[]{2020, 0, 31}, 3);
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        // The deprecated Date constructor counts years from 1900 and months from 0, so (120, 0, 1)
        // is 1 January 2020.
        assertEquals(format.format(new Date(120, 0, 1)), text(activity, R.id.dateRangeFrom));

        List<String> dates = Arrays.asList(text(activity, R.id.dateTV).split("\n"));
        assertEquals(3, new HashSet<>(dates).size());
        for (String date : dates) {
            Date parsed = format.parse(date);
            // Bounds are inclusive: a date equal to either end passes.
            assertTrue(date, !parsed.before(new Date(120, 0, 1)) && !parsed.after(new Date(120, 0, 31)));
        }
    }

    @Test
    public void dateRejectsAReversedOrTooShortRange() {
        DateActivity reversed = dateScreen(new int[]{2020, 1, 1}, new int[]{2020, 0, 1}, 1);
        assertEquals(reversed.getString(R.string.range_is_incorrect), snackbar(reversed));
        assertEquals("", text(reversed, R.id.dateTV));

        // 1 to 2 January holds only two dates, fewer than the three distinct ones asked for.
        DateActivity tooShort = dateScreen(new int[]{2020, 0, 1}, new int[]{2020, 0, 2}, 3);
        assertEquals(tooShort.getString(R.string.range_is_too_small), snackbar(tooShort));
        assertEquals("", text(tooShort, R.id.dateTV));
    }

    /**
     * Sets all four group boxes, then presses the button, so every call draws one password.
     */
    private static void tick(PasswordsActivity activity, boolean numerals, boolean upper, boolean lower, boolean signs) {
        ((CheckBox) activity.findViewById(R.id.numeralsCB)).setChecked(numerals);
        ((CheckBox) activity.findViewById(R.id.upperCaseLettersCB)).setChecked(upper);
        ((CheckBox) activity.findViewById(R.id.lowerCaseLettersCB)).setChecked(lower);
        ((CheckBox) activity.findViewById(R.id.specialSignsCB)).setChecked(signs);
        click(activity, R.id.passwordsButton);
    }

    @Test
    public void passwordsHaveTheChosenLengthFromTheTickedGroups() {
        PasswordsActivity activity = Robolectric.setupActivity(PasswordsActivity.class);
        // The 12-character patterns below require position 8 to mean length 12.
        select(activity, R.id.passwordsSpinner, 8);

        tick(activity, true, false, false, false);
        assertTrue(text(activity, R.id.passwordResultTV).matches("[0-9]{12}"));
        tick(activity, false, true, true, false);
        assertTrue(text(activity, R.id.passwordResultTV).matches("[A-Za-z]{12}"));
        tick(activity, false, false, false, true);
        assertTrue(text(activity, R.id.passwordResultTV).matches("[^0-9A-Za-z]{12}"));

        String password = text(activity, R.id.passwordResultTV);
        click(activity, R.id.passwordResultTV);
        assertEquals(password, clipboard(activity));
    }

    @Test
    public void passwordsNeedAtLeastOneGroup() {
        PasswordsActivity activity = Robolectric.setupActivity(PasswordsActivity.class);
        // The first press leaves a password shown, so the empty text after the second proves a
        // rejected request clears it.
        tick(activity, true, false, false, false);
        tick(activity, false, false, false, false);
        assertEquals("", text(activity, R.id.passwordResultTV));
        assertEquals(activity.getString(R.string.at_least_one_checkbox), snackbar(activity));
    }
}

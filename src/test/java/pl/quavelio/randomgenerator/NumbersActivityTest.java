/*
 * Drives the numbers screen as a user would. draw fills both bounds, picks how many numbers to
 * draw, sets the repetitions box, presses the button and parses the comma-separated result into
 * longs. The tests then check the count, range and distinctness of the numbers, the error set on a
 * bounds field and the snackbar text. JUnit builds a new test instance for each method, so each
 * test gets a fresh activity.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.quavelio.randomgenerator.Screens.click;
import static pl.quavelio.randomgenerator.Screens.select;
import static pl.quavelio.randomgenerator.Screens.snackbar;
import static pl.quavelio.randomgenerator.Screens.text;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumbersActivityTest {

    private final NumbersActivity activity = Robolectric.setupActivity(NumbersActivity.class);

    private List<Long> draw(String from, String to, int count, boolean repetitions) {
        ((EditText) activity.findViewById(R.id.rangeNumberFrom)).setText(from);
        ((EditText) activity.findViewById(R.id.rangeNumberTo)).setText(to);
        // The position is the count minus one, so asking for 10 numbers selects position 9.
        select(activity, R.id.numbersSpinner, count - 1);
        ((CheckBox) activity.findViewById(R.id.repetitionsCB)).setChecked(repetitions);
        click(activity, R.id.numbersButton);
        List<Long> numbers = new ArrayList<>();
        // Splitting an empty result gives one empty string, which the isEmpty check skips, so a
        // rejected draw returns an empty list instead of failing in Long.valueOf.
        for (String number : text(activity, R.id.numbersResultTV).split(", ")) {
            if (!number.isEmpty()) {
                numbers.add(Long.valueOf(number));
            }
        }
        return numbers;
    }

    private static void assertInRange(List<Long> numbers, long lowest, long highest) {
        for (long number : numbers) {
            assertTrue(numbers.toString(), number >= lowest && number <= highest);
        }
    }

    @Test
    public void drawsOneOrManyNumbersInTheRange() {
        List<Long> one = draw("1", "6", 1, false);
        assertEquals(1, one.size());
        assertInRange(one, 1, 6);

        List<Long> ten = draw("1", "100", 10, false);
        // Ten values left in the set show both the count and that no number repeats.
        assertEquals(10, new HashSet<>(ten).size());
        assertInRange(ten, 1, 100);
    }

    @Test
    public void negativeBoundsGiveOnlyNumbersInTheRange() {
        List<Long> numbers = draw("-5", "-1", 100, true);
        assertEquals(100, numbers.size());
        assertInRange(numbers, -5, -1);
        // With five possible values, missing -5 in 100 draws has a chance of 0.8^100, about 2e-10,
        // so this checks that the lowest bound is reachable.
        assertTrue(numbers.contains(-5L));

        for (int i = 0; i < 50; i++) {
            assertInRange(draw("-5", "-1", 1, false), -5, -1);
        }
    }

    @Test
    public void rejectsEmptyLoneMinusReversedAndTooLongBounds() {
        EditText from = activity.findViewById(R.id.rangeNumberFrom);
        EditText to = activity.findViewById(R.id.rangeNumberTo);

        draw("", "5", 1, false);
        assertEquals(activity.getString(R.string.you_cannot_leave_this_empty), from.getError().toString());

        draw("1", "-", 1, false);
        assertEquals(activity.getString(R.string.you_cannot_leave_this_empty), to.getError().toString());

        // Clears the error left by the lone minus, so the message read below comes from the equal
        // bounds.
        to.setError(null);
        draw("5", "5", 1, false);
        assertEquals(activity.getString(R.string.min_smaller_than_max), to.getError().toString());
        assertEquals("", text(activity, R.id.numbersResultTV));

        // Twenty nines exceed Long.MAX_VALUE, 9223372036854775807, which has nineteen digits.
        assertTrue(draw("1", "99999999999999999999", 1, false).isEmpty());
        assertEquals(activity.getString(R.string.range_is_incorrect), snackbar(activity));
    }

    @Test
    public void tooManyNumbersWithoutRepetitionsIsImpossible() {
        // No snackbar may be up beforehand, so the one read below comes from this draw.
        assertNull(snackbar(activity));
        // Bounds 1 to 5 hold only five values, one short of six distinct numbers.
        assertTrue(draw("1", "5", 6, false).isEmpty());
        assertEquals(activity.getString(R.string.its_impossible_to_generate_for_range), snackbar(activity));
    }
}

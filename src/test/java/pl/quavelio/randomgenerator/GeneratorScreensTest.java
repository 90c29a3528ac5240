/*
 * Checks each one-button generator screen under Robolectric: drawTwiceAndRecreate presses
 * generateButton twice, tests every result against a predicate, then recreates the activity so the
 * result must come back from the saved instance state. Further tests call draw directly many times
 * to see each value reached, and check the about screen's text and up action.
 */
package pl.quavelio.randomgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class GeneratorScreensTest {

    private static String text(GeneratorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the screen's button twice, checks each result, recreates the screen and checks the
     * last result is still shown.
     */
    private static <T extends GeneratorActivity> T drawTwiceAndRecreate(Class<T> screen, Predicate<String> allowed) {
        // setup runs create, start and resume, so the button is live before it is pressed.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        String result = null;
        for (int i = 0; i < 2; i++) {
            controller.get().findViewById(R.id.generateButton).performClick();
            result = text(controller.get(), R.id.resultTV);
            assertTrue(result, allowed.test(result));
        }
        // Recreation runs onSaveInstanceState and then onCreate with that bundle, which redisplays
        // the saved text through showResult.
        controller.recreate();
        assertEquals(result, text(controller.get(), R.id.resultTV));
        return controller.get();
    }

    private static List<String> array(int id) {
        return Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(id));
    }

    @Test
    public void yesOrNoAnswersYesOrNo() {
        // The literals assume the default English strings for yes and no.
        drawTwiceAndRecreate(YesOrNoActivity.class, r -> r.equals("Yes") || r.equals("No"));
    }

    @Test
    public void colorShowsItsHexCodeInTheSwatch() {
        ColorActivity activity = drawTwiceAndRecreate(ColorActivity.class, r -> r.matches("#[0-9A-F]{6}"));
        // setBackgroundColor leaves a ColorDrawable, whose colour must be the one the hex code
        // parses to.
        int swatch = ((ColorDrawable) activity.findViewById(R.id.colorView).getBackground()).getColor();
        assertEquals(Color.parseColor(text(activity, R.id.resultTV)), swatch);
    }

    @Test
    public void lettersDrawsOneLetterFromAToZ() {
        drawTwiceAndRecreate(LettersActivity.class, r -> r.matches("[A-Z]"));
    }

    @Test
    public void countriesDrawsFromTheWorldsCountries() {
        List<String> countries = array(R.array.countries);
        // Counting a set catches duplicates: 195 distinct names means each name has a 1 in 195
        // chance per draw.
        assertEquals(195, new HashSet<>(countries).size());
        drawTwiceAndRecreate(CountriesActivity.class, countries::contains);
    }

    @Test
    public void statesDrawsFromTheFiftyStates() {
        List<String> states = array(R.array.states);
        assertEquals(50, new HashSet<>(states).size());
        drawTwiceAndRecreate(StatesActivity.class, states::contains);
    }

    @Test
    public void timeDrawsATimeThatParsesBack() {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        drawTwiceAndRecreate(TimeActivity.class, r -> {
            try {
                // A result passes only if parsing and reformatting it gives the same text, so it
                // must be a valid short time in the default locale.
                return format.format(format.parse(r)).equals(r);
            } catch (ParseException e) {
                return false;
            }
        });
    }

    @Test
    public void ballDrawsOneOfItsAnswers() {
        drawTwiceAndRecreate(BallActivity.class, array(R.array.ball_answers)::contains);
    }

    @Test
    public void drawsReachEveryValueAndNoOther() {
        Set<String> letters = new HashSet<>();
        Set<String> answers = new HashSet<>();
        LettersActivity lettersActivity = Robolectric.setupActivity(LettersActivity.class);
        YesOrNoActivity yesOrNoActivity = Robolectric.setupActivity(YesOrNoActivity.class);
        // 3000 draws make a miss unlikely: a given letter is absent with chance (25/26)^3000,
        // about e^-115, and a yes/no answer with chance 2^-3000.
        for (int i = 0; i < 3000; i++) {
            // draw is protected, reachable here because the test shares the package.
            letters.add(lettersActivity.draw());
            answers.add(yesOrNoActivity.draw());
        }
        assertEquals(26, letters.size());
        assertEquals(new HashSet<>(Arrays.asList("Yes", "No")), answers);
    }

    @Test
    public void aboutNamesTheAppAndItsVersionAndUpFinishesIt() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // Expects about_text filled with the app name and a version name of 1.0.
        assertEquals("Random Generator, version 1.0",
                ((TextView) activity.findViewById(R.id.aboutTV)).getText().toString());
        MenuItem up = new RoboMenuItem(android.R.id.home);
        // Up goes through onBackPressed, which finishes the activity.
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
    }
}

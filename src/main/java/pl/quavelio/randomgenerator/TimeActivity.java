package pl.quavelio.randomgenerator;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws a time of day to the minute, shown the way DateActivity shows dates.
 */
public class TimeActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time;
    }

    @Override
    protected String draw() {
        // Each of the 1440 minutes of the day is equally likely.
        int minuteOfDay = (int) (Math.random() * 24 * 60);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        time.set(Calendar.MINUTE, minuteOfDay % 60);
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(time.getTime());
    }
}

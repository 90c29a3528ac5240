package pl.quavelio.randomgenerator;

/**
 * Draws one letter from A to Z, each with equal chance.
 */
public class LettersActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_letters;
    }

    @Override
    protected String draw() {
        return String.valueOf((char) ('A' + (int) (Math.random() * 26)));
    }
}

package pl.quavelio.randomgenerator;

/**
 * Answers yes or no, each with equal chance.
 */
public class YesOrNoActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yes_or_no;
    }

    @Override
    protected String draw() {
        // Math.random() is in [0, 1), so times 2 and truncated it gives 0 or 1.
        return getString((int) (Math.random() * 2) == 0 ? R.string.no : R.string.yes);
    }
}

package pl.quavelio.randomgenerator;

/**
 * Answers a question the user has in mind with a short answer: yes, no or undecided.
 */
public class BallActivity extends GeneratorActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ball;
    }

    @Override
    protected String draw() {
        return drawFrom(R.array.ball_answers);
    }
}

package trackball;

import app.cloud.KeyButtonInfo;
import app.event.EventDispatcher;
import app.remoteinput.CountDownTimer;

/**
 * Lifts the left trackball's finger a moment after the stick came back to the centre (its
 * status 2), so the centring move reaches the cloud before the release. A new push within that
 * time presses it again and the lift is skipped.
 */
public class TrackBallAnimator extends CountDownTimer {
    public final KeyButtonInfo leftBall;
    public final KeyButtonInfo rightBall;

    public TrackBallAnimator(long millisInFuture, long countDownInterval, KeyButtonInfo leftBall, KeyButtonInfo rightBall) {
        super(millisInFuture, countDownInterval);
        this.leftBall = leftBall;
        this.rightBall = rightBall;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (leftBall == null || leftBall.axisStatus != 2) {
            return;
        }
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.sendButtonEvent(EventDispatcher.ACTION_UP, leftBall);
        leftBall.axisStatus = 0;
        dispatcher.syncTrackBalls(leftBall, rightBall, EventDispatcher.ACTION_UP, leftBall.x, leftBall.y, leftBall);
    }
}

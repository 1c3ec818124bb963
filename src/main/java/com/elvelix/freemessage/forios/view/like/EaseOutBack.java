/*
 * Computes an ease-out-back curve that moves from begin to end over duration and overshoots end
 * briefly before settling.
 */
package com.elvelix.freemessage.forios.view.like;

public class EaseOutBack {

    private final long duration;
    private final float begin;
    private final float change;
    private final float s = 1.70158f;

    public EaseOutBack(long duration, float begin, float end) {
        this.duration = duration;
        this.begin = begin;
        this.change = end - begin;
    }

    public static EaseOutBack newInstance(long duration, float beginValue, float endValue) {
        return new EaseOutBack(duration, beginValue, endValue);
    }

    public float getCoordinateYFromTime(float time) {
        // With t = time/duration − 1, at time 0 t is −1 and the result is begin. At time equal to
        // duration t is 0 and the result is end.
        return change * ((time = time / duration - 1) * time * ((s + 1) * time + s) + 1) + begin;
    }
}

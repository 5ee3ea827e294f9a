package b.b.b.b.g.a;

import b.b.b.b.a.x.b_2;

/**
 * Stand-in for the Google Mobile Ads SDK's status for a session without its start functionality:
 * ready only if the manager's start had already completed.
 */
public class do2 extends b_2 {
    public do2(co2 manager) {
        super(manager.e);
    }
}

package b.b.b.b.g.a;

/**
 * Stand-in for the Google Mobile Ads SDK's mediation adapter creator: the stand-in has no
 * mediation adapters, so there is nothing for it to create.
 */
public class fb {
}

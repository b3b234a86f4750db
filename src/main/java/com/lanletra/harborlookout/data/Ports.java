/*
 * Holds four fixed harbor ports, each with a label and two coordinate values, reachable by name or
 * together through the shared INSTANCE.
 */
package com.lanletra.harborlookout.data;

public final class Ports {

    public final static Ports INSTANCE = new Ports();

    private static final Port Duluth = new Port("Duluth, MN", 46.779650, -92.0906);
    private static final Port Superior = new Port("Superior, WI", 46.706075, -92.016733);
    private static final Port SilverBay = new Port("Silver Bay, MN", 47.269668, -91.266915);
    private static final Port TwoHarbors = new Port("Two Harbors, MN", 47.012227, -91.671911);

    private static final Port All[] = { Duluth, Superior, SilverBay, TwoHarbors };

    private Ports() {}

    public final Port getDuluth() { return Duluth; }
    public final Port getSuperior() { return Superior; }
    public final Port getSilverBay() { return SilverBay; }
    public final Port getTwoHarbors() { return TwoHarbors; }
    /**
     * Returns the one shared array, ordered Duluth, Superior, Silver Bay, Two Harbors, so every
     * caller sees the same instance.
     */
    public final Port[] getAll() { return All; }

}

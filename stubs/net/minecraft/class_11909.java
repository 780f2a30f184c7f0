package net.minecraft;

/** Stand-in for Minecraft (client): class_11909, a mouse click at a point with a button (0 is the left one). */
public final class class_11909 implements class_11907 {
    private final double x;
    private final double y;
    private final int button;

    public class_11909(double x, double y, int button) {
        this.x = x;
        this.y = y;
        this.button = button;
    }

    public double comp_4798() {
        return x;
    }

    public double comp_4799() {
        return y;
    }

    public int method_74245() {
        return button;
    }
}

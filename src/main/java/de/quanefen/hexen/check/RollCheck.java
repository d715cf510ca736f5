/*
 * Rolls with the shared helper over min and max and passes when the result is at least dc; the
 * context is ignored.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.StaticRPG;

public class RollCheck implements ICheck {
    public int min;
    public int max;
    public int dc;

    public RollCheck(int min, int max, int dc) {
        this.min = min;
        this.max = max;
        this.dc = dc;
    }

    @Override
    public boolean check(Object context) {
        return StaticRPG.roll(min, max) >= dc;
    }
}

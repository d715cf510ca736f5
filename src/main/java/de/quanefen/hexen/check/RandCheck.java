package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;

public class RandCheck implements ICheck {
    public float chance;

    public RandCheck(float chance) {
        this.chance = chance;
    }

    /**
     * Calculate a random number between 0 and 1 (which is similar to the percentage between 0 and 100).
     * If this random value is below the fixed chance, then true is returned.
     *
     * @return true when the random value is below the chance.
     */
    @Override
    public boolean check(Object context) {
        // nextFloat lies in [0,1), so chance 0 never passes and a chance of 1 or more always
        // passes.
        return RPG.rand.nextFloat() < this.chance;
    }
}

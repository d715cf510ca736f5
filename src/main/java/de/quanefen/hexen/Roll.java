package de.quanefen.hexen;

/**
 * Implements the table-top dice roll abstraction.
 */
public class Roll
{
    /** De-facto standard dice. */
    public enum Die
    {
        D20
    }

    public static int roll(int min, int max)
    {
        // The upper bound is exclusive in nextInt, hence max + 1: roll(1, 6) yields 1 to 6.
        return RPG.rand.nextInt(min, max + 1);
    }

    public static int d6()
    {
        return RPG.rand.nextInt(0, 6) + 1;
    }

    public static int d20()
    {
        return RPG.rand.nextInt(0, 20) + 1;
    }
}

package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;

public class TimeOfDayCheck implements ICheck {
    public int from = 0;
    public int to = 0;

    public TimeOfDayCheck(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean check(Object o) {
        // We only need to check for the seconds inside of the day, since a day is always 24h long
        int time = (int)(RPG.getInstance().timeSeconds % 86400L);

        // from is inclusive and to is exclusive, both in seconds of the day. E.g. from 79200 to
        // 21600 covers 22:00 until 06:00.
        if (from < to) {
            return from <= time && time < to;
        }
        else if (to < from) {
            // Wrap around over the 24:00 switch in to periods
            return (
                    from <= time && time < 86400) ||
                        (0 <= time && time < to);
        }
        else {
            // If from and to are pointing to the same time, then it never matches
            return false;
        }
    }
}

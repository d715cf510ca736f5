/*
 * Small helpers: clamping an int or float into a closed range, wrapping a coordinate around a
 * range, and joining soft-wrapped markdown lines into plain paragraphs.
 */
package de.quanefen.hexen;

public class Util {
    
    public static float clamp(float x, float min, float max)
    {
        assert min <= max;
        if (x < min) x = min;
        else if (x > max) x = max;
        return x;
    }

    public static int clamp(int x, int min, int max)
    {
        assert min <= max;
        if (x < min) x = min;
        else if (x > max) x = max;
        return x;
    }

    /**
     * Join soft-wrapped markdown lines into paragraphs, keeping hard line breaks
     * (two trailing spaces) and blank-line paragraph breaks, and trim white-spaces.
     * @param md A markdown string
     * @return The un-markdown-ed string
     */
    public static String unformatMD(String md)
    {
        if (md == null) return null;
        final String[] sa = md.trim().split("\n");
        final StringBuilder sb = new StringBuilder();
        boolean p = false;
        int c = 0;
        for (String string : sa)
        {
            // Checked before trimming, because trim removes the two trailing spaces that mark a
            // hard break.
            p = string.endsWith("  ");
            string = string.trim();
            if (string.isBlank())
            {
                sb.append("\n\n");
                c = 0;
            }
            else if (p)
            {
                sb.append(string);
                sb.append("\n");
                c = 0;
            }
            else
            {
                // c is zero at the start of each paragraph, so the first line gets no leading
                // space and later soft-wrapped lines are joined by one; "a\nb\n\nc" becomes "a
                // b\n\nc".
                if (c > 0) sb.append(" ");
                else c++;
                sb.append(string);
            }
        }
        return sb.toString();
    }

    public static int wrap(int value, int min, int max)
    {
        // With min 0 and max 5, -1 becomes 4 and 5 becomes 0, which lets looping levels step off
        // one edge onto the other.
        if (value < min) return value + max;
        if (value >= max) return value % max;
        return value;
    }
}

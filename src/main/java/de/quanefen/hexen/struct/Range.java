/*
 * Integer range tagged with a type, whose bounds combine only with ranges of the same type
 * reference and never drop below zero.
 */
package de.quanefen.hexen.struct;

@Deprecated()
public class Range<T> {
    public T type;
    public int minValue;
    public int maxValue;

    public Range(Range<T> range) {
        type = range.type;
        minValue = range.minValue;
        maxValue = range.maxValue;
    }

    public Range(T type, int minValue, int maxValue) {
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void add(Range<T> range) {
        if (range == null)
            return;

        // The type is compared by reference here, while equals calls equals on the type.
        if (range.type != type)
            return;

        // Bounds add and clamp at zero, so 2..5 plus -4..1 gives 0..6.
        minValue = Math.max(minValue + range.minValue, 0);
        maxValue = Math.max(maxValue + range.maxValue, 0);
    }

    public void set(Range<T> range) {
        if (range.type != type)
            return;

        minValue = Math.max(range.minValue, 0);
        maxValue = Math.max(range.maxValue, 0);
    }

    @Override
    public boolean equals(Object o) {
        Range<T> a = (Range<T>) o;
        return type.equals(a.type) && minValue == a.minValue && maxValue == a.maxValue;
    }
}

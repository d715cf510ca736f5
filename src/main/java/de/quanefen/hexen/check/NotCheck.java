/*
 * Wraps one check and reports the opposite of its result for the same context.
 */
package de.quanefen.hexen.check;

public class NotCheck implements ICheck {
    public ICheck check;

    public NotCheck(ICheck check) {
        this.check = check;
    }

    @Override
    public boolean check(Object context) {
        // Invert the result
        return !check.check(context);
    }
}

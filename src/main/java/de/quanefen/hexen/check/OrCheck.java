/*
 * Passes when any wrapped check passes and stops at the first success; an empty check list fails.
 */
package de.quanefen.hexen.check;

public class OrCheck implements ICheck {
    public Checks checks;

    public OrCheck(Checks checks) {
        this.checks = checks;
    }

    @Override
    public boolean check(Object context) {
        boolean result = false;
        for (ICheck check : checks) {
            result |= check.check(context);
            if (result) {
                break;
            }
        }
        return result;
    }
}

/*
 * Combines a list of checks by logical AND, stopping at the first failure so later checks never
 * run; an empty list passes.
 */
package de.quanefen.hexen.check;

public class AndCheck implements ICheck {
	public Checks checks;
	
	public AndCheck(Checks checks){
		this.checks = checks;
	}
	
	@Override
	public boolean check(Object obj){
		boolean and = true;
		
		for (ICheck check : checks){
			and &= check.check(obj);
			if (!and) break;
		}
		
		return and;
	}
}

//----------------------------------------------------------------------------------------------------------------------

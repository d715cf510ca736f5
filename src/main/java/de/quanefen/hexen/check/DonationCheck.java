/*
 * Passes when the temple system's recorded value for one donation id reaches the required amount;
 * the argument is ignored. An id with no entry counts as 0, so an amount of 0 or less passes.
 */
package de.quanefen.hexen.check;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.temple.TempleSystem;

public class DonationCheck implements ICheck {
	
	public String donationId;
	public int amount;
	
	public DonationCheck(String donationId, int amount){
		this.donationId = donationId;
		this.amount = amount;
	}
	
	@Override
	public boolean check(Object obj) {
		int value = 0;
		TempleSystem sys = RPG.getInstance().templeSystem;
		if (sys.donations.containsKey(donationId)){			
			value = sys.donations.get(donationId);
		}
		return (value >= amount);
	}
	
}

//----------------------------------------------------------------------------------------------------------------------

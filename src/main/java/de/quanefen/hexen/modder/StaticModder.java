package de.quanefen.hexen.modder;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG.Result;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.SlotItem;

/**
 * Checks run before payment, so a refused mod costs nothing. The currency test uses the
 * untruncated price.
 */
public class StaticModder
{
	
	
	// COST SCALE
	public static final float COST_SCALE = 1.f;
	
	// COST FOR MOD BUY
	public static int getCost(SlotItem.Data data)
	{
		// Truncates toward zero: value 7 at scale 0.5 costs 3.
		return (int)(data.value * COST_SCALE);
	}
	
	
	// CAN BUY MOD (FOR CARRIER)
	public static boolean canBuyMod(SlotItem.Data data, Inventory inventory)
	{
		// HAS ENOUGH CURRENCY?
		return inventory.getCurrency() >= (data.value * COST_SCALE);
	}
	
	// CAN MOD BE SET AT SLOT?
	public static boolean canSetMod(SlotItem.Data data, ClassCreature carrier, int slotIndex)
	{
		// EQUIPMENT SLOTS IS AVAILABLE AND NOT USED?
		if(!carrier.mods.canSet(slotIndex, data))
			return false;
		
		// REQUIREMENTS
		if(data.requirements != null && !data.requirements.checkAll(carrier))
			return false;		
		
		// CAN SET
		return true;
	}
	
	// BUY MOD
	public static Result applyMod(SlotItem.Data data, ClassCreature carrier, int slotIndex)
	{
		// CARRIER
		Inventory carrierInventory = RPG.getInstance().party.inventory;
				
		// ENOUGH CURENCY?
		if(!canBuyMod(data, carrierInventory))
			return Result.NOT_ENOUGH_CURRENCY;
				
		// CAN SET MOD
		if(!canSetMod(data, carrier, slotIndex))
			return Result.REQUIREMENT_CHECK_FAILED;
		
		// PAY
		carrierInventory.removeCurrency(getCost(data));
		
		// SET SLOT
		boolean success = carrier.setMod(slotIndex, data);
		// Checked only when assertions are enabled. canSetMod already passed, so the set is
		// expected to succeed.
		assert success;
		
		// HOORAY
		return Result.OK;	
	}
	
	// REMOVE MOD FROM SLOT
	public static Result removeMod(ClassCreature carrier, int slotIndex)
	{
		// Clearing calls setMod with null. No currency is refunded.
		return carrier.setMod(slotIndex, null) ?
				Result.SUCCESS : Result.FAILURE;
	}
}

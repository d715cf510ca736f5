package de.quanefen.hexen.action;

/**
 * This class does not override perform, so running it throws the base class's exception.
 */
public class AddStat extends Action {

	public String name;
	public int value;
	
	public AddStat(String name, int value) {
		this.name = name;
		this.value  = value;
	}
}

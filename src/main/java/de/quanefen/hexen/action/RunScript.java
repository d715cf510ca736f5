/*
 * Wraps the given Lua source in a script once, at construction, and runs it with each perform's
 * target.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.lua.LuaScript;

public class RunScript extends Action {
	private LuaScript script;
	
	public RunScript(String source) {
		this.script = new LuaScript(source);
	}
	
	public void perform(Object target) {
		script.run(target);
	}
}

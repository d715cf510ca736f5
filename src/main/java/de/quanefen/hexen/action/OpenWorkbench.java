/*
 * Creates a Workbench, loads its data from the workbench id on each perform, and pushes it onto
 * the message bus as a new state; the target plays no part.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.workbench.Workbench;
import de.quanefen.hexen.workbench.WorkbenchFactory;

public class OpenWorkbench extends Action {
	public String workbenchId;

	public OpenWorkbench(String workbenchId) {
		this.workbenchId = workbenchId;
	}

	public void perform(Object target) {
		Workbench workbench = new Workbench();
		workbench._data = WorkbenchFactory.createWorkbenchData(workbenchId);
		MessageBus.push(Message.STATE_PUSH, workbench);
	}
}

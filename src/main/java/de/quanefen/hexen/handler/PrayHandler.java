/*
 * Shows one prayer message. init stores the Pray, calls StaticPray.pray with its donation id and
 * puts the prayer's label and text into the left pane. Any CONFIRM or CANCEL pops the state, and
 * updateScene switches to the prayer's scene when it has one.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.temple.Pray;
import de.quanefen.hexen.temple.StaticPray;

public class PrayHandler extends HandlerBase
{
	private static final int SHOW_MESSAGE = 0;
	private Pray pray;

	public PrayHandler(HandlerBase parent)
	{
		pray = null;
		// Starts from the parent's scene, so the view stays the same when the prayer has no scene
		// of its own.
		super.setScene(parent.scene);
	}

	@Override
	public void handleCommand(CommandEvent code, Object args)
	{
		switch (code) {
		case CONFIRM:
		case CANCEL:
			super.popState();
			break;

		default:
			break;
		}
	}

	public void init(Pray pray)
	{
		this.pray = pray;
		super.init();

		StaticPray.pray(pray._data.donationId);

		showMessage(String.format("You pray to %s.\n\n%s", pray._data.label, pray._data.text));
	}

	private void showMessage(String s)
	{
		leftText = s;
	}

	@Override
	public void updateButtons()
	{

	}

	@Override
	public void updateLeftText()
	{
		// SHOW_MESSAGE is the only state defined here, so the prayer text is kept there and
		// cleared in any other state.
		switch (state) {
		case SHOW_MESSAGE:
			break;
		default:
			leftText = null;
			break;
		}
	}

	@Override
	public void updateRightText()
	{
		rightText = null;
	}

	@Override
	public void updateScene()
	{
		if (pray._data.scene != null) {
			super.setScene(pray._data.scene);
		}
	}

}

/*
 * Action that ignores its target and pushes its text onto the MessageBus as a SHOW_DESCRIPTION
 * message for subscribers to display.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class ShowDescription extends Action
{
    public String text;

    public ShowDescription(String text)
    {
        this.text = text;
    }

    @Override
    public void perform(Object obj)
    {
        MessageBus.push(Message.SHOW_DESCRIPTION, text);
    }
}

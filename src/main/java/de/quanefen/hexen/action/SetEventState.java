/*
 * Action that writes one key/value pair into an EventState target through setState, after logging
 * the call; for any other target it only logs and changes nothing.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.event.EventState;

public class SetEventState extends Action
{
    public String stateID;
    public Object stateValue;

    public SetEventState(String id, Object value)
    {
        stateID    = id;
        stateValue = value;
    }

    @Override
    public void perform(Object obj)
    {
        System.out.println("SetEventState(" + obj.getClass().getSimpleName() + ") - " + stateID + " " + stateValue);
        if (obj instanceof EventState)
        {
            EventState eventState = (EventState) obj;
            eventState.setState(stateID, stateValue);
        }
    }
}

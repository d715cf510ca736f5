/*
 * Action that writes a string state value into an EventState target or, for any other target, into
 * the global state map held by the RPG singleton.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.event.EventState;

public class SetState extends Action
{
    public String stateID;
    public String stateValue;

    public SetState(String id, String value)
    {
        stateID    = id;
        stateValue = value;
    }

    @Override
    public void perform(Object obj)
    {
        System.out.println("SetState - " + stateID + " " + stateValue);

        if (obj instanceof EventState)
        {
            EventState eventState = (EventState) obj;
            eventState.setState(stateID, stateValue);
        }
        else
        {
            // A null target also lands here, since instanceof is false for null.
            RPG.getInstance().stateMap.put(stateID, stateValue);
        }
    }
}

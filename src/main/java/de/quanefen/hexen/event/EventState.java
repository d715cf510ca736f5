/*
 * Runs one event instance over an EventData. run picks the start node, "0" by default, through the
 * selector. Each node change then calls loadEventNode, which copies the node's text, options,
 * actions, input and scene into public fields; the caller then performs those actions and pushes
 * EVENT_ON_ENTER_NODE. pick and input drive the later transitions. getState and setState keep
 * values in the Event.State map under keys namespaced by event id.
 */
package de.quanefen.hexen.event;

import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.struct.Vars;

import java.util.ArrayList;

/**
 * State of an event.
 */
public class EventState {

    static public final int STATE_NONE = 0;
    static public final int STATE_ENTERED = 1;
    static public final int STATE_EXITED = 2;

    // Event data

    private EventData data = null;
    private Event.State state = null;
    private String saveId = "";

    public Vars vars = new Vars();
    public Scene scene = null;
    public String eventId = null;
    public String nodeId = null;
    public String optionId = null;
    public String text = null;
    public ArrayList<EventOption> options = new ArrayList<EventOption>(0);
    public Actions actions = null;
    public EventInput input = null;

    public EventState(EventData eventData, Event.State state) {
        data = eventData;
        this.state = state;
        eventId = data.id;
        // "0" is the start node unless the selector in run chooses another.
        nodeId = "0";
    }

    /**
     * Sends a message to the MessageBus, to handle a state switch.
     * @param nodeId the current dialog node-id.
     */
    public void enterNode(String nodeId) {
        // Listeners receive this state object itself, so they read the current node through its
        // public fields.
        MessageBus.push(Message.EVENT_ON_ENTER_NODE, this);
    }

    public EventOption getOption(int position) {
        if ( !options.isEmpty() ) {
            return options.get(position);
        }
        return null;
    }

    public EventOption getOption(String id) {
        for ( EventOption option : options ) {
            if ( option.id != null ) {
                if ( option.id.equals(id) ) {
                    return option;
                }
            }
        }
        return null;
    }

    public void handleEOF(EventOption option) {
        MessageBus.push(Message.STATE_POP, this);
    }

    public boolean hasOptions() {
        return !options.isEmpty();
    }

    /**
     * Input string to lookup the next event-node.
     */
    public void input(String string) {
        if ( input == null ) {
            return;
        }
        String next = null;
        // Tests are tried in list order and the first match wins; with no match, the state stays
        // on the current node and nothing is pushed.
        for ( var test : input.tests ) {
            if ( test.test(string) ) {
                next = test.next;
                break;
            }
        }
        if ( next != null ) {
            loadEventNode(next);
            if ( actions != null ) {
                for ( var action : actions ) {
                    action.perform(this);
                }
            }
            enterNode(next);
        }
    }

    /**
     * Performs the selected option and switches to the next event-node.
     * @param option the option that has been chosen.
     */
    public void pick(EventOption option) {
        if ( !option.enabled ) {
            return;
        }

        String currentNode = this.nodeId;

        // Option actions run before next is resolved, so their changes to vars or state can steer
        // nextChecks.
        if ( option.actions != null ) {
            for ( var action : option.actions ) {
                action.perform(this);
            }
        }

        String next = null;
        // A fixed next attribute wins over conditional nextChecks, so an option that has both
        // always goes to next.
        if ( option.next != null ) {
            next = option.next;
        } else if ( option.nextChecks != null ) {
            next = option.nextChecks.check(this);
        }
        if ( next != null ) {
            loadEventNode(next);
            if ( actions != null ) {
                for ( var action : actions ) {
                    action.perform(this);
                }
            }
            enterNode(next);
        } else {
            // When no next node results, the event ends, and STATE_POP is pushed with this state.
            handleEOF(option);
        }

    }

    /**
     * Loads the data from this node.
     */
    private void loadEventNode(String nodeId) {

        // An id that is not in nodes returns early, leaving the previous node's fields, including
        // its actions, in place for the caller's next steps.
        if ( !data.nodes.containsKey(nodeId) ) {
            return;
        }

        EventNode node = data.nodes.get(nodeId);

        this.nodeId = node.id;
        this.text = node.text;
        // The node's list is shared, not copied, so the visibility flags set below land on the
        // EventOption objects inside EventData itself.
        this.options = node.options;
        this.actions = node.actions;
        this.input = node.input;

        if ( node.scene != null ) {
            this.scene = node.scene;
        } else {
            this.scene = data.scene;
        }

        // Options without visibleChecks keep whatever visible value they already have.
        for ( EventOption option : node.options ) {
            if ( option.visibleChecks != null ) {
                option.visible = option.visibleChecks.checkAll(this);
            }
        }

    }

    /**
     * Loads the next node from selector.
     */
    public void run() {
        // Evaluate selector
        if ( data.selector != null ) {
            // Each entry picks success or failure by its checks, and a null id for that branch
            // falls through to the next entry. For example, if the checks fail and failureId is
            // null, and the next entry succeeds with "2", run starts at "2".
            for ( EventNodeSelector.Entry entry : data.selector.list ) {
                if ( entry.checks.checkAll(this) ) {
                    if ( entry.successId != null ) {
                        nodeId = entry.successId;
                        break;
                    }
                } else {
                    if ( entry.failureId != null ) {
                        nodeId = entry.failureId;
                        break;
                    }
                }
            }
        }
        // Load, perform the start node's actions & enter
        loadEventNode(nodeId);
        if ( actions != null ) {
            for ( var action : actions ) {
                action.perform(this);
            }
        }
        enterNode(nodeId);
    }

    public void setNode(String nodeId) {
        this.nodeId = nodeId;
    }

    public Object getState(String key) {
        // The key joins the event id, saveId and key with "#", so equal keys from different events
        // do not collide in the shared map.
        String id = data.id + "#" + saveId + "#" + key;
        return state.map.get(id);
    }

    public void setState(String key, Object value) {
        String id = data.id + "#" + saveId + "#" + key;
        state.map.put(id, value);
    }

}

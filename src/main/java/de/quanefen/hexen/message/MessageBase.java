package de.quanefen.hexen.message;

/*
 * Message, EventBus
 */
public class MessageBase
{
	//
	// DATA
	//
	
	// MESSAGE TYPE
	public EventBus event;
	
	// MESSAGE STRING
	public String text;

	// INTERFACE HANDLES DATA ...
	public Object[] objects;
	
	
	//
	// CONSTRUCTOR
	//
	
	public MessageBase(EventBus event, String text, Object... objects)
	{
		this.event = event;
		this.text = text; 
		// Empty when no extras are passed. The order matches each EventBus helper.
		this.objects = objects;
	}

}

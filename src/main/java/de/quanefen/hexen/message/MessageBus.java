/*
 * Static publish/subscribe hub shared by the whole program. send delivers one message at once,
 * while push only queues it; sendAll later drains the queue in insertion order to every
 * subscriber.
 */
package de.quanefen.hexen.message;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class MessageBus
{	
	//
	// DATA
	// 

	// SUBSCRIBERS (LISTENERS)
	private static List<ISubscriber> subscribers = new ArrayList<ISubscriber>();
	
	// STACKED MESSAGES
	private static ArrayDeque<Entry> deque = new ArrayDeque<Entry>();

	//
	// METHODS
	//
	
	// SEND A MESSAGE TO ALL LISTENERS
	public static void send(Message message, Object context)
	{
		// Iterates over a copy, so a listener may subscribe or unsubscribe inside notify without a
		// ConcurrentModificationException.
		for(ISubscriber listener : new ArrayList<ISubscriber>(subscribers))
			listener.notify(message, context);
	}

	// SEND ALL MESSAGES
	public static void sendAll()
	{		
		if(deque.isEmpty()) return;
			
		// One snapshot serves the whole drain: listeners added meanwhile miss this batch, but
		// entries pushed during notify are still delivered in the same loop.
		List<ISubscriber> copy = new ArrayList<ISubscriber>(subscribers);
		
		while(!deque.isEmpty())
		{
			Entry entry = deque.poll();
			
			for(ISubscriber listener : copy)
				listener.notify(entry.type, entry.object);
		}
	}
	
	// STACK MESSAGE
	public static void push(Message message, Object context)
	{
		deque.add(new Entry(message, context));
	}
	
	// SUBSCRIBE LISTENER
	public static void subscribe(ISubscriber listener)
	{
		if(!subscribers.contains(listener)) 
			subscribers.add(listener);
	}
	
	// UNSUBSCRIBE
	public static void unsubscribe(ISubscriber listener)
	{
		subscribers.remove(listener);
	}
	
	// CLEAR ALL: REMOVE ALL SUBSCRIBERS
	public static void clear()
	{
		// Queued entries stay in the deque; only the subscribers are dropped.
		subscribers.clear();
	}
	
	private static class Entry
	{
		public Message type;
		public Object object;
		
		public Entry(Message type, Object object)
		{
			this.type = type;
			this.object = object;
		}
	}
}

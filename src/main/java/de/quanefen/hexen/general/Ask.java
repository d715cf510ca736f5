/*
 * Holds a parsed ask dialogue: topics in order, each with a keyword dictionary and ordered
 * answers. AskFactory fills it and StaticAsk.findAnswer searches it.
 */
package de.quanefen.hexen.general;

import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.model.Scene;

import java.util.List;

public class Ask {
	public Data _data;
	
	public Ask(Data data) {
		_data = data;
	}
	
	public static class Data {
		public Scene scene;
		public List<Topic> topics;
		
		public static class Answer {
			public String text;
			/**
			 * null means the answer needs no check. StaticAsk then returns it without testing
			 * anything.
			 */
			public Checks requirements = null;
		}
		
		public static class Topic {
			public String[] dictionary;
			public List<Answer> answers = null;
		}
	}
}

/*********
 * 
 * 			ASK
 * 
 * 	[ANSWER]
 * 		text
 * 		[requirements]
 * 	
 * 	[TOPIC]
 * 		dict
 * 		answer+
 * 
 * 	[DATA]
 * 		topic+
 */

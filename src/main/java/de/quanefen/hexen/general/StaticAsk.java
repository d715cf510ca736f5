/*
 * Returns the first usable answer text for a request word by scanning topics in order. It returns
 * null when nothing matches.
 */
package de.quanefen.hexen.general;

public class StaticAsk {
	private static boolean findWord(String[] dict, String check) {
		for(String word : dict)
			if(word.equals(check))
				return true;
		return false;
	}
	
	public static String findAnswer(Ask.Data ask, String request) {
		for(Ask.Data.Topic topic : ask.topics) {
			// A topic without a dictionary answers any request, so it only works as a fallback if
			// it comes after the keyword topics. If it has no answers, get(0) throws.
			if(topic.dictionary == null)
				return topic.answers.get(0).text;
			else if(findWord(topic.dictionary, request))
				for(Ask.Data.Answer answer : topic.answers)
					if(answer.requirements == null || answer.requirements.checkAll(null))
						return answer.text;
		}
		
		return null;
	}
}

/*
 * Fixed-width text helpers that pad, truncate, count lines and wrap strings for column layouts.
 * The padding methods append spaces up to a target width and shorten nothing; only cad and cut
 * truncate. Both wrap methods scan character by character with a running line length that resets
 * at each newline.
 */
package de.quanefen.util;

public class Strings {

	public static void appendPad(StringBuilder sb, String s, final int i) {
		sb.append(s);
		int n = i - s.length();
		while (n > 0) {
			sb.append(" ");
			n--;
		}
	}
	
	/**
	 * Right-aligns s in a field of width i by putting spaces first, so "ab" with i=5 gives "
	 * ab"; a string of length i or more is appended whole.
	 */
	public static void appendRight(StringBuilder sb, String s, final int i) {		
		if(s.length() >= i){
			sb.append(s);
		} else {
			int n = i - s.length();
		    while (n > 0) {
					sb.append(" ");
					n--;
			    }
				sb.append(s);	
		}
	}
	
	/**
	 * Truncates, then pads, to exactly max_chars: "hello" with 3 gives "hel", and "hi" with 3
	 * gives "hi ".
	 */
	public static String cad(String s, final int max_chars) {
		StringBuilder temp = new StringBuilder();

		int max_diff = Math.min(max_chars, s.length());
		temp.append(s.substring(0, max_diff));
		
		while (temp.length() < max_chars)
			temp.append(" ");

		return temp.toString();
	}
	
	public static String cut(String s, final int i) {
		return s.substring(0, Math.min(i, s.length()));
	}
	
	/**
	 * Counts newlines plus one, so a string with no newline counts as one line and a trailing
	 * newline adds a line.
	 */
	public static int getNumLines(String s)
	{
		int iNumLines = 1;
		
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n')
				iNumLines++;
		}
		
		return iNumLines;
	}
	
	public static String pad(String s, final int i) {
		StringBuilder temp = new StringBuilder();
		temp.append(s);
		
		while (temp.length() < i)
			temp.append(" ");

		return temp.toString();
	}
	
	public static String wrap(String s, final int cols)
	{
        final StringBuffer buff = new StringBuffer();
        int lineLength = 0;
        for(int i=0;i<s.length();i++){
            // A full line gets a newline before the next non-newline character, so "abcde" with
            // cols 2 gives "ab\ncd\ne".
            if(lineLength==cols && s.charAt(i)!='\n'){
                buff.append('\n');
                lineLength = 0;
            }
            if(lineLength<cols || s.charAt(i)=='\n'){
                buff.append(s.charAt(i));
                lineLength++;
                if(s.charAt(i)=='\n')
                    lineLength = 0;
            }
        }

        return buff.toString();
	}
	
	public static String wwrap(String s, int cols){
        if(s==null){
            return null;
        }
        final StringBuffer buff = new StringBuffer();
        int lineLength = 0;
        for(int i=0;i<s.length();i++){
            if(s.charAt(i)==' '){
                // Count the number of chars until the
                // next whitespace or line break (beginning from i+1)
                int chars = s.length()-i;
                for(int j=i+1;j<s.length();j++){
                    if(s.charAt(j)==' '||s.charAt(j)=='\n'){
                        chars = j-i;
                        break;
                    }
                }
                // chars runs from this space to the next space, newline or end; "aa bb" with cols
                // 4 gives 2+3>4, so "bb" moves to a new line as "aa\nbb".
                if(lineLength+chars>cols){
                    buff.append('\n');
                    lineLength = 0;
                    // Drop the whitespace at the beginning of a wrapped line
                    i++;
                }
            }
            // Skipping a trailing space can push i to the end, so this guard keeps charAt in
            // range.
            if(i<s.length()){
                buff.append(s.charAt(i));
                lineLength++;
                if(s.charAt(i)=='\n') lineLength = 0;
            }
        }

        return buff.toString();
	}

    public static String wwrap(StringBuilder s, int cols){
        return wwrap(s.toString(), cols);
    }
}

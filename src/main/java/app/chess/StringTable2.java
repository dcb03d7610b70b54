package app.chess;

public class StringTable2 {
	public final static String[] emptyStrings = 
			{ "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  "",
			  ""
					};
}

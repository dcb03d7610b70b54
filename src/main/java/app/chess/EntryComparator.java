package app.chess;

class EntryComparator extends RowSorter
{
	
	public int compare (Object obj1, Object obj2)
	{
		
		Row row1= (Row)obj1;
		Row row2= (Row)obj2;
		// The column comes from the first row's sort mode, and both rows are compared on it.
		int mode = row1.getSortMode();
		int value = row1.texts[mode].compareTo(row2.texts[mode]); 
		// equal texts fall back to the original row order
		if (value==0)
		{
			// Ties go to ascending index, so the order is total and stable.
			if (row1.index==row2.index)
				return 0;
			if (row1.index>row2.index)
				return 1;
			return -1;
		}
		
		return value;
	}
}

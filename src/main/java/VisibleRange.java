/**
* Convenient class used to store the first and the last visible coordinate as it is represented in the plot.
*/
class VisibleRange {
	
	/**
	 * Start visible value in the plot coordinates
	 */
	int startIndex;
	
	/**
	 * End visible value in the plot coordinates
	 */
	int endIndex;
	
	
	/**
	 * Offset between the start visible value and the extreme drawn pixel (left) 
	 */
	int offset;
}

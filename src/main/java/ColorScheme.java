/*
 * Holds the drawing colors as public, mutable fields that the constructor fills with fixed
 * defaults; callers read them and may replace any field directly.
 */
import java.awt.Color;

public class ColorScheme {
	
	public Color highlightColor;
	public Color alertColor;
	public Color selectedColor;
	public Color textColor;
	public Color gridColor;
	public Color darkBlueColor;
	public Color warningColor;
	public Color blueColor;
	public Color borderColor;
	public Color lineColor;
	public Color darkRedColor;
	public Color redColor;
	public Color redShadeColor;
	public Color backgroundColor;
	
	public ColorScheme() {
		this.highlightColor = Color.orange;
		this.alertColor = Color.red;
		// Color.orange and Color.ORANGE are the same constant, so the highlight, warning and
		// selected colors all start out equal.
		this.selectedColor = Color.ORANGE;
		this.textColor = Color.black;
		this.gridColor = Color.blue;
		this.darkBlueColor = new Color(0, 0, 200);
		this.warningColor = Color.orange;
		this.blueColor = new Color(0, 0, 255);
		this.borderColor = Color.black;
		this.lineColor = new Color(0, 0, 200);
		this.darkRedColor = new Color(100, 0, 0);
		this.redColor = new Color(125, 0, 0);
		this.redShadeColor = new Color(125, 0, 0);
		this.backgroundColor = Color.white;
	}

}

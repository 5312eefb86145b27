/*
 * A bordered text field bound to one ScoredCurve, prefilled with its score and sized to that text.
 * getFractionValue returns the entry only when it is strictly between 0 and 1, such as 0.25.
 * Exactly 0, exactly 1 or unparsable text gives -1.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class FractionField extends JTextField

  {
  ScoredCurve line;

  public FractionField(ScoredCurve line)
    {
    this.line = line;
    this.setBorder(BorderFactory.createLineBorder(Color.orange, 2));
    this.setText(Float.toString(line.score));
    fitToText();
    }

  public float getFractionValue()
    {
    try
      {
      float n = Float.parseFloat(this.getText());
      if ((0 < n) && (n < 1.0))
        return n;
      }
    catch (NumberFormatException e) { }
    return -1.0f;
    }

  private void fitToText()
    {
    FontMetrics fm = getFontMetrics(getFont());
    setSize(new Dimension(fm.stringWidth(getText()) + 5, getPreferredSize().height));
    }
  }

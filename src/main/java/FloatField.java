/*
 * A text field bound to one CurvePoint. It shows outputLevel, sized to the text, when that level
 * is fixed, and otherwise starts empty at four columns. getFloatValue returns -1 for text that
 * does not parse or is not above zero.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class FloatField extends JTextField

  {
  CurvePoint band;

  public FloatField(CurvePoint band)
    {
    this.band = band;
    this.setBorder(BorderFactory.createLineBorder(Color.orange, 2));
    if (band.outputLevelFixed)
      {
      this.setText(String.valueOf(band.outputLevel));
      fitToText();
      }
    else
      {
      this.setColumns(4);
      setSize(getPreferredSize());
      }
    }

  public float getFloatValue()
    {
    try
      {
      float n = Float.parseFloat(this.getText());
      if (n > 0.0f)
        return n;
      }
    catch (NumberFormatException e) { }
    return -1.0f;
    }

  private void fitToText()
    {
    FontMetrics fm = getFontMetrics(getFont());
    setSize(new Dimension(fm.stringWidth(getText()) + 3, getPreferredSize().height));
    }
  }

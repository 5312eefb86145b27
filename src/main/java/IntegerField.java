/*
 * A text field bound to one CurvePoint. It shows outputValue, sized to the text, when that value
 * is fixed, and otherwise starts empty at four columns. getIntValue reads the entry back, so "0",
 * "-3", "2.5" or a number beyond int range all give -1.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class IntegerField extends JTextField

  {
  CurvePoint band;

  public IntegerField(CurvePoint band)
    {
    this.band = band;
    this.setBorder(BorderFactory.createLineBorder(Color.orange, 2));
    if (band.outputValueFixed)
      {
      this.setText(String.valueOf(band.outputValue));
      fitToText();
      }
    else
      {
      this.setColumns(4);
      setSize(getPreferredSize());
      }
    }

  public int getIntValue()
    {
    try
      {
      Integer n = Integer.parseInt(this.getText());
      if (n <= 0)   // only positive values are accepted
        return -1;
      return n;
      }
    catch (NumberFormatException e) { }
    return -1;
    }

  private void fitToText()
    {
    FontMetrics fm = getFontMetrics(getFont());
    setSize(new Dimension(fm.stringWidth(getText()) + 3, getPreferredSize().height));
    }
  }

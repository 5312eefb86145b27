/*
 * Draws a calibration plot: axes with grid and labels, a fitted curve, red data markers, and the
 * fitted equation with its R squared. setData stores the curve and points and finds their extents,
 * then updateLayout sizes the plot area from the component size minus the margins, and
 * computeScale turns extents into axis limits and pixel scales. toScreen maps data to pixels from
 * those shared fields, so computeScale must run before any drawing. paintComponent draws the axes,
 * then the curve, then the equation, or a message when no curve is set; resizing and showing lay
 * the plot out again, and toImage renders the same painting into an image.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class CalibrationCurvePanel extends JComponent implements ComponentListener
  {
     AppState     app;
     /**
      * Pixels per data unit on each axis, recomputed by computeScale whenever the layout changes.
      */
     float        xScale, yScale;
     /**
      * Pixel space kept around the plot: the left margin holds the y labels and the rotated y
      * title, and the bottom one holds the x labels, the x title, the equation and the R squared
      * line.
      */
     int          leftMargin, rightMargin, topMargin, bottomMargin;
     /**
      * Size of the plot area in pixels, the component size minus the margins, so it is zero or
      * negative before the component has been laid out.
      */
     int          plotWidth, plotHeight;
     /**
      * minX, maxX and maxY are data extents that always include zero; the axis limits are those
      * extents padded by computeScale, and xOffset is the magnitude of xAxisMin, added to x so
      * that xAxisMin lands on the left edge of the plot.
      */
     float        xOffset, minX, maxX, maxY, xAxisMax, xAxisMin, yAxisMax;
     /**
      * Data points drawn as markers; yData is read with the same indices as xData, so it needs at
      * least as many entries.
      */
     float[]      xData;
     float[]      yData;
     CurveModel   curve;
     /**
      * MODE_MW or MODE_QUANTITY as passed to setData, choosing the x label rounding and the axis
      * titles; clear sets it to 0, which matches neither.
      */
     int          mode;
     
     /**
      * Values accepted for mode.
      */
     public static int    MODE_MW       = 1;
     public static int    MODE_QUANTITY = 2; 

     /**
      * The bottom margin is much larger than the others because three lines of text sit below the
      * plot. The panel listens to its own size changes so the scale follows every resize.
      */
     public CalibrationCurvePanel(AppState app_)
       {
          app          = app_;
          leftMargin   = 60;
          topMargin    = 20;
          bottomMargin = 90;
          rightMargin  = 20;
          addComponentListener(this);
       }
     
     /**
      * Draws the fitted curve, then the data markers over it; it needs computeScale to have run
      * and coefficients laid out as the curve type expects.
      */
     private void drawCurve(Graphics2D g2Context)
       {
          int    i;
          float  xLast, yLast, xCurrent, yCurrent;
          Point pLast, pCurrent;
          // Anything but a straight line is plotted pixel by pixel.
          if (curve.type != CurveModel.LINEAR)
            {
               g2Context.setColor(Color.blue);
               for (i=0; i<plotWidth; i++)
                 {
                    // Inverts the x mapping of toScreen, ignoring rounding: with xScale 2 and
                    // xOffset 0, column 10 gives x = 5 and the next column 5.5, so each segment
                    // spans one pixel.
                    xLast     = i / xScale - xOffset;
                    xCurrent  = (i + 1) / xScale - xOffset;
                    yLast     = curve.evaluate(xLast);
                    yCurrent  = curve.evaluate(xCurrent);
                    pLast     = toScreen(xLast, yLast);
                    pCurrent  = toScreen(xCurrent, yCurrent);
                    // Only draw segments whose end points stay inside the plot vertically.
                    if (topMargin <= pLast.y && pLast.y <= topMargin + plotHeight &&
                        topMargin <= pCurrent.y && pCurrent.y <= topMargin + plotHeight)
                        g2Context.drawLine(pLast.x, pLast.y, pCurrent.x, pCurrent.y);
                 }
            }
          else
            {
               // Clip both ends of the straight line to the visible y range.
               xCurrent  = xAxisMin;
               // For LINEAR, coefficients[0] acts as the slope and coefficients[1] as the
               // intercept, as this evaluation shows.
               yCurrent  = curve.coefficients[0] * xCurrent + curve.coefficients[1];
               // A line below zero or above yAxisMax at the left edge is cut where it crosses that
               // bound instead: for y = 2x - 4 at xAxisMin 0, y is -4, so the start moves to x = 4
               // / 2 = 2, y = 0.
               if (yCurrent < 0)
                 {
                    xCurrent   = -curve.coefficients[1] / curve.coefficients[0];
                    yCurrent   = 0;
                 }
               else if (yCurrent > yAxisMax)
                 {
                    xCurrent   = (yAxisMax - curve.coefficients[1]) / curve.coefficients[0];
                    yCurrent   = yAxisMax;
                 }
               pCurrent  = toScreen(xCurrent, yCurrent);
               // The right end is clipped the same way, starting from xAxisMax.
               xLast     = xAxisMax;
               yLast     = curve.coefficients[0] * xLast + curve.coefficients[1];
               if (yLast < 0)
                 {
                    xLast      = -curve.coefficients[1] / curve.coefficients[0];
                    yLast      = 0;
                 }
               else if (yLast > yAxisMax)
                 {
                    xLast      = (yAxisMax - curve.coefficients[1]) / curve.coefficients[0];
                    yLast      = yAxisMax;
                 }
               pLast     = toScreen(xLast, yLast);
               g2Context.setColor(Color.blue);
               g2Context.drawLine(pCurrent.x, pCurrent.y, pLast.x, pLast.y);
            }
          // Each data point becomes a 6 by 6 red square centred on it, drawn after the curve so it
          // stays visible on top of it.
          for (i=0; i<xData.length; i++)
            {
               pCurrent = toScreen(xData[i], yData[i]);
               g2Context.setColor(Color.red);
               g2Context.fillRect(pCurrent.x - 3, pCurrent.y - 3, 6, 6);
            }
       }
     
     /**
      * Draws the vertical axis, the grid, the ticks and numeric labels on both axes, the plot
      * border and both axis titles; the y title may carry a power of ten shared by all y labels,
      * taken from the top y value.
      */
     private void drawAxes(Graphics2D g2Context)
       {
          int                  i, axisSize, moduloSize, widthLabel, labelWidth;
          float                xStep, xValue;  
          Point                pZero, pMax, pBottom, pTop;
          String               zeroString, labelString;
          Rectangle2D          bounds, exponentBounds, suffixBounds;
          Font                 fontScale, fontTitle;
          FontMetrics          fontMetrics, titleMetrics;
          float                yStep, yValue;
          int                  yLabelModulo, labelLoop;
          Object[]             mantExp_y;
          int                  exponentValue, mantExpVal_y;
          String               mantissa, exponent, suffix;
          String               labelTempStr;
          int                  yLabelLocation;
          int[]                modulos = {1, 2, 5};
          AffineTransform      oldTransform;
          
          fontScale   = new Font("Dialog", Font.PLAIN, 12);
          fontMetrics = g2Context.getFontMetrics(fontScale);
          // The vertical axis sits at data x = 0, which computeScale keeps inside the axis range,
          // so it is the left edge whenever xAxisMin is 0.
          pZero = toScreen(0, 0);
          pMax  = toScreen(0, yAxisMax);
          // Now draw the Y axis.
          g2Context.setColor(Color.darkGray);
          g2Context.drawLine(pZero.x, pZero.y, pMax.x, pMax.y);
          g2Context.setColor(Color.black);
          g2Context.drawLine(pZero.x, pZero.y, pZero.x, pZero.y + 3);
          zeroString = "0";
          bounds     = fontMetrics.getStringBounds(zeroString, g2Context);
          // Baseline of every x label: 3 px of tick plus 13 px below the bottom of the plot.
          yLabelLocation = topMargin + plotHeight + 3 + 13;
          g2Context.drawString(zeroString, pZero.x - (int)bounds.getWidth() / 2, yLabelLocation);
          // The widest x label decides how far apart the labels must be.
          labelString = String.valueOf(mode == MODE_QUANTITY ? xAxisMax : CurveFit.roundTo(xAxisMax, 2));
          bounds      = fontMetrics.getStringBounds(labelString, g2Context);
          widthLabel  = (int)bounds.getWidth();
          moduloSize = widthLabel + 6;  // Minimum spacing between two x labels.
          // Pixel width of one grid step, since the axis is split into ten steps.
          axisSize   = plotWidth / 10;
          yLabelModulo = 10;
          // Picks the smallest of 1, 2 or 5 steps between labels that leaves room for the widest
          // label, falling back to 10: with plotWidth 500 a step is 50 px, so a 60 px label needs
          // 66 px and is drawn on every second step.
          for (int modulo : modulos)
            {
               if (axisSize * modulo >= moduloSize)
                 {
                    yLabelModulo = modulo;
                    break;
                 }
            }
          // Grid lines sit at multiples of xStep counted outward from zero, not from xAxisMin, so
          // zero always falls on a grid line.
          xStep     = (xAxisMax - xAxisMin) / 10;
          // This code is meant to prevent numbers from colliding on top of each other.
          // Only every n-th grid line gets a tick and a label.
          if (xAxisMin < 0)
            {
               i = 1;
               // Walks left from zero; every step gets a light grid line, but only every
               // yLabelModulo-th one, counted from the first step left of zero, gets a tick and a
               // label.
               for (xValue = -xStep; xValue >= xAxisMin; xValue -= xStep)
                 {
                    pBottom = toScreen(xValue, 0);
                    pTop    = toScreen(xValue, yAxisMax);
                    g2Context.setColor(Color.lightGray);
                    g2Context.drawLine(pBottom.x, pBottom.y, pTop.x, pTop.y);
                    // Quantity labels are rounded to whole numbers; MW labels go through
                    // CurveFit.roundTo with 2.
                    if (mode == MODE_QUANTITY)
                      {
                          long xVal = Math.round(xValue);
                          labelString = String.valueOf(xVal);
                      }
                    else
                        labelString = String.valueOf(CurveFit.roundTo(xValue, 2));
                    bounds      = fontMetrics.getStringBounds(labelString, g2Context);
                    widthLabel  = (int)bounds.getWidth();
                    // The baseline is at yLabelLocation.
                    if ((i % yLabelModulo) == 0)
                      {
                         g2Context.setColor(Color.black);
                         g2Context.drawLine(pBottom.x, pBottom.y, pBottom.x, pBottom.y + 3);
                         g2Context.drawString(labelString, pBottom.x - (int)(widthLabel / 2), yLabelLocation);
                      }
                    i++;
                 }
            }
          i = 1;
          // Walks right from zero; the strict bound leaves out xAxisMax itself, which is drawn
          // below only when the axis starts at zero.
          for (xValue = xStep; xValue < xAxisMax; xValue += xStep)
            {
               pBottom = toScreen(xValue, 0);
               pTop    = toScreen(xValue, yAxisMax);
               g2Context.setColor(Color.lightGray);
               g2Context.drawLine(pBottom.x, pBottom.y, pTop.x, pTop.y);
               if (mode == MODE_QUANTITY)
                 {
                     long xVal = Math.round(xValue);
                     labelString = String.valueOf(xVal);
                 }
               else
                  labelString = String.valueOf(CurveFit.roundTo(xValue, 2));
               bounds      = fontMetrics.getStringBounds(labelString, g2Context);
               widthLabel  = (int)bounds.getWidth();
               if ((i % yLabelModulo) == 0)
                 {
                    g2Context.setColor(Color.black);
                    g2Context.drawLine(pBottom.x, pBottom.y, pBottom.x, pBottom.y + 3);
                    g2Context.drawString(labelString, pBottom.x - (int)(widthLabel / 2), yLabelLocation);
                 }
               i++;
            }
          // With no negative side the right edge gets its own grid line, tick and label regardless
          // of the label spacing, so the end of the axis is always marked.
          if (xAxisMin == 0)
            {
               xValue  = xAxisMax;
               pBottom = toScreen(xValue, 0);
               pTop    = toScreen(xValue, yAxisMax);
               g2Context.setColor(Color.lightGray);
               g2Context.drawLine(pBottom.x, pBottom.y, pTop.x, pTop.y);
               if (mode == MODE_QUANTITY)
                 {
                     long xVal = Math.round(xValue);
                     labelString = String.valueOf(xVal);
                 }
               else
                  labelString = String.valueOf(CurveFit.roundTo(xValue, 2));
               bounds      = fontMetrics.getStringBounds(labelString, g2Context);
               widthLabel  = (int)bounds.getWidth();
               g2Context.setColor(Color.black);
               g2Context.drawLine(pBottom.x, pBottom.y, pBottom.x, pBottom.y + 3);
               g2Context.drawString(labelString, pBottom.x - (int)(widthLabel / 2), yLabelLocation);
            }
          // The y axis repeats the spacing choice with ten steps of yAxisMax / 10, using the font
          // height plus 2 px as the least distance between labels.
          yStep      = yAxisMax / 10;
          yLabelModulo = 10;
          axisSize   = plotHeight / 10;
          // Minimum spacing between two y labels.
          moduloSize = (int)(fontMetrics.getHeight() + 2);
          for (int modulo : modulos)
            {
               if (axisSize * modulo >= moduloSize)
                 {
                    yLabelModulo = modulo;
                    break;
                 }
            }
          g2Context.setColor(Color.black);
          // Draw a tick at zero.
          g2Context.drawLine(leftMargin - 3, topMargin + plotHeight, leftMargin, topMargin + plotHeight);
          zeroString = "0";
          bounds     = fontMetrics.getStringBounds(zeroString, g2Context);
          labelLoop  = -2;
          // Y labels are right-aligned 5 px left of the plot and lowered by about half their
          // height so they sit centred on their tick.
          g2Context.drawString(zeroString, leftMargin - 5 - (int)bounds.getWidth(), topMargin + plotHeight + labelLoop + (int)bounds.getHeight() / 2);
          // Draw a tick at the top of the scale.
          g2Context.drawLine(leftMargin - 3, topMargin, leftMargin, topMargin);
          // The top label decides the exponent shared by the other y labels.
          mantExp_y   = DecimalText.toMantissaExponent(yAxisMax);
          // toMantissaExponent gives back a String mantissa and an Integer exponent in a
          // two-element array, as the casts here expect.
          exponentValue = ((Integer)mantExp_y[1]).intValue();
          if (exponentValue >= -1 && exponentValue <= 2) // Small exponents are written out without a power of ten.
            {
               // 0 means no shared power of ten; the top label is written out in full, then cut to
               // its integer part for exponent 2, one decimal for exponent 1 and two decimals for
               // -1 or 0.
               mantExpVal_y = 0;
               labelString = DecimalText.formatFixedSigned((String)mantExp_y[0], exponentValue);
               if (exponentValue == 2)
                   labelString = DecimalText.integerPart(labelString);
               else if (exponentValue == 1)
                   labelString = DecimalText.truncateDecimals(labelString, 1);
               else
                   labelString = DecimalText.truncateDecimals(labelString, 2);
            }
          else
            {
               // Otherwise this exponent is kept for every y label and for the title, and the top
               // label shows only the mantissa with two decimals.
               mantExpVal_y = exponentValue;
               labelString = DecimalText.truncateDecimals((String)mantExp_y[0], 2);
            }
          bounds      = fontMetrics.getStringBounds(labelString, g2Context);
          g2Context.drawString(labelString, leftMargin - 5 - (int)bounds.getWidth(), topMargin + (int)bounds.getHeight() / 2 - 2);
          i = 1;
          // Stopping half a step below yAxisMax keeps float drift from adding a second label over
          // the top one already drawn: with yAxisMax 12 and yStep 1.2 the bound is 11.4, so the
          // loop ends after 10.8 even if the next sum lands at 11.999.
          for (yValue = yStep; yValue < yAxisMax - yStep / 2; yValue += yStep)
            {
               // Horizontal grid lines run from xAxisMin to xAxisMax across the whole plot.
               pBottom = toScreen(xAxisMin, yValue);
               pTop    = toScreen(xAxisMax, yValue);
               g2Context.setColor(Color.lightGray);
               g2Context.drawLine(pBottom.x, pBottom.y, pTop.x, pTop.y);
               if ((i % yLabelModulo) == 0)
                 {
                    g2Context.setColor(Color.black);
                    g2Context.drawLine(leftMargin - 3, pBottom.y, leftMargin, pBottom.y);
                    mantExp_y = DecimalText.toMantissaExponent(yValue);
                    mantissa        = (String)mantExp_y[0];
                    exponentValue   = ((Integer)mantExp_y[1]).intValue();
                    // Without a shared exponent each label is formatted like the top one from its
                    // own exponent; with one, the exponents are subtracted, so under a shared
                    // exponent of 5 a value with exponent 4 is formatted with 4 - 5 = -1 and kept
                    // to two decimals.
                    if (mantExpVal_y == 0)
                      {
                         labelString = DecimalText.formatFixedSigned(mantissa, exponentValue);
                         if (exponentValue == 2)
                             labelString = DecimalText.integerPart(labelString);
                         else if (exponentValue == 1)
                             labelString = DecimalText.truncateDecimals(labelString, 1);
                         else
                             labelString = DecimalText.truncateDecimals(labelString, 2);
                      }
                    else
                      {
                         // Scale the value to the shared exponent of the axis.
                         labelTempStr = DecimalText.formatFixedSigned(mantissa, exponentValue - mantExpVal_y);
                         labelString = DecimalText.truncateDecimals(labelTempStr, 2);
                      }
                    bounds      = fontMetrics.getStringBounds(labelString, g2Context);
                    g2Context.drawString(labelString, leftMargin - 5 - (int)bounds.getWidth(), pBottom.y + (int)bounds.getHeight() / 2 - 2);
                 }
               i++;
            }
          // Draw a border.
          g2Context.setColor(Color.black);
          g2Context.drawRect(leftMargin, topMargin, plotWidth, plotHeight);
          fontTitle = new Font("Dialog", Font.BOLD, 14);
          if (mode == MODE_MW)
              labelString = app.language.mwXAxisTitle;
          else
              labelString = app.language.quantityXAxisTitle;
          titleMetrics = g2Context.getFontMetrics(fontTitle);
          bounds   = titleMetrics.getStringBounds(labelString, g2Context);
          // The x title is centred under the plot, one line of scale text below the ticks plus its
          // own height.
          pZero.x = leftMargin + (plotWidth - (int)bounds.getWidth()) / 2;
          pZero.y = topMargin + plotHeight + 3 + fontMetrics.getAscent() + fontMetrics.getDescent() + 
                      (int)bounds.getHeight();
          g2Context.setFont(fontTitle);
          g2Context.drawString(labelString, pZero.x, pZero.y);
          // With a shared exponent the y title becomes the axis name, then " ( * 10", then the
          // exponent raised as a superscript, then ")"; the three pieces are measured apart so
          // they can be drawn separately.
          StringBuilder label  = new StringBuilder();
          if (mode == MODE_MW)
              label.append(app.language.mwYAxisTitle);
          else
              label.append(app.language.quantityYAxisTitle);
          if (mantExpVal_y != 0)
              label.append(" ( * 10");
          labelString = label.toString();
          exponent  = "";
          if (mantExpVal_y != 0)
              exponent    = String.valueOf(mantExpVal_y);
          if (mantExpVal_y != 0)
              suffix = String.valueOf(")");
          else
              suffix = "";
          bounds         = titleMetrics.getStringBounds(labelString, g2Context);
          exponentBounds = titleMetrics.getStringBounds(exponent, g2Context);
          suffixBounds   = titleMetrics.getStringBounds(suffix, g2Context);
          // Total title width, used to centre the rotated text along the plot height.
          labelWidth     = (int)bounds.getWidth() + (int)exponentBounds.getWidth() + (int)suffixBounds.getWidth();
          pZero.x     = 20;
          // After the -90 degree rotation the text runs upward, so the start point is the lower
          // end: half the leftover height above the plot bottom.
          pZero.y     = topMargin + plotHeight - (plotHeight - labelWidth) / 2;
          // Save the current transformation.
          oldTransform  = g2Context.getTransform();
          // Move the origin to the label position, then rotate so the text runs upwards.
          g2Context.translate(pZero.x, pZero.y);
          g2Context.rotate(Math.toRadians(-90));
          g2Context.drawString(labelString, 0, 0);
          // In the rotated frame, -5 on y moves the exponent 5 px toward the left of the screen,
          // which reads as raised against the upward text.
          g2Context.drawString(exponent, (int)bounds.getWidth(), -5);
          g2Context.drawString(suffix, (int)bounds.getWidth() + (int)exponentBounds.getWidth(), 0);
          // Restore the original (unrotated) transformation.
          g2Context.setTransform(oldTransform);
       }
     
     private void drawEquation(Graphics2D g2Context)
       {
          int         yLocation, xEntry;
          String      str;
          Font          font, smaller;
          FontMetrics   fontMetrics, smallerMetrics;
          
          g2Context.setColor(Color.black);
          StringBuilder label = new StringBuilder();
          // Regular text uses 14 pt and superscripts 10 pt; each font's own metrics measure the
          // text drawn in it, so the next piece starts right where the last one ends.
          font        = new Font("Dialog", Font.PLAIN, 14);
          smaller     = new Font("Dialog", Font.PLAIN, 10);
          g2Context.setFont(font);
          fontMetrics = g2Context.getFontMetrics(font);
          smallerMetrics = g2Context.getFontMetrics(smaller);
          // The equation goes on the line above the R squared value.
          yLocation = topMargin + plotHeight + bottomMargin - 23;
          // EXPONENTIAL is linear in ln(y), so it shares the LINEAR equation form.
          if (curve.type == CurveModel.LINEAR || curve.type == CurveModel.EXPONENTIAL)
            {
               if (curve.type == CurveModel.LINEAR)
                   label.append("y = ");
               else
                   label.append("ln(y) = ");
               label.append(String.valueOf(curve.coefficients[0]));
               label.append(" * x");
               // The sign is taken from coefficients[1] and its absolute value follows, so -3
               // reads " - 3.0" rather than " + -3.0".
               if (curve.coefficients[1] < 0)
                   label.append(" - ");
               else
                   label.append(" + ");
               label.append(String.valueOf(Math.abs(curve.coefficients[1])));
               str = label.toString();
               g2Context.drawString(str, 5, yLocation);
            }
          else if (curve.type == CurveModel.QUADRATIC)
            {
               // QUADRATIC reads c0 x squared + c1 x + c2, with the 2 raised 5 px. The rest of the
               // equation continues right after it.
               label.append("y = ");
               label.append(String.valueOf(curve.coefficients[0]));
               label.append(" * x");
               str = label.toString();
               // Draw the exponent raised above the baseline.
               g2Context.drawString(str, 5, yLocation);
               xEntry = 5 + (int)fontMetrics.getStringBounds(str, g2Context).getWidth();
               str = "2";
               g2Context.setFont(smaller);
               g2Context.drawString(str, xEntry, yLocation - 5);
               xEntry += (int)smallerMetrics.getStringBounds(str, g2Context).getWidth();
               g2Context.setFont(font);
               // The builder is emptied so it then holds only the part after the superscript.
               label.delete(0, label.length());
               if (curve.coefficients[1] < 0)
                   label.append(" - ");
               else
                   label.append(" + ");
               label.append(String.valueOf(Math.abs(curve.coefficients[1])));
               label.append(" * x");
               if (curve.coefficients[2] < 0)
                   label.append(" - ");
               else
                   label.append(" + ");
               label.append(String.valueOf(Math.abs(curve.coefficients[2])));
               g2Context.drawString(label.toString(), xEntry, yLocation);
            }
          else if (curve.type == CurveModel.EXPONENTIAL_OFFSET)
            {
               // EXPONENTIAL_OFFSET reads c0 * e^(c1 x) + c2, with the exponent part raised 5 px.
               label.append("y = ");
               label.append(String.valueOf(curve.coefficients[0]));
               label.append(" * e");
               str = label.toString();
               g2Context.drawString(str, 5, yLocation);
               xEntry = 5 + (int)fontMetrics.getStringBounds(str, g2Context).getWidth();
               label.delete(0, label.length());
               label.append("(");
               label.append(String.valueOf(curve.coefficients[1]));
               label.append(" * x)");
               str = label.toString();
               g2Context.setFont(smaller);
               g2Context.drawString(str, xEntry, yLocation - 5);
               xEntry += (int)smallerMetrics.getStringBounds(str, g2Context).getWidth();
               g2Context.setFont(font);
               label.delete(0, label.length());
               if (curve.coefficients[2] < 0)
                   label.append(" - ");
               else
                   label.append(" + ");
               label.append(String.valueOf(Math.abs(curve.coefficients[2])));
               g2Context.drawString(label.toString(), xEntry, yLocation);
            }
          // The R squared line sits 2 px above the bottom of the laid-out area.
          yLocation = topMargin + plotHeight + bottomMargin - 2;
          str       = "R";
          g2Context.drawString(str, 5, yLocation);
          xEntry    = 5 + (int)fontMetrics.getStringBounds(str, g2Context).getWidth();
          str       = "2";
          // Put the value at an offset from the base as if it is superscripted.
          g2Context.setFont(smaller);
          g2Context.drawString(str, xEntry, yLocation - 5);
          xEntry += (int)smallerMetrics.getStringBounds(str, g2Context).getWidth();
          g2Context.setFont(font);
          // R squared goes through CurveFit.roundTo with 3.
          str = " = " + String.valueOf(CurveFit.roundTo(curve.rSquared, 3));
          g2Context.drawString(str, xEntry, yLocation);
       }

     /**
      * Fills the whole component white first, so toImage also gets a white background. With a
      * curve, drawing happens only when the plot area is positive, so a panel smaller than its
      * margins stays blank; the axes go first so the curve and markers paint over the grid.
      */
     @Override
     public void paintComponent(Graphics g)
       {
          String      str;
          FontMetrics   fontMetrics;
          Rectangle2D   stringSize;
          int           yLocation, xLocation;
          Font          font;

          Graphics2D    g2Context;

          g2Context = (Graphics2D)g;
          g2Context.setColor(Color.white);
          g2Context.fillRect(0, 0, getWidth(), getHeight());

          if (curve != null)
            {
               if (plotWidth > 0 && plotHeight > 0)
                 {
                    drawAxes(g2Context);
                    drawCurve(g2Context);
                    drawEquation(g2Context);
                 }
             }
          else
              {
                 // There is no current curve. Display a message on the panel instead.
                 font        = new Font("Dialog", Font.PLAIN, 16);
                 fontMetrics = g2Context.getFontMetrics(font);
                 str         = app.language.noCurveMessage;
                 stringSize  = fontMetrics.getStringBounds(str, g2Context);
                 g2Context.setFont(font);
                 xLocation   = (getWidth() - (int)stringSize.getWidth()) / 2;
                 // Centres the message: the baseline is one text height below the top of a box
                 // centred vertically in the panel.
                 yLocation   = (getHeight() - (int)stringSize.getHeight()) / 2 + (int)stringSize.getHeight();
                 g2Context.setColor(Color.black);
                 g2Context.drawString(str, xLocation, yLocation);
             }
        }
      
      /**
       * Keeps the arrays as given, without copying, then finds the extents, each starting from 0
       * so zero is always inside them: x = {2, 5, 9} gives minX 0 and maxX 9, and negative y
       * values never lower anything.
       */
      public void setData(CurveModel aCurve, float[] x, float[] y, int mode_)
        {
           curve = aCurve;
           xData = x;
           yData = y;
           mode = mode_;
           maxX = 0;
           minX = 0;
           maxY = 0;
           for (float value : x)
             {
                if (value > maxX)
                    maxX = value;
                if (value < minX)
                    minX = value;
             }
           for (float value : y)
             {
                if (value > maxY)
                    maxY = value;
             }
           // Before the panel has a size the plot area comes out non-positive, so painting is
           // skipped until componentResized or componentShown lays it out again.
           updateLayout();
        }
      
      /**
       * A null curve makes paintComponent show the no-curve message; repaint is called here
       * because updateLayout does nothing without a curve.
       */
      public void clear()
        {
           curve = null;
           xData = null;
           yData = null;
           mode  = 0;
           repaint();
        }

     /**
      * Pads the data range by 10 percent on the right, on the left only when there are negative x
      * values, and by 20 percent on top. Example: minX 0, maxX 10 and plotWidth 550 give xAxisMin
      * 0, xAxisMax 11 and xScale 50; maxY 5 and plotHeight 300 give yAxisMax 6 and yScale 50. With
      * minX -4 and maxX 6 the x axis runs from -5 to 7.
      */
     public void computeScale()
       {
          float  range;
          range = (maxX - minX);
          if (minX < 0) // Preserve the midline at the origin.
              xAxisMin = minX - range * 0.1f;
          else
              xAxisMin = 0;
          xAxisMax = maxX + range * 0.1f;
          xScale = plotWidth / (xAxisMax - xAxisMin);
          // xAxisMin is 0 or negative, so its magnitude is the shift that brings xAxisMin to the
          // first pixel of the plot.
          xOffset = Math.abs(xAxisMin);
          yAxisMax  = maxY * 1.2f;
          yScale    = plotHeight / yAxisMax;
       }

     /**
      * Maps data to pixels from the fields set by computeScale; screen y grows downward, so y is
      * measured up from the plot bottom. With the first example of computeScale and leftMargin 60,
      * topMargin 20, x = 3 maps to 60 + 150 = 210 and y = 2 to 20 + 300 - 100 = 220.
      */
     private Point toScreen(float x, float y)
       {
          int px, py;
          px = leftMargin + Math.round((x + xOffset) * xScale);
          py = topMargin + plotHeight - Math.round(y * yScale);
          return new Point(px, py);
       }

     // Implement ComponentListener.
     public void componentHidden(ComponentEvent event) {}

     /**
      * A move leaves the size unchanged, so nothing needs recomputing.
      */
     public void componentMoved(ComponentEvent event) {}

     /**
      * Recomputes the plot area from the current size and the scale from that, then repaints;
      * without a curve there is nothing to lay out.
      */
     private void updateLayout()
       {
          if (curve != null)
            {
              plotWidth  = getWidth() - leftMargin - rightMargin;
              plotHeight = getHeight() - topMargin - bottomMargin;
              computeScale();
              repaint();
             }
       }

     public void componentResized(ComponentEvent event)
       {
          updateLayout();
       }

     /**
      * The panel may have had no usable size when setData ran, so showing it lays the plot out
      * again.
      */
     public void componentShown(ComponentEvent event)
       {
          updateLayout();
       }
     
     /**
      * Paints the current view into an RGB image of the component's size by reusing
      * paintComponent; the panel needs a positive width and height, since BufferedImage rejects
      * zero sizes. The graphics context is released once drawing ends.
      */
     public BufferedImage toImage()
       {
           BufferedImage image;
           Graphics2D     context;
           
           image   = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
           context = image.createGraphics();
           paintComponent(context);
           context.dispose();

           return image;
       }       

  }

/*
 * paint checks model.ready and then draws in layers: the scaled image, the drag rectangle, curves
 * through drawLanes and drawBandLabels, the draw preview, and finally guides through drawRfLines
 * in RF_MODE. Later layers sit on top of earlier ones. updateOverlays clears canvas.grid and
 * writes integer codes along the same curves, guides, cells and peak dots, choosing shapes by
 * model.mode and model.lanesView. Both methods read shared state from model.document and canvas,
 * such as zoom, screen conversion and drag and draw fields, so that state must be current before
 * either runs.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Paints the loaded image, the drag rectangle, curves with their point markers, guides and score
 * cells. updateOverlays rebuilds canvas.grid so that the codes written there follow the same
 * shapes and modes as the painting.
 */
public class DiagramRenderer
{
  /**
   * Source of mode, view, colors, the selected curve and the document whose curves, peaks and
   * guides are drawn.
   */
  AppState model;
  /**
   * Supplies zoom, conversion to screen coordinates, the scaled image, drag and draw state, cell
   * bounds and the grid that updateOverlays fills.
   */
  ImagePanel canvas;

  public DiagramRenderer(AppState model, ImagePanel canvas)
    {
    this.canvas = canvas;
    this.model = model;
    }

  /**
   * For each curve, this draws peak ticks and dots in the four peak modes, then side lines half
   * the zoomed radius from the center, end caps, a numbered label at the first point and, in
   * LANES_MODIFY, node squares.
   */
  private void drawLanes(Graphics2D g)
    {
    ToneCurveDocument doc = model.document;
    Point center, left, right;

    Font font = new Font("Dialog", Font.PLAIN, 12);
    g.setFont(font);
    FontMetrics f = g.getFontMetrics(font);

    for (int n = 0; (n < doc.curves.length); n++)
      {
      RidgeProfile ridge = doc.curves[n];
      // Width scales the radius by zoom. For radius 10 at zoom 1.5, width is 15 and halfWidth is 7
      // by integer division.
      int width = Math.round(ridge.radius * canvas.zoom);
      SplineCurve curve = ridge.curve;
      int halfWidth = width / 2;
      Point[] points = curve.points;
      // Curves without peaks, and any mode other than the four listed, skip the whole marker
      // block.
      if (ridge.peaks != null)
        if ((model.mode == AppState.BANDS_MODE) || (model.mode == AppState.RF_MODE) || (model.mode == AppState.QUANTITY_MODE) || (model.mode == AppState.MW_MODE))
          for (CurvePoint b : ridge.peaks)
            {
            g.setColor(model.colors.blueColor);
            // Peak start, end and center are offsets from the y of the curve's first point. The x
            // for that y comes from curve.evaluateAt.
            int bandY = points[0].y + b.start;
            int bandX = curve.evaluateAt(bandY);
            left = canvas.toScreen(bandX, bandY);
            // A lane-wide blue tick marks the peak start. The end tick below it is red.
            g.drawLine(left.x - halfWidth, left.y, left.x + halfWidth, left.y);

            g.setColor(model.colors.redColor);
            bandY = points[0].y + b.end;
            bandX = curve.evaluateAt(bandY);
            right = canvas.toScreen(bandX, bandY);
            g.drawLine(right.x - halfWidth, right.y, right.x + halfWidth, right.y);

            int cy = points[0].y + b.center;
            int cx = curve.evaluateAt(cy);
            center = canvas.toScreen(cx, cy);
            // The center dot takes highlightColor when the peak is in inputPoints in QUANTITY_MODE
            // or in outputPoints in MW_MODE. Otherwise it is white, with a black ring in both
            // cases.
            if (((model.mode == AppState.QUANTITY_MODE) && doc.inputPoints.contains(b)) || ((model.mode == AppState.MW_MODE) && doc.outputPoints.contains(b)))
              g.setColor(model.colors.highlightColor);
            else
              g.setColor(Color.white);
            g.fillOval(center.x - 3, center.y - 3, 6, 6);
            g.setColor(Color.black);
            g.drawOval(center.x - 3, center.y - 3, 6, 6);
            }

      // The chosen color also fills the label box further down, because the color is not changed
      // before that fill.
      if (ridge == model.selectedLane)
        g.setColor(model.colors.selectedColor);
      else
        g.setColor(model.colors.lineColor);

      // A two-point curve gets straight side lines. A longer curve goes through
      // DecimalText.drawCurve twice, offset by minus and plus halfWidth.
      if (points.length == 2)
        {
        Point a = canvas.toScreenPoint(points[0]);
        Point b = canvas.toScreenPoint(points[1]);
        g.drawLine(a.x - halfWidth, a.y, b.x - halfWidth, b.y);
        g.drawLine(a.x + halfWidth, a.y, b.x + halfWidth, b.y);
        }
      else
        {
        DecimalText.drawCurve(curve, -halfWidth, 0, canvas.zoom, g);
        DecimalText.drawCurve(curve, halfWidth, 0, canvas.zoom, g);
        }
      // The end caps join the two side lines across the first and last points.
      Point a = canvas.toScreenPoint(points[0]);
      Point b = canvas.toScreenPoint(points[points.length - 1]);
      g.drawLine(a.x - halfWidth, a.y, a.x + halfWidth, a.y);
      g.drawLine(b.x - halfWidth, b.y, b.x + halfWidth, b.y);

      // Labels count from one, so the curve at index 0 shows "1.".
      String label = String.valueOf(n + 1) + ".";
      int w = f.stringWidth(label);
      // The box is filled in the curve's line color and the text is drawn over it in
      // backgroundColor, so the label appears inverted.
      g.fillRect(a.x - halfWidth, a.y, w + 2, f.getHeight() + 1);
      g.setColor(model.colors.backgroundColor);
      g.drawString(label, a.x - halfWidth + 1, a.y + f.getHeight() - 2);

      // Node squares appear only in the modify view, where updateOverlays writes node codes at the
      // same points.
      if ((model.mode == AppState.LANES_MODE) && (model.lanesView == AppState.LANES_MODIFY))
        {
        for (int m = 0; m < points.length; m++)
          {
          Point c = canvas.toScreenPoint(points[m]);
          g.setColor(model.colors.darkBlueColor);
          g.fillRect(c.x - 2, c.y - 2, 4, 4);
          g.setColor(model.colors.darkBlueColor);
          g.drawRect(c.x - 2, c.y - 2, 4, 4);
          }
        }
      }
    }

  /**
   * In the modes that call this, drawLanes has already drawn these dots. Drawing them again
   * after all curves keeps later curves from covering them. Fixed values are then boxed:
   * outputLevel in mode 5, outputValue in mode 6.
   */
  private void drawBandLabels(Graphics2D g)
    {
    // Two passes run over all peaks. The first draws the center dots and the second draws
    // fixed-value boxes, so every box lies above every dot.
    ToneCurveDocument doc = model.document;

    for (RidgeProfile ridge : doc.curves)
      if (ridge.peaks != null)
        for (CurvePoint b : ridge.peaks)
          {
          Point center;

          int bandY = ridge.curve.points[0].y + b.center;
          int bandX = ridge.curve.evaluateAt(bandY);
          center = canvas.toScreen(bandX, bandY);
          if (((model.mode == AppState.QUANTITY_MODE) && doc.inputPoints.contains(b)) || ((model.mode == AppState.MW_MODE) && doc.outputPoints.contains(b)))
            g.setColor(model.colors.highlightColor);
          else
            g.setColor(Color.white);

          g.fillOval(center.x - 3, center.y - 3, 6, 6);
          g.setColor(Color.black);
          g.drawOval(center.x - 3, center.y - 3, 6, 6);
          }

    Font font = new Font("Dialog", Font.PLAIN, 12);
    g.setFont(font);
    FontMetrics f = g.getFontMetrics(font);

    // A box appears only for peaks whose value is fixed in the current mode, and canvas.locationOf
    // gives its top-left corner.
    for (RidgeProfile ridge : doc.curves)
      if (ridge.peaks != null)
        for (CurvePoint b : ridge.peaks)
          if (((model.mode == AppState.QUANTITY_MODE) && b.outputLevelFixed) || ((model.mode == AppState.MW_MODE) && b.outputValueFixed))
            {
            String label = (model.mode == AppState.QUANTITY_MODE) ? String.valueOf(b.outputLevel) : String.valueOf(b.outputValue);
            Point ref = canvas.locationOf(b);
            // The box is the label's width plus 2 wide and one font height tall. The text baseline
            // sits one ascent below the top, which keeps the glyphs inside.
            int w = (int)f.getStringBounds(label, g).getWidth();
            int h = f.getHeight();
            g.setColor(Color.white);
            g.fillRect(ref.x, ref.y, w + 2, h);
            g.setColor(Color.black);
            g.drawRect(ref.x, ref.y, w + 2, h);
            g.drawString(label, ref.x + 1, ref.y + f.getAscent());
            }
    }

  /**
   * Draws each guide in textColor with filled node squares. A second pass then draws all score
   * cells, so no later guide line covers a cell.
   */
  private void drawRfLines(Graphics2D g)
    {
    ScoredCurve[] lines = model.document.guides;
    g.setFont(canvas.font);
    FontMetrics f = g.getFontMetrics(canvas.font);

    for (int n = 0; (n < lines.length); n++)
      {
      SplineCurve curve = lines[n].curve;
      Point[] points = curve.points;
      g.setColor(model.colors.textColor);
      if (points.length == 2)
        {
        Point start = canvas.toScreenPoint(points[0]);
        Point end = canvas.toScreenPoint(points[1]);
        g.drawLine(start.x, start.y, end.x, end.y);
        }
      else
        DecimalText.drawCurve(lines[n].curve, 0, 0, canvas.zoom, g);

      for (int m = 0; m < points.length; m++)
        {
        Point c = canvas.toScreenPoint(points[m]);
        g.setColor(model.colors.backgroundColor);
        g.fillRect(c.x - 2, c.y - 2, 4, 4);
        g.setColor(model.colors.textColor);
        g.drawRect(c.x - 2, c.y - 2, 4, 4);
        }
      }
    // Scores of exactly 0 or 1 get a red cell border, and all other scores get a black one.
    // updateOverlays writes no cell code for those two scores.
    for (int n = 0; n < lines.length; n++)
      {
      String label = String.valueOf(lines[n].score);
      Rectangle cell = canvas.cellBounds(lines[n]);
      g.setColor(Color.white);
      g.fillRect(cell.x, cell.y, cell.width, cell.height);
      if ((lines[n].score == 0) || (lines[n].score == 1.0f))
        g.setColor(Color.red);
      else
        g.setColor(Color.black);
      g.drawRect(cell.x, cell.y, cell.width, cell.height);
      g.setColor(Color.black);
      g.drawString(label, cell.x + 1, cell.y + f.getAscent());
      }
    }

  /**
   * Nothing is drawn until model.ready is set. Each block below paints over the ones before it.
   */
  public void paint(Graphics2D g)
    {
    if (!model.ready)
      return;
    // The white fill clears the whole component before the scaled image is drawn at the origin.
    // Without a loaded image, neither step happens.
    if (canvas.imageLoaded)
      {
      g.setColor(Color.white);
      g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
      g.drawImage(canvas.scaledImage, 0, 0, null);
      }
    // The red rectangle spans dragStart to dragEnd in screen coordinates. It shows while
    // selecting, and also after exactly one area click.
    if (canvas.selecting || canvas.areaClicks == 1)
      {
      g.setColor(Color.RED);
      Point start = canvas.toScreenPoint(canvas.dragStart);
      Point end = canvas.toScreenPoint(canvas.dragEnd);
      g.drawLine(start.x, start.y, end.x, start.y);
      g.drawLine(start.x, start.y, start.x, end.y);
      g.drawLine(end.x, start.y, end.x, end.y);
      g.drawLine(start.x, end.y, end.x, end.y);
      }
    if (model.document.hasCurves)
      {
      drawLanes(g);
      // drawBandLabels runs only in these same four modes, after all curves, so its dots and boxes
      // end up on top.
      if ((model.mode == AppState.BANDS_MODE) || (model.mode == AppState.RF_MODE) || (model.mode == AppState.QUANTITY_MODE) || (model.mode == AppState.MW_MODE))
        drawBandLabels(g);
      }
    if ((model.mode == AppState.LANES_MODE) && (model.lanesView == AppState.LANES_DRAW))
      {
      g.setColor(model.colors.alertColor);
      // drawStep selects the preview. 2 gives a plain line between the last two points. 3 gives a
      // lane outline whose width comes from drawWidth.
      if (canvas.drawStep == 2)
        {
        Point a = canvas.toScreenPoint(canvas.drawStart);
        Point b = canvas.toScreenPoint(canvas.drawEnd);
        g.drawLine(a.x, a.y, b.x, b.y);
        g.drawRect(a.x - 2, a.y - 2, 4, 4);
        g.drawRect(b.x - 2, b.y - 2, 4, 4);
        }
      if (canvas.drawStep == 3)
        {
        Point a = canvas.toScreenPoint(canvas.drawStart);
        Point b = canvas.toScreenPoint(canvas.drawEnd);
        // For drawWidth 12 at zoom 1.5, the width is 18 and halfWidth is 9.
        int halfWidth = Math.round(canvas.drawWidth * canvas.zoom) / 2;
        g.drawLine(a.x - halfWidth, a.y, b.x - halfWidth, b.y);
        g.drawLine(a.x + halfWidth, a.y, b.x + halfWidth, b.y);
        g.drawLine(a.x - halfWidth, a.y, a.x + halfWidth, a.y);
        g.drawLine(b.x - halfWidth, b.y, b.x + halfWidth, b.y);
        g.drawRect(a.x - 2, a.y - 2, 4, 4);
        g.drawRect(b.x - 2, b.y - 2, 4, 4);
        }
      }
    // Guides are drawn last, above curves and peaks.
    if ((model.mode == AppState.RF_MODE) && model.document.hasGuides)
      drawRfLines(g);
    }

  /**
   * Grid codes are written in a fixed order: the drag rectangle, then curves, then guides and
   * cells, then peak dots.
   */
  public void updateOverlays()
    {
    Point a, b;

    // Clearing first keeps codes from shapes that are deleted, or hidden in the current mode, out
    // of the grid.
    canvas.grid.fill(0);

    if (model.mode == AppState.LANES_MODE)
      if (model.lanesView == AppState.LANES_AREA)
        if (canvas.selecting)
          {
          a = canvas.toScreenPoint(canvas.dragStart);
          b = canvas.toScreenPoint(canvas.dragEnd);
          // The drag rectangle's horizontal sides get code 0x03 and its vertical sides 0x04, each
          // stroked AREA_REACH times zoom wide.
          final int radius = Math.round(ImagePanel.AREA_REACH * canvas.zoom);
          canvas.grid.fillColumnBand(a.x, b.x, a.y, radius, 0x03);
          canvas.grid.fillColumnBand(a.x, b.x, b.y, radius, 0x03);
          canvas.grid.fillBox(a.x, a.y, b.y, radius, 0x04);
          canvas.grid.fillBox(b.x, a.y, b.y, radius, 0x04);
          }

    if (model.document.hasCurves)
      {
      // Outside the modify view, each curve writes 0x01 across its full zoomed width in
      // LANES_MODE, BANDS_MODE and BACKGROUND_MODE.
      if (((model.mode == AppState.LANES_MODE) && (model.lanesView != AppState.LANES_MODIFY)) || (model.mode == AppState.BANDS_MODE) || (model.mode == AppState.BACKGROUND_MODE))
        for (RidgeProfile ridge : model.document.curves)
          {
          SplineCurve curve = ridge.curve;
          Point[] points = curve.points;
          // Curves are read as having at least two points, since points[1] is used when there are
          // no more than two.
          if (points.length > 2)
            canvas.grid.drawCurve(ridge.curve, 0x01, Math.round(ridge.radius * canvas.zoom / 2.0f), 0, canvas.zoom);
          else
            {
            a = canvas.toScreenPoint(points[0]);
            b = canvas.toScreenPoint(points[1]);
            // The stroke radius is rounded from radius times zoom over 2. For radius 9 at zoom 1
            // this gives 5, where drawLanes uses 4.
            canvas.grid.drawLine(a.x, a.y, b.x, b.y, Math.round(ridge.radius * canvas.zoom / 2.0f), 0x01);
            }
          }

      // In the modify view, each curve writes its two sides as 0x04 and its center as 0x02, then
      // writes 0x01 squares at its nodes.
      if ((model.mode == AppState.LANES_MODE) && (model.lanesView == AppState.LANES_MODIFY))
        for (RidgeProfile ridge : model.document.curves)
          {
          // The side offset is half the zoomed radius, rounded. Radius 14 at zoom 0.5 gives 3.5,
          // which rounds to 4.
          int radius = Math.round(ridge.radius * canvas.zoom / 2);

          Point[] points = ridge.curve.points;
          if (points.length > 2)
            {
            canvas.grid.drawCurve(ridge.curve, 0x04, ImagePanel.EDGE_REACH, -radius, canvas.zoom);
            canvas.grid.drawCurve(ridge.curve, 0x04, ImagePanel.EDGE_REACH, radius, canvas.zoom);
            canvas.grid.drawCurve(ridge.curve, 0x02, ImagePanel.LINE_REACH, 0, canvas.zoom);
            }
          else
            {
            a = canvas.toScreenPoint(points[0]);
            b = canvas.toScreenPoint(points[1]);
            canvas.grid.drawLine(a.x - radius, a.y, b.x - radius, b.y, ImagePanel.EDGE_REACH, 0x04);
            canvas.grid.drawLine(a.x + radius, a.y, b.x + radius, b.y, ImagePanel.EDGE_REACH, 0x04);
            canvas.grid.drawLine(a.x, a.y, b.x, b.y, ImagePanel.LINE_REACH, 0x02);
            }
          // Node squares come after the lines, so each node's code is the last one written there.
          for (int n = 0; n < ridge.curve.points.length; n++)
            {
            a = canvas.toScreenPoint(ridge.curve.points[n]);
            canvas.grid.fillSquare(a.x, a.y, ImagePanel.NODE_REACH, 0x01);
            }
          }
      }
    // Each guide writes 0x02 along its line and a 0x01 square at each node, like curves in the
    // modify view.
    if ((model.mode == AppState.RF_MODE) && model.document.hasGuides)
      {
      ScoredCurve[] lines = model.document.guides;
      for (int n = 0; n < lines.length; n++)
        {
        if (lines[n].curve.points.length == 2)
          {
          a = canvas.toScreenPoint(lines[n].curve.points[0]);
          b = canvas.toScreenPoint(lines[n].curve.points[1]);
          canvas.grid.drawLine(a.x, a.y, b.x, b.y, ImagePanel.LINE_REACH, 0x02);
          }
        else
          canvas.grid.drawCurve(lines[n].curve, 0x02, ImagePanel.LINE_REACH, 0, canvas.zoom);
        for (Point p : lines[n].curve.points)
          {
          a = canvas.toScreenPoint(p);
          canvas.grid.fillSquare(a.x, a.y, ImagePanel.NODE_REACH, 0x01);
          }
        }

      for (int n = 0; n < lines.length; n++)
        {
        if ((lines[n].score == 0) || (lines[n].score == 1.0f))
          continue;
        Rectangle cell = canvas.cellBounds(lines[n]);
        final int x0 = cell.x;
        final int y0 = cell.y;
        // A cell whose top-left corner lies outside the grid is skipped. The far corner is clamped
        // to the last column or row, so with grid width 400, x0 395 and width 10 gives x1 399.
        if ((x0 < 0) || (x0 >= canvas.grid.width) || (y0 < 0) || (y0 >= canvas.grid.height))
          continue;
        final int x1 = ((x0 + cell.width) < canvas.grid.width) ? x0 + cell.width : canvas.grid.width - 1;
        final int y1 = ((y0 + cell.height) < canvas.grid.height) ? y0 + cell.height : canvas.grid.height - 1;
        // The guide index sits above the low byte 0x05, so guide 3 gives 0x305. Indices above
        // 0xffff wrap.
        canvas.grid.fillRect(x0, y0, x1, y1, (n & 0xffff) << 8 | 0x05);
        }
      }
    // Each peak center gets a DOT_REACH square whose value carries the curve and peak indices
    // above the flag.
    if (((model.mode == AppState.QUANTITY_MODE) || (model.mode == AppState.MW_MODE)) && model.document.hasCurves)
      {
      RidgeProfile[] curves = model.document.curves;
      for (int n = 0; n < curves.length; n++)
        if (curves[n].peaks != null)
          for (int m = 0; m < model.document.curves[n].peaks.length; m++)
            {
            // The same peak center that drawLanes marks. For curve 2, point 5 the packed value is
            // 0x200501. Indices above 0xfff wrap.
            int bandY = curves[n].curve.points[0].y + curves[n].peaks[m].center;
            int bandX = curves[n].curve.evaluateAt(bandY);
            Point p = canvas.toScreen(bandX, bandY);

            // packed value is: 12 bit curve index, 12 bit index of point on curve, 8 bit flag
            canvas.grid.fillSquare(p.x, p.y, ImagePanel.DOT_REACH, ((n & 0x0fff) << 20 | (m & 0x0fff) << 8 | 0x01));
            }
      }
    }
  }

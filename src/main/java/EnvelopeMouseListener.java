import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse handler for the chart panel. An active selection takes priority; otherwise model.mode 2
 * edits band handles or adds bands, and mode 3 with backgroundView 2 edits grid points.
 */
public class EnvelopeMouseListener
  implements MouseListener, MouseMotionListener
  {
  GraphCanvas panel;
  AppState model;

  /**
   * hit, band, selectedIndex and handleType are set on press and read during drag and release.
   */
  boolean hit;
  CurvePoint band;
  int selectedIndex;

  static final int HANDLE_START = 1;
  static final int HANDLE_END   = 2;
  static final int HANDLE_MID   = 3;

  int   handleType;

  boolean dragging;
  Point   dragPoint;
  int     dragIndex;

  public EnvelopeMouseListener(GraphCanvas panel, AppState model)
    {
    this.panel = panel;
    this.model = model;
    hit = false;
    }

  @Override
  public void mouseClicked(MouseEvent e)
    {
    }

  @Override
  public void mouseEntered(MouseEvent e)
    {
    }

  @Override
  public void mouseExited(MouseEvent e)
    {
    }

  @Override
  public void mousePressed(MouseEvent e)
    {
    if (panel.ready)
      {
      int x = e.getX();
      int y = e.getY();

      // Left edge of the plot counts as inside, top edge does not.
      if (   panel.leftMargin <= x
          && x <= panel.leftMargin + panel.plotWidth
          && panel.topMargin < y
          && y <= panel.topMargin + panel.plotHeight)
        {
        Point p = panel.toGridPoint(x, y);

        // Selection has a priority over other actions
        if (panel.selecting)
          {
          if (e.getButton() == MouseEvent.BUTTON1)
            {
            // Starting selection dragging
            panel.selectEnd = panel.selectStart = p.x;
            }
          else
            {
            if (e.getButton() == MouseEvent.BUTTON3)
              {
              // Cancellation of selection
              panel.selecting = false;
              // comboReady is false only while the zoom box is switched back to zoomIndex, and is
              // set back to true straight after.
              panel.frame.comboReady = false;
              panel.frame.zoomBox.setSelectedIndex(panel.frame.zoomIndex);
              panel.frame.comboReady = true;
              panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              }
            }
          }
        else
          {
          if (model.mode == AppState.BANDS_MODE)
            {
            if (model.bandsView == AppState.BANDS_EDIT)
              {
              if (e.getButton() == MouseEvent.BUTTON1)
                {
                // Pressing left button
                // This should select some of the band handle
                if (panel.data.peaks != null)
                  {
                  // Band start, center and end are used as indexes into samples and must be valid
                  // for it.
                  int profile[] = panel.data.profile;

                  // Resetting
                  hit = false;

                  // Processing all band points
                  int minDists = Integer.MAX_VALUE;
                  Point ps, pm, pe;
                  int distS, distM, distE;
                  CurvePoint cp;

                  // Picks the handle nearest to the cursor horizontally, within 3 pixels; the
                  // vertical distance is ignored. minDists carries across all bands, so a later
                  // handle replaces an earlier one only if it is strictly closer or wins the tie
                  // rule below.
                  for (int i1 = 0; i1 < panel.data.peaks.length; ++i1)
                    {
                    cp = panel.data.peaks[i1];
                    // Point starts
                    ps   = panel.screenPoint(cp.start, profile[cp.start], false);
                    distS = Math.abs(x - ps.x);
                    // Point center
                    pm  = panel.screenPoint(cp.center, profile[cp.center], false);
                    distM = Math.abs(x - pm.x);
                    // Point ends
                    pe  = panel.screenPoint(cp.end, profile[cp.end], false);
                    distE = Math.abs(x - pe.x);

                    // On a tie a start wins only when the cursor is left of it, a center only when
                    // the cursor is strictly inside its band, an end only when the cursor is
                    // right of it. For example, with one band ending at x 100 and the next
                    // starting at 102, a click at 101 is 1 pixel from both and takes the start of
                    // the next band.
                    if (distS <= 3
                        && (distS < minDists
                            || (distS == minDists && x < ps.x)))
                      {
                      // Dragging around start
                      hit = true;
                      minDists   = distS;
                      selectedIndex = i1;
                      handleType    = HANDLE_START;
                      }
                    if (distM <= 3
                        && (distM < minDists
                            || (distM == minDists
                                && ps.x < x && x < pe.x)))
                      {
                      // Dragging center
                      hit = true;
                      minDists      = distM;
                      selectedIndex  = i1;
                      handleType    = HANDLE_MID;
                      }
                    if (distE <= 3
                        && (distE < minDists
                            || (distE == minDists
                                && pe.x < x)))
                      {
                      // Dragging around end
                      hit = true;
                      minDists   = distE;
                      selectedIndex = i1;
                      handleType    = HANDLE_END;
                      }
                    // Next point
                    }
                  // All points processed
                  if (hit)
                    {
                    // Memorizing current band
                    band = panel.data.peaks[selectedIndex];
                    }
                  }
                }
              else
                {
                if (e.getButton() == MouseEvent.BUTTON3)
                  {
                  // Pressing right button
                  if (panel.data.peaks != null)
                    {
                    int profile[] = panel.data.profile;

                    // Checking upon all band points
                    boolean found = false;
                    Point pp;
                    CurvePoint cp;

                    // Stops at the first band whose screen span from start to end contains the
                    // cursor x.
                    for (int i1 = 0; i1 < panel.data.peaks.length && !found; ++i1)
                      {
                      cp = panel.data.peaks[i1];
                      // Point starts
                      pp  = panel.screenPoint(cp.start, profile[cp.start], false);
                      if (   pp.x <= x
                          && x <= panel.screenPoint(cp.end, profile[cp.end], false).x)
                        {
                        found = true;
                        // Passing the band under the cursor
                        model.laneController.removeBand(cp, i1);
                        }
                      }
                    }
                  }
                }
              }
            else
              if (model.bandsView == AppState.BANDS_ADD)
                {
                if (e.getButton() == MouseEvent.BUTTON1) {
                // Pressing left button
                // This should be used to define first, second selection
                // Checking if point is within existing envelope
                boolean insideBand = false;
                if (panel.data.peaks != null)
                  {
                  // Checking upon all band points
                  for (int i1 = 0; i1 < panel.data.peaks.length && !insideBand; ++i1)
                    {
                    if (   panel.data.peaks[i1].start <= p.x
                        && p.x <= panel.data.peaks[i1].end)
                      {
                      insideBand = true;
                      }
                    }
                  }

                // A click inside an existing band never starts or finishes a new one. addBandStep 1
                // means waiting for a first click; addBandStep 2 means the first click is kept in
                // bandStart.
                if (!insideBand)
                  {
                  // Empty place already
                  if (p.x < panel.data.profile.length)
                    {
                    if (panel.addBandStep == 1)
                      {
                      panel.bandStart     = p.x;
                      panel.addBandStep = 2;
                      }
                    else
                      {
                      // The second click must lie right of the first, and no existing band may
                      // start strictly between the two clicks. Only band starts are checked.
                      if (panel.addBandStep == 2
                          && panel.bandStart < p.x)
                        {
                        // Checking if point is within other envelope
                        boolean between = false;
                        // Checking upon all band points
                        if (panel.data.peaks != null)
                          {
                          for (int i2 = 0; i2 < panel.data.peaks.length && !between; ++i2)
                            {
                            if (   panel.bandStart < panel.data.peaks[i2].start
                                && panel.data.peaks[i2].start < p.x)
                              {
                              between = true;
                              }
                            }
                          }

                        if (!between)
                          {
                          // Adding new envelope
                          model.laneController.addBand(panel.bandStart, p.x);
                          }
                        }
                      }
                    }
                  }
                } // Left mouse button
                else
                if (e.getButton() == MouseEvent.BUTTON3) {
                // Right mouse button
                model.laneController.stopAddingBand();
                } // Right mouse button
                }
            }
          else if (model.mode == AppState.BACKGROUND_MODE)
            {
            if (model.backgroundView == AppState.BACKGROUND_MANUAL)
              {
              // Clicks are ignored while the profile is shown without background.
              if (!panel.withoutBackground)
                {
                if (e.getButton() == MouseEvent.BUTTON1) {
                // Pressing left mouse button
                if (panel.data.envelope == null) {
                // No points at all
                panel.data.envelope = new Point[2];
                // Adding points at the start and at the end of screen
                panel.data.envelope [0] = new Point(0, p.y);
                panel.data.envelope [1] = new Point(panel.data.profile.length-1, p.y);
                // Filling parameter array
                panel.data.computeSegments();
                // Painting parameter values
                model.editActions.baselineEdited();
                // Repainting everything
                panel.repaint();
                }
                else {
                // At least one point exists
                Point [] nodes = panel.data.envelope;

                // Checking if it is close to some of the existing points
                // Checking upon all baseline points
                boolean found = false;
                Point pp;
                // An existing point counts as hit within 3 pixels on both axes, and the first
                // match wins.
                for (int i1 = 0; !found && i1 < nodes.length; ++i1) {
                pp = panel.screenPoint(nodes[i1].x, nodes[i1].y, false);

                // -3 <= (pp.x - x) <= 3 &&
                // -3 <= (pp.y - y) <= 3
                if (   Math.abs(pp.x - x) <= 3
                    && Math.abs(pp.y - y) <= 3) {
                // Position found
                found = true;
                // Dragging point
                panel.dragging = dragging = true;
                dragPoint = nodes[i1];
                dragIndex = i1;
                }
                }
                if (!found) {
                // Position not found
                // Checking if it is within the gap between two adjacent segments
                for (int i1 = 0; !found && i1 < nodes.length-1; ++i1) {
                // A new point is inserted only into a gap where its x is strictly between two
                // neighbours, so a click exactly on an existing x adds nothing. This keeps
                // gridPoints sorted by strictly increasing x.
                if (nodes[i1].x < p.x && p.x < nodes[i1 + 1].x) {
                // Gap found
                found = true;
                // Adding new point
                // Creating new point
                Point np = new Point(p.x, p.y);
                // Adding point into array
                Point [] newNodes = new Point[nodes.length+1];
                int i2 = 0;
                // After this loop i2 is i1 + 1, the slot of the new point. For example, grid x
                // values 0, 50, 99 and a click at 20 give 0, 20, 50, 99 with dragIndex 1.
                for (i2 = 0; i2 <= i1; ++i2)
                newNodes[i2] = nodes[i2];
                newNodes[i2] = np;
                dragIndex = i2;
                for (; i2 < nodes.length; ++i2)
                newNodes[i2+1] = nodes[i2];
                // Filling new point array
                panel.data.envelope  = newNodes;
                // Filling parameter array
                panel.data.computeSegments();

                // Starting dragging new point
                dragging = true;
                dragPoint = np;
                panel.dragging = true;
                // Repainting
                panel.repaint();
                }
                }
                }
                }
                }
                if (e.getButton() == MouseEvent.BUTTON3)
                {
                if (panel.data.envelope != null)
                {
                Point [] nodes = panel.data.envelope;
                boolean found = false;

                // Checking if it is close to some of the existing points
                // Checking upon all baseline points
                Point pp;
                // The first and last points are never candidates, so removal always leaves at
                // least the two points spanning the whole sample range.
                for (int i = 1; !found && i < nodes.length-1; ++i)
                {
                pp = panel.screenPoint(nodes[i].x, nodes[i].y, false);

                // -3 <= (pp.x - x) <= 3 &&
                // -3 <= (pp.y - y) <= 3
                if (   Math.abs(pp.x - x) <= 3
                && Math.abs(pp.y - y) <= 3)
                {
                // Position found
                found = true;
                // Removing point from array
                // Creating new array
                Point [] newNodes = new Point[nodes.length-1];
                // Copies every point except the one at index i.
                for (int j = 0; j < i; ++j)
                newNodes[j] = nodes[j];
                for (int j = i+1; j < nodes.length; ++j)
                newNodes[j-1] = nodes[j];

                // Removing given point
                panel.data.envelope = newNodes;
                // Filling parameter array
                panel.data.computeSegments();
                // Repainting parameter values
                model.editActions.baselineEdited();
                // Repainting everything
                panel.repaint();
                }
                }
                }
                }
                }
              }
            }
          }
        }
      }
    }

  @Override
  public void mouseReleased(MouseEvent e)
    {
    // Release is handled without checking panel.ready or the plot bounds.
    if (panel.selecting)
      {
      // Ending selection dragging
      panel.selecting = false;
      panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (panel.selectStart != panel.selectEnd)
        {
        // Zoom factor is the plot width over the selected width. For example, a 600 pixel plot and
        // a 100 sample selection give 6.0 and zoom in, while 50 samples give 12.0, which exceeds
        // the limit of 10. A zero width selection is skipped by the check above, which also avoids
        // a division by zero.
        float xScale = (float)panel.plotWidth / Math.abs(panel.selectEnd - panel.selectStart);
        if (xScale <= 10.0F)
          {
          // Scaling the view to the selected range, which the zoom box shows as the selection
          panel.frame.zoomIndex = 4;
          panel.setScale(xScale, Math.min(panel.selectStart, panel.selectEnd));
          }
          else
          {
          panel.frame.comboReady = false;
          panel.frame.zoomBox.setSelectedIndex(panel.frame.zoomIndex);
          panel.frame.comboReady = true;
          // Repainting everything
          panel.repaint();
          }
        }
      }
    else
      {
      if (model.mode == AppState.BANDS_MODE)
        {
        // Handle moves are applied to band live during dragging; laneController receives the
        // band only on release.
        if (hit) {
        // Forgetting previous selection
        hit = false;
        // Storing band parameters
        model.laneController.updateBand(band);
        }
        }
      if (model.mode == AppState.BACKGROUND_MODE)
        {
        if (model.backgroundView == AppState.BACKGROUND_MANUAL)
          {
          if (dragging) {
          // Forgetting dragging point
          dragging = false;
          panel.dragging = false;
          // Showing point parameters
          model.editActions.baselineEdited();
          }
          }
        }
      }
    }

  @Override
  public void mouseDragged(MouseEvent e)
    {
    if (panel.ready)
      {
      int x = e.getX();
      int y = e.getY();

      if (   panel.leftMargin <= x
          && x <= panel.leftMargin + panel.plotWidth
          && panel.topMargin < y
          && y <= panel.topMargin + panel.plotHeight)
        {
        Point p = panel.toGridPoint(x, y);

        // Selection has a priority over other actions
        if (panel.selecting)
          {
          // Dragging occurs
          if (p.x < panel.data.profile.length)
            {
            panel.selectEnd = p.x;
            panel.repaint();
            }
          }
        else
          {
          if (p.x < panel.data.profile.length)
            {
            if (model.mode == AppState.BANDS_MODE)
              {
              if (model.bandsView == AppState.BANDS_EDIT)
                {
                if (hit)
                  {
                  // Dragging band handle
                  // Changes in currently selected band point
                  CurvePoint cp[] = panel.data.peaks;
                  if (handleType == HANDLE_START)
                    {
                    // A start may move only to a position right of the previous band's end and
                    // not past this band's own end. This relies on bands being ordered by x and
                    // not overlapping.
                    if (   (   selectedIndex > 0
                            && cp[selectedIndex-1].end < p.x)
                        || selectedIndex == 0)
                      {
                      if (p.x <= band.end)
                        {
                        // Changing handle position
                        band.start = p.x;
                        // Recomputing center
                        band.computeCenter();
                        }
                      }
                    }
                  else
                    if (handleType == HANDLE_END)
                    {
                    // An end may move only to a position left of the next band's start and not
                    // before this band's own start.
                    if (   (   selectedIndex < cp.length - 1
                            && p.x < cp[selectedIndex+1].start)
                        || selectedIndex == cp.length - 1)
                      {
                      if (band.start <= p.x)
                        {
                        // Changing handle position
                        band.end = p.x;
                        // Recomputing center
                        band.computeCenter();
                        }
                      }
                    }
                  else
                    if (handleType == HANDLE_MID)
                    {
                    // The center is limited to the band's span and is not recomputed here, unlike
                    // after a start or end move.
                    if (   band.start <= p.x
                        && p.x <= band.end)
                      {
                      // Changing handle position
                      band.center = p.x;
                      }
                    }
                  // Repainting
                  panel.refresh();
                  }
                }
              }
            if (model.mode == AppState.BACKGROUND_MODE) {
            if (model.backgroundView == AppState.BACKGROUND_MANUAL) {
            if (dragging) {
            // Checking if dragging around end points of grid
            Point [] nodes = panel.data.envelope;
            // The two end points may move only vertically, so the grid keeps spanning from 0 to
            // the last sample index.
            if (dragIndex == 0 || dragIndex == nodes.length-1) {
            // Changing point's values
            dragPoint.y = p.y;
            // Filling parameter array
            panel.data.computeSegments();
            // Redrawing everything
            panel.repaint ();
            }
            else {
            // Checking if new position is admissible or not
            if (   nodes[dragIndex-1].x < p.x
                && p.x < nodes[dragIndex+1].x) {
            // New position is admissible
            // Changing grid point
            dragPoint.x = p.x;
            dragPoint.y = p.y;
            // Filling parameter array
            panel.data.computeSegments();
            // Redrawing everything
            panel.repaint ();
            }
            }
            }
            }
            }
            }
          }
        }
      }
    }

  @Override
  public void mouseMoved(MouseEvent e)
    {
    if (panel.ready)
      {
      int x = e.getX();
      int y = e.getY();

      if (model.mode == AppState.BANDS_MODE)
        {
        if (model.bandsView == AppState.BANDS_ADD)
          {
          // Inside the plot area?
          if (   panel.leftMargin <= x
              && x <= panel.leftMargin + panel.plotWidth
              && panel.topMargin < y
              && y <= panel.topMargin + panel.plotHeight)
            {
            // Converting pixels into array indexes
            Point p = panel.toGridPoint(x, y);
            if (p.x < panel.data.profile.length)
              {
              // Repainting
              panel.cursorColumn = p.x;
              panel.repaint();
              }
            }
          }
        }
      // Cursor shapes are only changed in mode 2 outside bandsView 2, or in mode 3 with backgroundView
      // 2.
      if (   model.mode != AppState.BANDS_MODE
          || model.bandsView != AppState.BANDS_ADD)
        {
        if (   model.mode == AppState.BANDS_MODE
            || (   model.mode == AppState.BACKGROUND_MODE
                && model.backgroundView == AppState.BACKGROUND_MANUAL))
          {
          if (!panel.selecting)
            {
            // Displaying different kinds of cursor depending on position
            byte cursorType = (byte)(panel.grid.getPixel(x, y)%10);
            // Checking for various cursor types
            if (   cursorType != panel.hitType)
              {
              // Updating mode
              panel.hitType = cursorType;
              // Updating cursor
              if (panel.hitType == 0)
                {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
              else if (panel.hitType == 4)
                {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
              else if (panel.hitType == 3)
                {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                }
              else if (panel.hitType == 2)
                {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                }
              else if (panel.hitType == 1)
                {
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
              }
            }
          }
        }

      if (model.mode == AppState.BACKGROUND_MODE
          && model.backgroundView == AppState.BACKGROUND_MANUAL)
        {
        // Custom grid mode
        if (panel.grid.getPixel(x, y) >= 10 && !panel.dragging)
          {
          // Entering dragging zone
          panel.dragging = true;
          panel.repaint();
          }
        else
          {
          if (panel.grid.getPixel(x, y) < 10 && panel.dragging)
            {
            // Getting out of dragging zone
            panel.dragging = false;
            panel.repaint();
            }
          }
        }
      }
    }
  }

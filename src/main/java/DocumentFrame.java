/*
 * Builds an internal frame with a zoom toolbar above a scrolled ImagePanel, and binds the Delete
 * key to DeleteAction whenever the frame's window has focus. Other code works on the canvas
 * through this frame. refresh rebuilds the overlay grid through the renderer and then repaints.
 * refreshTitle reloads the image and shows the document's image name in the title. The reset
 * methods clear hit state and restore the crosshair cursor. renderToImage paints the canvas
 * offscreen at its preferred size.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class DocumentFrame extends JInternalFrame implements ActionListener
  {
  AppState app;
  ImagePanel canvas;
  JComboBox zoomCombo;

  public DocumentFrame(AppState app)
    {
    super();

    this.app = app;
    canvas = new ImagePanel(app, this);
    canvas.setLayout(null);
    // Zoom percents run from largest to smallest. Index 2 selects 100 at start.
    Integer[] zoomNumbers = new Integer[]
      {200, 150, 100, 90, 75, 50, 25, 10};
    zoomCombo = new JComboBox(zoomNumbers);
    zoomCombo.setSelectedIndex(2);
    zoomCombo.addActionListener(this);
    zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());

    final JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(new JLabel(app.language.valueLabel + ": "));
    toolbar.add(zoomCombo);
    toolbar.add(new JLabel(" %"));
    toolbar.addSeparator();

    InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    KeyStroke delete = KeyStroke.getKeyStroke("DELETE");
    inputMap.put(delete, "delete");
    getRootPane().getActionMap().put("delete", new DeleteAction(app));


    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(canvas), BorderLayout.CENTER);
    setTitle(app.language.windowTitle);

    setMaximizable(true);
    setIconifiable(true);
    setClosable(false);
    setResizable(true);
    }

  public void actionPerformed(ActionEvent event)
    {
    if (event.getSource() == zoomCombo)
      canvas.setZoom(((Integer)zoomCombo.getSelectedItem()).intValue());
    }

  public void refreshTitle()
    {
    // The image is updated before the title changes, so both follow the current document.
    canvas.updateImage();
    setTitle(app.language.windowTitle + " - " + app.document.imageName);
    }

  public void refresh()
    {
    // The grid is rebuilt before the repaint, so hit codes match what paint will draw.
    canvas.renderer.updateOverlays();
    canvas.repaint();
    }

  public void updateOverlays()
    {
    canvas.renderer.updateOverlays();
    }

  public void hideSelection()
    {
    canvas.selecting = false;
    canvas.repaint();
    }

  public BufferedImage renderToImage()
  // render the canvas into an image
    {
    BufferedImage image = new BufferedImage(canvas.getPreferredSize().width, canvas.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();

    // paintComponent draws the canvas, and paintComponents then draws any child components onto
    // the same image.
    canvas.paintComponent(graphics);
    canvas.paintComponents(graphics);
    graphics.dispose();
    return image;
    }

  public void resetDrawing()
    {
    // drawStep 1 matches neither preview state read in paint, so any edit preview disappears.
    canvas.drawStep = 1;
    // hitType -1 together with the crosshair cursor returns the pointer to its idle state.
    canvas.hitType = -1;
    canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    canvas.repaint();
    }

  public void resetCursor()
    {
    canvas.hitType = -1;
    canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
  }

/*
 * Internal frame holding two tabbed CalibrationCurvePanel plots that share the app state, one in
 * MODE_MW and one in MODE_QUANTITY. The set and clear methods forward to the matching panel, and
 * the image methods render that panel through toImage.
 */
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

public class CalibrationFrame extends JInternalFrame
  {
     CalibrationCurvePanel  mwPanel;
     CalibrationCurvePanel  quantityPanel;
     AppState               app;

     public CalibrationFrame(AppState mainApp)
       {
          app           = mainApp;
          // Two separate panels, so each keeps its own curve, data, mode and scale.
          mwPanel       = new CalibrationCurvePanel(app);
          quantityPanel = new CalibrationCurvePanel(app);
          JTabbedPane tabbedPane = new JTabbedPane();
          tabbedPane.setFont(new Font("Dialog", Font.PLAIN, 12));
          tabbedPane.addTab("MW Cal", mwPanel);
          tabbedPane.addTab("Quantity Cal", quantityPanel);
          
          getContentPane().add(tabbedPane);

          setTitle(app.language.calibrationTitle);
          // The user cannot close the frame but can maximize, iconify and resize it; the panels
          // follow size changes through their own resize handling.
          setClosable(false);
          setMaximizable(true);
          setIconifiable(true);
          setResizable(true);
       }

     public void setMwData(CurveModel mwCurve, float[] mwX, float[] mwY)
       {
          // The mode fixed here picks the MW axis titles and the MW label rounding.
          mwPanel.setData(mwCurve, mwX, mwY, CalibrationCurvePanel.MODE_MW);
       }

     public void clearMw()
       {
          mwPanel.clear();
       }

     public void setQuantityData(CurveModel qCurve, float[] qX, float[] qY)
       {
          quantityPanel.setData(qCurve, qX, qY, CalibrationCurvePanel.MODE_QUANTITY);
       }
     
     public void clearQuantity()
       {
          quantityPanel.clear();
       }

     public BufferedImage quantityImage()
       {
          return quantityPanel.toImage();
       }

     public BufferedImage mwImage()
       {
          return mwPanel.toImage();
       }
  }

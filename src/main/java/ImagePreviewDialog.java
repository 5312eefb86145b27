/*
 * Builds a fixed-size dialog with the about image in a white vertical box and an OK button centred
 * below it, titled from app.language and packed to fit the image.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

/**
 * Shows app.icons.aboutImage with an OK button below it. OK only disposes the dialog.
 */
public class ImagePreviewDialog extends EscapeDialog implements ActionListener
  {
     JButton okButton;
     
     public ImagePreviewDialog(AppState app)
       {
          super(app.window.desktop);
          ImageComponent image = new ImageComponent(this, app.icons.aboutImage);
          okButton             = new JButton(app.language.okLabel);
          okButton.addActionListener(this);
          // 0.5 centres the button horizontally in the vertical box under the image.
          okButton.setAlignmentX(0.5F);
          Box mainPanel        = new Box(BoxLayout.Y_AXIS);
          mainPanel.setBackground(Color.white);
          // Box paints its background only when opaque, so this is what makes the white show.
          mainPanel.setOpaque(true);
          // The 5 px empty border keeps the button off the bottom edge.
          mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
          mainPanel.add(image);
          mainPanel.add(Box.createRigidArea(new Dimension(0, 5)));
          mainPanel.add(okButton);
          getContentPane().add(mainPanel);
          setTitle(app.language.aboutTitle);
          setResizable(false);
          pack();
       }

     /**
      * okButton is the only source registered with this listener.
      */
     public void actionPerformed(ActionEvent event)
       {
          dispose();
       }
  }

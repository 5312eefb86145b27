/*
 * Deletes the selected lane through the selection controller when triggered, and does nothing
 * outside LANES_MODE.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction
  {
  AppState app;

  public DeleteAction(AppState app)
    {
    this.app = app;
    }

  public void actionPerformed(ActionEvent e)
    {
    if (app.mode == AppState.LANES_MODE)
      app.selectionController.deleteSelectedLane();
    }
  }

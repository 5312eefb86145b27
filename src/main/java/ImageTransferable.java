import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Class for transfering data between the program and the clipboard
 *
 */
public class ImageTransferable implements ClipboardOwner, Transferable {

	/**
	 * getTransferDataFlavors returns this shared array itself, so a caller that changes it changes
	 * it for every instance.
	 */
	private static final DataFlavor[] FLAVORS= {DataFlavor.imageFlavor};
	
	/**
	 * The image attached to this transfer data object
	 */
	Image image;
	
	
	/**
	 * 
	 * @param image the image that will be attached to this transfer data object
	 */
	public ImageTransferable(Image image) {
		
		this.image= image;
	}

	
	@Override
	public Object getTransferData(DataFlavor flavor) {
		
		// Unsupported flavors return null rather than throwing an exception.
		if (isDataFlavorSupported(flavor))
			return image;
		else
			return null;
	}

	
	@Override
	public DataFlavor[] getTransferDataFlavors() {

		return FLAVORS;
	}

	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {

		return flavor.equals(DataFlavor.imageFlavor);
	}

	
	/**
	 * There is nothing to release when another owner takes the clipboard.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable content) {

	}

}

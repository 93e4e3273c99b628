package com.peltanor.xreportdes.dialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/*
 * Java file dialogs
 */
public final class FileDialogs {
    /**
     * File selection dialog
     * 
     * @param initialDir String
     * @param save boolean
     * @param parent JFrame
     * @param filter ExtensionFileFilter
     * @return String[] file name and directory, or null if cancelled
     */
    public static String[] chooseFile(String initialDir, boolean save,
			JFrame parent, ExtensionFileFilter filter) {
		// Create a file chooser
		JFileChooser filedialog;
		// A null or empty initialDir leaves the chooser at its default directory.
		if (initialDir != null && initialDir.length() > 0) {
			filedialog = new JFileChooser(initialDir);
		} else {
			filedialog = new JFileChooser();
		}

		if (filter != null) {
			filedialog.setFileFilter(filter);
		}

		String[] returnData = new String[2];

		// Show save or open dialog
		int returnVal = 0;
		if (save) {
			returnVal = filedialog.showSaveDialog(parent);

		} else {
			returnVal = filedialog.showOpenDialog(parent);
		}

		// Cancel and a closed dialog both lead to null, so callers must check before indexing.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			returnData[0] = filedialog.getSelectedFile().getName();
			// The directory ends with a separator, so the caller can append returnData[0] straight
			// to returnData[1] to get the full path.
			returnData[1] = filedialog.getSelectedFile().getParent()
					+ File.separatorChar;
			return returnData;
		}
		else {
			return null;
		}

	}
}

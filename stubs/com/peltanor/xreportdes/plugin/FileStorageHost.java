// Stand-in (stubs/): a host program that embeds the designer, which is not part of the project. See the class comment.
package com.peltanor.xreportdes.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import com.peltanor.xreportdes.RVReport;

/**
 * Stand-in for a host program that embeds the designer: it does the host's part and no more. It
 * starts the designer with {@code start(IStorage)} and hands it a storage on the files of a folder
 * (the first argument, else the working folder), so Open and Export (and FO) read and write those
 * files, chosen in a file dialog, instead of the database list and the designer's own dialogs.
 */
public class FileStorageHost implements IStorage {

	private final File folder;

	public FileStorageHost(File folder) {
		this.folder = folder;
	}

	public StorageFile loadReport() {
		File f = choose(false);
		if (f == null)
			return null;
		StorageFile sf = new StorageFile();
		sf.setName(f.getName());
		try {
			sf.setData(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sf;
	}

	public boolean saveReport(StorageFile file) {
		File f = choose(true);
		if (f == null)
			return false;
		try {
			Files.write(f.toPath(), file.getData());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		file.setName(f.getName());
		return true;
	}

	public void saveFO(StorageFile file) {
		saveReport(file);
	}

	private File choose(boolean save) {
		JFileChooser chooser = new JFileChooser(folder);
		int result = save ? chooser.showSaveDialog(RVReport.mainWindow) : chooser.showOpenDialog(RVReport.mainWindow);
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** Starts the designer (database db/j4lfopdb of the working folder) on a storage of the folder given. */
	public static void main(String[] args) {
		new RVReport().start(new FileStorageHost(new File(args.length > 0 ? args[0] : ".")));
	}
}

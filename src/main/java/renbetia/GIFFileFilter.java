package renbetia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class GIFFileFilter extends FileFilter {

	public boolean accept(File f) {
		
		// Folders are shown so that the chooser can move into them.
		if (f.isDirectory()) {
			return true;
		}
		String fName = f.getName();
		// A name without a dot is compared whole, so "gif" matches.
		int pos = fName.lastIndexOf('.');
		String fExtension = (fName.substring(pos + 1, fName.length())).toLowerCase();
		
		return fExtension.equals("gif");
	}

	public String getDescription() {
		return "GIF Images";
	}
}

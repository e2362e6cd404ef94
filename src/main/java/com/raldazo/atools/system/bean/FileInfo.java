/*
 * Plain mutable holder for one file entry's name, path, size, modified time, permission flags and
 * selection state.
 */
package com.raldazo.atools.system.bean;

public class FileInfo  {
	
	public int Count;

	public String fileName;

	public String filePath;

	public long ModifiedDate;

	public long fileSize;

	public boolean Selected;

	public boolean IsDir;
	
	public boolean canRead;
	public boolean canWrite;
	
	public boolean isHidden;

	public long dbId;

}

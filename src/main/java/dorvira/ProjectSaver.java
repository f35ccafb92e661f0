/*
 * Saves a workspace as a zip archive: data store entries, then each data table as raw doubles plus
 * a text entry when it has text columns, then each resource stored unchanged. An existing file is
 * first written to a .bak sibling and then moved over the original, so a failed write leaves the
 * original untouched. Every archive written is reopened and each entry's CRC rechecked before the
 * save returns, and the workspace's file tracker is told before the replace and when the save
 * ends.
 */
package dorvira;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ProjectSaver extends AbstractSaver {
	private DataStore dataStore;
	/**
	 * Chunk size for copying resource bytes and computing their CRC.
	 */
	private static final int BUFFER_SIZE = 8192;

	public ProjectSaver(PlotContext context, ProjectInfo info) {
		super(context, info);
		this.dataStore = new DataStore(context);
	}

	/**
	 * Stored entries need size and CRC before putNextEntry, so the CRC pass reads the whole stream
	 * and reset() rewinds it for the copy. Names are one-based, e.g. id 0 with extension png gives
	 * res1.png.
	 */
	private static void writeResourceEntry(ZipOutputStream zipOut, ByteArrayInputStream bis, int id, String ext) throws IOException {
		ZipEntry entry = new ZipEntry("res" + (id + 1) + '.' + ext);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(bis.available());
		entry.setCompressedSize(bis.available());
		entry.setCrc(computeCrc(bis));
		bis.reset();
		zipOut.putNextEntry(entry);
		DataOutputStream out = new DataOutputStream(zipOut);
		copyStream(bis, out);
		out.flush();
		zipOut.closeEntry();
	}

	private static long computeCrc(final InputStream inputStream) {
		final CRC32 crc = new CRC32();
		byte[] buf = new byte[BUFFER_SIZE];
		int readSize = 0;
		try {
			while ((readSize = inputStream.read(buf)) > 0) {
				crc.update(buf, 0, readSize);
			}
		} catch (IOException ignored) {
		}
		return crc.getValue();
	}

	private static void writeTableEntry(ZipOutputStream zipOut, DataTableModel model, int index) throws IOException {
		ZipEntry zipEntry = new ZipEntry("table" + index + ".dat");
		zipEntry.setMethod(ZipEntry.STORED);
		// Eight bytes per cell, e.g. 3 columns by 100 rows gives 2400; this must equal what
		// writeTableData emits, since a stored entry whose size differs is rejected on closeEntry.
		long sz = model.getColumnCount() * model.getRowCount() * Double.BYTES;
		zipEntry.setSize(sz);
		zipEntry.setCompressedSize(sz);
		zipEntry.setCrc(tableCrc(model));
		// Sets the level for later deflated entries, such as the text entry below, not for this
		// stored one.
		zipOut.setLevel(Deflater.BEST_SPEED);
		zipOut.putNextEntry(zipEntry);
		DataOutputStream out = new DataOutputStream(zipOut);
		writeTableData(out, model);
		out.flush();
		zipOut.closeEntry();
		if (hasTextColumns(model)) {
			writeTableTextEntry(zipOut, model, index);
		}
	}

	/**
	 * The writer is flushed but not closed, since closing it would close the zip stream itself.
	 */
	private static void writeTableTextEntry(ZipOutputStream zipOut, DataTableModel model, int index) throws IOException {
		ZipEntry zipEntry = new ZipEntry("table" + index + ".txt");
		zipEntry.setMethod(ZipEntry.DEFLATED);
		zipOut.putNextEntry(zipEntry);
		OutputStreamWriter out = new OutputStreamWriter(zipOut, StandardCharsets.UTF_8);
		writeTableText(out, model);
		out.flush();
		zipOut.closeEntry();
	}

	private static File backupFile(File projectFile) {
		return new File(projectFile.getAbsolutePath() + ".bak");
	}

	/**
	 * Beside a project file the name is ~$name.autosave, in an empty relative path when there is
	 * no parent; an untitled workspace uses the home directory and its hash in hex, e.g. hash 255
	 * gives ~$Untitled-ff.mppz.autosave.
	 */
	public static File autosaveFile(Workspace workspace, File projectFile) {
		if (projectFile != null) {
			File dir = projectFile.getAbsoluteFile().getParentFile();
			if (dir == null) {
				dir = new File("");
			}
			return new File(dir, "~$" + projectFile.getName() + ".autosave");
		} else {
			return new File(System.getProperty("user.home"), "~$Untitled-" +
					Integer.toHexString(workspace.hashCode()) + ".mppz" + ".autosave");
		}

	}

	public boolean saveProject() throws IOException {
		return saveFile(workspace.getProjectFile());
	}

	public boolean autosave() throws IOException {
		File autosave = autosaveFile(workspace, workspace.getProjectFile());
		workspace.getFileTracker().beginSave(autosave);
		return saveFile(autosave);
	}

	/**
	 * Returns true or throws, wrapping any failure in IOException. For an existing file the .bak
	 * write keeps the original intact until moveFile replaces it; on failure endSave still runs,
	 * with its own error dropped so the first cause is thrown.
	 */
	public boolean saveFile(File mainFile) throws IOException {
		if (mainFile.exists()) {
			File bkupFile = backupFile(mainFile);
			try {
				writeZipFile(bkupFile);
				workspace.getFileTracker().beforeReplace(mainFile);
				moveFile(bkupFile, mainFile);
				workspace.getFileTracker().endSave(mainFile);
				return true;
			} catch (Exception e) {
				try {
					workspace.getFileTracker().endSave(mainFile);
				} catch (IOException ignored) {
				}
				throw new IOException(e.getMessage(), e);
			}
		} else {
			try {
				writeZipFile(mainFile);
				workspace.getFileTracker().endSave(mainFile);
				return true;
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Up to 10 replacing moves with sleeps of 100 ms plus 10 per attempt between them (100 to 180
	 * ms); after the last failure the message names the backup, which still holds the new data. An
	 * interrupted sleep is printed and retrying goes on.
	 */
	private void moveFile(File fileFrom, File fileTo) throws IOException {
		final int RETRY_COUNT = 10;
		for (int attempt = 0; attempt < RETRY_COUNT; ++attempt) {
			try {
				Files.move(fileFrom.toPath(), fileTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
				break;
			} catch (IOException e) {
				if (attempt >= RETRY_COUNT - 1) {
					throw new IOException("File is read-only or is opened in other application. Project saved to '" + fileFrom.getName() + "'. Try to save once again.", e);
				} else {
					try {
						System.out.println("Retry rename: " + attempt);
						Thread.sleep(100 + 10 * attempt);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	private void writeZipFile(File file) throws IOException {
		// The file is closed before verifyCrc, so ZipFile reads the finished archive.
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 16384)) {
			writeArchive(out);
		}
		verifyCrc(file);
		progress.setStatus("Working...", "", 1.0);
	}

	/**
	 * A first pass sums entry sizes to weight progress; the second reads every entry through a
	 * CRC32 and compares it with the CRC stored in the archive, throwing on any mismatch. Progress
	 * is set before each entry, so it shows the share already checked.
	 */
	private void verifyCrc(File file) throws IOException {
		try (ZipFile zipFile = new ZipFile(file)) {
			long total = 0;
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
				total += e.nextElement().getSize();
			}

			byte[] buf = new byte[1024];
			long current = 0;
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
				double progressFraction = (double) current / total;
				progress.setStatus("Checking CRC...", (int) Math.round(progressFraction * 100.0) + "%", progressFraction);
				ZipEntry entry = e.nextElement();
				current += entry.getSize();
				try (InputStream in = zipFile.getInputStream(entry);
					 CheckedInputStream cin = new CheckedInputStream(in, new CRC32())) {
					while (cin.read(buf) != -1) ;
					if (entry.getCrc() != cin.getChecksum().getValue()) {
						throw new IOException("CRC failed, the saved file is corrupted.");
					}
				}
			}
		}
	}

	/**
	 * Closing the zip stream in finally writes the central directory and closes the given stream
	 * too.
	 */
	private void writeArchive(OutputStream out) throws IOException {
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(new BufferedOutputStream(out));
			zipOut.setComment(AppInfo.getName() + " ver. " + AppInfo.getVersion() + " project file");
			zipOut.setLevel(Deflater.BEST_COMPRESSION);
			dataStore.writeEntries(zipOut);
			writeTables(zipOut);
			writeResources(zipOut);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			if (zipOut != null) {
				zipOut.close();
			}
		}
	}

	private void writeResources(ZipOutputStream zipOut) throws IOException {
		for (int id : workspace.getResources().getIds()) {
			Resource resource = workspace.getResources().getResource(id);
			writeResourceEntry(zipOut, resource.getBytes(), id, resource.getExtension());
		}
	}

	/**
	 * Tables are numbered from 1 in data store order, so the first is table1.dat. Progress is the
	 * share of cells written, e.g. 200 of 800 shows 25%, and no cells at all shows 100%.
	 */
	private void writeTables(ZipOutputStream zipOut) throws IOException {
		List<DataTableModel> tables = dataStore.getTables();
		long totalCells = 0;
		for (DataTableModel table : tables) {
			totalCells += table.getColumnCount() * table.getRowCount();
		}
		long currentCells = 0;
		int num = 1;
		if (progress != null) {
			progress.setStatus("", 0.0);
		}
		for (DataTableModel table : tables) {
			writeTableEntry(zipOut, table, num++);
			currentCells += table.getColumnCount() * table.getRowCount();
			if (progress != null) {
				int percentage = totalCells == 0 ? 100 : (int) (100 * currentCells / totalCells);
				progress.setStatus("" + percentage + "%", percentage / 100.0);
			}
		}
	}

	private static boolean hasTextColumns(DataTableModel model) {
		for (DataColumn column : model.getColumns()) {
			if (column.isTextColumn()) {
				return true;
			}
		}
		return false;
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int readSize = 0;
		while ((readSize = in.read(buf)) > 0) {
			out.write(buf, 0, readSize);
		}
	}

	/**
	 * Runs the same writeTableData into a CRC stream over a discarding sink, so the checksum
	 * matches the stored bytes; it is read after closing the DataOutputStream, which flushes it.
	 */
	private static long tableCrc(DataTableModel model) throws IOException {
		CheckedOutputStream out = new CheckedOutputStream(new NullOutputStream(), new CRC32());
		try (DataOutputStream data = new DataOutputStream(out)) {
			writeTableData(data, model);
		}
		return out.getChecksum().getValue();
	}

	/**
	 * Column-major: every row of column 0, then every row of column 1, each value as the 8
	 * big-endian bytes of its long bits.
	 */
	private static void writeTableData(DataOutputStream out, DataTableModel model) throws IOException {
		List<DataColumn> columns = model.getColumns();
		int rows = model.getRowCount();
		int columnCount = model.getColumnCount();
		for (int j = 0; j < columnCount; ++j) {
			DataColumn col = columns.get(j);
			double[] data = col.getValues().toDoubleArray();
			for (int i = 0; i < rows; ++i) {
				out.writeLong(Double.doubleToLongBits(data[i]));
			}
		}
	}

	/**
	 * One line per row holding only the text columns, separated by tabs; tabs and line breaks
	 * inside a cell become spaces so rows and fields stay apart. A null cell leaves an empty
	 * field, e.g. a cell holding a, a tab and b, next to a null cell, gives "a b", a tab, then the
	 * newline.
	 */
	private static void writeTableText(Writer out, DataTableModel model) throws IOException {
		List<DataColumn> columns = new ArrayList<>();
		for (DataColumn col : model.getColumns()) {
			if (col.isTextColumn()) {
				columns.add(col);
			}
		}
		Pattern tabOrNewLine = Pattern.compile("\t|\n|\r");
		int rows = model.getRowCount();
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < columns.size(); ++j) {
				if (j > 0) {
					out.write('\t');
				}
				DataColumn col = columns.get(j);
				char[] text = col.getText(i);
				if (text != null) {
					out.write(tabOrNewLine.matcher(new String(text)).replaceAll(" "));
				}
			}
			out.write('\n');
		}
	}

}

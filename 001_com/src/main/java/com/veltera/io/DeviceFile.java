/*
 * Implements a COBOL file whose peer is a device: a spooled or PDF printer, a piped external
 * process, standard input, output or error, or an ordinary disk file, chosen in peerOpen from
 * getFileType(). The nested Output and Input classes wrap the concrete writer, stream or reader.
 * They report each operation as 1 for success or 0 for failure and keep the error number in
 * cobErrno rather than throwing. The outer class turns those failures into CobolIOException calls
 * and keeps a LINAGE line counter that advance, page and writeAdvancing update. An open must come
 * before any write, and peerClose releases the wrappers and waits for a piped process to exit.
 */
package com.veltera.io;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicInput;
import com.veltera.rts.DynamicOutput;
import com.veltera.rts.Factory;
import com.veltera.rts.File;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicN;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.print.LocalSpoolPrinter;
import com.veltera.rts.print.SpoolPrinterInterface;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public abstract class DeviceFile extends BaseFile implements CobolFile,
		RuntimeErrorsNumbers {

	public final String rcsid = "$Id: DeviceFile.java,v 1.34 2009/01/29 14:32:36 devuser Exp $";

	/**
	 * Output side, created by the open methods and set back to null by peerClose; write paths
	 * assume it is non-null once the file is open for output.
	 */
	protected DynamicOutput outFile;

	protected DynamicInput inpFile;

	/**
	 * Process started by pipedOpen for a command name; peerClose waits for it and then clears it.
	 */
	protected Process proc;

	/**
	 * Reset to false on every peerOpen and set to true only when a piped name selects a spooler
	 * kind.
	 */
	private boolean spoolPrinter;

	/**
	 * True for every spooler kind except spooler-direct; when set, writeAdvancing forces opts bit
	 * 1, which suppresses the carriage return after each record.
	 */
	private boolean graphicPrinter;

	private boolean binary;

	/**
	 * Current 1-based line on the page; it is reset to 1 on open and on page, and wraps to 1 once
	 * it passes the total LINAGE size.
	 */
	private int linageCounter;

	private ICobolVar linage;

	/**
	 * When set, a counter reaching this line makes advance and writeAdvancing return true.
	 */
	private ICobolVar footing;

	private ICobolVar top;

	private ICobolVar bottom;

	/**
	 * Either a Class or a class name for a DynamicOutput or DynamicInput implementation; null
	 * means that FileTypeManager's default classes are used.
	 */
	private Object clazz;

	/**
	 * Sends records to one sink chosen by type: a spool printer, a character Writer or a byte
	 * OutputStream.
	 */
	public static class Output implements DynamicOutput {

		private static final int CLOSED = 0, REMOTE = 1, WRITER = 2,
				STREAM = 3;

		private int type, maxRecSize, minRecSize;

		private boolean binary;

		private boolean lineSequential;

		private SpoolPrinterInterface remWriter;

		private Writer outWriter;

		private OutputStream outStream;

		/**
		 * Error number of the most recent failed operation; a later success does not clear it.
		 */
		private int cobErrno = 0;

		public Output(SpoolPrinterInterface rw, boolean bin) {
			this.binary = bin;
			remWriter = rw;
			type = REMOTE;
		}

		/**
		 * Builds a closed wrapper: close does nothing, and flush or write throw an internal-error
		 * exception.
		 */
		public Output() {
			type = CLOSED;
		}

		/**
		 * In text mode the stream is wrapped in an OutputStreamWriter that uses the platform
		 * default charset.
		 */
		public Output(OutputStream os, boolean bin) {
			binary = bin;
			if (bin) {
				outStream = os;
				type = STREAM;
			} else {
				outWriter = new OutputStreamWriter(os);
				type = WRITER;
			}
		}

		public Output(OutputStream os) {
			binary = true;
			outStream = os;
			type = STREAM;
		}

        public int getCobErrno() {
            return cobErrno;
        }
        
		/**
		 * Returns 1 on success and 0 on failure. It returns -1 when an optional file was missing
		 * and has been created, and in that case leaves cobErrno at 202 even though the stream is
		 * open.
		 */
		public int open(String path, int lckt, int maxRec, int minRec,
				boolean bin, boolean append, boolean ls, boolean opt,
				boolean assExt) {

			int result = 1;

			// The path is replaced by the Config property keyed by "." plus the lowercased path,
			// and it stays unchanged when no such property exists.
			if (assExt) {
				path = Config.getProperty("." + path.toLowerCase(), path);
			}
			java.io.File f = new java.io.File(path);

			lineSequential = ls;

			maxRecSize = maxRec;
			minRecSize = minRec;
			if (opt) {
				if (!f.exists()) {
					cobErrno = 202;
					result = -1;
					try {
						f.createNewFile();
					} catch (IOException e) {
						cobErrno = JavaToVelteraError.map(e);
						return 0;
					}
				}
			} else {
				// An EXTEND on a file that is not optional requires the file to exist already.
				if (append) {
					if (!f.exists()) {
						cobErrno = RTE_MISSING_FILE;
						result = 0;
						return result;
					}
				} else {
					// An OUTPUT open deletes any existing file and creates it again, so writing
					// starts on an empty file.
					try {
						if (f.exists()) {
							f.delete();
						}
						f.createNewFile();
					} catch (IOException e) {
						cobErrno = JavaToVelteraError.map(e);
						return 0;
					}
				}
			}

			// The bin argument here overrides the mode given to the constructor.
			try {
				binary = bin;
				if (bin) {
					outStream = new FileOutputStream(f.getPath(), append);
					type = STREAM;
				} else {
					outWriter = new FileWriter(f.getPath(), append);
					type = WRITER;
				}
				return result;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		/**
		 * An unknown type throws VelteraRuntimeException, which is not caught here; only
		 * IOExceptions become a 0 result.
		 */
		public int close() {
			try {
				switch (type) {
				case CLOSED:
					break;
				case REMOTE:
					IOException ex;
					// printAndClose returns its failure instead of throwing it, so the exception
					// is rethrown to be mapped like any other IO error.
					if ((ex = remWriter.printAndClose()) != null) {
						throw ex;
					}
					break;
				case WRITER:
					outWriter.close();
					break;
				// A stream is flushed and then closed.
				case STREAM:
					outStream.flush();
					outStream.close();
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							"DeviceFile.close type=" + type);
				}
				return 1;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		/**
		 * A CLOSED wrapper falls to the default branch and throws.
		 */
		public int flush() {
			try {
				switch (type) {
				case REMOTE:
					remWriter.flush();
					break;
				case WRITER:
					outWriter.flush();
					break;
				case STREAM:
					outStream.flush();
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							"DeviceFile.flush type=" + type);
				}
				return 1;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		public void setMinRecSize(int msr) {
			minRecSize = msr;
		}

		/**
		 * Returns the length left after dropping trailing spaces from the first maxLen chars,
		 * raised to minRecSize but never above maxLen; for "AB  " with maxLen 4 it gives 2 when
		 * minRecSize is 0, 3 when it is 3, and 4 when it is 10.
		 */
		private int tailTrim(char[] buf, int maxLen) {

			int i;
			for (i = maxLen - 1; i >= 0 && buf[i] == ' '; i--)
				;
			i++;

			if (i < minRecSize) {
				i = minRecSize;
				if (i > maxLen) {
					i = maxLen;
				}
			}

			return i;
		}

		private int tailTrim(byte[] buf, int maxLen) {

			int i;
			for (i = maxLen - 1; i >= 0 && buf[i] == ' '; i--)
				;
			i++;

			if (i < minRecSize) {
				i = minRecSize;
				if (i > maxLen) {
					i = maxLen;
				}
			}

			return i;
		}
		
		/**
		 * Decodes the bytes with CobolVar.encoding, counts the trailing space characters and
		 * subtracts that count from maxLen, so each trailing space is taken as one byte. If the
		 * encoding is unsupported, the length stays maxLen.
		 */
		private int tailTrimBytes(byte[] buf, int maxLen) {

			int i = maxLen;
			try {
				String s = new String(buf, 0, maxLen, CobolVar.encoding);
				int trailingSpacesCount = 0;
				for (i = s.length() - 1; i >= 0 && s.charAt(i) == ' '; i--) {
					trailingSpacesCount++;
				}
				i = maxLen - trailingSpacesCount;
			} catch (UnsupportedEncodingException e) {
			}
			if (i < minRecSize) {
				i = minRecSize;
			}
			return i;

		}

		/**
		 * When opts bit 2 is clear, trailing spaces are stripped, and when bit 1 is clear, a
		 * carriage return follows the record. Kind 1 advances and then writes, 2 writes and then
		 * advances, 3 writes a form feed first, 4 writes one after, and any other kind writes only
		 * the record. Each step runs only if the previous one returned 1; kind 2 with 2 lines and
		 * opts 0 writes the record, '\r', '\n', '\n'.
		 */
		public int writeAdvancing(int kind, int lines, ICobolVar cv, int len,
				int opts) {
		    
			boolean strip = (opts & 2) == 0;
			boolean cr = (opts & 1) == 0;
			// Records that are not national (IPicN) take the byte path on a text spool printer.
			boolean bytes = !(cv instanceof IPicN); 
	        int result; 
			switch (kind) {
			case 1:
				if((result = advance(lines, cr,bytes)) ==1) {
	                   if((result = write(cv, len, strip, bytes)) ==1) {
	                       if (result==1 && cr) result = write( '\r',bytes);
	                   }
	            }
				break;
			case 2:
				if((result = write(cv, len, strip, bytes))==1) {
	                if (result==1 && cr) result = write( '\r',bytes);
				    if(result==1) result = advance(lines, cr,bytes);
				}
				break;
			case 3:
				if ((result = page(bytes))==1) {
	                 if((result = write(cv, len, strip, bytes))==1) {
	                     if (result==1 && cr) result = write( '\r',bytes);
	                 }
				}
				break;
			case 4:
				if((result = write(cv, len, strip, bytes))==1) {
	                 if (result==1 && cr) result = write( '\r',bytes);
	                 if (result==1) result = page(bytes);
				}
				break;
			default:
				result = write( cv, len, strip, bytes);
				if (result==1 && cr) result = write( '\r',bytes);
				break;
			}
			return result;
		}

		/**
		 * Writes nLines line feeds on both branches whatever cr is, and stops at the first
		 * failure; with nLines of zero or less it writes nothing and returns 1.
		 */
		private int advance(int nLines, boolean cr, boolean bytes) {
		    int result = 1;
			if (cr) {
				for (int i = 0; i < nLines && result == 1; i++) {
				    result = write('\n', bytes);
				}
			} else {
				for (int i = 0; i < nLines && result == 1; i++) {
				    result = write('\n', bytes);
				}
			}
			return result;
		}

		private int page(boolean bytes) {
			// Character code 12 is the ASCII form feed.
			return write(12, bytes);
		}

		public int write(ICobolVar cv, int len, boolean strip) {
			boolean bytes = !(cv instanceof IPicN); 
			return write(cv, len, strip, bytes);
		}

		/**
		 * len is clipped to the buffer length before trimming. A text spool printer gets a copy of
		 * the variable's bytes for byte records and basicToString chars for national ones; WRITER
		 * always gets chars and STREAM always gets raw bytes.
		 */
		protected int write(ICobolVar cv, int len, boolean strip, boolean bytes) {
			try {
				switch (this.type) {
				case REMOTE:
					if (binary) {
						byte[] buff = cv.getBytes();
						len = len < buff.length ? len : buff.length;
						if (strip) {
							remWriter.write(buff, 0, tailTrim(buff, len));
						} else {
							remWriter.write(buff, 0, len);
						}
					} else {
					    if (bytes) {
						    byte[] memory = cv.getBytes(); 
						    byte[] buff = new byte[memory.length];
						    System.arraycopy(memory, 0, buff, 0, memory.length);
						    len = len < buff.length ? len : buff.length;
						    if (strip) {
							    remWriter.writeBytes(buff, 0, tailTrimBytes(buff, len));
						    } else {
							    remWriter.writeBytes(buff, 0, len);
						    }
					    } else {
						    char[] buff = cv
								.basicToString().toCharArray();
						    len = len < buff.length ? len : buff.length;
						    if (strip) {
							    remWriter.write(buff, 0, tailTrim(
									buff, len));
						    } else {
							    remWriter.write(buff, 0, len);
						    }
					    }
					}
					break;
				case WRITER:
					char[] buff = cv.basicToString().toCharArray();
					len = len < buff.length ? len : buff.length;
					if (strip) {
						outWriter.write(buff, 0, tailTrim(buff, len));
					} else {
						outWriter.write(buff, 0, len);
					}
					break;
				case STREAM:
					byte[] buff1 = cv.getBytes();
					len = len < buff1.length ? len : buff1.length;
					if (strip) {
						outStream.write(buff1, 0, tailTrim(buff1, len));
					} else {
						outStream.write(buff1, 0, len);
					}
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							"DeviceFile.write1 type=" + type);
				}
				return 1;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		/**
		 * Takes the character path (bytes false), so a text spool printer receives a char.
		 */
		public int write(int c) {
			return write(c, false);
		}

		/**
		 * In the byte and stream paths only the low 8 bits of c are written.
		 */
		protected int write(int c, boolean bytes) {
			try {
				switch (type) {
				case REMOTE:
					if (binary) {
						remWriter.write((byte) c);
			        } else {
			            if (bytes) {
			                remWriter.writeBytes(new byte[] {(byte) c});
			            } else {
			                remWriter.write(c);
			            }
				    }
					break;
				case WRITER:
					outWriter.write(c);
					break;
				case STREAM:
					outStream.write((byte) c);
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							"DeviceFile.write3 type=" + type);
				}
				return 1;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		public boolean exists(java.io.File f) {
			return f.exists();
		}

		public boolean create(java.io.File f) throws IOException {
			return f.createNewFile();
		}

		/**
		 * Error number 203 reports a file that could not be deleted.
		 */
		public int remove(java.io.File f) {
			if (!f.delete()) {
				cobErrno = 203;
				return 0;
			}
			return 1;
		}

	}

	/**
	 * Reads text lines through a BufferedReader; a failed open is reported as RTE_MISSING_FILE.
	 */
	public static class Input implements DynamicInput {

		BufferedReader inpReader;
		
		int cobErrno;
		

		/**
		 * Leaves the reader null until open; close accepts a null reader.
		 */
		public Input() {
		}

		public Input(Reader r) {
			inpReader = new BufferedReader(r);
		}


		public int getCobErrno() {
			return cobErrno;
		}

		
		/**
		 * Returns only 1 or 0, never -1, and any FileNotFoundException counts as a missing file.
		 */
		public int open(String path, int lck, int maxRec, int minRec,
				boolean ls, boolean optional, boolean assignExt) {

			if (assignExt) {
				path = BaseFile.expandFileName(path);
			}
			java.io.File f = new java.io.File(path);
			try {
				inpReader = new BufferedReader(new FileReader(f));
			} catch (FileNotFoundException e) {
				cobErrno = RTE_MISSING_FILE;
				return 0;
			}
			return 1;
		}

		/**
		 * Returns null at end of input.
		 */
		public String readLine() throws IOException {
			return inpReader.readLine();
		}

		public int read(char[] inc, int offset, int len) throws IOException {
			return inpReader.read(inc, offset, len);
		}

		public int close() {
			try {
				if (inpReader != null) {
					inpReader.close();
				}
				return 1;
			} catch (IOException e) {
				cobErrno = JavaToVelteraError.map(e);
				return 0;
			}
		}

		public boolean exists(java.io.File f) {
			return f.exists();
		}

	}

	/**
	 * The Class is instantiated through its no-argument constructor every time the file opens.
	 */
	public DeviceFile(String nam, ICobolVar memBuf, int minLen, boolean opt,
			boolean binary, Class clazz) {
		this(nam, memBuf, minLen, opt, binary);
		this.clazz = clazz;
	}

	public DeviceFile(String nam, ICobolVar memBuf, int minLen, boolean opt,
			boolean binary, String clazz) {

		this(nam, memBuf, minLen, opt, binary);
		this.clazz = clazz;
	}

	public DeviceFile(String nam, ICobolVar memBuf, int minLen, boolean opt,
			boolean binary) {

		super(nam, memBuf, minLen, opt, 1);
		this.binary = binary;
	}

	/**
	 * Builds a new instance on each call; any failure, including a class of the wrong type,
	 * becomes RTE_CLASS_NOT_FOUND with the cause's text.
	 */
	private DynamicOutput getOutInstance() {
		try {
			if (clazz != null) {
				if (clazz instanceof Class) {
					return (DynamicOutput) (((Class) clazz).newInstance());
				} else {
					return (DynamicOutput) (Class.forName((String) clazz)
							.newInstance());
				}
			}
			return (DynamicOutput) FileTypeManager.getOutput().newInstance();
		} catch (Exception e) {
			throw new VelteraRuntimeException(RTE_CLASS_NOT_FOUND,
					" (" + e + ")");
		}
	}

	private DynamicInput getInInstance() {

		try {
			if (clazz != null) {
				if (clazz instanceof Class) {
					return (DynamicInput) ((Class) clazz).newInstance();
				} else {
					return (DynamicInput) (Class.forName((String) clazz)
							.newInstance());
				}
			}
			return (DynamicInput) FileTypeManager.getInput().newInstance();
		} catch (Exception e) {
			throw new VelteraRuntimeException(RTE_CLASS_NOT_FOUND,
					" (" + e + ")");
		}
	}

	protected boolean isSpoolPrinter() {
		return spoolPrinter;
	}

	protected boolean isGraphicPrinter() {
		return graphicPrinter;
	}

	/**
	 * Drops the first two characters of the name and trims the rest. The remainder is compared,
	 * ignoring case, with spooler, preview, any name starting with pdf, and spooler-direct;
	 * anything else is run as a command.
	 */
	protected void pipedOpen(String effName, int openType, int lockType) {
		effName = effName.substring(2, effName.length()).trim();

		boolean preview = false;
		boolean direct = false;
		boolean pdf = false;
		boolean bin = isBinary();
		String  fileName = null;
		// Because of short-circuit evaluation each flag is set only when the earlier tests failed,
		// so "spooler" leaves preview, pdf and direct all false.
		if (effName.equalsIgnoreCase("spooler") || (preview = effName.equalsIgnoreCase("preview")) || (pdf = effName.toLowerCase().startsWith("pdf")) || (direct = effName.equalsIgnoreCase("spooler-direct"))) {
			switch (openType) {
			case OPEN_INPUT:
			case OPEN_IO:
				// Spooler kinds can only be written, so INPUT or I-O opens report error 142.
				CobolIOException.get(142, "", this, 1);
				break;
			case OPEN_OUTPUT:
			case OPEN_EXTEND:
				try {
					// Text after "pdf" is the output file name, so "pdf out.pdf" gives "out.pdf",
					// while a bare "pdf" leaves fileName null.
					if(pdf && effName.length() > 3) {
						fileName = effName.substring(3).trim();
					}
					outFile = new Output(LocalSpoolPrinter.get(preview, direct, pdf, fileName, bin), bin);
				} catch (IOException re) {
					ScreenUtility.handleIOException(re);
				}
				spoolPrinter = true;
				graphicPrinter = !direct;
				break;
			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
						new IllegalArgumentException("OPEN").toString());
			}
			setOpenMode(openType);
		} else {
			try {
				// Runtime.exec(String) splits the command at whitespace. Writes go to the
				// process's standard input and reads come from its standard output.
				proc = Runtime.getRuntime().exec(effName);
				switch (openType) {
				case OPEN_IO:
					outFile = new Output(proc.getOutputStream(), bin);
					// falls through to open the input side as well
				case OPEN_INPUT:
					inpFile = new Input(new InputStreamReader(proc
							.getInputStream()));
					break;
				case OPEN_OUTPUT:
				case OPEN_EXTEND:
					outFile = new Output(proc.getOutputStream(), bin);
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
							new IllegalArgumentException("OPEN").toString());
				}
				setOpenMode(openType);
			} catch (IOException ex) {
				CobolIOException.get(ex, this, 1);
			}
			
		}
	}

	/**
	 * File type 1 is a pipe or spooler, 2 standard input, 3 standard output, 4 standard error, and
	 * any other value a disk file.
	 */
	public void peerOpen(String path, int openType, int lockType) {

		spoolPrinter = false;
		switch (getFileType()) {
		case 1:
			pipedOpen(path, openType, lockType);
			break;
		case 2:
		case 3:
		case 4:
			stdOpen(openType);
			break;
		default:
			fileOpen(path, openType, lockType);
			break;
		}
		linageCounter = 1;
	}

	/**
	 * Only standard input can be opened INPUT, and only standard output or error OUTPUT or EXTEND;
	 * every other pairing reports error 142.
	 */
	protected void stdOpen(int openType) {
		switch (openType) {
		case OPEN_INPUT:
			switch (getFileType()) {
			case 2:
				inpFile = new Input(new InputStreamReader(System.in));
				break;
			default:
				CobolIOException.get(142, "", this, 1);
				break;
			}
			break;
		case OPEN_OUTPUT:
		case OPEN_EXTEND:
			switch (getFileType()) {
			case 3:
				outFile = new Output(System.out, isBinary());
				break;
			case 4:
				outFile = new Output(System.err, isBinary());
				break;
			default:
				CobolIOException.get(142, "", this, 1);
				break;
			}
			break;
		case OPEN_IO:
			CobolIOException.get(142, "", this, 1);
			break;
		default:
			break;
		}
		setOpenMode(openType);
	}

	/**
	 * Passes 0 as the minimum record size and marks the file as line sequential when this is a
	 * LineSeqFile.
	 */
	protected void fileOpen(String f, int openType, int lockType) {
		int rc; 
		switch (openType) {
		case OPEN_INPUT:
			inpFile = getInInstance();
			rc = inpFile.open(f, lockType, getMaxRecordLen(), 0,
					(this instanceof LineSeqFile), isOptional(openType), assignExt);
            // The finally block clears the wrapper when rc is 0 even if CobolIOException.get
            // throws.
            if (rc != 1) {
                try {
                    if (!isOptional(openType)) {
                        CobolIOException.get(inpFile.getCobErrno(), "", this,
                                1);
                    }
                } finally {
                    if (rc == 0) {
                        inpFile = null;
                    }
                }
            }
			break;
		case OPEN_OUTPUT:
			outFile = getOutInstance();
			rc = outFile.open(f, lockType, getMaxRecordLen(), 0,
					isBinary(),
					false, (this instanceof LineSeqFile), false, assignExt);
            if (rc != 1) {
                try {
                    CobolIOException.get(outFile.getCobErrno(), "", this,
                            1);
                } finally {
                    if (rc == 0) {
                        outFile = null;
                    }
                }
            }
			break;
		case OPEN_IO:
			CobolIOException.get(142, "", this, 1);
			break;
		case OPEN_EXTEND:
			outFile = getOutInstance();
			rc = outFile.open(f, lockType, getMaxRecordLen(), 0,
					isBinary(),
					true, (this instanceof LineSeqFile), isOptional(openType), assignExt);
            // An optional EXTEND can return -1 (created file): error 202 is still reported, but
            // outFile is kept because only rc 0 clears it.
            if (rc != 1) {
                try {
                    CobolIOException.get(outFile.getCobErrno(), "", this,
                            1);
                } finally {
                    if (rc == 0) {
                        outFile = null;
                    }
                }
            }
			break;
		default:
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new IllegalArgumentException("OPEN").toString());
		}
		setOpenMode(openType);
	}

	/**
	 * Standard input is only dropped and never closed, and standard output and error are flushed
	 * but not closed, so the process streams stay usable.
	 */
	protected void peerClose() {
		switch (getFileType()) {
		case 2:
			inpFile = null;
			break;
		case 3:
		case 4:
		    if (outFile != null) {
			    if (outFile.flush() != 1) {
			        CobolIOException.get(outFile.getCobErrno(), "", this,
				        2);
			    }
				outFile = null;
			}
			break;
		default:
			if (inpFile != null) {
				if (inpFile.close() != 1) {
					CobolIOException.get(inpFile.getCobErrno(), "", this,
							2);
				}
				inpFile = null;
			}
			if (outFile != null) {
				if (outFile.close() != 1) {
					CobolIOException.get(outFile.getCobErrno(), "", this,
							2);
				}
				outFile = null;
			}
			// The output side is closed first, so the child process sees the end of its input
			// before the wait.
			if (proc != null) {
				// copies the process's error output to System.err
				Thread err = new Thread() {
					public void run() {
						Process myProc = proc;
						if (myProc != null) {
							try {
								BufferedReader in = new BufferedReader(
										new InputStreamReader(myProc
												.getErrorStream()));
								String s;
								while ((s = in.readLine()) != null) {
									System.err.println(s);
								}

							} catch (IOException e) {
							}
						}

					}
				};
				err.setDaemon(true);
				err.start();
				try {
					int rc = proc.waitFor();
					// A non-zero exit code is reported as error 205 with the code as its text.
					if (rc != 0) {
						CobolIOException
								.get(205, ""
										+ rc, this,
										2);
					}
				} catch (InterruptedException e) {
					CobolIOException.get(e, this,
							2);
				}

				proc = null;
			}
			break;
		}
		setOpenMode(0);
	}

	/**
	 * Acts only when the open mode has bit 2 set. It returns true once the counter reaches the
	 * footing line; with linage 60 a counter at 60 advanced 1 line wraps to 1, and with footing 55
	 * a counter moving from 54 to 55 returns true.
	 */
	public boolean advance(int nLines, int opts) {
		boolean result = false;
		int totLinage = getTotLinage();
		if ((getOpenMode() & 2) != 0) {

			for (int i = 0; i < nLines; i++) {

				if (outFile.write('\n') == 0) {
					CobolIOException.get(outFile.getCobErrno(), "", this,
							3);
				}

				linageCounter++;
				if (footing != null && linageCounter >= footing.toint()) {
					result = true;
				}
				if (totLinage > 0 && linageCounter > totLinage) {
					linageCounter = 1;
				}
			}
		}
		return result;
	}

	/**
	 * With LINAGE it pads to the end of the page, so a total of 60 with the counter at 58 writes 3
	 * line feeds; without LINAGE it writes a form feed. It always returns false.
	 */
	public boolean page(int opts) {
		if ((getOpenMode() & 2) != 0) {
			int totLinage = getTotLinage();
			if (totLinage > 0) {
				advance(totLinage - linageCounter + 1, opts);
			} else {
				if (outFile.write('\f') == 0) {
					CobolIOException.get(outFile.getCobErrno(), "", this,
						3);
				}
			}
			linageCounter = 1;
		}
		return false;
	}

	/**
	 * Kinds 1 and 2 add lines to the counter at once, so a counter past the page resets to 1
	 * rather than wrapping modulo the page size. Kinds 3 and 4 with LINAGE become kinds 1 and 2
	 * padding the page's remaining lines; total 66, counter 10, kind 4 writes the record and then
	 * 57 line feeds.
	 */
	public boolean writeAdvancing(int kind, int lines, boolean lock, int len,
			int opts) {
	    
		boolean result = false;
	    int totLinage = getTotLinage();
        super.write(lock, len);
		// Opts bit 1 suppresses the carriage return that would otherwise follow each record.
		if (isGraphicPrinter()) {
			opts |= 1;
		}
		int rc;
		switch (kind) {
		case 1:
		case 2:
			rc = outFile.writeAdvancing(kind, lines, getBufferAsVar(),
				      len, opts);
			linageCounter += lines;
			if (footing != null && linageCounter >= footing.toint()) {
				result = true;
			}
			if (totLinage > 0 && linageCounter > totLinage) {
				linageCounter = 1;
			}
			break;
		case 3:
			if (totLinage > 0) {
			    rc = outFile.writeAdvancing(1, 
		                totLinage - linageCounter+1, 
		                getBufferAsVar(),
				        len, opts);
			} else {
			    rc = outFile.writeAdvancing(kind, lines, getBufferAsVar(),
				        len, opts);
			}
			linageCounter = 1;
			break;
		case 4:
            totLinage = getTotLinage();
            if (totLinage > 0) {
                rc = outFile.writeAdvancing(2, 
                        totLinage - linageCounter + 1,
                        getBufferAsVar(),
                        len, opts);
            } else {
                rc = outFile.writeAdvancing(kind, lines, getBufferAsVar(),
				        len, opts);
            }
		    linageCounter = 1;
			break;
		default:
			rc = outFile.writeAdvancing(kind, lines, getBufferAsVar(),
					len, opts);
			break;
		}
		if (rc != 1) {
			CobolIOException.get(outFile.getCobErrno(), "", this,
					3);
		}
		return result;
	}

	public CobolFile setLinage(ICobolVar l) {
		return setLinage(l, null, null, null);
	}

	/**
	 * Any null argument counts as zero, and the method returns this so calls can be chained.
	 */
	public CobolFile setLinage(ICobolVar l, ICobolVar f, ICobolVar t, ICobolVar b) {
		linage = l;
		footing = f;
		top = t;
		bottom = b;
		return this;
	}

	/**
	 * Sums linage, top and bottom and leaves footing out; 0 means no LINAGE, so page writes a form
	 * feed.
	 */
	private int getTotLinage() {
		int result = 0;
		if (linage != null) {
			result += linage.toint();
		}
		if (top != null) {
			result += top.toint();
		}
		if (bottom != null) {
			result += bottom.toint();
		}
		return result;
	}

	public int linageCounter() {
		return linageCounter;
	}
	
	public NumericVar getLinageCounter() {
		return Factory.getNumLiteral(linageCounter, 10, 0, false);
	}

	/**
	 * Device files cannot be rewritten; the error carries "01" when the file is open and "02" when
	 * it is closed.
	 */
	public void rewrite(boolean lock, int len) {
		if (getOpenMode() != 0) {
			CobolIOException.get(RTE_FILE_NOT_OPEN, "01", this,
					4);
		} else {
			CobolIOException.get(RTE_FILE_NOT_OPEN, "02", this,
					4);
		}
	}

	public void delete() {
		if (getOpenMode() != 0) {
			CobolIOException.get(RTE_FILE_NOT_OPEN, "01", this,
					5);
		} else {
			CobolIOException.get(RTE_FILE_NOT_OPEN, "02", this,
					5);
		}
	}

	/**
	 * Device files are read only sequentially, so this method and the next two always throw
	 * RTE_OPERATION_NOT_PERMITTED.
	 */
	public int readPrev(boolean lock, ICobolVar into) {
		throw new VelteraRuntimeException(RTE_OPERATION_NOT_PERMITTED,
				getLogicName());
	}

	public int readKey(ICobolVar[] key, boolean lock, ICobolVar into) {
		throw new VelteraRuntimeException(RTE_OPERATION_NOT_PERMITTED,
				getLogicName());
	}

	public void start(ICobolVar[] key, int type, int keyLen) {
		throw new VelteraRuntimeException(RTE_OPERATION_NOT_PERMITTED,
				getLogicName());
	}

	/**
	 * After the base class step, only file type 0 (a disk file) is removed, through a fresh output
	 * wrapper; the other types do nothing more.
	 */
	public void deleteFile(ICobolVar path) {
	    super.deleteFile(path);
	    
		switch (getFileType()) {
		case 0:
			outFile = getOutInstance();
			if (outFile.remove(File.get(getOsPath())) != 1) {
				CobolIOException.get(outFile.getCobErrno(), "", this,
						11);
			}
			outFile = null;
			break;
		default:
			break;
		}
	}

}

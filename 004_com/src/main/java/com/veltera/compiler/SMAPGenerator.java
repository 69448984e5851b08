package com.veltera.compiler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Adds the JSR-45 debug information (SMAP, stratum "velteRa") to a compiled program: it maps the
 * lines of &lt;base&gt;.java to the COBOL lines named by the markers the code generator writes
 * (<code>/*!#line,"file"*&#47;</code>, option -g) and stores the map in the SourceDebugExtension
 * attribute of &lt;base&gt;.class. SMAPReader reads it back.
 */
public class SMAPGenerator {

	private static final String MARK = "/*!#";

	/**
	 * @param classBase the path of the program without extension
	 */
	public SMAPGenerator(String classBase) throws IOException {
		String smap = buildSmap(classBase);
		// buildSmap returns null when the source has no markers, and the class file is then left
		// untouched.
		if (smap != null) {
			addAttribute(classBase + ".class", smap);
		}
	}

	private static String buildSmap(String base) throws IOException {
		Vector files = new Vector();
		StringBuffer lines = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(base + ".java"));
		try {
			String l;
			int javaLine = 0;
			while ((l = in.readLine()) != null) {
				javaLine++;
				int i = l.indexOf(MARK);
				if (i < 0) {
					continue;
				}
				int comma = l.indexOf(",\"", i);
				int end = l.indexOf("\"*/", comma + 2);
				// A line with the prefix but without both delimiters is skipped rather than
				// failing the build.
				if (comma < 0 || end < 0) {
					continue;
				}
				int cobLine;
				try {
					cobLine = Integer.parseInt(l.substring(i + MARK.length(), comma));
				} catch (NumberFormatException e) {
					continue;
				}
				String file = l.substring(comma + 2, end);
				// Files get ids in order of first appearance, e.g. markers for a.cbl, b.cbl, a.cbl
				// give ids 0, 1, 0.
				int f = files.indexOf(file);
				if (f < 0) {
					files.addElement(file);
					f = files.size() - 1;
				}
				lines.append(cobLine).append('#').append(f).append(':').append(javaLine).append('\n');
			}
		} finally {
			in.close();
		}
		if (files.size() == 0) {
			return null;
		}
		// Strips the directory for either separator, e.g. "out/PROG" gives "PROG.java".
		String javaName = base.substring(Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\')) + 1) + ".java";
		StringBuffer sb = new StringBuffer();
		sb.append("SMAP\n").append(javaName).append("\nvelteRa\n*S velteRa\n*F\n");
		for (int i = 0; i < files.size(); i++) {
			String f = (String) files.elementAt(i);
			sb.append(i).append(' ').append(f.substring(f.lastIndexOf('/') + 1)).append('\n');
		}
		sb.append("*L\n").append(lines).append("*E\n");
		return sb.toString();
	}

	/**
	 * Rewrites the class file with a SourceDebugExtension attribute holding smap (an existing one
	 * is replaced).
	 */
	private static void addAttribute(String classFile, String smap) throws IOException {
		byte[] orig;
		FileInputStream fis = new FileInputStream(classFile);
		try {
			orig = fis.readAllBytes();
		} finally {
			fis.close();
		}
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(orig));
		ByteArrayOutputStream bos = new ByteArrayOutputStream(orig.length + smap.length() + 64);
		DataOutputStream out = new DataOutputStream(bos);
		out.writeInt(in.readInt()); // magic
		out.writeInt(in.readInt()); // version
		int cpCount = in.readUnsignedShort();
		ByteArrayOutputStream cp = new ByteArrayOutputStream();
		DataOutputStream cpOut = new DataOutputStream(cp);
		int sdeIndex = -1;
		// Constant pool indexes start at 1.
		for (int i = 1; i < cpCount; i++) {
			int tag = in.readUnsignedByte();
			cpOut.writeByte(tag);
			switch (tag) {
			case 1: {
				// The class format stores CONSTANT_Utf8 in the same modified UTF-8, with a 2-byte
				// length, that readUTF and writeUTF use, so each entry copies unchanged.
				String s = in.readUTF();
				cpOut.writeUTF(s);
				if (s.equals("SourceDebugExtension")) {
					sdeIndex = i;
				}
				break;
			}
			case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
				cpOut.writeInt(in.readInt());
				break;
			case 5: case 6:
				cpOut.writeLong(in.readLong());
				// Long and Double entries take two pool slots, so the next index is skipped.
				i++;
				break;
			case 7: case 8: case 16: case 19: case 20:
				cpOut.writeShort(in.readUnsignedShort());
				break;
			case 15:
				cpOut.writeByte(in.readUnsignedByte());
				cpOut.writeShort(in.readUnsignedShort());
				break;
			default:
				// With an unknown tag the entry length is unknown, so the copy cannot go on.
				throw new IOException("Bad constant pool tag " + tag + " in " + classFile);
			}
		}
		if (sdeIndex < 0) {
			cpOut.writeByte(1);
			cpOut.writeUTF("SourceDebugExtension");
			// An entry appended at the end gets the old count as its index, and the count grows by
			// one.
			sdeIndex = cpCount++;
		}
		// The pool is buffered separately because its count is only known after the scan.
		out.writeShort(cpCount);
		out.write(cp.toByteArray());
		out.writeShort(in.readUnsignedShort()); // access
		out.writeShort(in.readUnsignedShort()); // this
		out.writeShort(in.readUnsignedShort()); // super
		int n = in.readUnsignedShort();
		out.writeShort(n);
		for (int i = 0; i < n; i++) {
			out.writeShort(in.readUnsignedShort());
		}
		// Fields and methods share one layout: access, name, descriptor, attributes.
		for (int k = 0; k < 2; k++) { // fields, methods
			n = in.readUnsignedShort();
			out.writeShort(n);
			for (int i = 0; i < n; i++) {
				out.writeShort(in.readUnsignedShort());
				out.writeShort(in.readUnsignedShort());
				out.writeShort(in.readUnsignedShort());
				copyAttributes(in, out);
			}
		}
		n = in.readUnsignedShort();
		Vector attrs = new Vector();
		for (int i = 0; i < n; i++) {
			int nameIdx = in.readUnsignedShort();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			// Any existing SourceDebugExtension is dropped so that only the new one, added last,
			// remains.
			if (nameIdx != sdeIndex) {
				attrs.addElement(new Object[] { new Integer(nameIdx), data });
			}
		}
		byte[] sde = smap.getBytes("UTF-8");
		attrs.addElement(new Object[] { new Integer(sdeIndex), sde });
		out.writeShort(attrs.size());
		for (int i = 0; i < attrs.size(); i++) {
			Object[] a = (Object[]) attrs.elementAt(i);
			byte[] data = (byte[]) a[1];
			out.writeShort(((Integer) a[0]).intValue());
			out.writeInt(data.length);
			out.write(data);
		}
		out.flush();
		// The file is overwritten only after the whole class has been read, so a parse error
		// leaves it as it was.
		FileOutputStream fos = new FileOutputStream(classFile);
		try {
			fos.write(bos.toByteArray());
		} finally {
			fos.close();
		}
	}

	/**
	 * Attributes are copied as opaque bytes. Their pool indexes stay valid because existing
	 * entries keep their indexes.
	 */
	private static void copyAttributes(DataInputStream in, DataOutputStream out) throws IOException {
		int n = in.readUnsignedShort();
		out.writeShort(n);
		for (int i = 0; i < n; i++) {
			out.writeShort(in.readUnsignedShort());
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			out.writeInt(data.length);
			out.write(data);
		}
	}
}

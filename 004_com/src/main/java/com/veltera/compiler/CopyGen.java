/*
 * Generates one definition file (.def) per requested Java class, plus one for each of its
 * superclasses, from the events, properties and methods that JavaBeans introspection finds. main
 * parses the command line, loads each class by name and walks its superclass chain from the top
 * down, calling printInfo once per class not seen before in the run. printInfo introspects only
 * what a class adds to its direct superclass, asks on standard input before it replaces an
 * existing file, and writes the file. It then calls the event, property, superclass and method
 * printers in a fixed order. The static overwrite flags and the shared stdin reader carry the
 * user's answers from one file to the next.
 */
package com.veltera.compiler;

import com.veltera.rts.Config;
import com.veltera.rts.Factory;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class generates copy-definition (.def) files describing the
 * events, properties and methods of Java classes.
 * 
 */
public class CopyGen {

    public final String rcsid = "$Id: CopyGen.java,v 1.14 2008/12/02 11:20:15 gianni Exp $";

    /**
     * Set when the user answers All; from then on every existing .def file in this run is
     * overwritten without asking.
     */
    private static boolean overwriteAll;
    /**
     * Set when the user answers None; from then on every existing .def file in this run is kept
     * and printInfo returns without writing.
     */
    private static boolean overwriteNone;

    /**
     * One reader on standard input is shared by every call to printInfo, so buffered answers are
     * not lost between files.
     */
    private static BufferedReader stdin;

    /**
     * Accepts an optional "-p package" as the first two arguments and an optional "-d outputDir"
     * as the last two, and treats everything between them as class names; e.g. "-p java.util
     * Vector -d out" writes out/object.def, abstractcollection.def, abstractlist.def and
     * vector.def.
     */
    public static void main(String[] args) {

        overwriteAll = false;
        overwriteNone = false;
        final String usage = "usage: java CopyGen [-p package] cls1 [ cls2 ... clsN] [-d outputDir]";

        Config.markNoVelteraRuntimeThread();

        if (args.length == 0) {
            System.err.println(usage);
            System.exit(-1);            
        }
        
        // Handle output dir option.
        String dirname = ".";
        boolean dirnameSet = false;
        // -d is recognised only as the second-to-last argument, so "-d out Vector" reads "-d",
        // "out" and "Vector" as class names.
        if ((args.length >= 3) && args[args.length - 2].equalsIgnoreCase("-d")) {
            dirname = args[args.length - 1];
            dirnameSet = true;
        }
        File outdir = new File(dirname);
        // This runs before the package option is parsed, so the default "." is checked too; a
        // missing directory ends the run with exit code -2.
        if (!outdir.exists() || !outdir.isDirectory()) {
            System.err.println("ERROR: directory " + dirname + " does not exist!");
            System.exit(-2);
        }

        // Handle package options.
        String packagename = "";
        boolean packagenameSet = false;
        if ((args.length >= 3) && args[0].equalsIgnoreCase("-p")) {
            // With both options at least five arguments are needed (-p, package, one class, -d,
            // dir); otherwise the usage is printed and the run exits with -1.
            if (dirnameSet && (args.length < 5) ) {
                System.err.println(usage);
                System.exit(-1);
            }
            packagename = args[1];
            packagenameSet = true;
        }

        // Keyed by Class so that each class gets at most one file per run, even when several
        // requested classes share ancestors such as java.lang.Object.
        Hashtable foundClasses = new Hashtable();
        int i = 0;
        if (packagenameSet) {
            i = 2;
        }
        int end = args.length;
        if (dirnameSet) {
            end = args.length - 2;
        }
        // Each name gets the package prefix when -p is given, so "Vector" with "-p java.util"
        // loads java.util.Vector.
        for (; i < end; i++) {
            String className = "";
            if (packagenameSet) {
                className += packagename + ".";
            }
            className += args[i];
            try {
                Class cls = Class.forName(className);
                // Collect the class and all of its superclasses,
                // topmost superclass first.
                Vector v = new Vector();
                // Each step inserts the current class at index 0 and climbs one level, so for
                // Vector the list ends up Object, AbstractCollection, AbstractList, Vector; the
                // add after the loop inserts the root class.
                Class superCls = cls.getSuperclass();
                while (superCls != null) {
                    v.add(0, cls);
                    cls = superCls;
                    superCls = cls.getSuperclass();
                }
                v.add(0, cls);
                Enumeration e = v.elements();
                while (e.hasMoreElements()) {
                    Class cl = (Class) e.nextElement();
                    if (!foundClasses.containsKey(cl)) {
                        foundClasses.put(cl, cl);
                        printInfo(cl, dirname);
                    }
                }
            }
            catch (Exception e) {
                // A class that fails to load or to introspect is reported, and the loop goes on
                // with the next name.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes <outputDir>/<beanname>.def for one class, lower-casing the bean descriptor name, so
     * java.util.Vector becomes vector.def.
     */
    private static void printInfo(Class cls, String dirname) throws Exception {
        // Introspect only what this class adds to its superclass.
        Class stopCls = cls.getSuperclass();
        BeanInfo bInfo;
        if (stopCls != null) {
            // The stop class leaves out features inherited from the superclass; those are
            // described in the superclass's own file, which the "see also" line names.
            bInfo = Introspector.getBeanInfo(cls, stopCls);
        }
        else {
            bInfo = Introspector.getBeanInfo(cls);
        }
        String beanName = bInfo.getBeanDescriptor().getName();
        String filename =
            dirname + File.separator + beanName.toLowerCase() + ".def";
        
        if (stdin == null) {
            stdin = new BufferedReader(new InputStreamReader(System.in));
        }
        BufferedReader in = stdin;
        // An existing file is skipped when None was answered before, and written without a prompt
        // when All was answered; otherwise the user is asked until a valid answer arrives.
        if (new File(filename).exists()) {
        	if (overwriteNone) {
        		return;
        	}
            if (!overwriteAll) {
	            boolean ok;
	            do {
	                ok = true;
	                System.out.print("File '" + filename 
	                        + "' already exists. Overwrite it? "
	                        + "[y]es [n]o [A]ll [N]one ");
	                String line = null;
	                try {
	                    line = in.readLine();
	                    // The answer is valid when it is a case-sensitive prefix of yes, no, All
	                    // or None: "y" means yes, "A" means All, "N" means None, and "a" or "x"
	                    // asks again. An empty line is a prefix of all four.
	                    if (!"yes".startsWith(line) && !"no".startsWith(line)
	                    		&& !"All".startsWith(line) && !"None".startsWith(line)) {
	                        ok = false;
	                    }
	                } catch (IOException ioe) {
	                    ok = false;
	                }
	                if (ok) {
	                	// "no" is tested before "None", so "n" and an empty line both skip this
	                	// file only, while "N" only matches "None".
	                	if ("no".startsWith(line)) {
	                		return;
	                	}
	                	if ("None".startsWith(line)) {
	                		overwriteNone = true;
	                		return;
	                	}
	                	if ("All".startsWith(line)) {
	                		// After All, control breaks out of the loop and this file is written
	                		// too.
	                		overwriteAll = true;
	                	}
	                    break;
	                }
	            } while (true);
            }
        }
        System.out.println("Generating file '" + filename + "' ...");
        // Opening the FileOutputStream truncates any existing file before the new content is
        // written.
        PrintStream out = new PrintStream(new FileOutputStream(filename));
        out.println("       >>SOURCE FORMAT FREE");
        out.println();
        out.println("*>   Class " + beanName.toUpperCase());
        
        printSuperclassRef(cls, out); 
        out.println();
        out.println();
        
        // Event definitions come first, then the property section, which is printed only when
        // there are properties, then the method section, whose header is always printed.
        EventSetDescriptor[] events = bInfo.getEventSetDescriptors();
        for (int i = 0; i < events.length; i++) {
            printEventInfo(beanName, events[i], out);
        }
        PropertyDescriptor[] properties = bInfo.getPropertyDescriptors();
        if ((properties != null) && (properties.length > 0)) {
        	out.println();
            out.println("*>   Control Properties.");
            out.println();
            for (int i = 0; i < properties.length; i++) {
                printPropertyInfo(properties[i], out);
            }
        }
        MethodDescriptor[] methods = bInfo.getMethodDescriptors();
        // Methods are ordered by name only; Arrays.sort on objects is stable, so overloads keep
        // the order the introspector returned.
        Arrays.sort(methods, new Comparator() {
        	public int compare (Object o1, Object o2) {
        		return ((MethodDescriptor) o1).getMethod().getName().compareTo(
        				((MethodDescriptor) o2).getMethod().getName());
        	}
        	public boolean equals(Object o) {
				return false;
			}
        });
        out.println();
        out.println();
        out.println("*>   Control Methods.");
        out.println();
        for (int i = 0; i < methods.length; i++) {
            printMethodInfo(methods[i].getMethod(), out);
        }
        out.println();
        out.println("       >>SOURCE FORMAT PREVIOUS");
        out.close();
        System.out.println("Done.");
    }

    /**
     * print method names for this event source.
     */
    private static void printEventInfo(
        String beanName,
        EventSetDescriptor e,
        PrintStream out)
        throws Exception {
        String name = e.getName();
        MethodDescriptor[] methods = e.getListenerMethodDescriptors();
        if ((methods != null) && (methods.length > 0)) {
            // The first parameter type of the first listener method is printed as the event class,
            // so the first listener method must take at least one parameter.
            Class[] parameterTypes = methods[0].getMethod().getParameterTypes(); 
            out.println(
                "*>   "
                    + name.toUpperCase()
                    + " event definitions, Class: "
                    + parameterTypes[0].getName()
                    + ".");
            out.println();
            for (int i = 0; i < methods.length; i++) {
                String methName = methods[i].getName();
                // Each listener method gets a level-78 constant whose value Factory.getHashcode
                // computes from the upper-cased method name.
                int id = Factory.getHashcode(methName.toUpperCase());
                // For bean Button and listener method actionPerformed this prints "78
                // Button-actionPerformed value <id>.", then an optional parameter list.
                out.print(
                    "78 "
                        + beanName
                        + "-"
                        + methName
                        + " value "
                        + id
                        + ".");
                
                ParameterDescriptor[] params = methods[i].getParameterDescriptors();
                if ((params != null) && (params.length > 0)) {
	                // Any parameter short descriptions follow on the same line as " | (a,b)", with
	                // no spaces after the commas.
	                out.print(" | (" + params[0].getShortDescription());
	                for (int j = 1; j < params.length; j++) {
	                	out.print("," + params[j].getShortDescription());
	                }
	                out.print(")");
                }
                out.println();
            }
            out.println();
            out.println();
        }
    }

    /**
     * prints a description of a property 
     */
    private static void printPropertyInfo(PropertyDescriptor p, PrintStream out) {
        Class propertyType = p.getPropertyType();
        // Properties without a plain type, such as indexed-only properties, are left out of the
        // file.
        if (propertyType == null) {
            return;
        }
        out.print("*> name: " + p.getName() + " , type: ");
        // isAssignableFrom with a primitive class is true only for that same primitive, so int
        // maps to numeric integer while java.lang.Integer falls through to object reference.
        if (	   propertyType.isAssignableFrom(int.class)
                || propertyType.isAssignableFrom(byte.class)
                || propertyType.isAssignableFrom(long.class)
                || propertyType.isAssignableFrom(short.class)
                ) {
            out.print("numeric integer");
        } else if (propertyType.isAssignableFrom(boolean.class)) {
            out.print("numeric integer [values 0/1]");
        } else if (	   propertyType.isAssignableFrom(double.class)
					|| propertyType.isAssignableFrom(float.class)
		) {
            out.print("numeric not integer");
        } else if (	    propertyType.isAssignableFrom(char.class)
  					 || propertyType.getName().equals("java.lang.String")
  		){
            out.print("alphanumeric");
        } else if (	   propertyType.getName().equals("java.awt.Image")
	                || propertyType.getName().equals("javax.swing.Icon")
	    ){
            out.print("numeric integer or object reference");
        } else {
            out.print("object reference");
        }
        out.print(" (" + propertyType.getName() + ")");
        // The access suffix is r/w with both accessors and r with a getter only; with no getter it
        // is w.
        if (p.getReadMethod() != null) {
            if (p.getWriteMethod() != null) {
                out.println(" r/w");
            } else {
                out.println(" r");
            }
        } else {
            out.println(" w");
        }
    }

    /**
     * prints the definition file names of a class's superclasses 
     */
    private static void printSuperclassRef(Class cls, PrintStream out) throws Exception {
        // java.lang.Object and other root classes get no "see also" line.
        if (cls.getSuperclass() == null) {
            return;
        }
        Class sc = cls.getSuperclass();
        out.print("*>   see also ");
        // The whole chain is listed, nearest superclass first, so Vector's file reads "see also
        // abstractlist.def abstractcollection.def object.def".
        while (sc != null) {
            // Each name comes from a full introspection of the ancestor, which yields the same
            // lower-cased name that printInfo used for that ancestor's file.
            out.print(((Introspector.getBeanInfo(sc)).getBeanDescriptor().getName().toLowerCase())+".def ");
            sc = sc.getSuperclass();
        }
        out.println();
    }

    
    /**
     * Prints a description of an object's method on a single line,
     * comprised of return type, method name, method arguments.
     */
    private static void printMethodInfo(Method m, PrintStream out)
        throws Exception {
        out.print(
            "*> "
                + typeToString(m.getReturnType())
                + " "
                + m.getName()
                + "(");
        // Parameters are joined with commas and no spaces, e.g. "*> void
        // add(int,java.lang.Object)".
        Class[] pt = m.getParameterTypes();
        if (pt.length > 0) {
            out.print(typeToString(pt[0]));
        }
        for (int i = 1; i < pt.length; i++) {
            out.print("," + typeToString(pt[i]));
        }
        out.println(")");
    }

    /**
     * Return the type name for this Class.  If it is an array type,
     * the type name is the one used in the array declaration, not
     * the Java VM internal representation (e.g, we return "java.lang.String[]"
     * not "[Ljava.lang.String;").  For non-array types this method just
     * returns the class name.
     */
    private static String typeToString(Class c) throws Exception {
        int dimensions = 0;
        // Strips one array level per pass while counting, then appends that many "[]": String[][]
        // gives "java.lang.String[][]" and int[] gives "int[]".
        while (c.isArray()) {
            c = c.getComponentType();
            dimensions++;
        }
        String Return = c.getName();
        for (int i = 0; i < dimensions; i++) {
            Return += "[]";
        }
        return Return;
    }
}

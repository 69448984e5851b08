/*
 * Runs a standalone remote compilation server. It reads an XML configuration file, whose path
 * comes from a runtime property or defaults to a file in the user's home directory, and builds the
 * RemoteCompiler singleton from its root element together with a compile callback. Each compile
 * copies the incoming options, registers CompilerSettings built from them in the default lookup,
 * then runs Pcc. A shutdown hook deletes the compiler's output folder, and start serves RPC
 * requests through RemoteCompilerHandler on the configured host and port. Setup failures end the
 * process with distinct negative exit codes.
 */
package com.cymevel.vcobol.compiler.remote.server;

import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.FileFinder;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.remote.PccRunnable;
import com.veltera.compiler.remote.XmlParseException;
import com.veltera.compiler.remote.server.RemoteCompiler;
import com.veltera.compiler.remote.server.RemoteCompilerHandler;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.common.RpcWorker;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraSystem;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.CompilerSettingsException;
import com.cymevel.vcobol.compiler.VCobolProduct;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Server {
	
	public static void main(String[] args) {
		VCobolProduct.configure();
		VelteraSystem.setAS(true);
		// Only one RemoteCompiler may exist in this JVM, so an existing instance ends the process
		// with -1 before any configuration is read.
		if (RemoteCompiler.getInstance() != null) {
			System.err.println("RemoteCompiler already started");
			System.exit(-1);
		}
		final String remoteConfFile = Config.getProperty(".remotecompiler.conf", System.getProperty("user.home") + "/vcremoteCompiler.xml");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			// external entities are never resolved in the configuration file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			System.exit(-2);
		}
		InputStreamReader reader = null; 
		try {
			// The reader is closed in the finally block whether parsing succeeds or fails.
			reader = new InputStreamReader(new FileInputStream(remoteConfFile));
			Document document = builder.parse(new InputSource(reader));
			Element remoteCompilerElem = document.getDocumentElement();
			// The callback is handed to RemoteCompiler, and run is invoked once per compile
			// request.
			final PccRunnable ipcc = new PccRunnable() {
				final Lookup lookup = Lookup.getDefault();
				// Rebuilds a new OptionList by joining each key directly to its value, so key "k"
				// with value "v" becomes the argument "kv".
				private OptionList getCopy(OptionList ol) {
					ArrayList<String> opts = new ArrayList<String>();
					Enumeration en = ol.getAllKeys();
					while (en.hasMoreElements()) {
						String k = en.nextElement().toString();
						opts.add(k + ol.getOption(k));
					}
					return new OptionList(opts.toArray(new String[opts.size()]));

				}
				public Pcc run(String filename, String outDir, OptionList ol, String javac, Errors err, Reader reader, 
						boolean generateCode, FileFinder fFinder) throws ErrorInCompilationException {
					VCobolProduct.configure();
					// Later steps use the copy, so the settings and the compilation both see the
					// same option list, and the caller's list is not the one passed on.
					ol = getCopy(ol);
					try {
						CompilerSettings cs = new CompilerSettings(ol);
						// Registers the settings in the shared default lookup, where the code that
						// follows can find them.
						lookup.addItem(ConcreteItem.create(CompilerSettings.class, cs));
					} catch (CompilerSettingsException cse) {
						// Invalid settings are reported through the one checked exception that run
						// declares.
						throw new ErrorInCompilationException(null, -1);
					}
					return Pcc.run(filename, outDir, ol, javac, err, reader, generateCode, fFinder);
				}
			};
			RemoteCompiler.setInstance(new RemoteCompiler(remoteCompilerElem, ipcc, false));
		} catch (FileNotFoundException e) {
			System.err.println("File not found: " + remoteConfFile);
			System.exit(-3);
		} catch (SAXException e) {
			e.printStackTrace();
			System.exit(-4);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-5);
		} catch (XmlParseException e) {
			e.printStackTrace();
			System.exit(-6);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// The hook runs at JVM exit and clears the output folder only if the singleton was
		// created.
		Runtime.getRuntime().addShutdownHook(new Thread() { 
		    public void run() {
		    		if (RemoteCompiler.getInstance() != null) {
		    			RemoteCompiler.getInstance().deleteOutputFolder();
		    		}
		    	}
		});
		// Every configuration failure above exits the process, so this check is the only guard
		// before reading the host and port.
		if (RemoteCompiler.getInstance() != null) {
			try {
				start(RemoteCompiler.getInstance().getHostName(), RemoteCompiler.getInstance().getPortNumber());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Prints the startup message before the server is built, and only prints any exception thrown
	 * while building or listening, so callers never receive it.
	 */
	public static void start(String hostName, int portNumber) throws IOException {
		System.out.println("Remote Compiler started and listening on port " + portNumber);
		
		try {
			DualRpcServer server = new DualRpcServer(hostName, portNumber, false, "RemoteCompiler");
			server.registerServerSideHandlerClassname(RemoteCompilerHandler.class.getName());
			// Each incoming message is handled on its own new RpcWorker thread.
			server.setRpcWorkerFactory(new IRpcWorkerFactory() {
				public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
					return new RpcWorker(dispatcher, message);
				}
			});
			server.setMessageSerializer(new VelteraMessageSerializer());
			server.listen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}

/*
 * Gathers source files, the copybooks that preprocessing pulls in, and compile options on the
 * local machine. It sends them in one InputData over a DualRpcClient to the server's
 * RemoteCompilerHandler and keeps the OutputData it returns. Callers set host, port, source files,
 * preprocessor names and an OptionList, then call connect(), then compile(), then read getOutput()
 * and finally disconnect(). The rpcClient field is the shared state: connect() sets it,
 * disconnect() or brokenConnection() clear it, and isConnected() and the private compile check it.
 * connect() also installs a static RemoteRegistry caller and shared registry, and the worker
 * threads this class creates for incoming messages use them.
 */
package com.veltera.compiler.remote.client;

import com.veltera.compiler.Errors;
import com.veltera.compiler.FileFinder;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.PreProcessor;
import com.veltera.compiler.remote.InputData;
import com.veltera.compiler.remote.OutputData;
import com.veltera.compiler.remote.RemoteFile;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.Worker;
import com.veltera.rmi.client.ClientCaller;
import com.veltera.rpc.dualrpc.client.AbstractClientRpcHandler;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.client.IClientCallbackHandler;
import com.veltera.rpc.dualrpc.client.NotConnectedException;
import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.messageserver.common.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One instance serves its own rpcClient in three roles: client-side handler, callback handler for
 * broken connections, and factory for message worker threads.
 */
public class Client 
       extends AbstractClientRpcHandler
       implements IClientCallbackHandler, IRpcWorkerFactory {
	
	/**
	 * Host and port are read only by connect(), so changing them afterwards has no effect until
	 * the next connect().
	 */
	private String hostName;
    private int portNumber;
	/**
	 * These flags are copied into the InputData when compile() runs.
	 */
	private boolean compileOnServer;
	private boolean createListingFile;
	private boolean createErrorFile;
	private boolean showMessagesOnSysErr;
    
    private OptionList optionList;
    private String[]   sourceFiles;
    private String[]   preprocessorNames;
	
	/**
	 * Stays null until a compile() call returns from the server.
	 */
	private OutputData output;
	
	/**
	 * Null before connect() and after disconnect() or brokenConnection(). isConnected() relies on
	 * this.
	 */
	private DualRpcClient rpcClient;

	public Client() { 
	}

	
	public Client(String newHostName, int newPortNumber) {
		setHostName(newHostName);
		setPortNumber(newPortNumber);
	}

	public OutputData getOutput() {
		return output;
	}

    public void connect() throws UnknownHostException, IOException, GeneralSecurityException {
		rpcClient = new DualRpcClient(hostName, portNumber);
		rpcClient.setDefaultCallTimeoutInSeconds(0);
		// These are static setters, so the caller and registry apply beyond this instance.
		RemoteRegistry.setClientCaller(new ClientCaller(rpcClient));
		RemoteRegistry.setSharedRegistry(new RemoteRegistry());
		// The handlers are registered before connect(), so messages and callbacks are handled from
		// the moment the session opens.
		rpcClient.registerClientSideHandler(this);
		rpcClient.setMessageSerializer(new VelteraMessageSerializer());
		rpcClient.setCallbackHandler(this);
		rpcClient.setRpcWorkerFactory(this);
		rpcClient.connect();
	}

	/**
	 * Invokes "compile" on the server class by its name, passing a fresh no-op Callback and the
	 * input. A result of any other type fails the cast with ClassCastException.
	 */
	private OutputData compile(InputData inputData) throws CallException, NotConnectedException {
        if (isConnected()) {
        	String remoteCompilerHandlerClassName = com.veltera.compiler.remote.server.RemoteCompilerHandler.class.getName();
    		Callback callback= new Callback();
    		Object result = rpcClient.call(remoteCompilerHandlerClassName, "compile", callback, inputData);
    		return (OutputData)result;
    	} else {
    		throw new NotConnectedException("not connected");
    	}
	}

    /**
     * A NotConnectedException from getSession() is treated the same as having no session.
     */
    public boolean isConnected() {
    	try {
    		return (rpcClient != null && rpcClient.getSession() != null);
    	} catch(NotConnectedException e) {
    		return false;
    	}
    }
    
    /**
     * Each incoming message gets its own Worker thread, bound to whatever shared registry was last
     * installed.
     */
    public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
    	return new Worker(dispatcher, message, RemoteRegistry.getSharedRegistry());
    }
    
    /**
     * Closes the session and drops the client, so a second call throws NotConnectedException.
     */
    public void disconnect() throws NotConnectedException {
        if (isConnected()) {
        	rpcClient.getSession().closeSession();
        	rpcClient = null;
        } else {
        	throw new NotConnectedException("not connected");
        }
    }

	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String string) {
		hostName= string;
	}

	
	public int getPortNumber() {
		return portNumber;
	}
	
	public void setPortNumber(int number) {
		portNumber= number;
	}

	
	public boolean getCompileOnServer() {
		return compileOnServer;
	}
	
	public void setCompileOnServer(boolean b) {
		compileOnServer= b;
	}
	
	public boolean getCreateListingFile() {
		return createListingFile;
	}
	
	public void setCreateListingFile(boolean b) {
		createListingFile= b;
	}

	
	public boolean getCreateErrorFile() {
		return createErrorFile;
	}
	
	public void setCreateErrorFile(boolean b) {
		createErrorFile= b;
	}
	

	public String[] getSourceFiles() {
        return sourceFiles;
	}

	public void setSourceFiles(String[] sourceFiles) {
	    this.sourceFiles = sourceFiles;
	}
	
	public OptionList getOptionList() {
        return optionList;
	}

	public void setOptionList(OptionList optionList) {
	    this.optionList = optionList;
	}
	
	public String[] getPreprocessorNames() {
		return preprocessorNames;
	}
	
	public void setPreprocessorNames(String[] preprocessorNames) {
		this.preprocessorNames = preprocessorNames;
	}
	
	/**
	 * Drops the reference without closing anything. Later compile() calls then fail with
	 * NotConnectedException.
	 */
	public void brokenConnection() {
		rpcClient = null;
	}
	
	/**
	 * Checks its inputs in order (source files, preprocessor names, port, host, options) and
	 * throws IllegalStateException at the first failure, before reading any file or needing a
	 * connection.
	 */
	public void compile() throws Exception {

		if (sourceFiles == null || sourceFiles.length == 0) {
            throw new IllegalStateException("Missing source files");
		}
		if (preprocessorNames == null || preprocessorNames.length == 0) {
            throw new IllegalStateException("Missing preproc names");
		}
		if (portNumber <= 0) {
            throw new IllegalStateException("Invalid port number: " + portNumber);			
		}
		if (hostName == null || hostName.length() == 0) {
            // The message appends the host value itself, which is "null" or empty here.
            throw new IllegalStateException("Host name cannot be null" + hostName);			
		}
		if (optionList == null) {
            throw new IllegalStateException("OptionList cannot be null");			
		}
		
		final InputData inputData= new InputData();
		inputData.setCompile(compileOnServer);
		inputData.setListing(createListingFile);
		inputData.setError(createErrorFile);
		inputData.setShowMessagesOnSysErr(showMessagesOnSysErr);
		inputData.setPreProcessorsNames(preprocessorNames);
		
		// Hashtable rejects null values, so an option key whose value is null makes put throw
		// NullPointerException.
		Hashtable ht = new Hashtable();
        for (Enumeration e= optionList.getAllKeys(); e.hasMoreElements(); ) {
        	final String k = e.nextElement().toString();
        	ht.put(k, optionList.getOption(k));
        }
        inputData.setCompileOptions(ht);
		
        // Keyed by the name the preprocessor asked for, so a copybook included several times is
        // read and sent once.
        final Hashtable copyBooksTable = new Hashtable();
        /*
         * setup FileFinder
         */
        String sourcePath = optionList.getOption("-sp=");
        // With no "-sp=" option the search path is the current directory. On a system where the
        // separator is ':', "src:lib" gives pathList ["src", "lib"].
        if (sourcePath == null || sourcePath.length() == 0) {
        	sourcePath = ".";
        }
        final StringTokenizer stn = new StringTokenizer(sourcePath, File.pathSeparator);
        final String[] pathList = new String[stn.countTokens()];
        for (int i = 0; stn.hasMoreTokens(); ++i) {
            pathList[i]= stn.nextToken(); 
        }
        // The preprocessor calls this finder for each include. On the first hit for a name it
        // reads the file's bytes and stores a RemoteFile under that name. An IOException leaves
        // the copybook out of the table, but the file is still returned.
        final FileFinder ff = new FileFinder() {
		    public File findFile(String fileName) {
		        final File file = Client.findFile(fileName, pathList);
		        if (file != null) {
		        	final String path = fileName;         	
		            RemoteFile inputFile = (RemoteFile)copyBooksTable.get(path);
		            if (inputFile == null) {
		            	try {
                            FileInputStream is= new FileInputStream(file);
                            // The buffer is sized from available() and filled by a single read()
                            // call.
                            byte[] bytes= new byte[is.available()];
                            is.read(bytes);
                            is.close();
                            final File p = new File(path);
				            // Absolute names are sent as the bare file name and relative ones as
				            // given. For example, "/x/a.cpy" becomes "a.cpy" and "cpy/a.cpy" stays
				            // as it is.
				            inputFile 
				            = new RemoteFile(bytes
														, p.isAbsolute()
														  ? p.getName()
														  : p.getPath());
                            copyBooksTable.put(path, inputFile);
		            	} catch(IOException e) {
		            		/*
		            		 * just ignore
		            		 */
		            	}
		            }
		        }
		        return file;
		    }
        };
        final RemoteFile[] inputFiles = new RemoteFile[sourceFiles.length];
        for (int i = 0; i < sourceFiles.length; i++) {
    		/*
    		 * preprocess, so we have also copybooks
    		 */
            OptionList ol= new OptionList(new String[]{sourceFiles[i]});
            // The finder is passed in, so every copybook lookup during preprocessing lands in
            // copyBooksTable.
            final PreProcessor pp= new PreProcessor(sourceFiles[i], null, ol, new Errors(), ff);
            FileInputStream is= new FileInputStream(sourceFiles[i]);
            byte[] bytes= new byte[is.available()];
            is.read(bytes);
			final File fileName = new File(sourceFiles[i]);
            inputFiles[i] 
            = new RemoteFile(bytes, fileName.isAbsolute()
					              	? fileName.getName()
					                : fileName.getPath());
            is.close();			
            // The preprocessor reads the bytes already loaded, so the file sent and the file
            // scanned are the same content.
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(inputFiles[i].getContent()));
            // The loop below drains lines until getLine returns a negative value. The lines are
            // discarded, because the pass exists only to find copybooks.
            pp.start(reader, null, false, null);
            while(pp.getLine(null) >= 0);
        }
        inputData.setInputFiles(inputFiles);
        // Copybooks are sent in the Hashtable's value order, not in include order.
        final RemoteFile[] copyBooks= new RemoteFile[copyBooksTable.size()];
        copyBooksTable.values().toArray(copyBooks);
        inputData.setCopyBooks(copyBooks);
		// If the call throws, output keeps its previous value.
		output= compile(inputData);
	}
	
	/**
	 * Tries the name as given first. An absolute name that is not readable is then searched by its
	 * base name only. A relative name is searched as given in each path entry and then by its base
	 * name. For example, "cpy/a.cpy" with pathList ["src"] tries "cpy/a.cpy", then
	 * "src/cpy/a.cpy", then "src/a.cpy".
	 */
	public static File findFile(String filename, String[] pathList) {
        File file = new File(filename);
        if (file.isFile() && file.canRead()) {
            return file;
        }
        if (file.isAbsolute()) {
            return findFile0(file.getName(), pathList);
        }
        File p = findFile0(filename, pathList);
        if( p != null ) return p;
        String name = file.getName();
        if (!name.equals(filename)) {
            return findFile0(name, pathList);
        }
	    return null;
	}
	
	/**
	 * Path entries are joined with '/' and tried in order, so the first readable regular file
	 * wins. The method returns null when the list is empty or nothing matches.
	 */
	private static File findFile0(String file, String[] pathList) {
		for (int i = 0; i < pathList.length; i++) {
			File f;
			String path = pathList[i] + '/' + file;
			if ((f = new File(path)).isFile() && f.canRead()) {
				return f;
			}
		}
		return null;
	}

	public boolean getShowMessagesOnSysErr() {
		return showMessagesOnSysErr;
	}

	public void setShowMessagesOnSysErr(boolean showMessagesOnSysErr) {
		this.showMessagesOnSysErr = showMessagesOnSysErr;
	}

}

package com.veltera.rts;

/* <begin-user-comment/>
 * Questa classe gestisce un oggetto Utente associato ad un ID. Dato un oggetto
 * si puo' conoscere il suo ID e viceversa.<br>
 * <end-user-comment/>
 */
public class UserHandles {
    public static final String rcsid = "$Id$";
    private final HandlesManager handles = new HandlesManager( 100 );
	private static final long serialVersionUID = 1234L;

    static Class classUserHandles;

    /**
     * One instance per VelteraSystem scope is created on first use. The Class object is cached in
     * a static field to avoid repeated Class.forName calls. Creation has no locking.
     */
    private static UserHandles get() {
        UserHandles result = (UserHandles)VelteraSystem.get(classUserHandles==null?(classUserHandles=loadClass("com.veltera.rts.UserHandles")):classUserHandles);
        if (result == null) {
            VelteraSystem.set(classUserHandles==null?(classUserHandles=loadClass("com.veltera.rts.UserHandles")):classUserHandles, result = new UserHandles());
        }
        return result;
    }

    /* <begin-user-comment/>
     * Da un oggetto dell'utente restituisce l'ID di questo oggetto.
     * @param obj Oggetto dell'utente
     * @return ID numerico dell'oggetto utente
     * <end-user-comment/>
     */
    public static int ssetId(final Object obj) {
    	// Returns the handle that the HandlesManager gives for obj.
    	return get().handles.getHandle(obj);
    }

    /* <begin-user-comment/>
     * Ottieni l'oggetto relativo al handle passato.
     * @param h Handle dell'oggetto
     * @return Oggetto relativo al handle
     * <end-user-comment/>
     */
    public static Object getId(final int h) {
    	return get().handles.getObject( h );
    }
    
    /* <begin-user-comment/>
     * Libera il relativo handle.
     * @param h Handle dell'oggetto
     * <end-user-comment/>
     */
    public static void free(final int h) {
        get().handles.removeHandle( h );
    }

    /* <begin-user-comment/>
     * Libera il relativo handle.
     * @param obj Oggetto dell'utente
     * <end-user-comment/>
     */
    public static void free(final Object obj) {
        get().handles.removeObject( obj );
    }

    /**
     * Handles always start at 1; get() is called only to make sure the instance exists.
     */
    public static int getFirstId() {
        get();
        // handles start at 1
        return 1;
    }

    /* <begin-user-comment/>
     * Restituisce il numero di handles validi correntemente assegnati.
     * @return Numero di handles validi correntemente assegnati
     * <end-user-comment/>
     */
    public static int getIdCount() {
        // Counts only the handles currently assigned; freed handles are not included.
        return get().handles.length();
    }

    public static void debug() {
    }

    /**
     * Helper method for pre JDK class.forName compatibility.
     * @param className name of the class to load
     * @return java.lang.Class
     */
    static Class loadClass(final String className) {
		try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// A missing class becomes NoClassDefFoundError, with the ClassNotFoundException kept
    		// as its cause.
    		throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	     }
    }
}

package IT.gallaza.isam;

/** element of the record lock chain of a data file
 */
class RecordLock
{
	/** the handle holding the lock */
	Isam isfd;
	/** the locked record */
	long numRec;
	/** true for a shared (read) lock */
	boolean readLock;
	/** next element of the chain */
	RecordLock next;

	/**
	 * The lock starts unlinked, with next null; linking it into a chain is left to the caller.
	 */
	RecordLock(Isam owner, long numRec, boolean readLock)
	{
		this.isfd = owner;
		this.numRec = numRec;
		this.readLock = readLock;
	}
}

package IT.gallaza.isam;

/** Abstract base class of the tree managers (32 and 64 bit
 * record offsets) with header locking and node cache
 *
 */
public abstract class TreeManager implements IsamConst
{
	
	/** node cache size */
	final static int NODE_CACHE_SIZE = 32;

	/** cache array */
	protected NodeDesc[] nodeCache = new NodeDesc[NODE_CACHE_SIZE];

	/** does not place a lock on the file */
	final static int ISNOLCK = 0;
	/** place a read only lock on the file */
	final static int ISRDLCK = 1;
	/** place a write lock on the file */
	final static int ISWRLCK = 2;
	/**
	 * Node flag is a branch
	 */
	final static byte BRANCH_NODE = (byte)(0xBF);
	/**
	 * Node flag is a leaf
	 */
	final static byte LEAF_NODE = (byte)(0xFF);
	/**
	 * Node flag is deleted
	 */
	final static byte DELETED_NODE = (byte)(0xDF);
	/**
	 * Node flag is deleted record
	 */
	final static byte RECDEL_NODE = (byte)(0xEF);
	/**
	 * Node flag is key node i.e. multikey
	 */
	final static byte KEY_NODE = (byte)(0xCF);
	
	/** lock state: 0 unlocked, 1 shared lock, 2 exlusive lock*/
	private int headerLock = ISNOLCK;
	/** internal reusable lock */
	private FLock lock = new FLock();
	
	/** the index isam file */
	protected OSFile fdIndex;
	
	/** our parent */
	protected Isam par;

	/** create a new instance of TreeManager64 or TreeManager32
	 * 
	 * @param f open file descriptor
	 * @param exLck exclusive lock flag passed to the tree manager
	 * @param rel 1 forces the 32 bit type, 2 the 64 bit type, otherwise
	 *            the type is read from the file
	 * @param p the parent isam
	 * @throws IsamException
	 * @return the tree manager
	 */
	static TreeManager get(OSFile f,boolean exLck,int rel,Isam p) throws IsamException
	{
	    TreeManager result;
	    // rel 1 forces 32-bit and rel 2 forces 64-bit; an empty file with any other rel is created
	    // as 64-bit.
	    if (rel == 1)
	    {
	        result = new TreeManager32(f,exLck);
	    }
	    else if ((rel != 2) && (f.length() != 0))
	    {
	        byte[] ver = new byte[1];
	        // version byte of the header
	        f.seek(7L);
	        f.read(ver);
	        // Only a version byte of exactly 1 selects 32-bit; any other value is opened as
	        // 64-bit.
	        if (ver[0] == 1)
	        {
	            result = new TreeManager32(f,exLck);
	        }
	        else
	        {
	            result = new TreeManager64(f,exLck);
	        }
	    }
	    else
	    {
	        result = new TreeManager64(f,exLck);
	    }
	    result.par = p;
	    return result;
	}
	
	/** initialize a tree manager
	 * @throws IsamException
	 */
	abstract void init() throws IsamException;
	/** create a new index
	 * @param numKeys how many keys
	 * @param key the description of the keys
	 * @param recSize recSize of the file 
	 * @param idxSize idxSize of the file
	 */
	abstract void newIndex(int numKeys, KeyDesc key, short recSize, 
						short idxSize) throws IsamException;
	
	/** get the index size
	 * @return the index size
	 */
	abstract short getIndexSize();
	
	/** get the record size
	 * @return the record size
	 */
	abstract int getRecSize();
	
	/** return the number of key parts of given key
	 * @return the number of key parts
	 */
	abstract short getKeyParts(int keyNum);
	
	/** return the number of records in the file
	 * @return the number of records in the file
	 */
	abstract long getNRecords();
	
	/** read the header from file
	 *  @throws IsamException
	 */
	abstract void readHeader(boolean fl) throws IsamException;

	/** write the header to file
	 *  @throws IsamException
	 */
	abstract void writeHeader(boolean fl) throws IsamException;
	
	/** write a node descriptor
	 *  @throws IsamException
	 */
	abstract void write(NodeDesc node) throws IsamException;

	/** check if passed data is equals to the idx file
	 *  @throws IsamException
	 */
	abstract boolean unchangedNode(short nodeNum, NodeItemDesc item) 
			throws IsamException;

	/** find a key fill item
	 *  @throws IsamException
	 */
	abstract NodeItemDesc findKey(byte[] key, short keyLen, int nparts, 
		int lockMode) 
		throws IsamException;
	/** move to previous key
	 *  @throws IsamException
	 */
	abstract NodeItemDesc prev(short nodeNum, byte[] key, int lockMode, 
		long recNum, int keyLen, boolean dupsOneRead) 
		throws IsamException;	
	/** move to next key
	 *  @throws IsamException
	 */
	abstract NodeItemDesc next(short nodeNum, byte[] key, int lockMode, 
		long recNum, int keyLen, boolean dupsOneRead) 
		throws IsamException;
	/** insert all keys of a rec
	 *  @throws IsamException
	 */
	abstract void insertKeys(byte[][] keys,long recNum) throws IsamException;
	/** get a new recnum
	 *  @throws IsamException
	 */
	abstract long getNewRecNum() throws IsamException; 
	/** reset recnum
	 *  @throws IsamException
	 */
	abstract void resetGetNewRecNum(long recNum) throws IsamException;
	/** insert a key in prescribed node number
	 *  @throws IsamException
	 */
	abstract void insertKey(byte[] key,short nodeNum, long recNum) throws IsamException;
	/** create a new root
	 *  @throws IsamException
	 */
	abstract long newRoot(NewNodes newNode,short level) throws IsamException;
	/** get the key number of key desc
	 *  @throws IsamException
	 */
	abstract short getKeyNum(KeyDesc key) throws IsamException;
	
	/** get the key len of key desc
	 */
	abstract short getKeyLen(int keyNum);
	/** build a list of keys (one for each key type)
	 *  @throws IsamException
	 */	
	abstract byte[][] buildAllKeys(byte[] data, int key, long recNum) throws IsamException;
	/** rewrite a keys in a list
	 *  @throws IsamException
	 */
	abstract void rewriteAllKeys(byte[] oldRecord, byte[] newRecord, int key, long recNum, byte[][]buffers) throws IsamException;

    /** build a key (to insert)
	 * @param key is the key type
	 * @param recBuf is the record to take the items
	 * @param pos is the position in recBuf
	 * @param keyBuf is the key buf to build
	 */
	abstract void buildKey(short key, byte[] recBuf, int pos, byte[] keyBuf);
    /** delete a tree
	 *  @throws IsamException
	 */
	abstract void delTree(short nodeNum) throws IsamException;
    
	/** delete a list of keys
	 *  @throws IsamException
	 */
	abstract void deleteKeys(byte[] record, int key, long recNum) throws IsamException;
	/** check the chain of deleted record
	 *  @throws IsamException
	 */	
	abstract long checkDeleteRecords() throws IsamException;
	/** check the chain of deleted node
	 *  @throws IsamException
	 */
	abstract long checkDeleteNodes() throws IsamException;
	/** add new index to an existing isam file
	 *  @throws IsamException
	 */
	abstract void addIndex(KeyDesc key,OSFile datFile) throws IsamException;
	/** rebuild the index
	 *  @throws IsamException
	 */
	abstract OSFile rebuild(OSFile datFile,String name) throws IsamException;
	
	/** get the index info (just for completing funcionality)
	 *  @throws IsamException
	 */
	abstract void indexInfo(DictInfo info) throws IsamException;
	
	/** get the index info (just for completing funcionality)
	 *  @throws IsamException
	 */
	abstract void indexInfo(KeyDesc key, int keyNum) throws IsamException;

	/** get the version of the index file
	 */
	abstract int getVersion();

	
	/** get the file descriptor of index file
	 * @return the index file
	 */
	final OSFile getFd()
	{
		return fdIndex;
	}
	
	/** cleanup node cache and file descriptor
	 * @throws IsamException 
	 */
	protected final void finalize() throws IsamException
	{
		cacheClear();
		fdIndex = null;
	}
	
	/** place a lock on the file
	 * @param wlck true if we need exclusive, false if share
	 * @throws IsamException 
	 */
	final void headerLock(boolean wlck) throws IsamException
	{
		// A lock is taken when none is held, or when a shared lock must be upgraded; a held write
		// lock already covers a read request.
		if ((headerLock == ISNOLCK) || ((headerLock == ISRDLCK) && wlck))
		{
			if (headerLock == ISRDLCK)
			{
				// release the shared lock before taking the exclusive one
				headerUnlock();
			}
			// actually lock the file (wait for the lock)
			lock.l_whence = 0;
			// Byte 0 of the index file is the header lock; byte 1 is used by fileExLock and
			// testFileLock.
			lock.l_start = (long)0;
			lock.l_len = 1;
			lock.l_type = (short)(wlck ? 1 : 0);
			fdIndex.fcntl(7,lock);
			// changed current lock state
			if (wlck)
			{
				headerLock = ISWRLCK;
			}
			else
			{
				headerLock = ISRDLCK;
			}
		}
	}
	
	/** unlock the header
	 * @throws IsamException 
	 */
	final void headerUnlock() throws IsamException
	{
		if (headerLock != ISNOLCK)
		{ 
			// actually unlock the file
			lock.l_whence = 0;
			lock.l_start = (long)0;
			lock.l_len = 1;
			lock.l_type = 2;
			// Unlock uses the non-blocking command, since releasing a lock never has to wait.
			fdIndex.fcntl(6,lock);
			// changed current header lock state
			headerLock = ISNOLCK;
		}
	}

	/** lock a file at byte 1
	 * @param lk the lock structure to use (don't create one each call)
	 * @param lkType 0 read, 1 write or 2 unlock
	 * @throws IsamException the exception to throw in case of error
	 */ 
	final void fileExLock(FLock lk,short lkType) throws IsamException
	{
		lk.l_whence = 0;
		lk.l_start = (long)1;
		lk.l_len = 1;
		lk.l_type = lkType;
		fdIndex.fcntl(6,lk);
	}
	/** test a file at byte 1
	 * @param lk the lock structure to use (don't create one each call)
	 * @throws IsamException the exception to throw if the file is lock
	 */ 
	final void testFileLock(FLock lk) throws IsamException
	{
		lk.l_whence = 0;
		lk.l_start = (long)1;
		lk.l_len = 1;
		lk.l_type = 0;
		fdIndex.fcntl(6,lk);
	}
	
	/** check if the header is unlocked
	 * @return true if lock mode is ISNOLCK else false
	 */
	final boolean isHeadUnlk()
	{
		return headerLock == ISNOLCK;
	}
	
	/** clear write backed nodes 
	 * @throws IsamException 
	 */
	final void cacheClear() throws IsamException
	{
		// Slots are filled from index 0 with no gaps, so the first null ends the scan; dirty nodes
		// are written back before their slot is cleared.
		for (int i = 0 ; (i < NODE_CACHE_SIZE) && (nodeCache[i] != null) ; i++)
		{
			if (nodeCache[i].cached)
			{
				write(nodeCache[i]);
			}
			nodeCache[i] = null;	
		}
	}

	/** write to cache node, evicting the least recently used one
	 * @throws IsamException 
	 */
	final void cachePut(NodeDesc n) throws IsamException
	{
		int minIdx = 0;
		int min = Integer.MAX_VALUE;
		int nitems;
		for (nitems = 0 ; nitems < NODE_CACHE_SIZE ; nitems ++)
		{
			if (nodeCache[nitems] == null)
			{
				// An empty slot is used at once and no node is evicted.
				min = Integer.MIN_VALUE;
				minIdx = nitems;
				break;
			}
			// A node already cached at this address is replaced in its slot and keeps its old mru
			// value, so nothing is aged.
			if (nodeCache[nitems].nodeAddr == n.nodeAddr)
			{
				nodeCache[nitems] = n;
				return;
			}
		}
		// The slot with the lowest mru is the least recently used; every node is lowered by one,
		// so older entries drift further below the new node's 1.
		for (int i = 0 ; i < nitems ; i++)
		{
			if (nodeCache[i].mru < min)
			{
				min = nodeCache[i].mru;
				minIdx = i;
			}
			// age every cached node
			nodeCache[i].mru--;
		}
		// A dirty node being evicted is written back first so its changes are not lost.
		if ((nodeCache[minIdx] != null) && (nodeCache[minIdx].cached))
		{
			write(nodeCache[minIdx]);
		}
		n.mru = 1;
		nodeCache[minIdx] = n; 
	}
	
	/** look up a node in the cache and mark it as most recently used
	 * @param addr the node address
	 * @return the cached node or null
	 */
	final NodeDesc cacheGet(long addr)
	{
		NodeDesc nd;
		NodeDesc result = null;
		int i;
		// The scan continues past a match so that i ends at the count of used slots, which the
		// aging loop below needs.
		for (i = 0 ; i < NODE_CACHE_SIZE ; i++)
		{
			if ((nd = nodeCache[i]) == null)
			{
				break;
			}
			if (addr == nd.nodeAddr)
			{
				result = nd;
			}
		}
		if (result != null)
		{
			for (i-- ; i >= 0 ; i--)
			{
				// Only nodes that were more recent than the hit are aged, so the order of the
				// other nodes is kept and the hit becomes the newest with mru 1.
				if (nodeCache[i].mru > result.mru)
				{
					nodeCache[i].mru--;
				}
			}
			result.mru = 1;
		}
		return result;
	}	
}

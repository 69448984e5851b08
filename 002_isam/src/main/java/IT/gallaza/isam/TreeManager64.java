package IT.gallaza.isam;

import java.io.File;

/** B-tree manager with 64 bit record numbers and node addresses.
 *
 * Header (first headerSize bytes of the index file): bytes 0-5 magic, byte 7
 * version (1 = 32 bit, 2 = 64 bit), then header size, node size, record size,
 * number of keys, number of record slots, first node of the deleted record
 * chain, first free node, end of the allocated nodes, change stamp and the
 * key descriptions (flags, parts, root node, duplicate serial, parts).
 *
 * Nodes (nodeSize bytes, addressed by file offset): flag byte (branch, leaf,
 * deleted, deleted record list), count, level, next and previous node. A leaf
 * entry is key, serial, record number; a branch entry is key, serial, child
 * node, and leads to the keys not lower than itself (the key of entry 0 is not
 * used). Duplicates are ordered by their serial, the order they were added.
 */
class TreeManager64 extends TreeManager
{
	/** magic at the start of the header */
	private static final byte[] MAGIC = {'J', 'I', 'S', 'A', 'M', 0};

	/* header offsets */
	private static final int H_VERSION = 7;
	private static final int H_HEADSIZE = 8;
	private static final int H_NODESIZE = 10;
	private static final int H_RECSIZE = 12;
	private static final int H_NKEYS = 16;
	private static final int H_NRECORDS = 18;
	private static final int H_FREEREC = 26;
	private static final int H_FREENODE = 34;
	private static final int H_NODEEND = 42;
	private static final int H_STAMP = 50;
	/**
	 * Key descriptions start at 64. Each takes 16 bytes (flags 2, parts 2, root 8, serial 4) and
	 * then 6 bytes per part.
	 */
	private static final int H_KEYS = 64;

	/* node offsets */
	private static final int N_FLAG = 0;
	private static final int N_COUNT = 2;
	private static final int N_LEVEL = 4;
	/**
	 * The node header is flag, count, level and then the next and previous links, so nodeHead is 6
	 * + 2 * ptrSize: 22 bytes for 64 bit nodes, 14 for 32 bit ones.
	 */
	private static final int N_NEXT = 6;

	/** size of record numbers and node addresses in the nodes */
	private final int ptrSize;
	/** version byte written in new files */
	private final int newVersion;
	/** size of the node header */
	private final int nodeHead;

	/* header state */
	private int version;
	private short headerSize;
	private short nodeSize;
	private int recSize;
	private long nRecords;
	private long freeRec;
	private long freeNode;
	private long nodeEnd;
	/**
	 * -1 means no header read yet, so the first load drops the node cache unless the file itself
	 * holds stamp -1.
	 */
	private long stamp = -1;
	private KeyDesc64[] keys = new KeyDesc64[0];
	private long[] roots = new long[0];
	private int[] serials = new int[0];
	private short[] keyLens = new short[0];

	/** the last getNewRecNum took a deleted record */
	private boolean lastFromFree;

	/* path of the last descent: branch nodes and the child taken */
	private long[] pathAddr = new long[32];
	private int[] pathPos = new int[32];
	private int depth;

	TreeManager64(OSFile f, boolean exclusiveLock)
	{
		this(f, exclusiveLock, 8, 2);
	}

	/** constructor for the 32 bit manager
	 * @param f the index file
	 * @param exclusiveLock exclusive open (the header is locked anyway)
	 * @param ptrSize 4 or 8
	 * @param version version byte of new files
	 */
	TreeManager64(OSFile f, boolean exclusiveLock, int ptrSize, int version)
	{
		fdIndex = f;
		this.ptrSize = ptrSize;
		this.newVersion = version;
		this.nodeHead = N_NEXT + 2 * ptrSize;
	}

	/* ---------------- low level ---------------- */

	private long getPtr(byte[] b, int off)
	{
		if (ptrSize == 8)
		{
			return Util.getLong(b, off);
		}
		// Masking reads a 4 byte pointer as unsigned, so values up to 0xffffffff stay positive.
		return Util.getInt(b, off) & 0xffffffffL;
	}

	private void putPtr(byte[] b, int off, long v)
	{
		if (ptrSize == 8)
		{
			Util.putLong(b, off, v);
		}
		else
		{
			Util.putInt(b, off, v);
		}
	}

	/** read len bytes at pos, zero filling past the end of file */
	private static void readAt(OSFile f, long pos, byte[] b, int off, int len) throws IsamException
	{
		// Reading stops at the first empty read and zero fills the rest. A node past the end of
		// file then reads as flag 0 and count 0.
		int n;
		f.seek(pos);
		while (len > 0)
		{
			n = f.read(b, off, len);
			if (n <= 0)
			{
				Util.memset(b, off, (byte)0, len);
				break;
			}
			off += n;
			len -= n;
		}
	}

	private int count(NodeDesc n)
	{
		return Util.getShort(n.data, N_COUNT);
	}

	private void setCount(NodeDesc n, int c)
	{
		Util.putShort(n.data, N_COUNT, (short)c);
	}

	private int level(NodeDesc n)
	{
		return Util.getShort(n.data, N_LEVEL);
	}

	private long nextNode(NodeDesc n)
	{
		return getPtr(n.data, N_NEXT);
	}

	private long prevNode(NodeDesc n)
	{
		return getPtr(n.data, N_NEXT + ptrSize);
	}

	private void setNext(NodeDesc n, long a)
	{
		putPtr(n.data, N_NEXT, a);
	}

	private void setPrev(NodeDesc n, long a)
	{
		putPtr(n.data, N_NEXT + ptrSize, a);
	}

	/** size of an entry of key k */
	private int entrySize(int k)
	{
		// An entry is key bytes, a 4 byte serial and a pointer. A 10 byte key with 8 byte pointers
		// gives 22 bytes.
		return keyLens[k] + 4 + ptrSize;
	}

	/** offset of entry i of key k */
	private int entryOff(int k, int i)
	{
		// With nodeHead 22 and 22 byte entries, entry 2 starts at 22 + 2 * 22 = 66.
		return nodeHead + i * entrySize(k);
	}

	private int entrySerial(int k, NodeDesc n, int i)
	{
		return Util.getInt(n.data, entryOff(k, i) + keyLens[k]);
	}

	/** record number (leaf) or child node (branch) of an entry */
	private long entryPtr(int k, NodeDesc n, int i)
	{
		return getPtr(n.data, entryOff(k, i) + keyLens[k] + 4);
	}

	/** compare an entry with key and serial */
	private int cmpEntry(int k, NodeDesc n, int i, byte[] key, int serial)
	{
		// Key bytes decide first, and the serial only orders equal keys. Duplicates therefore sort
		// in the order they were added.
		int c = Util.memcmp(n.data, entryOff(k, i), key, 0, keyLens[k]);
		if (c != 0)
		{
			return c;
		}
		int s = entrySerial(k, n, i);
		return (s < serial) ? -1 : ((s == serial) ? 0 : 1);
	}

	/** compare the first plen bytes of an entry key with key */
	private int cmpPrefix(int k, NodeDesc n, int i, byte[] key, int plen)
	{
		return Util.memcmp(n.data, entryOff(k, i), key, 0, plen);
	}

	/** get a node from the cache or the file */
	private NodeDesc readNode(long addr) throws IsamException
	{
		// A node not in the cache is read from the file and cached, so later reads of addr go
		// through the cache.
		NodeDesc n = cacheGet(addr);
		if (n == null)
		{
			n = new NodeDesc(addr, nodeSize);
			readAt(fdIndex, addr, n.data, 0, nodeSize);
			cachePut(n);
		}
		return n;
	}

	/** write a node to the index file */
	void write(NodeDesc node) throws IsamException
	{
		fdIndex.seek(node.nodeAddr);
		fdIndex.write(node.data, 0, node.data.length);
		node.cached = false;
	}

	/** take a node from the free chain or from the end of the file */
	private NodeDesc allocNode(byte flag, int lev) throws IsamException
	{
		// Free nodes are chained through their next field. Neither source is written here, and the
		// changed freeNode or nodeEnd reaches the file only with storeHeader.
		NodeDesc n;
		if (freeNode != 0)
		{
			n = readNode(freeNode);
			freeNode = nextNode(n);
		}
		else
		{
			n = new NodeDesc(nodeEnd, nodeSize);
			nodeEnd += nodeSize;
			cachePut(n);
		}
		// The node is zeroed whatever its source, so its links, count and stale entries start
		// empty.
		Util.memset(n.data, (byte)0, nodeSize);
		n.data[N_FLAG] = flag;
		Util.putShort(n.data, N_LEVEL, (short)lev);
		return n;
	}

	/** put a node on the free node chain */
	private void freeNodeAt(NodeDesc n) throws IsamException
	{
		// The freed node is written at once, but freeNode is only in memory until the header is
		// stored.
		Util.memset(n.data, (byte)0, nodeSize);
		n.data[N_FLAG] = DELETED_NODE;
		setNext(n, freeNode);
		freeNode = n.nodeAddr;
		write(n);
	}

	/* ---------------- header ---------------- */

	/** read and decode the header; the node cache is dropped when another
	 * handle changed the file */
	private void loadHeader() throws IsamException
	{
		// The fixed 64 bytes are read first to learn the real header size. Only then is the whole
		// header read, key descriptions included.
		byte[] h = new byte[H_KEYS];
		readAt(fdIndex, 0, h, 0, H_KEYS);
		if (!Util.equals(h, MAGIC, MAGIC.length))
		{
			throw new IsamException(IsamException.EBADFILE);
		}
		short hs = Util.getShort(h, H_HEADSIZE);
		if (hs < H_KEYS)
		{
			throw new IsamException(IsamException.EBADFILE);
		}
		byte[] hdr = new byte[hs];
		readAt(fdIndex, 0, hdr, 0, hs);
		long st = Util.getLong(hdr, H_STAMP);
		// A different stamp means another handle wrote the file, so cached nodes may be stale.
		if (st != stamp)
		{
			cacheClear();
		}
		stamp = st;
		version = hdr[H_VERSION];
		headerSize = hs;
		nodeSize = Util.getShort(hdr, H_NODESIZE);
		recSize = Util.getInt(hdr, H_RECSIZE);
		nRecords = Util.getLong(hdr, H_NRECORDS);
		freeRec = Util.getLong(hdr, H_FREEREC);
		freeNode = Util.getLong(hdr, H_FREENODE);
		nodeEnd = Util.getLong(hdr, H_NODEEND);
		int nk = Util.getShort(hdr, H_NKEYS);
		keys = new KeyDesc64[nk];
		roots = new long[nk];
		serials = new int[nk];
		keyLens = new short[nk];
		int off = H_KEYS;
		for (int k = 0 ; k < nk ; k++)
		{
			KeyDesc64 kd = new KeyDesc64();
			kd.k_flags = Util.getShort(hdr, off);
			kd.k_nparts = Util.getShort(hdr, off + 2);
			roots[k] = Util.getLong(hdr, off + 4);
			serials[k] = Util.getInt(hdr, off + 12);
			off += 16;
			for (int p = 0 ; p < kd.k_nparts ; p++)
			{
				kd.k_part[p] = new KeyPart();
				kd.k_part[p].kp_start = Util.getShort(hdr, off);
				kd.k_part[p].kp_leng = Util.getShort(hdr, off + 2);
				kd.k_part[p].kp_type = Util.getShort(hdr, off + 4);
				// The key length is the sum of its part lengths. Parts of 4 and 6 bytes give a 10
				// byte key.
				keyLens[k] += kd.k_part[p].kp_leng;
				off += 6;
			}
			keys[k] = kd;
		}
	}

	/** room the key descriptions take in the header */
	private int keysRoom(KeyDesc[] kds)
	{
		// One key with 2 parts needs 64 + 16 + 12 = 92 bytes.
		int len = H_KEYS;
		for (int k = 0 ; k < kds.length ; k++)
		{
			len += 16 + 6 * kds[k].k_nparts;
		}
		return len;
	}

	/** encode and write the header, with a new change stamp */
	private void storeHeader() throws IsamException
	{
		byte[] hdr = new byte[headerSize];
		System.arraycopy(MAGIC, 0, hdr, 0, MAGIC.length);
		hdr[H_VERSION] = (byte)version;
		Util.putShort(hdr, H_HEADSIZE, headerSize);
		Util.putShort(hdr, H_NODESIZE, nodeSize);
		Util.putInt(hdr, H_RECSIZE, recSize);
		Util.putShort(hdr, H_NKEYS, (short)keys.length);
		Util.putLong(hdr, H_NRECORDS, nRecords);
		Util.putLong(hdr, H_FREEREC, freeRec);
		Util.putLong(hdr, H_FREENODE, freeNode);
		Util.putLong(hdr, H_NODEEND, nodeEnd);
		// Every store advances the stamp, which makes other handles drop their node caches at
		// their next load.
		Util.putLong(hdr, H_STAMP, ++stamp);
		int off = H_KEYS;
		for (int k = 0 ; k < keys.length ; k++)
		{
			Util.putShort(hdr, off, keys[k].k_flags);
			Util.putShort(hdr, off + 2, keys[k].k_nparts);
			Util.putLong(hdr, off + 4, roots[k]);
			Util.putInt(hdr, off + 12, serials[k]);
			off += 16;
			for (int p = 0 ; p < keys[k].k_nparts ; p++)
			{
				Util.putShort(hdr, off, keys[k].k_part[p].kp_start);
				Util.putShort(hdr, off + 2, keys[k].k_part[p].kp_leng);
				Util.putShort(hdr, off + 4, keys[k].k_part[p].kp_type);
				off += 6;
			}
		}
		fdIndex.seek(0);
		fdIndex.write(hdr);
	}

	/** reload the header under a shared lock unless a lock is already held */
	private void refresh() throws IsamException
	{
		// Without a held header lock, a shared lock is taken just for the read. With one held, the
		// header is read under that lock.
		if (isHeadUnlk())
		{
			readHeader(false);
			headerUnlock();
		}
		else
		{
			loadHeader();
		}
	}

	void init() throws IsamException
	{
		readHeader(false);
		headerUnlock();
	}

	void readHeader(boolean fl) throws IsamException
	{
		headerLock(fl);
		loadHeader();
	}

	void writeHeader(boolean fl) throws IsamException
	{
		// fl is not used. The header is written whatever lock is held.
		storeHeader();
	}

	/** copy a key description */
	private static KeyDesc64 copyKey(KeyDesc key)
	{
		KeyDesc64 kd = new KeyDesc64();
		kd.k_flags = key.k_flags;
		kd.k_nparts = key.k_nparts;
		for (int p = 0 ; p < key.k_nparts ; p++)
		{
			kd.k_part[p] = new KeyPart();
			kd.k_part[p].kp_start = key.k_part[p].kp_start;
			kd.k_part[p].kp_leng = key.k_part[p].kp_leng;
			kd.k_part[p].kp_type = key.k_part[p].kp_type;
		}
		return kd;
	}

	/** add a key description with an empty tree */
	private void appendKey(KeyDesc key) throws IsamException
	{
		int nk = keys.length;
		KeyDesc64[] nkeys = new KeyDesc64[nk + 1];
		System.arraycopy(keys, 0, nkeys, 0, nk);
		nkeys[nk] = copyKey(key);
		// The room check comes before any array changes, so ETOOMANY leaves the key list as it
		// was.
		if (keysRoom(nkeys) > headerSize)
		{
			throw new IsamException(IsamException.ETOOMANY);
		}
		long[] nroots = new long[nk + 1];
		System.arraycopy(roots, 0, nroots, 0, nk);
		int[] nserials = new int[nk + 1];
		System.arraycopy(serials, 0, nserials, 0, nk);
		short[] nlens = new short[nk + 1];
		System.arraycopy(keyLens, 0, nlens, 0, nk);
		for (int p = 0 ; p < key.k_nparts ; p++)
		{
			nlens[nk] += key.k_part[p].kp_leng;
		}
		keys = nkeys;
		roots = nroots;
		serials = nserials;
		keyLens = nlens;
		// A key with no parts gets no tree. Its root stays 0, and findKey returns null for it.
		if (key.k_nparts > 0)
		{
			// A node must hold at least 3 entries, so splitting a full node of 3 leaves 2 entries
			// on each side. With 512 byte nodes and nodeHead 22, a 150 byte key gives 162 byte
			// entries and exactly 3 per node.
			if ((nodeSize - nodeHead) / entrySize(nk) < 3)
			{
				throw new IsamException(IsamException.EBADKEY);
			}
			NodeDesc root = allocNode(LEAF_NODE, 0);
			write(root);
			roots[nk] = root.nodeAddr;
		}
	}

	void newIndex(int recLen, KeyDesc key, short hdrSize, short ndSize) throws IsamException
	{
		key.check();
		version = newVersion;
		headerSize = hdrSize;
		nodeSize = ndSize;
		recSize = recLen;
		nRecords = 0;
		freeRec = 0;
		freeNode = 0;
		// Nodes are addressed by file offset and start right after the header.
		nodeEnd = hdrSize;
		keys = new KeyDesc64[0];
		roots = new long[0];
		serials = new int[0];
		keyLens = new short[0];
		cacheClear();
		appendKey(key);
		storeHeader();
	}

	short getIndexSize()
	{
		return nodeSize;
	}

	int getRecSize()
	{
		return recSize;
	}

	short getKeyParts(int keyNum)
	{
		if ((keyNum < 0) || (keyNum >= keys.length))
		{
			return 0;
		}
		return keys[keyNum].k_nparts;
	}

	long getNRecords()
	{
		return nRecords;
	}

	short getKeyLen(int keyNum)
	{
		return keyLens[keyNum];
	}

	int getVersion()
	{
		return version;
	}

	short getKeyNum(KeyDesc key) throws IsamException
	{
		for (short k = 0 ; k < keys.length ; k++)
		{
			if (keys[k].k_nparts != key.k_nparts)
			{
				continue;
			}
			int p;
			for (p = 0 ; p < key.k_nparts ; p++)
			{
				KeyPart a = keys[k].k_part[p];
				KeyPart b = key.k_part[p];
				// Only start, length and the ISDESC bit are compared. Keys that differ in other
				// type bits or in their flags match.
				if ((a.kp_start != b.kp_start) || (a.kp_leng != b.kp_leng) ||
					((a.kp_type & ISDESC) != (b.kp_type & ISDESC)))
				{
					break;
				}
			}
			if (p == key.k_nparts)
			{
				return k;
			}
		}
		throw new IsamException(IsamException.EBADKEY);
	}

	void indexInfo(DictInfo info) throws IsamException
	{
		refresh();
		info.di_nkeys = (short)keys.length;
		info.di_recsize = (short)recSize;
		info.di_idxsize = nodeSize;
		// The int fields cut record counts above the int range; a DictInfo64 also gets the full
		// values.
		info.di_nrecords = (int)nRecords;
		if (info instanceof DictInfo64)
		{
			((DictInfo64)info).di_recsize64 = recSize;
			((DictInfo64)info).di_nrecords64 = nRecords;
		}
	}

	void indexInfo(KeyDesc key, int keyNum) throws IsamException
	{
		refresh();
		// keyNum counts from 1 here, while the other methods count keys from 0.
		if ((keyNum < 1) || (keyNum > keys.length))
		{
			throw new IsamException(IsamException.EBADARG);
		}
		KeyDesc64 kd = keys[keyNum - 1];
		if (kd.k_nparts > key.k_part.length)
		{
			throw new IsamException(IsamException.EBADKEY);
		}
		key.k_flags = kd.k_flags;
		key.k_nparts = kd.k_nparts;
		for (int p = 0 ; p < kd.k_nparts ; p++)
		{
			key.k_part[p] = new KeyPart();
			key.k_part[p].kp_start = kd.k_part[p].kp_start;
			key.k_part[p].kp_leng = kd.k_part[p].kp_leng;
			key.k_part[p].kp_type = kd.k_part[p].kp_type;
		}
	}

	/* ---------------- keys ---------------- */

	void buildKey(short key, byte[] recBuf, int pos, byte[] keyBuf)
	{
		KeyDesc64 kd = keys[key];
		int o = 0;
		for (int p = 0 ; p < kd.k_nparts ; p++)
		{
			KeyPart kp = kd.k_part[p];
			// pos is the offset of the record in recBuf, and keyBuf must hold at least
			// keyLens[key] bytes.
			System.arraycopy(recBuf, pos + kp.kp_start, keyBuf, o, kp.kp_leng);
			// descending parts are stored complemented, so the byte order reverses
			if ((kp.kp_type & ISDESC) != 0)
			{
				for (int i = o ; i < o + kp.kp_leng ; i++)
				{
					// Complementing turns 0x41 into 0xBE, so a higher byte compares lower.
					keyBuf[i] = (byte)~keyBuf[i];
				}
			}
			o += kp.kp_leng;
		}
	}

	/**
	 * key is used as the offset of the record in data.
	 */
	byte[][] buildAllKeys(byte[] data, int key, long recNum) throws IsamException
	{
		byte[][] result = new byte[keys.length][];
		for (short k = 0 ; k < keys.length ; k++)
		{
			result[k] = new byte[keyLens[k]];
			buildKey(k, data, key, result[k]);
		}
		return result;
	}

	/** true when key k allows duplicates */
	private boolean isDup(int k)
	{
		return (keys[k].k_flags & ISDUPS) != 0;
	}

	/** refuse a key value already in an index without duplicates */
	private void checkDup(int k, byte[] key) throws IsamException
	{
		// The probe uses the full key length and ISEQUAL. Keys with no parts are never checked.
		if ((keys[k].k_nparts > 0) && !isDup(k) && (findKey(key, (short)k, 0, ISEQUAL) != null))
		{
			throw new IsamException(IsamException.EDUPL);
		}
	}

	void insertKeys(byte[][] newKeys, long recNum) throws IsamException
	{
		// every index is checked before any is changed
		for (int k = 0 ; k < keys.length ; k++)
		{
			checkDup(k, newKeys[k]);
		}
		for (short k = 0 ; k < keys.length ; k++)
		{
			if (keys[k].k_nparts > 0)
			{
				// Each key has its own serial, and a new entry gets the highest one, so it sorts
				// last among equal keys.
				insertEntry(k, newKeys[k], ++serials[k], recNum);
			}
		}
		// Storing the header keeps the serials, roots and node counters changed by the inserts.
		storeHeader();
	}

	/**
	 * The header is not written here, so the new serial and any new root stay in memory until a
	 * store.
	 */
	void insertKey(byte[] key, short keyNum, long recNum) throws IsamException
	{
		checkDup(keyNum, key);
		insertEntry(keyNum, key, ++serials[keyNum], recNum);
	}

	void deleteKeys(byte[] record, int key, long recNum) throws IsamException
	{
		for (short k = 0 ; k < keys.length ; k++)
		{
			if (keys[k].k_nparts > 0)
			{
				byte[] kv = new byte[keyLens[k]];
				buildKey(k, record, key, kv);
				deleteEntry(k, kv, recNum);
			}
		}
		// The freed record number becomes the next one getNewRecNum hands out.
		pushFreeRec(recNum);
		storeHeader();
	}

	void rewriteAllKeys(byte[] oldRecord, byte[] newRecord, int key, long recNum, byte[][] buffers)
		throws IsamException
	{
		// buffers holds the new keys. Only keys whose bytes changed are checked and moved.
		byte[][] oldKeys = buildAllKeys(oldRecord, 0, recNum);
		for (int k = 0 ; k < keys.length ; k++)
		{
			if (!Util.equals(oldKeys[k], buffers[k], keyLens[k]))
			{
				checkDup(k, buffers[k]);
			}
		}
		for (short k = 0 ; k < keys.length ; k++)
		{
			if ((keys[k].k_nparts > 0) && !Util.equals(oldKeys[k], buffers[k], keyLens[k]))
			{
				deleteEntry(k, oldKeys[k], recNum);
				// Deleting and inserting again gives the rewritten entry a new serial, so it moves
				// after its equal keys.
				insertEntry(k, buffers[k], ++serials[k], recNum);
			}
		}
		storeHeader();
	}

	/* ---------------- search ---------------- */

	/** build the result item for entry pos of a leaf */
	private NodeItemDesc item(int k, NodeDesc n, int pos)
	{
		NodeItemDesc it = new NodeItemDesc(nodeSize);
		System.arraycopy(n.data, entryOff(k, pos), it.keyVal, 0, keyLens[k]);
		it.keyProg = entrySerial(k, n, pos);
		it.numRec = entryPtr(k, n, pos);
		it.keyPos = pos;
		it.nodeAddr = n.nodeAddr;
		return it;
	}

	/** the entry at pos of a leaf or the first one after it */
	private NodeItemDesc forward(int k, NodeDesc n, int pos) throws IsamException
	{
		while (pos >= count(n))
		{
			long a = nextNode(n);
			if (a == 0)
			{
				return null;
			}
			n = readNode(a);
			pos = 0;
		}
		return item(k, n, pos);
	}

	/** the entry at pos of a leaf or the last one before it */
	private NodeItemDesc backward(int k, NodeDesc n, int pos) throws IsamException
	{
		while (pos < 0)
		{
			long a = prevNode(n);
			if (a == 0)
			{
				return null;
			}
			n = readNode(a);
			pos = count(n) - 1;
		}
		return item(k, n, pos);
	}

	/** the leaf reached always taking the first (or last) child */
	private NodeDesc edgeLeaf(int k, boolean last) throws IsamException
	{
		// In an empty tree the root is a leaf with count 0, so ISFIRST and ISLAST find null.
		NodeDesc n = readNode(roots[k]);
		while (n.data[N_FLAG] == BRANCH_NODE)
		{
			n = readNode(entryPtr(k, n, last ? count(n) - 1 : 0));
		}
		return n;
	}

	/** first entry whose key prefix is greater (strict) or not lower than key;
	 * when none, null and the last leaf in lastLeaf[0] */
	private NodeItemDesc lowerBound(int k, byte[] key, int plen, boolean strict, NodeDesc[] lastLeaf)
		throws IsamException
	{
		NodeDesc n = readNode(roots[k]);
		int c;
		while (n.data[N_FLAG] == BRANCH_NODE)
		{
			// The search starts at entry 1 because the key of entry 0 is never used. It takes the
			// child before the first entry not lower than key, or greater with strict, so equal
			// keys in the left child are still found.
			int m = 1;
			int cnt = count(n);
			while (m < cnt)
			{
				c = cmpPrefix(k, n, m, key, plen);
				if (strict ? (c > 0) : (c >= 0))
				{
					break;
				}
				m++;
			}
			n = readNode(entryPtr(k, n, m - 1));
		}
		// The leaf scan can run into following leaves, because matches may start after the chosen
		// leaf.
		for (;;)
		{
			int cnt = count(n);
			for (int pos = 0 ; pos < cnt ; pos++)
			{
				c = cmpPrefix(k, n, pos, key, plen);
				if (strict ? (c > 0) : (c >= 0))
				{
					return item(k, n, pos);
				}
			}
			long a = nextNode(n);
			if (a == 0)
			{
				// lastLeaf is set only when nothing is found, for before to start from the end.
				lastLeaf[0] = n;
				return null;
			}
			n = readNode(a);
		}
	}

	/** the entry before a found one, or the last entry */
	private NodeItemDesc before(int k, NodeItemDesc found, NodeDesc[] lastLeaf) throws IsamException
	{
		if (found == null)
		{
			// No entry not lower than key means every entry is lower, so the answer is the very
			// last entry.
			return backward(k, lastLeaf[0], count(lastLeaf[0]) - 1);
		}
		return backward(k, readNode(found.nodeAddr), found.keyPos - 1);
	}

	NodeItemDesc findKey(byte[] key, short keyNum, int partialLen, int mode) throws IsamException
	{
		if ((keyNum < 0) || (keyNum >= keys.length) || (roots[keyNum] == 0))
		{
			return null;
		}
		int k = keyNum;
		// A length of zero, less or more than the key length means a full key search.
		int plen = ((partialLen <= 0) || (partialLen > keyLens[k])) ? keyLens[k] : partialLen;
		NodeDesc[] lastLeaf = new NodeDesc[1];
		NodeItemDesc found;
		switch (mode)
		{
			case ISFIRST:
				return forward(k, edgeLeaf(k, false), 0);
			case ISLAST:
				{
					NodeDesc n = edgeLeaf(k, true);
					return backward(k, n, count(n) - 1);
				}
			case ISEQUAL:
				found = lowerBound(k, key, plen, false, lastLeaf);
				// The first entry not lower than key is a match only if its first plen bytes are
				// equal.
				if ((found != null) && (Util.memcmp(found.keyVal, 0, key, 0, plen) != 0))
				{
					found = null;
				}
				return found;
			case ISGREAT:
				return lowerBound(k, key, plen, true, lastLeaf);
			case ISGTEQ:
				return lowerBound(k, key, plen, false, lastLeaf);
			case ISLESS:
				// ISLESS is the entry before the first one not lower than key. ISLTEQ is the entry
				// before the first one greater.
				return before(k, lowerBound(k, key, plen, false, lastLeaf), lastLeaf);
			case ISLTEQ:
				return before(k, lowerBound(k, key, plen, true, lastLeaf), lastLeaf);
			default:
				throw new IsamException(IsamException.EBADARG);
		}
	}

	/** next entry: scanning from keyPos+1 of the leaf, the first entry not lower
	 * (positioned) or greater than key and serial */
	NodeItemDesc next(short keyNum, byte[] key, int keyPos, long nodeAddr, int serial, boolean positioned)
		throws IsamException
	{
		// The scan goes by key and serial from keyPos + 1, so entries shifted by other changes to
		// the leaf are still passed in order.
		NodeDesc n = readNode(nodeAddr);
		int pos = keyPos + 1;
		for (;;)
		{
			while (pos >= count(n))
			{
				long a = nextNode(n);
				if (a == 0)
				{
					return null;
				}
				n = readNode(a);
				pos = 0;
			}
			int c = cmpEntry(keyNum, n, pos, key, serial);
			if (positioned ? (c >= 0) : (c > 0))
			{
				return item(keyNum, n, pos);
			}
			pos++;
		}
	}

	/** previous entry: scanning from keyPos-1 of the leaf down, the first entry
	 * not greater (positioned) or lower than key and serial */
	NodeItemDesc prev(short keyNum, byte[] key, int keyPos, long nodeAddr, int serial, boolean positioned)
		throws IsamException
	{
		NodeDesc n = readNode(nodeAddr);
		int pos = keyPos - 1;
		for (;;)
		{
			while (pos < 0)
			{
				long a = prevNode(n);
				if (a == 0)
				{
					return null;
				}
				n = readNode(a);
				pos = count(n) - 1;
			}
			int c = cmpEntry(keyNum, n, pos, key, serial);
			if (positioned ? (c <= 0) : (c < 0))
			{
				return item(keyNum, n, pos);
			}
			pos--;
		}
	}

	boolean unchangedNode(short keyNum, NodeItemDesc it) throws IsamException
	{
		// The address is checked against the node area before any read. The item is current only
		// if flag, position, key, serial and record number all still match.
		if ((keyNum < 0) || (keyNum >= keys.length) || (it.nodeAddr < headerSize) ||
			(it.nodeAddr >= nodeEnd))
		{
			return false;
		}
		NodeDesc n = readNode(it.nodeAddr);
		return (n.data[N_FLAG] == LEAF_NODE) && (it.keyPos >= 0) && (it.keyPos < count(n)) &&
			(cmpEntry(keyNum, n, it.keyPos, it.keyVal, it.keyProg) == 0) &&
			(entryPtr(keyNum, n, it.keyPos) == it.numRec);
	}

	/* ---------------- insert and delete ---------------- */

	/** descend to the leaf where key and serial belong, keeping the path */
	private NodeDesc descend(int k, byte[] key, int serial) throws IsamException
	{
		NodeDesc n = readNode(roots[k]);
		depth = 0;
		while (n.data[N_FLAG] == BRANCH_NODE)
		{
			int m = 1;
			int cnt = count(n);
			// Using <= 0 takes the last child whose first key and serial are not greater than the
			// target. The child index is kept for split and delete.
			while ((m < cnt) && (cmpEntry(k, n, m, key, serial) <= 0))
			{
				m++;
			}
			if (depth == pathAddr.length)
			{
				throw new IsamException(IsamException.EBADFILE);
			}
			pathAddr[depth] = n.nodeAddr;
			pathPos[depth] = m - 1;
			depth++;
			n = readNode(entryPtr(k, n, m - 1));
		}
		return n;
	}

	/** put an entry in a node at pos, splitting it when full */
	private void insertInto(int k, NodeDesc n, int pos, byte[] key, int serial, long ptr, int d)
		throws IsamException
	{
		int esz = entrySize(k);
		int cnt = count(n);
		// With 512 byte nodes, nodeHead 22 and 22 byte entries, a node holds 22 entries.
		int cap = (nodeSize - nodeHead) / esz;
		byte[] e = new byte[esz];
		System.arraycopy(key, 0, e, 0, keyLens[k]);
		Util.putInt(e, keyLens[k], serial);
		putPtr(e, keyLens[k] + 4, ptr);
		if (cnt < cap)
		{
			int off = entryOff(k, pos);
			System.arraycopy(n.data, off, n.data, off + esz, (cnt - pos) * esz);
			System.arraycopy(e, 0, n.data, off, esz);
			setCount(n, cnt + 1);
			write(n);
			return;
		}
		// split: the lower half stays, the upper half goes to a new node
		byte[] all = new byte[(cnt + 1) * esz];
		System.arraycopy(n.data, nodeHead, all, 0, pos * esz);
		System.arraycopy(e, 0, all, pos * esz, esz);
		System.arraycopy(n.data, nodeHead + pos * esz, all, (pos + 1) * esz, (cnt - pos) * esz);
		// A full node of 22 plus the new entry makes 23. Then 11 entries stay and 12 move to the
		// new node.
		int half = (cnt + 1) / 2;
		NodeDesc r = allocNode(n.data[N_FLAG], level(n));
		// The rest of the node is cleared, so no entries remain past the new count.
		Util.memset(n.data, nodeHead, (byte)0, nodeSize - nodeHead);
		System.arraycopy(all, 0, n.data, nodeHead, half * esz);
		setCount(n, half);
		System.arraycopy(all, half * esz, r.data, nodeHead, (cnt + 1 - half) * esz);
		setCount(r, cnt + 1 - half);
		// Only leaves are linked to their neighbours. A new branch keeps the zero links from
		// allocNode.
		if (n.data[N_FLAG] == LEAF_NODE)
		{
			long nx = nextNode(n);
			setNext(r, nx);
			setPrev(r, n.nodeAddr);
			setNext(n, r.nodeAddr);
			if (nx != 0)
			{
				NodeDesc nn = readNode(nx);
				setPrev(nn, r.nodeAddr);
				write(nn);
			}
		}
		write(n);
		write(r);
		NewNodes nw = new NewNodes();
		nw.left = n.nodeAddr;
		nw.right = r.nodeAddr;
		nw.key = new byte[keyLens[k]];
		// The parent gets the first key and serial of the right node, pointing at it, just after
		// the entry of the split child.
		System.arraycopy(r.data, nodeHead, nw.key, 0, keyLens[k]);
		nw.serial = Util.getInt(r.data, nodeHead + keyLens[k]);
		if (d == 0)
		{
			// A split root is replaced by a new root one level up.
			roots[k] = newRoot(nw, (short)(level(n) + 1));
		}
		else
		{
			NodeDesc parent = readNode(pathAddr[d - 1]);
			// The parent comes from the path of the last descend, and its own split may go on up
			// to the root.
			insertInto(k, parent, pathPos[d - 1] + 1, nw.key, nw.serial, nw.right, d - 1);
		}
	}

	long newRoot(NewNodes newNode, short level) throws IsamException
	{
		int klen = newNode.key.length;
		NodeDesc r = allocNode(BRANCH_NODE, level);
		int esz = klen + 4 + ptrSize;
		// Entry 0 of the new root holds only the left child. Its key and serial stay zero, because
		// they are never compared.
		putPtr(r.data, nodeHead + klen + 4, newNode.left);
		System.arraycopy(newNode.key, 0, r.data, nodeHead + esz, klen);
		Util.putInt(r.data, nodeHead + esz + klen, newNode.serial);
		putPtr(r.data, nodeHead + esz + klen + 4, newNode.right);
		setCount(r, 2);
		write(r);
		return r.nodeAddr;
	}

	/** add an entry to index k */
	private void insertEntry(int k, byte[] key, int serial, long recNum) throws IsamException
	{
		NodeDesc leaf = descend(k, key, serial);
		int cnt = count(leaf);
		int pos = 0;
		// The new serial is the highest, so the entry goes after every entry with the same key.
		while ((pos < cnt) && (cmpEntry(k, leaf, pos, key, serial) < 0))
		{
			pos++;
		}
		insertInto(k, leaf, pos, key, serial, recNum, depth);
	}

	/** remove the entry of key and record number from index k */
	private void deleteEntry(int k, byte[] key, long recNum) throws IsamException
	{
		NodeDesc[] lastLeaf = new NodeDesc[1];
		// The serial of the entry is not known. The duplicates are walked to the one with recNum,
		// and then descend with key and serial records the path.
		NodeItemDesc it = lowerBound(k, key, keyLens[k], false, lastLeaf);
		while ((it != null) && (Util.memcmp(it.keyVal, 0, key, 0, keyLens[k]) == 0) && (it.numRec != recNum))
		{
			it = forward(k, readNode(it.nodeAddr), it.keyPos + 1);
		}
		if ((it == null) || (Util.memcmp(it.keyVal, 0, key, 0, keyLens[k]) != 0))
		{
			// An entry missing from the tree means the index and the data disagree.
			throw new IsamException(IsamException.EBADFILE);
		}
		NodeDesc leaf = descend(k, key, it.keyProg);
		int cnt = count(leaf);
		int pos = 0;
		while ((pos < cnt) && (cmpEntry(k, leaf, pos, key, it.keyProg) != 0))
		{
			pos++;
		}
		if (pos == cnt)
		{
			throw new IsamException(IsamException.EBADFILE);
		}
		int esz = entrySize(k);
		int off = entryOff(k, pos);
		System.arraycopy(leaf.data, off + esz, leaf.data, off, (cnt - pos - 1) * esz);
		setCount(leaf, --cnt);
		// A leaf left empty is unlinked from its neighbours and its parent entry is dropped. The
		// parent keeps at least one child.
		if ((cnt == 0) && (depth > 0))
		{
			// an empty leaf leaves its parent, unless it is the only child
			NodeDesc parent = readNode(pathAddr[depth - 1]);
			int pc = count(parent);
			if (pc > 1)
			{
				long pv = prevNode(leaf);
				long nx = nextNode(leaf);
				if (pv != 0)
				{
					NodeDesc p = readNode(pv);
					setNext(p, nx);
					write(p);
				}
				if (nx != 0)
				{
					NodeDesc p = readNode(nx);
					setPrev(p, pv);
					write(p);
				}
				int poff = entryOff(k, pathPos[depth - 1]);
				System.arraycopy(parent.data, poff + esz, parent.data, poff, (pc - pathPos[depth - 1] - 1) * esz);
				setCount(parent, pc - 1);
				write(parent);
				freeNodeAt(leaf);
			}
			else
			{
				// An empty only child stays in place, so its parent never reaches count 0.
				write(leaf);
			}
		}
		else
		{
			write(leaf);
		}
		// a root with a single child gives its place to the child
		NodeDesc root = readNode(roots[k]);
		// The root is replaced by its single child as many times as needed, and the tree loses a
		// level each time.
		while ((root.data[N_FLAG] == BRANCH_NODE) && (count(root) == 1))
		{
			roots[k] = entryPtr(k, root, 0);
			freeNodeAt(root);
			root = readNode(roots[k]);
		}
	}

	/* ---------------- record numbers ---------------- */

	/** number of record numbers a deleted record list node holds */
	private int recCap()
	{
		// With 512 byte nodes, nodeHead 22 and 8 byte numbers, one node holds 61 record numbers.
		return (nodeSize - nodeHead) / ptrSize;
	}

	/** add a record number to the deleted record chain */
	private void pushFreeRec(long recNum) throws IsamException
	{
		NodeDesc n;
		if (freeRec != 0)
		{
			n = readNode(freeRec);
			int cnt = count(n);
			// Numbers go into the first node of the chain until it is full. Then a new node is put
			// in front of it.
			if (cnt < recCap())
			{
				putPtr(n.data, nodeHead + cnt * ptrSize, recNum);
				setCount(n, cnt + 1);
				write(n);
				return;
			}
		}
		n = allocNode(RECDEL_NODE, 0);
		setNext(n, freeRec);
		putPtr(n.data, nodeHead, recNum);
		setCount(n, 1);
		write(n);
		freeRec = n.nodeAddr;
	}

	long getNewRecNum() throws IsamException
	{
		while (freeRec != 0)
		{
			NodeDesc n = readNode(freeRec);
			int cnt = count(n);
			if (cnt > 0)
			{
				// The number pushed last is handed out first.
				long rec = getPtr(n.data, nodeHead + (cnt - 1) * ptrSize);
				setCount(n, --cnt);
				if (cnt == 0)
				{
					freeRec = nextNode(n);
					freeNodeAt(n);
				}
				else
				{
					write(n);
				}
				lastFromFree = true;
				storeHeader();
				return rec;
			}
			// An empty node on the chain is freed and passed over.
			freeRec = nextNode(n);
			freeNodeAt(n);
		}
		lastFromFree = false;
		// Record numbers start at 1, and nRecords is the highest slot number handed out.
		nRecords++;
		storeHeader();
		return nRecords;
	}

	void resetGetNewRecNum(long recNum) throws IsamException
	{
		// Undoing a number taken from the end only shrinks the count when it is still the last
		// one. Otherwise the number joins the deleted record chain.
		if (!lastFromFree && (recNum == nRecords))
		{
			nRecords--;
		}
		else
		{
			pushFreeRec(recNum);
		}
		storeHeader();
	}

	/** walk a chain of nodes
	 * @param addr first node
	 * @param sum true to add up the counts, false to count the nodes
	 */
	private long chainLength(long addr, boolean sum) throws IsamException
	{
		long result = 0;
		// Allowing no more steps than there are nodes turns a loop in the chain into EBADFILE. For
		// example, 5120 bytes of nodes at 512 bytes each allows 10 steps.
		long max = (nodeEnd - headerSize) / nodeSize;
		for (long i = 0 ; addr != 0 ; i++)
		{
			if ((i > max) || (addr < headerSize) || (addr >= nodeEnd))
			{
				throw new IsamException(IsamException.EBADFILE);
			}
			NodeDesc n = readNode(addr);
			result += sum ? count(n) : 1;
			addr = nextNode(n);
		}
		return result;
	}

	long checkDeleteRecords() throws IsamException
	{
		refresh();
		return chainLength(freeRec, true);
	}

	long checkDeleteNodes() throws IsamException
	{
		refresh();
		return chainLength(freeNode, false);
	}

	/* ---------------- index maintenance ---------------- */

	/** free the nodes of a tree */
	private void freeTree(int k, long addr) throws IsamException
	{
		NodeDesc n = readNode(addr);
		if (n.data[N_FLAG] == BRANCH_NODE)
		{
			int cnt = count(n);
			for (int i = 0 ; i < cnt ; i++)
			{
				// Child addresses are read before the node is zeroed by freeNodeAt.
				freeTree(k, entryPtr(k, n, i));
			}
		}
		freeNodeAt(n);
	}

	void delTree(short keyNum) throws IsamException
	{
		if ((keyNum < 0) || (keyNum >= keys.length))
		{
			throw new IsamException(IsamException.EBADKEY);
		}
		if (roots[keyNum] != 0)
		{
			freeTree(keyNum, roots[keyNum]);
		}
		// The header is not written here, so the removal reaches the file only with a later store.
		int nk = keys.length - 1;
		KeyDesc64[] nkeys = new KeyDesc64[nk];
		long[] nroots = new long[nk];
		int[] nserials = new int[nk];
		short[] nlens = new short[nk];
		for (int k = 0, j = 0 ; k <= nk ; k++)
		{
			if (k != keyNum)
			{
				nkeys[j] = keys[k];
				nroots[j] = roots[k];
				nserials[j] = serials[k];
				nlens[j] = keyLens[k];
				j++;
			}
		}
		keys = nkeys;
		roots = nroots;
		serials = nserials;
		keyLens = nlens;
	}

	/** read slot n of the data file into rec (record and flag byte) */
	private void readSlot(OSFile datFile, long n, byte[] rec) throws IsamException
	{
		// Slot n starts at (n - 1) * (recSize + 1). With recSize 99, slot 3 starts at 200, and its
		// byte 99 is the flag byte.
		readAt(datFile, (n - 1) * (recSize + 1), rec, 0, recSize + 1);
	}

	void addIndex(KeyDesc key, OSFile datFile) throws IsamException
	{
		key.check();
		boolean exists = true;
		try
		{
			// getKeyNum throws EBADKEY when no key matches, and that is the only sign that the key
			// is new.
			getKeyNum(key);
		}
		catch (IsamException ex)
		{
			exists = false;
		}
		if (exists)
		{
			throw new IsamException(IsamException.EKEXISTS);
		}
		appendKey(key);
		short k = (short)(keys.length - 1);
		if (key.k_nparts == 0)
		{
			return;
		}
		byte[] rec = new byte[recSize + 1];
		byte[] kv = new byte[keyLens[k]];
		try
		{
			for (long n = 1 ; n <= nRecords ; n++)
			{
				readSlot(datFile, n, rec);
				// Only slots whose flag byte is 10 get an entry.
				if (rec[recSize] == 10)
				{
					buildKey(k, rec, 0, kv);
					insertKey(kv, k, n);
				}
			}
		}
		catch (IsamException ex)
		{
			// On failure the new key and its tree are removed, and the header is stored without
			// them.
			delTree(k);
			storeHeader();
			throw ex;
		}
	}

	OSFile rebuild(OSFile datFile, String name) throws IsamException
	{
		// The exclusive header lock is held for the whole build, and only released once it ends or
		// fails.
		headerLock(true);
		loadHeader();
		KeyDesc64[] oldKeys = keys;
		OSFile old = fdIndex;
		File dir = new File(name).getAbsoluteFile().getParentFile();
		String tmpName = new File(dir, Isam.getTemporaryFile(new File(name).getAbsolutePath())).getPath();
		OSFile nf = new OSFile();
		nf.open(tmpName, OSFile.O_RDWR);
		// the new index is built in the temporary file with the same keys
		cacheClear();
		fdIndex = nf;
		try
		{
			// The first key creates the new index and the others are appended, so at least one key
			// is needed.
			newIndex(recSize, oldKeys[0], headerSize, nodeSize);
			for (int k = 1 ; k < oldKeys.length ; k++)
			{
				appendKey(oldKeys[k]);
			}
			// A partial last slot is not counted. A length of 1050 with recSize 99 gives 10 slots.
			long slots = datFile.length() / (recSize + 1);
			byte[] rec = new byte[recSize + 1];
			byte[] flag = {0};
			for (long n = 1 ; n <= slots ; n++)
			{
				readSlot(datFile, n, rec);
				// Every slot up to the end counts, so free slots keep their numbers.
				nRecords = n;
				if (rec[recSize] == 10)
				{
					byte[][] kv = buildAllKeys(rec, 0, n);
					try
					{
						insertKeys(kv, n);
						continue;
					}
					catch (IsamException ex)
					{
						if (ex.getIserrno() != IsamException.EDUPL)
						{
							throw ex;
						}
						// a record whose key is already in a unique index is dropped
						datFile.seek(n * (recSize + 1) - 1);
						datFile.write(flag, 0, 1);
					}
				}
				// Slots without a live record, or dropped for a duplicate, go on the deleted
				// record chain.
				pushFreeRec(n);
			}
			storeHeader();
			nf.close();
		}
		catch (IsamException ex)
		{
			nf.close();
			new File(tmpName).delete();
			cacheClear();
			fdIndex = old;
			// With stamp -1, reloading the old header drops any node cached from the temporary
			// file.
			stamp = -1;
			try
			{
				loadHeader();
			}
			finally
			{
				headerUnlock();
			}
			throw ex;
		}
		// the old index is replaced by the new one, reopened under its name
		cacheClear();
		headerUnlock();
		fdIndex = old;
		old.close();
		if (!new File(name).delete() || !new File(tmpName).renameTo(new File(name)))
		{
			throw new IsamException(IsamException.ESYSTEM);
		}
		nf = new OSFile();
		nf.open(name, OSFile.O_RDWR);
		fdIndex = nf;
		// Locks taken through the closed handle do not apply to the reopened file, so the open
		// lock on byte 1 and the header lock are taken again.
		fileExLock(new FLock(), (short)1);
		stamp = -1;
		readHeader(true);
		return nf;
	}
}

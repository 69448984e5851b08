package IT.gallaza.isam;

/** B-tree manager of the version 1 files: the layout of TreeManager64 with
 * 32 bit record numbers and node addresses in the nodes
 */
class TreeManager32 extends TreeManager64
{
	/**
	 * Nodes hold 4 byte record numbers and node addresses, and new files get version byte 1. The
	 * header fields keep the same 64 bit layout.
	 */
	TreeManager32(OSFile f, boolean exclusiveLock)
	{
		super(f, exclusiveLock, 4, 1);
	}
}

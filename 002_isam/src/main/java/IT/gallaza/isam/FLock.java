package IT.gallaza.isam;

/** lock request passed to the locking implementations, the java form of
 * the C struct flock
 */
public class FLock
{
	/** lock type: 0 shared (read), 1 exclusive (write), 2 unlock */
	public short l_type;
	/** origin of l_start, always 0 (start of file) */
	public short l_whence;
	/** first byte locked */
	public long l_start;
	/** number of bytes locked; 0 together with l_start 0 means the whole file */
	public long l_len;
}

package IT.gallaza.isam;

/** one contiguous piece of a key
 */
public class KeyPart
{
	/** offset of the piece in the record */
	public short kp_start;
	/** length of the piece */
	public short kp_leng;
	/** type of the piece; bit 0x80 (ISDESC) makes it descending */
	public short kp_type;

	/**
	 * KeyDesc.toString prints one of these for each part in use.
	 */
	public String toString()
	{
		return "kp_start=" + kp_start + ", kp_leng=" + kp_leng + ", kp_type=" + kp_type;
	}
}

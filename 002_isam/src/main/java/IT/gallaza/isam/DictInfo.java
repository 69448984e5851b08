package IT.gallaza.isam;

/**
 * Holds the key count, record and index sizes and record count, at 16 and 32 bits.
 */
public class DictInfo {
    public static final String rcsid = "$Id: DictInfo.java,v 1.1 2005/08/25 11:54:33 devuser Exp $";
    public short di_nkeys;
    public short di_recsize;
    public short di_idxsize;
    public int di_nrecords;

    /**
     * Copy from another DictInfo object. It is assumed that this is bigger
     * then <i>d</i>
     */
    public void assign(DictInfo d) {
        di_nkeys = d.di_nkeys;
        di_recsize = d.di_recsize;
        di_idxsize = d.di_idxsize;
        di_nrecords = d.di_nrecords;
    }
}

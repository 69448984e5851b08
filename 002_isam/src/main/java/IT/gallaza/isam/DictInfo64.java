package IT.gallaza.isam;

public class DictInfo64 extends DictInfo {
    public static final String rcsid = "$Id$";
    public int di_recsize64;
    public long di_nrecords64;

    /**
     * Copy from another DictInfo object. If it is bigger then try to
     * reassign <i>recsize</i> and <i>nrecords</i>
     */
    public void assign(DictInfo d) {
        di_nkeys = d.di_nkeys;
        di_recsize = d.di_recsize;
        di_idxsize = d.di_idxsize;
        di_nrecords = d.di_nrecords;
        if (d instanceof DictInfo64) {
            di_recsize64 = ((DictInfo64) d).di_recsize64;
            di_nrecords64 = ((DictInfo64) d).di_nrecords64;
        } else {
            // A plain DictInfo source has only the narrow fields, so they are widened and any sign
            // is kept.
            di_recsize64 = d.di_recsize;
            di_nrecords64 = d.di_nrecords;
        }
    }

    /**
     * Copy to  another DictInfo object. If it is smaller then try to
     * reassign <i>recsize</i> and <i>nrecords</i>
     */
    public void moveTo(DictInfo d) {
        d.di_nkeys = di_nkeys;
        d.di_recsize = di_recsize;
        d.di_idxsize = di_idxsize;
        d.di_nrecords = di_nrecords;
        if (d instanceof DictInfo64) {
            ((DictInfo64) d).di_recsize64 = di_recsize64;
            ((DictInfo64) d).di_nrecords64 = di_nrecords64;
        } else {
            // Narrowing keeps the low bits. A record size of 70000 becomes 4464, and a count past
            // the int range wraps.
            d.di_recsize = (short) di_recsize64;
            d.di_nrecords = (int) di_nrecords64;
        }
    }

}

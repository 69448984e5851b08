/*
 * Command-line tool that, for each file name after the option arguments, opens the ISAM file,
 * prints its header and every key description, then optionally checks its consistency (-c) and
 * rebuilds its index after a y/n prompt (-r). Any error ends the whole process through exit with a
 * distinct code, so one bad file stops the remaining ones. check walks the data sequentially and
 * then through each index, cross-checking with a second handle, and uses notEqual to spot key
 * changes.
 */
package IT.gallaza.isam;

/** jCheck is a command line utility to show, check and rebuild isam files */
public class JCheck implements IsamConst {

    /** usage to print on option error */
    private static final String usage = "JCheck [-cr] <file-names>\n    -c      check\n    -r      rebuild";

    /** skpt
     * @param t the key type in dict info structure
     * @return the corresponding string
     */
    static public String skpt(int t)
    {
	    // Only bit 0x80 of the type is tested, so a type of 0x80 or 0x81 reads as descending and
	    // 0x00 or 0x01 as ascending.
	    if ((t & 0x80) != 0)
	    {
	        return "char descending";
	    }
	    return "char ascending";
    }

    /** exit
     * @param code the exit code
     * @param msg the message to print on stderr
     */
    static public void exit(int code, String msg)
    {
        // A null message means a usage error, so the usage text is printed instead.
        if (msg != null)
        {
            System.err.println(msg);
        }
        else
        {
            System.err.println(usage);
        }
        System.exit(code);
    }

    /** exit
     * @param code the exit code
     */
    static public void exit(int code)
    {
        exit(code,null);
    }
    
    /** main entry point for java interpreter
     * @param argv array of string with program args
     */
    static public void main(String[] argv)
    {
        int i,j,k;

        Isam isfld = null;
        DictInfo64 info = new DictInfo64();
        KeyDesc key = new KeyDesc64();

        boolean check = false;
        boolean rebuild = false;

        // Option scanning stops at the first argument that is empty, is a lone "-", or does not
        // start with '-'; letters can be combined, so "-cr" sets both flags.
        for (i = 0; (i < argv.length) && (argv[i].length() > 0) && 
                    (argv[i].charAt(0) == '-') && (argv[i].length() > 1); i++) 
        {
            for (j = 1; j < argv[i].length(); j++) 
            {
                switch(argv[i].charAt(j)) {
                    case 'c':
                        check = true;
                        break;
                    case 'r':
                        rebuild = true;
                        break;
                    default:
                        exit(1,"invalid option " + argv[i].charAt(j));
                        break;
                }
            }
        }
        // At least one file name must follow the options.
        if ((argv.length - i) < 1)
        {
            exit (1,"invalid usage");
        }
        for ( ; i < argv.length; i++) 
        {
            try 
            {
                isfld = new Isam(argv[i],1024,false);
                isfld.indexInfo(info);
                System.out.println("file " + argv[i]);
                System.out.println("nkeys=" + info.di_nkeys + ",recsize="+ 
                                    info.di_recsize64 + ",idxsize=" + 
                                    info.di_idxsize +
                                    ",nrecords=" + info.di_nrecords64 + 
                                    ",version=" + isfld.getVersion());
                // Keys are numbered from 1 up to di_nkeys, and indexInfo fills the shared key
                // descriptor for each one.
                for (j = 1; j <= info.di_nkeys; j++) 
                {
                    isfld.indexInfo(key,j);
                    // Only a flags value of exactly 1 is printed as ISDUPS; any other value prints
                    // as ISNODUPS.
                    System.out.println("   key=" + j + ",flags=" +
                                    (((key.k_flags == 1)? "ISDUPS":"ISNODUPS"))
                                     + ",nparts=" + key.k_nparts);
                    for (k = 0; k < (int)key.k_nparts; k++) 
                    {
                        System.out.println("      part=" + k + ",start=" + 
                                    key.k_part[k].kp_start + 
                                    ",leng=" + key.k_part[k].kp_leng + 
                                    ",type=" + skpt(key.k_part[k].kp_type));
                    }
                }
                if (check) 
                {
                    // A second handle on the same file serves the read-equal lookups in check, so
                    // they do not move the position of the handle that walks the index.
                    Isam isfl2 = new Isam(argv[i],1024,false);
                    check(isfld,isfl2,info);
                    isfl2.close();
                }
                // The handle is closed before rebuild reopens the file with a different mode.
                isfld.close();
                if (rebuild) 
                {
                    isfld = new Isam(argv[i],2050,false);
                    rebuild(isfld);
                    isfld.close();
                }
            }
            catch (IsamException ex)
            {
                // Any IsamException from opening, querying, checking or rebuilding ends the
                // program with code 99.
                exit(99,"" + ex);
            }
        }
    }

    /** check
     * @param is1 open isam
     * @param is2 open isam
     * @param info dict info
     */
    static public void check(Isam is1,Isam is2,DictInfo64 info)
    {
        KeyDesc key  = new KeyDesc64();
        KeyDesc key0 = new KeyDesc64();
        long srec;
        long nrec;
        long urec;
        long drec = 0;
        long timeStart;

        int i;

        byte[] recNew = new byte[info.di_recsize64];
        byte[] recOld = new byte[info.di_recsize64];

        // Counts the data records reached by a sequential read in the order of key0, which has no
        // parts.
        srec = 0;
        key0.k_flags = 0;
        key0.k_nparts = 0;
        try 
        {
            is1.start(key0,0,null,0);
        }
        catch (IsamException ex) 
        {
            // 110: no more records
            if (ex.getIserrno() != IsamException.EENDFILE)
            {
                exit(4,"Cannot start first: " + ex);
            }
        }
        System.out.print ("Sequential read  ...");
        for (;;)
        {
            try 
            {
                // mode 2: read next
                is1.read(recNew,2);
            } 
            catch (IsamException ex) 
            {
                if (ex.getIserrno() != IsamException.EENDFILE)
                {
                    exit(5,"Error on read next: " + ex);
                }
                else if (srec > info.di_nrecords64)
                {
                    exit(14,"Corrupted tree: found " + srec + " record(s)");
                }
                break;
            }
            srec++;
        }
        System.out.println(" Ok (" + srec + " record(s) found)");
        // Phase 1 for each key: walk the index in key order, count its records (nrec), and count
        // the distinct key values (urec).
        for (i = 1; i <= info.di_nkeys; i++) 
        {
            try 
            {
                timeStart = System.currentTimeMillis();
                is1.indexInfo(key,i);
                // Both buffers are zeroed for each key, so the first record counts as a new key
                // value unless all of its key bytes are zero.
                Util.memset(recNew,(byte)0,info.di_recsize64);
                Util.memset(recOld,(byte)0,info.di_recsize64);
                nrec = 0;
                urec = 0;
                System.out.print("Checking index " + i + " phase1 ...");
                // With no records the walk is skipped; nrec stays 0 and still matches srec.
                if (srec > 0) 
                {
                    is1.start(key,0,recNew,0);
                    for (;;) 
                    {
                        try 
                        {
                            is1.read(recNew,2);
                            }
                        catch (IsamException ex1) 
                        {
                            if (ex1.getIserrno() == IsamException.EENDFILE)
                            {
                                break;
                            }
                            exit(9,"Error on read next: " + ex1);
                        }
                        nrec++;
                        // Finding more entries than the header's record count means the index
                        // loops or has extra entries.
                        if (nrec > info.di_nrecords64)
                        {
                            exit(16,"Corrupted tree: found " + nrec + " record(s)");
                        }
                        if (notEqual(recNew,recOld,key)) 
                        {
                            urec++;
                            // The current record is saved first, because the read-equal call
                            // overwrites recNew with the record that is2 finds for the same key.
                            Util.memcpy(recOld,0,recNew, 0,info.di_recsize64);
                            try 
                            {
                                 // mode 5: read equal
                                 is2.read(recNew,5);
                            } 
                            catch (IsamException ex1) 
                            {
                                exit(9,"Error on read equal: " + ex1);
                            }
                           // The record found by key lookup must be byte-identical to the one
                           // reached by walking the index; a mismatch is reported with is1's
                           // current record number.
                           if (Util.memcmp(recNew,0,recOld,0,info.di_recsize64) != 0) 
                           {
                                exit(6,"Corrupted tree, recnum=" + is1.getRecNum());
                            }
                        }
                    }
                }
                // Each index must reach exactly as many records as the sequential read did.
                if (nrec != srec) 
                {
                    exit(18," Invalid record(s) count idx: expected " 
                         + srec + " found " + nrec);
                }
                else 
                {
                    System.out.println(" Ok (time=" + (System.currentTimeMillis() - timeStart)
                                + " ms, " + urec + " unique key(s))");
                }
            } 
            catch (IsamException ex1) 
            {
                exit(11,"Error : " + ex1);
            }
        }
        System.out.print("Checking del.rec.chain  ...");
        try 
        {
             drec = is1.checkDeleteRecords();
        } 
        catch (IsamException ex1) 
        {
            exit(20,"Error " + ex1);
        }
        System.out.println(" Ok (" + drec + " record(s))");
        // Live records plus records on the deleted chain must equal the header total; for example,
        // 8 live and 2 deleted match a total of 10.
        if (drec + srec != info.di_nrecords64) 
        {
            exit(21,"Tree inconsistency: rec=" + srec + 
                    ",delrec=" + drec + "!= totrec=" + info.di_nrecords64);
        }
        System.out.print("Checking del.node.chain ...");
        try 
        {
             drec = is1.checkDeleteNodes();
        } 
        catch (IsamException ex1) 
        {
            exit(20,"Error " + ex1);
        }
        System.out.println(" Ok (" + drec + " node(s))");
    }

    /** rebuild
     * @param is1 open isam as exclusive and output
     */
    static public void rebuild(Isam is1)
    {
        int c = 0;
        System.out.println("WARNING!! this operation delete " +
                           "and rebuild the index");
        System.out.println("Do you want to continue? (y/n)");
        try
        {
            // Only the first byte typed is read; if reading fails, c stays 0 and the rebuild is
            // skipped.
            c = System.in.read();
        }
        catch (Exception ex)
        {
        }
        if (c == 'y' || c == 'Y')
        {
            try 
            {
                System.out.print("rebuilding ... ");
                is1.rebuild();
                System.out.println("Ok");
            } 
            catch (IsamException ex) 
            {
                exit(9,"Error in rebuilding: " + ex);
            }
        }
    }

    /** not equal
     * @param r1 record 1
     * @param r2 record 2
     * @param key  key desc to compare
     * @return true if any key part differs
     */
    static boolean notEqual(byte[] r1, byte[] r2, KeyDesc key)
    {
        int i;
        
        // Each key part compares kp_leng bytes from kp_start in both records, for example bytes 4
        // to 6 for start 4 and length 3; a key with no parts never reports a difference.
        if (key.k_nparts > 0) 
        {
            for (i = 0; i < key.k_nparts; i++) 
            {
                if (Util.memcmp(r1,key.k_part[i].kp_start,r2, 
                         key.k_part[i].kp_start, key.k_part[i].kp_leng) != 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
}

import com.veltera.rts.VelteraCall;
import com.veltera.types.NumericVar;

/** The database side of an EasyDB commit, for FileOrganizationsTest: the database refuses it. */
public class EDBI_COMMIT implements VelteraCall {
	public Object call(Object[] argv) {
		((NumericVar) argv[0]).set(911);
		return null;
	}

	public void finalize() {
	}

	public void perform(int entry, int exit) {
	}
}

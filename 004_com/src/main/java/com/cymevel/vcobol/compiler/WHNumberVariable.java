package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;
import java.util.List;

/**
 *
 * Useful when accessing non-buffered variable
 */
public class WHNumberVariable extends WHNumberVarDecl {

  // ---------------------------------------------------------------------------
  // declarations
  // ---------------------------------------------------------------------------

  private VariableName vn;
  private WHVariable whv;

  // ---------------------------------------------------------------------------
  // implementation
  // ---------------------------------------------------------------------------

  /**
   * Represents an unspecified OCCURS situation.
   * @param vn The variable which needs WHNumber support.
   */
  public WHNumberVariable(VariableName vn) {
    // A null subscript list is replaced with an empty one, so it behaves as if no subscripts were
    // given.
    this(vn, null);
  }

  /**
   * Represents an OCCURS situation with subscripts expressed by additionalSubscripts.
   * @param vn The variable which needs WHNumber support.
   * @param additionalSubscripts Subscripts values.
   */
  public WHNumberVariable(VariableName vn, List<WHNumber> additionalSubscripts) {
    if (vn == null) {
      throw new IllegalArgumentException();
    }

    if (additionalSubscripts == null) {
      additionalSubscripts = Collections.emptyList();
    }

    this.vn = vn;
    this.whv = new WHVariable(vn, additionalSubscripts);
    // The declaration comes from the owning variable that WHVariable resolves, so whv must exist
    // before init runs.
    init(whv.getOwningVariableDeclaration());
  }

  /**
   * Returns the backed-up variable.
   *
   * @return The backed-up variable.
   */
  public VariableName getVariableName() {
    return vn;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getQualifier()
   */
  @Override
  public String getQualifier() {
    if (isUsageDisplay() && !isEdited()) {
      StringBuilder sb = new StringBuilder();

      sb.append("D");
      // Only unsigned zoned decimal has a qualifier; signed display items throw.
      if (!isSigned()) {
        sb.append("U");
      } else {
        // TODO implement signed zoned decimal
        throw new UnsupportedOperationException();
      }

      CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
      String symbol = compilerDirectives.getZonedDecimalType().getSymbol();
      // The final character comes from the zoned decimal type in the compiler settings, so the
      // same variable can give different qualifiers under different settings.
      sb.append(symbol);

      return sb.toString();
    }

    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getPositionFormula()
   */
  @Override
  protected Formula getPositionFormula() {
    // The expanded formulas include the subscript offsets, unlike the base versions that read the
    // item metadata directly.
    return whv.getExpandedPositionFormula();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getSizeFormula()
   */
  @Override
  protected Formula getSizeFormula() {
    return whv.getExpandedSizeFormula();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getWHBytes()
   */
  @Override
  protected WHBytes getWHBytes() {
    // A new operand and byte view are built on each call; nothing is cached.
    WHOperand whop = new WHOperand(getVariableName());
    return whop.getAsWHBytesVariable();
  }

}

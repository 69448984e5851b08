/*
 * Wraps a VariableDeclaration so the WHNumber machinery can read, format and store a non-buffered
 * numeric variable. init records the declaration and its name token, then derives the read
 * accuracy, the store accuracy and the argument type once. Most overrides pass straight through to
 * the declaration. The declaration's EFD type code picks the representation group: 0–3 display, 5,
 * 6 and 10–13 binary, 7–9 packed, 14 float. getAsString, store and the determine methods all
 * switch on those groups, and an edited item bypasses that switch by using its
 * NumericEditedPictureItem metadata instead. Compiler settings fetched through Lookup decide
 * alignment and truncation.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.NumericEditedPictureItem;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * Useful when accessing non-buffered variable
 *
 */
public abstract class WHNumberVarDecl extends WHNumberCOBOLFormat {

  // ---------------------------------------------------------------------------
  // declarations
  // ---------------------------------------------------------------------------

  private VariableDeclaration declaration;
  /**
   * Precision used when reading the value. For binary EFD types it is built from the byte length
   * plus a signed flag, not from the digit count.
   */
  private Accuracy accuracy;
  /**
   * Precision used when writing. It differs from accuracy only for binary types, where it uses the
   * logical digit count and scale instead of the byte length.
   */
  private Accuracy storeAccuracy;
  /**
   * Set once by init. store compares the incoming number's argument type against this with
   * reference equality.
   */
  private ArgumentType argumentType;
  /**
   * Taken from the declaration's name token so every exception raised here points at the
   * variable's source location.
   */
  private Token token;

  // ---------------------------------------------------------------------------
  // implementation
  // ---------------------------------------------------------------------------

  public void init(VariableDeclaration declaration) {
    this.token = declaration.getNameToken();
    this.declaration = declaration;
    // Order matters: for display and packed types, determineArgumentType reads the accuracy field,
    // so determineAccuracy must run first or a null accuracy would be passed on.
    determineAccuracy();
    determineStoreAccuracy();
    determineArgumentType();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isAligned ()
   */
  @Override
  protected boolean isAligned() {
    boolean ret;
    CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
    // With IBM sync type and alignment 8, an item that requires synchronization counts as aligned
    // whatever its offset.
    if (declaration.requiresSynchronization() && compilerDirectives.getSyncType() == CompilerSettings.SyncType.IBM && compilerDirectives.getAlignment() == 8) {
      ret = true;
    } else if (compilerDirectives.getAlignment() == 8 && !declaration.isInLinkage()) {
      Item item = (Item) declaration.getMetaData();
      Formula formula = item.getPositionFormula();

      // Alignment can only be proven when the position is a compile-time constant; any other
      // formula gives false.
      if (formula instanceof ConstantIntegerFormula) {
        ConstantIntegerFormula constant = (ConstantIntegerFormula) formula;
        int pos = constant.getValue();
        int size = ((ConstantIntegerFormula) item.getElementSizeFormula()).getValue();

        // Aligned when the offset is a multiple of the element size. For example, pos 16 and size
        // 4 give 16 % 4 = 0, so true; pos 6 and size 4 leave 2, so false.
        if (pos % size == 0) {
          ret = true;
        } else {
          ret = false;
        }
      } else {
        ret = false; // don't know...
      }
    } else {
      ret = false;
    }
    return ret;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getPhysicalLength()
   */
  @Override
  protected int getPhysicalLength() {
    // Length in bytes, which drives binary accuracy, binary argument types and the 4-or-8 float
    // width choice.
    return declaration.getPhisicLen();
  }

  @Override
  public boolean isEdited() {
    return declaration.isEdited();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isSigned()
   */
  @Override
  public boolean isSigned() {
    // a handle is a signed binary item (EFD type 5), the int of the runtime's handles
    return declaration.isSigned() || declaration.isHandle();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getLogicalLength()
   */
  @Override
  protected int getLogicalLength() {
    // Digit count, used by the display, packed and store accuracies and as the truncation width.
    return declaration.getLogicLen();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#getScale()
   */
  @Override
  protected int getScale() {
    int decimals = declaration.getDecimals();
    int numberOfPs = declaration.getPNumber();
    boolean isPOnRight = declaration.isPOnRight();

    // no Ps: scale is the number of decimals
    // Ps on the right: scale is minus the number of Ps
    // otherwise: scale is the number of Ps plus the logical length

    int scale;
    if (numberOfPs == 0) {
      scale = decimals;
    } else if (isPOnRight) {
      // Example: two Ps on the right give numberOfPs 2, so the scale is -2.
      scale = -numberOfPs;
    } else {
      // Example: two leading Ps with a logic length of 2 give a scale of 2 + 2 = 4.
      scale = numberOfPs + declaration.getLogicLen();
    }

    return scale;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isSignSeparate()
   */
  @Override
  public boolean isSignSeparate() {
    return declaration.isSignSeparate();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isSignLeading()
   */
  @Override
  protected boolean isSignLeading() {
    return declaration.isSignLeading();
  }

  /**
   * Most branching in this class keys off this code.
   */
  protected int getEfdType() {
    return declaration.getEfdType();
  }

  /* (non-Javadoc)
   * @see com.cymevel.vcobol.compiler.WHNumber#isNative()
   */
  @Override
  public boolean isNative() {
    final boolean ret;
    // Only types 12 and 13 are native. Both also belong to the binary group in getAsString, store
    // and determineArgumentType.
    switch(getEfdType()) {
      case 12:
      case 13:
        ret = true;
        break;
      default:
        ret = false;
        break;
    }
    return ret;
  }

  @Override
  public boolean isBlank() {
    return declaration.isBlank();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isUsageDisplay()
   */
  @Override
  public boolean isUsageDisplay() {
    boolean ret;
    // Same 0–3 group that getAsString and the accuracy methods treat as display.
    switch (getEfdType()) {
    case 0:
      // fall through
    case 1:
      // fall through
    case 2:
      // fall through
    case 3:
      ret = true;
      break;
    default:
      ret = false;
      break;
    }
    return ret;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.cymevel.vcobol.compiler.WHNumber#isBinary()
   */
  @Override
  public boolean isBinary() {
    // Exact match, so other binary-like usages such as "NativeBinary" or "CompX" return false
    // here.
    return declaration.getUsageString().equals("Binary");
  }

  @Override
  protected ChunkDescriptor getChunkDescriptor() {
    Item item = (Item) declaration.getMetaData();
    return item.getChunkDescriptor();
  }

  /**
   * Returns null for non-edited items, so callers must handle that case.
   */
  public String getNumericEditedFormatString() {
    String ret;

    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      ret = nepi.getFormatString();
    } else {
      ret = null;
    }

    return ret;
  }

  public String getAsString() {
    String ret;
    // Edited items are formatted from the picture's format string regardless of EFD type.
    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      String formatString = nepi.getFormatString();
      ret = getAsStringEdited(formatString);
    } else {
      // Any code outside the listed cases, such as 4 or anything above 14, reaches the default and
      // throws.
      switch (getEfdType()) {
      case 0:
        // unsigned
        ret = getAsStringDisplayUnsigned();
        break;
      case 1:
        // fall through
      case 2:
        // fall through
      case 3:
        // signed
        ret = getAsStringDisplaySigned();
        break;
      case 5:
        // fall through
      case 6:
        // fall through
      case 10:
        // fall through
      case 11:
        // fall through
      case 12:
        // fall through
      case 13:
        ret = getAsStringBinary();
        break;
      case 7:
        // fall through
      case 8:
        // fall through
      case 9:
        ret = getAsStringPacked();
        break;
      case 14:
        ret = getAsStringFloat();
        break;
      default:
        throw new WHUnsupportedOperationException(token);
      }
    }

    return ret;
  }

  private void determineAccuracy() {
    Accuracy acc;
    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      acc = nepi.getAccuracy();
    } else {
      switch (getEfdType()) {

      case 0:
        // fall through
      case 1:
        // fall through
      case 2:
        // fall through
      case 3:
        // Display precision is the digit count plus the scale from getScale.
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      case 5:
        // fall through
      case 10:
        // fall through
      case 12:
        // Types 5, 10 and 12 are built from the byte length with the signed flag set. Types 6, 11
        // and 13 below use the same form with the flag cleared.
        acc = new Accuracy(getPhysicalLength(), true, getScale());
        break;

      case 6:
        // fall through
      case 11:
        // fall through
      case 13:
        acc = new Accuracy(getPhysicalLength(), false, getScale());
        break;

      case 7:
        // fall through
      case 8:
        // fall through
      case 9:
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      // Float width comes from the byte length: 4 selects 32-bit, 8 selects 64-bit, and any other
      // length throws.
      case 14: {
        int pl = getPhysicalLength();
        switch (pl) {
        case 4:
          acc = Accuracy.FLOAT_BINARY_32;
          break;
        case 8:
          acc = Accuracy.FLOAT_BINARY_64;
          break;
        default:
          throw new WHUnsupportedOperationException(token);
        }
        break;
      }

      default:
        // Message carries the offending EFD type code.
        throw new WHUnsupportedOperationException("EFD Type=" + getEfdType(), token);
      }
    }

    this.accuracy = acc;
  }

  /**
   * Mirrors determineAccuracy except in the binary groups, where the byte-length-plus-sign form is
   * replaced by the digit count and scale, so stores follow the declared digits rather than the
   * byte width.
   */
  private void determineStoreAccuracy() {

    Accuracy acc;
    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      acc = nepi.getAccuracy();
    } else {
      switch (getEfdType()) {

      case 0:
        // fall through
      case 1:
        // fall through
      case 2:
        // fall through
      case 3:
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      case 5:
        // fall through
      case 10:
        // fall through
      case 12:
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      case 6:
        // fall through
      case 11:
        // fall through
      case 13:
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      case 7:
        // fall through
      case 8:
        // fall through
      case 9:
        acc = new Accuracy(getLogicalLength(), getScale());
        break;

      case 14: {
        int pl = getPhysicalLength();
        switch (pl) {
        case 4:
          acc = Accuracy.FLOAT_BINARY_32;
          break;
        case 8:
          acc = Accuracy.FLOAT_BINARY_64;
          break;
        default:
          throw new WHUnsupportedOperationException(token);
        }
        break;
      }

      default:
        throw new WHUnsupportedOperationException("EFD Type=" + getEfdType(), token);
      }
    }

    this.storeAccuracy = acc;
  }

  /**
   * Determines the ArgumentType that represents this.
   */
  private void determineArgumentType() {
    // Edited items take their type straight from the picture's accuracy, not from the accuracy
    // field.
    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      argumentType = ArgumentType.getArgumentType(nepi.getAccuracy());
    } else {
      switch (getEfdType()) {
      case 0:
        // fall through
      case 1:
        // fall through
      case 2:
        // fall through
      case 3:
        // Display and packed both derive from the accuracy field set earlier in init.
        determineDisplayVariableArgumentType();
        break;
      case 5:
        // fall through
      case 6:
        // fall through
      case 10:
        // fall through
      case 11:
        // fall through
      case 12:
        // fall through
      case 13:
        // Binary types derive from byte length, scale and isSigned, so handles count as signed.
        determineBinaryVariableArgumentType();
        break;
      case 7:
        // fall through
      case 8:
        // fall through
      case 9:
        determinePackedVariableArgumentType();
        break;
      case 14:
        determineFloatVariableArgumentType();
        break;
      default:
        throw new WHUnsupportedOperationException(token);
      }
    }

  }

  private void determineBinaryVariableArgumentType() {
    final int pl = getPhysicalLength();
    final int scale = getScale();
    argumentType = ArgumentType.getArgumentTypeBinary(pl, scale, isSigned());
  }

  private void determineFloatVariableArgumentType() {
    final int pl = getPhysicalLength();
    // Only the byte length matters for floats; scale is ignored.
    argumentType = ArgumentType.getArgumentTypeFloat(pl);
  }

  private void determineDisplayVariableArgumentType() {
    argumentType = ArgumentType.getArgumentType(accuracy);
  }

  private void determinePackedVariableArgumentType() {
    argumentType = ArgumentType.getArgumentType(accuracy);
  }

  public ArgumentType getArgumentType() {
    return argumentType;
  }

  public Accuracy getAccuracy() {
    return accuracy;
  }

  public Accuracy getStoreAccuracy() {
    return storeAccuracy;
  }

  /**
   * Check if truncation is needed. Truncation depends on compiler directives.
   */
  public boolean needsTruncation(final boolean arithmeticOp) {
    // True when a positive digit count must be kept. Non-numeric items and unknown usages throw
    // rather than return false.
    return getTruncationDigits(arithmeticOp) > 0;
  }

  private int getTruncationDigits(final boolean arithmeticOp) {
    int ndigits;
    if (declaration.isNumeric()) {
      if (declaration.getUsageString().equals("Binary")) {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        // Binary usage: arithmetic truncates only under TRUNC, while other operations truncate
        // unless NOTRUNC. Any third truncation type therefore truncates moves but not arithmetic.
        // Example: logic length 4 under TRUNC keeps 4 digits; under NOTRUNC it gives 0.
        if (arithmeticOp) {
          if (compilerDirectives.getTruncationType() == CompilerSettings.TruncationType.TRUNC) {
            ndigits = declaration.getLogicLen();
          } else {
            ndigits = 0;
          }
        } else {
          if (compilerDirectives.getTruncationType() != CompilerSettings.TruncationType.NOTRUNC) {
            ndigits = declaration.getLogicLen();
          } else {
            ndigits = 0;
          }
        }
      } else if (declaration.getUsageString().equals("NativeBinary")) {
        // Zero means no truncation for this usage.
        ndigits = 0;
      } else if (declaration.getUsageString().equals("CompX")) {
        ndigits = 0;
      } else if (declaration.getUsageString().equals("CompN")) {
        ndigits = 0;
      } else if (declaration.getUsageString().startsWith("Display")) {
        ndigits = declaration.getLogicLen();
      } else if (declaration.getUsageString().startsWith("Packed")) {
        ndigits = declaration.getLogicLen();
      } else if (declaration.getUsageString().equals("Float")) {
        ndigits = 0;
      } else if (declaration.getUsageString().equals("Double")) {
        ndigits = 0;
      } else if (declaration.getUsageString().equals("Index")) {
        ndigits = 0;
      } else if (declaration.getUsageString().equals("Handle")) {
        // a handle (the ESQL cursor handle) holds the runtime's number, as an index does
        ndigits = 0;
      } else {
        // An unrecognised usage is reported as name:usage.
        throw new WHUnsupportedOperationException(declaration.getName() + ":" + declaration.getUsageString(), token);
      }
    } else {
      throw new WHUnsupportedOperationException("Attempt to truncate non-numeric", token);
    }

    return ndigits;
  }

  public void store(WHNumber whn, String prefix) {

    // Types must match exactly; callers have to convert the value to this variable's argument type
    // before storing.
    if (whn.getArgumentType() != getArgumentType()) {
      throw new WHIllegalArgumentException("Unexpected type for store. Got:" + whn.getArgumentType() + ", expected:" + getArgumentType(), token);
    }

    if (isEdited()) {
      NumericEditedPictureItem nepi = (NumericEditedPictureItem) declaration.getMetaData();
      // Edited stores are driven by the picture's digit counts, decimal point position and format
      // string rather than by the EFD type.
      int ndigits = nepi.getNumDigits();
      int ndecimals = nepi.getNumDecimals();
      int decimalPointPosition = nepi.getDecimalPointPosition();
      String formatString = nepi.getFormatString();
      storeEdited(whn, prefix, ndigits, ndecimals, decimalPointPosition, formatString);
    } else {
      switch (getEfdType()) {
      case 0:
        storeDisplayUnsigned(whn, prefix);
        break;
      case 1:
        // fall through
      case 2:
        // fall through
      case 3:
        storeDisplaySigned(whn, prefix);
        break;
      case 5:
        // fall through
      case 6:
        // fall through
      case 10:
        // fall through
      case 11:
        // fall through
      case 12:
        // fall through
      case 13:
        storeBinary(whn, prefix);
        break;
      case 7:
        // fall through
      case 8:
        // fall through
      case 9:
        storePacked(whn, prefix);
        break;
      case 14:
        storeFloat(whn, prefix);
        break;
      default:
        // Unsupported types here raise FeatureNotYetSupportedException, unlike the
        // WHUnsupportedOperationException thrown elsewhere in this class.
        throw new FeatureNotYetSupportedException("Store this type " + getEfdType(), token);
      }
    }
  }

  public boolean isPacked() {
    // Uses the same prefix test as the Packed branch of getTruncationDigits.
    return declaration.getUsageString().startsWith("Packed");
  }

  public boolean isSignTrailing() {
    // Plain negation, so it also returns true for items that have no sign.
    return !declaration.isSignLeading();
  }

  @Override
  protected Formula getPositionFormula() {
    // Reads the position straight from the item metadata; an override can supply an expanded
    // formula instead.
    Item item = (Item) declaration.getMetaData();
    return item.getPositionFormula();
  }

  @Override
  protected Formula getSizeFormula() {
    Item item = (Item) declaration.getMetaData();
    return item.getSizeFormula();
  }

  /**
   * The same item element size that isAligned divides the position by.
   */
  protected Formula getElementSizeFormula() {
    Item item = (Item) declaration.getMetaData();
    return item.getElementSizeFormula();
  }

}

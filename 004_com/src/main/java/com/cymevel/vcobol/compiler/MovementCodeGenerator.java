/*
 * Emits Java source statements that carry out COBOL MOVE semantics between byte areas and numeric
 * items. It does this in three ways: driving FillCodeGenerator and CopyCodeGenerator for byte
 * fills and copies, handing numeric stores to NumericStoreCodeGenerator, or printing calls to
 * VCobolRuntime helpers through the Coder found via Lookup. The main entry, generateCode with a
 * source operand and a list of targets, converts a numeric source once. It then routes each target
 * to a numeric-to-numeric, alphanumeric-to-numeric, numeric-to-alphanumeric,
 * alphanumeric-to-alphanumeric or alphanumeric-edited path. Constant sizes and positions usually
 * yield unrolled fills and copies, while non-constant ones fall back to runtime calls. The token
 * field, set by both generateCode entries, is only used to locate errors in thrown exceptions, and
 * prefix is prepended to destination chunk names.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.AlphaNumericEditedPictureItem;
import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.MovementCodeGeneratorPeer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

public class MovementCodeGenerator 
{
	/**
	 * Pad byte for alphanumeric targets and the byte written for a B insertion character in an
	 * edited picture.
	 */
	private static final int SPACE = 0x20;
	/**
	 * Prepended to target chunk names in every emitted statement; never null after construction.
	 */
	private final String prefix;
	/**
	 * Emits statements that set a run of target bytes to one value.
	 */
	private final FillCodeGenerator fcg;
	/**
	 * Emits statements that copy a run of bytes from a source chunk to a target chunk.
	 */
	private final CopyCodeGenerator ccg;
	/**
	 * Token of the current move, reset by each generateCode entry and passed to exceptions so
	 * errors point at the source statement; it stays null until one of those entries has run.
	 */
	private Token token;

	/**
	 * The convenience constructors supply an empty prefix and fresh Fill/Copy generators for any
	 * collaborator not given.
	 */
	public MovementCodeGenerator()
	{
		this("");
	}
	
	public MovementCodeGenerator(final FillCodeGenerator fcg)
	{
		this("", fcg, new CopyCodeGenerator());
	}
	
	public MovementCodeGenerator(final CopyCodeGenerator ccg)
	{
		this("", new FillCodeGenerator(), ccg);
	}
	
	public MovementCodeGenerator(final String prefix)
	{
		this(prefix, new FillCodeGenerator(), new CopyCodeGenerator());
	}
	
	public MovementCodeGenerator(final String prefix, final FillCodeGenerator fcg)
	{
		this(prefix, fcg, new CopyCodeGenerator());
	}
	
	public MovementCodeGenerator(final String prefix, final CopyCodeGenerator ccg)
	{
		this(prefix, new FillCodeGenerator(), ccg);
	}

	public MovementCodeGenerator(final String prefix,
                               final FillCodeGenerator fcg,
                               final CopyCodeGenerator ccg)
	{
		// A null prefix becomes the empty string because Java string concatenation would otherwise
		// emit the text "null" in front of every chunk name.
		if (prefix == null)
			this.prefix = "";
		else
			this.prefix = prefix;		
		this.fcg = fcg;
		this.ccg = ccg;
	}
	
	public void generateCodeAlphaToAlpha(final WHBytes fb, final WHBytes tbv)
	{
		// Only a named variable without a sub value whose declaration is JUSTIFIED is right
		// justified; any other kind of WHBytes target is treated as left justified.
		boolean rightJustified;
		if (tbv instanceof WHBytesVariable)
		{
			final WHBytesVariable bv = (WHBytesVariable)tbv;		
			rightJustified = (!bv.getVariableName().hasSubValue() && bv.getVariableName().getVarDecl().isJustified());
		}
		else		
			rightJustified = false;
		
		generateCodeAlphaToAlpha(fb, tbv, rightJustified);
	}
	
	public void generateCodeAlphaToAlpha(final WHBytes fb, final WHBytes tbv, final boolean rightJustified)
	{
		// ALL literals repeat their value over the whole target instead of being copied once and
		// padded.
		if (fb instanceof WHBytesConstantAll) 
		{
			// The cast requires an ALL constant to have a constant size; another size type would
			// throw ClassCastException here.
			final WHNumberConstant sourceSize = (WHNumberConstant)fb.getSize();
			final int ls = sourceSize.getValue().intValue();
			if (ls == 1)
			{
				final WHBytesConstantAll fbca = (WHBytesConstantAll)fb;
				final String tokenString = fbca.getTokenString();
				// A one-byte ALL value becomes a single fill of the whole target size with that
				// byte; the char-to-byte cast keeps only its low 8 bits.
				char c = tokenString.charAt(0);
				byte b = (byte)c;
				fcg.generateCode(prefix+tbv.getChunkName(), tbv.getPosition(), tbv.getTargetSize(), b);
			}
			else
			{
				// Multi-byte ALL values need a repeating pattern, so the peer builds the statement
				// text from both chunk descriptions and it is printed unchanged.
				final MovementCodeGeneratorPeer peer = Lookup.getDefault().lookup(MovementCodeGeneratorPeer.class);
				final Coder coder = Lookup.getDefault().lookup(Coder.class);
				coder.println(
					peer.getFillRepeatString(
						prefix,
						tbv.getChunkName(),
						tbv.getPosition().getAsString(),
						tbv.getTargetSize().getAsString(),
						fb.getChunkName(),
						fb.getPosition().getAsString(),
						fb.getSize().getAsString()
					)
				);
			}
		}
		else
			generateCodeAlphaToAlphaNormal(fb, tbv, rightJustified);
	}

	private void generateCodeAlphaToAlphaNormal(final WHBytes fb, final WHBytes tbv, final boolean rightJustified)
	{
		// Only when both sizes are constants can the copy and pad lengths be worked out now;
		// otherwise the runtime does it.
		final WHNumber fs = fb.getSize();
		final WHNumber ts = tbv.getTargetSize();
		
		if (fs instanceof WHNumberConstant && ts instanceof WHNumberConstant)
		{
			final WHNumberConstant fsc = (WHNumberConstant)fs;
			final WHNumberConstant tsc = (WHNumberConstant)ts;			
			final int fsi = fsc.getValue().intValue();
			final int tsi = tsc.getValue().intValue();
			// Example: source 5, target 8 gives copySize 5 and padSize 3; source 10, target 4
			// gives copySize 4 and padSize 0, so the excess source bytes are dropped.
			final int copySize = Math.min(fsi, tsi);
			final int padSize = tsi - copySize;
			WHNumber toPosition = tbv.getPosition();
			
			// The target position is used by both the copy statement and the pad statement, so a
			// position that is neither a register nor a constant is registerized first and both
			// statements share that one value.
			if (copySize > 0 && padSize > 0)
			{
				if (!(toPosition instanceof WHNumberRegister) && !(toPosition instanceof WHNumberConstant))
				{
					toPosition = toPosition.registerize();
				}
			}
			
			// A one-byte constant that exactly fills a one-byte target is emitted as a fill of
			// that byte rather than a copy.
			if (copySize == 1 && padSize == 0 && fb instanceof WHBytesConstant)
			{
				final WHBytesConstant fc = (WHBytesConstant)fb;
				final byte b = fc.getBytes()[0];
				fcg.generateCode(prefix+tbv.getChunkName(), toPosition, copySize, b);
			}
			else
			{
				WHNumber copyToPos, copyFromPos;
				// Right justification aligns the right ends. With source 5 and target 8, the copy
				// lands at toPosition+3 and the pad covers toPosition..+2. With source 10 and
				// target 4, the copy reads from source position+6, so only the rightmost 4 bytes
				// survive.
				if (rightJustified == true)
				{
					copyToPos = toPosition.add(
							new WHNumberConstant(padSize), 
							ArgumentType.SINT32);
					
					copyFromPos = fb.getPosition().add(
							new WHNumberConstant(fsi - copySize), 
							ArgumentType.SINT32);
				}
				else
				{
					// Left justification copies from the start of both areas; any pad then follows
					// the copied bytes.
					copyToPos = toPosition;
					copyFromPos = fb.getPosition();
				}
				ccg.generateCode(prefix+tbv.getChunkName(), copyToPos, fb.getChunkName(), copyFromPos, copySize);
			}
			// Padding is always spaces: before the data when right justified, after it (at
			// toPosition+copySize) when left justified.
			if (padSize > 0)
			{
				WHNumber pos;
				if (rightJustified == true)
					pos = toPosition;
				else
					pos = toPosition.add(
							new WHNumberConstant(copySize), 
							ArgumentType.SINT32);
				fcg.generateCode(prefix+tbv.getChunkName(), pos, padSize, (byte)SPACE);
			}
		}
		else
		{
			// With a non-constant size the justification choice is baked into the runtime function
			// name; only the target chunk gets the prefix, the source chunk name is used as is.
			String rtFunction;
			if (rightJustified)
				rtFunction = "moveAlphaNumJustifiedRight";
			else
				rtFunction = "moveAlphaNumJustifiedLeft";
			
			final Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.println("VCobolRuntime."+rtFunction+"("+
				fb.getChunkName()+","+
				fb.getPosition().getAsString()+","+
				fb.getSize().getAsString()+","+
				prefix+tbv.getChunkName()+","+
				tbv.getPosition().getAsString()+","+
				tbv.getTargetSize().getAsString()+
				");"
			);
		}
	}
	
	public void generateCodeAlphaToNumeric(final WHBytes fbv, final WHOperand top, final WHNumberStorable tnv)
	{
		// ALL literals are expanded to a digit string at compile time instead of being read from
		// bytes.
		if (fbv instanceof WHBytesConstantAll)
			generateCodeConstantAllToNumeric((WHBytesConstantAll) fbv, tnv);
		else
		{
			final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
			
			// The byte-level HOSTNUMMOVE path needs all four conditions: a variable source, a
			// constant source size, a target accepted by isUsageDisplayVariableHOSTNUMMOVETarget,
			// and the HostNumMove setting ON. Anything else takes the generic numeric store.
			if (fbv instanceof WHBytesVariable && 
					fbv.getSize() instanceof WHNumberConstant && 
					isUsageDisplayVariableHOSTNUMMOVETarget(top) &&
                    cs.getHostNumMove() == CompilerSettings.HostNumMove.ON)
				generateCodeAlphaToNumericHostNumMove(fbv, top, (WHNumberVariable) tnv);
			else
				generateCodeAlphaToNumericNormal(fbv, tnv);
		}
	}

	private void generateCodeAlphaToNumericNormal(final WHBytes fbv, final WHNumberStorable tnv)
	{
		// The source bytes are wrapped as a number so the ordinary numeric store logic handles
		// conversion and truncation.
		final WHNumber fn = new WHNumberBytes(fbv);
		final NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
		nscg.generateCode(fn, tnv, false, false, null, prefix);
	}
	
	/**
	 * Aligns source and target digits by their integer-digit counts (precision minus scale) and
	 * moves them as raw bytes, filling missing digit positions with the character '0'.
	 */
	private void generateCodeAlphaToNumericHostNumMove(final WHBytes fb, final WHOperand top, final WHNumberVariable tnv)
	{
		final WHNumberBytes fwhnb = new WHNumberBytes(fb);
		final Accuracy fa = fwhnb.getAccuracy();
		final Accuracy ta = tnv.getAccuracy();
		final WHBytesVariable tbv = top.getAsWHBytesVariable();		
		final int fpfsd = fa.getPrecision() - fa.getScale();
		final int tpfsd = ta.getPrecision() - ta.getScale();
		// Example: source 9(3) and target 9(5) give dpfsd 2, so 2 leading zeros are written, then
		// copySize min(5-2, 3) = 3 digits, then 5-2-3 = 0 trailing zeros. Source 9(5) into target
		// 9(3) gives dpfsd -2, so the read starts 2 bytes in, dropping the two high-order digits,
		// and 3 digits are copied.
		final int dpfsd = tpfsd - fpfsd;
		WHNumber fromPos = fb.getPosition();
		WHNumber toPos = tbv.getPosition();
		int leadFillSize, copySize;
		
		if (dpfsd == 0)
		{
			leadFillSize = 0;
			copySize = Math.min(fa.getPrecision(), ta.getPrecision());
		}
		else
		{
			if (dpfsd > 0)
			{
				leadFillSize = Math.min(dpfsd, ta.getPrecision());
				if (ta.getPrecision() > leadFillSize) 
					copySize = Math.min(ta.getPrecision()-leadFillSize, fa.getPrecision());
				else
					copySize = 0;
			}
			else // dpfsd < 0
			{
				leadFillSize = 0;
				fromPos = fromPos.add(new WHNumberConstant(-dpfsd), ArgumentType.SINT32);
				copySize = Math.min(ta.getPrecision(), fa.getPrecision() + dpfsd);
			}
		}
		if (leadFillSize > 0)
		{
			fcg.generateCode(prefix+tbv.getChunkName(), toPos, leadFillSize, (byte) '0');
			toPos = toPos.add(new WHNumberConstant(leadFillSize), ArgumentType.SINT32);
		}
		ccg.generateCode(
				prefix+tbv.getChunkName(), toPos, 
				fb.getChunkName(), fromPos, 
				copySize);
		// The trailing fill covers whatever part of the target precision is left after the leading
		// zeros and the copied digits.
		int trailFillSize = ta.getPrecision();
		if (leadFillSize > 0)
			trailFillSize -= leadFillSize;
		if (copySize > 0)
			trailFillSize -= copySize;
		if (trailFillSize > 0)
		{
			// toPos has already been advanced past any leading fill, so adding copySize puts the
			// trailing zeros right after the copied digits.
			toPos = toPos.add(new WHNumberConstant(copySize), ArgumentType.SINT32);
			fcg.generateCode(prefix+tbv.getChunkName(), toPos, trailFillSize, (byte) '0');
		}
	}
	
	private void generateCodeConstantAllToNumeric(final WHBytesConstantAll fbca, final WHNumberStorable tns)
	{
		final String tok = fbca.getTokenString();
		final StringBuilder sb = new StringBuilder();
		// Only integer digits are produced; fractional digits of the target are left to the
		// numeric store.
		final int integerDigits = tns.getStoreAccuracy().getPrecision() - tns.getStoreAccuracy().getScale();

		for (int i = 0 ; i < integerDigits ; i++)
			sb.append(tok);

		// The token is repeated integerDigits times and the last integerDigits characters are
		// kept. Example: token "12" with 3 integer digits builds "121212" and keeps "212".
		String numStr = sb.substring(sb.length() - integerDigits);
		BigInteger bi = null;
		try
		{
			bi = new BigInteger(numStr);
		}
		catch (NumberFormatException e)
		{
			// A token that does not parse as an integer stores zero rather than failing the
			// compile.
			bi = BigInteger.ZERO;
		}
		final WHNumber fn = new WHNumberConstant(bi);
		final NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
		nscg.generateCode(fn, tns, false, false, null, prefix);
	}
	
	/**
	 * There are many cases where the LHS data is either the same type and size
	 * as the RHS or is of a different type or size but the COBOL program is 
	 * structured such that the effect achieved is the same if the movement is 
	 * optimized as a raw byte movement.
	 * 
	 * The compiler settings determine whether we want to generate optimized
	 * code. fop is the operand being moved. top is the destination of the move.
	 * 
	 * @param fop
	 * @param top
	 * @return true if the code was generated, false if not.
	 */
	private boolean generateCodeNumericToNumericOptimized(final WHOperand fop, final WHOperand top)
	{
		// The optimizations are tried in a fixed order: zero movement, like-to-like and
		// display-to-display. Each later one runs only if no earlier one set handled.
		boolean handled = false;
		CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		if (!handled && 
			compilerDirectives.getOptimizations().contains(
				Optimization.ZERO_MOVEMENT)
		)
		{
			// Only a constant source equal to zero, moved into a numeric variable, takes the
			// zero-movement shortcut.
			if (fop.availableAsWHNumberConstant() && top.availableAsWHNumberVariable())
			{
				final WHNumberConstant fc = fop.getAsWHNumberConstant();
				if (fc.equals(new WHNumberConstant(0)))
				{
					final WHNumberVariable twhnv = top.getAsWHNumberVariable();
					final WHBytes twhb = top.getAsWHBytes();
					// Targets that are neither display nor packed have every byte set to 0.
					if (!twhnv.isUsageDisplay() && ! twhnv.isPacked())
					{
						fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition(), twhb.getSize(), (byte)0);
						handled = true;
					}
					else if (twhnv.isUsageDisplay() && ! twhnv.isEdited() && ! twhnv.isSigned())
					{
						fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition(), twhb.getSize(), (byte)0x30);
						handled = true;
					}
					else if (twhnv.isUsageDisplay() && !twhnv.isEdited() && twhnv.isSigned() && !twhnv.isPacked() && !twhnv.isSignSeparate())
					{
						if (compilerDirectives.getZonedDecimalType() == 
								CompilerSettings.ZonedDecimalType.IBM)
						{
							// A trailing sign sits in the last byte, a leading sign in the first.
							// For a one-byte item fillLength is 0, the digit fill is skipped, and
							// only the sign byte is written.
							if (twhnv.isSignTrailing())
							{
								WHNumber fillPos = twhb.getPosition();
								WHNumber fillLength = twhb.getSize().subtract(new WHNumberConstant(1), ArgumentType.SINT32);
								if (!fillLength.equals(new WHNumberConstant(0)))
									fcg.generateCode(prefix+twhb.getChunkName(), fillPos, fillLength, (byte)0x30);
								fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition().add(fillLength, ArgumentType.SINT32), new WHNumberConstant(1), (byte)0x7B);
							}
							else
							{
								fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition(), new WHNumberConstant(1), (byte)0x7B);
								WHNumber fillPos = twhb.getPosition().add(new WHNumberConstant(1), ArgumentType.SINT32);
								WHNumber fillLength = twhb.getSize().subtract(new WHNumberConstant(1), ArgumentType.SINT32);
								if (!fillLength.equals(new WHNumberConstant(0)))
									fcg.generateCode(prefix+twhb.getChunkName(), fillPos, fillLength, (byte)0x30);
								
							}
							
						}
						else
							fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition(), twhb.getSize(), (byte)0x30);
						handled = true;						
					}
					else if (!twhnv.isUsageDisplay() && twhnv.isPacked())
					{
						final byte signByte;
						if (! twhnv.isSigned())
							signByte = 0xf;
						else
						{
							final CompilerSettings.PackedDecimalType pcd = compilerDirectives.getPackedDecimalType();
							switch(pcd)
							{
							case ACU:
								signByte = 0xf;
								break;
							case IBM:
								signByte = 0xc;
								break;
							default:
								throw new WHUnsupportedOperationException("Unknown Packed Decimal Type", token);
							}
						}
						// zerosSize is the size minus one; a one-byte packed item skips the zero
						// fill and only gets its sign byte.
						WHNumber zerosSize = twhb.getSize().subtract(new WHNumberConstant(1), twhnv.getStoreAccuracy());
						if (!zerosSize.equals(new WHNumberConstant(0)))
							fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition(), zerosSize, (byte)0);
						
						fcg.generateCode(prefix+twhb.getChunkName(), twhb.getPosition().add(zerosSize, twhnv.getStoreAccuracy()), new WHNumberConstant(1), signByte);
						handled = true;
					}
				}
			}
		}
		if (!handled)
		{
			if (fop.availableAsWHNumberVariable() && top.availableAsWHNumberVariable())
			{
				final WHNumberVariable fwhnv = fop.getAsWHNumberVariable();
				final WHNumberVariable twhnv = top.getAsWHNumberVariable();
				
				// Together with the isEdited equality test, the first condition rules out edited
				// items on both sides. Every other attribute and the accuracy must match, so the
				// bytes can be copied unchanged.
				if (!handled && 
					compilerDirectives.getOptimizations().contains(
						Optimization.LIKE_TO_LIKE_NUMERIC_MOVE) &&
						(!fwhnv.isEdited() || !twhnv.isEdited()) && 
						fwhnv.isBinary() == twhnv.isBinary() && 
						fwhnv.isEdited() == twhnv.isEdited() && 
						fwhnv.isNative() == twhnv.isNative() && 
						fwhnv.isPacked() == twhnv.isPacked() &&
						fwhnv.isSignSeparate() == twhnv.isSignSeparate() && 
						fwhnv.isSignTrailing() == twhnv.isSignTrailing() && 
						fwhnv.isSigned() == twhnv.isSigned() && 
						fwhnv.isUsageDisplay() == twhnv.isUsageDisplay() && 
						fwhnv.getAccuracy().equals(twhnv.getAccuracy())
				)
				{
					final WHBytesVariable fwhbv = fop.getAsWHBytesVariable();
					final WHBytesVariable twhbv = top.getAsWHBytesVariable();
					// The copy reuses the alphanumeric path, which reads JUSTIFIED from the target
					// declaration.
					generateCodeAlphaToAlpha(fwhbv, twhbv);
					
					// After a raw copy into an IBM packed item, the sign nibble is rewritten when
					// SignFixUp is ON.
					if (compilerDirectives.getSignFixUp() == CompilerSettings.SignFixUp.ON &&
						compilerDirectives.getPackedDecimalType() == CompilerSettings.PackedDecimalType.IBM &&
        				twhnv.isPacked())
					{
						generateCodePackedSignFixUp(twhnv, twhbv);
					}
					handled = true;
				}
				
				
				// Display-to-display only applies when neither side is edited.
				if (!handled && compilerDirectives.getOptimizations().contains(
					Optimization.DISPLAY_TO_DISPLAY_MOVE
					) && fwhnv.isUsageDisplay() && twhnv.isUsageDisplay() && !twhnv.isEdited() && !fwhnv.isEdited() 
				)
				{
					final WHBytesVariable fwhbv = fop.getAsWHBytesVariable();
					final WHBytesVariable twhbv = top.getAsWHBytesVariable();

					// The move is allowed when both sides are unsigned, or when both carry an
					// embedded trailing sign with equal scale. Other sign combinations stay
					// unhandled and fall back to the numeric store.
					if (fwhnv.isSigned() == false && twhnv.isSigned() == false)
					{
						generateCodeDisplayToDisplay(fwhnv, twhnv, fwhbv, twhbv);
						handled = true;
					}
					else if (fwhnv.isSignSeparate() == false
							&& twhnv.isSignSeparate() == false
			                && fwhnv.getAccuracy().getScale() == twhnv.getAccuracy().getScale()
							&& fwhnv.isSignTrailing() == true
							&& twhnv.isSignTrailing() == true)
					{
						generateCodeDisplayToDisplay(fwhnv, twhnv, fwhbv, twhbv);
						handled = true;
					}
				}
				
			}
		}
		return handled;
	}

	/**
	 * Emits a fixSign_PSI call for signed items or fixSign_PU for unsigned ones on the last byte
	 * of the packed field. Any packed type other than IBM throws.
	 */
	private void generateCodePackedSignFixUp(
			WHNumberVariable whnv, 
			WHBytesVariable  whbv) 
	{
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		if (cs.getPackedDecimalType() != CompilerSettings.PackedDecimalType.IBM)
			throw new UnsupportedOperationException();
		final StringBuilder sb = new StringBuilder();
		sb.append(prefix+whbv.getChunkName());
		
		if (whnv.isSigned())
			sb.append(".fixSign_PSI(");
		else
			sb.append(".fixSign_PU(");
		// Example: position 10 with size 4 places the sign at 10+4-1 = 13.
		WHNumber signPos = whbv.getPosition().add(whbv.getSize(), ArgumentType.SINT32);
		signPos = signPos.subtract(new WHNumberConstant(1), ArgumentType.SINT32);
		sb.append(signPos.getAsString());
		sb.append(");");
		coder.println(sb);
	}

	/**
	 * Uses the same integer-digit alignment as the HOSTNUMMOVE path, so decimal points line up and
	 * missing digits on either end become '0'.
	 */
	private void generateCodeDisplayToDisplay(
			WHNumberVariable whnvFrom, 
			WHNumberVariable whnvTo, 
			WHBytesVariable fwhbv,
			WHBytesVariable twhbv) 
	{
		final Accuracy fa = whnvFrom.getAccuracy();
		final Accuracy ta = whnvTo.getAccuracy();			
		final int fpfsd = fa.getPrecision() - fa.getScale();
		final int tpfsd = ta.getPrecision() - ta.getScale();
		// Example: source 9(3)V9(2) (precision 5, scale 2) into target 9(4)V9(3) (precision 7,
		// scale 3) gives dpfsd 4-3 = 1. That means 1 leading zero, a copy of min(7-1, 5) = 5
		// digits, and 7-1-5 = 1 trailing zero for the extra fractional place.
		final int dpfsd = tpfsd - fpfsd;
		WHNumber fromPos = fwhbv.getPosition();
		WHNumber toPos = twhbv.getPosition();
		int leadFillSize, copySize;
		
		if (dpfsd == 0)
		{
			leadFillSize = 0;
			copySize = Math.min(fa.getPrecision(), ta.getPrecision());
		}
		else
		{
			if (dpfsd > 0)
			{
				leadFillSize = Math.min(dpfsd, ta.getPrecision());
				if (ta.getPrecision() > leadFillSize) 
					copySize = Math.min(ta.getPrecision()-leadFillSize, fa.getPrecision());
				else
					copySize = 0;
			}
			else // dpfsd < 0
			{
				leadFillSize = 0;
				fromPos = fromPos.add(new WHNumberConstant(-dpfsd), ArgumentType.SINT32);
				copySize = Math.min(ta.getPrecision(), fa.getPrecision() + dpfsd);
			}
		}
		if (leadFillSize > 0)
		{
			fcg.generateCode(prefix+twhbv.getChunkName(), toPos, leadFillSize, (byte) '0');
			toPos = toPos.add(new WHNumberConstant(leadFillSize), ArgumentType.SINT32);
		}
		ccg.generateCode(
				prefix+twhbv.getChunkName(), toPos, 
				fwhbv.getChunkName(), fromPos, 
				copySize);
		int trailFillSize = ta.getPrecision();
		if (leadFillSize > 0)
			trailFillSize -= leadFillSize;
		if (copySize > 0)
			trailFillSize -= copySize;
		if (trailFillSize > 0)
		{
			toPos = toPos.add(new WHNumberConstant(copySize), ArgumentType.SINT32);
			fcg.generateCode(prefix+twhbv.getChunkName(), toPos, trailFillSize, (byte) '0');
		}
		// When a signed source goes into an unsigned target, the sign carried into the target's
		// last digit byte (position + precision - 1) is cleared by a call named after the target's
		// qualifier.
		if (whnvFrom.isSigned() && !whnvTo.isSigned())
		{
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			WHNumber signPos = twhbv.getPosition().add(new WHNumberConstant(ta.getPrecision()-1), ArgumentType.SINT32);
			coder.println(prefix+twhbv.getChunkName()+".clearSign_"+whnvTo.getQualifier()+"("+signPos.getAsString()+");");
		}
	}
	
	public void generateCodeNumericToNumeric(final WHNumber fn, final WHNumberStorable tn)
	{
		// The generic store is used whenever no byte-level shortcut applies; it receives this
		// generator's prefix for the target chunk.
		final NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
		nscg.generateCode(fn, tn, false, false, null, prefix);
	}

	/**
	 * Returns 10 to the power n as a constant, e.g. n = 3 gives 1000. A negative n makes
	 * BigInteger.pow throw ArithmeticException.
	 */
	private WHNumberConstant getTenToPowerOf(int n)
	{
		BigInteger bi = BigInteger.TEN;
		bi = bi.pow(n);
		return new WHNumberConstant(new BigDecimal(bi));
	}
	
	private void generateCodeNumericToAlpha(final WHOperand fwhop, final WHNumber fn, final WHBytesVariable tbv)
	{
		final Accuracy fa = fn.getAccuracy();
		// Only integers (scale 0) can be moved to alphanumeric; anything with fractional digits is
		// rejected with the current token.
		if (fa.getScale() > 0) 
			throw new FeatureNotSupportedException(
					"Move of a non-integer numeric to an alphanumeric is not permitted",
					token);
		
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);		
		// With HostNumMove ON, an unsigned integer display source already holds printable digits
		// and is copied as plain bytes.
		if (cs.getHostNumMove() == CompilerSettings.HostNumMove.ON &&
			isUsageDisplayVariableHOSTNUMMOVESource(fwhop))
		{
			generateCodeAlphaToAlpha(fwhop.getAsWHBytes(), tbv);
			return;
		}

		// A non-constant target size needs a runtime helper, while a constant size lets the
		// digits, zeros and spaces be laid out here.
		final WHNumber toSize = tbv.getTargetSize();
		if (!(toSize instanceof WHNumberConstant))
		{
			generateCodeIntegerNumericToAlphaOfVariableSize(fn, tbv);
		}
		else
		{
			generateCodeIntegerNumericToAlphaOfConstantSize(fwhop, fn, tbv);
		}
	}

	private void generateCodeIntegerNumericToAlphaOfVariableSize(
			final WHNumber fn, final WHBytesVariable tbv) 
	{
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		String unscaledValue;
		// Builds an expression for the unscaled integer value of the source. SINT32 is widened
		// with a (long) cast, the SFD types expose their unscaled value, and other argument types
		// are rejected.
		switch(fn.getArgumentType())
		{
		case SINT32:
			unscaledValue = "(long)" + fn.getAsString();
			break;
		case SINT64:
		case SINT128:
			unscaledValue = fn.getAsString();
			break;
		case SFD568:
			unscaledValue = "SFD568.unscaledValue(" + fn.getAsString() + ")";
			break;
		case SFD160:
			unscaledValue = fn.getAsString() + ".unscaledValue()";
			break;
		default:
			throw new WHUnsupportedOperationException(
					"Move of an integer numeric with argument type " +
					fn.getArgumentType() + 
					" to a variable size alphanumeric is not permitted",
					token);
		}		
		// num9s is the stored digit count and numPs is the integer digit positions beyond it; both
		// go to the runtime helper along with the target chunk, position and size.
		int num9s, numPs;
		if (fn instanceof WHNumberStorable)
		{
			final WHNumberStorable whns = (WHNumberStorable)fn;
			num9s = whns.getAccuracy().getPrecision();
			numPs = whns.getAccuracy().getIntDigits() - num9s;
		}
		else
		{
			num9s = fn.getAccuracy().getPrecision();
			numPs = fn.getAccuracy().getIntDigits() - num9s;
		}
		coder.println(
			"VCobolRuntime.moveIntegerToAlphaNum("+
			unscaledValue+", "+
			num9s+", "+numPs+", "+
			prefix+tbv.getChunkName()+","+
			tbv.getPosition().getAsString()+", "+
			tbv.getTargetSize().getAsString()+
			");"
		);
	}

	private void generateCodeIntegerNumericToAlphaOfConstantSize(final WHOperand fwhop, WHNumber fn, final WHBytesVariable tbv)
	{		
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		// The source operand's own number is preferred so its store accuracy is used; when no
		// operand is given (fwhop null), the accuracy of fn itself is used.
		final WHNumber sourceWHN = fwhop != null ? fwhop.getAsWHNumber() : fn;
		final Accuracy fa;
		if (sourceWHN instanceof WHNumberStorable)
		{
			final WHNumberStorable whns = (WHNumberStorable)sourceWHN;
			fa = whns.getStoreAccuracy();
		}
		else
		{
			fa = fn.getAccuracy();
		}
		final WHNumberConstant toSize = (WHNumberConstant)tbv.getTargetSize();
		int num9s = fa.getPrecision();
		int numPs = fa.getIntDigits() - num9s;		
		int remaining = toSize.getValue().intValue();
		// If the value has more digits than the target has bytes, it is divided by 10 to the
		// surplus so it fits in exactly that many digits. For example, 5 digits into a 3-byte
		// target divides by 100.
		if (num9s > remaining)
		{
			final WHNumberConstant factor = getTenToPowerOf(num9s - remaining);
			fn = fn.divide(factor, fn.getArgumentType());
			num9s = remaining;
		}
		
		// Each case emits a put_<unscaled type>_DU call writing num9s digits at the target
		// position; the SFD types pass their unscaled value instead of the raw expression.
		switch(fn.getArgumentType())
		{
		case SINT32:
		case SINT64:
		case SINT128:
			coder.println(
					prefix + tbv.getChunkName() + ".put_" +
					fn.getArgumentType().getUnscaledType() + "_DU(" +
					tbv.getPosition().getAsString() + ", " +
					Math.min(num9s, remaining) + ", " +
					fn.getAsString() + ");");
			break;		
		case SFD568:
			coder.println(
					prefix + tbv.getChunkName() + ".put_" +
					fn.getArgumentType().getUnscaledType() + "_DU(" +
					tbv.getPosition().getAsString() + ", " +
					Math.min(num9s, remaining) + ", " +
					"SFD568.unscaledValue(" + fn.getAsString() + ")" + 
					");");
			break;
		case SFD160:
			coder.println(
					prefix + tbv.getChunkName() + ".put_" +
					fn.getArgumentType().getUnscaledType() + "_DU(" +
					tbv.getPosition().getAsString() + ", " +
					Math.min(num9s, remaining) + ", " +
					fn.getAsString() + ".unscaledValue()" + 
					");");			
			break;
		default:
			throw new WHUnsupportedOperationException("Unsupported ArgumentType " + fn.getArgumentType(), token);
		}
	
		// remaining now counts the target bytes after the digits.
		remaining -= num9s;
		
		WHNumber pos = tbv.getPosition().add(new WHNumberConstant(num9s), ArgumentType.SINT32);
		
		// The numPs extra integer positions are written as '0' characters, but never beyond the
		// target. Any bytes still left are spaces. Example: precision 3 and 5 integer digits into
		// 8 bytes gives 3 digits, 2 zeros and 3 spaces.
		int padZeroLen = Math.min(numPs, remaining);
		if (padZeroLen > 0)
		{
			tbv.getPosition().add(new WHNumberConstant(num9s), ArgumentType.SINT32);
			fcg.generateCode(prefix+tbv.getChunkName(), pos, padZeroLen, (byte) '0');
			remaining -= padZeroLen;
			pos = pos.add(new WHNumberConstant(padZeroLen), ArgumentType.SINT32);
		}
		if (remaining > 0)
		{
			fcg.generateCode(prefix+tbv.getChunkName(), pos, remaining, (byte) ' ');
		}
	}

	/**
	 * Produces a byte view of a numeric source for the alphanumeric-edited move. Constants become
	 * literal text from their token; edited and unsigned display variables already hold printable
	 * digits and are used directly. Everything else goes through a runtime conversion.
	 */
	private WHBytes createBytesFromNumber(final WHOperand whop)
	{
		final WHNumber num = whop.getAsWHNumber();
		if (num instanceof WHNumberConstant)
		{
			return createBytesFromNumberConstant((WHNumberConstant) num);
		}
		else
		{
			final Accuracy fa;
			if (num instanceof WHNumberVariable)
			{
				final WHNumberVariable nv = (WHNumberVariable)num;
				if (nv.isEdited() || (nv.isUsageDisplay() && ! nv.isSigned()))
				{
					return whop.getAsWHBytes();
				}
				final WHNumberVariable whnv = (WHNumberVariable)num;
				fa = whnv.getStoreAccuracy();
			}
			else
			{
				  fa = num.getAccuracy();
			}
			// The runtime conversion receives the absolute value cast to SFD160 plus the integer
			// digit count, so the sign is dropped from the resulting chunk.
			final int numIntDigits = fa.getIntDigits();
			
			// The runtime result is registerized as a slice so later fills and copies can address
			// it like any other chunk.
			return WHBytesSlice.registerize(
					"VCobolRuntime.convertNumberToChunk(" + 
					num.abs().cast(ArgumentType.SFD160).getAsString() +
					", " + numIntDigits + ")");
		}		
	}

	private WHBytes createBytesFromNumberConstant(final WHNumberConstant fnc)
	{
		String raw = fnc.getToken().getWord();
		// Only one leading sign character is removed, e.g. "-123" becomes "123" and "+7" becomes
		// "7"; the remaining characters are kept as written.
		if (raw.startsWith("-"))
		{
			raw = raw.substring(1);
		}
		else if (raw.startsWith("+"))
		{
			raw = raw.substring(1);
		}
		// Alphanumeric literal token built from the unsigned digits
		final Token t = new Token(
				10001, 
				"\""+raw+"\"", 
				4, 
				0, 
				"A");
		return new WHBytesConstant(t);
	}
	
	private void generateCodeNumericLiteralToAlpha(final WHNumberConstant fnc, final WHBytesVariable tbv)
	{
		// A numeric literal moved to alphanumeric becomes an alphanumeric literal of its unsigned
		// text and follows the normal justification and space padding.
		final WHBytes whb = createBytesFromNumberConstant(fnc);
		generateCodeAlphaToAlpha(whb, tbv);
	}
	
	/**
	 * Walks the expanded picture, counting consecutive A and X positions. At each '/', '0' or 'B',
	 * that run is filled from the source, as far as source bytes remain, and the rest with
	 * fillByte; then the insertion character is written.
	 */
	private void generateCodeToAlphanumericEditedOptimizedCase(final WHBytes fwhb, final WHBytesVariable tbv)
	{
		// These checks repeat the caller's conditions, since the unrolled layout needs
		// compile-time positions and sizes.
		if (!(fwhb.getPosition() instanceof WHNumberConstant))
			throw new FeatureNotYetSupportedException(
					"Move non-constant position to Alphanumeric edited", 
					token);
		
		if(!(fwhb.getSize() instanceof WHNumberConstant))
			throw new FeatureNotYetSupportedException(
					"Move non-constant size to Alphanumeric edited", 
					token);
		
		if (fwhb instanceof WHBytesConstantAll && 
				! fwhb.getSize().equals(new WHNumberConstant(1)))
			throw new FeatureNotYetSupportedException(
					"Move ALL to Alphanumeric edited when value is > 1 byte", 
					token);

		WHNumber currentFromPos = fwhb.getPosition();
		int currentSize;
		byte fillByte;
		// For a one-byte ALL constant currentSize starts at 0, so nothing is copied and every A or
		// X position is filled with the constant's byte. Other sources are copied and padded with
		// spaces.
		if (fwhb instanceof WHBytesConstantAll)
		{
			final WHBytesConstant c = (WHBytesConstant)fwhb;
			currentSize = 0;
			fillByte = c.getBytes()[0];
		}
		else
		{
			currentSize = ((WHNumberConstant)fwhb.getSize()).getValue().intValue();
			fillByte = (byte) SPACE;
		}
		WHNumber currentToPos = tbv.getPosition();
		
		final AlphaNumericEditedPictureItem nepi = 
				(AlphaNumericEditedPictureItem)tbv.getVariableName().getVarDecl().getMetaData();
		final String pic = nepi.getExpandedPicture();

		int n = 0;
		
		// Example: picture "XX/XX" with a 3-byte source "ABC" copies "AB", writes '/', then copies
		// "C" and pads one space, giving "AB/C ".
		for(int i = 0; i < pic.length(); i++)
		{
			final char c = pic.charAt(i);
			WHNumber tmpFromPos, tmpToPos;
			WHNumber tmpFromLengthNum;
			switch(c)
			{
            case 'A':
            case 'X':
            	n++;
                break;
            case '/':
            case '0':
            case 'B':
            	//
            	// Flush the pending run of A or X positions
            	//
        		if (n > 0)
        		{
        			// The copy uses at most the source bytes still unconsumed; currentSize and
        			// both positions advance so the next run continues where this one stopped.
        			int amountToCopy = Math.min(currentSize, n);
        	    	int amountToFill = n - amountToCopy;
        	    	if (amountToCopy > 0)
        	    	{
                		tmpFromLengthNum = new WHNumberConstant(amountToCopy);
                		tmpFromPos = currentFromPos;
                		
                		final WHBytes tmpFromBytes = 
        						new WHBytesManual(
                						fwhb.getChunkName(), 
                						tmpFromPos, 
                						tmpFromLengthNum);
                		
                		tmpToPos = currentToPos;
                		
                		final WHBytes tmpToBytes = 
                				new WHBytesManual(
        								tbv.getChunkName(), 
        								tmpToPos, 
        								tmpFromLengthNum);
                		
                		generateCodeAlphaToAlpha(tmpFromBytes, tmpToBytes);
                		currentFromPos = currentFromPos.add(tmpFromLengthNum, ArgumentType.SINT32);
                		currentToPos = currentToPos.add(tmpFromLengthNum, ArgumentType.SINT32);
                		currentSize -= amountToCopy;
        	    	}
        	    	if (amountToFill > 0)
        	    	{
            	    	fcg.generateCode(prefix+tbv.getChunkName(), currentToPos, amountToFill, fillByte);
            			currentToPos = currentToPos.add(new WHNumberConstant(amountToFill), ArgumentType.SINT32);
        	    	}
        	    	n = 0;
        		}
        		//
        		// Insert the edit character itself
        		//        		
        		byte theByte;
        		// B inserts a space; '/' and '0' insert themselves.
        		if (c == 'B')
        			theByte = (byte)SPACE;
        		else
        			theByte = (byte)c;      			
                fcg.generateCode(prefix+tbv.getChunkName(), currentToPos, 1, theByte);
    			currentToPos = currentToPos.add(new WHNumberConstant(1), ArgumentType.SINT32);
            	break;
            default:
				throw new WHUnsupportedOperationException("AlphaNumeric edit character " + c, token);
			}
		}
		//
		// We could have had some trailing A's and X's
		//
		if (n > 0)
		{
			// currentSize is not reduced after this last copy because no further run reads it.
			int amountToCopy = Math.min(currentSize, n);
	    	int amountToFill = n - amountToCopy;

	    	if (amountToCopy > 0)
	    	{
        		final WHNumber tmpFromLengthNum = new WHNumberConstant(amountToCopy);
        		final WHNumber tmpFromPos = currentFromPos;
        		
        		final WHBytes tmpFromBytes = 
						new WHBytesManual(
        						fwhb.getChunkName(), 
        						tmpFromPos, 
        						tmpFromLengthNum);
        		
        		final WHNumber tmpToPos = currentToPos;
        		
        		final WHBytes tmpToBytes = 
        				new WHBytesManual(
								tbv.getChunkName(), 
								tmpToPos, 
								tmpFromLengthNum);
        		
        		generateCodeAlphaToAlpha(tmpFromBytes, tmpToBytes);
        		currentFromPos = currentFromPos.add(tmpFromLengthNum, ArgumentType.SINT32);
        		currentToPos = currentToPos.add(tmpFromLengthNum, ArgumentType.SINT32);
	    	}
	    	if (amountToFill > 0)
	    	{
    	    	fcg.generateCode(prefix+tbv.getChunkName(), currentToPos, amountToFill, fillByte);
    			currentToPos = currentToPos.add(new WHNumberConstant(amountToFill), ArgumentType.SINT32);
	    	}
		}
	}

	/**
	 * Public entry for a MOVE of one source to one or more targets; it sets token first so later
	 * exceptions point at the source.
	 */
	public void generateCode(final WHOperand fwhop, final List<WHOperand> twhops) 
	{
		this.token = fwhop.getToken();		
		WHNumber fn = null;
		
		if (fwhop.availableAsWHNumber())
		{
			// The numeric source is converted once, to the combined accuracy of all targets,
			// truncating with RoundingMode.DOWN.
			final Accuracy destinationAccuracy = getCompositeAccuracy(twhops);
			fn = fwhop.getAsWHNumber(destinationAccuracy, RoundingMode.DOWN);
			// With several targets, a non-constant value is registerized so every target is stored
			// from that one value.
			if (twhops.size() > 1 && !(fn instanceof WHNumberConstant))
			{
				fn = fn.registerize();
			}
		}
		for (WHOperand twhop : twhops)
		{					
			// Elementary pairs are dispatched by target kind; a group on either side is moved as
			// bytes.
			if (twhop.isElementary() && fwhop.isElementary())
			{
				if (twhop.availableAsWHNumberStorable())
				{
					if (fwhop.availableAsWHNumber())
					{
						// The byte-level optimizations are only attempted for a single target;
						// with several targets every numeric store goes through the generic path.
						if (twhops.size() == 1)
						{
							boolean handled = generateCodeNumericToNumericOptimized(fwhop, twhop);
							if (!handled)
								generateCodeNumericToNumeric(fn, twhop.getAsWHNumberStorable());						
						}
						else
							generateCodeNumericToNumeric(fn, twhop.getAsWHNumberStorable());
					}
					else
					{
						final WHNumberStorable tnv = twhop.getAsWHNumberStorable();
						generateCodeAlphaToNumeric(fwhop.getAsWHBytes(), twhop, tnv);
					}
				}
				else if (twhop.availableAsWHBytes())
				{
					final WHBytesVariable tbv = twhop.getAsWHBytesVariable();				
					// Edited targets use the editing path unless reference modified, in which case
					// they are treated as plain bytes.
					if (tbv.isEdited() && !twhop.isReferenceModified())
					{
						generateCodeToAlphanumericEdited(fwhop, fn, tbv);					
					}
					else
						generateCodeToAlpha(fwhop, fn, tbv);					
				}
			}
			else
			{
				// For group moves, figurative constants and byte-addressable numbers are copied as
				// bytes, other numeric literals become their digit text, and remaining numbers are
				// converted to digits.
				final WHBytesVariable tbv = twhop.getAsWHBytesVariable();					
				if (fwhop.availableAsWHNumber())
				{
					if (fwhop.availableAsWHNumberConstant())
					{
						final WHNumberConstant nc = fwhop.getAsWHNumberConstant();
						if (nc.getToken().isFigurative())
						{
							generateCodeAlphaToAlpha(fwhop.getAsWHBytes(true), tbv);
						}
						else
							generateCodeNumericLiteralToAlpha(fwhop.getAsWHNumberConstant(), tbv);
					}
					else if (fwhop.availableAsWHBytes())
					{
						generateCodeAlphaToAlpha(fwhop.getAsWHBytes(true), tbv);						
					}
					else
						generateCodeNumericToAlpha(fwhop, fn, tbv);
				}
				else
				{
					generateCodeAlphaToAlpha(fwhop.getAsWHBytes(true), tbv);
				}
			}
		}
	}

	/**
	 * Order matters: reference-modified sources and numeric-edited sources are copied as bytes
	 * before any numeric handling. Figurative constants stay bytes, other literals become digit
	 * text, numeric variables and expressions are converted, and non-numeric sources are copied.
	 */
	private void generateCodeToAlpha(final WHOperand fwhop, final WHNumber fn, final WHBytesVariable tbv) 
	{
		if (fwhop.isReferenceModified())
		{
			generateCodeAlphaToAlpha(fwhop.getAsWHBytes(), tbv);
		}
		else if (fwhop.availableAsWHNumberVariable() && 
				fwhop.getAsWHNumberVariable().isEdited())
		{
			generateCodeAlphaToAlpha(fwhop.getAsWHBytes(), tbv);
		}
		else if (fwhop.availableAsWHNumber())
		{
			if (fwhop.availableAsWHNumberConstant())
			{
				final WHNumberConstant nc = fwhop.getAsWHNumberConstant();
				if (nc.getToken().isFigurative())
					generateCodeAlphaToAlpha(fwhop.getAsWHBytes(true), tbv);
				else
					generateCodeNumericLiteralToAlpha(fwhop.getAsWHNumberConstant(), tbv);
			}
			else
			{
				generateCodeNumericToAlpha(fwhop, fn, tbv);
			}
		}
		else
			generateCodeAlphaToAlpha(fwhop.getAsWHBytes(true), tbv);
	}
	
	private void generateCodeToAlphanumericEdited(
			final WHOperand fwhop, final WHNumber fn, 
			final WHBytesVariable tbv)
	{
		final WHBytes fwhb;
		// A numeric-edited source already holds printable characters, so its bytes are used
		// unchanged.
		if (fn instanceof WHNumberVariable && ((WHNumberVariable)fn).isEdited())
		{
			fwhb = fwhop.getAsWHBytes();
		}
		else
		{
			if (fwhop.availableAsWHNumberConstant())
			{
				final WHNumberConstant nc = fwhop.getAsWHNumberConstant();

				if (nc.getToken().isFigurative())
					fwhb = fwhop.getAsWHBytes(true);
				else
					fwhb = createBytesFromNumber(fwhop); 
			}
			else if (fwhop.availableAsWHNumber())
				fwhb = createBytesFromNumber(fwhop);
			else if (fwhop.availableAsWHBytes())
				fwhb = fwhop.getAsWHBytes(true);
			else
				throw new FeatureNotYetSupportedException(
						"Move non-bytes, non-numeric to Alphanumeric edited", 
						token);
		}
		
		// Constant position and size, and not an ALL value longer than one byte, allow the
		// unrolled layout; anything else uses the runtime helper.
		if (fwhb.getPosition() instanceof WHNumberConstant && 
				fwhb.getSize() instanceof WHNumberConstant &&
				(!(fwhb instanceof WHBytesConstantAll) || 
				fwhb.getSize().equals(new WHNumberConstant(1)))
		)
		{
			generateCodeToAlphanumericEditedOptimizedCase(fwhb, tbv);
			return;
		}
		
		// The runtime call receives the source area, the prefixed target area (with its full
		// size), the expanded picture, and a flag saying whether the source is an ALL value.
		final AlphaNumericEditedPictureItem nepi = 
				(AlphaNumericEditedPictureItem)tbv.getVariableName().getVarDecl().getMetaData();
		final String pic = nepi.getExpandedPicture();
		final Coder ctx = Lookup.getDefault().lookup(Coder.class);
		ctx.println(
			new StringBuilder()
			.append("VCobolRuntime.storeAlphaNumericEdited(")
			.append(fwhb.getChunkName()).append(", ")
			.append(fwhb.getPosition().getAsString()).append(", ")
			.append(fwhb.getSize().getAsString()).append(", ")
			.append(prefix)
			.append(tbv.getChunkName()).append(", ")
			.append(tbv.getPosition().getAsString()).append(", ")
			.append(tbv.getSize().getAsString()).append(", ")
			.append("\"").append(pic).append("\", ")
			.append(Boolean.toString(fwhb instanceof WHBytesConstantAll))
			.append(");").toString()
		);
	}

	/**
	 * Folds the accuracies of all targets with getComposite; a non-numeric target counts as
	 * Accuracy(31, 0). An empty list returns null.
	 */
	private Accuracy getCompositeAccuracy(List<WHOperand> twhops) 
	{
		Accuracy ret = null;
		for (WHOperand twhop : twhops)
		{
			Accuracy a;
			if (twhop.availableAsWHNumber())
				a = twhop.getAsWHNumber().getAccuracy();
			else
				a = new Accuracy(31, 0);
			if (ret == null)
				ret = a;
			else
				ret = ret.getComposite(a);
		}
		return ret;
	}

	/**
	 * Public entry for storing a number into a constant-size alphanumeric target; token comes from
	 * the target name, and with no operand the number's own accuracy is used.
	 */
	public void generateCode(WHNumber fwhnum, WHBytesVariable tbv) 
	{
		this.token = tbv.getVariableName().getNameToken();
		generateCodeIntegerNumericToAlphaOfConstantSize(null, fwhnum, tbv);
	}
	
	/**
	 * A HOSTNUMMOVE target must be an integer (scale 0) with is9Display, and either unsigned or
	 * signed with an embedded trailing sign; separate or leading signs are rejected.
	 */
	private boolean isUsageDisplayVariableHOSTNUMMOVETarget(final WHOperand whop)
	{
		final boolean ret;
		if (whop.availableAsWHNumberVariable())
		{
			final WHNumberVariable whnv = whop.getAsWHNumberVariable();
			final VariableName vn = whnv.getVariableName();
			final VariableDeclaration vd = vn.getVarDecl();
			if (whnv.getAccuracy().getScale() != 0)
				ret = false;
			else if (vd.is9Display())
			{
				if (vd.isSigned())
				{
					if (vd.isSignSeparate())
						ret = false;
					else if (vd.isSignLeading())
						ret = false;
					else
                       ret = true;
				}
				else
					ret = true;
			}
			else
				ret = false;
		}
		else
			ret = false;
		return ret;
	}
	
	/**
	 * A HOSTNUMMOVE source must be an unsigned integer (scale 0) with is9Display, so its bytes are
	 * plain digits that can be copied directly.
	 */
	private boolean isUsageDisplayVariableHOSTNUMMOVESource(final WHOperand whop)
	{
		final boolean ret;
		if (whop.availableAsWHNumberVariable())
		{
			final WHNumberVariable whnv = whop.getAsWHNumberVariable();
			final VariableName vn = whnv.getVariableName();
			final VariableDeclaration vd = vn.getVarDecl();
			if (whnv.getAccuracy().getScale() != 0)
				ret = false;
			else if (vd.is9Display())
			{
				if (vd.isSigned())
					ret = false;
				else
                   ret = true;
			}
			else
				ret = false;
		}
		else
			ret = false;
		return ret;
	}
}

/*
 * Generates target code for one COBOL CALL statement. generateCode records the CALL keyword token
 * and wraps the parsed call in a CallInfo, then passes it down the ordered handler chain. Special
 * names such as the memory and exit or error procedure routines are either expanded inline or
 * rewritten into a synthetic call. BaseHandler emits the general call through one of two paths:
 * call chunks or parameter objects. The subclass supplies the target-specific text through the
 * abstract hooks, and generateCode then stores the result register and emits the ON EXCEPTION /
 * NOT ON EXCEPTION blocks around it.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Call;
import com.veltera.compiler.Token;
import com.veltera.compiler.Using;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AbstractCallCodeGenerator implements CodeGenerator<Call> {

	/**
	 * Order matters: the chain stops at the first handler that returns null, and BaseHandler
	 * always returns null, so it must stay last or any handler after it would never run.
	 */
	private final List<CallHandler> handlers = new ArrayList<CallHandler>();

	/**
	 * Set at the start of every generateCode run and read by BaseHandler when it throws
	 * FeatureNotYetSupportedException, so the error points at the CALL being generated.
	 */
	private Token token;

	public AbstractCallCodeGenerator() {
		// in order
		handlers.add(new CBL_ALLOC_MEM_Handler());
		handlers.add(new CBL_FREE_MEM_Handler());
		handlers.add(new CBL_EXIT_PROC_Handler());
		handlers.add(new CBL_ERROR_PROC_Handler());
		handlers.add(new BaseHandler());
	}

	public final void generateCode(Call call) {
		token = call.getKeyWord();
		Coder ctx = Lookup.getDefault().lookup(Coder.class);

		// A call with ON EXCEPTION always propagates. In BaseHandler this choice decides whether a
		// missing program makes the generated code throw ProgramNotFoundException (propagate) or
		// ProgramNotFoundError.
		boolean propagate;
		if (call.getOnException() != null) {
			// The try part is emitted before any call code, so the whole call, the result store
			// and NOT ON EXCEPTION all sit inside it.
			exceptionHandlingTry(call);
			propagate = true;
		} else if (call.isPropagate()) {
			propagate = true;
		} else {
			propagate = false;
		}

		CallInfo callInfo = new DefaultCallInfo(call, propagate);

		// Every handler writes its status or call result into this 64-bit register; it stays
		// allocated until the RETURNING store below has read it.
		Register returnRegister = ctx.allocateRegister(ArgumentType.SINT64);
		WHNumberRegister returnRegisterNumber = new WHNumberRegister(returnRegister, Accuracy.NULL);

		// Each handler may return the same info, a replacement SyntheticCallInfo for later
		// handlers, or null once it has emitted code. The loop always ends by BaseHandler at the
		// latest.
		for (CallHandler handler : handlers) {
			callInfo = handler.handle(callInfo, returnRegisterNumber);
			if (callInfo == null) {
				break;
			}
		}

		VariableName returning = call.getReturning();
		if (returning == null) {
			// Without RETURNING the result goes to the program's special RETURN-CODE item.
			returning = DataModelUtilities.findSpecialVariable(call, "RETURN-CODE");
		}
		// The same register is wrapped again with accuracy (10, 0) for the store, unlike the
		// Accuracy.NULL view the handlers receive.
		WHNumber returningNum = new WHNumberRegister(returnRegister, new Accuracy(10, 0));
		WHOperand returningOp = new WHOperand(returning);
		// Numeric targets get a cast-and-store; anything else is filled through a byte movement,
		// such as a display item receiving the digits.
		if (returningOp.availableAsWHNumberStorable()) {
			WHNumberStorable returningVar = returningOp.getAsWHNumberStorable();
			returningVar.store(returningNum.cast(returningVar.getArgumentType()));
		} else {
			CachingFillCodeGenerator cfcg = new CachingFillCodeGenerator();
			MovementCodeGenerator mcg = new MovementCodeGenerator(cfcg);
			WHBytesVariable returningVar = returningOp.getAsWHBytesVariable();
			mcg.generateCode(returningNum, returningVar);
		}

		// Freed only after the store above, because the store reads the register.
		ctx.freeRegister(returnRegister);

		// NOT ON EXCEPTION is emitted before the catch, so it runs only when the call did not
		// throw.
		if (call.getNotOnException() != null) {
			// NOT ON EXCEPTION
			Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(call.getNotOnException());
			Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(call.getNotOnException());
		}

		// Catch, ON EXCEPTION body and end are emitted in that order to close the try opened at
		// the start.
		if (call.getOnException() != null) {
			exceptionHandlingCatch(call);

			// ON EXCEPTION
			Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(call.getOnException());
			Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(call.getOnException());
			exceptionHandlingEnd(call);
		}
	}

	/**
	 * Target text for a null reference. It is compared against callable variables and passed for
	 * omitted parameters.
	 */
	protected abstract String nullPointer();

	protected abstract void exceptionHandlingTry(Call call);

	protected abstract void exceptionHandlingCatch(Call call);

	protected abstract void exceptionHandlingEnd(Call call);

	protected abstract String getCallProgramMethodName();

	protected abstract String getGetCallableMethodName();

	/**
	 * Emits code that allocates a chunk of the given size into the register. Used for BY CONTENT
	 * copies and 4-byte numeric temporaries.
	 */
	protected abstract void allocateChunk(Register register, WHNumber size);

	protected abstract void freeChunk(Register register);

	/**
	 * Emits code that points call chunk chunkIndex at the given bytes without copying them.
	 */
	protected abstract void setCallChunkToSlice(int chunkIndex, WHBytes bytes);

	/**
	 * Emits the final call in the chunk path. numberOfChunks is how many chunk slots were filled,
	 * and the flag says whether slot 0 holds the program name instead of an argument.
	 */
	protected abstract void writeBaseCallProgram(Register returnRegister, int numberOfChunks,
			List<String> parameterStrings, boolean firstChunkIsProgramNameString);

	/**
	 * Returns the target expression naming call chunk chunkIndex; the chunk path prints method
	 * calls on it.
	 */
	protected abstract String callChunk(int chunkIndex);

	/**
	 * Adapts a parsed Using to the UsingWrapper view the handlers read.
	 */
	public static class DefaultUsingWrapper implements UsingWrapper {

		private final Using using;

		public DefaultUsingWrapper(Using using) {
			this.using = using;
		}

		@Override
		public boolean isByValue() {
			return using.isByValue();
		}

		@Override
		public boolean isOmitted() {
			// A missing name token means not omitted; only token number 589 counts as omitted.
			return ((using.getNameToken() != null) && (using.getNameToken().getToknum() == 589));
		}

		@Override
		public boolean isByContent() {
			return using.isByContent();
		}

		@Override
		public VariableName getVariableName() {
			return (VariableName) using.getNameObj();
		}

		@Override
		public Token getNameToken() {
			return using.getNameToken();
		}

	}

	/**
	 * Reports every argument as BY VALUE and never BY CONTENT while keeping the delegate's name
	 * and omission. Because of this, a rewritten call with a non-omitted first argument makes
	 * mustUseCallParameters true.
	 */
	private static class ForceByValueUsingWrapper implements UsingWrapper {

		private final UsingWrapper delegate;

		public ForceByValueUsingWrapper(UsingWrapper delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean isByValue() {
			return true;
		}

		@Override
		public boolean isByContent() {
			// ignored
			return false;
		}

		@Override
		public boolean isOmitted() {
			return delegate.isOmitted();
		}

		@Override
		public VariableName getVariableName() {
			return delegate.getVariableName();
		}

		@Override
		public Token getNameToken() {
			return delegate.getNameToken();
		}

	}

	/**
	 * Call info built by the exit and error procedure handlers. The program name is stored as
	 * quoted literal text, for example "\"VCOBOL_EXIT_PROC\"", so BaseHandler treats it as a
	 * literal name.
	 */
	private static class SyntheticCallInfo implements CallInfo {

		private final boolean propagate;
		private final String programName;
		private final List<UsingWrapper> usings;

		public SyntheticCallInfo(String programName, boolean propagate, List<UsingWrapper> usings) {
			this.programName = programName;
			this.propagate = propagate;
			this.usings = usings;
		}

		@Override
		public boolean isPropagate() {
			return propagate;
		}

		@Override
		public List<UsingWrapper> getUsings() {
			// An unmodifiable view over the list given to the constructor; the list is not copied
			// here.
			return Collections.unmodifiableList(usings);
		}

		@Override
		public String getCallNameAsString() {
			return programName;
		}

		@Override
		public WHBytes getCallNameAsWHBytes() {
			return new WHBytesConstant(programName);
		}

		@Override
		public boolean mustUseCallParameters() {
			// Always true, so BaseHandler sends every synthetic call down the parameter-object
			// path.
			return true;
		}

		@Override
		public boolean isDefinitelyCalled() {
			// Synthetic calls are never cached: this always reports false and setDefinitelyCalled
			// records nothing.
			return false;
		}

		@Override
		public void setDefinitelyCalled() {
		}

		@Override
		public boolean isCallCachePossible() {
			return false;
		}

	}

	/**
	 * Call info read straight from the parsed Call node; every query goes back to the node.
	 */
	private static class DefaultCallInfo implements CallInfo {

		private final Call call;
		private final boolean propagate;

		public DefaultCallInfo(Call call, boolean propagate) {
			this.call = call;
			this.propagate = propagate;
		}

		@Override
		public boolean isPropagate() {
			return propagate;
		}

		@Override
		public List<UsingWrapper> getUsings() {
			// Builds a fresh wrapper list on each call; handlers call this several times per CALL.
			List<UsingWrapper> ret = new ArrayList<UsingWrapper>();
			VerbList usings = call.getUsings();
			for (Verb verb = usings.getFirst(); verb != null; verb = usings.getNext()) {
				Using using = (Using) verb;
				ret.add(new DefaultUsingWrapper(using));
			}
			return Collections.unmodifiableList(ret);
		}

		@Override
		public String getCallNameAsString() {
			// Only a nonnumeric literal gives a string name, and the text keeps its quotes, which
			// is why the handlers compare against quoted names. Literal text starting with "new
			// byte[" and data-item names give null, and callers then fetch the name as bytes at
			// run time.
			if ((call.getNameToken() != null) && (call.getNameToken().getToknum() == Token.NONNUMERIC)
					&& (!call.getNameToken().getLitArg().startsWith("new byte["))) {
				return call.getNameToken().getLitArg();
			} else {
				return null;
			}
		}

		@Override
		public WHBytes getCallNameAsWHBytes() {
			return new WHOperand(call.getNameVar(), call.getNameToken()).getAsWHBytes();
		}

		/**
		 * True as soon as one non-omitted argument is BY VALUE. For example, USING BY VALUE X, Y
		 * returns true, while USING OMITTED BY VALUE X alone returns false.
		 */
		@Override
		public final boolean mustUseCallParameters() {
			boolean ret = false;
			List<UsingWrapper> usings = getUsings();
			for (UsingWrapper using : usings) {
				if (!using.isOmitted() && using.isByValue()) {
					ret = true;
					break;
				}
			}
			return ret;
		}

		/**
		 * Names recorded on the block of the call's grandparent node; the raw set is cast to
		 * strings.
		 */
		private Set<String> getParagraphCalledNames() {
			@SuppressWarnings("unchecked")
			Set<String> s = (Set) call.getParent().getParent().getBlock().getCalledNames();
			return s;
		}

		private Set<String> getCalledNames() {
			@SuppressWarnings("unchecked")
			Set<String> s = (Set) call.getParent().getCalledNames();
			return s;
		}

		/**
		 * True when this literal name is already in either the parent's set or the grandparent
		 * block's set. The chunk path then skips the emitted lookup of the callable variable.
		 */
		@Override
		public boolean isDefinitelyCalled() {
			return getCalledNames().contains(getCallNameAsString())
					|| getParagraphCalledNames().contains(getCallNameAsString());
		}

		@Override
		public void setDefinitelyCalled() {
			// Records only in the parent's set, so later calls sharing that parent see it.
			getCalledNames().add(getCallNameAsString());
		}

		public boolean hasAnyExceptionHandling() {
			return call.getOnException() != null;
		}

		private boolean hasNextSentence() {
			return call.getParent().getParent().hasNextSentence();
		}

		@Override
		public boolean isCallCachePossible() {
			// Caching is allowed only when there is no ON EXCEPTION and the grandparent has no
			// NEXT SENTENCE.
			return !hasAnyExceptionHandling() && !hasNextSentence();
		}

	}

	private interface CallInfo {

		boolean isPropagate();

		List<UsingWrapper> getUsings();

		String getCallNameAsString();

		WHBytes getCallNameAsWHBytes();

		boolean mustUseCallParameters();

		boolean isDefinitelyCalled();

		void setDefinitelyCalled();

		boolean isCallCachePossible();

	}

	private interface UsingWrapper {

		boolean isByValue();

		boolean isOmitted();

		boolean isByContent();

		VariableName getVariableName();

		Token getNameToken();

	}

	/**
	 * A handler returns null once it has emitted all call code. Otherwise it returns the info,
	 * original or replaced, for the next handler.
	 */
	private static interface CallHandler {

		CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister);

	}

	/**
	 * An inner class because it uses the outer abstract hooks and the token field.
	 */
	private class BaseHandler implements CallHandler {

		/**
		 * Each argument fills one call chunk slot in order, and chunkIndex ends as the slot count.
		 * For CALL "P" USING A B, the name goes in as a callable variable string, A and B fill
		 * slots 0 and 1, and the count is 2. For CALL WS-NAME USING A B, the name bytes take slot
		 * 0 with the propagate flag as a parameter string, giving 3 slots.
		 */
		private void generateCodeUsingChunks(CallInfo callInfo, Register returnRegister) {
			int chunkIndex = 0;
			Coder ctx = Lookup.getDefault().lookup(Coder.class);
			List<Register> usedRegisters = new ArrayList<Register>();
			List<String> parameterStrings = new ArrayList<String>();

			boolean firstChunkIsProgramName;

			String callNameString = callInfo.getCallNameAsString();

			// first
			if (callNameString != null) {
				parameterStrings.add(createCallableVariableName(callNameString));
				MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
				// Records the callable variable name with MiscellaneousInformation under the same
				// derived name the emitted lookup uses.
				mi.addCallableVariableName(createCallableVariableName(callNameString));
				firstChunkIsProgramName = false;
			} else {
				WHBytes b = callInfo.getCallNameAsWHBytes();
				setCallChunkToSlice(chunkIndex, b);
				chunkIndex++;
				parameterStrings.add(Boolean.toString(callInfo.isPropagate()));
				firstChunkIsProgramName = true;
			}

			// USING
			List<UsingWrapper> usings = callInfo.getUsings();
			for (UsingWrapper using : usings) {
				if (using.isOmitted()) {
					// An omitted argument still takes a slot so later arguments keep their
					// positions.
					ctx.println(callChunk(chunkIndex) + ".makeNull();");
					chunkIndex++;
					continue;
				}

				// BY CONTENT slices a freshly allocated copy rather than the item's own storage.
				// Items not available as bytes are moved as a number into a 4-byte chunk.
				if (using.isByContent()) {
					WHOperand op = new WHOperand(using.getVariableName(), using.getNameToken());
					if (op.availableAsWHBytes()) {
						WHBytes b = op.getAsWHBytes();
						Register r = ctx.allocateRegister(ArgumentType.CHUNK);
						usedRegisters.add(r);
						allocateChunk(r, b.getSize());
						ctx.println(r.getName() + ".copyLarge(0, " + b.getChunkName() + ", " + b.getPosition().getAsString()
								+ ", " + b.getSize().getAsString() + ");");
						ctx.println(callChunk(chunkIndex) + ".slice(" + r.getName() + ", 0, " + b.getSize().getAsString()
								+ ");");
					} else {
						Register r = ctx.allocateRegister(ArgumentType.CHUNK);
						usedRegisters.add(r);
						allocateChunk(r, new WHNumberConstant(4));

						WHNumberStorable tempVariable = new WHNumberSynthetic(r, 4, false, true);
						WHNumber sourceVariable = op.getAsWHNumber();
						MovementCodeGenerator mcg = new MovementCodeGenerator();
						mcg.generateCodeNumericToNumeric(sourceVariable, tempVariable);

						ctx.println(callChunk(chunkIndex) + ".slice(" + r.getName() + ", 0, 4);");
					}
					chunkIndex++;
					continue;
				}

				VariableName vn = using.getVariableName();

				// A literal passed without BY CONTENT is copied the same way: integers into a
				// 4-byte number, nonnumeric text into a chunk of its own size. Any other literal
				// kind throws.
				if (using.getNameToken() != null) {
					if (using.getNameToken().getToknum() == Token.INTEGER) {
						Register r = ctx.allocateRegister(ArgumentType.CHUNK);
						usedRegisters.add(r);
						allocateChunk(r, new WHNumberConstant(4));

						WHNumberStorable whns = new WHNumberSynthetic(r, 4, false, true);

						WHOperand op = new WHOperand(using.getNameToken());
						MovementCodeGenerator mcg = new MovementCodeGenerator();
						mcg.generateCodeNumericToNumeric(op.getAsWHNumber(), whns);
						ctx.println(callChunk(chunkIndex) + ".slice(" + r.getName() + ", 0, 4);");
						chunkIndex++;
						continue;
					} else if (using.getNameToken().getToknum() == Token.NONNUMERIC) {
						WHBytes b = new WHOperand(using.getNameToken()).getAsWHBytes();
						Register r = ctx.allocateRegister(ArgumentType.CHUNK);
						usedRegisters.add(r);
						allocateChunk(r, b.getSize());
						ctx.println(r.getName() + ".copyLarge(0, " + b.getChunkName() + ", " + b.getPosition().getAsString()
								+ ", " + b.getSize().getAsString() + ");");
						ctx.println(callChunk(chunkIndex) + ".slice(" + r.getName() + ", 0, " + b.getSize().getAsString()
								+ ");");
						chunkIndex++;
						continue;
					} else {
						throw new FeatureNotYetSupportedException("CALL with non-integer/string literals", token);
					}
				}

				WHOperand op = new WHOperand(vn, using.getNameToken());
				// By reference, byte-addressable items are sliced in place, so the callee sees the
				// caller's storage. Numbers without byte storage go through a 4-byte temporary.
				if (op.availableAsWHBytes()) {
					WHBytes b = op.getAsWHBytes();
					setCallChunkToSlice(chunkIndex, b);
				} else if (op.availableAsWHNumber()) {
					WHNumber num = op.getAsWHNumber();
					Register r = ctx.allocateRegister(ArgumentType.CHUNK);
					usedRegisters.add(r);
					allocateChunk(r, new WHNumberConstant(4));
					WHNumberStorable whns = new WHNumberSynthetic(r, 4, false, true);

					MovementCodeGenerator mcg = new MovementCodeGenerator();
					mcg.generateCodeNumericToNumeric(num, whns);
					ctx.println(callChunk(chunkIndex) + ".slice(" + r.getName() + ", 0, 4);");
				} else {
					throw new FeatureNotYetSupportedException("CALL with non-bytes non-number", token);
				}
				chunkIndex++;
			}

			// Releases the compile-time register allocations once all argument code is emitted.
			ctx.freeRegisters(usedRegisters);

			// Emits a lazy lookup: if the callable variable is null, fetch it by name, and throw
			// if it is still null. When caching is possible the name is marked, so later CALLs of
			// the same literal under the same parent omit this block.
			if ((callNameString != null) && !callInfo.isDefinitelyCalled()) {
				ctx.println("if (" + createCallableVariableName(callNameString) + " == " + nullPointer() + ") {");
				ctx.println(createCallableVariableName(callNameString) + " = " + getGetCallableMethodName() + "(" + callNameString
						+ ");");
				ctx.println("if (" + createCallableVariableName(callNameString) + " == " + nullPointer() + ") {");
				if (callInfo.isPropagate()) {
					ctx.println("throw new ProgramNotFoundException(" + callNameString + ");");
				} else {
					ctx.println("throw new ProgramNotFoundError(" + callNameString + ");");
				}
				ctx.println("}");
				ctx.println("}");

				if (callInfo.isCallCachePossible()) {
					callInfo.setDefinitelyCalled();
				}
			}

			writeBaseCallProgram(returnRegister, chunkIndex, parameterStrings, firstChunkIsProgramName);

			{
				MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
				// Records the slot count of this call with MiscellaneousInformation.
				mi.setNumberOfParametersOnCall(chunkIndex);
			}
		}

		/**
		 * Strips one pair of surrounding quotes and hex-encodes the bytes in the platform charset,
		 * two lowercase digits each. For example, "\"AB\"" becomes AB, then callable_4142 with an
		 * ASCII-compatible charset. A byte 0x0A gives "0a" because values up to 15 get a leading
		 * zero.
		 */
		private String createCallableVariableName(String name) {
			if ((name.length() > 1) && (name.charAt(0) == '\"') && (name.charAt(name.length() - 1) == '\"')) {
				name = name.substring(1, name.length() - 1);
			}

			StringBuilder sb = new StringBuilder("callable_");

			byte[] nameBytes = name.getBytes();
			for (int i = 0; i < nameBytes.length; i++) {
				int b = nameBytes[i] & 0xFF;
				if (b <= 15) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b));
			}

			return sb.toString();
		}

		/**
		 * Builds one target expression per argument and emits a single call: the name comes first
		 * (callable variable, or name bytes plus the propagate flag), followed by a parameter
		 * object per using. For CALL "P" USING BY VALUE 5, X this prints returnRegister =
		 * method(callable_50, new ByValueCallParameter(5), new ByReferenceCallParameter(...)).
		 */
		private void generateCodeUsingCallParameters(CallInfo callInfo, Register returnRegister) {
			List<Register> usedRegisters = new ArrayList<Register>();
			List<String> parameterStrings = new ArrayList<String>();

			boolean callNameAsString;

			String callNameString = callInfo.getCallNameAsString();

			// first
			if (callNameString != null) {
				callNameAsString = true;
				parameterStrings.add(createCallableVariableName(callNameString));
				MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
				mi.addCallableVariableName(createCallableVariableName(callNameString));
			} else {
				callNameAsString = false;
				WHBytes b = callInfo.getCallNameAsWHBytes();
				parameterStrings.add(b.getAsString());
				parameterStrings.add(Boolean.toString(callInfo.isPropagate()));
			}

			Coder ctx = Lookup.getDefault().lookup(Coder.class);

			List<UsingWrapper> usings = callInfo.getUsings();
			for (UsingWrapper using : usings) {
				if (using.isOmitted()) {
					// An omitted argument is passed as the target's null text.
					parameterStrings.add(nullPointer());
					continue;
				}

				// BY CONTENT: an integer literal is first moved into a new 4-byte chunk, while
				// nonnumeric literals and variables are wrapped as bytes.
				if (using.isByContent()) {
					if (using.getNameToken() != null) {
						if (using.getNameToken().getToknum() == Token.INTEGER) {
							Register r = ctx.allocateRegister(ArgumentType.CHUNK);
							usedRegisters.add(r);
							allocateChunk(r, new WHNumberConstant(4));

							WHNumberStorable whns = new WHNumberSynthetic(r, 4, false, true);

							WHOperand op = new WHOperand(using.getNameToken());
							MovementCodeGenerator mcg = new MovementCodeGenerator();
							mcg.generateCodeNumericToNumeric(op.getAsWHNumber(), whns);
							parameterStrings.add("new ByContentCallParameter(" + r.getName() + ")");
							continue;
						} else if (using.getNameToken().getToknum() == Token.NONNUMERIC) {
							WHBytes b = new WHOperand(using.getNameToken()).getAsWHBytes();
							parameterStrings.add("new ByContentCallParameter(" + b.getAsString() + ")");
							continue;
						} else {
							throw new FeatureNotYetSupportedException("CALL with non-integer/string literals", token);
						}
					}

					VariableName vn = using.getVariableName();
					WHOperand vnOp = new WHOperand(vn);

					parameterStrings.add("new ByContentCallParameter(" + vnOp.getAsWHBytes().getAsString() + ")");
					continue;
				}

				// BY VALUE: integer literals are passed as their int value, and numeric variables
				// as their number expression. Nonnumeric literals and non-numeric items fall back
				// to ByContentCallParameter.
				if (using.isByValue()) {
					if (using.getNameToken() != null) {
						if (using.getNameToken().getToknum() == Token.INTEGER) {
							parameterStrings.add("new ByValueCallParameter(" + using.getNameToken().getAsInt() + ")");
							continue;
						} else if (using.getNameToken().getToknum() == Token.NONNUMERIC) {
							WHBytes b = new WHOperand(using.getNameToken()).getAsWHBytes();
							parameterStrings.add("new ByContentCallParameter(" + b.getAsString() + ")");
							continue;
						} else {
							throw new FeatureNotYetSupportedException("CALL with non-integer/string literals", token);
						}
					}

					VariableName vn = using.getVariableName();
					WHOperand vnOp = new WHOperand(vn);
					if (vnOp.availableAsWHNumber()) {
						parameterStrings.add("new ByValueCallParameter(" + vnOp.getAsWHNumber().getAsString() + ")");
					} else {
						parameterStrings.add("new ByContentCallParameter(" + vnOp.getAsWHBytes().getAsString() + ")");
					}
					continue;
				}

				// Default, by reference: literals are treated as under BY VALUE; only variables
				// get a ByReferenceCallParameter over their storage.
				VariableName vn = using.getVariableName();

				if (using.getNameToken() != null) {
					if (using.getNameToken().getToknum() == Token.INTEGER) {
						parameterStrings.add("new ByValueCallParameter(" + using.getNameToken().getAsInt() + ")");
						continue;
					} else if (using.getNameToken().getToknum() == Token.NONNUMERIC) {
						WHBytes b = new WHOperand(using.getNameToken()).getAsWHBytes();
						parameterStrings.add("new ByContentCallParameter(" + b.getAsString() + ")");
						continue;
					} else {
						throw new FeatureNotYetSupportedException("CALL with non-integer/string literals", token);
					}
				}

				WHBytes b = new WHBytesVariable(vn);
				parameterStrings.add("new ByReferenceCallParameter(" + b.getAsString() + ")");
			}

			ctx.freeRegisters(usedRegisters);

			// Unlike the chunk path, this lookup is emitted for every literal name, with no
			// definitely-called check or caching.
			if (callNameAsString) {
				ctx.println("if (" + createCallableVariableName(callNameString) + " == " + nullPointer() + ") {");
				ctx.println(createCallableVariableName(callNameString) + " = " + getGetCallableMethodName() + "(" + callNameString
						+ ");");
				ctx.println("if (" + createCallableVariableName(callNameString) + " == " + nullPointer() + ") {");
				if (callInfo.isPropagate()) {
					ctx.println("throw new ProgramNotFoundException(" + callNameString + ");");
				} else {
					ctx.println("throw new ProgramNotFoundError(" + callNameString + ");");
				}
				ctx.println("}");
				ctx.println("}");
			}

			ctx.print(returnRegister.getName() + " = " + getCallProgramMethodName() + "(");

			// Joins the parameter strings with ", " and adds no separator before the first.
			boolean commaRequired = false;
			for (String param : parameterStrings) {
				if (commaRequired) {
					ctx.print(", ");
				} else {
					commaRequired = true;
				}
				ctx.print(param);
			}

			ctx.println(");");

		}

		@Override
		public CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister) {
			// Picks the parameter-object path when any argument is BY VALUE, else the chunk path.
			// Returning null ends the chain.
			if (callInfo.mustUseCallParameters()) {
				generateCodeUsingCallParameters(callInfo, returnRegister.getRegister());
			} else {
				generateCodeUsingChunks(callInfo, returnRegister.getRegister());
			}
			return null;
		}

	}

	private static class CBL_ALLOC_MEM_Handler implements CallHandler {

		@Override
		public CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister) {
			String callNameString = callInfo.getCallNameAsString();
			// Hyphens become underscores before comparing, so "CBL-ALLOC-MEM" and "CBL_ALLOC_MEM"
			// both match.
			if ((callNameString != null) && (callNameString.replace('-', '_').equals("\"CBL_ALLOC_MEM\""))) {
				// Inlined only with exactly three arguments and constant flags; otherwise the call
				// passes on unchanged and becomes an ordinary CALL in BaseHandler.
				if (callInfo.getUsings().size() == 3) {
					Coder coder = Lookup.getDefault().lookup(Coder.class);
					List<UsingWrapper> usings = callInfo.getUsings();
					UsingWrapper u1 = usings.get(0);
					UsingWrapper u2 = usings.get(1);
					UsingWrapper u3 = usings.get(2);
					WHOperand op1 = new WHOperand(u1.getVariableName(), u1.getNameToken());
					WHOperand op2 = new WHOperand(u2.getVariableName(), u2.getNameToken());
					WHOperand op3 = new WHOperand(u3.getVariableName(), u3.getNameToken());

					WHNumber amountOfMemory = op2.getAsWHNumber().cast(ArgumentType.SINT32);
					WHNumber flags = op3.getAsWHNumber();

					if (flags instanceof WHNumberConstant) {
						int n = ((WHNumberConstant) flags).getValue().intValue();
						// Bit 0 of the flags selects shared memory: flags 3 gives 3 & 1 = 1, so
						// true, while flags 2 gives false.
						WHBoolean shared = new WHBooleanConst((n & 1) == 1);
						coder.print(returnRegister.getRegister().getName() + " = VCobolRuntime.allocateMemory(");
						coder.print(amountOfMemory.getAsString());
						coder.print(", ");
						coder.print(shared.getAsString());
						coder.println(");");
						// A zero result means the allocation failed and the return code becomes 1.
						// Otherwise the address is moved into the first argument and the return
						// code becomes 0.
						coder.println("if (" + returnRegister.getAsString() + " == 0L) {");
						coder.println(returnRegister.getAsString() + " = 1L;");
						coder.println("} else {");
						MovementCodeGenerator msg = new MovementCodeGenerator();
						msg.generateCodeNumericToNumeric(returnRegister, op1.getAsWHNumberStorable());
						coder.println(returnRegister.getAsString() + " = 0L;");
						coder.println("}");
						return null;
					}
				}
			}
			return callInfo;
		}

	}

	private static class CBL_FREE_MEM_Handler implements CallHandler {

		@Override
		public CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister) {
			String callNameString = callInfo.getCallNameAsString();
			// Inlined only with exactly one argument, whose number is handed to freeMemory.
			// Success gives return code 0, failure gives 1, and other counts fall through to an
			// ordinary CALL.
			if ((callNameString != null) && (callNameString.replace('-', '_').equals("\"CBL_FREE_MEM\""))) {
				if (callInfo.getUsings().size() == 1) {
					Coder coder = Lookup.getDefault().lookup(Coder.class);
					List<UsingWrapper> usings = callInfo.getUsings();
					coder.print("if ( VCobolRuntime.freeMemory(");
					UsingWrapper u1 = usings.get(0);
					WHOperand op1 = new WHOperand(u1.getVariableName(), u1.getNameToken());
					WHNumber num = op1.getAsWHNumber();
					coder.print(num.getAsString());
					coder.println(") ) {");
					coder.println(returnRegister.getAsString() + " = 0L;");
					coder.println("} else {");
					coder.println(returnRegister.getAsString() + " = 1L;");
					coder.println("} ");
					return null;
				}
			}
			return callInfo;
		}

	}

	private static class CBL_EXIT_PROC_Handler implements CallHandler {

		@Override
		public CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister) {
			String callNameString = callInfo.getCallNameAsString();
			if ((callNameString != null) && (callNameString.replace('-', '_').equals("\"CBL_EXIT_PROC\""))) {
				// Two arguments are redirected to VELTERA_EXIT_PROC with the first forced BY
				// VALUE, and four are passed on to VCOBOL_EXIT_PROC unchanged. Any other count
				// sets return code 1 without a call.
				List<UsingWrapper> usings = callInfo.getUsings();
				if (usings.size() == 2) {
					List<UsingWrapper> newUsings = new ArrayList<UsingWrapper>();
					newUsings.add(new ForceByValueUsingWrapper(usings.get(0)));
					newUsings.add(usings.get(1));
					// The synthetic info passes through the error-procedure handler unmatched and
					// reaches BaseHandler. There the forced BY VALUE first argument, unless
					// omitted, selects the parameter-object path.
					return new SyntheticCallInfo("\"VELTERA_EXIT_PROC\"", callInfo.isPropagate(), newUsings);
				}
				if (usings.size() == 4) {
					return new SyntheticCallInfo("\"VCOBOL_EXIT_PROC\"", callInfo.isPropagate(), usings);
				}

				Coder coder = Lookup.getDefault().lookup(Coder.class);
				coder.println(returnRegister.getAsString() + " = 1L;");
				return null;
			}
			return callInfo;
		}

	}

	private static class CBL_ERROR_PROC_Handler implements CallHandler {

		@Override
		public CallInfo handle(CallInfo callInfo, WHNumberRegister returnRegister) {
			String callNameString = callInfo.getCallNameAsString();
			if ((callNameString != null) && (callNameString.replace('-', '_').equals("\"CBL_ERROR_PROC\""))) {
				// Same rewrite as EXIT_PROC: two arguments go to VELTERA_ERROR_PROC and three to
				// VCOBOL_ERROR_PROC. Any other count just sets return code 1.
				List<UsingWrapper> usings = callInfo.getUsings();
				if (usings.size() == 2) {
					List<UsingWrapper> newUsings = new ArrayList<UsingWrapper>();
					newUsings.add(new ForceByValueUsingWrapper(usings.get(0)));
					newUsings.add(usings.get(1));
					// Like the exit-procedure rewrite, the first argument is forced BY VALUE while
					// the second is passed as it came.
					return new SyntheticCallInfo("\"VELTERA_ERROR_PROC\"", callInfo.isPropagate(), newUsings);
				}
				if (usings.size() == 3) {
					return new SyntheticCallInfo("\"VCOBOL_ERROR_PROC\"", callInfo.isPropagate(), usings);
				}

				Coder coder = Lookup.getDefault().lookup(Coder.class);
				coder.println(returnRegister.getAsString() + " = 1L;");
				return null;
			}
			return callInfo;
		}

	}

}

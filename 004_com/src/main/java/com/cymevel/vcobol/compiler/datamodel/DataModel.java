/*
 * Builds the tree of storage items for a parsed COBOL program and keeps it in one shared instance,
 * which newDataModel replaces and getDataModel returns. buildDataModel runs prepare, then walks
 * working storage, linkage, the file section, the report section, fixed variables and switches, in
 * that order. doVarList picks each entry's chunk and doVar creates and links its item. Each item
 * is stored as its declaration's metadata, and later steps read it back for REDEFINES, 88, 66,
 * shared record areas and reports, so a declaration must be built before anything that refers to
 * it.
 */
package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.FileDescriptor;
import com.veltera.compiler.FileDescriptorList;
import com.veltera.compiler.ReportDescriptor;
import com.veltera.compiler.ReportGroup;
import com.veltera.compiler.ReportSection;
import com.veltera.compiler.ReportVariable;
import com.veltera.compiler.Select;
import com.veltera.compiler.SpecialNames;
import com.veltera.compiler.Switch;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.WHVariable;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModel {	
	/**
	 * Null until newDataModel is first called; each call replaces it, so getDataModel returns the
	 * most recently created model.
	 */
	private static DataModel dm;
	
	/**
	 * Literal pool keyed by the literal text, so each distinct value maps to exactly one item in
	 * literalsGi.
	 */
	private Map<String,AlphaNumLiteralItem> alphaNumLiteralItems = new HashMap<>();
	
	/**
	 * Both are set by buildDataModel. getAlphaNumLiteralItem adds children to literalsGi, so
	 * buildDataModel must run first.
	 */
	private ChunkDescriptor literalsCd;
	private GroupItem literalsGi;
	
	/**
	 * Index names from every declaration passed to doVar, in the order they are met; repeats are
	 * not removed.
	 */
	private List<VariableName> indexes = new ArrayList<>();

	/**
	 * Filled by prepare from SPECIAL-NAMES when present, otherwise '$' and no decimal comma; doVar
	 * hands both to numeric edited items.
	 */
	private char currencySymbol;
	private boolean decimalPointIsComma;
	
	/**
	 * The collection of {@code Item}s that actually back a data storage, as
	 * opposed to comprising part of a group.
	 */
	private ArrayList<Item> rootItems = new ArrayList<>();
	
	public static DataModel newDataModel() {
		dm = new DataModel();
		return dm;
	}
	
	public static DataModel getDataModel() {
		return dm;
	}
	
	/**
	 * Registers every working-storage VALUE literal with the token manager, nested entries
	 * included, and reads the currency and decimal-point settings before any item is built.
	 */
	private void prepare(CobolProgram cobolProgram) {
		TokenManager tm = cobolProgram.getTokenManager();
		
		if(cobolProgram.getDataDivision() != null
		&& cobolProgram.getDataDivision().getWorkingStorageSection() != null
		&& cobolProgram.getDataDivision().getWorkingStorageSection().getVariableDeclarationList() != null) {
			this.doVarList(tm, cobolProgram.getDataDivision().getWorkingStorageSection().getVariableDeclarationList());
		}

		if(cobolProgram.getEnvironmentDivision() != null
		&& cobolProgram.getEnvironmentDivision().getConfigurationSection() != null
		&& cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames() != null) {
			SpecialNames sn = cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames();
			this.currencySymbol = sn.getCurrency();
			this.decimalPointIsComma = sn.isDecimalPointIsComma();
		} else {
			this.currencySymbol = '$';
			this.decimalPointIsComma = false;
		}
	}
	
	/**
	 * Depth-first walk: each entry's literal is loaded before its children are visited.
	 */
	private void doVarList(TokenManager tm, VariableDeclarationList vars) {
		for(VariableDeclaration var = vars.getFirst(); var != null; var = vars.getNext()) {
			VariableDeclarationList children = var.getChildren();

			if(var.getValueToken() != null) {
				tm.loadLiteral(var.getValueToken());
			}

			doVarList(tm, children);
		}
	}
	
	/**
	 * Fills the {@link DataModel} with the {@link Item}s that comprise it,
	 * using the given {@link CobolProgram} as the source.
	 * 
	 * @param cobolProgram
	 * 		Where the {@link Item}s should be derived from.
	 */
	public void buildDataModel(CobolProgram cobolProgram) {
		this.prepare(cobolProgram);
		
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		
		if( cs.getCodeType() == CompilerSettings.CodeType.C ) {
			this.literalsCd = new ChunkDescriptor("c__LITERALS");
		} else {
			this.literalsCd = new ChunkDescriptor("c_$LITERALS");
		}
		
		this.literalsGi = new GroupItem(null, this.literalsCd, false);

		// Top-level entries of working storage, linkage, file records and fixed variables share
		// one running ordinal, so numbering continues across sections; the report section returns
		// it unchanged and switches are not numbered.
		int ordinal = 0;
		
		// The data division may be missing, as prepare allows for.
		if (cobolProgram.getDataDivision() != null && cobolProgram.getDataDivision().getWorkingStorageSection() != null) {
			VariableDeclarationList vars = cobolProgram.getDataDivision().getWorkingStorageSection()
					.getVariableDeclarationList();
			ordinal = this.doVarList(ordinal, null, null, vars);
		}

		if(cobolProgram.getDataDivision() != null && cobolProgram.getDataDivision().getLinkageSection() != null) {
			VariableDeclarationList vars = cobolProgram.getDataDivision().getLinkageSection().getVariableDeclarationList();
			ordinal = this.doVarList(ordinal, null, null, vars);
		}

		if(cobolProgram.getDataDivision() != null && cobolProgram.getDataDivision().getFileSection() != null) {
			FileDescriptorList fdl = cobolProgram.getDataDivision().getFileSection().getFileDescriptorList();
			// Files that share another file's record area are deferred until the first loop has
			// built the unions they reuse.
			List<FileDescriptor> later = new ArrayList<>();

			for(FileDescriptor fd = fdl.getFirst(); fd != null; fd = fdl.getNext()) {
				if(fd.getSelect().getSameRecordArea() == null) {
					// Each file gets a union in its own chunk, and its record descriptions overlay
					// one another as children of that union.
					ChunkDescriptor cd = new ChunkDescriptor("fc_"+fd.getVirtualParent().getUnivoqueName());

					VariableDeclarationList vars = fd.getRecordDescription();
					UnionItem ui = new UnionItem(null, cd, fd.getVirtualParent(), false);
					// Storing the union as metadata is what lets the deferred pass below find it.
					fd.getVirtualParent().setMetaData(ui);

					ordinal = this.doVarList(ordinal, ui, cd, vars);

					// A positive maximum record size adds a variable-length base item after the
					// records.
					if(fd.getRecordMax() > 0) {
						Item i = new VariableLengthFileBaseItem(ui, cd, fd); 
						ui.addChild(i);
					}
				} else {
					later.add(fd);
				}
			}

			// For each deferred file, the file list is scanned from the start for the file whose
			// select is the shared one; the deferred records are added to that file's union and
			// chunk, and the union becomes the deferred file's metadata too.
			for(FileDescriptor laterOne : later) {
				Select sharedSel = laterOne.getSelect().getSameRecordArea();

				for(FileDescriptor fd = fdl.getFirst(); fd != null; fd = fdl.getNext()) {
					if(fd.getSelect() == sharedSel) {
						VariableDeclarationList vars = laterOne.getRecordDescription();
						UnionItem ui = (UnionItem)fd.getVirtualParent().getMetaData();
						laterOne.getVirtualParent().setMetaData(ui);

						ordinal = this.doVarList(ordinal, ui, ui.getChunkDescriptor(), vars);
						break;
					}
				}
			}
		}

		// Runs after the file section because buildReportModel reads the group item of each
		// report's file.
		if(cobolProgram.getDataDivision() != null && cobolProgram.getDataDivision().getReportSection() != null) {
			ordinal = this.buildReportModel(cobolProgram, ordinal);
		}

		if(cobolProgram.fixedVars != null) {
			VariableDeclarationList vars = cobolProgram.fixedVars;
			ordinal = this.doVarList(ordinal, null, null, vars);
		}

		if( cobolProgram.getEnvironmentDivision() != null && cobolProgram.getEnvironmentDivision().getConfigurationSection() != null && cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames() != null ) {
			Switch[] switches = cobolProgram.getEnvironmentDivision().getConfigurationSection().getSpecialNames().getSwitches();
			if( switches != null ) {
				for (Switch sw : switches) {
					if (sw != null) {
						// Each switch gets its own chunk named by its number; its item is neither
						// numbered nor added to rootItems.
						ChunkDescriptor cd = new ChunkDescriptor("c_$SWITCH" + sw.getNum());
						doVar(null, cd, sw.getVariableDeclaration());
					}
				}
			}
		}
	}
	
	/**
	 * Returns the next free ordinal. Level 78 entries, EXCEPTION-OBJECT at level 77 and
	 * TRANSACTION-STATUS at level 01 are skipped entirely.
	 */
	private int doVarList(int ordinal, GroupItem parent, ChunkDescriptor cd, VariableDeclarationList vars) {
		for(VariableDeclaration var = vars.getFirst(); var != null; var = vars.getNext()) {
			if(	(var.getLevel() != 78)
			&& 	(var.getLevel() != 77 || !var.getName().equals("EXCEPTION-OBJECT")) 
			&& 	(var.getLevel() != 01 || !var.getName().equals("TRANSACTION-STATUS"))) {			

				// Only a parentless 01 or 77 without REDEFINES starts a chunk. A redefining entry
				// reuses the chunk of the item it redefines, which must already be built. Any
				// other entry keeps the current cd, and since cd is reassigned inside the loop, it
				// carries over to later siblings.
				boolean newChunkRequired = 
						(var.getLevel() == 01 || var.getLevel() == 77)
						&& var.getRedefinesVar() == null
						&& var.getParent() == null;

				if(newChunkRequired) {
					cd = new ChunkDescriptor("c_" + var.getUnivoqueName());
				} else {
					VariableDeclaration rdv = var.getRedefinesVar();
					
					if(rdv != null) {
						Item rdit = ((Item)rdv.getMetaData());
						cd = rdit.getChunkDescriptor();
					} 
				}			

				Item it = doVar(parent, cd, var);

				// Level 88 and 66 entries produce no item, so they consume no ordinal.
				if(it != null) {
					it.setOrdinal(ordinal);
					ordinal++;
				}

				// Every 01 and 77 entry that passes the filter is recorded as a root item,
				// including ones placed under a file union.
				if(var.getLevel() == 01 || var.getLevel() == 77) {
					rootItems.add(it);
				}
			}
		}

		return ordinal;
	}

	/**
	 * Builds the item for the given variable and attaches it to its parent.
	 * 
	 * @param parent
	 * 		The parent of the item to be built, or {@code null}.
	 * @param cd
	 * 		The chunk descriptor for the chunk where the item is allocated.
	 * @param var
	 * 		The COBOL variable to build the item from.
	 * @return
	 * 		The built item, or {@code null} for level 88 and 66 entries.
	 */
	private Item doVar(GroupItem parent, ChunkDescriptor cd, VariableDeclaration var) {
		VariableNameList vnl = var.getIndexes();

		if(vnl != null) {
			for(VariableName vn = vnl.getFirst(); vn != null; vn = vnl.getNext()) {
				indexes.add(vn);
			}
		}

		// Follows the REDEFINES chain back to the first declaration: for C REDEFINES B and B
		// REDEFINES A, the loop goes C to B to A and stops at A. The union made when A was built
		// becomes the parent, so all redefinitions overlay A in one union.
		if(var.getRedefinesVar() != null) {
			boolean found = false;
			VariableDeclaration redefinee = var.getRedefinesVar();

			while(!found) {
				if(redefinee.getRedefinesVar() != null) {
					redefinee = redefinee.getRedefinesVar();
				} else {
					found = true;
				}
			}

			Item it = (Item)redefinee.getMetaData();
			UnionItem u = (UnionItem)it.getParent();
			parent = u;
		}

		// A declaration that others redefine is wrapped in a new union, which takes its sync flag
		// from the parent; a top-level union is not attached to any group here.
		if(var.hasRedefines()) {
			UnionItem u;

			if(parent != null) {
				u = new UnionItem(parent, cd, parent.isSync());
				parent.addChild(u);
			} else {
				u = new UnionItem(parent, cd, false);
			}

			parent = u;
		}

		Item it = null;
		GroupItem newGI = null;
		PictureItem newPI = null;

		// Metadata is set before the children are built, so 88 children can read it from their
		// parent; the group joins its parent only at the end, after its children and size filler.
		if(isGroup(var)) {
			newGI = new GroupItem(parent, cd, var, var.isSync());
			it = newGI;
			var.setMetaData(newGI);

			VariableDeclarationList children = var.getChildren();
			doVarList(0, newGI, cd, children);
		} else if(is88(var)) {
			// An 88 condition shares its parent declaration's item and produces none of its own.
			var.setMetaData(var.getParent().getMetaData());
		} else if(is66(var)) {
			// A 66 entry with a renamed declaration aliases that declaration's item; otherwise a
			// range item is created and attached to no group.
			VariableDeclaration rename = var.getRename();
			
			if( rename != null ) {
				var.setMetaData(rename.getMetaData());
			} else {
				RangeItem ri = new RangeItem(cd, var);
				var.setMetaData(ri);
			}
		} else {
			if(var.isEdited()) {
				if(var.isNumeric()) {
					newPI = new NumericEditedPictureItem(parent, cd, var, var.requiresSynchronization(), currencySymbol, isDecimalPointIsComma());
				} else {
					newPI = new AlphaNumericEditedPictureItem(parent, cd, var, var.requiresSynchronization());
				}
			} else {
				if (var.isVarying()) {
					throw new UnsupportedOperationException();
				} else {
					newPI = new PictureItem(parent, cd, var,
							var.requiresSynchronization());
				}
			}

			var.setMetaData(newPI);
			it = newPI;

			// Children of an elementary item are its 88 conditions, which only need this item as
			// metadata.
			if(has88s(var)) {
				VariableDeclarationList children = var.getChildren();
				doVarList(0, null, cd, children);
			}
		}

		// Only items with a parent are attached here; a top-level elementary item is returned and
		// listed as a root but joins no group.
		if(parent != null && newPI != null) {
			PositionAlignmentFillerItem pafi = newPI.getPositionAlignmentFillerItem();

			if(pafi != null) {
				CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
				
				// Under IBM sync, the filler goes just before the item in the nearest enclosing
				// group that already has children. Example: for the first elementary item of a new
				// group G inside H, G is empty and not yet in H, so the walk moves up to H,
				// indexOf returns -1, the filler is appended to H, and G is added right after it.
				if( compilerDirectives.getSyncType() == CompilerSettings.SyncType.IBM ) {
					Item target = newPI;
					GroupItem gi = parent;

					while(true) {
						if(gi.getChildren().size()>0) {
							int index = gi.getChildren().indexOf(target);
							if(index == -1) {
								gi.addChild(pafi);
							} else {
								gi.addChild(pafi, index);
							}

							break;
						}

						if(gi.getParent() == null) {
							gi.addChild(pafi);
							break;
						}

						target = gi;
						gi = gi.getParent();
					}
				} else {
					// Without IBM sync the filler goes into the parent just before the item.
					parent.addChild(pafi);
				}
			}

			parent.addChild(it);

			VariableDeclarationList children = var.getChildren();
			doVarList(0, parent, cd, children);
		}

		if(parent != null && newGI != null) {
			// The size alignment filler is appended after all of the group's own children.
			if(newGI.getSizeAlignmentFillerItem() != null) {
				newGI.addChild(newGI.getSizeAlignmentFillerItem());
			}

			parent.addChild(newGI);
		}

		return it;
	}
	
	/**
	 * For each report, the line-count, page-count and print-switch variables get top-level chunks
	 * of their own. An entry with children, or without a COBOL variable, becomes a line group
	 * stored as its memory variable's metadata and added to rootItems, using the file's chunk when
	 * that variable is the report's virtual parent. Other entries are built in the file chunk
	 * under a line group for their variable's parent.
	 */
	private int buildReportModel(CobolProgram cobolProgram, int ordinal) {
		ReportSection rs = cobolProgram.getDataDivision().getReportSection();
		List<ReportDescriptor> rds = rs.getRdList();

		for(ReportDescriptor rd : rds) {
			VariableDeclaration par = rd.getFileDescriptor().getVirtualParent();

			WHVariable whpar = new WHVariable(new VariableName(par));
			GroupItem gipar = (GroupItem)whpar.getItem();
			ChunkDescriptor cdpar = gipar.getChunkDescriptor();

			VariableDeclaration lcvd = rd.getLineCountVariable();
			doVar(null, new ChunkDescriptor("c_" + lcvd.getUnivoqueName()), lcvd);
			VariableDeclaration pcvd = rd.getPageCountVariable();
			doVar(null, new ChunkDescriptor("c_" + pcvd.getUnivoqueName()), pcvd);
			VariableDeclaration psvd = rd.getPrintSwitchVariable();
			doVar(null, new ChunkDescriptor("c_" + psvd.getUnivoqueName()), psvd);

			List<ReportGroup> rgs = rd.getReportGroups();

			for(ReportGroup rg : rgs) {
				List<ReportVariable> rvs = rg.getChildren();

				for(ReportVariable rv : rvs) {
					List<ReportVariable> children = rv.getChildren();

					if((children != null && children.size() > 0) || rv.getCobVar() == null) {
						VariableDeclaration vdm = rv.getMemoryVar();

						ChunkDescriptor cd;

						if(vdm == rd.getVirtualParent()) {
							cd = cdpar;
						} else {
							cd = new ChunkDescriptor("c_" + vdm.getUnivoqueName());
						}

						// marks the chunk as used
						cd.getName();
						GroupItem gi = new ReportLineGroupItem(cd, vdm);
						vdm.setMetaData(gi);
						this.rootItems.add(gi);

						for(ReportVariable child : children) {						
							buildReportVariable(cd, gi, child);
						}

						continue;
					}

					GroupItem gi = new ReportLineGroupItem(cdpar, rv.getCobVar().getParent());
					this.buildReportVariable(cdpar, gi, rv);
				}
			}
		}

		return ordinal;
	}
	
	/**
	 * Copies the report variable's offset onto its declaration before building it into gi.
	 * Children recurse with the same chunk and group, so nested report variables end up as
	 * siblings.
	 */
	private void buildReportVariable(ChunkDescriptor cd, GroupItem gi, ReportVariable rv) {
		VariableDeclaration vd = rv.getCobVar();

		if(vd != null) {
			vd.setOffset(rv.getOffset());
			doVar(gi, cd, vd);
		}

		if(rv.getSource() != null) {
			WHOperand srcwhop = new WHOperand(rv.getSource());

			if(srcwhop.availableAsWHBytesVariable()) {
				// Called only for its effect; the returned name is discarded.
				srcwhop.getAsWHBytesVariable().getChunkName();
			}
		}

		List<ReportVariable> children = rv.getChildren();

		if(children != null) {
			for(ReportVariable child : children) {
				buildReportVariable(cd, gi, child);
			}
		}
	}
	
	/**
	 * Wraps a report variable in a plain group whose first child is a padding filler built from
	 * the variable's column, and builds the variable after it.
	 */
	private void rob_handlePictureReportVariable(
			ReportLineGroupItem parent, 
			ChunkDescriptor cd, 
			ReportVariable rv) {
		
		GroupItem gi = new GroupItem(parent, cd, false);
		parent.addChild(gi);
		
		PaddingFillerItem pfi = new PaddingFillerItem(gi, cd, rv.getColumn());
		gi.addChild(pfi);
		
		VariableDeclaration vd = rv.getCobVar();
		
		doVar(gi, cd, vd);
	}
	
	private void printWholeModel() {
		for (Item i : getRootItems()) {
			printModel(i);
		}
	}
	
	/**
	 * Writes one comment line per item through the Coder, indenting children one level deeper; an
	 * item named EXCEPTION-OBJECT is skipped along with its whole subtree.
	 */
	private void printModel(Item it) {
		if (it.getName().equals("EXCEPTION-OBJECT")) {
			return;
		}

		Coder ctx = Lookup.getDefault().lookup(Coder.class);
		ctx.printComment(it + " name:" + it.getName() + " parent:" + it.getParent() + " maxSize:" + it.getMaximumSize() + " sizeFormula:" + it.getSizeFormula() + " elementSizeFormula:" + it.getElementSizeFormula() + " positionFormula:" + it.getPositionFormula() + " containsAligned " + it.isContainsAligned());
		ctx.incrementIndent();

		if (it instanceof GroupItem) {
			GroupItem gi = (GroupItem) it;

			for (Item child : gi.getChildren()) {
				printModel(child);
			}
		}

		ctx.decrementIndent();
	}
	
	/**
	 * Creates an item on first request and returns the same one afterwards: asking for "ABC" twice
	 * yields one item and adds one child to the literals group.
	 */
	public AlphaNumLiteralItem getAlphaNumLiteralItem(String value) {
		AlphaNumLiteralItem ret = alphaNumLiteralItems.get(value);
		
		if(ret == null) {
			AlphaNumLiteralItem anli = new AlphaNumLiteralItem(this.literalsGi, this.literalsCd, value);
			alphaNumLiteralItems.put(value, anli);
			this.literalsGi.addChild(anli);
			ret = anli;
		}
		
		return ret;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String,AlphaNumLiteralItem> getAlphaNumLiterals() {
		return alphaNumLiteralItems;
	}
	
	/**
	 * An entry counts as a group only when it has no picture, is not flagged numeric, and is
	 * neither level 88 nor level 66.
	 */
	private boolean isGroup(VariableDeclaration var) {
		boolean ret = false;

		if(var.getPicture() == null && !var.isNumeric() && !is88(var) && !is66(var)) {
			ret = true;
		}

		return ret;
	}

	private boolean is88(VariableDeclaration var) {
		boolean ret = false;

		if(var.getLevel() == 88) {
			ret = true;
		}

		return ret;
	}

	private boolean is66(VariableDeclaration var) {
		boolean ret = false;

		if(var.getLevel() == 66) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Any child of a non-group entry is taken to be an 88 condition.
	 */
	private boolean has88s(VariableDeclaration var) {
		boolean ret = false;

		if(!isGroup(var) && var.getChildren().getItemNum() > 0) { 
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Read-only view that still reflects later additions.
	 */
	public List<VariableName> getIndexVariables() {
		return Collections.unmodifiableList(indexes);
	}

	public char getCurrencySymbol() {
		return currencySymbol;
	}

	public boolean isDecimalPointIsComma() {
		return decimalPointIsComma;
	}
		
	/**
	 * Returns the live list, so callers can change it.
	 */
	public List<Item> getRootItems() {
		return rootItems;
	}
}

/*
 * Carries formulas from a source workbook set into a target one by renumbering the workbook-level
 * indices inside their token bytes. A first pass, translateFormulaBytes, walks the tokens and
 * finds or creates the matching extern sheet refs, supporting books, defined names and external
 * names in the target, recording old-to-new indices in the maps. A second pass,
 * restoreFormulaBytes, overwrites those indices from the maps. For each reference whose target
 * supporting book resolves back to the source book, it records the reference and range in the
 * collector. Defined names are cloned, scanned and rewritten as soon as they are met, so their ids
 * are settled before any formula that uses them is rewritten.
 */
package com.tf.calc.view.edit;

import com.tf.calc.doc.CalcNameDefinition;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.base.formula.FormulaMapping;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocumentRegistry;
import com.tf.cvcalc.doc.ExternSheetRef;
import com.tf.cvcalc.doc.ExternalName;
import com.tf.cvcalc.doc.NameDefinition;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.SupBook;
import com.tf.cvcalc.doc.SupBookPath;
import com.tf.cvcalc.doc.formula.FormulaBuffer;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.formula.ReferenceCollector;
import com.tf.cvcalc.doc.formula.TokenTypes;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormulaTranslator implements FormulaMapping {
	private CalcDocumentSet sourceBook;

	private CalcDocumentSet targetBook;

	/**
	 * Source extern sheet index to target index for references in cell formulas; filled by
	 * mapRefIndex and read by readMappedRef.
	 */
	private Map refIndexMap;

	/**
	 * Like refIndexMap, but for references inside defined names, which go through
	 * mapCellReference; keyed by the source index alone.
	 */
	private Map nameRefIndexMap;

	private Map supBookIndexMap;

	/**
	 * Source name id to target name id, both 1-based.
	 */
	private Map nameIndexMap;

	/**
	 * Source (extern sheet index, name index) pair to target pair, both held as CellKey, so
	 * lookups match on the two values alone.
	 */
	private Map externalNameMap;

	/**
	 * Receives each rewritten reference whose target supporting book resolves back to the source
	 * book.
	 */
	private ReferenceCollector referenceCollector;

	/**
	 * When true, a name or external name already present in the target throws instead of being
	 * reused.
	 */
	private boolean strict;

	public FormulaTranslator(CalcDocumentSet source,
			CalcDocumentSet target, boolean strict) {
		this.sourceBook = source;
		this.targetBook = target;
		this.referenceCollector = new UniqueEntryCollector(target);
		this.refIndexMap = new HashMap();
		this.nameRefIndexMap = new HashMap();
		this.supBookIndexMap = new HashMap();
		this.nameIndexMap = new HashMap();
		this.externalNameMap = new HashMap();
		this.strict = strict;
	}

	/**
	 * Only scans the formula and fills the maps; its indices stay as they were until
	 * restoreFormulaBytes rewrites them.
	 */
	public void translateSheetFormulas(FormulaCell cell, int sheetIndex) {
		translateFormulaBytes(cell.getFormula(), false, sheetIndex);
	}

	public void translateFormulaBytes(byte[] bytes, boolean inName,
			int sheetIndex) {
		if ( bytes == null) {
			return;
		}

		FormulaBuffer arb = new FormulaBuffer(sourceBook, bytes);
		// The first short holds the token length, and adding 2 for that prefix gives the end
		// offset, e.g. a length of 20 stops the loop at offset 22.
		int maxPos = arb.readShort() + 2;

		try {
			while(arb.getPosition() < maxPos) {
				byte type = arb.readByte();
				// A 3D reference token is a 2-byte extern sheet index followed by 8 more bytes,
				// and an area token by 16. Inside a name, references go through mapNameRefIndex so
				// that a single-sheet self reference can be pinned to sheetIndex.
				if (TokenTypes.isRef3d(type)) {
					int refIndex = arb.readShort();
					if (inName == true) {
						mapNameRefIndex(refIndex, sheetIndex);
					} else {
						mapRefIndex(refIndex);
					}
					arb.skip(8);
				} else if (TokenTypes.isArea3d(type)) {
					int refIndex = arb.readShort();
					if (inName == true) {
						mapNameRefIndex(refIndex, sheetIndex);
					} else {
						mapRefIndex(refIndex);
					}
					arb.skip(16);
				} else if (TokenTypes.isName(type)) {
					mapNameIndex(arb.readShort(), sheetIndex);
				} else if (TokenTypes.isNameX(type)) {
					mapExternalName(arb.readShort(), arb.readShort());
				} else {
					// Other tokens carry no workbook indices and are stepped over by their own
					// size.
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			// Any exception from reading or mapping leaves wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private void mapNameIndex(int nameIndex, int sheetIndex) {
		// Each source name is resolved once; later tokens reuse the stored id.
		if (this.nameIndexMap.get(nameIndex) != null) {
			return;
		}

		CalcNameDefinition name = (CalcNameDefinition) this.sourceBook.getNames().get(
				nameIndex - 1); // ids start from 1
		// Target names are matched by name text alone, and a match is reused unless strict is set.
		int nameIndexNew = this.targetBook.getNames().indexOf(name.getName());

		if (nameIndexNew > -1) {
			if (this.strict) {
				throw new RuntimeException();
			}
		} else {
			// The clone's formula is scanned before it is rewritten. The rewrite unboxes map
			// entries that the scan creates, including those of names this formula refers to,
			// which the recursive scan maps first.
			NameDefinition nameNew = (NameDefinition) name.clone();

			translateFormulaBytes(nameNew.getFormula(), true, sheetIndex);
			remapFormulaBytes(nameNew.getFormula());

			nameIndexNew = this.targetBook.getNames().add(
					nameNew);
		}

		// Stored 1-based: a target list position of 5 is recorded as id 6.
		this.nameIndexMap.put(nameIndex, nameIndexNew + 1);
	}

	private void mapExternalName(int refIndex, int nameIndex) {
		// Memoized on the (refIndex, nameIndex) pair.
		CellKey key = new CellKey(this, refIndex, nameIndex);
		if (this.externalNameMap.get(key) != null) {
			return;
		}

		ExternalName externalName = sourceBook.getExternalName(
				refIndex, nameIndex);
		ExternSheetRef ref = sourceBook.getExternSheets()
				.getRef(refIndex);

		SupBook supBook = sourceBook.getSupBooks().getSupBook(
				ref.getSupBookIndex());

		int supBookIndexNew = mapSupBookToTarget(ref.getSupBookIndex());
		SupBook supBookNew = targetBook.getSupBooks().getSupBook(
				supBookIndexNew);

		// The table is chosen by the kind of the source supporting book: internal and add-in names
		// live on the target book, and any other kind lives on the mapped supporting book.
		NameTable names;
		if (supBook.isInternal()) {
			names = this.targetBook.getInternalNames();
		} else if (supBook.isAddIn()) {
			names = this.targetBook.getAddInNames();
		} else {
			names = supBookNew.getExternalNames();
		}

		// An equal entry is reused unless strict is set; otherwise a clone is appended and its
		// index used.
		int nameIndexNew = names.indexOf(externalName);
		if (nameIndexNew > -1) {
			if (this.strict) {
				throw new RuntimeException();
			}
		} else {
			ExternalName externalNameNew = (ExternalName) externalName.clone();

			nameIndexNew = names.add(externalNameNew);
		}

		// A new target extern sheet ref to the mapped supporting book, with both sheet values
		// 65534, gives the first half of the mapped pair; the parameter is reused to hold its
		// index.
		refIndex = this.targetBook.getExternSheets().addRef(supBookIndexNew,
						65534, 65534);

		this.externalNameMap.put(key, new CellKey(this, refIndex, nameIndexNew));
	}

	private void mapRefIndex(int refIndex) {
		if (this.refIndexMap.get(refIndex) != null) {
			return;
		}

		int refIndexNew = mapReference(refIndex);
		this.refIndexMap.put(refIndex, refIndexNew);
	}

	private void mapNameRefIndex(int refIndex, int sheetIndex) {
		// The cache key ignores sheetIndex, so a refIndex first mapped for one sheet keeps that
		// result for later sheets.
		if (this.nameRefIndexMap.get(refIndex) != null) {
			return;
		}

		int refIndexNew = mapCellReference(refIndex, sheetIndex);
		this.nameRefIndexMap.put(refIndex, refIndexNew);

	}

	/**
	 * A reference from a name to one sheet of its own book is redirected to sheetIndex in the
	 * target's own supporting book, e.g. source sheets 2..2 with sheetIndex 0 become target sheets
	 * 0..0. Anything else maps like a cell reference.
	 */
	public int mapCellReference(int refIndex, int sheetIndex) {
		ExternSheetRef refOld = this.sourceBook
				.getExternSheets().getRef(refIndex);

		if ((refOld.getSupBookIndex() == this.sourceBook.getSupBooks()
				.getSelfIndex())
				&& (refOld.getFirstSheet() == refOld.getLastSheet())) {
			int supBookIndexNew = this.targetBook.getSupBooks().getSelfIndex();

			ExternSheetRef refNew = new ExternSheetRef(
					supBookIndexNew, sheetIndex, sheetIndex);
			return this.targetBook.getExternSheets().addRef(refNew);
		} else {
			return mapReference(refIndex);
		}
	}

	/**
	 * Maps the supporting book, then keeps the sheet numbers where the target sheet at the same
	 * position has the same name, and otherwise looks sheets up by name.
	 */
	public int mapReference(int refIndex) {
		ExternSheetRef refOld = this.sourceBook
				.getExternSheets().getRef(refIndex);
		int supBookIndexNew = mapSupBookToTarget(refOld.getSupBookIndex());
		SupBook supBook = this.sourceBook.getSupBooks()
				.getSupBook(refOld.getSupBookIndex());
		SupBook supBookNew = this.targetBook.getSupBooks()
				.getSupBook(supBookIndexNew);

		int firstSheet = refOld.getFirstSheet();
		int lastSheet = refOld.getLastSheet();

		// A first sheet index past the target's sheet count cannot be compared by position, so
		// both ends are found by name.
		if (refOld.getFirstSheet() >= supBookNew.getSheetCount()) {
			String firstSheetName = supBook.getSheetName(refOld.getFirstSheet());
			String lastSheetName = supBook.getSheetName(refOld.getLastSheet());

			firstSheet = supBookNew.getSheetIndex(firstSheetName);
			lastSheet = supBookNew.getSheetIndex(lastSheetName);
		} else {
			String firstSheetName = supBook.getSheetName(refOld.getFirstSheet());
			String firstSheetNameNew = supBookNew.getSheetName(refOld.getFirstSheet());

			// A differing first name re-resolves both ends by name, e.g. source sheets 1..2 named
			// B and C, against a target whose sheet 1 is X, are looked up as B and C. If only the
			// last name differs, only the last end is re-resolved.
			if (!firstSheetName.equals(firstSheetNameNew)) {
				String lastSheetName = supBook.getSheetName(refOld.getLastSheet());
				firstSheet = supBookNew.getSheetIndex(firstSheetName);
				lastSheet = supBookNew.getSheetIndex(lastSheetName);
			} else {
				String lastSheetName = supBook.getSheetName(refOld.getLastSheet());
				String lastSheetNameNew = supBookNew.getSheetName(refOld.getLastSheet());

				if (!lastSheetName.equals(lastSheetNameNew)) {
					lastSheet = supBookNew.getSheetIndex(lastSheetName);
				}
			}
		}

		ExternSheetRef refNew = new ExternSheetRef(supBookIndexNew, firstSheet,
				lastSheet);

		// The returned index becomes the new extern sheet index for this source ref.
		return this.targetBook.getExternSheets().addRef(refNew);
	}

	/**
	 * Finds or adds the target supporting book matching a source one, identified by its path
	 * string through DocumentRegistry.
	 */
	public int mapSupBookToTarget(int supBookIndex) {
		Integer mapped = (Integer) this.supBookIndexMap.get(supBookIndex);

		if (mapped != null) {
			return mapped.intValue();
		}

		SupBook oldSupBook = this.sourceBook.getSupBooks()
				.getSupBook(supBookIndex);
		String description = this.sourceBook.getSupBookPaths().getPath(supBookIndex);
		CalcDocumentSet bookDescribed = DocumentRegistry.findBook(description);

		// A link from the source to a book that is the target itself becomes the target's own self
		// entry.
		if ((this.sourceBook.getSupBooks().getSelfIndex() != supBookIndex)
				&& (bookDescribed == this.targetBook)) {
			return this.targetBook.getSupBooks().getSelfIndex();
		}

		// Otherwise a candidate entry is built from the target's path-table entry for the same
		// path and matched against existing entries with indexOf; a match is returned as is.
		SupBookPath path = this.targetBook.getPathTable().lookup(description);
		SupBook newSupBook = new SupBook(this.targetBook, -1,
				path);
		int supBookIndexNew = this.targetBook.getSupBooks().indexOf(newSupBook);

		if (supBookIndexNew == -1) {
			// A new entry for the source book itself takes the source's sheet names. Any other
			// book takes the old entry's sheet names and a copy of its cached sheet values.
			if (bookDescribed == this.sourceBook) {
				newSupBook.setSheetNames(this.sourceBook.getSheetNames());
			} else {
				newSupBook.setSheetNames(oldSupBook.getSheetNames());

				HashMap cachedSheets = oldSupBook.getCachedSheets();
				for (Iterator iterator = cachedSheets.keySet().iterator(); iterator.hasNext();) {
					Integer sheetIndex = (Integer) iterator.next();
					CalcDocument oldCachedSheet = (CalcDocument) cachedSheets
							.get(sheetIndex);
					CalcDocument newCachedSheet = new CalcDocument(
							this.targetBook, sheetIndex.intValue());

					// Each cached cell is copied by kind: numbers, booleans and errors as they
					// are, and text re-encoded through the target book. Cells of any other kind
					// are skipped.
					CellCursor cursor = oldCachedSheet.getCells((byte) 76);

					while (cursor.hasNext()) {
						CellContent oldCell = cursor.next();
						int colIndex = cursor.getColumn();
						short xfIndex = cursor.getXfIndex();

						if (oldCell.isNumber()) {
							newCachedSheet.setCell(colIndex, xfIndex, oldCell
									.getNumber(), (short) 0);
						} else if (oldCell.isBoolean()) {
							newCachedSheet.setCell(colIndex, xfIndex, oldCell
									.getBoolean(), (short) 0);
						} else if (oldCell.isText()) {
							String value = oldCell
									.getText(this.sourceBook);
							newCachedSheet.setCell(colIndex, xfIndex,
									this.targetBook.toTextValue(value),
									(short) 0);
						} else {
							if (!oldCell.isError()) {
								continue;
							}
							newCachedSheet.setCell(colIndex, xfIndex, oldCell
									.getError(), (short) 0);
						}
					}

					newSupBook.putCachedSheet(sheetIndex.intValue(), newCachedSheet);
				}
			}

			supBookIndexNew = this.targetBook.getSupBooks().add(newSupBook);
		}

		return supBookIndexNew;
	}

	/**
	 * Second pass over bytes already scanned by translateFormulaBytes with inName false; each
	 * lookup unboxes a map entry, so an unscanned index throws. With skip set, reference tokens
	 * keep their indices (2 + 8 or 2 + 16 bytes are stepped over), but name and external name
	 * tokens are still rewritten.
	 */
	public void restoreFormulaBytes(byte[] bytes, boolean skip) {
		if ( bytes == null) {
			return;
		}

		FormulaBuffer arb = new FormulaBuffer(sourceBook, bytes);
		int maxPos = arb.readShort() + 2;

		try {
			while(arb.getPosition() < maxPos) {
				byte type = arb.readByte();
				if (TokenTypes.isRef3d(type)) {
					if (skip) {
						arb.skip(10);
					} else {
						int ref = readMappedRef(arb);

						CellRange range = new CellRange();
						arb.readRef(range);

						ExternSheetRef targetRef = targetBook.getExternSheets().getRef(ref);

						// Only references whose target supporting book path resolves to the source
						// book reach the collector, with the rewritten index and the range read
						// from the token.
						if (DocumentRegistry.findBook(targetBook.getSupBookPaths().getPath(targetRef.getSupBookIndex())) == sourceBook) {
							this.referenceCollector.add(ref, range);
						}
					}
				} else if (TokenTypes.isArea3d(type)) {
					if (skip) {
						arb.skip(18);
					} else {
						int ref = readMappedRef(arb);

						CellRange range = new CellRange();
						arb.readArea(range);

						ExternSheetRef targetRef = targetBook.getExternSheets().getRef(ref);

						if (DocumentRegistry.findBook(targetBook.getSupBookPaths().getPath(targetRef.getSupBookIndex())) == sourceBook) {
							this.referenceCollector.add(ref, range);
						}
					}
				} else if (TokenTypes.isName(type)) {
					writeMappedName(arb);
				} else if (TokenTypes.isNameX(type)) {
					writeMappedExternalName(arb);
				} else {
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rewrites a cloned name's formula from the maps filled by scanning it with inName true,
	 * taking reference indices from nameRefIndexMap.
	 */
	private void remapFormulaBytes(byte[] bytes) {
		if ( bytes == null) {
			return;
		}

		FormulaBuffer arb = new FormulaBuffer(sourceBook, bytes);
		int maxPos = arb.readShort() + 2;

		try {
			while(arb.getPosition() < maxPos) {
				byte type = arb.readByte();
				if (TokenTypes.isRef3d(type)) {
					writeMappedNameRef(arb);
					arb.skip(8);
				} else if (TokenTypes.isArea3d(type)) {
					writeMappedNameRef(arb);
					arb.skip(16);
				} else if (TokenTypes.isName(type)) {
					writeMappedName(arb);
				} else if (TokenTypes.isNameX(type)) {
					writeMappedExternalName(arb);
				} else {
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the old index, steps back over it and overwrites those two bytes with the new one,
	 * ending just after the index; the short cast keeps only the low 16 bits.
	 */
	private int readMappedRef(FormulaBuffer arb) {
		int ref = arb.readShort();
		int refIndexNew = ((Integer) this.refIndexMap.get(ref))
				.intValue();

		arb.skip(-2);
		arb.writeShort((short) refIndexNew);

		return refIndexNew;
	}

	private void writeMappedNameRef(FormulaBuffer arb) {
		int ref = arb.readShort();
		int refIndexNew = ((Integer) this.nameRefIndexMap.get(ref)).intValue();

		arb.skip(-2);
		arb.writeShort((short) refIndexNew);
	}

	private void writeMappedName(FormulaBuffer arb) {
		int nameIndex = arb.readShort();
		int nameIndexNew = ((Integer) this.nameIndexMap.get(nameIndex))
				.intValue();

		arb.skip(-2);
		arb.writeShort((short) nameIndexNew);
	}

	/**
	 * External name tokens hold two shorts, so the step back is 4 bytes and both halves of the
	 * mapped pair are written.
	 */
	private void writeMappedExternalName(FormulaBuffer arb) {
		int refIndex = arb.readShort();
		int nameIndex = arb.readShort();

		CellKey mapped = (CellKey) this.externalNameMap.get(new CellKey(this,
				refIndex, nameIndex));

		arb.skip(-4);
		arb.writeShort((short) CellKey.getRow(mapped));
		arb.writeShort((short) CellKey.getCol(mapped));
	}

}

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

	private Map refIndexMap;

	private Map xfIndexMap;

	private Map sheetIdMap;

	private Map sheetRefMap;

	private Map rangeRefMap;

	private ReferenceCollector sharedFormulaTable;

	private boolean strict;

	public FormulaTranslator(CalcDocumentSet source,
			CalcDocumentSet target, boolean strict) {
		this.sourceBook = source;
		this.targetBook = target;
		this.sharedFormulaTable = new UniqueEntryCollector(target);
		this.refIndexMap = new HashMap();
		this.xfIndexMap = new HashMap();
		this.sheetIdMap = new HashMap();
		this.sheetRefMap = new HashMap();
		this.rangeRefMap = new HashMap();
		this.strict = strict;
	}

	public void translateSheetFormulas(FormulaCell cell, int sheetIndex) {
		translateFormulaBytes(cell.getFormula(), false, sheetIndex);
	}

	public void translateFormulaBytes(byte[] bytes, boolean ref3d,
			int i) {
		if ( bytes == null) {
			return;
		}

		FormulaBuffer arb = new FormulaBuffer(sourceBook, bytes);
		int maxPos = arb.readShort() + 2;

		try {
			while(arb.getPosition() < maxPos) {
				byte type = arb.readByte();
				if (TokenTypes.isRef3d(type)) {
					int formulaIndex = arb.readShort();
					if (ref3d == true) {
						mapFormulaIndex(formulaIndex, i);
					} else {
						mapRefIndex(formulaIndex);
					}
					arb.skip(8);
				} else if (TokenTypes.isArea3d(type)) {
					int formulaIndex = arb.readShort();
					if (ref3d == true) {
						mapFormulaIndex(formulaIndex, i);
					} else {
						mapRefIndex(formulaIndex);
					}
					arb.skip(16);
				} else if (TokenTypes.isName(type)) {
					mapSheetIndex(arb.readShort(), i);
				} else if (TokenTypes.isNameX(type)) {
					mapRangeIndex(arb.readShort(), arb.readShort());
				} else {
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void mapSheetIndex(int sheetID, int fromSheetIndex) {
		if (this.sheetRefMap.get(sheetID) != null) {
			return;
		}

		CalcNameDefinition extSheet = (CalcNameDefinition) this.sourceBook.getNames().get(
				sheetID - 1); // ids start from 1
		int externSheetIndex = this.targetBook.getNames().indexOf(extSheet.getName());

		if (externSheetIndex > -1) {
			if (this.strict) {
				throw new RuntimeException();
			}
		} else {
			NameDefinition extSheetNew = (NameDefinition) extSheet.clone();

			translateFormulaBytes(extSheetNew.getFormula(), true, fromSheetIndex);
			remapFormulaBytes(extSheetNew.getFormula());

			externSheetIndex = this.targetBook.getNames().add(
					extSheetNew);
		}

		this.sheetRefMap.put(sheetID, externSheetIndex + 1);
	}

	private void mapRangeIndex(int sheetID, int rangeID) {
		CellKey key = new CellKey(this, sheetID, rangeID);
		if (this.rangeRefMap.get(key) != null) {
			return;
		}

		ExternalName cellRange = sourceBook.getExternalName(
				sheetID, rangeID);
		ExternSheetRef extSheet = sourceBook.getExternSheets()
				.getRef(sheetID);

		SupBook sheet = sourceBook.getSupBooks().getSupBook(
				extSheet.getSupBookIndex());

		int sheetIDNew = mapSheetToTarget(extSheet.getSupBookIndex());
		SupBook sheetNew = targetBook.getSupBooks().getSupBook(
				sheetIDNew);

		NameTable names;
		if (sheet.isInternal()) {
			names = this.targetBook.getInternalNames();
		} else if (sheet.isAddIn()) {
			names = this.targetBook.getAddInNames();
		} else {
			names = sheetNew.getExternalNames();
		}

		int rangeIDNew = names.indexOf(cellRange);
		if (rangeIDNew > -1) {
			if (this.strict) {
				throw new RuntimeException();
			}
		} else {
			ExternalName cellRangeNew = (ExternalName) cellRange.clone();

			rangeIDNew = names.add(cellRangeNew);
		}

		sheetID = this.targetBook.getExternSheets().addRef(sheetIDNew,
						65534, 65534);

		this.rangeRefMap.put(key, new CellKey(this, sheetID, rangeIDNew));
	}

	private void mapRefIndex(int refIndex) {
		if (this.refIndexMap.get(refIndex) != null) {
			return;
		}

		int ruFormulaIndexNew = mapReference(refIndex);
		this.refIndexMap.put(refIndex, ruFormulaIndexNew);
	}

	private void mapFormulaIndex(int refIndex, int sheetIndex) {
		if (this.xfIndexMap.get(refIndex) != null) {
			return;
		}

		int ruFormulaIndexNew = mapCellReference(refIndex, sheetIndex);
		this.xfIndexMap.put(refIndex, ruFormulaIndexNew);

	}

	public int mapCellReference(int refIndex, int sheetIndex) {
		ExternSheetRef ruSheetOld = this.sourceBook
				.getExternSheets().getRef(refIndex);

		if ((ruSheetOld.getSupBookIndex() == this.sourceBook.getSupBooks()
				.getSelfIndex())
				&& (ruSheetOld.getFirstSheet() == ruSheetOld.getLastSheet())) {
			int sheetIDNew = this.targetBook.getSupBooks().getSelfIndex();

			ExternSheetRef ruSheetNew = new ExternSheetRef(
					sheetIDNew, sheetIndex, sheetIndex);
			return this.targetBook.getExternSheets().addRef(ruSheetNew);
		} else {
			return mapReference(refIndex);
		}
	}

	public int mapReference(int refIndex) {
		ExternSheetRef ruSheetOld = this.sourceBook
				.getExternSheets().getRef(refIndex);
		int sheetIDNew = mapSheetToTarget(ruSheetOld.getSupBookIndex());
		SupBook sheet = this.sourceBook.getSupBooks()
				.getSupBook(ruSheetOld.getSupBookIndex());
		SupBook sheetNew = this.targetBook.getSupBooks()
				.getSupBook(sheetIDNew);

		int colFirst = ruSheetOld.getFirstSheet();
		int colLast = ruSheetOld.getLastSheet();

		if (ruSheetOld.getFirstSheet() >= sheetNew.getSheetCount()) {
			String colNameFirst = sheet.getSheetName(ruSheetOld.getFirstSheet());
			String colNameLast = sheet.getSheetName(ruSheetOld.getLastSheet());

			colFirst = sheetNew.getSheetIndex(colNameFirst);
			colLast = sheetNew.getSheetIndex(colNameLast);
		} else {
			String colNameFirst = sheet.getSheetName(ruSheetOld.getFirstSheet());
			String colNameNewFirst = sheetNew.getSheetName(ruSheetOld.getFirstSheet());

			if (!colNameFirst.equals(colNameNewFirst)) {
				String colNameLast = sheet.getSheetName(ruSheetOld.getLastSheet());
				colFirst = sheetNew.getSheetIndex(colNameFirst);
				colLast = sheetNew.getSheetIndex(colNameLast);
			} else {
				String colNameLast = sheet.getSheetName(ruSheetOld.getLastSheet());
				String colNameNewLast = sheetNew.getSheetName(ruSheetOld.getLastSheet());

				if (!colNameLast.equals(colNameNewLast)) {
					colLast = sheetNew.getSheetIndex(colNameLast);
				}
			}
		}

		ExternSheetRef ruSheetNew = new ExternSheetRef(sheetIDNew, colFirst,
				colLast);

		return this.targetBook.getExternSheets().addRef(ruSheetNew);
	}

	public int mapSheetToTarget(int sheetID) {
		Integer sheetIDNewObj = (Integer) this.sheetIdMap.get(sheetID);

		if (sheetIDNewObj != null) {
			return sheetIDNewObj.intValue();
		}

		SupBook oldSheet = this.sourceBook.getSupBooks()
				.getSupBook(sheetID);
		String description = this.sourceBook.getSupBookPaths().getPath(sheetID);
		CalcDocumentSet bookDescribed = DocumentRegistry.findBook(description);

		if ((this.sourceBook.getSupBooks().getSelfIndex() != sheetID)
				&& (bookDescribed == this.targetBook)) {
			return this.targetBook.getSupBooks().getSelfIndex();
		}

		SupBookPath path = this.targetBook.getPathTable().lookup(description);
		SupBook newSheet = new SupBook(this.targetBook, -1,
				path);
		int sheetIDNew = this.targetBook.getSupBooks().indexOf(newSheet);

		if (sheetIDNew == -1) {
			if (bookDescribed == this.sourceBook) {
				newSheet.setSheetNames(this.sourceBook.getSheetNames());
			} else {
				newSheet.setSheetNames(oldSheet.getSheetNames());

				HashMap rows = oldSheet.getCachedSheets();
				for (Iterator iterator = rows.keySet().iterator(); iterator.hasNext();) {
					Integer rowIndex = (Integer) iterator.next();
					CalcDocument oldRow = (CalcDocument) rows
							.get(rowIndex);
					CalcDocument newRow = new CalcDocument(
							this.targetBook, rowIndex.intValue());

					CellCursor cursor = oldRow.getCells((byte) 76);

					while (cursor.hasNext()) {
						CellContent oldCell = cursor.next();
						int colIndex = cursor.getColumn();
						short attrsIndex = cursor.getXfIndex();

						if (oldCell.isNumber()) {
							newRow.setCell(colIndex, attrsIndex, oldCell
									.getNumber(), (short) 0);
						} else if (oldCell.isBoolean()) {
							newRow.setCell(colIndex, attrsIndex, oldCell
									.getBoolean(), (short) 0);
						} else if (oldCell.isText()) {
							String value = oldCell
									.getText(this.sourceBook);
							newRow.setCell(colIndex, attrsIndex,
									this.targetBook.toTextValue(value),
									(short) 0);
						} else {
							if (!oldCell.isError()) {
								continue;
							}
							newRow.setCell(colIndex, attrsIndex, oldCell
									.getError(), (short) 0);
						}
					}

					newSheet.putCachedSheet(rowIndex.intValue(), newRow);
				}
			}

			sheetIDNew = this.targetBook.getSupBooks().add(newSheet);
		}

		return sheetIDNew;
	}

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

						ExternSheetRef ruSheetTarget = targetBook.getExternSheets().getRef(ref);

						if (DocumentRegistry.findBook(targetBook.getSupBookPaths().getPath(ruSheetTarget.getSupBookIndex())) == sourceBook) {
							this.sharedFormulaTable.add(ref, range);
						}
					}
				} else if (TokenTypes.isArea3d(type)) {
					if (skip) {
						arb.skip(18);
					} else {
						int ref = readMappedRef(arb);

						CellRange range = new CellRange();
						arb.readArea(range);

						ExternSheetRef ruSheetTarget = targetBook.getExternSheets().getRef(ref);

						if (DocumentRegistry.findBook(targetBook.getSupBookPaths().getPath(ruSheetTarget.getSupBookIndex())) == sourceBook) {
							this.sharedFormulaTable.add(ref, range);
						}
					}
				} else if (TokenTypes.isName(type)) {
					writeMappedSheet(arb);
				} else if (TokenTypes.isNameX(type)) {
					writeMappedRange(arb);
				} else {
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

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
					writeMappedXf(arb);
					arb.skip(8);
				} else if (TokenTypes.isArea3d(type)) {
					writeMappedXf(arb);
					arb.skip(16);
				} else if (TokenTypes.isName(type)) {
					writeMappedSheet(arb);
				} else if (TokenTypes.isNameX(type)) {
					writeMappedRange(arb);
				} else {
					FormulaRelocator.skipToken(arb, type);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int readMappedRef(FormulaBuffer arb) {
		int ref = arb.readShort();
		int refIndexNew = ((Integer) this.refIndexMap.get(ref))
				.intValue();

		arb.skip(-2);
		arb.writeShort((short) refIndexNew);

		return refIndexNew;
	}

	private void writeMappedXf(FormulaBuffer arb) {
		int ref = arb.readShort();
		int xfIndexNew = ((Integer) this.xfIndexMap.get(ref)).intValue();

		arb.skip(-2);
		arb.writeShort((short) xfIndexNew);
	}

	private void writeMappedSheet(FormulaBuffer arb) {
		int sheetID = arb.readShort();
		int sheetIDNew = ((Integer) this.sheetRefMap.get(sheetID))
				.intValue();

		arb.skip(-2);
		arb.writeShort((short) sheetIDNew);
	}

	private void writeMappedRange(FormulaBuffer arb) {
		int sheetID = arb.readShort();
		int rangeID = arb.readShort();

		CellKey cellKey = (CellKey) this.rangeRefMap.get(new CellKey(this,
				sheetID, rangeID));

		arb.skip(-4);
		arb.writeShort((short) CellKey.getRow(cellKey));
		arb.writeShort((short) CellKey.getCol(cellKey));
	}

}

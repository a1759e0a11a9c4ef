package com.tf.cvcalc.doc;

import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.formula.calculation.FormulaCalculator;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.StyleTable;
import com.tf.cvcalc.doc.formula.FormulaParser;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A book: its sheets and active sheet, formats, defined names, the extern sheet and supporting book
 * tables its formulas refer through, its formula parser and calculator.
 * Several tables the callers reach by their own names are the book itself: the sheet list, the sheet
 * names, the extern sheets, the supporting books and their paths.
 */
public class CalcDocumentSet {
    private NumberedShapeContainer shapes = new NumberedShapeContainer();
    private static int bookCount;

    private static final int[] PALETTE = { 0x000000, 0x993300, 0x333300, 0x003300, 0x003366, 0x000080, 0x333399,
	    0x333333, 0x800000, 0xFF6600, 0x808000, 0x008000, 0x008080, 0x0000FF, 0x666699, 0x808080, 0xFF0000,
	    0xFF9900, 0x99CC00, 0x339966, 0x33CCCC, 0x3366FF, 0x800080, 0x969696, 0xFF00FF, 0xFFCC00, 0xFFFF00,
	    0x00FF00, 0x00FFFF, 0x00CCFF, 0x993366, 0xC0C0C0, 0xFF99CC, 0xFFCC99, 0xFFFF99, 0xCCFFCC, 0xCCFFFF,
	    0x99CCFF, 0xCC99FF, 0xFFFFFF };

    private String path;
    private List sheets = new ArrayList();
    private int activeSheet;
    private FormatTable formatTable = new FormatTable();
    private DefinedNameTable names;
    private NameTable internalNames = new NameTable(this);
    private NameTable addInNames = new NameTable(this);
    private List externSheets = new ArrayList();
    private List supBooks = new ArrayList();
    private FormulaParser parser = new FormulaParser(this);
    private FormulaCalculator calculator = new FormulaCalculator(this);
    private boolean editBlocked;

    public CalcDocumentSet() {
	// bookCount is static and only grows, so the first book is Book1, the next Book2, and a number
	// is not reused while the class is loaded.
	path = "Book" + (++bookCount);
	// This is called from the constructor, so an override runs before a subclass's own field
	// initializers.
	names = createNameTable();
	// The book's own entry is added first, which puts it at index 0, the value getSelfIndex
	// returns.
	supBooks.add(new SupBook(this, SupBook.INTERNAL, new SupBookPath(path)));
	// Registration comes last, once the name table and the book's own entry exist.
	DocumentRegistry.register(this);
    }

    /** @return the table of defined names of the book */
    protected DefinedNameTable createNameTable() {
	return new DefinedNameTable(this);
    }

    /** @return a new sheet for a position */
    protected CalcDocument createSheet(int index) {
	return new CalcDocument(this, index);
    }

    /** @return the path (name) of the book, Book1 for a new book */
    public String getPath() {
	return path;
    }

    /** Appends a sheet. @return the new sheet */
    public CalcDocument addSheet(String name) {
	CalcDocument sheet = createSheet(sheets.size());
	sheet.setName(name);
	sheets.add(sheet);
	return sheet;
    }

    public int getSheetCount() {
	return sheets.size();
    }

    public CalcDocument getSheet(int index) {
	return (CalcDocument) sheets.get(index);
    }

    public CalcDocument getActiveSheet() {
	return getSheet(activeSheet);
    }

    public CalcDocument getActiveDocument() {
	return getActiveSheet();
    }

    public CalcDocument getCurrentSheet() {
	return getActiveSheet();
    }

    public int getActiveSheetIndex() {
	return activeSheet;
    }

    public int getCurrentSheetIndex() {
	return getActiveSheetIndex();
    }

    public void setActiveSheet(int index) {
	activeSheet = index;
    }

    /** @return the name of a sheet */
    public String getName(int sheetIndex) {
	return getSheet(sheetIndex).getName();
    }

    /** @return the index of the named sheet (any case), -1 if there is none */
    public int getSheetIndex(String name) {
	for (int i = 0; i < sheets.size(); i++) {
	    if (getName(i).equalsIgnoreCase(name)) {
		return i;
	    }
	}
	return -1;
    }

    /** @return the first sheet of an extern sheet reference */
    public int getSheetIndex(int sheetRef) {
	return getRef(sheetRef).getFirstSheet();
    }

    public int getSheetId(int sheetRef) {
	return getSheetIndex(sheetRef);
    }

    /** @return true when the extern sheet reference spans several sheets */
    public boolean isMultiSheet(int sheetRef) {
	return getRef(sheetRef).getFirstSheet() != getRef(sheetRef).getLastSheet();
    }

    public boolean isHidden(int sheetIndex) {
	return getSheet(sheetIndex).isHidden();
    }

    public CalcDocumentSet getSheetNames() {
	return this;
    }

    public CalcDocumentSet getSheetList() {
	return this;
    }

    public CalcDocumentSet getSheetRefTable() {
	return this;
    }

    public CalcDocumentSet getSheets() {
	return this;
    }

    public CalcDocumentSet getSheetTable() {
	return this;
    }

    public FormatTable getFormatTable() {
	return formatTable;
    }

    /** @return the table of cell formats: the format table */
    public StyleTable getStyleTable() {
	return getFormatTable();
    }

    /** @return what formats are read in: the book */
    public CalcDocumentSet getFormatContext() {
	return this;
    }

    /** @return the palette of the book: the book, which gives its colours */
    public CalcDocumentSet getPalette() {
	return this;
    }

    /** @return the 40 colours (RGB) of the palette */
    public int[] getColors() {
	// A copy is returned, so callers cannot change the shared static palette.
	return PALETTE.clone();
    }

    /** @return the state of the book: the book, which tells whether it is locked or read only */
    public CalcDocumentSet getDocumentState() {
	return this;
    }

    /** @return true while editing is blocked */
    public boolean isLocked() {
	return isEditBlocked();
    }

    public boolean isReadOnly() {
	return false;
    }

    public DefinedNameTable getDefinedNames() {
	return names;
    }

    public DefinedNameTable getNameTable() {
	return getDefinedNames();
    }

    public DefinedNameTable getNameManager() {
	return getDefinedNames();
    }

    public NameTable getNames() {
	return getDefinedNames();
    }

    public NameTable getInternalNames() {
	return internalNames;
    }

    public NameTable getAddInNames() {
	return addInNames;
    }

    /** @return the name a NAME_X token refers to: its extern sheet reference and name index */
    public ExternalName getExternalName(int sheetRef, int nameIndex) {
	SupBook supBook = getSupBook(getRef(sheetRef).getSupBookIndex());
	// Internal and add-in names come from the book's own tables; any other supporting book
	// supplies its own.
	NameTable table = supBook.isInternal() ? internalNames
		: supBook.isAddIn() ? addInNames : supBook.getExternalNames();
	return (ExternalName) table.get(nameIndex);
    }

    public CalcDocumentSet getExternSheets() {
	return this;
    }

    public ExternSheetRef getRef(int sheetRef) {
	return (ExternSheetRef) externSheets.get(sheetRef);
    }

    /** @return the index of the entry, added if new */
    public int addRef(ExternSheetRef ref) {
	// An entry equal to ref by its equals is reused, so equal references share one index.
	int index = externSheets.indexOf(ref);
	if (index < 0) {
	    externSheets.add(ref);
	    index = externSheets.size() - 1;
	}
	return index;
    }

    public int addRef(int supBookIndex, int firstSheet, int lastSheet) {
	return addRef(new ExternSheetRef(supBookIndex, firstSheet, lastSheet));
    }

    public CalcDocumentSet getSupBooks() {
	return this;
    }

    public SupBook getSupBook(int index) {
	return (SupBook) supBooks.get(index);
    }

    /** @return the index of the book's own entry */
    public int getSelfIndex() {
	return 0;
    }

    public int indexOf(SupBook supBook) {
	return supBooks.indexOf(supBook);
    }

    public int add(SupBook supBook) {
	supBooks.add(supBook);
	return supBooks.size() - 1;
    }

    public CalcDocumentSet getSupBookPaths() {
	return this;
    }

    /** @return the path of a supporting book */
    public String getPath(int supBookIndex) {
	// The book's own index is answered from the book's path field, for example "Book1", not from
	// its entry.
	return supBookIndex == getSelfIndex() ? path : getSupBook(supBookIndex).getPath().getPath();
    }

    public CalcDocumentSet getPathTable() {
	return this;
    }

    public SupBookPath lookup(String path) {
	return new SupBookPath(path);
    }

    /** @return the book's formula parser, its formula context */
    public FormulaParser getFormulaContext() {
	return parser;
    }

    public FormulaParser getFormulas() {
	return getFormulaContext();
    }

    /** @return the parser, which names the functions */
    public FormulaParser getFunctionTable() {
	return getFormulaContext();
    }

    public FormulaCalculator getFormulaCalculator() {
	return calculator;
    }

    /** Drops the formula trees the calculator keeps, so that they are built again. */
    public void invalidateFormulas() {
	calculator.invalidate();
    }

    /** @return the value a cell holds for a text */
    public Object toTextValue(String text) {
	return text;
    }

    public String internString(String text) {
	return text;
    }

    public boolean isEditBlocked() {
	return editBlocked;
    }

    public void setEditBlocked(boolean blocked) {
	editBlocked = blocked;
    }

    /** Called by a sheet after one of its cells changed: binds a new formula and recalculates. */
    void cellChanged(CalcDocument sheet, int row, int column, CellContent old, CellContent content) {
	// The new formula is bound to its sheet and cell before the calculator runs.
	if (content instanceof FormulaCell) {
	    ((FormulaCell) content).bind(sheet, row, column);
	}
	calculator.cellChanged();
    }

    public CalcDocument getSheetAt(int index) {
	return getSheet(index);
    }

    /** @return the shapes of the book */
    public NumberedShapeContainer getShapeContainer() {
	return shapes;
    }

    public void setActiveIndex(int index) {
	setActiveSheet(index);
    }

    /** @return the string to keep for a text: the text itself */
    public String addString(String text) {
	return internString(text);
    }

    /** @return the value of a text: the text */
    public String createTextValue(String text) {
	return internString(text);
    }

    /** @return "SheetN", N the first number from the sheet count plus one that no sheet has */
    public String getNewSheetName() {
	// Counting starts past the sheet count, and names are compared in any case. With Sheet1,
	// Sheet4 and Sheet5, the search starts at 4 and returns Sheet6.
	int n = sheets.size() + 1;
	while (getSheetIndex("Sheet" + n) >= 0) {
	    n++;
	}
	return "Sheet" + n;
    }

    /** Inserts a new sheet at a position. @return the new sheet */
    public CalcDocument insertSheet(int index, String name) {
	// The sheet gets its index here, but placeSheets renumbers every sheet anyway.
	CalcDocument sheet = createSheet(index);
	sheet.setName(name);
	// Changes go to a copy, so placeSheets can compare each sheet's old position with its new one.
	List order = new ArrayList(sheets);
	order.add(index, sheet);
	placeSheets(order);
	return sheet;
    }

    /** Deletes a sheet; the references to it become #REF!. */
    public void removeSheet(int index) {
	List order = new ArrayList(sheets);
	order.remove(index);
	placeSheets(order);
    }

    /** Moves a sheet to a position, its index after the move. */
    public void moveSheet(int from, int to) {
	List order = new ArrayList(sheets);
	// to is the index after removal, so sheets A, B, C with moveSheet(0, 2) give B, C, A.
	order.add(to, order.remove(from));
	placeSheets(order);
    }

    /**
     * Gives the sheets their places in a new order; the references and sheet-level names keep their sheets,
     * those of deleted sheets are dropped, and the formulas are computed again.
     */
    private void placeSheets(List order) {
	// places maps each old index to the new one, or -1 for a deleted sheet. An inserted sheet has
	// no old index and no entry here.
	int[] places = new int[sheets.size()];
	for (int i = 0; i < places.length; i++) {
	    places[i] = order.indexOf(sheets.get(i));
	}
	// The active sheet follows its sheet to its new place. If that sheet was deleted, the index
	// stays but is clamped to the last sheet. For example, with three sheets and the active one at
	// 2 removed, it becomes 1; with no sheets left, -1.
	activeSheet = activeSheet < places.length && places[activeSheet] >= 0 ? places[activeSheet]
		: Math.min(activeSheet, order.size() - 1);
	// The list is swapped before the sheets are renumbered, so each sheet gets its index in the
	// new order.
	sheets = order;
	for (int i = 0; i < sheets.size(); i++) {
	    getSheet(i).setSheetIndex(i);
	}
	for (int i = 0; i < externSheets.size(); i++) {
	    int first = getRef(i).getFirstSheet();
	    int last = getRef(i).getLastSheet();
	    // Only references into this book are remapped. A reference already deleted (first < 0)
	    // stays as it is.
	    if (getRef(i).getSupBookIndex() != getSelfIndex() || first < 0) {
		continue;
	    }
	    // Deleted sheets are trimmed from both ends of the range, so a reference over 1..3 with
	    // sheet 1 deleted keeps 2..3 before mapping.
	    while (first <= last && places[first] < 0) {
		first++;
	    }
	    while (last >= first && places[last] < 0) {
		last--;
	    }
	    // Min and max are needed because a move can reverse the ends: moving the first sheet of a
	    // 0..2 reference to the end gives places 2 and 1, stored as 1..2. A range whose sheets
	    // were all deleted becomes (-1, -1), the #REF! form.
	    externSheets.set(i, first > last ? new ExternSheetRef(getSelfIndex(), -1, -1) : new ExternSheetRef(
		    getSelfIndex(), Math.min(places[first], places[last]), Math.max(places[first], places[last])));
	}
	for (int i = 0; i < names.size(); i++) {
	    NameDefinition name = (NameDefinition) names.get(i);
	    // Names with a negative sheet index are book-level and are left alone. Names of deleted
	    // sheets stay in the table, marked deleted.
	    if (name.getSheetIndex() >= 0 && places[name.getSheetIndex()] < 0) {
		name.setDeleted(true);
	    } else if (name.getSheetIndex() >= 0) {
		name.setSheetIndex(places[name.getSheetIndex()]);
	    }
	}
	// The order matters: references to deleted sheets go first, then the kept trees are dropped,
	// so the recalculation rebuilds them with the new indexes.
	calculator.dropDeletedSheetReferences();
	invalidateFormulas();
	calculator.recalculate();
    }
}

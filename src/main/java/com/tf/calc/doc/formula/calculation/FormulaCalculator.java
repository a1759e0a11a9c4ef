package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.func.basic.math.SUBTOTAL;
import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.base.formula.ExternalRange;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.calc.doc.exception.SheetException;
import com.tf.cvcalc.doc.CalcChangeSet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellCursor;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.formula.FormulaRelocator;
import com.tf.cvcalc.doc.formula.FormulaBuffer;
import com.tf.cvcalc.doc.ExternSheetRef;
import com.tf.cvcalc.doc.NameDefinition;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.RangeRef;
import com.tf.cvcalc.doc.formula.CellRefNode;
import com.tf.cvcalc.doc.formula.CharArrayNode;
import com.tf.cvcalc.doc.formula.ConstantStringNode;
import com.tf.cvcalc.doc.formula.FormulaNode;
import com.tf.cvcalc.doc.formula.FormulaParser;
import com.tf.cvcalc.doc.formula.NameNode;
import com.tf.cvcalc.doc.formula.SpaceNode;
import com.tf.cvcalc.doc.formula.StringNode;
import com.tf.cvcalc.doc.formula.StringOperand;
import com.tf.cvcalc.doc.formula.TextOperand;
import com.tf.cvcalc.doc.formula.TokenTypes;
import com.tf.cvcalc.doc.formula.VarArgFunctionNode;
import com.tf.cvcalc.doc.formula.FunctionNode;
import com.tf.cvcalc.doc.util.CellContent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the formulas of a book. After a cell changes, every formula is computed again, each after the
 * formulas it refers to; a reference to a formula still being computed (a circle) reads 0. Values are Double, String, Boolean and
 * CellError; an empty cell is null.
 */
public class FormulaCalculator {
    /**
     * These two markers are compared by identity (== and !=), never by equals.
     */
    private static final Object DIRTY = "dirty";
    private static final Object CALCULATING = "calculating";

    private CalcDocumentSet book;

    /** the state of each formula during a recalculation */
    private Map states = new IdentityHashMap();

    /** the place in its array of the array formula being computed, or -1 */
    private int arrayRow = -1;
    private int arrayColumn = -1;

    public FormulaCalculator(CalcDocumentSet book) {
	this.book = book;
    }

    /** @return true when formulas are computed again after each change (the program's recalculation mode) */
    public boolean isAutomatic() {
	// Any mode other than 0 counts as automatic.
	return com.tf.calc.doc.RecalcMode.getMode() != 0;
    }

    public void setAutomatic(boolean automatic) {
	com.tf.calc.doc.RecalcMode.setMode(automatic ? 1 : 0);
    }

    /** Called after a cell of the book changed. */
    public void cellChanged() {
	if (isAutomatic()) {
	    recalculate();
	}
    }

    /** Computes every formula of the book again. */
    public void recalculate() {
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    // Every formula is marked first, so that reading a formula cell computes it on demand
	    // before the cell that reads it.
	    states.put(cells.get(i), DIRTY);
	}
	for (int i = 0; i < cells.size(); i++) {
	    compute((FormulaCell) cells.get(i));
	}
	states.clear();
    }

    /** Computes one formula, with the current results of the cells it refers to. */
    public void calculate(FormulaCell cell) {
	// Only this cell is marked, so the other formulas it reads give their stored results.
	states.put(cell, DIRTY);
	compute(cell);
	states.clear();
    }

    /** Computes every formula again after the cells of a change set changed. */
    public void recalculate(CalcChangeSet changes) throws SheetException {
	recalculate();
    }

    /** Computes a formula that was put in a cell. */
    public void register(FormulaCell cell) {
	calculate(cell);
    }

    /** Forgets a formula taken out of its cell; the formulas are found in the cells. */
    public void unregister(FormulaCell cell) {
    }

    /** Drops the trees the formulas keep. */
    public void invalidate() {
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    ((FormulaCell) cells.get(i)).resetTree();
	}
    }

    private List formulaCells() {
	List cells = new ArrayList();
	for (int s = 0; s < book.getSheetCount(); s++) {
	    CellCursor cursor = book.getSheet(s).getCells(CellCursor.FORMULAS);
	    while (cursor.hasNext()) {
		cells.add(cursor.next());
	    }
	}
	return cells;
    }

    private void compute(FormulaCell cell) {
	if (states.get(cell) != DIRTY) {
	    return;
	}
	// Marked before evaluating, so that a circle back to this cell reads 0 in cellValue instead of
	// recursing forever.
	states.put(cell, CALCULATING);
	// compute is re-entered through cellValue for other cells, so the outer array place is saved
	// and put back below.
	int outerRow = arrayRow;
	int outerColumn = arrayColumn;
	// Offset within the array, for example row 5 of an array starting at row 3 gives 2; both
	// values are -1 outside arrays.
	arrayRow = cell.isArrayFormula() ? cell.getRow() - cell.getArrayRange().getFirstRow() : -1;
	arrayColumn = cell.isArrayFormula() ? cell.getColumn() - cell.getArrayRange().getFirstColumn() : -1;
	Object result = scalar(evaluate(cell.getTree().getNode(0), cell.getSheet().getSheetIndex()));
	// A formula that yields an empty value, such as a reference to an empty cell, stores 0.
	cell.setResult(result == null ? Double.valueOf(0) : result);
	arrayRow = outerRow;
	arrayColumn = outerColumn;
	// Removing the state means later reads return the stored result without computing again.
	states.remove(cell);
    }

    /** @return the value of a cell, its formula computed first when it is due */
    private Object cellValue(CalcDocumentSet owner, int sheet, int row, int column) {
	CellContent content = owner.getSheet(sheet).getCellContent(row, column);
	if (content == null) {
	    return null;
	}
	if (content instanceof FormulaCell) {
	    // A formula still being computed is part of a circle and reads 0.
	    if (states.get(content) == CALCULATING) {
		return Double.valueOf(0);
	    }
	    compute((FormulaCell) content);
	}
	return content.getValue();
    }

    /** @return the value of a node: a scalar, a CellError or a RangeRef */
    private Object evaluate(FormulaNode node, int sheet) {
	// base folds the variants of a token type into one case.
	int type = TokenTypes.base((byte) node.getType());
	switch (type) {
	case TokenTypes.ADD:
	case TokenTypes.SUBTRACT:
	case TokenTypes.MULTIPLY:
	case TokenTypes.DIVIDE:
	case TokenTypes.POWER:
	    return arithmetic(type, number(evaluate(node.getChild(0), sheet)), number(evaluate(node.getChild(1), sheet)));
	case TokenTypes.CONCAT:
	    Object left = text(evaluate(node.getChild(0), sheet));
	    Object right = text(evaluate(node.getChild(1), sheet));
	    // The left error wins over the right one.
	    return left instanceof CellError ? left : right instanceof CellError ? right : (String) left + right;
	case TokenTypes.LESS:
	case TokenTypes.LESS_EQUAL:
	case TokenTypes.EQUAL:
	case TokenTypes.GREATER_EQUAL:
	case TokenTypes.GREATER:
	case TokenTypes.NOT_EQUAL:
	    return compare(type, scalar(evaluate(node.getChild(0), sheet)), scalar(evaluate(node.getChild(1), sheet)));
	case TokenTypes.PLUS:
	    return number(evaluate(node.getChild(0), sheet));
	case TokenTypes.MINUS:
	    Object n = number(evaluate(node.getChild(0), sheet));
	    return n instanceof Double ? Double.valueOf(-((Double) n).doubleValue()) : n;
	case TokenTypes.PERCENT:
	    n = number(evaluate(node.getChild(0), sheet));
	    return n instanceof Double ? Double.valueOf(((Double) n).doubleValue() / 100) : n;
	case TokenTypes.PAREN:
	    return evaluate(node.getChild(0), sheet);
	case TokenTypes.MISSING:
	    return null;
	case TokenTypes.STRING:
	    return ((ConstantStringNode) node).getValue();
	case TokenTypes.ERROR:
	    return CellError.fromText(new String(((TextOperand) node).getChars()));
	case TokenTypes.BOOL:
	    // Only the exact upper-case text "TRUE" gives true.
	    return Boolean.valueOf(((StringOperand) node).getText().equals("TRUE"));
	case TokenTypes.INT:
	    return Double.valueOf(((StringNode) node).getText());
	case TokenTypes.NUMBER:
	    return Double.valueOf(new String(((CharArrayNode) node).getChars()));
	case TokenTypes.FUNC:
	case TokenTypes.FUNC_VAR:
	    int id = node instanceof FunctionNode ? ((FunctionNode) node).getFunctionId()
		    : ((VarArgFunctionNode) node).getFunctionId();
	    return function(id, operands(node), sheet);
	case TokenTypes.NAME:
	    return name((NameNode) node, sheet);
	case TokenTypes.REF:
	case TokenTypes.AREA:
	    // A 2-D reference lies on the sheet of the formula, for both ends.
	    return new RangeRef(((CellRefNode) node).getRange(), sheet, sheet);
	case TokenTypes.REF_3D:
	case TokenTypes.AREA_3D:
	    return ((CellRefNode) node).getRange();
	case TokenTypes.REF_ERROR:
	case TokenTypes.AREA_ERROR:
	case TokenTypes.REF_3D_ERROR:
	case TokenTypes.AREA_3D_ERROR:
	    return CellError.REF;
	case TokenTypes.NAME_X:
	    return CellError.NAME;
	default:
	    return CellError.VALUE;
	}
    }

    private static List operands(FormulaNode node) {
	List list = new ArrayList();
	for (int i = 0; i < node.getChildCount(); i++) {
	    // Space nodes are dropped so that argument indices count real arguments only.
	    if (!(node.getChild(i) instanceof SpaceNode)) {
		list.add(node.getChild(i));
	    }
	}
	return list;
    }

    private Object name(NameNode node, int sheet) {
	NameTable names = book.getDefinedNames();
	// A name with its own sheet is looked up there, else on the formula's sheet; then at book
	// level (-1).
	int scope = node.getSheetRef() < 0 ? sheet : book.getSheetIndex(node.getSheetRef());
	int index = names.indexOf(node.getName(), scope);
	if (index < 0) {
	    index = names.indexOf(node.getName(), -1);
	}
	if (index < 0) {
	    return CellError.NAME;
	}
	byte[] formula = ((NameDefinition) names.get(index)).getFormula();
	// The name's formula is parsed again on each use and evaluated on the calling formula's sheet.
	return evaluate(book.getFormulaContext().toParsedFormula(formula).getNode(0), sheet);
    }

    /**
     * @return the single value of a reference (in an array formula, the cell at the formula's place in
     *         it), or the value itself
     */
    private Object scalar(Object value) {
	if (!(value instanceof RangeRef)) {
	    return value;
	}
	RangeRef ref = (RangeRef) value;
	// A reference over several sheets has no single value.
	if (ref.getSheetFrom() != ref.getSheetTo()) {
	    return CellError.VALUE;
	}
	if (ref.isSingleCell()) {
	    return cellValue(owner(ref), ref.getSheetFrom(), ref.getFirstRow(), ref.getFirstColumn());
	}
	// Outside an array formula a multi-cell range gives #VALUE!; inside, a place beyond the range
	// gives #N/A. Example: offset row 2 in a 2-row range.
	if (arrayRow < 0 || arrayRow >= ref.getRowCount() || arrayColumn >= ref.getColumnCount()) {
	    return arrayRow < 0 ? CellError.VALUE : CellError.NA;
	}
	return cellValue(owner(ref), ref.getSheetFrom(), ref.getFirstRow() + arrayRow, ref.getFirstColumn()
		+ arrayColumn);
    }

    private CalcDocumentSet owner(RangeRef ref) {
	if (ref instanceof ExternalRange) {
	    return ((ExternalRange) ref).getBook();
	}
	return book;
    }

    /** @return a Double or CellError */
    private Object number(Object value) {
	value = scalar(value);
	// Empty counts as 0, TRUE as 1 and FALSE as 0.
	if (value == null) {
	    return Double.valueOf(0);
	} else if (value instanceof Boolean) {
	    return Double.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
	} else if (value instanceof String) {
	    try {
		// Text is trimmed first, so " 12 " gives 12 and "1e3" gives 1000; "abc" gives #VALUE!.
		return Double.valueOf(((String) value).trim());
	    } catch (NumberFormatException e) {
		return CellError.VALUE;
	    }
	}
	return value;
    }

    /** @return a String or CellError */
    private Object text(Object value) {
	value = scalar(value);
	if (value == null) {
	    return "";
	} else if (value instanceof Double) {
	    // Numbers turn into text through the parser's number format.
	    return FormulaParser.numberText(((Double) value).doubleValue());
	} else if (value instanceof Boolean) {
	    return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
	}
	return value;
    }

    private static Object arithmetic(int type, Object a, Object b) {
	// The left error wins over the right one.
	if (a instanceof CellError) {
	    return a;
	} else if (b instanceof CellError) {
	    return b;
	}
	// Only ADD through POWER reach here; the default branch is POWER.
	double x = ((Double) a).doubleValue(), y = ((Double) b).doubleValue(), r;
	switch (type) {
	case TokenTypes.ADD:
	    r = x + y;
	    break;
	case TokenTypes.SUBTRACT:
	    r = x - y;
	    break;
	case TokenTypes.MULTIPLY:
	    r = x * y;
	    break;
	case TokenTypes.DIVIDE:
	    if (y == 0) {
		return CellError.DIV0;
	    }
	    r = x / y;
	    break;
	default:
	    r = Math.pow(x, y);
	}
	// Example: (-1)^0.5 is NaN and 1e308*10 is infinite; both give #NUM!.
	return Double.isNaN(r) || Double.isInfinite(r) ? CellError.NUM : Double.valueOf(r);
    }

    private static Object compare(int type, Object a, Object b) {
	if (a instanceof CellError) {
	    return a;
	} else if (b instanceof CellError) {
	    return b;
	}
	// An empty side takes the blank of the other side's type: "", FALSE or 0; two empty sides
	// compare as 0 = 0.
	if (a == null) {
	    a = empty(b);
	}
	if (b == null) {
	    b = empty(a);
	}
	// Different types compare by rank, so 5 < "a" and "a" < TRUE are both true.
	int order = rank(a) - rank(b);
	if (order == 0) {
	    if (a instanceof String) {
		// Text compares without case, so "abc" = "ABC" is true.
		order = ((String) a).compareToIgnoreCase((String) b);
	    } else {
		order = ((Comparable) a).compareTo(b);
	    }
	}
	switch (type) {
	case TokenTypes.LESS:
	    return Boolean.valueOf(order < 0);
	case TokenTypes.LESS_EQUAL:
	    return Boolean.valueOf(order <= 0);
	case TokenTypes.EQUAL:
	    return Boolean.valueOf(order == 0);
	case TokenTypes.GREATER_EQUAL:
	    return Boolean.valueOf(order >= 0);
	case TokenTypes.GREATER:
	    return Boolean.valueOf(order > 0);
	default:
	    return Boolean.valueOf(order != 0);
	}
    }

    /** @return what an empty cell counts as beside the other value */
    private static Object empty(Object other) {
	if (other instanceof String) {
	    return "";
	} else if (other instanceof Boolean) {
	    return Boolean.FALSE;
	}
	return Double.valueOf(0);
    }

    /** numbers sort before text, text before booleans */
    private static int rank(Object value) {
	// After the error checks only Double, String and Boolean remain, so rank 2 means Boolean.
	return value instanceof Double ? 0 : value instanceof String ? 1 : 2;
    }

    private Object function(int id, List args, int sheet) {
	// Function 1 picks a branch: only the chosen argument is evaluated, and at least two arguments
	// are needed.
	if (id == 1) {
	    Object condition = scalar(evaluate((FormulaNode) args.get(0), sheet));
	    if (condition instanceof String) {
		String s = (String) condition;
		// Text conditions must read TRUE or FALSE in any case; any other text gives #VALUE!.
		condition = s.equalsIgnoreCase("TRUE") ? Boolean.TRUE : s.equalsIgnoreCase("FALSE") ? Boolean.FALSE : null;
		if (condition == null) {
		    return CellError.VALUE;
		}
	    }
	    condition = number(condition);
	    if (condition instanceof CellError) {
		return condition;
	    }
	    if (((Double) condition).doubleValue() != 0) {
		return scalar(evaluate((FormulaNode) args.get(1), sheet));
	    }
	    // Without a third argument a false condition gives FALSE.
	    return args.size() > 2 ? scalar(evaluate((FormulaNode) args.get(2), sheet)) : Boolean.FALSE;
	}
	int subtotal;
	int first = 0;
	switch (id) {
	case 0:
	    subtotal = 2;
	    break;
	case 4:
	    subtotal = 9;
	    break;
	case 5:
	    subtotal = 1;
	    break;
	case 6:
	    subtotal = 5;
	    break;
	case 7:
	    subtotal = 4;
	    break;
	case 169:
	    subtotal = 3;
	    break;
	case 344:
	    Object n = number(evaluate((FormulaNode) args.get(0), sheet));
	    if (n instanceof CellError) {
		return n;
	    }
	    // The code comes from the first argument and is cut to an int, 2.9 giving 2; the values
	    // start at the second argument.
	    subtotal = ((Double) n).intValue();
	    first = 1;
	    break;
	default:
	    // Any other function id gives #NAME?.
	    return CellError.NAME;
	}
	List numbers = new ArrayList();
	int values = 0;
	for (int i = first; i < args.size(); i++) {
	    Object value = evaluate((FormulaNode) args.get(i), sheet);
	    if (value instanceof RangeRef) {
		RangeRef ref = (RangeRef) value;
		CalcDocumentSet owner = owner(ref);
		for (int s = ref.getSheetFrom(); s <= ref.getSheetTo(); s++) {
		    CalcDocument each = owner.getSheet(s);
		    CellCursor cells = new CellCursor(each, (byte) (CellCursor.CONSTANTS | CellCursor.TEXTS
			    | CellCursor.FORMULAS), ref.getFirstRow(), ref.getFirstColumn(), ref.getLastRow(),
			    ref.getLastColumn());
		    while (cells.hasNext()) {
			cells.next();
			Object v = cellValue(owner, s, cells.getRow(), cells.getColumn());
			// Errors in cells end the function, except under codes 2 and 3, which count them as
			// values.
			if (v instanceof CellError && subtotal != 2 && subtotal != 3) {
			    return v;
			} else if (v instanceof Double) {
			    numbers.add(v);
			}
			// values counts every non-empty cell read, text and booleans included; numbers holds
			// only Doubles.
			values++;
		    }
		}
	    } else if (value != null) {
		// A value given directly is converted, so TRUE counts as the number 1 here, unlike a
		// boolean read from a cell.
		Object number = number(value);
		if (number instanceof Double) {
		    numbers.add(number);
		} else if (subtotal != 2 && subtotal != 3) {
		    return number;
		}
		values++;
	    }
	}
	try {
	    return Double.valueOf(SUBTOTAL.apply(subtotal, numbers, values));
	} catch (FunctionException e) {
	    // Code 1 fails with #DIV/0!, every other code with #VALUE!.
	    return subtotal == 1 ? CellError.DIV0 : CellError.VALUE;
	}
    }

    // ---------------------------------------------------------------- references to moved cells

    /**
     * After cells moved (a cut pasted), makes the references that lie in the moved range point to where
     * the cells went; a reference that another book or a sheet-less token cannot follow stays.
     */
    public void move(CalcDocument from, CellRange fromRange, CalcDocument to, CellRange toRange) {
	moveReferences(from, fromRange, to, toRange, false);
    }

    /**
     * Moves the references (see move); with restored true the saved formulas of an undone cut are already
     * back, and the formulas are only computed again.
     */
    public void moveReferences(CalcDocument from, CellRange fromRange, CalcDocument to, CellRange toRange,
	    boolean restored) {
	// Formulas are rewritten only for a cut within this book and not on undo; the formulas are
	// computed again in both cases.
	if (!restored && from.getBook() == book) {
	    List cells = formulaCells();
	    for (int i = 0; i < cells.size(); i++) {
		FormulaCell cell = (FormulaCell) cells.get(i);
		// Working on a copy means the cell's formula, and so its tree, changes only when a
		// reference actually moved.
		byte[] tokens = cell.getFormula().clone();
		if (scanReferences(cell, tokens, from, fromRange, to, toRange)) {
		    cell.setFormula(tokens);
		}
	    }
	}
	cellChanged();
    }

    /** Moves the references (see move) of the formulas in the cells of a range only. */
    public void moveReferencesIn(CalcDocument sheet, CellRange cells, CalcDocument from, CellRange fromRange,
	    CalcDocument to, CellRange toRange) {
	CellCursor cursor = new CellCursor(sheet, CellCursor.FORMULAS, cells.getFirstRow(), cells.getFirstColumn(),
		cells.getLastRow(), cells.getLastColumn());
	while (cursor.hasNext()) {
	    FormulaCell cell = (FormulaCell) cursor.next();
	    byte[] tokens = cell.getFormula().clone();
	    if (scanReferences(cell, tokens, from, fromRange, to, toRange)) {
		cell.setFormula(tokens);
	    }
	}
	cellChanged();
    }

    /**
     * @return the formula cells, other than those in the first range, that refer to cells of either range,
     *         to be saved before a cut moves them
     */
    public List duplicateStyles(CalcDocument from, CellRange fromRange, CalcDocument to, CellRange toRange,
	    boolean all) {
	List found = new ArrayList();
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    // Cells inside the cut range are left out, because they move with the cut.
	    if ((cell.getSheet() != from || !fromRange.contains(cell.getRow(), cell.getColumn()))
		    && (scanReferences(cell, null, from, fromRange, null, null)
			    || scanReferences(cell, null, to, toRange, null, null))) {
		found.add(cell);
	    }
	}
	return found;
    }

    /**
     * Walks the references of a formula. With a target range, moves into it those that lie in the range
     * (writing into tokens); without, looks for a reference meeting the range.
     * @return true when a reference was moved or found
     */
    private boolean scanReferences(FormulaCell cell, byte[] tokens, CalcDocument sheet, CellRange range,
	    CalcDocument to, CellRange toRange) {
	// Without tokens the cell's own formula is only read; nothing is written in that case.
	byte[] bytes = tokens != null ? tokens : cell.getFormula();
	FormulaBuffer buffer = new FormulaBuffer(book, bytes);
	boolean hit = false;
	int end = buffer.readShort() + 2;
	while (buffer.getPosition() < end) {
	    byte type = buffer.readByte();
	    int base = TokenTypes.base(type);
	    boolean threeD = base == TokenTypes.REF_3D || base == TokenTypes.AREA_3D;
	    if (base != TokenTypes.REF && base != TokenTypes.AREA && !threeD) {
		FormulaRelocator.skipToken(buffer, type);
		continue;
	    }
	    // Marks the extern index of a 3-D token, which comes before the body.
	    int refPosition = buffer.getPosition();
	    CalcDocument target = readSheet(buffer, threeD, cell);
	    boolean area = base == TokenTypes.AREA || base == TokenTypes.AREA_3D;
	    int bodyStart = buffer.getPosition();
	    CellRange ref = new CellRange();
	    if (area) {
		buffer.readArea(ref);
	    } else {
		buffer.readRef(ref);
	    }
	    // A token for another book, or for another sheet, reads null or a different sheet and is
	    // left as it is.
	    if (target != sheet) {
		continue;
	    }
	    if (toRange == null) {
		// With no target range this only tests whether the reference meets the range.
		hit |= ref.intersects(range);
	    } else if (range.contains(ref) && (to == target || threeD)) {
		// Example: a cut from first row 1, column 1 to first row 10, column 3 moves a reference at
		// row 2, column 1 to row 11, column 3.
		ref.offset(toRange.getFirstRow() - range.getFirstRow(), toRange.getFirstColumn() - range.getFirstColumn());
		int after = buffer.getPosition();
		if (threeD && to != target) {
		    // Rewinds to the extern index and points it at an entry for the destination sheet.
		    buffer.skip(refPosition - after);
		    buffer.writeShort((short) book.addRef(book.getSelfIndex(), to.getSheetIndex(), to.getSheetIndex()));
		}
		// Rewinds to the body so the moved range overwrites the old one in place.
		buffer.skip(bodyStart - buffer.getPosition());
		if (area) {
		    buffer.writeArea(ref);
		} else {
		    buffer.writeRef(ref);
		}
		hit = true;
	    }
	}
	return hit;
    }

    /**
     * Reads the extern sheet entry of a 3-D reference token.
     * @return the sheet a reference of a cell's formula points at: the cell's own, another sheet of the book,
     *         or null for another book
     */
    private CalcDocument readSheet(FormulaBuffer buffer, boolean threeD, FormulaCell cell) {
	if (!threeD) {
	    return cell.getSheet();
	}
	ExternSheetRef ref = book.getRef(buffer.readShort());
	// Only the entry's first sheet is compared.
	return ref == null || ref.getSupBookIndex() != book.getSelfIndex() ? null : book.getSheet(ref.getFirstSheet());
    }

    // ---------------------------------------------------------------- references across inserted or deleted cells

    /**
     * After rows (or columns) were inserted (count above 0) or deleted (below 0) at an index, within a span
     * of the other axis, moves the references to the sheet that lie across them; a reference to deleted
     * cells only becomes #REF!.
     */
    public void shiftReferences(CalcDocument sheet, boolean rows, int at, int count, int crossFirst, int crossLast) {
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    byte[] tokens = cell.getFormula().clone();
	    if (shiftTokens(cell, tokens, sheet, rows, at, count, crossFirst, crossLast)) {
		cell.setFormula(tokens);
	    }
	}
    }

    /** @return copies of the formulas whose references an insert or delete (see shiftReferences) changes */
    public List getStyles(CalcDocument sheet, boolean rows, int at, int count, int crossFirst, int crossLast) {
	List found = new ArrayList();
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    // The test runs on a throwaway copy; the cell is cloned before any change, so the saved
	    // copy keeps the old tokens.
	    if (shiftTokens(cell, cell.getFormula().clone(), sheet, rows, at, count, crossFirst, crossLast)) {
		found.add(cell.clone());
	    }
	}
	return found;
    }

    /** Shifts the references of tokens (see shiftReferences). @return true when one changed */
    private boolean shiftTokens(FormulaCell cell, byte[] tokens, CalcDocument sheet, boolean rows, int at,
	    int count, int crossFirst, int crossLast) {
	FormulaBuffer buffer = new FormulaBuffer(book, tokens);
	boolean changed = false;
	int end = buffer.readShort() + 2;
	while (buffer.getPosition() < end) {
	    int start = buffer.getPosition();
	    byte type = buffer.readByte();
	    int base = TokenTypes.base(type);
	    boolean threeD = base == TokenTypes.REF_3D || base == TokenTypes.AREA_3D;
	    if (base != TokenTypes.REF && base != TokenTypes.AREA && !threeD) {
		FormulaRelocator.skipToken(buffer, type);
		continue;
	    }
	    CalcDocument target = readSheet(buffer, threeD, cell);
	    boolean area = base == TokenTypes.AREA || base == TokenTypes.AREA_3D;
	    int bodyStart = buffer.getPosition();
	    CellRange ref = new CellRange();
	    if (area) {
		buffer.readArea(ref);
	    } else {
		buffer.readRef(ref);
	    }
	    if (target != sheet) {
		continue;
	    }
	    CellRange moved = shiftRange(ref, rows, at, count, crossFirst, crossLast);
	    // shiftRange returns the same object when nothing changes, so identity tells unchanged
	    // apart.
	    if (moved == ref) {
		continue;
	    }
	    changed = true;
	    if (moved == null) {
		// Only the type byte becomes its error type; the body stays, so later tokens keep their
		// positions.
		tokens[start] = (byte) (type + (threeD ? 2 : 6));
		continue;
	    }
	    // Rewinds to the body so the shifted range overwrites the old one in place.
	    buffer.skip(bodyStart - buffer.getPosition());
	    if (area) {
		buffer.writeArea(moved);
	    } else {
		buffer.writeRef(moved);
	    }
	}
	return changed;
    }

    /**
     * @return the range after rows (or columns) were inserted or deleted (see shiftReferences): the same
     *         object when it does not change, null when all its cells were deleted or pushed off the sheet
     */
    public static CellRange shiftRange(CellRange range, boolean rows, int at, int count, int crossFirst,
	    int crossLast) {
	int first = rows ? range.getFirstRow() : range.getFirstColumn();
	int last = rows ? range.getLastRow() : range.getLastColumn();
	int cross1 = rows ? range.getFirstColumn() : range.getFirstRow();
	int cross2 = rows ? range.getLastColumn() : range.getLastRow();
	int max = rows ? CellRange.MAX_ROW : CellRange.MAX_COLUMN;
	// A reference not wholly inside the cross span, or lying wholly before the index, stays as it
	// is.
	if (cross1 < crossFirst || cross2 > crossLast || last < at) {
	    return range;
	}
	int newFirst, newLast;
	if (count > 0) {
	    // Example: inserting 2 rows at 5 turns rows 3..7 into 3..9 and rows 6..8 into 8..10.
	    newFirst = first >= at ? first + count : first;
	    newLast = last + count;
	    // A reference pushed wholly past the last line is lost; one pushed partly past is cut at
	    // the last line.
	    if (newFirst > max) {
		return null;
	    }
	    newLast = Math.min(newLast, max);
	} else {
	    // Example: count -3 at 5 deletes rows 5..7; rows 5..7 become null, 3..10 become 3..7,
	    // 6..12 become 5..9 and 3..6 become 3..4.
	    int deletedLast = at - count - 1;
	    if (first >= at && last <= deletedLast) {
		return null;
	    }
	    newFirst = first < at ? first : first > deletedLast ? first + count : at;
	    newLast = last > deletedLast ? last + count : at - 1;
	}
	CellRange moved = (CellRange) range.clone();
	if (rows) {
	    moved.setRows(newFirst, newLast);
	} else {
	    moved.setColumns(newFirst, newLast);
	}
	return moved;
    }

    /**
     * @param reference the range that an insert or delete of a kind (5 shift down, 7 right, 4 up, 6 left)
     *        acts on
     * @return copies of the formulas whose references it changes
     */
    public List getStyles(Object reference, CalcDocument sheet, int kind) {
	CellRange range = (CellRange) reference;
	// Kinds 5 and 7 insert (positive count), 4 and 6 delete; 5 and 4 act on rows. Example: kind 4
	// over rows 2..4 gives index 2, count -3.
	boolean rows = kind == 5 || kind == 4;
	int count = rows ? range.getRowCount() : range.getColumnCount();
	return getStyles(sheet, rows, rows ? range.getFirstRow() : range.getFirstColumn(), kind == 5 || kind == 7
		? count : -count, rows ? range.getFirstColumn() : range.getFirstRow(), rows ? range.getLastColumn()
		: range.getLastRow());
    }

    /** After an insert or delete was undone, the formulas it changed being back: computes them again. */
    public void adjust(CellRange range, CalcDocument sheet, byte kind, boolean undo) {
	cellChanged();
    }

    /** Computes a formula that was put back into its cell. */
    public void track(FormulaCell cell) {
	register(cell);
    }

    // ---------------------------------------------------------------- chart links

    private List chartLinks = new ArrayList();

    /** Lets the calculator update a chart when its cells change. */
    public void addChartLink(com.tf.calc.doc.ChartLink link) {
	chartLinks.add(link);
    }

    public void removeChartLink(com.tf.calc.doc.ChartLink link) {
	// List.remove drops the first link equal to the one given.
	chartLinks.remove(link);
    }

    /**
     * Makes #REF! the 3-D references, in formulas and names, through extern sheet entries whose sheets
     * were all deleted.
     */
    public void dropDeletedSheetReferences() {
	List cells = formulaCells();
	for (int i = 0; i < cells.size(); i++) {
	    FormulaCell cell = (FormulaCell) cells.get(i);
	    byte[] tokens = cell.getFormula().clone();
	    if (dropDeletedSheets(tokens)) {
		cell.setFormula(tokens);
	    }
	}
	NameTable names = book.getDefinedNames();
	for (int i = 0; i < names.size(); i++) {
	    NameDefinition name = (NameDefinition) names.get(i);
	    // Names without a formula are skipped.
	    byte[] tokens = name.getFormula() == null ? null : name.getFormula().clone();
	    if (tokens != null && dropDeletedSheets(tokens)) {
		name.setFormula(tokens);
	    }
	}
    }

    /** Turns the 3-D references through entries of deleted sheets into 3-D errors. @return true when one changed */
    private boolean dropDeletedSheets(byte[] tokens) {
	FormulaBuffer buffer = new FormulaBuffer(book, tokens);
	boolean changed = false;
	int end = buffer.readShort() + 2;
	while (buffer.getPosition() < end) {
	    int start = buffer.getPosition();
	    byte type = buffer.readByte();
	    int base = TokenTypes.base(type);
	    if (base != TokenTypes.REF_3D && base != TokenTypes.AREA_3D) {
		FormulaRelocator.skipToken(buffer, type);
		continue;
	    }
	    ExternSheetRef ref = book.getRef(buffer.readShort());
	    // A first sheet below 0 marks an entry of this book whose sheets were all deleted.
	    if (ref.getSupBookIndex() == book.getSelfIndex() && ref.getFirstSheet() < 0) {
		// The type is moved to its 3-D error type; the extern index and body stay in place.
		tokens[start] = (byte) (type + 2);
		changed = true;
	    }
	    // The body after the extern index is skipped by its fixed length, so the next token is
	    // read from its start.
	    buffer.skip(base == TokenTypes.REF_3D ? 8 : 16);
	}
	return changed;
    }
}

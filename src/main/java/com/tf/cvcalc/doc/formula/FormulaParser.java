/*
 * Formula text is read by recursive descent into FormulaNode trees: one level per precedence band,
 * then percent, sign and primary operands. Whitespace is kept as SpaceNode children, typed by
 * where it stood. toTokens flattens a tree post-order into a length-prefixed little-endian token
 * stream, toParsedFormula rebuilds a tree from such a stream with an operand stack, and write
 * prints a tree back as text. Names and sheet prefixes are resolved against the book's defined
 * names, extern sheet entries and SupBook entries. Parsing a prefix that names another book may
 * add entries to this book.
 */
package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.base.formula.CellError;
import com.tf.cvcalc.base.formula.ExternalRange;
import com.tf.cvcalc.doc.AreaRange;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CalcSheetInfo;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DocumentRegistry;
import com.tf.cvcalc.doc.ExternSheetRef;
import com.tf.cvcalc.doc.FormulaTextBuilder;
import com.tf.cvcalc.doc.NameDefinition;
import com.tf.cvcalc.doc.NameTable;
import com.tf.cvcalc.doc.RangeRef;
import com.tf.cvcalc.doc.RangeReference;
import com.tf.cvcalc.doc.SupBook;
import com.tf.cvcalc.doc.SupBookPath;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The formula context of a book: turns formula text into a tree and into token bytes, token bytes
 * into a tree, and a tree into text again. Operators follow Excel's precedence; references may be
 * A1, $A$1, A1:B2, A:C, 1:3, with a sheet (Sheet2!A1, 'My sheet'!A1, Sheet1:Sheet3!A1) or a book
 * ([Book2]Sheet1!A1). A text that is no formula throws an IllegalArgumentException.
 */
public class FormulaParser {
    /** function names, their ids, and their least and most argument counts */
    private static final String[] FUNCTIONS = { "COUNT", "IF", "SUM", "AVERAGE", "MIN", "MAX", "COUNTA",
	    "SUBTOTAL" };
    /**
     * Index i in these arrays belongs to FUNCTIONS[i]; for example, IF has id 1 and takes 2 to 3
     * arguments. When a fixed-argument token is decoded, its MIN_ARGS entry is the number of
     * operands popped.
     */
    private static final int[] FUNCTION_IDS = { 0, 1, 4, 5, 6, 7, 169, 344 };
    private static final int[] MIN_ARGS = { 1, 2, 1, 1, 1, 1, 1, 2 };
    private static final int[] MAX_ARGS = { 30, 3, 30, 30, 30, 30, 30, 30 };

    /** binary operators by precedence, lowest first, and their token ids */
    private static final String[][] OPERATORS = { { "<>", "<=", ">=", "=", "<", ">" }, { "&" }, { "+", "-" },
	    { "*", "/" }, { "^" } };
    /**
     * OPERATOR_TYPES[l][i] is the token of OPERATORS[l][i]. Within a level the two-character
     * comparisons are listed first, so "<=" is not read as "<" followed by "=".
     */
    private static final int[][] OPERATOR_TYPES = { { TokenTypes.NOT_EQUAL, TokenTypes.LESS_EQUAL,
	    TokenTypes.GREATER_EQUAL, TokenTypes.EQUAL, TokenTypes.LESS, TokenTypes.GREATER }, { TokenTypes.CONCAT },
	    { TokenTypes.ADD, TokenTypes.SUBTRACT }, { TokenTypes.MULTIPLY, TokenTypes.DIVIDE }, { TokenTypes.POWER } };
    /**
     * Indexed by base token id when operators are decoded; ids without a symbol hold null.
     */
    private static final String[] SYMBOLS = { null, null, null, "+", "-", "*", "/", "^", "&", "<", "<=", "=",
	    ">=", ">", "<>", " ", ",", ":", "+", "-", "%" };

    /**
     * A name starts with a letter, underscore, backslash or any character from U+0080 up, and goes
     * on with word characters, dots, backslashes or those characters.
     */
    private static final String NAME_START = "A-Za-z_\\\\\\u0080-\\uffff";
    private static final String NAME_PART = "\\w.\\\\\\u0080-\\uffff";
    /**
     * Group 1 is a quoted sheet part with '' for each quote, group 2 an optional [book] before an
     * unquoted part, and group 3 the unquoted sheet or Sheet1:Sheet3 span; the match takes in the
     * '!'.
     */
    private static final Pattern SHEETS = Pattern.compile("(?:'((?:[^']|'')+)'|(?:\\[([^\\]]+)\\])?([" + NAME_START
	    + "][" + NAME_PART + "]*(?::[" + NAME_START + "][" + NAME_PART + "]*)?))!");
    /**
     * Groups 1 and 3 are the $ before the column letters (group 2) and before the row digits
     * (group 4) of the first cell; groups 5 to 8 do the same for an optional second cell.
     */
    private static final Pattern AREA = Pattern
	    .compile("(\\$?)([A-Za-z]{1,3})(\\$?)(\\d{1,5})(?::(\\$?)([A-Za-z]{1,3})(\\$?)(\\d{1,5}))?");
    /**
     * Whole columns such as $A:C and whole rows such as 1:$3, where each side may carry its own $.
     */
    private static final Pattern COLUMNS = Pattern.compile("(\\$?)([A-Za-z]{1,3}):(\\$?)([A-Za-z]{1,3})");
    private static final Pattern ROWS = Pattern.compile("(\\$?)(\\d{1,5}):(\\$?)(\\d{1,5})");
    /**
     * Unsigned only, since a leading sign is read as a unary operator. It matches 12, 12., 1.5 and
     * .5, each with an optional exponent.
     */
    private static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    private static final Pattern NAME = Pattern.compile("[" + NAME_START + "][" + NAME_PART + "]*");

    private CalcDocumentSet book;

    /** the text being parsed, the position in it, and the sheet it is parsed for */
    private String text;
    /**
     * Parse state shared by the recursive readers. parseTree resets it, so an instance handles one
     * parse at a time, and encode and addRanges later read sheet as the last parse left it.
     */
    private int pos;
    private int sheet;

    public FormulaParser(CalcDocumentSet book) {
	this.book = book;
    }

    public FormulaParser getParser() {
	return this;
    }

    public FormulaParser getReferenceBuilder() {
	return this;
    }

    /** @return the name of a function id, or null */
    public String getName(int functionId) {
	// Linear search of the parallel tables; an id not in FUNCTION_IDS gives null.
	for (int i = 0; i < FUNCTION_IDS.length; i++) {
	    if (FUNCTION_IDS[i] == functionId) {
		return FUNCTIONS[i];
	    }
	}
	return null;
    }

    /** Column first (see buildReference). */
    public byte[] buildArrayReference(CalcDocumentSet book, int column, int row) {
	// Swaps the arguments into buildReference's row, column order.
	return buildReference(book, row, column);
    }

    /** @return the tokens of a cell of an array formula: a reference to the array's top-left cell */
    public byte[] buildReference(CalcDocumentSet book, int row, int column) {
	// Eleven bytes: the two-byte length 9, the EXP token byte, then the row and the column as
	// plain int32s with no relative flags set.
	byte[] tokens = new byte[11];
	FormulaBuffer buffer = new FormulaBuffer(book, tokens);
	buffer.writeShort((short) 9);
	buffer.writeByte(TokenTypes.EXP);
	buffer.writeInt(row);
	buffer.writeInt(column);
	return tokens;
    }

    /** @return the token bytes of a formula text typed on a sheet */
    public byte[] parse(String formula, int sheetIndex, boolean editing) {
	// Parses to a tree, then encodes it; names are resolved in the scope of the sheet given here.
	return toTokens(parseTree(formula, sheetIndex));
    }

    /** @return the tree of a formula text typed in a cell of a sheet */
    public ParsedFormula parse(String formula, int sheetIndex, int row, int col, boolean editing) {
	return new ParsedFormula(parseTree(formula, sheetIndex));
    }

    /** @return the formula text of token bytes, with its '=' */
    public String toFormulaString(byte[] tokens, int sheetIndex) {
	// Decodes the bytes and prints the root; a stream that is not well formed fails inside
	// toParsedFormula.
	return "=" + toText(toParsedFormula(tokens).getNode(0));
    }

    // ---------------------------------------------------------------- text to tree

    private FormulaNode parseTree(String formula, int sheetIndex) {
	// A leading '=' is optional, so "=1+2" and "1+2" give the same tree.
	text = formula.startsWith("=") ? formula.substring(1) : formula;
	pos = 0;
	sheet = sheetIndex;
	// Level 0 has the lowest precedence, so the whole expression is read from it.
	FormulaNode root = binary(0);
	// Trailing whitespace is consumed but not kept; anything else left over, such as the ')' of
	// "1+2)", throws.
	spaces(0);
	if (pos < text.length()) {
	    throw error("Unexpected " + text.charAt(pos));
	}
	return root;
    }

    /**
     * Built but not thrown, so callers write throw error(...) and the compiler sees the branch
     * end.
     */
    private IllegalArgumentException error(String message) {
	return new IllegalArgumentException(message + " in formula " + text);
    }

    /**
     * Reads the whitespace at the position as space nodes: spaces are type 0 and line breaks type 1,
     * plus the offset (2 before an opening and 4 before a closing parenthesis).
     */
    private List spaces(int offset) {
	// Each run of only spaces, or only line-break characters, becomes one node. For example, "
	// \r\n " gives type 0 count 1, type 1 count 2, then type 0 count 1, each type plus the offset.
	List list = new ArrayList();
	while (pos < text.length() && isSpace(text.charAt(pos))) {
	    boolean lineBreak = text.charAt(pos) != ' ';
	    int start = pos;
	    while (pos < text.length() && isSpace(text.charAt(pos)) && (text.charAt(pos) != ' ') == lineBreak) {
		pos++;
	    }
	    list.add(new SpaceNode((lineBreak ? 1 : 0) + offset, pos - start));
	}
	return list;
    }

    private static boolean isSpace(char c) {
	// Tabs do not count as whitespace here, so a tab reaches operand or parseTree and throws as
	// unexpected.
	return c == ' ' || c == '\n' || c == '\r';
    }

    /**
     * Bounds-checked peek that gives false at the end of the text rather than an exception.
     */
    private boolean next(char c) {
	return pos < text.length() && text.charAt(pos) == c;
    }

    /**
     * Precedence climbing: each level reads its operands from the next higher level and folds its
     * own operators left to right. So "1-2-3" becomes (1-2)-3, and "1+2*3" puts 2*3 under the +;
     * past the last level, operands come from percent.
     */
    private FormulaNode binary(int level) {
	if (level == OPERATORS.length) {
	    return percent();
	}
	FormulaNode left = binary(level + 1);
	while (true) {
	    // Whitespace before an operator is kept on the operator node. When no operator follows,
	    // the position goes back, so an outer reader, such as the one before a ')', gets the same
	    // whitespace.
	    int mark = pos;
	    List leading = spaces(0);
	    int op = -1;
	    for (int i = 0; i < OPERATORS[level].length && op < 0; i++) {
		// The first match in table order wins.
		if (text.startsWith(OPERATORS[level][i], pos)) {
		    op = i;
		}
	    }
	    if (op < 0) {
		pos = mark;
		return left;
	    }
	    pos += OPERATORS[level][op].length();
	    FormulaNode right = binary(level + 1);
	    StringToken node = new StringToken(OPERATOR_TYPES[level][op], OPERATORS[level][op]);
	    node.addChild(left);
	    node.addChild(right);
	    // Operands are added before the whitespace, keeping the child order of operands first and
	    // spaces after.
	    node.addChildren(leading);
	    left = node;
	}
    }

    /**
     * Postfix %, which binds more loosely than a sign: "-5%" is (-5)%, and "5%%" nests two percent
     * nodes.
     */
    private FormulaNode percent() {
	FormulaNode node = unary();
	while (true) {
	    int mark = pos;
	    List leading = spaces(0);
	    if (!next('%')) {
		pos = mark;
		return node;
	    }
	    pos++;
	    StringToken op = new StringToken(TokenTypes.PERCENT, "%");
	    op.addChild(node);
	    op.addChildren(leading);
	    node = op;
	}
    }

    /**
     * Signs recurse, so "--1" nests two nodes; because unary sits below ^, "-2^2" parses as
     * (-2)^2.
     */
    private FormulaNode unary() {
	int mark = pos;
	List leading = spaces(0);
	if (next('-') || next('+')) {
	    String symbol = text.substring(pos, ++pos);
	    StringToken op = new StringToken(symbol.equals("-") ? TokenTypes.MINUS : TokenTypes.PLUS, symbol);
	    op.addChild(unary());
	    op.addChildren(leading);
	    return op;
	}
	// No sign: rewind so that primary reads the same whitespace as the operand's own.
	pos = mark;
	return primary();
    }

    private FormulaNode primary() {
	// Whitespace before an operand is stored on the operand with types 0 and 1.
	List leading = spaces(0);
	// Reached when an operator or '(' has nothing after it, as in "1+".
	if (pos >= text.length()) {
	    throw error("Missing operand");
	}
	if (next('(')) {
	    pos++;
	    StringToken paren = new StringToken(TokenTypes.PAREN, "(");
	    // The contents restart at the lowest precedence level.
	    paren.addChild(binary(0));
	    // Whitespace before ')' is read as types 4 and 5, and the loop below moves whitespace
	    // before '(' to types 2 and 3, so write can put each back on its own side of the
	    // parentheses.
	    paren.addChildren(spaces(4));
	    expect(')');
	    for (int i = 0; i < leading.size(); i++) {
		SpaceNode space = (SpaceNode) leading.get(i);
		paren.addChild(new SpaceNode(space.getSpaceType() + 2, space.getCount()));
	    }
	    return paren;
	}
	FormulaNode node;
	if (next('"')) {
	    node = string();
	} else if (next('#')) {
	    node = errorConstant();
	} else {
	    node = operand();
	}
	node.addChildren(leading);
	return node;
    }

    private void expect(char c) {
	if (!next(c)) {
	    throw error("Missing " + c);
	}
	pos++;
    }

    /**
     * pos starts on the opening quote. A doubled quote stands for one quote: for "a""b" the first
     * quote of the pair is skipped and the second appended, giving a"b.
     */
    private FormulaNode string() {
	StringBuffer value = new StringBuffer();
	for (pos++; pos < text.length(); pos++) {
	    char c = text.charAt(pos);
	    if (c == '"') {
		if (pos + 1 < text.length() && text.charAt(pos + 1) == '"') {
		    pos++;
		} else {
		    pos++;
		    return new ConstantStringNode(value.toString());
		}
	    }
	    value.append(c);
	}
	// Reached when the text ends before a closing quote.
	throw error("Missing \"");
    }

    private FormulaNode errorConstant() {
	// Matched ignoring case but stored as spelled in this table, so #div/0! becomes #DIV/0!.
	String[] errors = { "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A" };
	for (int i = 0; i < errors.length; i++) {
	    if (text.regionMatches(true, pos, errors[i], 0, errors[i].length())) {
		pos += errors[i].length();
		return new TextOperand(errors[i]);
	    }
	}
	throw error("Unknown error value");
    }

    /**
     * The region starts at pos and lookingAt anchors the pattern there, so a match never skips
     * text; null stands for no match.
     */
    private Matcher match(Pattern pattern) {
	Matcher m = pattern.matcher(text);
	m.region(pos, text.length());
	return m.lookingAt() ? m : null;
    }

    /** @return true when a match ends where no name or call goes on */
    private boolean endsToken(Matcher m) {
	// A reference must not run on into a longer word. After A1, a letter, digit, _, ., ( or
	// backslash makes it no reference, so A1B, A1_x or LOG10( are read as names or calls instead.
	if (m == null) {
	    return false;
	}
	int end = m.end();
	return end >= text.length() || !(Character.isLetterOrDigit(text.charAt(end)) || "_.(\\".indexOf(text.charAt(end)) >= 0);
    }

    /** Reads a reference, number, boolean, function call or name. */
    private FormulaNode operand() {
	// The order matters: a sheet prefix first, then A1-style references, then numbers and names,
	// so text such as B2 never becomes a defined name.
	Matcher sheets = match(SHEETS);
	if (sheets != null) {
	    pos = sheets.end();
	    return sheetOperand(sheets);
	}
	CellRange range = range();
	if (range != null) {
	    return new CellRefNode(range instanceof AreaRange ? TokenTypes.AREA : TokenTypes.REF, range);
	}
	Matcher number = match(NUMBER);
	if (number != null) {
	    pos = number.end();
	    String value = number.group();
	    // Whole numbers up to 65535 become StringNode nodes; 65536, 1.0 or 1e3 stay CharArrayNode
	    // with their text as written.
	    if (value.matches("\\d+") && Long.parseLong(value) <= 65535) {
		return new StringNode(value);
	    }
	    return new CharArrayNode(value);
	}
	Matcher name = match(NAME);
	if (name == null) {
	    throw error("Unexpected " + text.charAt(pos));
	}
	pos = name.end();
	String word = name.group();
	// A name followed directly by '(' is a call; a space before the '(' leaves it a name.
	if (next('(')) {
	    return function(word);
	}
	// TRUE and FALSE in any case become upper-case boolean operands, unless a '(' made them calls
	// above.
	if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) {
	    return new StringOperand(word.toUpperCase());
	}
	NameTable names = book.getDefinedNames();
	// A name defined for this sheet wins over a book-level one of the same spelling. The node
	// keeps the stored definition's name.
	int index = names.indexOf(word, sheet);
	if (index < 0) {
	    index = names.indexOf(word, -1);
	}
	if (index < 0) {
	    throw error("Unknown name " + word);
	}
	return new NameNode(((NameDefinition) names.get(index)).getName(), -1);
    }

    /** Reads the A1 reference at the position, or returns null. */
    private CellRange range() {
	// A whole-column span covers rows 0 to MAX_ROW with both rows absolute; the $ of each side
	// goes to its column only.
	Matcher m = match(COLUMNS);
	if (endsToken(m)) {
	    pos = m.end();
	    return new AreaRange(new CellRange(true, 0, m.group(1).length() > 0, column(m.group(2)), true,
		    CellRange.MAX_ROW, m.group(3).length() > 0, column(m.group(4))));
	}
	m = match(ROWS);
	if (endsToken(m)) {
	    pos = m.end();
	    // A whole-row span likewise covers columns 0 to MAX_COLUMN with both columns absolute.
	    return new AreaRange(new CellRange(m.group(1).length() > 0, row(m.group(2)), true, 0,
		    m.group(3).length() > 0, row(m.group(4)), true, CellRange.MAX_COLUMN));
	}
	m = match(AREA);
	// A first cell beyond the sheet or on row 0 is no reference, and null lets the caller try the
	// text otherwise; for example, A0 is then looked up as a defined name.
	if (!endsToken(m) || column(m.group(2)) > CellRange.MAX_COLUMN || row(m.group(4)) > CellRange.MAX_ROW
		|| row(m.group(4)) < 0) {
	    return null;
	}
	pos = m.end();
	// Group 3 (the $ before the digits) sets the row's absolute flag and group 1 (the $ before the
	// letters) the column's, so $A1 has an absolute column and a relative row.
	CellRange range = new CellRange(m.group(3).length() > 0, row(m.group(4)), m.group(1).length() > 0,
		column(m.group(2)), m.group(3).length() > 0, row(m.group(4)), m.group(1).length() > 0,
		column(m.group(2)));
	if (m.group(6) == null) {
	    return range;
	}
	int lastRow = row(m.group(8));
	int lastColumn = column(m.group(6));
	// Unlike the first cell, a second cell outside the sheet throws rather than falling back.
	if (lastColumn > CellRange.MAX_COLUMN || lastRow > CellRange.MAX_ROW || lastRow < 0) {
	    throw error("Reference out of the sheet");
	}
	boolean rowAbsolute = m.group(7).length() > 0, columnAbsolute = m.group(5).length() > 0;
	// Corners are normalised so the first row and column are the smaller ones, each bound keeping
	// its own $. A5:B2 gives rows 1 to 4, and C1:$A1 gives columns 0 to 2 with the first column
	// absolute.
	if (lastRow < range.getFirstRow()) {
	    range.setRange(rowAbsolute, lastRow, range.isStartColAbsolute(), range.getFirstColumn(),
		    range.isStartRowAbsolute(), range.getFirstRow(), range.isEndColAbsolute(), range.getLastColumn());
	} else {
	    range.setRange(range.isStartRowAbsolute(), range.getFirstRow(), range.isStartColAbsolute(),
		    range.getFirstColumn(), rowAbsolute, lastRow, range.isEndColAbsolute(), range.getLastColumn());
	}
	if (lastColumn < range.getFirstColumn()) {
	    range.setRange(range.isStartRowAbsolute(), range.getFirstRow(), columnAbsolute, lastColumn,
		    range.isEndRowAbsolute(), range.getLastRow(), range.isStartColAbsolute(), range.getFirstColumn());
	} else {
	    range.setRange(range.isStartRowAbsolute(), range.getFirstRow(), range.isStartColAbsolute(),
		    range.getFirstColumn(), range.isEndRowAbsolute(), range.getLastRow(), columnAbsolute, lastColumn);
	}
	return new AreaRange(range);
    }

    /** @return true when the text is a cell, column or row reference such as A1, $B$2:C3, A:C or 1:3 */
    public static boolean isReference(String text) {
	// Needs the whole text to match. For A1 forms it checks the first cell against MAX_COLUMN and
	// MAX_ROW, so letters past the last column give false.
	Matcher m = AREA.matcher(text);
	if (m.matches()) {
	    return column(m.group(2)) <= CellRange.MAX_COLUMN && row(m.group(4)) <= CellRange.MAX_ROW;
	}
	return COLUMNS.matcher(text).matches() || ROWS.matcher(text).matches();
    }

    /**
     * Bijective base 26, case-insensitive and 0-based: A gives 0 and Z 25, while AA gives 1*26+1 =
     * 27, minus 1 = 26.
     */
    private static int column(String letters) {
	int column = 0;
	for (int i = 0; i < letters.length(); i++) {
	    column = column * 26 + Character.toUpperCase(letters.charAt(i)) - 'A' + 1;
	}
	return column - 1;
    }

    /**
     * Rows are written 1-based and stored 0-based, so 1 gives 0 and 0 gives -1.
     */
    private static int row(String digits) {
	return Integer.parseInt(digits) - 1;
    }

    /** Reads what follows a sheet prefix: a reference or a sheet-level name. */
    private FormulaNode sheetOperand(Matcher sheets) {
	// Quoted prefixes are unescaped first; a quoted '[Book]Sheet' part carries its own book path,
	// which is split off here.
	String bookPath = sheets.group(2);
	String names = sheets.group(3);
	if (names == null) {
	    names = sheets.group(1).replace("''", "'");
	    if (names.startsWith("[") && names.indexOf(']') > 0) {
		bookPath = names.substring(1, names.indexOf(']'));
		names = names.substring(names.indexOf(']') + 1);
	    }
	}
	CalcDocumentSet target = book;
	int supBook = book.getSelfIndex();
	// A path naming this book itself is treated like no path and refers to this book's sheets.
	if (bookPath != null && !bookPath.equals(book.getPath())) {
	    // Only books the registry finds can be referred to. The SupBook entry is looked up by kind
	    // and path, so later references to the same book find it, and only a newly added entry is
	    // given that book's sheet names.
	    target = DocumentRegistry.findBook(bookPath);
	    if (target == null) {
		throw error("Unknown book " + bookPath);
	    }
	    SupBook entry = new SupBook(book, SupBook.EXTERNAL, new SupBookPath(bookPath));
	    supBook = book.indexOf(entry);
	    if (supBook < 0) {
		entry.setSheetNames(target);
		supBook = book.add(entry);
	    }
	}
	int colon = names.indexOf(':');
	// Sheet1:Sheet3 spans two sheets, while a single name gives from == to; if either name is
	// unknown, it throws.
	int from = target.getSheetIndex(colon < 0 ? names : names.substring(0, colon));
	int to = colon < 0 ? from : target.getSheetIndex(names.substring(colon + 1));
	if (from < 0 || to < 0) {
	    throw error("Unknown sheet " + names);
	}
	// The extern sheet entry is given the smaller sheet index first, whichever order was typed;
	// the reference built below keeps from and to as typed.
	int sheetRef = book.addRef(supBook, Math.min(from, to), Math.max(from, to));
	// After the prefix, only a reference may follow or, in this book, a name defined for the first
	// sheet.
	CellRange range = range();
	if (range != null) {
	    RangeReference ref = target == book ? new RangeReference(range, from, to, sheetRef)
		    : new ExternalRange(range, from, to, sheetRef, target);
	    return new CellRefNode(range instanceof AreaRange ? TokenTypes.AREA_3D : TokenTypes.REF_3D, ref);
	}
	Matcher name = match(NAME);
	// Names in other books are not resolved here, so a prefix naming another book followed by a
	// name throws.
	int index = name == null || target != book ? -1 : book.getDefinedNames().indexOf(name.group(), from);
	if (index < 0) {
	    throw error("Unknown reference after " + names);
	}
	pos = name.end();
	return new NameNode(((NameDefinition) book.getDefinedNames().get(index)).getName(), sheetRef);
    }

    /**
     * Only the names in FUNCTIONS are known, matched in any case; pos is on the '(' when this is
     * called.
     */
    private FormulaNode function(String name) {
	int f = 0;
	while (f < FUNCTIONS.length && !FUNCTIONS[f].equalsIgnoreCase(name)) {
	    f++;
	}
	if (f == FUNCTIONS.length) {
	    throw error("Unknown function " + name);
	}
	pos++;
	List args = new ArrayList();
	List trailing = new ArrayList();
	// An empty call keeps its inner whitespace as closing whitespace (types 4 and 5) and has zero
	// arguments, which the count check rejects for every function in the table.
	int mark = pos;
	spaces(0);
	if (next(')')) {
	    pos = mark;
	    trailing = spaces(4);
	    pos++;
	} else {
	    pos = mark;
	    while (true) {
		mark = pos;
		List leading = spaces(0);
		// An empty slot before ',' or ')' is a MISSING argument that holds the slot's whitespace,
		// so IF(A1,,2) has three arguments with the middle one missing.
		if (next(',') || next(')')) {
		    StringToken missing = new StringToken(TokenTypes.MISSING, "");
		    missing.addChildren(leading);
		    args.add(missing);
		} else {
		    pos = mark;
		    args.add(binary(0));
		}
		mark = pos;
		// Whitespace before ',' or ')' is read as types 4 and 5; it is kept only before the
		// closing parenthesis.
		List before = spaces(4);
		if (next(',')) {
		    pos++;
		} else if (next(')')) {
		    trailing = before;
		    pos++;
		    break;
		} else {
		    // Anything else after an argument, such as the end of the text, throws.
		    throw error("Missing )");
		}
	    }
	}
	// Missing arguments count too, so IF(A1,,2) passes IF's 2 to 3 check.
	if (args.size() < MIN_ARGS[f] || args.size() > MAX_ARGS[f]) {
	    throw error("Wrong number of arguments for " + FUNCTIONS[f]);
	}
	// Every known function is built as a variable-argument call that carries its count.
	VarArgFunctionNode node = new VarArgFunctionNode(FUNCTION_IDS[f], args.size());
	node.addChildren(args);
	node.addChildren(trailing);
	return node;
    }

    /**
     * @return the selection of the references of a formula (a single sheet's cells, ranges and names of
     *         them), its sheet -1 when none names one; null when the formula is not only references
     */
    public CalcSheetInfo toRangeSelection(byte[] tokens) {
	CalcSheetInfo selection = new CalcSheetInfo();
	// The sheet stays -1 until a 3-D reference names one.
	selection.setSheetRef(-1);
	return addRanges(toParsedFormula(tokens).getNode(0), selection) ? selection : null;
    }

    /**
     * Descends through unions and parentheses, expands defined names through their own tokens, and
     * takes each plain or 3-D reference; any other token makes the whole formula fail. A 3-D
     * reference must be in this book, on one sheet, and on the same sheet as earlier 3-D
     * references.
     */
    private boolean addRanges(FormulaNode node, CalcSheetInfo selection) {
	int type = TokenTypes.base((byte) node.getType());
	if (type == TokenTypes.UNION || type == TokenTypes.PAREN) {
	    for (int i = 0; i < node.getChildCount(); i++) {
		if (!(node.getChild(i) instanceof SpaceNode) && !addRanges(node.getChild(i), selection)) {
		    return false;
		}
	    }
	    return true;
	}
	if (type == TokenTypes.NAME) {
	    NameNode name = (NameNode) node;
	    // Names resolve in the scope of the sheet field, the sheet of the last parse, then at book
	    // level; a name with no tokens fails the selection.
	    byte[] formula = book.getDefinedNames().getTokens(name.getName(), sheet);
	    formula = formula == null ? book.getDefinedNames().getTokens(name.getName()) : formula;
	    return formula != null && addRanges(toParsedFormula(formula).getNode(0), selection);
	}
	if (type != TokenTypes.REF && type != TokenTypes.AREA && type != TokenTypes.REF_3D && type != TokenTypes.AREA_3D) {
	    return false;
	}
	CellRange range = ((CellRefNode) node).getRange();
	if (range instanceof RangeRef) {
	    RangeRef ref = (RangeRef) range;
	    if (ref instanceof ExternalRange || ref.getSheetFrom() != ref.getSheetTo()
		    || selection.getSheetIndex() >= 0 && selection.getSheetIndex() != ref.getSheetFrom()) {
		return false;
	    }
	    selection.setSheetRef(ref.getSheetFrom());
	}
	// Only the corners are kept, without $ flags or sheet.
	selection.addRange(new CellRange(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(),
		range.getLastColumn()));
	return true;
    }

    // ---------------------------------------------------------------- tree to bytes

    /** @return the token bytes of a tree: the stream length, then the tokens in reverse Polish order */
    public byte[] toTokens(FormulaNode root) {
	// Two placeholder bytes hold the length until the size is known. For example, ="ab" encodes as
	// a 7-byte string token, so the stream is 9 bytes and the header is 7.
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	out.write(0);
	out.write(0);
	encode(root, out);
	byte[] tokens = out.toByteArray();
	FormulaBuffer buffer = new FormulaBuffer(book, tokens);
	buffer.writeShort((short) (tokens.length - 2));
	return tokens;
    }

    /**
     * Post-order: the operands come first, which gives reverse Polish order. Then comes one 4-byte
     * ATTR token per space child (type, option 0x40, space type, count), then the node's own type
     * byte and body. Spaces thus sit right before the node they belong to, which is how
     * toParsedFormula reattaches them.
     */
    private void encode(FormulaNode node, ByteArrayOutputStream out) {
	for (int i = 0; i < node.getChildCount(); i++) {
	    if (!(node.getChild(i) instanceof SpaceNode)) {
		encode(node.getChild(i), out);
	    }
	}
	for (int i = 0; i < node.getChildCount(); i++) {
	    if (node.getChild(i) instanceof SpaceNode) {
		SpaceNode space = (SpaceNode) node.getChild(i);
		out.write(new byte[] { TokenTypes.ATTR, 0x40, (byte) space.getSpaceType(), (byte) space.getCount() }, 0, 4);
	    }
	}
	byte[] body;
	FormulaBuffer buffer;
	int type = node.getType();
	switch (TokenTypes.base((byte) type)) {
	case TokenTypes.STRING:
	    String value = ((ConstantStringNode) node).getValue();
	    // Body: a two-byte length, then each UTF-16 unit as two bytes, so "ab" takes 6 bytes.
	    body = new byte[2 + value.length() * 2];
	    buffer = new FormulaBuffer(book, body);
	    buffer.writeShort((short) value.length());
	    for (int i = 0; i < value.length(); i++) {
		buffer.writeShort((short) value.charAt(i));
	    }
	    break;
	case TokenTypes.ERROR:
	    // One byte: the error's code as CellError gives it for the stored text.
	    body = new byte[] { CellError.fromText(new String(((TextOperand) node).getChars())).getCode() };
	    break;
	case TokenTypes.BOOL:
	    body = new byte[] { (byte) (((StringOperand) node).getText().equals("TRUE") ? 1 : 0) };
	    break;
	case TokenTypes.INT:
	    body = new byte[2];
	    new FormulaBuffer(book, body).writeShort((short) Integer.parseInt(((StringNode) node).getText()));
	    break;
	case TokenTypes.NUMBER:
	    body = new byte[8];
	    // The low 32 bits are written before the high ones, the order readDouble expects.
	    long bits = Double.doubleToLongBits(Double.parseDouble(new String(((CharArrayNode) node).getChars())));
	    buffer = new FormulaBuffer(book, body);
	    buffer.writeInt((int) bits);
	    buffer.writeInt((int) (bits >>> 32));
	    break;
	case TokenTypes.FUNC:
	    body = new byte[2];
	    new FormulaBuffer(book, body).writeShort((short) ((FunctionNode) node).getFunctionId());
	    break;
	case TokenTypes.FUNC_VAR:
	    body = new byte[3];
	    buffer = new FormulaBuffer(book, body);
	    // One unsigned byte of argument count, missing arguments included, then the two-byte id.
	    buffer.writeByte((byte) ((VarArgFunctionNode) node).getArgCount());
	    buffer.writeShort((short) ((VarArgFunctionNode) node).getFunctionId());
	    break;
	case TokenTypes.NAME:
	    body = new byte[2];
	    NameNode name = (NameNode) node;
	    // A name with a sheet prefix is looked up in that sheet's scope, any other in the sheet of
	    // the last parse, then at book level. The body is the 1-based table index.
	    int scope = name.getSheetRef() < 0 ? sheet : book.getSheetIndex(name.getSheetRef());
	    int index = book.getDefinedNames().indexOf(name.getName(), scope);
	    if (index < 0) {
		index = book.getDefinedNames().indexOf(name.getName(), -1);
	    }
	    new FormulaBuffer(book, body).writeShort((short) (index + 1));
	    break;
	case TokenTypes.REF:
	case TokenTypes.REF_N:
	    body = new byte[8];
	    new FormulaBuffer(book, body).writeRef(((CellRefNode) node).getRange());
	    break;
	case TokenTypes.AREA:
	case TokenTypes.AREA_N:
	    body = new byte[16];
	    new FormulaBuffer(book, body).writeArea(((CellRefNode) node).getRange());
	    break;
	case TokenTypes.REF_3D:
	case TokenTypes.AREA_3D:
	    // A 3-D body is the two-byte extern sheet index followed by a plain reference or area
	    // body: 10 or 18 bytes.
	    RangeReference ref = (RangeReference) ((CellRefNode) node).getRange();
	    boolean area = TokenTypes.base((byte) type) == TokenTypes.AREA_3D;
	    body = new byte[area ? 18 : 10];
	    buffer = new FormulaBuffer(book, body);
	    buffer.writeShort((short) ref.getSheetRef());
	    if (area) {
		buffer.writeArea(ref);
	    } else {
		buffer.writeRef(ref);
	    }
	    break;
	case TokenTypes.REF_ERROR:
	    // Error references keep only the size of their body, all zero bytes.
	    body = new byte[8];
	    break;
	case TokenTypes.AREA_ERROR:
	    body = new byte[16];
	    break;
	case TokenTypes.REF_3D_ERROR:
	case TokenTypes.AREA_3D_ERROR:
	    int sheetIndex = ((IntNode) node).getValue();
	    body = new byte[TokenTypes.base((byte) type) == TokenTypes.REF_3D_ERROR ? 10 : 18];
	    // A 3-D error keeps its sheet: the extern sheet index that addRef returns for this book
	    // and that one sheet is written first.
	    new FormulaBuffer(book, body).writeShort((short) book.addRef(book.getSelfIndex(), sheetIndex, sheetIndex));
	    break;
	case TokenTypes.NAME_X:
	    LabelNode label = (LabelNode) node;
	    int nameIndex = 0;
	    // The name's index is found by walking the external names of that extern sheet entry until
	    // one has the same name.
	    while (!book.getExternalName(label.getSheetRef(), nameIndex).getName().equals(label.getName())) {
		nameIndex++;
	    }
	    body = new byte[4];
	    buffer = new FormulaBuffer(book, body);
	    buffer.writeShort((short) label.getSheetRef());
	    buffer.writeShort((short) nameIndex);
	    break;
	case TokenTypes.ARRAY:
	    // Array constants are written as a 7-byte zeroed body.
	    body = new byte[7];
	    break;
	default:
	    // Operators, parentheses and missing arguments have only their type byte.
	    body = new byte[0];
	}
	// ByteArrayOutputStream.write(int) keeps only the low eight bits of the type.
	out.write(type);
	out.write(body, 0, body.length);
    }

    // ---------------------------------------------------------------- bytes to tree

    /** @return the tree of token bytes */
    public ParsedFormula toParsedFormula(byte[] tokens) {
	FormulaBuffer in = new FormulaBuffer(book, tokens);
	// The header gives the stream length after itself, hence the +2 for where reading stops.
	int end = in.readShort() + 2;
	Stack stack = new Stack();
	// Whitespace from ATTR tokens waits here until the next node is built, since the encoder
	// placed it right before that node.
	List spaces = new ArrayList();
	while (in.getPosition() < end) {
	    byte type = in.readByte();
	    int base = TokenTypes.base(type);
	    FormulaNode node;
	    if (base == TokenTypes.ATTR) {
		int options = in.readByte();
		int spaceType = in.readByte() & 0xff;
		int count = in.readByte() & 0xff;
		// Only ATTR tokens with the 0x40 option are whitespace; other ATTR tokens are read past
		// and dropped.
		if ((options & 0x40) != 0) {
		    spaces.add(new SpaceNode(spaceType, count));
		}
		continue;
	    } else if (base >= TokenTypes.ADD && base <= TokenTypes.RANGE) {
		FormulaNode right = (FormulaNode) stack.pop();
		node = new StringToken(type, SYMBOLS[base]);
		node.addChild((FormulaNode) stack.pop());
		node.addChild(right);
	    } else if (base >= TokenTypes.PLUS && base <= TokenTypes.PAREN) {
		node = new StringToken(type, base == TokenTypes.PAREN ? "(" : SYMBOLS[base]);
		node.addChild((FormulaNode) stack.pop());
	    } else {
		node = decodeOperand(type, base, in, stack);
	    }
	    // addChildren copies the pending nodes into the node's list, so clearing the list
	    // afterwards leaves them on the node.
	    node.addChildren(spaces);
	    spaces.clear();
	    stack.push(node);
	}
	// The node left on top is the root; an empty stream throws EmptyStackException.
	return new ParsedFormula((FormulaNode) stack.pop());
    }

    private FormulaNode decodeOperand(byte type, int base, FormulaBuffer in, Stack stack) {
	CellRange range = new CellRange();
	switch (base) {
	case TokenTypes.MISSING:
	    return new StringToken(type, "");
	case TokenTypes.STRING:
	    char[] chars = new char[in.readShort()];
	    for (int i = 0; i < chars.length; i++) {
		chars[i] = (char) in.readShort();
	    }
	    return new ConstantStringNode(new String(chars));
	case TokenTypes.ERROR:
	    return new TextOperand(CellError.valueOf(in.readByte()).getText());
	case TokenTypes.BOOL:
	    return new StringOperand(in.readByte() != 0 ? "TRUE" : "FALSE");
	case TokenTypes.INT:
	    return new StringNode(String.valueOf(in.readShort()));
	case TokenTypes.NUMBER:
	    return new CharArrayNode(numberText(in.readDouble()));
	case TokenTypes.FUNC:
	case TokenTypes.FUNC_VAR:
	    // Only FUNC_VAR stores its argument count. For FUNC the count is MIN_ARGS of the matching
	    // id, and an id not in the table takes no operands.
	    int argCount = base == TokenTypes.FUNC_VAR ? in.readByte() & 0xff : -1;
	    int id = in.readShort();
	    FormulaNode call;
	    if (argCount < 0) {
		call = new FunctionNode(id);
		for (int i = 0; i < FUNCTION_IDS.length; i++) {
		    argCount = FUNCTION_IDS[i] == id ? MIN_ARGS[i] : argCount;
		}
	    } else {
		call = new VarArgFunctionNode(id, argCount);
	    }
	    FormulaNode[] args = new FormulaNode[Math.max(argCount, 0)];
	    // Popped from the last argument back, so the children end up in written order.
	    for (int i = args.length - 1; i >= 0; i--) {
		args[i] = (FormulaNode) stack.pop();
	    }
	    for (int i = 0; i < args.length; i++) {
		call.addChild(args[i]);
	    }
	    return call;
	case TokenTypes.NAME:
	    // Stored indices are 1-based, hence the -1.
	    NameDefinition name = (NameDefinition) book.getDefinedNames().get(in.readShort() - 1);
	    return new NameNode(name.getName(), -1);
	case TokenTypes.NAME_X:
	    int sheetRef = in.readShort();
	    return new LabelNode(sheetRef, book.getExternalName(sheetRef, in.readShort()).getName());
	case TokenTypes.REF:
	case TokenTypes.REF_N:
	    // REF_N and AREA_N are read like REF and AREA.
	    in.readRef(range);
	    return new CellRefNode(type, range);
	case TokenTypes.AREA:
	case TokenTypes.AREA_N:
	    in.readArea(range);
	    return new CellRefNode(type, new AreaRange(range));
	case TokenTypes.REF_3D:
	case TokenTypes.AREA_3D:
	    sheetRef = in.readShort();
	    if (base == TokenTypes.REF_3D) {
		in.readRef(range);
	    } else {
		in.readArea(range);
		range = new AreaRange(range);
	    }
	    return new CellRefNode(type, toReference(range, sheetRef));
	case TokenTypes.REF_ERROR:
	case TokenTypes.AREA_ERROR:
	    // The bodies of error references are skipped; only the token type is kept.
	    in.skip(base == TokenTypes.REF_ERROR ? 8 : 16);
	    return new StringToken(type, "#REF!");
	case TokenTypes.REF_3D_ERROR:
	case TokenTypes.AREA_3D_ERROR:
	    sheetRef = in.readShort();
	    in.skip(base == TokenTypes.REF_3D_ERROR ? 8 : 16);
	    // The 3-D error node keeps the sheet index that its extern sheet entry resolves to.
	    return new IntNode(type, book.getSheetIndex(sheetRef));
	default:
	    // Any other token, array constants included, is stepped over by FormulaRelocator and shown
	    // as {}.
	    FormulaRelocator.skipToken(in, type);
	    return new TextNode("{}");
	}
    }

    /** @return the 3-D reference of a range through an extern sheet reference */
    private RangeReference toReference(CellRange range, int sheetRef) {
	ExternSheetRef ref = book.getRef(sheetRef);
	// An entry for this book gives a plain 3-D reference. For other books, the book is looked up
	// by path among those the registry knows, falling back to the sheet names its SupBook holds.
	if (ref.getSupBookIndex() == book.getSelfIndex()) {
	    return new RangeReference(range, ref.getFirstSheet(), ref.getLastSheet(), sheetRef);
	}
	CalcDocumentSet target = DocumentRegistry.findBook(book.getPath(ref.getSupBookIndex()));
	if (target == null) {
	    target = book.getSupBook(ref.getSupBookIndex()).getSheetNames();
	}
	return new ExternalRange(range, ref.getFirstSheet(), ref.getLastSheet(), sheetRef, target);
    }

    /** @return a number as formula text, without exponent or trailing zeros */
    public static String numberText(double value) {
	// Integral values under 1e15 print through long, so 3.0 gives 3 and -0.0 gives 0. Others go
	// through BigDecimal, so 0.50 gives 0.5 and 1e20 gives 100000000000000000000 with no exponent.
	if (value == Math.rint(value) && Math.abs(value) < 1e15) {
	    return String.valueOf((long) value);
	}
	return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- tree to text

    /** @return the text of a tree, without the '=' */
    public String toText(FormulaNode node) {
	StringBuffer out = new StringBuffer();
	write(node, out);
	return out.toString();
    }

    /**
     * Each node writes its type 0 and 1 whitespace where it was typed: operators and % put it
     * between operand and symbol, other nodes before their text. Parentheses put types 2 and 3
     * before '(' and types 4 and 5 before ')'.
     */
    private void write(FormulaNode node, StringBuffer out) {
	int base = TokenTypes.base((byte) node.getType());
	if (base >= TokenTypes.ADD && base <= TokenTypes.RANGE) {
	    write(node.getChild(0), out);
	    writeSpaces(node, out, 0);
	    out.append(((StringToken) node).getSymbol());
	    write(node.getChild(1), out);
	    return;
	}
	if (base == TokenTypes.PERCENT) {
	    write(node.getChild(0), out);
	    writeSpaces(node, out, 0);
	    out.append('%');
	    return;
	}
	if (base == TokenTypes.PAREN) {
	    writeSpaces(node, out, 2);
	    out.append('(');
	    write(node.getChild(0), out);
	    writeSpaces(node, out, 4);
	    out.append(')');
	    return;
	}
	writeSpaces(node, out, 0);
	switch (base) {
	case TokenTypes.PLUS:
	case TokenTypes.MINUS:
	    out.append(((StringToken) node).getSymbol());
	    write(node.getChild(0), out);
	    break;
	case TokenTypes.STRING:
	    // Quotes inside the value are doubled again, undoing what string() did.
	    out.append('"').append(((ConstantStringNode) node).getValue().replace("\"", "\"\"")).append('"');
	    break;
	case TokenTypes.ERROR:
	    out.append(((TextOperand) node).getChars());
	    break;
	case TokenTypes.BOOL:
	    out.append(((StringOperand) node).getText());
	    break;
	case TokenTypes.INT:
	    out.append(((StringNode) node).getText());
	    break;
	case TokenTypes.NUMBER:
	    out.append(((CharArrayNode) node).getChars());
	    break;
	case TokenTypes.ARRAY:
	    out.append(((TextNode) node).getText());
	    break;
	case TokenTypes.FUNC:
	case TokenTypes.FUNC_VAR:
	    int id = node instanceof FunctionNode ? ((FunctionNode) node).getFunctionId()
		    : ((VarArgFunctionNode) node).getFunctionId();
	    // Arguments are joined by commas; a missing argument prints only its whitespace, so
	    // IF(A1,,2) comes back unchanged.
	    out.append(getName(id)).append('(');
	    boolean first = true;
	    for (int i = 0; i < node.getChildCount(); i++) {
		if (!(node.getChild(i) instanceof SpaceNode)) {
		    if (!first) {
			out.append(',');
		    }
		    write(node.getChild(i), out);
		    first = false;
		}
	    }
	    writeSpaces(node, out, 4);
	    out.append(')');
	    break;
	case TokenTypes.NAME:
	    NameNode name = (NameNode) node;
	    // A name with an extern sheet reference gets the prefix of that sheet, built from an empty
	    // range on it.
	    if (name.getSheetRef() > -1) {
		out.append(FormulaTextBuilder.toSheetPrefix(book, new RangeRef(new CellRange(),
			book.getSheetIndex(name.getSheetRef()), book.getSheetIndex(name.getSheetRef()))));
	    }
	    out.append(name.getName());
	    break;
	case TokenTypes.NAME_X:
	    out.append(((LabelNode) node).getName());
	    break;
	case TokenTypes.REF:
	case TokenTypes.AREA:
	case TokenTypes.REF_N:
	case TokenTypes.AREA_N:
	    out.append(FormulaTextBuilder.toText(book, ((CellRefNode) node).getRange(), false, 0, 0));
	    break;
	case TokenTypes.REF_3D:
	case TokenTypes.AREA_3D:
	    out.append(FormulaTextBuilder.toSheetText(book, book, (RangeReference) ((CellRefNode) node).getRange(),
		    false, 0, 0));
	    break;
	case TokenTypes.REF_ERROR:
	case TokenTypes.AREA_ERROR:
	    out.append("#REF!");
	    break;
	case TokenTypes.REF_3D_ERROR:
	case TokenTypes.AREA_3D_ERROR:
	    // A 3-D error with a known sheet prints as that sheet's name followed by !#REF!, while a
	    // negative index prints #REF! alone.
	    out.append(((IntNode) node).getValue() < 0 ? "" : book.getName(((IntNode) node).getValue()) + "!")
		    .append("#REF!");
	    break;
	// MISSING and other unlisted types print nothing beyond their whitespace.
	default:
	    break;
	}
    }

    /** Writes the node's whitespace of the types offset and offset + 1. */
    private static void writeSpaces(FormulaNode node, StringBuffer out, int offset) {
	for (int i = 0; i < node.getChildCount(); i++) {
	    if (node.getChild(i) instanceof SpaceNode) {
		SpaceNode space = (SpaceNode) node.getChild(i);
		// Type offset is a run of spaces and offset + 1 a run of line breaks, as spaces() assigns
		// them.
		if (space.getSpaceType() == offset || space.getSpaceType() == offset + 1) {
		    out.append(space.getText());
		}
	    }
	}
    }
}

/*
 * Walks a parsed formula's node tree in the order its text reads and reports, piece by piece, how
 * many characters each piece takes and whether it is a reference to colour. Each piece goes to the
 * ReferenceStyler as highlight(len, color) or clear(len), and the running length grows only after
 * that call, so a styler can read getLength() as the start offset of the current piece. Distinct
 * references get sequential colour indexes, remembered in the parallel refKeys and refIndexes
 * lists so that a repeated range keeps its colour. scan resets all of this state, so one instance
 * serves formula after formula.
 */
package com.tf.calc.view.reference;

import com.tf.cvcalc.base.formula.ExcludedRangeMarker;
import com.tf.cvcalc.base.formula.FormulaVisitor;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRangeList;
import com.tf.cvcalc.doc.DefinedName;
import com.tf.cvcalc.doc.FormulaTextBuilder;
import com.tf.cvcalc.doc.RangeReference;
import com.tf.cvcalc.doc.formula.CellRefNode;
import com.tf.cvcalc.doc.formula.CharArrayNode;
import com.tf.cvcalc.doc.formula.ConstantStringNode;
import com.tf.cvcalc.doc.formula.FormulaNode;
import com.tf.cvcalc.doc.formula.FunctionNode;
import com.tf.cvcalc.doc.formula.IntNode;
import com.tf.cvcalc.doc.formula.LabelNode;
import com.tf.cvcalc.doc.formula.ListNode;
import com.tf.cvcalc.doc.formula.NameNode;
import com.tf.cvcalc.doc.formula.NodeUtil;
import com.tf.cvcalc.doc.formula.ParsedFormula;
import com.tf.cvcalc.doc.formula.SeparatorNode;
import com.tf.cvcalc.doc.formula.SpaceNode;
import com.tf.cvcalc.doc.formula.StringNode;
import com.tf.cvcalc.doc.formula.StringOperand;
import com.tf.cvcalc.doc.formula.StringToken;
import com.tf.cvcalc.doc.formula.TextNode;
import com.tf.cvcalc.doc.formula.TextOperand;
import com.tf.cvcalc.doc.formula.VarArgFunctionNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FormulaReferenceScanner implements FormulaVisitor, ReferencePalette {
    
	/** indicate if fully qualified reference */
	private boolean absolute;
	
	/** scanning state and reference keys */
	private transient int colorCount;
	/**
	 * Characters accounted for so far, starting at 1 in scan; it is also the offset at which the
	 * styler places the next piece.
	 */
	private transient int length;
	/**
	 * Active sheet: names and sheet-qualified references are coloured only when their sheet span
	 * includes it.
	 */
	private transient int sheetIndex;
    /**
     * Each entry is the CellRangeList a colour index was issued for: a one-range list for a direct
     * reference, or every range on the active sheet for a defined name.
     */
    private transient List refKeys = new ArrayList();
    /**
     * Colour index issued for the refKeys entry at the same position, boxed as an Integer.
     */
    private transient List refIndexes = new ArrayList();
    /**
     * Source of function names, sheet names, defined names and the sheet-ref table; it is replaced
     * on every scan.
     */
    private transient CalcDocumentSet docContext;
	
    /**
     * Receives every piece in order and must take them as consecutive spans starting at
     * getLength().
     */
    private ReferenceStyler styler;
    
    public FormulaReferenceScanner(ReferenceStyler styler) {
		this.styler = styler;
	}
    
    /**
     * A null formula leaves all state, including getLength(), as the previous scan left it. Only
     * node 0 of the formula is walked.
     */
    public void scan(CalcDocumentSet doc, ParsedFormula formula, int activeSheetIndex, int firstRow, int firstCol) {
    	if (formula != null) {
	        this.colorCount = 0;
	        this.length = 1; // for '='
	        this.docContext = doc;
	        this.sheetIndex = activeSheetIndex;
	        this.refKeys.clear();
	        this.refIndexes.clear();
	    	
	    	// Any exception ends the walk early; getLength() then reports how far it got, and a
	    	// caller can treat the rest as plain.
	    	try {
	    		scanToken(formula.getNode(0), firstRow, firstCol);
	    	} catch (Exception ignored) {
	    	}
    	}
    }
    
    /**
     * Each case first counts whitespace attached to the node, then its own text, then recurses
     * into its children in text order. Node types with no case add no length at all.
     */
    private void scanToken(FormulaNode token, int firstRow, int firstCol) {
        switch (token.getType()) {
        	// binary operators
        	case 3:
        	case 4:
        	case 5:
        	case 6:
        	case 7:
        	case 8:
        	case 9:
        	case 10:
        	case 11:
        	case 12:
        	case 13:
        	case 14:
        	case 15:
        	case 16:
        	case 17:
        		// Left operand, whitespace, operator symbol, then right operand: A1+B2 gives 2
        		// styled, 1 plain and 2 styled characters.
        		scanToken(token.getChild(0), firstRow, firstCol);
        		addLeadingWhitespace(token);
        		appendPlain(((StringToken)token).getSymbol().length());
        		scanToken(token.getChild(1), firstRow, firstCol);
        		break;
        	// prefix operators
        	case 18:
        	case 19:
        		addLeadingWhitespace(token);
	    		appendPlain(((StringToken)token).getSymbol().length());
        		scanToken(token.getChild(0), firstRow, firstCol);
	    		break;
        	// postfix operator
        	case 20:
	    		// The operand comes first here, so the symbol is counted after it.
	    		scanToken(token.getChild(0), firstRow, firstCol);
	    		addLeadingWhitespace(token);
	    		appendPlain(((StringToken)token).getSymbol().length());
	    		break;
        	case 21: { // ()
        		// Parenthesised group: inner whitespace and the opening character, then the
        		// non-separator children, then trailing whitespace and the closing character.
        		addInnerWhitespace(token);
	    		// separators are skipped
        		for (int i = 0; i < token.getChildCount(); i++) {
                	FormulaNode t = token.getChild(i);
                	// Separator nodes are not walked unless they are also ListNodes, so no length
                	// is counted for them here.
                	if (!(t instanceof SeparatorNode) || (t instanceof ListNode)) {
	                    scanToken(t, firstRow, firstCol);
                	}
                }
        		addTrailingWhitespace(token);
        		break;
        	}
        	case 22: {
        		addLeadingWhitespace(token);
        		break;
        	}
        	case 23: {
        		addLeadingWhitespace(token);
        		// Quotes inside the value are doubled, and 2 is added for the enclosing quotes:
        		// the value a"b is written "a""b", 6 characters.
        		appendPlain(((ConstantStringNode)token).getValue().replace("\"", "\"\"").length() + 2);
        		break;
        	}
	        case 25: {
        		if (token instanceof ListNode) {
        			addLeadingWhitespace(token);
	        		// A fixed 4 plain characters come before the list's children; a node of this
	        		// type that is not a ListNode adds nothing.
	        		appendPlain(4);
	        		for (int i = 0; i < token.getChildCount(); i++) {
	                	FormulaNode t = token.getChild(i);
	                	if (!(t instanceof SeparatorNode) || (t instanceof ListNode)) {
		                    scanToken(t, firstRow, firstCol);
	                	}
	                }
	        		addTrailingWhitespace(token);
        		}
        		break;
        	}
        	case 28: {
        		addLeadingWhitespace(token);
        		appendPlain(((TextOperand)token).getChars().length);
        		break;
        	}
        	case 29: {
        		addLeadingWhitespace(token);
        		appendPlain(((StringOperand)token).getText().length());
        		break;
        	}
        	case 30: {
        		addLeadingWhitespace(token);
        		appendPlain(((StringNode)token).getText().length());
        		break;
        	}
        	case 31: {
        		addLeadingWhitespace(token);
        		appendPlain(((CharArrayNode)token).getChars().length);
        		break;
        	}
        	case 32:
        	case 64:
        	case 96: {
        		addLeadingWhitespace(token);
        		appendPlain(((TextNode)token).getText().length());
        		break;
        	}
        	case 33:
        	case 65:
        	case 97: {
        		addLeadingWhitespace(token);
        		// function name and '('
        		int ifId = ((FunctionNode)token).getFunctionId();
        		// Function name plus 1 for '('. With expectedOpnum taken from NodeUtil, one
        		// separator character is counted after every operand but the last: SUM(A1,B2)
        		// gives 3+1, then 2, 1 and 2, then 1 from addTrailingWhitespace, 10 in all.
        		appendPlain(docContext.getFunctionTable().getName(ifId).length() + 1);
	        	int expectedOpnum = NodeUtil.getOperandCount(token);
	        	int compOpnum = 0;
        		for (int i = 0; i < token.getChildCount(); i++) {
	            	FormulaNode t = token.getChild(i);
            		if (!(t instanceof SeparatorNode) || (t instanceof ListNode)) {
	                    scanToken(t, firstRow, firstCol);
			        	compOpnum++;
			        	if (compOpnum < expectedOpnum) {
				        	appendPlain(1);
			        	}
            		}
                }
        		addTrailingWhitespace(token);
    			break;
        	}
        	case 34:
        	case 66:
        	case 98: {
        		addLeadingWhitespace(token);
        		VarArgFunctionNode node = (VarArgFunctionNode)token;
	        	int indexFrom = 0;
	        	int expectedOpnum = 0;
	        	expectedOpnum = node.getArgCount();
	        	int ifId = node.getFunctionId();
	        	// Here the first child holds the function's own name, so its length replaces the
	        	// table name, walking starts at child 1, and the name is not counted as an
	        	// argument.
	        	if (ifId == 0xff) { // add-in function
	        		indexFrom = 1;
	        		FormulaNode add_in_name = token.getChild(0);
	        		if (add_in_name instanceof NameNode) {
	        			appendPlain(((NameNode)add_in_name).getName().length());
	        		} else {
	        			appendPlain(((TextOperand)add_in_name).getChars().length);
	        		}
	        		expectedOpnum--;
		        } else {
	        		appendPlain(docContext.getFunctionTable().getName(ifId).length());
		        }
		        appendPlain(1); // '(' of function
	        	int compOpnum = 0;
	            for (int i = indexFrom; i < token.getChildCount(); i++) {
	                FormulaNode t = token.getChild(i);
                	if (!(t instanceof SeparatorNode) || (t instanceof ListNode)) {
	                    scanToken(t, firstRow, firstCol);
	                    
	                    compOpnum++;
	                    // A separator is counted between arguments only, never after the last one.
	                    if (compOpnum < expectedOpnum) {
	                    	appendPlain(1);
	                    }
                	}
	            }
	            addTrailingWhitespace(token);
	            break;
        	}
        	case 35:
        	case 67:
        	case 99: {
        		addLeadingWhitespace(token);
        		// A sheet-local name is written with its sheet's name and '!' in front and is
        		// looked up locally; any other name is looked up globally.
        		int sheetRef = ((NameNode)token).getSheetRef();
        		String ref = "";
        		NameNode node = (NameNode)token;
        		DefinedName name = null;
	        	if (sheetRef > -1) {
	        		int sheetNum = docContext.getSheetRefTable().getSheetIndex(sheetRef);
		            ref += docContext.getSheetNames().getName(sheetNum) + '!';
		            name = docContext.getDefinedNames().findLocal(node.getName(), sheetRef);
	        	} else {
	        		name = docContext.getDefinedNames().findGlobal(node.getName());
	        	}
	        	ref += node.getName();
        		if (name != null) {
	        		Object target = name.getTarget();
	        		
	        		CellRangeList combine_rel = new CellRangeList();
	        		// Only target ranges that span the active sheet are collected. The whole name
	        		// text then gets one colour keyed on that set of ranges, and it stays plain if
	        		// none remain or the name is not defined.
	        		collectRefs(combine_rel, target, sheetIndex);
	        		
	        		if (combine_rel.size() > 0) {
		        		int index = indexOfRefs(combine_rel);
	        			appendStyled(ref.length(), colorFor(index));
	        		} else {
	        			appendPlain(ref.length());
	        		}
        		} else {
        			appendPlain(ref.length());
        		}
        		break;
        	}
        	case 36:
        	case 37:
        	case 68:
        	case 69:
        	case 100:
        	case 101: {
            	addLeadingWhitespace(token);
        		
        		CellRange ref = ((CellRefNode)token).getRange();
        		// The text is built with a 0,0 origin, while the case for the other reference
        		// types passes firstRow and firstCol. Only its length is used, and the colour is
        		// keyed on the range bounds alone.
        		String formulaText = FormulaTextBuilder.toText(docContext, ref, absolute, 0, 0);
        		int index = this.indexOfRef(ref);
        		appendStyled(formulaText.length(), colorFor(index));
        		
        		break;
        	}
        	case 38:
        	case 70:
        	case 102: {
        		// These nodes add no text of their own; only child 0 is walked.
        		scanToken(token.getChild(0), firstRow, firstCol);
        		break;
        	}
        	case 39:
        	case 40:
        	case 41:
        	case 71:
        	case 72:
        	case 73:
        	case 103:
        	case 104:
        	case 105:
        		scanToken(token.getChild(0), firstRow, firstCol);
        		break;
	        case 42:
	        case 43:
	        case 74:
	        case 75:
	        case 106:
	        case 107: {
	        	addLeadingWhitespace(token);
	        	// A fixed width of 5 plain characters.
	        	appendPlain(5);
        		break;
        	}
        	case 44:
        	case 45:
        	case 76:
        	case 77:
        	case 108:
        	case 109: {
            	addLeadingWhitespace(token);
        		
        		CellRange ref = ((CellRefNode)token).getRange();
        		// The text is built relative to firstRow and firstCol, so its length follows the
        		// origin the caller passes in.
        		String formulaText = FormulaTextBuilder.toText(docContext, ref, absolute, firstRow, firstCol);
        		int index = this.indexOfRef(ref);
        		appendStyled(formulaText.length(), colorFor(index));
        		
        		break;
        	}
	        case 46:
	        case 47:
	        case 78:
	        case 79:
	        case 110:
	        case 111:
	        	scanToken(token.getChild(0), firstRow, firstCol);
	        	break;
	        case 57:
	        case 89:
	        case 121: {
	        	addLeadingWhitespace(token);
	        	LabelNode label = (LabelNode)token;
	        	// The sheet name's length, then the label name plus one more character.
	        	appendPlain(docContext.getSheetNames().getName(label.getSheetRef()).length());
	        	appendPlain(label.getName().length() + 1);
	        	break;
	        }
        	case 58:
        	case 59:
        	case 90:
        	case 91:
	        case 122:
	        case 123: {
            	addLeadingWhitespace(token);
        		
        		RangeReference ref = (RangeReference)((CellRefNode)token).getRange();
        		// The sheet-qualified text is measured in full. It is coloured only when its sheet
        		// entry is not multi-sheet and its sheet span includes the active sheet.
        		String formulaText = FormulaTextBuilder.toSheetText(docContext, docContext.getSheetNames(), ref, absolute, firstRow, firstCol);
        		if (!docContext.getSheetRefTable().isMultiSheet(ref.getSheetRef())) {
        			if ((this.sheetIndex >= ref.getSheetFrom()) && (this.sheetIndex <= ref.getSheetTo())) {
		        		int index = this.indexOfRef(ref);
		        		appendStyled(formulaText.length(), colorFor(index));        			
        			} else {
	        			appendPlain(formulaText.length());
        			}
        		} else {
        			appendPlain(formulaText.length()); // do not highlight 3d area reference
        		}
        		break;
        	}
	        case 60:
	        case 61:
	        case 92:
	        case 93:
	        case 124:
	        case 125: {
            	addLeadingWhitespace(token);
        		// The sheet name's length plus a fixed 5.
        		appendPlain(docContext.getSheetNames().getName(((IntNode)token).getValue()).length() + 5);
        		break;
        	}
        	default:
        		break;
        }
    }
    
    private void collectRefs(CellRangeList combine_rel, Object target, int sheetIndex) {
        // A target is either a single RangeReference or a CellRangeList. Ranges marked with
        // ExcludedRangeMarker, and ranges whose sheet span misses sheetIndex, are dropped, and a
        // target of any other type adds nothing.
        if ((target instanceof RangeReference) && !(target instanceof ExcludedRangeMarker)) {
            RangeReference ref_rel = (RangeReference)target;
            if (isInRange(ref_rel, sheetIndex)) { // no individual highlight if the sheet is not in range
	            combine_rel.add(ref_rel);
            }
        } else if (target instanceof CellRangeList) {
	        CellRangeList field = (CellRangeList)target;
	        for (int j = 0; j < field.size(); j++) {
	        	CellRange ref_each = field.get(j);
	            if ((ref_each instanceof RangeReference) && !(ref_each instanceof ExcludedRangeMarker)) {
	            	RangeReference ref_rel = (RangeReference)ref_each;
	            	if (isInRange(ref_rel, sheetIndex)) {
	            		combine_rel.add(ref_rel);
	            	}
	            }
	        }
        }
    }
    
    private boolean isInRange(RangeReference reference, int sheetIndex) {
    	// Both ends are inclusive: a span from 2 to 4 contains sheets 2, 3 and 4.
    	if ((sheetIndex >= reference.getSheetFrom()) && (sheetIndex <= reference.getSheetTo())) {
    		return true;
    	}
    	return false;
    }

    private Color colorFor(int rcIndex) {
    	// Indexes wrap around, so colours repeat: with a palette of 6 colours, index 7 gets entry
    	// 1.
    	rcIndex = rcIndex % PALETTE.length;
    	return PALETTE[rcIndex];
    }

    /**
     * add white spaces before the given token
     */
    public void addLeadingWhitespace(FormulaNode token) {
        // Walks the children from last to first. Spaces of type 0 or 1 add their count as plain
        // characters, and the first SpaceNode of any other type stops the walk, so spaces listed
        // before it are not counted here.
        for (int i = token.getChildCount() - 1; i >= 0; i--) {
            FormulaNode t = token.getChild(i);
        	if ((t instanceof SpaceNode)) {
                int length = -1;
                int count = ((SpaceNode)t).getCount();
        		if (((SpaceNode)t).getSpaceType() == 1) {
        			length = 0xffff & '\n';
        		} else if (((SpaceNode)t).getSpaceType() == 0) {
        			length = 0xffff & ' ';
        		} else {
        			break;
        		}
                if (length > -1) {
    				appendPlain(count);
    			}
        	}
        }
    }
    
    /**
     * add white spaces after the given token
     */
    public void addTrailingWhitespace(FormulaNode token) {
    	// Counts spaces of type 4 and 5 and skips other types without stopping. It then always
    	// adds one closing character, so every caller's node ends with one.
    	for (int i = 0; i < token.getChildCount(); i++) {
            FormulaNode t = token.getChild(i);
        	if ((t instanceof SpaceNode)) {
                int length = 0;
                int count = ((SpaceNode)t).getCount();
        		if (((SpaceNode)t).getSpaceType() == 5) {
        			length = (0xffff & '\n');
        		} else if (((SpaceNode)t).getSpaceType() == 4) {
        			length = (0xffff & ' ');
        		}
                if (length > 0) {
    				appendPlain(count);
    			}
        	}
        }
    	// closing bracket
    	appendPlain(1);
    }
    
    /**
     * add white spaces between the token and children. white spaces will be added between parentheses
     */
    public void addInnerWhitespace(FormulaNode token) {
    	// Counts spaces of type 2 and 3 before it adds the opening character.
    	for (int i = 0; i < token.getChildCount(); i++) {
    		FormulaNode t = token.getChild(i);
    		if ((t instanceof SpaceNode)) {
    			int length = 0;
                int count = ((SpaceNode)t).getCount();
    			if (((SpaceNode)t).getSpaceType() == 3) {
    				length = (0xffff & '\n');
    			} else if (((SpaceNode)t).getSpaceType() == 2) {
    				length = (0xffff & ' ');
    			}
    			if (length > 0) {
    				appendPlain(count);
    			}
    		}
    	}
    	// opening parenthesis
    	appendPlain(1);
    }
    
    /**
     * Matches on start and end row and column only, so the same bounds on different sheets share a
     * colour. Only one-range keys are compared, which lets a name that resolves to exactly that
     * range reuse its colour. On a miss, a new one-range key gets index colorCount and colorCount
     * grows: the first new range gets 0, the second gets 1.
     */
    private int indexOfRef(CellRange ref) {
    	for (int i = 0; i < refKeys.size(); i++) {
    		CellRangeList each = (CellRangeList)refKeys.get(i);
    		if (each.size() == 1) {
    			CellRange range = each.get(0);
    			if ((range.getStartRow() == ref.getStartRow())
    					&& (range.getEndRow() == ref.getEndRow())
    					&& (range.getStartCol() == ref.getStartCol())
    					&& (range.getEndCol() == ref.getEndCol())) {
    				return ((Integer)refIndexes.get(i)).intValue();
    			}
    		}
    	}
    	CellRangeList newset = new CellRangeList();
    	newset.add(ref);
    	refKeys.add(newset);
    	refIndexes.add(Integer.valueOf(colorCount++));
    	
    	return colorCount-1;
    }

    /**
     * Lists match only when they have equal size and equal bounds pair by pair in the same order,
     * so {A1,B2} and {B2,A1} get different colours. A one-range list can match a key stored by
     * indexOfRef. On a miss, the given list itself is stored as the key.
     */
    private int indexOfRefs(CellRangeList refs) {
    	for (int i = 0; i < refKeys.size(); i++) {
    		CellRangeList each = (CellRangeList)refKeys.get(i);
    		if (each.size() == refs.size()) {
    			boolean equals = true;
    			for (int j = 0; j < each.size(); j++) {
        			CellRange range = each.get(j);
        			CellRange given = refs.get(j);
        			if ((range.getStartRow() != given.getStartRow())
        					|| (range.getEndRow() != given.getEndRow())
        					|| (range.getStartCol() != given.getStartCol())
        					|| (range.getEndCol() != given.getEndCol())) {
        				equals = false;
        			}
    			}
    			if (equals) {
    				return ((Integer)refIndexes.get(i)).intValue();
    			}
    		}
    	}
    	refKeys.add(refs);
    	refIndexes.add(Integer.valueOf(colorCount++));
    	
    	return colorCount-1;
    }

    public int getLength() {
    	return length;
    }

    private void appendStyled(int len, Color color) {
    	// The styler is called before length grows, so through getLength() it sees this piece's
    	// start offset.
    	styler.highlight(len, color);
    	length += len;
    }
    
    private void appendPlain(int len) {
    	// The same order as appendStyled: styler first, then the length.
    	styler.clear(len);
    	length += len;
    }
}

package com.tf.calc.view.reference;

import com.tf.cvcalc.base.formula.ExternalRange;
import com.tf.cvcalc.base.formula.FormulaSource;
import com.tf.cvcalc.ctrl.CommandHandler;
import com.tf.cvcalc.doc.CalcDocumentSet;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellRangeList;
import com.tf.cvcalc.doc.DocUtil;
import com.tf.cvcalc.doc.FormulaUtil;
import com.tf.cvcalc.doc.NameDefinition;
import com.tf.cvcalc.doc.RangeRef;
import com.tf.cvcalc.doc.formula.ArrayFormula;
import com.tf.cvcalc.doc.formula.ContainerNode;
import com.tf.cvcalc.doc.formula.FormulaNode;
import com.tf.cvcalc.doc.formula.FormulaNodes;
import com.tf.cvcalc.doc.formula.NameReference;
import com.tf.cvcalc.doc.formula.OpaqueNode;
import com.tf.cvcalc.doc.formula.ParsedFormula;
import com.tf.cvcalc.doc.formula.RangeNode;
import com.tf.cvcalc.doc.formula.SharedFormula;
import com.tf.cvcalc.view.SheetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses source text to find the referenced ranges. 
 * This is used to find the spans of text
 * containing references for highlighting purposes.
 */

public class ReferenceFinder implements FormulaSource, ReferencePalette, CommandHandler {
    /**
     * Last text passed to parseText. An identical text is not parsed again, even when its previous
     * parse failed.
     */
    private String currentText;

    private CellRange currentCell;

    private String currentRef;

    private ParsedFormula parsedFormula;
    private SheetView view;
    /**
     * Set by collectRegions before parsing, because the parser and the sheet checks in collectRefs
     * read it.
     */
    private transient int sheetIndex;

    private transient CellRangeList references;
    private transient List labels;
    
    /**
     * Offset where findNextRange resumes its search.
     */
    private int currentIndex;    
    /**
     * Creates an instance of reference finder
     * @param view the owning sheet view
     */
    public ReferenceFinder(SheetView view) {
        this.view = view;
    }
    /**
     * Resets the current text of this instance
     */
    public final void reset() {
        currentText = null;
        parsedFormula = null;
    }
    /**
     * Parses the text
     */
    public final void parseText(String txt, int row, int col) {
        // Null text drops the parse result.
        if (txt != null) {
            if (!txt.equals(currentText)) {
                CalcDocumentSet docs = view.getDocumentSet();
                try {
                    parsedFormula = docs.getFormulas().getParser().parse(txt, sheetIndex, row, col, editing);
                } catch (Exception e) {
                    // an unfinished formula keeps the references of the text it goes on from; another has none
                    if (currentText == null || !txt.startsWith(currentText)) {
                        parsedFormula = null;
                    }
                    // retry without a trailing range operator or list separator.
                    if (txt.endsWith(":")   ||  txt.endsWith(",")) {
                        try {
                            parsedFormula = docs.getFormulas().getParser().parse(txt.substring(0, txt.length()-1), 
                                                                                 sheetIndex, row, col, editing);
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        } else {
            parsedFormula = null;
        }
       
        // Recorded even when parsing failed, so the same text is not retried.
        currentText = txt;
    }

    /**
     * Finds the range at index of given text, in the host text box
     * @param spec the collected references
     * @param index index of the reference in spec
     * @return ReferenceSpan representing the range, null if not found
     */
    public final ReferenceSpan findRangeAt(ReferenceSpec spec, int index) {
        // Always searches from the start of the text, with the reference text derived from the
        // range.
        currentIndex = 0;
        ReferenceSpan rspan = null;
        spec.getRef();
        spec.getNames();
        
        CellRange range = spec.getItem(index);
        if (range != null)
        {
            currentCell = range;
            currentRef = "";
        
            rspan = findRange(view.getDocumentSet(), currentCell, currentRef, currentIndex);
        }
        return rspan;
    }
    
    /**
     * Finds the first text span that represents the given range
     * @param range the range to look for
     * @param refText the reference text, or an empty string to derive it from the range
     * @return ReferenceSpan representing the range, null if not found
     */
    public final ReferenceSpan findRangeInCell(CellRange range, String refText) {
        currentCell = range;
        currentRef = refText;
        currentIndex = 0;
        
        ReferenceSpan rspan = findRange(view.getDocumentSet(), currentCell, currentRef, currentIndex);
        if (rspan != null) {
            currentIndex = rspan.getEnd();
        }
        return rspan;
    }
    /**
     * Finds the text span that represents the current range starting from the current index.    
     * @param book the book the reference text is built for
     * @return ReferenceSpan representing the range, null If the text is not found
     */
    public final ReferenceSpan findNextRange(CalcDocumentSet book) {
        ReferenceSpan rspan = findRange(book, currentCell, currentRef, currentIndex);

        if (rspan != null) {
            // Resumes one past the last matched character, so the same span is not found again.
            currentIndex = rspan.getEnd()+1;
        }

        return rspan;
    }
    /**
     * Finds the text span that represents the given range starting from the given index.    
     * @param refText The reference text to be searched for, or an empty string to derive it from cRange
     * @return ReferenceSpan representing the range, null If the text is not found
     */
    private final ReferenceSpan findRange(CalcDocumentSet book, CellRange cRange, String refText, int index) {
        String sheetName = null;
        String start = null;
        String end = null;
        CalcDocumentSet docs = view.getDocumentSet();
        // Given text is searched as a single reference, so it matches only where it has no ':' on
        // either side.
        if (!refText.equals("")) {
            return buildRange(null, refText, end, index);
        }
        
        if (cRange instanceof RangeRef) {
            String str = FormulaUtil.getRangeText(docs, (RangeRef)cRange);
            // Quoted text loses its first character and its last two, e.g. 'Q 1'! gives Q 1.
            // Otherwise only the last character goes, e.g. S1! gives S1.
            if (str.startsWith("'")) {
                sheetName = str.substring(1, str.length()-2);
            } else {
                sheetName = str.substring(0, str.length()-1);
            }
        }
        
        refText = FormulaUtil.getRefText(book, cRange, false, 0, 0);
        // Split at the first colon, e.g. "A1:B5" gives start "A1" and end "B5". Without a colon,
        // end stays null and the reference is treated as a single cell.
        int colon = refText.indexOf(':');
        if (colon > -1) {
            start = refText.substring(0, colon);
            end = refText.substring(colon+1);
        } else {
            start = refText;
        }

        return buildRange(sheetName, start, end, index);
    }
    /**
     * Removes the trailing colon marked by user for extending reference range
     * @return the current text without a trailing colon
     */
    private String stripTrailingColon() {
        // Example: "=A1:" becomes "=A1". A reference the user is still extending then matches as a
        // single reference. Null stays null.
        if (currentText != null && currentText.endsWith(":")) 
        {
            return currentText.substring(0, currentText.length() - 1);
        } else {
            return currentText;
        }
    }

    /**
     * Shared scratch space for scanForToken. Every scan overwrites it, so buildRange copies the
     * values out before it scans again.
     */
    int[] resultBuffer = new int[2];

    /**
     * Builds the span from the given sheet name and range reference parts
     * @param sheetName sheet name expected before the reference, or null
     * @param start first part of the reference
     * @param end second part of the reference, or null if it is not a range
     * @return ReferenceSpan representing the range, null If the text is not found
     */
    private final ReferenceSpan buildRange(String sheetName, String start, String end, int index) {
        int startIndex = -1;
        int endIndex = -1;

        String currentText = stripTrailingColon();
        
       // 1. find first part ie. start
        scanForToken(currentText, start, index, resultBuffer, sheetName, true, (end == null ? true : false));
        if (resultBuffer[0] == -1) {
            return null;
        }
        startIndex = resultBuffer[0];
        endIndex = resultBuffer[1];

        // 2. find second part ie. end
        if (end != null) {
            // The search starts at the last character of the first part, so the ':' between the
            // parts comes after that point.
            scanForToken(currentText, end, endIndex, resultBuffer, null, false, false);
            if (resultBuffer[0] == -1) {
                return null;
            }
            endIndex = resultBuffer[1];
        }
            
        // build the span
        int pos = (sheetName != null) ? startIndex : -1;
        ReferenceSpan rspan = new ReferenceSpan();
        if (sheetName == null) {
            rspan.setStart(startIndex);
        } else {
            rspan.setStart(pos);
        }
        // End is inclusive: the index of the last matched character.
        rspan.setEnd(endIndex);
        return rspan;
    }
    /**
     * 
     * @param text    The target text for searching
     * @param token  token to find
     * @param startSrc  from where to start searching
     * @param result Returns the range scanned (hopefully a token)
     * 
     *        result[0] == -1, if a token is not found
     * @param sn sheet name expected before the token, or null
     * @param startOfRange If the range is for start of range, this will be true. End is false
     * @param isNotRange true if the token is a single reference rather than part of a range
     */
    private void scanForToken(String text, String token, int startSrc, int[] result, String sn, boolean startOfRange, boolean isNotRange) {

        // Case-insensitive search for token at or after startSrc that skips double-quoted strings.
        // result holds the inclusive start and end indexes, or -1 in result[0].
        boolean matched = true;
        int pos = -1;
        int srcLen = startSrc;
        int tokenLen = token.length();
        int textLen = text.length();

        Label:
        for (int i = startSrc; i < textLen; ++i) {

            // Example: in ="A1"&A1 only the second A1 can match. An unterminated string is not
            // skipped, and scanning goes on from the character after the quote.
            if (text.charAt(i) == '"') { // skip over string 
                for (int j = i + 1; j < textLen; ++j) {
                    char ch = text.charAt(j);
                    if (ch == '"') { // terminator found? (could be double quote literal inside the string)
                        if (j + 1 < textLen && text.charAt(j + 1) == '"') 
                        {
                            j++; // its double quote! skip both of the pair (don't change i)
                        } else
                        {
                            i = j; // change end-search to after string
                            break;
                        }
                    }
                }
                continue;
            }

            // Once the rest of the text is shorter than the token, no later position can match.
            if (i + tokenLen > textLen)
            {
                result[0] = -1;
                return;
            }
            matched = true;
            for (int j = 0; j < tokenLen; ++j) {
                if (Character.toUpperCase(text.charAt(i + j)) != Character.toUpperCase(token.charAt(j))) {
                    matched = false;
                    break;
                }
            }

            if (matched) {
                pos = i;
                // Inclusive index of the last character of the match.
                srcLen = pos + tokenLen - 1;
                boolean foundOK = true;
                if (isNotRange) {
                    // Go back, a ':' on the left means the token is part of a range
                    for (int j = pos - 1; j >= startSrc; --j) {
                        char ch = text.charAt(j);
                        if (ch != ' ' && ch != '\n' && ch != '\t') {
                            if (ch == ':') {
                                foundOK = false;
                            }
                            break;
                        }
                    }

                    if (foundOK == true) {
                        // Go forward, a ':' on the right means the token is part of a range
                        for (int j = srcLen + 1; j < text.length(); j++) {
                            char ch = text.charAt(j);
                            if (ch != ' ' && ch != '\n' && ch != '\t'){
                                    if (ch == ':') {
                                        foundOK = false;
                                    }
                                    break;
                            } 
                        }
                    }

                } else if (startOfRange) { // looking for start of range
                    // i.e. $C$5:D20

                    // go "back" if appropriate
                    for (int j = pos - 1; j >= startSrc; --j) {
                        char ch = text.charAt(j);
                        if (ch != ' ' && ch != '\n' && ch != '\t') {
                            if (ch == ':') {
                                foundOK = false;
                            }
                            break;
                        }
                    }

                    // go "forward", the start of a range must be followed by ':'
                    for (int j = srcLen + 1; j < textLen; ++j) {
                        char ch = text.charAt(j);
                        if (ch != ' ' && ch != '\n' && ch != '\t') {
                            if(ch != ':') foundOK = false;
                                break;
                        }
                    }

                } else { // looking for end of dotted range
                    // look forward additionally because could have be something
                    // like $B$19:$D$50.
                    // go forward, to find the end text range
                    for (int j = srcLen + 1; j < text.length(); j++) {
                        char ch = text.charAt(j);
                        if (ch != ' ' && ch != '\n' && ch != '\t'){
                                if (ch == ':') {
                                    foundOK = false;
                                }
                                break;
                        } 
                    }

                }

                if (foundOK) {

                    // The nearest non-whitespace character to the left must be '!'. If it is not,
                    // the token is accepted without a sheet prefix.
                    if (sn != null) { // need to find valid sheet reference
                        // determine if the starting or ending range is
                        // an exact match to the sheet name
                        // - need to be since we could be looking for a range
                        // from
                        // Sheet1 -> Sheet5 and this logic needs to match the
                        // endpoint.
                        boolean foundFull = false;
                        for (int k = pos - 1; k >= startSrc; --k) {
                            char ch = text.charAt(k);
                            if (ch != ' ' && ch != '\n' && ch != '\t') {
                                if (ch == '!') {
                                    boolean quoted = false;
                                    int leftIndex = k - 1;
                                    if (text.charAt(leftIndex) == '\'') {
                                        quoted = true;
                                        leftIndex--;
                                    }
                                    // Walks left to the character before the sheet name. For
                                    // quoted names that is a quote or ':'; for unquoted names it
                                    // is an operator, space, '!', ',' or '('.
                                    for (int j = leftIndex; j >= startSrc; --j) {
                                        char ch2 = text.charAt(j);
                                        // ch2 is a border char of the sheet name
                                        if ((quoted == true && (ch2 == '\'' || ch2 == ':'))
                                                || (quoted == false && (ch2 == ' ' || ch2 == '+'
                                                        || ch2 == '-' || ch2 == '*' || ch2 == '/'
                                                        || ch2 == '=' || ch2 == '!' || ch2 == ':' || ch2 == ',' || ch2 == '('))) {

                                            // A ':' means a sheet span such as Sheet1:Sheet5!A1.
                                            // The walk goes on to the outer border, and the whole
                                            // span only has to contain sn.
                                            if (ch2 == ':') {
                                                foundFull = true;
                                            } else {
                                                String s = text.substring(j + 1, leftIndex + 1).trim();// +1
                                                // because
                                                // substring
                                                // is
                                                // upperbound
                                                // exclusive

                                                if (foundFull) {
                                                    if (s.indexOf(sn) <= -1)
                                                        // odd case, must have a
                                                        // ':' without full
                                                        // context
                                                        continue Label;
                                                    else {
                                                        if (quoted == true) 
                                                        {
                                                            // For quoted names the start includes the opening
                                                            // quote; for unquoted names it is the first
                                                            // character of the name.
                                                            pos = j;
                                                        } else {
                                                            pos = j + 1;
                                                        }
                                                    }
                                                } else if (s.equals(sn)) {
                                                    if (quoted == true)
                                                    {
                                                        pos = j;
                                                    } else {
                                                        pos = j + 1;
                                                    }
                                                } else { // back out
                                                    // The sheet name differs, so the search tries the
                                                    // next occurrence of the token.
                                                    continue Label;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                    result[0] = pos; // start index of token
                    result[1] = srcLen;// ending of token
                    return;
                }
            }
        }

        result[0] = -1; // flag to say it was not found or invalid
    }

	
    /**
     * Returns null when the text does not parse, yields no references, or collection throws. Fresh
     * lists are built on every call, so a spec from an earlier call is not changed by later ones.
     */
    public final ReferenceSpec collectRegions(String text, int sheetIndex, int row, int col) {
        // parse text via ref field
        this.sheetIndex = sheetIndex;
        parseText(text, row, col);
        if (parsedFormula != null) {
                // Labels run in parallel with references: "" for a direct range, and the name text
                // for ranges that come from a defined name.
                references = new CellRangeList(DocUtil.getSheetBounds(view.getDocumentSet().getSheet(sheetIndex)));
                labels = new ArrayList();
                try {
                    collectRefs(parsedFormula.getNode(0), row, col);
                    if (references.size() <= 0) {
                        return null;
                    }
                    return new ReferenceSpec(references, labels);
                } catch (Exception e) {
                    return null;
                }
        }
        return null;
    }

    private void collectRefs(FormulaNode node, int row, int column) {
        switch (node.getType()) {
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
        // These types are walked through two children, and the next ones through one.
        case 17: collectRefs(node.getChild(0), row, column); // recurse
            collectRefs( node.getChild(1), row, column); // recurse
            break;
        case 18:
        case 19: collectRefs( node.getChild(0), row, column); // recurse
            break;
        case 20: collectRefs( node.getChild(0), row, column); // recurse
            break;
        case 21: // step over children
            FormulaNode child;
            OpaqueNode op = null;
            for (int i = 0; i < node.getChildCount(); i++) {
                op = null;
                child = node.getChild(i);
                // Opaque children are skipped unless they are also containers.
                if (child instanceof OpaqueNode && !(child instanceof ContainerNode)) {
                    op = (OpaqueNode)child;
                }
                if (op == null) {
                    collectRefs(child, row, column); // recurse
                }
            }
            break;
        case 25: // step over children                

            if (node instanceof ContainerNode) {
                OpaqueNode oo = null;
                for (int i = 0; i < node.getChildCount(); i++) {
                    oo = null;
                    child = node.getChild(i);
                    if (child instanceof OpaqueNode && !(child instanceof ContainerNode)) {
                        oo = (OpaqueNode)child;
                    }
                    if (oo == null) {
                        collectRefs(child, row, column); // recurse
                    }
                }
            }

            break;
        case 33:
        case 65:
        case 97: {
            ((ArrayFormula)node).reset();
            // Collecting here resets the array formula and invalidates the formulas of the whole
            // document set before the children are walked.
            view.getDocumentSet().invalidateFormulas();
            FormulaNodes.prepare(node);
            for (int i = 0; i < node.getChildCount(); i++) {
                child = node.getChild(i);
                if (child instanceof OpaqueNode &&
                        !(child instanceof ContainerNode)) {
                    // this is an inline parse - ignore
                } else {
                    collectRefs(child, row, column); // recurse
                }
            }
        }
        break;
        case 34:
        case 66:
        case 98: {
            SharedFormula sf = (SharedFormula)node;
            int first = 0;
            int last = sf.getArgCount();
            // With function id 255, child 0 is not walked.
            if (sf.getFunctionId() == 255) {
                first = 1;
                last--;
            }
            for (int i = first; i < node.getChildCount(); i++) {
                child = node.getChild(i);
                if (child instanceof OpaqueNode &&
                        !(child instanceof ContainerNode)) {
                    // ignore this inline text
                } else {
                    collectRefs(child, row, column); // recurse
                }
            }
        }
        break;        
        // for names, describe sheetName!nameName
        case 35:
        case 67:
        case 99: {
            int sn = ((NameReference)node).getSheetIndex();
            NameReference nameRef = (NameReference)node;
            NameDefinition nameDefn = null;
            // The label is "SheetName!Name" for a name tied to a sheet and just "Name" otherwise.
            String sheetName = "";
  
            CalcDocumentSet docs = view.getDocumentSet();
            if (sn > -1) {
                int sid = docs.getSheetList().getSheetId(sn);
                sheetName = sheetName + docs.getSheetNames().getName(sid) + '!';
                nameDefn = docs.getNameManager().findName(nameRef.getName(),
                        sn);
            } else {
                nameDefn = docs.getNameManager().findName(nameRef.getName());
            }
            sheetName = sheetName + nameRef.getName();
            if (nameDefn != null) {
                Object definition = nameDefn.getValue();
                CellRangeList rl = new CellRangeList();
                // Ranges are filtered against the sheet being edited, not the name's sheet. An
                // undefined name adds nothing.
                addReferencesInRange(rl, definition, sheetIndex);
                if (rl.size() > 0) {
                    for (int i = 0; i < rl.size(); ++i) {
                        references.add(rl.get(i));
                        // Every range gets the same label, which keeps labels and references the
                        // same length.
                        labels.add(sheetName);
                    }
                }
            }
            break;
        }

        case 36:
        case 37:
        case 68:
        case 69:
        case 100:
        case 101: {
            CellRange rng = ((RangeNode)node).getRange();
            references.add(rng);
            labels.add("");
            break;
        }
        case 38:
        case 70:
        case 102:
            collectRefs(node.getChild(0), row, column); // recurse
            break;                
        case 39:
        case 40:
        case 41:
        case 71:
        case 72:
        case 73:
        case 103:
        case 104:
        case 105:
            collectRefs(node.getChild(0), row, column); // recurse
            break;
        case 44:
        case 45:
        case 76:
        case 77:
        case 108:
        case 109: {
            CellRange rng = ((RangeNode)node).getRange();
            references.add(rng);
            labels.add("");
            break;
        }
        case 46:
        case 47:
        case 78:
        case 79:
        case 110:
        case 111:
            collectRefs( node.getChild(0), row, column); // recurse
            break;
            
        case 58:
        case 59:
        case 90:
        case 91:
        case 122:
        case 123: {
            RangeRef range = (RangeRef) ((RangeNode)node).getRange();
            // Example: with Sheet2:Sheet4 stored as sheet indexes 1 to 3, the range is kept while
            // editing index 2 and skipped at index 4, or when its sheet is hidden.
            if (!view.getDocumentSet().getSheetList().isHidden(range.getRefSheetIndex())) {
                if (sheetIndex >= range.getSheetFrom() && sheetIndex <= range.getSheetTo()) {
                    references.add(range);
                    labels.add("");
                }
            }
        }
        break;
        // Any other node type contributes no references.
        default:
            break;
        }
    }
    /**
     * Accepts a single range or a list. Only non-external RangeRefs covering sheetIndex are added,
     * and any other definition adds nothing.
     */
    public static void addReferencesInRange(CellRangeList rl, Object definition, int sheetIndex) {
         if (definition instanceof RangeRef && !(definition instanceof ExternalRange)) {
             if (isInRange((RangeRef) definition, sheetIndex)) {
                 rl.add((CellRange)definition);
             }
         } else if (definition instanceof CellRangeList) {
             CellRangeList nrl = (CellRangeList)definition;
             for (int i = 0; i < nrl.size(); ++i) {
                 CellRange range = nrl.get(i);
                 if (range instanceof RangeRef && 
                     !(range instanceof ExternalRange))
                 {
                     if (isInRange((RangeRef) range, sheetIndex))
                         rl.add(range);
                 }
             }
         }
     }

    /**
     * Inclusive at both ends: sheets 1 to 3 cover 1, 2 and 3.
     */
    private static boolean isInRange(RangeRef range, int sheetIndex) {
        if (sheetIndex >= range.getSheetFrom()  &&
            sheetIndex <= range.getSheetTo() ) {
            return true;
        }
        return false;
     }
    
    public ParsedFormula getParsedFormula() {
        return parsedFormula;
    }
    private boolean editing;

    /**
     * After this, any call that reaches the view throws NullPointerException.
     */
    public void dispose() {        
        view = null;
    }    

    public final void parse(String txt, int row, int col) {
        parseText(txt, row, col);
    }

    public final ReferenceSpan findSpan(ReferenceSpec spec, int index) {
        return findRangeAt(spec, index);
    }
}

/*
 * Turns one encoded formula string into a row of child ChartItems, then sizes, places, draws and
 * hit-tests that row. The constructor first counts how many children the text yields and allocates
 * children to that size. It then walks the text again: each lead character picks a child type, the
 * text up to its terminator at brace nesting 0 becomes that child's source, and any other
 * character becomes a one-character TextBox. Every child gets the same paints and the shared
 * referenceBasePosition array, whose first element is read before and after building to give
 * startIndex and endIndex. applyScale sets widths, measure and layoutChildren set vertical
 * extents, layout sets rect, and draw sets bounds, which hitTest and findSelection then read.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.theme.ExpressionChars;

/**
 * Row container: its width is the sum of its children's widths plus, in some cases, one
 * placeholder slot spaceWidth wide, and its index positions are startIndex on the left and
 * endIndex on the right. hitTest, fillEndPoint and findSelection ask the children first and fall
 * back to the group's own edges only when no child answers; drawSeparator checks the group's own
 * start before it asks any child.
 */
public class FormulaGroup extends ChartItem {
    /**
     * applyScale sets this to max(width, spaceWidth). draw builds bounds from it, so even
     * an empty group keeps a box one slot wide for hits and selection, while width itself drives
     * child placement.
     */
    public float width2;
    /**
     * Width of the text "5" in textPaint at the current scale, measured in applyScale. applyScale,
     * layout and draw use it as the placeholder slot width, and it is the lower limit for width2.
     */
    public float spaceWidth;
    /**
     * When true, no placeholder glyph is drawn and applyScale and layout add no slot, so the first
     * child starts at the group's left edge.
     */
    public boolean suppressSpace = false;//不显示起始位置的占位符
    /**
     * Besides widening hit and selection zones past the left and right edges, this changes the
     * placeholder rule in draw and layout: with it set, an empty index range (startIndex equal to
     * endIndex) no longer forces the slot, and only a first child of depth 5 gets one.
     */
    public boolean openEnds = false;//允许在左右两侧之外选中
    /**
     * Its length is fixed by the counting pass in the constructor. The building pass stores one
     * child per slot in text order, and every later method iterates it in that order, which is
     * also the left-to-right drawing order.
     */
    public ChartItem[] children;
    /**
     * hitTest, drawSeparator, fillEndPoint, findSelection and the empty case of getSelection
     * report this value as the group's left position.
     */
    public int startIndex;//词法分析器中起始位置算起
    /**
     * Because it is read only after every child is built, it differs from startIndex only if the
     * child constructors move the shared cursor. Equal values mark the group as empty in index
     * terms, which, without openEnds, makes draw and layout reserve the placeholder slot.
     */
    public int endIndex;


    /**
     * Runs two passes over txt: the counting pass sizes children and the building pass fills it,
     * so any change to how one pass splits txt has to be mirrored in the other. Both passes start
     * by splitting off a leading prefix that ends at the last ')' with no matching '(' at brace
     * nesting 0. referenceBasePosition is a one-element array shared with every child constructor;
     * this constructor only reads it.
     */
    public FormulaGroup(String txt, Paint p, Paint s, int[] referenceBasePosition) {
        // layoutChildren and measure single out children of depth 2 or 5, so a group reporting 1
        // is treated as neither when it sits among another group's children.
        depth = 1;
        // The same p and s are also passed to every child constructor below, so the paint objects
        // are shared across the row.
        textPaint = p;
        linePaint = s;

        // 统计未配对的')'个数
        int brackCounter = 0;
        // Tracks brace nesting as ExpressionChars classifies it. Parentheses are counted only
        // while it is 0, so a ')' inside a braced construct never counts as unmatched.
        int ponstCounter = 0;
        // Counts '(' at nesting 0 that are not yet closed. It is clamped at 0 rather than going
        // negative, so each surplus ')' is tallied once in brackCounter and a later '(' cannot
        // cancel it. Example: in "(a))b" the first ')' closes the '(', the second drops the count
        // to -1, which resets it to 0 and makes brackCounter 1.
        int leftParensCount = 0;
        for (int i = 0; i < txt.length(); i++) {
            if (ExpressionChars.isOpenBrace(txt.charAt(i))) {
                ponstCounter++;
            }
            if (ExpressionChars.isCloseBrace(txt.charAt(i))) {
                ponstCounter--;
            }
            if (txt.charAt(i) == '(' && ponstCounter == 0) {
                leftParensCount++;
            }
            if (txt.charAt(i) == ')' && ponstCounter == 0) {
                leftParensCount--;
                if (leftParensCount < 0) {
                    leftParensCount = 0;
                    brackCounter++;
                }
            }

        }


        // i becomes the place where counting starts: 0, or just past the prefix when one is split
        // off.
        int i = 0;
        //    记录需要解析的数目
        int objectsToParse = 0;
        // With surplus ')' present, this finds the last of them, so everything before it can
        // become one child and counting resumes after it. unmatched starts at brackCounter - 1 and
        // is tested before it is updated. Example: "a)b)c" has brackCounter 2, so unmatched starts
        // at 1; the first ')' only lowers it to 0, and the second stops the scan with i = 4,
        // leaving "c" to be counted. For "(a))b" the prefix is "(a)" and counting resumes at "b".
        if (brackCounter > 0) {
            //       直到最后一个未配对的')'为止的内容作为一个子项，从其后开始计数
            int unmatched = brackCounter - 1;
            int braceLevel = 0;
            for (int j = 0; j < txt.length(); j++) {

                if (txt.charAt(j) == ')' && braceLevel == 0 && unmatched == 0) {
                    i = j + 1;//跳过')'
                    // The prefix counts as a single child; the building pass turns it into a
                    // FramedBlock with KIND_NONE.
                    objectsToParse = 1;
                    break;
                }
                if (ExpressionChars.isOpenBrace(txt.charAt(j))) {
                    braceLevel++;
                }
                if (ExpressionChars.isCloseBrace(txt.charAt(j))) {
                    braceLevel--;
                }
                if (txt.charAt(j) == '(' && braceLevel == 0) {
                    unmatched++;
                }
                if (txt.charAt(j) == ')' && braceLevel == 0) {
                    unmatched--;
                }

            }
        }
        // Counts the remaining children. Only '(' and the characters ExpressionChars treats as
        // open braces consume more than one character here; every other character counts as one
        // child.
        for (; i < txt.length(); i++) {
            // A '(' child runs to the ')' that closes it. counter follows brace nesting and cnt
            // follows inner parentheses at nesting 0, and the break test runs before either moves.
            // Example: in "(a(b)c)" the inner ')' arrives with cnt 1, so it only lowers cnt, and
            // the scan stops at the final ')'.
            if (txt.charAt(i) == '(') {
                int j = i + 1;
                int counter = 0;
                int cnt = 0;
                for (; j < txt.length(); j++) {
                    if (txt.charAt(j) == ')' && counter == 0 && cnt == 0) {//说明没有未闭合的括号
                        break;
                    }
                    if (ExpressionChars.isOpenBrace(txt.charAt(j))) {//花括号也需要增加计数
                        counter++;
                    }
                    if (ExpressionChars.isCloseBrace(txt.charAt(j))) {
                        counter--;
                    }
                    if (txt.charAt(j) == '(' && counter == 0) {//因为通过递归方式处理小括号，所以忽略小括号的子树
                        cnt++;
                    }
                    if (txt.charAt(j) == ')' && counter == 0) {
                        cnt--;
                    }
                }
                // Found or not, the parenthesised span is one child. With no closing ')', i is
                // parked on the last index so the for loop ends, matching the building pass, which
                // hands everything after the '(' to one FramedBlock.
                objectsToParse++;//小括号内部表达式作为一个子项
                // 未闭合的小括号一直延伸到末尾
                i = j < txt.length() ? j : txt.length() - 1;
            } else if (ExpressionChars.isOpenBrace(txt.charAt(i))) {
                // counter starts at 0 just after the lead, so it measures nesting inside this
                // construct only.
                int counter = 0;
                int j = i + 1;

                for (; j < txt.length(); j++) {
                    // The close brace is tested before counting, so the first one at nesting 0
                    // ends the group: open, open, close, close ends at the second close. If there
                    // is none, the lead alone counts as one item, i does not change, and the
                    // characters after the brace are then counted one by one.
                    if (ExpressionChars.isCloseBrace(txt.charAt(j)) && counter == 0) {
                        objectsToParse++;
                        i = j;
                        break;
                    }
                    if (ExpressionChars.isOpenBrace(txt.charAt(j))) {//开括号计数加一
                        counter++;
                    }
                    if (ExpressionChars.isCloseBrace(txt.charAt(j))) {//闭括号计数减一
                        counter--;
                    }
                }
                if (j == txt.length()) {
                    objectsToParse++;
                }
            } else {
                objectsToParse++;
            }
        }


        // Sized from the counting pass; the building pass writes slots from 0 upward through
        // objectsParsed.
        children = new ChartItem[objectsToParse];
        // Read before any child is built, so this is the cursor value at the group's left edge;
        // the matching read for endIndex happens after the loop.
        this.startIndex = referenceBasePosition[0];


        int objectsParsed = 0;
        // Brace nesting shared by every scan below. The tail of each iteration resets it, so a
        // scan that ran off the end without a terminator does not leave a nonzero level for the
        // next construct.
        int counter = 0;
        // brackCounter still holds the surplus ')' count from the first pass, so the first
        // iteration goes into the prefix branch. That branch sets it to 0 once the prefix is
        // stored, and every other iteration ends by zeroing it, so only the first iteration can
        // take that branch.
        for (i = 0; i < txt.length(); i++) {
            if (brackCounter > 0) {
                brackCounter--;
                // Same scan as the counting pass. brackCounter, already lowered by one, plays the
                // role of unmatched there, and it is tested before it is updated, so the scan
                // stops at the last surplus ')'. The prefix excludes that ')', and i lands on it
                // so the for loop's i++ steps past it.
                for (int j = 0; j < txt.length(); j++) {
                    if (txt.charAt(j) == ')' && counter == 0 && brackCounter == 0) {
                        String formulaFunc = txt.substring(0, j);
                        // The prefix gets KIND_NONE; the '(' case below uses KIND_BOTH for a
                        // closed pair and KIND_RIGHT_ONLY for a pair left open.
                        children[objectsParsed++] = new FramedBlock(formulaFunc, p, s,
                                FramedBlock.KIND_NONE, referenceBasePosition, false);
                        //将位置i更新为j
                        i = j;
                        brackCounter = 0;
                        counter = 0;
                        break;
                    } else {

                        if (ExpressionChars.isOpenBrace(txt.charAt(j))) {
                            counter++;
                        }
                        if (ExpressionChars.isCloseBrace(txt.charAt(j))) {
                            counter--;
                        }
                        if (txt.charAt(j) == '(' && counter == 0) {
                            brackCounter++;
                        }
                        if (txt.charAt(j) == ')' && counter == 0) {
                            brackCounter--;
                        }
                    }
                }
            } else {
                // Building pass. Each case scans from i + 1 to its own terminator at brace nesting
                // 0, gives the text in between to a child, and leaves i on the terminator so the
                // for's i++ skips it. Inside every scan, the terminator and separator tests come
                // before the brace counters move, so they are matched at the level where the
                // construct opened. If the terminator is never found, i stays on the lead
                // character, which the shared tail then stores as a one-character text child.
                char c = txt.charAt(i);

                switch (c) {
                    // Everything between '&' and the next ';' at nesting 0 goes to a BracedBlock,
                    // and the ';' itself is consumed. Example: in "&x;y" the child gets "x", i
                    // lands on the ';', and "y" is handled on the next iteration.
                    case '&': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ';' && counter == 0) {
                                String ds = txt.substring(start, stop);
                                children[objectsParsed] = new BracedBlock(ds, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Here brackCounter is reused as the depth of inner parentheses at nesting 0,
                    // starting from the 0 the tail left behind. The first ')' found with both
                    // counters at 0 closes this pair.
                    case '(': {
                        int start = i + 1;
                        int stop = start;
                        for (; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ')' && counter == 0 && brackCounter == 0) {
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                            if (txt.charAt(stop) == '(' && counter == 0) {
                                brackCounter++;
                            }
                            if (txt.charAt(stop) == ')' && counter == 0) {
                                brackCounter--;
                            }
                        }
                        // For a closed pair, the text strictly between the parentheses becomes a
                        // FramedBlock with KIND_BOTH, and i sits on the ')'.
                        if (stop < txt.length()) {
                            children[objectsParsed] = new FramedBlock(txt.substring(start, stop), p, s,
                                    FramedBlock.KIND_BOTH, referenceBasePosition, false);
                            i = stop;
                        } else {
                            // 未闭合的小括号，内容一直到末尾
                            i++;
                            children[objectsParsed] = new FramedBlock(txt.substring(i), p, s,
                                    FramedBlock.KIND_RIGHT_ONLY, referenceBasePosition, false);
                            i = txt.length() - 1;
                        }
                        break;
                    }
                    // '[' and three other leads share the ']' terminator. Only the kind number
                    // passed to BracketNode tells them apart, with 0 for '['.
                    case '[':
                    case '\ue9ff':
                    case '\uea00':
                    case '\uea01': {
                        int kind;
                        switch (c) {
                            case '\ue9ff':// 矩阵
                                kind = 5;
                                break;
                            case '\uea00':
                                kind = 6;
                                break;
                            case '\uea01':
                                kind = 7;
                                break;
                            default:
                                kind = 0;
                                break;
                        }
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ']' && counter == 0) {
                                children[objectsParsed] = new BracketNode(txt.substring(start, stop), p, s, kind,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '^': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u00bf' && counter == 0) {
                                children[objectsParsed] = new ExclamationBlock(txt.substring(start, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '{': {
                        int start = i + 1;
                        String label = "";
                        int secondStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                label = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '}' && counter == 0) {
                                children[objectsParsed] = new FractionBox(label, txt.substring(secondStart, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\u00a3': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u00bb' && counter == 0) {
                                String ol = txt.substring(start, stop);
                                children[objectsParsed] = new OverlineBox(ol, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Every lead in this list builds a BracketTemplate from a fixed number of
                    // fields; the inner switch maps each lead to that count.
                    case '\u0392':
                    case '\ue891':
                    case '\ue892':
                    case '\ue893':
                    case '\ue894':
                    case '\ue895':
                    case '\ue896':
                    case '\ue897':
                    case '\ue898':
                    case '\ue899':
                    case '\ue908':
                    case '\ue909':
                    case '\ue90a':
                    case '\ue916':
                    case '\ue917':
                    case '\ue91b':
                    case '\ue92c':
                    case '\ue959':
                    case '\ue95a':
                    case '\ue95b':
                    case '\ue9c3':
                    case '\ue9c4':
                    case '\ue9c5':
                    case '\ue9c6':
                    case '\ue9c9':
                    case '\ue9ca':
                    case '\uea38':
                    case '\uea39':
                    case '\uea3a':
                    case '\uea3b':
                    case '\uea3c':
                    case '\uea3d':
                    case '\uea58':
                    case '\uea59':
                    case '\uea73':
                    case '\uea74':
                    case '\uea75':
                    case '\uea76':
                    case '\uea7b':
                    case '\uea7c':
                    case '\uea7d':
                    case '\uea7e':
                    case '\uea7f':
                    case '\uea80':
                    case '\uea81':
                    case '\uea82':
                    case '\uea83':
                    case '\uea84':
                    case '\uea85':
                    case '\uea86':
                    case '\uea87':
                    case '\uea88':
                    case '\uea89':
                    case '\uea8a':
                    case '\uea8b':
                    case '\uea8c':
                    case '\uea8d':
                    case '\uea8e':
                    case '\uea8f':
                    case '\uea90':
                    case '\uea91':
                    case '\uea92':
                    case '\uea93':
                    case '\uea94':
                    case '\uea95':
                    case '\uea96':
                    case '\uea97':
                    case '\uea98':
                    case '\uea99':
                    case '\uea9a':
                    case '\uea9b':
                    case '\uea9c':
                    case '\uea9d':
                    case '\uea9e':
                    case '\uea9f':
                    case '\ueaa0':
                    case '\ueaa1':
                    case '\ueaa2':
                    case '\ueaa3':
                    case '\ueaa4':
                    case '\uead0':
                    case '\uead1':
                    case '\uead2':
                    case '\uead3':
                    case '\uead5':
                    case '\uead8':
                    case '\uead9':
                    case '\ueada':
                    case '\ueadb':
                    case '\ueadc':
                    case '\ueadd':
                    case '\ueade':
                    case '\ueadf':
                    case '\ueae0':
                    case '\ueae1':
                    case '\ueae2':
                    case '\ueae3':
                    case '\ueae4':
                    case '\ueae7':
                    case '\ueae8':
                    case '\ueae9':
                    case '\ueaea':
                    case '\ueaeb':
                    case '\ueaec':
                    case '\ueaed':
                    case '\ueaee':
                    case '\ueaef':
                    case '\ueaf5':
                    case '\ueaf6':
                    case '\ueaf7':
                    case '\ueaf8':
                    case '\ueaf9':
                    case '\ueafa':
                    case '\ueafb':
                    case '\ueafc':
                    case '\ueafd':
                    case '\ueafe':
                    case '\ueaff':
                    case '\ueb00':
                    case '\ueb01':
                    case '\ueb02':
                    case '\ueb03':
                    case '\ueb04':
                    case '\ueb05':
                    case '\ueb06':
                    case '\ueb12':
                    case '\ueb13':
                    case '\ueb14':
                    case '\ueb1c':
                    case '\ueb1d':
                    case '\ueb1e':
                    case '\ueb1f':
                    case '\ueb2c':
                    case '\ueb2d':
                    case '\ueb2e':
                    case '\ueb2f':
                    case '\ueb34':
                    case '\ueb39':
                    case '\ueb61':
                    case '\ueb7d':
                    case '\ueb7e':
                    case '\ueb7f':
                    case '\ueb80':
                    case '\ueb81':
                    case '\ueb9b':
                    case '\ueb9c':
                    case '\ueb9d':
                    case '\ueb9e':
                    case '\ueb9f':
                    case '\uebab':
                    case '\uebac':
                    case '\uebad': {
                        // 各符号的参数个数
                        int name;
                        switch (c) {
                            case '\ue894':
                            case '\ue91b':
                            case '\ue959':
                            case '\ue95a':
                            case '\ue95b':
                            case '\uead0':
                            case '\ueb1f':
                            case '\ueb7d':
                            case '\ueb7e':
                            case '\ueb7f':
                            case '\ueb80':
                            case '\ueb81':
                                name = 1;
                                break;
                            case '\ue898':
                            case '\ue899':
                            case '\ue908':
                            case '\ue90a':
                            case '\ue916':
                            case '\ue917':
                            case '\ue92c':
                            case '\ue9c4':
                            case '\uea3b':
                            case '\uea3c':
                            case '\uea3d':
                            case '\uea7b':
                            case '\uea7c':
                            case '\uea7d':
                            case '\uea7e':
                            case '\uea7f':
                            case '\uea80':
                            case '\uea87':
                            case '\uea88':
                            case '\uea89':
                            case '\uea93':
                            case '\uea94':
                            case '\uea95':
                            case '\uea99':
                            case '\uea9a':
                            case '\uea9b':
                            case '\uea9c':
                            case '\uea9d':
                            case '\uea9e':
                            case '\uea9f':
                            case '\ueaa0':
                            case '\ueaa1':
                            case '\ueaa2':
                            case '\ueaa3':
                            case '\ueaa4':
                            case '\uead5':
                            case '\ueade':
                            case '\ueae0':
                            case '\ueae2':
                            case '\ueae4':
                            case '\ueaf6':
                            case '\ueaf8':
                            case '\ueafa':
                            case '\ueafb':
                            case '\ueafc':
                            case '\ueafd':
                            case '\ueaff':
                            case '\ueb01':
                            case '\ueb02':
                            case '\ueb03':
                            case '\ueb2e':
                            case '\ueb2f':
                            case '\ueb39':
                            case '\ueb61':
                                name = 3;
                                break;
                            case '\ue896':
                            case '\ue897':
                            case '\ue909':
                            case '\ue9c5':
                            case '\ue9c9':
                            case '\uea96':
                            case '\uea97':
                            case '\uea98':
                            case '\ueaed':
                            case '\ueaee':
                            case '\ueaef':
                            case '\ueb04':
                            case '\ueb05':
                            case '\ueb06':
                            case '\ueb9d':
                            case '\ueb9e':
                            case '\uebab':
                            case '\uebac':
                            case '\uebad':
                                name = 4;
                                break;
                            case '\ue9c6':
                            case '\ueafe':
                            case '\ueb00':
                            case '\ueb9f':
                                name = 5;
                                break;
                            case '\u0392':
                            case '\ue891':
                            case '\ue892':
                            case '\ue893':
                            case '\ue895':
                            case '\ue9c3':
                            case '\ue9ca':
                            case '\uea38':
                            case '\uea39':
                            case '\uea3a':
                            case '\uea58':
                            case '\uea59':
                            case '\uea73':
                            case '\uea74':
                            case '\uea75':
                            case '\uea76':
                            case '\uea81':
                            case '\uea82':
                            case '\uea83':
                            case '\uea84':
                            case '\uea85':
                            case '\uea86':
                            case '\uea8a':
                            case '\uea8b':
                            case '\uea8c':
                            case '\uea8d':
                            case '\uea8e':
                            case '\uea8f':
                            case '\uea90':
                            case '\uea91':
                            case '\uea92':
                            case '\uead1':
                            case '\uead2':
                            case '\uead3':
                            case '\uead8':
                            case '\uead9':
                            case '\ueada':
                            case '\ueadb':
                            case '\ueadc':
                            case '\ueadd':
                            case '\ueadf':
                            case '\ueae1':
                            case '\ueae3':
                            case '\ueae7':
                            case '\ueae8':
                            case '\ueae9':
                            case '\ueaea':
                            case '\ueaeb':
                            case '\ueaec':
                            case '\ueaf5':
                            case '\ueaf7':
                            case '\ueaf9':
                            case '\ueb12':
                            case '\ueb13':
                            case '\ueb14':
                            case '\ueb1c':
                            case '\ueb1d':
                            case '\ueb1e':
                            case '\ueb2c':
                            case '\ueb2d':
                            case '\ueb34':
                            case '\ueb9b':
                            case '\ueb9c':
                                name = 2;
                                break;
                            default:
                                name = 0;
                                break;
                        }

                        String[] characters = new String[name];
                        int start = i + 1;
                        int currentCha = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                characters[currentCha] = txt.substring(start, stop);
                                start = stop + 1;
                                currentCha++;
                            }
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                characters[currentCha] = txt.substring(start, stop);
                                children[objectsParsed] = new BracketTemplate(characters,
                                        c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Content up to the next '@' at nesting 0 goes to a SqrtBox.
                    case '\u221a': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '@' && counter == 0) {
                                String sq = txt.substring(start, stop);
                                children[objectsParsed] = new SqrtBox(sq, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Three leads share the ';' terminator and differ only in the st value passed
                    // to BracketBox: 1, 0 and 2 in case order.
                    case '\u2308':
                    case '\u230a':
                    case '\uea57': {
                        int st;
                        switch (c) {
                            case '\u2308':
                                st = 1;
                                break;
                            case '\u230a':
                                st = 0;
                                break;
                            default:
                                st = 2;
                                break;
                        }
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ';' && counter == 0) {
                                String lim = txt.substring(start, stop);
                                children[objectsParsed] = new BracketBox(lim, p, s, st, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue8bf':
                    case '\ue8c0':
                    case '\ue8c1':
                    case '\ue8c2':
                    case '\ue8c3':
                    case '\ue905':
                    case '\ue906':
                    case '\ue913':
                    case '\ue9df':
                    case '\uead4':
                    case '\ueb1a':
                    case '\ueb82': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u00bb' && counter == 0) {
                                children[objectsParsed] = new LabeledBracketGroup(txt.substring(start, stop), c, p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Same shape as the previous case but builds a MatrixNode. Separators are not
                    // split here; they stay inside the body text passed along with the lead.
                    case '\ue8ea':
                    case '\ue8eb':
                    case '\ue8ec':
                    case '\ue8ed':
                    case '\ue8ee':
                    case '\ue8ef':
                    case '\ue9e1':
                    case '\ue9e2':
                    case '\ue9e6':
                    case '\ue9e7': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u00bb' && counter == 0) {
                                children[objectsParsed] = new MatrixNode(txt.substring(start, stop), c, p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue8ff': {//n元数学表达式
                        int start = i + 1;
                        String label = "";
                        String limiter = "";
                        int limiterStart = 0;
                        int overStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && limiterStart != 0) {
                                limiter = txt.substring(limiterStart, stop);
                                overStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && limiterStart == 0) {
                                label = txt.substring(start, stop);
                                limiterStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed8' && counter == 0) {
                                String overl = txt.substring(overStart, stop);
                                children[objectsParsed] = new TripleRow(label, limiter, overl, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue902':
                    case '\ue9f5': {
                        String[] linesMD = new String[c != '\ue902' ? c != '\ue9f5' ? 0 : 4 : 5];
                        int startMulti = i + 1;
                        int currentMulti = 0;
                        for (int stopMulti = startMulti; stopMulti < txt.length(); stopMulti++) {
                            if (txt.charAt(stopMulti) == '\u231f' && counter == 0) {
                                linesMD[currentMulti] = txt.substring(startMulti, stopMulti);
                                startMulti = stopMulti + 1;
                                currentMulti++;
                            }
                            if (txt.charAt(stopMulti) == '\ue9f9' && counter == 0) {
                                linesMD[currentMulti] = txt.substring(startMulti, stopMulti);
                                children[objectsParsed] = new BracketTemplate(linesMD,
                                        c, p, s, referenceBasePosition);
                                i = stopMulti;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stopMulti))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stopMulti))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue914':
                    case '\ueb70': {
                        int start = i + 1;
                        String argument = "";
                        String remainder = "";
                        String op = "";
                        String max = "";
                        int remainderStart = 0;
                        int opStart = 0;
                        int maxStart = 0;
                        int condStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && maxStart != 0) {
                                max = txt.substring(maxStart, stop);
                                condStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && maxStart == 0 && opStart != 0) {
                                op = txt.substring(opStart, stop);
                                maxStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && opStart == 0 && remainderStart != 0) {
                                remainder = txt.substring(remainderStart, stop);
                                opStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && remainderStart == 0) {
                                argument = txt.substring(start, stop);
                                remainderStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed8' && counter == 0) {
                                String cond = txt.substring(condStart, stop);
                                children[objectsParsed] = new QuintupleRow(argument, remainder, op, max, cond,
                                        c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Content up to ';' at nesting 0 goes to an ArcBracketBox. The ';' terminator
                    // is shared with the '&' case, the three BracketBox leads and the Brackets
                    // case.
                    case '\ue92d': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ';' && counter == 0) {
                                children[objectsParsed] = new ArcBracketBox(txt.substring(start, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue92f':
                    case '\ueb71':
                    case '\ueb72':
                    case '\ueb73':
                    case '\ueb74':
                    case '\ueb75': {
                        int startRowDelimPrime = i + 1;
                        String argument1 = "";
                        String argument2 = "";
                        String argument3 = "";
                        String argument4 = "";
                        String argument5 = "";
                        String remainderPrime = "";
                        int start2 = 0;
                        int start3 = 0;
                        int start4 = 0;
                        int start5 = 0;
                        int start6 = 0;
                        int start7 = 0;
                        for (int stop = startRowDelimPrime; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start6 != 0) {
                                remainderPrime = txt.substring(start6, stop);
                                start7 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start6 == 0 && start5 != 0) {
                                argument5 = txt.substring(start5, stop);
                                start6 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start5 == 0 && start4 != 0) {
                                argument4 = txt.substring(start4, stop);
                                start5 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start4 == 0 && start3 != 0) {
                                argument3 = txt.substring(start3, stop);
                                start4 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start3 == 0 && start2 != 0) {
                                argument2 = txt.substring(start2, stop);
                                start3 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && start2 == 0) {
                                argument1 = txt.substring(startRowDelimPrime, stop);
                                start2 = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed8' && counter == 0) {
                                String conditionPrime = txt.substring(start7, stop);
                                children[objectsParsed] = new BranchRow(argument1, argument2, argument3, argument4,
                                        argument5, remainderPrime, conditionPrime,
                                        c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue93b':
                    case '\uea49': {
                        int start = i + 1;
                        String unit = "";
                        int valueStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                unit = txt.substring(start, stop);
                                valueStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed9' && counter == 0) {
                                String value = txt.substring(valueStart, stop);
                                children[objectsParsed] = new FactorialBox(String.valueOf(c), unit, value, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue93c': {
                        int start = i + 1;
                        String first = "";
                        String second = "";
                        int secondStart = 0;
                        int thirdStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart != 0) {
                                second = txt.substring(secondStart, stop);
                                thirdStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart == 0) {
                                first = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1eda' && counter == 0) {
                                children[objectsParsed] = new LimitBox(first, second, txt.substring(thirdStart, stop),
                                        p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue93e': {
                        int start = i + 1;
                        String first = "";
                        int secondStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                first = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == ':' && counter == 0) {
                                children[objectsParsed] = new RadicalBox(first, txt.substring(secondStart, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue93f':
                    case '\ueaa6':
                    case '\ueb37':
                    case '\ueb3c': {
                        // 每个起始字符对应显示的符号
                        String symbol;
                        switch (c) {
                            case '\ue93f':
                                symbol = String.valueOf('\ue881');
                                break;
                            case '\ueaa6':
                                symbol = String.valueOf('\ueaa6');
                                break;
                            case '\ueb37':
                                symbol = String.valueOf('\ueb37');
                                break;
                            case '\ueb3c':
                                symbol = String.valueOf('\ueb3c');
                                break;
                            default:
                                symbol = "";
                                break;
                        }
                        int start = i + 1;
                        String first = "";
                        int secondStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                first = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u00a1' && counter == 0) {
                                children[objectsParsed] = new SymbolNode(symbol, first,
                                        txt.substring(secondStart, stop), p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue958': {
                        int start = i + 1;
                        String sign = "";
                        String characterOne = "";
                        int secondStart = 0;
                        int thirdStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart != 0) {
                                characterOne = txt.substring(secondStart, stop);
                                thirdStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart == 0) {
                                sign = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u2113' && counter == 0) {
                                String characterFourth = txt.substring(thirdStart, stop);
                                children[objectsParsed] = new Summation(sign, characterOne, characterFourth, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ueb28':
                    case '\ueb29':
                    case '\ueb2a': {
                        int start = i + 1;
                        String first = "";
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                first = txt.substring(start, stop);
                                start = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                children[objectsParsed] = new ScriptBox(first, txt.substring(start, stop), c, p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        // 当前分支到此结束
                        break;
                    }
                    case '\ue961':
                    case '\ue962':
                    case '\ueb86':
                    case '\ueb87':
                    case '\ueb88':
                    case '\ueb89':
                    case '\ueb8a':
                    case '\ueb90':
                    case '\ueb91':
                    case '\ueb93':
                    case '\ueb94': {
                        int columns;
                        // This switches on txt.charAt(i) rather than c; they are the same
                        // character.
                        switch (txt.charAt(i)) {
                            case '\ue961':
                                columns = 4;
                                break;
                            case '\ue962':
                                columns = 5;
                                break;
                            case '\ueb86':
                            case '\ueb87':
                            case '\ueb88':
                                columns = 2;
                                break;
                            case '\ueb89':
                            case '\ueb8a':
                            case '\ueb90':
                            case '\ueb91':
                            case '\ueb93':
                            case '\ueb94':
                                columns = 1;
                                break;
                            default:
                                columns = 0;
                                break;
                        }
                        String[] lines = new String[columns];
                        int start = i + 1;
                        int currentLine = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                lines[currentLine] = txt.substring(start, stop);
                                start = stop + 1;
                                currentLine++;
                            }
                            if (txt.charAt(stop) == '\ue963' && counter == 0) {
                                lines[currentLine] = txt.substring(start, stop);
                                children[objectsParsed] = new SymbolRow(lines, txt.charAt(i), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue964': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                String writing = txt.substring(start, stop);
                                children[objectsParsed] = new BracketGroup(writing, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue9bd': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                String pressure = txt.substring(start, stop);
                                children[objectsParsed] = new RootIndexBox(pressure, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue9bf':
                    case '\uea17':
                    case '\ueb95':
                    case '\ueb96':
                    case '\ueb97':
                    case '\ueb98':
                    case '\ueb99': {
                        String symbol = String.valueOf(c);
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                String ln = txt.substring(start, stop);
                                children[objectsParsed] = new SimpleRow(ln, symbol,
                                        p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue9c7':
                    case '\ue9c8':
                    case '\ueb62':
                    case '\ueb63':
                    case '\ueb64':
                    case '\ueb65': {
                        int numberbase;
                        switch (c) {
                            case '\ue9c7':
                            case '\ueb63':
                            case '\ueb64':
                                numberbase = 6;
                                break;
                            case '\ue9c8':
                                numberbase = 12;
                                break;
                            case '\ueb62':
                                numberbase = 4;
                                break;
                            case '\ueb65':
                                numberbase = 9;
                                break;
                            default:
                                numberbase = 0;
                                break;
                        }
                        String[] numbers = new String[numberbase];
                        int start = i + 1;
                        int currentNumber = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                numbers[currentNumber] = txt.substring(start, stop);
                                start = stop + 1;
                                currentNumber++;
                            }
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                numbers[currentNumber] = txt.substring(start, stop);
                                children[objectsParsed] = new MatrixBox(numbers, c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue9de':
                    case '\ue9e3':
                    case '\ue9e8':
                    case '\ue9e9':
                    case '\uead7':
                    case '\ueae5':
                    case '\ueae6':
                    case '\ueb07':
                    case '\ueb08':
                    case '\ueb09':
                    case '\ueb15':
                    case '\ueb17':
                    case '\ueb1b':
                    case '\ueb20':
                    case '\ueb30':
                    case '\ueb31':
                    case '\ueb32':
                    case '\ueb33': {
                        //包含常用的单双排向量，行向量和列向量也归于此类
                        int numbersVector;
                        switch (c) {
                            case '\ue9de':
                                numbersVector = 11;
                                break;
                            case '\ue9e3':
                            case '\uead7':
                            case '\ueae5':
                            case '\ueb32':
                            case '\ueb33':
                                numbersVector = 3;
                                break;
                            case '\ue9e8':
                            case '\ueae6':
                            case '\ueb07':
                            case '\ueb08':
                            case '\ueb09':
                            case '\ueb30':
                            case '\ueb31':
                                numbersVector = 2;
                                break;
                            case '\ue9e9':
                                numbersVector = 1;
                                break;
                            case '\ueb15':
                                numbersVector = 5;
                                break;
                            case '\ueb17':
                                numbersVector = 4;
                                break;
                            case '\ueb1b':
                                numbersVector = 6;
                                break;
                            case '\ueb20':
                                numbersVector = 14;
                                break;
                            default:
                                numbersVector = 0;
                                break;
                        }

                        String[] numbersVectorArr = new String[numbersVector];
                        int start = i + 1;
                        int currentMulti = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                numbersVectorArr[currentMulti] = txt.substring(start, stop);
                                start = stop + 1;
                                currentMulti++;
                            }
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                numbersVectorArr[currentMulti] = txt.substring(start, stop);
                                children[objectsParsed] = new BracketedRowBox(numbersVectorArr, c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ue9e5': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u00bb' && counter == 0) {
                                String parent = txt.substring(start, stop);
                                children[objectsParsed] = new ParenthesisBox(parent, c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    // Body up to ';' at nesting 0 goes to a Brackets child.
                    case '\uea3e': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == ';' && counter == 0) {
                                children[objectsParsed] = new Brackets(txt.substring(start, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\uea44':
                    case '\uea45':
                    case '\uea4a':
                    case '\uea4b':
                    case '\uea4c': {
                        int start = i + 1;
                        String first = "";
                        String second = "";
                        int secondStart = 0;
                        int thirdStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart != 0) {
                                second = txt.substring(secondStart, stop);
                                thirdStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && secondStart == 0) {
                                first = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed9' && counter == 0) {
                                children[objectsParsed] = new SumLimitNode(String.valueOf(c), first, second,
                                        txt.substring(thirdStart, stop), p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\uea46':
                    case '\uea47':
                    case '\uea48':
                    case '\uea4d':
                    case '\uea4e':
                    case '\uea4f':
                    case '\uea50':
                    case '\uea51':
                    case '\uea52':
                    case '\uea53':
                    case '\uea54':
                    case '\uea55':
                    case '\uea56': {
                        int start = i + 1;
                        String unitend = "";
                        String high = "";
                        String low = "";
                        int highStart = 0;
                        int lowStart = 0;
                        int lastStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && lowStart != 0) {
                                low = txt.substring(lowStart, stop);
                                lastStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && highStart != 0 && lowStart == 0) {
                                high = txt.substring(highStart, stop);
                                lowStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && highStart == 0) {
                                unitend = txt.substring(start, stop);
                                highStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u1ed9' && counter == 0) {
                                children[objectsParsed] = new SegmentedRow(String.valueOf(c), unitend, high, low,
                                        txt.substring(lastStart, stop), p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\uea78': {
                        String label = "";
                        String[] parts = new String[2];
                        int start = i + 1;
                        boolean labelRead = false;
                        int currentPart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && labelRead) {
                                parts[currentPart] = txt.substring(start, stop);
                                start = stop + 1;
                                currentPart++;
                            }
                            if (txt.charAt(stop) == '\u231f' && counter == 0 && !labelRead) {
                                label = txt.substring(start, stop);
                                start = stop + 1;
                                labelRead = true;
                            }
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                parts[currentPart] = txt.substring(start, stop);
                                children[objectsParsed] = new ParenthesizedList(label, parts, c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ueb60': {
                        int start = i + 1;
                        String unitatt = "";
                        int secondStart = 0;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u231f' && counter == 0) {
                                unitatt = txt.substring(start, stop);
                                secondStart = stop + 1;
                            }
                            if (txt.charAt(stop) == '\u00a1' && counter == 0) {
                                children[objectsParsed] = new ChoiceBlockWithSuffix(unitatt, txt.substring(secondStart, stop), p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ueb76':
                    case '\ueb77':
                    case '\ueb78':
                    case '\ueb79': {
                        String symbol = String.valueOf(c);
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                children[objectsParsed] = new FunctionNameBox(symbol, txt.substring(start, stop), p, s,
                                        referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ueb7a':
                    case '\ueb7b':
                    case '\ueb7c': {
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\u1edb' && counter == 0) {
                                children[objectsParsed] = new RadicalNode(txt.substring(start, stop),
                                        c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }
                    case '\ueb92': {
                        //内层算式
                        int start = i + 1;
                        for (int stop = start; stop < txt.length(); stop++) {
                            if (txt.charAt(stop) == '\ue963' && counter == 0) {
                                String split = txt.substring(start, stop);
                                children[objectsParsed] = new SequenceBox(split,
                                        c, p, s, referenceBasePosition);
                                i = stop;
                                break;
                            }
                            if (ExpressionChars.isOpenBrace(txt.charAt(stop))) {
                                counter++;
                            }
                            if (ExpressionChars.isCloseBrace(txt.charAt(stop))) {
                                counter--;
                            }
                        }
                        break;
                    }

                    // Any other character becomes a one-character TextBox, including a separator
                    // or terminator met outside a construct.
                    default:
                        children[objectsParsed] = new TextBox(txt.substring(i, i + 1), p, s, referenceBasePosition);
                        break;
                }
                // The default case has already filled the slot, so this acts only for a construct
                // case whose scan ran off the end.
                if (children[objectsParsed] == null) {
                    children[objectsParsed] = new TextBox(txt.substring(i, i + 1), p, s, referenceBasePosition);
                }
                objectsParsed++;
                // Both counters go back to 0 so the next construct's scan starts at nesting 0;
                // from here on, brackCounter matters only to the '(' case.
                brackCounter = 0;
                counter = 0;
            }
        }
        endIndex = referenceBasePosition[0];

    }

    /**
     * Draws the group at x0 and then each visible child from left to right. zoomXPosition and
     * endX, when not NaN, replace the group's own top and bottom for bounds, and the group passes
     * its bounds top and bottom to each child as those same two arguments. drawLeftEdge together
     * with the index range minX to maxX decides whether a marker rectangle or line is drawn here.
     */
    @Override
    public void draw(float x0, Canvas canvas, float startX, float zoom, float zoomXPosition, float endX, RectF template, boolean drawLeftEdge, int minX, int maxX) {
        // -this.top * zoom + startX turns the item's top into canvas y: scaled by zoom,
        // sign-flipped and offset by startX. Example: top 30, zoom 2 and startX 100 give y 40.
        float top = Float.isNaN(zoomXPosition) ? -this.top * zoom + startX : zoomXPosition;
        float bottom = Float.isNaN(endX) ? -this.bottom * zoom + startX : endX;

        // In this class bounds is set only here, so hitTest and findSelection answer for where the
        // group was last drawn.
        bounds.set(x0, top, width2 + x0, bottom);


        // When the whole group lies inside the index range minX to maxX, one rectangle in
        // linePaint covers it and drawLeftEdge turns false, so the children drawn below receive
        // false. An empty group skips this and keeps drawLeftEdge.
        if (drawLeftEdge && startIndex >= minX && endIndex <= maxX) {
            if (children.length != 0) {
                canvas.drawRect(x0, -this.top * zoom + startX, x0 + width,
                        -this.bottom * zoom + startX, linePaint);
                drawLeftEdge = false;
            }
        }

        // A group that did not take the rectangle and whose startIndex equals both minX and maxX
        // gets a vertical line at rect.left, three times the usual stroke width; this also covers
        // an empty group inside the range.
        if (drawLeftEdge && startIndex == minX && startIndex == maxX) {
            linePaint.setStrokeWidth(strokeScale * scale * 3);
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, linePaint);
        }

        // textPaint is the same object given to every child, so a child drawn earlier may have
        // left another size on it; the size is set again before the placeholder glyph is drawn.
        textPaint.setTextSize(textScale * scale);

        // 起始位置的占位符
        if (!suppressSpace) {

            // The glyph is drawn, and x0 moves by spaceWidth, when the index range is empty and
            // openEnds is off, or when the first child has depth 5.
            if (startIndex != endIndex || openEnds) {

                if (children.length > 0 && (children[0].depth == 5)) {
                    // The baseline is the field startX set in layoutChildren plus 0.32 * scale,
                    // converted with zoom and the startX parameter the same way as top and bottom.
                    canvas.drawText(String.valueOf('\ue946'), x0, -(this.startX + scale * 0.32f) * zoom + startX, textPaint);
                    x0 = x0 + spaceWidth;
                }
            } else {

                // An empty index range with openEnds off always shows the glyph, even when there
                // are no children.
                canvas.drawText(String.valueOf('\ue946'), x0, -(this.startX + scale * 0.32f) * zoom + startX, textPaint);
                x0 = x0 + spaceWidth;
            }
        }

        // Children outside template are skipped, but x0 still advances by each child's width so
        // later children keep their positions.
        for (ChartItem item : children) {

            if (template.intersects(x0, -item.top * zoom + startX, item.getWidth() + x0, -item.bottom * zoom + startX)) {
                item.draw(x0, canvas, startX, zoom, this.bounds.top, this.bounds.bottom, template, drawLeftEdge, minX, maxX);
            }
            x0 = x0 + item.getWidth();
        }

    }

    /**
     * Draws a line at the group's left edge when position is its startIndex and records the bottom
     * of that edge in tmpPoint; otherwise every child is asked in turn. Children are not visited
     * when the group itself matches.
     */
    @Override
    public void drawSeparator(int position, Paint paint, Canvas canvas) {
        if (startIndex == position) {
            paint.setStrokeWidth(strokeScale * scale);
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
            tmpPoint.set(rect.left, rect.bottom);
        } else {
            for (ChartItem item : children) {
                item.drawSeparator(position, paint, canvas);
            }
        }
    }

    /**
     * Returns an index position for a touch point, or -1. The first child that answers wins.
     * Otherwise a point inside bounds maps to startIndex on the left half and endIndex on the
     * right half, measured with width rather than width2; for example, bounds.left 10 and width 40
     * split at x 30. With openEnds, points level with the group but past either edge map to the
     * nearer end.
     */
    @Override
    public int hitTest(float x, float y) {
        for (ChartItem item : children) {
            int ret = item.hitTest(x, y);
            if (ret != -1) return ret;
        }
        if (bounds.contains(x, y)) {
            if (x < bounds.left + width * .5f) return startIndex;
            else return endIndex;
        }
        if (y > bounds.top && y < bounds.bottom) {
            if (openEnds && x < bounds.left) return startIndex;
            if (openEnds && x > bounds.right) return endIndex;
        }
        return -1;
    }

    /**
     * Fills tmp with the point for position and reports whether it did: children are tried first,
     * then the group's own left-bottom corner when position is startIndex. In this class rect is
     * set by layout.
     */
    @Override
    public boolean fillEndPoint(PointF tmp, int position) {
        for (ChartItem item : children) {
            if (item.fillEndPoint(tmp, position)) {
                return true;
            }
        }
        if (position == startIndex) {
            tmp.set(rect.left, rect.bottom);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param selection start==0 end ==1
     */
    @Override
    public void getSelection(boolean isEnd, int[] selection) {
        // An empty group has no child to ask, so both ends collapse to startIndex; otherwise the
        // start comes from the first child and the end from the last.
        if (children.length == 0) {
            selection[0] = selection[1] = startIndex;
            return;
        }
        if (isEnd) {
            children[children.length - 1].getSelection(true, selection);
        } else {
            children[0].getSelection(false, selection);
        }
    }

    /**
     * 计算选择范围
     *
     * @param x         at touch point x
     * @param y         at touch point y
     * @param selection 始末选择元素的偏移号
     */
    @Override
    public void findSelection(float x, float y, int[] selection) {
        // Children are asked in order, and the first one that leaves selection[0] other than -1
        // ends the search, so callers have to preset selection[0] to -1.
        for (ChartItem item : children) {
            item.findSelection(x, y, selection);
            if (selection[0] != -1) return;
        }


        // Reached only when no child claimed the point: a point inside the group selects its start
        // position as both ends.
        if (bounds.contains(x, y)) {
            selection[0] = selection[1] = startIndex;
        }
        // With openEnds, a point level with the group on or beyond an edge takes the first or last
        // child's end through getSelection. RectF.contains admits x equal to bounds.left, so a
        // point exactly on the left edge is first set by the test above and then replaced here.
        if (openEnds && y > bounds.top && y < bounds.bottom) {
            if (x <= bounds.left) getSelection(false, selection);
            if (x >= bounds.right) getSelection(true, selection);
        }
    }

    /**
     * Returns width; draw and layout advance along the row by this value, while applyScale returns
     * width2, which can be larger.
     */
    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout(float ox, float oy, float scale) {
        // rect is 2 * this.scale * scale tall and ends startX * scale above oy. With this.scale
        // 10, startX 2, scale 1.5 and oy 100, top is 67 and bottom is 97.
        rect.set(ox, -((2 * this.scale + startX) * scale) + oy, ox + width,
                -(startX * scale) + oy);
        // This uses the same placeholder rule as draw, so child positions here match where
        // the children are drawn.
        if (!suppressSpace) {
            if (startIndex != endIndex || openEnds) {
                if (children.length > 0 && children[0].depth == 5) {
                    ox += spaceWidth;
                }
            } else {
                ox += spaceWidth;
            }
        }
        // Children are placed end to end from the left edge, each shifted by the widths before it,
        // matching the x0 advance in draw.
        for (ChartItem item : children) {
            item.layout(ox, oy, scale);
            ox += item.getWidth();
        }
    }

    /**
     * Sets height and contentWidth to the largest values the children report, with scale as a
     * floor for both, and fullWidth to their sum; returns {fullWidth, height, contentWidth}.
     * Before a depth-5 or highlighted child measures itself, its contentWidth is seeded from the
     * previous child's height.
     */
    @Override
    public float[] measure() {
        height = scale;
        contentWidth = scale;

        // At index 0 there is no previous child, so these starting values apply: -0.4 * scale for
        // depth 5 and 0 for highlighted. Example: scale 10 and a previous child of height 22 give
        // a following depth-5 child 22 - 14 = 8 and a following highlighted child 22 - 10 = 12.
        float lastDepth = -0.4f * scale;
        float lastHeight = 0f;
        for (int i = 0; i < children.length; i++) {
            ChartItem item = children[i];
            if (item.depth == 5) {
                if (i > 0) {
                    lastDepth = children[i - 1].height - scale * 1.4f;
                }
                item.contentWidth = lastDepth;
            } else if (item.highlighted) {
                if (i > 0) {
                    lastHeight = children[i - 1].height - scale;
                }
                item.contentWidth = lastHeight;
            }


            // Each child measures after its seed is set, and the group keeps the largest height
            // (index 1) and contentWidth (index 2) reported.
            float[] sz = item.measure();
            height = Math.max(height, sz[1]);
            contentWidth = Math.max(contentWidth, sz[2]);
        }


        // Example: with scale 10 and children reporting at most 18 and 6, fullWidth is 24; an
        // empty group gets 10 + 10 = 20.
        fullWidth = height + contentWidth;//总高度=公式高+公式深
        return new float[]{fullWidth, height, contentWidth};
    }

    /**
     * Propagates scale to every child first and sums what they return into width. It then sets the
     * text size and spaceWidth, adds one placeholder slot when the index range is empty or the
     * first child has depth 5 (unless suppressSpace), and returns width2. Example: child widths 12
     * and 8 with spaceWidth 6 and no slot give width 20 and width2 20; an empty group with
     * suppressSpace gives width 0 and width2 6.
     */
    @Override
    public float applyScale(float scale, boolean isPreview) {
        this.scale = scale;
        // width is rebuilt from zero on every call, so repeated calls with a new scale do not
        // accumulate.
        width = 0.0f;
        for (ChartItem item : children) {
            // Each child's applyScale result is summed, not its getWidth; for a child that is
            // itself a FormulaGroup, that result is width2.
            float width1 = item.applyScale(scale, isPreview);
            width = width + width1;
        }
        // The size is set before measureText so that spaceWidth matches this scale. layout and
        // draw read spaceWidth and width, so applyScale has to run before them after any scale
        // change.
        textPaint.setTextSize(textScale * this.scale);
        spaceWidth = textPaint.measureText("5");
        if (!suppressSpace && (startIndex == endIndex || children[0].depth == 5)) {
            width += spaceWidth;
        }

        return width2 = Math.max(width, spaceWidth);
    }

    @Override
    public void layoutChildren(float indexWidth, float yRatio, float power) {
        // With xOffset = indexWidth + contentWidth - scale, bottom works out to indexWidth and top
        // to indexWidth + height + contentWidth, so the group spans fullWidth upward from
        // indexWidth. Example: indexWidth 0, contentWidth 4 and scale 10 give xOffset -6, bottom 0
        // and top height + 4. startX keeps xOffset for the placeholder baseline and for rect.
        float xOffset = (indexWidth + contentWidth) - this.scale;

        startX = xOffset;

        top = height + xOffset + this.scale;
        bottom = xOffset - contentWidth + this.scale;


        // A depth-5 child at index 0 gets xOffset + 0.6 * scale; one at any later index gets the
        // previous child's top minus 1.4 * scale. That top is already final because children are
        // laid out in order. Example: scale 10 and a previous top of 30 give 16.
        float childOffsetLayout = xOffset + 0.6f * this.scale;
        for (int i = 0; i < children.length; i++) {
            ChartItem item = children[i];
            // Depth-2 children get the base raised by scale, and depth-5 children also receive
            // startX as the third argument. All other children share startX.
            if (item.depth == 2) {
                item.layoutChildren(startX + this.scale, 0.0f, 0.0f);

            } else if (item.depth == 5) {
                if (i > 0) {
                    childOffsetLayout = children[i - 1].top - this.scale * 1.4f;
                }
                item.layoutChildren(childOffsetLayout, 0.0f, startX);
            } else {
                item.layoutChildren(startX, 0.0f, 0.0f);
            }
        }
    }

    /**
     * Returns contentWidth; top minus bottom from layoutChildren equals height plus this value,
     * which is fullWidth.
     */
    public float getDepth() {
        return contentWidth;
    }

    /**
     * Returns fullWidth as computed by the last measure call.
     */
    public float getTotalHeight() {
        return fullWidth;
    }

    /**
     * Returns height, the largest height any child reported in measure, and never less than scale.
     */
    public float getAscent() {
        return height;
    }
}

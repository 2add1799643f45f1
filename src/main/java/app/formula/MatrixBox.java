/*
 * Lays out and paints one formula element made of a fixed grid of sub-formulas, from two by two up
 * to three by four, chosen by a kind character. A label glyph comes first, then an arc-drawn left
 * bracket, the columns with a separator string in the gap before each column, and a right bracket.
 * The box relies on a call order: applyScale fixes widths, gaps and columnEnds; measure collects
 * row heights; layoutChildren sets vertical offsets; layout places rects; draw paints. Ids run
 * from startId through each cell's id range to endId, and hitTest, selection and caret methods map
 * points and ids through them.
 */
package app.formula;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

//模块矩阵选择块，如二维矩阵，二维行列式，三维矩阵，三维行列式
public class MatrixBox extends ChartItem {
    FormulaGroup cells[][];//矩阵子元素
    /**
     * Id taken just before each cell is built, so cellIds[r][c+1]-1 equals the value nextId held
     * right after cell c of that row was built.
     */
    int cellIds[][];
    int labelCount;//子元素个数
    String separators[][];//公式符号
    int rowCount, columnCount;
    float[] columnWidths;
    float[] rowHeights, rowOffsets;
    float[][] cellExtents;//各子元素的高度
    /**
     * For each row, the value of nextId right after that row's last cell was built; hitTest
     * returns it for points past the row's last column.
     */
    int[] rowIds;
    /**
     * startId reuses the current nextId without incrementing, while endId takes a fresh id after
     * every cell has been built.
     */
    int startId, endId;//头尾id

    /**
     * Indexed by column: the width of row 0's separator for that column, set in applyScale; the
     * array is sized by the label count, so it needs at least columnCount entries.
     */
    float[] gaps;//留空属性
    float cellWidths[][];// 子元素宽度
    float[] columnEnds;//各列分界位置（相对左边）
    String label;//画图分割符

    float labelWidth = 0.f;//所带label的宽度
    float leftParenWidth = 0.f, rightParenWidth = 0.f;//括号宽度

    /**
     * Pixel y of each row's bottom edge, written by draw and read by hitTest, so hits are only
     * right after a draw.
     */
    float[] rowY;

    /**
     * Scratch objects reused by every draw call to build the two rounded bracket paths.
     */
    RectF upperCornerRect = new RectF();
    RectF lowerCornerRect = new RectF();
    Path bracketPath = new Path();
    float ascent;//布局时传入的高度

    //矩阵，每个元素是数学表达式
    public MatrixBox(String[] matrixCellLabels,char kind, Paint textPaint, Paint linePaint, int[] nextId) {
        depth = 14;
        // Grid size by kind: any kind not listed here falls to two rows by three columns,
        // including two kinds that only have separators set below.
        switch (kind){
            case '\ueb62':
                rowCount = 2;
                columnCount = 2;
                break;
            case '\ueb65':
                rowCount=3;
                columnCount=3;
                break;
            case '\ueb63':
                rowCount=3;
                columnCount=2;
                break;
            case '\ue9c8':
                rowCount=3;
                columnCount=4;
                break;
            default:
                rowCount=2;
                columnCount=3;
        }
        cellExtents = new float[rowCount][columnCount];
        cellIds = new int[rowCount][columnCount];
        rowIds = new int[rowCount];
        rowHeights = new float[rowCount];
        rowY=new float[rowCount];
        rowOffsets = new float[rowCount];
        columnWidths = new float[columnCount];
        cells = new FormulaGroup[rowCount][columnCount];
        // matrixCellLabels must hold at least rowCount*columnCount entries, read row by row;
        // labelCount also sizes gaps.
        labelCount = matrixCellLabels.length;
        separators=new String[rowCount][columnCount];
        cellWidths = new float[rowCount][columnCount];

        gaps = new float[labelCount];
        columnEnds = new float[columnCount];
        startId = nextId[0];
        int cnt =0;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                // Example: with nextId at 10, startId is 10 and cell [0][0] gets 11; if building
                // it leaves nextId at 13, cell [0][1] gets 14, so 14-1 marks the end of cell
                // [0][0].
                cellIds[rowIndex][colIndex] = ++nextId[0];//每个分割符的id
                cells[rowIndex][colIndex] = new FormulaGroup(matrixCellLabels[cnt++], textPaint, linePaint, nextId);
                rowIds[rowIndex] = nextId[0];
            }
        }
        endId = ++nextId[0];
        this.textPaint = textPaint;
        this.linePaint = linePaint;
        label = String.valueOf(kind);

        //分割符是绘制矩阵链接
        switch (kind){
            // Separator strings per row and column, drawn in the gap before that column; column 0
            // always gets an empty string in these cases.
            case '\ue9c7':
                separators[0][0]="";
                separators[0][1]="\ue8e7+";
                separators[0][2]="\ue900=";
                separators[1][0]="";
                separators[1][1]="\ue8e7+";
                separators[1][2]="\ue900=";
                break;
            case '\ueb62':
                separators[0][0]="";
                separators[0][1]="=";
                separators[1][0]="";
            separators[1][1]="=";
            break;
            case '\ueb63':
                separators[0][0]="";
                separators[0][1]="=";
                separators[1][0]="";
                separators[1][1]="=";
                separators[2][0]="";
                separators[2][1]="=";
                break;
            case '\ueb64':
                separators[0][0]="";
                separators[0][1]="=";
                separators[0][2]="  \ue8e7\u2248";
                separators[1][0]="";
                separators[1][1]="=";
                separators[1][2]="  \ue900\u2248";
                break;
            case '\ueb65':
                separators[0][0]="";
                separators[0][1]="=";
                separators[0][2]="  \ue8e7\u2248";
                separators[1][0]="";
                separators[1][1]="=";
                separators[1][2]="  \ue900\u2248";
                separators[2][0]="";
                separators[2][1]="=";
                separators[2][2]="  \ue8fa\u2248";
                break;
            case '\ue9c8':
                separators[0][0]="";
                separators[0][1]="\ue8e7+";
                separators[0][2]="\ue900+";
                separators[0][3]="\ue8fa=";
                separators[1][0]="";
                separators[1][1]="\ue8e7+";
                separators[1][2]="\ue900+";
                separators[1][3]="\ue8fa=";
                separators[2][0]="";
                separators[2][1]="\ue8e7+";
                separators[2][2]="\ue900+";
                separators[2][3]="\ue8fa=";
                break;
            default:
                break;
        }
    }

    //绘制化
    @Override
    public void draw(float x, Canvas canvas, float baseline, float contentWidth, float y, float ca, RectF rectF, boolean draw, int selectionStart, int selectionEnd) {
        // The vertical band of the box runs from y down to ca; bounds is later used by hitTest and
        // findSelection in the same pixel space.
        bounds.set(x, y, x + width, ca);
        // When the whole id range lies inside the selection, the box is filled as one block and
        // draw is cleared, so the cells get draw=false.
        if (draw && startId >= selectionStart && endId <= selectionEnd) {
            canvas.drawRect(x, baseline - this.top * contentWidth, x + width, baseline - this.bottom * contentWidth, this.linePaint);
            draw = false;
        }

        // A collapsed selection at endId puts the caret after the box: a vertical line at
        // rect.right, three times the usual stroke.
        if (draw && endId == selectionStart && endId == selectionEnd) {
            this.linePaint.setStrokeWidth(ChartItem.strokeScale * this.scale * 3);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, this.linePaint);
        }

        float bracketX =this.labelWidth+x;
        float dx = bracketX + leftParenWidth;
        float gap0=gaps[0];

        // Cells start after label, left bracket and the first gap; the same offset is used by
        // layout.
        dx += gap0;

        float contentX=dx;
        // Each cell is centred in its column, e.g. column 40 and cell 30 gives an offset of 5; the
        // first row's band starts at y, middle rows get bands from rowOffsets, and the last row's
        // band ends at ca.
        cells[0][0].draw(contentX + (columnWidths[0] - cellWidths[0][0]) * 0.5f, canvas, baseline, contentWidth, y, baseline - (rowOffsets[0] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
        int row;
        for (row = 1; row < rowCount - 1; row++) {
            cells[row][0].draw(contentX + (columnWidths[0] - cellWidths[row][0]) * 0.5f, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, baseline - (rowOffsets[row] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
        }
        cells[row][0].draw(contentX + (columnWidths[0] - cellWidths[row][0]) * 0.5f, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, ca, rectF, draw, selectionStart, selectionEnd);

        // The first column is handled apart from the loop so the x step can add the gap that
        // follows each column.
        contentX +=  columnWidths[0] + gaps[1];
        int column;
        for (column = 1; column < columnCount - 1; column++) {
            cells[0][column].draw(contentX + (columnWidths[column] - cellWidths[0][column]) * 0.5f, canvas, baseline, contentWidth, y, baseline - (rowOffsets[0] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
            for (row = 1; row < rowCount - 1; row++) {
                cells[row][column].draw((columnWidths[column] - cellWidths[row][column]) * 0.5f + contentX, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, baseline - (rowOffsets[row] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
            }
            cells[row][column].draw(contentX + (columnWidths[column] - cellWidths[row][column]) * 0.5f, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, ca, rectF, draw, selectionStart, selectionEnd);
            contentX +=  columnWidths[column] + gaps[column + 1];
        }
        // The last column is drawn after the loop, using the column index the loop stopped at.
        cells[0][column].draw(contentX + (columnWidths[column] - cellWidths[0][column]) * 0.5f, canvas, baseline, contentWidth, y, baseline - (rowOffsets[0] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
        for (row = 1; row < rowCount - 1; row++) {
            cells[row][column].draw((columnWidths[column] - cellWidths[row][column]) * 0.5f + contentX, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, baseline - (rowOffsets[row] + this.startX) * contentWidth, rectF, draw, selectionStart, selectionEnd);
        }
        cells[row][column].draw(contentX + (columnWidths[column] - cellWidths[row][column]) * 0.5f, canvas, baseline, contentWidth, baseline - (rowOffsets[row] + rowHeights[row] + this.startX) * contentWidth, ca, rectF, draw, selectionStart, selectionEnd);
        // Layout units are turned into pixels as baseline minus value times contentWidth, which
        // here acts as the vertical scale.
        for (row=0;row<rowCount;row++)
            rowY[row]=baseline - (rowOffsets[row] + this.startX) * contentWidth;

        textPaint.setTextSize(textScale * this.scale);
        // The kind character itself is drawn as the label at the far left, slightly above the
        // ascent.
        canvas.drawText(label, x, baseline - (this.ascent + 0.32f * this.scale) * contentWidth, this.textPaint);


        float cX=bracketX+leftParenWidth;
        for(row=0;row<rowCount;row++){
            // Separator c starts at the right edge of column c-1: the sum of widths and gaps[k]
            // for k<c equals the cell start minus gaps[c], so it fills the gap before column c.
            cX =bracketX+leftParenWidth;
            for(column=0;column<columnCount;column++){
                // Placed near the vertical middle of its row, nudged by 0.7*scale.
                canvas.drawText(separators[row][column], cX , baseline - (rowOffsets[row] + rowHeights[row] * 0.5f + this.startX - 0.7f * this.scale) * contentWidth, this.textPaint);
                cX += columnWidths[column] + gaps[column];
            }
        }

        // Brackets are stroked with the text paint; its style is set back to FILL at the end so
        // later text draws stay filled.
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setStrokeWidth(textScale * 0.05f * this.scale);

        // Left bracket: a quarter arc at the lower corner (90 to 180 degrees) then one at the
        // upper corner (180 to 270); arcTo joins them with a straight line, giving a vertical
        // stroke with rounded ends from top to bottom.
        bracketPath.rewind();//重置
        this.upperCornerRect.set(x + this.labelWidth + 0.3f * this.leftParenWidth, baseline - (this.top - 0.15f * this.scale) * contentWidth, x + this.labelWidth + 1.3f * this.leftParenWidth, baseline - (this.top - 1.15f * this.scale) * contentWidth);
        this.lowerCornerRect.set(x + this.labelWidth + 0.3f * this.leftParenWidth, baseline - (this.bottom + 1.15f * this.scale) * contentWidth, x + this.labelWidth + 1.3f * this.leftParenWidth, baseline - (this.bottom + 0.15f * this.scale) * contentWidth);
        bracketPath.arcTo(this.lowerCornerRect, 90, 90);//按圆形划弧（RectF对应规定区域的圆）
        bracketPath.arcTo(this.upperCornerRect, 180, 90);
        canvas.drawPath(bracketPath, this.textPaint);

        bracketPath.rewind();
        // Right bracket mirrors the left at the right edge: upper corner 270 to 360, then lower
        // corner 0 to 90.
        this.upperCornerRect.set(x + this.width - 1.3f * this.rightParenWidth, baseline - (this.top - 0.15f * this.scale) * contentWidth, x + this.width - 0.3f * this.rightParenWidth, baseline - (this.top - 1.15f * this.scale) * contentWidth);
        this.lowerCornerRect.set(x + this.width - 1.3f * this.rightParenWidth, baseline - (this.bottom + 1.15f * this.scale) * contentWidth, x + this.width - 0.3f * this.rightParenWidth, baseline - (this.bottom + 0.15f * this.scale) * contentWidth);
        bracketPath.arcTo(this.upperCornerRect, 270, 90);//划弧（RectF对应规定区域的圆）
        bracketPath.arcTo(this.lowerCornerRect, 0, 90);
        canvas.drawPath(bracketPath, this.textPaint);
        this.textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawSeparator(int id, Paint strokePaint, Canvas canvas) {
        // Draws the caret after the box for endId and stores its lower end in tmpPoint; the call
        // still goes to every cell, so an id inside a cell is handled there.
        if (this.endId == id) {
            strokePaint.setStrokeWidth(ChartItem.strokeScale * this.scale);
            canvas.drawLine(this.rect.right, this.rect.top, this.rect.right, this.rect.bottom, strokePaint);
            tmpPoint.set(this.rect.right, this.rect.bottom);
        }
        for (int rowIndex = 0 ; rowIndex < this.rowCount;rowIndex ++)
            for (int colIndex = 0; colIndex < this.columnCount; colIndex++)
                this.cells[rowIndex][colIndex].drawSeparator(id, strokePaint, canvas);
    }

    //基于布局后的起点（0,0）左上角
    @Override
    public int hitTest(float x, float y) {
        int cellId;
        //依次判断单个cell的碰撞
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                // Cells are asked first; the first cell returning an id other than -1 wins.
                cellId = this.cells[rowIndex][colIndex].hitTest(x, y);
                if (cellId != -1) {
                    return cellId;
                }
            }
        //后续不在cell的点判断
        if (this.bounds.contains(x, y)) {
            //找对应行,切割查找
            //逻辑：判断x判断行框有连接线，判断y判断列框有连接线，连接线取中点划分,这些id都--;
            if (x<this.bounds.left+(this.leftParenWidth+this.labelWidth)*0.5f)
                return this.startId;
            // y below rowY[0] in pixels means the first row. In each row, the left part of a
            // column returns the cell's own id, the next part up to columnEnds returns the end id
            // of that cell, and past the last column rowIds of the row. Example: label 10, bracket
            // 6, gaps 0 and 8, column 40 gives columnEnds[0]=60 and a split at 60-24=36, the
            // middle of column 0.
            if(y<rowY[0]) {
                if (x >= this.bounds.left +(this.leftParenWidth+this.labelWidth)*0.5f && x < this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f)
                    return cellIds[0][0];
                if (x >= this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f && x < this.bounds.left + columnEnds[0])
                    return cellIds[0][1] - 1;
                int tmpCol=1;
                for (; tmpCol<columnCount-1; tmpCol++) {
                    if (x >= this.bounds.left + columnEnds[tmpCol - 1] && x < this.bounds.left + columnEnds[tmpCol] - (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f) {
                        return cellIds[0][tmpCol];
                    }
                    if (x >= this.bounds.left + columnEnds[tmpCol] - (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f && x < this.bounds.left + columnEnds[tmpCol]) {
                        return cellIds[0][tmpCol + 1] - 1;
                    }
                }
                // The last column has no following gap, so its split point only subtracts half the
                // column width.
                if (x >= this.bounds.left + columnEnds[tmpCol - 1] && x < this.bounds.left + columnEnds[tmpCol] - columnWidths[tmpCol] * 0.5f) {
                    return cellIds[0][tmpCol ];
                }
                if (x >= this.bounds.left + columnEnds[tmpCol] - columnWidths[tmpCol] * 0.5f && x < this.bounds.right - this.leftParenWidth * 0.5f)
                    return this.rowIds[0] ;
            }
            // Middle rows lie between the bottom edges of the row above and their own; this loop
            // runs only when there are three rows.
            for (int tmpRow=1;tmpRow<rowCount-1;tmpRow++) {
                if (y >= rowY[tmpRow-1] && y < rowY[tmpRow]) {
                    if (x >= this.bounds.left + this.leftParenWidth * 0.5f && x < this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f)
                        return cellIds[tmpRow][0] ;
                    if (x >= this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f && x < this.bounds.left + columnEnds[0])
                        return cellIds[tmpRow][1] - 1;
                    int tmpCol=1;
                    for (; tmpCol<columnCount-1;tmpCol++) {
                        if (x >= this.bounds.left + columnEnds[tmpCol - 1] && x < this.bounds.left + columnEnds[tmpCol]- (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f) {
                            return cellIds[tmpRow][tmpCol];
                        }
                        if (x >= this.bounds.left + columnEnds[tmpCol]- (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f && x < this.bounds.left + columnEnds[tmpCol]) {
                            return cellIds[tmpRow][tmpCol + 1] - 1;
                        }
                    }
                    if (x >= this.bounds.left + columnEnds[tmpCol-1] && x < this.bounds.left + columnEnds[tmpCol]-columnWidths[tmpCol]* 0.5f) {
                        return cellIds[tmpRow][tmpCol];
                    }
                    if (x >= this.bounds.left + columnEnds[tmpCol]-columnWidths[tmpCol]* 0.5f && x < this.bounds.right - this.leftParenWidth * 0.5f)
                        return this.rowIds[tmpRow] ;

                }
            }
            // Points at or below the next-to-last row's bottom edge fall in the last row.
            if (y >= rowY[rowCount-2]) {
                if (x >= this.bounds.left + this.leftParenWidth * 0.5f && x < this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f)
                    return cellIds[rowCount - 1][0] ;
                if (x >= this.bounds.left + columnEnds[0] - (columnWidths[0] + gaps[1]) * 0.5f && x < this.bounds.left + columnEnds[0])
                    return cellIds[rowCount - 1][1] - 1;
                int tmpCol=1;
                for (; tmpCol<columnCount-1; tmpCol++) {
                    if (x >= this.bounds.left + columnEnds[tmpCol - 1] && x < this.bounds.left + columnEnds[tmpCol] - (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f) {
                        return cellIds[rowCount - 1][tmpCol];
                    }
                    if (x >= this.bounds.left + columnEnds[tmpCol] - (columnWidths[tmpCol] + gaps[tmpCol+1]) * 0.5f && x < this.bounds.left + columnEnds[tmpCol]) {
                        return cellIds[rowCount - 1][tmpCol + 1] - 1;
                    }
                }
                if (x >= this.bounds.left + columnEnds[tmpCol - 1] && x < this.bounds.left + columnEnds[tmpCol] - columnWidths[tmpCol] * 0.5f) {
                    return cellIds[rowCount - 1][tmpCol];
                }
                if (x >= this.bounds.left + columnEnds[tmpCol] - columnWidths[tmpCol] * 0.5f && x < this.bounds.right - this.leftParenWidth * 0.5f)
                    return this.rowIds[rowCount - 1] ;
            }
            // The right bracket area gives endId; a point in bounds that matches no band, such as
            // one in a row gap outside all columns, gives -1.
            if (x >= this.bounds.right - this.leftParenWidth * 0.5f)
            return this.endId;
            return -1;
        } else
            return -1;
    }

    @Override
    public boolean fillEndPoint(PointF point, int id) {
        // Ids inside cells are resolved by the cells; only endId is answered here, with the
        // caret's lower-right corner from layout.
        for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++)
            for (int colIndex = 0; colIndex < this.columnCount; colIndex++)
                if (this.cells[rowIndex][colIndex].fillEndPoint(point, id))
                    return true;
        if (id == this.endId) {
            point.set(rect.right, rect.bottom);
            return true;
        }
        return false;
    }

    //呈现选中区间
    @Override
    public void getSelection(boolean start, int[] ids) {
        // The box is always selected as a whole, whatever start says.
        ids[0] = this.startId;
        ids[1] = this.endId;
    }

    //找第一个触碰到的选区块
    @Override
    public void findSelection(float x, float y, int[] ids) {
        for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++) {
            for (int colIndex = 0; colIndex < this.columnCount; colIndex++) {
                // Relies on ids[0] being -1 on entry: if it is already set, the loop stops after
                // the first cell.
                this.cells[rowIndex][colIndex].findSelection(x, y, ids);
                if (ids[0] != -1) {
                    return;
                }
            }
        }
        // A point in the box but in no cell selects the whole box from startId to endId.
        if (this.bounds.contains(x, y)) {
            ids[0] = this.startId;
            ids[1] = this.endId;
        }
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    //布局
    @Override
    public void layout(float dx, float ay, float contentWidth) {
        // The caret rect is 2*scale tall and ends at the ascent line, from dx across the full
        // width.
        this.rect.set(dx, ay - (this.ascent + 2 * this.scale) * contentWidth, dx + this.width, ay - this.ascent * contentWidth);

        //水平布局
        dx = dx + this.labelWidth + leftParenWidth+gaps[0];
        int rowIndex;
        for (rowIndex = 0; rowIndex < rowCount -1; rowIndex++)
            cells[rowIndex][0].layout(dx + (columnWidths[0] - cellWidths[rowIndex][0]) * 0.5f, ay, contentWidth);
        cells[rowIndex][0].layout(dx + (columnWidths[0] - cellWidths[rowIndex][0]) * 0.5f, ay, contentWidth);
        int colIndex;
        dx += columnWidths[0] + gaps[1];
        for (colIndex = 1; colIndex < columnCount-1; colIndex++) {
            for (rowIndex = 0; rowIndex < rowCount - 1; rowIndex++)
                cells[rowIndex][colIndex].layout(dx + (columnWidths[colIndex] - cellWidths[rowIndex][colIndex]) * 0.5f, ay, contentWidth);
            cells[rowIndex][colIndex].layout(dx + (columnWidths[colIndex] - cellWidths[rowIndex][colIndex]) * 0.5f, ay, contentWidth);
            dx += columnWidths[colIndex] +gaps[colIndex+1];
        }
        for (rowIndex = 0; rowIndex < rowCount-1; rowIndex++)
            cells[rowIndex][colIndex].layout(dx + (columnWidths[colIndex] - cellWidths[rowIndex][colIndex]) * 0.5f, ay, contentWidth);
        cells[rowIndex][colIndex].layout(dx + (columnWidths[colIndex] - cellWidths[rowIndex][colIndex]) * 0.5f, ay, contentWidth);
    }

    //测算各种数据
    @Override
    public float[] measure() {//求各行高度等呈现属性
        this.fullWidth = 0.f;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            rowHeights[rowIndex] = 0.f;
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                // Each cell's first measure value plus 0.2*scale padding; a row's height is its
                // tallest cell.
                cellExtents[rowIndex][colIndex] = this.cells[rowIndex][colIndex].measure()[0] + 0.2f * this.scale;
                rowHeights[rowIndex]=Math.max(rowHeights[rowIndex], cellExtents[rowIndex][colIndex]);
            }
            // fullWidth here adds up row heights, then one more padding, so it is the grid's total
            // height.
            this.fullWidth +=rowHeights[rowIndex];
        }
        this.fullWidth += 0.2f * this.scale;
        // Splits the grid around the box's baseline. Example with rows 1.0, 1.2, 1.0 and scale 1:
        // height 1.6, contentWidth 0.6+1.0+0.2=1.8, fullWidth 3.4. Only 2 or 3 rows can come from
        // the constructor.
        switch (rowCount) {
            case 2://2阶只需要取上方高度
                this.height=rowHeights[0];
                contentWidth=rowHeights[1]+0.2f * this.scale;
                break;
            case 3://中间一行按一半分到上下两部分
                this.height=rowHeights[0]+0.5f*rowHeights[1];
                contentWidth=rowHeights[1]*0.5f+rowHeights[2]+0.2f * this.scale;
                break;
        }
        return new float[]{this.fullWidth, this.height, this.contentWidth};
    }

    //重新适应尺度
    @Override
    public float applyScale(float scale, boolean useAntiScale) {
        this.scale = scale;
        // Text size is set first, since the label, bracket and separator widths below are all
        // measured with this paint.
        this.textPaint.setTextSize(ChartItem.textScale * scale);
        this.labelWidth = this.textPaint.measureText(this.label);
        this.leftParenWidth = this.textPaint.measureText(")");
        this.rightParenWidth = this.textPaint.measureText(")");
        this.width = this.labelWidth+leftParenWidth;
        //动态获取基础数据
        int colIndex;
        // All columns but the last: the column width is the widest cell's scaled width, and the
        // gap is the row-0 separator width; the last column is done after the loop so it can add
        // the right bracket.
        for (colIndex=0; colIndex < columnCount -1; colIndex++) {
            columnWidths[colIndex] = 0.f;
            //缩放后的宽度，取本列最大值
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                cellWidths[rowIndex][colIndex] = this.cells[rowIndex][colIndex].applyScale(scale, useAntiScale);
                columnWidths[colIndex] = Math.max(columnWidths[colIndex], cellWidths[rowIndex][colIndex]);
            }
            //间距按首行的分割符测量
            gaps[colIndex] = this.textPaint.measureText(this.separators[0][colIndex]);
            this.width += columnWidths[colIndex] + gaps[colIndex];
        }
        //最后一列的最大宽度和间距需要手动处理
        columnWidths[colIndex] = 0.f;
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            cellWidths[rowIndex][colIndex] = this.cells[rowIndex][colIndex].applyScale(scale, useAntiScale);
            columnWidths[colIndex] = Math.max(columnWidths[colIndex], cellWidths[rowIndex][colIndex]);
        }
        gaps[colIndex] = this.textPaint.measureText(this.separators[0][colIndex]);
        this.width += columnWidths[colIndex]+gaps[colIndex]+rightParenWidth;

        // columnEnds are offsets from the left edge to the middle of the gap after each column;
        // the last one ends after the right bracket. hitTest splits columns by them.
        columnEnds[0]=labelWidth + leftParenWidth+ gaps[0]+columnWidths[0]+gaps[1]*0.5f;
        for (int col=1; col< columnCount -1;col++){
            columnEnds[col]=columnEnds[col-1]+gaps[col]*0.5f+columnWidths[col]+gaps[col+1]*0.5f;
        }
        columnEnds[columnCount-1]=columnEnds[columnCount -2]+gaps[columnCount -1]*0.5f+columnWidths[columnCount -1]+rightParenWidth;
        return this.width;
    }

    @Override
    public void layoutChildren(float ascentY, float scale, float y2) {//具体子元素布局处理，垂直居中布局,各元素最后的划分在layout
        // Needs measure's rowHeights first; the saved ascent is used by layout and draw.
        this.ascent = ascentY;

        switch (rowCount) {
            case 2:
                // startX is the bottom of the last row: ascentY minus the height below the
                // baseline (the last row, plus half the middle row with three rows), raised by one
                // scale unit; top adds all row heights back.
                this.startX = ascentY - rowHeights[1] + this.scale;
                this.top = this.startX + rowHeights[0] + rowHeights[1];
                break;
            case 3:
                this.startX = ascentY - rowHeights[2] - 0.5f * rowHeights[1] + this.scale;
                this.top = this.startX + rowHeights[0] + rowHeights[1] + rowHeights[2];
                break;
        }
        this.bottom = this.startX - 0.2f * this.scale;

        //基于行高计算每行相对最低行的偏移，最低行为0
        rowOffsets[rowCount-1] = 0;
        for (int rowIndex=rowCount-2;rowIndex>=0;rowIndex--)
            rowOffsets[rowIndex] = rowOffsets[rowIndex+1] + rowHeights[rowIndex+1];

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            for (int colIndex = 0; colIndex < columnCount; colIndex++)
                this.cells[rowIndex][colIndex].layoutChildren(this.startX + rowOffsets[rowIndex]+ (rowHeights[rowIndex] - cellExtents[rowIndex][colIndex]) * 0.5f, 0.f, 0.f);
        }
    }
}

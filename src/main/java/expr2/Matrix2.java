/*
 * Represents a matrix as an expression node that holds a rectangular grid of entry expressions.
 * Its static methods turn linear-algebra operations into new trees of SumExpression, Product and
 * NumberExpr nodes rather than computing numbers. Each static builder first checks the operand
 * shapes and returns NumberExpr(UNDEFINED) when they do not fit. During its loops it also polls
 * the current StoppableThread, so a requested stop ends the work with UNDEFINED. The instance
 * overrides pass each tree operation to every entry and wrap the results in a new Matrix2, and
 * many of them use the inherited pending flag to report whether any entry changed. The vector
 * operations read the global AppSettings vecDirec to decide whether a vector is a column (0) or a
 * row.
 */
package expr2;

import expr.IntegerValue;
import expr.Rational;
import expr.RealValue;
import expr.Value;
import java.util.Arrays;
import app.theme.AppSettings;
import stats.StoppableThread;

/**
 * A node whose children are the cells of entries rather than fixed operand slots, so every
 * traversal below loops over rows and columns.
 */
public class Matrix2 extends Expression {

    /**
     * Indexed [row][column]; it is public and is stored by reference, so any code that changes it
     * must keep rows and columns in step.
     */
    public Expression[][] entries;
    /**
     * Set once from the array in the constructor and never updated; the loops below trust these
     * counts, not the array lengths.
     */
    public int rows, columns;

    /**
     * Takes the caller's array without copying it, so a later write to that array shows through
     * this matrix.
     */
    public Matrix2(Expression[][] entries) {
        super('[', 10000, 2000);
        this.entries = entries;
        rows = entries.length;
        // The column count comes from the first row only, which means an empty outer array throws
        // here and a ragged array is measured by its row 0.
        columns = entries[0].length;
    }

    /**
     * Expands the determinant recursively along column 0, summing (-1)^i · entries[i][0] ·
     * det(minor(i, 0)) over the rows. For a 2×2 [[a,b],[c,d]] it builds ((0 + (1·a)·d) +
     * (-1·c)·b). The method does not check that the array is square, and it builds n! leaf
     * products, so it grows quickly with size.
     */
    public static Expression laplaceDeterminant(Expression[][] entries) {
        if (entries.length == 1) {
            // The base case copies its entry, so the returned tree never shares the single cell
            // with the input.
            return entries[0][0].copy();
        }
        // The sum starts from a literal zero and each term is nested on the left of a new
        // SumExpression.
        Expression det = new NumberExpr(IntegerValue.ZERO);
        for (int i = 0; i < entries.length; i++) {
            // This is the stop check that every builder below repeats: when the thread running the
            // work is a StoppableThread whose stopRequested is set, the method abandons the
            // partial tree and returns UNDEFINED.
            Thread thisThread = Thread.currentThread();
            if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            // Math.pow(-1, i) yields exactly 1.0 or -1.0 for an integer i, so the sign alternates
            // +, -, + down column 0 before it is turned into a Value.
            det = new SumExpression(det,
                    new Product(new Product(new NumberExpr(Value.fromDouble(Math.pow(-1, i))), entries[i][0].copy()),
                            laplaceDeterminant(minor(entries, i, 0))));
        }
        return det;
    }

    /**
     * Builds the sum of the entrywise products of two vectors of equal length, one term per
     * component, starting from zero. For columns [1;2] and [3;4] it builds ((0 + 1·3) + 2·4).
     */
    public static Expression dotProduct(Matrix2 m1, Matrix2 m2) {
        // 0 means vectors are written as columns, otherwise as rows
        if (AppSettings.getInstance().vecDirec == 0) {
            // In column mode both operands must be n×1 with the same n; any other shape gives
            // UNDEFINED rather than an exception.
            if (m1.columns > 1 || m2.columns > 1 || m1.rows != m2.rows) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            Expression result = new NumberExpr(IntegerValue.ZERO);
            for (int i = 0; i < m1.rows; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                // In complex mode the second factor of each term is wrapped in NegateNode, while
                // the real branch multiplies the copied entries directly.
                if (Value.complexMode) {
                    result = new SumExpression(result, new Product(m1.entries[i][0].copy(),
                            new NegateNode(m2.entries[i][0].copy())));
                } else {
                    result = new SumExpression(result, new Product(m1.entries[i][0].copy(), m2.entries[i][0].copy()));
                }
            }
            return result;
        } else {
            // Row mode mirrors the column branch with the indices swapped: both operands must be
            // 1×n with equal n, and the loop reads entries[0][i].
            if (m1.rows > 1 || m2.rows > 1 || m1.columns != m2.columns) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            Expression result = new NumberExpr(IntegerValue.ZERO);
            for (int i = 0; i < m1.columns; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                if (Value.complexMode) {
                    result = new SumExpression(result, new Product(m1.entries[0][i].copy(),
                            new NegateNode(m2.entries[0][i].copy())));
                } else {
                    result = new SumExpression(result, new Product(m1.entries[0][i].copy(), m2.entries[0][i].copy()));
                }
            }
            return result;
        }
    }

    /**
     * Multiplies two matrices of identical shape cell by cell, so each result cell is
     * Product(m1[i][j], m2[i][j]) with both factors copied.
     */
    public static Expression hadamardProduct(Matrix2 m1, Matrix2 m2) {
        if (m1.rows != m2.rows || m1.columns != m2.columns) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        Expression[][] entries = new Expression[m1.rows][m1.columns];
        for (int i = 0; i < m1.rows; i++) {
            for (int j = 0; j < m1.columns; j++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                entries[i][j] = new Product(m1.entries[i][j].copy(), m2.entries[i][j].copy());
            }
        }
        return new Matrix2(entries);
    }

    /**
     * Builds the Kronecker product: each cell of content scales a whole copy of content2, which
     * gives a (r1·r2)×(c1·c2) grid. It has no shape precondition, so any two matrices are
     * accepted.
     */
    public static Expression kroneckerProduct(Matrix2 content, Matrix2 content2) {
        Expression[][] result = new Expression[content.rows * content2.rows]
                [content.columns * content2.columns];
        for (int i = 0; i < content.rows; i++) {
            for (int k = 0; k < content2.rows; k++) {
                for (int j = 0; j < content.columns; j++) {
                    Thread thisThread = Thread.currentThread();
                    if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                        return new NumberExpr(RealValue.UNDEFINED);
                    }
                    for (int l = 0; l < content2.columns; l++) {
                        // Block (i, j) starts at row i·r2 and column j·c2. For a 2×2 ⊗ 3×3, i=1,
                        // k=2, j=0 and l=1 land at row 1·3+2 = 5 and column 0·3+1 = 1 of the 6×6
                        // result.
                        result[i * content2.rows + k][j * content2.columns
                                + l] = new Product(content.entries[i][j].copy(),
                                        content2.entries[k][l].copy());
                    }
                }
            }
        }
        return new Matrix2(result);
    }

    /**
     * Adds two matrices of equal shape cell by cell; on a shape mismatch it returns UNDEFINED.
     */
    public static Expression sum(Matrix2 m1, Matrix2 m2) {
        if (m1.rows != m2.rows || m1.columns != m2.columns) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        Expression[][] e1 = m1.entries;
        Expression[][] e2 = m2.entries;
        Expression[][] sum = new Expression[m1.rows][m1.columns];
        for (int j = 0; j < m2.columns; j++) {
            for (int i = 0; i < m2.rows; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                // Unlike the other builders, the entries go into the SumExpression without copy(),
                // so the result shares its nodes with m1 and m2.
                sum[i][j] = new SumExpression(e1[i][j], e2[i][j]);
            }
        }
        return new Matrix2(sum);
    }

    /**
     * Dispatches on which operands are matrices: matrix·matrix gives the usual product (or a cross
     * product in the cases below), a matrix with a scalar on either side scales every cell, and
     * two scalars give a plain Product.
     */
    public static Expression multiply(Expression m1, Expression m2) {
        if (m1 instanceof Matrix2 && m2 instanceof Matrix2) {
            Matrix2 mm1 = (Matrix2) m1;
            Matrix2 mm2 = (Matrix2) m2;
            // When the inner dimensions differ, the only accepted case is two vectors of length 2
            // or 3 in the current orientation, which turns the call into a cross product. For
            // example, two 3×1 columns have columns 1 ≠ rows 3 and go to crossProduct3. Two 1×1
            // matrices pass this check and are multiplied normally.
            if (mm1.columns != mm2.rows) {
                if (AppSettings.getInstance().vecDirec == 0) {
                    // Column mode needs both operands to be single columns of equal length 2 or 3;
                    // every other mismatched pair falls through to UNDEFINED.
                    if (mm1.columns == 1 && mm2.columns == 1) {
                        // cross product
                        if (mm1.rows == 2 && mm2.rows == 2) {
                            return crossProduct2(mm1, mm2);
                        } else if (mm1.rows == 3 && mm2.rows == 3) {
                            return crossProduct3(mm1, mm2);
                        }
                    }
                    // A mismatched pair of matrices that does not qualify as a cross product, for
                    // example 2×3 times 2×2 in column mode, ends here.
                    return new NumberExpr(RealValue.UNDEFINED);
                } else {
                    // cross product
                    if (mm1.rows == 1 && mm2.rows == 1) {
                        if (mm1.columns == 2 && mm2.columns == 2) {
                            return crossProduct2(mm1, mm2);
                        } else if (mm1.columns == 3 && mm2.columns == 3) {
                            return crossProduct3(mm1, mm2);
                        }
                    }
                    return new NumberExpr(RealValue.UNDEFINED);
                }
            }
            // Standard product: cell (i, j) is the sum over k of e1[i][k]·e2[k][j]. A 2×3 times a
            // 3×2 therefore gives a 2×2 result whose cells each hold three products.
            Expression[][] e1 = mm1.entries;
            Expression[][] e2 = mm2.entries;
            Expression[][] product = new Expression[mm1.rows][mm2.columns];
            for (int j = 0; j < mm2.columns; j++) {
                for (int i = 0; i < mm1.rows; i++) {
                    Thread thisThread = Thread.currentThread();
                    if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                        return new NumberExpr(RealValue.UNDEFINED);
                    }
                    // Collects one product per inner index and passes them to the array
                    // constructor of SumExpression as a single sum, instead of a left-nested chain
                    // starting from zero.
                    Expression[] products = new Expression[mm1.columns];
                    for (int k = 0; k < mm1.columns; k++) {
                        products[k] = new Product(e1[i][k].copy(), e2[k][j].copy());
                    }
                    product[i][j] = new SumExpression(products);
                }
            }
            return new Matrix2(product);
        } else if (m1 instanceof Matrix2) {
            Matrix2 mm1 = (Matrix2) m1;
            Expression[][] e1 = mm1.entries;
            Expression[][] product = new Expression[mm1.rows][mm1.columns];
            for (int i = 0; i < mm1.rows; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                for (int j = 0; j < mm1.columns; j++) {
                    product[i][j] = new Product(e1[i][j].copy(), m2.copy());
                }
            }
            return new Matrix2(product);
        } else if (m2 instanceof Matrix2) {
            Matrix2 mm2 = (Matrix2) m2;
            Expression[][] product = new Expression[mm2.rows][mm2.columns];
            for (int i = 0; i < mm2.rows; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                for (int j = 0; j < mm2.columns; j++) {
                    // Here neither m1 nor the entries are copied, so every cell's Product refers
                    // to the same m1 node and to the original entry nodes.
                    product[i][j] = new Product(m1, mm2.entries[i][j]);
                }
            }
            return new Matrix2(product);
        } else {
            // With no matrix operand, the method reduces to an ordinary binary Product with no
            // shape checks.
            return new Product(m1, m2);
        }
    }

    /**
     * Builds the Euclidean length of a single vector as the square root of the sum of its squared
     * components, with the square root expressed as Power3 to the rational one half. For the
     * column [3;4] it builds ((0 + 3·3) + 4·4)^(1/2).
     */
    public static Expression norm(Matrix2 content) {
        if (AppSettings.getInstance().vecDirec == 0) {
            if (content.columns != 1) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            Expression sum = new NumberExpr(IntegerValue.ZERO);
            for (int i = 0; i < content.rows; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                // As in dotProduct, complex mode wraps the second copy of each component in
                // NegateNode instead of squaring the component directly.
                if (Value.complexMode) {
                    sum = new SumExpression(sum, new Product(content.entries[i][0].copy(),
                            new NegateNode(content.entries[i][0].copy())));
                } else {
                    sum = new SumExpression(sum, new Product(content.entries[i][0].copy(), content.entries[i][0].copy()));
                }
            }
            return new Power3(sum, new NumberExpr(Rational.HALF));
        } else {
            // In row mode only a 1×n matrix is accepted; a column or a general matrix yields
            // UNDEFINED.
            if (content.rows != 1) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            Expression sum = new NumberExpr(IntegerValue.ZERO);
            for (int i = 0; i < content.columns; i++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                if (Value.complexMode) {
                    sum = new SumExpression(sum, new Product(content.entries[0][i].copy(),
                            new NegateNode(content.entries[0][i].copy())));
                } else {
                    sum = new SumExpression(sum, new Product(content.entries[0][i].copy(), content.entries[0][i].copy()));
                }
            }
            return new Power3(sum, new NumberExpr(Rational.HALF));
        }
    }

    // copies all entries except those in the given row and column
    public static Expression[][] minor(Expression[][] entries, int row, int column) {
        // Allocates an (n-1)×(m-1) array and fills it with four copies, one for each quadrant
        // around the removed row and column. It copies references, not deep copies. For a 3×3 with
        // row 1 and column 0, source rows 0 and 2 become minor rows 0 and 1, and source columns 1
        // and 2 become columns 0 and 1.
        Expression[][] minor = new Expression[entries.length - 1][entries[0].length - 1];
        // The rows above the removed row keep their index. The first copy takes the columns left
        // of the removed column, and the second shifts the columns to its right one place left.
        for (int i = 0; i < row; i++) {
            System.arraycopy(entries[i], 0, minor[i], 0, column);
        }
        for (int i = 0; i < row; i++) {
            System.arraycopy(entries[i], column + 1, minor[i], column, entries[0].length - column - 1);
        }
        // The rows below the removed row move up by one, hence minor[i - 1], and their columns are
        // split around the removed column in the same way as above.
        for (int i = row + 1; i < entries.length; i++) {
            System.arraycopy(entries[i], 0, minor[i - 1], 0, column);
        }
        for (int i = row + 1; i < entries.length; i++) {
            System.arraycopy(entries[i], column + 1, minor[i - 1], column, entries[0].length - column - 1);
        }
        return minor;
    }

    /**
     * Sums the diagonal cells of a square matrix, starting from zero; a non-square matrix yields
     * UNDEFINED.
     */
    public static Expression trace(Matrix2 m1) {
        if (m1.rows != m1.columns) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        Expression sum = new NumberExpr(IntegerValue.ZERO);
        for (int i = 0; i < m1.rows; i++) {
            Thread thisThread = Thread.currentThread();
            if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            sum = new SumExpression(sum, m1.entries[i][i].copy());
        }
        return sum;
    }

    /**
     * Swaps the roles of rows and columns: an r×c input becomes c×r, with each cell copied to the
     * mirrored position.
     */
    public static Expression transpose(Matrix2 content) {
        Expression[][] transpose = new Expression[content.columns][content.rows];
        for (int i = 0; i < content.rows; i++) {
            Thread thisThread = Thread.currentThread();
            if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            for (int j = 0; j < content.columns; j++) {
                transpose[j][i] = content.entries[i][j].copy();
            }
        }
        return new Matrix2(transpose);
    }

    /**
     * Builds the matrix of signed minors: cell (i, j) is (-1)^(i+j) times the determinant of the
     * minor without row i and column j. For [[a,b],[c,d]] the cells are d, -c, -b and a, each
     * wrapped in a Product with the sign. A non-square input yields UNDEFINED.
     */
    public static Expression inverse(Matrix2 content) {
        if (content.rows != content.columns) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // A 1×1 matrix has no minors to expand, because minor would produce a 0×0 array, so it
        // returns the fixed matrix [[1]] instead.
        if (content.rows == 1) {
            return new Matrix2(new Expression[][]{{new NumberExpr(IntegerValue.ONE)}});
        }
        Expression[][] cofactorMatrix = new Expression[content.rows][content.columns];
        for (int i = 0; i < content.rows; i++) {
            for (int j = 0; j < content.columns; j++) {
                Thread thisThread = Thread.currentThread();
                if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                    return new NumberExpr(RealValue.UNDEFINED);
                }
                // Each cell runs a full Laplace expansion of an (n-1)×(n-1) minor, so this loop
                // does n² such expansions.
                cofactorMatrix[i][j] = new Product(new NumberExpr(Value.fromDouble(Math.pow(-1, i + j))),
                        laplaceDeterminant(minor(content.entries, i, j)));
            }
        }
        return new Matrix2(cofactorMatrix);
    }

    /**
     * Wraps every cell in NegateNode without copying it, which keeps the original entry nodes
     * inside the new matrix.
     */
    public static Expression conjugate(Matrix2 content) {
        Expression[][] e = new Expression[content.rows][content.columns];
        for (int i = 0; i < content.rows; i++) {
            Thread thisThread = Thread.currentThread();
            if (thisThread instanceof StoppableThread && ((StoppableThread) thisThread).stopRequested) {
                return new NumberExpr(RealValue.UNDEFINED);
            }
            for (int j = 0; j < content.columns; j++) {
                e[i][j] = new NegateNode(content.entries[i][j]);
            }
        }
        return new Matrix2(e);
    }

    /**
     * Treats two 2-vectors as lying in a plane and returns a 3-vector in the same orientation
     * whose first two components are zero. The last component is a0·b1 + (-1)·(a1·b0). For (1,2)
     * and (3,4) that last component is 1·4 + (-1)·(2·3).
     */
    public static Expression crossProduct2(Matrix2 m1, Matrix2 m2) {
        if (AppSettings.getInstance().vecDirec == 0) {
            Expression[][] std2Basis = new Expression[3][1];
            std2Basis[0][0] = new NumberExpr(IntegerValue.ZERO);
            std2Basis[1][0] = new NumberExpr(IntegerValue.ZERO);
            // Only the third component depends on the inputs; the factor -1 is written as its own
            // NumberExpr, and the entries are used without copy().
            std2Basis[2][0] = new SumExpression(
                    new Product(m1.entries[0][0], m2.entries[1][0]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[1][0], m2.entries[0][0])));
            return new Matrix2(std2Basis);
        } else {
            Expression[][] std2Basis = new Expression[1][3];
            std2Basis[0][0] = new NumberExpr(IntegerValue.ZERO);
            std2Basis[0][1] = new NumberExpr(IntegerValue.ZERO);
            std2Basis[0][2] = new SumExpression(
                    new Product(m1.entries[0][0], m2.entries[0][1]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[0][1], m2.entries[0][0])));
            return new Matrix2(std2Basis);
        }
    }

    /**
     * Builds the 3-D cross product component by component: (a1·b2 - a2·b1, a2·b0 - a0·b2, a0·b1 -
     * a1·b0), with each subtraction written as a sum with a -1 factor. For (1,0,0) × (0,1,0) only
     * the third component has a nonzero term, 1·1.
     */
    public static Expression crossProduct3(Matrix2 m1, Matrix2 m2) {
        if (AppSettings.getInstance().vecDirec == 0) {
            Expression[][] std3Basis = new Expression[3][1];
            // The vecDirec branch only changes the indexing: here the components are
            // entries[k][0], while the row branch below reads entries[0][k] with the same
            // formulas.
            std3Basis[0][0] = new SumExpression(
                    new Product(m1.entries[1][0], m2.entries[2][0]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[2][0], m2.entries[1][0])));
            std3Basis[1][0] = new SumExpression(
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[0][0], m2.entries[2][0])),
                    new Product(m1.entries[2][0], m2.entries[0][0]));
            std3Basis[2][0] = new SumExpression(
                    new Product(m1.entries[0][0], m2.entries[1][0]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[1][0], m2.entries[0][0])));
            return new Matrix2(std3Basis);
        } else {
            Expression[][] std3Basis = new Expression[1][3];
            std3Basis[0][0] = new SumExpression(
                    new Product(m1.entries[0][1], m2.entries[0][2]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[0][2], m2.entries[0][1])));
            std3Basis[0][1] = new SumExpression(
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[0][0], m2.entries[0][2])),
                    new Product(m1.entries[0][2], m2.entries[0][0]));
            std3Basis[0][2] = new SumExpression(
                    new Product(m1.entries[0][0], m2.entries[0][1]),
                    new Product(new NumberExpr(IntegerValue.MINUS_ONE),
                            new Product(m1.entries[0][1], m2.entries[0][0])));
            return new Matrix2(std3Basis);
        }
    }

    /**
     * Delegates directly to the Laplace expansion; it does not check that the matrix is square.
     */
    public static Expression determinant(Matrix2 matrix2) {
        return laplaceDeterminant(matrix2.entries);
    }

    /**
     * True when at least one entry contains x. containsY, containsZ,
     * isUndefined and hasPoleAt below follow the same any-entry rule, while isExact requires
     * every entry.
     */
    @Override
    public boolean containsX() {
        // The || short-circuits, so once an entry reports x, containsX is not called on the
        // remaining entries.
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result || entries[i][j].containsX();
            }
        }
        return result;
    }

    @Override
    public boolean containsY() {
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result || entries[i][j].containsY();
            }
        }
        return result;
    }

    @Override
    public boolean containsZ() {
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result || entries[i][j].containsZ();
            }
        }
        return result;
    }

    @Override
    public Expression replaceChildren(Expression child1, Expression child2, Expression child3) {
        // Returns a new matrix built from each entry's own replaceChildren result, so the
        // substitution reaches every cell while this matrix keeps its old entries.
        Expression[][] e = new Expression[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].replaceChildren(child1, child2, child3);
            }
        }
        return new Matrix2(e);
    }

    @Override
    public Expression expandAt(int numberOfChildren, int index) {
        // Passes the same numberOfChildren and index to every entry and collects the results in a
        // fresh matrix of the same shape.
        Expression[][] e = new Expression[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].expandAt(numberOfChildren, index);
            }
        }
        return new Matrix2(e);
    }

    @Override
    public boolean isExact() {
        // Starts at true and is combined with &&, so one inexact entry makes the whole matrix
        // inexact.
        boolean result = true;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result && entries[i][j].isExact();
            }
        }
        return result;
    }

    @Override
    public boolean isRealValued() {
        // Always false for a matrix, whatever its entries are.
        return false;
    }

    @Override
    public boolean isDifferentiableAt(int variable) {
        // Always false; subDerivative below relies on this value when choosing its branch.
        return false;
    }

    @Override
    public boolean isUndefined() {
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result || entries[i][j].isUndefined();
            }
        }
        return result;
    }

    @Override
    public int compareTo(Expression expr) {
        // Orders only by the kind tag inherited from Expression, so any two matrices compare as 0
        // whatever their size or entries.
        if (kind == expr.kind) {
            return 0;
        } else if (kind < expr.kind) {
            return -1;
        }
        return 1;
    }

    @Override
    public Expression apply(int variable) {
        // Shared pattern for the rewriting passes below: set pending on this node, apply the pass
        // to each entry and note whether any result has pending set. If any does, a new Matrix2 of
        // the results is returned and this node keeps pending true. Otherwise pending is cleared
        // and this same instance is returned unchanged.
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].apply(variable);
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        // Clearing pending here means that a matrix whose entries all came back unchanged reports
        // no change to its caller.
        pending = false;
        return this;
    }

    @Override
    public Expression negate2() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].negate2();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression copy() {
        // Builds a new Matrix2 over the same entries array, so the copy and the original share
        // both the array and the entry nodes.
        return new Matrix2(entries);
    }

    @Override
    public Expression simplify() {
        Expression[][] e = new Expression[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].simplify();
            }
        }
        return new Matrix2(e);
    }

    @Override
    public Object clone() {
        // Delegates to copy(), so a clone shares the same entries array.
        return copy();
    }

    @Override
    public Expression scaleBy(int factor) {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].scaleBy(factor);
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression firstDerivative(int variable) {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].firstDerivative(variable);
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression differentiate(int variable) {
        Expression[][] e = new Expression[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].differentiate(variable);
            }
        }
        return new Matrix2(e);
    }

    @Override
    public Expression expand() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].expand();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public boolean isEquivalentTo(Expression expr) {
        // Two matrices can be equivalent only when their shapes match; any non-matrix argument is
        // never equivalent.
        if (expr instanceof Matrix2 && rows == ((Matrix2) expr).rows
                && columns == ((Matrix2) expr).columns) {
            boolean result = true;
            // The result condition in the loop stops at the first row that differs. Arrays.equals
            // compares the rows' entries with their equals methods, not with isEquivalentTo.
            for (int i = 0; result && i < entries.length; i++) {
                result = Arrays.equals(entries[i], ((Matrix2) expr).entries[i]);
            }
            return result;
        }
        return false;
    }

    @Override
    public Expression collapse() {
        Expression[][] e = new Expression[rows][columns];
        // Collapses every entry and always returns a new matrix, without tracking pending.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].collapse();
            }
        }
        return new Matrix2(e);
    }

    /**
     * Stops at the first entry whose value is not finite (isBounded) and returns UNDEFINED; later
     * entries are not evaluated.
     */
    @Override
    public Value evaluateWith(Value xVal, Value yVal, Value yVal1) {
        // Evaluates the entries in row-major order, passing the same three argument values to each
        // entry.
        Value[][] v = new Value[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                v[i][j] = entries[i][j].evaluateWith(xVal, yVal, yVal1);
                if (!v[i][j].isBounded()) {
                    return RealValue.UNDEFINED;
                }
            }
        }
        // All cells are finite at this point, so the whole grid is packed into a single matrix
        // Value.
        return Value.fromMatrix(v);
    }

    @Override
    public Expression sign() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].sign();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression expandProduct() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].expandProduct();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression flipSign() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].flipSign();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression rewrite() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].rewrite();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression distribute() {
        Expression[][] e = new Expression[rows][columns];
        // The entries are distributed first, and the second loop then checks the results.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].distribute();
            }
        }
        // True only if every distributed entry is a NumberExpr; an entry that still holds a symbol
        // keeps the result as a Matrix2.
        boolean newEntriesAreNumbers = true;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (!(e[i][j] instanceof NumberExpr)) {
                    newEntriesAreNumbers = false;
                }
            }
        }
        if (!newEntriesAreNumbers) {
            return new Matrix2(e);
        }
        // When all cells are numbers, the matrix is folded into one NumberExpr holding a matrix
        // Value, using UNDEFINED for each of the three variable arguments because no entry reads
        // them.
        return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
    }

    @Override
    public Expression combineTerms() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].combineTerms();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression innerTerm() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].innerTerm();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression normalizeSign() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].normalizeSign();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public Expression subDerivative(int variable) {
        // This class's isDifferentiableAt returns false, so for a Matrix2 the else branch runs and
        // takes the subderivative of each entry.
        if (isDifferentiableAt(variable)) {
            return new NumberExpr(IntegerValue.ZERO);
        } else {
            Expression[][] e = new Expression[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    e[i][j] = entries[i][j].subDerivative(variable);
                }
            }
            return new Matrix2(e);
        }
    }

    @Override
    public Expression markChanged() {
        pending = true;
        Expression[][] e = new Expression[rows][columns];
        boolean changed = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                e[i][j] = entries[i][j].markChanged();
                changed = changed || e[i][j].pending;
            }
        }
        if (changed) {
            return new Matrix2(e);
        }
        pending = false;
        return this;
    }

    @Override
    public String toString() {
        // Writes an opening character and then, for each row, a row-open character, the entries
        // joined by a separator character, and a row-close character, before a final closing
        // character.
        StringBuilder s = new StringBuilder("" + (char) 0x5B);
        for (int i = 0; i < rows; i++) {
            s.append((char) 0x3C);
            for (int j = 0; j < columns - 1; j++) {
                // An entry that is not positive is written as a leading sign character followed by
                // its toPlainText, instead of its toString. The last entry of the row is handled
                // after the loop, so no separator trails it.
                s.append(entries[i][j].isPositive() ? entries[i][j].toString() : "" + (char) 0x2212
                        + entries[i][j].toPlainText()).append((char) 0x231F);
            }
            s.append(entries[i][columns - 1].isPositive() ? entries[i][columns - 1].toString()
                    : "" + (char) 0x2212 + entries[i][columns - 1].toPlainText())
                    .append((char) 0x3E);
        }
        return s.append((char) 0x5D).toString();
    }

    /**
     * Uses the non-short-circuit |, so isComplex is called on every entry even after one returns
     * true.
     */
    @Override
    public boolean isComplex() {
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result | entries[i][j].isComplex();
            }
        }
        return result;
    }

    @Override
    public boolean isNonScalar() {
        // Always true, marking the matrix as a non-scalar value whatever its size, including 1×1.
        return true;
    }

    @Override
    public boolean hasPoleAt(int variable) {
        // As in the contains checks, the || short-circuits, so the search stops querying entries
        // once one reports a pole at the variable.
        boolean result = false;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                result = result || entries[i][j].hasPoleAt(variable);
            }
        }
        return result;
    }
}

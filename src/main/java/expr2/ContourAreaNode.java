/*
 * Numerically integrates the fifth operand over a rectangle, using composite Simpson weights on an
 * 801 by 801 grid. The x range runs from the first operand to the second, and the y range from the
 * third to the fourth. A defined derivative hands evaluation to a SolveNode instead, and a Matrix2
 * integrand is integrated entry by entry through new nodes with the same bounds. The grid is
 * filled either inline or by one GridWorker per available processor, each writing its own band of
 * rows into two shared arrays. The calling thread sums those arrays once no worker is alive, and
 * polls its own WorkerThread cancelled flag so that a cancelled evaluation returns UNDEFINED.
 */
package expr2;

import app.theme.WorkerThread;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;
import stats.DistributionMath;

public class ContourAreaNode extends QuinaryExpr {
	
	@Override
	public boolean isExact() {
		return false;
	}
	
	@Override
	public Expression differentiate(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public Value evaluateWith(Value x, Value y, Value z) {
		
		Expression operand1 = this.first;
		Expression operand2 = this.second;
		Expression operand3 = this.third;
		Expression operand4 = this.fourth;
		Expression expr = this.fifth;
		
		// Any complex operand, or an undefined integrand, makes the result UNDEFINED.
		if (!operand1.isComplex() && !operand2.isComplex() && !operand3.isComplex() && !operand4.isComplex() && !expr.isComplex()
		&& !expr.isUndefined()) {
			
			Expression derivative = expr.derivative(1).scaleBy(1).expand().expandAt(1, 1).distribute();
			if (!derivative.isUndefined()) {
				
				// A defined derivative sends evaluation through a SolveNode built from the
				// derivative at the second and first bounds, instead of the grid below.
				Expression criterion = new SumExpression(derivative.replaceChildren(operand2.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new Variable(), new NumberExpr(RealValue.UNDEFINED)), new Variable(), new Variable2()), new Product(new NumberExpr(IntegerValue.MINUS_ONE), derivative.replaceChildren(operand1.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new Variable(), new NumberExpr(RealValue.UNDEFINED)), new Variable(), new Variable2())));
				Expression solution = criterion.replaceChildren(new NumberExpr(RealValue.UNDEFINED), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED));
				// Only this path passes the caller's x, y and z on; the grid path evaluates its
				// bounds with UNDEFINED.
				return new SolveNode(operand3, operand4, solution).evaluateWith(x, y, z);
				
			} else {
				
				if (expr instanceof Matrix2) {
					
					Matrix2 replacements = (Matrix2) expr;
					Expression[][] modifiedArguments = new Expression[replacements.rows][replacements.columns];
					
					for (int x0 = 0; x0 < replacements.rows; x0++) {
						for (int y0 = 0; y0 < replacements.columns; y0++) {
							// The constructor rotates its arguments, so passing (third, fourth,
							// first, second) gives the new node first = operand1, second =
							// operand2, third = operand3 and fourth = operand4: the same bounds as
							// this node.
							modifiedArguments[x0][y0] = new ContourAreaNode(operand3, operand4, operand1, operand2, replacements.entries[x0][y0]);
						}
					}
					
					Matrix2 modifiedMatrix = new Matrix2(modifiedArguments);
					return modifiedMatrix.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
					
				} else {
					
					
					int availableWorkers = Runtime.getRuntime().availableProcessors();
					
					double xLeft = operand2.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
					double xRight = operand1.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
					// Index 0 lands on the first operand and index 800 on the second, e.g. bounds
					// 0 and 4 give a step of 0.005. Reversed bounds give a negative step and so
					// flip the sign of the area.
					double incrementX = (xLeft - xRight) / 800.0;
					
					double yLeft = operand4.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
					double yRight = operand3.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED).toDouble();
					double incrementY = (yLeft - yRight) / 800.0;
					
					// 801 points per axis make 800 intervals, the even count that composite
					// Simpson's rule needs.
					double[][] values = new double[801][801];
					int[][] multipliers = new int[801][801];
					
					if (availableWorkers > 1) {
						
						// With 4 processors windowSize is 200, and the rows split as 0..200,
						// 201..400, 401..600 and 601..800. Each worker's upper row is inclusive,
						// so together they cover every row exactly once.
						int windowSize = 801 / availableWorkers;
						GridWorker[] workers = new GridWorker[availableWorkers];
						// Each worker evaluates its own copy of the integrand, and writes only its
						// own rows of the shared arrays.
						workers[0] = new GridWorker(expr.copy(), xRight, incrementX, yRight, incrementY, 0, 0 + windowSize, 801, values, multipliers);
						for (int w = 1; w < availableWorkers - 1; w++) workers[w] = new GridWorker(expr.copy(), xRight, incrementX, yRight, incrementY, w * windowSize + 1, (w + 1) * windowSize, 801, values, multipliers);
						workers[availableWorkers - 1] = new GridWorker(expr.copy(), xRight, incrementX, yRight, incrementY, windowSize * (availableWorkers - 1) + 1, 800, 801, values, multipliers);
						
						for (int w = 0; w < availableWorkers; w++) {
							workers[w].start();
						}
						
						boolean bFinished = false;
						while (!bFinished) {
							try {Thread.sleep(1);} catch (Exception dummy) {}
							// The cast requires this evaluation to run on a WorkerThread.
							// Cancelling flags every worker, then returns at once without waiting
							// for them.
							if (((WorkerThread) Thread.currentThread()).cancelled) {
								
								for (int w = 0; w < availableWorkers; w++) {
									if (workers[w] != null) workers[w].cancelled = true;
								}
								
								return RealValue.UNDEFINED;
							}
							
							// bFinished ends true only when worker 0 and every other worker are no
							// longer alive.
							bFinished = !workers[0].isAlive();
							for (int w = 1; w < availableWorkers; w++) {
								if (!bFinished || workers[w].isAlive()) bFinished = false;
							}
						}
						
					} else {
						for (int ix = 0; ix < 801; ix++) {
							for (int iy = 0; iy < 801; iy++) {
								values[ix][iy] = expr.evaluate(xRight + ix * incrementX, yRight + iy * incrementY, 0, true);
								
								
								// Simpson weights: 1 at the edges, alternating 4 and 2 inside.
								int increasedContribution = 4;
								// Example: ix = 1 and iy = 2 give 4 * 2 = 8, while a corner point
								// such as ix = 0 and iy = 800 gets 1.
								if ((ix == 0) || (ix == 800)) increasedContribution = 1;
								else if (ix % 2 == 0) increasedContribution = 2;
								
								if ((iy == 0) || (iy == 800)) increasedContribution *= 1;
								else if (iy % 2 == 0) increasedContribution *= 2;
								else increasedContribution *= 4;
								
								multipliers[ix][iy] = increasedContribution;
							}
							
							
							// Cancellation is checked once per completed row of 801 evaluations.
							if (((WorkerThread) Thread.currentThread()).cancelled) return RealValue.UNDEFINED;
						}
					}
					
					double areaSum = 0;
					int gridSize = values.length;
					
					for (int x0 = 0; x0 < gridSize; x0++) {
						for (int y0 = 0; y0 < gridSize; y0++) {
							areaSum += values[x0][y0] * multipliers[x0][y0];
						}
						
						if (((WorkerThread) Thread.currentThread()).cancelled) return RealValue.UNDEFINED;
					}
					
					// Each axis contributes a factor of step/3, hence the 9. For example, the
					// integrand 1 over the unit square gives a weight sum of 2400 per axis: 2400 *
					// 2400 * (1/800)^2 / 9 = 1.
					double area = areaSum * (incrementX * incrementY / 9.0);
					double preciseArea = DistributionMath.roundSignificant2(area, 10);
					return Value.fromDouble(preciseArea).simplify();
					
				}
			}
		} else return RealValue.UNDEFINED;
		
	}
	
	@Override
	public Expression subDerivative(int index) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	
	@Override
	public String toString() {
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
	
	@Override
	public Expression withOperands(Expression operand1, Expression operand2, Expression operand3, Expression operand4, Expression expr) {
		// Because the constructor rotates arguments, this returns a node whose first to fourth
		// fields are operand1 to operand4 in that order.
		return new ContourAreaNode(operand3, operand4, operand1, operand2, expr);
	}
	
	@Override
	public boolean isComplex() {
		return false;
	}
	
	@Override
	public boolean isNonScalar() {
		return false;
	}
	
	
	/**
	 * Arguments are stored rotated: new ContourAreaNode(a, b, c, d, e) integrates e with x from c
	 * to d and y from a to b.
	 */
	public ContourAreaNode(Expression operand1, Expression operand2, Expression operand3, Expression operand4, Expression expr) {
		super('\uE914', 7770);
		this.first = operand3;
		this.second = operand4;
		this.third = operand1;
		this.fourth = operand2;
		this.fifth = expr;
	}
	
	
	/**
	 * Fills rows rowFrom to rowTo inclusive of the shared values and multipliers arrays, with the
	 * same sample points and weights as the inline loop.
	 */
	static class GridWorker extends Thread {
		
		double[][] values;
		int[][] multipliers;
		
		int gridSize;
		int rowFrom;
		int rowTo;
		
		double xMin;
		double yMin;
		double xStep;
		double yStep;
		
		/**
		 * The flag is volatile so that a value set by the polling thread is seen by this worker
		 * between rows.
		 */
		volatile boolean cancelled = false;
		Expression expr;
		
		
		public GridWorker(Expression expr, double xMin, double xStep, double yMin, double yStep, int rowFrom, int rowTo, int gridSize, double[][] values, int[][] multipliers) {
			this.expr = expr;
			this.xMin = xMin;
			this.xStep = xStep;
			this.yMin = yMin;
			this.yStep = yStep;
			this.rowFrom = rowFrom;
			this.rowTo = rowTo;
			this.gridSize = gridSize;
			this.values = values;
			this.multipliers = multipliers;
		}
		
		
		@Override
		public void run() {
			// rowTo is inclusive
			int rowEnd = rowTo + 1;
			for (int x = rowFrom; x < rowEnd; x++) {
				for (int y = 0; y < gridSize; y++) {
					this.values[x][y] = this.expr.evaluate(xMin + x * this.xStep, yMin + y * this.yStep, 0, true);
					
					
					int increasedContribution = 4;
					// gridSize - 1 is the last index (800 for an 801-point grid), so both edge
					// rows and columns get weight 1.
					if ((x == 0) || (x == gridSize - 1)) increasedContribution = 1;
					else if (x % 2 == 0) increasedContribution = 2;
					
					if ((y == 0) || (y == gridSize - 1)) increasedContribution *= 1;
					else if (y % 2 == 0) increasedContribution *= 2;
					else increasedContribution *= 4;
					
					this.multipliers[x][y] = increasedContribution;
				}
				
				
				// A cancelled worker still finishes the row it is on before stopping.
				if (this.cancelled) return;
			}
		}
		
	}
}

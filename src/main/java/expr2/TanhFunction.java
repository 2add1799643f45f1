/*
 * Hyperbolic tangent node. The double paths apply Math.tanh to the operand's result, evaluateWith
 * uses Value.tanh, and accumulateGradient maps the operand's gradient through Accumulator.tanh.
 * The symbolic methods build trees from CoshNode and SinhNode. differentiate gives the operand's
 * derivative times CoshNode(operand) to the power −2. collapse gives SinhNode over CoshNode.
 * zeroExpr gives NaturalLog of CoshNode.
 */
package expr2;

import app.linalg.Accumulator;
import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class TanhFunction extends UnaryExpression {

    public TanhFunction(Expression op) {
        super('\uE87C',2080);
        operand = op;
    }
    /**
     * Math.tanh is finite for every non-NaN input, including the infinities, which give ±1. The
     * output is therefore NaN only when the operand is NaN, and the error power then drops to 0.
     */
    public double[] evaluateWithError(double x, int t) {
        double[] inputEval = operand.evaluateWithError(x,t);
        double z = inputEval[0];
        int errorPower = (int)Math.round(inputEval[1]);
        double output = Math.tanh(z);
        errorPower = Double.isNaN(output) ? 0 : errorPower;
        return new double[] {output,errorPower};
    }
    public double evaluate(double x, double y, double z, boolean epsilonEdge) {
        double input = operand.evaluate(x,y,z,epsilonEdge);
        return Math.tanh(input);
    }
    public Expression zeroExpr() {
        return new NaturalLog(new CoshNode(operand.copy()));
    }
    /**
     * operand.collapse() is called once for each factor, so the sinh part and the cosh part each
     * get their own collapsed operand.
     */
    public Expression collapse() {
        return new Product(new SinhNode(operand.collapse()),new Power3(new CoshNode(operand.collapse()),
                new NumberExpr(IntegerValue.MINUS_ONE))); 
    }
    public void accumulateGradient(Accumulator x, Accumulator y, Accumulator z, Accumulator out,
               boolean substituteConstants) {
        // The operand fills the inherited accumulator first, and Accumulator.tanh then reads it
        // into out.
        operand.accumulateGradient(x,y,z,accumulator,substituteConstants);
        Accumulator.tanh(accumulator,out);
    }
    public Value evaluateWith(Value x, Value y, Value z) {
        Value inputValue = operand.evaluateWith(x,y,z);
        return inputValue.tanh();
    }
    public Expression differentiate(int varCode) {
        // Non-scalar nodes get UNDEFINED instead of a derivative.
        if (this.isNonScalar()) {
            return new NumberExpr(RealValue.UNDEFINED);
        }
        // This matches d/du tanh u = cosh(u)^(−2) times u'. Example: at u = 0 with u' = 1 the
        // value is 1.
        return new Product(operand.differentiate(varCode),
            new Power3(new CoshNode(operand),
            new NumberExpr(IntegerValue.MINUS_TWO)));
    }
    public Expression subDerivative(int varCode) {
        // Returns 0 where isDifferentiableAt holds. Otherwise it is the same chain-rule form built
        // from operand.subDerivative and a copy of the operand.
        if (this.isDifferentiableAt(varCode)) {
            return new NumberExpr(IntegerValue.ZERO);
        }
        return new Product(operand.subDerivative(varCode),new Power3(new CoshNode(operand.copy()),
               new NumberExpr(IntegerValue.MINUS_TWO)));
    }
    public Expression wrap(Expression e) {
        return new TanhFunction(e);
    }
}

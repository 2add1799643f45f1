/*
 * Abstract expression-node base whose Context constructor ignores its argument and delegates to
 * the private no-argument constructor.
 */
package algebra.base;

import android.content.Context;

import node.ExprBase;
import node.ExprNode;

public abstract class AbstractExprBase extends ExprBase implements ExprNode {
	public AbstractExprBase(Context context) {
		this();
	}
	private AbstractExprBase() {}
}

package node;

/** A node of an expression. */
public interface ExprNode {
}

/**
 * 小学数学命题生成器实现类。
 * 只生成整数的加减乘除算式，不带括号，运算过程和结果均为非负整数。
 */
public class ElementaryProblemGenerator extends AbstractProblemGenerator {

    /**
     * 创建一道小学难度的基础四则运算题。
     *
     * @return 一个新生成的{@link Equation}实例。
     */
    @Override
    protected Equation createProblem() {
        // Delegates entirely to the inherited arithmetic builder; passing true is all that
        // distinguishes this level here.
        return createBaseArithmeticProblem(true);
    }
}

import java.util.ArrayList;
import java.util.List;

/**
 * 初中数学命题生成器实现类。
 * 该类继承自抽象基类，并在其基础上添加了平方和平方根运算功能。
 */
public class MiddleSchoolProblemGenerator extends AbstractProblemGenerator {

    /**
     * 实现父类定义的createProblem方法，创建包含平方或平方根的初中算式题。
     * 生成流程：
     * 1. 调用父类方法，生成一个不限制结果符号、可能带括号的基础算式。
     * 2. 在该算式中随机选择一个操作数位置。
     * 3. 随机决定是构建平方还是平方根。
     * 4. 替换操作数以构建具体的操作表达式。
     * 5. 返回这个增强型的算式题。
     *
     * @return 一个新生成的{@link Equation}实例。
     */
    @Override
    protected Equation createProblem() {
        // 调用父类的基础算式生成方法，不要求结果为非负数。
        Equation basicEquation = createBaseArithmeticProblem(false);

        // 从父类结果中拷贝操作数和运算符，以便进行修改。
        List<String> operands = new ArrayList<>(basicEquation.operands());
        // Copies are needed because Equation exposes unmodifiable lists.
        List<Operator> operators = new ArrayList<>(basicEquation.operators());

        // 在算式中随机选择一个操作数进行替换。
        int modifyIndex = random.nextInt(operands.size());

        // 使用字符串替换来移除可能存在的括号
        String targetOperand = operands.get(modifyIndex);
        // Strips bracket characters so the square wraps a bare number; keepBracket puts the
        // bracket back, so "(3" becomes "((3^2)".
        targetOperand = targetOperand.replace("(", "").replace(")", "");

        // 随机决定是构建平方还是平方根。
        if (random.nextBoolean()) {
            // **构建平方:** 直接在该操作数上加上平方项。
            String squaredExpression = String.format("(%s^2)", targetOperand);
            operands.set(modifyIndex, keepBracket(operands.get(modifyIndex), squaredExpression));
        } else {
            // **构建平方根:** 随机取一个完全平方数，用它的平方根项替换该位置的操作数。
            int base = getRandomNumber(2, 10);
            // Base 2..10 makes the radicand a perfect square from 4 to 100, so the root is exact;
            // for example 7 gives sqrt(49).
            int valueToRoot = base * base;
            String sqrtExpression = String.format("sqrt(%d)", valueToRoot);
            operands.set(modifyIndex, keepBracket(operands.get(modifyIndex), sqrtExpression));
        }

        // 使用修改后的操作数列表和父类生成的运算符列表，创建新的算式对象。
        return new Equation(operands, operators);
    }

    /**
     * 用新的项替换操作数时，保留该操作数上未配对的括号，使算式括号匹配。
     * 例如 "(3" 与 "(3^2)" 得到 "((3^2)"，"5)" 与 "sqrt(49)" 得到 "sqrt(49))"。
     *
     * @param operand 被替换的原操作数。
     * @param term 新的项。
     * @return 带有原操作数未配对括号的新项。
     */
    protected static String keepBracket(String operand, String term) {
        long balance = operand.chars().filter(c -> c == '(').count() - operand.chars().filter(c -> c == ')').count();
        return (balance > 0 ? "(" : "") + term + (balance < 0 ? ")" : "");
    }
}

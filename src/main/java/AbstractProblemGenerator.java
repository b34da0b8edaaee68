import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 问题生成器的抽象基类。
 * 提供了生成题目的通用框架和基础算术题的生成逻辑。
 */
public abstract class AbstractProblemGenerator implements IProblemGenerator {

    // 随机数生成器
    protected final Random random = new Random();

    // 基础算术题的配置参数
    protected static final int MIN_OPERAND_VALUE = 1;
    /**
     * Bounds for the first operand and for ADD and standard operands; subtraction, multiplication
     * and division in the non-negative path pick their own ranges.
     */
    protected static final int MAX_OPERAND_VALUE = 100;
    protected static final int MIN_OPERANDS_COUNT = 2;
    protected static final int MAX_OPERANDS_COUNT = 5;

    // 可供随机选择的四则运算符
    private static final Operator[] AVAILABLE_OPERATORS = {Operator.ADD, Operator.SUBTRACT, Operator.MULTIPLY, Operator.DIVIDE};

    // 非负算式中最后一项（最后一个加减号之后的乘除结果）的值，减号后的项记为负数。
    private int lastTerm;

    /**
     * {@inheritDoc}
     */
    @Override
    public final List<Equation> generate(int count, Set<String> existingProblems) {
        List<Equation> newProblems = new ArrayList<>(count);
        Set<String> currentBatchSet = new HashSet<>();
        // Caps attempts at 100 per requested problem so a nearly exhausted problem space still
        // ends the loop; the returned list may then hold fewer than count entries, and count 0
        // gives an empty list.
        int maxTries = count * 100;

        for (int tries = 0; newProblems.size() < count && tries < maxTries; tries++) {
            Equation candidate = createProblem();
            String canonicalForm = candidate.toString();
            // The string form is the identity: a candidate is kept only if it is in neither the
            // history nor this batch. existingProblems is only read, never added to.
            if (!existingProblems.contains(canonicalForm) && currentBatchSet.add(canonicalForm)) {
                newProblems.add(candidate);
            }
        }
        return newProblems;
    }

    /**
     * 创建单个算式题实例的抽象方法，由子类实现。
     */
    protected abstract Equation createProblem();

    /**
     * 生成基础四则运算算式。
     *
     * @param nonNegativeOnly 是否确保所有运算过程和结果均为非负整数。
     * @return 基础的 {@link Equation} 实例。
     */
    protected Equation createBaseArithmeticProblem(boolean nonNegativeOnly) {
        int numOperands = getRandomNumber(MIN_OPERANDS_COUNT, MAX_OPERANDS_COUNT);
        List<String> operands = new ArrayList<>();
        List<Operator> operators = new ArrayList<>();

        // The way each operation is appended depends on the nonNegativeOnly flag.
        int currentResult = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
        operands.add(String.valueOf(currentResult));
        lastTerm = currentResult;

        for (int i = 0; i < numOperands - 1; i++) {
            if (nonNegativeOnly) {
                currentResult = appendNonNegativeOperation(operands, operators, currentResult);
            } else {
                appendStandardOperation(operands, operators);
            }
        }

        // Optionally add parentheses for the standard problem types only.
        if (!nonNegativeOnly) {
            addParentheses(operands, operators);
        }

        return new Equation(operands, operators);
    }

    /**
     * 追加一个保证结果为非负整数的运算。
     */
    private int appendNonNegativeOperation(List<String> operands, List<Operator> operators, int currentResult) {
        Operator operator = AVAILABLE_OPERATORS[random.nextInt(AVAILABLE_OPERATORS.length)];
        int nextOperand;
        int newResult = currentResult;

        switch (operator) {
            case ADD:
                nextOperand = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
                newResult += nextOperand;
                lastTerm = nextOperand;
                break;
            case SUBTRACT:
                // Operand is 1..currentResult, so the new result stays in 0..currentResult-1. When
                // currentResult is 0, min exceeds max and getRandomNumber returns 0, so the
                // operand is 0.
                nextOperand = getRandomNumber(MIN_OPERAND_VALUE, currentResult);
                newResult -= nextOperand;
                lastTerm = -nextOperand;
                break;
            case MULTIPLY:
                // Multiplication binds before + and -, so only the last term is multiplied. The
                // multiplier is capped at 10, and after a minus also at the value before the last
                // term divided by the term's size, so the result stays non-negative.
                nextOperand = getRandomNumber(MIN_OPERAND_VALUE,
                        lastTerm < 0 ? Math.min(10, (currentResult - lastTerm) / -lastTerm) : 10);
                newResult += lastTerm * (nextOperand - 1);
                lastTerm *= nextOperand;
                break;
            case DIVIDE:
                // Only the last term is divided. The divisor list always contains 1, so it is never
                // empty and the division is exact; for example 12 gives 1, 2, 3, 4, 6, 12.
                List<Integer> divisors = findDivisors(lastTerm);
                nextOperand = divisors.get(random.nextInt(divisors.size()));
                newResult += lastTerm / nextOperand - lastTerm;
                lastTerm /= nextOperand;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + operator);
        }

        operands.add(String.valueOf(nextOperand));
        operators.add(operator);
        return newResult;
    }

    /**
     * 追加一个标准的运算，不保证结果非负。
     */
    private void appendStandardOperation(List<String> operands, List<Operator> operators) {
        Operator operator = AVAILABLE_OPERATORS[random.nextInt(AVAILABLE_OPERATORS.length)];
        int nextOperand;

        if (operator == Operator.DIVIDE) {
            // Replace the previous operand with a multiple of the divisor so the division is exact.
            int divisor = getRandomNumber(MIN_OPERAND_VALUE, 10);
            int quotient = getRandomNumber(1, 20);
            // Overwrites the operand just before the operator being appended. After another division
            // it instead multiplies the dividend that heads the run of divisions by the new divisor,
            // so every division in the run stays exact.
            int head = operators.size();
            while (head > 0 && operators.get(head - 1) == Operator.DIVIDE) {
                head--;
            }
            operands.set(head, String.valueOf(head < operators.size()
                    ? Integer.parseInt(operands.get(head)) * divisor : divisor * quotient));
            nextOperand = divisor;
        } else {
            nextOperand = getRandomNumber(MIN_OPERAND_VALUE, MAX_OPERAND_VALUE);
        }
        operands.add(String.valueOf(nextOperand));
        operators.add(operator);
    }

    /**
     * 为加减运算的某个部分添加括号。
     */
    private void addParentheses(List<String> operands, List<Operator> operators) {
        // Needs at least two operators, and is skipped half the time.
        if (operators.size() > 1 && random.nextBoolean()) {
            int pos = random.nextInt(operators.size());
            Operator op = operators.get(pos);
            // Only ADD or SUBTRACT is wrapped, and not next to a division, whose dividend was made a
            // multiple of the divisor. Brackets are stored inside the operand strings; for example,
            // operands 3, 5, 7 with ADD at position 0 become "(3", "5)", "7".
            if ((op == Operator.ADD || op == Operator.SUBTRACT)
                    && (pos == 0 || operators.get(pos - 1) != Operator.DIVIDE)
                    && (pos + 1 == operators.size() || operators.get(pos + 1) != Operator.DIVIDE)) {
                operands.set(pos, "(" + operands.get(pos));
                operands.set(pos + 1, operands.get(pos + 1) + ")");
            }
        }
    }
    /**
     * 寻找一个整数的所有正约数。
     * <p>
     * 特殊情况：
     * <ul>
     * <li>当输入为 0 时，只返回 1，因为任何非零整数都是 0 的约数，这种情况下我们只用 1 做除数以避免一切可能的异常。</li>
     * </ul>
     *
     * @param number 目标整数。
     * @return 该整数的所有约数列表。
     */
    private List<Integer> findDivisors(int number) {
        // 处理零的特殊情况：任何非零整数都是0的约数。
        if (number == 0) {
            return Collections.singletonList(1);
        }

        final int absNumber = Math.abs(number);
        // The filter uses number rather than absNumber. Java's % keeps the sign of the dividend,
        // so -12 yields the same positive divisors as 12.
        return IntStream.rangeClosed(1, absNumber)
                .filter(i -> number % i == 0)
                .boxed()
                .collect(Collectors.toList());
    }

    /**
     * 获取一个指定范围内的随机整数，包含边界。
     */
    protected int getRandomNumber(int min, int max) {
        if (min > max) {
            // Returns max instead of throwing; the SUBTRACT case relies on this when the running
            // value is 0.
            return max; // 简单处理边界情况
        }
        return random.nextInt((max - min) + 1) + min;
    }
}

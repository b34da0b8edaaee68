import java.util.ArrayList;
import java.util.List;

/**
 * 高中数学命题生成器实现类。
 * 该类继承自 {@link MiddleSchoolProblemGenerator}，并在其基础上添加了
 * 三角函数运算功能（sin, cos, tan）。
 */
public class HighSchoolProblemGenerator extends MiddleSchoolProblemGenerator {

    /**
     * 定义了用于生成三角函数的预设角度数组。
     */
    private static final int[] PREDEFINED_ANGLES = {0, 30, 45, 60, 90};

    /**
     * 定义了可用的三角函数名称数组。
     */
    private static final String[] TRIG_FUNCTIONS = {"sin", "cos", "tan"};

    /**
     * 重写父类的createProblem方法，创建包含三角函数项的高中算式题。
     * 生成流程：
     * 1. 调用父类方法，生成一个包含平方或平方根的初中难度基础算式。
     * 2. 在该算式中随机选择一个操作数位置，用一个三角函数表达式替换掉原有的操作数。
     * 3. 随机选择一个函数(sin, cos, tan)和一个预设角度来构建此表达式。
     * 4. 处理 tan(90) 无意义角度，将其替换为45度。
     * 5. 返回这个增强型的算式题。
     *
     * @return 一个新生成的{@link Equation}实例。
     */
    @Override
    protected Equation createProblem() {
        // 步骤 1: 调用父类方法，获取一个包含平方/平方根的初中题目。
        Equation middleSchoolEquation = super.createProblem();

        // 从父类结果中拷贝操作数和运算符，以便进行修改。
        List<String> operands = new ArrayList<>(middleSchoolEquation.operands());
        // Copies are needed because Equation exposes unmodifiable lists.
        List<Operator> operators = new ArrayList<>(middleSchoolEquation.operators());

        // 步骤 2: 在算式中随机选择一个操作数进行替换。
        int modifyIndex = random.nextInt(operands.size());
        // 不替换父类加入的平方或平方根项，改选下一个操作数。
        if (operands.get(modifyIndex).contains("^2") || operands.get(modifyIndex).contains("sqrt")) {
            modifyIndex = (modifyIndex + 1) % operands.size();
        }

        // 步骤 3: 构造三角函数表达式。
        int angle = PREDEFINED_ANGLES[random.nextInt(PREDEFINED_ANGLES.length)];
        String funcType = TRIG_FUNCTIONS[random.nextInt(TRIG_FUNCTIONS.length)];

        // 步骤 4: 处理 tan(90) 这种无意义的情况。
        if ("tan".equals(funcType) && angle == 90) {
            // tan never gets 90, so tan(45) is drawn both for 45 and for 90.
            angle = 45; // 如果计算类型为tan且角度为90度，则改为45度。
        }
        // 作除数时不取值为 0 的 sin(0)、tan(0)、cos(90)，同样改为45度。
        if (modifyIndex > 0 && operators.get(modifyIndex - 1) == Operator.DIVIDE
                && ("cos".equals(funcType) ? angle == 90 : angle == 0)) {
            angle = 45;
        }
        // The trig term replaces the whole operand string, but keeps a lone bracket that the
        // operand carried.
        String trigExpression = String.format("%s(%d)", funcType, angle);

        // 替换操作数。
        operands.set(modifyIndex, keepBracket(operands.get(modifyIndex), trigExpression));

        // 使用处理过的操作数列表和父类的运算符列表，创建新的算式对象。
        return new Equation(operands, operators);
    }
}

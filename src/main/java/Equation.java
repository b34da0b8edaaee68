/*
 * Holds a problem as operand strings, which may include brackets or function terms, with the
 * operators placed between them. Its text form is used as the key for detecting duplicate
 * problems.
 */
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

/**
 * 不可变的算式题记录类。
 * 该记录类表示一个数学算式，包含操作数、运算符和自定义方法。
 *
 * @param operands 操作数列表，不可变
 * @param operators 运算符列表，不可变
 */
public record Equation(List<String> operands, List<Operator> operators) {

    /**
     * 紧凑构造函数，确保列表不可变。
     * 通过Collections.unmodifiableList方法包装为不可修改的视图，防止通过记录修改列表。
     */
    public Equation {
        operands = Collections.unmodifiableList(operands);
        operators = Collections.unmodifiableList(operators);
    }

    /**
     * 将算式题转换为字符串表示。
     * 使用函数式范式将运算符和操作数格式化为标准算式格式。
     *
     * @return 格式化的算式题字符串，以 " = ?" 结尾
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        IntStream.range(0, operators.size())
                .forEach(i -> sb.append(operands.get(i)).append(" ")
                        .append(operators.get(i).getSymbol())
                        .append(" "));
        // Operands must outnumber operators by one. For example, operands 3 and 5 with one
        // operator give "3 <symbol> 5 = ?". getLast throws on an empty operand list.
        sb.append(operands.getLast());
        sb.append(" = ?");
        return sb.toString();
    }
}

/**
 * 四则运算符枚举。
 */
public enum Operator {
    ADD("+"),
    SUBTRACT("-"),
    MULTIPLY("×"),
    DIVIDE("÷");

    /**
     * Shown in an equation's string form; multiply and divide use × and ÷, as the tests' regexes
     * expect.
     */
    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * 获取运算符在算式中显示的符号。
     *
     * @return 运算符符号。
     */
    public String getSymbol() {
        return symbol;
    }
}

/*
 * Tests the three level generators, the duplicate rules of generate, and level switching in the
 * shared session. Level checks look only at each problem's string form, using regexes and a
 * bracket-depth scan. The elementary check re-evaluates each equation with multiplication and
 * division before addition and subtraction. The duplicate test uses an anonymous generator cycling
 * through three fixed problems, so its expected output is exact.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/**
 * 三个难度的题目生成器、generate 的去重规则以及难度切换的测试。
 */
class ProblemGeneratorTest {

    /**
     * 生成 10 道题，断言互不重复、不在历史中，且每道都符合该难度的要求。
     */
    private static void assertTenNewProblems(IProblemGenerator generator, Predicate<String> levelRule) {
        // The first batch becomes history, so the second batch of 10 must avoid all of it.
        Set<String> history = generator.generate(10, Set.of()).stream()
                .map(Equation::toString).collect(Collectors.toSet());
        List<String> problems = generator.generate(10, history).stream().map(Equation::toString).toList();

        assertEquals(10, problems.size());
        // Set.copyOf keeps one copy of each repeat, so a size of 10 means the batch has none.
        assertEquals(10, Set.copyOf(problems).size());
        for (String problem : problems) {
            assertFalse(history.contains(problem), problem);
            assertTrue(levelRule.test(problem), problem);
        }
    }

    @Test
    void eachLevelGivesTenNewProblemsOfThatLevel() {
        // Digits joined by single-spaced operators and ending in " = ?", so no brackets or other
        // symbols appear.
        assertTenNewProblems(new ElementaryProblemGenerator(),
                p -> p.matches("\\d+( [-+×÷] \\d+)+ = \\?"));
        assertTenNewProblems(new MiddleSchoolProblemGenerator(),
                p -> p.contains("^2)") || p.contains("sqrt("));
        // Angles are limited to 0, 30, 45, 60 and 90, and tan(90) must never appear.
        assertTenNewProblems(new HighSchoolProblemGenerator(),
                p -> p.matches(".*(sin|cos|tan)\\((0|30|45|60|90)\\).*") && !p.contains("tan(90)"));
    }

    @Test
    void elementaryProblemsStayNonNegativeIntegersByOperatorPrecedence() {
        for (Equation equation : new ElementaryProblemGenerator().generate(300, Set.of())) {
            // 先乘除后加减：sum 为已算完的各项之和，term 为当前项。
            long sum = 0;
            long term = Long.parseLong(equation.operands().getFirst());
            for (int i = 0; i < equation.operators().size(); i++) {
                long next = Long.parseLong(equation.operands().get(i + 1));
                switch (equation.operators().get(i)) {
                    case MULTIPLY -> term *= next;
                    case DIVIDE -> {
                        // Each division must be exact within its term, so every quotient stays an
                        // integer.
                        assertEquals(0, term % next, equation.toString());
                        term /= next;
                    }
                    default -> {
                        sum += term;
                        // Addition or subtraction closes the previous term. For 2 + 3 × 4 - 6 ÷ 2:
                        // sum becomes 2 with term 3, then term 12, then sum 14 with term -6, then
                        // term -3, giving 11.
                        term = equation.operators().get(i) == Operator.SUBTRACT ? -next : next;
                    }
                }
            }
            // Only the final value is checked to be non-negative.
            assertTrue(sum + term >= 0, equation.toString());
        }
    }

    /**
     * 初中、高中题目都保留平方或平方根项，括号匹配，且除数不是值为 0 的三角函数。
     */
    @Test
    void middleAndHighSchoolProblemsAreWellFormed() {
        for (IProblemGenerator generator : List.of(new MiddleSchoolProblemGenerator(), new HighSchoolProblemGenerator())) {
            for (Equation equation : generator.generate(300, Set.of())) {
                assertTrue(equation.toString().contains("^2)") || equation.toString().contains("sqrt("), equation.toString());
                // Rejects division by sin(0), tan(0) or cos(90), each of which is zero.
                assertFalse(equation.toString().matches(".*÷ (sin\\(0|tan\\(0|cos\\(90)\\).*"), equation.toString());
                int depth = 0;
                for (char c : equation.toString().toCharArray()) {
                    // Depth must never drop below zero and must end at zero; "(a ÷ b" ends at 1
                    // and fails.
                    depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                    assertTrue(depth >= 0, equation.toString());
                }
                assertEquals(0, depth, equation.toString());
            }
        }
    }

    @Test
    void generateSkipsHistoryAndBatchRepeatsAndMayReturnFewer() {
        // 只会循环给出三道题的生成器："1 + 1"、"1 + 2"、"1 + 3"。
        AbstractProblemGenerator threeProblems = new AbstractProblemGenerator() {
            private int next;

            @Override
            protected Equation createProblem() {
                // next++ % 3 + 1 cycles 1, 2, 3, 1, ..., so only three distinct problems ever
                // exist.
                return new Equation(List.of("1", String.valueOf(next++ % 3 + 1)), List.of(Operator.ADD));
            }
        };

        List<String> problems = threeProblems.generate(5, Set.of("1 + 1 = ?")).stream()
                .map(Equation::toString).toList();

        // History removes "1 + 1 = ?" and repeats in the batch are skipped, so only two of the
        // five requested come back, in creation order.
        assertEquals(List.of("1 + 2 = ?", "1 + 3 = ?"), problems);
    }

    @Test
    void switchingLevelSetsGeneratorAndUnknownLevelKeepsPrevious() {
        // getInstance returns one shared object, so the test ends the session when done.
        SessionManager session = SessionManager.getInstance();
        session.startSession(new User("test", "pw", "小学", Path.of("unused")));
        assertInstanceOf(ElementaryProblemGenerator.class, session.getCurrentGenerator());

        session.setCurrentGenerator("初中");
        assertEquals("初中", session.getCurrentLevel());
        assertInstanceOf(MiddleSchoolProblemGenerator.class, session.getCurrentGenerator());

        session.setCurrentGenerator("高中");
        assertEquals("高中", session.getCurrentLevel());
        assertInstanceOf(HighSchoolProblemGenerator.class, session.getCurrentGenerator());

        IProblemGenerator before = session.getCurrentGenerator();
        // An unknown level name keeps both the level and the very same generator object.
        session.setCurrentGenerator("大学");
        assertEquals("高中", session.getCurrentLevel());
        assertSame(before, session.getCurrentGenerator());

        session.setCurrentGenerator("小学");
        assertEquals("小学", session.getCurrentLevel());
        assertInstanceOf(ElementaryProblemGenerator.class, session.getCurrentGenerator());
        session.endSession();
    }
}

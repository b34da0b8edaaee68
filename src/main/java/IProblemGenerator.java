import java.util.List;
import java.util.Set;

/**
 * 题目生成器接口。
 * 每个难度等级（小学、初中、高中）各有一个实现。
 */
public interface IProblemGenerator {

    /**
     * 生成指定数量的不重复新题目。
     * 以题目的字符串形式判断重复：已在 existingProblems 中或在本批中已出现的题目会被跳过。
     *
     * @param count 需要生成的题目数量。
     * @param existingProblems 历史题目的字符串集合，只读。
     * @return 至多 count 道新题目；可选题目不足时可能少于 count。
     */
    List<Equation> generate(int count, Set<String> existingProblems);
}

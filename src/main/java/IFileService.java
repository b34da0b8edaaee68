import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * 试卷文件服务接口，负责保存试卷和读取历史题目。
 */
public interface IFileService {

    /**
     * 读取用户目录下所有试卷中的题目。
     *
     * @param user 当前用户。
     * @return 每道历史题目的字符串形式（与 {@link Equation#toString()} 相同）；目录不存在时为空集合。
     * @throws IOException 读取文件失败时抛出。
     */
    Set<String> loadAllProblemHistory(User user) throws IOException;

    /**
     * 将题目保存为用户目录下的一个新试卷文件。
     *
     * @param user 当前用户。
     * @param problems 要保存的题目。
     * @throws IOException 写入文件失败时抛出。
     */
    void saveProblems(User user, List<Equation> problems) throws IOException;
}

/*
 * Saves two generated papers for a user whose folder lies in a temporary directory. It checks that
 * history starts empty and that, after each save, loading returns exactly the string forms of all
 * saved problems. It also checks that the second save adds a file rather than replacing the first,
 * which relies on saveProblems picking a suffixed name within the same second.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 在临时目录上测试试卷的保存和历史题目的读取。
 */
class FileServiceTest {

    private final FileService fileService = new FileService();

    @Test
    void savedPapersComeBackAsHistoryAndNeverOverwriteEachOther(@TempDir Path dir) throws Exception {
        User user = new User("test", "pw", "初中", dir.resolve("test"));
        assertTrue(fileService.loadAllProblemHistory(user).isEmpty());

        List<Equation> first = new MiddleSchoolProblemGenerator().generate(10, Set.of());
        List<Equation> second = new ElementaryProblemGenerator().generate(10, Set.of());
        fileService.saveProblems(user, first);
        assertEquals(asStrings(first), fileService.loadAllProblemHistory(user));

        // 紧接着保存第二份：即使在同一秒内，也会新增一个文件。
        fileService.saveProblems(user, second);
        try (Stream<Path> papers = Files.list(user.getStoragePath())) {
            assertEquals(2, papers.count());
        }
        Set<String> both = asStrings(first);
        both.addAll(asStrings(second));
        assertEquals(both, fileService.loadAllProblemHistory(user));
    }

    /**
     * Collects toString forms, the same keys loadAllProblemHistory returns.
     */
    private static Set<String> asStrings(List<Equation> problems) {
        Set<String> strings = new HashSet<>();
        problems.forEach(problem -> strings.add(problem.toString()));
        return strings;
    }
}

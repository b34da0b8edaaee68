/*
 * Stores each generated paper as a new text file in the user's folder, and reads every saved
 * problem back as a set of strings used for duplicate checks. Saving writes lines such as "1.
 * problem" each followed by a blank line. Loading strips that leading number so each line matches
 * the problem's string form again. The two methods share only the folder and this line format, so
 * changing one side means changing the other.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * 试卷文件服务实现类。
 * 每份试卷是用户目录下以保存时间命名的 UTF-8 文本文件，题目带编号，题目之间空一行。
 */
public class FileService implements IFileService {

    private static final DateTimeFormatter FILE_NAME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
    /**
     * Anchored to the line start, so "12.  3 + 4 = ?" becomes "3 + 4 = ?" while digits inside the
     * problem stay untouched.
     */
    private static final String NUMBER_PREFIX = "^\\d+\\.\\s*";

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> loadAllProblemHistory(User user) throws IOException {
        Set<String> history = new HashSet<>();
        Path folder = user.getStoragePath();
        // A user who has never saved has no folder, and Files.list would throw on it, so the empty
        // set is returned instead.
        if (!Files.isDirectory(folder)) {
            return history;
        }
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    // 去掉题号，得到与 Equation.toString() 相同的字符串。
                    String problem = line.replaceFirst(NUMBER_PREFIX, "").trim();
                    // The blank separator lines trim to empty and are dropped here.
                    if (!problem.isEmpty()) {
                        history.add(problem);
                    }
                }
            }
        }
        return history;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveProblems(User user, List<Equation> problems) throws IOException {
        Path folder = Files.createDirectories(user.getStoragePath());
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < problems.size(); i++) {
            content.append(i + 1).append(". ").append(problems.get(i)).append(System.lineSeparator())
                    .append(System.lineSeparator());
        }
        // 同一秒内保存的多份试卷加上序号，绝不覆盖已有的试卷。
        String baseName = LocalDateTime.now().format(FILE_NAME_FORMAT);
        Path file = folder.resolve(baseName + ".txt");
        // If base.txt exists, base-1.txt, base-2.txt and so on are tried until a free name is
        // found.
        for (int n = 1; Files.exists(file); n++) {
            file = folder.resolve(baseName + "-" + n + ".txt");
        }
        Files.writeString(file, content, StandardCharsets.UTF_8);
    }
}

/*
 * Holds three fixed accounts in a map keyed by username, each with a default level and a folder
 * papers/username resolved against the working directory. Lookups give an empty Optional for
 * unknown names.
 */
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 用户数据访问实现类，保存程序预设的账户。
 * 每个用户的试卷保存在运行目录下 papers 文件夹中以用户名命名的子目录里。
 */
public class UserRepository implements IUserRepository {

    private static final Path PAPERS_ROOT = Path.of("papers");

    private final Map<String, User> users = Stream.of(
            createUser("xiaoming", "xm123", "小学"),
            createUser("lihua", "lh123", "初中"),
            createUser("chenjing", "cj123", "高中"))
            .collect(Collectors.toMap(User::getUsername, user -> user));

    private static User createUser(String username, String password, String level) {
        return new User(username, password, level, PAPERS_ROOT.resolve(username));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<User> findByUsername(String username) {
        // Map.get yields null for a missing name, which ofNullable turns into empty.
        return Optional.ofNullable(users.get(username));
    }
}

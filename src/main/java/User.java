import java.nio.file.Path;

/**
 * 用户账户类。
 * 包含用户名、密码、默认出题难度以及保存试卷的目录。
 */
public class User {
    private final String username;
    private final String password;
    private final String defaultLevel;
    private final Path storagePath;

    /**
     * @param username 用户名。
     * @param password 密码。
     * @param defaultLevel 默认难度等级 ("小学", "初中", "高中")。
     * @param storagePath 保存和读取该用户试卷的目录。
     */
    public User(String username, String password, String defaultLevel, Path storagePath) {
        this.username = username;
        this.password = password;
        this.defaultLevel = defaultLevel;
        this.storagePath = storagePath;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDefaultLevel() {
        return defaultLevel;
    }

    public Path getStoragePath() {
        return storagePath;
    }
}

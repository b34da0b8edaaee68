/*
 * Logs in by looking up the name in the injected repository and keeping that user only when its
 * stored password equals the given one exactly.
 */
import java.util.Optional;

/**
 * 用户认证服务类，负责校验用户名和密码。
 */
public class AuthService {
    private final IUserRepository userRepository;

    public AuthService(IUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * 使用用户名和密码登录。
     *
     * @param username 用户名。
     * @param password 密码，须完全一致。
     * @return 登录成功时为该用户，否则为空。
     */
    public Optional<User> login(String username, String password) {
        return userRepository.findByUsername(username)
                .filter(user -> user.getPassword().equals(password));
    }
}

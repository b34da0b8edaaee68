import java.util.Optional;

/**
 * 用户数据访问接口。
 */
public interface IUserRepository {

    /**
     * 按用户名查找用户。
     *
     * @param username 用户名。
     * @return 找到的用户；不存在时为空。
     */
    Optional<User> findByUsername(String username);
}

/*
 * Uses the real preset accounts. A correct pair returns the user with its level, while another
 * account's password or an unknown name yields empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * 通过真实的预设账户测试登录。
 */
class AuthServiceTest {

    private final AuthService authService = new AuthService(new UserRepository());

    @Test
    void presetAccountLogsInAndWrongPasswordOrUnknownNameIsRefused() {
        assertEquals("初中", authService.login("lihua", "lh123").orElseThrow().getDefaultLevel());
        assertTrue(authService.login("lihua", "xm123").isEmpty());
        assertTrue(authService.login("nobody", "lh123").isEmpty());
    }
}
